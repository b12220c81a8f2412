/*
 * Loads the same paged JSON list of names and upload dates, but on a plain Fragment that requests
 * the first page as soon as its activity is created. onActivityCreated builds mList, finds the
 * list and creates the adapter, then starts a StandardReportRunnable; later pages come only from
 * pull-up. Each runnable downloads the page in currentPage, parser reads entries and PageCount
 * into totalCount, and a UI-thread step appends entries, advances or disables paging and ends the
 * refresh indicator. Failures are only printed, with no loading, empty or retry view. The
 * lifecycle overrides at the end forward each event to FragmentTrackHelper after the superclass
 * call.
 */
package com.solvito.tiku.chapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solvito.newer.tiku.colorUi.widget.ColorListView;
import com.solvito.newer.tiku.view.MyPullToRefreshListView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnLineVedioFragment extends Fragment {
	private LayoutInflater inflater;
	private MyPullToRefreshListView mMyListView;
	private View mainView;
	private List<OnLine> mList;
	private int currentPage = 1;
	private int totalCount = -1;
	private MyAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.fragment_online, null);
		this.inflater = inflater;
		return mainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// mList must exist before the adapter is attached, because getCount reads it as soon as
		// the list asks.
		mList = new ArrayList<OnLine>();
		// Also creates the adapter, so it must run before setAdapter on the next line.
		findviewById();
		mMyListView.setAdapter(adapter);
		 // The first page is requested before the pull listener is attached; later pages come only
		 // from pull-up, since the mode is PULL_FROM_END.
		 Utils.executeTask(new StandardReportRunnable()); 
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

	private void findviewById() {
		mMyListView = (MyPullToRefreshListView) mainView
				.findViewById(R.id.list);
		mMyListView.setMode(Mode.PULL_FROM_END);
		adapter = new MyAdapter();
	}
	
	private void onReLoading() {
		Utils.executeTask(new StandardReportRunnable()); 
	}


	class StandardReportRunnable implements Runnable {

		@Override
		public void run() {
			String URL = getStandardReportURL();
			try {
				HttpDownload downloader = new HttpDownload(URL);
				final String content = downloader.getContent();
				
				// parser updates totalCount here on the worker thread before the UI block reads
				// it.
				final List listCache = parser(content);
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// With PageCount 2, page 1 raises currentPage to 2; after page 2 it equals
						// totalCount and pulling is disabled.
						if (currentPage == totalCount) {
							mMyListView.setMode(Mode.DISABLED);
						} else {
							currentPage++;
						}
						
						mList.addAll(listCache);
						adapter.notifyDataSetChanged();
						// Ends the pull-up indicator only after the new rows are in the adapter.
						mMyListView.onRefreshComplete();
						if(mList.size() == 0){
							
						}else{
							
						}
					}
				});
			} catch (Exception e1) {
				// A failure leaves currentPage and mList unchanged; only the trace is printed.
				e1.printStackTrace();
			}

		}

		private String getStandardReportURL() {
			String baseURL = getString(R.string.url_chapter_online);
			// The page number is passed as a String, with "1" as the fixed second argument to the
			// url_chapter_online template.
			return String.format(baseURL,
					currentPage+ "","1"  );
		}

	}

	/**
	 * Reads UploadInfoList in array order and Pager.PageCount into totalCount; on a JSONException
	 * it returns the entries read so far, leaving totalCount unchanged if the error comes first.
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
			// convertView is offered; reused rows read the tag.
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
	
    /**
     * Each override here calls the superclass first, then reports the same lifecycle event to the
     * tracking helper.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
