/*
 * Shows two leaderboards of answer counts on a two-page ViewPager: page 0 holds the daily ranking
 * (request tag 40) and page 1 the total ranking (request tag 30), each a ListView with a header
 * and a footer. onCreateView builds both pages and their header and footer views, and
 * onActivityCreated creates the adapters, shows a loading dialog and starts one GetRankRunnable
 * per tag. Each runnable downloads JSON, lets parser fill that page's shared fields and row list,
 * then posts a UI callback that refreshes both pages from those fields. currentTag is shared by
 * the tab buttons, the page listener, setMode and getShareUrl, and refreshTibaTousit switches the
 * footers between the user's own rank text and a tourist login prompt.
 */
package com.solvito.newer.tiku.test_fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.ItemRank;
import com.solvito.tiku.util.IntentUtil;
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

public class RankTiBaFragment extends Fragment implements View.OnClickListener {
	private ColorButton mBtnNearLive;
	private ColorButton mBtnTodayLive;
	private ColorTextView mTvNearLive;
	private ColorTextView mTvTodayLive;
	/**
	 * Row lists for page 0 (tag 40) and page 1 (tag 30); they are replaced from worker threads and
	 * read on the UI thread by the posted callback.
	 */
	private List<ItemRank> list1 = null;
	private List<ItemRank> list2 = null;

	private MyAdapter adapter1 = null;
	private MyAdapter adapter2 = null;

	/**
	 * 0 selects the daily page and 1 the total page, matching the ViewPager position so it can be
	 * passed straight to setCurrentItem.
	 */
	private int currentTag = 0;
	private String sGenerateDate1 = "";
	private String sGenerateDate2 = "";

	/**
	 * HTML text for each footer, built by parser and rendered with Html.fromHtml, so the font tags
	 * inside them show as coloured numbers.
	 */
	private String sState1 = "";
	private String sState2 = "";

	/**
	 * Inserted into the font tags that parser builds; it must be set before the downloads run,
	 * which onActivityCreated does before starting them.
	 */
	private String color = "#ff7e00";
	private TextView mTextRankState1;
	private TextView mTextRankTime1;
	private TextView mTextRankState2;
	private TextView mTextRankTime2;

	/**
	 * Set by parser only when the server's MineRank has a nonzero UserId, so they stay null for a
	 * user without a rank entry.
	 */
	private ItemRank myRank1;
	private ItemRank myRank2;

	private String sSubject1;
	private String sSubject2;
	private TextView mTextTag2;
	private TextView mTextTag1;
	private View view1, view2;
	private ListView listView1, listView2;
	private LayoutInflater inflater;
	private View footerView1,footerView2;
	private View topView1,topView2;
	private MyDialog myDialog = null;
	private ViewPager mViewPager=null;
	private List<View> listViews=null;
	private TextView mTextSubject2;
	private TextView mTextSubject1;
	/**
	 * Share image URLs per page, null until the matching download has been parsed; getShareUrl
	 * picks one by currentTag.
	 */
	private String mShareImage1;
	private String mShareImage2;
	private View mainView;
	private Activity mainActivity;
	private TextView Tourist_state2;
	private TextView Tourist_state1;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mBtnTodayLive.setOnClickListener(this);
		mBtnNearLive.setOnClickListener(this);

		color = "#FF7E00";

		mainActivity = getActivity();

		adapter1 = new MyAdapter();
		adapter2 = new MyAdapter();

		list1 = new ArrayList<ItemRank>();
		list2 = new ArrayList<ItemRank>();

		listView1.setAdapter(adapter1);
		listView2.setAdapter(adapter2);

		// Shown before both downloads start; every success or failure callback dismisses it, so
		// the first download to finish closes it.
		myDialog=new MyDialog(mainActivity, R.style.dialog, true);
		myDialog.setTextTip("正在加载");
		myDialog.show();

		// The tag is formatted into the ranking URL and also tells parser which page's fields to
		// fill: 40 goes to page 0 and 30 to page 1.
		Utils.executeTask(new GetRankRunnable(40));
		Utils.executeTask(new GetRankRunnable(30));
		setMode();
		refreshTibaTousit();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflated with no parent, so the page views below get MATCH_PARENT layout params set by
		// hand before being handed to the pager.
		mainView = inflater.inflate(R.layout.new_rank_tiba, null);
		mBtnTodayLive = (ColorButton) mainView.findViewById(R.id.btn_first);
		mBtnNearLive = (ColorButton) mainView.findViewById(R.id.btn_second);
		mTvTodayLive = (ColorTextView) mainView.findViewById(R.id.tv_first);
		mTvNearLive  = (ColorTextView) mainView.findViewById(R.id.tv_second);
		mBtnTodayLive.setText("每日答题量排行");
		mBtnNearLive.setText("总答题量排行");

		// Kept for MyAdapter.getView, which inflates rows with it.
		this.inflater = inflater;

		mViewPager = (ViewPager) mainView.findViewById(R.id.pager);
		listViews = new ArrayList<View>();
		view1 = inflater.inflate(R.layout.new_rank_list, null);
		view2 = inflater.inflate(R.layout.new_rank_list, null);

		view1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		listView1 = (ListView) view1.findViewById(R.id.list_rank);
		listView2 = (ListView) view2.findViewById(R.id.list_rank);

		footerView1=inflater.inflate(R.layout.new_rank_footer,null);
		footerView2=inflater.inflate(R.layout.new_rank_footer,null);

		view2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		listViews.add(view1);
		listViews.add(view2);

		// Each page object is the View itself, so isViewFromObject compares by identity and
		// destroyItem can remove it directly.
		mViewPager.setAdapter(new PagerAdapter() {
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(listViews.get(position));
				return listViews.get(position);
			}

			@Override
			public int getCount() {
				return listViews.size();
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
									Object object) {
				container.removeView((View) object);
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}
		});

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				if (arg0 == 0) {
					currentTag = 0;
					setMode();
				} else if (arg0 == 1) {
					currentTag = 1;
					setMode();
				}
			}
		});

		topView1 = inflater.inflate(R.layout.new_tiba_head, null);
		topView2 = inflater.inflate(R.layout.new_tiba_head, null);
		// Page 0's footer and header views; the same layouts are inflated again for page 1, so
		// each page owns separate TextViews with the same ids.
		mTextRankState1 = (TextView) footerView1.findViewById(R.id.rank_state);
		Tourist_state1  = (TextView) footerView1.findViewById(R.id.Tourist_state);
		mTextRankTime1 = (TextView) footerView1.findViewById(R.id.rank_time);
		mTextTag1 = (TextView) topView1.findViewById(R.id.tv_currentag);
		mTextSubject1 = (TextView) topView1.findViewById(R.id.tv_tag1);

		mTextRankState2 = (TextView) footerView2.findViewById(R.id.rank_state);
		mTextRankTime2 = (TextView) footerView2.findViewById(R.id.rank_time);
		Tourist_state2  = (TextView) footerView2.findViewById(R.id.Tourist_state);
		mTextTag2 = (TextView) topView2.findViewById(R.id.tv_currentag);
		mTextSubject2 = (TextView) topView2.findViewById(R.id.tv_tag1);

		listView1.addHeaderView(topView1);
		listView2.addHeaderView(topView2);
		listView1.addFooterView(footerView1);
		// Page 1's footer goes into the page's root layout instead of becoming a list footer, so
		// it stays outside the list, while page 0's footer scrolls with its list.
		LinearLayout view2_root= (LinearLayout) view2.findViewById(R.id.container_root);
		view2_root.addView(footerView2);

		mTextTag1.setText("每日答题量");
		mTextTag2.setText("总答题量");

		// Both tourist prompts open the login flow with the same argument 3.
		Tourist_state1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtil.startLoginPreActivity(getActivity(), 3);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		Tourist_state2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtil.startLoginPreActivity(getActivity(), 3);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		return mainView;
	}

	/**
	 * Runs on a worker thread and writes the page's shared fields as a side effect before
	 * returning the rows; tags other than 40 and 30 only parse RankList. A missing key throws,
	 * which the caller turns into the failure toast. Example: a daily rank of 3 gives a
	 * congratulation naming place 3, a daily rank of 11 only says keep going, while a total rank
	 * of 11 still names the place. When UserId is 0 the state becomes an encouragement and the
	 * myRank field keeps its earlier value.
	 */
	public List<ItemRank> parser(String result, int tag) throws Exception {
		List<ItemRank> list = new ArrayList<ItemRank>();

		JSONObject object = new JSONObject(result);
		if (tag == 40) {
			sSubject1 = object.getString("RankSubjectName");
			sGenerateDate1 = object.getString("GenerateDateFormat");
			JSONObject _object = object.getJSONObject("MineRank");
			mShareImage1 = object.getString("ShareImgUrl");
			if (_object.getInt("UserId") != 0) {
				myRank1 = new ItemRank();
				myRank1.userid = _object.getInt("UserId");
				myRank1.number = _object.getString("CountFormat");
				myRank1.rank = _object.getInt("RankNum");
				myRank1.username = _object.getString("NickName");
				if (myRank1.rank <= 10) {
					sState1 = "你的昨日答题量是<font color='" + color + "'>"
							+ myRank1.number + "</font>道，恭喜获得第" + "<font color='" + color + "'>"
							+ myRank1.rank + "</font>名。";
				} else {
					sState1 = "你的昨日答题量是<font color='" + color + "'>"
							+ myRank1.number + "</font>道，继续努力。";
				}
			} else {
				sState1 = "燃烧你的小宇宙，赶快去做题。";
			}
		} else if (tag == 30) {
			JSONObject _object = object.getJSONObject("MineRank");
			sSubject2 = object.getString("RankSubjectName");
			sGenerateDate2 = object.getString("GenerateDateFormat");
			mShareImage2 = object.getString("ShareImgUrl");
			if (_object.getInt("UserId") != 0) {
				myRank2 = new ItemRank();
				myRank2.number = _object.getString("CountFormat");
				myRank2.rank = _object.getInt("RankNum");
				myRank2.userid = _object.getInt("UserId");
				myRank2.username = _object.getString("NickName");
				if (myRank2.rank <= 10) {
					sState2 = "你的总答题量是<font color='" + color + "'>"
							+ myRank2.number + "</font>道，恭喜获得第" + "<font color='" + color + "'>"
							+ myRank2.rank + "</font>名。";
				} else {
					sState2 = "你的总答题量是<font color='" + color + "'>"
							+ myRank2.number + "</font>道，当前排名第"
							+ myRank2.rank + "名。";
				}
			} else {
				sState2 = "燃烧你的小宇宙，赶快去做题。";
			}
		}
		// Rows keep the server's order; nothing here sorts them by rank.
		JSONArray array = object.getJSONArray("RankList");
		for (int i = 0; i < array.length(); i++) {
			JSONObject myobject = array.getJSONObject(i);
			ItemRank item = new ItemRank();
			item.number = myobject.getString("CountFormat");
			item.rank = myobject.getInt("RankNum");
			item.userid = myobject.getInt("UserId");
			item.username = myobject.getString("NickName");
			item.picurl = myobject.getString("PicUrl");
			list.add(item);
		}
		return list;
	}

	/**
	 * Returns the share image of the page currently selected; it may be null if that page's
	 * download has not finished or failed.
	 */
	public String getShareUrl(){
		String temp = "";
		if (currentTag == 0) {
			temp = mShareImage1;
		} else {
			temp = mShareImage2;
		}
		return temp;
	}

	/**
	 * Colours the selected tab's button text and underline with one theme attribute and the other
	 * tab with plainer ones; it also reapplies the tourist visibility each time.
	 */
	private void setMode() {
		refreshTibaTousit();
		if (currentTag == 0) {
			mBtnNearLive.setTextColorResource(R.attr.new_wenzi_shen);
			mBtnTodayLive.setTextColorResource(R.attr.new_wenzi_tiba);
			mTvTodayLive.setBackResource(R.attr.new_wenzi_tiba);
			mTvNearLive.setBackResource(R.attr.new_fenge_line);
		} else if (currentTag == 1) {
			mBtnNearLive.setTextColorResource(R.attr.new_wenzi_tiba);
			mBtnTodayLive.setTextColorResource(R.attr.new_wenzi_shen);
			mTvTodayLive.setBackResource(R.attr.new_fenge_line);
			mTvNearLive.setBackResource(R.attr.new_wenzi_tiba);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_first:
				currentTag = 0;
				setMode();
				mViewPager.setCurrentItem(currentTag);
				break;
			case R.id.btn_second:
				currentTag = 1;
				setMode();
				mViewPager.setCurrentItem(currentTag);
				break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);//sensorsdata
	}

	/**
	 * 控制游客模式加载隐藏
	 */
	public void refreshTibaTousit(){
		// Only page 0's views are checked; page 1's are assigned in the same onCreateView pass, so
		// they are present whenever these are.
		if(mTextRankState1 != null && Tourist_state1 != null){
			// Tourists see the login prompt in place of their own rank text on both pages.
			if(ExamApplication.getAccountInfo().isTourist){
				mTextRankState1.setVisibility(View.GONE);
				Tourist_state1.setVisibility(View.VISIBLE);

				mTextRankState2.setVisibility(View.GONE);
				Tourist_state2.setVisibility(View.VISIBLE);
			}else{
				mTextRankState1.setVisibility(View.VISIBLE);
				Tourist_state1.setVisibility(View.GONE);

				mTextRankState2.setVisibility(View.VISIBLE);
				Tourist_state2.setVisibility(View.GONE);
			}
		}
	}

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
	 * The row list is replaced whole by setList, never copied or merged; it starts empty, so the
	 * lists show no rows until a download has been parsed.
	 */
	private final class MyAdapter extends BaseAdapter {
		/**
		 * One holder field shared by all rows; getView reassigns it on every call, so it is only
		 * meaningful during that call.
		 */
		ViewHolder holder = null;
		private List<ItemRank> list = new ArrayList<ItemRank>();
		private ItemRank itemRankTag; 
		
		public void setList(List<ItemRank> list, ItemRank myRank) {
			this.itemRankTag = myRank;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the ItemRank.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Recycled rows reuse the holder stored in their tag, so findViewById runs only when a
			// row is first inflated.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.new_item_rank, null);

				holder = new ViewHolder();
				convertView.setTag(holder);
				holder.mBtnRank = (Button) convertView.findViewById(R.id.btn_rank);
				holder.mTvName = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.mTvNumber = (TextView) convertView
						.findViewById(R.id.tv_number);
				holder.mTvLiang = (TextView) convertView
						.findViewById(R.id.tv_liang);

				holder.circularImage = (ImageView) convertView
						.findViewById(R.id.cover_user_photo);
				holder.mIvTag = (ImageView) convertView
						.findViewById(R.id.iv_arrow);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ItemRank item = list.get(position);
			holder.mBtnRank.setText(""+item.rank);
			holder.mTvName.setText(item.username);
			holder.mTvNumber.setText(""+item.number);
			// The arrow is hidden in every row.
			holder.mIvTag.setVisibility(View.INVISIBLE);
			ExamApplication.imageLoader.displayImage(item.picurl,
					holder.circularImage, Utils.optionshead);

			// Under theme 0 ranks 1 to 5 each get their own colour and all other ranks grey; any
			// other theme shows every rank in grey.
			if (ExamApplication.currentTheme == 0) {
				switch (item.rank) {
					case 1:
						holder.mBtnRank.setTextColor(Color.parseColor("#ff0000"));
						break;
					case 2:
						holder.mBtnRank.setTextColor(Color.parseColor("#ff3300"));
						break;
					case 3:
						holder.mBtnRank.setTextColor(Color.parseColor("#ff6600"));
						break;
					case 4:
						holder.mBtnRank.setTextColor(Color.parseColor("#ff9900"));
						break;
					case 5:
						holder.mBtnRank.setTextColor(Color.parseColor("#ffcc00"));
						break;

					default:
						holder.mBtnRank.setTextColor(Color.parseColor("#a0a0a0"));
						break;
				}
			} else {
				holder.mBtnRank.setTextColor(Color.parseColor("#a0a0a0"));
			}

			return convertView;
		}
	}

	class ViewHolder {
		public Button mBtnRank;
		public TextView mTvName;
		public TextView mTvNumber;
		public TextView mTvLiang;
		public ImageView mIvTag;
		public ImageView circularImage;
	}

	/**
	 * One download per ranking; tag chooses the URL and which page's fields parser fills.
	 */
	class GetRankRunnable implements Runnable {

		int tag = -1;

		public GetRankRunnable(int tag) {
			super();
			this.tag = tag;
		}


		private String getTextBookURL() {
			String temp = "";
			// The url_rank_tag resource is a format string that takes the tag as its argument,
			// e.g. 40 for the daily ranking.
			temp = String.format(getString(R.string.url_rank_tag), tag);
			return temp;
		}

		@Override
		public void run() {

			// Checked on the worker thread before getString, which needs the fragment to be
			// attached. The fragment can still detach during the download, so the UI callbacks
			// below check again before touching views.
			if(!isAdded()) return;

			String textBookURL = getTextBookURL();
			HttpDownload httpDownload = null;
			String result = null;
			List<ItemRank> list = null;
			try {
				httpDownload = new HttpDownload(textBookURL);
				result = httpDownload.getContent();
				// The list is stored in list1 or list2 before the UI callback is posted, so the
				// callback can read both pages' latest data.
				list = parser(result, tag);
				if (tag == 40) {
					list1 = list;
				} else if (tag == 30) {
					list2 = list;
				}

				// The callback refreshes both pages, not just this tag's; when one download
				// finishes first, the other page keeps its empty list and blank texts until its
				// own callback runs.
				mainActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// The fragment can detach while the callback waits in the queue, and the
						// views and getActivity would then be unusable.
						if(!isAdded()) return;
						adapter1.setList(list1, myRank1);
						adapter2.setList(list2, myRank2);
						adapter1.notifyDataSetChanged();
						adapter2.notifyDataSetChanged();
						mTextSubject1.setText(sSubject1);
						mTextSubject2.setText(sSubject2);
						myDialog.dismiss();
						
						mTextRankTime1.setText(sGenerateDate1);
						mTextRankState1.setText(Html.fromHtml(sState1));
						
						mTextRankTime2.setText(sGenerateDate2);
						mTextRankState2.setText(Html.fromHtml(sState2));
					}
				});

			} catch (final Exception e) {

				mainActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if(!isAdded()) return;
						MyToast.show(getActivity(),"加载失败",Toast.LENGTH_SHORT);
						myDialog.dismiss();
					}
				});

				e.printStackTrace();
			}

		}

	}

}
