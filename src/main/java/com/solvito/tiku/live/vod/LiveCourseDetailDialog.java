/*
 * Shows a dialog-styled screen for buying a VIP course (intent extra type 0) or booking a live
 * course (type 1), works out the amount to pay, creates the order on the server and hands payment
 * to WeChat Pay or Alipay. initData reads the intent extras and starts background Runnables
 * through Utils.executeTask that fill allLiveVodInfo, the top coupon and the account balance. Each
 * Runnable posts back with runOnUiThread to refreshDetail or setMoney, which recompute mZhifuMoney
 * and descMoney. The buy button runs OrderConfirmRunnable or OrderZhiboRunnable, which store the
 * raw reply in post and call execute; execute and the pay methods then copy order and partner data
 * from post into fields and the static Keys. Once outNo is set, back press offers to cancel the
 * order, and onResume checks whether it was paid and cancels it silently when it was not.
 */
package com.solvito.tiku.live.vod;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.solvito.alipay.Keys;
import com.solvito.alipay.SignUtils;
import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorLinearLayout;
import com.solvito.newer.tiku.colorUi.widget.ColorRadioButton;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.test_activity.MailAddressActivity;
import com.solvito.newer.tiku.test_activity.SecurePayResultActivity;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.DialogActivityInfo;
import com.solvito.tiku.info.ExpressInfo;
import com.solvito.tiku.json.Coupon;
import com.solvito.tiku.json.UserInfoParser;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.UiUtil;
import com.solvito.tiku.util.UiUtil.GetPrepayIdResult;
import com.solvito.tiku.util.UiUtil.LocalRetCode;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.WeiXinUtil;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener for the buy button, the two payment rows and the coupon row; the
 * other views get anonymous listeners.
 */
public class LiveCourseDetailDialog extends BaseFragmentActivity implements OnClickListener {

	/**
	 * Message code that payZhifubao posts to mHandler with the Alipay result string as msg.obj.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	/**
	 * WeChat API handle, created and registered in onCreate; initView and onClick read its
	 * supported API level, and payWeixin sends the PayReq through it.
	 */
	private IWXAPI api;
	/**
	 * One progress dialog reused for order creation, payment and cancellation; setTextTip changes
	 * its text, and the order Runnables and payment error paths dismiss it on the UI thread.
	 */
	private MyDialog mMyDialog;
	/**
	 * Confirmation shown by onBackPressed once an order number exists; its positive button cancels
	 * the order on the server.
	 */
	private CancelDialog mCancelDialog;
	private static final String TAG = "PAY_Choice";
	/**
	 * Course data filled on a worker thread by CourseDetilTittleRunnable or DetilTittleRunnable
	 * and read on the UI thread by refreshDetail and setMoney.
	 */
	private AllLiveVodInfo allLiveVodInfo;
	/**
	 * Held only for the address dialog, so onActivityResult can refresh its fields after
	 * MailAddressActivity returns.
	 */
	private BuySuccessAdressDialog mBuySuccessDialog;
	// 微信 支付宝支付
	private ColorLinearLayout llWeixin, llZhifubao;
	/**
	 * Row that toggles use of the account balance; it stays hidden until GetAllExamsRunnable finds
	 * a balance of at least 0.0001 and calls showElseMoney.
	 */
	private LinearLayout mllElseMoney;
	private ColorImageView mIvElseMoney;
	// 微信 支付宝名称
	private ColorTextView mWenxinName, mZhifubaoName;
	private ColorTextView mTvCourseBuy;
	/**
	 * Bound to btn_negative; its click listener in initData goes through onBackPressed, so an open
	 * order is offered for cancellation instead of the screen just closing.
	 */
	private TextView mRlMain;
	/**
	 * Struck-through label showing the full total (course price plus jiaoCai price) whenever
	 * coupon or balance has lowered the amount due.
	 */
	private TextView mTvElseMoneyName, mJianJiangJin, mDacuLineMoney;
	private TextView mTvCourseName, mTvCoursePrice;
	private TextView mTvTeacherName;
	private TextView mTvCourseTime;
	private TextView mTvCourseQuantity;
	private TextView mTvCourseSaleDate, mTvCourseEndSaleDate;
	private ColorTextView mJiaoCai, mJiaoCaiPrice;
	private TextView mTvName;
	private ColorRadioButton mXieYi;
	private View mIncludeNetwork;
	// 判断微信 还是支付宝支付
	// 微信 0，支付宝 1
	private int currentPayIndex = 0;
	/**
	 * Never set to false in this class; when false, initView preselects Alipay and a click on the
	 * WeChat row only shows a toast.
	 */
	private boolean supportWeiXin = true;
	/**
	 * Amount due as returned by the server in OrderPaymentAmount after an order is created; under
	 * 0.0001 counts as free, otherwise it becomes the Alipay total_fee and, in cents, the WeChat
	 * total_fee in genProductArgs.
	 */
	private double zhifumoney = 0;
	/**
	 * TeacherType and TeacherId come from intent extras, default to "-1" when absent, and are
	 * posted unchanged with every order request.
	 */
	private String TeacherType = "-1";
	private String TeacherId = "-1";

	/**
	 * 1 while the balance is applied (the default), 0 while it is not; the balance row click flips
	 * it and calls setMoney.
	 */
	private int currentElseMoney = 1;
	/**
	 * Account balance from GetAllExamsRunnable; written on a worker thread, then reset to 0 on the
	 * UI thread when below 0.0001.
	 */
	public double elseMoney = 0;
	private Coupon coupon;
	/**
	 * Set from HasCourseBook and HasAgreement in the VIP course reply; a value of 1 makes
	 * refreshDetail show the jiaoCai row or the mXieYi button.
	 */
	private int isHasJiaoCai, isHasXieYi;
	/**
	 * Whole-number price from CourseBookPrice; setMoney adds it to the total only while
	 * isNeedJiaoCai is true, and refreshDetail shows it as free when it is not positive.
	 */
	private int jiaoCaiPrice;

	/**
	 * Read from the flag extra; BuySuccessDialog uses it to label its main button and pick where
	 * that button leads.
	 */
	private int flag = 1; // 0 表示返回 ； 1 表示 听课 ； 2 表示 进入列表

	/**
	 * Set to true by refreshDetail whenever a jiaoCai is offered and flipped by the jiaoCai row;
	 * sent with the VIP order as NeedBook 1 or 0.
	 */
	private boolean isNeedJiaoCai = false;

	/**
	 * Serves both as the request code for MailAddressActivity started by BuySuccessAdressDialog
	 * and as an mHandler message code that shows a load-failure toast.
	 */
	private final int Failed = 546;
	/**
	 * Number of the pending order, set by execute and payWeixin from the server reply; a non-empty
	 * value makes onBackPressed ask for cancellation and makes onResume check payment state.
	 */
	protected String outNo;
	/**
	 * Raw JSON of the last successful order-creation reply; execute, payWeixin and payZhifubao
	 * each parse it again, so it must be set before execute is called.
	 */
	protected String post;
	protected String ordername;
	protected String time;
	protected String duration;
	protected String notifyurl;

	/**
	 * Value of the message extra, used to register this screen through ExamApplication.addDialog
	 * and to remove that entry in onDestroy.
	 */
	private String key = "";

	/**
	 * Shipping details loaded by ExpressInfoRunnable after a free VIP order; BuySuccess1Dialog and
	 * AddExpressRunnable read its OrderNo.
	 */
	private ExpressInfo mExpressInfo = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTag(3);
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.dialog_live_course_detail);
		hideTitleView();

		mMyDialog = new MyDialog(this, R.style.dialog, true);

		// 用于支付
		api = WXAPIFactory.createWXAPI(this, Keys.APP_ID);
		// Registration uses Keys.APP_ID as it stands at creation; payWeixin later overwrites
		// Keys.APP_ID from the order reply, and the PayReq carries its own appId from the signing
		// reply.
		api.registerApp(Keys.APP_ID);
		// Publishes this instance through a static ExamApplication field.
		ExamApplication.payChoiceActivity = this;

		mCancelDialog = new CancelDialog(this);
		// View binding must come first: initView and initData use the bound views, and the
		// Runnables started by initData post back into them.
		findViewById();
		initView();
		initData();
		setLinearContentBg(R.color.xn_black_half);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Returning from the payment app resumes this screen; with an order pending,
		// GetExpressInfoForBulkBuyRunnable asks the server whether it was paid and cancels it when
		// it was not. On first start outNo is null, so nothing runs.
		if (outNo != null && !"".equals(outNo)) {
			Utils.executeTask(new GetExpressInfoForBulkBuyRunnable(outNo));
		}
	}

	/**
	 * Base course price used by isHasFapiao: PreferentialPrice when HasPreferential is 1,
	 * otherwise the parsed course price string.
	 */
	private double mDacuPrice;
	private TextView tv_realCoupon;
	private RelativeLayout re_realcoupon;
	/**
	 * Value of the chosen coupon, 0 when none; set by Top1CouponRunnable and by the
	 * RealCouponSelectDialog result, and taken off the total before the balance in isHasFapiao.
	 */
	private double mRealCouponPrice = 0;
	/**
	 * Id of that coupon; passed to RealCouponSelectDialog to mark the current choice and sent as
	 * TKCouponId with the VIP order.
	 */
	private int mRealCouponID = 0;

	private void findViewById() {

		mWenxinName = (ColorTextView) findViewById(R.id.tv_weixin_name);
		mZhifubaoName = (ColorTextView) findViewById(R.id.tv_zhifubao_name);

		mTvCourseName = (TextView) findViewById(R.id.tv_course_name);
		mTvTeacherName = (TextView) findViewById(R.id.tv_teacher_name);
		mTvCourseTime = (TextView) findViewById(R.id.tv_course_time);
		mTvCourseQuantity = (TextView) findViewById(R.id.tv_course_quantity);
		mTvCourseBuy = (ColorTextView) findViewById(R.id.tv_course_buy);
		mTvCoursePrice = (TextView) findViewById(R.id.tv_course_price);

		mTvCourseSaleDate = (TextView) findViewById(R.id.tv_course_sale_date);
		mTvCourseEndSaleDate = (TextView) findViewById(R.id.tv_course_EndSale_date);
		mIncludeNetwork = findViewById(R.id.include_network);
		mRlMain = (TextView) findViewById(R.id.btn_negative);
		mTvName = (TextView) findViewById(R.id.tv_title_name);
		llZhifubao = (ColorLinearLayout) findViewById(R.id.ll_zhifubao);
		llWeixin = (ColorLinearLayout) findViewById(R.id.ll_weixin);
		mllElseMoney = (LinearLayout) findViewById(R.id.ll_elsemoney);
		mIvElseMoney = (ColorImageView) findViewById(R.id.iv_elsemoney);
		mTvElseMoneyName = (TextView) findViewById(R.id.tv_elsemoney_name);
		mJianJiangJin = (TextView) findViewById(R.id.jian_jiangjin);
		mDacuLineMoney = (TextView) findViewById(R.id.tv_huaxian_money);
		mDacuLineMoney.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
		// Flips currentElseMoney and the checkbox icon, then setMoney recomputes; the minus label
		// visibility set here is replaced by isHasFapiao, which decides it from descMoney.
		mllElseMoney.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (currentElseMoney == 0) {
					currentElseMoney = 1;
					mIvElseMoney.setImageRes(R.attr.download_checkbox_on);
					mJianJiangJin.setVisibility(View.VISIBLE);
				} else {
					currentElseMoney = 0;
					mIvElseMoney.setImageRes(R.attr.download_checkbox_off);
					mJianJiangJin.setVisibility(View.INVISIBLE);
				}
				setMoney();
				SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
			}
		});

		mJiaoCai = (ColorTextView) findViewById(R.id.jiaocai);
		mJiaoCaiPrice = (ColorTextView) findViewById(R.id.jiaocai_price);
		mXieYi = (ColorRadioButton) findViewById(R.id.xieyi);

		// 添加实体券相关控件
		re_realcoupon = (RelativeLayout) findViewById(R.id.re_realcoupon);
		tv_realCoupon = (TextView) findViewById(R.id.tv_realCoupon);
		// The coupon row is handled by this activity's onClick, which opens
		// RealCouponSelectDialog.
		re_realcoupon.setOnClickListener(this);
	}

	/**
	 * 设置默认选择 支付方式
	 */
	private void initView() {

		mTvCourseBuy.setOnClickListener(this);
		// 微信 支付宝点击事件
		llZhifubao.setOnClickListener(this);
		llWeixin.setOnClickListener(this);
		// 微信是否支持
		boolean isPaySupported;
		// Compares the installed WeChat's supported API level with TIMELINE_SUPPORTED_VERSION; any
		// lower value makes WeChat unusable for payment here.
		int wxSdkVersion = api.getWXAppSupportAPI();
		if (wxSdkVersion >= TIMELINE_SUPPORTED_VERSION) {
			isPaySupported = true;
		} else {
			isPaySupported = false;
		}
		// Both checks apply the same Alipay preselection, so either one is enough to move
		// currentPayIndex to 1 and swap the row highlights.
		if (!supportWeiXin) {
			llWeixin.setBackgroundResource(R.attr.pay_nor);
			llZhifubao.setBackgroundResource(R.attr.buy_btn_select);
			mWenxinName.setColorResource(R.attr.new_wenzi_zhong);
			mZhifubaoName.setColorResource(R.attr.new_wenzi_cheng);
			currentPayIndex = 1;
		}
		if (!isPaySupported) {
			llWeixin.setBackgroundResource(R.attr.pay_nor);
			llZhifubao.setBackgroundResource(R.attr.buy_btn_select);
			mWenxinName.setColorResource(R.attr.new_wenzi_zhong);
			mZhifubaoName.setColorResource(R.attr.new_wenzi_cheng);
			currentPayIndex = 1;
		}
	}

	/**
	 * Every input change (balance toggle, jiaoCai toggle, coupon choice, balance fetch) ends here.
	 * Nothing happens until allLiveVodInfo has a preferential price or a non-empty course price;
	 * then mDacuPrice is chosen and isHasFapiao gets the jiaoCai price only while isNeedJiaoCai is
	 * true.
	 */
	protected void setMoney() {
		if (allLiveVodInfo == null)
			return;
		if (allLiveVodInfo.HasPreferential == 1
				|| (allLiveVodInfo.getCoursePrice() != null && !"".equals(allLiveVodInfo.getCoursePrice()))) {
			if (allLiveVodInfo.HasPreferential == 1) {
				mDacuPrice = allLiveVodInfo.PreferentialPrice;
			} else {
				// Any non-empty string reaches parseDouble, which throws NumberFormatException
				// when the text is not a number.
				mDacuPrice = Double.parseDouble(allLiveVodInfo.getCoursePrice());
			}
			if (isNeedJiaoCai) {
				isHasFapiao(jiaoCaiPrice);
			} else {
				isHasFapiao(0);
			}
		}
	}

	private double mZhifuMoney;
	private double descMoney;

	/**
	 * Splits the total (mDacuPrice + jiaoCaiPrice) into the amount due mZhifuMoney and the balance
	 * deduction descMoney: the coupon comes off first, then the balance up to what is left, and
	 * neither goes below zero. Example with the balance selected: price 100, jiaoCai 20, coupon
	 * 30, balance 50 gives 120 - 30 = 90, which covers 50, so descMoney is 50 and mZhifuMoney 40;
	 * with a balance of 200, descMoney is 90 and mZhifuMoney 0. The parameter hides the field of
	 * the same name, so the value from setMoney (0 when not needed) is what counts.
	 */
	private void isHasFapiao(double jiaoCaiPrice) {
		DecimalFormat df = new DecimalFormat("0.00");
		mTvElseMoneyName.setText(df.format(elseMoney));
		mJianJiangJin.setText("-￥" + df.format(elseMoney));
		if (currentElseMoney == 1) {// 如果选中的话
			mTvElseMoneyName.setText(df.format(elseMoney));
			// When the coupon alone covers the total, nothing is taken from the balance and
			// nothing is due.
			if ((mDacuPrice + jiaoCaiPrice) >= mRealCouponPrice) {
				if ((mDacuPrice + jiaoCaiPrice - mRealCouponPrice) >= elseMoney) {// 扣除实体券后的价格足以抵扣全部余额
					mJianJiangJin.setText("-￥" + df.format(elseMoney));
					mZhifuMoney = (mDacuPrice + jiaoCaiPrice - mRealCouponPrice - elseMoney);
					descMoney = elseMoney;
				} else {
					mZhifuMoney = 0;
					descMoney = (mDacuPrice + jiaoCaiPrice - mRealCouponPrice);
				}

			} else {
				mZhifuMoney = 0;
				descMoney = 0;
			}
		} else {

			// Balance not selected: descMoney is 0 and only the coupon lowers the price, floored
			// at zero, so a total of 120 with a coupon of 150 gives 0, not -30.
			mTvElseMoneyName.setText(df.format(elseMoney));
			mJianJiangJin.setText("-￥" + df.format(elseMoney));
			descMoney = 0;
			if (mRealCouponPrice != 0) {
				if ((mDacuPrice + jiaoCaiPrice) > mRealCouponPrice) {
					mZhifuMoney = (mDacuPrice + jiaoCaiPrice) - mRealCouponPrice;
				} else {
					// This text is overwritten by the setText after the branches, which always
					// runs.
					mTvCoursePrice.setText("￥ " + df.format(0));
					mZhifuMoney = 0.00;
				}
			} else {
				mZhifuMoney = (mDacuPrice + jiaoCaiPrice);
			}

		}
		// The minus label shows the deduction actually used, which is smaller than the balance
		// when the price runs out first.
		if (descMoney <= 0) {
			mJianJiangJin.setVisibility(View.INVISIBLE);
		} else {

			mJianJiangJin.setVisibility(View.VISIBLE);
			mJianJiangJin.setText("-￥" + df.format(descMoney));
		}
		mTvCoursePrice.setText("￥ " + df.format(mZhifuMoney));
		// The struck-through full total shows only when coupon or balance has lowered the price.
		if (mZhifuMoney < mDacuPrice + jiaoCaiPrice) {
			mDacuLineMoney.setText("￥" + df.format(mDacuPrice + jiaoCaiPrice));
			mDacuLineMoney.setVisibility(View.VISIBLE);
		} else {
			mDacuLineMoney.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Reveals the balance row, which starts selected because currentElseMoney is 1, and recomputes
	 * the price with the balance applied.
	 */
	private void showElseMoney(final double money) {
		mllElseMoney.setVisibility(View.VISIBLE);
		setMoney();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == Failed) {
			if (mBuySuccessDialog != null) {
				mBuySuccessDialog.refreshDialogMsg();
			}
		} else if (resultCode == RESULT_OK && requestCode == 1638) {
			// Needs both extras as numeric strings; a coupon value of 0 clears the coupon label,
			// any other value is shown as a deduction.
			mRealCouponPrice = Double.parseDouble(data.getStringExtra("realCouponPrice"));
			mRealCouponID = Integer.parseInt(data.getStringExtra("realCouponID"));
			Log.v("data", "data : " + mRealCouponPrice);
			Log.v("data", "data : " + mRealCouponID);
			if (mRealCouponPrice == 0) {
				tv_realCoupon.setText("");
			} else {
				tv_realCoupon.setText("-￥" + mRealCouponPrice);
			}
			setMoney();

		}
	}

	/**
	 * Chooses the success dialog from the shipping state: no info or NeedExpress 0 shows
	 * BuySuccess1Dialog with a continue button, 1 shows it with a fill-address button, and any
	 * other value shows BuySuccessAdressDialog prefilled from mExpressInfo.
	 */
	public void reFreshExpressInfoDilog(ExpressInfo mExpressInfo) {
		if (mExpressInfo == null || mExpressInfo.NeedExpress == 0) {
			new BuySuccess1Dialog(LiveCourseDetailDialog.this, R.style.dialog, true).show();
		} else if (mExpressInfo.NeedExpress == 1) {
			new BuySuccess1Dialog(LiveCourseDetailDialog.this, R.style.dialog, false).show();
		} else {
			mBuySuccessDialog = new BuySuccessAdressDialog(LiveCourseDetailDialog.this, R.style.dialog, mExpressInfo);
			mBuySuccessDialog.show();

		}
	}

	/**
	 * Used by the live-course path when the order total is zero; the dialog itself starts a
	 * course-detail fetch that repaints the screen behind it.
	 */
	protected void zeroBuySuccess() {
		BuySuccessDialog d = new BuySuccessDialog(LiveCourseDetailDialog.this, R.style.dialog);
		d.show();
	}

	/**
	 * Runs once after the views exist: registers this screen under key, reads flag, TeacherType
	 * and TeacherId, then starts the detail fetch for the intent type together with the coupon
	 * fetch. Both run concurrently and only meet in setMoney; a type other than 0 or 1 starts no
	 * detail fetch, so no price is ever shown.
	 */
	private void initData() {
		key = getIntent().getStringExtra("message");
		DialogActivityInfo info = new DialogActivityInfo();
		info.key = key;
		info.activity = LiveCourseDetailDialog.this;
		ExamApplication.addDialog(info);

		if (getIntent().hasExtra("flag")) {
			flag = getIntent().getIntExtra("flag", 1);
		}

		mRlMain.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		// A fresh object that holds only the course id until the detail fetch fills it; the fetch
		// Runnables and Top1CouponRunnable read the id from here.
		allLiveVodInfo = new AllLiveVodInfo();
		String WebcastCourseId = getIntent().getStringExtra("vip_course_id");
		allLiveVodInfo.setWebcastCourseId(WebcastCourseId);
		if (getIntent().hasExtra("TeacherType")) {
			TeacherType = getIntent().getStringExtra("TeacherType");
		} else {
			TeacherType = "-1";
		}
		if (getIntent().hasExtra("TeacherId")) {
			TeacherId = getIntent().getStringExtra("TeacherId");
		} else {
			TeacherId = "-1";
		}
		int type = getIntent().getIntExtra("type", 0);
		if (type == 0) {// VIP课
			Utils.executeTask(new CourseDetilTittleRunnable());
		} else if (type == 1) {// 直播课
			Utils.executeTask(new DetilTittleRunnable());
		}
		// Runs for both course types and uses the VIP coupon endpoint.
		Utils.executeTask(new Top1CouponRunnable());
	}

	/**
	 * Re-runs only the detail fetch of initData, leaving the coupon, the registration and the
	 * extras as they are.
	 */
	public void refresh() {
		int type = getIntent().getIntExtra("type", 0);
		if (type == 0) {// VIP课
			Utils.executeTask(new CourseDetilTittleRunnable());
		} else if (type == 1) {// 直播课
			Utils.executeTask(new DetilTittleRunnable());
		}
	}

	/**
	 * Called on the UI thread after a detail fetch: writes the course text into the views, sets
	 * the buy button's label and color from IsBuy and BuyState, configures the jiaoCai and mXieYi
	 * controls, and finally starts GetAllExamsRunnable, whose balance reply triggers setMoney.
	 */
	private void refreshDetail() {
		if (allLiveVodInfo == null)
			return;
		mTvCourseName.setText(allLiveVodInfo.getCourseName());
		mTvTeacherName.setText(allLiveVodInfo.getTeachers());
		if (getIntent().getIntExtra("type", 0) == 0) {
			mTvCourseTime.setText(allLiveVodInfo.getBeginCourseDateStr() + " - " + allLiveVodInfo.getEndCourseDateStr());
		} else if (getIntent().getIntExtra("type", 0) == 1) {
			mTvCourseTime.setText(allLiveVodInfo.getBeginCourseDateStr());
		}
		mTvCourseQuantity.setText(allLiveVodInfo.getCourseQuantityStr());
		mTvCourseBuy.setText(allLiveVodInfo.getSaleInfo());
		// The price shown here is the full one; setMoney replaces it with the amount due once the
		// balance arrives.
		if (allLiveVodInfo.HasPreferential == 1) {
			mTvCoursePrice.setText("￥" + Utils.doubleToInt(allLiveVodInfo.PreferentialPrice));
		} else {
			mTvCoursePrice.setText("￥" + allLiveVodInfo.getCoursePrice());
		}
		mTvCourseSaleDate.setText(allLiveVodInfo.getBuyInfo());
		mTvCourseEndSaleDate.setText(allLiveVodInfo.getEndSaleDateStr());

		mTvName.setText(getIntent().getIntExtra("type", 0) == 0 ? "购买VIP课" : "预约直播课");

		mTvCourseEndSaleDate.setVisibility(View.VISIBLE);
		// IsBuy 1 replaces the label with bought or booked; when not bought, only BuyState 0 gets
		// the buy label and the active color.
		if (allLiveVodInfo.getIsBuy() == 1) {

			mTvCourseBuy.setText(getIntent().getIntExtra("type", 0) == 0 ? "已购买" : "已预约");
			mTvCourseBuy.setBackResource(R.attr.new_wenzi_zhong);
		} else {
			if (allLiveVodInfo.getBuyState() == 0) {
				mTvCourseBuy.setText(
						getIntent().getIntExtra("type", 0) == 0 ? "购买" : allLiveVodInfo.getCoursePrice() + "元约");
				mTvCourseBuy.setBackResource(R.attr.new_wenzi_buy);
			}
		}
		// BuyState 1, 2 and 3 all hide the sale end date and grey the button; the buy click
		// handler also only creates an order for IsBuy 0 with BuyState 0.
		if (allLiveVodInfo.getBuyState() == 1) {
			mTvCourseEndSaleDate.setVisibility(View.GONE);
			mTvCourseBuy.setBackResource(R.attr.new_wenzi_zhong);
		} else if (allLiveVodInfo.getBuyState() == 2) {
			mTvCourseEndSaleDate.setVisibility(View.GONE);
			mTvCourseBuy.setBackResource(R.attr.new_wenzi_zhong);
		} else if (allLiveVodInfo.getBuyState() == 3) {
			mTvCourseEndSaleDate.setVisibility(View.GONE);
			mTvCourseBuy.setBackResource(R.attr.new_wenzi_zhong);
		}
		// Offering a jiaoCai preselects it, so every refresh sets isNeedJiaoCai back to true and
		// includes its price by default.
		if (isHasJiaoCai == 1) {
			mJiaoCai.setVisibility(View.VISIBLE);
			mJiaoCaiPrice.setVisibility(View.VISIBLE);
			Drawable topDrawable;
			topDrawable = getResources().getDrawable(R.drawable.new_secure_pay_select_pre);

			// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
			// minimum size before it is attached.
			topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
			mJiaoCai.setCompoundDrawables(topDrawable, null, null, null);
			isNeedJiaoCai = true;
			if (jiaoCaiPrice > 0) {
				mJiaoCaiPrice.setText("￥" + jiaoCaiPrice);
				mJiaoCaiPrice.setColorResource(R.attr.new_wenzi_buy);
			} else {
				mJiaoCaiPrice.setText("免费");
				mJiaoCaiPrice.setColorResource(R.attr.new_wenzi_zhong);
			}
		} else {
			mJiaoCai.setVisibility(View.GONE);
			mJiaoCaiPrice.setVisibility(View.GONE);
		}
		// Each click flips isNeedJiaoCai, swaps the check icon, hides or shows the price and
		// recomputes the total.
		mJiaoCai.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Drawable topDrawable;
				if (isNeedJiaoCai) {
					isNeedJiaoCai = false;
					mJiaoCaiPrice.setVisibility(View.INVISIBLE);
					topDrawable = getResources().getDrawable(R.drawable.new_secure_pay_select_nor);
					topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
					mJiaoCai.setCompoundDrawables(topDrawable, null, null, null);
				} else {
					isNeedJiaoCai = true;
					mJiaoCaiPrice.setVisibility(View.VISIBLE);
					topDrawable = getResources().getDrawable(R.drawable.new_secure_pay_select_pre);
					topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
					mJiaoCai.setCompoundDrawables(topDrawable, null, null, null);
				}
				setMoney();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		if (isHasXieYi == 1) {
			mXieYi.setVisibility(View.VISIBLE);
		} else {
			mXieYi.setVisibility(View.GONE);
		}
		// Runs after every detail refresh, so the balance and the price are recomputed against the
		// new course data.
		Utils.executeTask(new GetAllExamsRunnable());
	}

	/**
	 * Runs on the UI thread with post already holding an order reply. MsgCode 1 stores the WeChat
	 * partner id and the order number, sends analytics events and dispatches by currentPayIndex;
	 * any other code shows an error toast and finishes. A parse error goes through onBackPressed
	 * instead, which shows the cancel dialog if outNo was already stored.
	 */
	private void execute() {
		try {

			JSONObject json = new JSONObject(post);
			int msgcode = json.getInt("MsgCode");
			if (msgcode == 1) {
				JSONObject k = json.getJSONObject("PayPartnerInfo");
				Keys.PARTNER_ID = k.getString("WxPartnerId");
				// Storing outNo here is what makes back press and onResume treat the order as
				// pending.
				outNo = json.getString("OrderNo");
				MobclickAgent.onEvent(this, "V2_5_BuyZhiFu");
				if (currentPayIndex == 1) {
					MobclickAgent.onEvent(this, "V2_5_BuyZhiFu_BAO");
					// 支付宝
					payZhifubao();
				} else {
					// 微信
					MobclickAgent.onEvent(this, "V2_5_BuyZhiFu_WX");
					payWeixin();
				}
			} else {
				MyToast.show(this, "未知错误发生，请稍后重试", Toast.LENGTH_SHORT);
				finish();
				overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
			}
		} catch (Exception e) {
			MyToast.show(this, "未知错误发生，请稍后重试", Toast.LENGTH_SHORT);
			onBackPressed();
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_weixin:
			// The WeChat row re-checks support on each click; when WeChat is unusable it shows a
			// toast and returns early, tracking the click itself because the tracking call after
			// the switch is skipped.
			int wxSdkVersion = api.getWXAppSupportAPI();
			boolean isPaySupported = false;
			if (wxSdkVersion >= TIMELINE_SUPPORTED_VERSION) {
				isPaySupported = true;
			}
			if (!supportWeiXin) {
				MyToast.show(getApplicationContext(), "暂时不支持微信支付", Toast.LENGTH_SHORT);
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
				return;
			}
			if (!isPaySupported) {
				MyToast.show(getApplicationContext(), "您的手机不支持微信支付,检查是否安装微信", Toast.LENGTH_SHORT);
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
				return;
			} else {
				llWeixin.setBackgroundResource(R.attr.buy_btn_select);
				llZhifubao.setBackgroundResource(R.attr.pay_nor);
				currentPayIndex = 0;
				mWenxinName.setColorResource(R.attr.new_wenzi_cheng);
				mZhifubaoName.setColorResource(R.attr.new_wenzi_zhong);
				// The break sits inside the else; the early returns above keep control from
				// falling into the Alipay case.
				break;
			}
		case R.id.ll_zhifubao:
			llWeixin.setBackgroundResource(R.attr.pay_nor);
			llZhifubao.setBackgroundResource(R.attr.buy_btn_select);
			currentPayIndex = 1;
			mWenxinName.setColorResource(R.attr.new_wenzi_zhong);
			mZhifubaoName.setColorResource(R.attr.new_wenzi_cheng);
			break;
		case R.id.re_realcoupon: {// 选择直播实体券
			// Opens RealCouponSelectDialog with the course id and the current coupon id; the
			// choice returns through onActivityResult under request code 1638.
			Intent re_realcouponintent = new Intent(LiveCourseDetailDialog.this, RealCouponSelectDialog.class);
			re_realcouponintent.putExtra("webcastCourseIds", allLiveVodInfo.getWebcastCourseId());
			re_realcouponintent.putExtra("RealCouponID", mRealCouponID);
			startActivityForResult(re_realcouponintent, 1638);
			overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
			break;
		}
		case R.id.tv_course_buy:
			// TouristManager decides whether the callback runs. An order is only created when the
			// course is not bought and BuyState is 0; the progress dialog shown here is dismissed
			// by the order Runnable when the server replies.
			TouristManager.onClick(this, 2, 10, new TouristManager.ClickListener() {

				@Override
				public void onClick() {
					if (allLiveVodInfo == null) {
						MyToast.show(LiveCourseDetailDialog.this, "初始化错误!", 1000);
					} else {
						if (allLiveVodInfo.getIsBuy() == 0) {
							if (allLiveVodInfo.getBuyState() == 0) {
								mMyDialog.setTextTip("正在生成订单");
								mMyDialog.show();
								int type = getIntent().getIntExtra("type", 0);
								if (type == 0) {// VIP课
									Utils.executeTask(new OrderConfirmRunnable());
								} else if (type == 1) {// 直播课
									Utils.executeTask(new OrderZhiboRunnable());
								}
							}
						}
					}
				}
			});
			break;
		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}

	/**
	 * Minimum WeChat API level that initView and onClick require before WeChat Pay is offered.
	 */
	private final static int TIMELINE_SUPPORTED_VERSION = 0x22000001;

	/**
	 * Values generated inside genProductArgs and reused there for the signature parameters.
	 */
	private String nonceStr;
	private String packageValue;
	private long timeStamp;

	private String xieyiURL;
	private String xieyiName;

	/**
	 * 微信 付款
	 */
	private void payWeixin() {

		MyToast.show(getApplicationContext(), "支付中，请稍后", 1000);
		Utils.executeTask(new Runnable() {

			@Override
			public void run() {
				try {
					JSONObject jobj = new JSONObject(post);

					outNo = jobj.getString("OrderNo");
					ordername = jobj.getString("OrderName");
					time = jobj.getString("ExpireDesc");
					duration = jobj.getString("ExpireDate");
					notifyurl = jobj.getString("NotifyAsync");
					Keys.APP_ID = jobj.getJSONObject("PayPartnerInfo").getString("AppId");

					Keys.APP_SECRET = jobj.getJSONObject("PayPartnerInfo").getString("AppSecret");
					Keys.PARTNER_ID = jobj.getJSONObject("PayPartnerInfo").getString("WxPartnerId");
					Keys.APP_KEY = jobj.getJSONObject("PayPartnerInfo").getString("AppKey");
					Keys.PARTNER_KEY = jobj.getJSONObject("PayPartnerInfo").getString("PartnerKey");
					Message msg = new Message();
					Intent intent = new Intent(LiveCourseDetailDialog.this, SecurePayResultActivity.class);
					intent.putExtra("type", 3);
					intent.putExtra("ordername", ordername);
					intent.putExtra("time", time);
					intent.putExtra("duration", duration);
					ExamApplication.intent = intent;
					// The order number, taken as an Object, and the NotifyAsync URL fill the
					// url_wxoderSing format to build the signing request.
					Object orderno = jobj.opt("OrderNo");
					String urlWeiXin = getStringWeixin(orderno, jobj.optString("NotifyAsync"));
					Log.d("PAY_GET", "urlWeiXin :: " + urlWeiXin);
					String conString = new HttpDownload(urlWeiXin).getContent();
					Log.d("PAY_GET", "conString :: " + conString);
					JSONObject json = new JSONObject(conString);
					int msgcode = json.optInt("MsgCode");
					// Only MsgCode 1 with a PayPartnerInfoNew object produces a PayReq; any other
					// MsgCode returns without a toast.
					if (msgcode == 1) {
						JSONObject weixinPay = json.optJSONObject("PayPartnerInfoNew");
						if (weixinPay != null) {
							PayReq req = new PayReq();
							// Every field passes through Utils.getUTF8XMLString; the sign is
							// computed by the server, so the other fields must reach WeChat as
							// returned for it to match.
							req.appId = Utils.getUTF8XMLString(weixinPay.optString("AppId"));
							req.partnerId = Utils.getUTF8XMLString(weixinPay.optString("WxPartnerId"));
							req.prepayId = Utils.getUTF8XMLString(weixinPay.optString("PrePayId"));
							req.nonceStr = Utils.getUTF8XMLString(weixinPay.optString("NonceStr"));
							req.timeStamp = Utils.getUTF8XMLString(weixinPay.optString("Timestamp"));
							req.packageValue = Utils.getUTF8XMLString(weixinPay.optString("Package"));
							req.sign = Utils.getUTF8XMLString(weixinPay.optString("Sign"));
							LiveCourseDetailDialog.this.api.sendReq(req);
						} else {
							Log.d("PAY_GET", "返回错误");
						}
					}
				} catch (Exception e) {
					// JSON, network and SDK failures all end here and are reported on the UI
					// thread, since this runs on a worker thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							MyToast.show(LiveCourseDetailDialog.this, "支付失败", Toast.LENGTH_SHORT);
							mMyDialog.dismiss();
						}
					});

					e.printStackTrace();

				}
			}
		});

	}

	/**
	 * Fills the two placeholders of the url_wxoderSing resource in this order: order number, then
	 * notify URL.
	 */
	protected String getStringWeixin(Object outNo2, String url) {
		return String.format(getString(R.string.url_wxoderSing), outNo2, url);
	}

	/**
	 * 支付宝 付款
	 */
	protected void payZhifubao() {

		// Only changes the text; the dialog is not shown again here.
		mMyDialog.setTextTip("支付中，请稍后");
		Utils.executeTask(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject json = new JSONObject(post);
					// This local outNo hides the field, which keeps the value stored by execute.
					String outNo = json.getString("OrderNo");
					Keys.DEFAULT_PARTNER = json.getJSONObject("PayPartnerInfo").getString("PartnerId");
					Keys.DEFAULT_SELLER = json.getJSONObject("PayPartnerInfo").getString("Seller");
					Keys.PRIVATE = json.getJSONObject("PayPartnerInfo").getString("PrivateKey");
					Keys.PUBLIC = json.getJSONObject("PayPartnerInfo").getString("PublicKey");
					ordername = json.getString("OrderName");
					notifyurl = json.getString("NotifyAsync");
					time = json.getString("ExpireDesc");
					duration = json.getString("ExpireDate");
					// zhifumoney is joined as a Java double, so 12.5 becomes "12.5" and 40 becomes
					// "40.0".
					String orderInfo = getNewOrderInfo(outNo, ordername, notifyurl, "" + zhifumoney);// 订单信息
					String sign = SignUtils.sign(orderInfo, Keys.PRIVATE);
					// The sign is URL-encoded with the one-argument overload, which uses the
					// platform default charset.
					sign = URLEncoder.encode(sign);
					orderInfo += "&sign=\"" + sign + "\"&" + UiUtil.getSignType();
					PayTask alipay = new PayTask(LiveCourseDetailDialog.this);
					String result = alipay.pay(orderInfo, true);
					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = result;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							MyToast.show(LiveCourseDetailDialog.this, "支付失败", Toast.LENGTH_SHORT);
							mMyDialog.dismiss();
						}
					});

					e.printStackTrace();

				}
			}
		});

	}

	/**
	 * Builds the JSON body for the genprepay request: appid, a trace id, a nonce, a package string
	 * from the order parameters, a timestamp and an app_signature over appid, appkey, noncestr,
	 * package, timestamp and traceid. Returns null if any step throws; only GetPrepayIdTask calls
	 * it.
	 */
	private String genProductArgs() {
		JSONObject json = new JSONObject();

		try {
			json.put("appid", Keys.APP_ID);
			String traceId = UiUtil.getTraceId(); // 获取traceId，用于追踪一次支付过程.
			json.put("traceid", traceId);
			nonceStr = UiUtil.genNonceStr();
			json.put("noncestr", nonceStr);

			List<NameValuePair> packageParams = new LinkedList<NameValuePair>();
			packageParams.add(new BasicNameValuePair("bank_type", "WX"));
			// The subject is the app name in parentheses followed by the order name, with all
			// spaces removed and cut to 32 characters.
			String subject = "(" + getString(com.umeng.umzid.R.string.app_name) + ")" + ordername;
			subject = subject.replaceAll(" ", "");
			if (subject.length() > 32) {
				subject = subject.substring(0, 32);
			}
			packageParams.add(new BasicNameValuePair("body", subject));
			packageParams.add(new BasicNameValuePair("fee_type", "1")); // 币种，1是人民币
			packageParams.add(new BasicNameValuePair("input_charset", "UTF-8"));

			packageParams.add(new BasicNameValuePair("notify_url", // 通知地址
					notifyurl + "?PayType=200"));

			packageParams.add(new BasicNameValuePair("out_trade_no", outNo));

			packageParams.add(new BasicNameValuePair("partner", Keys.PARTNER_ID));

			packageParams.add(new BasicNameValuePair("spbill_create_ip", "196.168.1.1"));

			// total_fee is in cents and the int cast truncates any fraction of a cent; 12.5
			// becomes 1250.
			String total_fee = "" + (int) (zhifumoney * 100);// 商品价格，单位分
			packageParams.add(new BasicNameValuePair("total_fee", total_fee));

			packageValue = UiUtil.genPackage(packageParams);

			json.put("package", packageValue);
			timeStamp = UiUtil.genTimeStamp();
			json.put("timestamp", String.valueOf(timeStamp));

			// 签名
			List<NameValuePair> signParams = new LinkedList<NameValuePair>();
			signParams.add(new BasicNameValuePair("appid", Keys.APP_ID));
			signParams.add(new BasicNameValuePair("appkey", Keys.APP_KEY));
			signParams.add(new BasicNameValuePair("noncestr", nonceStr));
			signParams.add(new BasicNameValuePair("package", packageValue));
			signParams.add(new BasicNameValuePair("timestamp", String.valueOf(timeStamp)));
			signParams.add(new BasicNameValuePair("traceid", traceId));

			json.put("app_signature", UiUtil.genSign(signParams));

			json.put("sign_method", "sha1");
		} catch (Exception e) {
			Log.e(TAG, "genProductArgs fail, ex = " + e.getMessage());
			return null;
		}

		return json.toString();
	}

	/**
	 * Created while the activity is constructed on the main thread, so the Alipay result posted
	 * from the worker thread is handled on the UI thread. Message 3 starts the access-token chain;
	 * Failed shows a load-failure toast.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SDK_PAY_FLAG:
				mMyDialog.dismiss();
				com.solvito.alipay.Result resultObj = new com.solvito.alipay.Result((String) msg.obj);
				String resultStatus = resultObj.resultStatus;
				// 9000 is treated as paid and finishes with RESULT_OK; 8000 only shows a pending
				// toast and keeps the screen open; anything else is a failure and is sent to
				// analytics.
				if (TextUtils.equals(resultStatus, "9000")) {
					MyToast.show(LiveCourseDetailDialog.this, "支付成功", Toast.LENGTH_SHORT);
					LiveCourseDetailDialog.this.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
					Intent intent = new Intent();
					setResult(RESULT_OK, intent);
					finish();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					MyToast.show(LiveCourseDetailDialog.this, "支付结果确认中", Toast.LENGTH_SHORT);
				} else {
					MyToast.show(LiveCourseDetailDialog.this, "支付失败", Toast.LENGTH_SHORT);
					MobclickAgent.onEvent(LiveCourseDetailDialog.this, "V2_5_BuyFAIL");
					MobclickAgent.onEvent(LiveCourseDetailDialog.this, "V2_5_BuyFAIL_BAO");
				}
				break;
			case 3:
				// GetAccessTokenTask chains to GetPrepayIdTask on success, which builds its body
				// with genProductArgs and hands the prepay result to UiUtil.sendPayReq.
				new GetAccessTokenTask().execute();
				break;
			case Failed:
				MyToast.show(LiveCourseDetailDialog.this, "数据加载失败", 1000);

			default:
				break;
			}
		};
	};
	/**
	 * courseId and courseName are set only on a free VIP order, just before ExpressInfoRunnable
	 * builds its URL from courseId and the success dialogs show courseName.
	 */
	public String courseId;
	public String courseName;

	/**
	 * 创建订单描述
	 */
	protected String getNewOrderInfo(String out_trade_no, String subject, String nofifyurl, String price) {
		if ("".equals(subject)) {
			subject = ExamApplication.getInstance().getString(R.string.app_in_name);
		}
		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"";
		orderInfo += Keys.DEFAULT_PARTNER;
		orderInfo += "\"";
		orderInfo += "&out_trade_no=" + "\"";
		orderInfo += out_trade_no;
		orderInfo += "\"";
		orderInfo += "&subject=" + "\"";
		orderInfo += "(" + ExamApplication.getInstance().getString(R.string.app_in_name) + ")" + subject;
		orderInfo += "\"";
		orderInfo += "&body=" + "\"";
		orderInfo += "("
				+ ExamApplication.getInstance().getString(R.string.app_in_name) + "  Android手机客户端)" + subject;
		orderInfo += "\"";
		orderInfo += "&total_fee=" + "\"";
		orderInfo += price;
		orderInfo += "\"";
		orderInfo += "&notify_url=" + "\"";
		orderInfo += URLEncoder.encode(nofifyurl + "?PayType=100");
		orderInfo += "\"";
		orderInfo += "&service=\"mobile.securitypay.pay\"";
		orderInfo += "&_input_charset=\"UTF-8\"";
		orderInfo += "&payment_type=\"1\"";
		orderInfo += "&seller_id=";
		orderInfo += "\"";
		orderInfo += Keys.DEFAULT_SELLER;
		orderInfo += "\"";
		orderInfo += "&it_b_pay=\"1m\"";
		return orderInfo;
	}

	@Override
	public void onBackPressed() {
		MobclickAgent.onEvent(this, "BackEvent");
		if (outNo != null && !"".equals(outNo)) {
			mCancelDialog.show();
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Removes the entry that initData added under the same key.
		super.onDestroy();
		ExamApplication.removeDialog(key);
	}

	/**
	 * Full-screen confirmation without a title; the negative button just closes it, the positive
	 * one posts OrderNo to the VIP or live cancel endpoint by intent type and finishes the
	 * activity only when MsgCode is 1.
	 */
	class CancelDialog extends Dialog implements OnClickListener {

		TextView tvPositive;
		TextView tvNegative;
		TextView tvTitle;
		Activity content;

		public CancelDialog(Activity context) {
			super(context, R.style.upgrade_dialog);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			setContentView(R.layout.new_view_dialog);
			setCanceledOnTouchOutside(false);
			content = context;
			findViewById();
		}

		private void findViewById() {
			tvNegative = (TextView) findViewById(R.id.btn_negative);
			tvPositive = (TextView) findViewById(R.id.btn_positive);
			tvTitle = (TextView) findViewById(R.id.tv_message);
			tvTitle.setText("是否取消订单？");
			tvNegative.setOnClickListener(this);
			tvPositive.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_negative:
				mCancelDialog.dismiss();
				break;
			case R.id.btn_positive:
				mCancelDialog.dismiss();
				mMyDialog.show();
				mMyDialog.setTextTip("正在取消订单，请稍后");
				mMyDialog.setCancelable(false);
				Utils.executeTask(new Runnable() {

					@Override
					public void run() {
						try {
							List<HashMap<String, String>> postData = new ArrayList<HashMap<String, String>>();
							HashMap<String, String> orderNum = new HashMap<String, String>();
							orderNum.put("key", "OrderNo");
							orderNum.put("value", outNo);
							postData.add(orderNum);
							// Starts from the VIP endpoint, so a type other than 0 or 1 also
							// cancels through the VIP endpoint.
							String urlPath = getResources().getString(R.string.url_Webcast_WebcastOrderCancel);
							if (getIntent().getIntExtra("type", 0) == 0) {// VIP课
								urlPath = getResources().getString(R.string.url_Webcast_WebcastOrderCancel);
							} else if (getIntent().getIntExtra("type", 0) == 1) {// 直播课
								urlPath = getResources().getString(R.string.url_Zhibo_ZhiboOrderCancel);
							}
							final String result = HttpUtil.post(urlPath, postData);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									try {
										JSONObject json = new JSONObject(result);
										int MsgCode = json.getInt("MsgCode");
										if (MsgCode == 1) {
											MyToast.show(LiveCourseDetailDialog.this, "订单取消成功", Toast.LENGTH_SHORT);
											LiveCourseDetailDialog.this.finish();
											overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
										} else {
											MyToast.show(LiveCourseDetailDialog.this, "订单取消失败，请联系学海在线客服", Toast.LENGTH_SHORT);
										}
									} catch (JSONException e) {
										e.printStackTrace();
										MyToast.show(LiveCourseDetailDialog.this, "订单取消失败，请联系学海在线客服", Toast.LENGTH_SHORT);
									}
									mMyDialog.dismiss();
								}
							});
						} catch (Exception e) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									MyToast.show(LiveCourseDetailDialog.this, "取消订单失败，请确保网络连接正确", Toast.LENGTH_SHORT);
									mMyDialog.dismiss();
									onBackPressed();
								}
							});
							e.printStackTrace();
						}
					}
				});
				break;
			default:
				break;
			}
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}
	}

	/**
	 * Silent cancel started by the onResume payment check; posts OrderNo to the VIP cancel
	 * endpoint and only parses the reply, showing nothing to the user.
	 */
	class orderCancleRunnable implements Runnable {
		String orderNumber;

		public orderCancleRunnable(String orderNumber) {
			super();
			this.orderNumber = orderNumber;
		}

		@Override
		public void run() {

			try {
				List<HashMap<String, String>> postData = new ArrayList<HashMap<String, String>>();
				HashMap<String, String> orderNum = new HashMap<String, String>();
				orderNum.put("key", "OrderNo");
				orderNum.put("value", outNo);
				postData.add(orderNum);
				String urlPath = getResources().getString(R.string.url_Webcast_WebcastOrderCancel);
				Log.v("onActivityResult", "urlPath -- success");
				final String result = HttpUtil.post(urlPath, postData);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							JSONObject json = new JSONObject(result);
							json.getInt("MsgCode");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			} catch (Exception e) {

				e.printStackTrace();
			}

		}
	}

	/**
	 * Waits 500 ms, then asks url_OrderIsPay about the given order; S 1 with IsPay 0 starts a
	 * silent cancel, any other reply leaves the order alone, and errors are only logged.
	 */
	class GetExpressInfoForBulkBuyRunnable implements Runnable {
		String orderNumber;

		public GetExpressInfoForBulkBuyRunnable(String orderNumber) {
			super();
			this.orderNumber = orderNumber;
		}

		@Override
		public void run() {

			String url = String.format(getString(R.string.url_OrderIsPay), orderNumber);
			try {
				Utils.sleep(500);
				Log.v("onActivityResult", "onResume---");
				String con = new HttpDownload(url).getContent();
				JSONObject json = new JSONObject(con);
				int S = json.optInt("S");
				if (S == 1) {
					int IsPay = json.optInt("IsPay");
					if (IsPay == 0) {
						Utils.executeTask(new orderCancleRunnable(orderNumber));
					}

				}
			} catch (Exception e) {

				e.printStackTrace();
			}

		}
	}

	/**
	 * Success dialog for a free live booking. Its button text and action follow flag: 1 only
	 * closes, 2 opens ClassCourseListActivity for this course with a MyLiveInfo, other values
	 * close. Any click, the close icon included, also finishes the activity.
	 */
	class BuySuccessDialog extends Dialog implements android.view.View.OnClickListener {

		TextView tv_buy_msg;

		public BuySuccessDialog(Context context, int themeresid) {
			super(context, themeresid);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.dialog_live_pay_success);
			setCanceledOnTouchOutside(false);
			findViewById(R.id.im_close).setOnClickListener(this);
			findViewById(R.id.btn_go_live).setOnClickListener(this);
			tv_buy_msg = (TextView) findViewById(R.id.tv_buy_msg);
			if (flag == 1) {
				((TextView) findViewById(R.id.btn_go_live)).setText("继续听课");
			} else if (flag == 2) {
				((TextView) findViewById(R.id.btn_go_live)).setText("进入直播课堂");
			} else {
				((TextView) findViewById(R.id.btn_go_live)).setText("返回");
			}
			tv_buy_msg.setText("您已经成功购买直播课\"" + allLiveVodInfo.getCourseName() + "\"");
			Utils.executeTask(new CourseDetilTittleRunnable());
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_go_live:
				if (flag == 1) {
					dismiss();

				} else if (flag == 2) {
					Intent intent = new Intent(LiveCourseDetailDialog.this, ClassCourseListActivity.class);
					Bundle bundle = new Bundle();
					MyLiveInfo livePlayBackInfo = new MyLiveInfo();
					livePlayBackInfo.setCourseId(allLiveVodInfo.getWebcastCourseId());
					livePlayBackInfo.setCurseName(allLiveVodInfo.getCourseName());
					bundle.putSerializable("MyLiveInfo", livePlayBackInfo);
					bundle.putInt("currentTag", 0);
					intent.putExtras(bundle);
					startActivity(intent);
					dismiss();

				} else {
					dismiss();
				}

				break;
			case R.id.im_close:
				dismiss();
				break;
			}
			finish();
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}

	}

	/**
	 * Loads live-course details for type 1 and maps the reply onto allLiveVodInfo, composing
	 * BuyInfo, SaleInfo and EndSaleDateStr text from BookingNum, CoursePrice and EndTime. There is
	 * no MsgCode check; an exception is only logged and the screen stays empty.
	 */
	class DetilTittleRunnable implements Runnable {

		@Override
		public void run() {
			String url = String.format(getString(R.string.url_webcast_GetZhiboCourse), allLiveVodInfo.getWebcastCourseId());
			try {
				String con = new HttpDownload(url).getContent();
				Log.v("courseUrl", "courseUrl :: " + url);
				Log.v("courseUrl", "content :: " + con);
				JSONObject job = new JSONObject(con);

				allLiveVodInfo.setBeginCourseDateStr(job.optString("StartTime"));
				allLiveVodInfo.setBuyInfo("已预约" + job.optString("BookingNum") + "人");
				allLiveVodInfo.setBuyState(job.optInt("BuyState"));
				allLiveVodInfo.setCourseName(job.optString("ShortTitle"));
				// CoursePrice is read with optInt, so a reply of 9.9 is shown and priced as 9.
				allLiveVodInfo.setCoursePrice(job.optInt("CoursePrice") + "");
				try {
					allLiveVodInfo.setCourseQuantityStr(job.optString("CourseQuantityStr"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				allLiveVodInfo.setEndCourseDateStr(job.optString("EndTime"));
				allLiveVodInfo.setEndSaleDateStr("截止日期：" + job.optString("EndTime"));
				allLiveVodInfo.setIsBuy(job.optInt("IsBooking"));
				allLiveVodInfo.setSaleInfo(job.optInt("CoursePrice") + "元约");
				allLiveVodInfo.setTeachers(job.optString("TeacherName"));
				// The id is replaced by the server's CourseID, so later orders and coupon lookups
				// use that value.
				allLiveVodInfo.setWebcastCourseId(job.optString("CourseID"));
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refreshDetail();
					}
				});
			} catch (Exception e) {

				e.printStackTrace();
			}

		}
	}

	/**
	 * Loads VIP details for type 0; only MsgCode 1 is applied. Besides the course fields it sets
	 * the preferential price and the jiaoCai and agreement data, writes them all on this worker
	 * thread before posting refreshDetail, and stores the course id and name in static
	 * ExamApplication fields.
	 */
	class CourseDetilTittleRunnable implements Runnable {

		@Override
		public void run() {
			String url = String.format(getString(R.string.url_webcast_GetCourse), allLiveVodInfo.getWebcastCourseId());
			try {
				String con = new HttpDownload(url).getContent();
				Log.v("courseUrl", "courseUrl :: " + url);
				Log.v("courseUrl", "content :: " + con);
				JSONObject json = new JSONObject(con);
				int MsgCode = json.optInt("MsgCode");
				if (MsgCode == 1) {
					JSONObject job = json.optJSONObject("Course");
					allLiveVodInfo.setBeginCourseDateStr(job.optString("BeginCourseDateStr"));
					allLiveVodInfo.setBuyInfo(job.optString("BuyInfo"));
					allLiveVodInfo.setBuyState(job.optInt("BuyState"));
					allLiveVodInfo.setCourseName(job.optString("CourseName"));
					allLiveVodInfo.setCoursePrice(job.optString("CoursePriceInt"));
					allLiveVodInfo.setCourseQuantityStr(job.optString("CourseQuantityStr"));
					allLiveVodInfo.setEndCourseDateStr(job.optString("EndCourseDateStr"));
					allLiveVodInfo.setEndSaleDateStr(job.optString("EndSaleDateStr"));
					allLiveVodInfo.setIsBuy(job.optInt("IsBuy"));
					allLiveVodInfo.setSaleInfo(job.optString("SaleInfo"));
					allLiveVodInfo.setTeachers(job.optString("Teachers"));
					allLiveVodInfo.setWebcastCourseId(job.optString("WebcastCourseId"));
					// HasPreferential and PreferentialPrice are overwritten only when present, so
					// values from an earlier fetch otherwise remain.
					if (job.has("HasPreferential")) {
						allLiveVodInfo.HasPreferential = job.optInt("HasPreferential");
					}
					if (job.has("PreferentialPrice")) {
						allLiveVodInfo.PreferentialPrice = job.optDouble("PreferentialPrice");
					}
					isHasJiaoCai = job.optInt("HasCourseBook");
					isHasXieYi = job.optInt("HasAgreement");
					jiaoCaiPrice = job.optInt("CourseBookPrice");
					xieyiName = job.optString("AgreementTitle");
					xieyiURL = job.optString("AgreementUrl");
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							refreshDetail();
						}
					});
					// 设置VIP信息
					ExamApplication.VIP_CourserId = allLiveVodInfo.getWebcastCourseId();// 获取当前VIP的ID
					ExamApplication.VIP_CourserName = allLiveVodInfo.getCourseName();// 获取当前VIP课的名字
				}
			} catch (Exception e) {

				e.printStackTrace();
			}

		}
	}

	/**
	 * Fetches the top coupon for this course; when S is 1 and Data is an object it preselects the
	 * coupon value and id, updates the label and recomputes the price. Without Data the coupon
	 * stays at 0.
	 */
	class Top1CouponRunnable implements Runnable {

		@Override
		public void run() {
			String url = String.format(getString(R.string.url_GetTop1CouponForVip), allLiveVodInfo.getWebcastCourseId());
			try {
				String con = new HttpDownload(url).getContent();
				Log.v("Top1CouponRunnable", "content = " + con);
				JSONObject json = new JSONObject(con);
				int S = json.optInt("S");
				JSONObject data;
				if (S == 1) {
					data = json.optJSONObject("Data");
					if (data == null || data.equals("null")) {
						Log.v("Top1CouponRunnable", "data = " + data);
						return;
					}
					mRealCouponPrice = data.optDouble("CouponMoney");
					mRealCouponID = data.optInt("CouponID");
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (mRealCouponPrice == 0) {
								tv_realCoupon.setText("");
							} else {
								tv_realCoupon.setText("-￥" + mRealCouponPrice);
							}

							setMoney();
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Success dialog for a free VIP order; isGoStudy chooses between a continue button that only
	 * closes and one that opens MailAddressActivity with the OrderNo held in mExpressInfo.
	 */
	class BuySuccess1Dialog extends Dialog implements android.view.View.OnClickListener {

		TextView btn_go_live;
		TextView tv_buy_msg;
		boolean isGoStudy = false;

		public BuySuccess1Dialog(Context context, int themeresid, boolean isGoStudy) {
			super(context, themeresid);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.dialog_live_pay_success);
			setCanceledOnTouchOutside(false);
			btn_go_live = (TextView) findViewById(R.id.btn_go_live);
			findViewById(R.id.im_close).setOnClickListener(this);
			btn_go_live.setOnClickListener(this);
			tv_buy_msg = (TextView) findViewById(R.id.tv_buy_msg);
			this.isGoStudy = isGoStudy;
			tv_buy_msg.setText("恭喜你成功购买\"" + courseName + "\"");
			if (isGoStudy) {
				btn_go_live.setText("继续听课");
			} else {
				btn_go_live.setText("填写邮寄地址");
			}
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_go_live:
				if (!isGoStudy) {
					Intent modifyIntent = new Intent(LiveCourseDetailDialog.this, MailAddressActivity.class);
					modifyIntent.putExtra("OrderNo", mExpressInfo.OrderNo);
					startActivity(modifyIntent);
				}

				dismiss();

				break;
			case R.id.im_close:
				dismiss();
				break;
			}
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}

	}

	/**
	 * Looks up shipping info for courseId; on S 1 it stores NeedExpress and the nested ExpressInfo
	 * fields into mExpressInfo and shows the matching success dialog on the UI thread. A failed
	 * request shows the plain success dialog.
	 */
	class ExpressInfoRunnable implements Runnable {

		@Override
		public void run() {
			String url = String.format(getString(R.string.url_GetWebCastExpressInfo), "" + courseId);
			try {
				String con = new HttpDownload(url).getContent();
				JSONObject json = new JSONObject(con);
				int S = json.optInt("S");
				if (S == 1) {
					mExpressInfo = new ExpressInfo();
					mExpressInfo.NeedExpress = json.optInt("NeedExpress");
					JSONObject job = json.optJSONObject("ExpressInfo");
					mExpressInfo.AddressDetail = job.optString("AddressDetail");
					mExpressInfo.ReceiveUserName = job.optString("ReceiveUserName");
					mExpressInfo.ReceiveUserTel = job.optString("ReceiveUserTel");
					mExpressInfo.OrderNo = job.optString("OrderNo");
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							reFreshExpressInfoDilog(mExpressInfo);
						}
					});
				} else {// S!=1
					reFreshExpressInfoDilog(null);
				}
			} catch (Exception e) {

				e.printStackTrace();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						reFreshExpressInfoDilog(null);
					}
				});
			}

		}
	}

	/**
	 * Shows the prefilled address. The address row opens MailAddressActivity with request code
	 * Failed, after which refreshDialogMsg copies non-empty fields from the account info; the
	 * confirm button saves the address through AddExpressRunnable, shows a saved toast without
	 * waiting for the reply and closes the activity.
	 */
	class BuySuccessAdressDialog extends Dialog implements android.view.View.OnClickListener {

		TextView btn_go_live;
		TextView tv_buy_msg;
		TextView tv_dialog_per;
		TextView tv_dialog_phone;
		TextView tv_dialog_address;
		RelativeLayout re_go_address;

		public BuySuccessAdressDialog(Context context, int themeresid, ExpressInfo mExpressInfo) {
			super(context, themeresid);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.dialog_live_pay_mail);
			setCanceledOnTouchOutside(false);
			btn_go_live = (TextView) findViewById(R.id.btn_go_live);
			tv_buy_msg = (TextView) findViewById(R.id.tv_buy_msg);
			tv_dialog_per = (TextView) findViewById(R.id.tv_dialog_per);
			tv_dialog_address = (TextView) findViewById(R.id.tv_dialog_address);
			tv_dialog_phone = (TextView) findViewById(R.id.tv_dialog_phone);
			re_go_address = (RelativeLayout) findViewById(R.id.re_go_address);
			btn_go_live.setOnClickListener(this);
			re_go_address.setOnClickListener(this);
			tv_buy_msg.setText("恭喜你成功购买\"" + courseName + "\"");
			tv_dialog_per.setText(mExpressInfo.ReceiveUserName);
			tv_dialog_address.setText(mExpressInfo.AddressDetail);
			tv_dialog_phone.setText(mExpressInfo.ReceiveUserTel);
		}

		/**
		 * Only non-empty account values replace the shown text, so a field left empty keeps its
		 * prefilled value.
		 */
		public void refreshDialogMsg() {

			if (!"".equals(ExamApplication.getAccountInfo().AddressDetail)) {
				tv_dialog_address.setText(ExamApplication.getAccountInfo().AddressDetail);
			}
			if (!"".equals(ExamApplication.getAccountInfo().ReceiveUserName)) {
				tv_dialog_per.setText(ExamApplication.getAccountInfo().ReceiveUserName);
			}
			if (!"".equals(ExamApplication.getAccountInfo().ReceiveUserTel)) {
				tv_dialog_phone.setText(ExamApplication.getAccountInfo().ReceiveUserTel);
			}

		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.re_go_address:
				Intent modifyIntent = new Intent(LiveCourseDetailDialog.this, MailAddressActivity.class);
				startActivityForResult(modifyIntent, Failed);
				overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
				break;
			case R.id.btn_go_live:
				Utils.executeTask(new AddExpressRunnable());
				Toast.makeText(LiveCourseDetailDialog.this, "邮寄地址保存成功", Toast.LENGTH_LONG).show();
				dismiss();
				finish();
				break;
			}
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}

	}

	/**
	 * Posts the account's receiver phone, name, province, city and address together with
	 * mExpressInfo.OrderNo to url_save_mail_address; the reply and any error are ignored.
	 */
	class AddExpressRunnable implements Runnable {

		@Override
		public void run() {

			String url = getAddExpressURL();
			try {
				List<HashMap<String, String>> postData = new ArrayList<HashMap<String, String>>();
				HashMap<String, String> ReceiveUserTel = new HashMap<String, String>();
				HashMap<String, String> ReceiveUserName = new HashMap<String, String>();
				HashMap<String, String> ProviceId = new HashMap<String, String>();
				HashMap<String, String> CityId = new HashMap<String, String>();
				HashMap<String, String> AddressDetail = new HashMap<String, String>();
				HashMap<String, String> OrderNo = new HashMap<String, String>();
				ReceiveUserTel.put("key", "ReceiveUserTel");
				ReceiveUserTel.put("value", ExamApplication.getAccountInfo().ReceiveUserTel);
				ReceiveUserName.put("key", "ReceiveUserName");
				ReceiveUserName.put("value", ExamApplication.getAccountInfo().ReceiveUserName);
				ProviceId.put("key", "ProviceId");
				ProviceId.put("value", ExamApplication.getAccountInfo().ProviceId + "");
				CityId.put("key", "CityId");
				CityId.put("value", ExamApplication.getAccountInfo().CityId + "");
				AddressDetail.put("key", "AddressDetail");
				AddressDetail.put("value", ExamApplication.getAccountInfo().AddressDetail);
				// When mExpressInfo is null the OrderNo map stays empty but is still added to the
				// post data.
				if (mExpressInfo != null) {
					OrderNo.put("key", "OrderNo");
					OrderNo.put("value", mExpressInfo.OrderNo);
				}
				postData.add(ReceiveUserTel);
				postData.add(ReceiveUserName);
				postData.add(ProviceId);
				postData.add(CityId);
				postData.add(AddressDetail);
				postData.add(OrderNo);
				String result = HttpUtil.post(url, postData);
				JSONObject json = new JSONObject(result);
				json.getInt("S");
				json.getString("Msg");
			} catch (Exception e) {
			}
		}

		private String getAddExpressURL() {
			return String.format(getString(R.string.url_save_mail_address));
		}
	}

	/**
	 * Creates a live-course order with ZhiboCourseId, TeacherType, TeacherId and the balance
	 * deduction descMoney. On the UI thread the progress dialog is dismissed; MsgCode 1 with an
	 * amount under 0.0001 shows BuySuccessDialog, otherwise the reply goes into post and execute
	 * starts payment. Other MsgCodes show the server's Msg.
	 */
	class OrderZhiboRunnable implements Runnable {

		@Override
		public void run() {
			List<HashMap<String, String>> postData = new ArrayList<HashMap<String, String>>();
			HashMap<String, String> WebcastCourseId = new HashMap<String, String>();
			WebcastCourseId.put("key", "ZhiboCourseId");
			WebcastCourseId.put("value", allLiveVodInfo.getWebcastCourseId() + "");
			HashMap<String, String> TeacherType = new HashMap<String, String>();
			HashMap<String, String> TeacherId = new HashMap<String, String>();
			HashMap<String, String> Deduct = new HashMap<String, String>();

			TeacherType.put("key", "TeacherType");
			TeacherType.put("value", "" + LiveCourseDetailDialog.this.TeacherType);
			TeacherId.put("key", "TeacherId");
			TeacherId.put("value", "" + LiveCourseDetailDialog.this.TeacherId);
			Deduct.put("key", "Deduct");
			// Double.toString gives "50.0" for a deduction of 50, while the VIP order formats the
			// same value as "50.00".
			Deduct.put("value", Double.toString(descMoney));
			postData.add(WebcastCourseId);
			postData.add(TeacherType);
			postData.add(TeacherId);
			postData.add(Deduct);
			try {
				String result = HttpUtil.post(getString(R.string.url_Zhibo_ZhiboOrderConfirm), postData);
				Log.v("OrderConfirmRunnable", "result::" + result);
				final JSONObject json = new JSONObject(result);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mMyDialog.dismiss();
						if (json.optInt("MsgCode") == 1) {
							MyToast.show(LiveCourseDetailDialog.this, "订单生成成功", 1000);
							String ordername = json.optString("OrderName");
							String time = json.optString("ExpireDesc");
							String duration = json.optString("ExpireDate");

							zhifumoney = json.optDouble("OrderPaymentAmount");
							// 0.0001 serves as the zero threshold for the double amount, so 0.00
							// from the server counts as free.
							if (zhifumoney < 0.0001) {
								zeroBuySuccess();
							} else {
								post = result;
								execute();
							}

						} else {
							MyToast.show(LiveCourseDetailDialog.this, json.optString("Msg"), 1000);
						}

					}
				});

			} catch (Exception e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						MyToast.show(LiveCourseDetailDialog.this, "订单生成异常", 1000);
						mMyDialog.dismiss();
					}
				});
			}

		}
	}

	/**
	 * Creates a VIP order with the course id, teacher fields, Deduct, NeedInvoice fixed at 0,
	 * NeedBook from isNeedJiaoCai, ExamApplication.couserID and CourseType, and TKCouponId. A zero
	 * amount counts as bought at once: courseId and courseName are recorded and
	 * ExpressInfoRunnable and GetUserInfoRunnable start; otherwise payment begins through execute.
	 */
	class OrderConfirmRunnable implements Runnable {

		@Override
		public void run() {
			DecimalFormat df = new DecimalFormat("0.00");
			List<HashMap<String, String>> postData = new ArrayList<HashMap<String, String>>();
			HashMap<String, String> WebcastCourseId = new HashMap<String, String>();
			WebcastCourseId.put("key", "WebcastCourseId");
			WebcastCourseId.put("value", allLiveVodInfo.getWebcastCourseId());

			HashMap<String, String> TeacherType = new HashMap<String, String>();
			HashMap<String, String> TeacherId = new HashMap<String, String>();
			HashMap<String, String> Deduct = new HashMap<String, String>();
			HashMap<String, String> NeedInvoice = new HashMap<String, String>();
			HashMap<String, String> NeedBook = new HashMap<String, String>();

			HashMap<String, String> zhiboCourseId = new HashMap<String, String>();

			HashMap<String, String> courseType = new HashMap<String, String>();
			HashMap<String, String> couponMap = new HashMap<String, String>();

			TeacherType.put("key", "TeacherType");
			TeacherType.put("value", "" + LiveCourseDetailDialog.this.TeacherType);
			TeacherId.put("key", "TeacherId");
			TeacherId.put("value", "" + LiveCourseDetailDialog.this.TeacherId);
			Deduct.put("key", "Deduct");
			// Formatted with two decimals, so a descMoney of 12.5 is sent as "12.50".
			Deduct.put("value", "" + df.format(descMoney));

			NeedInvoice.put("key", "NeedInvoice");
			NeedInvoice.put("value", "0");

			if (isNeedJiaoCai) {
				NeedBook.put("key", "NeedBook");
				NeedBook.put("value", "1");
			} else {
				NeedBook.put("key", "NeedBook");
				NeedBook.put("value", "0");
			}

			zhiboCourseId.put("key", "ZhiboCourseId");
			// Both values come from static ExamApplication fields, not from allLiveVodInfo.
			zhiboCourseId.put("value", ExamApplication.couserID + "");
			courseType.put("key", "CourseType");
			courseType.put("value", ExamApplication.CourseType + "");
			couponMap.put("key", "TKCouponId");
			// 0 is sent when no coupon is chosen.
			couponMap.put("value", mRealCouponID + "");

			postData.add(WebcastCourseId);
			postData.add(TeacherType);
			postData.add(TeacherId);
			postData.add(Deduct);
			postData.add(NeedInvoice);
			postData.add(NeedBook);
			postData.add(zhiboCourseId);
			postData.add(courseType);
			postData.add(couponMap);
			try {
				String result = HttpUtil.post(getString(R.string.rul_Webcast_WebcastOrderConfirm), postData);
				Log.v("OrderConfirmRunnable", "result::" + result);
				final JSONObject json = new JSONObject(result);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mMyDialog.dismiss();
						if (json.optInt("MsgCode") == 1) {
							MyToast.show(LiveCourseDetailDialog.this, "订单生成成功", 1000);
							String ordername = json.optString("OrderName");
							String time = json.optString("ExpireDesc");
							String duration = json.optString("ExpireDate");

							zhifumoney = json.optDouble("OrderPaymentAmount");
							if (zhifumoney < 0.0001) {
								// courseId must be set before ExpressInfoRunnable runs, since its
								// URL is built from it; courseName feeds the success dialogs.
								courseId = allLiveVodInfo.getWebcastCourseId();
								courseName = allLiveVodInfo.getCourseName();
								Utils.executeTask(new ExpressInfoRunnable());
								Utils.executeTask(new GetUserInfoRunnable());
							} else {
								post = result;
								execute();
							}

						} else {
							MyToast.show(LiveCourseDetailDialog.this, json.optString("Msg"), 1000);
						}

					}
				});

			} catch (Exception e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						MyToast.show(LiveCourseDetailDialog.this, "订单生成异常", 1000);
						mMyDialog.dismiss();
					}
				});
			}

		}
	}

	/**
	 * Fetches the current account's user info and takes UserInfo.UserMoney as the balance, then
	 * tries CouponInfo. On the UI thread a balance under 0.0001 is zeroed and the price
	 * recomputed, otherwise the balance row is revealed. A failure before that point leaves the
	 * balance as it was and setMoney is not called.
	 */
	class GetAllExamsRunnable implements Runnable {

		private String getExerciseCountURL() {

			String url = String.format(getString(R.string.url_getuserinfo), "" + ExamApplication.getAccountInfo().userId);
			return url;
		}

		@Override
		public void run() {

			String url = getExerciseCountURL();

			try {
				String con = new HttpDownload(url).getContent();
				JSONObject js = new JSONObject(con);
				JSONObject userInfo = js.getJSONObject("UserInfo");
				elseMoney = userInfo.getDouble("UserMoney");
				JSONObject couponInfo = null;
				try {
					// coupon is created before its fields are read, so a missing field leaves it
					// partly filled while the balance is still applied.
					couponInfo = new JSONObject(con).getJSONObject("CouponInfo");
					coupon = new Coupon();
					coupon.couponid = couponInfo.getString("CouponId");
					coupon.couponName = couponInfo.getString("CouponName");
					coupon.createDateFormat = couponInfo.getString("CreateDateFormat");
					coupon.deductmoney = couponInfo.getString("DeductMoney");
					coupon.expirationDateFormat = couponInfo.getString("ExpirationDateFormat");
					coupon.minPayment = couponInfo.getString("MinPayment");
				} catch (Exception e) {

				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (elseMoney < 0.0001) {
							elseMoney = 0;
							setMoney();
						} else {
							showElseMoney(elseMoney);
						}
					}
				});

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reloads the current account's info after a free VIP order and passes the reply to
	 * UserInfoParser.parser; errors are only logged.
	 */
	class GetUserInfoRunnable implements Runnable {

		private String getExerciseCountURL() {

			String url = String.format(getString(R.string.url_getuserinfo), "" + ExamApplication.getAccountInfo().userId);
			return url;
		}

		@Override
		public void run() {
			String url = getExerciseCountURL();
			try {
				HttpDownload download;
				download = new HttpDownload(url);
				String content;
				Log.v("PersonalCenter", "getmAccoutInfo--url = " + url);
				content = download.getContent();
				UserInfoParser.parser(content);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Parses the token reply: access_token with expires_in gives ERR_OK, errcode with errmsg gives
	 * ERR_JSON, and empty content or bad JSON also gives ERR_JSON. Until parseFrom runs the code
	 * stays ERR_OTHER.
	 */
	private static class GetAccessTokenResult {

		private static final String TAG = "MicroMsg.SDKSample.SecurePayChoiceActivity.GetAccessTokenResult";

		public LocalRetCode localRetCode = LocalRetCode.ERR_OTHER;
		public String accessToken;
		public int expiresIn;
		public int errCode;
		public String errMsg;

		public void parseFrom(String content) {

			if (content == null || content.length() <= 0) {
				Log.e(TAG, "parseFrom fail, content is null");
				localRetCode = LocalRetCode.ERR_JSON;
				return;
			}

			try {
				JSONObject json = new JSONObject(content);
				if (json.has("access_token")) { // success case
					accessToken = json.getString("access_token");
					expiresIn = json.getInt("expires_in");
					localRetCode = LocalRetCode.ERR_OK;
				} else {
					errCode = json.getInt("errcode");
					errMsg = json.getString("errmsg");
					localRetCode = LocalRetCode.ERR_JSON;
				}
			} catch (Exception e) {
				localRetCode = LocalRetCode.ERR_JSON;
			}
		}
	}

	/**
	 * Second step of the chain started by handler message 3: posts the genProductArgs body to
	 * genprepay with the token, parses the reply into a GetPrepayIdResult and on ERR_OK passes it
	 * with api to UiUtil.sendPayReq; the progress dialog is dismissed in every case.
	 */
	private class GetPrepayIdTask extends AsyncTask<Void, Void, GetPrepayIdResult> {

		private String accessToken;

		public GetPrepayIdTask(String accessToken) {
			this.accessToken = accessToken;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(GetPrepayIdResult result) {
			if (result.localRetCode == LocalRetCode.ERR_OK) {
				UiUtil.sendPayReq(result, api);
			} else {
				MyToast.show(LiveCourseDetailDialog.this, "支付失败", Toast.LENGTH_LONG);
			}
			mMyDialog.dismiss();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected GetPrepayIdResult doInBackground(Void... params) {
			String url = String.format("https://api.weixin.qq.com/pay/genprepay?access_token=%s", accessToken);
			String entity = genProductArgs();

			// 不记录带 access_token 的完整地址
			Log.d(TAG, "doInBackground, url = https://api.weixin.qq.com/pay/genprepay");
			Log.d(TAG, "doInBackground, entity = " + entity);

			GetPrepayIdResult result = new GetPrepayIdResult();

			byte[] buf = WeiXinUtil.httpPost(url, entity);
			// Null or empty bytes mean the request failed and yield ERR_HTTP without parsing.
			if (buf == null || buf.length == 0) {
				result.localRetCode = LocalRetCode.ERR_HTTP;
				return result;
			}

			// Decoded with the platform default charset before parsing.
			String content = new String(buf);
			Log.d(TAG, "doInBackground, content = " + content);
			result.parseFrom(content);
			return result;
		}
	}

	/**
	 * First step of that chain: requests an access token with Keys.APP_ID and APP_SECRET as
	 * payWeixin last set them; success starts GetPrepayIdTask, failure shows a toast and dismisses
	 * the progress dialog.
	 */
	private class GetAccessTokenTask extends AsyncTask<Void, Void, GetAccessTokenResult> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(GetAccessTokenResult result) {
			if (result.localRetCode == LocalRetCode.ERR_OK) {
				Log.d(TAG, "onPostExecute, accessToken received");
				new GetPrepayIdTask(result.accessToken).execute();
			} else {
				MyToast.show(LiveCourseDetailDialog.this, "支付失败", Toast.LENGTH_LONG);
				mMyDialog.dismiss();
			}
		}

		@Override
		protected GetAccessTokenResult doInBackground(Void... params) {
			GetAccessTokenResult result = new GetAccessTokenResult();

			String url = String.format("https://api.weixin.qq.com/cgi-bin/token?grant_type=client_credential&appid=%s&secret=%s", Keys.APP_ID, Keys.APP_SECRET);
			// 地址中含有 AppSecret，不写入日志
			Log.d(TAG, "get access token");

			byte[] buf = WeiXinUtil.httpGet(url);
			if (buf == null || buf.length == 0) {
				result.localRetCode = LocalRetCode.ERR_HTTP;
				return result;
			}

			String content = new String(buf);
			result.parseFrom(content);
			return result;
		}
	}

}
