/*
 * Shows a money leaderboard in a ListView with a header image row, plus the current user's total
 * and rank above it. onCreateView must run first: it keeps the inflater and finds the views that
 * onActivityCreated then uses to add the header, wire clicks and show a loading dialog before
 * starting GetRankRunnable. That runnable downloads JSON and calls parser, which fills the shared
 * fields sSubject, mShareImage, sState, sElseMoney and myRank and returns the rows. On the UI
 * thread the rows then go to MyAdapter and the summary texts are updated. Row clicks and the bonus
 * area pass a Bundle to LuckyRankActivity.start.
 */
package com.solvito.newer.tiku.test_fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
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

/**
 * 土豪排行榜
 */
public class RankTuHaoFragment extends Fragment {

	/**
	 * Assigned in onActivityCreated; the click handlers and GetRankRunnable rely on it being set
	 * by then.
	 */
	private LuckyRankActivity mainActivity;
	private View mainView;

	private ListView mListView;
	private TextView mTextRankState, mTextElseMoney;
	private LayoutInflater inflater;
	private List<ItemRank> list;
	private MyAdapter adapter;
	private String sSubject, mShareImage;

	private String sState, sElseMoney;

	/**
	 * Stays null until parser reads a non-zero UserId; the row click handler compares each row's
	 * userid against it.
	 */
	private ItemRank myRank;

	private String sGenerateDate;// 时间
	/**
	 * Inserted into the font tags that parser builds into sState.
	 */
	private String color = "#ff3333";

	protected MyDialog myDialog;

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mainActivity = (LuckyRankActivity) getActivity();
		// Uses the inflater saved in onCreateView, so that callback must already have run.
		View headView = inflater.inflate(R.layout.head_lucky, null);
		ImageView tv = (ImageView) headView.findViewById(R.id.tv_lucky);
		tv.setBackgroundResource(R.drawable.tuhao_tag);
		// Added with isSelectable false; because the header takes list position 0, data rows are
		// shifted down by one.
		mListView.addHeaderView(headView, null, false);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the header, so the click is only tracked and opens nothing.
				if (position == 0) {
					SensorsDataAutoTrackHelper.trackListView(parent, view,
							position);
					return;
                }
				// Subtracts one for the header, e.g. list position 1 maps to the first parsed row.
				ItemRank item = list.get(position - 1);
				Bundle bundle = new Bundle();
				// The user's own row opens the same view as the bonus area (userid 0, bIsMyBonus
				// true), while other rows pass their own userid; tag is 1 either way.
				if (myRank != null && item.userid == myRank.userid) {
					bundle.putBoolean("bIsMyBonus", true);
					bundle.putInt("userid", 0);
					bundle.putInt("tag", 1);
				} else {
					bundle.putBoolean("bIsMyBonus", false);
					bundle.putInt("userid", item.userid);
					bundle.putInt("tag", 1);
				}
				mainActivity.start(bundle);
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
		// Starts with an empty list, so only the header shows until the download finishes.
		adapter = new MyAdapter();
		mListView.setAdapter(adapter);
		myDialog = new MyDialog(mainActivity, R.style.dialog, true);
        myDialog.setTextTip("正在加载");
		myDialog.show();

		// 50 becomes the tag substituted into the request URL.
		Utils.executeTask(new GetRankRunnable(50));
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		mainView = inflater.inflate(R.layout.new_ranklucky_list, null);

		mListView = (ListView) mainView.findViewById(R.id.list_rank);
		mTextRankState = (TextView) mainView.findViewById(R.id.tv_luckystate);
		mTextElseMoney = (TextView) mainView.findViewById(R.id.tv_luckyelsemoney);

		// Opens the current user's own bonus view with the same bundle as clicking the user's own
		// row.
		mainView.findViewById(R.id.ll_mybonus).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Bundle bundle = new Bundle();
						bundle.putInt("userid", 0);
						bundle.putBoolean("bIsMyBonus", true);
						bundle.putInt("tag", 1);
						mainActivity.start(bundle);
						SensorsDataAutoTrackHelper.trackViewOnClick(view);
					}
				});

		// Closes the hosting activity with a slide-out transition.
		mainView.findViewById(R.id.tv_gotomoney).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						mainActivity.finish();
						mainActivity.overridePendingTransition(
								R.anim.animation, R.anim.animation_right_out);
						SensorsDataAutoTrackHelper.trackViewOnClick(view);
					}
				});
		return mainView;
	}

	/**
	 * Any missing key, malformed JSON or non-numeric amount throws here; GetRankRunnable.run
	 * catches it and shows the failure toast.
	 */
	public List<ItemRank> parser(String CurriRankPropertys, int tag)
			throws Exception {

		List<ItemRank> rankList2 = new ArrayList<ItemRank>();
		JSONObject result_message = new JSONObject(CurriRankPropertys);
		sSubject = result_message.getString("RankSubjectName");
		mShareImage = result_message.getString("ShareImgUrl");
		JSONObject object = result_message.getJSONObject("MineRank");
		// UserId 0 means the user has no rank: a fixed motto is shown, the available-money line is
		// hidden, and myRank is left unassigned.
		if (object.getInt("UserId") == 0) {
			sState = "有钱就是任性，没钱寸步难行。";
			sElseMoney = "";
		} else {
			myRank = new ItemRank();
			myRank.userid = object.getInt("UserId");// 获取用户id
			myRank.number = object.getString("MoneyFormat");// 获取累计金额
			myRank.rank = object.getInt("RankNum");// 获取用户名次
			myRank.username = object.getString("NickName");// 获取用户名
			myRank.elsemoney = object.getString("UserMoneyFormat");
			// Hides the available amount when it matches the total, e.g. 12.50 and 12.50 differ by
			// 0, giving an empty string, while 12.50 and 2.50 give "可用：2.50元。".
			if (Float.parseFloat(myRank.number)
					- Float.parseFloat(myRank.elsemoney) < 0.0001) {
				sElseMoney = "";
			} else {
				sElseMoney = "可用：" + myRank.elsemoney + "元。";
			}
			// For total 12.50 and rank 3 this builds two red font spans, which Html.fromHtml
			// renders later.
			sState = "我的累计：<font color='" + color + "'>" + myRank.number
					+ "</font>元" + "     位列：<font color='" + color + "'>"
					+ myRank.rank + "</font>名";
		}

		// Rows keep server order; picurl is read only for rows, not for MineRank.
		JSONArray classesArray = result_message.getJSONArray("RankList");// 遍历数组
		for (int i = 0; i < classesArray.length(); i++) {
			JSONObject list = classesArray.getJSONObject(i);
			ItemRank rank = new ItemRank();
			rank.number = list.getString("MoneyFormat");// 获取累计金额
			rank.rank = list.getInt("RankNum");// 获取用户名次
			rank.userid = list.getInt("UserId");// 获取用户id
			rank.username = list.getString("NickName");// 获取用户名
			rank.picurl = list.getString("PicUrl");
			rankList2.add(rank);
		}
		return rankList2;
	}

	/**
	 * Binds ItemRank rows to new_item_rank views; its list is replaced wholesale by setList and
	 * redrawn after notifyDataSetChanged.
	 */
	private final class MyAdapter extends BaseAdapter {
		/**
		 * Shared across calls and reassigned on every getView, so it only holds the holder of the
		 * view being bound.
		 */
		ViewHolder holder = null;
		private List<ItemRank> list = new ArrayList<ItemRank>();
		private ItemRank itemRankTag;

		public void setList(List<ItemRank> list, ItemRank itemRankTag) {
			this.itemRankTag = itemRankTag;
			this.list = list;
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A new view is inflated and its holder stored as its tag; a recycled view reuses that
			// tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.new_item_rank, null);
				holder = new ViewHolder();
				convertView.setTag(holder);
				holder.mBtnRank = (Button) convertView
						.findViewById(R.id.btn_rank);
				// Keeps the layout's own background so the default branch below can clear it and
				// later binds can restore it.
				holder.rankBackground = holder.mBtnRank.getBackground();
				holder.mTvName = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.mTvNumber = (TextView) convertView
						.findViewById(R.id.tv_number);
				holder.mTvLiang = (TextView) convertView
						.findViewById(R.id.tv_liang);

				holder.circularImage = (ImageView) convertView
						.findViewById(R.id.cover_user_photo);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ItemRank item = list.get(position);
			holder.mTvName.setText(item.username);
			holder.mTvNumber.setText("" + item.number);
			holder.mTvLiang.setText("元");
			ExamApplication.imageLoader.displayImage(item.picurl,
					holder.circularImage, Utils.optionshead);
			// Size, text, dimensions and background are reset on every bind because a recycled
			// view carries the previous row's state.
			holder.mBtnRank.setTextSize(20);
			holder.mBtnRank.setText("" + item.rank);
			ViewGroup.LayoutParams layoutParams = holder.mBtnRank
					.getLayoutParams();
			layoutParams.width = Utils.dip2px(mainActivity, 30);
			layoutParams.height = Utils.dip2px(mainActivity, 30);
			holder.mBtnRank.setLayoutParams(layoutParams);

			holder.mBtnRank.setBackgroundDrawable(holder.rankBackground);
			// Ranks 1 to 3 keep the layout background and get their own text colours.
			switch (item.rank) {
			case 1:
				holder.mBtnRank.setTextColor(Color.parseColor("#d3a142"));
				break;
			case 2:
				holder.mBtnRank.setTextColor(Color.parseColor("#a0a0a0"));
				break;
			case 3:
				holder.mBtnRank.setTextColor(Color.parseColor("#aa895a"));
				break;
			// A recycled view that was cleared to transparent here gets its layout background back
			// above the switch when it is later bound to a top-3 row.
			default:
				holder.mBtnRank.setTextColor(Color.parseColor("#a0a0a0"));
				holder.mBtnRank.setBackgroundColor(Color.parseColor("#00000000"));
				break;
			}
			return convertView;
		}
	}

	class ViewHolder {
		public Button mBtnRank;
		public Drawable rankBackground;
		public ImageView circularImage;
		public TextView mTvName;
		public TextView mTvNumber;
		public TextView mTvLiang;
	}

	/**
	 * Returns null until a download has been parsed successfully.
	 */
	public String getShareUrl() {
		return mShareImage;
	}

	/**
	 * Runnable passed to Utils.executeTask; it downloads and parses, then posts view updates with
	 * runOnUiThread.
	 */
	class GetRankRunnable implements Runnable {
		int tag;

		public GetRankRunnable(int tag) {
			this.tag = tag;
		}

		public void run() {
			// getString in getTextBookURL needs the fragment attached, so a detached fragment
			// skips the request.
			if (!isAdded())
				return;
			String url = getTextBookURL();
			String content;
			try {
				content = new HttpDownload(url).getContent();
				final List<ItemRank> rankList = parser(content, tag);
				// Shared with the row click listener, which indexes into it.
				list = rankList;
				mainActivity.runOnUiThread(new Runnable() {
					public void run() {
						// Checked again because the fragment can be detached while the download
						// runs.
						if (!isAdded()) {
							return;
						}
						adapter.setList(list, myRank);
						adapter.notifyDataSetChanged();
						myDialog.dismiss();

						mTextRankState.setText(Html.fromHtml(sState));
						// An empty sElseMoney from parser means the line is hidden.
						if (!"".equals(sElseMoney)) {
							mTextElseMoney.setText(sElseMoney);
							mTextElseMoney.setVisibility(View.VISIBLE);
						} else {
							mTextElseMoney.setVisibility(View.GONE);
						}
					}
				});
			} catch (Exception e) {
				// Network, JSON and number-parsing failures all end here: the loading dialog
				// closes and a short toast is shown.
				mainActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (isAdded()) {
							MyToast.show(getActivity(), "加载失败", Toast.LENGTH_SHORT);
							myDialog.dismiss();
						}
					}
				});
				e.printStackTrace();
			}
		}

		/**
		 * Substitutes the tag into the url_ranklucky_tag format string.
		 */
		private String getTextBookURL() {
			String url = String.format(
					getString(R.string.url_ranklucky_tag), tag + "");
			return url;
		}
	}

	/**
	 * These lifecycle overrides call the parent first and then report the event to
	 * FragmentTrackHelper for page analytics.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		FragmentTrackHelper.trackOnHiddenChanged(this,hidden);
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
		FragmentTrackHelper.onFragmentViewCreated(this,view,savedInstanceState);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		FragmentTrackHelper.trackFragmentSetUserVisibleHint(this,isVisibleToUser);
	}
}
