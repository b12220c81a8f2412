/*
 * Runs a keyword search over KaoBa lecture items and shows the results in a paged list. Pressing
 * Enter in the search box calls serchByKeyWord, which runs GetActiveCodeFileList on a worker
 * through Utils.executeTask. Scrolling to the bottom runs GetActiveCodeFileList2 for the next
 * page. Both runnables parse the JSON reply into KaoBaListContentInfo items and pass them to
 * mHandler, which alone changes mLists on the main thread and notifies KaoBaListAdapter. The
 * fields page, listLength, tempKeyWord and isLoadingMore carry the paging state between these
 * steps. Tapping a row copies the chosen item into KaoBaPlayManager's static fields and then opens
 * KaoBaPlayActivity.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.KaoBaListContentInfo;
import com.solvito.newer.tiku.bean.ZiLiaoEventBusMsg;
import com.solvito.newer.tiku.bean.ZiliaoListContentInfo;
import com.solvito.newer.tiku.util.KaoBaPlayManager;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class KaoBaSearchActivity extends BaseFragmentActivity implements View.OnClickListener {
	public ListView mListView;
	
	/**
	 * These are the msg.what codes that mHandler switches on. SUCCESS and FAILED come from a
	 * first-page search, and SUCCESS2 and FAILED2 come from a load-more request.
	 */
	private static final int SUCCESS = 1; // 请求成功，显示列表
	private static final int FAILED = 2; // 请求失败
	private static final int SUCCESS2 = 3; // 加载更多成功
	/**
	 * Means a load-more request failed or returned an empty page. The handler only clears
	 * isLoadingMore, so a later scroll to the bottom can try again.
	 */
	private static final int FAILED2 = 4; 


	private MyDialog mMyDialog; // 加载数据时的对话框


	private ZiliaoListContentInfo mInfo = new ZiliaoListContentInfo();
	// 搜索的内容
	private String tempKeyWord = "";

	/**
	 * Backs the adapter. Only mHandler clears or appends to it, so it is changed on the main
	 * thread only.
	 */
	private ArrayList<KaoBaListContentInfo> mLists = new ArrayList<>();

	private KaoBaListAdapter mAdapter;

	private RelativeLayout empty_layout;

	// 下一次加载的页码
	private int page = 1;
	/**
	 * Holds the item count of the most recent response, from either runnable. The scroll listener
	 * treats fewer than 10 as the last page, matching the page size of 10 sent in both requests.
	 * It starts at 0, so scrolling to the bottom before any search only adds the "暂无更多" footer.
	 */
	private int listLength; // listview的长度
	/**
	 * Stops a second load-more from starting while one is still running. SUCCESS2 and FAILED2 in
	 * mHandler reset it.
	 */
	private boolean isLoadingMore;

	// 搜索框
	private ImageView mDeleteAllInput; // 删除输入框的所有内容
	private EditText mSearchInput; // 输入框
	private TextView quxiao_back;

	/**
	 * sdf2 parses the UpdateTime strings from the server, and sdf formats them back as the date
	 * part only for each row. Both are used only inside getView.
	 */
	private SimpleDateFormat sdf2 = new SimpleDateFormat(
			"yyyy-MM-dd'T'HH:mm:ss");
	private SimpleDateFormat sdf = new SimpleDateFormat(
			"yyyy-MM-dd");

	/**
	 * Holds the footer currently attached, so addFooterView can remove it before adding a new one.
	 */
	private View footerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTag(7);
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_kaoba_search);

		hideTitleView();

		// Registration is needed for onEventMain to receive ZiLiaoEventBusMsg, and onDestroy
		// undoes it.
		EventBus.getDefault().register(this);

		initView();
		setHeadLine(View.GONE);

		// Must come after initView, because that is where mMyDialog is created. serchByKeyWord
		// later changes the tip to the searching text.
		mMyDialog.setTextTip("加载中");
	}

	private void initView() {
		mMyDialog = new MyDialog(this, R.style.dialog);
		quxiao_back = (TextView) findViewById(R.id.quxiao_back);
		quxiao_back.setOnClickListener(this);
		mDeleteAllInput = (ImageView) findViewById(R.id.image_delete_all);
		mDeleteAllInput.setOnClickListener(this);
		mSearchInput = (EditText) findViewById(R.id.edit_text);
		mSearchInput.setFocusable(true);
		mSearchInput.setFocusableInTouchMode(true);
		// Focuses the search box and raises the soft keyboard as soon as the screen opens.
		mSearchInput.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) mSearchInput
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(mSearchInput, 0);
		mSearchInput.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Reacts only to ACTION_DOWN, because onKey is called for both the down and the up
				// event of Enter. Without this check one key press would start two searches.
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					hideSoftWindow();
					// 隐藏软键盘
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					String keyWord = mSearchInput.getText().toString();
					serchByKeyWord(keyWord);
				}

				// Returning false leaves the key event unconsumed, so the EditText still gets its
				// own handling of Enter.
				return false;
			}
		});

		mSearchInput.addTextChangedListener(new TextWatcher() {
			// 用于判断输入框内是否有输入文字，若有则显示一个带“X”号的删除按键

			private CharSequence temp;

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
				temp = arg0;
			}

			// INVISIBLE rather than GONE keeps the clear button's space in the layout, so the
			// input does not shift when text appears or disappears.
			@Override
			public void afterTextChanged(Editable arg0) {
				// 若输入框内的文字发生改变，则会回调这个方法
				if (arg0.length() > 0) {
					mDeleteAllInput.setVisibility(View.VISIBLE);
				} else {
					mDeleteAllInput.setVisibility(View.INVISIBLE);
				}
			}
		});
		
		mListView = (ListView) findViewById(R.id.listview1);

		mAdapter = new KaoBaListAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires only when scrolling has stopped and the last position is visible.
				// ListView's count includes an attached footer, so once one is added that footer
				// is the last position.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1) {

					// For example, a search returning 7 items sets listLength to 7, so only the
					// "暂无更多" footer is shown and no request is made. A full page of 10 starts a
					// load-more instead.
					if (listLength < 10) {
						addFooterView("暂无更多");
					} else if (!isLoadingMore) {
						isLoadingMore = true;
						addFooterView("加载中");
						// Pages through tempKeyWord, the last keyword actually submitted, not
						// whatever is currently typed in the box.
						Utils.executeTask(new GetActiveCodeFileList2(
								tempKeyWord));
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		// 无内容时显示的页面
		empty_layout = (RelativeLayout) findViewById(R.id.empty_layout);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_delete_all:
			// Setting empty text also triggers afterTextChanged, which hides the clear button too.
			mSearchInput.setText("");
			mDeleteAllInput.setVisibility(View.INVISIBLE);
			break;
		case R.id.quxiao_back:
			// finish only schedules the activity to close, so the lines after it still run in this
			// call.
			hideSoftWindow();
			finish();
			mSearchInput.setText("");
			mDeleteAllInput.setVisibility(View.INVISIBLE);
			break;
		}
		// Records the click for every view that reaches this method, whichever case ran.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	private void hideSoftWindow() {
		// Uses the window token of the lin_vod_searche view to dismiss the keyboard.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// 从窗口中获得相应参数，隐藏软键盘
		imm.hideSoftInputFromWindow(this.findViewById(R.id.lin_vod_searche)
				.getWindowToken(), 0);

	}

	/**
	 * 根据输入的关键词搜索并更新ListView
	 * 
	 * @param keyWord
	 */
	private void serchByKeyWord(String keyWord) {
		// An empty keyword only shows a toast. No request is made and the current list stays
		// unchanged.
		if (TextUtils.isEmpty(keyWord)) {
			ToastUtils.showToast(this, "请填写搜索关键词", 1000);
		} else {
			MobclickAgent.onEvent(this,"kaodian_search_click");
			mMyDialog.setTextTip("正在搜索中");
			mMyDialog.show();
			// The adapter keyword changes right away, so any redraw before the new results arrive
			// already highlights the new keyword.
			mAdapter.setKeyword(keyWord);
			// Resets page for this search. The SUCCESS handler then moves it to 2, ready for the
			// first load-more.
			page = 1;
			tempKeyWord = keyWord;
			Utils.executeTask(new GetActiveCodeFileList(keyWord));

		}
	}
	
	// 加载更多获取下列表数据
	class GetActiveCodeFileList2 implements Runnable {
		String keyword;

		GetActiveCodeFileList2(String keyword) {
			this.keyword = keyword;
		}

		public void run() {

			// Reads page on the worker and asks for 10 items. After a first search page is 2, so
			// this requests page 2, and SUCCESS2 then moves page to 3.
			String urlStr = getString(
					R.string.Url_kbjt_GetKaoBaJiangTangListByKeyword, ""
							+ keyword, "" + page, "10");
			try {
				HttpDownload httpDoader = new HttpDownload(urlStr);
				String result = httpDoader.getContent();
				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject.optInt("MsgCode") == 1) {

					JSONArray jsonArray = jsonObject.optJSONArray("Data");

					// 判断返回的条目数量
					listLength = jsonArray.length();
					final ArrayList<KaoBaListContentInfo> items = new ArrayList<>();

					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject info = jsonArray.getJSONObject(i);
						KaoBaListContentInfo item = new KaoBaListContentInfo();
						item.Id = info.optInt("Id");
						item.GroupId = info.optInt("GroupId");
						item.SubjectParentId = info.optInt("SubjectParentId");
						item.SubjectId = info.optInt("SubjectId");
						item.SubjectLevelId = info.optInt("SubjectLevelId");
						item.Title = info.optString("Title");
						item.TeacherNick = info.optString("TeacherNick");
						item.Lable = info.optInt("Lable");
						item.CcSize = info.optString("CcSize");
						item.CcId = info.optString("CcId");
						item.BackImg = info.optString("BackImg");
						item.CreateTime = info.optString("CreateTime");
						item.StartTime = info.optString("StartTime");
						item.UpdateTime = info.optString("UpdateTime");
						item.Operator = info.optString("Operator");
						item.Status = info.optBoolean("Status");
						item.WordText = info.optString("WordText");
						item.IsLock = info.optInt("IsLock");

						items.add(item);

					}

					// An empty page sends FAILED2, which leaves mLists untouched and only clears
					// the loading flag.
					if (jsonArray != null && jsonArray.length() > 0) {
						mHandler.obtainMessage(SUCCESS2, items).sendToTarget();
					} else {
						mHandler.sendEmptyMessage(FAILED2);
					}

				} else {
					mHandler.sendEmptyMessage(FAILED2);
				}
			} catch (Exception e) {
				// Any network or parse error is handled the same way as an empty page.
				mHandler.sendEmptyMessage(FAILED2);
				e.printStackTrace();
			}

		}
	}


	class GetActiveCodeFileList implements Runnable {
		String keyword;

		GetActiveCodeFileList(String keyword) {
			this.keyword = keyword;
		}

		public void run() {

			// Collects the new search into its own list; the handler replaces every earlier
			// result with it on the main thread, so the list is rebuilt from page 1.
			final ArrayList<KaoBaListContentInfo> items = new ArrayList<>();

			// Always asks for page 1 with a page size of 10, whatever value page holds.
			String urlStr = getString(
					R.string.Url_kbjt_GetKaoBaJiangTangListByKeyword, ""
							+ keyword, "1", "10");
			try {
				HttpDownload httpDoader = new HttpDownload(urlStr);
				String result = httpDoader.getContent();
				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject.optInt("MsgCode") == 1) {

					JSONArray jsonArray = jsonObject.optJSONArray("Data");
					// A missing Data array makes length() throw here, and the catch then sends
					// FAILED.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject info = jsonArray.getJSONObject(i);
						KaoBaListContentInfo item = new KaoBaListContentInfo();
						item.Id = info.optInt("Id");
						item.GroupId = info.optInt("GroupId");
						item.SubjectParentId = info.optInt("SubjectParentId");
						item.SubjectId = info.optInt("SubjectId");
						item.SubjectLevelId = info.optInt("SubjectLevelId");
						item.Title = info.optString("Title");
						item.TeacherNick = info.optString("TeacherNick");
						item.Lable = info.optInt("Lable");
						item.CcSize = info.optString("CcSize");
						item.CcId = info.optString("CcId");
						item.BackImg = info.optString("BackImg");
						item.CreateTime = info.optString("CreateTime");
						item.StartTime = info.optString("StartTime");
						item.UpdateTime = info.optString("UpdateTime");
						item.Operator = info.optString("Operator");
						item.Status = info.optBoolean("Status");
						item.WordText = info.optString("WordText");
						item.IsLock = info.optInt("IsLock");

						items.add(item);

					}

					// 判断返回的条目数量
					listLength = items.size();

					// Zero results send FAILED, so the handler shows empty_layout instead of the
					// list.
					if (items.size() > 0) {
						mHandler.obtainMessage(SUCCESS, items).sendToTarget();
					} else {
						mHandler.sendEmptyMessage(FAILED);
					}

				} else {
					// Any MsgCode other than 1 is treated as a failed search.
					mHandler.sendEmptyMessage(FAILED);
				}
			} catch (Exception e) {
				mHandler.sendEmptyMessage(FAILED);
				e.printStackTrace();
			}

		}
	}

	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * builds the activity, the main thread. The worker runnables therefore never touch views or
	 * mLists directly.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case SUCCESS:
				if (mMyDialog != null) {
					mMyDialog.dismiss();
				}
				// Page 1 has just been loaded, so the next load-more must ask for page 2.
				page = 2;
				mLists.clear();
				// msg.obj is the ArrayList that the runnable built, passed through obtainMessage.
				mLists.addAll((ArrayList<KaoBaListContentInfo>) msg.obj);
				empty_layout.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				mAdapter.notifyDataSetChanged();
				break;
			case SUCCESS2:
				isLoadingMore = false;
				mLists.addAll((ArrayList<KaoBaListContentInfo>) msg.obj);
				mAdapter.notifyDataSetChanged();
				// Advances page only after a page has been appended, so a failed load-more retries
				// the same page.
				page += 1;
				break;
			case FAILED:
				if (mMyDialog != null) {
					mMyDialog.dismiss();
				}
				// Clears the old results so they do not stay behind the empty view.
				mLists.clear();
				mAdapter.notifyDataSetChanged();
				mListView.setVisibility(View.GONE);
				empty_layout.setVisibility(View.VISIBLE);
				break;
				case FAILED2: 
					isLoadingMore = false;
					break;
			default:
				break;
			}

		}

	};
	


	/**
	 * Adapter
	 */
	class KaoBaListAdapter extends BaseAdapter {
		String keyword;

		@Override
		public int getCount() {
			// Counts only the search results. The footer is managed separately by the ListView.
			return mLists.size();
		}

		@Override
		public Object getItem(int position) {
			return mLists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			final KaoBaListContentInfo info = mLists.get(position);
			View row;
			final KaoBaListAdapter.ViewHolder holder;
			// Inflates a row and caches its child views only when no recycled view is supplied. A
			// recycled row reuses the ViewHolder stored in its tag.
			if (null == convertView) {
				holder = new KaoBaListAdapter.ViewHolder();
				row = getLayoutInflater().inflate(
						R.layout.item_kaoba_content_list, null);
				holder.layout = (RelativeLayout) row
						.findViewById(R.id.layout);
				holder.title = (TextView) row.findViewById(R.id.title);
				holder.date = (TextView) row.findViewById(R.id.date);
				holder.lable = (TextView) row.findViewById(R.id.lable);
				holder.lock = (ImageView) row.findViewById(R.id.lock);
				holder.time = (TextView) row.findViewById(R.id.time);
				holder.dolt = row.findViewById(R.id.dolt);
				holder.label_right = (ImageView) row.
						findViewById(R.id.label_right);
				row.setTag(holder);

			} else {

				row = convertView;
				holder = (KaoBaListAdapter.ViewHolder) row.getTag();

			}
			KaoBaListContentInfo tBean = mLists.get(position);
			// With a keyword, every occurrence in the title is wrapped in a font tag using the
			// new_bg color and rendered through Html.fromHtml. For example, keyword "数学" turns
			// "高中数学" into "高中<font color='…'>数学</font>".
			if(!TextUtils.isEmpty(tBean.Title)){
				if(!TextUtils.isEmpty(keyword)){
					String content = tBean.Title;
					String highlight = keyword;
					String marker = "<font color='"+ExamApplication.getInstance().getString(R.string.new_bg)+"'>" + highlight + "</font>";
					content = content.replace(highlight, marker);
					holder.title.setText(Html.fromHtml(content));
				}else{
					holder.title.setText(tBean.Title);
				}
			}else{
				holder.title.setText("");
			}

			String strDate = "";

			// If UpdateTime is missing or does not match sdf2, the parse throws, strDate stays
			// empty, and the row shows "更新" alone.
			try {
				Date d = sdf2.parse(tBean.UpdateTime);
				strDate = (sdf.format(d));
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(TextUtils.isEmpty(strDate)){
				holder.date.setText("更新");
			}else{
				holder.date.setText(strDate + "更新");
			}

			if(!TextUtils.isEmpty(tBean.CcSize)){
				holder.time.setText(tBean.CcSize);
			}else{
				holder.time.setText("");
			}

			// 判断是否为当前正在播放的条目
			if(KaoBaPlayManager.sKaoBaCurrentId == tBean.Id){
				holder.label_right.setVisibility(View.VISIBLE);
				AnimationDrawable mAnimationDrawable = (AnimationDrawable)holder.label_right.getDrawable();
				mAnimationDrawable.start();
			} else {
				holder.label_right.setVisibility(View.GONE);
			}

			// 当前用户有会员权限
			if(VipUtils.hasPrivilege(41) ){
				if(tBean.Lable == 1){ // 限免标签
					holder.lock.setVisibility(View.GONE);
					holder.lable.setVisibility(View.VISIBLE);
					holder.lable.setBackgroundResource(R.drawable.kaoba_lable_bg2);
					holder.lable.setTextColor(Color.parseColor("#FF3030"));
					holder.lable.setText("限免");
				} else if(tBean.Lable == 3){ // 标签是会员，显示黄色
					holder.lock.setVisibility(View.GONE);
					holder.lable.setVisibility(View.VISIBLE);
					holder.lable.setBackgroundResource(R.drawable.kaoba_lable_bg1);
					holder.lable.setTextColor(Color.parseColor("#FFAE05"));
					holder.lable.setText("会员");
				} else if(tBean.Lable == 2) {
					holder.lable.setVisibility(View.GONE);

					holder.lock.setVisibility(View.VISIBLE);
					holder.lock.setImageResource(R.drawable.kaoba_unlock);

				} else {
					holder.lock.setVisibility(View.GONE);
					holder.lable.setVisibility(View.VISIBLE);
					holder.lable.setBackgroundResource(R.drawable.kaoba_lable_bg2);
					holder.lable.setTextColor(Color.parseColor("#FF3030"));
					holder.lable.setText("限免");
				}

			} else { // 当前用户没有会员权限
				if(tBean.Lable == 1){ // 限免标签
					holder.lock.setVisibility(View.GONE);
					holder.lable.setVisibility(View.VISIBLE);
					holder.lable.setBackgroundResource(R.drawable.kaoba_lable_bg2);
					holder.lable.setTextColor(Color.parseColor("#FF3030"));
					holder.lable.setText("限免");
				} else if(tBean.Lable == 3){ // 标签是会员，显示黄色
					holder.lock.setVisibility(View.GONE);
					holder.lable.setVisibility(View.VISIBLE);
					holder.lable.setBackgroundResource(R.drawable.kaoba_lable_bg1);
					holder.lable.setTextColor(Color.parseColor("#FFAE05"));
					holder.lable.setText("会员");
				} else if(tBean.Lable == 2) { // vip锁定

					// IsLock -1 or 0 shows the unlocked icon and 1 shows the locked icon. Any
					// other value changes neither view, so they keep whatever state the reused row
					// had.
					if(tBean.IsLock ==  -1 || tBean.IsLock == 0){ // 解锁

						holder.lable.setVisibility(View.GONE);
						holder.lock.setVisibility(View.VISIBLE);
						holder.lock.setImageResource(R.drawable.kaoba_unlock);

					} else if(tBean.IsLock == 1){ // 锁定
						holder.lable.setVisibility(View.GONE);
						holder.lock.setVisibility(View.VISIBLE);
						holder.lock.setImageResource(R.drawable.kaoba_lock);
					}

				} else {
					holder.lock.setVisibility(View.GONE);
					holder.lable.setVisibility(View.VISIBLE);
					holder.lable.setBackgroundResource(R.drawable.kaoba_lable_bg2);
					holder.lable.setTextColor(Color.parseColor("#FF3030"));
					holder.lable.setText("限免");
				}
			}
			// The listener is set again on every bind, so it captures this binding's position and
			// info.
			holder.layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(KaoBaSearchActivity.this,
							KaoBaPlayActivity.class);
					KaoBaPlayManager.sKaoBaPlayInfo = info;
					// The play list is set to sAllList, not to these search results. The matching
					// Id found there becomes the play position. If no Id matches, sKaoBaPositon
					// keeps its earlier value.
					KaoBaPlayManager.sKaoBaPlayLists = KaoBaPlayManager
							.sAllList;

					for (int i = 0; i < KaoBaPlayManager.sAllList.size(); i++) {
						if(KaoBaPlayManager.sAllList.get(i).Id == mLists
								.get(position).Id ){
							KaoBaPlayManager.sKaoBaPositon = i;
							break;
						}
					}
					// Resets the player's category to the "全部" title with id 0 before opening it.
					KaoBaPlayManager.sKaoBaCurrentTitleId = 0;
					KaoBaPlayManager.sKaoBaTitle = "全部";

					startActivity(intent);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});

			return row;
		}

		/**
		 * Called by serchByKeyWord. It takes effect the next time rows are bound.
		 */
		public void setKeyword(String keyword){this.keyword = keyword;}

		/**
		 * Holds the child views that getView found, so a recycled row needs no findViewById calls.
		 */
		class ViewHolder {
			RelativeLayout layout;
			TextView title; // 标题
			TextView date;
			TextView time; // 时长
			TextView lable; // 限免 会员
			ImageView lock; // 锁
			View dolt;
			ImageView label_right; // 正在播放时的音符


		}
	}

	/**
	 * 添加footerView
	 * 
	 * @param str
	 */
	private void addFooterView(String str) {
		// Removes the previous footer and inflates a fresh one each call, so the list never has
		// more than one footer from this method.
		if (footerView != null) {
			mListView.removeFooterView(footerView);
		}
		footerView = LayoutInflater.from(this).inflate(
				R.layout.ziliao_footer_view, null);
		TextView tv = (TextView) footerView.findViewById(R.id.tv);
		tv.setText(str);
		mListView.addFooterView(footerView);
	}

	// 跟新数据通知
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMain(ZiLiaoEventBusMsg msg) {
		// Only type 2 messages trigger a refresh. Rebinding recomputes each row's playing
		// indicator and lock badge.
		if (msg.getType() == 2) {
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Balances the register call in onCreate, so the bus stops delivering events to this
		// activity once it is destroyed.
		EventBus.getDefault().unregister(this);
	}

}
