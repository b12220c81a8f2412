/*
 * Shows a ranking list loaded from a server, with the current user's own rank and consecutive-day
 * count added above it as a list header. onCreateView builds the ListView and its adapter over
 * mLists, and onActivityCreated then hands two runnables to Utils.executeTask: one fetches the
 * ranking rows and the other fetches the user's own entry. Each runnable reports back through a
 * Handler. mHandler swaps the rows into mLists and refreshes the adapter, while jHandler builds
 * the header from the continuesDays and rankNum fields that the second runnable wrote just before
 * sending. Both handlers rely on the views and inflater stored by onCreateView, which is why the
 * fetches start only after it.
 */
package com.solvito.newer.tiku.test_fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.DakaRankInfo;
import com.solvito.newer.tiku.view.CircleImageView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DakaZongLXFragment extends Fragment {
	/**
	 * The panel is handed in so the list can be registered as its scrollable child once data
	 * arrives; a fragment the system rebuilds takes it from the activity.
	 */
	public DakaZongLXFragment(SlidingUpPanelLayout panelLayout) {
		this.mLayout = panelLayout;
	}

	public DakaZongLXFragment() {
	}

	/**
	 * Panel whose scrollable child becomes mListView after a successful load; set by the
	 * one-argument constructor or, failing that, in onCreateView.
	 */
	private SlidingUpPanelLayout mLayout;
	public ListView mListView;
	private DakaRankAdapter mAdapter;
	/**
	 * Backing data for DakaRankAdapter. Only mHandler changes it, and always by replacing the
	 * whole content, so a repeated load never leaves stale or doubled rows.
	 */
	private ArrayList<DakaRankInfo> mLists = new ArrayList();
	/**
	 * Message codes for mHandler; the values only need to differ from each other. A Failed message
	 * is received but changes nothing, so the list keeps whatever it showed before.
	 */
	private final int Success = 0x111;
	private final int Failed = 0x222;
	/**
	 * Filled by GetCheckInCountRunnable from the user's own entry; of the two counts, addHeadView
	 * shows continuesDays.
	 */
	private int continuesDays =0;
	private int totalDays =0;
	/**
	 * Created without a Looper argument, so it delivers on the thread that constructs the
	 * fragment; the runnables post here instead of touching views themselves.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Success:
				mLists.clear();
				// The cast matches the ArrayList<DakaRankInfo> that DakaRankRunnable passes as
				// msg.obj.
				mLists.addAll((ArrayList<DakaRankInfo>) msg.obj);
				mAdapter.notifyDataSetChanged();
				// Makes the panel treat mListView as its scrollable content; this needs mLayout to
				// have been set by the constructor or by onCreateView.
				mLayout.setScrollableView(mListView);
				break;
			case Failed:
				break;
			}
		}
	};


	// Shows the current user's own rank as list header once it has loaded
	Handler jHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					addHeadView();
					break;
			}
		}
	};
	private View mRlHead;
	private int rankNum;
	/**
	 * Kept from onCreateView because addHeadView runs later, from jHandler, and needs an inflater
	 * to build the header.
	 */
	private LayoutInflater inflater;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.new_fragment_daka_zong_lx, null);
		this.inflater = inflater;
		mListView = (ListView) view.findViewById(R.id.listview);
		if (mLayout == null) {
			mLayout = (SlidingUpPanelLayout) getActivity().findViewById(R.id.sliding_layout);
		}
		mAdapter = new DakaRankAdapter();
		mListView.setAdapter(mAdapter);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Both fetches start here, after onCreateView, so the adapter, list and inflater they
		// later reach through the handlers already exist; the two run independently and their
		// results may arrive in either order.
		Utils.executeTask(new DakaRankRunnable());
		Utils.executeTask(new GetCheckInCountRunnable());
	}

	class DakaRankRunnable implements Runnable {

		@Override
		public void run() {
			// getString below needs the fragment attached; if it was detached before the task ran,
			// nothing is fetched and no message is sent.
			if (!isAdded()) {
				return;
			}
			String url = getString(R.string.url_GetRanks_daka);
			try {
				HttpDownload httpDownload = new HttpDownload(url);
				String result = httpDownload.getContent();
				JSONObject jsonObject = new JSONObject(result);
				// Only a top-level S of 1 counts as success, and a missing S reads as 0 and takes
				// the Failed path. A missing Data array makes length() throw, which the catch also
				// turns into Failed.
				int code = jsonObject.optInt("S");
				if (code == 1) {
					JSONArray contentInfoArray = jsonObject.optJSONArray("Data");
					ArrayList<DakaRankInfo> rows = new ArrayList<DakaRankInfo>();
					for (int i = 0; i < contentInfoArray.length(); i++) {
						DakaRankInfo content = new DakaRankInfo();
						JSONObject internalObject = contentInfoArray
								.getJSONObject(i);
						// Every field uses an opt getter, so an absent key yields 0, false or an
						// empty string rather than an exception; a row without RankNum therefore
						// shows rank 0.
						content.TotalDays = internalObject.optInt("TotalDays");
						content.ContinuesDays = internalObject.optInt("ContinuesDays");

						content.LikeCount = internalObject.optInt("LikeCount");
						content.IsLike= internalObject.optBoolean("IsLike");
						content.UserId = internalObject.optInt("UserId");
						content.UserName = internalObject.optString("UserName");
						content.PicUrl = internalObject.optString("PicUrl");
						content.Type = internalObject.optInt("Type");
						content.RankNum = internalObject.optInt("RankNum");
						content.PlanId = internalObject.optInt("PlanId");
						content.ProvinceName = internalObject.optString("ProvinceName");
						content.CircleId = internalObject.optInt("CircleId");

						// Rows are collected here and replace the shown list on the handler thread,
						// so running this again does not add a second copy of each entry.
						rows.add(content);
					}
					mHandler.obtainMessage(Success, rows).sendToTarget();
				} else {
					mHandler.sendEmptyMessage(Failed);
				}
			} catch (Exception e) {
				mHandler.sendEmptyMessage(Failed);
				e.printStackTrace();
			}
		}
	}


	class GetCheckInCountRunnable implements Runnable {

		@Override
		public void run() {
			try {
				String url = getString(R.string.url_Getrank1);
				HttpDownload httpDownload = new HttpDownload(url);
				String result = httpDownload.getContent();
				JSONObject jsonObject = new JSONObject(result);
				// This response signals success with MsgCode rather than S. Any other code, a
				// missing Data object or an exception leaves the header unbuilt and the three
				// fields at their previous values.
				int code = jsonObject.optInt("MsgCode");
				if (code == 1) {
					JSONObject jsonObject1 = jsonObject.optJSONObject("Data");
					if (jsonObject1 != null) {
						continuesDays = jsonObject1.optInt("ContinuesDays");
						totalDays = jsonObject1.optInt("TotalDays");
						rankNum = jsonObject1.optInt("RankNum");
						// The fields are written before this message is sent, so addHeadView reads
						// the values from this response.
						jHandler.sendEmptyMessage(1);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds the header from rankNum and continuesDays plus the signed-in account's picture and
	 * nickname from ExamApplication, then adds it above the rows; each call inflates and adds a
	 * new header view.
	 */
	private void addHeadView() {
		mRlHead = inflater.inflate(R.layout.daka_zong_headview, null);
		TextView rank_num = (TextView) mRlHead.findViewById(R.id.rank_num);
		ImageView rank_num_iv = (ImageView) mRlHead.findViewById(R.id.rank_num_iv);
		CircleImageView head = (CircleImageView) mRlHead.findViewById(R.id.head);
		TextView name = (TextView) mRlHead.findViewById(R.id.name);
		TextView day = (TextView) mRlHead.findViewById(R.id.day);
		// Ranks 1 to 3 show a drawable and hide the number. Any other value, including 0, shows
		// the number as text; for example, rankNum 12 displays "12".
		if(rankNum == 1){
			rank_num.setVisibility(View.GONE);
			rank_num_iv.setImageResource(R.drawable.daka_rank_icon_1);
			rank_num_iv.setVisibility(View.VISIBLE);
		}else if(rankNum == 2){
			rank_num.setVisibility(View.GONE);
			rank_num_iv.setImageResource(R.drawable.daka_rank_icon_2);
			rank_num_iv.setVisibility(View.VISIBLE);
		}else if(rankNum == 3){
			rank_num.setVisibility(View.GONE);
			rank_num_iv.setImageResource(R.drawable.daka_rank_icon_3);
			rank_num_iv.setVisibility(View.VISIBLE);
		}else{
			rank_num_iv.setVisibility(View.GONE);
			rank_num.setText("" + rankNum);
			rank_num.setVisibility(View.VISIBLE);
		}
		ExamApplication.imageLoader.displayImage(ExamApplication.getAccountInfo().picUrl, head, Utils.optionshead1);
		name.setText(ExamApplication.getAccountInfo().nickName);
		// Consecutive days are shown here, matching the ContinuesDays value that the rows below
		// display.
		day.setText(continuesDays + "天");
		mListView.addHeaderView(mRlHead);
	}

	/**
	 * These overrides call super and then forward lifecycle and visibility changes to
	 * FragmentTrackHelper, so the analytics auto-tracking records this fragment's page events.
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

	/**
	 * Adapter over mLists; rows reuse recycled views through ViewHolder and show rank, avatar,
	 * user name and ContinuesDays.
	 */
	class DakaRankAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mLists.size();
		}

		@Override
		public Object getItem(int position) {
			return mLists.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is the position, so ids change meaning whenever mLists is replaced.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Child views are looked up once per inflated row and cached in the tag; recycled rows
			// take them back from the tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.item_daka_rank_zong, null);
				viewHolder.layout = (RelativeLayout) convertView
						.findViewById(R.id.layout);
				viewHolder.rank_num = (TextView) convertView.findViewById(R.id.rank_num);
				viewHolder.rank_num_iv = (ImageView) convertView.findViewById(R.id.rank_num_iv);
				viewHolder.head = (ImageView) convertView.findViewById(R.id.head);
				viewHolder.name = (TextView) convertView.findViewById(R.id.name);
				viewHolder.day = (TextView) convertView.findViewById(R.id.day);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final DakaRankInfo content = mLists.get(position);
			// Every branch sets the visibility of both the text and the icon, because a recycled
			// row may still show whichever one its previous item used.
			if(content.RankNum == 1){
				viewHolder.rank_num.setVisibility(View.GONE);
				viewHolder.rank_num_iv.setImageResource(R.drawable.daka_rank_icon_1);
				viewHolder.rank_num_iv.setVisibility(View.VISIBLE);
			}else if(content.RankNum == 2){
				viewHolder.rank_num.setVisibility(View.GONE);
				viewHolder.rank_num_iv.setImageResource(R.drawable.daka_rank_icon_2);
				viewHolder.rank_num_iv.setVisibility(View.VISIBLE);
			}else if(content.RankNum == 3){
				viewHolder.rank_num.setVisibility(View.GONE);
				viewHolder.rank_num_iv.setImageResource(R.drawable.daka_rank_icon_3);
				viewHolder.rank_num_iv.setVisibility(View.VISIBLE);
			}else{
				viewHolder.rank_num_iv.setVisibility(View.GONE);
				viewHolder.rank_num.setText("" + content.RankNum);
				viewHolder.rank_num.setVisibility(View.VISIBLE);
			}
			// The loader gets the current row's PicUrl on every bind, including for recycled
			// views, so the avatar follows the item now shown.
			ExamApplication.imageLoader.displayImage(content.PicUrl, viewHolder.head, Utils.optionshead1);
			viewHolder.name.setText(content.UserName);
			viewHolder.day.setText(content.ContinuesDays + "天");
			return convertView;
		}

		class ViewHolder {
			RelativeLayout layout;
			TextView rank_num;
			ImageView rank_num_iv;
			ImageView head;
			TextView name;
			TextView day;
		}
	}

}
