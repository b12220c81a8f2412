/*
 * Builds a live-course screen with two swipeable pages (today and near-term), two tab buttons
 * whose text colours follow currentTag, a VIP entry button and a draggable floating icon that
 * snaps to a side edge. onCreateView inflates the layout, then onActivityCreated wires the views,
 * builds the pager, measures the screen and installs the drag handler, in that order, because each
 * step reads fields the previous one set. Tab clicks, page swipes and the public switching methods
 * all update currentTag, recolour the tabs via setMode and ask the selected child page to
 * refreshDataNull. Other screens are started for result with request code 273, including a web
 * live page, a course-booking dialog and, after a POST whose reply is handled on the UI thread, a
 * payment screen.
 */
package com.solvito.newer.tiku.test_fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.live_fragment.MaskTodayLiveFrament;
import com.solvito.newer.tiku.live_fragment.NearLiveFrament;
import com.solvito.newer.tiku.test_activity.MaskHomeActivity;
import com.solvito.newer.tiku.test_activity.WebviewActivity;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.wanneng.WanNengHomeActivity;
import com.solvito.tiku.live.LivePlayInfo;
import com.solvito.tiku.live.SecureOnePayChoiceActivity;
import com.solvito.tiku.live.vod.LiveCourseDetailDialog;
import com.solvito.tiku.live.vod.LiveVodMainActivity;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.PermissionsChecker;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MaskLiveFragment extends BaseFragment implements
		View.OnClickListener {

	private ColorButton mBtnTodayLive, mBtnNearLive;

	private ImageView mBtnVip;

	private MyDialog mMyDialog;
	/**
	 * Index of the selected page: 0 is the today page and 1 the near-term page; setMode reads it
	 * for the tab colours.
	 */
	private int currentTag = 0;
	/**
	 * Assigned only when the package name matches one of the two checked values, otherwise it
	 * stays null; intents and runOnUiThread calls below use it.
	 */
	private Activity mainActivity;

	private View mLiveInclle;

	private NearLiveFrament mNearLiveFrament;

	private View mainView;

	private LayoutInflater inflater;

	/**
	 * Pages in pager order; instantiateItem overwrites each entry with the fragment instance the
	 * FragmentManager really attaches.
	 */
	private ArrayList<Fragment> list = null;

	private ViewPager mViewPager;

	private MaskTodayLiveFrament mTodayLiveFrament;

	private ImageView im_xiaoneng_zhixun;
	/**
	 * Raw screen coordinates of the last handled touch point, so each ACTION_MOVE moves the icon
	 * by the delta since the previous event.
	 */
	private int lastX;
	private int lastY;

	/**
	 * oldX/oldY hold the ACTION_DOWN point and newX/newY the ACTION_UP point; their difference is
	 * the total drag distance logged on release.
	 */
	private int newX, newY, oldX, oldY;
	private int screenWidth = 0;
	/**
	 * Bottom limit for dragging: display height minus INTI_HEIGHT_NUM and INIT_NUM, so the icon
	 * stays 50 px clear of the bottom edge.
	 */
	private int screenHeight = 0;
	private DisplayMetrics dm;
	/**
	 * Last clamped bounds from ACTION_MOVE; ACTION_UP snaps from these, and while both left and
	 * right are still 0 it skips the snap.
	 */
	private int mright;
	private int mleft;
	private int mtop;
	private int mbottom;
	/**
	 * Set true by a move that really shifted the icon and false by a move with no change; onTouch
	 * returns it, so only real drags consume the event.
	 */
	private boolean falg = false;
	private final int INIT_NUM = 0;
	private final int INTI_HEIGHT_NUM = 50; // 防遮挡图标
	private PermissionsChecker mChecker;

	private LivePlayInfo mLivePlayInfo;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		String curPackageName = Utils.getPackageName();

		// Casts the host to the home activity that matches the running package; any other host
		// type would throw ClassCastException here.
		if ("wannengku"
				.equalsIgnoreCase(curPackageName)) {
			mainActivity = (WanNengHomeActivity) this.getActivity();
		} else if ("wantiku"
				.equalsIgnoreCase(curPackageName)) {
			mainActivity = (MaskHomeActivity) this.getActivity();
		}
		mChecker = new PermissionsChecker(this.getActivity());
		// findViewById must run before initData and initDragBtn, which read mViewPager and
		// im_xiaoneng_zhixun.
		findViewById();
		initData();
		initXNzhixun();
		initDragBtn();

		mBtnVip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Routes the click through TouristManager with the given arguments; only its
				// callback records the event and opens LiveVodMainActivity.
				TouristManager.onClick(getActivity(),
						2, 8, false,
						new TouristManager.ClickListener() {

							@Override
							public void onClick() {
								MobclickAgent.onEvent(getActivity(),
										"V3_live_btn_openvip");
								Intent intent = new Intent(mainActivity,
										LiveVodMainActivity.class);
								startActivity(intent);
							}
						}, -1);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated with a null parent, so no container layout params are applied to the root; this
		// is why InflateParams is suppressed.
		mainView = inflater.inflate(R.layout.new_fragment_live_mask, null);
		this.inflater = inflater;
		mBtnVip = (ImageView) mainView.findViewById(R.id.btn_openvip);
		return mainView;
	}

	private void initData() {
		// Each call builds fresh child fragments and a new adapter.
		list = new ArrayList<Fragment>();
		mTodayLiveFrament = new MaskTodayLiveFrament();
		mNearLiveFrament = new NearLiveFrament();
		list.add(mTodayLiveFrament);
		list.add(mNearLiveFrament);
		mViewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
		// The limit equals the page count (2), so neither page is destroyed while the other is
		// shown.
		mViewPager.setOffscreenPageLimit(list.size());
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int int_index) {
				// Keeps the tab state in step with swipes: sets currentTag, refreshes the page now
				// shown, then recolours the tabs.
				if (0 == int_index) {
					MobclickAgent.onEvent(getActivity(), "V3_slide_btn_first");
					currentTag = 0;
					if (mTodayLiveFrament != null) {
						mTodayLiveFrament.refreshDataNull();
					}
				} else if (1 == int_index) {
					MobclickAgent
							.onEvent(getActivity(), "V3_slide_btn_second");
					currentTag = 1;
					if (mNearLiveFrament != null) {
						mNearLiveFrament.refreshDataNull();
					}
				}
				setMode();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}
	
	public String getFirstCourseMsg(){
		// Returns an empty string until the today page exists, so callers never get null from
		// here.
		if(mTodayLiveFrament == null){
			return "";
		}
		return mTodayLiveFrament.getFirstCourseMsg();
	}
	
	public String getFirstCoureTitcherName(){
		if(mTodayLiveFrament == null){
			return "";
		}
		return mTodayLiveFrament.getFirstCoureTitcherName();
	}

	private void findViewById() {
		mBtnTodayLive = (ColorButton) mainView.findViewById(R.id.btn_first);
		mBtnNearLive = (ColorButton) mainView.findViewById(R.id.btn_second);
		mBtnTodayLive.setText("今日直播");
        mBtnNearLive.setText("近期直播");
		mLiveInclle = mainView.findViewById(R.id.live_inclle);
		im_xiaoneng_zhixun = (ImageView) mainView
				.findViewById(R.id.im_xiaoneng_zhixun);

		mViewPager = (ViewPager) mainView.findViewById(R.id.pager);

		mBtnTodayLive.setOnClickListener(this);
		mBtnNearLive.setOnClickListener(this);
		im_xiaoneng_zhixun.setOnClickListener(this);
		// Static application flag decides whether the floating icon is shown.
		if (ExamApplication.RapeXiaoNeng) {
			im_xiaoneng_zhixun.setVisibility(View.VISIBLE);
		} else {
			im_xiaoneng_zhixun.setVisibility(View.GONE);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		

		switch (v.getId()) {

		case R.id.btn_first:
			MobclickAgent.onEvent(getActivity(), "V3_live_btn_first");
			currentTag = 0;
			// Recolours the tabs before switching the page; the pager's onPageSelected also fires
			// if the page changes.
			setMode();
			setCurentItem(currentTag);

			break;

		case R.id.btn_second:
			MobclickAgent.onEvent(getActivity(), "V3_live_btn_second");
			currentTag = 1;
			setMode();
			setCurentItem(currentTag);
			break;
		case R.id.reLoading:
			initData();
			break;

		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * Any index other than 0 refreshes the near-term page.
	 */
	private void setCurentItem(int notification) {
		mViewPager.setCurrentItem(notification);
		if (notification == 0) {
			if (mTodayLiveFrament != null) {
				mTodayLiveFrament.refreshDataNull();
			}
		} else {
			if (mNearLiveFrament != null) {
				mNearLiveFrament.refreshDataNull();
			}
		}
	}

	private void startWebLive(LivePlayInfo info) {
		String nikeName = ExamApplication.getAccountInfo().nickName;
		// Falls back to the account user name only when the nickname is exactly the empty string.
		if ("".equals(nikeName)) {
			nikeName = ExamApplication.getAccountInfo().userName;
		}
		// For an 11-character phone-like name, characters 0–2 and 7–10 are kept and the middle
		// four are replaced by "****"; a shorter string throws, which is caught and leaves the
		// name unchanged.
		if (Utils.isPhone1(nikeName)) {
			try {
				nikeName = nikeName.substring(0, 3) + "****"
						+ nikeName.substring(7, 11);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Intent intent = new Intent();
		intent.putExtra("Type", "Live");
		intent.putExtra("Title", info.getShortSlogan());
		intent.putExtra("Url", info.getLiveUrl() + "?nickName="
				+ nikeName);
		intent.setClass(mainActivity, WebviewActivity.class);
		// Same request code 273 as the other launches; onActivityResult only logs a RESULT_OK for
		// it.
		startActivityForResult(intent, 273);
	}

	/**
	 * 根据当前标签切换两个按钮的文字颜色
	 */
	private void setMode() {
		// Selected tab gets the darker grey 0xff555555 and the other 0xff999999; any tag other
		// than 0 or 1 leaves both colours unchanged.
		if (currentTag == 0) {
			mBtnTodayLive.setTextColor(0xff555555);
			mBtnNearLive.setTextColor(0xff999999);
		} else if (currentTag == 1) {
			mBtnNearLive.setTextColor(0xff555555);
			mBtnTodayLive.setTextColor(0xff999999);
		}
	}

	/**
	 * Sets the tag and colours itself, then switches the pager and refreshes the near-term page.
	 */
	public void onLookNearLive() {
		currentTag = 1;
		setMode();
		setCurentItem(currentTag);
	}

	/**
	 * 初始化防遮挡图标的位置大小
	 */
	private void initXNzhixun() {

		dm = this.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		// Example: a 1920 px tall display gives 1920 − 0 − 50 = 1870 as the lowest bottom edge.
		screenHeight = dm.heightPixels - INIT_NUM - INTI_HEIGHT_NUM;
	}

	public void refreshXiaoNeng() {
		if (null != im_xiaoneng_zhixun) {

			ExamApplication.imageLoader.displayImage(
					ExamApplication.ImgUrlXiaoNeng, im_xiaoneng_zhixun,
					Utils.optionXiaoNeng);
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	private void initDragBtn() {
		// Loads the icon image before installing the drag listener.
		refreshXiaoNeng();
		im_xiaoneng_zhixun.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();

				switch (action) {
				case MotionEvent.ACTION_DOWN:
					lastX = (int) event.getRawX();
					lastY = (int) event.getRawY();

					oldX = lastX;
					oldY = lastY;
					break;

				case MotionEvent.ACTION_MOVE:
					int x = (int) event.getRawX();
					int y = (int) event.getRawY();
					if (x == lastX && y == lastY) {

						falg = false;
					} else {

						// Example: the icon's left is 100 and raw x goes from 300 to 320, so dx =
						// 20 and the new left is 120.
						int dx = x - lastX;
						int dy = y - lastY;
						int left = v.getLeft() + dx;
						int top = v.getTop() + dy + INIT_NUM;
						int right = v.getRight() + dx;
						int bottom = v.getBottom() + dy + INIT_NUM;
						// 限制图标不拖出屏幕
						if (left < 0) {
							left = 0;
							right = left + v.getWidth();
						}
						if (right > screenWidth) {
							right = screenWidth;
							left = right - v.getWidth();
						}
						if (top < 0) {
							top = 0 + INIT_NUM;
							bottom = top + v.getHeight();
						}
						if (bottom > screenHeight) {
							bottom = screenHeight;
							top = bottom - v.getHeight();
						}
						mleft = left;
						mright = right;
						mbottom = bottom;
						mtop = top;
						// Resets the reference point only after a real move, so the next delta is
						// measured from here.
						lastX = (int) event.getRawX();
						lastY = (int) event.getRawY();
						// Positions the view directly, without changing its layout params.
						v.layout(left, top, right, bottom);
						falg = true;
					}
					break;

				case MotionEvent.ACTION_UP:
					// 松手后贴靠到较近的屏幕边缘
					if (mright != 0 || mleft != 0) {
						if (mright > screenWidth / 2) {
							mright = screenWidth;
							mleft = mright - v.getWidth();
						} else {
							mleft = 0;
							mright = mleft + v.getWidth();
						}
						v.layout(mleft, mtop, mright, mbottom);
						lastX = (int) event.getRawX();
						lastY = (int) event.getRawY();
					}
					// Total travel from the down point, logged for debugging.
					newX = (int) event.getRawX();
					newY = (int) event.getRawY();
					Log.v("MoveXiaoNeng", "dx = " + (newX - oldX) + " ,dy = "
							+ (newY - oldY));
					if (Math.abs(newX - oldX) < 10
							&& Math.abs(newY - oldY) < 10) {
					}
					break;
				default:
					break;
				}
				// Returning false for a tap that never moved lets the view's click listener still
				// handle it.
				return falg;
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 273
				&& resultCode == Activity.RESULT_OK) {
			Log.v("onActivityResult", "Success--onActivityResult--LivePlayMain");
			return;
		}
	}

	/**
	 * The right button opens the course detail dialog with the course id passed as a string, type
	 * 1 and flag 3; the left button only closes.
	 */
	public void showCancelDialog(final LivePlayInfo info) {
		new DialogUtils(mainActivity, 2, "您未预约此课程,现在预约马上可观看直播!",
				new String[] { "遗憾错过", "立即观看" }, false, new OnDialogListener() {
					@Override
					public void onLeftButton() {
						super.onLeftButton();
					}

					@Override
					public void onRightButton() {
						super.onRightButton();
						Intent intent = new Intent(mainActivity,
								LiveCourseDetailDialog.class);
						intent.putExtra("vip_course_id",
								"" + info.getCourseID());
						intent.putExtra("type", 1);
						intent.putExtra("flag", 3);
						startActivityForResult(intent, 273);
					}
				});


	}

	/**
	 * Sends an order-confirm POST for one course id; results and errors are handed to the UI
	 * thread via runOnUiThread because views and toasts are touched there.
	 */
	class OrderConfirmRunnable implements Runnable {
		int WebcastCourseId;
		String shortTitle;

		public OrderConfirmRunnable(final int id, String shortTitle) {
			this.WebcastCourseId = id;
			this.shortTitle = shortTitle;
		}

		@Override
		public void run() {
			// Request parameters are passed as a list of key/value maps, one map per field.
			List<HashMap<String, String>> param = new ArrayList<HashMap<String, String>>();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("key", "ZhiboCourseId");
			map.put("value", "" + WebcastCourseId);
			param.add(map);
			try {
				final String result = HttpUtil
						.post(getString(R.string.url_Zhibo_ZhiboOrderConfirm),
								param);
				Log.v("OrderConfirmRunnable", "result::" + result);
				// A reply that is not valid JSON throws here and ends in the error toast branch.
				final JSONObject json = new JSONObject(result);
				mainActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mMyDialog.dismiss();
						// MsgCode 1 means the order was created; any other value shows the
						// server's Msg text.
						if (json.optInt("MsgCode") == 1) {
							MyToast.show(mainActivity, "订单生成成功", 1000);
							String title = json
									.optString("OrderName");
							String desc = json
									.optString("ExpireDesc");
							String date = json
									.optString("ExpireDate");
							double money = json
									.optDouble("OrderPaymentAmount");
							Intent intent = new Intent(mainActivity,
									SecureOnePayChoiceActivity.class);
							// Amount is formatted with two decimals, e.g. 12.5 becomes "12.50";
							// the whole raw reply is also forwarded as "post".
							intent.putExtra("money", new DecimalFormat(
									"0.00").format(money));
							intent.putExtra("post", result);
							intent.putExtra("shortTitle", shortTitle);
							startActivityForResult(intent, 273);

						} else {
							MyToast.show(mainActivity,
									json.optString("Msg"),
									1000);
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				mainActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						MyToast.show(mainActivity, "订单生成异常", 1000);
						mMyDialog.dismiss();
					}
				});
			}
		}
	}

	public class MyPagerAdapter extends FragmentPagerAdapter {
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int item) {
			// Called only when the FragmentManager holds no fragment for this position yet.
			return list.get(item);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// After a restore, super returns the existing fragment rather than the new one from
			// initData, so the list and both page fields are repointed to the instance actually on
			// screen.
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			list.set(position, fragment);
			if (position == 0) {
				mTodayLiveFrament = (MaskTodayLiveFrament) fragment;
			} else if (position == 1) {
				mNearLiveFrament = (NearLiveFrament) fragment;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return list.size();
		}

	}

	/**
	 * Does nothing until the pager exists; the tab state then follows through onPageSelected when
	 * the page changes.
	 */
	public void switchNearLive() {
		if (mViewPager != null) {
			setCurentItem(1);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();

	}

	/**
	 * Asks each child page that exists to reload its data.
	 */
	public void refresh() {
		if (null != mNearLiveFrament) {
			mNearLiveFrament.initRefresh();
		}
		if (null != mTodayLiveFrament) {
			mTodayLiveFrament.initRefresh();
		}

	}
}
