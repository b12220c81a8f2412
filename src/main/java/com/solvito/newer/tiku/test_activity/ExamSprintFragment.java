/*
 * Loads a list of timed papers, with topic links, price and sale data, and shows them in two
 * lists, with a self-destruct countdown for each paper and a countdown to the paper going online
 * while it is on pre-sale. initData starts ExamSprintRunnable and GetBeforeLeaveConfig on worker
 * threads. The workers write their results into fields and then post a message to a main-thread
 * handler. mHandler's Sucess branch turns those fields into the visible state and, when the user
 * lacks both the privilege and a purchase, starts JobExchangeQuan to look for exchange vouchers.
 * Clicks are gated by VipUtils.hasPrivilege(14), orderState and getIsOnline. A purchase started
 * from gotoBuy returns through onActivityResult to request(), which reloads the data.
 */
package com.solvito.newer.tiku.test_activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.MemberEventBusMsg;
import com.solvito.newer.tiku.bean.ProductMYInfo;
import com.solvito.newer.tiku.bean.RenWuEventBusMsg;
import com.solvito.newer.tiku.chapter_activity.CCPlayChapterActivity;
import com.solvito.newer.tiku.dialog.RenWuYueHouDuiHuanDialog;
import com.solvito.newer.tiku.dialog.YueHouOnlineDialog;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.tools.YHTFMYBuyDialog;
import com.solvito.tiku.chapter.download.DownloadInfo;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.ExamSprintInfo;
import com.solvito.tiku.info.RenWuDuiHuanInfo;
import com.solvito.tiku.util.HttpUtil;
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
import com.solvito.wantiku.activity.CustomPdfActivity;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.text.DecimalFormat;
import java.text.ParseException;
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
 * 阅后即焚试卷列表
 */

public class ExamSprintFragment extends Fragment implements View.OnClickListener {

    private int currentPosition = -1;
    /**
     * The exchange block holds the voucher exchange button and the voucher count.
     * mJobExchangeQuanHandler shows it only when the voucher request returns at least one voucher.
     */
    private RelativeLayout duihuan_layout;
    private TextView btn_test_buy2;
    private TextView btn_duihuan;
    private TextView duihuan_num;

    /**
     * The label with the paper's online date. showOnline shows it while a pre-sale paper is not
     * yet online, and every call to getIsOnline that returns true hides it again.
     */
    private RelativeLayout online_layout;
    private TextView online_tv;

    /**
     * The pre-sale countdown block. showCountDown starts a Timer whose task fills the day, hour,
     * minute, second and millisecond fields below, and mTimerHandler copies those fields into
     * these views.
     */
    private RelativeLayout online_countdown_layout;
    private TextView yushou_day, yushou_hour, yushou_fen, yushou_sec, yushou_mill;

    /**
     * huanxian_money shows the undiscounted price with a strike-through and is visible only when a
     * discount applies. money always shows the price the user pays.
     */
    private TextView huanxian_money, money;

    /**
     * 总数量
     */
    private int totalNumber = -1;
    /**
     * 剩余多少份
     */
    private int remainNumber = -1;
    /**
     * 0代表没有购买 1代表购买了
     */
    private int orderState = -1;
    /**
     * 广告位 地址
     */
    private String tipHref = null;
    /**
     * The price from the server's "Price" key. It stays -1 until the first successful load, and it
     * is the base for the discounted amount in the Sucess branch.
     */
    private double price = -1;
    /**
     * 广告位 图片
     */
    private String tipUrl = null;
    /**
     * Parses the server's PaperOnlineDate in the device's default time zone. The parsed value
     * becomes mOnlineFullDate, which getIsOnline and both countdowns compare with the current
     * time.
     */
    SimpleDateFormat sdf_online = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    /**
     * Formats mOnlineFullDate as month and day for the online-date label and the not-online
     * dialog, giving mOnlineDate.
     */
    SimpleDateFormat sdf_online1 = new SimpleDateFormat("MM月dd号");

    /**
     * The loading dialog. initData shows it for the list load and createForm shows it for the
     * voucher exchange; the matching handlers dismiss it.
     */
    private MyDialog mMyDialog;
    /**
     * The tip text above the lists. Several branches change its visibility, and the last block of
     * the Sucess branch decides its final state for each load.
     */
    private TextView mTvCount;
    private MyListView mSubjectListView;
    private MyListView mSubjectListView2;
    private LinearLayout mLinEmpty;
    private ImageView mImageEmpty;
    /**
     * 购买阅后即焚
     */
    private TextView mBtnBuy;
    /**
     * The ad image. The Sucess branch shows it only for a usable tipUrl, and UrlCallBack then
     * resizes it to the screen width.
     */
    private ImageView mIvTip;
    private View mainView;
    private VipToastMewView mVipToastView;
    /**
     * The screen width in pixels, read in onCreateView. It is the target width when the ad bitmap
     * is scaled.
     */
    private int view_width;
    /**
     * explan, expireDesc and saleDiscount come from the list response and are forwarded unchanged
     * to the payment screen. A saleDiscount of 0 or 1 means no struck-through price is shown.
     */
    private String explan = "";
    private String expireDesc = "";
    private double saleDiscount = 0.00;

    /**
     * Both values are read from the host activity's intent when present, otherwise they keep -1
     * and 100. They are forwarded to the payment screen and to StatisticRunnable.
     */
    private int NoticeId = -1;
    private int SourceType = 100;
    /**
     * Set when the leave dialog has been shown once. A later back press then finishes the activity
     * without showing the dialog again.
     */
    private boolean isShowDialog = false;

    /**
     * Filled from the response's ProductList by each successful ExamSprintRunnable.
     */
    private List<ProductMYInfo> mLists = new ArrayList<ProductMYInfo>();

    /**
     * The one Timer that runs the pre-sale countdown task. mTimerHandler cancels it when the
     * countdown reaches zero, and onDestroy cancels it as well.
     */
    private Timer timter = new Timer();
    /**
     * ShowCount and Pos1 to Pos4 come from GetBeforeLeaveConfig and are only passed on to
     * YHTFMYBuyDialog in ShowBackDialog.
     */
    private int ShowCount;
    private int Pos1, Pos2, Pos3, Pos4;
    /**
     * 是否显示浮层
     */
    private boolean State;
    /**
     * 上线时间
     */
    private String PaperOnlineDate;
    /**
     * 是否显示在售数量
     */
    private boolean IsShowBuyCount;
    /**
     * The sold count from the server. The tip shows it in place of strHtml when IsShowBuyCount is
     * true.
     */
    private int SoldCount;
    /**
     * A value of 1 together with a non-empty PaperOnlineDate marks the papers as pre-sale.
     * getIsOnline and the date parsing in the Sucess branch both check this pair.
     */
    private int IsPresale;
    private String mOnlineDate;
    /**
     * The subject whose papers are loaded. It comes from the constructor, or from the arguments
     * when the system rebuilds the page, and it goes into the list URL, the paper bundle and the
     * order parameters.
     */
    private int mSubjectId;
    /**
     * The activity that ShowBackDialog finishes. onCreateView sets it to getActivity() when the
     * no-argument constructor was used.
     */
    private Activity mMainActivity;
    /**
     * Server HTML used as the tip text when IsShowBuyCount is false, a total count was received
     * and the "buy" extra is absent.
     */
    private String strHtml;

    /**
     * The system calls this constructor when it rebuilds the fragment. mMainActivity is then null,
     * and onCreateView uses that null to restore the activity and the subject id from the
     * arguments.
     */
    public ExamSprintFragment() {
    }

    /**
     * The fragment keeps the activity and subject id passed to this constructor; the subject id is
     * also kept in the arguments, from which a page the system rebuilds takes it in onCreateView.
     */
    public ExamSprintFragment(Activity mainActivity, int subjectId) {
        this.mMainActivity = mainActivity;
        this.mSubjectId = subjectId;
        Bundle arguments = new Bundle();
        arguments.putInt("SubjectID", subjectId);
        setArguments(arguments);
    }

    /**
     * The view is built in a fixed order: inflate, restore the activity and subject, register for
     * EventBus (onDestroy unregisters), read the screen width and intent extras, bind views, set
     * up the toast and buttons, start the loads and attach the list listeners.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.new_activity_exam_sprint, null);
        // A null activity means the no-argument constructor ran, so the subject id can only come
        // from the "SubjectID" argument that the two-argument constructor stored.
        if (mMainActivity == null) {
            mMainActivity = getActivity();
            mSubjectId = getArguments().getInt("SubjectID");
        }
        //绑定Eventbus
        EventBus.getDefault().register(this);

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        view_width = dm.widthPixels;
        // NoticeId and SourceType keep their defaults when the host intent has no extras or lacks
        // the key, so the payment screen and statistics still get a value.
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null && bundle.containsKey("NoticeId")) {
            NoticeId = bundle.getInt("NoticeId");
        }
        if (bundle != null && bundle.containsKey("SourceType")) {
            SourceType = bundle.getInt("SourceType");
        }

        // The order matters. initView sets listeners on views found here, and initData uses the
        // list views and dialog bound here, so both must follow findViewById.
        findViewById();
        initView();
        initData();
        onItemClickListener();

        return mainView;
    }

    /**
     * Binds every view, creates the loading dialog, wires the ad click and gives the tip an
     * initial visibility. The list result later overrides that visibility.
     */
    private void findViewById() {
        duihuan_layout = mainView.findViewById(R.id.duihuan_layout);
        btn_test_buy2 = mainView.findViewById(R.id.btn_test_buy2);
        btn_duihuan = mainView.findViewById(R.id.btn_duihuan);
        duihuan_num = mainView.findViewById(R.id.duihuan_num);

        online_layout = mainView.findViewById(R.id.online_layout);
        online_tv = mainView.findViewById(R.id.online_tv);

        online_countdown_layout = mainView.findViewById(R.id.online_countdown_layout);
        yushou_day = mainView.findViewById(R.id.yushou_day);
        yushou_hour = mainView.findViewById(R.id.yushou_hour);
        yushou_fen = mainView.findViewById(R.id.yushou_fen);
        yushou_sec = mainView.findViewById(R.id.yushou_sec);
        yushou_mill = mainView.findViewById(R.id.yushou_mill);

        huanxian_money = mainView.findViewById(R.id.huanxian_money);
        money = mainView.findViewById(R.id.money);

        // The strike-through is set once here, so the undiscounted price shown in huanxian_money
        // is always struck through.
        huanxian_money.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        mMyDialog = new MyDialog(getActivity(), R.style.dialog, true);
        mMyDialog.setTextTip("正在加载,请稍后...");
        mTvCount = mainView.findViewById(R.id.tip_outdata);
        mSubjectListView = mainView.findViewById(R.id.subject_list_view);
        mSubjectListView2 = mainView.findViewById(R.id.subject_list_view2);
        mLinEmpty = mainView.findViewById(R.id.lin_empty);
        mBtnBuy = mainView.findViewById(R.id.btn_test_buy);
        mIvTip = mainView.findViewById(R.id.iv_tip);
        //设置广告位点击事件
        mIvTip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Treats null, the empty string and the literal texts "null" and "NULL" all as "no
                // link", so tapping the ad then opens nothing.
                if (tipHref != null && !"".equals(tipHref) && !"null".equals(tipHref) && !"NULL".equals(tipHref)) {
                    startWeb("阅后即焚", tipHref);
                }
                // The analytics call runs on every tap, whether or not a page was opened.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mImageEmpty = mainView.findViewById(R.id.sprint_over);
        // With the "buy" extra the tip is blanked. Otherwise it is hidden for privilege holders.
        // On the first creation orderState is still -1 here, so the orderState == 1 branch only
        // matters if fields survived from an earlier view.
        if (getActivity().getIntent().getBooleanExtra("buy", false)) {
            mTvCount.setText(" ");
        } else {
            if (VipUtils.hasPrivilege(14)) {
                mTvCount.setVisibility(View.GONE);
            } else if (orderState == 1) {
                mTvCount.setVisibility(View.GONE);
            } else {
                mTvCount.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Rebinding the rows recomputes the countdown texts from the current time. Both adapters are
     * checked for null before use.
     */
    @Override
    public void onStart() {
        if (mExamPrintAdapter != null)
            mExamPrintAdapter.notifyDataSetChanged();
        if (mExamPrintAdapter2 != null)
            mExamPrintAdapter2.notifyDataSetChanged();
        super.onStart();
    }

    /**
     * Shows the privilege toast at most once per day for each subject parent. The last day shown
     * is stored under a key built from subjectParentId, and the buttons are then routed to
     * onClick.
     */
    private void initView() {
        mVipToastView = mainView.findViewById(R.id.vip_toast_new_view);
        // The toast needs all four: a subject configuration, a nonzero level required for
        // privilege 14, a user level at or above that level, and remaining days of zero or more.
        // ShowBackDialog repeats the same test.
        if (VipUtils.HasSubjectConfig() && (VipUtils.getVipLevelByPrivilege(14) > 0) &&
            ExamApplication.VipPrivilege.getUserVipLevel() >= VipUtils.getVipLevelByPrivilege(14) &&
            ExamApplication.VipPrivilege.getRemainDays() >= 0) {

            String vip_toast_record = MySharedPreferences.getMySharedPreferences(getActivity()).getValue((ExamApplication.subjectParentId + "") + "is_vip_toast_new_yuehou", "");
            Date date = new Date();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            String datatoday = format.format(date);
            // The stored value is today's date formatted yyyy-MM-dd. A value saved on an earlier
            // day differs from today's, so the toast shows and the value is overwritten. A second
            // visit on the same day finds an equal value and shows nothing.
            if (!vip_toast_record.equals(datatoday)) {
                mVipToastView.setInfo("尊贵的" + VipUtils.getPrivilegeName(ExamApplication.VipPrivilege.getUserVipLevel()) + "，您正在使用阅后即焚特权", 2, 2, 2, 2);
                mVipToastView.in();
                // The Handler is created on the main thread, so off() runs there 4000 ms after the
                // toast slides in.
                new Handler()
                    .postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mVipToastView.off();
                        }

                    }, 4000);
                MySharedPreferences.getMySharedPreferences(getActivity()).setValue((ExamApplication.subjectParentId + "") + "is_vip_toast_new_yuehou", datatoday);
            }
        }
        mBtnBuy.setOnClickListener(this);
        btn_test_buy2.setOnClickListener(this);
        btn_duihuan.setOnClickListener(this);
    }

    /**
     * As in onStart, the adapters are notified so that each visible row rebuilds its
     * remaining-time text when the page returns to the front.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (mExamPrintAdapter != null)
            mExamPrintAdapter.notifyDataSetChanged();
        if (mExamPrintAdapter2 != null)
            mExamPrintAdapter2.notifyDataSetChanged();

        FragmentTrackHelper.trackFragmentResume(ExamSprintFragment.this);
    }

    /**
     * The first list opens a paper only if the user may read it. The second list opens a topic
     * resource as a PDF, a web page or a video.
     */
    private void onItemClickListener() {
        mSubjectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The whole action is skipped when NO2Click.isFastClick() reports a repeated tap,
                // but the tracking call at the end still runs.
                if(!NO2Click.isFastClick()){
                    // Privilege holders skip the purchase check. Like buyers, they still get the
                    // not-online dialog, showing mOnlineDate, until the pre-sale date passes.
                    if (VipUtils.hasPrivilege(14)) {
                        if(getIsOnline()){
                            mExamSprintInfo = mList.get(position);
                            OnTvExciseClick(mExamSprintInfo);
                        }else{
                            new YueHouOnlineDialog(getActivity(),mOnlineDate).show();
                        }
                    } else {
                        // Without an order the user gets "sold out" when remainNumber is 0, and
                        // "please buy" otherwise. The early return has its own tracking call
                        // because it skips the one at the end of the method.
                        if (orderState == 0) {
                            if (remainNumber == 0) {
                                MyToast.show(getActivity(), "已售罄", Toast.LENGTH_SHORT);
                            }else {
                                MyToast.show(getActivity(), "请先购买", Toast.LENGTH_SHORT);
                            }
                            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                            return;
                        }
                        // With orderState still at -1, before the first load succeeds, neither
                        // branch matches and the tap does nothing.
                        if (orderState == 1) {
                            if(getIsOnline()){
                                mExamSprintInfo = mList.get(position);
                                OnTvExciseClick(mExamSprintInfo);
                            }else{
                                new YueHouOnlineDialog(getActivity(),mOnlineDate).show();
                            }
                        }
                    }
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        mSubjectListView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A topic without a video id, empty or the literal "null", opens as a document or
                // a page. Any other id builds a one-item download list for the video player.
                if (TextUtils.isEmpty(mList2.get(i).TipCCId) || "null".equals(mList2.get(i).TipCCId)) {
                    // The URL is lower-cased before the suffix test, so a link ending in ".PDF"
                    // also opens the PDF screen, while anything else goes to the web view.
                    if (mList2.get(i).urlTag.toLowerCase().endsWith(".pdf")) {
                        CustomPdfActivity.Companion.startActivity(requireActivity(), mList2.get(i).urlTag, mList2.get(i).nameTag);
                    } else {
                        startWeb(mList2.get(i).nameTag, mList2.get(i).urlTag);
                    }
                } else {
                    Intent intent = new Intent();
                    // The download entry carries the topic's video id, lecture URL, name and size,
                    // plus the current subject. Its other numeric arguments are fixed at -10.
                    DownloadInfo item = new DownloadInfo(mList2.get(i).TipCCId, -10, -10, mList2.get(i).TipLectureUrl,
                        mList2.get(i).nameTag, -10, -10, ExamApplication.getSubjectID(), (float) mList2.get(i).size);
                    ArrayList<DownloadInfo> items = new ArrayList<>();
                    items.add(item);
                    intent.putExtra("isOneYuan", true);
                    intent.putParcelableArrayListExtra("CCDownloadInfoList", items);
                    intent.setClass(getActivity(), CCPlayChapterActivity.class);
                    startActivity(intent);
                }
                SensorsDataAutoTrackHelper.trackListView(adapterView, view, i);
            }
        });
    }

    /**
     * New lists and adapters are created for each view. The dialog is shown before the list
     * request starts, and the handler of ExamSprintRunnable dismisses it on both success and
     * failure.
     */
    private void initData() {
        mList = new ArrayList<>();
        mList2 = new ArrayList<>();
        mList2Cache = new ArrayList<>();
        mExamPrintAdapter = new ExamPrintAdapter();
        mExamPrintAdapter2 = new ExamAdapter();
        mSubjectListView.setAdapter(mExamPrintAdapter);
        mSubjectListView2.setAdapter(mExamPrintAdapter2);
        mMyDialog.show();
        Utils.executeTask(new ExamSprintRunnable());

        // The leave-page configuration loads at the same time as the list. Its result only affects
        // ShowBackDialog, so it never waits on the list.
        Utils.executeTask(new GetBeforeLeaveConfig());
    }

    /**
     * The image requested is the field this.tipUrl. When it arrives, the ad is resized to the
     * screen width and its height is scaled in the same ratio.
     */
    private void UrlCallBack(final ImageView imageview, String tipUrl) {
        ExamApplication.imageLoader.loadImage(this.tipUrl, Utils.optionsnull, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {

                // A null bitmap leaves the ad view as it is; the failed and cancelled callbacks do
                // nothing either.
                if (bitmap == null) {
                    return;
                }
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // The height keeps the bitmap's aspect ratio at the screen width. For a 750 by 300
                // bitmap on a 1080-pixel screen, newHeight is 300 * 1080 / 750 = 432.
                int newHeight = (int) ((float) (height * view_width) / width);
                imageview.setVisibility(View.VISIBLE);
                // The layout params come from mIvTip, which is the view the Sucess branch passes
                // in as imageview, so both names refer to the same view.
                ViewGroup.LayoutParams params = mIvTip.getLayoutParams();
                params.width = view_width;
                params.height = newHeight;
                imageview.setImageBitmap(bitmap);
                imageview.setLayoutParams(params);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    /**
     * Opens WebviewActivity with the title and URL. The activity starts it with request code 273,
     * the same value as Sucess, so the result goes to the activity's onActivityResult and not to
     * this fragment's.
     */
    protected void startWeb(String name, String url) {

        Intent intent = new Intent();
        intent.putExtra("Type", "ExamSprint");
        intent.putExtra("Title", name);
        intent.putExtra("Url", url);
        intent.setClass(getActivity(), WebviewActivity.class);
        getActivity().startActivityForResult(intent, 273);
    }

    /**
     * The papers shown in the first list. Only the Sucess branch changes its contents, on the main
     * thread, by clearing it and adding the new papers.
     */
    private List<ExamSprintInfo> mList;
    /**
     * mList2 backs the second list. The worker builds mList2Cache, and the Sucess branch copies it
     * into mList2, so the adapter's list is only changed on the main thread.
     */
    private List<ExamData> mList2;
    private List<ExamData> mList2Cache;
    /**
     * The last paper list delivered by the Sucess message. ShowBackDialog uses it to finish right
     * away when no papers were loaded.
     */
    List<ExamSprintInfo> mExamSprintList;
    private ExamPrintAdapter mExamPrintAdapter;
    private ExamAdapter mExamPrintAdapter2;
    private ExamSprintInfo mExamSprintInfo;
    /**
     * Sucess is both the handler's success code and the request code for the payment screen, which
     * onActivityResult checks.
     */
    private final int Sucess = 273;
    private final int Failed = 546;
    /**
     * The message that rebinds the first list every 60 seconds, so the remaining minutes shown
     * keep moving.
     */
    private final int TIME = 819;

    /**
     * Written by the first adapter every time a row parses its times, so they hold the last row
     * bound. gotoBuy opens the payment screen only when both are non-null, which means after at
     * least one row has parsed its dates.
     */
    private Date endDate, beginDate;
    /**
     * Parsed from PaperOnlineDate in the Sucess branch for pre-sale papers. It stays null if
     * parsing fails or the paper is not pre-sale, and getIsOnline treats null as online.
     */
    private Date mOnlineFullDate;
    /**
     * Builds the paper bundle and opens either the papers screen or the analysis screen, depending
     * on VersionConfig.getPapersLoadedState(). On the analysis path the String "SubjectID"
     * replaces the int stored under the same key, since a Bundle keeps one value per key.
     */
    public void OnTvExciseClick(ExamSprintInfo sprintInfo) {
        mExamSprintInfo = sprintInfo;
        Bundle bundle = new Bundle();
        bundle.putInt("SubjectID", mSubjectId);
        bundle.putInt("PaperId", mExamSprintInfo.getPaperId()); // 试卷ID
        bundle.putString("DisplayTitle", "阅后即焚");// 用于显示试卷标题
        bundle.putInt("ExamType", 16);
        bundle.putString("ParseMark", "PaperResult");
        if (VersionConfig.getPapersLoadedState()) {
            IntentUtil.startDisplayPapersAcitvity(getActivity(), bundle);
        } else {
            bundle.putBoolean("AnalysisModle", true);// 是否是解析模式
            bundle.putString("SubjectID", mSubjectId + "");
            bundle.putString("PaperID", mExamSprintInfo.getPaperId() + "");
            IntentUtil.startDisplayAnalysisActivity(getActivity(), bundle);
        }
    }

    /**
     * Returns 1 as soon as one paper in mList has order state 1, and 0 otherwise, including for an
     * empty list.
     */
    private int getOrderPaperState() {
        int state = 0;
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getOrderState() == 1) {
                state = 1;
                break;
            }
        }
        return state;
    }

    /**
     * Runs the list results on the main thread. The isAdded check drops results that arrive after
     * the fragment left its activity.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // For TIME messages this early return also ends the 60-second loop, because the
            // message is not reposted once the fragment is detached.
            if (!isAdded()) return;
            switch (msg.what) {
                case Sucess:
                    mMyDialog.dismiss();
                    // A pre-sale date that fails to parse leaves mOnlineFullDate and mOnlineDate
                    // as they were, null on the first load. getIsOnline then reports the papers as
                    // online.
                    if(IsPresale == 1 && !TextUtils.isEmpty(PaperOnlineDate)){
                        try {
                            mOnlineFullDate = sdf_online.parse(PaperOnlineDate);
                            mOnlineDate = sdf_online1.format(mOnlineFullDate);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }

                    // With price 99 and saleDiscount 0.8, the struck-through text is "￥99.0" and
                    // money shows "79.2". A discount of 0 or 1 hides the struck-through price and
                    // shows "99.0".
                    DecimalFormat df = new DecimalFormat("0.0");
                    if (saleDiscount == 0 || saleDiscount == 1) {
                        huanxian_money.setVisibility(View.GONE);
                        money.setText("" + df.format(price));
                    } else {
                        huanxian_money.setVisibility(View.VISIBLE);
                        huanxian_money.setText("￥" + df.format(price));
                        money.setText("" + df.format(price * saleDiscount));
                    }
                    mExamSprintList = (List<ExamSprintInfo>) msg.obj;
                    // A non-empty list shows the content and copies both lists into the adapters'
                    // lists. An empty or null list shows the empty view and leaves the old rows in
                    // place.
                    if (mExamSprintList != null && mExamSprintList.size() != 0) {
                        mLinEmpty.setVisibility(View.GONE);
                        mainView.findViewById(R.id.ll_content).setVisibility(View.VISIBLE);
                        mList.clear();
                        mList.addAll(mExamSprintList);
                        mExamPrintAdapter.notifyDataSetChanged();
                        mList2.clear();
                        mList2.addAll(mList2Cache);
                        mExamPrintAdapter2.notifyDataSetChanged();
                        // The divider above the topic list is shown only when the response had at
                        // least one topic.
                        if(mList2Cache.size() == 0){
                            mainView.findViewById(R.id.divider2).setVisibility(View.GONE);
                        }else {
                            mainView.findViewById(R.id.divider2).setVisibility(View.VISIBLE);
                        }
                    } else {
                        mLinEmpty.setVisibility(View.VISIBLE);
                        mainView.findViewById(R.id.ll_content).setVisibility(View.GONE);
                    }
                    // hasMessages keeps a single 60-second chain running, even when a reload such
                    // as request() delivers Sucess again.
                    if (!mHandler.hasMessages(TIME)) {
                        mHandler.sendEmptyMessageDelayed(TIME, 60000);
                    }
                    String strTvCount = "";
                    // The tip is either the sold count in red or the server's HTML. When strHtml
                    // is used the tip is hidden here, though the visibility rules further down may
                    // show it again.
                    if (IsShowBuyCount) {
                        strTvCount = "<font color='#FF5757'>" + SoldCount + "</font>人已购买";
                    } else {
                        if (totalNumber != -1 && !getActivity().getIntent().getBooleanExtra("buy", false)) {
                            if(strHtml != null){
                                strTvCount = strHtml;
                                mTvCount.setVisibility(View.GONE);
                            }
                        }
                    }
                    // Html.fromHtml turns the font tags into colour spans; an empty string clears
                    // the tip text.
                    mTvCount.setText(Html.fromHtml(strTvCount));

                    // The buy button hides for privilege holders and for any orderState other than
                    // 0. With orderState 0 and remainNumber 0, both buy buttons become unclickable
                    // sold-out buttons and the summary block hides.
                    if(VipUtils.hasPrivilege(14)){
                        mBtnBuy.setVisibility(View.INVISIBLE);
                        showOnline();
                    }else{
                        if (orderState == 0) {
                            mBtnBuy.setVisibility(View.VISIBLE);
                            if (remainNumber == 0) {
                                online_countdown_layout.setVisibility(View.GONE);
                                mBtnBuy.setBackgroundResource(R.drawable.new_exam_sprint_buy_btn_bg2);
                                mBtnBuy.setClickable(false);
                                mBtnBuy.setText("已售罄");
                                btn_test_buy2.setBackgroundResource(R.drawable.new_exam_sprint_buy_btn_bg2);
                                btn_test_buy2.setClickable(false);
                                btn_test_buy2.setText("已售罄");
                                mainView.findViewById(R.id.totallayout).setVisibility(View.GONE);
                            } else {
                                // The pre-sale countdown starts only when papers exist; otherwise
                                // its block stays hidden.
                                if (mExamSprintList != null && mExamSprintList.size() != 0) {
                                    showCountDown();
                                }else{
                                    online_countdown_layout.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            mBtnBuy.setVisibility(View.INVISIBLE);
                            showOnline();
                        }
                    }

                    // Privilege holders and buyers who did not come in with the "buy" extra lose
                    // the tip and summary block. Everyone else triggers a voucher lookup, whose
                    // handler decides between the buy button and the exchange block.
                    if (VipUtils.hasPrivilege(14)) {
                        mTvCount.setVisibility(View.GONE);
                        mainView.findViewById(R.id.totallayout).setVisibility(View.GONE);
                    } else {
                        if (orderState == 1 && !getActivity().getIntent().getBooleanExtra("buy", false)) {
                            mTvCount.setVisibility(View.GONE);
                            mainView.findViewById(R.id.totallayout).setVisibility(View.GONE);
                        } else {
                            Utils.executeTask(new JobExchangeQuan());
                        }
                    }
                    if (getActivity().getIntent().getBooleanExtra("buy", false)) {
                        mTvCount.setVisibility(View.VISIBLE);
                    }

                    // Same rule as the ad link: null, the empty string, "null" and "NULL" all mean
                    // no ad, and only a usable URL starts the image load.
                    if (tipUrl != null && !"".equals(tipUrl) && !"null".equals(tipUrl) && !"NULL".equals(tipUrl)) {
                        mIvTip.setVisibility(View.VISIBLE);
                        UrlCallBack(mIvTip, tipUrl);
                    } else {
                        mIvTip.setVisibility(View.GONE);
                    }

                    // This block sets the tip's final visibility for the load. With the "buy"
                    // extra the tip is forced visible and replaced by the fixed validity text.
                    if (getActivity().getIntent().getBooleanExtra("buy", false)) {
                        mTvCount.setText("有效期至：本科目官方考试前10分钟");
                    } else {
                        if (VipUtils.hasPrivilege(14)) {
                            mTvCount.setVisibility(View.GONE);
                        } else {
                            if (orderState == 1) {
                                mTvCount.setVisibility(View.GONE);
                            } else {
                                mTvCount.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    break;
                // A failed load keeps the previous rows and state and only reports the failure.
                case Failed:
                    mMyDialog.dismiss();
                    MyToast.show(getActivity(), "试卷列表加载失败", Toast.LENGTH_LONG);
                    break;
                // The message is reposted before the refresh, so the loop keeps going while the
                // list is empty. Only non-empty lists are rebound.
                case TIME:// 避免不刷新
                    mHandler.sendEmptyMessageDelayed(TIME, 60000);
                    if (mExamPrintAdapter != null) {
                        if (mList != null && mList.size() != 0) {
                            mExamPrintAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
            }
        }

        ;
    };
    /**
     * Code 2 clears State on the main thread after a failed or rejected config request. On success
     * the worker has already written State and the position fields, so code 1 does nothing.
     */
    Handler GetBeforeLeaveConfigHandler = new Handler(){
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    break;
                case 2:
                    State = false;
                    break;
            }
        };

    };

    /**
     * Binds each paper row from mList. The icon, title colour, countdown text and flame position
     * are all computed from the current time on every bind, so notifyDataSetChanged refreshes
     * them.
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
        public View getView(int position, View view, ViewGroup parent) {
            final ExamSprintInfo examSprintInfo = mList.get(position);
            ViewHolder holder = null;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_exam_sprint_item, null);
                holder.TvTitle = view.findViewById(R.id.text_title);
                holder.TextDifficulty = view.findViewById(R.id.text_difficulty);
                holder.TvExcise = view.findViewById(R.id.tv_excise);
                holder.gifView = view.findViewById(R.id.gif1);
                holder.rlFire = view.findViewById(R.id.rl_fire);
                holder.mIvProgress = view.findViewById(R.id.iv_progress);
                // 为View设置一个Tag
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // The flame is hidden first and shown only once the posted runnable has placed it, so
            // a recycled row does not show the previous row's flame position.
            holder.gifView.setVisibility(View.INVISIBLE);
            int finishCount = examSprintInfo.getFinishCount();
            int unFinishCount = examSprintInfo.getUnFinishCount();

            holder.mIvProgress.setImageResource(R.drawable.new_progress_bg);

            // For privilege holders and buyers the row icon is enabled once the paper is online
            // and disabled before that. Without access it is always disabled and the title is
            // greyed.
            if(VipUtils.hasPrivilege(14)){
                Drawable biDrawable = getActivity().getResources().getDrawable(R.drawable.new_exam_sprint_bi_enable);
                if(!getIsOnline()){
                    biDrawable = getActivity().getResources().getDrawable(R.drawable.new_exam_sprint_bi_disable);
                }
                biDrawable.setBounds(0, 0, biDrawable.getMinimumWidth(), biDrawable.getMinimumHeight());
                holder.TvExcise.setCompoundDrawables(null, null, biDrawable, null);
                holder.TvTitle.setTextColor(Color.parseColor("#666666"));
            }else{
                if(orderState == 1){
                    Drawable biDrawable = getActivity().getResources().getDrawable(R.drawable.new_exam_sprint_bi_enable);
                    if(!getIsOnline()){
                        biDrawable = getActivity().getResources().getDrawable(R.drawable.new_exam_sprint_bi_disable);
                    }
                    biDrawable.setBounds(0, 0, biDrawable.getMinimumWidth(), biDrawable.getMinimumHeight());
                    holder.TvExcise.setCompoundDrawables(null, null, biDrawable, null);
                    holder.TvTitle.setTextColor(Color.parseColor("#666666"));
                } else{
                    Drawable biDrawable = getActivity().getResources().getDrawable(R.drawable.new_exam_sprint_bi_disable);
                    biDrawable.setBounds(0, 0, biDrawable.getMinimumWidth(), biDrawable.getMinimumHeight());
                    holder.TvExcise.setCompoundDrawables(null, null, biDrawable, null);
                    holder.TvTitle.setTextColor(Color.parseColor("#cccccc"));
                }
            }

            long shigan = 0;
            long day = 0;
            long hour = 0;
            long min = 0;
            String strDifficulty = "";
            SimpleDateFormat sdf_discuss = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Access plus online shows the self-destruct countdown and flame. Access before the
            // online date shows the time left until online. Without access the self-destruct
            // countdown is shown whatever the online state.
            if(VipUtils.hasPrivilege(14) || orderState == 1){
                if(getIsOnline()){
                    try {
                        // Both times must be in "yyyy-MM-dd HH:mm:ss" form. A mismatch throws
                        // ParseException, which is printed, and the row keeps an empty countdown.
                        endDate = sdf_discuss.parse(examSprintInfo.getEndTime());
                        beginDate = sdf_discuss.parse(examSprintInfo.getBeginTime());
                        final Date endDate1 = sdf_discuss.parse(examSprintInfo.getEndTime());
                        final Date beginDate1 = sdf_discuss.parse(examSprintInfo.getBeginTime());
                        // An end time already passed clamps the remainder to 0 and hides the whole
                        // content area, not just the row.
                        shigan = endDate.getTime() - new Date().getTime();
                        if (shigan <= 0) {
                            shigan = 0;
                            mainView.findViewById(R.id.ll_content).setVisibility(View.GONE);
                        }
                        // Milliseconds are reduced to seconds, minutes, hours and days. For
                        // 90,061,000 ms: 90061 s gives sec 1, 1501 min gives min 1, 25 h gives
                        // hour 1, and day is 1, so the text reads "01天 01时 01分".
                        shigan = shigan / 1000;
                        long sec = shigan % 60;
                        shigan = shigan / 60;

                        min = shigan % 60;
                        shigan = shigan / 60;

                        hour = shigan % 24;
                        shigan = shigan / 24;

                        day = shigan;
                        strDifficulty = "距自动销毁还剩 " + getStr(day) + "天 " + getStr(hour) + "时 " + getStr(min) + "分";
                        // The flame's background must be an AnimationDrawable, since it is cast
                        // and started on every bind.
                        AnimationDrawable anim = (AnimationDrawable) holder.gifView.getBackground();
                        anim.start();
                        holder.rlFire.setVisibility(View.VISIBLE);
                        final ViewHolder finalHolder = holder;
                        // Posting waits until rlFire has a width. left is the elapsed share of the
                        // span. With width 600 and one third of the span elapsed, left is 200 and
                        // the flame is placed from -400 to 200. After the end time left is the
                        // full width.
                        finalHolder.rlFire.post(new Runnable() {

                            @Override
                            public void run() {
                                int left = (int) ((finalHolder.rlFire.getWidth() * (new Date().getTime() - beginDate1.getTime())) / (endDate1.getTime() - beginDate1.getTime()));
                                if (new Date().getTime() > endDate1.getTime()) {
                                    left = finalHolder.rlFire.getWidth();
                                }
                                finalHolder.gifView.layout(left - finalHolder.rlFire.getWidth(), 0, left, finalHolder.rlFire.getHeight());
                                finalHolder.gifView.setVisibility(View.VISIBLE);
                            }
                        });

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    //没超过上线时间
                }else{
                    holder.rlFire.setVisibility(View.GONE);
                    //上线倒计时
                    long millionSeconds = (mOnlineFullDate.getTime() - System.currentTimeMillis())/1000;//秒

                    long hour2 = 0;
                    long minute = 0;
                    //秒转成天、小时、分
                    long day2 = millionSeconds / (24 * 3600);
                    if (day2 > 0) {
                        hour2 = millionSeconds % (24 * 3600) / 3600;
                        if (hour2 > 0) {
                            minute = millionSeconds % 3600 / 60;
                            if(minute <= 0){
                                minute =0;
                            }
                        } else {
                            minute = millionSeconds % 3600 / 60;
                            if (minute <= 0) {
                                minute = 0;
                                hour2 = 0;
                            }
                        }
                    } else {
                        hour2 = millionSeconds % (24 * 3600) / 3600;
                        if (hour2 > 0) {
                            minute = millionSeconds % 3600 / 60;
                            if(minute <= 0){
                                minute =0;
                            }
                        } else {
                            minute = millionSeconds % 3600 / 60;
                            if (minute > 0) {
                                hour2 = 0;
                            } else {
                                hour2 = 0;
                                minute = 0;
                            }
                        }
                        day2 = 0;
                    }

                    strDifficulty = "距离上线还剩 "+getStr(day2)+"天 "+getStr(hour2)+"时 "+getStr(minute)+"分";
                }
            }else{
                // Without access the self-destruct countdown is computed exactly as in the online
                // access branch, including the flame and hiding the content once time runs out.
                try {
                    endDate = sdf_discuss.parse(examSprintInfo.getEndTime());
                    beginDate = sdf_discuss.parse(examSprintInfo.getBeginTime());
                    final Date endDate1 = sdf_discuss.parse(examSprintInfo.getEndTime());
                    final Date beginDate1 = sdf_discuss.parse(examSprintInfo.getBeginTime());
                    shigan = endDate.getTime() - new Date().getTime();
                    if (shigan <= 0) {
                        shigan = 0;
                        mainView.findViewById(R.id.ll_content).setVisibility(View.GONE);
                    }
                    shigan = shigan / 1000;
                    long sec = shigan % 60;
                    shigan = shigan / 60;

                    min = shigan % 60;
                    shigan = shigan / 60;

                    hour = shigan % 24;
                    shigan = shigan / 24;

                    day = shigan;
                    strDifficulty = "距自动销毁还剩 " + getStr(day) + "天 " + getStr(hour) + "时 " + getStr(min) + "分";
                    AnimationDrawable anim = (AnimationDrawable) holder.gifView.getBackground();
                    anim.start();
                    holder.rlFire.setVisibility(View.VISIBLE);
                    final ViewHolder finalHolder = holder;
                    finalHolder.rlFire.post(new Runnable() {

                        @Override
                        public void run() {
                            int left = (int) ((finalHolder.rlFire.getWidth() * (new Date().getTime() - beginDate1.getTime())) / (endDate1.getTime() - beginDate1.getTime()));
                            if (new Date().getTime() > endDate1.getTime()) {
                                left = finalHolder.rlFire.getWidth();
                            }
                            finalHolder.gifView.layout(left - finalHolder.rlFire.getWidth(), 0, left, finalHolder.rlFire.getHeight());
                            finalHolder.gifView.setVisibility(View.VISIBLE);
                        }
                    });

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }


            holder.TvTitle.setText(examSprintInfo.getPaperName());
            holder.TextDifficulty.setText(Html.fromHtml(strDifficulty));
            final ViewHolder viewHolder = holder;
            // The row's button uses the same gates as a list-item tap, but it opens this row's
            // captured paper and does not set mExamSprintInfo first.
            viewHolder.TvExcise.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!NO2Click.isFastClick()) {
                        if (VipUtils.hasPrivilege(14)) {
                            if(getIsOnline()){
                                OnTvExciseClick(examSprintInfo);
                            }else{
                                new YueHouOnlineDialog(getActivity(),mOnlineDate).show();
                            }
                        }else {
                            if (orderState == 0) {
                                if (remainNumber == 0) {
                                    MyToast.show(getActivity(), "已售罄", Toast.LENGTH_SHORT);
                                }else {
                                    MyToast.show(getActivity(), "请先购买", Toast.LENGTH_SHORT);
                                }
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                return;
                            }
                            if (orderState == 1) {
                                if(getIsOnline()){
                                    OnTvExciseClick(examSprintInfo);
                                }else{
                                    new YueHouOnlineDialog(getActivity(),mOnlineDate).show();
                                }
                            }
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            return view;
        }
    }

    /**
     * Binds topic rows. Each row gets an arrow on the right and a video or document icon on the
     * left.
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
        public View getView(int position, View view, ViewGroup parent) {
            ExamData examData = mList2.get(position);
            ViewHolder2 holder = null;
            if (view == null) {
                holder = new ViewHolder2();
                view = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_sprint_item, null);
                holder.TvTitle = view.findViewById(R.id.text_title);
                holder.TvExcise = view.findViewById(R.id.tv_excise);
                // 为View设置一个Tag
                view.setTag(holder);
            } else {
                holder = (ViewHolder2) view.getTag();
            }

            Drawable biDrawable = getResources().getDrawable(R.drawable.new_arrow_right);
            holder.TvExcise.setCompoundDrawablesWithIntrinsicBounds(null, null, biDrawable, null);
            holder.TvTitle.setTextColor(Color.parseColor("#666666"));
            holder.TvTitle.setText(examData.nameTag);
            // With Java precedence this reads (id present and not "null") || Type == 2, so a Type
            // 2 topic gets the video icon even without a video id. Its tap, though, still follows
            // the id rule in the list listener.
            if (!TextUtils.isEmpty(mList2.get(position).TipCCId) && !"null".equals(mList2.get(position).TipCCId) || mList2.get(position).Type == 2) {
                Drawable drawable = getResources().getDrawable(R.drawable.new_exam_sprint_vod);
                holder.TvTitle.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            } else {
                Drawable drawable = getResources().getDrawable(R.drawable.new_exam_sprint_pdf);
                holder.TvTitle.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            }
            return view;
        }
    }

    /**
     * Fetches the user's exchange vouchers on a worker thread. It posts 1 when at least one
     * voucher was parsed, and 2 for an empty list, a rejected response or any exception.
     */
    class JobExchangeQuan implements Runnable {

        @Override
        public void run() {
            if (!isAdded()) return;
            // The list is cleared before the request, so a failed request leaves it empty.
            // createForm then fails on its first element and reports the exchange as failed.
            mListQuans.clear();

            String JobExchangeQuan_Url = getString(R.string.Url_job_exchange_quan, "20");

            try {
                String strResult = new HttpDownload(JobExchangeQuan_Url).getContent();

                JSONObject jobexchangejs = new JSONObject(strResult);
                int msgCode = jobexchangejs.optInt("MsgCode");
                if (msgCode == 1) {
                    JSONArray arr = jobexchangejs.optJSONArray("Data");
                    // A missing "Data" array makes arr null; the resulting exception is caught,
                    // and code 2 is posted.
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject object = arr.getJSONObject(i);
                        RenWuDuiHuanInfo mRenWuDuiHuanInfo = new RenWuDuiHuanInfo();
                        mRenWuDuiHuanInfo.Id = object.optInt("Id");
                        mRenWuDuiHuanInfo.PresentId = object.optInt("PresentId");
                        mRenWuDuiHuanInfo.UserId = object.optInt("UserId");
                        mRenWuDuiHuanInfo.SubjectLevelId = object.optInt("SubjectLevelId");
                        mRenWuDuiHuanInfo.SubjectParentId = object.optInt("SubjectParentId");
                        mRenWuDuiHuanInfo.ExamPaperType = object.optInt("ExamPaperType");
                        mRenWuDuiHuanInfo.Source = object.optInt("Source");
                        mRenWuDuiHuanInfo.CreateTime = object.optString("CreateTime");
                        mRenWuDuiHuanInfo.IsUsed = object.optBoolean("IsUsed");
                        mRenWuDuiHuanInfo.PresentInfo = object.optString("PresentInfo");
                        mRenWuDuiHuanInfo.GoodImages = object.optString("GoodImages");
                        mListQuans.add(mRenWuDuiHuanInfo);
                    }
                    if(mListQuans.size() > 0){
                        mJobExchangeQuanHandler.sendEmptyMessage(1);
                    }else{
                        mJobExchangeQuanHandler.sendEmptyMessage(2);
                    }
                } else {
                    mJobExchangeQuanHandler.sendEmptyMessage(2);
                }

            } catch (Exception e) {
                mJobExchangeQuanHandler.sendEmptyMessage(2);
                e.printStackTrace();
            }
        }
    }

    /**
     * Code 1 swaps the buy button for the exchange block and shows the voucher count. Code 2
     * restores the buy button and hides the exchange block. Both codes show the tip.
     */
    private Handler mJobExchangeQuanHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    mBtnBuy.setVisibility(View.INVISIBLE);
                    duihuan_layout.setVisibility(View.VISIBLE);
                    mTvCount.setVisibility(View.VISIBLE);
                    mainView.findViewById(R.id.totallayout).setVisibility(View.VISIBLE);
                    duihuan_num.setText(mListQuans.size() + "");
                    break;
                case 2:
                    mBtnBuy.setVisibility(View.VISIBLE);
                    duihuan_layout.setVisibility(View.GONE);
                    mTvCount.setVisibility(View.VISIBLE);
                    break;
            }
        }

        ;
    };

    /**
     * createForm sends the first voucher's Id as historyId and later posts it on EventBus, so that
     * flow needs the list to be non-empty.
     */
    private ArrayList<RenWuDuiHuanInfo> mListQuans = new ArrayList<>();//优惠券列表

    /**
     * Caches the views of a paper row so a recycled row skips the lookups; the tag set in getView
     * holds it.
     */
    class ViewHolder {
        TextView TvTitle, TextDifficulty, TvExcise;
        ImageView gifView;
        RelativeLayout rlFire;
        ImageView mIvProgress;
    }

    /**
     * Caches the two text views of a topic row for reuse through the view tag.
     */
    class ViewHolder2 {
        TextView TvTitle, TvExcise;
    }

    /**
     * Loads the paper list on a worker thread. It writes the scalar results straight into fields
     * and posts the parsed papers as the message object. The local mList shadows the field, so the
     * adapter's list is only changed later on the main thread.
     */
    class ExamSprintRunnable implements Runnable {
        @Override
        public void run() {
            if (!isAdded()) return;
            String url = getExamSprintURL();
            try {
                String result = new HttpDownload(url).getContent();
                JSONObject obj = new JSONObject(result);
                int msgCode = obj.optInt("MsgCode");
                if (msgCode == 1) {
                    // These keys are read with getInt, getDouble and getString, so a missing one
                    // throws. The catch below then posts Failed, possibly after some fields were
                    // already updated.
                    totalNumber = obj.getInt("LimitCount");
                    remainNumber = obj.getInt("RemainCount");
                    orderState = obj.getInt("OrderState");
                    price = obj.getDouble("Price");
                    tipUrl = obj.getString("TipUrl");
                    strHtml = obj.getString("StrHtml");

                    IsPresale = obj.getInt("IsPresale");
                    IsShowBuyCount = obj.getBoolean("IsShowBuyCount");
                    PaperOnlineDate = obj.getString("PaperOnlineDate");
                    SoldCount = obj.getInt("SoldCount");
                    explan = obj.getString("Explan");
                    expireDesc = obj.getString("ExpireDesc");

                    // SaleDiscount is optional. When the key is missing the previous value stays,
                    // which is 0.00 before any load that sent it.
                    if (obj.has("SaleDiscount"))
                        saleDiscount = obj.getDouble("SaleDiscount");

                    tipHref = obj.getString("TipHref");
                    // Papers and TopicAds are fetched with optJSONArray. A missing array is null,
                    // fails at its length() call, and ends in Failed.
                    JSONArray papersObj = obj.optJSONArray("Papers");

                    List<ExamSprintInfo> mList = new ArrayList<>();

                    JSONArray array = obj.optJSONArray("TopicAds");

                    for (int i = 0; i < papersObj.length(); i++) {
                        ExamSprintInfo mExamSprintInfo = new ExamSprintInfo();
                        JSONObject jo = papersObj.getJSONObject(i);
                        mExamSprintInfo.setAreaId(jo.optInt("AreaId"));

                        mExamSprintInfo.setAverage(jo.optInt("Average"));

                        mExamSprintInfo.setDifficultyFactor(jo.optString("DifficultyFactor"));

                        mExamSprintInfo.setExamDuration(jo.optString("ExamDuration"));
                        mExamSprintInfo.setExamUserCount(jo.optInt("ExamUserCount"));
                        mExamSprintInfo.setFinishCount(jo.optInt("FinishCount"));
                        mExamSprintInfo.setIsGenerate(jo.optInt("IsGenerate"));
                        mExamSprintInfo.setIsRecommend(jo.optInt("IsRecommend"));
                        mExamSprintInfo.setPaperId(jo.optInt("PaperId"));
                        mExamSprintInfo.setPrice(jo.optInt("Price"));
                        mExamSprintInfo.setQuestionsCount(jo.optInt("QuestionsCount"));
                        mExamSprintInfo.setScore(jo.optString("Score"));
                        mExamSprintInfo.setSubjectId(jo.optInt("SubjectId"));
                        mExamSprintInfo.setUnFinishCount(jo.optInt("UnFinishCount"));
                        mExamSprintInfo.setPaperName(jo.optString("PaperName"));
                        mExamSprintInfo.setOrderState(jo.optInt("OrderState"));
                        mExamSprintInfo.setExamPaperType(jo.optInt("ExamPaperType"));
                        // The begin and end times come from the display-format keys, and the
                        // adapter parses them with "yyyy-MM-dd HH:mm:ss".
                        mExamSprintInfo.setBeginTime(jo.optString("ShowDateFormat"));
                        mExamSprintInfo.setEndTime(jo.optString("ExpireDateFormat"));
                        mList.add(mExamSprintInfo);
                    }


                    // A new cache list is assigned, not cleared, and the Sucess branch copies
                    // whatever this field holds when it runs.
                    mList2Cache = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        ExamData examData = new ExamData();
                        examData.nameTag = jsonObject.getString("TipText");
                        examData.urlTag = jsonObject.getString("TipHref");
                        examData.TipCCId = jsonObject.getString("TipCCId");
                        examData.TipLectureUrl = jsonObject.getString("TipLectureUrl");
                        examData.size = jsonObject.getDouble("TipVideoSize");
                        examData.Type = jsonObject.getInt("Type");
                        mList2Cache.add(examData);
                    }

                    // Products are appended to the field mLists for every successful load.
                    JSONArray productList = obj.optJSONArray("ProductList");
                    for (int i = 0; i < productList.length(); i++) {
                        JSONObject jo = productList.getJSONObject(i);
                        ProductMYInfo mProductMYInfo = new ProductMYInfo();
                        mProductMYInfo.setSubjectParentId(jo.optInt("SubjectParentId"));
                        mProductMYInfo.setProductId(jo.optInt("ProductId"));
                        mProductMYInfo.setSubjectId(jo.optInt("SubjectId"));
                        mProductMYInfo.setSubjectName(jo.optString("SubjectName"));
                        mProductMYInfo.setSellPrice(jo.optDouble("SellPrice"));
                        mProductMYInfo.setCouponPrice(jo.optDouble("CouponPrice"));
                        mLists.add(mProductMYInfo);
                    }

                    Message message = new Message();
                    message.what = Sucess;
                    message.obj = mList;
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
         * The URL template is filled with the account's user id and the subject id, both as
         * strings.
         */
        private String getExamSprintURL() {
            return String.format(getString(R.string.url_exam_sprint), ExamApplication.getAccountInfo()
                .userId
                + "", mSubjectId + "");
        }

    }

    /**
     * One topic link from TopicAds. A usable TipCCId, or Type 2, selects the video icon, and
     * urlTag decides between the PDF and web screens.
     */
    class ExamData {
        public String nameTag;
        public String urlTag;
        public String TipCCId;
        public String TipLectureUrl;
        public double size;
        public int Type;
    }

    /**
     * Code 1 copies the countdown fields, written by the timer thread, into the five views. Code 2
     * hides the countdown block and cancels the Timer.
     */
    private Handler mTimerHandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    yushou_day.setText(days+"");
                    yushou_hour.setText(hours+"");
                    yushou_fen.setText(minutes+"");
                    yushou_sec.setText(seconds+"");
                    yushou_mill.setText(milis+"");
                    break;
                case 2:
                    online_countdown_layout.setVisibility(View.GONE);
                    if(timter != null){
                        timter.cancel();
                    }
                    break;
            }
        };

    };

    /**
     * Milliseconds left until the online date. The timer task lowers it by 1 on each run.
     */
    private long countDownTime;
    private TimerTask mTimerTask;
    private int days = 0,hours = 0,minutes = 0,seconds = 0,milis = 0;
    /**
     * Shows nothing once the papers are online. Otherwise it schedules a task on the shared Timer
     * that splits the remaining time into fields and posts them to mTimerHandler. When the time
     * reaches zero it posts code 2 instead.
     */
    private void showCountDown(){
        if(getIsOnline()){
            online_countdown_layout.setVisibility(View.GONE);
        }else{
            online_countdown_layout.setVisibility(View.VISIBLE);
            countDownTime =  mOnlineFullDate.getTime() - System.currentTimeMillis();
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    if(countDownTime > 0){
                        // For 90,061,500 ms: days = 1, rest = 3,661,500, hours = 1, rest = 61,500,
                        // minutes = 1, rest = 1,500, seconds = 1, milis = 500. Each part fits in
                        // an int because the rest is below one day.
                        days = (int) (countDownTime / (1000 * 60 * 60 * 24));
                        int rest = (int) (countDownTime % (1000 * 60 * 60 * 24));
                        hours = rest / (1000 * 60 * 60);
                        rest = rest % (1000 * 60 * 60);
                        minutes = rest / (1000 * 60);
                        rest = rest % (1000 * 60);
                        seconds = rest / 1000;
                        milis = rest % 1000;

                        countDownTime = countDownTime - 1;

                        mTimerHandler.sendEmptyMessage(1);
                    }else{
                        mTimerHandler.sendEmptyMessage(2);
                    }
                }
            };
            // The task starts at once and repeats every 1 ms with fixed delay. Each run subtracts
            // exactly 1 from countDownTime.
            timter.schedule(mTimerTask,0,1);
        }
    }

    /**
     * Always hides the countdown block. The online-date label is shown only while getIsOnline()
     * reports false.
     */
    private void showOnline(){
        online_countdown_layout.setVisibility(View.GONE);
        if(getIsOnline()){
            online_layout.setVisibility(View.GONE);
        }else{
            online_layout.setVisibility(View.VISIBLE);
            online_tv.setText("试卷上线时间："+mOnlineDate);
        }
    }

    /**
     * Returns false only for pre-sale papers whose parsed online time is still in the future.
     * Every true result also hides online_layout, which includes calls made while binding rows.
     */
    private boolean getIsOnline(){
        if(IsPresale == 1 && !TextUtils.isEmpty(PaperOnlineDate)){
            if(mOnlineFullDate == null || mOnlineFullDate.getTime() <= System.currentTimeMillis()){
                online_layout.setVisibility(View.GONE);
                return true;
            }else{
                return false;
            }
        }else{
            online_layout.setVisibility(View.GONE);
            return true;
        }
    }

    /**
     * Pads values below 10 with one zero and wraps them in a red font tag; 5 gives "05" and 12
     * gives "12".
     */
    public String getStr(long i) {
        if (i < 10) {
            return "<font color='#FF0000'>" + "0" + i + "</font>";
        }
        return "<font color='#FF0000'>" + i + "</font>";
    }

    /**
     * The exchange button starts createForm, and both buy buttons start gotoBuy. Every click is
     * tracked, including ids with no action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_duihuan:
                createForm();
                break;
            case R.id.btn_test_buy:
            case R.id.btn_test_buy2:
                gotoBuy();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    /**
     * Only the payment screen started by this fragment with request code Sucess arrives here.
     * RESULT_OK reloads through request(), and any other result does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case Sucess:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        request();
                        break;
                    case Activity.RESULT_CANCELED:
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    /**
     * Updates the page at once: one fewer copy left, the order marked as bought for non-privileged
     * users, and the tip and buy button hidden. The list is loaded before and after these steps,
     * and each Sucess message replaces the local values with the server's.
     */
    private void request() {
        remainNumber = remainNumber - 1;
        Utils.executeTask(new ExamSprintRunnable());
        if(VipUtils.hasPrivilege(14)){
            mTvCount.setVisibility(View.GONE);
            showOnline();
        }else{
            orderState = 1;
            mTvCount.setVisibility(View.GONE);
            showOnline();
        }
        mBtnBuy.setVisibility(View.INVISIBLE);
        mExamPrintAdapter.notifyDataSetChanged();
        mExamPrintAdapter2.notifyDataSetChanged();
        Utils.executeTask(new ExamSprintRunnable());
    }

    /**
     * The purchase runs inside TouristManager's click callback. A sold-out state only shows a
     * toast, and an empty list does nothing.
     */
    private void gotoBuy() {
        TouristManager.onClick(getActivity(), 1, 10, new TouristManager.ClickListener() {

            @Override
            public void onClick() {
                if(remainNumber == 0){
                    MyToast.show(getActivity(), "已售罄", Toast.LENGTH_SHORT);
                }else{
                    if (mList == null || mList.size() == 0) {
                    } else {
                        // For subject parent 804 the first paper and that paper's own subject id
                        // are sent. The payment screen opens only when endDate and beginDate were
                        // already set by binding a row.
                        if (VersionConfig.getSubjectParent() == 804) {
                            Intent intent = new Intent(getActivity(), SecurePayInfoActivity.class);
                            intent.putExtra("Price", price);
                            intent.putExtra("PaperId", mList.get(0).getPaperId());
                            intent.putExtra("SubjectIds", mList.get(0).getSubjectId() + "");
                            intent.putExtra("ItemType", 0);
                            intent.putExtra("Explan", explan);
                            intent.putExtra("ExpireDesc", expireDesc);
                            intent.putExtra("SaleDiscount", saleDiscount);
                            if (endDate != null && beginDate != null) {
                                // The duration runs from today to the end date of the last bound
                                // row, both formatted as year, month and day.
                                SimpleDateFormat sdf_discuss2 = new SimpleDateFormat("yyyy年MM月dd日");
                                intent.putExtra("duration", sdf_discuss2.format(new Date()) + " 至 " + sdf_discuss2.format(endDate));

                                if (getActivity().getIntent().getExtras() != null) {
                                    intent.putExtra("currentExamName", getActivity().getIntent().getExtras().getString("currentExamName"));
                                } else {
                                    intent.putExtra("currentExamName", "阅后即焚");
                                }
                                intent.putExtra("Channel", 20);
                                intent.putExtra("NoticeId", NoticeId);
                                intent.putExtra("SourceType", SourceType);
                                Utils.executeTask(new StatisticRunnable(getActivity(), 20, NoticeId, 3,SourceType));
                                // Started from the fragment, so the result comes back to this
                                // fragment's onActivityResult under request code Sucess.
                                startActivityForResult(intent, Sucess);
                                getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                            }

                        } else {
                            // Takes the first paper whose subject matches mSubjectId, falling back
                            // to the first paper. For papers with subjects [7, mSubjectId] it
                            // takes the second paper's id.
                            int paperId = mList.get(0).getPaperId();
                            for (int i = 0; i < mList.size(); i++) {
                                if (mSubjectId == mList.get(i).getSubjectId()) {
                                    paperId = mList.get(i).getPaperId();
                                    break;
                                }
                            }
                            Intent intent = new Intent(getActivity(), SecurePayInfoActivity.class);
                            intent.putExtra("Price", price);
                            intent.putExtra("PaperId", paperId);
                            intent.putExtra("SubjectIds", mSubjectId + "");
                            intent.putExtra("ItemType", 0);
                            intent.putExtra("Explan", explan);
                            intent.putExtra("ExpireDesc", expireDesc);
                            intent.putExtra("SaleDiscount", saleDiscount);
                            if (endDate != null && beginDate != null) {
                                SimpleDateFormat sdf_discuss2 = new SimpleDateFormat("yyyy年MM月dd日");
                                intent.putExtra("duration", sdf_discuss2.format(new Date()) + " 至 " + sdf_discuss2.format(endDate));

                                if (getActivity().getIntent().getExtras() != null) {
                                    intent.putExtra("currentExamName", getActivity().getIntent().getExtras().getString("currentExamName"));
                                } else {
                                    intent.putExtra("currentExamName", "阅后即焚");
                                }
                                intent.putExtra("Channel", 20);
                                intent.putExtra("NoticeId", NoticeId);
                                intent.putExtra("SourceType", SourceType);
                                Utils.executeTask(new StatisticRunnable(getActivity(), 20, NoticeId, 3,SourceType));
                                startActivityForResult(intent, Sucess);
                                getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                            }

                        }
                    }
                }
            }
        });
    }

    /**
     * Unregisters from EventBus, clears pending countdown messages, and cancels the task and the
     * Timer so its thread stops. The 60-second loop on mHandler ends through the isAdded check.
     */
    @Override
    public void onDestroy() {
        //解绑Eventbus
        EventBus.getDefault().unregister(this);
        if(mTimerHandler != null){
            mTimerHandler.removeCallbacksAndMessages(null);
        }
        if(mTimerTask != null){
            mTimerTask.cancel();
        }
        if(timter != null){
            timter.cancel();
        }
        super.onDestroy();
    }

    /**
     * Runs on the main thread. Only member messages of type 2 trigger a refresh, and other types
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(MemberEventBusMsg msg) {
        if (msg.getType() == 2) {
            refresh();
        }
    }

    /**
     * Rebinding applies the current privilege to each row's icon and countdown. The summary block
     * is hidden once the privilege is held.
     */
    private void refresh(){
        mExamPrintAdapter.notifyDataSetChanged();
        mExamPrintAdapter2.notifyDataSetChanged();
        if(VipUtils.hasPrivilege(14)){
            mainView.findViewById(R.id.totallayout).setVisibility(View.GONE);
        }
    }

    /**
     * Places an order paid with the first exchange voucher on a worker thread. On success it
     * reloads through request(), shows the exchange dialog and posts the voucher id on EventBus.
     * On failure it shows the server message or a generic failure toast.
     */
    private void createForm() {
        mMyDialog.setTextTip("兑换中");
        mMyDialog.show();
        Utils.executeTask(new Runnable() {
            private String getOrderInfoURL() {
                String url = getString(R.string.url_order_info_vip);
                return url;
            }

            @Override
            public void run() {
                if (!isAdded()) return;
                try {
                    // The form is a list of key/value maps. PaperId and ProjectId both use the
                    // first paper's id, and historyId is the first voucher's Id. An empty paper or
                    // voucher list throws here and reaches the failure branch.
                    List<HashMap<String, String>> params = new ArrayList<>();
                    HashMap<String, String> params1 = new HashMap<>();
                    HashMap<String, String> params2 = new HashMap<>();
                    HashMap<String, String> params3 = new HashMap<>();
                    HashMap<String, String> params4 = new HashMap<>();
                    HashMap<String, String> params5 = new HashMap<>();
                    HashMap<String, String> params6 = new HashMap<>();
                    HashMap<String, String> params7 = new HashMap<>();
                    HashMap<String, String> params8 = new HashMap<>();
                    HashMap<String, String> params9 = new HashMap<>();
                    HashMap<String, String> params10 = new HashMap<>();
                    params1.put("key", "UserId");
                    params1.put("value", ExamApplication.getAccountInfo().userId + "");
                    params2.put("key", "SubjectId");
                    params2.put("value", mSubjectId + "");
                    params3.put("key", "PaperId");
                    params3.put("value", mList.get(0).getPaperId() + "");
                    params4.put("key", "DiscountType");
                    params4.put("value", "1");
                    params5.put("key", "Deduct");
                    params5.put("value", "0");
                    params6.put("key", "CouponId");
                    params6.put("value", "0");
                    params7.put("key", "TKCouponId");
                    params7.put("value", "0");
                    params8.put("key", "ProjectId");
                    params8.put("value", mList.get(0).getPaperId() + "");
                    params9.put("key", "SubjectIds");
                    params9.put("value", mSubjectId + "");
                    params10.put("key", "historyId");
                    params10.put("value", mListQuans.get(0).Id+"");
                    params.add(params1);
                    params.add(params2);
                    params.add(params3);
                    params.add(params4);
                    params.add(params5);
                    params.add(params6);
                    params.add(params7);
                    params.add(params8);
                    params.add(params9);
                    params.add(params10);
                    String result2 = HttpUtil.post(getOrderInfoURL(), params);
                    JSONObject js = new JSONObject(result2);
                    int msgCode = js.getInt("MsgCode");
                    if (msgCode != 1) {
                        final String msg = js.getString("Msg");
                        // Dialog and toast changes go through runOnUiThread because this code runs
                        // on the worker thread.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mMyDialog.dismiss();
                                MyToast.show(getActivity(), msg, Toast.LENGTH_SHORT);
                            }
                        });

                    } else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                request();
                                new RenWuYueHouDuiHuanDialog(getActivity()).show();
                                EventBus.getDefault().post(new RenWuEventBusMsg(2,1,mListQuans.get(0).Id));
                            }
                        });

                    }
                } catch (Exception e) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MyToast.show(getActivity(), "兑换失败", Toast.LENGTH_SHORT);
                            if(mMyDialog != null){
                                mMyDialog.dismiss();
                            }
                        }
                    });

                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Decides what a back press does. With no papers, an existing order, State false, the dialog
     * already shown once or the privilege level, it finishes the activity. Otherwise it shows the
     * purchase dialog.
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
                if (State) {
                    if (isShowDialog) {

                        mMainActivity.finish();
                        getActivity().overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
                    } else if (VipUtils.HasSubjectConfig() && (VipUtils.getVipLevelByPrivilege(14) > 0) &&
                        ExamApplication.VipPrivilege.getUserVipLevel() >= VipUtils.getVipLevelByPrivilege(14) &&
                        ExamApplication.VipPrivilege.getRemainDays() >= 0) {
                        mMainActivity.finish();
                        getActivity().overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
                    } else {
                        // Set before the dialog is shown, so the next back press finishes the
                        // activity even if the dialog is dismissed another way.
                        isShowDialog = true;
                        // The dialog gets the leave configuration values. Buying reuses gotoBuy,
                        // backing out finishes the activity, and the member option opens the
                        // member screen at the level needed for the given privilege.
                        new YHTFMYBuyDialog(getActivity(), 14, ShowCount, Pos1, Pos2, Pos3, Pos4, new YHTFMYBuyDialog.Listener() {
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
                            public void toMember(int SubjectPrivilegeId) {
                                Intent intent = new Intent(getActivity(), MemberActivityNew.class);
                                intent.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(SubjectPrivilegeId));
                                intent.putExtra("source", 48);
                                startActivity(intent);
                            }
                        }).show();
                    }
                } else {
                    mMainActivity.finish();
                    getActivity().overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
                }
            }

        }
    }

    /**
     * Loads the leave-page configuration using the status key "S". Success writes State, ShowCount
     * and the positions on the worker thread, while any failure lets the main-thread handler set
     * State to false.
     */
    class GetBeforeLeaveConfig implements Runnable {

        @Override
        public void run() {
            if (!isAdded()) return;
            String GetBeforeLeaveConfig_Url = getString(R.string.url_GetBeforeLeaveConfig, "20");

            try {
                String strResult = new HttpDownload(GetBeforeLeaveConfig_Url).getContent();
                JSONObject js = new JSONObject(strResult);
                int msgCode = js.optInt("S");
                if (msgCode == 1) {
                    State = js.optBoolean("State");
                    ShowCount = js.optInt("ShowCount");
                    Pos1 = js.optInt("Pos1");
                    Pos2 = js.optInt("Pos2");
                    Pos3 = js.optInt("Pos3");
                    Pos4 = js.optInt("Pos4");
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
     * This and the following overrides call super and then pass the lifecycle event to the
     * fragment analytics helper.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(ExamSprintFragment.this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(ExamSprintFragment.this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(ExamSprintFragment.this, view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(ExamSprintFragment.this, isVisibleToUser);
    }
}
