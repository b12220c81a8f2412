/*
 * Shows the user's coupons in a pull-to-refresh list, loads them over HTTP through
 * Utils.executeTask and applies results on the main thread via mHander. onCreate binds views, then
 * initData attaches the adapter, header and footer, shows the loading dialog and starts the first
 * fetch; pulling down reruns the same fetch. RealCouponRunnable parses the response into
 * RealCouponInfo objects and posts a Sucess or Failed message, and mHander swaps mList and toggles
 * the header, footer and empty view. The title-bar button opens a dialog that redeems a code and
 * refetches on success, while the empty view's button loads head-master info and offers to copy a
 * contact and open WeChat or QQ.
 */
package com.solvito.newer.tiku.test_activity;

import android.widget.Toast;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import com.solvito.newer.tiku.coupon.CouponUtils;
import com.solvito.newer.tiku.coupon.model.Coupon;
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

public class RealCouponActivity extends BaseActivity implements View.OnClickListener {

	private MyPullToRefreshListView mMyPullToRefreshListView;
	private RealCouponAdpter mRealCouponAdpter;
	/**
	 * Backing list for RealCouponAdpter; it is created in initData and otherwise changed only
	 * inside mHander, so the adapter and the list are updated on the same thread.
	 */
	private List<RealCouponInfo> mList;
	/**
	 * Footer row holding the link to InvalidCouponActivity; lin_footView inside it is hidden until
	 * a non-empty result arrives.
	 */
	private View footView;
	private LinearLayout lin_footView;
	private View mHeaderView;
	private LinearLayout lin_empty;
	private LinearLayout lin_add_wexin;
	private TextView tv_add_weixin;
	private TextView tv_empty_state;
	/**
	 * One loading dialog shared by the initial load, the redeem flow and the head-master lookup;
	 * each result path dismisses it.
	 */
	private MyDialog mMyDialog;
	/**
	 * Written by HeadMasterRunnable and read by mHander and showWeiXinDialog; it stays null until
	 * the add button has been used once, so the first empty result keeps lin_add_wexin hidden.
	 */
	private HeadMasterInfo mHeadMasterInfo;
	/**
	 * Message codes that select the branch in mHander.
	 */
	private final int Sucess = 0x111;
	private final int Failed = 0x222;
	private TextView text_add_teacher;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.new_activity_realcoupon);
		// findViewById must run before initData, because initData adds footView and mHeaderView,
		// which are inflated there, to the list.
		findViewById();
		initData();
		onRefreshScrollViewListener();
	}

	/**
	 * This no-argument overload binds the views; the calls inside it resolve to the Activity's
	 * findViewById(int).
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
		LayoutInflater inflater = LayoutInflater.from(this);
		footView = inflater.inflate(R.layout.adpter_real_coupon_footview, null);
		mHeaderView = LayoutInflater.from(this).inflate(R.layout.adpter_real_coupon_headview, null);
		TextView tv_coupon_info = (TextView) mHeaderView.findViewById(R.id.tv_coupon_info);
		TextView tv_coupon_unuse = (TextView) footView.findViewById(R.id.tv_coupon_unuse);
		lin_footView = (LinearLayout) footView.findViewById(R.id.lin_footView);
		// Header and footer start hidden so an empty or failed load shows neither; mHander makes
		// them visible only for a non-empty list.
		lin_footView.setVisibility(View.GONE);
		mHeaderView.setVisibility(View.GONE);
		tv_coupon_info.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("Type", "Coupon");
				// The help page is picked by package name; if none of the three names match, no
				// "Url" entry is put and the web view activity receives only "Type".
				if ("wantiku".equals(Utils.getPackageName1())) {
					bundle.putString("Url", "http://www.coupon-host.example/app/app1-youhui.html");
				} else if ("wannengku".equals(Utils.getPackageName1())) {
					bundle.putString("Url", "http://www.coupon-host.example/app/app2-youhui.html");
				} else if ("kaoshiba".equals(Utils.getPackageName1())) {
					bundle.putString("Url", "http://www.coupon-host.example/app/app3-youhui.html");
				}
				IntentUtil.startWebViewActivity(RealCouponActivity.this, bundle);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		tv_coupon_unuse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RealCouponActivity.this, InvalidCouponActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		lin_empty = (LinearLayout) findViewById(R.id.lin_empty);
		text_add_teacher = (TextView) findViewById(R.id.text_add_teacher);
		lin_add_wexin = (LinearLayout) findViewById(R.id.lin_add_wexin);
		tv_add_weixin = (TextView) findViewById(R.id.tv_add_weixin);
		tv_empty_state = (TextView) findViewById(R.id.tv_empty_state);
		tv_add_weixin.setOnClickListener(this);
	}

	private void onRefreshScrollViewListener() {
		// Only pull-down triggers a refetch; the refresh animation is ended by onRefreshComplete
		// in either mHander branch.
		mMyPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ColorListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ColorListView> refreshView) {
				Utils.executeTask(new RealCouponRunnable());
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ColorListView> refreshView) {

			}
		});
	}

	private void initData() {
		mList = new ArrayList<RealCouponInfo>();
		mRealCouponAdpter = new RealCouponAdpter();
		mMyPullToRefreshListView.setAdapter(mRealCouponAdpter);
		// Header and footer are extra list rows outside the adapter, so getCount counts coupons
		// only and getView receives positions into mList.
		mMyPullToRefreshListView.getRefreshableView().addFooterView(footView);
		mMyPullToRefreshListView.getRefreshableView().addHeaderView(mHeaderView);
		mMyDialog = new MyDialog(RealCouponActivity.this, R.style.dialog, true);
		mMyDialog.setTextTip("正在加载,请稍后...");
		// The dialog shown here is dismissed by mHander on both Sucess and Failed.
		mMyDialog.show();
		Utils.executeTask(new RealCouponRunnable());
	}

	/**
	 * Caches a row's subviews in the convertView tag so a recycled row skips the findViewById
	 * lookups.
	 */
	class ViewHolder {
		ImageView im_select;
		TextView tv_coupon_explain;
		TextView tv_use_coupon;
		TextView tv_dateout_dip;
		TextView tv_coupon_price_tip;
		TextView tv_coupon_date;
		TextView tv_coupon_name;
		TextView tv_couponFullQuota;
		TextView tv_coupon_price;
		LinearLayout lin_explain_dip;
		TextView tv_explain_dip;
	}

	/**
	 * Rows come straight from mList; getItem and getItemId carry no coupon data, so getView reads
	 * each coupon with mList.get(position).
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
			ViewHolder mViewHolder;
			// A new row is inflated only when there is no recycled view; because rows are reused,
			// every visibility below is set in both branches so one coupon's state never shows on
			// another.
			if (null == convertView) {
				mViewHolder = new ViewHolder();
				convertView = LayoutInflater.from(RealCouponActivity.this).inflate(R.layout.adpter_real_coupon_item,
						null);
				mViewHolder.lin_explain_dip = (LinearLayout) convertView.findViewById(R.id.lin_explain_dip);
				mViewHolder.im_select = (ImageView) convertView.findViewById(R.id.im_select);
				mViewHolder.tv_coupon_explain = (TextView) convertView.findViewById(R.id.tv_coupon_explain);
				mViewHolder.tv_use_coupon = (TextView) convertView.findViewById(R.id.tv_use_coupon);
				mViewHolder.tv_dateout_dip = (TextView) convertView.findViewById(R.id.tv_dateout_dip);
				mViewHolder.tv_coupon_price_tip = (TextView) convertView.findViewById(R.id.tv_coupon_price_tip);
				mViewHolder.tv_coupon_date = (TextView) convertView.findViewById(R.id.tv_coupon_date);
				mViewHolder.tv_coupon_name = (TextView) convertView.findViewById(R.id.tv_coupon_name);
				mViewHolder.tv_couponFullQuota = (TextView) convertView.findViewById(R.id.tv_couponFullQuota);
				mViewHolder.tv_coupon_price = (TextView) convertView.findViewById(R.id.tv_coupon_price);
				mViewHolder.tv_explain_dip = (TextView) convertView.findViewById(R.id.tv_explain_dip);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			final RealCouponInfo realCouponInfo = mList.get(position);
			if (realCouponInfo.IsSelect) {
				mViewHolder.im_select.setVisibility(View.VISIBLE);
			} else {
				mViewHolder.im_select.setVisibility(View.GONE);
			}
			// The expiry hint appears only when RemainingDays is exactly 1; 0, 2 or a missing
			// value (optInt gives 0) hide it.
			if (realCouponInfo.couponDataSurplus != 1) {
				mViewHolder.tv_dateout_dip.setVisibility(View.GONE);
			} else {
				mViewHolder.tv_dateout_dip.setVisibility(View.VISIBLE);
			}
			mViewHolder.tv_coupon_explain.setText(realCouponInfo.couponExplain);
			mViewHolder.tv_coupon_date.setText(realCouponInfo.couponData + " 到期");
			mViewHolder.tv_coupon_name.setText(realCouponInfo.couponName);
			// A MinCost of 0 gets the cash-coupon label; otherwise the threshold is shown, e.g.
			// 100 gives "满100可用".
			if (realCouponInfo.couponFullQuota == 0) {
				mViewHolder.tv_couponFullQuota.setText("现金劵");
			} else {
				mViewHolder.tv_couponFullQuota.setText("满" + realCouponInfo.couponFullQuota + "可用");
			}
			mViewHolder.lin_explain_dip.setVisibility(View.GONE);
			// Whole amounts drop the decimal part: 20.0 has fraction 0 < 0.1 and shows "20", 20.5
			// has fraction 0.5 and shows "20.5", while 20.05 has fraction 0.05 and also shows
			// "20".
			if (realCouponInfo.couponPrice - (int) realCouponInfo.couponPrice < 0.1) {
				mViewHolder.tv_coupon_price.setText((int) realCouponInfo.couponPrice + "");
			} else {
				mViewHolder.tv_coupon_price.setText(realCouponInfo.couponPrice + "");
			}
			mViewHolder.tv_use_coupon.setVisibility(View.VISIBLE);
			// A fresh listener is set on every bind so it captures this row's realCouponInfo
			// instead of the coupon a recycled row last showed.
			mViewHolder.tv_use_coupon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					List<Integer> list = new ArrayList<>();
					// Subject ids arrive as strings and are converted here; a non-numeric id makes
					// parseInt throw NumberFormatException inside this click handler.
					for (String s : realCouponInfo.ApplySubjectIdList) {
						list.add(Integer.parseInt(s));
					}
					// Copies the row's scope fields, with SwichName as the subject parent name,
					// into a Coupon that CouponUtils.useCouponPage uses to open the page where it
					// applies.
					Coupon coupon = new Coupon(3, null);
					coupon.setApplicationType(realCouponInfo.ApplicationType);
					coupon.setApplicationScope(realCouponInfo.ApplicationScope);
					coupon.setApplicationTypeKe(realCouponInfo.ApplicationTypeKe);
					coupon.setApplicationTypeTi(realCouponInfo.ApplicationTypeTi);
					coupon.setSubjectParentId(realCouponInfo.SubjectParentId);
					coupon.setSubjectParentName(realCouponInfo.SwichName);
					coupon.setCourseId(realCouponInfo.CourseId);
					coupon.setApplySubjectIdList(list);
					CouponUtils.useCouponPage(RealCouponActivity.this, coupon);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});

			return convertView;
		}
	}

	/**
	 * Fetches the coupon list and hands it to mHander instead of touching views directly, so all
	 * list and view updates happen in handleMessage.
	 */
	class RealCouponRunnable implements Runnable {

		@Override
		public void run() {
			String url = String.format(getString(R.string.url_GetMyCoupons), "1");
			try {
				String r = new HttpDownload(url).getContent();
				Log.v("RealCoupon", "content = " + r);
				JSONObject jsonObject = new JSONObject(r);
				// Only S equal to 1 counts as success; any other value, including a missing S
				// (optInt gives 0), posts Failed.
				int S = jsonObject.optInt("S");
				if (S == 1) {
					// A missing "Data" makes optJSONArray return null, so length() throws and the
					// catch below posts Failed.
					JSONArray jsonArray = jsonObject.optJSONArray("Data");
					List<RealCouponInfo> realCouponInfos = new ArrayList<RealCouponInfo>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject2 = jsonArray.getJSONObject(i);
						RealCouponInfo realCouponInfo = new RealCouponInfo();
						realCouponInfo.couponFullQuota = jsonObject2.optInt("MinCost");
						realCouponInfo.couponDataSurplus = jsonObject2.optInt("RemainingDays");
						// optDouble yields NaN when CouponMoney is missing; (int) NaN is 0, the
						// comparison in getView is then false and the row shows "NaN".
						realCouponInfo.couponPrice = jsonObject2.optDouble("CouponMoney");
						realCouponInfo.couponData = jsonObject2.optString("EndTime");
						realCouponInfo.couponName = jsonObject2.optString("CouponName");
						realCouponInfo.couponExplain = jsonObject2.optString("ApplyScopeDesc");
						realCouponInfo.SubjectParentId = jsonObject2.optInt("SubjectParentId");
						realCouponInfo.couponID = jsonObject2.optInt("CouponID");
						realCouponInfo.CourseId = jsonObject2.optInt("CourseId");
						realCouponInfo.SwichName = jsonObject2.optString("SubjectParentName");;
						realCouponInfo.ApplicationType  = jsonObject2.optInt("ApplicationType");
						realCouponInfo.ApplicationTypeKe  = jsonObject2.optInt("ApplicationTypeKe");
						realCouponInfo.ApplicationTypeTi  = jsonObject2.optInt("ApplicationTypeTi");
						realCouponInfo.ApplicationScope  = jsonObject2.optInt("ApplicationScope");
						// A single coupon without ApplySubjectIdList gives a null array here,
						// which fails the whole fetch through the catch block.
						JSONArray arr = jsonObject2.optJSONArray("ApplySubjectIdList");
						for (int j = 0; j < arr.length(); j++) {
							realCouponInfo.ApplySubjectIdList.add(arr.getString(j));
						}
						realCouponInfos.add(realCouponInfo);
					}
					// The whole parsed list goes in one message, so mHander replaces mList in a
					// single step.
					Message message = new Message();
					message.what = Sucess;
					message.obj = realCouponInfos;
					mHander.sendMessage(message);
				} else {
					mHander.sendEmptyMessage(Failed);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHander.sendEmptyMessage(Failed);
			}
		}

	}
	
	private void showGetCouponDialog() {
		new CouponDialog(RealCouponActivity.this).show();
		return;
	}

	/**
	 * Redeem-code dialog; requestWindowFeature has to precede setContentView, which Android
	 * requires before content is added.
	 */
	class CouponDialog extends Dialog implements View.OnClickListener {
		EditText et_message;
		TextView btn_negative;
		TextView btn_positive;
		public CouponDialog(Context context) {
			super(context, R.style.upgrade_dialog);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			setContentView(R.layout.new_coupon_dialog);
			setCanceledOnTouchOutside(true);
			btn_negative = (TextView) findViewById(R.id.btn_negative);
			btn_positive = (TextView) findViewById(R.id.btn_positive);
			et_message = (EditText) findViewById(R.id.et_message);

			btn_negative.setOnClickListener(this);
			btn_positive.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_negative:
				dismiss();
				break;
			case R.id.btn_positive:
				// An empty code shows a toast and returns early, leaving the dialog open and the
				// keyboard up; a code of only spaces is not empty and is sent.
				if (et_message.getText().toString().equals("")) {
					showSwitch("请填写兑换码");
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				} else {
					mMyDialog.setTextTip("兑换中,请稍后...");
					Utils.executeTask(new RealCouponReceiveRunnable(et_message.getText().toString()));

					dismiss();
				}
				break;
			}
			// Reached after cancel or a sent code; the EditText's window token identifies which
			// window's keyboard to hide.
			hideFullSoftWindow(et_message);
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}

	}

	public void hideFullSoftWindow(EditText editText) {
		InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
		 inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);  
	}
	
	/**
	 * Redeems one code; outcomes are reported with runOnUiThread, and success starts a new
	 * RealCouponRunnable so the redeemed coupon appears in the list.
	 */
	class RealCouponReceiveRunnable implements Runnable {
		String realCouponCode;

		public RealCouponReceiveRunnable(String realCouponCode) {
			this.realCouponCode = realCouponCode;
		}

		@Override
		public void run() {
			// Declared final so the failure runnable below can read the server's "Msg".
			final JSONObject jsonObject;
			String ExchangeCoupon = String.format(getString(R.string.url_ExchangeCoupon), realCouponCode);
			try {
				String r = new HttpDownload(ExchangeCoupon).getContent();
				jsonObject = new JSONObject(r);
				int S = jsonObject.optInt("S");
				if (S == 1) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							showSwitch("恭喜，兑换成功~");
							Utils.executeTask(new RealCouponRunnable());
						}
					});
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// optString returns an empty string when "Msg" is missing, so the
							// toast may be blank.
							showSwitch(jsonObject.optString("Msg"));
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showSwitch("检查你的网络,兑换失败~");
					}
				});
			}
		}

	}
	
	private void showSwitch(String string) {
		MyToast.show(RealCouponActivity.this, string, Toast.LENGTH_LONG);
	}
	/**
	 * Called only after HeadMasterRunnable has checked mHeadMasterInfo; the weChat field is copied
	 * to the clipboard in both branches, and MasterIdCountRunnable is sent 1 here and 2 when
	 * WeChat is opened.
	 */
	private void showWeiXinDialog() {
		Utils.executeTask(new MasterIdCountRunnable(mHeadMasterInfo.masterId,1));
		ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(mHeadMasterInfo.weChat);
		// QQOrWeChat equal to 0 selects the WeChat wording and button; any other value selects QQ.
		if (mHeadMasterInfo.QQOrWeChat==0) {
			DialogUtils dialog = new DialogUtils(RealCouponActivity.this, 2,
					"已经成功复制“" + mHeadMasterInfo.masterName + "“的微信号啦！快去打开微信，加个好友吧！" + mHeadMasterInfo.masterName + "有问必答~", "好棒啊",
					new String[] { "加过了", "打开微信" }, true, new OnDialogListener() {
						@Override
						public void onRightButton() {
							IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
							api.registerApp(Keys.APP_ID);
							// If the installed WeChat reports a supported API below this fixed
							// threshold, a toast is shown and nothing is launched.
							boolean isAbling1 = api.getWXAppSupportAPI() >= 570425345 ? true : false;
							if (!isAbling1) {
								showSwitch("检查是否安装微信");
								return;
							} else {
								MobclickAgent.onEvent(RealCouponActivity.this, "V4_open_wexin");
								Utils.executeTask(new MasterIdCountRunnable(mHeadMasterInfo.masterId,2));
							}
							Intent intent = new Intent();
							// Starts WeChat's launcher activity by explicit component;
							// FLAG_ACTIVITY_NEW_TASK places it in its own task.
							ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
							intent.setAction(Intent.ACTION_MAIN);
							intent.addCategory(Intent.CATEGORY_LAUNCHER);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setComponent(cmp);
							startActivity(intent);
						}
					});
			dialog.setPostiveTextColor(R.color.new_head_bg);
			dialog.setNegativeTextColor(R.color.new_color6);
		} else {
			DialogUtils dialog = new DialogUtils(RealCouponActivity.this, 2,
					"已经成功复制“" + mHeadMasterInfo.masterName + "“的QQ群啦！快去打开QQ，加入QQ群吧！" + mHeadMasterInfo.masterName + "有问必答~", "好棒啊",
					new String[] { "加过了", "打开QQ" }, true, new OnDialogListener() {
						@Override
						public void onRightButton() {
							// Launches QQ's splash activity only when Utils reports the QQ client
							// available; otherwise a toast is shown.
							boolean isAbling = Utils.isQQClientAvailable(RealCouponActivity.this);
							if (!isAbling) {
								showSwitch("检查是否安装QQ");
								return;
							}
							ComponentName componentName = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.SplashActivity");
							Intent intent = new Intent();
							intent.setComponent(componentName);
							intent.setAction(Intent.ACTION_MAIN);
							intent.addCategory(Intent.CATEGORY_LAUNCHER);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						}
					});
			dialog.setPostiveTextColor(R.color.new_head_bg);
			dialog.setNegativeTextColor(R.color.new_color6);
		}
	}

	/**
	 * Only tv_add_weixin is registered with this listener.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_add_weixin:
			// The loading dialog stays up until HeadMasterRunnable's UI callback dismisses it on
			// either path.
			mMyDialog.setTextTip("加载中");
			mMyDialog.show();
			Utils.executeTask(new HeadMasterRunnable());
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * Loads head-master info and then shows either the contact dialog or HeadMasterQrCodeDialog as
	 * the fallback.
	 */
	class HeadMasterRunnable implements Runnable {
		@Override
		public void run() {
			String HeadMasterUrl = String.format(getString(R.string.url_HeadMaster_masterType), "2");
			Log.v("HeadMaster", "url = " + HeadMasterUrl);
			try {
				String r = new HttpDownload(HeadMasterUrl).getContent();
				Log.v("HeadMaster", "content = " + r);
				mHeadMasterInfo = HeadMasterParser.parse(r);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (mMyDialog != null) {
							mMyDialog.dismiss();
						}
						// A name that is empty or the literal string "null" counts as no master,
						// and the QR code dialog is shown instead.
						if (mHeadMasterInfo != null && !TextUtils.isEmpty(mHeadMasterInfo.masterName) && !"null".equals(mHeadMasterInfo.masterName)) {
							showWeiXinDialog();
						} else {
							new HeadMasterQrCodeDialog(RealCouponActivity.this).show();
						}
					}
				});
			} catch (Exception e) {
				// On any error the QR code dialog is the fallback, the same as when no master is
				// found.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (mMyDialog != null) {
							mMyDialog.dismiss();
						}
						new HeadMasterQrCodeDialog(RealCouponActivity.this).show();
					}
				});
			}
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so
	 * handleMessage runs on the main thread and may touch views.
	 */
	private Handler mHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Any successful response resets the empty view first; an empty result then shows it
			// again and clears mList, the rows, the header and the footer.
			case Sucess:
				mMyPullToRefreshListView.onRefreshComplete();
				mMyDialog.dismiss();
				lin_empty.setVisibility(View.GONE);
				List<RealCouponInfo> list = (List<RealCouponInfo>) msg.obj;
				if (list == null || list.size() == 0) {
					mList.clear();
					lin_footView.setVisibility(View.GONE);
					mHeaderView.setVisibility(View.GONE);
					mRealCouponAdpter.notifyDataSetChanged();
					lin_empty.setVisibility(View.VISIBLE);
					tv_empty_state.setText("没有优惠券哦~");
					// The add-contact row appears only if an earlier lookup loaded a master with a
					// non-zero masterId.
					if (mHeadMasterInfo != null && mHeadMasterInfo.masterId != 0) {
						lin_add_wexin.setVisibility(View.VISIBLE);
					} else {
						lin_add_wexin.setVisibility(View.GONE);
					}
				} else {
					mList.clear();
					mList.addAll(list);
					lin_footView.setVisibility(View.VISIBLE);
					mHeaderView.setVisibility(View.VISIBLE);
					mRealCouponAdpter.notifyDataSetChanged();
				}
				break;
			case Failed:
				mMyDialog.dismiss();
				mMyPullToRefreshListView.onRefreshComplete();
				// A failure keeps rows from an earlier success; the network error and empty view
				// appear only when mList is empty, with the add-contact row hidden.
				if (mList.size() == 0) {
					lin_empty.setVisibility(View.VISIBLE);
					lin_add_wexin.setVisibility(View.GONE);
					tv_empty_state.setText("网络加载失败，请检测你的网络~");
				}
				break;
			}
		}
	};
}
