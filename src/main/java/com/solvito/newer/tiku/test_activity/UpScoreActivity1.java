/*
 * Shows a subject's list of exam papers and a list of topic links, both loaded from a server, and
 * decides from a VIP privilege check and a purchase state what each tap does. onCreate reads
 * intent extras and binds views, then initData runs two tasks through Utils.executeTask.
 * ExamSprintRunnable downloads papers, counts, prices, links and the order state into shared
 * fields and posts to mHandler. mHandler then copies the results into mList and mList2 and sets
 * what is visible. GetBeforeLeaveConfig loads the settings used by the leave dialog on back press.
 * Item, buy, tip-image and video taps read orderState and VipUtils.hasPrivilege(15) to pick a
 * toast, a paper or analysis screen, a web page or the payment screen, and returning from any
 * screen started with request 0x111 reloads the list.
 */
package com.solvito.newer.tiku.test_activity;

import android.widget.Toast;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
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

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.MemberEventBusMsg;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.tools.YHTFMYBuyDialog;
import com.solvito.tiku.activity.CCPlayCommentActivity3;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.AdIntentType;
import com.solvito.tiku.info.ExamSprintInfo;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.StatisticRunnable;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyListView;
import com.solvito.tiku.view.MyToast;
import com.solvito.tiku.view.VipToastMewView;
import com.solvito.wantiku.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class UpScoreActivity1 extends BaseActivity implements OnClickListener {
	private ExamPrintAdapter mExamPrintAdapter;
	private ExamAdapter mExamPrintAdapter2;
	private MyListView mSubjectListView;
	private MyListView mSubjectListView2;
	private MyDialog mMyDialog;
	private View mViewNetworkErro;
	private Button mReLoading;
	private ExamSprintInfo mExamSprintInfo;
	private ScrollView mScrollView;
	private TextView mTvCount;
	private ColorTextView mBtnBuy;
	private ImageView mIvTip;
	/**
	 * Stays -1 until ExamSprintRunnable reads OrderState. In the click handlers, -1 makes paper
	 * taps do nothing, 0 shows the "buy first" toast and the buy button, and any other value opens
	 * papers as if bought.
	 */
	private int orderState = -1;
	/**
	 * Screen width in pixels, used to scale the downloaded tip image to full width.
	 */
	private int view_width;
	private RelativeLayout yingxiao_layout;
	private LinearLayout yingxiao_btn;
	private TextView video_name;
	/**
	 * Filled from TipUrl. mHandler treats null, empty and the literal text "null" as absent and
	 * then hides yingxiao_layout.
	 */
	private String tipUrl=null;
	/**
	 * Defaults of -1 and 100 apply when the intent carries no such extra; both are forwarded to
	 * the payment screen and the statistic task in gotoBuy.
	 */
	private int NoticeId=-1;
	private int SourceType = 100;
	/**
	 * Takes TipCCId from the first VideoTopicAds entry, or an empty string when there is none;
	 * UrlCallBack shows the video button only when this is neither empty nor "null".
	 */
	private String yingxiaoId="";
	/**
	 * Set true the first time the leave dialog is shown, so the next back press finishes the
	 * activity instead of showing it again.
	 */
	private boolean isShowDialog=false;

	private VipToastMewView mVipToastView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration is needed for onEventMain to receive member events; onDestroy unregisters.
		EventBus.getDefault().register(this);
		setContentLayout(R.layout.new_activity_upscore);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		view_width = dm.widthPixels;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("NoticeId")) {
				NoticeId = bundle.getInt("NoticeId");
			}
		}
		if (bundle != null) {
			if (bundle.containsKey("SourceType")) {
				SourceType = bundle.getInt("SourceType");
			}
		}
		// Order matters: views must be bound before initView uses mBtnBuy and mVipToastView.
		// initData must create mExamPrintAdapter here, because onResume calls it without a null
		// check.
		findViewById();
		initView();
		initData();
		onItemClickListener();

	}



	/**
	 * Also creates the loading dialog, which initData and onReLoading show and mHandler dismisses
	 * on both success and failure.
	 */
	private void findViewById() {
		mMyDialog = new MyDialog(this, R.style.dialog, true);
        mMyDialog.setTextTip("正在加载,请稍后...");
        mSubjectListView = (MyListView) findViewById(R.id.subject_list_view);
        mSubjectListView2 = (MyListView) findViewById(R.id.subject_list_view2);
        mScrollView = (ScrollView) findViewById(R.id.ll_content);
        mTvCount = (TextView) findViewById(R.id.tip_outdata);
        mBtnBuy = (ColorTextView) findViewById(R.id.btn_test_buy);
        mIvTip = (ImageView) findViewById(R.id.iv_tip);
        setTitle("提分密卷");
        mViewNetworkErro = findViewById(R.id.include_network);
        mReLoading = (Button) findViewById(R.id.reLoading);
        mReLoading.setOnClickListener(this);
        yingxiao_layout = (RelativeLayout) findViewById(R.id.yingxiao_layout);
        yingxiao_btn = (LinearLayout) findViewById(R.id.yingxiao_btn);
        video_name = (TextView) findViewById(R.id.video_name);

    }

	@Override
	protected void onStart() {
		if (mExamPrintAdapter != null) {
			mExamPrintAdapter.notifyDataSetChanged();
		}

		super.onStart();
	}

	/**
	 * For users whose VIP level reaches the level tied to privilege 15 and whose remaining days
	 * are not negative, shows a privilege toast at most once per day per subject parent.
	 */
	private void initView() {
		mVipToastView = (VipToastMewView)findViewById(R.id.vip_toast_new_view);
		if (VipUtils.HasSubjectConfig()
				&& VipUtils.getVipLevelByPrivilege(15) > 0
				&& ExamApplication.VipPrivilege.getUserVipLevel() >= VipUtils.getVipLevelByPrivilege(15)
				&& ExamApplication.VipPrivilege.getRemainDays() >= 0) {
			// The stored value is the last day the toast was shown, as yyyy-MM-dd; a missing value
			// reads as an empty string, which never equals today, so the toast shows on a first
			// visit.
			String is_vip_toast_new = MySharedPreferences.getMySharedPreferences(this).getValue(ExamApplication.subjectParentId+"is_vip_toast_new_upscore", "");
			Date date = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String today = sdf.format(date);
			if (!is_vip_toast_new.equals(today)) {
				mVipToastView.setInfo("\u5c0a\u8d35的"+ VipUtils.getPrivilegeName(ExamApplication.VipPrivilege.getUserVipLevel()) +"，您正在使用提分密卷特权",2, 2,2,2);
				mVipToastView.in();
				// The Handler is created on the main thread here, so off() runs on the UI thread
				// 4000 ms later.
				new Handler().postDelayed( new Runnable() {
					@Override
					public void run() {
						mVipToastView.off();
					}
				}, 4000); //延迟4秒
				// Saving today's date means later visits on the same day skip the toast, and the
				// next calendar day shows it again.
				MySharedPreferences.getMySharedPreferences(this).setValue(ExamApplication.subjectParentId+"is_vip_toast_new_upscore", today);
			}
		}

        mBtnBuy.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mExamPrintAdapter.notifyDataSetChanged();
	}

	private List<ExamSprintInfo> mList;
	private List<ExamData> mList2;
	private List<ExamData> mList2Cache;

	/**
	 * Tapping a paper row opens it for members or for any orderState other than 0 and -1. Subject
	 * 1 always opens the analysis screen; other subjects open the papers screen only when
	 * VersionConfig reports papers as loaded.
	 */
	private void onItemClickListener() {
		mSubjectListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				if(VipUtils.hasPrivilege(15)){ //是会员
					// pos indexes mList directly, which the adapter renders one to one.
					mExamSprintInfo = mList.get(pos);
					Bundle bundle = new Bundle();
					bundle.putInt("SubjectID", ExamApplication
							.getAccountInfo().subjectId);
					bundle.putInt("PaperId", mExamSprintInfo.getPaperId());
					bundle.putString("DisplayTitle", "提分密卷");
					bundle.putInt("ExamType", 35);
					bundle.putString("ParseMark", "PaperResult");
					if(Utils.getCurrentSubjectId() == 1)
					{
						bundle.putBoolean("AnalysisModle", true);
						// putString under SubjectID replaces the int stored earlier under the same
						// key, so the analysis screen receives the subject id and paper id as
						// strings.
						bundle.putString("SubjectID", ExamApplication.getAccountInfo().subjectId+"");
						bundle.putString("PaperID", mExamSprintInfo.getPaperId()+"");
						IntentUtil.startDisplayAnalysisActivity(UpScoreActivity1.this,bundle);
					}
					else {
						if(VersionConfig.getPapersLoadedState()){
							IntentUtil
									.startDisplayPapersAcitvity(UpScoreActivity1.this, bundle);
						}
						else{
							bundle.putBoolean("AnalysisModle", true);
							bundle.putString("SubjectID", ExamApplication.getAccountInfo().subjectId+"");
							bundle.putString("PaperID", mExamSprintInfo.getPaperId()+"");
							IntentUtil.startDisplayAnalysisActivity(UpScoreActivity1.this,bundle);
						}
					}

				} else if ("Footer".equals(view.getTag())) {
				} else if (orderState == 0) {
					MyToast.show(getApplicationContext(), "请先购买", Toast.LENGTH_SHORT);
				} else if (orderState == -1) {

				} else {
					mExamSprintInfo = mList.get(pos);
					Bundle bundle = new Bundle();
					bundle.putInt("SubjectID", ExamApplication
							.getAccountInfo().subjectId);
					bundle.putInt("PaperId", mExamSprintInfo.getPaperId());
					bundle.putString("DisplayTitle", "提分密卷");
					bundle.putInt("ExamType", 35);
					bundle.putString("ParseMark", "PaperResult");
					if(Utils.getCurrentSubjectId() == 1)
					{
						bundle.putBoolean("AnalysisModle", true);
						bundle.putString("SubjectID", ExamApplication.getAccountInfo().subjectId+"");
						bundle.putString("PaperID", mExamSprintInfo.getPaperId()+"");
						IntentUtil.startDisplayAnalysisActivity(UpScoreActivity1.this,bundle);
					}
					else {
						if(VersionConfig.getPapersLoadedState()){
							IntentUtil
									.startDisplayPapersAcitvity(UpScoreActivity1.this, bundle);
						}
						else {
							bundle.putBoolean("AnalysisModle", true);
							bundle.putString("SubjectID", ExamApplication.getAccountInfo().subjectId+"");
							bundle.putString("PaperID", mExamSprintInfo.getPaperId()+"");
							IntentUtil.startDisplayAnalysisActivity(UpScoreActivity1.this,bundle);
						}
					}
				}
				// Runs on every branch, including those that open nothing.
				SensorsDataAutoTrackHelper.trackListView(parent, view, pos);
			}
		});
		mSubjectListView2.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// Topic links open for members and for every orderState except 0, so a state of -1
				// still opens the web page.
				if(VipUtils.hasPrivilege(15)){ //是会员
					startWeb(mList2.get(pos).nameTag, mList2.get(pos).urlTag);
				} else {
					if (orderState == 0) {
						MyToast.show(getApplicationContext(), "请先购买", Toast.LENGTH_SHORT);
					} else {
						startWeb(mList2.get(pos).nameTag, mList2.get(pos).urlTag);
					}
				}
				SensorsDataAutoTrackHelper.trackListView(parent, view, pos);
			}
		});

	}

	/**
	 * The lists must exist before the adapters are set, because getCount reads their size as soon
	 * as the list views lay out.
	 */
	private void initData() {
		mList = new ArrayList<ExamSprintInfo>();
		mExamPrintAdapter = new ExamPrintAdapter();
		mSubjectListView.setAdapter(mExamPrintAdapter);

		mList2 = new ArrayList<ExamData>();
		mList2Cache = new ArrayList<ExamData>();
		mExamPrintAdapter2 = new ExamAdapter();
		mSubjectListView2.setAdapter(mExamPrintAdapter2);

		mMyDialog.show();
		// The two tasks are independent and may finish in either order; each reports through its
		// own handler.
		Utils.executeTask(new ExamSprintRunnable());
		Utils.executeTask(new GetBeforeLeaveConfig());

	}

	/**
	 * State stays false unless the leave config succeeds with State true; a failed or throwing
	 * request resets it to false, so back press then just finishes.
	 */
	private boolean  State=false;
	private int ShowCount;

	/**
	 * Created in a field initializer on the main thread, so handleMessage runs on the UI thread;
	 * message 1 (success) needs no UI work because the fields are already written.
	 */
	Handler GetBeforeLeaveConfigHandler  = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				break;
			case 2:
				State= false;
				break;
			}
		}
	};
	/**
	 * Requests the leave-dialog config for channel "40" and stores the flag, show count and four
	 * position values that ShowBackDialog passes to YHTFMYBuyDialog.
	 */
	class GetBeforeLeaveConfig implements Runnable{

		@Override
		public void run() {
			String url = getString(
					R.string.url_GetBeforeLeaveConfig,"40");
			try {
				String content = new HttpDownload(url).getContent();
				JSONObject obj = new JSONObject(content);
				// Only S equal to 1 counts as success; any other value, bad JSON or a network
				// error sends message 2.
				if (obj.optInt("S") == 1) {
					State=  obj.optBoolean("State");
					ShowCount=obj.optInt("ShowCount");
					Pos1=obj.optInt("Pos1");
					Pos2=obj.optInt("Pos2");
					Pos3=obj.optInt("Pos3");
					Pos4=obj.optInt("Pos4");
					GetBeforeLeaveConfigHandler.sendEmptyMessage(1);
				} else {
					GetBeforeLeaveConfigHandler.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				GetBeforeLeaveConfigHandler.sendEmptyMessage(2);
			}
		}
	}
	/**
	 * Message codes for mHandler: Sucess carries the parsed paper list in obj, Failed carries
	 * nothing.
	 */
	private final int Sucess = 0X111;
	private final int Failed = 0x222;

	/**
	 * Last list delivered to mHandler; ShowBackDialog finishes immediately while it is null or
	 * empty.
	 */
	List<ExamSprintInfo> mExamSprintList;
	private Handler  mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Sucess:
				mMyDialog.dismiss();
				mViewNetworkErro.setVisibility(View.GONE);
				// Can be an empty list when the server returns no papers; the branches below then
				// show the lin_empty view.
				mExamSprintList = (List<ExamSprintInfo>) msg.obj;
				if (mExamSprintList == null
						|| mExamSprintList.size() == 0) {
					mSubjectListView.setVisibility(View.GONE);
				} else {
					mSubjectListView.setVisibility(View.VISIBLE);
				}
				// Topic links are copied from the cache even when there are no papers, so they
				// refresh on every successful load.
				mList2.clear();
				mList2.addAll(mList2Cache);
				mExamPrintAdapter2.notifyDataSetChanged();

				if (mExamSprintList == null
						|| mExamSprintList.size() == 0) {
					findViewById(R.id.lin_empty).setVisibility(View.VISIBLE);
					findViewById(R.id.content_layout).setVisibility(
							View.GONE);
				} else {
					findViewById(R.id.lin_empty).setVisibility(View.GONE);
					findViewById(R.id.content_layout).setVisibility(
							View.VISIBLE);
					mList.clear();
					mList.addAll(mExamSprintList);
					mExamPrintAdapter.notifyDataSetChanged();

					mList2.clear();
					mList2.addAll(mList2Cache);
					mExamPrintAdapter2.notifyDataSetChanged();
				}

				// totallayout is hidden for members, or when the order state is 1 and the activity
				// was not opened with the buy extra.
				if(VipUtils.hasPrivilege(15))
				{
					mTvCount.setVisibility(View.GONE);
					findViewById(R.id.totallayout).setVisibility(View.GONE);
				}
				else if (orderState == 1 && !getIntent().getBooleanExtra("buy", false)) {
					mTvCount.setVisibility(View.GONE);
					findViewById(R.id.totallayout).setVisibility(View.GONE);
				} else {
					mTvCount.setVisibility(View.VISIBLE);
					findViewById(R.id.totallayout).setVisibility(View.VISIBLE);
				}
				// Puts the server's HTML text into mTvCount but hides it. The steps below make it
				// visible again; for members and orderState 1 they replace the text with the
				// expiry line, so it stays only for other states.
				if (totalNumber != -1 && !getIntent().getBooleanExtra("buy", false) && strHtml != null) {
					mTvCount.setVisibility(View.GONE);
					final String text = strHtml;
					mTvCount.setText(Html.fromHtml(text));
				}
				if(VipUtils.hasPrivilege(15)){
					mBtnBuy.setVisibility(View.INVISIBLE);
				}
				else{
					// The buy button only appears for non-members with orderState 0; a remaining
					// count of 0 greys it out, disables it and labels it sold out.
					if (orderState == 0) {
						mBtnBuy.setVisibility(View.VISIBLE);
						if (remainNumber == 0) {
							mBtnBuy.setBackgroundColor(Color
									.parseColor("#CCCCCC"));
							mBtnBuy.setClickable(false);
							mBtnBuy.setText("已售罄");
						} else {
							mBtnBuy.setBackgroundColor(Color
									.parseColor("#FF7E00"));
							mBtnBuy.setClickable(true);
							mBtnBuy.setText("购买");
						}
					} else {
						mBtnBuy.setVisibility(View.INVISIBLE);
					}
				}

				// Members and orderState 1 see the expiry text from ExpireDesc. Others keep
				// whatever mTvCount already holds, for example the StrHtml text set above.
				if(VipUtils.hasPrivilege(15)){ //是会员
					mTvCount.setVisibility(View.VISIBLE);
					mTvCount.setText("有效期至：" + expireDesc);
				} else if (orderState == 1) {
					mTvCount.setVisibility(View.VISIBLE);
					mTvCount.setText("有效期至：" + expireDesc);
				} else {
					mTvCount.setVisibility(View.VISIBLE);
				}

				if (getIntent().getBooleanExtra("buy", false)) {
					mTvCount.setVisibility(View.VISIBLE);
				}
				// The tip area is shown first and UrlCallBack hides it again if the image fails to
				// load or arrives null.
				if(tipUrl != null && !"".equals(tipUrl)&& !"null".equals(tipUrl)){
					yingxiao_layout.setVisibility(View.VISIBLE);
					UrlCallBack(mIvTip, tipUrl);
				}else{
					yingxiao_layout.setVisibility(View.GONE);
				}
				if (expireDesc == null || "".equals(expireDesc)) {

				} else {

				}
				mIvTip.setFocusable(true);
				mScrollView.scrollTo(10, 10);
				break;
			// Shows the network error view whose reLoading button calls onReLoading.
			case Failed:
				mSubjectListView.setVisibility(View.GONE);
				mViewNetworkErro.setVisibility(View.VISIBLE);
				mMyDialog.dismiss();
				MyToast.show(UpScoreActivity1.this,"提分密卷列表加载失败",Toast.LENGTH_LONG);
				break;

			}
		}
	};


	/**
	 * Uses request code 0x111, so coming back from the web page reloads the paper list in
	 * onActivityResult.
	 */
	protected void startWeb(String name, String url) {
		Intent intent = new Intent();
		intent.putExtra("Type", "ExamSprint");
		intent.putExtra("Title", name);
		intent.putExtra("Url", url);
		// 跳转到Activity
		intent.setClass(this, WebviewActivity.class);
		// 跳转并带返回结果
		startActivityForResult(intent, 0x111);
	}

	/**
	 * These fields and the ones below are written by ExamSprintRunnable and read by mHandler and
	 * gotoBuy; price stays -1 until the first successful load.
	 */
	public int totalNumber;

	public int remainNumber;

	public String explan;

	private double price = -1;

	/**
	 * Downloads the paper list for the current subject and fills the shared fields. A missing
	 * required key makes getInt or getString throw, and a missing Papers or TopicAds array makes
	 * length() throw; the catch turns both into Failed.
	 */
	class ExamSprintRunnable implements Runnable {

		@Override
		public void run() {
			String strUrl = getExamSprintURL();
			try {

				String content = new HttpDownload(strUrl).getContent();

				JSONObject jsonObject = new JSONObject(content);
				// Only MsgCode 1 is parsed; any other code or a missing key, which optInt reads as
				// 0, sends Failed.
				int code = jsonObject.optInt("MsgCode");
				if (code == 1) {
					totalNumber = jsonObject.getInt("LimitCount");
					remainNumber = jsonObject.getInt("RemainCount");
					orderState = jsonObject.getInt("OrderState");
					price = jsonObject.getDouble("Price");
					explan = jsonObject.getString("Explan");
					tipHref = jsonObject.getString("TipHref");
					expireDesc = jsonObject.getString("ExpireDesc");
					// SaleDiscount is optional; when absent, the value from an earlier load
					// (initially 0) is kept.
					if(jsonObject.has("SaleDiscount"))
					{
						saleDiscount = jsonObject.getDouble("SaleDiscount");
					}
					tipUrl = jsonObject.getString("TipUrl");
					strHtml = jsonObject.getString("StrHtml");
					JSONArray jsonArray = jsonObject.optJSONArray("Papers");
					// The opt getters give 0 or an empty string for missing keys, so a sparse
					// paper object still produces an entry.
					List<ExamSprintInfo> list = new ArrayList<ExamSprintInfo>();
					for (int i = 0; i < jsonArray.length(); i++) {
						ExamSprintInfo info = new ExamSprintInfo();
						JSONObject object = jsonArray.getJSONObject(i);
						info.setAreaId(object.optInt("AreaId"));
						info.setAverage(object.optInt("Average"));
						info.setDifficultyFactor(object
								.optString("DifficultyFactor"));
						info.setExamDuration(object.optString("ExamDuration"));
						info.setExamUserCount(object.optInt("ExamUserCount"));
						info.setFinishCount(object.optInt("FinishCount"));
						info.setIsGenerate(object.optInt("IsGenerate"));
						info.setIsRecommend(object.optInt("IsRecommend"));
						info.setPaperId(object.optInt("PaperId"));
						info.setPrice(object.optInt("Price"));
						info.setQuestionsCount(object.optInt("QuestionsCount"));
						info.setScore(object.optString("Score"));
						info.setSubjectId(object.optInt("SubjectId"));
						info.setUnFinishCount(object.optInt("UnFinishCount"));
						info.setPaperName(object.optString("PaperName"));
						info.setOrderState(object.optInt("OrderState"));
						info.setExamPaperType(object.optInt("ExamPaperType"));
						// The display and expiry date strings are later parsed by ExamPrintAdapter
						// with the pattern yyyy-MM-dd HH:mm:ss.
						info.setBeginTime(object.optString("ShowDateFormat"));
						info.setEndTime(object.optString("ExpireDateFormat"));

						list.add(info);
					}

					JSONArray topicAds = jsonObject.optJSONArray("TopicAds");
					// A fresh list replaces the cache on each load; mHandler copies it into
					// mList2, which the adapter reads.
					mList2Cache = new ArrayList<ExamData>();
					for (int i = 0; i < topicAds.length(); i++) {
						JSONObject object = topicAds.getJSONObject(i);
						ExamData examData = new ExamData();
						examData.nameTag = object.getString("TipText");
						examData.urlTag = object.getString("TipHref");
						mList2Cache.add(examData);
					}

					// Only the first video entry is used, and its id drives the video button in
					// UrlCallBack.
					JSONArray videoTopic = jsonObject.optJSONArray("VideoTopicAds");
					if (videoTopic != null && videoTopic.length() > 0) {
						JSONObject object = videoTopic.getJSONObject(0);
						yingxiaoId = object.optString("TipCCId");
					} else {
						yingxiaoId = "";
					}

					Message message = new Message();
					message.what = Sucess;
					message.obj = list;
					mHandler.sendMessage(message);
				} else {
					mHandler.sendEmptyMessage(Failed);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(Failed);
			}

		}

		/**
		 * The subject id is formatted into the URL string resource, so a reload after a subject
		 * change requests the new subject.
		 */
		private String getExamSprintURL() {
			String strUrl = getString(R.string.url_exam_upscore_new,
					ExamApplication.getAccountInfo().subjectId + "");
			return strUrl;

		}
	}

	public String expireDesc;
	private String strHtml;
	private int Pos1;
	private int Pos2;
	private int Pos3;
	private int Pos4;

	/**
	 * Renders mList rows with a reused ViewHolder and styles the practice button for members, for
	 * orderState 1 and for every other state.
	 */
	class ExamPrintAdapter extends BaseAdapter {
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
		public View getView(int pos, View convertView, ViewGroup parent) {
			final ExamSprintInfo examSprintInfo = mList.get(pos);
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(UpScoreActivity1.this)
						.inflate(R.layout.new_adapter_simulation_item, null);
				viewHolder.TvTitle = (ColorTextView) convertView.findViewById(R.id.text_title);
				viewHolder.TextDifficulty = (TextView) convertView
						.findViewById(R.id.text_difficulty);
				viewHolder.TvExcise = (ColorTextView) convertView.findViewById(R.id.tv_excise);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			int finshNumber = examSprintInfo.getFinishCount();
			int noFinshNumber = examSprintInfo.getUnFinishCount();

			// Members get the member practice icon; orderState 1 gets the normal icon; any other
			// state gets the disabled icon and a lighter title colour.
			if(VipUtils.hasPrivilege(15)){ //是会员
				viewHolder.TvExcise.setDrawTop(R.attr.new_btn_practice_normal_member);
				viewHolder.TvTitle.setColorResource(R.attr.new_wenzi_shen);
			} else if (orderState == 1) {
				viewHolder.TvExcise.setDrawTop(R.attr.new_btn_practice_normal);
				viewHolder.TvTitle.setColorResource(R.attr.new_wenzi_shen);
			} else {
				viewHolder.TvExcise.setDrawTop(R.attr.new_btn_practice_disable);
				viewHolder.TvTitle.setColorResource(R.attr.new_wenzi_zhong);
			}
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			// Writes activity-wide endDate and beginDate, so they hold the dates of the row bound
			// most recently. A parse failure keeps the previous values, null before any success,
			// and gotoBuy then skips the purchase.
			try {
				endDate = simpleDateFormat.parse(examSprintInfo.getEndTime());
				beginDate = simpleDateFormat.parse(examSprintInfo
						.getBeginTime());
			} catch (ParseException e) {
				e.printStackTrace();
			}

			String difficulty = "难度:" + examSprintInfo.getDifficultyFactor();
			viewHolder.TvTitle.setText(examSprintInfo.getPaperName());
			viewHolder.TextDifficulty.setText(difficulty);


			// A new listener is attached on each bind so it captures this row's paper and not one
			// from a recycled view.
			viewHolder.TvExcise.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					// Unlike a row tap, the button opens the papers screen directly with no
					// subject or version check.
					if(VipUtils.hasPrivilege(15)){ //是会员
						mExamSprintInfo = examSprintInfo;
						Bundle bundle = new Bundle();
						bundle.putInt("SubjectID", ExamApplication
								.getAccountInfo().subjectId);
						bundle.putInt("PaperId", mExamSprintInfo.getPaperId());
						bundle.putString("DisplayTitle", "提分密卷");
						bundle.putInt("ExamType", 35);
						bundle.putString("ParseMark", "PaperResult");
						IntentUtil
								.startDisplayPapersAcitvity(UpScoreActivity1.this, bundle);
					} else if (orderState == 0) {
						MyToast.show(getApplicationContext(), "请先购买", Toast.LENGTH_SHORT);
						SensorsDataAutoTrackHelper.trackViewOnClick(view);
						return;
					} else if (orderState == -1) {
						SensorsDataAutoTrackHelper.trackViewOnClick(view);
						return;
					} else {
						mExamSprintInfo = examSprintInfo;
						Bundle bundle = new Bundle();
						bundle.putInt("SubjectID", ExamApplication
								.getAccountInfo().subjectId);
						bundle.putInt("PaperId", mExamSprintInfo.getPaperId());
						bundle.putString("DisplayTitle", "提分密卷");
						bundle.putInt("ExamType", 35);
						bundle.putString("ParseMark", "PaperResult");
						IntentUtil
								.startDisplayPapersAcitvity(UpScoreActivity1.this, bundle);
					}
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
				}
			});


			return convertView;
		}
	}

	private Date endDate;
	private Date beginDate;

	/**
	 * Holds the three views of a paper row so getView avoids repeated findViewById calls on
	 * recycled rows.
	 */
	class ViewHolder {
		ColorTextView TvTitle;
		TextView TextDifficulty;
		ColorTextView TvExcise;
	}

	class ViewHolder2 {
		TextView TvTitle;
		TextView TvExcise;
	}

	/**
	 * One topic link: the text shown in the list and the URL opened by startWeb.
	 */
	class ExamData {
		public String nameTag;
		public String urlTag;
	}

	/**
	 * Used as a MessageFormat pattern, where {0} gets the subject id, {1} the user name and {2} an
	 * empty string. MessageFormat applies number grouping, so a subject id of 12345 is inserted as
	 * 12,345.
	 */
	private String tipHref = "";

	/**
	 * Renders topic link rows in orange for members and for any state except 0, and in grey for
	 * orderState 0.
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
		public View getView(int pos, View convertView, ViewGroup parent) {
			final ExamData examData = mList2.get(pos);
			ViewHolder2 viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder2();
				convertView = LayoutInflater.from(UpScoreActivity1.this)
						.inflate(R.layout.new_adapter_sprint_item, null);
				viewHolder.TvTitle = (TextView) convertView
						.findViewById(R.id.text_title);
				viewHolder.TvExcise = (TextView) convertView
						.findViewById(R.id.tv_excise);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder2) convertView.getTag();
			}

			if(VipUtils.hasPrivilege(15)){ //是会员
				viewHolder.TvTitle.setTextColor(Color
						.parseColor("#FF7E00"));
			} else if (orderState == 0) {
				viewHolder.TvTitle.setTextColor(Color
						.parseColor("#999999"));
			} else {
				viewHolder.TvTitle.setTextColor(Color
						.parseColor("#FF7E00"));
			}
			viewHolder.TvTitle.setText(examData.nameTag);
			return convertView;
		}
	}



	/**
	 * Any return from a screen started with 0x111 reloads the list, whatever the result code, and
	 * without showing the loading dialog.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0x111) {
			Utils.executeTask(new ExamSprintRunnable());
		}
	}

	/**
	 * Returns 1 as soon as any loaded paper has order state 1, otherwise 0, including for an empty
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
	 * Pads values below 10 with a leading zero inside a red font tag; for example 7 gives the
	 * markup around "07" and 12 gives it around "12".
	 */
	public String getStr(long x) {
		if (x < 10) {
			return "<font color='#FF0000'>0" + x + "</font>";
		} else {
			return "<font color='#FF0000'>" + x + "</font>";
		}
	}

	/**
	 * Dispatches the buy button and the reload button; the click is tracked for every view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_test_buy:
				gotoBuy();
				break;

			case R.id.reLoading:
				onReLoading();
				break;

			default:
				break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * Hides the error view and reruns the paper download; mHandler dismisses the dialog on either
	 * outcome.
	 */
	private void onReLoading() {
		mViewNetworkErro.setVisibility(View.GONE);
		mMyDialog.show();
		Utils.executeTask(new ExamSprintRunnable());
	}

	@Override
	public void onBackPressed() {
		ShowBackDialog();
	}
	@Override
	public void onBackTopPressed() {
		ShowBackDialog();
	}

	/**
	 * Finishes at once when there are no papers, when orderState is 1, when the config flag is
	 * off, when the dialog was already shown, or when the user's VIP level covers privilege 15.
	 * Otherwise it shows the buy dialog once and leaves the activity open.
	 */
	private void ShowBackDialog() {
		if (mExamSprintList == null||mExamSprintList.size()==0) {
			finish();
			overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
		} else {
			if (orderState == 1) {
				finish();
				overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
			}else {
				if(State){
					if(isShowDialog){
						finish();
						overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
					}
					else
					{
						if (VipUtils.HasSubjectConfig() && VipUtils.getVipLevelByPrivilege(15) > 0
								&& ExamApplication.VipPrivilege.getUserVipLevel() >= VipUtils.getVipLevelByPrivilege(15)
								&& ExamApplication.VipPrivilege.getRemainDays() >= 0) {
							finish();
							overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
						} else {
							isShowDialog=true;
							// Passes privilege 15 and the show count and positions from
							// GetBeforeLeaveConfig. back finishes, submit goes to the purchase
							// flow and toMember opens the member page at the level for the given
							// privilege.
							YHTFMYBuyDialog  dialog  = new YHTFMYBuyDialog(UpScoreActivity1.this, 15, ShowCount,Pos1,Pos2,Pos3,Pos4, new YHTFMYBuyDialog.Listener() {
								@Override
								public void back() {
									finish();
									overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
								}
								@Override
								public void submit() {
									gotoBuy();
								}

								@Override
								public void toMember(int privilegeId) {
									Intent member = new Intent(UpScoreActivity1.this, MemberActivityNew.class);
									member.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(privilegeId));
									member.putExtra("source", 47);
									startActivity(member);
								}
							});
							dialog.show();
						}
					}
				} else {
					finish();
					overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
				}
			}
		}
	}

	/**
	 * Runs the purchase steps through TouristManager.onClick with arguments 1 and 10, as a
	 * callback.
	 */
	private void gotoBuy() {
		TouristManager.onClick(this,1,10, new TouristManager.ClickListener() {
			@Override
			public void onClick() {
				// Reports the item as sold out when the remaining count is 0, which is also its
				// value before any load.
				if (remainNumber == 0) {
					MyToast.show(getApplicationContext(), "已售罄", Toast.LENGTH_SHORT);
					return;
				}
				if (mList == null || mList.size() == 0) {

				} else {
					Intent intent = new Intent(UpScoreActivity1.this,
							SecurePayInfoActivity.class);
					intent.putExtra("Price", price);
					// Uses the first paper's id for the purchase; nothing happens while the list
					// is empty.
					intent.putExtra("PaperId", mList.get(0).getPaperId());
					intent.putExtra("ItemType", 2);
					intent.putExtra("Explan", explan);
					intent.putExtra("ExpireDesc", expireDesc);
					intent.putExtra("SaleDiscount", saleDiscount);
					// The payment screen opens only after a row's dates parsed. The duration text
					// runs from today to endDate in the yyyy年MM月dd日 pattern.
					if (endDate == null || beginDate == null) {
					} else {
						SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
								"yyyy年MM月dd日");
						intent.putExtra(
								"duration",
								simpleDateFormat.format(new Date()) + " 至 "
										+ simpleDateFormat.format(endDate));
						if (getIntent().getExtras() != null) {
							intent.putExtra("currentExamName", getIntent()
									.getExtras().getString("currentExamName"));
						} else {
							intent.putExtra("currentExamName", "提分密卷");
						}
						intent.putExtra("Channel", 40);
						intent.putExtra("NoticeId",NoticeId);
						intent.putExtra("SourceType",SourceType);
						// Records statistic channel 40 with the notice id and source type before
						// opening the payment screen.
						Utils.executeTask(new StatisticRunnable(UpScoreActivity1.this, 40, NoticeId, 3, SourceType));
						// Request 0x111 makes the list reload after returning from payment, so a
						// new order state takes effect.
						startActivityForResult(intent, 0x111);
						UpScoreActivity1.this.overridePendingTransition(
								R.anim.animation_right_in, R.anim.animation);
					}
				}
			}
		});
	}

	/**
	 * Sets up the video button from yingxiaoId and then loads the tip image from the tipUrl field.
	 * It sizes the image to screen width and attaches the click action that opens tipHref.
	 */
	private void UrlCallBack(final ImageView mTipIv, final String url) {
		if(!TextUtils.isEmpty(yingxiaoId)&&!"null".equals(yingxiaoId)){
			video_name.setText("1分钟了解提分密卷");
			if(VipUtils.hasPrivilege(15)){
				yingxiao_btn.setBackgroundResource(R.drawable.yingxiao_tifen_buy_bg);
			}
			else if(orderState==1){
				yingxiao_btn.setBackgroundResource(R.drawable.yingxiao_tifen_buy_bg);
			}
			else {
				yingxiao_btn.setBackgroundResource(R.drawable.yingxiao_tifen_not_buy_bg);
			}
			yingxiao_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(UpScoreActivity1.this, "video_material_synchro");
					Intent intent = new Intent(UpScoreActivity1.this,
							CCPlayCommentActivity3.class);
					Bundle bundle = new Bundle();
					bundle.putString("MainVideo", yingxiaoId);
					intent.putExtras(bundle);
					startActivity(intent);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			yingxiao_btn.setVisibility(View.VISIBLE);
		}else{
			yingxiao_btn.setVisibility(View.GONE);
		}

		ExamApplication.imageLoader.loadImage(tipUrl, Utils.optionsnull,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String arg0, View arg1) {

					}

					@Override
					public void onLoadingFailed(String arg0, View arg1,
							FailReason arg2) {
						yingxiao_layout.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String arg0, View arg1,
							Bitmap bitmap) {
						if (bitmap == null) {
							yingxiao_layout.setVisibility(View.GONE);
							return;
						} else {
							int w = bitmap.getWidth();
							int h = bitmap.getHeight();
							// Height keeps the aspect ratio at full width; for example a 750x300
							// bitmap on a 1080 px screen gives 300*1080/750 = 432 px.
							float scale = (float) (h * view_width) / w;
							mTipIv.setVisibility(View.VISIBLE);
							ViewGroup.LayoutParams lp = mIvTip.getLayoutParams();
							lp.width = view_width;
							lp.height = (int) scale;
							BitmapDrawable bd = new BitmapDrawable(bitmap);
							bd.setBounds(new Rect(0, 0, view_width, (int) scale));
							mTipIv.setBackgroundDrawable(bd);
							mTipIv.setLayoutParams(lp);

							// 广告点击
							mIvTip.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									// Members always open the formatted tipHref; orderState 1 does
									// nothing; others open it only when tipHref contains "http".
									if(VipUtils.hasPrivilege(15)){ //是会员
										// 大数据
										final AdIntentType adIntentType = new AdIntentType();
										adIntentType.adUrl = MessageFormat
												.format(tipHref,
														ExamApplication.getAccountInfo().subjectId,
														ExamApplication.getAccountInfo().userName,
														"");
										adIntentType.displayTitle = ExamApplication
												.getAccountInfo().displayTitle;
										adIntentType.subjectId = ExamApplication
												.getAccountInfo().subjectId;
										Intent intent = new Intent();
										intent.putExtra("Type", "BigData");
										intent.putExtra("Url", adIntentType.adUrl);
										// 跳转到Activity
										intent.setClass(UpScoreActivity1.this,
												WebviewActivity.class);
										// 跳转并带返回结果
										startActivityForResult(intent, 0x111);
										overridePendingTransition(
												R.anim.animation_right_in,
												R.anim.animation);
									} else if (orderState == 1) {
										SensorsDataAutoTrackHelper.trackViewOnClick(v);
										return;
									} else if (tipHref != null && tipHref.contains("http")) {
										// 大数据
										final AdIntentType adIntentType = new AdIntentType();
										adIntentType.adUrl = MessageFormat
												.format(tipHref,
														ExamApplication.getAccountInfo().subjectId,
														ExamApplication.getAccountInfo().userName,
														"");
										adIntentType.displayTitle = ExamApplication
												.getAccountInfo().displayTitle;
										adIntentType.subjectId = ExamApplication
												.getAccountInfo().subjectId;
										Intent intent = new Intent();
										intent.putExtra("Type", "BigData");
										intent.putExtra("Url", adIntentType.adUrl);
										// 跳转到Activity
										intent.setClass(UpScoreActivity1.this,
												WebviewActivity.class);
										// 跳转并带返回结果
										startActivityForResult(intent, 0x111);
										overridePendingTransition(
												R.anim.animation_right_in,
												R.anim.animation);
									}
									SensorsDataAutoTrackHelper.trackViewOnClick(v);
								}
							});
						}
					}

					@Override
					public void onLoadingCancelled(String arg0, View arg1) {
					}
				});
	}

	/**
	 * Stays 0 unless a load returns SaleDiscount, and is forwarded to the payment screen.
	 */
	private double saleDiscount = 0;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	/**
	 * Only member events of type 2 trigger a refresh; other types are ignored.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMain(MemberEventBusMsg msg){
		if(msg.getType()==2){
			refresh();
		}
	}

	/**
	 * Redraws both lists so row styles follow the new privilege. It only hides the count and buy
	 * button when the privilege is now held and never shows them again.
	 */
	private void refresh(){
		mExamPrintAdapter.notifyDataSetChanged();
		mExamPrintAdapter2.notifyDataSetChanged();
		if(VipUtils.hasPrivilege(15)){ //是会员
			mTvCount.setVisibility(View.GONE);
			mBtnBuy.setVisibility(View.INVISIBLE);
		}
	}
}
