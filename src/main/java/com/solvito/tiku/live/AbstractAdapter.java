package com.solvito.tiku.live;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

/**
 * List adapter whose rows are made by createView and bound by a holder from createViewHolder.
 */
public abstract class AbstractAdapter<T> extends BaseAdapter {
	protected Context mContext;

	public AbstractAdapter(Context context) {
		mContext = context;
	}

	protected abstract View createView();

	protected abstract AbstractViewHolder createViewHolder(View view);

	protected abstract class AbstractViewHolder {
		public abstract void init(int position);
	}
}
