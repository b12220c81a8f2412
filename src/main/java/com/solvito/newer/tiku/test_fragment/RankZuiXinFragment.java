/*
 * Fetches a ranked list of recent money winners over HTTP and shows it in a ListView, with a
 * status line for the current user. onCreateView inflates the layout and keeps the inflater.
 * onActivityCreated uses that inflater, so it must run afterwards; it adds a header row, the click
 * handler and the adapter, shows a loading dialog and starts GetRankRunnable on a background task.
 * The runnable downloads and parses the response. parser fills the shared fields sSubject,
 * mShareImage, myRank and sState. The runnable then returns to the UI thread to hand the list to
 * the adapter and render sState. Clicking a row opens a detail screen through mainActivity.start.
 */
package com.solvito.newer.tiku.test_fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.test_activity.LuckyRankActivity;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.ItemRank;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RankZuiXinFragment extends Fragment {
	private ListView mListView;
	private View mainView;
	protected MyDialog myDialog;
	/**
	 * Hex colour put into the HTML font tag that parser builds around the current user's amount.
	 */
	private String color = "#ff3333";
	private LuckyRankActivity mainActivity;
	private MyAdapter adapter = null;
	private List<ItemRank> list;

	private TextView mTextRankState;
	/**
	 * Set by parser only when MineRank carries a nonzero UserId. The row click compares against it
	 * to tell the user's own row from others.
	 */
	private ItemRank myRank;
	private String sSubject;
	private String mShareImage;
	private String sState;
	private String sGenerateDate;
	
	private LayoutInflater inflater;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mainActivity = (LuckyRankActivity) getActivity();
		//获取头view
		View viewHead = inflater.inflate(R.layout.head_lucky, null);
		ImageView mImageView = (ImageView) viewHead.findViewById(R.id.tv_lucky);
		mImageView.setBackgroundResource(R.drawable.zuixin_tag);
		// The header is added as non-selectable and takes adapter position 0, which shifts every
		// data row down by one.
		mListView.addHeaderView(viewHead, null, false);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> view, View arg1, int arg2,
					long arg3) {
				// Position 0 is the header, so it is only tracked and never navigates.
				if(arg2==0){
					SensorsDataAutoTrackHelper.trackListView(view, arg1, arg2);
					return;
				}
				// Removes the header offset, so clicked position 3 maps to list index 2.
				ItemRank rank = list.get(arg2 - 1);
				Bundle mBundle = new Bundle();
				// The user's own row sends userid 0 with bIsMyBonus true, the same bundle the
				// ll_mybonus click builds. Any other row sends that row's userid. Both send tag 1.
				if (null != myRank && rank.userid == myRank.userid) {
					mBundle.putBoolean("bIsMyBonus", true);
					mBundle.putInt("userid", 0);
					mBundle.putInt("tag", 1);
				} else {
					mBundle.putBoolean("bIsMyBonus", false);
					mBundle.putInt("tag", 1);
					mBundle.putInt("userid", rank.userid);
				}
				mainActivity.start(mBundle);
				SensorsDataAutoTrackHelper.trackListView(view, arg1, arg2);

			}
		});
		adapter = new MyAdapter();
		mListView.setAdapter(adapter);
		// Shown before the task starts; both the success path and the failure path of the runnable
		// dismiss it on the UI thread.
		myDialog = new MyDialog(mainActivity, R.style.dialog, true);
		myDialog.setTextTip("正在加载");
		myDialog.show();
		//执行发送网络请求
		Utils.executeTask(new GetRankRunnable(60));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept for the header inflation in onActivityCreated and for row inflation in MyAdapter.
		this.inflater = inflater;
		mainView = inflater.inflate(R.layout.new_ranklucky_list, null);
		mListView = (ListView) mainView.findViewById(R.id.list_rank);
		mTextRankState = (TextView) mainView.findViewById(R.id.tv_luckystate);
		View f = mainView.findViewById(R.id.ll_mybonus);
		f.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle mBundle = new Bundle();
				mBundle.putInt("userid", 0);
				mBundle.putInt("tag", 1);
				mBundle.putBoolean("bIsMyBonus", true);
				mainActivity.start(mBundle);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		mainView.findViewById(R.id.tv_gotomoney).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mainActivity.finish();
				mainActivity.overridePendingTransition(
						R.anim.animation,
						R.anim.animation_right_out);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		return mainView;
	}

	/**
	 * getString, getInt and the other strict getters throw when a key is missing, so any absent
	 * field fails the whole load and lands in the runnable's catch block. Besides returning the
	 * rows, it writes sSubject, mShareImage, myRank and sState as side effects.
	 */
	public List<ItemRank> parser(String response, int tag) throws Exception {
		List<ItemRank> list = new ArrayList<ItemRank>();

		JSONObject root2 = new JSONObject(response);
		sSubject = root2.getString("RankSubjectName");
		mShareImage = root2.getString("ShareImgUrl");
		ItemRank item = null;
		JSONObject ranknum = root2.getJSONObject("MineRank");
		// A UserId of 0 means the user has no entry. sState then gets the fallback sentence and
		// myRank is left untouched.
		if (ranknum.getInt("UserId") != 0) {
			item = new ItemRank();
			this.myRank = item;
			item.userid = ranknum.getInt("UserId");
			item.number = ranknum.getString("MoneyFormat");
			item.rank = ranknum.getInt("RankNum");
			item.username = ranknum.getString("NickName");
			item.dateformat = ranknum.getString("DateFormat");
			item.bonusnumber = ranknum.getInt("UserBonusCount");
			// sState holds HTML that the UI thread later renders through Html.fromHtml, with only
			// the amount coloured.
			sState = ("我在" + item.dateformat + "获得：" + "<font color='" + color
					+ "'>" + item.number + "</font>元");

		} else {
			sState = ("有钱就是任性，没钱寸步难行。");
		}
		JSONArray ranks = root2.getJSONArray("RankList");

		for (int i = 0; i < ranks.length(); i++) {
			JSONObject data = ranks.getJSONObject(i);
			item = new ItemRank();
			item.number = data.getString("MoneyFormat");
			item.rank = data.getInt("RankNum");
			item.userid = data.getInt("UserId");
			item.username = data.getString("NickName");
			// Rows also read PicUrl for the avatar; the MineRank block does not.
			item.picurl = data.getString("PicUrl");
			item.dateformat = data.getString("DateFormat");
			item.bonusnumber = data.getInt("UserBonusCount");
			list.add(item);
		}
		return list;
	}

	class GetRankRunnable implements Runnable {
		int tag;

		public GetRankRunnable(int tag) {
			this.tag = tag;
		}

		/**
		 * The string resource is used as a format pattern, and tag is passed as text, so 60 goes
		 * in as "60".
		 */
		private String getTextBookURL() {
			String urlYear = getString(R.string.url_ranklucky_tag);
			return String.format(urlYear, tag + "");
		}

		@Override
		public void run() {
			// getString in getTextBookURL needs an attached fragment, so the runnable exits early
			// once the fragment is detached.
			if (!isAdded()) {
				return;
			}
			String textBookURL = getTextBookURL();
			HttpDownload download;
			String response;
			List<ItemRank> list;
			try {
				download = new HttpDownload(textBookURL);
				response = download.getContent();
				list = parser(response, tag);
				// Assigned on the worker thread before posting; the row click handler reads this
				// field to map positions to items.
				RankZuiXinFragment.this.list = list;
				mainActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Checked again because the fragment can detach between posting and
						// running.
						if (!isAdded()) {
							return;
						}
						adapter.setList(list, myRank);
						adapter.notifyDataSetChanged();
						myDialog.dismiss();
						mTextRankState.setText(Html.fromHtml(sState));

					}
				});
			} catch (Exception e1) {
				// Any download or parse failure shows a toast and dismisses the dialog; the
				// adapter keeps whatever it already had.
				mainActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (isAdded()) {
							MyToast.show(getActivity(), "加载失败", Toast.LENGTH_SHORT);
							myDialog.dismiss();
						}
					}
				});
				e1.printStackTrace();
			}
		}
	}

	private final class MyAdapter extends BaseAdapter {

		/**
		 * Starts empty, so getCount returns 0 and only the header shows until the first load
		 * finishes.
		 */
		private List<ItemRank> list = new ArrayList<ItemRank>();

		ViewHolder holder = null;
		private ItemRank itemRankTag;

		public void setList(List<ItemRank> list, ItemRank itemRankTag1) {
			this.itemRankTag = itemRankTag1;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			// A new row view is inflated and given a holder only when no recycled view is passed
			// in; otherwise the holder is read back from the view's tag.
			if (arg1 == null) {
				arg1 = inflater.inflate(R.layout.new_item_rank, null);
				holder = new ViewHolder();
				arg1.setTag(holder);
				holder.mBtnRank = (Button) arg1.findViewById(R.id.btn_rank);
				holder.mTvName = (TextView) arg1.findViewById(R.id.tv_name);
				holder.mTvNumber = (TextView) arg1.findViewById(R.id.tv_number);
				holder.mTvLiang = (TextView) arg1.findViewById(R.id.tv_liang);
				holder.circularImage = (ImageView) arg1
						.findViewById(R.id.cover_user_photo);
			} else {
				holder = (ViewHolder) arg1.getTag();
			}
			ItemRank item = list.get(arg0);
			holder.mTvName.setText(item.username);
			// The amount string gets a unit suffix and trailing spaces appended before display.
			holder.mTvNumber.setText(item.number + "元" + "     ");
			holder.mTvLiang.setText(item.dateformat);
			ExamApplication.imageLoader.displayImage(item.picurl,
					holder.circularImage, Utils.optionshead);
			// Every row hides the rank button, whatever the item's rank value.
			holder.mBtnRank.setVisibility(View.GONE);
			return arg1;
		}
	}

	class ViewHolder {
		public Button mBtnRank;
		public TextView mTvName;
		public TextView mTvNumber;
		public TextView mTvLiang;
		public ImageView circularImage;

	}

	/**
	 * Returns null until parser has run successfully once.
	 */
	public String getShareUrl() {
		return mShareImage;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// This and the following lifecycle overrides only forward to the Sensors analytics
		// FragmentTrackHelper after the normal super call.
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
