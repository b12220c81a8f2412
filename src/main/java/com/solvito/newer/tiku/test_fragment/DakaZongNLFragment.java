/*
 * Shows a second ranking list in the same layout as DakaZongLXFragment, but with total days
 * instead of consecutive days in both the rows and the header. onCreateView sets up the ListView,
 * its adapter over mLists and the stored inflater, and onActivityCreated then starts
 * DakaRankRunnable and NaiLiRunnable through Utils.executeTask. DakaRankRunnable parses the
 * ranking rows and posts them to mHandler, which replaces mLists and refreshes the adapter.
 * NaiLiRunnable stores the user's own rankNum, continuesDays and totalDays, then signals jHandler,
 * which builds the header from those fields. Neither handler runs before onCreateView has set the
 * views they use.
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

public class DakaZongNLFragment extends Fragment {
	/**
	 * The panel is kept so the list can be made its scrollable child once rows load; a fragment
	 * the system rebuilds takes it from the activity.
	 */
	public DakaZongNLFragment(SlidingUpPanelLayout panelLayout) {
		this.mLayout = panelLayout;
	}

	public DakaZongNLFragment() {
	}

	/**
	 * Sliding panel that receives mListView as its scrollable view on the first successful load;
	 * looked up from the activity when the no-argument constructor was used.
	 */
	private SlidingUpPanelLayout mLayout;
	public ListView mListView;
	private DakaRankAdapter mAdapter;
	/**
	 * Rows displayed by DakaRankAdapter. They are replaced as a whole inside mHandler and never
	 * appended to elsewhere, so reloading cannot duplicate entries.
	 */
	private ArrayList<DakaRankInfo> mLists = new ArrayList();
	/**
	 * Codes for mHandler messages; the values only need to be distinct. On Failed the handler does
	 * nothing, leaving the current rows in place.
	 */
	private final int Success = 0x111;
	private final int Failed = 0x222;
	/**
	 * Written by NaiLiRunnable from the user's own entry; addHeadView displays totalDays.
	 */
	private int continuesDays =0;
	private int totalDays =0;
	/**
	 * A Handler built with no Looper argument is bound to the thread constructing the fragment, so
	 * list and adapter changes happen there rather than on the task's thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Success:
				mLists.clear();
				// msg.obj is the ArrayList<DakaRankInfo> built by DakaRankRunnable, which is what
				// this cast expects.
				mLists.addAll((ArrayList<DakaRankInfo>) msg.obj);
				mAdapter.notifyDataSetChanged();
				// Registers the list as the panel's scrollable content; mLayout must already be
				// set by the constructor or by onCreateView.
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
	/**
	 * Stored by onCreateView for later use in addHeadView, which runs from jHandler after the view
	 * already exists.
	 */
	private LayoutInflater inflater;
	private int rankNum;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.new_fragment_daka_zong_lx, null);
		mListView = (ListView) view.findViewById(R.id.listview);
		if (mLayout == null) {
			mLayout = (SlidingUpPanelLayout) getActivity().findViewById(R.id.sliding_layout);
		}
		this.inflater = inflater;
		mAdapter = new DakaRankAdapter();
		mListView.setAdapter(mAdapter);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Started after onCreateView so that the list, adapter and inflater exist when the results
		// come back; the two fetches are independent, and either may finish first.
		Utils.executeTask(new DakaRankRunnable());
		Utils.executeTask(new NaiLiRunnable());
	}

	class DakaRankRunnable implements Runnable {

		@Override
		public void run() {
			// The fragment must be attached for getString to resolve the URL; a detached fragment
			// skips the request and sends no message.
			if (!isAdded()) {
				return;
			}
			String url = getString(R.string.url_GetRallyRanks);
			try {
				HttpDownload httpDownload = new HttpDownload(url);
				String result = httpDownload.getContent();
				JSONObject jsonObject = new JSONObject(result);
				// Success requires S equal to 1, and an absent S reads as 0, which goes to Failed.
				// If Data is missing, length() on the null array throws and the catch sends
				// Failed.
				int code = jsonObject.optInt("S");
				if (code == 1) {
					JSONArray contentInfoArray = jsonObject.optJSONArray("Data");
					ArrayList<DakaRankInfo> rows = new ArrayList<DakaRankInfo>();
					for (int i = 0; i < contentInfoArray.length(); i++) {
						DakaRankInfo content = new DakaRankInfo();
						JSONObject internalObject = contentInfoArray
								.getJSONObject(i);
						// Values are read with opt getters, so missing keys become 0, false or an
						// empty string instead of throwing; a row lacking TotalDays shows 0 days.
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

						// Entries are collected here and replace the list on the UI thread.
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


	class NaiLiRunnable implements Runnable {

		@Override
		public void run() {
			try {
				String url = getString(R.string.url_GetRallyRank);
				HttpDownload httpDownload = new HttpDownload(url);
				String result = httpDownload.getContent();
				JSONObject jsonObject = new JSONObject(result);
				// This endpoint reports success through MsgCode instead of S. With any other code,
				// no Data object or an exception, jHandler is never signalled and the header is
				// not built.
				int code = jsonObject.optInt("MsgCode");
				if (code == 1) {
					JSONObject jsonObject1 = jsonObject.optJSONObject("Data");
					if (jsonObject1 != null) {
						continuesDays = jsonObject1.optInt("ContinuesDays");
						totalDays = jsonObject1.optInt("TotalDays");
						rankNum = jsonObject1.optInt("RankNum");
						// Sent only after the three fields are assigned, so the header reads the
						// values from this response.
						jHandler.sendEmptyMessage(1);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Inflates a new header each time it is called and fills it with rankNum and totalDays plus
	 * the signed-in account's picture and nickname from ExamApplication, then adds it to the list.
	 */
	private void addHeadView() {
		mRlHead = inflater.inflate(R.layout.daka_zong_headview, null);
		TextView rank_num = (TextView) mRlHead.findViewById(R.id.rank_num);
		ImageView rank_num_iv = (ImageView) mRlHead.findViewById(R.id.rank_num_iv);
		CircleImageView head = (CircleImageView) mRlHead.findViewById(R.id.head);
		TextView name = (TextView) mRlHead.findViewById(R.id.name);
		TextView day = (TextView) mRlHead.findViewById(R.id.day);
		// Ranks 1, 2 and 3 switch to their drawables and hide the number text. Anything else, 0
		// included, shows the number, e.g. rankNum 45 becomes "45".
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
		// Total days rather than consecutive days, matching the TotalDays value shown in each row.
		day.setText(totalDays + "天");
		mListView.addHeaderView(mRlHead);
	}

	/**
	 * Each of these overrides calls super and then reports the event to FragmentTrackHelper for
	 * analytics page tracking.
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
	 * Binds mLists to rows showing rank, avatar, user name and TotalDays, reusing recycled views
	 * through ViewHolder.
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
			// Returns the position as the id, so an id is tied to where a row sits in the current
			// list.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A newly inflated row gets its children looked up once and stored in its tag; a
			// recycled row reads them back from the tag.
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
			// Both the icon and the text have their visibility set on every path, so a recycled
			// row does not keep the rank display of its previous item.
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
			// The avatar is requested from the current PicUrl on every bind, so a recycled view
			// loads the right user's image.
			ExamApplication.imageLoader.displayImage(content.PicUrl, viewHolder.head, Utils.optionshead1);
			viewHolder.name.setText(content.UserName);
			viewHolder.day.setText(content.TotalDays + "天");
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
