/*
 * Shows two lists of practice sets for one subject: one from the FreqRealList feed and one from
 * the FreqErrorList feed. Each list has a purchase state that decides its colours, its buttons and
 * whether a row may start practice. On creation it replays cached JSON for the current user and
 * subject, then fetches the first feed through HighFrequencyTestRunnable. mHandler applies that
 * result and only then starts HighFrequencyErroRunnable, so the second request runs after the
 * first has finished, whether or not it succeeded. The second outcome closes the loading dialog,
 * builds the promotional banner and sets the VIP panel, where an optional coupon countdown ticks
 * once a second through a Timer and NewYHQTimerHandler4. Returned activity results update the
 * purchase states and re-run the fetch chain, while row clicks fill static practice fields of
 * ExamApplication before opening DisplayPapersActivity.
 */
package com.solvito.newer.tiku.test_fragment;

import android.widget.Toast;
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
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.test_activity.DisplayPapersActivity;
import com.solvito.newer.tiku.test_activity.HighFrequencyNewFragment;
import com.solvito.newer.tiku.test_activity.MemberActivityNew;
import com.solvito.newer.tiku.test_activity.SecurePayInfo2Activity;
import com.solvito.newer.tiku.test_activity.WebviewActivity;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.tiku.activity.CCPlayCommentActivity3;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.AdIntentType;
import com.solvito.tiku.info.HighFrequencyInfo;
import com.solvito.tiku.info.TreeElementInfo;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.StatisticRunnable;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The class listens only for the two purchase buttons; onClick dispatches on the view id, so any
 * other clickable view here registers its own anonymous listener.
 */
public class HighFrequencyFragment extends Fragment implements OnClickListener{
	/**
	 * Saved in onCreateView and reused by HightFrequencyListAdapter to inflate rows, so rows can
	 * only be built after the view has been created.
	 */
	private LayoutInflater mInflater;
	private RelativeLayout mHightFrequencyTestRe; // 高频考点
	private RelativeLayout mHightFrequencyErroRe; // 高频错题
	private TextView mFrequencyTestDip; // 高频考点描述
	private TextView mTipOutdata; // 高频考点过期提醒
	private TextView mFrequencyErroDip; // 高频错题描述
	private TextView mTipErroOutdata; // 高频错题过期提醒
	private ImageView mBtnTestBuy;// 购买、续费高频考点按钮
	private ImageView mBtnErroBuy;//购买、续费高频错题按钮
	private ListView mHightFrequencyTestList;
	private ListView mHightFrequencyErroList;
	private TextView mTestLineFirst;
	private TextView mErroLineFirst;
	private RelativeLayout yingxiao_layout;
	private ImageView yingxiao_icon;
	private LinearLayout yingxiao_btn;

	/**
	 * Banner image address taken from the TipUrl field of a response; an empty value or the
	 * literal text "null" makes UrlCallBack hide the whole banner.
	 */
	private String yingxiao_icon_url="";
	/**
	 * Taken from TipCCId of the first VideoTopicAds entry and passed as MainVideo to
	 * CCPlayCommentActivity3; empty or "null" hides the video button.
	 */
	private String yingxiaoId="";
	
	/**
	 * Placeholder text shown until a cached or fetched ExpireDate replaces it; it is only
	 * displayed after the prefix 有效日期：.
	 */
	private String mHighFrequencyTestData="2015.10.1";  //高频考点有效日期
	private String mHighFrequencyErroData="2015.10.10"; //高频错题有效日期
	/**
	 * Purchase state of the first list. The UI distinguishes 0, 1 and -1, matching the adapter's
	 * comments (not bought, bought, bought but expired); other values leave buttons and colours as
	 * they were. A FreqPrice of zero or less forces 1.
	 */
	private int mHighFrequencyTest; // 当前状态标识符
	private int mHighFrequencyErro; // 当前状态标识符
	/**
	 * Shown at the end of initData and dismissed only by the Success_Erro and Failed messages,
	 * that is, when the second fetch ends.
	 */
	private MyDialog mMyDialog;	// 正在加载框
	/**
	 * Assigned from optDouble, which yields NaN for a missing field; NaN fails the <= 0.0 test, so
	 * a missing price never forces the state to 1.
	 */
	private Double mFreqPriceErro;	//用户当前高频错题价格
	private Double mFreqPriceTest;  //用户当前高频考点价格

	/**
	 * Read from the MyBuy intent extra. When true, the buy-list URLs are used, cached JSON is
	 * neither read nor written, and the expiry date stays visible for bought sets.
	 */
	private boolean mMyBuy=false;
	/**
	 * Screen width in pixels, used to stretch the banner to full width and to derive its height.
	 */
	private int view_width;
	private MySharedPreferences mMySharedPreferences;
	/**
	 * Raw cached responses, stored under keys built from the user id, the #$$# separator and the
	 * subject id; an empty string means nothing is cached.
	 */
	private String mValueHighFrequencyTest;
	private String mValueHighFrequencyErro;
	/**
	 * Parent fragment, cast in onActivityCreated. It supplies the subject id, the coupon fields
	 * and the countdown counter that this class decrements.
	 */
	private HighFrequencyNewFragment mActivity;
	private List<HighFrequencyInfo> mFrequencyTestList;
	private HightFrequencyListAdapter mFrequencyTestAdapter;
	private List<HighFrequencyInfo> mFrequencyErroList;
	private HightFrequencyListAdapter mFrequencyErroAdapter;
	private View mainView;

	/**
	 * Defaults used when the host intent carries no NoticeId or SourceType; both are forwarded to
	 * the payment screen and to StatisticRunnable.
	 */
	private int NoticeId = -1;
	private int SourceType = 100;
	
	private RelativeLayout vip_layout;
	private TextView vip_level_text,vip_yhq_text;
	private TextView vip_btn;
	private LinearLayout vip_yhq_btn;
	/**
	 * Link template from TipHref. Both fetch runnables overwrite it, so the second response's
	 * value is the one in use. Only a value containing http opens the web view.
	 */
	private String tipHref="";

	/**
	 * The parent fragment must be a HighFrequencyNewFragment, or the cast throws. Order matters:
	 * findViewById fills the view fields, initView registers listeners on them and loads
	 * mMySharedPreferences, and initData reads those preferences.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActivity = (HighFrequencyNewFragment) getParentFragment();
		DisplayMetrics dm=new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		view_width = dm.widthPixels;

		// Extras come from the host activity's intent, not from fragment arguments; absent keys
		// keep the field defaults.
		Bundle bundle = getActivity().getIntent().getExtras();
		if (bundle != null && bundle.containsKey("NoticeId"))
			NoticeId = bundle.getInt("NoticeId");
		if (bundle != null && bundle.containsKey("SourceType"))
			SourceType = bundle.getInt("SourceType");
		findViewById();
		initView();
		initData();
	}

	/**
	 * Takes the coupon layout when the parent reports a coupon whose CouponType is not 1 and whose
	 * CouponVipLevel is at most 2; type 2 and every other qualifying type go the same
	 * setHighViplayout path. Otherwise setHighViplayout2 decides whether to show the plain upgrade
	 * prompt.
	 */
	private void setViplayout(){ 
		if(mActivity.isHasVipCoupon && (mActivity.CouponType != 1) &&(mActivity.CouponVipLevel <= 2)){
			if(mActivity.CouponType == 2){
				setHighViplayout();
			}else{
				setHighViplayout();
			}
		}else{
			setHighViplayout2();
		}  
	}
	
	/**
	 * Drives the coupon countdown. Only one should run at a time, because each tick decrements the
	 * shared ExpireCountdownSecond of the parent.
	 */
	private Timer mYHQTimer4;
	/**
	 * Receives what 0 once a second from the Timer thread and updates the coupon label on the
	 * thread that built the fragment. Example: with ExpireCountdownSecond at 2, the label shows 2,
	 * then 1, then 0. The fourth tick finds -1, cancels the timer, clears isHasVipCoupon and
	 * re-runs setViplayout, which then takes the non-coupon path.
	 */
	Handler NewYHQTimerHandler4 = new Handler(){
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			switch(msg.what){
				case 0:
					if(mActivity.ExpireCountdownSecond >= 0){
						String text = "";
						// CouponType 2 and 4 each get their own price prefix; any other type shows
						// only the formatted countdown from Utils.getCountDown2.
						if(mActivity.CouponType == 2){
							text = mActivity.CouponPrice + "元升级券待使用 ";
						}else if(mActivity.CouponType == 4){
							text = mActivity.CouponPrice + "元续费券待使用 ";
						}else{

						}
						vip_yhq_text.setText(text + Utils.getCountDown2(mActivity.ExpireCountdownSecond));
						mActivity.ExpireCountdownSecond = mActivity.ExpireCountdownSecond - 1;
					}else{
						mYHQTimer4.cancel();
						mActivity.isHasVipCoupon = false;
						setViplayout();
					}
					break;
			}
		}
	};
	/**
	 * Replaces the plain upgrade button with the coupon button, which opens MemberActivityNew at
	 * the VIP level mapped from privilege 22. Any running countdown is cancelled before a new
	 * timer starts, so repeated calls never leave two timers each decrementing the counter.
	 */
	private void setHighViplayout(){
		vip_layout.setVisibility(View.VISIBLE); 
		vip_level_text.setText(""+VipUtils.getPrivilegeName(VipUtils.getVipLevelByPrivilege(22)));
		vip_btn.setVisibility(View.GONE);
		vip_yhq_btn.setVisibility(View.VISIBLE);
		vip_yhq_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),MemberActivityNew.class);
				intent.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(22));
				intent.putExtra("current4_price_p_flag", 3);
				intent.putExtra("source", 40);
				startActivity(intent);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		if(mYHQTimer4 != null)
			mYHQTimer4.cancel();
		mYHQTimer4 = createNewTimer4();
	}
	
	/**
	 * Hides the VIP panel when both lists are bought. Otherwise it shows the upgrade prompt only
	 * when ExamApplication.VipPrivilege exists, reports a subject config and maps privilege 22 to
	 * a level above 0, and the user lacks privilege 22; each other case hides the panel.
	 */
	private void setHighViplayout2(){
		if(mHighFrequencyTest == 1 && mHighFrequencyErro ==1){
			vip_layout.setVisibility(View.GONE);
		}else{
			if(ExamApplication.VipPrivilege != null){
				if(ExamApplication.VipPrivilege.getHasSubjectConfig()){
					if(VipUtils.getVipLevelByPrivilege(22) > 0 ){ 
						if(VipUtils.hasPrivilege(22)){
							vip_layout.setVisibility(View.GONE);
						}else{
							// The exposure event is logged on every call that reaches this branch,
							// not once per screen.
							MobclickAgent.onEvent(getActivity(), "gaopin_list_vipenter_pv");
							vip_level_text.setText(""+VipUtils.getPrivilegeName(VipUtils.getVipLevelByPrivilege(22)));
							vip_layout.setVisibility(View.VISIBLE);
							vip_btn.setVisibility(View.VISIBLE); 
							vip_yhq_btn.setVisibility(View.GONE);
							vip_btn.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									MobclickAgent.onEvent(getActivity(), "gaopin_list_vipenter_click");
									Intent intent = new Intent(getActivity(),MemberActivityNew.class);
									intent.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(22));
									intent.putExtra("source", 40);
									startActivity(intent);
									SensorsDataAutoTrackHelper.trackViewOnClick(v);
								}
							});
						}
					}else
						vip_layout.setVisibility(View.GONE);
				}else{
					vip_layout.setVisibility(View.GONE);
				}
			}else
				vip_layout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * True only when both states are exactly 1; an expired (-1) or unbought (0) list on either
	 * side gives false.
	 */
	public boolean isBuyAll(){
		if (mHighFrequencyTest == 1 && mHighFrequencyErro == 1) {
			return true;
		}else
			return false;
	}
	
	/**
	 * Inflates without a parent view and keeps the inflater for the list adapter's row inflation.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.mInflater = inflater;
		mainView = inflater.inflate(R.layout.activity_hight_frequency, null);
		return mainView;
	}

	/**
	 * Creates fresh empty lists, then, outside MyBuy mode, replays cached JSON so rows can appear
	 * before the network answers. The cache parsers only post messages, so their rows are applied
	 * after this method returns; the network results later overwrite them.
	 */
	private void initData() {
		mMyDialog = new MyDialog(getActivity(), R.style.dialog, true);
		mMyDialog.setTextTip("正在加载数据");
		mFrequencyTestList = new ArrayList<HighFrequencyInfo>();
		mFrequencyErroList = new ArrayList<HighFrequencyInfo>();

		mMyBuy=this.getActivity().getIntent().getBooleanExtra("MyBuy", false);
		Log.v("HighFrquecyFragment", "mMyBuy = "+mMyBuy);
		if (!mMyBuy) {
			// The preference keys must match the ones the fetch runnables write, or the cache is
			// never found.
			String userId = ExamApplication.getAccountInfo().userId + "";
			mValueHighFrequencyTest = mMySharedPreferences.getValue(userId + "#$$#" + mActivity.mSubjectId
					+ "#$$#HighFrequencyActivity_Test", "");
			mValueHighFrequencyErro = mMySharedPreferences.getValue(
					userId + "#$$#" + mActivity.mSubjectId + "#$$#HighFrequencyActivity_Erro", "");
			if (!mValueHighFrequencyTest.equals("")) {
				showTestCache(mValueHighFrequencyTest);
			}
			if (!mValueHighFrequencyErro.equals("")) {
				showErroCache(mValueHighFrequencyErro);
			}
		}
		mMyDialog.show();
		Utils.executeTask(new HighFrequencyTestRunnable());
	}

	/**
	 * Parses a cached FreqErrorList response like HighFrequencyErroRunnable does and posts it as
	 * Success_Erro1 (529). That message updates the list but starts no fetch and leaves the dialog
	 * open. A MsgCode other than 1 posts nothing; malformed JSON or a missing FreqErrorList is
	 * caught and only printed. Unlike the network path, FreqPrice is not read here, so the cached
	 * BuyState is used unchanged.
	 */
	private void showErroCache(String cache) {
		try {
			JSONObject object = new JSONObject(cache);
			int errorCode = object.optInt("MsgCode");
			if (errorCode == 1) {
				mHighFrequencyErroData = object.optString("ExpireDate");
				mHighFrequencyErro = object.optInt("BuyState");
				JSONArray jsonArray = object.getJSONArray("FreqErrorList");
				List<HighFrequencyInfo> mCacheErroList = new ArrayList<HighFrequencyInfo>();
				for (int i = 0; i < jsonArray.length(); i++) {
					HighFrequencyInfo highFrequencyInfo = new HighFrequencyInfo();
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					highFrequencyInfo.FrequencyName = jsonObject.optString("ErrorName");
					highFrequencyInfo.TotalNumber = jsonObject.optInt("ErrorCount");
					highFrequencyInfo.UserTotalCount = jsonObject.optInt("UserTotalCount");
					highFrequencyInfo.Type = jsonObject.optInt("ErrorType");
					// Type 1 makes getView and the click handler take the error-list branch with
					// exam type 24.
					highFrequencyInfo.HighFrequencyType=1;
					mCacheErroList.add(highFrequencyInfo);
				}
				Message msg = new Message();
				msg.obj = mCacheErroList;
				msg.what = 529;
				mHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as showErroCache for the first list, posting Success_Test1 (273) with rows marked type
	 * 0, which chains no further fetch.
	 */
	private void showTestCache(String cache) {
		try {
			JSONObject object = new JSONObject(cache);
			int errorCode = object.optInt("MsgCode");
			if (errorCode == 1) {
				mHighFrequencyTestData = object.optString("ExpireDate");
				mHighFrequencyTest = object.optInt("BuyState");
				JSONArray jsonArray = object.getJSONArray("FreqRealList");
				 List<HighFrequencyInfo> mCacheTestList = new ArrayList<HighFrequencyInfo>();
				for (int i = 0; i < jsonArray.length(); i++) {
					HighFrequencyInfo highFrequencyInfo = new HighFrequencyInfo();
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					highFrequencyInfo.FrequencyName = jsonObject.optString("FrequencyName");
					highFrequencyInfo.TotalNumber = jsonObject.optInt("TotalCount");
					highFrequencyInfo.UserTotalCount = jsonObject.optInt("UserTotalCount");
					highFrequencyInfo.Type = jsonObject.optInt("ExamFrequency");
					highFrequencyInfo.HighFrequencyType=0;
					mCacheTestList.add(highFrequencyInfo);
				}
				Message msg = new Message();
				msg.obj = mCacheTestList;
				msg.what = 273;
				mHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The casts must match the widget types in activity_hight_frequency, or the lookups throw
	 * ClassCastException.
	 */
	private void findViewById() {
		vip_layout = (RelativeLayout)mainView.findViewById(R.id.vip_layout);
		vip_level_text = (TextView)mainView.findViewById(R.id.vip_level_text);
		vip_btn = (TextView)mainView.findViewById(R.id.vip_btn);
		vip_yhq_btn = (LinearLayout)mainView.findViewById(R.id.vip_yhq_btn);
		vip_yhq_text = (TextView)mainView.findViewById(R.id.vip_yhq_text);
		mHightFrequencyTestRe = (RelativeLayout) mainView.findViewById(R.id.hight_frequency_test_re);
		mHightFrequencyErroRe = (RelativeLayout) mainView.findViewById(R.id.hight_frequency_erro_re);
		mFrequencyTestDip = (TextView) mainView.findViewById(R.id.frequency_test_dip);
		mTipOutdata = (TextView) mainView.findViewById(R.id.tip_outdata);
		mFrequencyErroDip = (TextView) mainView.findViewById(R.id.frequency_erro_dip);
		mTipErroOutdata = (TextView) mainView.findViewById(R.id.tip_erro_outdata);
		mBtnTestBuy=(ImageView) mainView.findViewById(R.id.btn_test_buy);
		mBtnErroBuy=(ImageView) mainView.findViewById(R.id.btn_erro_buy);
		mHightFrequencyTestList = (ListView) mainView.findViewById(R.id.hight_frequency_test_list);
		mHightFrequencyErroList = (ListView) mainView.findViewById(R.id.hight_frequency_erro_list);
		mTestLineFirst = (TextView) mainView.findViewById(R.id.test_line_first);
		mErroLineFirst = (TextView) mainView.findViewById(R.id.erro_line_first);
		
		yingxiao_layout = (RelativeLayout) mainView.findViewById(R.id.yingxiao_layout);
		yingxiao_icon = (ImageView) mainView.findViewById(R.id.yingxiao_icon);
		yingxiao_btn =  (LinearLayout) mainView.findViewById(R.id.yingxiao_btn);
	}

	/**
	 * States can change while another screen is open, so both button and date blocks are
	 * recomputed and existing lists redrawn. The adapters stay null until the first non-empty list
	 * arrives, hence the checks.
	 */
	@Override
	public void onResume() {
		refreshModle();
		if (mFrequencyTestAdapter != null) {
			mFrequencyTestAdapter.notifyDataSetChanged();
		}
		if (mFrequencyErroAdapter != null) {
			mFrequencyErroAdapter.notifyDataSetChanged();
		}
		MobclickAgent.onResume(getActivity());
		super.onResume();
		FragmentTrackHelper.trackFragmentResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getActivity());
		FragmentTrackHelper.trackFragmentPause(this);
	}

	/**
	 * The two refreshes are independent of each other; each reads only its own state and date
	 * fields plus privilege 22.
	 */
	private void refreshModle() {
		refreshError();
		refreshTest();
	}

	/**
	 * Preferences are loaded here because initData reads the cache right after this call.
	 */
	private void initView() {
		mMySharedPreferences=MySharedPreferences.getMySharedPreferences(getActivity());
		mBtnTestBuy.setOnClickListener(this);
		mBtnErroBuy.setOnClickListener(this);
	}

	/**
	 * Both buttons first call setIsClickBuy on the parent, then pass the launch to
	 * TouristManager.onClick with arguments 1 and 10. The listener body opens
	 * SecurePayInfo2Activity through the host activity with request code 273. The two cases differ
	 * only in the analytics event and in ExamSiteId 80001 or 80002, the same values
	 * onActivityResult compares.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_test_buy:
			mActivity.setIsClickBuy();
			TouristManager.onClick(getActivity(), 1, 10, new TouristManager.ClickListener() {
				@Override
				public void onClick() {
					MobclickAgent.onEvent(getActivity(), "V2_5_HighFrequency_testbuy");
					Intent intent = new Intent(getActivity(), SecurePayInfo2Activity.class);
					intent.putExtra("ExamSiteId", 80001);
					intent.putExtra("type", "high");
					intent.putExtra("Channel", 8);
					intent.putExtra("NoticeId", NoticeId);
					intent.putExtra("SourceType", SourceType);
					// Records the purchase entry with channel 8, the notice id and the source type
					// before the payment screen opens.
					Utils.executeTask(
							new StatisticRunnable(getActivity(), 8, NoticeId, 3, SourceType));
					getActivity().startActivityForResult(intent, 273);
					getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
				}
			});
			break;
		case R.id.btn_erro_buy:
			mActivity.setIsClickBuy();
			TouristManager.onClick(getActivity(), 1, 10, new TouristManager.ClickListener() {
				@Override
				public void onClick() {
					MobclickAgent.onEvent(getActivity(), "V2_5_HighFrequency_errobuy");
					Intent intent = new Intent(getActivity(), SecurePayInfo2Activity.class);
					intent.putExtra("ExamSiteId", 80002);
					intent.putExtra("type", "high");
					intent.putExtra("Channel", 8);
					intent.putExtra("NoticeId", NoticeId);
					intent.putExtra("SourceType", SourceType);
					Utils.executeTask(
							new StatisticRunnable(getActivity(), 8, NoticeId, 3, SourceType));
					getActivity().startActivityForResult(intent, 273);
					getActivity().overridePendingTransition(R.anim.animation_right_in,
							R.anim.animation);
				}
			});
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}
	
	/**
	 * Builds the banner from the fields the fetch runnables set; the str argument is not read. The
	 * video button's background reflects whether either list is bought. The image loads
	 * asynchronously, and a failure or a null bitmap hides the whole banner.
	 */
	private void UrlCallBack(final ImageView imageView, String str) {
		if (TextUtils.isEmpty(yingxiao_icon_url) || "null".equals(yingxiao_icon_url)) {
			yingxiao_layout.setVisibility(View.GONE);
			return;
		}
		yingxiao_layout.setVisibility(View.VISIBLE);
		if (TextUtils.isEmpty(yingxiaoId) || "null".equals(yingxiaoId)) {
			yingxiao_btn.setVisibility(View.GONE);
		}else{
			if(mHighFrequencyTest == 1 || mHighFrequencyErro ==1){
				yingxiao_btn.setBackgroundResource(R.drawable.yingxiao_gaopin_buy_bg);
			}else{
				yingxiao_btn.setBackgroundResource(R.drawable.yingxiao_gaopin_not_buy_bg);
			}
			yingxiao_btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(getActivity(), "video_material_synchro");
					Intent intent = new Intent(getActivity(), CCPlayCommentActivity3.class);
					Bundle bundle = new Bundle();
					bundle.putString("MainVideo", yingxiaoId);
					intent.putExtras(bundle);
					startActivity(intent);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			yingxiao_btn.setVisibility(View.VISIBLE);
		}
		ExamApplication.imageLoader.loadImage(yingxiao_icon_url, Utils.optionsnull, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String arg0, View arg1) {
				
			}

			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
				yingxiao_layout.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingComplete(String arg0, View arg1, Bitmap bitmap) {
				if (bitmap == null) {
					yingxiao_layout.setVisibility(View.GONE);
					return;
				}
				int w = bitmap.getWidth();
				int h = bitmap.getHeight();
				// Keeps the image's aspect ratio at full screen width. Example: a 750x200 bitmap
				// on a 1080-pixel screen gives 1080*200/750 = 288 pixels.
				int finalH = (int) ((float) (h * view_width) / w);

				imageView.setVisibility(View.VISIBLE);
				ViewGroup.LayoutParams lp = yingxiao_icon.getLayoutParams();
				lp.width = view_width;
				lp.height = finalH;
				
				BitmapDrawable bDraw = new BitmapDrawable(bitmap);
				Rect r = new Rect(0, 0, view_width, finalH);
				bDraw.setBounds(r);
				imageView.setBackgroundDrawable(bDraw);
				
				imageView.setLayoutParams(lp);
				yingxiao_icon.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// A banner tap acts only when neither list is bought; for a bought user it
						// just records the tracking event.
						if(mHighFrequencyTest == 1 || mHighFrequencyErro ==1){
						}else{ //没有购买的情况下
							if(tipHref != null && tipHref.contains("http")){
								AdIntentType adIntentType = new AdIntentType();
								
								// MessageFormat fills {0} with the subject id, {1} with the
								// account user name and {2} with an empty string in the TipHref
								// template.
								adIntentType.adUrl = MessageFormat.format(
										tipHref,
										mActivity.mSubjectId,
										ExamApplication.getAccountInfo()
										.userName,
										"");
								adIntentType.displayTitle = ExamApplication.getAccountInfo().displayTitle;						
								adIntentType.subjectId = mActivity.mSubjectId;
								Intent intent = new Intent();	
								intent.putExtra("Type", "BigData");
								intent.putExtra("Url", adIntentType.adUrl);
								intent.setClass(getActivity(), WebviewActivity.class);
								// Request code 273 is the one the payment screen uses, so a
								// RESULT_OK from this web view is handled by the same purchase
								// branch of onActivityResult.
								getActivity().startActivityForResult(intent, 273);
								getActivity().overridePendingTransition(R.anim.animation_right_in,
										R.anim.animation);
							}
						}
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				});
			}
			
			@Override
			public void onLoadingCancelled(String arg0, View arg1) {
				
			}
		});
	}

	/**
	 * With privilege 22 the buy button is hidden whatever the state, and the expiry date stays
	 * visible only in MyBuy mode. Without it, state 0 shows the buy image and hides the date.
	 * State 1 shows the renew image and the date but hides both outside MyBuy mode. State -1 shows
	 * the date block with the renew image, and other values only make the button visible.
	 */
	private void refreshError() {
		if(VipUtils.hasPrivilege(22)){
			mTipErroOutdata.setVisibility(View.VISIBLE);
			mTipErroOutdata.setText("有效日期：" + mHighFrequencyErroData);
			if (!mMyBuy) {
				mBtnErroBuy.setVisibility(View.GONE);
				mTipErroOutdata.setVisibility(View.GONE);
			}
			mBtnErroBuy.setVisibility(View.GONE);
			mBtnErroBuy.setImageResource(R.drawable.new_renew);
		}else{
			mBtnErroBuy.setVisibility(View.VISIBLE);
			if (mHighFrequencyErro == 0) {
				mTipErroOutdata.setVisibility(View.GONE);
				mBtnErroBuy.setImageResource(R.drawable.new_buy);
			}else if(mHighFrequencyErro == 1){
				mTipErroOutdata.setVisibility(View.VISIBLE);
				mTipErroOutdata.setText("有效日期：" + mHighFrequencyErroData);
				if (!mMyBuy) {
					mBtnErroBuy.setVisibility(View.GONE);
					mTipErroOutdata.setVisibility(View.GONE);
				}
				mBtnErroBuy.setImageResource(R.drawable.new_renew);
			}else if (mHighFrequencyErro == -1) {
				mTipErroOutdata.setVisibility(View.VISIBLE);
				mBtnErroBuy.setImageResource(R.drawable.new_renew);
			}
		}
	}
	
	/**
	 * 刷新
	 */
	public void refresh(){
		// Unlike onResume, this dereferences both adapters without a check, so both lists must
		// already have loaded at least one row each; it also re-evaluates the VIP panel.
		refreshTest();
		refreshError();
		mFrequencyTestAdapter.notifyDataSetChanged();
		mFrequencyErroAdapter.notifyDataSetChanged();
		setViplayout();
	}

	/**
	 * Mirrors refreshError for the first list, using mHighFrequencyTest, mHighFrequencyTestData
	 * and the first buy button.
	 */
	private void refreshTest() {
		if(VipUtils.hasPrivilege(22)){
			mTipOutdata.setVisibility(View.VISIBLE);
			mTipOutdata.setText("有效日期：" + mHighFrequencyTestData);
			if (!mMyBuy) {
				mBtnTestBuy.setVisibility(View.GONE);
				mTipOutdata.setVisibility(View.GONE);
			}
			mBtnTestBuy.setImageResource(R.drawable.new_renew);
			mBtnTestBuy.setVisibility(View.GONE);
		}else{
			mBtnTestBuy.setVisibility(View.VISIBLE);
			if (mHighFrequencyTest == 0) {
				mTipOutdata.setVisibility(View.GONE);
				mBtnTestBuy.setImageResource(R.drawable.new_buy);
			}else if(mHighFrequencyTest == 1){
				mTipOutdata.setVisibility(View.VISIBLE);
				mTipOutdata.setText("有效日期：" + mHighFrequencyTestData);
				if (!mMyBuy) {
					mBtnTestBuy.setVisibility(View.GONE);
					mTipOutdata.setVisibility(View.GONE);
				}
				mBtnTestBuy.setImageResource(R.drawable.new_renew);	
			}else if (mHighFrequencyTest == -1) {
				mTipOutdata.setVisibility(View.VISIBLE);
				mBtnTestBuy.setImageResource(R.drawable.new_renew);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 273 with RESULT_OK follows a payment or banner screen. The all extra defaults to
		// true when absent.
		if (requestCode == 273) {
			Activity activity = getActivity();
			if (resultCode == activity.RESULT_OK) {
				boolean isAll = data.getBooleanExtra("all", true);
				// With all set, only the list whose returned ExamSiteId matches is marked bought:
				// 80001 the first, 80002 the second; any other id changes nothing locally.
				if(isAll){
					int SiteId = data.getIntExtra("ExamSiteId", -1);
					if(SiteId == 80001){
						mHighFrequencyTest = 1;
						refreshTest();
						if(mFrequencyTestAdapter != null)
							mFrequencyTestAdapter.notifyDataSetChanged();
					}else if(SiteId == 80002){
						mHighFrequencyErro = 1;
						refreshError();
						if(mFrequencyErroAdapter != null)
							mFrequencyErroAdapter.notifyDataSetChanged();
					}
				}else{
					// With all false, both lists are marked bought at once.
					mHighFrequencyTest = 1;
					mHighFrequencyErro = 1;
					refreshTest();
					refreshError();
					if (mFrequencyErroAdapter != null) {
						mFrequencyErroAdapter.notifyDataSetChanged();
					}
					if (mFrequencyTestAdapter != null) {
						mFrequencyTestAdapter.notifyDataSetChanged();
					}
				}
				// The whole fetch chain is re-run so server values replace the local guess; it
				// ends with the banner and VIP panel rebuilt.
				Utils.executeTask(new HighFrequencyTestRunnable());
			}
		}
		// Request 546 comes back from DisplayPapersActivity; reloading refreshes the progress
		// counts after a practice session.
		if (requestCode == 546) {
			Activity activity = getActivity();
			if (resultCode == activity.RESULT_OK) {
				int subjectId = mActivity.mSubjectId;
				int userId = ExamApplication.getAccountInfo().userId;
				Utils.executeTask(new HighFrequencyTestRunnable());
			}
		}
	}

	/**
	 * Keeps a reference to the list it is given rather than a copy, so the handler's clear and
	 * addAll change its rows directly; a new adapter is still created on each load.
	 */
	class HightFrequencyListAdapter extends BaseAdapter {
		private List<HighFrequencyInfo> frequencyList;

		public void setFrequencyList(List<HighFrequencyInfo> frequencyList) {
			this.frequencyList = frequencyList;
		}

		public HightFrequencyListAdapter(List<HighFrequencyInfo> pFrequencyList) {
			frequencyList = pFrequencyList;
		}

		@Override
		public int getCount() {
			return frequencyList.size();
		}

		@Override
		public Object getItem(int position) {
			return frequencyList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses rows through ViewHolder tags. Colours and the practice icon depend on the row
		 * type, privilege 22 and the matching purchase state; a state outside 0, 1 and -1 keeps
		 * whatever the recycled view last showed.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holderView = null;
			if (convertView == null) {
				holderView = new ViewHolder();
				convertView = mInflater.inflate(R.layout.adapter_highfrequency_item, null);
				holderView.tvName = (TextView) convertView.findViewById(R.id.caption);
				holderView.tvPractice = (TextView) convertView.findViewById(R.id.btn_practice);
				holderView.tvQuantity = (TextView) convertView.findViewById(R.id.quantity);
				holderView.prNumberPrgoress = (ProgressBar) convertView.findViewById(R.id.progress);
				holderView.rlayout = (RelativeLayout) convertView.findViewById(R.id.fram_control);
				convertView.setTag(holderView);
			} else {
				holderView = (ViewHolder) convertView.getTag();
			}
			showBg(holderView);
			final HighFrequencyInfo highFrequencyInfo = frequencyList.get(position);
			int userTotal = highFrequencyInfo.UserTotalCount;
			int total = highFrequencyInfo.TotalNumber;
			// getString and getActivity need the fragment attached; a detached fragment would
			// throw or return null here.
			if (isAdded()) {
				String quantity = String.format(getString(R.string.tv_quantity), userTotal + "", total + "");
				holderView.tvQuantity.setText(quantity);
			}
			holderView.tvName.setText(highFrequencyInfo.FrequencyName);
			// The divisor is at least 1, so a zero total cannot divide by zero. Example: 7 done of
			// 20 gives 35; 0 of 0 gives 0.
			int progress = userTotal * 100 / Math.max(total, 1);
			holderView.prNumberPrgoress.setProgress(progress);

			// Type 0 rows follow mHighFrequencyTest and type 1 rows follow mHighFrequencyErro;
			// holders of privilege 22 get the active colours and the VIP icon whatever the state.
			if (highFrequencyInfo.HighFrequencyType == 0 ) {//高频考点逻辑
				if(VipUtils.hasPrivilege(22)){
					holderView.tvName.setTextColor(Color.parseColor("#666666"));
					holderView.tvQuantity.setTextColor(Color.parseColor("#999999"));	 
					if (isAdded()) {
						Drawable drawable = getActivity().getResources().getDrawable(R.drawable.new_vip_icon_biji);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						holderView.tvPractice.setCompoundDrawables(null, null, drawable, null);
					}
				}else{
					if (mHighFrequencyTest == 0) {  //没有购买
						holderView.tvName.setTextColor(Color.parseColor("#cccccc"));
						holderView.tvQuantity.setTextColor(Color.parseColor("#999999"));
						if (isAdded()) {
							Drawable drawable = getActivity().getResources().getDrawable(R.drawable.new_btn_practice_disable);
							drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
							holderView.tvPractice.setCompoundDrawables(null, null, drawable, null);
						}
					}else if(mHighFrequencyTest == 1){ //最新购买   
						holderView.tvName.setTextColor(Color.parseColor("#666666"));
						holderView.tvQuantity.setTextColor(Color.parseColor("#999999"));	 
						if (isAdded()) {
							Drawable drawable = getActivity().getResources().getDrawable(R.drawable.new_btn_practice_normal);
							drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
							holderView.tvPractice.setCompoundDrawables(null, null, drawable, null);
						}	
					}else if (mHighFrequencyTest == -1) {  //当前有购买 但是已经过期了   
						holderView.tvName.setTextColor(Color.parseColor("#cccccc"));
						holderView.tvQuantity.setTextColor(Color.parseColor("#cccccc"));
						if (isAdded()) {
							Drawable drawable = getActivity().getResources().getDrawable(R.drawable.new_btn_practice_disable);
							drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
							holderView.tvPractice.setCompoundDrawables(null, null, drawable, null);
						}
					}
				}
			}else if (highFrequencyInfo.HighFrequencyType == 1) {//高频错题逻辑
				if(VipUtils.hasPrivilege(22)){
					holderView.tvName.setTextColor(Color.parseColor("#666666"));
					holderView.tvQuantity.setTextColor(Color.parseColor("#999999"));	
					if (isAdded()) {
						Drawable drawable = getActivity().getResources().getDrawable(R.drawable.new_vip_icon_biji);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						holderView.tvPractice.setCompoundDrawables(null, null, drawable, null);
					}
				}else{
					if (mHighFrequencyErro == 0) {  //没有购买
						holderView.tvName.setTextColor(Color.parseColor("#cccccc"));
						holderView.tvQuantity.setTextColor(Color.parseColor("#cccccc"));
						if (isAdded()) {
							Drawable drawable = getActivity().getResources().getDrawable(R.drawable.new_btn_practice_disable);
							drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
							holderView.tvPractice.setCompoundDrawables(null, null, drawable, null);
						}
					}else if (mHighFrequencyErro == 1) { //最新购买   
						holderView.tvName.setTextColor(Color.parseColor("#666666"));
						holderView.tvQuantity.setTextColor(Color.parseColor("#999999"));
						if (isAdded()) {
							Drawable drawable = getActivity().getResources().getDrawable(R.drawable.new_btn_practice_normal);
							drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
							holderView.tvPractice.setCompoundDrawables(null, null, drawable, null);
						}	
					}else if (mHighFrequencyErro == -1) {//当前有购买 但是已经过期了   
						holderView.tvName.setTextColor(Color.parseColor("#cccccc"));
						holderView.tvQuantity.setTextColor(Color.parseColor("#cccccc"));
						if (isAdded()) {
							Drawable drawable = getActivity().getResources().getDrawable(R.drawable.new_btn_practice_disable);
							drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
							holderView.tvPractice.setCompoundDrawables(null, null, drawable, null);
						}
					}
				}
			}
			// A new listener is set on every bind so it captures the row currently shown in a
			// recycled view.
			holderView.tvPractice.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Rebuilds ExamApplication.treeElementList0 with one entry per row of this
					// adapter, in list order and marked bought; treeElementList then points at the
					// same list for the practice screen.
					if (highFrequencyInfo.HighFrequencyType == 0) {
						ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();
						for (int i = 0; i < frequencyList.size(); i++) {
							TreeElementInfo treeElementInfo = new TreeElementInfo();
							treeElementInfo.setBuyState(1);
							treeElementInfo.setLevel(1);
							treeElementInfo.setPosition(i);
							treeElementInfo.setHasChild(false);
							treeElementInfo.setLastSibling(false);
							treeElementInfo.setChildList(null);
							treeElementInfo.setTotalQuestions(frequencyList.get(i).TotalNumber);
							treeElementInfo.setUserTotalQuestions(frequencyList.get(i).UserTotalCount);
							treeElementInfo.setExamSiteId(frequencyList.get(i).Type);
							treeElementInfo.setExamSiteName("高频考点");
							ExamApplication.treeElementList0.add(treeElementInfo);
						}
						ExamApplication.treeElementList = ExamApplication.treeElementList0;
						// Privilege 22 skips the purchase check. A remainder of 0 offers to start
						// over, any other remainder up to 15 offers to continue, and a larger one
						// launches directly. Example: 40 total and 30 done leaves 10, so the
						// reminder shows 10; 40 and 20 leaves 20, launching with shengYuTiShu 20.
						if(VipUtils.hasPrivilege(22)){
							if (highFrequencyInfo.TotalNumber - highFrequencyInfo.UserTotalCount == 0) {
								showCancelDialog(true, 0, highFrequencyInfo, 25);
							} else if (highFrequencyInfo.TotalNumber - highFrequencyInfo.UserTotalCount <= 15) {
								showCancelDialog(false, highFrequencyInfo.TotalNumber - highFrequencyInfo.UserTotalCount,
										highFrequencyInfo, 25);
							} else {
								// A direct launch never resets progress (IsReset 0) and uses exam
								// type 25 for this list.
								Bundle bundle = new Bundle();
								bundle.putInt("SubjectID", mActivity.mSubjectId);
								bundle.putString("DisplayTitle", "高频考点");
								bundle.putString("ParseMark", "");
								bundle.putInt("HighFrequencyType", highFrequencyInfo.Type);
								bundle.putInt("ExamType", 25);
								bundle.putInt("IsReset", 0);
								ExamApplication.shengYuTiShu = highFrequencyInfo.TotalNumber
										- highFrequencyInfo.UserTotalCount;
								ExamApplication.oldShengYuTiShu = highFrequencyInfo.TotalNumber;
								ExamApplication.currentId0 = highFrequencyInfo.Type;
								ExamApplication.currentId = highFrequencyInfo.Type;
								ExamApplication.tag = 0;
								Intent intent = new Intent(getActivity(), DisplayPapersActivity.class);
								intent.putExtras(bundle);
								getActivity().startActivityForResult(intent, 546);
								getActivity().overridePendingTransition(R.anim.animation_right_in,
										R.anim.animation);
							}
						}else{  //未开通VIP权限的情况下
							// Without privilege 22, launching needs state exactly 1 and a non-zero
							// total. Expired (-1) and unbought (0) lists both end in the
							// not-bought toast, while a zero total gets its own toast whatever the
							// state.
							if (mHighFrequencyTest == 1 && highFrequencyInfo.TotalNumber != 0) {
								if (highFrequencyInfo.TotalNumber - highFrequencyInfo.UserTotalCount == 0) {
									showCancelDialog(true, 0, highFrequencyInfo, 25);
								} else if (highFrequencyInfo.TotalNumber - highFrequencyInfo.UserTotalCount <= 15) {
									showCancelDialog(false,
											highFrequencyInfo.TotalNumber - highFrequencyInfo.UserTotalCount,
											highFrequencyInfo, 25);
								} else {
									Bundle bundle = new Bundle();
									bundle.putInt("SubjectID", mActivity.mSubjectId);
									bundle.putString("DisplayTitle", "高频考点");
									bundle.putString("ParseMark", "");
									bundle.putInt("HighFrequencyType", highFrequencyInfo.Type);
									bundle.putInt("ExamType", 25);
									bundle.putInt("IsReset", 0);
									ExamApplication.shengYuTiShu = highFrequencyInfo.TotalNumber
											- highFrequencyInfo.UserTotalCount;
									ExamApplication.oldShengYuTiShu = highFrequencyInfo.TotalNumber;
									ExamApplication.currentId0 = highFrequencyInfo.Type;
									ExamApplication.currentId = highFrequencyInfo.Type;
									ExamApplication.tag = 0;
									Intent intent = new Intent(getActivity(), DisplayPapersActivity.class);
									intent.putExtras(bundle);
									getActivity().startActivityForResult(intent, 546);
									getActivity().overridePendingTransition(R.anim.animation_right_in,
											R.anim.animation);
								}
							} else if (highFrequencyInfo.TotalNumber == 0) {
								MyToast.show(getActivity(), "高频考点,总题数为0,暂不能出题~", Toast.LENGTH_LONG);
							} else {
								MyToast.show(getActivity(), "亲,未购买~", Toast.LENGTH_LONG);
							}
						}
					} else if (highFrequencyInfo.HighFrequencyType == 1) {
						ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();
						for (int i = 0; i < frequencyList.size(); i++) {
							TreeElementInfo treeElementInfo = new TreeElementInfo();
							treeElementInfo.setBuyState(1);
							treeElementInfo.setLevel(1);
							treeElementInfo.setPosition(i);
							treeElementInfo.setHasChild(false);
							treeElementInfo.setLastSibling(false);
							treeElementInfo.setChildList(null);
							treeElementInfo.setTotalQuestions(frequencyList.get(i).TotalNumber);
							treeElementInfo.setUserTotalQuestions(frequencyList.get(i).UserTotalCount);
							treeElementInfo.setExamSiteId(frequencyList.get(i).Type);
							treeElementInfo.setExamSiteName("高频错题");
							ExamApplication.treeElementList0.add(treeElementInfo);
						}
						ExamApplication.treeElementList = ExamApplication.treeElementList0;
						if(VipUtils.hasPrivilege(22)){
							if (highFrequencyInfo.TotalNumber - highFrequencyInfo.UserTotalCount == 0) {
								showCancelDialog(true, 0, highFrequencyInfo, 24);
							} else if (highFrequencyInfo.TotalNumber - highFrequencyInfo.UserTotalCount <= 15) {
								showCancelDialog(false, highFrequencyInfo.TotalNumber - highFrequencyInfo.UserTotalCount,
										highFrequencyInfo, 24);
							} else {
								Bundle bundle = new Bundle();
								bundle.putInt("SubjectID", mActivity.mSubjectId);
								bundle.putString("DisplayTitle", "高频错题");
								bundle.putString("ParseMark", "");
								bundle.putInt("HighFrequencyType", highFrequencyInfo.Type);
								bundle.putInt("ExamType", 24);
								bundle.putInt("IsReset", 0);
								ExamApplication.shengYuTiShu = highFrequencyInfo.TotalNumber
										- highFrequencyInfo.UserTotalCount;
								ExamApplication.oldShengYuTiShu = highFrequencyInfo.TotalNumber;
								ExamApplication.currentId0 = highFrequencyInfo.Type;
								ExamApplication.currentId = highFrequencyInfo.Type;
								ExamApplication.tag = 0;
								Intent intent = new Intent(getActivity(), DisplayPapersActivity.class);
								intent.putExtras(bundle);
								getActivity().startActivityForResult(intent, 546);
								getActivity().overridePendingTransition(R.anim.animation_right_in,
										R.anim.animation);
							}
						}else{
							if (mHighFrequencyErro == 1 && highFrequencyInfo.TotalNumber != 0) {
								if (highFrequencyInfo.TotalNumber - highFrequencyInfo.UserTotalCount == 0) {
									showCancelDialog(true, 0, highFrequencyInfo, 24);
								} else if (highFrequencyInfo.TotalNumber - highFrequencyInfo.UserTotalCount <= 15) {
									showCancelDialog(false,
											highFrequencyInfo.TotalNumber - highFrequencyInfo.UserTotalCount,
											highFrequencyInfo, 24);
								} else {
									Bundle bundle = new Bundle();
									bundle.putInt("SubjectID", mActivity.mSubjectId);
									bundle.putString("DisplayTitle", "高频错题");
									bundle.putString("ParseMark", "");
									bundle.putInt("HighFrequencyType", highFrequencyInfo.Type);
									bundle.putInt("ExamType", 24);
									bundle.putInt("IsReset", 0);
									ExamApplication.shengYuTiShu = highFrequencyInfo.TotalNumber
											- highFrequencyInfo.UserTotalCount;
									ExamApplication.oldShengYuTiShu = highFrequencyInfo.TotalNumber;
									ExamApplication.currentId0 = highFrequencyInfo.Type;
									ExamApplication.currentId = highFrequencyInfo.Type;
									ExamApplication.tag = 0;
									Intent intent = new Intent(getActivity(), DisplayPapersActivity.class);
									intent.putExtras(bundle);
									getActivity().startActivityForResult(intent, 546);
									getActivity().overridePendingTransition(R.anim.animation_right_in,
											R.anim.animation);
								}
							} else if (highFrequencyInfo.TotalNumber == 0) {
								MyToast.show(getActivity(), "高频错题,总题数为0,暂不能出题~", Toast.LENGTH_LONG);
							} else {
								MyToast.show(getActivity(), "亲,未购买~", Toast.LENGTH_LONG);
							}
						}					
					} 
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			return convertView;
		}
		private void showBg(ViewHolder holderView) {
		}

		class ViewHolder {
			TextView tvName;
			TextView tvQuantity;// 题数
			ProgressBar prNumberPrgoress;
			RelativeLayout rlayout;
			TextView tvPractice;
		}
	}

	/**
	 * Message codes for mHandler: 1 and 2 carry network lists, 273 and 529 carry cached lists, and
	 * 17 and 3 signal that the first or the second fetch failed.
	 */
	private static final int Success_Test = 1;
	private static final int Success_Test1 = 273;
	private static final int Failed_Test1 = 17;
	private static final int Success_Erro = 2;
	private static final int Success_Erro1 = 529;
	private static final int Failed = 3;
	/**
	 * Built as a field with the no-argument Handler constructor, so it is bound to the looper of
	 * the thread that constructs the fragment; the runnables post here so that views change only
	 * on that thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// An empty network list hides the section but leaves the old rows in
			// mFrequencyTestList; either way the second fetch starts next.
			case Success_Test:
				List<HighFrequencyInfo> list = (List<HighFrequencyInfo>) msg.obj;
				if (list == null || list.size() == 0) {
					mHightFrequencyTestRe.setVisibility(View.GONE);
				} else {
					mFrequencyTestList.clear();
					mFrequencyTestList.addAll(list);
					mFrequencyTestAdapter = new HightFrequencyListAdapter(mFrequencyTestList);
					mHightFrequencyTestList.setAdapter(mFrequencyTestAdapter);
					mHightFrequencyTestRe.setVisibility(View.VISIBLE);
					refreshTest();
				}
				Utils.executeTask(new HighFrequencyErroRunnable());
				break;
			// 缓存的高频考点数据
			case Success_Test1:
				List<HighFrequencyInfo> list1 = (List<HighFrequencyInfo>) msg.obj;
				if (list1 == null || list1.size() == 0) {
					mHightFrequencyTestRe.setVisibility(View.GONE);
				} else {
					mFrequencyTestList.clear();
					mFrequencyTestList.addAll(list1);
					mFrequencyTestAdapter = new HightFrequencyListAdapter(mFrequencyTestList);
					mHightFrequencyTestList.setAdapter(mFrequencyTestAdapter);
					mHightFrequencyTestRe.setVisibility(View.VISIBLE);
					refreshTest();
				}
				break;
			// The first fetch failed, but the second still runs, since only its outcome dismisses
			// the loading dialog.
			case Failed_Test1:
				Utils.executeTask(new HighFrequencyErroRunnable());
				break;
			// Only the second fetch's outcome ends loading: it dismisses the dialog, builds the
			// banner and sets the VIP panel.
			case Success_Erro:
				mMyDialog.dismiss();
				// The list is cleared before the emptiness check, so an empty response removes old
				// error rows, unlike the first list's case.
				mFrequencyErroList.clear();
				List<HighFrequencyInfo> list2 = (List<HighFrequencyInfo>) msg.obj;
				if (list2 == null || list2.size() == 0) {
					mHightFrequencyErroRe.setVisibility(View.GONE);
				} else {
					mFrequencyErroList.addAll(list2);
					mFrequencyErroAdapter = new HightFrequencyListAdapter(mFrequencyErroList);
					mHightFrequencyErroList.setAdapter(mFrequencyErroAdapter);
					mHightFrequencyErroRe.setVisibility(View.VISIBLE);
					refreshError();
					
				}
				UrlCallBack(yingxiao_icon, yingxiao_icon_url);
				setViplayout();
				break;
			// 缓存的高频错题数据
			case Success_Erro1:
				mFrequencyErroList.clear();
				List<HighFrequencyInfo> list3 = (List<HighFrequencyInfo>) msg.obj;
				if (list3 == null || list3.size() == 0) {
					mHightFrequencyErroRe.setVisibility(View.GONE);
				} else {
					mFrequencyErroList.addAll(list3);
					mFrequencyErroAdapter = new HightFrequencyListAdapter(mFrequencyErroList);
					mHightFrequencyErroList.setAdapter(mFrequencyErroAdapter);
					mHightFrequencyErroRe.setVisibility(View.VISIBLE);
					refreshError();
				}
				break;
			// Failure finishes loading the same way as success but leaves the second list
			// untouched.
			case Failed:
				mMyDialog.dismiss();
				UrlCallBack(yingxiao_icon, yingxiao_icon_url);
				setViplayout();
				break;
			}
		};
	};
	
	/**
	 * Handed to Utils.executeTask. It writes shared fields directly and reports to the UI only
	 * through mHandler. A missing TipHref or FreqRealList throws and ends in Failed_Test1, while
	 * the other fields fall back to opt defaults.
	 */
	class HighFrequencyTestRunnable implements Runnable {
		@Override
		public void run() {
			// getString in getFrequencyTestUrl requires an attached fragment. If it is not
			// attached, nothing is posted, so the loading dialog stays open.
			if (!isAdded())
				return;
			List<HighFrequencyInfo> mTestList = new ArrayList<HighFrequencyInfo>();
			String url = getFrequencyTestUrl();
			try {
				HttpDownload httpDownload = new HttpDownload(url);
				String content = httpDownload.getContent();
				JSONObject object = new JSONObject(content);
				int errorCode = object.optInt("MsgCode");
				// Any MsgCode other than 1 is treated as failure of the first fetch.
				if (errorCode == 1) {
					yingxiao_icon_url = object.optString("TipUrl");  
					
					JSONArray jsonArray1 = object.optJSONArray("VideoTopicAds");
					
					if(jsonArray1 != null && jsonArray1.length() > 0){
						JSONObject jsonObject = jsonArray1.getJSONObject(0);
						yingxiaoId = jsonObject.optString("TipCCId");
					}else{
						yingxiaoId = "";
					}
					
					tipHref = object.getString("TipHref");
					mHighFrequencyTestData = object.optString("ExpireDate");
					mHighFrequencyTest = object.optInt("BuyState");
					mFreqPriceTest = object.optDouble("FreqPrice");
					// A free price overrides BuyState. Example: BuyState 0 with FreqPrice 0
					// becomes state 1, so rows are practisable.
					if (mFreqPriceTest <= 0.0) {
						mHighFrequencyTest = 1;
					}
					JSONArray jsonArray = object.getJSONArray("FreqRealList");
					for (int i = 0; i < jsonArray.length(); i++) {
						HighFrequencyInfo highFrequencyInfo = new HighFrequencyInfo();
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						highFrequencyInfo.FrequencyName = jsonObject.optString("FrequencyName");
						highFrequencyInfo.TotalNumber = jsonObject.optInt("TotalCount");
						highFrequencyInfo.UserTotalCount = jsonObject.optInt("UserTotalCount");
						highFrequencyInfo.Type = jsonObject.optInt("ExamFrequency");
						highFrequencyInfo.HighFrequencyType=0;
						mTestList.add(highFrequencyInfo);
					}
					// The raw response is cached only after the whole list parsed, so a response
					// that throws midway is never stored.
					if (!mMyBuy) {
						mMySharedPreferences.setValue(
								ExamApplication.getAccountInfo().userId + "#$$#" + mActivity.mSubjectId
										+ "#$$#HighFrequencyActivity_Test",
								content);
					}
					Message msg = new Message();
					msg.obj = mTestList;
					msg.what = Success_Test;
					mHandler.sendMessage(msg);

				} else {
					mHandler.sendEmptyMessage(Failed_Test1);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(Failed_Test1);
			}
		}

		/**
		 * Formats the chosen string resource with the user id and subject id as strings; MyBuy
		 * mode selects the buy-list resource.
		 */
		private String getFrequencyTestUrl() {
			String url;
			if (mMyBuy) {
				url = String.format(getString(R.string.url_hight_frequency_real_buy_list),
						ExamApplication.getAccountInfo().userId + "", mActivity.mSubjectId + "");
			} else {
				url = String.format(getString(R.string.url_hight_frequency_real_list),
						ExamApplication.getAccountInfo().userId + "", mActivity.mSubjectId + "");
			}
			return url;
		}
	}

	/**
	 * Second step of the chain, started only from the Success_Test or Failed_Test1 message. It
	 * posts Success_Erro on MsgCode 1 and Failed otherwise or on any exception.
	 */
	class HighFrequencyErroRunnable implements Runnable {
		@Override
		public void run() {
			if (!isAdded())
				return;
			String url = getFrequencyErroUrl();
			try {
				List<HighFrequencyInfo> mErroList = new ArrayList<HighFrequencyInfo>();
				HttpDownload httpDownload = new HttpDownload(url);
				String content = httpDownload.getContent();
				JSONObject object = new JSONObject(content);
				int errorCode = object.optInt("MsgCode");
				if (errorCode == 1) {
					tipHref = object.getString("TipHref");
					mHighFrequencyErroData = object.optString("ExpireDate");
					mHighFrequencyErro =object.optInt("BuyState");
					mFreqPriceErro = object.optDouble("FreqPrice");
					if (mFreqPriceErro <= 0.0) {
						mHighFrequencyErro = 1;
					}
					
					// Banner fields are replaced only when the first list is not bought and this
					// one is. That reads mHighFrequencyTest as set by the first fetch, which is
					// why this runnable is chained after it.
					if(mHighFrequencyTest != 1 && mHighFrequencyErro ==1){   //没有购买高频考点的情况下 有购买高频错题的情况下
						yingxiao_icon_url = object.optString("TipUrl");  
						
						JSONArray jsonArray1 = object.optJSONArray("VideoTopicAds");
						
						if(jsonArray1 != null && jsonArray1.length() > 0){
							JSONObject jsonObject = jsonArray1.getJSONObject(0);
							yingxiaoId = jsonObject.optString("TipCCId");
						}else{
							yingxiaoId = "";
						}
					}
					
					JSONArray jsonArray = object.getJSONArray("FreqErrorList");
					for (int j = 0; j < jsonArray.length(); j++) {
						HighFrequencyInfo highFrequencyInfo = new HighFrequencyInfo();
						JSONObject jsonObject = jsonArray.getJSONObject(j);
						highFrequencyInfo.FrequencyName = jsonObject.optString("ErrorName");
						highFrequencyInfo.TotalNumber = jsonObject.optInt("ErrorCount");
						highFrequencyInfo.UserTotalCount = jsonObject.optInt("UserTotalCount");
						highFrequencyInfo.Type = jsonObject.optInt("ErrorType");
						highFrequencyInfo.HighFrequencyType=1;
						mErroList.add(highFrequencyInfo);
					}
					if (!mMyBuy) {
						mMySharedPreferences.setValue(
								ExamApplication.getAccountInfo().userId + "#$$#" + mActivity.mSubjectId
										+ "#$$#HighFrequencyActivity_Erro",
								content);
					}
					Message msg = new Message();
					msg.obj = mErroList;
					msg.what = Success_Erro;
					mHandler.sendMessage(msg);
				} else {
					mHandler.sendEmptyMessage(Failed);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(Failed);
			}
		}
		private String getFrequencyErroUrl() {
			String url;
			if (mMyBuy) {
				url = String.format(getString(R.string.url_hight_frequency_erro_buy_list),
						ExamApplication.getAccountInfo().userId + "", mActivity.mSubjectId + "");
			} else {
				url = String.format(getString(R.string.url_hight_frequency_erro_list),
						ExamApplication.getAccountInfo().userId + "", mActivity.mSubjectId + "");
			}
			return url;
		}
	}
	/**
	 * A highfrequencyTest of 25 labels the screen 高频考点 and any other value 高频错题. The right button
	 * relaunches practice. A finished set restarts with IsReset 1 and the full total as remaining
	 * count, while an unfinished one continues with IsReset 0 and the true remainder. The left
	 * button does nothing beyond the superclass call.
	 */
	public void showCancelDialog(boolean isCurrComplete, int remaining, HighFrequencyInfo treeElement_entrance,
			int highfrequencyTest) {		
		String tip = "";
		String confirm="再刷一次";
		if(isCurrComplete){
			tip ="恭喜您：本部分已经做完，\n距离成功又进了一步！";
			confirm ="再刷一次";
		}else{
			// The remaining count is wrapped in a font colour tag with a <br> break before the
			// encouragement line.
			tip = "提醒您：还剩  <font color='#ff8800'>"+ remaining + " </font>道题<br>马上达到终点，加油！";
			confirm ="继续做题";
		}
		new DialogUtils(getActivity(), 2,tip,
				new String[] { "取消",confirm }, false, new OnDialogListener() {
					@Override
					public void onLeftButton() {
						super.onLeftButton();
					}

					@Override
					public void onRightButton() {
						super.onRightButton();
						if(isCurrComplete){
							Bundle bundle = new Bundle();
							bundle.putInt("SubjectID", mActivity.mSubjectId);
							if(highfrequencyTest == 25){
								bundle.putString("DisplayTitle", "高频考点");
							}else{
								bundle.putString("DisplayTitle", "高频错题");
							}							
							bundle.putString("ParseMark", "");
							bundle.putInt("HighFrequencyType", treeElement_entrance.Type);
							bundle.putInt("ExamType",highfrequencyTest);
							bundle.putInt("IsReset", 1);
							ExamApplication.shengYuTiShu = treeElement_entrance.TotalNumber;
							ExamApplication.oldShengYuTiShu = treeElement_entrance.TotalNumber;
							ExamApplication.currentId0 = treeElement_entrance.Type;
							ExamApplication.currentId = treeElement_entrance.Type;
							ExamApplication.tag = 0;
							Intent intent = new Intent(getActivity(), DisplayPapersActivity.class);
							intent.putExtras(bundle);
							getActivity().startActivityForResult(intent, 546);
							getActivity().overridePendingTransition(R.anim.animation_right_in,
									R.anim.animation);
						}else{
							Bundle bundle = new Bundle();
							bundle.putInt("SubjectID", mActivity.mSubjectId);
							if(highfrequencyTest == 25){
								bundle.putString("DisplayTitle", "高频考点");
							}else{
								bundle.putString("DisplayTitle", "高频错题");
							}							
							bundle.putString("ParseMark", "");
							bundle.putInt("HighFrequencyType", treeElement_entrance.Type);
							bundle.putInt("ExamType",highfrequencyTest);
							bundle.putInt("IsReset", 0);
							ExamApplication.shengYuTiShu = treeElement_entrance.TotalNumber
									- treeElement_entrance.UserTotalCount;
							ExamApplication.oldShengYuTiShu = treeElement_entrance.TotalNumber;
							ExamApplication.currentId0 = treeElement_entrance.Type;
							ExamApplication.currentId = treeElement_entrance.Type;
							ExamApplication.tag = 0;
							Intent intent = new Intent(getActivity(), DisplayPapersActivity.class);
							intent.putExtras(bundle);
							getActivity().startActivityForResult(intent, 546);
							getActivity().overridePendingTransition(R.anim.animation_right_in,
									R.anim.animation);
						}						
					}
				});
	}
	
	 /**
	  * The first tick fires immediately, then every 1000 ms on the Timer's own thread, which is
	  * why it only posts to the handler instead of touching views.
	  */
	 private Timer createNewTimer4(){
			Timer t = new Timer();
			t.schedule(new TimerTask() {

				@Override
				public void run() {
					NewYHQTimerHandler4.sendEmptyMessage(0);
				}
			}, 0, 1000);
			return t;
	}
	 
	 /**
	  * Cancelling here stops further ticks from decrementing the parent's countdown after this
	  * fragment is gone.
	  */
	 @Override
		public void onDestroy() {
			super.onDestroy();
			if(mYHQTimer4 != null){
				mYHQTimer4.cancel();
			}
		}
	 
	 /**
	  * Forwards hide and show changes to the analytics auto-tracker; no view state changes here.
	  */
	 @Override
	 	public void onHiddenChanged(boolean hidden){
	  		super.onHiddenChanged(hidden);
	  		FragmentTrackHelper.trackOnHiddenChanged(this,hidden);
	  	}
	 
	 /**
	  * Lets the analytics auto-tracker register the created view.
	  */
	 @Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
			FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
	 	}
	  
	 /**
	  * Reports visibility hints to the analytics auto-tracker after the superclass updates its own
	  * state.
	  */
	 @Override
		public void setUserVisibleHint(boolean isVisibleToUser) {
			super.setUserVisibleHint(isVisibleToUser);
			FragmentTrackHelper.trackFragmentSetUserVisibleHint(this,isVisibleToUser);
		}
}
