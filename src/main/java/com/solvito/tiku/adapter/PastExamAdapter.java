package com.solvito.tiku.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solvito.tiku.info.PastExamInfo;
import com.solvito.tiku.view.PastExamView;

import java.util.List;

/**
 * List of past exam papers; each row is a PastExamView, rebound to its paper when recycled.
 */
public class PastExamAdapter extends BaseAdapter {
	private Context mContext;
	private List<PastExamInfo> mPastExamInfoList;

	public PastExamAdapter(Context context, List<PastExamInfo> pastExamInfoList) {
		this.mContext = context;
		this.mPastExamInfoList = pastExamInfoList;
	}

	public void setPastExamInfoList(List<PastExamInfo> pastExamInfoList) {
		this.mPastExamInfoList = pastExamInfoList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mPastExamInfoList == null ? 0 : mPastExamInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mPastExamInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView instanceof PastExamView) {
			((PastExamView) convertView).setpastExamInfo(mPastExamInfoList.get(position));
			return convertView;
		}
		return new PastExamView(mContext, mPastExamInfoList.get(position));
	}
}
