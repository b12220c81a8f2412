/*
 * Loads one subject's paid practice papers and a list of linked topic pages from the server, then
 * shows them in two list views with a buy button, an expiry line and an optional promo banner.
 * onCreateView binds the views, attaches adapters to fresh lists, shows a loading dialog and
 * starts ExamSprintRunnable and GetBeforeLeaveConfig through Utils.executeTask. The runnable
 * writes the response's order state, counts, price and tip fields straight into fragment fields,
 * then posts the parsed papers to mHandler, which refills the adapters' lists and sets visibility.
 * The adapters, click handlers, banner and buy flow all combine VipUtils.hasPrivilege(15) with
 * orderState to decide what a user may open. ShowBackDialog uses the same state plus the
 * leave-config flag to either finish the host activity or first show a purchase dialog.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.MemberEventBusMsg;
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
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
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

public class UpScoreFragment extends Fragment implements View.OnClickListener {

    private TextView mTvCount;
    private MyListView mSubjectListView, mSubjectListView2;
    /**
     * Rows for ExamPrintAdapter; it is refilled with clear/addAll in the success branch of
     * mHandler, so the adapter keeps the same list object and only the main thread changes its
     * contents.
     */
    private List<ExamSprintInfo> mList;
    /**
     * mList2 backs ExamAdapter on the main thread, while mList2Cache is rebuilt by
     * ExamSprintRunnable and copied into mList2 when the success message is handled.
     */
    private List<ExamData> mList2;
    private List<ExamData> mList2Cache;
    private ExamAdapter mExamPrintAdapter2;
    /**
     * Paper last chosen from either list; item clicks and row-button clicks set it before building
     * the launch bundle.
     */
    private ExamSprintInfo mExamSprintInfo;
    /**
     * Loading dialog shown before each initial or manual fetch and dismissed in both the success
     * and the failure branch of mHandler.
     */
    private MyDialog mMyDialog;
    /**
     * -1 until a response with MsgCode 1 arrives, then the server's OrderState; the code treats 0
     * as not bought, 1 as bought, and -1 as not loaded, which makes paper clicks do nothing.
     */
    private int orderState = -1;
    private TextView mBtnBuy;
    /**
     * Stays -1 until a successful load; gotoBuy passes it unchanged to the payment screen.
     */
    private double price = -1;
    /**
     * Banner image address; null, empty or the literal text "null" (what org.json getString
     * returns for a JSON null) hides the banner.
     */
    private String tipUrl = null;
    /**
     * Used as a MessageFormat pattern when the banner is tapped, filled with the subject id, the
     * account user name and an empty string as arguments 0, 1 and 2.
     */
    private String tipHref = "";
    private View mainView;
    private ExamPrintAdapter mExamPrintAdapter;
    public String expireDesc;          //到期
    public int totalNumber;         //总数量
    public int remainNumber;        //剩余数量
    public String explan;        //描述
    private ScrollView mScrollView;
    /**
     * Keeps 0 when the response has no SaleDiscount key, and is forwarded as is to the payment
     * screen.
     */
    private double saleDiscount = 0;
    /**
     * NoticeId and SourceType default to -1 and 100 and are replaced by host intent extras of the
     * same names; both go to the payment screen and to the statistics task in gotoBuy.
     */
    private int NoticeId = -1;
    private int SourceType = 100;

    private LinearLayout yingxiao_btn;
    private RelativeLayout yingxiao_layout;
    private TextView video_name;

    private ImageView mIvTip;
    /**
     * Video id taken from the first VideoTopicAds entry; empty or "null" hides the video button in
     * UrlCallBack.
     */
    private String yingxiaoId = "";
    /**
     * Screen width in pixels, read in onCreateView; the banner is stretched to this width and its
     * height is scaled to match.
     */
    private int view_width;
    /**
     * Set when the leave dialog is first shown, so the next back press in ShowBackDialog finishes
     * the activity instead of showing it again.
     */
    private boolean isShowDialog = false;
    /**
     * ShowCount and Pos1 to Pos4 come from the leave-config response and are handed unchanged to
     * YHTFMYBuyDialog; they stay 0 if that request fails.
     */
    private int ShowCount;
    private int Pos1;
    private int Pos2;
    private int Pos3;
    private int Pos4;
    /**
     * Set by the two-argument constructor, or taken from getActivity() in onCreateView when the
     * fragment was re-created; ShowBackDialog finishes this activity.
     */
    private Activity mMainActivity;
    private int mSubjectId;
    private View mViewNetworkErro;
    private Button mReLoading;
    /**
     * Message codes shared by ExamSprintRunnable and mHandler; any other code is ignored by the
     * switch.
     */
    private final int Sucess = 0x111;
    private final int Failed = 0x222;
    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the fragment, normally the main thread, which lets worker results touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A result that arrives after the fragment is detached is dropped, because the
            // branches below call getActivity() and read the fragment's views.
            if (!isAdded()) return;
            switch (msg.what) {
                case Sucess:
                    mMyDialog.dismiss();
                    mViewNetworkErro.setVisibility(View.GONE);

                    // The list built by ExamSprintRunnable; kept in mExamSprintList because
                    // ShowBackDialog checks whether any papers were loaded.
                    mExamSprintList = (List<ExamSprintInfo>) msg.obj;

                    if (mExamSprintList == null || mExamSprintList.size() == 0) {
                        mSubjectListView.setVisibility(View.GONE);
                    } else {
                        mSubjectListView.setVisibility(View.VISIBLE);
                    }
                    // Copying here rather than on the worker thread keeps every change to the
                    // adapter's list on the main thread.
                    mList2.clear();
                    mList2.addAll(mList2Cache);
                    mExamPrintAdapter2.notifyDataSetChanged();
                    if (mExamSprintList == null || mExamSprintList.size() == 0) {
                        mainView.findViewById(R.id.lin_empty).setVisibility(View.VISIBLE);
                        mainView.findViewById(R.id.content_layout).setVisibility(View.GONE);
                    } else {
                        mainView.findViewById(R.id.lin_empty).setVisibility(View.GONE);
                        mainView.findViewById(R.id.content_layout).setVisibility(View.VISIBLE);
                        mList.clear();
                        mList.addAll(mExamSprintList);
                        mExamPrintAdapter.notifyDataSetChanged();
                        mList2.clear();
                        mList2.addAll(mList2Cache);
                        mExamPrintAdapter2.notifyDataSetChanged();
                    }

                    // Count row visibility: privilege holders never see it here; a bought order
                    // (1) shows it only when the host intent carries buy=true; every other order
                    // state shows it.
                    if (VipUtils.hasPrivilege(15)) {
                        mTvCount.setVisibility(View.GONE);
                        mainView.findViewById(R.id.totallayout).setVisibility(View.GONE);
                    } else {
                        if (orderState == 1) {
                            if (getActivity().getIntent().getBooleanExtra("buy", false)) {
                                mTvCount.setVisibility(View.VISIBLE);
                                mainView.findViewById(R.id.totallayout).setVisibility(View.VISIBLE);
                            } else {
                                mTvCount.setVisibility(View.GONE);
                                mainView.findViewById(R.id.totallayout).setVisibility(View.GONE);
                            }
                        } else {
                            mTvCount.setVisibility(View.VISIBLE);
                            mainView.findViewById(R.id.totallayout).setVisibility(View.VISIBLE);
                        }
                    }

                    //限量且未从购买进入时
                    if (totalNumber != -1 && !getActivity().getIntent().getBooleanExtra("buy", false)) {
                        // Applies when the paper count is limited (LimitCount other than -1) and
                        // the host was not opened from a purchase; the server HTML goes into
                        // mTvCount, and the blocks below decide whether it ends up visible.
                        if (strHtml != null) {
                            mTvCount.setVisibility(View.GONE);
                            String str = strHtml;
                            mTvCount.setText(Html.fromHtml(str));
                        }
                    }

                    //VIP判断
                    if (VipUtils.hasPrivilege(15)) {
                        mBtnBuy.setVisibility(View.INVISIBLE);
                    } else {
                        // Only orderState 0 shows the buy button; for example RemainCount 0 with
                        // OrderState 0 gives a grey, unclickable button reading sold out, while
                        // any positive remainder gives the active buy button.
                        if (orderState == 0) {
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
                    }

                    //VIP判断
                    if (VipUtils.hasPrivilege(15)) {
                        mTvCount.setVisibility(View.VISIBLE);
                        mTvCount.setText("有效期至：" + expireDesc);
                    } else {
                        // Bought orders replace the text with the expiry date; unbought ones keep
                        // whatever text was set before, such as the server HTML.
                        if (orderState == 1) {
                            mTvCount.setVisibility(View.VISIBLE);
                            mTvCount.setText("有效期至：" + expireDesc);
                        } else {
                            mTvCount.setVisibility(View.VISIBLE);
                        }
                    }

                    // A host intent with buy=true forces the count line visible after every
                    // earlier branch has run.
                    if (getActivity().getIntent().getBooleanExtra("buy", false)) {
                        mTvCount.setVisibility(View.VISIBLE);
                    }

                    // UrlCallBack also sets up the video button, so when the banner address is
                    // missing that button is not configured either.
                    if (TextUtils.isEmpty(tipUrl) || "null".equals(tipUrl)) {
                        yingxiao_layout.setVisibility(View.GONE);
                    } else {
                        yingxiao_layout.setVisibility(View.VISIBLE);
                        UrlCallBack(mIvTip, tipUrl);
                    }


                    if (expireDesc != null) {
                        if (!"".equals(expireDesc)) {
                        }
                    }

                    mIvTip.setFocusable(true);
                    // Returns the scroll view near the top after the lists above have been
                    // refilled and changed height.
                    mScrollView.scrollTo(10, 10);
                    break;
                case Failed:
                    // Shows the network error view whose reload button calls onReLoading; the
                    // lists keep their previous contents.
                    mSubjectListView.setVisibility(View.GONE);
                    mViewNetworkErro.setVisibility(View.VISIBLE);
                    mMyDialog.dismiss();
                    MyToast.show(getActivity(), "提分密卷列表加载失败", Toast.LENGTH_LONG);
                    break;
            }
        }


    };
    /**
     * Last paper list delivered to mHandler; null before any successful load.
     */
    List<ExamSprintInfo> mExamSprintList;
    private VipToastMewView mVipToastView;
    /**
     * Message 2 (server S not 1, or any exception) clears State so ShowBackDialog skips the
     * purchase dialog; message 1 keeps the values the worker already stored.
     */
    Handler GetBeforeLeaveConfigHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    State = false;
                    break;
                case 1:
                    break;

                default:
                    break;

            }
        }
    };
    /**
     * Leave-dialog switch from the server; false before the config loads, and ShowBackDialog only
     * considers the dialog when it is true.
     */
    private boolean State = false;
    /**
     * Raw HTML from the StrHtml response key, shown in mTvCount for limited, non-purchase entries.
     */
    private String strHtml;


    /**
     * Used by the framework when it re-creates the fragment; mMainActivity is then null and
     * onCreateView restores the subject id from the arguments.
     */
    public UpScoreFragment() {
    }

    /**
     * The subject id is stored in the arguments as well as the field, so an instance re-created
     * through the empty constructor can read it back.
     */
    public UpScoreFragment(Activity mActivity, int mSubjectId) {
        mMainActivity = mActivity;
        this.mSubjectId = mSubjectId;
        Bundle arguments = new Bundle();
        arguments.putInt("SubjectID", mSubjectId);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.new_activity_upscore, null);
        // A null activity means the empty constructor was used, so the host and subject id are
        // recovered here before any request URL is built.
        if (mMainActivity == null) {
            mMainActivity = getActivity();
            mSubjectId = getArguments().getInt("SubjectID");
        }
        // Registration is paired with the unregister call in onDestroy; it lets onEventMain
        // receive membership messages.
        EventBus.getDefault().register(this);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        view_width = dm.widthPixels;
        // Extras may be absent, so both optional keys are read only when the bundle exists and
        // contains them.
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("NoticeId"))
                NoticeId = bundle.getInt("NoticeId");
        }
        if (bundle != null) {
            if (bundle.containsKey("SourceType"))
                SourceType = bundle.getInt("SourceType");
        }


        // Order matters: initView and initData use views bound by findViewById, and the click
        // listeners read mList, which initData creates.
        findViewById();
        initView();
        initData();
        onItemClickListener();
        return mainView;
    }

    private void findViewById() {
        mMyDialog = new MyDialog(getActivity(), R.style.dialog, true);
        mMyDialog.setTextTip("正在加载,请稍后...");
        mSubjectListView = (MyListView) mainView.findViewById(R.id.subject_list_view);
        mSubjectListView2 = (MyListView) mainView.findViewById(R.id.subject_list_view2);

        mScrollView = (ScrollView) mainView.findViewById(R.id.ll_content);
        mTvCount = (TextView) mainView.findViewById(R.id.tip_outdata);
        mBtnBuy = (TextView) mainView.findViewById(R.id.btn_test_buy);
        mIvTip = (ImageView) mainView.findViewById(R.id.iv_tip);
        mViewNetworkErro = mainView.findViewById(R.id.include_network);
        mReLoading = (Button) mainView.findViewById(R.id.reLoading);
        // Reload and buy clicks are both routed to this fragment's onClick, which switches on the
        // view id.
        mReLoading.setOnClickListener(this);
        yingxiao_layout = (RelativeLayout) mainView.findViewById(R.id.yingxiao_layout);
        yingxiao_btn = (LinearLayout) mainView.findViewById(R.id.yingxiao_btn);
        video_name = (TextView) mainView.findViewById(R.id.video_name);
    }

    @Override
    public void onStart() {
        // Redraws paper rows when the fragment becomes visible again, so icons and colours follow
        // the current privilege and order state.
        if (mExamPrintAdapter != null) mExamPrintAdapter.notifyDataSetChanged();
        super.onStart();
    }


    /**
     * Shows the VIP toast at most once per calendar day per subjectParentId: the date formatted
     * yyyy-MM-dd is stored under a prefixed key, and a later visit on the same day finds an equal
     * string and skips it.
     */
    private void initView() {
        mVipToastView = (VipToastMewView) mainView.findViewById(R.id.vip_toast_new_view);
        // The toast needs a subject config, a positive level mapped to privilege 15, a user level
        // at least that high and remaining days of zero or more.
        if (VipUtils.HasSubjectConfig() && VipUtils.getVipLevelByPrivilege(15) > 0 && ExamApplication.VipPrivilege.getUserVipLevel() >= VipUtils.getVipLevelByPrivilege(15) && ExamApplication.VipPrivilege.getRemainDays() >= 0) {
            final MySharedPreferences sharedPreferences = MySharedPreferences
                    .getMySharedPreferences(getActivity());
            String oldShowVipToast = sharedPreferences.getValue(ExamApplication.subjectParentId +
                    "is_vip_toast_new_upscore", "");
            Date date = new Date();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String nowData = simpleDateFormat.format(date);
            if (!oldShowVipToast.equals(nowData)) {
                mVipToastView.setInfo("尊贵的" + VipUtils.getPrivilegeName(ExamApplication.VipPrivilege.getUserVipLevel()) + "，您正在使用提分密卷特权", 2, 2, 2, 2);
                mVipToastView.in();
                // The toast is hidden again after 4000 ms by a handler on the current thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mVipToastView.off();
                    }
                }, 4000);
                sharedPreferences.setValue(ExamApplication.subjectParentId +
                        "is_vip_toast_new_upscore", nowData);
            }
        }
        mBtnBuy.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Safe to call because onCreateView, which creates the adapter through initData, always
        // runs before onResume.
        mExamPrintAdapter.notifyDataSetChanged();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    private void onItemClickListener() {
        mSubjectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
                // Privilege holders open any paper regardless of orderState.
                if (VipUtils.hasPrivilege(15)) {
                    mExamSprintInfo = mList.get(position);
                    Bundle bundle = new Bundle();
                    bundle.putInt("SubjectID", mSubjectId);
                    bundle.putInt("PaperId", mExamSprintInfo.getPaperId());
                    bundle.putString("DisplayTitle", "提分密卷");
                    bundle.putInt("ExamType", 35);
                    bundle.putString("ParseMark", "PaperResult");
                    // When the current subject is 1, or papers are not marked as loaded, the
                    // analysis screen is opened; putString on "SubjectID" replaces the int stored
                    // under the same key, since a Bundle holds one value per key.
                    if (Utils.getCurrentSubjectId() == 1) {
                        //模块化
                        bundle.putBoolean("AnalysisModle", true);
                        bundle.putString("SubjectID", "" + mSubjectId);
                        bundle.putString("PaperID", "" + mExamSprintInfo.getPaperId());
                        IntentUtil.startDisplayAnalysisActivity(getActivity(), bundle);
                    } else {
                        if (VersionConfig.getPapersLoadedState()) {
                            IntentUtil.startDisplayPapersAcitvity(getActivity(), bundle);
                        } else {
                            bundle.putBoolean("AnalysisModle", true);
                            bundle.putString("SubjectID", "" + mSubjectId);
                            bundle.putString("PaperID", "" + mExamSprintInfo.getPaperId());
                            IntentUtil.startDisplayAnalysisActivity(getActivity(), bundle);
                        }
                    }
                } else {
                    // Rows tagged "Footer" only report the click to analytics and open nothing.
                    if ("Footer".equals(view.getTag())) {
                        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                        return;
                    }

                    // Without privilege: 0 shows a buy-first toast, -1 (data not loaded yet) does
                    // nothing, and any other state opens the paper as above.
                    if (orderState == 0) {
                        MyToast.show(getActivity(), "请先购买", Toast.LENGTH_SHORT);
                    } else if (orderState == -1) {

                    } else {
                        mExamSprintInfo = mList.get(position);
                        Bundle bundle = new Bundle();
                        bundle.putInt("SubjectID", mSubjectId);
                        bundle.putInt("PaperId", mExamSprintInfo.getPaperId());
                        bundle.putString("DisplayTitle", "提分密卷");
                        bundle.putInt("ExamType", 35);
                        bundle.putString("ParseMark", "PaperResult");
                        if (Utils.getCurrentSubjectId() == 1) {
                            //模块化
                            bundle.putBoolean("AnalysisModle", true);
                            bundle.putString("SubjectID", "" + mSubjectId);
                            bundle.putString("PaperID", "" + mExamSprintInfo.getPaperId());
                            IntentUtil.startDisplayAnalysisActivity(getActivity(), bundle);
                        } else {
                            if (VersionConfig.getPapersLoadedState()) {
                                IntentUtil.startDisplayPapersAcitvity(getActivity(), bundle);
                            } else {
                                bundle.putBoolean("AnalysisModle", true);
                                bundle.putString("SubjectID", "" + mSubjectId);
                                bundle.putString("PaperID", "" + mExamSprintInfo.getPaperId());
                                IntentUtil.startDisplayAnalysisActivity(getActivity(), bundle);
                            }
                        }
                    }
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        mSubjectListView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Topic links open in the web view; unlike the paper list, orderState -1 is not
                // blocked here, only 0 is.
                if (VipUtils.hasPrivilege(15)) {
                    startWeb(mList2.get(position).nameTag, mList2.get(position).urlTag);
                } else {
                    if (orderState == 0) {
                        MyToast.show(getActivity(), "请先购买", Toast.LENGTH_SHORT);
                    } else {
                        startWeb(mList2.get(position).nameTag, mList2.get(position).urlTag);
                    }
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
    }

    /**
     * Lists are created before the adapters are attached; the two tasks run independently, so
     * leave config and paper data may arrive in either order.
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
        Utils.executeTask(new ExamSprintRunnable());
        Utils.executeTask(new GetBeforeLeaveConfig());
    }

    /**
     * Started through the host activity with request code 273, so the result goes to the activity,
     * not to this fragment's onActivityResult.
     */
    protected void startWeb(String title, String url) {
        Intent intent = new Intent();
        intent.putExtra("Type", "ExamSprint");
        intent.putExtra("Title", title);
        intent.putExtra("Url", url);
        intent.setClass(getActivity(), WebviewActivity.class);
        getActivity().startActivityForResult(intent, 273);
    }

    /**
     * Row view caches reused through setTag/getTag when a list view recycles a row.
     */
    class ViewHolder {
        TextView TextDifficulty;
        TextView TvExcise;
        TextView TvTitle;
    }

    class ViewHolder2 {
        TextView TvExcise;
        TextView TvTitle;
    }

    //提分密卷顶部模块专用
    class ExamData {
        public String nameTag;
        public String urlTag;
    }

    //提分密卷主要信息模块专用
    class ExamSprintRunnable implements Runnable {

        @Override
        public void run() {
            // getString below needs an attached fragment, so the task stops early if it was
            // detached before running.
            if (!isAdded()) return;
            String url = getExamSprintURL();
            HttpDownload httpDownLoad;
            try {
                String strJson;
                httpDownLoad = new HttpDownload(url);
                strJson = httpDownLoad.getContent();

                final JSONObject jsonObject = new JSONObject(strJson);
                int msgCode = jsonObject.optInt("MsgCode");
                // Only MsgCode 1 is parsed; any other code posts Failed without touching the
                // stored fields.
                if (msgCode == 1) {
                    // getInt, getDouble and getString throw when a key is missing, and a missing
                    // Papers or TopicAds array makes length() throw; each case ends in the catch
                    // and posts Failed, possibly after some fields were already updated.
                    int total = jsonObject.getInt("LimitCount");
                    totalNumber = total;

                    int remain = jsonObject.getInt("RemainCount");
                    remainNumber = remain;
                    int order = jsonObject.getInt("OrderState");
                    orderState = order;
                    double price1 = jsonObject.getDouble("Price");
                    price = price1;
                    String description = jsonObject.getString("Explan");
                    explan = description;
                    String tip = jsonObject.getString("TipHref");
                    tipHref = tip;
                    String tipoutdata = jsonObject.getString("ExpireDesc");
                    expireDesc = tipoutdata;
                    if (jsonObject.has("SaleDiscount")) {
                        double saleDiscountJson = jsonObject.getDouble("SaleDiscount");
                        saleDiscount = saleDiscountJson;
                    }

                    String url1 = jsonObject.getString("TipUrl");
                    tipUrl = url1;

                    String stringHtml = jsonObject.getString("StrHtml");
                    strHtml = stringHtml;

                    final JSONArray jsonArray1 = jsonObject.optJSONArray("Papers");
                    List<ExamSprintInfo> list = new ArrayList<ExamSprintInfo>();
                    for (int i = 0; i < jsonArray1.length(); i++) {
                        ExamSprintInfo examSprintInfo = new ExamSprintInfo();
                        JSONObject jsonObject2 = jsonArray1.getJSONObject(i);
                        examSprintInfo.setAreaId(jsonObject2.optInt("AreaId"));
                        examSprintInfo.setAverage(jsonObject2.optInt("Average"));
                        examSprintInfo.setDifficultyFactor(jsonObject2.optString("DifficultyFactor"));
                        examSprintInfo.setExamDuration(jsonObject2.optString("ExamDuration"));
                        examSprintInfo.setExamUserCount(jsonObject2.optInt("ExamUserCount"));
                        examSprintInfo.setFinishCount(jsonObject2.optInt("FinishCount"));
                        examSprintInfo.setIsGenerate(jsonObject2.optInt("IsGenerate"));
                        examSprintInfo.setIsRecommend(jsonObject2.optInt("IsRecommend"));
                        examSprintInfo.setPaperId(jsonObject2.optInt("PaperId"));
                        examSprintInfo.setPrice(jsonObject2.optInt("Price"));
                        examSprintInfo.setQuestionsCount(jsonObject2.optInt("QuestionsCount"));
                        examSprintInfo.setScore(jsonObject2.optString("Score"));
                        examSprintInfo.setSubjectId(jsonObject2.optInt("SubjectId"));
                        examSprintInfo.setUnFinishCount(jsonObject2.optInt("UnFinishCount"));
                        examSprintInfo.setPaperName(jsonObject2.optString("PaperName"));
                        examSprintInfo.setOrderState(jsonObject2.optInt("OrderState"));
                        examSprintInfo.setExamPaperType(jsonObject2.optInt("ExamPaperType"));
                        // Begin and end are kept as strings; ExamPrintAdapter parses them later
                        // with the pattern yyyy-MM-dd HH:mm:ss.
                        examSprintInfo.setBeginTime(jsonObject2.optString("ShowDateFormat"));
                        examSprintInfo.setEndTime(jsonObject2.optString("ExpireDateFormat"));
                        list.add(examSprintInfo);
                    }

                    //顶部模块信息解析
                    final JSONArray jsonArray2 = jsonObject.optJSONArray("TopicAds");
                    // A fresh list is assigned instead of clearing the old one, so a copy already
                    // in progress on the main thread reads a list this loop does not change.
                    mList2Cache = new ArrayList<ExamData>();
                    for (int i = 0; i < jsonArray2.length(); i++) {
                        JSONObject jsonObject2 = jsonArray2.getJSONObject(i);
                        ExamData examData = new ExamData();
                        examData.nameTag = jsonObject2.getString("TipText");
                        examData.urlTag = jsonObject2.getString("TipHref");
                        mList2Cache.add(examData);
                    }

                    // 提分密卷营销 ID
                    final JSONArray jsonArray3 = jsonObject.optJSONArray("VideoTopicAds");
                    // Only the first video entry is used; an absent or empty array clears the id
                    // so the video button is hidden.
                    if (jsonArray3 != null && jsonArray3.length() > 0) {
                        JSONObject jsonObject2 = jsonArray3.getJSONObject(0);
                        yingxiaoId = jsonObject2.optString("TipCCId");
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
         * The request URL comes from a string resource with the subject id as its single format
         * argument.
         */
        private String getExamSprintURL() {
            return getString(R.string.url_exam_upscore_new, "" + mSubjectId);
        }
    }

    //提分密卷适配器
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
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            View view;
            final ExamSprintInfo  examSprintInfo = mList.get(position);
            if (convertView == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(getActivity()).inflate(R.layout.new_adapter_simulation_item, null);
                holder.TvTitle = (TextView) view.findViewById(R.id.text_title);
                holder.TextDifficulty = (TextView) view.findViewById(R.id.text_difficulty);
                holder.TvExcise = (TextView) view.findViewById(R.id.tv_excise);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            examSprintInfo.getFinishCount();
            examSprintInfo.getUnFinishCount();

            //VIP
            if (VipUtils.hasPrivilege(15)) {
                Drawable drawable = getActivity().getResources().getDrawable(R.drawable.new_vip_icon_biji);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.TvExcise.setCompoundDrawables(null, drawable, null, null);
                holder.TvTitle.setTextColor(Color.parseColor("#666666"));
            } else {
                if (orderState == 1) {
                    Drawable drawable = getActivity().getResources().getDrawable(
                            R.drawable.new_btn_practice_normal);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    holder.TvExcise.setCompoundDrawables(null, drawable, null, null);
                    holder.TvTitle.setTextColor(Color.parseColor("#666666"));
                } else {
                    Drawable drawable = getActivity().getResources().getDrawable(
                            R.drawable.new_btn_practice_disable);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    holder.TvExcise.setCompoundDrawables(null, drawable, null, null);
                    holder.TvTitle.setTextColor(Color.parseColor("#999999"));
                }
            }
            // Parsing writes the fragment-wide beginDate and endDate, so the last row bound
            // decides the dates gotoBuy uses; a parse failure leaves the earlier values, and if
            // none ever parse both stay null and gotoBuy opens nothing.
            SimpleDateFormat sdf = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            try {
                    endDate = sdf.parse(examSprintInfo.getEndTime());
                    beginDate = sdf.parse(examSprintInfo.getBeginTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            String difficutyCount = "难度:" + examSprintInfo.getDifficultyFactor();

            holder.TvTitle.setText(examSprintInfo.getPaperName());
            holder.TextDifficulty.setText(difficutyCount);
            holder.TvExcise.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    //VIP
                    if (VipUtils.hasPrivilege(15)) {
                        mExamSprintInfo = examSprintInfo;
                        Bundle bundle = new Bundle();
                        bundle.putInt("SubjectID", mSubjectId);
                        bundle.putInt("PaperId", mExamSprintInfo.getPaperId());
                        bundle.putString("DisplayTitle", "提分密卷");
                        bundle.putInt("ExamType", 35);
                        bundle.putString("ParseMark", "PaperResult");
                        IntentUtil.startDisplayPapersAcitvity(getActivity(), bundle);
                    } else {
                        // orderState 0 shows the buy-first toast and -1 silently ignores the tap;
                        // both still report the click to analytics before returning.
                        if (orderState == 0) {
                            MyToast.show(getActivity(), "请先购买", Toast.LENGTH_SHORT);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }
                        if (orderState == -1) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }

                        mExamSprintInfo = examSprintInfo;
                        Bundle bundle = new Bundle();
                        bundle.putInt("SubjectID", mSubjectId);
                        bundle.putInt("PaperId", mExamSprintInfo.getPaperId());
                        bundle.putString("DisplayTitle", "提分密卷");
                        bundle.putInt("ExamType", 35);
                        bundle.putString("ParseMark", "PaperResult");
                        IntentUtil.startDisplayPapersAcitvity(getActivity(), bundle);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            return view;
        }
    }

    //提分密卷类型适配器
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
            ExamData examData = mList2.get(position);
            ViewHolder2 holder;
            View view;
            if (convertView == null) {
                holder = new ViewHolder2();
                view = LayoutInflater.from(getActivity()).inflate(R.layout.new_adapter_sprint_item, null);
                holder.TvTitle = (TextView) view.findViewById(R.id.text_title);
                holder.TvExcise = (TextView) view.findViewById(R.id.tv_excise);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder2) view.getTag();
            }

            if (VipUtils.hasPrivilege(15)) {
                holder.TvTitle.setTextColor(Color.parseColor("#FF7E00"));
            } else {
                if (orderState == 0) {
                    holder.TvTitle.setTextColor(Color.parseColor("#999999"));
                } else {
                    holder.TvTitle.setTextColor(Color.parseColor("#FF7E00"));
                }
            }
            holder.TvTitle.setText(examData.nameTag);

            return view;
        }
    }

    /**
     * Returns 1 as soon as any paper has OrderState 1, and 0 otherwise, including for an empty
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
     * Formats a number as red HTML padded to two digits, for example 5 gives a red "05" and 12 a
     * red "12".
     */
    public String getStr(long l) {
        if (l < 10) {
            return "<font color='#FF0000'>0" + l + "</font>";
        } else {
            return "<font color='#FF0000'>" + l + "</font>";
        }
    }

    /**
     * Filled by ExamPrintAdapter while binding rows; gotoBuy requires both to be non-null.
     */
    private Date beginDate, endDate;

    /**
     * Handles the buy button and the reload button; every click is also reported to analytics.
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
     * Reloads only the paper data; the leave config is not fetched again.
     */
    private void onReLoading() {
        mViewNetworkErro.setVisibility(View.GONE);
        mMyDialog.show();
        Utils.executeTask(new ExamSprintRunnable());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 273) {
            Utils.executeTask(new ExamSprintRunnable());
        }
    }


    /**
     * Back handling: finishes at once when no papers loaded, the order is bought, State is false,
     * the dialog was already shown or the user's VIP level covers privilege 15; only the remaining
     * case shows the dialog. For example, unbought, State true, first back press and no VIP gives
     * the dialog, and the second back press finishes.
     */
    public void ShowBackDialog() {
        if (mExamSprintList == null || mExamSprintList.size() == 0) {
            mMainActivity.finish();
            getActivity().overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
        } else {
            if (orderState == 1) {
                mMainActivity.finish();
                getActivity().overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
            } else {
                boolean showdialog = !State;
                if (showdialog) {
                    mMainActivity.finish();
                    getActivity().overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
                } else {
                    if (isShowDialog) {
                        mMainActivity.finish();
                        getActivity().overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
                    } else {
                        if (VipUtils.HasSubjectConfig()
                                && VipUtils.getVipLevelByPrivilege(15) > 0
                                && ExamApplication.VipPrivilege.getUserVipLevel() >= VipUtils.getVipLevelByPrivilege(15)
                                && ExamApplication.VipPrivilege.getRemainDays() >= 0) {
                            mMainActivity.finish();
                            getActivity().overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
                        } else {
                            isShowDialog = true;
                            // Submitting runs the normal buy flow, back finishes with the exit
                            // animation, and the member option opens the membership screen at the
                            // level for the chosen product with source 47.
                            new YHTFMYBuyDialog(getActivity(), 15, ShowCount, Pos1, Pos2, Pos3, Pos4, new YHTFMYBuyDialog.Listener() {
                                @Override
                                public void submit() {
                                    gotoBuy();
                                }

                                @Override
                                public void back() {
                                    mMainActivity.finish();
                                    getActivity().overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
                                }

                                @Override
                                public void toMember(int productId) {
                                    Intent intent = new Intent(getActivity(), MemberActivityNew.class);
                                    intent.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(productId));
                                    intent.putExtra("source", 47);
                                    startActivity(intent);
                                }
                            }).show();
                        }
                    }
                }
            }
        }
    }

    /**
     * The buy logic runs only when TouristManager calls back this listener; inside it, sold-out,
     * empty paper list and unparsed dates each return before the payment screen opens, discarding
     * the intent built so far.
     */
    private void gotoBuy() {
        //游客处理
        TouristManager.onClick(getActivity(), 1, 10, new TouristManager.ClickListener() {
            @Override
            public void onClick() {
                if (remainNumber == 0) {
                    MyToast.show(getActivity(), "已售罄", Toast.LENGTH_SHORT);
                    return;
                }

                if (mList == null) return;
                if (mList.size() == 0) return;

                Intent intent = new Intent(getActivity(), SecurePayInfoActivity.class);
                intent.putExtra("Price", price);
                // The payment screen receives the first paper's id, so at least one paper must be
                // loaded.
                intent.putExtra("PaperId", mList.get(0).getPaperId());
                intent.putExtra("ItemType", 2);
                intent.putExtra("Explan", explan);
                intent.putExtra("ExpireDesc", expireDesc);
                intent.putExtra("SaleDiscount", saleDiscount);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
                if (endDate == null || beginDate == null) return;
                // Duration text runs from today to the parsed end date, both formatted with the
                // pattern yyyy年MM月dd日; beginDate is only checked for null.
                intent.putExtra("duration", sdf.format(new Date()) + " 至 " + sdf.format(endDate));

                // The exam name comes from the host extras when present (possibly null if the key
                // is missing), otherwise the fixed feature title.
                if (getActivity().getIntent().getExtras() != null) {
                    intent.putExtra("currentExamName", getActivity().getIntent().getExtras().getString("currentExamName"));
                } else {
                    intent.putExtra("currentExamName", "提分密卷");
                }
                intent.putExtra("Channel", 40);
                intent.putExtra("NoticeId", NoticeId);
                intent.putExtra("SourceType", SourceType);
                // The statistics task is queued before the payment screen starts, using the same
                // channel 40, NoticeId and SourceType as the intent.
                Utils.executeTask(new StatisticRunnable(getActivity(), 40, NoticeId, 3, SourceType));
                startActivityForResult(intent, 273);
                getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
            }
        });

    }


    /**
     * Sets up the video button from yingxiaoId, then loads the banner image asynchronously and
     * wires its click only after the image arrives.
     */
    private void UrlCallBack(final ImageView imageview, String url) {
        if (TextUtils.isEmpty(yingxiaoId) || "null".equals(yingxiaoId)) {
            yingxiao_btn.setVisibility(View.GONE);
        } else {
            video_name.setText("1分钟了解提分密卷");

            // The button background shows access: privilege or bought state uses the bought
            // background, anything else the not-bought one.
            if (VipUtils.hasPrivilege(15)) {
                yingxiao_btn.setBackgroundResource(R.drawable.yingxiao_tifen_buy_bg);
            } else {
                if (orderState == 1) {
                    yingxiao_btn.setBackgroundResource(R.drawable.yingxiao_tifen_buy_bg);
                } else {
                    yingxiao_btn.setBackgroundResource(R.drawable.yingxiao_tifen_not_buy_bg);
                }
            }

            yingxiao_btn.setOnClickListener(new View.OnClickListener() {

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

        // Loading failure or a null bitmap hides the whole banner layout, including the video
        // button inside it.
        ExamApplication.imageLoader.loadImage(url, Utils.optionsnull, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                yingxiao_layout.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view,
                                          Bitmap loadedImage) {
                if (loadedImage == null) {
                    yingxiao_layout.setVisibility(View.GONE);
                    return;
                }
                int imagewidth = loadedImage.getWidth();
                int imageheight = loadedImage.getHeight();

                // The height keeps the image's aspect ratio at screen width, for example a 750x300
                // image on a 1080-pixel screen gives (300*1080)/750 = 432 pixels.
                int imageviewheight = (int) (((float) (imageheight * view_width)) / imagewidth);

                ImageView imageView = imageview;

                imageView.setVisibility(View.VISIBLE);

                ViewGroup.LayoutParams lp = mIvTip.getLayoutParams();
                lp.width = view_width;
                lp.height = imageviewheight;
                Drawable drawable = new BitmapDrawable(loadedImage);
                drawable.setBounds(new Rect(0, 0, view_width, imageviewheight));
                imageView.setBackgroundDrawable(drawable);
                imageView.setLayoutParams(lp);
                // Banner tap: privilege holders always open the formatted tipHref; without
                // privilege a bought order does nothing, and an unbought one opens it only when
                // tipHref contains "http".
                mIvTip.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (VipUtils.hasPrivilege(15)) {
                            AdIntentType adIntent = new AdIntentType();
                            // MessageFormat fills the {0}, {1} and {2} placeholders; numbers are
                            // formatted with the locale's grouping, and single quotes in the
                            // pattern act as escapes.
                            adIntent.adUrl = MessageFormat.format(
                                    tipHref,
                                    mSubjectId,
                                    ExamApplication.getAccountInfo().userName,
                                    ""
                            );
                            adIntent.displayTitle = ExamApplication.getAccountInfo().displayTitle;
                            adIntent.subjectId = mSubjectId;
                            Intent intent = new Intent();
                            intent.putExtra("Type", "BigData");
                            intent.putExtra("Url", adIntent.adUrl);
                            intent.setClass(getActivity(), WebviewActivity.class);
                            getActivity().startActivityForResult(intent, 273);
                            getActivity().overridePendingTransition(
                                    R.anim.animation_right_in, R.anim.animation);
                        } else {
                            if (orderState == 1) {
                            } else {
                                if (tipHref != null) {
                                    if (tipHref.contains("http")) {
                                        AdIntentType adIntent = new AdIntentType();
                                        adIntent.adUrl = MessageFormat.format(
                                                tipHref,
                                                mSubjectId,
                                                ExamApplication.getAccountInfo().userName,
                                                ""
                                        );
                                        adIntent.displayTitle = ExamApplication.getAccountInfo().displayTitle;
                                        adIntent.subjectId = mSubjectId;
                                        Intent intent = new Intent();
                                        intent.putExtra("Type", "BigData");
                                        intent.putExtra("Url", adIntent.adUrl);
                                        intent.setClass(getActivity(), WebviewActivity.class);
                                        getActivity().startActivityForResult(intent, 273);
                                        getActivity().overridePendingTransition(
                                                R.anim.animation_right_in, R.anim.animation);
                                    }
                                }
                            }
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }

    @Override
    public void onDestroy() {
        // Unregisters the subscriber that onCreateView registered, so EventBus stops calling
        // onEventMain after destruction.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread; only messages of type 2 trigger a refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(MemberEventBusMsg msg) {
        if (msg.getType() == 2) {
            refresh();
        }
    }

    /**
     * Redraws both lists so icons and colours follow the new privilege; the count line and buy
     * button are hidden when privilege 15 is now held, and nothing is shown again if it is not.
     */
    private void refresh() {
        mExamPrintAdapter.notifyDataSetChanged();
        mExamPrintAdapter2.notifyDataSetChanged();
        //VIP
        if (VipUtils.hasPrivilege(15)) {
            mTvCount.setVisibility(View.GONE);
            mBtnBuy.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fetches the leave-dialog config with the fixed argument "40"; S equal to 1 stores State,
     * ShowCount and the four positions on this worker thread, and any other value or exception
     * makes the handler clear State.
     */
    class GetBeforeLeaveConfig implements Runnable {

        @Override
        public void run() {
            if (!isAdded()) return;
            String url = getString(R.string.url_GetBeforeLeaveConfig, "40");
            try {
                HttpDownload httpDownLoad = new HttpDownload(url);
                String strJson = httpDownLoad.getContent();
                final JSONObject jsonObject = new JSONObject(strJson);
                final int isSucceed = jsonObject.optInt("S");
                switch (isSucceed) {
                    case 1:
                        State = jsonObject.optBoolean("State");
                        ShowCount = jsonObject.optInt("ShowCount");
                        Pos1 = jsonObject.optInt("Pos1");
                        Pos2 = jsonObject.optInt("Pos2");
                        Pos3 = jsonObject.optInt("Pos3");
                        Pos4 = jsonObject.optInt("Pos4");
                        GetBeforeLeaveConfigHandler.sendEmptyMessage(1);
                        break;
                    default:
                        GetBeforeLeaveConfigHandler.sendEmptyMessage(2);
                        break;
                }

            } catch (Exception e) {
                GetBeforeLeaveConfigHandler.sendEmptyMessage(2);
            }
        }


    }

    /**
     * Each of these lifecycle overrides calls the base method and then forwards the same event to
     * FragmentTrackHelper for page tracking.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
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

    /**
     * Forwards the visibility hint to the page tracker after the base class has recorded it.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
