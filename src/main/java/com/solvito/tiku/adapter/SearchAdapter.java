/*
 * Lists knowledge-point search results, one SearchSubjectInfoView per SearchSubjectInfo, and
 * setSearchInfoList swaps the whole list and refreshes the view.
 */
package com.solvito.tiku.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solvito.tiku.info.SearchSubjectInfo;
import com.solvito.tiku.view.SearchSubjectInfoView;

import java.util.List;

/**
 * @Description: 知识点搜索题目列表适配器
 */
public class SearchAdapter extends BaseAdapter{
	private List<SearchSubjectInfo> mSearchInfoList;
	private Context mContext;
	
	public SearchAdapter(List<SearchSubjectInfo> searchInfoList, Context context){
		this.mSearchInfoList = searchInfoList;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return mSearchInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mSearchInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchSubjectInfo info = mSearchInfoList.get(position);
		ViewHolder holder = null;
		// A recycled view is reused only when it is a SearchSubjectInfoView, whose tag holds this
		// holder, and it gets the new item through setmMockInfo; otherwise a new view is built
		// already bound to the item.
		if (convertView != null && convertView instanceof SearchSubjectInfoView) {
			holder = (ViewHolder) convertView.getTag();
			holder.view.setmMockInfo(info);
		} else {
			SearchSubjectInfoView subjectInfoView = new SearchSubjectInfoView(mContext, info);		
			holder = new ViewHolder();
			holder.view = subjectInfoView;
			subjectInfoView.setTag(holder);
		}
		return holder.view;
	}
	
	/**
	 * Keeps the given list itself rather than a copy, then asks the list view to redraw.
	 */
	public void setSearchInfoList(List<SearchSubjectInfo> searchInfoList){
		this.mSearchInfoList = searchInfoList;
		notifyDataSetChanged();
	}
	
	class ViewHolder{
		SearchSubjectInfoView view;
	}
}
