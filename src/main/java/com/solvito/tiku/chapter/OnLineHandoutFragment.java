/*
 * Loads a paged JSON list of uploaded entries, each a name and an upload-date string, into a list
 * that fetches the next page when pulled up from its end. onCreateView inflates the layout and
 * finds the list; on first visibility initData wires the adapter and listener and the first
 * StandardReportRunnable starts. Each runnable downloads the page in currentPage off the UI
 * thread, parser turns it into entries and records the page count in totalCount, and a UI-thread
 * step appends to mList and advances or stops paging.
 */
package com.solvito.tiku.chapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.colorUi.widget.ColorListView;
import com.solvito.newer.tiku.inter.OnFragmentClick;
import com.solvito.newer.tiku.view.MyPullToRefreshListView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnLineHandoutFragment extends BaseFragment {
	private LayoutInflater inflater;
	private MyPullToRefreshListView mMyListView;
	private View mainView;
	private List<OnLine> mList;
	/**
	 * 1-based page to request next; it advances only after a page is shown.
	 */
	private int currentPage = 1;
	/**
	 * Page count from the last parsed response; -1 until a Pager object arrives, so it cannot
	 * match currentPage before then.
	 */
	private int totalCount = -1;
	private MyAdapter adapter;
	
	@Override
	public void onFirstUserVisible() {
		// initData uses mMyListView, found in onCreateView, so the view must exist first; the
		// loading view stays up until the first result or failure.
		initData();
		showHideLoading(true);
		 Utils.executeTask(new StandardReportRunnable()); 
	}
	private void initData() {
		mList = new ArrayList<OnLine>();
		// Only pull-up from the end is enabled, so only onPullUpToRefresh is triggered by a
		// gesture.
		mMyListView.setMode(Mode.PULL_FROM_END);
		adapter = new MyAdapter();
		mMyListView.setAdapter(adapter);
        mMyListView.setOnRefreshListener(new OnRefreshListener2<ColorListView>() {
            //上拉加载
            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
  	            	Utils.executeTask(new StandardReportRunnable()); 
            }
             //下拉刷新
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
              
            }
        });
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.fragment_online, null);
		this.inflater = inflater;
		setContentView(mainView);
		initView();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private void initView() {
		mMyListView = (MyPullToRefreshListView) mainView
				.findViewById(R.id.list);
	}


	class StandardReportRunnable implements Runnable {

		@Override
		public void run() {
			String URL = getStandardReportURL();
			try {
				HttpDownload downloader = new HttpDownload(URL);
				final String content = downloader.getContent();
				
				// Parsing runs on the worker thread, so totalCount is already updated when the
				// UI-thread block compares it.
				final List listCache = parser(content);
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						showHideLoading(false);
						mMyListView.onRefreshComplete();
						// With PageCount 3, pages 1 and 2 raise currentPage to 2 and then 3; after
						// page 3 it equals totalCount and pulling is turned off.
						if (currentPage == totalCount) {
							mMyListView.setMode(Mode.DISABLED);
						} else {
							currentPage++;
						}
						
						mList.addAll(listCache);
						adapter.notifyDataSetChanged();
						if(mList.size() == 0){
							showHideEmpty(true, "暂无数据", null);
						}else{
							showContentView(true);
						}
					}
				});
			} catch (Exception e1) {
				// Download and other runtime failures land here; JSON errors are caught inside
				// parser. A detached fragment has no activity to update.
				Activity activity = getActivity();
				if (activity == null) {
					e1.printStackTrace();
					return;
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showHideLoading(false);
						// The empty view acts as a retry: clicking shows loading and requests the
						// same currentPage again, since it was not advanced.
						showHideEmpty(true, "", new OnFragmentClick() {
							
							@Override
							public void onClick() {
								showHideLoading(true);
								Utils.executeTask(new StandardReportRunnable()); 
							}
						});
					}
				});
				e1.printStackTrace();
			}

		}

		private String getStandardReportURL() {
			String baseURL = getString(R.string.url_chapter_online);
			return String.format(baseURL,
					currentPage,"2"  );
		}

	}
	
	/**
	 * Reads UploadInfoList in array order and Pager.PageCount into totalCount. On a JSONException
	 * it returns the entries read so far, and totalCount keeps its old value if the error comes
	 * first.
	 */
	public List<OnLine> parser(String content) {
		List<OnLine> list = new ArrayList<OnLine>();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(content);
			JSONArray testList = jsonObject.getJSONArray("UploadInfoList");
			for (int i = 0; i < testList.length(); i++) {
				OnLine online = new OnLine();
				JSONObject subObject = testList.getJSONObject(i);
				String temp = subObject.getString("CourseSiteName");
				online.mStrName = temp;
				temp = subObject.getString("UploadDateStr");
				online.mStrTime = temp;
				list.add(online);
			}
			JSONObject Pager = new JSONObject(content);
			JSONObject json_pager = Pager.getJSONObject("Pager");
			totalCount = json_pager.getInt("PageCount");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;

	}
	class OnLine {
		String mStrName;
		String mStrTime;
	}
	class ViewHolder {
		TextView mTvName;
		TextView mTvTime;
	}
	/**
	 * Reads mList directly, so each change to mList needs notifyDataSetChanged on the UI thread.
	 */
	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			ViewHolder holder = null;
			// A row is inflated and its TextViews cached in a ViewHolder tag only when no
			// convertView is offered; reused rows just read the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.item_online, null);
				holder.mTvName = (TextView) view
						.findViewById(R.id.item_online_name);
				holder.mTvTime = (TextView) view
						.findViewById(R.id.item_online_time);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			holder.mTvName.setText(mList.get(position).mStrName);
			holder.mTvTime.setText(mList.get(position).mStrTime);
			return view;
		}

	}
}
