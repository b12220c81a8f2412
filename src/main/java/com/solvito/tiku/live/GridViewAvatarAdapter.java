package com.solvito.tiku.live;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.util.Utils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

/**
 * Expression grid of the live chat: one cell per emoticon registered in ExamApplication; a tap
 * hands the emoticon's tag and picture to the chat input.
 */
public class GridViewAvatarAdapter extends BaseAdapter {
	private Context mContext;
	private SelectAvatarInterface mSelectAvatarInterface;

	public interface SelectAvatarInterface {
		void selectAvatar(String name, Drawable drawable);
	}

	public GridViewAvatarAdapter(Context context, SelectAvatarInterface selectAvatarInterface) {
		this.mContext = context;
		this.mSelectAvatarInterface = selectAvatarInterface;
	}

	@Override
	public int getCount() {
		return ExamApplication.mEmoticons.size();
	}

	@Override
	public Object getItem(int position) {
		return ExamApplication.mEmoticons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(mContext);
			int size = Utils.dip2px(mContext, 32);
			imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
		}
		final String name = ExamApplication.mEmoticons.get(position);
		final Drawable drawable = mContext.getResources().getDrawable(ExamApplication.mEmoticonsId.get(name));
		imageView.setImageDrawable(drawable);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSelectAvatarInterface.selectAvatar(name, drawable);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		return imageView;
	}
}
