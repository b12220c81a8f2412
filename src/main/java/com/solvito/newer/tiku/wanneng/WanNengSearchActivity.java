/*
 * Runs a search screen whose ViewPager holds four search fragments, plus a subject filter strip
 * and a search-history list kept in a SQLite table. onCreate looks up views, builds the fragments
 * and history adapter, attaches input and keyboard listeners, then executeControl builds the
 * subject strip from a JSON string saved in preferences. A keyword search always goes through
 * serchByKeyWord, which reads two pieces of shared state: currentTag (the page) and
 * mSerchExamSubject (the chosen subject). History terms are written on Enter, on the search button
 * or on a history tap. queryData re-reads them into SQLiteQuerys, the list that QueryDateAdapter
 * displays.
 */
package com.solvito.newer.tiku.wanneng;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.ExamSubject;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.view.MyListView;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.json.SlidingMenuExamListInfoPare;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.SoftKeyboardStateHelper;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索主界面
 *
 */
public class WanNengSearchActivity extends BaseFragmentActivity implements OnClickListener {
	/**
	 * Column read by the query helpers; the insert and delete SQL strings spell the same column
	 * name literally, so a rename must change both.
	 */
	private static final String COLUMN_NAME_TEACHER_NAME = "TeacherName";

	private LinearLayout mNav, mNavScroll;
	private TextView mBtnCancle;
	private HorizontalScrollView mHorizontalScrollView;
	private ImageView mWannengHomeMenu, mWannengHomeNavLeft, mWannengHomeNavRight;
	/**
	 * Subjects parsed from preferences, with an extra "全部" entry put at index 0; indices here
	 * match both the children of mNav and the rows of the popup list.
	 */
	private ArrayList<ExamSubject> mListInfo;
	/**
	 * Subject whose ID is sent with searches on pages 0 and 1; initData sets a "全部" default so a
	 * search works even when no subject strip is built.
	 */
	private ExamSubject mSerchExamSubject;
	private String mCurrentContent;
	private PopupWindow popupWindow;

	private SearchTestFragement mSearTestFragement;
	private SearchLiveFragement mSearchLiveFragement;
	private SearchCourseFragement mSearchCourseFragement;
	private ZiliaoSearchFragement mZiliaoSearchFragement;
	private SearchVIPFragement mSearchVIPFragement;

	private ViewPager mViewPager;
	private EditText mSearchInput;
	private ImageView mDeleteAllInput;
	private ColorButton btn_first, btn_second, btn_third, btn_vip;
	private ColorTextView tv_first, tv_second, tv_third, tv_vip;
	private LinearLayout lin_search;
	private MyListView listView;
	private TextView tv_clear;

	/**
	 * Page index 0..3; serchByKeyWord and reFreshNavigation switch on it, so it must follow the
	 * order in which fragments are added to list.
	 */
	private int currentTag = 0;
	/**
	 * True while the input holds text; decides whether the cancel button runs a search or closes
	 * the screen.
	 */
	private boolean mbSearch;

	private ArrayList<Fragment> list = null;
	private QueryDateAdapter adapter;
	private RecordSQLiteOpenHelper helper = new RecordSQLiteOpenHelper(this);
	private SQLiteDatabase db;
	/**
	 * History strings from the latest queryData call; QueryDateAdapter reads this list directly,
	 * so every change needs notifyDataSetChanged.
	 */
	private List<String> SQLiteQuerys = new ArrayList<String>();

	private int offset = 0;
	private int scrollViewWidth = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_wanneng_search);
		this.hideTitleView();

		// Views must be found first: initData and the listeners use them, and initData creates the
		// adapter that queryData refreshes once the keyboard opens.
		findViewById();
		initData();
		searchEditLister();
		addKeyBoardListener();

		// Runs last because it fills mNav and toggles the nav arrows found above.
		executeControl();
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	protected void executeControl() {

		// The preference key is the user ID, an underscore and the subject parent; when nothing is
		// saved the empty default skips building the strip.
		mCurrentContent = MySharedPreferences.getMySharedPreferences(this)
				.getValue(ExamApplication.getAccountInfo().userId + "_" + VersionConfig.getSubjectParent(), "");

		mListInfo = new ArrayList<ExamSubject>();

		if (!"".equals(mCurrentContent)) {
			// The parser returns a map whose "slidingMenuEaxmList" value holds the subjects; with
			// three saved subjects mListInfo ends with four entries, "全部" first.
			List exam_list = (List) new SlidingMenuExamListInfoPare().parser(mCurrentContent).get("slidingMenuEaxmList");
			Message message = new Message();
			if (exam_list != null) {
				mListInfo.addAll(exam_list);
				ExamSubject examSubject = new ExamSubject();
				examSubject.setExamName("全部");
				examSubject.setChoice(true);
				examSubject.setSubjectID(VersionConfig.getSubjectParent());
				mListInfo.add(0, examSubject);
				// Clears old tabs so each call rebuilds the strip from scratch.
				mNav.removeAllViews();
				for (int i = 0; i < mListInfo.size(); i++) {
					// Final copy of the loop index, captured by the click listener below.
					final int currentItem = i;
					ColorTextView tv = new ColorTextView(WanNengSearchActivity.this);
					tv.setText(mListInfo.get(i).getExamName());
					tv.setTextColor(0xff666666);
					tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					tv.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							// Selects this subject, restyles and scrolls the strip, then reruns
							// the current keyword; an empty keyword only shows a toast.
							resetHashMap(currentItem);
							resetScroll(currentItem);
							serchByKeyWord(mSearchInput.getText().toString());
							SensorsDataAutoTrackHelper.trackViewOnClick(view);
						}
					});

					LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

					params.setMargins(Utils.dip2px(WanNengSearchActivity.this, 8), 0, Utils.dip2px(WanNengSearchActivity.this, 8), 0);
					params.gravity = Gravity.CENTER_VERTICAL;

					mNav.addView(tv, params);
					// Runs on every loop pass, so after the last pass index 0 is both chosen and
					// highlighted.
					resetHashMap(0);
					resetScroll(0);
				}
			}
		} else {

			// With no saved subjects, the title view is made unclickable and given -1 as its right
			// drawable.
			getTitleView().setClickable(false);

			((ColorTextView) getTitleView()).setDrawRight(-1);
		}
	}

	/**
	 * Marks only the entry at currentPosition as chosen and stores it as the search subject; a
	 * position outside the list leaves every entry unchosen and the stored subject unchanged.
	 */
	private void resetHashMap(int currentPosition) {
		// 科目列表选中第i个，其他的都设为false
		for (int i = 0; i < mListInfo.size(); i++) {
			if (i == currentPosition) {
				mSerchExamSubject = mListInfo.get(i);
				mListInfo.get(i).setChoice(true);
			} else {
				mListInfo.get(i).setChoice(false);
			}
		}
	}

	/**
	 * Hides the left arrow on the first tab and the right arrow on the last one, highlights the
	 * chosen tab, and scrolls the strip so the tab is fully visible with a 20dp margin.
	 */
	private void resetScroll(int currentPosition) {

		if (currentPosition == 0) {
			mWannengHomeNavLeft.setVisibility(View.GONE);
		} else {
			mWannengHomeNavLeft.setVisibility(View.VISIBLE);
		}

		if (currentPosition == mListInfo.size() - 1) {
			mWannengHomeNavRight.setVisibility(View.GONE);
		} else {
			mWannengHomeNavRight.setVisibility(View.VISIBLE);
		}

		// Every tab goes back to grey 14sp before the chosen one is enlarged to 16sp.
		for (int i = 0; i < mNav.getChildCount(); i++) {
			TextView text = (TextView) this.mNav.getChildAt(i);
			text.setTextColor(0xff666666);
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		}

		// The child index must be valid; executeControl adds only ColorTextView children, so this
		// cast matches.
		ColorTextView text = (ColorTextView) this.mNav.getChildAt(currentPosition);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		text.setColorResource(R.attr.new_head_bg);
		scrollViewWidth = mHorizontalScrollView.getWidth();
		int left = mHorizontalScrollView.getScrollX();

		// The visible span is scrollX to scrollX + width; e.g. width 300, scrollX 0 and tab right
		// edge 350 scroll right by 50px plus 20dp.
		if (scrollViewWidth + left < text.getRight()) {
			mHorizontalScrollView.smoothScrollBy(text.getRight() - (scrollViewWidth + left) + Utils.dip2px(this, 20), 0);
		}
		// For a tab cut off on the left, the negative distance scrolls back to its left edge and
		// 20dp further.
		if (left > text.getLeft()) {
			mHorizontalScrollView.smoothScrollBy(text.getLeft() - left - Utils.dip2px(this, 20), 0);
		}
	}

	/**
	 * Watches the layout root: opening the keyboard shows the full history, closing it hides the
	 * history panel.
	 */
	private void addKeyBoardListener() {

		SoftKeyboardStateHelper softKeyboardHelper = new SoftKeyboardStateHelper(findViewById(R.id.lin_vod_searche));
		softKeyboardHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
			@Override
			public void onSoftKeyboardOpened(int keyboardHeightInPx) {
				Log.e("onLayoutChange", "onSoftKeyboardOpened");
				// An empty filter becomes the pattern "%%", which matches every stored term.
				queryData("");// 弹出键盘
			}

			@Override
			public void onSoftKeyboardClosed() {
				Log.e("onLayoutChange", "onSoftKeyboardClosed");
				lin_search.setVisibility(View.GONE);
			}
		});
	}

	private void searchEditLister() {
		mSearchInput.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acts only on the ACTION_DOWN of Enter, so one key press runs one search;
				// returning false lets the EditText handle the key as well.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					hideSoftWindow();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

					// Saves the trimmed term only if it is new; insertData skips a term that is
					// empty after apostrophes are removed, so blank input is never stored.
					if (!hasData(mSearchInput.getText().toString().trim())) {
						insertData(mSearchInput.getText().toString().trim());
						queryData("");
					}

					// The untrimmed text is passed on; serchByKeyWord rejects only an exactly
					// empty string.
					serchByKeyWord(mSearchInput.getText().toString());
				}
				return false;
			}
		});

		mSearchInput.addTextChangedListener(new TextWatcher() {
			// Holds the sequence passed to beforeTextChanged; afterTextChanged bases the button
			// state on its length.
			private CharSequence temp;

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				temp = arg0;
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// 当输入框中的内容改变时回调这个方法
				if (temp.length() > 0) {
					mbSearch = true;
					mBtnCancle.setText(getString(R.string.search));
					mDeleteAllInput.setVisibility(View.VISIBLE);
				} else {
					mbSearch = false;
					mBtnCancle.setText(getString(R.string.cancel));
					mDeleteAllInput.setVisibility(View.INVISIBLE);
				}
				String editable = mSearchInput.getText().toString();// 获得输入框中的值
				// Each edit filters the history by the whole current text as a substring.
				queryData(editable);
			}
		});
	}

	private void initData() {
		// Default subject used until a strip entry is chosen.
		mSerchExamSubject = new ExamSubject();
		mSerchExamSubject.setExamName("全部");
		mSerchExamSubject.setChoice(true);
		mSerchExamSubject.setSubjectID(VersionConfig.getSubjectParent());

		list = new ArrayList<Fragment>();
		mSearTestFragement = new SearchTestFragement();
		mSearchLiveFragement = new SearchLiveFragement();
		mSearchCourseFragement = new SearchCourseFragement();
		mZiliaoSearchFragement = new ZiliaoSearchFragement();
		mSearchVIPFragement = new SearchVIPFragement();
		// The add order fixes the page indices: 0 test, 1 course, 2 live, 3 Ziliao; serchByKeyWord
		// and the tab buttons rely on it.
		list.add(mSearTestFragement);
		list.add(mSearchCourseFragement);
		list.add(mSearchLiveFragement);
		list.add(mZiliaoSearchFragement);

		mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		// With four pages, a limit of 4 keeps every page alive while off screen.
		mViewPager.setOffscreenPageLimit(4);
		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// A swipe updates currentTag, so the next search goes to the newly shown page.
				currentTag = position;
				reFreshNavigation();
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		adapter = new QueryDateAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// setText also fires afterTextChanged, which refilters the history by this term.
				mSearchInput.setText(SQLiteQuerys.get(position));
				// 存在更新数据时间,改变位置
				if (hasData(mSearchInput.getText().toString())) {
					// A tapped term always exists in the table, so it is deleted and inserted
					// again as a fresh row.
					deleteByName(mSearchInput.getText().toString());
					insertData(mSearchInput.getText().toString());
				}
				serchByKeyWord(mSearchInput.getText().toString());
				mbSearch = true;
				mBtnCancle.setText(getString(R.string.search));
				mDeleteAllInput.setVisibility(View.VISIBLE);
				hideSoftWindow();
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});

	}

	/**
	 * Looks up the views, makes this activity the click handler for the buttons, and focuses the
	 * input with the keyboard shown.
	 */
	private void findViewById() {
		btn_first = (ColorButton) findViewById(R.id.btn_first);
		btn_second = (ColorButton) findViewById(R.id.btn_second);
		btn_third = (ColorButton) findViewById(R.id.btn_third);
		btn_vip = (ColorButton) findViewById(R.id.btn_vip);

		tv_first = (ColorTextView) findViewById(R.id.tv_first);
		tv_second = (ColorTextView) findViewById(R.id.tv_second);
		tv_third = (ColorTextView) findViewById(R.id.tv_third);
		tv_vip = (ColorTextView) findViewById(R.id.tv_vip);

		mViewPager = (ViewPager) findViewById(R.id.pager);
		mBtnCancle = (TextView) findViewById(R.id.btn_cancel);
		mSearchInput = (EditText) findViewById(R.id.edit_text);
		mDeleteAllInput = (ImageView) findViewById(R.id.image_delete_all);
		lin_search = (LinearLayout) findViewById(R.id.lin_search);
		listView = (MyListView) findViewById(R.id.listView);
		tv_clear = (TextView) findViewById(R.id.tv_clear);

		mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
		mNavScroll = (LinearLayout) findViewById(R.id.nav_scroll);
		mNav = (LinearLayout) findViewById(R.id.nav);
		mWannengHomeMenu = (ImageView) findViewById(R.id.wanneng_home_menu);
		mWannengHomeNavLeft = (ImageView) findViewById(R.id.wanneng_home_nav_left);
		mWannengHomeNavRight = (ImageView) findViewById(R.id.wanneng_home_nav_right);
		mWannengHomeMenu.setOnClickListener(this);

		tv_clear.setOnClickListener(this);
		btn_first.setOnClickListener(this);
		btn_second.setOnClickListener(this);
		btn_third.setOnClickListener(this);
		btn_vip.setOnClickListener(this);
		mBtnCancle.setOnClickListener(this);
		mDeleteAllInput.setOnClickListener(this);

		// Any touch on the root hides the keyboard; returning false lets the touch continue to
		// child views.
		findViewById(R.id.lin_vod_searche).setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideSoftWindow();
				return false;
			}
		});

		// 输入框获取焦点
		mSearchInput.setFocusable(true);
		mSearchInput.setFocusableInTouchMode(true);
		mSearchInput.requestFocus();

		InputMethodManager inputManager = (InputMethodManager) mSearchInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(mSearchInput, 0);

	}

	/**
	 * Exactly one button gets the new_wenzi_cheng color and one indicator is shown; the subject
	 * strip is visible only on pages 0 and 1, the two pages whose searches send a subject ID.
	 */
	private void reFreshNavigation() {
		switch (currentTag) {
			case 0:
				btn_first.setTextColorResource(R.attr.new_wenzi_cheng);
				btn_second.setTextColorResource(R.attr.new_wenzi_shen);
				btn_vip.setTextColorResource(R.attr.new_wenzi_shen);
				btn_third.setTextColorResource(R.attr.new_wenzi_shen);
				tv_first.setVisibility(View.VISIBLE);
				tv_second.setVisibility(View.GONE);
				tv_vip.setVisibility(View.GONE);
				tv_third.setVisibility(View.GONE);
				mNavScroll.setVisibility(View.VISIBLE);
				mHorizontalScrollView.setSmoothScrollingEnabled(true);
				break;

			case 1:
				btn_first.setTextColorResource(R.attr.new_wenzi_shen);
				btn_second.setTextColorResource(R.attr.new_wenzi_shen);
				btn_vip.setTextColorResource(R.attr.new_wenzi_shen);
				btn_third.setTextColorResource(R.attr.new_wenzi_cheng);
				tv_first.setVisibility(View.GONE);
				tv_second.setVisibility(View.GONE);
				tv_vip.setVisibility(View.GONE);
				tv_third.setVisibility(View.VISIBLE);
				mNavScroll.setVisibility(View.VISIBLE);
				mHorizontalScrollView.setSmoothScrollingEnabled(true);
				break;
			case 2:
				btn_first.setTextColorResource(R.attr.new_wenzi_shen);
				btn_second.setTextColorResource(R.attr.new_wenzi_cheng);
				btn_third.setTextColorResource(R.attr.new_wenzi_shen);
				btn_vip.setTextColorResource(R.attr.new_wenzi_shen);
				tv_first.setVisibility(View.GONE);
				tv_second.setVisibility(View.VISIBLE);
				tv_third.setVisibility(View.GONE);
				tv_vip.setVisibility(View.GONE);
				// Pages 2 and 3 search by keyword alone, so the subject strip is hidden.
				mNavScroll.setVisibility(View.GONE);

				break;

			case 3:
				btn_first.setTextColorResource(R.attr.new_wenzi_shen);
				btn_second.setTextColorResource(R.attr.new_wenzi_shen);
				btn_third.setTextColorResource(R.attr.new_wenzi_shen);
				btn_vip.setTextColorResource(R.attr.new_wenzi_cheng);
				tv_first.setVisibility(View.GONE);
				tv_vip.setVisibility(View.VISIBLE);
				tv_second.setVisibility(View.GONE);
				tv_third.setVisibility(View.GONE);
				mNavScroll.setVisibility(View.GONE);

				break;
		}
	}

	@Override
	public void onClick(View v) {
		// btn_second maps to page 2 and btn_third to page 1, matching the cases in
		// reFreshNavigation.
		switch (v.getId()) {
			case R.id.btn_first:
				// currentTag is also set directly, because setCurrentItem on the page already
				// shown does not fire onPageSelected.
				mViewPager.setCurrentItem(0);
				currentTag = 0;
				reFreshNavigation();
				break;
			case R.id.btn_second:
				mViewPager.setCurrentItem(2);
				currentTag = 2;
				reFreshNavigation();
				break;
			case R.id.btn_third:
				mViewPager.setCurrentItem(1);
				currentTag = 1;
				reFreshNavigation();
				break;
			case R.id.btn_vip:
				mViewPager.setCurrentItem(3);
				currentTag = 3;
				reFreshNavigation();
				break;

			case R.id.btn_cancel:
				// With text typed this acts like Enter (save the term if new, then search); with
				// none it hides the keyboard and closes the screen.
				if (mbSearch) {
					hideSoftWindow();
					if (!hasData(mSearchInput.getText().toString().trim())) {
						insertData(mSearchInput.getText().toString().trim());
						queryData("");
					}
					serchByKeyWord(mSearchInput.getText().toString());
				} else {
					hideSoftWindow();
					finish();
				}
				break;
			case R.id.tv_clear:
				// Empties the table; the requery then clears the list and hides the panel.
				deleteData();
				queryData("");
				lin_search.setVisibility(View.GONE);
				break;
			case R.id.image_delete_all:
				// Clearing the text also triggers afterTextChanged, which applies the same button
				// state and shows the full history.
				mSearchInput.setText("");
				mbSearch = false;
				mBtnCancle.setText(getString(R.string.cancel));
				mDeleteAllInput.setVisibility(View.INVISIBLE);
				break;
			case R.id.wanneng_home_menu:
				// When the popup is already open, the click is tracked and the method returns
				// before the shared tracking call, so each click is tracked once.
				if (popupWindow != null && popupWindow.isShowing()) {
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				} else {
					showPopupWindow(mNavScroll);
				}
				break;
			default:
				break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * Shows a toast for an empty keyword; otherwise sends the keyword to the fragment for
	 * currentTag, adding the subject ID on pages 0 and 1. A tag outside 0..3 does nothing.
	 */
	private void serchByKeyWord(String keyword) {
		if (keyword.equals("")) {
			ToastUtils.showToast(this, "请填写搜索关键词", 1000);
			return;
		}
		switch (currentTag) {
			case 0:
				mSearTestFragement.searchByTarg(mSerchExamSubject.getSubjectID(), keyword);
				break;
			case 1:
				// The subject ID is turned into a string by concatenation.
				mSearchCourseFragement.searchVIP(keyword, mSerchExamSubject.getSubjectID() + "");
				break;
			case 2:
				mSearchLiveFragement.searchByTargKey(keyword);
				break;
			case 3:
				mZiliaoSearchFragement.searchByTargKey(keyword);
				break;
		}
	}

	/**
	 * Serves the prebuilt fragments from list, so the fragment fields point to the pages the pager
	 * shows.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}

		@Override
		public int getCount() {
			return list.size();
		}
	}

	/**
	 * Rotates the menu icon, then inflates a layout picked by the subject state and list size:
	 * with the state on, fewer than 7 entries use new_item_subject3 and more use new_item_subject;
	 * with it off, new_item_subject2 is used.
	 */
	private void showPopupWindow(View view) {
		Animation rotateAnimation = AnimationUtils.loadAnimation(WanNengSearchActivity.this, R.anim.wanneng_home_menu_rotate);
		rotateAnimation.setFillAfter(true);
		mWannengHomeMenu.startAnimation(rotateAnimation);
		View contentView;
		if (ExamApplication.getSubjectsState()) {
			if (mListInfo.size() < 7) {
				contentView = LayoutInflater.from(this).inflate(R.layout.new_item_subject3, null);
			} else {
				contentView = LayoutInflater.from(this).inflate(R.layout.new_item_subject, null);
			}
		} else {
			contentView = LayoutInflater.from(this).inflate(R.layout.new_item_subject2, null);
		}
		// 创建PopupWindow对象，其中：
		// 第一个参数是用于PopupWindow中的View，第二个参数是PopupWindow的宽度，
		// 第三个参数是PopupWindow的高度，第四个参数指定PopupWindow能否获得焦点
		popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
		contentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				popupWindow.dismiss();
				return false;
			}
		});

		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				Animation rotateAnimation = AnimationUtils.loadAnimation(WanNengSearchActivity.this, R.anim.wanneng_home_menu_rotate_back);
				rotateAnimation.setFillAfter(true);
				mWannengHomeMenu.startAnimation(rotateAnimation);
				((ColorTextView) getTitleView()).setDrawRight(R.attr.new_arrow_down);
			}
		});
		// Rows match mListInfo one to one; choosing an unchosen subject selects it, scrolls the
		// strip and searches again, while choosing the current one only closes the popup.
		ListView gridView = (ListView) contentView.findViewById(R.id.gridView);
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ExamSubject item = mListInfo.get(position);
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				if (!item.isChoice()) {
					resetHashMap(position);
					resetScroll(position);
					serchByKeyWord(mSearchInput.getText().toString());
				}
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});

		// Each of the three layouts must define these ids and gridView, because the views are used
		// without null checks; all three sections are hidden.
		LinearLayout Ll_more_subjects = (LinearLayout) contentView.findViewById(R.id.ll_more_subjects);
		LinearLayout ll_more_class = (LinearLayout) contentView.findViewById(R.id.ll_more_class);
		LinearLayout ll_more_exam_are = (LinearLayout) contentView.findViewById(R.id.ll_more_exam_are);
		ll_more_exam_are.setVisibility(View.GONE);
		ll_more_class.setVisibility(View.GONE);
		Ll_more_subjects.setVisibility(View.GONE);

		gridView.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return mListInfo.size();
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
				ViewHolder holder = null;
				if (convertView == null) {
					convertView = LayoutInflater.from(WanNengSearchActivity.this).inflate(R.layout.new_item_text, null);
					holder = new ViewHolder();
					holder.mTvName = (TextView) convertView.findViewById(R.id.comm_name);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				holder.mTvName.setText(mListInfo.get(position).getExamName());
				// Only the chosen subject's row is enabled, which is how the selection is shown.
				holder.mTvName.setEnabled(mListInfo.get(position).isChoice());
				return convertView;
			}
		});
		// Gives the popup a background drawable, which PopupWindow uses for outside-touch and
		// back-key dismissal on older platform versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(view);

	}

	class ViewHolder {
		TextView mTvName;
	}

	/**
	 * Uses the root view's window token, so this works whichever view has focus.
	 */
	private void hideSoftWindow() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(findViewById(R.id.lin_vod_searche).getWindowToken(), 0);
	}

	// 插入数据
	private void insertData(String name) {
		// Apostrophes are removed before the term is put into the SQL string, so "it's" is stored
		// as "its"; the lookup methods strip them the same way so matching agrees.
		name = name.replaceAll("'", "");
		String sql = "insert into records(TeacherName) values('" + name + "')";
		if (!name.equals("")) {
			db = helper.getWritableDatabase();
			db.execSQL(sql);
			db.close();
		}
	}

	// 取得匹配的数据并显示
	private void queryData(String tempName) {
		// Substring match: "ab" becomes "%ab%"; SQLite LIKE ignores case for ASCII letters. The
		// history panel shows only when at least one term matches.
		tempName = tempName.replaceAll("'", "");
		Cursor cursor = helper.getReadableDatabase().query("records", new String[]{"id", COLUMN_NAME_TEACHER_NAME},
				COLUMN_NAME_TEACHER_NAME + " LIKE ?", new String[]{"%" + tempName + "%"}, null, null, null, null);

		SQLiteQuerys.clear();
		while (cursor.moveToNext()) {
			String name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_TEACHER_NAME));
			SQLiteQuerys.add(name);
		}
		cursor.close();
		if (SQLiteQuerys.size() > 0) {
			lin_search.setVisibility(View.VISIBLE);
		} else {
			lin_search.setVisibility(View.GONE);
		}
		adapter.notifyDataSetChanged();
	}

	// 数据库是否已存在该名
	private boolean hasData(String tempName) {
		// Exact match on the stripped term; true as soon as any row matches.
		tempName = tempName.replaceAll("'", "");
		Cursor cursor = helper.getReadableDatabase().query("records", new String[]{"id"}, COLUMN_NAME_TEACHER_NAME + " =?",
				new String[]{tempName}, null, null, null);
		if (cursor.moveToNext()) {
			return true;
		}
		return false;
	}

	// 根据姓名删除
	private void deleteByName(String tempName) {
		// Removes every row with this term, so duplicates go at once.
		tempName = tempName.replaceAll("'", "");
		String sql = "delete from records WHERE TeacherName = '" + tempName + "'";
		db = helper.getWritableDatabase();
		db.execSQL(sql);
	}

	// 删除所有数据
	private void deleteData() {
		// Removes every history row.
		String sql = "delete from records";
		db = helper.getWritableDatabase();
		db.execSQL(sql);
		db.close();
	}

	/**
	 * Lists SQLiteQuerys directly; each row's delete icon removes that term and then reloads the
	 * full history.
	 */
	class QueryDateAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return SQLiteQuerys.size();
		}

		@Override
		public Object getItem(int position) {
			return SQLiteQuerys.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(WanNengSearchActivity.this).inflate(R.layout.wanneng_search_item, null);
			}
			TextView name = (TextView) convertView.findViewById(R.id.name);
			ImageView im_search_del = (ImageView) convertView.findViewById(R.id.im_search_del);
			name.setText(SQLiteQuerys.get(position));
			im_search_del.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The final position points to the term shown in this row; queryData("")
					// reloads everything, and hides the panel if the list is now empty.
					deleteByName(SQLiteQuerys.get(position));
					queryData("");
					if (SQLiteQuerys.size() == 0) {
						lin_search.setVisibility(View.GONE);
					}
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			return convertView;
		}
	}
}
