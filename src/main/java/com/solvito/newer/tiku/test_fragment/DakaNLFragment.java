/*
 * Shows a check-in leaderboard for one circle. After the host activity is created, a task fetches
 * the circle's ranking, and mHandler fills the list and picks up to three podium entries. mHandler
 * then starts a second fetch for the signed-in user's own rank. When that succeeds, jHandler
 * builds a header that combines the user's row, the circle name and size, and the podium. The
 * adapter and the header read the shared fields mLists and info1 to info3, and the chained calls
 * make the ranking arrive before the header is built, while the remaining overrides forward
 * lifecycle events to the analytics helper.
 */
package com.solvito.newer.tiku.test_fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.DakaRankInfo;
import com.solvito.newer.tiku.dialog.DaKaRankGuizeDialog;
import com.solvito.newer.tiku.view.CircleImageView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds one circle's ranking; the circle ID selects the data fetched, while the name and member
 * count only label the header.
 */
@SuppressLint("ValidFragment")
public class DakaNLFragment extends Fragment{
	public ListView mListView;
	private DakaRankAdapter mAdapter;
	/**
	 * Rows shown under the header; when more than three entries arrive, the first three are
	 * removed from here and kept in info1 to info3.
	 */
	private ArrayList<DakaRankInfo> mLists = new ArrayList<DakaRankInfo>();
	private int mCircleID; // 圈ID
	private String mCircleName;// 圈名称
	private int mCircleUserCount; // 圈子里的人数
	private View mRlHead;
	/**
	 * Message codes for mHandler; only Success is acted on, so a Failed message leaves the list as
	 * it was.
	 */
	private final int Success = 273;
	private final int Failed = 546;
	/**
	 * Kept from onCreateView so addHeadView can inflate the header later, when the own-rank result
	 * arrives.
	 */
	private LayoutInflater inflater;

	public DakaNLFragment(int circleID, String circleName, int circleUserCount) {
		super();
		this.mCircleID = circleID;
		this.mCircleName = circleName;
		this.mCircleUserCount = circleUserCount;
	}

	/**
	 * Created without a Looper, so messages are handled on the thread that constructs the
	 * fragment, which is where the adapter and list are touched.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == Success) {
				mLists.clear();
				mLists.addAll((ArrayList<DakaRankInfo>) msg.obj);
				// Notifies once right after the copy; the branches that then move entries out
				// notify again so the adapter matches the shortened list.
				mAdapter.notifyDataSetChanged();
				// With five entries, three removals at index 0 put the first, second and third
				// into info1, info2 and info3 and leave two rows in the list; with three or fewer,
				// entries are only copied, so they also stay in the list.
				if (mLists.size() > 3) {
					// 大于3
					info1 = mLists.remove(0);
					info2 = mLists.remove(0);
					info3 = mLists.remove(0);
					mAdapter.notifyDataSetChanged();
				} else if (mLists.size() == 3) {
					// 等于3
					info1 = mLists.get(0);
					info2 = mLists.get(1);
					info3 = mLists.get(2);
					mAdapter.notifyDataSetChanged();
				} else if (mLists.size() == 2) {
					// 等于2
					info1 = mLists.get(0);
					info2 = mLists.get(1);
					info3 = null;
					mAdapter.notifyDataSetChanged();
				} else if (mLists.size() == 1) {
					info1 = mLists.get(0);
					info2 = null;
					info3 = null;
					mAdapter.notifyDataSetChanged();
				} else {
					// No entries: every podium slot is cleared, so addHeadView hides all their
					// names and days.
					info1 = null;
					info2 = null;
					info3 = null;
				}
				// The own-rank fetch starts only after the ranking is stored, so the header built
				// from its result sees the podium fields set above.
				Utils.executeTask(new GetCheckInCountRunnable());
			}
		}
	};
	private DakaRankInfo info1;
	private DakaRankInfo info2;
	private DakaRankInfo info3;
	/**
	 * Filled by GetCheckInCountRunnable; j_ContinuesDays is stored but the header shows only total
	 * days and rank.
	 */
	private int j_ContinuesDays = 0;
	private int j_TotalDays = 0;
	private int j_RankNum;
	/**
	 * Message 1 means the own-rank fields are set, and it is the only path to addHeadView.
	 */
	Handler jHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				addHeadView();
			}
		}
	};

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflated without a parent, so layout params on the XML root are not applied.
		View rootview = inflater.inflate(R.layout.new_fragment_daka_lx, null);
		this.inflater = inflater;
		mListView = (ListView) rootview.findViewById(R.id.listview);
		mAdapter = new DakaRankAdapter();
		mListView.setAdapter(mAdapter);

		return rootview;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The fetch starts only once the view and adapter exist, because the Success handler calls
		// mAdapter.
		Utils.executeTask(new DakaRankRunnable());
	}

	class DakaRankRunnable implements Runnable {

		@Override
		public void run() {
			
			// getString needs an attached fragment, so the task returns early if the fragment is
			// no longer added.
			if(!isAdded()) return;
			
			// The URL pattern takes the circle ID and the fixed value 2.
			String wUrl = getString(R.string.url_GetInCircleRanks,
					("" + mCircleID), 2 + "");
			try {
				HttpDownload httpDown = new HttpDownload(wUrl);
				String result = httpDown.getContent();

				JSONObject jo = new JSONObject(result);
				if (jo.optInt("S") == 1) {
					JSONArray jArray = jo.optJSONArray("Data");
					ArrayList<DakaRankInfo> list = new ArrayList<DakaRankInfo>();

					for (int i = 0; i < jArray.length(); i++) {

						DakaRankInfo mDakaRankInfo = new DakaRankInfo();

						JSONObject item = jArray.getJSONObject(i);

						// optInt and optString give 0 or an empty string for missing keys, so a
						// partial item still becomes a row.
						mDakaRankInfo.TotalDays = item.optInt("TotalDays");
						mDakaRankInfo.ContinuesDays = item
								.optInt("ContinuesDays");
						mDakaRankInfo.LikeCount = item.optInt("LikeCount");
						mDakaRankInfo.IsLike = item.optBoolean("IsLike");
						mDakaRankInfo.UserId = item.optInt("UserId");
						mDakaRankInfo.UserName = item.optString("UserName");
						mDakaRankInfo.PicUrl = item.optString("PicUrl");
						mDakaRankInfo.Type = item.optInt("Type");
						mDakaRankInfo.RankNum = item.optInt("RankNum");
						mDakaRankInfo.PlanId = item.optInt("PlanId");
						mDakaRankInfo.ProvinceName = item
								.optString("ProvinceName");
						mDakaRankInfo.CircleId = item.optInt("CircleId");

						list.add(mDakaRankInfo);
					}

					// Entries are collected into a fresh list, which replaces mLists on the
					// handler's looper.
					mHandler.obtainMessage(Success, list).sendToTarget();

				} else {
					mHandler.sendEmptyMessage(Failed);
				}
			} catch (Exception e) {
				mHandler.sendEmptyMessage(Failed);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Each call inflates a new header and adds it to the list.
	 */
	private void addHeadView() {
		mRlHead = inflater.inflate(R.layout.daka_circle_headview, null);
		final TextView rank_mun = (TextView) mRlHead
				.findViewById(R.id.rank_num);
		ImageView rank_num_iv = (ImageView) mRlHead
				.findViewById(R.id.rank_num_iv);
		final CircleImageView rank_head = (CircleImageView) mRlHead
				.findViewById(R.id.head);
		TextView rank_name = (TextView) mRlHead.findViewById(R.id.name);
		TextView rank_day = (TextView) mRlHead.findViewById(R.id.day);

		// The user's own rank, avatar and name come from the second fetch and the account info,
		// not from the ranking list.
		rank_mun.setText(j_RankNum + "");

		ExamApplication.imageLoader.displayImage(ExamApplication
						.getAccountInfo().picUrl, rank_head,
				Utils.optionshead1);

		rank_name.setText(ExamApplication.getAccountInfo().nickName);

		rank_day.setText(j_TotalDays + "天");

		TextView tv2 = (TextView) mRlHead.findViewById(R.id.tv2);

		tv2.setText(mCircleName + "，参与人数" + mCircleUserCount);

		LinearLayout guize_iv = (LinearLayout) mRlHead.findViewById(R.id.guize);

		guize_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				new DaKaRankGuizeDialog(getActivity()).show();

				SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
			}
		});
		// 头像排名
		CircleImageView head_icon1 = (CircleImageView) mRlHead
				.findViewById(R.id.head_icon1);

		CircleImageView head_icon2 = (CircleImageView) mRlHead
				.findViewById(R.id.head_icon2);

		CircleImageView head_icon3 = (CircleImageView) mRlHead
				.findViewById(R.id.head_icon3);

		TextView name1 = (TextView) mRlHead.findViewById(R.id.name1);

		TextView name2 = (TextView) mRlHead.findViewById(R.id.name2);

		TextView name3 = (TextView) mRlHead.findViewById(R.id.name3);

		TextView day1 = (TextView) mRlHead.findViewById(R.id.day1);

		TextView day2 = (TextView) mRlHead.findViewById(R.id.day2);

		TextView day3 = (TextView) mRlHead.findViewById(R.id.day3);

		// The first entry goes in the middle slot (icon 2), the second in slot 1 and the third in
		// slot 3; an empty slot hides its name and day but leaves the avatar as inflated.
		if (info1 != null) {
			ExamApplication.imageLoader.displayImage(info1.PicUrl,
					head_icon2, Utils.optionshead1);
			name2.setText(info1.UserName);
			day2.setText(info1.TotalDays + "天");
			name2.setVisibility(View.VISIBLE);
			day2.setVisibility(View.VISIBLE);
		} else {
			name2.setVisibility(View.GONE);
			day2.setVisibility(View.GONE);
		}

		if (info2 != null) {
			ExamApplication.imageLoader.displayImage(info2.PicUrl,
					head_icon1, Utils.optionshead1);
			name1.setText(info2.UserName);
			day1.setText(info2.TotalDays + "天");
			name1.setVisibility(View.VISIBLE);
			day1.setVisibility(View.VISIBLE);
		} else {
			name1.setVisibility(View.GONE);
			day1.setVisibility(View.GONE);
		}

		if (info3 != null) {
			ExamApplication.imageLoader.displayImage(info3.PicUrl,
					head_icon3, Utils.optionshead1);
			name3.setText(info3.UserName);
			day3.setText(info3.TotalDays + "天");
			name3.setVisibility(View.VISIBLE);
			day3.setVisibility(View.VISIBLE);
		} else {
			name3.setVisibility(View.GONE);
			day3.setVisibility(View.GONE);
		}
		// The header sits above the adapter rows, and the positions passed to getView still count
		// from the first list entry.
		mListView.addHeaderView(mRlHead);
	}

	/**
	 * Renders mLists directly, so it shows whatever the handler left after moving the podium
	 * entries out.
	 */
	class DakaRankAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mLists.size();
		}

		@Override
		public Object getItem(int pos) {

			return mLists.get(pos);
		}

		@Override
		public long getItemId(int id) {
			// The position doubles as the item ID.
			return id;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int pos, View v, ViewGroup arg2) {
			ViewHolder holder = null;
			View view;

			// A recycled row already carries its ViewHolder as a tag; only new rows inflate and
			// look up views.
			if (v == null) {
				holder = new ViewHolder();

				LayoutInflater mInflater = getLayoutInflater();
				v = mInflater.inflate(R.layout.item_daka_rank_circle, null);
				holder.layout = (RelativeLayout) v.findViewById(R.id.layout);
				holder.rank_num = (TextView) v.findViewById(R.id.rank_num);
				holder.rank_num_iv = (ImageView) v
						.findViewById(R.id.rank_num_iv);
				holder.head = (ImageView) v.findViewById(R.id.head);
				holder.name = (TextView) v.findViewById(R.id.name);
				holder.day = (TextView) v.findViewById(R.id.day);

				v.setTag(holder);
				view = v;
			} else {
				holder = (ViewHolder) v.getTag();
				view = v;
			}

			// Both branches set a background because rows are recycled; without the else, a row
			// reused from position 0 would keep the highlight.
			if (pos == 0) {
				holder.layout.setBackgroundResource(R.drawable.daka_circle_rank_list_item_bg);
			}else {
				holder.layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
			}

			DakaRankInfo mDakaRankInfo = mLists.get(pos);
			holder.rank_num.setText(mDakaRankInfo.RankNum + "");
			ExamApplication.imageLoader.displayImage(
					mDakaRankInfo.PicUrl, holder.head, Utils.optionshead1);
			holder.name.setText(mDakaRankInfo.UserName);
			holder.day.setText(mDakaRankInfo.TotalDays + "天");
			return view;
		}

		/**
		 * Caches the row's child views so recycled rows skip findViewById; rank_num_iv is looked
		 * up but not set in getView.
		 */
		class ViewHolder {
			RelativeLayout layout;
			TextView rank_num;
			ImageView rank_num_iv;
			ImageView head;
			TextView name;
			TextView day;
		}

	}

	/**
	 * 获取用户打卡总天数
	 */
	class GetCheckInCountRunnable implements Runnable {

		@Override
		public void run() {
			try {
				String wUrl = getString(R.string.url_GetInCircleRank,
						("" + mCircleID), 2 + "");
				HttpDownload httpDown = new HttpDownload(wUrl);
				String result = httpDown.getContent();

				JSONObject jo = new JSONObject(result);
				// Here success is MsgCode 1, not the S field used by the ranking request; a
				// missing Data object or any exception leaves the header unbuilt.
				if (jo.optInt("MsgCode") == 1) {

					JSONObject item = jo.optJSONObject("Data");
					if (item != null) {

						// The fields are written before message 1 is sent, so addHeadView reads
						// the values from this response.
						j_ContinuesDays = item.optInt("ContinuesDays");
						j_TotalDays = item.optInt("TotalDays");
						j_RankNum = item.optInt("RankNum");

						jHandler.sendEmptyMessage(1);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Each lifecycle override calls the superclass first, then passes the event for this fragment
	 * to the analytics helper.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		FragmentTrackHelper.trackOnHiddenChanged(DakaNLFragment.this, hidden);
	}

	@Override
	public void onPause() {
		super.onPause();
		FragmentTrackHelper.trackFragmentPause(DakaNLFragment.this);
	}

	@Override
	public void onResume() {
		super.onResume();
		FragmentTrackHelper.trackFragmentResume(DakaNLFragment.this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		FragmentTrackHelper.onFragmentViewCreated(DakaNLFragment.this, view, savedInstanceState);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		FragmentTrackHelper.trackFragmentSetUserVisibleHint(DakaNLFragment.this, isVisibleToUser);
	}

}
