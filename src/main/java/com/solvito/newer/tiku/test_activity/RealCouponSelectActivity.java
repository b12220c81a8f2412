/*
 * Shows the user's coupons for an order and returns the one the user picks to the calling screen.
 * On create it reads the order context from the intent, shows a loading dialog and starts a
 * background task. That task builds a request URL from those extras, downloads and parses the
 * coupon JSON, and posts either the list or a failure code to a main-thread handler. The handler
 * refills the shared list behind the adapter, marks the coupon passed in as already chosen, and
 * switches between the list and an empty or error panel. Tapping a usable row, or the cancel
 * control, finishes with RESULT_OK and the price and ID as string extras; a title-bar button
 * redeems a code and reloads the list, and another button fetches a contact to copy to the
 * clipboard.
 */
package com.solvito.newer.tiku.test_activity;

import android.widget.Toast;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorListView;
import com.solvito.newer.tiku.dialog.HeadMasterQrCodeDialog;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.newer.tiku.view.MyPullToRefreshListView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.info.RealCouponInfo;
import com.solvito.tiku.json.HeadMasterParser;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.MasterIdCountRunnable;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RealCouponSelectActivity extends BaseActivity implements
		View.OnClickListener

{
	/**
	 * id为-1:默认
	 * id为1：试卷
	 * id为2：章节练习
	 */
	private int type = -1;
	/**
	 * Item kind from the "ItemType" extra; together with type it picks which coupon endpoint and
	 * which numeric argument getUrl sends (-1 when absent).
	 */
	private int mItemType = -1;
	/**
	 * Order price from the "OrderPrice" extra, passed unchanged as the first format argument of
	 * the paper and chapter URLs; stays empty when the extra is absent.
	 */
	private String mOrderPrice = "";
	/**
	 * ID of the coupon the caller already chose; -1 when absent, so in that case no row is
	 * pre-marked unless a coupon really has ID -1.
	 */
	private int mSeletRealCouponID;
	private MyPullToRefreshListView mMyPullToRefreshListView;
	private View footView;
	private LinearLayout lin_footView;
	private RealCouponAdpter mRealCouponAdpter;
	private List<RealCouponInfo> mList;
	private MyDialog mMyDialog;
	/**
	 * Message codes the loader sends to mHander; Sucess carries the parsed list in msg.obj, Failed
	 * carries nothing.
	 */
	private final int Sucess = 0X111;
	private final int Failed = 0X222;
	private TextView tv_shadow;
	private TextView tv_add_weixin;
	private TextView tv_cancel_roupon;
	private LinearLayout lin_add_wexin;
	private LinearLayout lin_empty;
	private TextView tv_empty_state;
	private TextView text_add_teacher;
	private HeadMasterInfo mHeadMasterInfo;
	/**
	 * Course IDs from the "webcastCourseIds" extra, used only by the default URL that getUrl
	 * builds.
	 */
	private String webcastCourseIds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// findViewById must run before initData, because initData attaches the adapter and footer
		// to views that findViewById looks up and inflates.
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.new_activity_realcoupon);
		findViewById();
		initData();
		onRefreshScrollViewListener();
	}

	/**
	 * Looks up and wires the views; it also inflates the list footer, which initData adds to the
	 * list later.
	 */
	private void findViewById() {
		setTitle("优惠券");
		mMyPullToRefreshListView = (MyPullToRefreshListView) findViewById(R.id.list);

		getbtn_right().setText("兑换");
		getbtn_right().setVisibility(View.VISIBLE);
		getbtn_right().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showGetCouponDialog();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		// The footer is inflated without a parent; initData attaches it with addFooterView. Its
		// inner layout stays hidden until a load returns at least one coupon.
		footView = LayoutInflater.from(this).inflate(
				R.layout.adpter_real_coupon_footview, null);
		TextView tv_coupon_info = (TextView) footView
				.findViewById(R.id.tv_coupon_info);
		TextView tv_coupon_unuse = (TextView) footView
				.findViewById(R.id.tv_coupon_unuse);
		lin_footView = (LinearLayout) footView.findViewById(R.id.lin_footView);
		// Kept GONE so the footer links do not show over an empty or failed list; the Sucess
		// branch of mHander makes it visible.
		lin_footView.setVisibility(View.GONE);
		tv_coupon_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("Type", "Coupon");
				// The help page URL depends on the app's package name; if none of the three names
				// matches, no "Url" entry is put and the web view starts with only the "Type"
				// entry.
				if ("wantiku".equals(Utils.getPackageName1())) {
					bundle.putString("Url", "http://www.quizbank.example/app/wtk-youhui.html");
				} else if ("wannengku".equals(Utils.getPackageName1())) {
					bundle.putString("Url", "http://www.quizbank.example/app/wnk-youhui.html");
				} else if ("kaoshiba".equals(Utils.getPackageName1())) {
					bundle.putString("Url", "http://www.quizbank.example/app/ksb-youhui.html");
				}
				IntentUtil.startWebViewActivity(RealCouponSelectActivity.this,bundle);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		tv_coupon_unuse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RealCouponSelectActivity.this,
						InvalidCouponActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.animation_right_in,
						R.anim.animation);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		text_add_teacher = (TextView) findViewById(R.id.text_add_teacher);
		lin_empty = (LinearLayout) findViewById(R.id.lin_empty);
		lin_add_wexin = (LinearLayout) findViewById(R.id.lin_add_wexin);
		tv_add_weixin = (TextView) findViewById(R.id.tv_add_weixin);
		tv_empty_state = (TextView) findViewById(R.id.tv_empty_state);
		tv_cancel_roupon = (TextView) findViewById(R.id.tv_cancel_roupon);
		tv_shadow = (TextView) findViewById(R.id.tv_shadow);

		tv_cancel_roupon.setOnClickListener(this);
		tv_add_weixin.setOnClickListener(this);
	}

	/**
	 * Only a pull-down reloads: it starts a new RealCouponRunnable, whose result goes through
	 * mHander, and that ends the refresh animation.
	 */
	private void onRefreshScrollViewListener() {
		mMyPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ColorListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ColorListView> refreshView) {
						// 下拉刷新
						Utils.executeTask(new RealCouponRunnable());
					}

					// Pull-up is left empty, so the list loads everything in one request and has
					// no paging.
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ColorListView> refreshView) {
					}
				});
	}

	/**
	 * Reads the order context from the intent, builds an empty list and adapter, shows the loading
	 * dialog and starts the first load; mHander later dismisses the dialog on success or failure.
	 */
	private void initData() {

		if (getIntent().hasExtra("type")) {
			type = getIntent().getIntExtra("type", -1);
		}

		if (getIntent().hasExtra("ItemType")) {
			mItemType = getIntent().getIntExtra("ItemType", -1);
		}

		if (getIntent().hasExtra("OrderPrice")) {
			mOrderPrice = getIntent().getStringExtra("OrderPrice");
		}
		// Read without a hasExtra check; the default of -1 applies when the caller sends no coupon
		// ID.
		mSeletRealCouponID = getIntent().getIntExtra("RealCouponID", -1);

		if (getIntent().hasExtra("webcastCourseIds")) {
			webcastCourseIds = getIntent().getStringExtra("webcastCourseIds");
		}
		mList = new ArrayList<RealCouponInfo>();
		mRealCouponAdpter = new RealCouponAdpter();
		mMyPullToRefreshListView.setAdapter(mRealCouponAdpter);
		// The footer is added after setAdapter, so it shows below every coupon row.
		mMyPullToRefreshListView.getRefreshableView().addFooterView(footView);
		mMyDialog = new MyDialog(this, R.style.dialog, true);
		mMyDialog.setTextTip("正在加载,请稍后...");
		mMyDialog.show();
		Utils.executeTask(new RealCouponRunnable());
	}

	/**
	 * Marks the coupon whose ID equals mSeletRealCouponID so that its row shows the check image.
	 * It stops at the first match, so if two entries share that ID only the earlier one is marked;
	 * an empty list is left as it is.
	 */
	private void initSelectRealCoupon() {

		if (mList == null || mList.size() == 0) {

		} else {
			for (int i = 0; i < mList.size(); i++) {
				RealCouponInfo mRealCouponInfo = mList.get(i);
				// Example: the caller passes RealCouponID 57 and the loaded list holds IDs 12, 57,
				// 80; the entry at index 1 gets IsSelect = true and the loop returns.
				if (mRealCouponInfo.couponID == mSeletRealCouponID) {
					mRealCouponInfo.IsSelect = true;
					return;
				}
			}
		}
	}

	/**
	 * Adapter over the shared mList; its rows reflect mList only after mHander refills the list
	 * and calls notifyDataSetChanged.
	 */
	class RealCouponAdpter extends BaseAdapter {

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
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Reuses recycled rows through the ViewHolder stored as the view's tag, so
			// findViewById runs only when a row is first inflated.
			ViewHolder mViewHolder;
			View view;
			if (convertView == null) {
				mViewHolder = new ViewHolder();
				view = LayoutInflater.from(RealCouponSelectActivity.this)
						.inflate(R.layout.adpter_real_coupon_item, null);

				mViewHolder.lin_explain_dip = (LinearLayout) view
						.findViewById(R.id.lin_explain_dip);
				mViewHolder.im_select = (ImageView) view
						.findViewById(R.id.im_select);
				mViewHolder.tv_coupon_explain = (TextView) view.findViewById(R.id.tv_coupon_explain);
				mViewHolder.tv_use_coupon = (TextView) view.findViewById(R.id.tv_use_coupon);
				mViewHolder.tv_dateout_dip = (TextView) view.findViewById(R.id.tv_dateout_dip);
				mViewHolder.tv_coupon_price_tip = (TextView) view.findViewById(R.id.tv_coupon_price_tip);
				mViewHolder.tv_coupon_date = (TextView) view.findViewById(R.id.tv_coupon_date);
				mViewHolder.tv_coupon_name = (TextView) view.findViewById(R.id.tv_coupon_name);
				mViewHolder.tv_couponFullQuota = (TextView) view.findViewById(R.id.tv_couponFullQuota);
				mViewHolder.tv_coupon_price = (TextView) view.findViewById(R.id.tv_coupon_price);
				mViewHolder.tv_explain_dip = (TextView) view.findViewById(R.id.tv_explain_dip);
				view.setTag(mViewHolder);
			} else {
				view = convertView;
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			// Final so that the row's click listener below can refer to the same entry.
			final RealCouponInfo realCouponInfo = mList.get(position);
			if (realCouponInfo.IsSelect){
				mViewHolder.im_select.setVisibility(View.VISIBLE);
			}else {
				mViewHolder.im_select.setVisibility(View.GONE);
			}

			// The expiry hint shows only when couponDataSurplus is exactly 1; any other value of
			// RemainingDays hides it.
			if (realCouponInfo.couponDataSurplus!=1){
				mViewHolder.tv_dateout_dip.setVisibility(View.GONE);
			}else {
				mViewHolder.tv_dateout_dip.setVisibility(View.VISIBLE);
			}
			mViewHolder.tv_coupon_explain.setText(realCouponInfo.couponExplain);
			mViewHolder.tv_coupon_date.setText(realCouponInfo.couponData + " 到期");
			mViewHolder.tv_coupon_name.setText(realCouponInfo.couponName);
			// A MinCost of 0 is shown as a cash coupon; for example MinCost 100 reads "满100可用".
			if (realCouponInfo.couponFullQuota == 0) {
				mViewHolder.tv_couponFullQuota.setText("现金劵");
			} else {
				mViewHolder.tv_couponFullQuota.setText("满" + realCouponInfo.couponFullQuota + "可用");
			}

			// Only the first entry of each server list gets couponState 1 or 0 in the loader, so
			// the section header appears once above the usable group and once above the unusable
			// group; -1 hides it.
			if (realCouponInfo.couponState == -1){
				mViewHolder.lin_explain_dip.setVisibility(View.GONE);
			}else if (realCouponInfo.couponState == 1) {
				mViewHolder.lin_explain_dip.setVisibility(View.VISIBLE);
				mViewHolder.tv_explain_dip.setText("可用优惠券");
			} else if (realCouponInfo.couponState == 0) {
				mViewHolder.lin_explain_dip.setVisibility(View.VISIBLE);
				mViewHolder.tv_explain_dip.setText("不可用优惠券");
			}

			// Drops the fraction when it is under 0.1: 20.0 and 20.05 both show "20", while 12.5
			// shows "12.5".
			if (realCouponInfo.couponPrice - (int)realCouponInfo.couponPrice < 0.1){
				mViewHolder.tv_coupon_price.setText("" + (int) realCouponInfo.couponPrice);
			}else {
				mViewHolder.tv_coupon_price.setText(realCouponInfo.couponPrice + "");
			}

			// Hidden on every bind, so no recycled row ever shows it.
			mViewHolder.tv_use_coupon.setVisibility(View.GONE);

			// Colors are set in both branches because rows are recycled; setting them in only one
			// branch would leave a reused row in the colors of its previous coupon.
			if (realCouponInfo.IsInvalid){
				mViewHolder.tv_dateout_dip.setTextColor(Color.parseColor("#cccccc"));
				mViewHolder.tv_coupon_name.setTextColor(Color.parseColor("#cccccc"));
				mViewHolder.tv_couponFullQuota.setTextColor(Color.parseColor("#cccccc"));
				mViewHolder.tv_coupon_price_tip.setTextColor(Color.parseColor("#cccccc"));
				mViewHolder.tv_coupon_price.setTextColor(Color.parseColor("#cccccc"));
				mViewHolder.tv_coupon_date.setTextColor(Color.parseColor("#cccccc"));
				mViewHolder.tv_coupon_explain.setTextColor(Color.parseColor("#cccccc"));
			}else {
				mViewHolder.tv_dateout_dip.setTextColor(Color.parseColor("#ff7e00"));
				mViewHolder.tv_coupon_price_tip.setTextColor(Color.parseColor("#ff7e00"));
				mViewHolder.tv_coupon_price.setTextColor(Color.parseColor("#ff7e00"));
				mViewHolder.tv_coupon_name.setTextColor(Color.parseColor("#666666"));
				mViewHolder.tv_couponFullQuota.setTextColor(Color.parseColor("#666666"));
				mViewHolder.tv_coupon_date.setTextColor(Color.parseColor("#999999"));
				mViewHolder.tv_coupon_explain.setTextColor(Color.parseColor("#999999"));
			}

			// A new listener is set on every bind so that it closes over the entry at this
			// position, not the one the recycled row showed before.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (realCouponInfo.IsInvalid){
						MyToast.show(RealCouponSelectActivity.this, "优惠券不可用~", Toast.LENGTH_LONG);
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
						return ;
					}
					Intent intent = new Intent();
					// Both values go back as strings, the price as the double's text (for example
					// "20.0"), not in the rounded form shown on the row.
					intent.putExtra("realCouponPrice", "" + realCouponInfo.couponPrice);
					intent.putExtra("realCouponID", "" + realCouponInfo.couponID);
					setResult(Activity.RESULT_OK, intent);
					finish();
					overridePendingTransition(R.anim.animation,
							R.anim.animation_right_out);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			return view;
		}
	}

	/**
	 * Holds a row's child views so getView can rebind a recycled row without searching for them
	 * again.
	 */
	class ViewHolder {
		LinearLayout lin_explain_dip;
		TextView tv_explain_dip;
		TextView tv_coupon_explain;
		TextView tv_coupon_name;
		TextView tv_coupon_date;
		TextView tv_coupon_price_tip;
		TextView tv_coupon_price;
		TextView tv_couponFullQuota;
		TextView tv_dateout_dip;
		TextView tv_use_coupon;
		ImageView im_select;
	}

	/**
	 * Runs on a worker thread through Utils.executeTask; it touches no views and hands its result
	 * to mHander, where every UI change happens.
	 */
	class RealCouponRunnable implements Runnable {

		@Override
		public void run() {

			// getUrl reads type, mItemType, mOrderPrice and webcastCourseIds, which initData sets
			// before the first load.
			String url = getUrl();
			try {
				HttpDownload d = new HttpDownload(url);
				String content = d.getContent();
				Log.v("RealCoupon", "content = " + content);
				JSONObject jsonObject = new JSONObject(content);
				int S = jsonObject.optInt("S");
				// Any value of "S" other than 1, including a missing key, counts as a failure.
				if (S != 1) {
					mHander.sendEmptyMessage(Failed);
					return;
				}
				// If "Data" or either array is missing, the calls below throw a
				// NullPointerException, which the catch at the end turns into a Failed message.
				JSONObject Data = jsonObject.optJSONObject("Data");
				List<RealCouponInfo> list = new ArrayList<RealCouponInfo>();

				JSONArray AvailableList = Data.optJSONArray("AvailableList");
				// Entries of the available list are added first, so usable coupons always come
				// before unusable ones in the final list.
				for (int i = 0; i < AvailableList.length(); i++) {
					JSONObject mJSONObject = AvailableList.getJSONObject(i);
					RealCouponInfo mRealCouponInfo = new RealCouponInfo();
					// Only the first entry of each group gets a state, which the adapter uses to
					// draw that group's header once.
					if (i == 0) {
						mRealCouponInfo.couponState = 1;
					}
					mRealCouponInfo.couponFullQuota = mJSONObject
							.optInt("MinCost");
					mRealCouponInfo.couponDataSurplus = mJSONObject.optInt("RemainingDays");
					mRealCouponInfo.couponPrice = mJSONObject
							.optDouble("CouponMoney");
					mRealCouponInfo.couponData = mJSONObject
							.optString("EndTime");
					mRealCouponInfo.couponName = mJSONObject
							.optString("CouponName");
					mRealCouponInfo.couponExplain = mJSONObject
							.optString("ApplyScopeDesc");
					mRealCouponInfo.SubjectParentId = mJSONObject
							.optInt("SubjectParentId");
					mRealCouponInfo.couponID = mJSONObject.optInt("CouponID");
					mRealCouponInfo.CourseId = mJSONObject.optInt("CourseId");
					mRealCouponInfo.SwichName = mJSONObject.optString("SwichName");
					list.add(mRealCouponInfo);
				}
				// Parsed like the available list, except that each entry is also marked invalid.
				JSONArray UnAvailableList = Data
						.optJSONArray("UnAvailableList");
				for (int i = 0; i < UnAvailableList.length(); i++) {
					JSONObject mJSONObject = UnAvailableList.getJSONObject(i);
					RealCouponInfo mRealCouponInfo = new RealCouponInfo();
					if (i == 0) {
						mRealCouponInfo.couponState = 0;
					}
					mRealCouponInfo.couponFullQuota = mJSONObject
							.optInt("MinCost");
					mRealCouponInfo.couponDataSurplus = mJSONObject.optInt("RemainingDays");
					mRealCouponInfo.couponPrice = mJSONObject
							.optDouble("CouponMoney");
					mRealCouponInfo.couponData = mJSONObject
							.optString("EndTime");
					mRealCouponInfo.couponName = mJSONObject
							.optString("CouponName");
					mRealCouponInfo.couponExplain = mJSONObject
							.optString("ApplyScopeDesc");
					mRealCouponInfo.SubjectParentId = mJSONObject
							.optInt("SubjectParentId");
					mRealCouponInfo.couponID = mJSONObject.optInt("CouponID");
					mRealCouponInfo.CourseId = mJSONObject.optInt("CourseId");
					mRealCouponInfo.SwichName = mJSONObject.optString("SwichName");
					// Invalid coupons are drawn greyed out and only show a toast when tapped.
					mRealCouponInfo.IsInvalid = true;
					list.add(mRealCouponInfo);
				}

				// The list is sent even when both arrays are empty; mHander then shows the empty
				// panel.
				Message mMessage = new Message();
				mMessage.what = Sucess;
				mMessage.obj = list;
				mHander.sendMessage(mMessage);
			} catch (Exception e) {
				e.printStackTrace();
				mHander.sendEmptyMessage(Failed);
			}
		}

		/**
		 * Starts with the default course-based URL and replaces it only for the type and ItemType
		 * pairs below; type 1 with ItemType 1 or any other value keeps the default. Example: type
		 * 1, ItemType 3, OrderPrice "99" formats the paper URL with "99" and "2".
		 */
		String getUrl() {
			String url = String.format(getString(R.string.url_GetMyCouponsForVip), webcastCourseIds);
			if (type == 1) {
				// Paper mapping from ItemType to the second argument: 0 gives 8, 2 gives 4, 3
				// gives 2, 4 gives 1, 5 gives 16.
				if (mItemType == 0) {
					url = String.format(
							getString(R.string.url_GetMyCouponsForPaper),
							mOrderPrice, 8 + "");
				} else if (mItemType == 1){
				} else if (mItemType == 2) {
					url = String.format(
							getString(R.string.url_GetMyCouponsForPaper),
							mOrderPrice, 4 + "");
				} else if (mItemType == 3) {
					url = String.format(
							getString(R.string.url_GetMyCouponsForPaper),
							mOrderPrice, 2 + "");
				} else if (mItemType == 4) {
					url = String.format(
							getString(R.string.url_GetMyCouponsForPaper),
							mOrderPrice, 1 + "");
				} else if (mItemType == 5) {
					url = String.format(
							getString(R.string.url_GetMyCouponsForPaper),
							mOrderPrice, 16 + "");
				}
			} else if (type == 2) {
				// Chapter mapping: ItemType 1 sends 1 and ItemType 2 sends 2; any other ItemType
				// keeps the default URL.
				if (mItemType == 1) {
					url = String.format(
							getString(R.string.url_GetMyCouponsForChapter),
							mOrderPrice, 1 + "");
				} else if (mItemType == 2) {
					url = String.format(
							getString(R.string.url_GetMyCouponsForChapter),
							mOrderPrice, 2 + "");
				}
			}else {
				// Repeats the default for any type other than 1 or 2, including -1 when the extra
				// is absent.
				url = String.format(getString(R.string.url_GetMyCouponsForVip), webcastCourseIds);
			}
			return url;
		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so the no-argument Handler
	 * runs these messages on the UI thread.
	 */
	private Handler mHander = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case Sucess :
					mMyPullToRefreshListView.onRefreshComplete();
					mMyDialog.dismiss();
					// Hidden first, so a successful reload after an earlier failure takes away the
					// error panel.
					lin_empty.setVisibility(View.GONE);
					List<RealCouponInfo> list = (List<RealCouponInfo>) msg.obj;
					// In the empty case mList is left as it is and the adapter is not notified.
					if (list == null || list.size() == 0) {
						lin_empty.setVisibility(View.VISIBLE);
						tv_cancel_roupon.setVisibility(View.GONE);
						tv_shadow.setVisibility(View.GONE);
						tv_empty_state.setText("没有优惠券哦~");
						// mHeadMasterInfo is set only by HeadMasterRunnable, so the contact row
						// shows here only after a contact was loaded earlier and its masterId is
						// not 0.
						if (mHeadMasterInfo != null && mHeadMasterInfo.masterId != 0) {
							lin_add_wexin.setVisibility(View.VISIBLE);
						}else {
							lin_add_wexin.setVisibility(View.GONE);
						}
					}else {
						// Clear then addAll keeps the same list object that the adapter reads
						// from.
						mList.clear();
						mList.addAll(list);
						lin_footView.setVisibility(View.VISIBLE);
						tv_cancel_roupon.setVisibility(View.VISIBLE);
						tv_shadow.setVisibility(View.VISIBLE);
						// Has to run after the list is refilled and before notifyDataSetChanged,
						// so the first draw already shows the check mark.
						initSelectRealCoupon();
						mRealCouponAdpter.notifyDataSetChanged();
					}
					break;
				case Failed :
					mMyDialog.dismiss();
					mMyPullToRefreshListView.onRefreshComplete();
					// The error panel replaces the list only when nothing was loaded before; a
					// failed pull-to-refresh keeps the old coupons on screen.
					if (mList.size() == 0){
						lin_empty.setVisibility(View.VISIBLE);
						lin_add_wexin.setVisibility(View.GONE);
						tv_empty_state.setText("网络加载失败，请检测你的网络~");
						tv_cancel_roupon.setVisibility(View.GONE);
					}
					break;
			}
		}
	};

	/**
	 * Full-screen dialog that asks for a redemption code and, on confirm, starts
	 * RealCouponReceiveRunnable with that code.
	 */
	class CouponDialog extends Dialog implements View.OnClickListener {

		public CouponDialog(Context context) {
			super(context, R.style.upgrade_dialog);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			Window mDialogWindow = getWindow();
			// The layout is set after requestWindowFeature and setContentView comes after it,
			// since the window feature has to be requested before any content is added.
			mDialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
			setContentView(R.layout.new_coupon_dialog);
			setCanceledOnTouchOutside(true);
			btn_negative = (TextView) findViewById(R.id.btn_negative);
			btn_positive = (TextView) findViewById(R.id.btn_positive);
			et_message = (EditText) findViewById(R.id.et_message);
			btn_negative.setOnClickListener(this);
			btn_positive.setOnClickListener(this);

		}

		TextView btn_negative;
		TextView btn_positive;
		EditText et_message;

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_positive :
					// An empty code shows a toast and returns before the keyboard is hidden, so
					// the dialog and keyboard stay open for input.
					if (et_message.getText().toString().equals("")) {
						MyToast.show(RealCouponSelectActivity.this, "请填写兑换码", Toast.LENGTH_LONG);
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
						return;
					}
					// Only the tip text of the shared loading dialog changes here; the dialog is
					// not shown by this handler.
					mMyDialog.setTextTip("兑换中,请稍后...");
					Utils.executeTask(new RealCouponReceiveRunnable(et_message.getText()
							.toString()));
					// The dialog closes right away; the result comes later as a toast from
					// RealCouponReceiveRunnable.
					dismiss();
					break;
				case R.id.btn_negative :
					dismiss();
					break;
			}
			// Both buttons reach this line, so the keyboard is hidden whether the user confirms or
			// cancels.
			hideFullSoftWindow(et_message);
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}
	}

	/**
	 * Hides the soft keyboard attached to the window of the given field.
	 */
	public void hideFullSoftWindow(EditText ed) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(ed.getWindowToken(), 0);
	}

	/**
	 * A new dialog is built on every tap, so the code field always starts empty.
	 */
	private void showGetCouponDialog() {
		CouponDialog mCouponDialog = new CouponDialog(this);
		mCouponDialog.show();
	}

	/**
	 * Sends one redemption code to the server on a worker thread and reports the outcome through
	 * toasts posted with runOnUiThread.
	 */
	class RealCouponReceiveRunnable implements Runnable {
		String realCouponCode;

		public RealCouponReceiveRunnable(String realCouponCode) {
			this.realCouponCode = realCouponCode;
		}

		@Override
		public void run() {
			// The code is put into the URL format string as typed, without any change.
			String url = String.format(
					getString(R.string.url_ExchangeCoupon), realCouponCode);
			try {
				HttpDownload d = new HttpDownload(url);
				String content = d.getContent();
				final JSONObject jsonObject = new JSONObject(content);
				// Same success rule as the list load: "S" must equal 1.
				if (jsonObject.optInt("S") == 1) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							MyToast.show(RealCouponSelectActivity.this, "恭喜，兑换成功~", Toast.LENGTH_LONG);
							// Starts a fresh list load so that the redeemed coupon appears.
							Utils.executeTask(new RealCouponRunnable());
						}
					});
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// On refusal the toast shows the server's "Msg" text, which is empty
							// when the key is missing.
							MyToast.show(RealCouponSelectActivity.this,
									jsonObject.optString("Msg"), Toast.LENGTH_LONG);
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						MyToast.show(RealCouponSelectActivity.this, "检查你的网络,兑换失败~",
								Toast.LENGTH_LONG);
					}
				});
			}
		}
	}

	/**
	 * Shared click handler for the cancel control and the add-contact control that findViewById
	 * wires.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_cancel_roupon:
				Intent intent = new Intent();
				// "0" for both price and ID tells the caller that no coupon is used; it also
				// finishes with RESULT_OK.
				intent.putExtra("realCouponPrice", "0");
				intent.putExtra("realCouponID", "0");
				setResult(Activity.RESULT_OK, intent);
				finish();
				overridePendingTransition(R.anim.animation,
						R.anim.animation_right_out);
				break;
			case R.id.tv_add_weixin:
				// Reuses the loading dialog; HeadMasterRunnable dismisses it on the UI thread on
				// both success and failure.
				mMyDialog.setTextTip("加载中");
				mMyDialog.show();
				Utils.executeTask(new HeadMasterRunnable());
				break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * Fetches the contact on a worker thread, stores it in mHeadMasterInfo and then picks a dialog
	 * on the UI thread.
	 */
	class HeadMasterRunnable implements Runnable{
		@Override
		public void run() {
			// Formats the contact URL with the fixed argument "2".
			String url = String.format((getString(R.string.url_HeadMaster_masterType)), "2");
			Log.v("HeadMaster", "url = " + url);
			try {
				HttpDownload httpDownload = new HttpDownload(url);
				final String content = httpDownload.getContent();
				Log.v("HeadMaster", "content = " + content);
				mHeadMasterInfo = HeadMasterParser.parse(content);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (mMyDialog != null){
							mMyDialog.dismiss();
						}
						// A name that is missing, empty or the literal text "null" counts as no
						// contact, and the QR code dialog is shown instead.
						if (mHeadMasterInfo != null && !TextUtils.isEmpty(mHeadMasterInfo.masterName)
								&& !"null".equals(mHeadMasterInfo.masterName)){
							showWeiXinDialog();
						}else {
							new HeadMasterQrCodeDialog(RealCouponSelectActivity.this).show();
						}
					}
				});
			} catch (Exception e) {
				// dialogs must be touched on the UI thread
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (mMyDialog != null){
							mMyDialog.dismiss();
						}
						new HeadMasterQrCodeDialog(RealCouponSelectActivity.this).show();
					}
				});
			}
		}
	}
	/**
	 * Needs a non-null mHeadMasterInfo with a name, which HeadMasterRunnable checks before calling
	 * it.
	 */
	private void showWeiXinDialog() {
		// Reports the contact with the argument 1 when the dialog opens, and with 2 later if the
		// user opens the app from it.
		Utils.executeTask(new MasterIdCountRunnable(mHeadMasterInfo.masterId, 1));
		ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		// The weChat field is copied in both branches, also when the dialog text speaks of a QQ
		// group.
		cmb.setText(mHeadMasterInfo.weChat);
		DialogUtils DialogUtils;
		// QQOrWeChat 0 picks the WeChat text and button; any other value picks the QQ version.
		if (mHeadMasterInfo.QQOrWeChat ==0) {
			DialogUtils = new DialogUtils(RealCouponSelectActivity.this, 2, "已经成功复制“"+mHeadMasterInfo.masterName+"“的微信号啦！快去打开微信，加个好友吧！"+ mHeadMasterInfo.masterName+"有问必答~", "好棒啊", new String[]{"加过了","打开微信"}, true, new OnDialogListener() {

				@Override
				public void onRightButton() {
					IWXAPI api = WXAPIFactory.createWXAPI(
							ExamApplication.getInstance(), Keys.APP_ID);
					api.registerApp(Keys.APP_ID);
					// The app counts as usable only when the API level it reports is at least the
					// fixed threshold; otherwise a toast asks the user to install it and nothing
					// is launched.
					boolean bIsWXAppInstalledAndSupported = (api
									.getWXAppSupportAPI() >= 0x22000001);

					if (!bIsWXAppInstalledAndSupported) {
						MyToast.show(RealCouponSelectActivity.this, "检查是否安装微信", Toast.LENGTH_LONG);
						return;
					}
					MobclickAgent.onEvent(RealCouponSelectActivity.this, "V4_open_wexin");
					// Counted only after the install check passes, just before the launch intent
					// is sent.
					Utils.executeTask(new MasterIdCountRunnable(mHeadMasterInfo.masterId, 2));
					Intent intent = new Intent();
					ComponentName cmp = new ComponentName("com.tencent.mm",
							"com.tencent.mm.ui.LauncherUI");
					intent.setAction(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setComponent(cmp);
					startActivity(intent);
				}
			});
			DialogUtils.setPostiveTextColor(R.color.new_head_bg);
			DialogUtils.setNegativeTextColor(R.color.new_color6);
		}else {
			// Same dialog with the QQ text; its right button checks for the QQ client and launches
			// its start activity in a new task.
			DialogUtils = new DialogUtils(RealCouponSelectActivity.this, 2, "已经成功复制“"+mHeadMasterInfo.masterName+"“的QQ群啦！快去打开QQ，加入QQ群吧！"+ mHeadMasterInfo.masterName+"有问必答~", "好棒啊", new String[]{"加过了","打开QQ"}, true, new OnDialogListener() {

				@Override
				public void onRightButton() {
					// Utils.isQQClientAvailable decides whether the client is installed; if it is
					// not, only a toast is shown.
					if (!Utils.isQQClientAvailable(RealCouponSelectActivity.this)){
						MyToast.show(RealCouponSelectActivity.this, "检查是否安装QQ", Toast.LENGTH_LONG);
						return;
					}
					ComponentName comp= new ComponentName("com.tencent.mobileqq","com.tencent.mobileqq.activity.SplashActivity");
					Intent intent = new Intent();
					intent.setComponent(comp);
					intent.setAction("android.intent.action.MAIN");
					intent.addCategory("android.intent.category.LAUNCHER");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			});
			DialogUtils.setPostiveTextColor(R.color.new_head_bg);
			DialogUtils.setNegativeTextColor(R.color.new_color6);
		}
	}
}
