/*
 * Loads one subject's paper list and topic links, shows them in two lists, and picks buy-button,
 * counter, banner and member/coupon strips from orderState and VipUtils.hasPrivilege(21).
 * ExamSprintRunnable fetches and parses the server JSON through Utils.executeTask and posts Sucess
 * or Failed to mHandler, which fills both adapters and then calls setViplayout. That starts
 * GetUserVipCoupon, whose handler calls setViplayout2 to choose a strip and possibly start a
 * one-second coupon countdown Timer. The task objects write shared fields (orderState,
 * remainNumber, expireDesc, coupon fields) that the handlers, adapters and click listeners read
 * later. The host is expected to call back() on exit; that may first accept a coupon or show a
 * dialog before finishing the activity.
 */
package com.solvito.newer.tiku.test_activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.MemberEventBusMsg;
import com.solvito.newer.tiku.dialog.MemberNewYinDaoDialog;
import com.solvito.newer.tiku.dialog.VipShengJiDialog;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.tiku.activity.CCPlayCommentActivity3;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.AdIntentType;
import com.solvito.tiku.info.ExamSprintInfo;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.NO2Click;
import com.solvito.tiku.util.StatisticRunnable;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyListView;
import com.solvito.tiku.view.MyToast;
import com.solvito.tiku.view.VipToastMewView;
import com.solvito.wantiku.R;
import com.solvito.wantiku.view.BannerAdView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class LastNPaperFragment extends Fragment implements OnClickListener {
	/**
	 * Used both as the success code for mHandler and as the request code for the
	 * startActivityForResult calls; onActivityResult reloads the list when this code comes back.
	 */
	private final int Sucess = 0x111;
	private final int Failed = 0x222;
	/**
	 * Set by the two-argument constructor, or read back from the "SubjectID" argument in
	 * onCreateView after a no-argument construction.
	 */
	private int mSubjectId;
	private Activity mMainActivity;

	private TextView mTvCount;
	private TextView mBtnBuy;

	// /////////// VIP会员
	private RelativeLayout vip_layout;
	private TextView vip_level_text;
	private TextView vip_btn;
	private LinearLayout vip_yhq_btn;
	private TextView vip_yhq_text;

	private RelativeLayout vip_layout2;
	private TextView vip_level_text2;
	private TextView vip_btn2;
	private LinearLayout vip_yhq_btn2;
	private TextView vip_yhq_text2;

	/**
	 * Backing list of ExamPrintAdapter; it is cleared and refilled in place so the adapter keeps
	 * the same list object.
	 */
	private List<ExamSprintInfo> mList;
	private ExamPrintAdapter mExamPrintAdapter;
	private MyListView mSubjectListView;

	/**
	 * Only changed on the handler's thread, by copying from mList2Cache, so ExamAdapter never sees
	 * the list change mid-layout.
	 */
	private List<ExamData> mList2;
	/**
	 * Rebuilt as a new list by ExamSprintRunnable on every successful load; mHandler copies its
	 * contents into mList2.
	 */
	private List<ExamData> mList2Cache;
	private ExamAdapter mExamPrintAdapter2;
	private MyListView mSubjectListView2;

	private ScrollView mScrollView;

	private MyDialog mMyDialog;

	private View mainView;
	private ExamSprintInfo mExamSprintInfo;

	private Button mReLoading;
	private View mViewNetworkErro;

	/**
	 * Screen width in pixels from onCreateView; the tip image is stretched to this width and its
	 * height scaled to keep the aspect ratio.
	 */
	private int view_width;// 自适应屏宽
	/**
	 * Stays -1 until a load succeeds, then holds the server's "OrderState". Click handlers treat 0
	 * as not bought (toast) and -1 as a silent no-op; only 1 opens papers for users without the
	 * privilege.
	 */
	private int orderState = -1;
	/**
	 * Server "Price", forwarded unchanged to SecurePayInfoActivity.
	 */
	private double price = -1;
	private String tipUrl = null;
	private String tipHref = "";
	/**
	 * Only overwritten when the response contains "SaleDiscount", so a load without it keeps the
	 * previous value.
	 */
	private double saleDiscount = 0;
	private String DisplayTitle = "";
	/**
	 * Defaults apply unless the host intent extras carry "NoticeId" or "SourceType"; both are
	 * forwarded to the pay screen and the statistics task.
	 */
	private int NoticeId = -1;
	private int SourceType = 100;
	/**
	 * TipCCId of the first VideoTopicAds entry, or "" when that array is missing or empty; empty
	 * (or the text "null") hides the video button.
	 */
	private String yingxiaoId = ""; // 影像配套视频id
	public int totalNumber;
	/**
	 * Zero marks the item as sold out: the buy button is greyed and made unclickable, and a buy
	 * click shows a toast instead of opening payment.
	 */
	public int remainNumber;
	public String expireDesc;
	public String explan;

	private ImageView mIvTip;
	/**
	 * Written by ExamPrintAdapter.getView while rows are bound, so it holds the dates of the last
	 * row bound; the buy click needs it and endDate both non-null.
	 */
	private Date beginDate;
	/**
	 * Ensures back2 shows the member guide dialog at most once; a later call finishes the activity
	 * instead.
	 */
	private boolean isShowDialog = false;
	/**
	 * Set on any buy click; back() and back2 then finish the activity without coupon or dialog
	 * steps.
	 */
	private boolean isClickGouMai = false;

	/**
	 * Bound to the looper of the thread that builds the fragment, and receives results of
	 * ExamSprintRunnable.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// A result can arrive after the fragment is detached; the view and getActivity() calls
			// below need it attached.
			if (!isAdded()) {
				return;
			}
			switch (msg.what) {
			case Sucess:
				mMyDialog.dismiss();
				mainView.findViewById(R.id.content_layout).setVisibility(View.VISIBLE);
				mViewNetworkErro.setVisibility(View.GONE);
				List<ExamSprintInfo> list = (List<ExamSprintInfo>) msg.obj;
				if (list == null || list.size() == 0) {
					mSubjectListView.setVisibility(View.GONE);
				} else {
					mSubjectListView.setVisibility(View.VISIBLE);
				}

				// The topic list is refilled from the cache whether or not papers came back, so it
				// reflects the latest response either way.
				mList2.clear();
				mList2.addAll(mList2Cache);
				mExamPrintAdapter2.notifyDataSetChanged();

				// An empty or null paper list shows the empty layout and hides the content layout,
				// even though it was made visible above.
				if (list == null || list.size() == 0) {
					mainView.findViewById(R.id.lin_empty).setVisibility(View.VISIBLE);
					mainView.findViewById(R.id.content_layout).setVisibility(View.GONE);
				} else {
					mainView.findViewById(R.id.lin_empty).setVisibility(View.GONE);
					mainView.findViewById(R.id.content_layout).setVisibility(View.VISIBLE);
					mList.clear();
					mList.addAll(list);
					mExamPrintAdapter.notifyDataSetChanged();

					mList2.clear();
					mList2.addAll(mList2Cache);
					mExamPrintAdapter2.notifyDataSetChanged();
				}
				// Counter, total layout and banner are hidden for privileged users, and for buyers
				// unless the host intent carries a true "buy" extra; everyone else sees them.
				if (VipUtils.hasPrivilege(21)) {
					mTvCount.setVisibility(View.GONE);
					mainView.findViewById(R.id.totallayout).setVisibility(View.GONE);
					BannerAdView bannerAdView = mainView.findViewById(R.id.banner_ad_view);
					bannerAdView.setForceVisibility(View.GONE);
				} else if ((orderState == 1) && !(getActivity().getIntent().getBooleanExtra("buy", false))) {// 已购买专业服务
					mTvCount.setVisibility(View.GONE);
					mainView.findViewById(R.id.totallayout).setVisibility(View.GONE);
					BannerAdView bannerAdView = mainView.findViewById(R.id.banner_ad_view);
					bannerAdView.setForceVisibility(View.GONE);
				} else {
					mTvCount.setVisibility(View.VISIBLE);
					mainView.findViewById(R.id.totallayout).setVisibility(View.VISIBLE);
					BannerAdView bannerAdView = mainView.findViewById(R.id.banner_ad_view);
					bannerAdView.setForceVisibility(View.VISIBLE);
				}
				// The server's StrHtml is rendered as HTML into the counter; the visibility set
				// here is overridden below, where every branch makes mTvCount visible.
				if ((totalNumber != -1) && !(getActivity().getIntent().getBooleanExtra("buy", false))) {
					if (strHtml != null) {
						mTvCount.setVisibility(View.GONE);
						String temp = strHtml;
						mTvCount.setText(Html.fromHtml(temp));
					}
				}
				// The buy button is shown only for non-privileged users with orderState 0, and
				// then switches between its sold-out style and an active one depending on
				// remainNumber.
				if (VipUtils.hasPrivilege(21)) {
					mBtnBuy.setVisibility(View.INVISIBLE);
				} else if (orderState == 0) {
					mBtnBuy.setVisibility(View.VISIBLE);
					if (remainNumber == 0) {
						mBtnBuy.setBackgroundResource(R.drawable.securepay_info_buy_btn_bg_nor);
						mBtnBuy.setClickable(false);
						mBtnBuy.setText("已售罄");
					} else {
						mBtnBuy.setBackgroundResource(R.drawable.securepay_info_buy_btn_bg);
						mBtnBuy.setClickable(true);
						mBtnBuy.setText("购买");
					}
				} else {
					mBtnBuy.setVisibility(View.INVISIBLE);
				}
				// For privileged users and buyers the counter text is replaced by the expiry
				// description, overwriting any StrHtml text set above.
				if (VipUtils.hasPrivilege(21)) {
					mTvCount.setVisibility(View.VISIBLE);
					mTvCount.setText("有效期至：" + expireDesc);
				} else if (orderState == 1) {
					mTvCount.setVisibility(View.VISIBLE);
					mTvCount.setText("有效期至：" + expireDesc);
				} else {
					mTvCount.setVisibility(View.VISIBLE);
				}

				if (getActivity().getIntent().getBooleanExtra("buy", false)) {
					mTvCount.setVisibility(View.VISIBLE);
				}
				// The tip banner is loaded only when the server sent a non-empty TipUrl.
				if ((tipUrl != null) && !"".equals(tipUrl)) {
					UrlCallBack(mIvTip, tipUrl);
				}
				if ((expireDesc != null) && !"".equals(expireDesc)) {
				}
				// Every successful load refetches the user's coupon, which redraws the member
				// strips.
				setViplayout();
				break;
			case Failed:
				// On failure only the network-error view stays, whose reload button calls
				// onReLoading.
				mainView.findViewById(R.id.content_layout).setVisibility(View.GONE);
				mSubjectListView.setVisibility(View.GONE);
				mViewNetworkErro.setVisibility(View.VISIBLE);
				mMyDialog.dismiss();
				MyToast.show(getActivity(), "列表加载失败", Toast.LENGTH_LONG);
				break;
			default:
				break;
			}
		}
	};

	public LastNPaperFragment() {
	}

	/**
	 * The subject id is also stored in the arguments so a copy rebuilt through the no-argument
	 * constructor can read it back in onCreateView.
	 */
	public LastNPaperFragment(Activity mainActivity, int subjectId) {
		this.mMainActivity = mainActivity;
		this.mSubjectId = subjectId;
		Bundle arguments = new Bundle();
		arguments.putInt("SubjectID", subjectId);
		setArguments(arguments);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.new_activity_upscore,null);
		// A null activity means the no-argument constructor was used, so the subject id must come
		// from the arguments.
		if (mMainActivity == null) {
			mMainActivity = getActivity();
			mSubjectId = getArguments().getInt("SubjectID");
		}

		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		view_width = dm.widthPixels;
		// Registered here and unregistered in onDestroy; onEventMain receives the member messages.
		EventBus.getDefault().register(this);
		// Order matters: findViewById fills the view fields, initView and initData use them, and
		// initData creates the lists before starting the load whose result reads them.
		findViewById();
		initView();
		initData();
		onItemClickListener();
		return mainView;
	}

	/**
	 * Set once AcceptUserVipCoupon has answered with either outcome, so the next back() finishes
	 * the activity directly.
	 */
	private boolean isAcceptUserVipCoupon = false;
	/**
	 * Receives GetUserVipCoupon results: 1 means a coupon was found, 2 means none or a failure and
	 * clears isHasVipCoupon, 3 does nothing; both 1 and 2 redraw the strips.
	 */
	private Handler mGetUserVipCouponHandler = new Handler() {
		@Override
		public void handleMessage(@NonNull Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				setViplayout2();
				break;
			case 2:
				isHasVipCoupon = false;
				setViplayout2();
				break;
			case 3:
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Drawing happens later in mGetUserVipCouponHandler once the coupon request answers.
	 */
	private void setViplayout() {
		Utils.executeTask(new GetUserVipCoupon());
	}

	/**
	 * Buyers and privileged users get only the second strip (vip_layout2) or none; other users get
	 * only the first strip or none. A coupon variant is chosen when a coupon is held, CouponType
	 * is not 1 and CouponVipLevel is at most 2, e.g. type 4 at level 2 gives the coupon strip
	 * while type 1 falls to the plain path; both inner branches call the same method.
	 */
	private void setViplayout2() {
		if (orderState == 1 || VipUtils.hasPrivilege(21)) {
			vip_layout.setVisibility(View.GONE);
			if (isHasVipCoupon) {
				if (CouponType != 1 && CouponVipLevel <= 2) {
					if (CouponType == 2) { // 升级
						setLastViplayout3();
					} else {
						setLastViplayout3();
					}
				} else {
					setLastViplayout4();// 续费或者购买的都走这
				}
			} else {
				setLastViplayout4();
			}
		} else {
			vip_layout2.setVisibility(View.GONE);
			if (isHasVipCoupon) {
				if (CouponType != 1 && CouponVipLevel <= 2) {
					if (CouponType == 2) { // 升级
						setLastViplayout();
					} else {
						setLastViplayout();
					}
				} else {
					setLastViplayout2();// 续费或者购买的都走这
				}
			} else {
				setLastViplayout2();
			}

		}
	}

	/**
	 * Coupon variant of the first strip; its button opens MemberActivityNew with the privilege's
	 * level preselected. Any running countdown timer is cancelled before a new one starts, so only
	 * one timer ticks the coupon text.
	 */
	private void setLastViplayout() {// 有优惠券
		vip_layout.setVisibility(View.VISIBLE);
		vip_level_text.setText(VipUtils.getPrivilegeName(VipUtils.getVipLevelByPrivilege(21)) + "");
		vip_btn.setVisibility(View.GONE);
		vip_yhq_btn.setVisibility(View.VISIBLE);
		vip_yhq_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), MemberActivityNew.class);
				intent.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(21));// 默认选中的会员级别
				intent.putExtra("current4_price_p_flag", 3);
				intent.putExtra("source", 41);
				startActivity(intent);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		if (mYHQTimer4 != null) {
			mYHQTimer4.cancel();
		}
		mYHQTimer4 = createNewTimer4();

	}

	/**
	 * Plain upgrade prompt without a coupon, shown only when nothing was bought, VipPrivilege
	 * exists with subject config, a level is mapped to privilege 21 and the user does not yet hold
	 * it; every other case hides the strip.
	 */
	private void setLastViplayout2() {// 没有优惠券

		if (orderState == 1) {// 已购买专业服务不显示升级
			vip_layout.setVisibility(View.GONE);
		} else if (ExamApplication.VipPrivilege != null) {
			if (ExamApplication.VipPrivilege.getHasSubjectConfig()) {
				if (VipUtils.getVipLevelByPrivilege(21) > 0) {
					if (VipUtils.hasPrivilege(21)) {
						vip_layout.setVisibility(View.GONE);
					} else {
						MobclickAgent.onEvent(getActivity(), "jingsan_list_vipenter_pv");
						vip_level_text.setText(VipUtils.getPrivilegeName(VipUtils.getVipLevelByPrivilege(21)) + "");
						vip_layout.setVisibility(View.VISIBLE);
						vip_btn.setVisibility(View.VISIBLE);
						vip_yhq_btn.setVisibility(View.GONE);
						vip_btn.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								MobclickAgent.onEvent(getActivity(), "jingsan_list_vipenter_click");
								Intent intent = new Intent(getActivity(), MemberActivityNew.class);
								intent.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(21));// 默认选中的会员级别
								intent.putExtra("source", 41);
								startActivity(intent);
								SensorsDataAutoTrackHelper.trackViewOnClick(v);
							}
						});
					}
				} else {
					vip_layout.setVisibility(View.GONE);
				}
			} else {
				vip_layout.setVisibility(View.GONE);
			}
		} else {
			vip_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * Same coupon strip as setLastViplayout but on the second strip, used for buyers and
	 * privileged users; it shares mYHQTimer4 with the first strip.
	 */
	private void setLastViplayout3() {
		vip_layout2.setVisibility(View.VISIBLE);
		vip_level_text2.setText(VipUtils.getPrivilegeName(VipUtils.getVipLevelByPrivilege(21)) + "");
		vip_btn2.setVisibility(View.GONE);
		vip_yhq_btn2.setVisibility(View.VISIBLE);
		vip_yhq_btn2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), MemberActivityNew.class);
				intent.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(21));// 默认选中的会员级别
				intent.putExtra("current4_price_p_flag", 3);
				intent.putExtra("source", 41);
				startActivity(intent);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		if (mYHQTimer4 != null) {
			mYHQTimer4.cancel();
		}
		mYHQTimer4 = createNewTimer4();
	}

	/**
	 * Used whenever no coupon strip applies to buyers or privileged users.
	 */
	private void setLastViplayout4() {
		vip_layout.setVisibility(View.GONE);
		vip_layout2.setVisibility(View.GONE);
	}

	/**
	 * 初始化View
	 */

	private void findViewById() {
		// The loading dialog is shown by initData and onReLoading and dismissed by mHandler on
		// either result.
		mMyDialog = new MyDialog(getActivity(), R.style.dialog, true);
		mMyDialog.setTextTip("正在加载,请稍后...");

		vip_layout = (RelativeLayout) mainView.findViewById(R.id.vip_layout);
		vip_level_text = (TextView) mainView.findViewById(R.id.vip_level_text);
		vip_btn = (TextView) mainView.findViewById(R.id.vip_btn);
		vip_yhq_btn = (LinearLayout) mainView.findViewById(R.id.vip_yhq_btn);
		vip_yhq_text = (TextView) mainView.findViewById(R.id.vip_yhq_text);
		vip_layout2 = (RelativeLayout) mainView.findViewById(R.id.vip_layout2);
		vip_level_text2 = (TextView) mainView.findViewById(R.id.vip_level_text2);
		vip_btn2 = (TextView) mainView.findViewById(R.id.vip_btn2);
		vip_yhq_btn2 = (LinearLayout) mainView.findViewById(R.id.vip_yhq_btn2);
		vip_yhq_text2 = (TextView) mainView.findViewById(R.id.vip_yhq_text2);
		mSubjectListView = (MyListView) mainView.findViewById(R.id.subject_list_view);
		mSubjectListView2 = (MyListView) mainView.findViewById(R.id.subject_list_view2);
		mScrollView = (ScrollView) mainView.findViewById(R.id.ll_content);
		mTvCount = (TextView) mainView.findViewById(R.id.tip_outdata);

		mBtnBuy = (TextView) mainView.findViewById(R.id.btn_test_buy);
		mIvTip = (ImageView) mainView.findViewById(R.id.iv_tip);
		// The title shown in opened papers comes from the host intent extras, otherwise a fixed
		// default.
		if ((getActivity().getIntent().getExtras() != null)
				&& getActivity().getIntent().getExtras().containsKey("DisplayTitle")) {
			DisplayTitle = getActivity().getIntent().getExtras().getString("DisplayTitle");
		} else {
			DisplayTitle = "精品三套卷";
		}

		// Keys absent from the extras keep the field defaults.
		Bundle bundle = getActivity().getIntent().getExtras();
		if ((bundle != null) && bundle.containsKey("NoticeId")) {
			NoticeId = bundle.getInt("NoticeId");
		}
		if ((bundle != null) && bundle.containsKey("SourceType")) {
			SourceType = bundle.getInt("SourceType");
		}
		mViewNetworkErro = (View) mainView.findViewById(R.id.include_network);
		mReLoading = (Button) mainView.findViewById(R.id.reLoading);
		// Clicks on reLoading and the buy button are routed to this fragment's onClick.
		mReLoading.setOnClickListener(this);

		// These views are only used by UrlCallBack, which shows or hides them per response.
		yingxiao_layout = (RelativeLayout) mainView.findViewById(R.id.yingxiao_layout);
		yingxiao_btn = (LinearLayout) mainView.findViewById(R.id.yingxiao_btn);

	}

	@Override
	public void onStart() {
		// Rows are redrawn because their icon and title colour are read from VipUtils and
		// orderState at bind time, which may have changed while away.
		if (mExamPrintAdapter != null) {
			mExamPrintAdapter.notifyDataSetChanged();
		}
		super.onStart();
	}

	/**
	 * 初始化View
	 */

	private void initView() {
		// The privilege toast appears at most once per calendar day per subjectParentId: the last
		// shown date is stored as "yyyy-MM-dd" under a key built from subjectParentId, and the
		// toast shows only when that stored text differs from today's. It is required that the
		// user's level reaches the privilege's level and the remaining days are not negative.
		mVipToastView = (VipToastMewView) mainView.findViewById(R.id.vip_toast_new_view);
		if (VipUtils.HasSubjectConfig()
				&& (VipUtils.getVipLevelByPrivilege(21) > 0)
				&& (ExamApplication.VipPrivilege.getUserVipLevel() >= VipUtils.getVipLevelByPrivilege(21))
				&& (ExamApplication.VipPrivilege.getRemainDays() >= 0)) {
			String VipDate = MySharedPreferences.getMySharedPreferences(getActivity()).getValue(ExamApplication.subjectParentId + "is_vip_toast_new_last", "");
			Date date = new Date();
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
			String currentDate = sf.format(date);

			if (!VipDate.equals(currentDate)) {
				mVipToastView.setInfo("尊贵的" + VipUtils.getPrivilegeName(ExamApplication.VipPrivilege.getUserVipLevel()) + "，" + "您正在使用精品3套卷特权", 2, 2, 2, 2);
				mVipToastView.in();
				// The toast is slid out again 4000 ms after it appears.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						mVipToastView.off();
					}
				}, 4000);
				MySharedPreferences.getMySharedPreferences(getActivity()).setValue(ExamApplication.subjectParentId + "is_vip_toast_new_last", currentDate);
			}

		}
		mBtnBuy.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mExamPrintAdapter != null) {
			mExamPrintAdapter.notifyDataSetChanged();
		}
	    FragmentTrackHelper.trackFragmentResume(this);
	}

	/**
	 * 监听事件
	 */

	private void onItemClickListener() {
		// Privileged users open any paper directly. Others are stopped on rows tagged "Footer",
		// get a toast when orderState is 0, and are stopped silently while it is still -1.
		mSubjectListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (VipUtils.hasPrivilege(21)) {

				} else {
					if ("Footer".equals(view.getTag())) {
						SensorsDataAutoTrackHelper.trackListView(parent, view, position);
						return;
					}
					if (orderState == 0) {
						MyToast.show(getActivity(), "请先购买", Toast.LENGTH_SHORT);
						SensorsDataAutoTrackHelper.trackListView(parent, view, position);
						return;
					} else if (orderState == -1) {
						SensorsDataAutoTrackHelper.trackListView(parent, view, position);
						return;
					}

				}

				// Position indexes mList directly, matching ExamPrintAdapter's rows one to one.
				mExamSprintInfo = mList.get(position);

				Bundle bundle = new Bundle();
				bundle.putInt("SubjectID", mSubjectId);
				bundle.putInt("PaperId", mExamSprintInfo.getPaperId());
				bundle.putString("DisplayTitle", DisplayTitle);
				bundle.putInt("ExamType", 35);// 最后N套卷
				bundle.putString("ParseMark", "PaperResult");
				// Subject 1 always opens the analysis screen; other subjects open the paper screen
				// when VersionConfig reports papers loaded, otherwise analysis. Bundle keys are
				// replaced on a second put, so "SubjectID" ends up a String there, while "PaperId"
				// and "PaperID" are two different keys.
				if(Utils.getCurrentSubjectId() == 1){
					bundle.putBoolean("AnalysisModle", true);
					bundle.putString("SubjectID", "" + mSubjectId);
					bundle.putString("PaperID", "" + mExamSprintInfo.getPaperId());
					IntentUtil.startDisplayAnalysisActivity(getActivity(), bundle);
				}else {
					if (VersionConfig.getPapersLoadedState()) {
						IntentUtil.startDisplayPapersAcitvity(getActivity(), bundle);
					} else {
						bundle.putBoolean("AnalysisModle", true);
						bundle.putString("SubjectID", "" + mSubjectId);
						bundle.putString("PaperID", "" + mExamSprintInfo.getPaperId());
						IntentUtil.startDisplayAnalysisActivity(getActivity(), bundle);
					}
				}
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});

		// Only non-privileged users with orderState 0 are blocked here; with -1 (nothing loaded
		// yet) links still open.
		mSubjectListView2.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				/**
				 * 专业服务当做已购买处理
				 */
				if (!VipUtils.hasPrivilege(21) && (orderState == 0)) {
					MyToast.show(getActivity(), "请先购买", Toast.LENGTH_SHORT);
					SensorsDataAutoTrackHelper.trackListView(parent, view, position);
					return;
				}

				startWeb(mList2.get(position).nameTag, mList2.get(position).urlTag);
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
	}

	/**
	 * 加载数据
	 */

	private void initData() {
		// Lists and adapters are created before the load starts so mHandler always has them to
		// fill.
		mList = new ArrayList<ExamSprintInfo>();
		mExamPrintAdapter = new ExamPrintAdapter();
		mSubjectListView.setAdapter(mExamPrintAdapter);

		mList2 = new ArrayList<ExamData>();
		mList2Cache = new ArrayList<ExamData>();
		mExamPrintAdapter2 = new ExamAdapter();
		mSubjectListView2.setAdapter(mExamPrintAdapter2);

		mMyDialog.show();
		Utils.executeTask(new ExamSprintRunnable());
	}

	/**
	 * Started through the host activity with request code Sucess, so the result is delivered to
	 * the activity.
	 */
	protected void startWeb(String nameTag, String urlTag) {
		Intent intent = new Intent();
		intent.putExtra("Type", "ExamSprint");
		intent.putExtra("Title", nameTag);
		intent.putExtra("Url", urlTag);
		intent.setClass(getActivity(), WebviewActivity.class);
		getActivity().startActivityForResult(intent, Sucess);

	}

	private RelativeLayout yingxiao_layout;
	private LinearLayout yingxiao_btn;

	/**
	 * The layout's visibility is decided from the tipUrl field. The video button shows only when
	 * yingxiaoId is set, with a background depending on whether the user bought or holds the
	 * privilege. The image then loads asynchronously, and a failure or null bitmap hides the whole
	 * layout.
	 */
	private void UrlCallBack(final ImageView yingxiao, final String url) {
		if (TextUtils.isEmpty(tipUrl) || "null".equals(tipUrl)) {
			yingxiao_layout.setVisibility(View.GONE);
		} else {
			yingxiao_layout.setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(yingxiaoId) || "null".equals(yingxiaoId)) {
				yingxiao_btn.setVisibility(View.GONE);
			} else {
				/**
				 * 专业服务当做已购买处理
				 */
				if (VipUtils.hasPrivilege(21) || (orderState == 1)) {
					yingxiao_btn.setBackgroundResource(R.drawable.yingxiao_jingpin_buy_bg);
				} else {
					yingxiao_btn.setBackgroundResource(R.drawable.yingxiao_jingpin_not_buy_bg);
				}
				yingxiao_btn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(getActivity(), "video_material_synchro");
						Intent intent = new Intent(getActivity(), CCPlayCommentActivity3.class);
						Bundle b = new Bundle();
						b.putString("MainVideo", yingxiaoId);
						intent.putExtras(b);
						startActivity(intent);
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				});
				yingxiao_btn.setVisibility(View.VISIBLE);
			}
			ExamApplication.imageLoader.loadImage(tipUrl, Utils.optionsnull, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {

				}

				@Override
				public void onLoadingFailed(String s, View view, FailReason failReason) {
					yingxiao_layout.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {

					if (bitmap == null) {

						yingxiao_layout.setVisibility(View.GONE);
						return;
					}
					int width = bitmap.getWidth();
					int height = bitmap.getHeight();
					// Height is scaled to keep the aspect ratio at full screen width: a 750x300
					// bitmap on a 1080 px screen gives 300*1080/750 = 432.
					int newHeight = (int) ((float) (height * view_width) / width);
					yingxiao.setVisibility(View.VISIBLE);
					ViewGroup.LayoutParams lp = mIvTip.getLayoutParams();
					lp.width = view_width;
					lp.height = newHeight;

					BitmapDrawable bd = new BitmapDrawable(bitmap);
					Rect r = new Rect(0, 0, view_width, newHeight);
					bd.setBounds(r);
					yingxiao.setBackgroundDrawable(bd);

					yingxiao.setLayoutParams(lp);
					// A tap opens tipHref only for users who neither bought nor hold the
					// privilege, and only when it contains "http". MessageFormat fills {0} with
					// the subject id, {1} with the user name and {2} with "", and formats the
					// number with grouping, so 12345 becomes "12,345".
					mIvTip.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							/**
							 * 专业服务当做已购买处理
							 */
							if (VipUtils.hasPrivilege(21) || (orderState == 1)) {
								SensorsDataAutoTrackHelper.trackViewOnClick(v);
								return;
							}
							if ((tipHref == null) || !(tipHref.contains("http"))) {
								SensorsDataAutoTrackHelper.trackViewOnClick(v);
								return;
							} else {
								AdIntentType adIntentType = new AdIntentType();
								adIntentType.adUrl = MessageFormat.format(tipHref, mSubjectId, ExamApplication.getAccountInfo().userName,
										"");
								adIntentType.displayTitle = ExamApplication.getAccountInfo().displayTitle;
								adIntentType.subjectId = mSubjectId;

								Intent intentSubject = new Intent();
								intentSubject.putExtra("Type", "BigData");
								intentSubject.putExtra("Url", adIntentType.adUrl);
								intentSubject.setClass(getActivity(), WebviewActivity.class);
								getActivity().startActivityForResult(intentSubject, Sucess);
								getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
								SensorsDataAutoTrackHelper.trackViewOnClick(v);
							}

						}
					});

					mIvTip.setFocusable(true);
					// Scrolls back to the top once the resized banner is in place.
					mScrollView.smoothScrollTo(0, 0);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
		}

	}

	/**
	 * Returns 1 as soon as any paper reports OrderState 1, otherwise 0, including for an empty
	 * list.
	 */
	private int getOrderPaperState() {
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).getOrderState() == 1) {
				return 1;
			}
		}
		return 0;
	}

	/**
	 * 适配器
	 */

	class ExamPrintAdapter extends BaseAdapter {

		/**
		 * Rows come from mList and reuse their holders through the view tag; icon and title colour
		 * follow privilege first, then orderState 1, otherwise the disabled style.
		 */
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ExamSprintInfo examSprintInfo = mList.get(position);
			ViewHolder vh;

			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.new_adapter_simulation_item,
						null);
				vh = new ViewHolder();
				vh.TvTitle = (TextView) convertView.findViewById(R.id.text_title);
				vh.TextDifficulty = (TextView) convertView.findViewById(R.id.text_difficulty);
				vh.TvExcise = (TextView) convertView.findViewById(R.id.tv_excise);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			examSprintInfo.getFinishCount();
			examSprintInfo.getUnFinishCount();
			if (VipUtils.hasPrivilege(21)) {
				Drawable drawable1 = getActivity().getResources().getDrawable(R.drawable.new_vip_icon_biji);
				drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
				vh.TvExcise.setCompoundDrawables(null, drawable1, null, null);

				vh.TvTitle.setTextColor(Color.parseColor("#666666"));
			} else if (orderState == 1) {
				Drawable drawable1 = getActivity().getResources().getDrawable(R.drawable.new_btn_practice_normal);
				drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
				vh.TvExcise.setCompoundDrawables(null, drawable1, null, null);

				vh.TvTitle.setTextColor(Color.parseColor("#666666"));
			} else {
				Drawable drawable1 = getActivity().getResources().getDrawable(R.drawable.new_btn_practice_disable);
				drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
				vh.TvExcise.setCompoundDrawables(null, drawable1, null, null);

				vh.TvTitle.setTextColor(Color.parseColor("#999999"));
			}
			// The format must match the server's ShowDateFormat/ExpireDateFormat text; on a parse
			// error the catch keeps the earlier dates, which stay null if nothing was ever parsed,
			// and the buy click then stops before opening payment.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				endDate = format.parse(examSprintInfo.getEndTime());
				beginDate = format.parse(examSprintInfo.getBeginTime());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			final String name = examSprintInfo.getPaperName();
			final String difficultyFactor = "难度:" + (examSprintInfo.getDifficultyFactor());

			vh.TvTitle.setText(name);
			vh.TextDifficulty.setText(difficultyFactor);

			// Same gating as the list click, but this button always opens the paper screen with no
			// analysis branch.
			vh.TvExcise.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (VipUtils.hasPrivilege(21)) {

					} else {

						if (orderState == 0) {
							MyToast.show(getActivity(), "请先购买", Toast.LENGTH_SHORT);
							SensorsDataAutoTrackHelper.trackViewOnClick(v);
							return;
						} else if (orderState == -1) {
							SensorsDataAutoTrackHelper.trackViewOnClick(v);
							return;
						}

					}
					mExamSprintInfo = examSprintInfo;

					Bundle bundle = new Bundle();
					bundle.putInt("SubjectID", mSubjectId);
					bundle.putInt("PaperId", mExamSprintInfo.getPaperId());
					bundle.putString("DisplayTitle", DisplayTitle);
					bundle.putInt("ExamType", 35);// 最后N套卷
					bundle.putString("ParseMark", "PaperResult");
					IntentUtil.startDisplayPapersAcitvity(getActivity(), bundle);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			return convertView;
		}
	}

	/**
	 * Caches the row views of new_adapter_simulation_item so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView TvTitle;
		TextView TextDifficulty;
		TextView TvExcise;
	}

	/**
	 * Titles are grey only for non-privileged users with orderState 0; privileged users, buyers
	 * and the not-yet-loaded -1 state get the orange colour.
	 */
	class ExamAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mList2.size();
		}

		@Override
		public Object getItem(int position) {
			return mList2.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ExamData nameTag = mList2.get(position);

			ViewHolder2 vh;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.new_adapter_sprint_item,
						null);
				vh = new ViewHolder2();
				vh.TvTitle = (TextView) convertView.findViewById(R.id.text_title);
				vh.TvExcise = (TextView) convertView.findViewById(R.id.tv_excise);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder2) convertView.getTag();
			}

			if (VipUtils.hasPrivilege(21)) {
				vh.TvTitle.setTextColor(Color.parseColor("#FF7E00"));
			} else if (orderState == 0) {
				vh.TvTitle.setTextColor(Color.parseColor("#999999"));
			} else {
				vh.TvTitle.setTextColor(Color.parseColor("#FF7E00"));
			}
			vh.TvTitle.setText(nameTag.nameTag);
			return convertView;
		}
	}

	/**
	 * One topic link, taken from a TopicAds entry's TipText and TipHref.
	 */
	class ExamData {
		public String nameTag;
		public String urlTag;
	}

	class ViewHolder2 {
		TextView TvTitle;
		TextView TvExcise;
	}

	/**
	 * The isAdded check comes first because getString needs an attached context. A MsgCode other
	 * than 1 posts Failed, and getInt/getString throw on a missing key while a missing Papers or
	 * TopicAds array makes the loop throw, all of which end in the catch and post Failed.
	 */
	class ExamSprintRunnable implements Runnable {
		@Override
		public void run() {
		    if(!isAdded()){
                return;
            }
			String urlExamSprint = getExamSprintURL();

			try {

				String content = new HttpDownload(urlExamSprint).getContent();
				JSONObject json = new JSONObject(content);
				int code = json.optInt("MsgCode");

				if (code == 1) {

					// Shared fields are written here and read by mHandler and the click listeners
					// after the message arrives.
					totalNumber = json.getInt("LimitCount");
					remainNumber = json.getInt("RemainCount");
					orderState = json.getInt("OrderState");
					price = json.getDouble("Price");
					explan = json.getString("Explan");

					tipHref = json.getString("TipHref");
					expireDesc = json.getString("ExpireDesc");
					if (json.has("SaleDiscount")) {
						saleDiscount = json.getDouble("SaleDiscount");
					}
					tipUrl = json.getString("TipUrl");
					strHtml = json.getString("StrHtml");

					JSONArray papers = json.optJSONArray("Papers");
					List<ExamSprintInfo> list = new ArrayList<ExamSprintInfo>();
					for (int i = 0; i < papers.length(); i++) {
						ExamSprintInfo exam = new ExamSprintInfo();
						JSONObject jsonItem = papers.getJSONObject(i);

						exam.setAreaId(jsonItem.optInt("AreaId"));
						exam.setAverage(jsonItem.optInt("Average"));
						exam.setDifficultyFactor(jsonItem.optString("DifficultyFactor"));
						exam.setExamDuration(jsonItem.optString("ExamDuration"));
						exam.setExamUserCount(jsonItem.optInt("ExamUserCount"));
						exam.setFinishCount(jsonItem.optInt("FinishCount"));
						exam.setIsGenerate(jsonItem.optInt("IsGenerate"));
						exam.setIsRecommend(jsonItem.optInt("IsRecommend"));
						exam.setPaperId(jsonItem.optInt("PaperId"));
						exam.setPrice(jsonItem.optInt("Price"));
						exam.setQuestionsCount(jsonItem.optInt("QuestionsCount"));
						exam.setScore(jsonItem.optString("Score"));
						exam.setSubjectId(jsonItem.optInt("SubjectId"));
						exam.setUnFinishCount(jsonItem.optInt("UnFinishCount"));
						exam.setPaperName(jsonItem.optString("PaperName"));
						exam.setOrderState(jsonItem.optInt("OrderState"));
						exam.setExamPaperType(jsonItem.optInt("ExamPaperType"));
						exam.setBeginTime(jsonItem.optString("ShowDateFormat"));
						exam.setEndTime(jsonItem.optString("ExpireDateFormat"));

						list.add(exam);
					}

					JSONArray TopicAds = json.optJSONArray("TopicAds");
					// A fresh list is assigned so mHandler copies complete contents from whichever
					// list was published last.
					mList2Cache = new ArrayList<LastNPaperFragment.ExamData>();
					for (int i = 0; i < TopicAds.length(); i++) {
						JSONObject jsonItem = TopicAds.getJSONObject(i);
						ExamData examSprintInfo = new ExamData();
						examSprintInfo.nameTag = jsonItem.getString("TipText");
						examSprintInfo.urlTag = jsonItem.getString("TipHref");
						mList2Cache.add(examSprintInfo);
					}

					JSONArray VideoTopicAds = json.optJSONArray("VideoTopicAds");
					if ((VideoTopicAds != null) && (VideoTopicAds.length() > 0)) {
						JSONObject jsonItem = VideoTopicAds.getJSONObject(0);// 只取第一个
						yingxiaoId = jsonItem.optString("TipCCId");
					} else {
						yingxiaoId = "";
					}

					// The parsed papers travel in msg.obj; mHandler copies them into mList.
					Message msg = new Message();
					msg.what = Sucess;
					msg.obj = list;
					mHandler.sendMessage(msg);

				} else {
					mHandler.sendEmptyMessage(Failed);

				}

			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(Failed);
			}
		}

		private String getExamSprintURL() {

			// The request URL is a string resource formatted with the subject id.
			return getString(R.string.url_exam_lastNPaper_new, "" + mSubjectId);
		}
	}

	/**
	 * Server "StrHtml"; mHandler renders it as HTML into mTvCount.
	 */
	private String strHtml;

	/**
	 * Hides the error view and reruns the same load as initData, showing the dialog until mHandler
	 * answers.
	 */
	private void onReLoading() {

		mViewNetworkErro.setVisibility(View.GONE);
		mMyDialog.show();
		Utils.executeTask(new ExamSprintRunnable());
	}

	private String ExpireEndTimeTitle;
	private Date endDate;

	/**
	 * Pads single digits with a leading zero inside a red font tag: 5 gives "<font
	 * color='#FF0000'>05</font>", 12 gives the same tag around "12".
	 */
	public String getStr(long date) {
		if (date < 10) {
			return "<font color='#FF0000'>0" + date + "</font>";
		} else {
			return "<font color='#FF0000'>" + date + "</font>";
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_test_buy:
			isClickGouMai = true;
            // The purchase code runs inside the TouristManager listener, so TouristManager decides
            // whether it runs.
            TouristManager.onClick(getActivity(), 1, 10, new TouristManager.ClickListener() {
                @Override
                public void onClick() {
                    MobclickAgent.onEvent(getActivity(), "lastpaper_buy");
                    if (remainNumber == 0) {
                        MyToast.show(getActivity(), "已售罄", Toast.LENGTH_SHORT);
                        return;
                    }
                    // Payment needs at least one paper, since the first paper's id is sent as
                    // PaperId.
                    if ((mList == null) || (mList.size() == 0)) {
                        return;
                    }
                    Intent intent = new Intent(getActivity(), SecurePayInfoActivity.class);
                    intent.putExtra("Price", price);
                    intent.putExtra("PaperId", mList.get(0).getPaperId());
                    intent.putExtra("ItemType", 3);
                    intent.putExtra("DisplayTitle", DisplayTitle);
                    intent.putExtra("Explan", explan);
                    intent.putExtra("ExpireDesc", expireDesc);
                    intent.putExtra("SaleDiscount", saleDiscount);
                    // The intent is dropped without navigation unless both dates were parsed from
                    // some bound row.
                    if ((endDate == null) || (beginDate == null)) {
                        return;
                    }
                    SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
                    // Duration runs from today to the last parsed expiry, both formatted as
                    // "yyyy年MM月dd日".
                    intent.putExtra("duration", format.format(new Date()) + " 至 " + format.format(endDate));
                    if (getActivity().getIntent().getExtras() != null) {
                        intent.putExtra("currentExamName", getActivity().getIntent().getExtras().getString("currentExamName"));
                    } else {
                        intent.putExtra("currentExamName", "精品3套卷");
                    }
                    intent.putExtra("Channel", 45);
                    intent.putExtra("NoticeId", NoticeId);
                    intent.putExtra("SourceType", SourceType);
                    Utils.executeTask(new StatisticRunnable(getActivity(), 45, NoticeId, 3, SourceType));
                    // Started from the fragment, so onActivityResult here receives the Sucess code
                    // and reloads.
                    startActivityForResult(intent, Sucess);
                    getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                }
            });
			break;
		case R.id.reLoading:
			onReLoading();
			break;
		default:
			break;
		}
		// Tracking runs for every click, after the switch.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returning from payment reloads the list so orderState and the buy button reflect the
		// purchase, then posts a type 12 message; onEventMain here reacts only to type 2.
		if (requestCode == Sucess) {
			Utils.executeTask(new ExamSprintRunnable());
			EventBus.getDefault().post(new MemberEventBusMsg(12, 1));
			ExamApplication.IsOldPeople = true;
		}
	}

	/**
	 * Coupon fields are written by GetUserVipCoupon and AcceptUserVipCoupon and read by the strip
	 * and countdown code on the handlers' thread.
	 */
	private int CouponType;
	private int VipCouponUserRecordId;
	private int UserId;
	/**
	 * Only AcceptUserVipCoupon sets this, so after GetUserVipCoupon alone it keeps its earlier
	 * value (initially 0), which passes the "at most 2" check in setViplayout2.
	 */
	private int CouponVipLevel;
	private int UserVipExpireDays;
	private String CouponTypeName;
	private String CouponTitle;
	private int CouponPrice;
	private int MinPayPrice;
	private String GetTime;
	private String ExpireBeginTimeTitle;
	/**
	 * Seconds left on the coupon; each timer tick shows it and then decreases it by one.
	 */
	private int ExpireCountdownSecond;
	private boolean isHasVipCoupon = false;
	/**
	 * At most one countdown timer is kept: each new one replaces a cancelled old one, and
	 * onDestroy cancels the last.
	 */
	private Timer mYHQTimer4;
	private VipToastMewView mVipToastView;

	/**
	 * Response field "S" must be 1 and "Data" an object for a coupon; anything else, or an
	 * exception, sends 2, whose handler clears isHasVipCoupon. isHasVipCoupon is only set true
	 * here, before message 1.
	 */
	private class GetUserVipCoupon implements Runnable {

		@Override
		public void run() {
            if(!isAdded()){
                return;
            }
			String urlGetUserVipCoupon = getString(R.string.Url_GetUserVipCoupon);

			try {
				String content = new HttpDownload(urlGetUserVipCoupon).getContent();
				JSONObject json = new JSONObject(content);
				int code = json.optInt("S");
				if (code == 1) {
					JSONObject allJSONData = json.optJSONObject("Data");
					if (allJSONData != null) {
						isHasVipCoupon = true;
						VipCouponUserRecordId = allJSONData.optInt("VipCouponUserRecordId");
						UserId = allJSONData.optInt("UserId");

						CouponType = allJSONData.optInt("CouponType");
						CouponTypeName = allJSONData.optString("CouponTypeName");
						CouponTitle = allJSONData.optString("CouponTitle");
						CouponPrice = allJSONData.optInt("CouponPrice");
						MinPayPrice = allJSONData.optInt("MinPayPrice");
						GetTime = allJSONData.optString("GetTime");
						ExpireBeginTimeTitle = allJSONData.optString("ExpireBeginTimeTitle");
						ExpireEndTimeTitle = allJSONData.optString("ExpireEndTimeTitle");
						ExpireCountdownSecond = allJSONData.optInt("ExpireCountdownSecond");
						mGetUserVipCouponHandler.sendEmptyMessage(1);
					} else {
						mGetUserVipCouponHandler.sendEmptyMessage(2);
					}
				} else {
					mGetUserVipCouponHandler.sendEmptyMessage(2);
				}

			} catch (Exception e) {
				e.printStackTrace();
				mGetUserVipCouponHandler.sendEmptyMessage(2);
			}
		}

	}

	/**
	 * Handles ticks from createNewTimer4. Starting at 3 the text shows 3, 2, 1 and 0 on four
	 * ticks; the fifth sees -1, cancels the timer, drops the coupon and redraws, which removes the
	 * coupon strip.
	 */
	Handler NewYHQTimerHandler4 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				if (ExpireCountdownSecond < 0) {
					mYHQTimer4.cancel();
					isHasVipCoupon = false;
					setViplayout2();
				} else {
					String vip_yhq_text_str = "";
					// Type 2 gets the upgrade-coupon prefix and type 4 the renewal prefix; any
					// other type shows only the countdown.
					if (CouponType == 2) {
						vip_yhq_text_str = CouponPrice + "元升级券待使用 ";
					} else if (CouponType == 4) {
						vip_yhq_text_str = CouponPrice + "元续费券待使用 ";
					} else {
						vip_yhq_text_str = "";
					}
					// The text goes to whichever strip setViplayout2 chose for buyers or
					// privileged users versus the rest.
					if ((orderState == 1) || VipUtils.hasPrivilege(21)) {
						vip_yhq_text2.setText(vip_yhq_text_str + Utils.getCountDown2(ExpireCountdownSecond));
					} else {
						vip_yhq_text.setText(vip_yhq_text_str + Utils.getCountDown2(ExpireCountdownSecond));
					}
					ExpireCountdownSecond--;
				}
			}
		}
	};

	/**
	 * Claims a coupon when leaving the screen; unlike GetUserVipCoupon it also reads
	 * CouponVipLevel and UserVipExpireDays. Results go to mAcceptUserVipCouponHandler with the
	 * same 1/2 codes.
	 */
	private class AcceptUserVipCoupon implements Runnable {

		@Override
		public void run() {
            if(!isAdded()){
                return;
            }
			String urlAcceptUserVipCoupon = getString(R.string.Url_AcceptUserVipCoupon, "2", "2");

			try {
				String content = new HttpDownload(urlAcceptUserVipCoupon).getContent();
				JSONObject json = new JSONObject(content);
				int code = json.optInt("S");
				if (code == 1) {
					JSONObject allJSONData = json.optJSONObject("Data");
					if (allJSONData != null) {
						isHasVipCoupon = true;
						VipCouponUserRecordId = allJSONData.optInt("VipCouponUserRecordId");
						UserId = allJSONData.optInt("UserId");
						CouponVipLevel = allJSONData.optInt("CouponVipLevel");
						UserVipExpireDays = allJSONData.optInt("UserVipExpireDays");

						CouponType = allJSONData.optInt("CouponType");
						CouponTypeName = allJSONData.optString("CouponTypeName");
						CouponTitle = allJSONData.optString("CouponTitle");
						CouponPrice = allJSONData.optInt("CouponPrice");
						MinPayPrice = allJSONData.optInt("MinPayPrice");
						GetTime = allJSONData.optString("GetTime");
						ExpireBeginTimeTitle = allJSONData.optString("ExpireBeginTimeTitle");
						ExpireEndTimeTitle = allJSONData.optString("ExpireEndTimeTitle");
						ExpireCountdownSecond = allJSONData.optInt("ExpireCountdownSecond");
						mAcceptUserVipCouponHandler.sendEmptyMessage(1);
					} else {
						mAcceptUserVipCouponHandler.sendEmptyMessage(2);
					}
				} else {
					mAcceptUserVipCouponHandler.sendEmptyMessage(2);
				}

			} catch (Exception e) {
				e.printStackTrace();
				mAcceptUserVipCouponHandler.sendEmptyMessage(2);
			}
		}

	}

	/**
	 * Message 1 shows the coupon dialog, whose callback opens MemberActivityNew with the
	 * privilege's level preselected, and redraws the strips; message 2 continues the exit through
	 * back2. Both mark the accept step done so the next back() finishes.
	 */
	private Handler mAcceptUserVipCouponHandler = new Handler() {
		@Override
		public void handleMessage(@NonNull Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				isAcceptUserVipCoupon = true;
				new VipShengJiDialog(getActivity(), MinPayPrice, CouponPrice, ExpireBeginTimeTitle, ExpireEndTimeTitle, 2, new VipShengJiDialog.Listener() {

					@Override
					public void back() {
						Intent intent = null;
						intent = new Intent(getActivity(), MemberActivityNew.class);
						intent.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(21));// 默认选中的会员级别
						intent.putExtra("current4_price_p_flag", 3);
						intent.putExtra("source", 41);

						startActivity(intent);
					}
				}).show();
				setViplayout2();
				break;
			case 2:
				isAcceptUserVipCoupon = true;
				back2();
				break;
			case 3:
				break;
			default:
				break;
			}

		};
	};

	/**
	 * Decision, with fast repeats ignored: after a buy click, finish. With a coupon, finish if
	 * already accepted, else back2. Without one, finish if accepted, else request a coupon and
	 * continue in mAcceptUserVipCouponHandler. So a first back with no coupon and no Data answer
	 * reaches back2, and a second back finishes.
	 */
	public void back() {
		if (NO2Click.isFastClick()) {
			return;
		}
		if (isClickGouMai) {
			mMainActivity.finish();
		} else if (isHasVipCoupon) {
			if (isAcceptUserVipCoupon) {
				mMainActivity.finish();
			} else {
				back2();
			}
		} else {
			if (isAcceptUserVipCoupon) {
				mMainActivity.finish();
			} else {
				Utils.executeTask(new AcceptUserVipCoupon());
			}
		}
	}

	/**
	 * Buyers finish at once. Otherwise the member guide dialog appears the first time, when a
	 * level is mapped to the privilege and the user lacks it; closing it finishes. All other
	 * cases, and any later call, finish directly.
	 */
	private void back2() {
		if(orderState == 1){// 已购买
			mMainActivity.finish();
		}else if ((isShowDialog == false) && (isClickGouMai == false)) {
			if (VipUtils.HasSubjectConfig()) {
				if ((VipUtils.getVipLevelByPrivilege(21) > 0) && !VipUtils.hasPrivilege(21)) {
					isShowDialog = true;
					new MemberNewYinDaoDialog(getActivity(), 21, new MemberNewYinDaoDialog.Listener() {

						@Override
						public void close() {
							mMainActivity.finish();
						}
					}).show();
				} else {
					mMainActivity.finish();
				}
			} else {
				mMainActivity.finish();
			}
		} else {
			mMainActivity.finish();
		}

	}

	@Override
	public void onDestroy() {
		// Stopping the timer and dropping pending coupon messages keeps them from touching views
		// after destruction.
		if (mYHQTimer4 != null) {
			mYHQTimer4.cancel();
		}
		if (mGetUserVipCouponHandler != null) {
			mGetUserVipCouponHandler.removeCallbacksAndMessages(null);
		}
		if (mAcceptUserVipCouponHandler != null) {
			mAcceptUserVipCouponHandler.removeCallbacksAndMessages(null);
		}
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

    /**
     * Only type 2 messages trigger a refresh; other types are ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(final MemberEventBusMsg msg) {
        // 在主线程执行
        if (msg.getType() == 2) {
        	refresh();
        }
    }

    /**
     * Redraws both lists, hides the purchase UI when the privilege is now held, and refetches the
     * coupon; it does not show that UI again if the privilege was lost.
     */
    private void refresh(){
		mExamPrintAdapter.notifyDataSetChanged();
		mExamPrintAdapter2.notifyDataSetChanged();
		if (VipUtils.hasPrivilege(21)) {
			mainView.findViewById(R.id.totallayout).setVisibility(View.GONE);
			BannerAdView bannerAdView = mainView.findViewById(R.id.banner_ad_view);
			bannerAdView.setForceVisibility(View.GONE);
			mTvCount.setVisibility(View.GONE);
			mBtnBuy.setVisibility(View.INVISIBLE);
		}

		setViplayout();
	}

	/**
	 * The first tick fires at once and then every 1000 ms on the Timer's own thread; it only posts
	 * to NewYHQTimerHandler4, which updates views. Callers cancel any earlier timer before
	 * creating one.
	 */
	private Timer createNewTimer4() {
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				NewYHQTimerHandler4.sendEmptyMessage(0);
			}
		}, 0, 1000);
		return timer;
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		// These lifecycle overrides call super and then pass the event to FragmentTrackHelper for
		// tracking.
		super.onHiddenChanged(hidden);
	    FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
	}

	@Override
	public void onPause() {
		super.onPause();
	    FragmentTrackHelper.trackFragmentPause(this);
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
