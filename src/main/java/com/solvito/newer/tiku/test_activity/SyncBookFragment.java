/*
 * Shows one subject's three switchable tree lists, ShuaTi, ZhiNeng and JieXi, along with a VIP
 * banner, a coupon countdown and an optional banner image. Each list is first drawn from a JSON
 * response cached in MySharedPreferences. It is then refreshed by a background HttpDownload
 * request, whose parsed list reaches mHandler on the main thread. The host SyncBookActivity's
 * bShuaTi field (0, 1 or 2) picks the visible list, tab underline and resume bar, and every
 * success branch reapplies that choice. Expanded-row indexes are saved in onStop and replayed
 * through notifyExapanded when data arrives, while back() chooses between finishing, a coupon
 * offer and a membership dialog.
 */
package com.solvito.newer.tiku.test_activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.MemberEventBusMsg;
import com.solvito.newer.tiku.dialog.MemberNewYinDaoDialog;
import com.solvito.newer.tiku.dialog.VipShengJiDialog;
import com.solvito.newer.tiku.tools.PopupWindowUtils;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.tiku.activity.CCPlayCommentActivity3;
import com.solvito.tiku.adapter.SyncBookTreeViewAdapter;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.AdIntentType;
import com.solvito.tiku.info.TreeElementInfo;
import com.solvito.tiku.json.SpacialExamInfoParser;
import com.solvito.tiku.json.SyncBuyParser;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.NO2Click;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.view.HintDialog;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.VipToastMewView;
import com.solvito.wantiku.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the click listener only for the tip image and the reload button; the tab buttons, the
 * resume bar and the banner views get their own anonymous listeners.
 */
public class SyncBookFragment extends Fragment implements OnClickListener{
	private View mainView;
	private PopupWindowUtils mPopupWindowUtils;
	
	private MyDialog mMyDialog;
	private TextView vip_level_text;
	private TextView vip_btn;
	private TextView vip_yhq_text;
	private RelativeLayout vip_layout;
	private VipToastMewView mVipToastView;
	
	private MySharedPreferences mMySharedPreferences;
	private SyncBookActivity mMainActivity;
	private int mSubjectId;
	private ImageView mTipSyncBookIm;
	private View mInclude;
	private ListView mZhiNengListView;
	private SyncBookTreeViewAdapter mZhiNengViewAdapter;
	private List<TreeElementInfo> mListZhiNeng;
	private TextView mTvName;
	private TextView mTvPlay;
	private Button mBtnShuaTi;
	private Button mBtnZhiNeng;
	private Button mBtnJieXi;
	private View mIncludeNetwork;
	private Button mReLoading;
	
	private LinearLayout vip_yhq_btn;

	//刷题的对象
	private ListView mShuaTiListView;// 列表
	private List<TreeElementInfo> mListShuaTi;// 目录列表数据
	private SyncBookTreeViewAdapter mShuaTiViewAdapter;// 刷题适配器

	//解析的对象
	private ListView mJieXiListView;// 列表
	private List<TreeElementInfo> mListJieXi;// 目录列表数据
	private SyncBookTreeViewAdapter mJieXiViewAdapter;// 解析适配器
	
	private LinearLayout mLinearLastPosition;
	private TextView mTvLineShuaTi;
	private TextView mTvLineZhiNeng;
	private TextView mTvLineJieXi;
	/**
	 * Both defaults are replaced in onCreateView only when the host intent carries a NoticeId or
	 * SourceType extra.
	 */
	private int NoticeId = -1;
	private int SourceType = 100;
	
	private RelativeLayout yingxiao_layout;
	private ImageView yingxiao_icon;
	private LinearLayout yingxiao_btn;
	/**
	 * The banner image URL, video id and link are written by SpacialExamRunnalbe on a worker
	 * thread. UrlCallBack reads them on the main thread after the SUECESS message, so they hold
	 * the latest ShuaTi response.
	 */
	private String yingxiao_icon_url = "";
	private String yingxiaoId = "";
	private String tipHref = "";
	/**
	 * Screen width in pixels from onCreateView; UrlCallBack stretches the banner image to this
	 * width.
	 */
	private int view_width;
	/**
	 * Becomes true as soon as any ShuaTi row has IsFree 1 and BuyState 1. It picks the banner
	 * button background and makes a banner image tap do nothing but tracking.
	 */
	private boolean isBuyAny = false;
	/**
	 * Set when back2 shows the membership dialog, so that a later back2 call finishes the activity
	 * instead of showing it again.
	 */
	private boolean isShowDialog = false;
	/**
	 * Set by any of the three adapters through onClickBuy; back() and back2 then finish the
	 * activity without offering a coupon or membership dialog.
	 */
	private boolean isClickGouMai = false;

	public SyncBookFragment() {
	}

	/**
	 * Keeps the subject id both in the field and in the arguments Bundle, because a fragment
	 * rebuilt through the no-argument constructor only gets it back from getArguments() in
	 * onCreateView. The activity must be a SyncBookActivity or the cast throws.
	 */
	public SyncBookFragment(Activity activity, int subjectId) {
		mMainActivity = (SyncBookActivity) activity;
		mSubjectId = subjectId;
		Bundle arguments = new Bundle();
		arguments.putInt("SubjectID", subjectId);
		setArguments(arguments);
	}

	private ScrollView mScrollView;
	
	private String valueCapactiy = "";
	private String valueShuati = "";
	private String valueJiexi = "";
	/**
	 * ExamSiteId and ExamSiteName of the last studied item per list, taken from the parsed
	 * response. An id of 0 keeps the resume bar hidden in selectShuaTi and selectZhiNeng.
	 */
	private int iShuaTi;
	private int iZhiNeng;
	private int iJieXi;
	private String strShuaTi = "";
	private String strZhiNeng = "";
	private String strJieXi = "";

	@Override
	public void onStop() {
		// Records, for each list, the indexes of expanded rows as a semicolon-joined string under
		// the global keys sync_state, sync_state1 and sync_state2. The mHandler success branches
		// replay these indexes when the next data arrives.
		super.onStop();
		// 保存三个列表中已展开节点的位置
		StringBuilder shuatiState = new StringBuilder("");
		StringBuilder zhinengState = new StringBuilder("");
		StringBuilder jiexiState = new StringBuilder("");
		// Nothing is written unless all three adapters and their element lists exist, so earlier
		// saved states stay in place when the view was never fully set up.
		if (mShuaTiViewAdapter != null && mZhiNengViewAdapter != null && mJieXiViewAdapter != null
				&& mShuaTiViewAdapter.treeElementList != null && mZhiNengViewAdapter.treeElementList != null
				&& mJieXiViewAdapter.treeElementList != null) {
			for (int i = 0; i < mShuaTiViewAdapter.treeElementList.size(); i++) {
				if (mShuaTiViewAdapter.treeElementList.get(i).isExpanded()) {
					shuatiState.append(i).append(";");
				}
			}
			for (int i = 0; i < mZhiNengViewAdapter.treeElementList.size(); i++) {
				if (mZhiNengViewAdapter.treeElementList.get(i).isExpanded()) {
					zhinengState.append(i).append(";");
				}
			}
			for (int i = 0; i < mJieXiViewAdapter.treeElementList.size(); i++) {
				if (mJieXiViewAdapter.treeElementList.get(i).isExpanded()) {
					jiexiState.append(i).append(";");
				}
			}
			String shuati = shuatiState.toString();
			// Drops the trailing separator: expanded rows 0 and 3 give "0;3;" and are stored as
			// "0;3". A single row 0 gives "0;", which becomes "0", and no expanded rows give "",
			// which is stored unchanged.
			String shuatiValue = shuati.length() > 1 ? shuati.substring(0, shuati.length() - 1) : shuati;
			String zhineng = zhinengState.toString();
			String zhinengValue = zhineng.length() > 1 ? zhineng.substring(0, zhineng.length() - 1) : zhineng;
			String jiexi = jiexiState.toString();
			String jiexiValue = jiexi.length() > 1 ? jiexi.substring(0, jiexi.length() - 1) : jiexi;
			MySharedPreferences.getMySharedPreferences(getActivity()).setValue("sync_state", shuatiValue);
			MySharedPreferences.getMySharedPreferences(getActivity()).setValue("sync_state1", zhinengValue);
			MySharedPreferences.getMySharedPreferences(getActivity()).setValue("sync_state2", jiexiValue);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Registration is paired with the unregister call in onDestroy; until then onEventMain
		// receives MemberEventBusMsg posts on the main thread.
		EventBus.getDefault().register(this);

		// The layout is inflated without a parent, so its root layout params come only from the
		// container the fragment manager attaches it to.
		mainView = inflater.inflate(R.layout.new_activity_sync_book, null);
		// A null activity means the fragment was built by the no-argument constructor, as on
		// system re-creation. The host activity and the subject id saved in the arguments are then
		// used instead.
		if (mMainActivity == null) {
			mMainActivity = (SyncBookActivity) getActivity();
			mSubjectId = getArguments().getInt("SubjectID");
		}
		//通过程序计算xml设计的view要显示的比例（字符串的width/控件的width）（基于宽度）
		DisplayMetrics dm = new DisplayMetrics();
		// The width is only read later by UrlCallBack, to scale the banner image.
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		view_width = dm.widthPixels;

		Bundle mSavedIn = getActivity().getIntent().getExtras();
		if (mSavedIn != null && mSavedIn.containsKey("NoticeId"))
			NoticeId = mSavedIn.getInt("NoticeId");
		if (mSavedIn != null && mSavedIn.containsKey("SourceType"))
			SourceType = mSavedIn.getInt("SourceType");
		// The order matters. findViewById binds the views that initView and initData use, and
		// initPopupView creates mMyDialog before initData may show it.
		findViewById();
		initView();
		initPopupView();
		initData();
		return mainView;
	}
	@Override
	public void onStart() {
		// The adapters are created in initData during onCreateView, so they exist here. Notifying
		// them redraws rows whose state may have changed while another screen was in front.
		super.onStart();
		mShuaTiViewAdapter.notifyDataSetChanged();
		mZhiNengViewAdapter.notifyDataSetChanged();
		mJieXiViewAdapter.notifyDataSetChanged();
	}
	// 初始化Popup View
	private void initPopupView() {
		// The loading dialog shown by initData while the selected tab has no cached data; every
		// mHandler branch dismisses it.
		mMyDialog = new MyDialog(getActivity(), R.style.dialog, true);
		mMyDialog.setTextTip(getString(R.string.tip_areaexam_loading));
		mHintDialog = new HintDialog(getActivity(), R.style.dialog);
		mHintDialog.setCancelable(true);
		mHintDialog.setCanceledOnTouchOutside(true);
	}

	// 拉取用户VIP优惠券，之后刷新VIP提示条
	private void setViplayout() {
		// Only queries the coupon on a worker thread; the banner itself is redrawn later by
		// mGetUserVipCouponHandler through setViplayout2.
		Utils.executeTask(new GetUserVipCoupon());
	}
	private void setViplayout2() {
		// The coupon banner is used when a coupon was found and its CouponType is not 1 and its
		// CouponVipLevel is below 3. For example, type 2 at level 2 gets the coupon banner, while
		// type 2 at level 3 falls through to the privilege banner.
		if(isHasVipCoupon && !(CouponType == 1 || CouponVipLevel >= 3)){
			if(CouponType == 2){
			    //升级券默认显示教材优惠券的提示
				setJiaoCaiViplayout();
			}else {
				setJiaoCaiViplayout();
			}
		}else{
			setJiaoCaiViplayout2();
		}
	}

	private void setJiaoCaiViplayout() {
		// Shows the coupon version of the banner: vip_btn hidden, the countdown button visible,
		// and a tap opening MemberActivityNew with the coupon price flag.
		vip_layout.setVisibility(View.VISIBLE);
		vip_level_text.setText(""+ VipUtils.getPrivilegeName(VipUtils.getVipLevelByPrivilege(20)));
		vip_btn.setVisibility(View.GONE);
		vip_yhq_btn.setVisibility(View.VISIBLE);
		vip_yhq_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(),MemberActivityNew.class);
				intent.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(20));
				intent.putExtra("current4_price_p_flag", 3);
				intent.putExtra("source", 39);
				startActivity(intent);
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});
		
		// Any earlier countdown is cancelled first, so only one Timer decrements
		// ExpireCountdownSecond, once per second.
		if(mYHQTimer4!=null)
			mYHQTimer4.cancel();
		mYHQTimer4 = createNewTimer4();
	}
	private void setJiaoCaiViplayout2() {
		// isAllPaid is true only for a non-empty ShuaTi list with no row having IsFree 1 and a
		// BuyState other than 1. For example, rows (IsFree 1, BuyState 1) and (IsFree 0, BuyState
		// 0) count as all paid, while one row (IsFree 1, BuyState 0) does not. An empty list is
		// not treated as paid.
		boolean isAllPaid = false;
		if (mListShuaTi!=null && mListShuaTi.size()!=0) {
			isAllPaid = true;
			for (int i = 0; i < mListShuaTi.size(); i++) {
				TreeElementInfo item = mListShuaTi.get(i);
				if (item.IsFree == 1 && item.getBuyState() != 1) {
					isAllPaid = false;
					break;
				}
			}
		}
		//教材免费是否开通vip
		if(isAllPaid){
			vip_layout.setVisibility(View.GONE);
		}else{
			// The banner stays hidden when there is no VipPrivilege, when the subject has no VIP
			// config, when privilege 20 maps to no level above 0, or when the user already has
			// that privilege. Only the remaining case shows vip_btn and logs a view event.
			if(ExamApplication.VipPrivilege != null){
					if(ExamApplication.VipPrivilege.getHasSubjectConfig()){
						if(VipUtils.getVipLevelByPrivilege(20) > 0){
							if(VipUtils.hasPrivilege(20)){
								vip_layout.setVisibility(View.GONE);
							}else{
								MobclickAgent.onEvent(getActivity(),"jiaocai_list_vipenter_pv");
								vip_level_text.setText(""+ VipUtils.getPrivilegeName(VipUtils.getVipLevelByPrivilege(20)));
								vip_layout.setVisibility(View.VISIBLE);
								vip_btn.setVisibility(View.VISIBLE);
								vip_yhq_btn.setVisibility(View.GONE);
								vip_btn.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View view) {
										MobclickAgent.onEvent(getActivity(),"jiaocai_list_vipenter_click");
										Intent intent = new Intent(getActivity(),MemberActivityNew.class);
										intent.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(20));
										intent.putExtra("source", 39);
										startActivity(intent);
										SensorsDataAutoTrackHelper.trackViewOnClick(view);
									}
								});
							}
						}else{
							vip_layout.setVisibility(View.GONE);
						}
					}else{
						vip_layout.setVisibility(View.GONE);
					}
			}else{
				vip_layout.setVisibility(View.GONE);
			}
		}
	}

	private class	AcceptUserVipCoupon implements Runnable {
		@Override
		public void run() {
			// getString needs an attached fragment, so the task stops if the fragment was detached
			// before the worker ran it.
			if(!isAdded()){
				return;
			}
			try {
				// Unlike GetUserVipCoupon, this request passes two arguments into the URL
				// resource, and the same response parsing follows.
				String Url = getString(R.string.Url_AcceptUserVipCoupon,"2","2");
				HttpDownload http = new HttpDownload(Url);
				String JSON = http.getContent();

				JSONObject jsonobject = new JSONObject(JSON);
				// The coupon fields are written on the worker thread and only read after the
				// Handler message is processed on the main thread. A response without S equal to
				// 1, without Data, or one that throws leads to message 2.
				if (jsonobject.optInt("S") == 1) {
					JSONObject data = jsonobject.optJSONObject("Data");
					if (data != null){
						isHasVipCoupon = true;
						VipCouponUserRecordId = data.optInt("VipCouponUserRecordId");
						UserId = data.optInt("UserId");
						CouponVipLevel = data.optInt("CouponVipLevel");
						UserVipExpireDays = data.optInt("UserVipExpireDays");
						CouponType = data.optInt("CouponType");
						CouponTypeName = data.optString("CouponTypeName");
						CouponTitle = data.optString("CouponTitle");
						CouponPrice = data.optInt("CouponPrice");
						MinPayPrice = data.optInt("MinPayPrice");
						GetTime = data.optString("GetTime");
						ExpireBeginTimeTitle = data.optString("ExpireBeginTimeTitle");
						ExpireEndTimeTitle = data.optString("ExpireEndTimeTitle");
						ExpireCountdownSecond = data.optInt("ExpireCountdownSecond");
						mAcceptUserVipCouponHandler.sendEmptyMessage(1);
					}else {
						mAcceptUserVipCouponHandler.sendEmptyMessage(2);
					}
				}else {
					mAcceptUserVipCouponHandler.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mAcceptUserVipCouponHandler.sendEmptyMessage(2);
			}
		}
	}
	/**
	 * Handles the result of the coupon request started by back(). Both cases set
	 * isAcceptUserVipCoupon, so the next back() finishes the activity. Message 1 shows the coupon
	 * dialog and redraws the banner, and message 2 goes on to back2.
	 */
	private Handler mAcceptUserVipCouponHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1: {
					isAcceptUserVipCoupon = true;
					// The dialog's back callback opens MemberActivityNew with the same extras as
					// the coupon banner tap.
					new VipShengJiDialog(getActivity(),MinPayPrice,CouponPrice,ExpireBeginTimeTitle,ExpireEndTimeTitle, 1, new VipShengJiDialog.Listener() {
						@Override
						public void back() {
							Intent intent = new Intent(getActivity(), MemberActivityNew.class);
							intent.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(20));
							intent.putExtra("current4_price_p_flag", 3);
							intent.putExtra("source", 39);
							startActivity(intent);
						}
					}).show();
					setViplayout2();
				}
				break;
				case 2:{
					isAcceptUserVipCoupon = true;
					back2();
				}
				break;
			}
		}
	};

	/**
	 * Set once the coupon request started from back() has answered either way; back() then
	 * finishes the activity instead of asking again.
	 */
	private boolean isAcceptUserVipCoupon = false;
	private class	GetUserVipCoupon implements Runnable {
		@Override
		public void run() {
			// As in AcceptUserVipCoupon, the task quits if the fragment is no longer attached,
			// because getString would need its context.
			if(!isAdded()){
				return;
			}
			try {
				String Url = getString(R.string.Url_GetUserVipCoupon);
				HttpDownload http = new HttpDownload(Url);
				String JSON = http.getContent();

				JSONObject jsonobject = new JSONObject(JSON);
				// This query fills the same coupon fields as AcceptUserVipCoupon and reports
				// through mGetUserVipCouponHandler instead.
				if (jsonobject.optInt("S") == 1) {
					JSONObject data = jsonobject.optJSONObject("Data");
					if (data != null){
						isHasVipCoupon = true;
						VipCouponUserRecordId = data.optInt("VipCouponUserRecordId");
						UserId = data.optInt("UserId");
						CouponVipLevel = data.optInt("CouponVipLevel");
						UserVipExpireDays = data.optInt("UserVipExpireDays");
						CouponType = data.optInt("CouponType");
						CouponTypeName = data.optString("CouponTypeName");
						CouponTitle = data.optString("CouponTitle");
						CouponPrice = data.optInt("CouponPrice");
						MinPayPrice = data.optInt("MinPayPrice");
						GetTime = data.optString("GetTime");
						ExpireBeginTimeTitle = data.optString("ExpireBeginTimeTitle");
						ExpireEndTimeTitle = data.optString("ExpireEndTimeTitle");
						ExpireCountdownSecond = data.optInt("ExpireCountdownSecond");
						mGetUserVipCouponHandler.sendEmptyMessage(1);
					}else {
						mGetUserVipCouponHandler.sendEmptyMessage(2);
					}
				}else {
					mGetUserVipCouponHandler.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mGetUserVipCouponHandler.sendEmptyMessage(2);
			}
		}
	}
	/**
	 * Both results redraw the banner through setViplayout2. Message 2 also clears isHasVipCoupon,
	 * so a coupon from an earlier response no longer counts.
	 */
	private Handler mGetUserVipCouponHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1: {
					setViplayout2();
				}
				break;
				case 2:{//没有优惠券
					isHasVipCoupon = false;
					setViplayout2();
				}
				break;
			}
		}
	};
	/**
	 * Coupon data shared by both coupon runnables. After parsing, only ExpireCountdownSecond
	 * changes, counted down by NewYHQTimerHandler4.
	 */
	private int VipCouponUserRecordId;
	private int UserId;
	private int CouponVipLevel;
	private int UserVipExpireDays;
	private int CouponType;
	private String CouponTypeName;
	private String CouponTitle;
	private int CouponPrice;
	private int MinPayPrice;
	private String GetTime;
	private String ExpireBeginTimeTitle;
	private String ExpireEndTimeTitle;
	private int ExpireCountdownSecond;
	private boolean isHasVipCoupon = false;
	/**
	 * Runs each Timer tick on the main thread. While ExpireCountdownSecond is 0 or more it shows
	 * the prefix and the remaining time, then decrements. A start value of 2 shows 2, 1 and 0, and
	 * the fourth tick stops the timer and redraws the banner without the coupon. Coupon types
	 * other than 2 and 4 get no prefix text.
	 */
	Handler NewYHQTimerHandler4 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 0){
				if(ExpireCountdownSecond>=0){
					String tip ="";
					if(CouponType == 2){
						tip = CouponPrice+"元升级券待使用 ";
					}else if(CouponType == 4){
						tip = CouponPrice+"元续费券待使用 ";
					}
					vip_yhq_text.setText(tip+Utils.getCountDown2(ExpireCountdownSecond));
					ExpireCountdownSecond--;
				}
				else{
					mYHQTimer4.cancel();
					isHasVipCoupon = false;
					setViplayout2();
				}
			}

		}
	};

	private Timer mYHQTimer4;
	/**
	 * The Timer runs its task on its own thread, right away and then every 1000 ms. It only posts
	 * message 0, so the text update happens in NewYHQTimerHandler4 on the thread that built the
	 * fragment.
	 */
	private Timer createNewTimer4() {

		Timer timer = new Timer();
		TimerTask timerTask = new TimerTask() {

			@Override
			public void run() {

				NewYHQTimerHandler4.sendEmptyMessage(0);
			}
		};

		timer.schedule(timerTask, 0, 1000);
		return timer;
	}

	/**
	 * Binds the views and sets the listeners that do not depend on loaded data; the banner button
	 * listener is replaced later by UrlCallBack once a video id is known.
	 */
	private void findViewById() {
		vip_layout = (RelativeLayout)mainView.findViewById(R.id.vip_layout);
		vip_level_text = (TextView)mainView.findViewById(R.id.vip_level_text);
		vip_btn = (TextView)mainView.findViewById(R.id.vip_btn);
		vip_yhq_btn = (LinearLayout)mainView.findViewById(R.id.vip_yhq_btn);
		vip_yhq_text = (TextView)mainView.findViewById(R.id.vip_yhq_text);
		mTipSyncBookIm = (ImageView) mainView.findViewById(R.id.tip_sync_book_im);
		
		//刷题列表
		mShuaTiListView = (ListView) mainView.findViewById(R.id.detail_list_shuati);
		mZhiNengListView = (ListView) mainView.findViewById(R.id.detail_list_zhineng);
		mJieXiListView = (ListView) mainView.findViewById(R.id.detail_list_jiexi);
		mLinearLastPosition = (LinearLayout) mainView.findViewById(R.id.ll_bottom);
		mTvName = (TextView) mainView.findViewById(R.id.tv_name);
		mTvPlay = (TextView) mainView.findViewById(R.id.tv_play);
		mTvPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// isPurchase is true once the tourist's total exercise count is not above the used
				// count. For example, totals of 5 and 5 give true, and 5 against 3 gives false.
				boolean isPurchase = TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum;
				TouristManager.onClick(getActivity(), 1, 5, isPurchase, new TouristManager.ClickListener() {
					@Override
					public void onClick() {
						// The callback resumes the ExamSiteId remembered for the list selected by
						// bShuaTi; values other than 0, 1 and 2 start nothing.
						if (mMainActivity.bShuaTi == 0) {
							mShuaTiViewAdapter.beginExam(mMainActivity.bShuaTi, iShuaTi);
						}else if (mMainActivity.bShuaTi == 1) {
							mZhiNengViewAdapter.beginExam(mMainActivity.bShuaTi, iZhiNeng);
						}else if (mMainActivity.bShuaTi == 2) {
							mJieXiViewAdapter.beginExam(mMainActivity.bShuaTi, iJieXi);
						}
					}
				}, 1);
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});
		mBtnShuaTi = (Button) mainView.findViewById(R.id.btn_shuati);
		mBtnZhiNeng = (Button) mainView.findViewById(R.id.btn_zhineng);
		mBtnJieXi = (Button) mainView.findViewById(R.id.btn_jiexi);
		mInclude = (View) mainView.findViewById(R.id.inclue_layout);
		mTvLineShuaTi = (TextView) mainView.findViewById(R.id.line_shuati);
		mTvLineZhiNeng = (TextView) mainView.findViewById(R.id.line_zhineng);
		mTvLineJieXi = (TextView) mainView.findViewById(R.id.line_jiexi);
		
		mIncludeNetwork = (View) mainView.findViewById(R.id.include_network);
		mReLoading = (Button) mainView.findViewById(R.id.reLoading);
		mReLoading.setOnClickListener(this);
		
		mBtnShuaTi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				selectShuaTi();
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});
		mBtnZhiNeng.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				selectZhiNeng();
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});
		mBtnJieXi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				selectJieXi();
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});
		mScrollView = (ScrollView) mainView.findViewById(R.id.scroll_view);
		
		yingxiao_layout = (RelativeLayout)mainView.findViewById(R.id.yingxiao_layout);
		yingxiao_icon = (ImageView)mainView.findViewById(R.id.yingxiao_icon);
		yingxiao_btn = (LinearLayout) mainView.findViewById(R.id.yingxiao_btn);
		yingxiao_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				MobclickAgent.onEvent(getActivity(),"video_quality_test");
				Intent tIntent = new Intent(getActivity(),
						CCPlayCommentActivity3.class);
				Bundle tBundle = new Bundle();
				tBundle.putString("MainVideo",yingxiaoId);
				tIntent.putExtras(tBundle);
				startActivity(tIntent);
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});
		// Starts the page at its top after binding the views.
		mScrollView.smoothScrollTo(0, 0);
	}
	/**
	 * Returns without changes until findViewById has bound mLinearLastPosition. The selected tab's
	 * underline is set to 6 px and the other two to 1 px, and the resume bar is shown only when
	 * iZhiNeng is not 0.
	 */
	public void selectZhiNeng() {
		if (mLinearLastPosition!=null) {
			mLinearLastPosition.setVisibility(View.GONE);
			ViewGroup.LayoutParams layoutParams = mTvLineZhiNeng.getLayoutParams();
	        layoutParams.height = 6;
	        mTvLineZhiNeng.setLayoutParams(layoutParams);
			
	        ViewGroup.LayoutParams layoutParams1 = mTvLineShuaTi.getLayoutParams();
	        layoutParams1.height = 1;
	        mTvLineShuaTi.setLayoutParams(layoutParams1);
	        
	        ViewGroup.LayoutParams layoutParams2 = mTvLineJieXi.getLayoutParams();
	        layoutParams2.height = 1;
	        mTvLineJieXi.setLayoutParams(layoutParams2);
			mShuaTiListView.setVisibility(View.GONE);
			mZhiNengListView.setVisibility(View.VISIBLE);
			mJieXiListView.setVisibility(View.GONE);
			Drawable drawable= mMainActivity.getResources().getDrawable(R.drawable.new_practice_white);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
			mTvPlay.setCompoundDrawables(null, null, drawable, null);
			if (iZhiNeng != 0) {
				mLinearLastPosition.setVisibility(View.VISIBLE);
				mTvName.setText("继续上次学习:"+strZhiNeng);
			}
			// The choice is written back to the activity, so later data arrivals and mTvPlay taps
			// use this list.
			mMainActivity.bShuaTi = 1;
		}
	}
	/**
	 * Same steps as selectZhiNeng for the ShuaTi list, with the resume bar tied to iShuaTi and
	 * strShuaTi.
	 */
	public void selectShuaTi() {
		if (mLinearLastPosition!=null) {
			mLinearLastPosition.setVisibility(View.GONE);
			ViewGroup.LayoutParams layoutParams = mTvLineShuaTi.getLayoutParams();
	        layoutParams.height = 6;
	        mTvLineShuaTi.setLayoutParams(layoutParams);
			
	        ViewGroup.LayoutParams layoutParams1 = mTvLineZhiNeng.getLayoutParams();
	        layoutParams1.height = 1;
	        mTvLineZhiNeng.setLayoutParams(layoutParams1);
	        
	        ViewGroup.LayoutParams layoutParams2 = mTvLineJieXi.getLayoutParams();
	        layoutParams2.height = 1;
	        mTvLineJieXi.setLayoutParams(layoutParams2);
			mShuaTiListView.setVisibility(View.VISIBLE);
			mZhiNengListView.setVisibility(View.GONE);
			mJieXiListView.setVisibility(View.GONE);
			Drawable drawable= mMainActivity.getResources().getDrawable(R.drawable.new_practice_white);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
			mTvPlay.setCompoundDrawables(null, null, drawable, null);
			mMainActivity.bShuaTi = 0;
			if (iShuaTi != 0) {
				mLinearLastPosition.setVisibility(View.VISIBLE);
				mTvName.setText("继续上次学习:"+strShuaTi);
			}
		}
	}
	/**
	 * Differs from the other two tabs in its play icon and in always leaving the resume bar
	 * hidden, whatever iJieXi holds.
	 */
	public void selectJieXi() {
		if (mLinearLastPosition!=null) {
			ViewGroup.LayoutParams layoutParams = mTvLineJieXi.getLayoutParams();
	        layoutParams.height = 6;
	        mTvLineJieXi.setLayoutParams(layoutParams);
			mLinearLastPosition.setVisibility(View.GONE);
			
			ViewGroup.LayoutParams layoutParams1 = mTvLineZhiNeng.getLayoutParams();
	        layoutParams1.height = 1;
	        mTvLineZhiNeng.setLayoutParams(layoutParams1);
	        
	        ViewGroup.LayoutParams layoutParams2 = mTvLineShuaTi.getLayoutParams();
	        layoutParams2.height = 1;
	        mTvLineShuaTi.setLayoutParams(layoutParams2);
			mShuaTiListView.setVisibility(View.GONE);
			mZhiNengListView.setVisibility(View.GONE);
			mJieXiListView.setVisibility(View.VISIBLE);
			Drawable drawable= mMainActivity.getResources().getDrawable(R.drawable.new_analytical_white);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
			mTvPlay.setCompoundDrawables(null, null, drawable, null);
			mLinearLastPosition.setVisibility(View.GONE);
			mMainActivity.bShuaTi = 2;
		}
	}
	private HintDialog mHintDialog;
	private void initView() {
		mVipToastView = (VipToastMewView)mainView.findViewById(R.id.vip_toast_new_view);
		// The privilege toast is shown only to users whose VIP level reaches the level mapped to
		// privilege 20 and whose remaining days are 0 or more.
		if(VipUtils.HasSubjectConfig() && VipUtils.getVipLevelByPrivilege(20) > 0 && ExamApplication.VipPrivilege.getUserVipLevel() >= VipUtils.getVipLevelByPrivilege(20) && ExamApplication.VipPrivilege.getRemainDays() >= 0){
			String perfe = MySharedPreferences.getMySharedPreferences(getActivity()).getValue(ExamApplication.subjectParentId+"is_vip_toast_new_sync","");
			Date d =new Date();
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
			String dateString = sdf.format(d);
			// Storing today's yyyy-MM-dd string under a key prefixed with subjectParentId limits
			// the toast to once a day per parent subject. It hides itself after 4 seconds.
			if(!perfe.equals(dateString)){
				mVipToastView.setInfo("尊贵的"+ VipUtils.getPrivilegeName(ExamApplication.VipPrivilege.getUserVipLevel()) + "，您正在使用教材章节练习特权", 2, 2, 2, 2);
				mVipToastView.in();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mVipToastView.off();
					}
				},1000*4);
				MySharedPreferences.getMySharedPreferences(getActivity()).setValue(ExamApplication.subjectParentId+"is_vip_toast_new_sync",dateString);
			}
		}
		
		mMySharedPreferences = MySharedPreferences.getMySharedPreferences(getActivity());
		mTipSyncBookIm.setOnClickListener(this);
	}

	/**
	 * Also runs again from onResume when goRefreshSyncBook is set and from the reload button. Each
	 * run builds new lists and adapters, so any tree expansion held by the old adapters is
	 * replaced.
	 */
	private void initData() {
		if (mShuaTiListView==null) {
			return;
		}
		// MyBuyBook mode switches all three requests to the purchase URLs and SyncBuyParser, and
		// it turns off reading and writing of the cached responses.
		mMyBuy = getActivity().getIntent().getBooleanExtra("MyBuyBook", false);
		Log.v("HighFrquecyFragment", "mMyBuy = " + mMyBuy);
		int userID = ExamApplication.getAccountInfo().userId;
		// Cache keys are scoped by user and subject: user 15 and subject 7 give the prefix
		// "15#$$#7#$$#".
		String userSubject = userID + "#$$#" + mSubjectId + "#$$#";
		/*
		 处理缓存版本问题：缓存版本不是2时，清除以前的缓存，并存入版本2
		 */
		String cacheVersionKey = userSubject+ "SyncBookActivity_cache_version";
		String key = mMySharedPreferences.getValue(cacheVersionKey,"");
		// Any stored version other than "2", including none, clears the three cached responses and
		// the saved expansion states before storing "2". This means data cached under another
		// format is never parsed.
		if(!"2".equals(key)){
			mMySharedPreferences.setValue(userSubject+ "SyncBookActivity_zhineng","");
			mMySharedPreferences.setValue(userSubject + "SyncBookActivity_shuati","");
			mMySharedPreferences.setValue(userSubject + "SyncBookActivity_jiexi","");
			MySharedPreferences.getMySharedPreferences(
					getActivity()).setValue("sync_state", "");
			MySharedPreferences.getMySharedPreferences(
					getActivity()).setValue(
					"sync_state1", "");
			MySharedPreferences.getMySharedPreferences(
					getActivity()).setValue(
					"sync_state2", "");
			mMySharedPreferences.setValue(cacheVersionKey,"2");
		}
		mListZhiNeng = new ArrayList<>();
		mListShuaTi = new ArrayList<>();
		mListJieXi = new ArrayList<>();
		mShuaTiViewAdapter = new SyncBookTreeViewAdapter(getActivity(),
				R.layout.new_adapter_syncbook_item, mListShuaTi,
				true, 0, new SyncBookTreeViewAdapter.Listener() {
			@Override
			public void onClickBuy() {
				isClickGouMai = true;
			}
		});
		mZhiNengViewAdapter = new SyncBookTreeViewAdapter(getActivity(), R.layout.new_adapter_syncbook_item,
				mListZhiNeng, true, 1, new SyncBookTreeViewAdapter.Listener() {
			@Override
			public void onClickBuy() {
				isClickGouMai = true;
			}
		});
		mJieXiViewAdapter = new SyncBookTreeViewAdapter(getActivity(), R.layout.new_adapter_syncbook_item,
				mListJieXi, true, 2, new SyncBookTreeViewAdapter.Listener() {
			@Override
			public void onClickBuy() {
				isClickGouMai = true;
			}
		});
		mShuaTiListView.setAdapter(mShuaTiViewAdapter);
		mZhiNengListView.setAdapter(mZhiNengViewAdapter);
		mJieXiListView.setAdapter(mJieXiViewAdapter);
		
		// The cached responses are parsed right away on the main thread and posted to mHandler, so
		// cached and network data take the same drawing path.
		if (!mMyBuy) {
			valueCapactiy = mMySharedPreferences.getValue(ExamApplication.getAccountInfo().userId + "#$$#" + mSubjectId + "#$$#SyncBookActivity_zhineng", "");
			valueShuati = mMySharedPreferences.getValue(ExamApplication.getAccountInfo().userId + "#$$#" + mSubjectId + "#$$#SyncBookActivity_shuati", "");
			valueJiexi = mMySharedPreferences.getValue(ExamApplication.getAccountInfo().userId + "#$$#" + mSubjectId + "#$$#SyncBookActivity_jiexi", "");
			if (!valueCapactiy.equals("")) {
				showCapactiyCache(valueCapactiy);
			}
			if (!valueShuati.equals("")) {
				showShuatiCache(valueShuati);
			}
			if (!valueJiexi.equals("")) {
				showJieXiCache(valueJiexi);
			}
		}
		// && binds tighter than ||, so the loading dialog is shown only when the selected tab has
		// no cached response. In MyBuyBook mode these values stay empty unless an earlier call
		// filled them.
		if (mMainActivity.bShuaTi == 0 && valueShuati.equals("") || mMainActivity.bShuaTi == 1 && valueCapactiy.equals("") || mMainActivity.bShuaTi == 2 && valueJiexi.equals("")) {
			mMyDialog.show();
		}
		// The three requests run in parallel and can finish in any order, which is why each
		// success branch in mHandler reapplies the current tab.
		Utils.executeTask(new SpacialExamRunnalbe(mSubjectId, userID));
		Utils.executeTask(new SpacialExamRunnalbe1());
		Utils.executeTask(new SpacialExamRunnalbe2());
		// Applies the tab right away so the underline and list visibility match bShuaTi before any
		// data arrives.
		if (mMainActivity.bShuaTi == 0) {
			selectShuaTi();
		} else if (mMainActivity.bShuaTi == 1) {
			selectZhiNeng();
		} else if (mMainActivity.bShuaTi == 2) {
			selectJieXi();
		}
	}

	/**
	 * A parse result of null posts FAILED. Otherwise the last studied item is taken only when the
	 * map has ExamSiteId, and the list goes to mHandler as SUECESS.
	 */
	private void showShuatiCache(String valueShuati) {
		SpacialExamInfoParser parser = new SpacialExamInfoParser();
		HashMap<String, Object> hmap = parser.parserAsyncShuaTi(valueShuati);
		if (hmap == null) {
			mHandler.sendEmptyMessage(FAILED);
			return;
		}
		if (hmap.containsKey("ExamSiteId")){
			strShuaTi = (String)hmap.get("ExamSiteName");
			iShuaTi = (Integer)hmap.get("ExamSiteId");
		}
		List<TreeElementInfo> list = (List<TreeElementInfo>) hmap.get("SpecialFirstList");

		Message msg = new Message();
		msg.what = SUECESS;
		msg.obj = list;
		mHandler.sendMessage(msg);
	}

	/**
	 * Same steps as showShuatiCache, posting JIEXI_SUECESS and filling the JieXi resume fields.
	 */
	private void showJieXiCache(String valueJiexi) {
		SpacialExamInfoParser parser = new SpacialExamInfoParser();
		HashMap<String, Object> hmap = parser.parserAsyncShuaTi(valueJiexi);
		if (hmap == null) {
			mHandler.sendEmptyMessage(FAILED);
			return;
		}
		if (hmap.containsKey("ExamSiteId")){
			strJieXi = (String)hmap.get("ExamSiteName");
			iJieXi = (Integer)hmap.get("ExamSiteId");
		}
		List<TreeElementInfo> list = (List<TreeElementInfo>) hmap.get("SpecialFirstList");

		Message msg = new Message();
		msg.what = JIEXI_SUECESS;
		msg.obj = list;
		mHandler.sendMessage(msg);
	}

	/**
	 * Same steps as showShuatiCache for the ZhiNeng cache, posting SUECESS_ZHINENG.
	 */
	private void showCapactiyCache(String valueCapactiy) {
		SpacialExamInfoParser parser = new SpacialExamInfoParser();
		HashMap<String, Object> hmap = parser.parserAsyncShuaTi(valueCapactiy);
		if (hmap == null) {
			mHandler.sendEmptyMessage(FAILED);
			return;
		}
		if (hmap.containsKey("ExamSiteId")){
			strZhiNeng = (String)hmap.get("ExamSiteName");
			iZhiNeng = (Integer)hmap.get("ExamSiteId");
		}
		List<TreeElementInfo> list = (List<TreeElementInfo>) hmap.get("SpecialFirstList");

		Message msg = new Message();
		msg.what = SUECESS_ZHINENG;
		msg.obj = list;
		mHandler.sendMessage(msg);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is reset before reloading, so each time it is set causes only one initData run.
		if (ExamApplication.goRefreshSyncBook) {
			ExamApplication.goRefreshSyncBook = false;
			initData();
		}
		FragmentTrackHelper.trackFragmentResume(this);
	}

	/**
	 * 解析
	 */
	class SpacialExamRunnalbe2 implements Runnable {
		int SubjectID;
		int UserID;

		public SpacialExamRunnalbe2() {
		}

		/**
		 * Fetches the JieXi tree on a worker thread and parses it with SyncBuyParser in MyBuyBook
		 * mode or SpacialExamInfoParser otherwise. The list is handed to mHandler, which replaces
		 * mListJieXi.
		 */
		@SuppressWarnings("unchecked")
		@Override
		public void run() {
			if(!isAdded()){
				return;
			}
			String strSecureCode = Utils.buildSecureCode("GetSpecialIntelligenceTree");
			String strRequestURL = getSpacialExamURL(strSecureCode);
			try {
				HttpDownload http = new HttpDownload(strRequestURL);
				String JSONContent = http.getContent();
				HashMap<String, Object> hmap;
				if (mMyBuy) {
					SyncBuyParser parser = new SyncBuyParser();
					hmap = parser.parserAsyncShuaTi(JSONContent);
				}else {
					SpacialExamInfoParser parser = new SpacialExamInfoParser();
					hmap = parser.parserAsyncShuaTi(JSONContent);
				}
				if (hmap == null) {
					mHandler.sendEmptyMessage(FAILED);
					return;
				}

				// Only the regular response updates the resume fields; in MyBuyBook mode iJieXi
				// and strJieXi keep their earlier values.
				if (!mMyBuy) {
					strJieXi = (String)hmap.get("ExamSiteName");
					iJieXi = (Integer)hmap.get("ExamSiteId");
				}
				List<TreeElementInfo> list = (List<TreeElementInfo>) hmap
						.get("SpecialFirstList");

				Message msg = new Message();
				msg.what = JIEXI_SUECESS;
				// The raw JSON is cached only outside MyBuyBook mode, and only after parsing
				// succeeded, so initData never replays a response the parser rejected.
				if (!mMyBuy) {
					mMySharedPreferences.setValue(ExamApplication.getAccountInfo().userId + "#$$#" + mSubjectId + "#$$#SyncBookActivity_jiexi", JSONContent);
				}
				msg.obj = list;
				mHandler.sendMessage(msg);
			} catch (Exception e) {
				mHandler.sendEmptyMessage(FAILED);
				e.printStackTrace();
			}
		}

		/**
		 * Builds the URL from a format resource with the user id and subject id as strings; the
		 * resource depends on MyBuyBook mode.
		 */
		private String getSpacialExamURL(String strSecurecode) {

			String strURL;
			if (mMyBuy) {
				strURL = String.format(
						getString(R.string.url_mypurchase_synBook_Jiexie_zdy),
						ExamApplication.getAccountInfo().userId + "",
						mSubjectId + "");
			}else {
				strURL = String.format(
						getString(R.string.url_asyncbook_jiexi_zdy),
						ExamApplication.getAccountInfo().userId + "",
						mSubjectId + "");
			}

			return strURL;
		}
	}
	/**
	 * 智能
	 */
	class SpacialExamRunnalbe1 implements Runnable {
		int SubjectID;
		int UserID;

		public SpacialExamRunnalbe1() {
		}

		/**
		 * Same flow as SpacialExamRunnalbe2 for the ZhiNeng tree, reporting SUECESS_ZHINENG and
		 * caching under the SyncBookActivity_zhineng key.
		 */
		@SuppressWarnings("unchecked")
		@Override
		public void run() {
			if(!isAdded()){
				return;
			}
			String strSecureCode = Utils.buildSecureCode("GetSpecialIntelligenceTree");
			String strRequestURL = getSpacialExamURL(strSecureCode);
			try {
				HttpDownload http = new HttpDownload(strRequestURL);
				String JSONContent = http.getContent();
				HashMap<String, Object> hmap;
				if (mMyBuy) {
					SyncBuyParser parser = new SyncBuyParser();
					hmap = parser.parserAsyncShuaTi(JSONContent);
				}else {
					SpacialExamInfoParser parser = new SpacialExamInfoParser();
					hmap = parser.parserAsyncShuaTi(JSONContent);
				}
				if (hmap == null) {
					mHandler.sendEmptyMessage(FAILED);
					return;
				}

				// As for the other lists, the resume fields come only from the regular response.
				if (!mMyBuy) {
					strZhiNeng = (String)hmap.get("ExamSiteName");
					iZhiNeng = (Integer)hmap.get("ExamSiteId");
				}
				List<TreeElementInfo> list = (List<TreeElementInfo>) hmap
						.get("SpecialFirstList");

				Message msg = new Message();
				msg.what = SUECESS_ZHINENG;
				if (!mMyBuy) {
					mMySharedPreferences.setValue(ExamApplication.getAccountInfo().userId + "#$$#" + mSubjectId + "#$$#SyncBookActivity_zhineng", JSONContent);
				}
				msg.obj = list;
				mHandler.sendMessage(msg);
			} catch (Exception e) {
				mHandler.sendEmptyMessage(FAILED);
				e.printStackTrace();
			}
		}

		/**
		 * Picks the purchase or regular ZhiNeng URL resource and fills in the user id and subject
		 * id.
		 */
		private String getSpacialExamURL(String strSecurecode) {

			String strURL;
			if (mMyBuy) {
				strURL = String.format(
						getString(R.string.url_mypurchase_capacity),
						ExamApplication.getAccountInfo().userId + "",
						mSubjectId + "");
			}else {
				strURL = String.format(
						getString(R.string.url_asyncbook_zhineng),
						ExamApplication.getAccountInfo().userId + "",
						mSubjectId + "");
			}

			return strURL;
		}
	}
	
	
	/**
	 * 刷题，同时读取营销图信息
	 */
	class SpacialExamRunnalbe implements Runnable {
		int SubjectID;
		int UserID;

		/**
		 * The constructor's ids are stored, but the URL below is built from the current account
		 * and mSubjectId.
		 */
		public SpacialExamRunnalbe(int subjtctID, int userID) {

			SubjectID = subjtctID;
			UserID = userID;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void run() {
			if(!isAdded()){
				return;
			}
			String strSecureCode = Utils.buildSecureCode("GetSpecialIntelligenceTree");
			String strRequestURL = getSpacialExamURL(strSecureCode);
			try {
				HttpDownload http = new HttpDownload(strRequestURL);
				String JSONContent = http.getContent();
				HashMap<String, Object> hmap;
				if (mMyBuy) {
					SyncBuyParser parser = new SyncBuyParser();
					hmap = parser.parserAsyncShuaTi(JSONContent);
				}else {
					SpacialExamInfoParser parser = new SpacialExamInfoParser();
					hmap = parser.parserAsyncShuaTi(JSONContent);
					// Only in regular mode is the response also read for banner data. When MsgCode
					// is "1", TipUrl and TipHref are taken, and the first VideoTopicAds entry's
					// TipCCId becomes the video id, or "" when that array is missing or empty.
					JSONObject tipObj = new JSONObject(JSONContent);
					if ("1".equals(tipObj.optString("MsgCode"))) {
						yingxiao_icon_url = tipObj.optString("TipUrl");
						tipHref = tipObj.optString("TipHref");
						JSONArray jsonArray = tipObj.optJSONArray("VideoTopicAds");
						if (jsonArray != null && jsonArray.length() > 0) {
							JSONObject object = jsonArray.getJSONObject(0);
							yingxiaoId = object.optString("TipCCId");
						}else {
							yingxiaoId = "";
						}
					}
				}
				if (hmap == null) {
					mHandler.sendEmptyMessage(FAILED);
					return;
				}

				if (!mMyBuy) {
					strShuaTi = (String)hmap.get("ExamSiteName");
					iShuaTi = (Integer)hmap.get("ExamSiteId");
				}
				List<TreeElementInfo> list = (List<TreeElementInfo>) hmap
						.get("SpecialFirstList");

				Message msg = new Message();
				msg.what = SUECESS;
				if (!mMyBuy) {
					// The ShuaTi response is cached raw, banner data included, so showShuatiCache
					// can parse it again on the next start.
					mMySharedPreferences.setValue(ExamApplication.getAccountInfo().userId + "#$$#" + mSubjectId + "#$$#SyncBookActivity_shuati", JSONContent);
				}
				msg.obj = list;
				mHandler.sendMessage(msg);
			} catch (Exception e) {
				mHandler.sendEmptyMessage(FAILED);
				e.printStackTrace();
			}
		}

		/**
		 * 刷题目录的URL
		 */
		private String getSpacialExamURL(String strSecurecode) {

			// Picks the purchase or regular ShuaTi URL resource and fills in the current user id
			// and subject id.
			String strURL;
			if (mMyBuy) {
				strURL = String.format(getString(R.string.url_mypurchase_book),
						ExamApplication.getAccountInfo().userId + "",
						mSubjectId + "");
			}else {
				strURL = String.format(getString(R.string.url_asyncbook_shuati),
						ExamApplication.getAccountInfo().userId + "",
						mSubjectId + "");
			}

			return strURL;
		}
	}

	/**
	 * What codes mHandler's switch tells apart; the values only need to differ from each other.
	 */
	private static final int SUECESS = 273;
	private static final int SUECESS_ZHINENG = 819;
	private static final int JIEXI_SUECESS = 1092;
	private static final int FAILED = 546;
	private boolean mMyBuy = false;	
	/**
	 * Created while the fragment is built, so its messages run on that thread's looper. Each
	 * success branch swaps the new rows into the list the adapter shares, restores the saved
	 * expansion, and reapplies bShuaTi.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUECESS:
				mIncludeNetwork.setVisibility(View.GONE);
				mMyDialog.dismiss();
				List<TreeElementInfo> list = (List<TreeElementInfo>) msg.obj;
				// An empty list shows the empty notice in place of the scroll view, while a null
				// list keeps the scroll view visible and leaves the old rows.
				if (list != null && list.size()==0) {
					mainView.findViewById(R.id.scroll_view).setVisibility(View.GONE);
					mainView.findViewById(R.id.ll_emptynotify).setVisibility(View.VISIBLE);
				}else {
					mainView.findViewById(R.id.scroll_view).setVisibility(View.VISIBLE);
					mainView.findViewById(R.id.ll_emptynotify).setVisibility(View.GONE);
				}
				if (list!=null) {
					mListShuaTi.clear();
					mListShuaTi.addAll(list);
					
					// isBuyAny is checked here because the banner button and image tap read it in
					// UrlCallBack just below.
					for (int i = 0; i < mListShuaTi.size(); i++) {
						if (mListShuaTi.get(i).getIsFree() == 1 && mListShuaTi.get(i).getBuyState() == 1) {
							isBuyAny = true;
						}
					}
				}
				// The coupon query runs after the new rows are in place, so the isAllPaid check in
				// setViplayout2 sees the current ShuaTi list.
				setViplayout();
				UrlCallBack(yingxiao_icon,yingxiao_icon_url);
				
				
				// 缓存目录章节节点展开状态
				String state = MySharedPreferences.getMySharedPreferences(
						getActivity()).getValue(
						"sync_state", "");
				// Saved indexes are replayed in ascending order, as they were stored. With "0;3",
				// expanding row 0 first inserts its children, so index 3 then points at the same
				// row it pointed at when saved. An index past the end is skipped inside
				// notifyExapanded.
				if (!"".equals(state)) {
					String[] ints = state.split(";");
					for (int i = 0; i < ints.length; i++) {
						int j = Integer.parseInt(ints[i]);
						try{
							notifyExapanded(mListShuaTi, j);
						}catch (Exception e){
							e.printStackTrace();
						}
					}
				}
				// Hands the refreshed list, with mode 0, to the adapter before redrawing.
				mShuaTiViewAdapter.setList(mListShuaTi, 0);
				mShuaTiViewAdapter.notifyDataSetChanged();
				if (mMainActivity.bShuaTi == 0) {
					selectShuaTi();
				} else if (mMainActivity.bShuaTi == 1) {
					selectZhiNeng();
				} else if (mMainActivity.bShuaTi == 2) {
					selectJieXi();
				}
				break;
			case SUECESS_ZHINENG:
				mIncludeNetwork.setVisibility(View.GONE);
				mMyDialog.dismiss();
				// Shows the tip image while the Is_Sepecial_First preference reads true, its
				// default when unset; tapping the image hides it again in onClick.
				if (mMySharedPreferences.getbooleanValue("Is_Sepecial_First", true)) {
					mTipSyncBookIm.setVisibility(View.VISIBLE);
					mMySharedPreferences.getbooleanValue(
							"Is_Sepecial_First", false);
				}
				List<TreeElementInfo> listZhiNeng = (List<TreeElementInfo>) msg.obj;
				if (listZhiNeng != null && listZhiNeng.size()==0) {
					mainView.findViewById(R.id.scroll_view).setVisibility(View.GONE);
					mainView.findViewById(R.id.ll_emptynotify).setVisibility(View.VISIBLE);
				}else {
					mainView.findViewById(R.id.scroll_view).setVisibility(View.VISIBLE);
					mainView.findViewById(R.id.ll_emptynotify).setVisibility(View.GONE);
				}
				if (listZhiNeng!=null) {
					mListZhiNeng.clear();
					mListZhiNeng.addAll(listZhiNeng);
				}
				// 缓存目录章节节点展开状态
				String state1 = MySharedPreferences.getMySharedPreferences(
						getActivity()).getValue(
						"sync_state1", "");
				// Same replay as for ShuaTi, using the ZhiNeng expansion state under sync_state1.
				if (!"".equals(state1)) {
					String[] ints = state1.split(";");
					for (int i = 0; i < ints.length; i++) {
						int j = Integer.parseInt(ints[i]);
						try{
							notifyExapanded(mListZhiNeng, j);
						}catch (Exception e){
							e.printStackTrace();
						}
					}
				}
				mZhiNengViewAdapter.setList(mListZhiNeng, 1);
				mZhiNengViewAdapter.notifyDataSetChanged();
				
				if (mMainActivity.bShuaTi == 0) {
					selectShuaTi();
				} else if (mMainActivity.bShuaTi == 1) {
					selectZhiNeng();
				} else if (mMainActivity.bShuaTi == 2) {
					selectJieXi();
				}
				break;
			case JIEXI_SUECESS:
				mIncludeNetwork.setVisibility(View.GONE);
				mMyDialog.dismiss();
				// The JieXi branch repeats the tip check, empty-notice handling and expansion
				// replay, using sync_state2.
				if (mMySharedPreferences.getbooleanValue("Is_Sepecial_First", true)) {
					mTipSyncBookIm.setVisibility(View.VISIBLE);
					mMySharedPreferences.getbooleanValue(
							"Is_Sepecial_First", false);
				}
				List<TreeElementInfo> listJiexi = (List<TreeElementInfo>) msg.obj;
				if (listJiexi != null && listJiexi.size()==0) {
					mainView.findViewById(R.id.scroll_view).setVisibility(View.GONE);
					mainView.findViewById(R.id.ll_emptynotify).setVisibility(View.VISIBLE);
				}else {
					mainView.findViewById(R.id.scroll_view).setVisibility(View.VISIBLE);
					mainView.findViewById(R.id.ll_emptynotify).setVisibility(View.GONE);
				}
				if (listJiexi!=null) {
					mListJieXi.clear();
					mListJieXi.addAll(listJiexi);
				}
				// 缓存目录章节节点展开状态
				String state2 = MySharedPreferences.getMySharedPreferences(
						getActivity()).getValue(
						"sync_state2", "");
				if (!"".equals(state2)) {
					String[] ints = state2.split(";");
					for (int i = 0; i < ints.length; i++) {
						int j = Integer.parseInt(ints[i]);
						try{
							notifyExapanded(mListJieXi, j);
						}catch (Exception e){
							e.printStackTrace();
						}
					}
				}
				mJieXiViewAdapter.setList(mListJieXi, 2);
				mJieXiViewAdapter.notifyDataSetChanged();
				
				if (mMainActivity.bShuaTi == 0) {
					selectShuaTi();
				} else if (mMainActivity.bShuaTi == 1) {
					selectZhiNeng();
				} else if (mMainActivity.bShuaTi == 2) {
					selectJieXi();
				}
				break;
			// The network error view appears only while the ShuaTi list is empty, so a failed
			// ZhiNeng or JieXi request does not cover ShuaTi rows already shown.
			case FAILED:
				mMyDialog.dismiss();
				if (mListShuaTi.size() == 0)
					mIncludeNetwork.setVisibility(View.VISIBLE);
				break;
			}
		}
	};

	/**
	 * Shows the banner only when yingxiao_icon_url is non-empty and not the text "null". The image
	 * is loaded asynchronously, and the layout is hidden again if loading fails or gives no
	 * bitmap.
	 */
	private void UrlCallBack(final ImageView imageView,String url) {
		if (!TextUtils.isEmpty(yingxiao_icon_url) && !"null".equals(yingxiao_icon_url)) {
			yingxiao_layout.setVisibility(View.VISIBLE);

			// The video button appears only with a usable video id. Its background depends on
			// isBuyAny, and its listener replaces the one set in findViewById with a different
			// tracking event.
			if(!TextUtils.isEmpty(yingxiaoId)&& !"null".equals(yingxiaoId)){
				if(isBuyAny){
					yingxiao_btn.setBackgroundResource(R.drawable.yingxiao_jiaocai_buy_bg);
				}else{
					yingxiao_btn.setBackgroundResource(R.drawable.yingxiao_jiaocai_not_buy_bg);
				}
				yingxiao_btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						MobclickAgent.onEvent(getActivity(),"video_material_synchro");
						Intent tIntent = new Intent(getActivity(),
								CCPlayCommentActivity3.class);
						Bundle tBundle = new Bundle();
						tBundle.putString("MainVideo",yingxiaoId);
						tIntent.putExtras(tBundle);
						startActivity(tIntent);
						SensorsDataAutoTrackHelper.trackViewOnClick(view);
					}
				});
				yingxiao_btn.setVisibility(View.VISIBLE);
			}else{
				yingxiao_btn.setVisibility(View.GONE);
			}
			ExamApplication.imageLoader.loadImage(url, Utils.optionsnull, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String arg0, View arg1) {
				}
				@Override
				public void onLoadingFailed(String arg0, View arg1,
											FailReason arg2) {
					yingxiao_layout.setVisibility(View.GONE);
				}
				@Override
				public void onLoadingComplete(String imageUri, View view,
											  Bitmap imge) {
					if (imge == null) {
						yingxiao_layout.setVisibility(View.GONE);
					} else {
						int image_w = imge.getWidth();
						int image_h = imge.getHeight();
						int image_view_w = view_width;
						//通过view的宽和bitmap的宽的比 + bitmap的高 → view的高 基于宽
						int image_view_h = (int) ((float) (image_h * image_view_w) / image_w);
						imageView.setVisibility(View.VISIBLE);
						ViewGroup.LayoutParams lp = yingxiao_icon.getLayoutParams();
						lp.width = image_view_w;
						lp.height = image_view_h;
						Drawable drawable = new BitmapDrawable(imge);
						drawable.setBounds(new Rect(0, 0, image_view_w, image_view_h));
						imageView.setBackgroundDrawable(drawable);
						imageView.setLayoutParams(lp);
						yingxiao_icon.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View view) {
								// Once anything is bought, a tap only records tracking. Otherwise
								// a TipHref containing "http" is filled through MessageFormat,
								// with the subject id as {0}, the user name as {1} and an empty
								// {2}, and opened in WebviewActivity.
								if (isBuyAny) {
									SensorsDataAutoTrackHelper.trackViewOnClick(view);
									return;
								}
								if (tipHref != null && tipHref.contains("http")) {
									AdIntentType mAdIntentType = new AdIntentType();
									mAdIntentType.adUrl = MessageFormat.format(tipHref, Integer.valueOf(mSubjectId), ExamApplication.getAccountInfo().userName, "");
									mAdIntentType.displayTitle = ExamApplication.getAccountInfo().displayTitle;
									mAdIntentType.subjectId = mSubjectId;
									Intent intent = new Intent();
									intent.putExtra("Type", "BigData");
									intent.putExtra("Url", mAdIntentType.adUrl);
									intent.setClass(getActivity(), WebviewActivity.class);
									// The request is started on the activity with code 273, the
									// same code that onActivityResult here answers by reloading
									// all three lists.
									getActivity().startActivityForResult(intent, 273);
									getActivity()
											.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
								}
								SensorsDataAutoTrackHelper.trackViewOnClick(view);
							}
						});

					}
				}
				@Override
				public void onLoadingCancelled(String arg0, View arg1) {
				}
			});
		}else{
			yingxiao_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * Handles only the tip image and the reload button registered on this fragment; any other view
	 * id just gets tracked.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tip_sync_book_im:
			mTipSyncBookIm.setVisibility(View.GONE);
			break;
		case R.id.reLoading:
			onReLoadding();
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}
	/**
	 * Hides the error view and runs the full initData again, which rebuilds the adapters and
	 * refetches all three lists.
	 */
	private void onReLoadding(){
		mIncludeNetwork.setVisibility(View.GONE);
		initData();
	}

	/**
	 * Code 273 with RESULT_OK refetches all three lists, and code 546 with RESULT_OK does the same
	 * through onActivityResult1. The three refresh flags end up true after every result, whatever
	 * the codes.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 273 && resultCode == Activity.RESULT_OK) {
			int SubjectID = mSubjectId;
			int userID = ExamApplication.getAccountInfo().userId;
			Utils.executeTask(new SpacialExamRunnalbe(SubjectID, userID));
			Utils.executeTask(new SpacialExamRunnalbe1());
			Utils.executeTask(new SpacialExamRunnalbe2());

			ExamApplication.goRefreshVedio = true;
			ExamApplication.goRefreshHandout = true;
			ExamApplication.goRefreshSyncExercise = true;
		}else if (requestCode == 546 && resultCode == Activity.RESULT_OK){
			onActivityResult1();
		}
		ExamApplication.goRefreshVedio = true;
		ExamApplication.goRefreshHandout = true;
		ExamApplication.goRefreshSyncExercise = true;

	}
	/**
	 * Refetches all three lists without rebuilding the adapters, so the new rows go through the
	 * usual mHandler branches.
	 */
	public void onActivityResult1() {
		int SubjectID = mSubjectId;
		int userID = ExamApplication.getAccountInfo().userId;
		Utils.executeTask(new SpacialExamRunnalbe(SubjectID, userID));
		Utils.executeTask(new SpacialExamRunnalbe1());
		Utils.executeTask(new SpacialExamRunnalbe2());
	}

	/**
	 * 改变当前章节列表的展开收缩状态
	 * 
	 * @param list
	 * @param position
	 * 
	 */
	public void notifyExapanded(List<TreeElementInfo> list, int position) {
		// A position at or past the end is ignored, which lets stale saved indexes be replayed
		// without error.
		if (list.size() <= position) {
			return;
		}
		// Collapsing removes every following row with a deeper level, grandchildren of expanded
		// children included, and stops at the first row of the same or a shallower level.
		if (list.get(position).isExpanded()) {
			list.get(position).setExpanded(false);
			TreeElementInfo element = list.get(position);
			List<TreeElementInfo> removeChildren = new ArrayList<>();
			int nextPos = position + 1;
			while (nextPos < list.size()
					&& element.getLevel() < list.get(nextPos).getLevel()) {
				removeChildren.add(list.get(nextPos));
				nextPos++;
			}

			list.removeAll(removeChildren);
			// Positions after the changed row are renumbered so that each row's stored position
			// matches its index again.
			for (int i = position + 1; i < list.size(); i++) {
				list.get(i).setPosition(i);
			}

		} else {
			// Expanding inserts only direct children, at level plus 1 and collapsed, right after
			// the row. For example, [A(0), B(0)] with A's children a1 and a2 becomes [A, a1(1),
			// a2(1), B]. A row whose child list is null is left collapsed.
			TreeElementInfo element = list.get(position);
			@SuppressWarnings("unchecked")
			ArrayList<TreeElementInfo> childList = (ArrayList<TreeElementInfo>) element
					.getChildList();
			if (childList != null) {
				element.setExpanded(true);
				int nextPos = element.getLevel() + 1;
				for (int i = 0; i < childList.size(); i++) {
					TreeElementInfo addElement = childList.get(i);
					addElement.setLevel(nextPos);
					addElement.setExpanded(false);
					list.add(position + i + 1, addElement);
				}

			}

			/* 重新定位position，树的节点变更后必须重新定位  */
			for (int i = position + 1; i < list.size(); i++) {
				list.get(i).setPosition(i);
			}
		}
	}

	/**
	 * Fast repeat taps are ignored. After a buy tap, or once the back-press coupon request has
	 * answered, the activity finishes. A known coupon goes to back2, and otherwise
	 * AcceptUserVipCoupon is requested and its handler either shows the coupon dialog or calls
	 * back2.
	 */
	public void back() {

		if(!NO2Click.isFastClick()){
			if(isClickGouMai){
				mMainActivity.finish();
			}else {
				if(isHasVipCoupon){
					if(isAcceptUserVipCoupon){
						mMainActivity.finish();
					}else{
						back2();
					}
				}else{
					if(isAcceptUserVipCoupon){
						mMainActivity.finish();
					}else{
						Utils.executeTask(new AcceptUserVipCoupon());
					}
				}
			}
		}
	}

	/**
	 * Uses the same isAllPaid rule as setJiaoCaiViplayout2. The membership dialog is shown at most
	 * once, only for subjects with VIP config whose level for privilege 20 is above 0 and which
	 * the user lacks. Every other path finishes the activity, and so does closing the dialog.
	 */
	public void back2() {
		boolean isAllPaid = false;
		if (mListShuaTi!=null && mListShuaTi.size()!=0) {
			isAllPaid = true;
			for (int i = 0; i < mListShuaTi.size(); i++) {
				TreeElementInfo item = mListShuaTi.get(i);
				if (item.IsFree == 1 && item.getBuyState() != 1) {
					isAllPaid = false;
					break;
				}
			}
		}
		//教材免费是否开通vip
		if(isAllPaid){
			mMainActivity.finish();
		}else{
			if(!isShowDialog){
				if(!isClickGouMai){
					if(VipUtils.HasSubjectConfig()){
						if(VipUtils.getVipLevelByPrivilege(20) > 0){
							if(!VipUtils.hasPrivilege(20)){
								isShowDialog = true;
								MemberNewYinDaoDialog memberDialog = new MemberNewYinDaoDialog(getActivity(),20,new MemberNewYinDaoDialog.Listener() {
									@Override
									public void close() {
										mMainActivity.finish();
									}
								});
								memberDialog.show();
							}else{
								mMainActivity.finish();
							}
						}else{
							mMainActivity.finish();
						}
					}else{
						mMainActivity.finish();
					}
				}else{
					mMainActivity.finish();
				}
			}else{
				mMainActivity.finish();
			}
		}
	}

	/**
	 * Stops the countdown and drops pending coupon messages so that neither redraws the banner
	 * after the fragment is destroyed.
	 */
	@Override
	public void onDestroy() {
		if(mYHQTimer4!=null)
			mYHQTimer4.cancel();
		if(mGetUserVipCouponHandler!=null)
			mGetUserVipCouponHandler.removeCallbacksAndMessages(null);
		if(mAcceptUserVipCouponHandler!=null)
			mAcceptUserVipCouponHandler.removeCallbacksAndMessages(null);
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	/**
	 * Event type 2 calls refresh, and type 102 only queries the coupon and redraws the banner;
	 * other types are ignored.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMain(MemberEventBusMsg event){
		switch (event.getType()){
			case 2:
				refresh();
				break;
			case 102:
				setViplayout();
				break;
		}
	}
	/**
	 * The lists are redrawn only when the user now has privilege 20, but the banner is queried
	 * again either way.
	 */
	private void refresh(){
		if(VipUtils.hasPrivilege(20)){
			mShuaTiViewAdapter.notifyDataSetChanged();
			mZhiNengViewAdapter.notifyDataSetChanged();
			mJieXiViewAdapter.notifyDataSetChanged();
		}
		setViplayout();
	}

	/**
	 * Asks the server to clear the user's questions for one page model. A response with S equal to
	 * 1 or a true Data counts as success and triggers a refetch of all three lists, while failures
	 * are only logged.
	 */
	private class ClearUserQuestions implements Runnable{
		private int pageModel;
		public ClearUserQuestions(int pageModel) {
			this.pageModel = pageModel;
		}

		@Override
		public void run() {
			if(!isAdded()){
				return;
			}
			try {
				String Url = getString(R.string.url_zdy_ClearUserQuestions,pageModel + "","10");
				HttpDownload http = new HttpDownload(Url);
				String JSONContent = http.getContent();
				JSONObject object = new JSONObject(JSONContent);
				if (object.optInt("S") == 1 || object.optBoolean("Data")) {
					mClearUserQuestionsHandler.sendEmptyMessage(1);
				}else {
					mClearUserQuestionsHandler.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mClearUserQuestionsHandler.sendEmptyMessage(2);
			}
		}
	}
	private Handler mClearUserQuestionsHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				Utils.executeTask(new SpacialExamRunnalbe(mSubjectId, ExamApplication.getAccountInfo().userId));
				Utils.executeTask(new SpacialExamRunnalbe1());
				Utils.executeTask(new SpacialExamRunnalbe2());
			}
		}
	};

	/**
	 * Maps the selected list to the page model sent to ClearUserQuestions: bShuaTi 0 sends 1, 1
	 * sends 0, 2 sends 300, and any other value sends 200.
	 */
	public void clearList() {
		int i = 200;
		if (mMainActivity.bShuaTi == 0) {
			i = 1;
		}else if (mMainActivity.bShuaTi == 1) {
			i = 0;
		}else if (mMainActivity.bShuaTi == 2) {
			i = 300;
		}
		Utils.executeTask(new ClearUserQuestions(i));
	}

	/**
	 * Refetches only the JieXi list; the other two lists keep their current rows.
	 */
	public void refreshZDY() {
		Utils.executeTask(new SpacialExamRunnalbe2());
	}

	/**
	 * This and the remaining lifecycle overrides only forward each event to FragmentTrackHelper
	 * for analytics, after the normal Fragment handling.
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
