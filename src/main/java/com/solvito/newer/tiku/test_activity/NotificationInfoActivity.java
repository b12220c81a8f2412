/*
 * Shows one app notice passed in the intent extra "msg". On creation it marks the notice read and
 * fetches its full content on background tasks, then renders the returned HTML in a WebView.
 * Script in that page calls back through a JavaScript bridge, and gotoTargerActvity routes the
 * JSON it sends to other screens, tab switches, or a head-master flow by its "Target" value. The
 * head-master flow runs HeadMasterRunnable on a worker thread, which stores mHeadMasterInfo and
 * mNoticeHeadMasterId and posts to mHandler1; callback and openWeixin later read the same stored
 * info. The delete button runs TotalNotify, and every request URL is built from the notice field
 * object set in onCreate.
 */
package com.solvito.newer.tiku.test_activity;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.dialog.HeadMasterQrCodeDialog;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.live_activity.PlayerLiveActivity;
import com.solvito.newer.tiku.scoreinquire.ScoreInquireActivity;
import com.solvito.newer.tiku.tools.AddWeiXinGWTFreeDialog;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.newer.tiku.util.CommonUtils;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.AppNotice;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.json.HeadMasterParser;
import com.solvito.tiku.live.LivePlayInfo;
import com.solvito.tiku.live.vod.AllLiveVodInfo;
import com.solvito.tiku.live.vod.LiveCourseDetailActivity;
import com.solvito.tiku.live.vod.LiveVodMainActivity;
import com.solvito.tiku.util.ActivityLogoutUtils;
import com.solvito.tiku.util.LogUtil;
import com.solvito.tiku.util.MasterIdCountRunnable;
import com.solvito.tiku.util.PermissionsChecker;
import com.solvito.tiku.util.StatisticRunnable;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.WeChatStatisticsUtils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyLoadingDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The title bar's right button deletes the notice, and the WebView content drives navigation.
 * Result codes go back to the caller: RESULT_OK after a successful delete, 111 on either back
 * path.
 */
public class NotificationInfoActivity extends BaseActivity {

    private PermissionsChecker mChecker;
    /**
     * One dialog serves several purposes: the delete prompt (text set in onCreate), the loading
     * indicator for the head-master request (text replaced in case 34), and it is dismissed by
     * TotalNotify's results, mHandler1 and ShowPraiseDialog1.
     */
    private MyDialog mMyDialog;
    private ColorTextView mTvDelete;
    /**
     * The notice received from the launching intent. Its ID is placed into every request URL and
     * every outgoing "NoticeId" extra, and its type decides whether the go-see button is shown.
     */
    private AppNotice object;
    private WebView webView;
    private int RESULT_DELETE = 34;
    /**
     * Holds the bridge object registered with the WebView under the name "NoticeActivity".
     */
    private Object AndroidCallback;
    /**
     * Filled field by field by TotalNotifyMesssge on a worker thread, and read on the main thread
     * only after that filling has finished, through runOnUiThread.
     */
    final AppNotice appNotice = new AppNotice();

    /**
     * Stays -1 unless the head-master response carries "noticeHeadMasterId". It is passed on to
     * AddWeiXinGWTFreeDialog.
     */
    private int mNoticeHeadMasterId = -1;//通知开班id
    /**
     * Read from the intent extra "SourceType", defaulting to -1 when absent. It is forwarded to
     * every WeChatStatisticsUtils call and to the WeChat add dialog.
     */
    private int SourceType;
    /**
     * Null until HeadMasterRunnable parses a response. mHandler1's case 1 is only sent when this
     * is non-null, and openWeixin reads its masterId and weChat later in the same flow.
     */
    private HeadMasterInfo mHeadMasterInfo = null;
    /**
     * Recreated on every call to callback and dismissed by the delayed runnable posted there.
     */
    private MyLoadingDialog mMyLoadingDialog;

    /**
     * The order of steps matters: the layout must be set before findView reads the title button,
     * and webviewSetting must register the JavaScript bridge before TotalNotifyMesssge posts the
     * HTML load. The two network tasks run independently, so their completion order is not fixed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.new_activity_notifyinfo);
        setTitle("通知");
        mChecker = new PermissionsChecker(this);
        findView();
        initView();

        mMyDialog = new MyDialog(this, R.style.dialog, true);
        mMyDialog.setTextTip(getString(R.string.delete_data));
        // Any exception while reading the extras, such as a missing extras bundle, is swallowed
        // here, so object and SourceType keep whatever values they held before.
        try {
            object = (AppNotice) getIntent().getExtras().get("msg");
            SourceType = getIntent().getIntExtra("SourceType", -1);
        } catch (Exception e) {
        }

        webView = (WebView) findViewById(R.id.webView);

        // The WebView uses software rendering and a fully transparent ARGB background, so the
        // layout behind the notice shows through the page.
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.setBackgroundColor(Color.parseColor("#00000000"));
        webView.setVerticalScrollBarEnabled(false); // 垂直不显示的滚动条
        webView.setVerticalFadingEdgeEnabled(false);
        webView.setHorizontalScrollBarEnabled(false); // 水平不显示的滚动条
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        // Allows the notice HTML, which is loaded from a string with an empty base URL, to pull in
        // subresources of any scheme.
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        TextView tv_gotosee_rili = (TextView) findViewById(R.id.tv_gotosee);
        // Only notice types 1, 2 and 3 show the go-see text; every other type, including 0, hides
        // it with GONE, so it takes no space.
        if (object.type == 1 || object.type == 2 || object.type == 3) {
            tv_gotosee_rili.setVisibility(View.VISIBLE);
        } else {
            tv_gotosee_rili.setVisibility(View.GONE);
        }
        webviewSetting();
        // Marks this notice as read on the server. Only its network call has an effect, because
        // its success branch posts an empty runnable.
        Utils.executeTask(new TotalNotifyRead());
        // Downloads the notice body. Its main-thread post fills the title, the time and the
        // WebView.
        Utils.executeTask(new TotalNotifyMesssge());

    }


    /**
     * JavaScript must be enabled for the bridge to be callable. With LOAD_NO_CACHE, every load
     * goes to the network instead of a stored copy.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void webviewSetting() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
        webSettings.setNeedInitialFocus(false);

        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new MyWebChromeClient());
        // The page's JS passes its parameters to this Android callback
        AndroidCallback = new Object() {
            @JavascriptInterface
            public void OnAndroidCallback(String opStrJson) {
                Log.v("AndroidCallback", "opStrJson :: " + opStrJson);

                // Methods annotated with @JavascriptInterface run on the WebView's own bridge
                // thread, not the main thread. That is why several Target cases wrap their UI work
                // in runOnUiThread.
                gotoTargerActvity(opStrJson);
            }
        };
        // Page script reaches the object below as
        // window.NoticeActivity.OnAndroidCallback(jsonString). Only the annotated method is
        // visible to script.
        webView.addJavascriptInterface(AndroidCallback, "NoticeActivity");

    }

    /**
     * Parses the JSON string from the page and acts on its integer "Target". A missing Target
     * gives 0 and an unlisted value matches no case, so nothing happens in either situation.
     * Malformed JSON raises a JSONException, which is printed and otherwise ignored. Most
     * screen-opening cases attach this notice's ID with SourceType 3 and report a
     * StatisticRunnable whose second argument identifies the destination; for example, Target 7
     * reports 45 and opens LastNPaperActivity.
     */
    protected void gotoTargerActvity(String opStrJson) {
        try {
            final JSONObject jsonObject = new JSONObject(opStrJson);
            int Target = jsonObject.optInt("Target");

            int NoticeId = 0;
            if (jsonObject.has("NoticeId"))
                NoticeId = jsonObject.optInt("NoticeId");

            switch (Target) {

                // Targets 1, 2, 7, 8 and 9 all follow one pattern: clear-top plus new-task flags,
                // a bundle carrying NoticeId = object.ID and SourceType 3, a statistic with that
                // target's code, then a right-slide-in transition.
                case 1:
                    Intent intent = new Intent(NotificationInfoActivity.this, SyncBookActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                    Bundle bundle = new Bundle();
                    bundle.putInt("NoticeId", object.ID);
                    bundle.putInt("SourceType", 3);
                    intent.putExtras(bundle);
                    Utils.executeTask(new StatisticRunnable(NotificationInfoActivity.this, 10, object.ID, 2, 3));
                    startActivity(intent);
                    overridePendingTransition(R.anim.animation_right_in,
                            R.anim.animation);
                    break;
                case 2:
                    intent = new Intent(NotificationInfoActivity.this, UpScoreActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                    bundle = new Bundle();
                    bundle.putInt("NoticeId", object.ID);
                    bundle.putInt("SourceType", 3);
                    intent.putExtras(bundle);
                    Utils.executeTask(new StatisticRunnable(NotificationInfoActivity.this, 40, object.ID, 2, 3));
                    startActivity(intent);
                    overridePendingTransition(R.anim.animation_right_in,
                            R.anim.animation);
                    break;
                // Builds the live session from the "LiveClassListen" sub-object and passes it
                // under "liveinfo", with "Flag" set to true.
                case 4:
                    LivePlayInfo liveInfo = parseJsonLive(jsonObject);
                    intent = new Intent(NotificationInfoActivity.this, PlayerLiveActivity.class);
                    intent.putExtra("Flag", true);
                    intent.putExtra("liveinfo", liveInfo);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    overridePendingTransition(R.anim.animation_right_in,
                            R.anim.animation);
                    break;

                case 5:
                    // TextUtils.isEmpty treats both null and "" as empty. In either case the
                    // native live list opens; otherwise a web screen opens with the source tag
                    // "w_a_mnab" and no transition override.
                    if (TextUtils.isEmpty(ExamApplication.sMingtianUrl)) {
                        intent = new Intent(NotificationInfoActivity.this, LiveVodMainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        overridePendingTransition(R.anim.animation_right_in,
                                R.anim.animation);
                    } else {
                        intent = new Intent(NotificationInfoActivity.this, WebviewActivityTest.class);
                        intent.putExtra("source", "w_a_mnab");
                        startActivity(intent);
                    }
                    break;
                case 6:                                     //直播课详情
                    // The course detail comes from the "LessonDetailsPage" sub-object and is
                    // passed as a Serializable under "AllLiveVodInfo".
                    AllLiveVodInfo allLiveVodInfo = parseJsonAllLiveVod(jsonObject);
                    intent = new Intent();
                    intent.setClass(NotificationInfoActivity.this, LiveCourseDetailActivity.class);
                    Bundle bundle2 = new Bundle();
                    bundle2.putSerializable("AllLiveVodInfo", allLiveVodInfo);
                    intent.putExtras(bundle2);
                    startActivity(intent);
                    overridePendingTransition(R.anim.animation_right_in,
                            R.anim.animation);
                    break;
                case 7:
                    intent = new Intent(NotificationInfoActivity.this, LastNPaperActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                    bundle = new Bundle();
                    bundle.putInt("NoticeId", object.ID);
                    bundle.putInt("SourceType", 3);
                    intent.putExtras(bundle);
                    Utils.executeTask(new StatisticRunnable(NotificationInfoActivity.this, 45, object.ID, 2, 3));
                    startActivity(intent);
                    overridePendingTransition(R.anim.animation_right_in,
                            R.anim.animation);
                    break;
                case 8:
                    intent = new Intent(NotificationInfoActivity.this, HighFrequencyFragmentActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                    bundle = new Bundle();
                    bundle.putInt("NoticeId", object.ID);
                    bundle.putInt("SourceType", 3);
                    intent.putExtras(bundle);
                    Utils.executeTask(new StatisticRunnable(NotificationInfoActivity.this, 8, object.ID, 2, 3));
                    startActivity(intent);
                    overridePendingTransition(R.anim.animation_right_in,
                            R.anim.animation);

                    break;
                case 9:
                    intent = new Intent(NotificationInfoActivity.this, ExamSprintIntroActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                    bundle = new Bundle();
                    bundle.putInt("NoticeId", object.ID);
                    bundle.putInt("SourceType", 3);
                    intent.putExtras(bundle);
                    Utils.executeTask(new StatisticRunnable(NotificationInfoActivity.this, 20, object.ID, 2, 3));
                    startActivity(intent);
                    overridePendingTransition(R.anim.animation_right_in,
                            R.anim.animation);
                    break;
                // Switches the main tab by writing static fields on the UI thread. For package
                // name "wannengku" SelectTab becomes 3; for "wantiku" it becomes 0 and sourceType
                // becomes 3; any other name leaves both untouched. The notification list activity
                // is finished through its static reference when that reference is non-null, then
                // this activity, and the statistic with id -1 is queued after finish.
                case 10:
                    runOnUiThread(new Runnable() {
                        public void run() {
                            String pkg = Utils.getPackageName();
                            if ("wannengku".equalsIgnoreCase(pkg)) {
                                ExamApplication.SelectTab = 3;
                            } else if ("wantiku".equalsIgnoreCase(pkg)) {
                                ExamApplication.SelectTab = 0;
                                ExamApplication.sourceType = 3;
                            }
                            if (NotificationMessageActivity.notificationMessageActivity != null) {
                                NotificationMessageActivity.notificationMessageActivity.finish();
                            }
                            NotificationInfoActivity.this.finish();
                            Utils.executeTask(new StatisticRunnable(NotificationInfoActivity.this, 50, -1, 2, 3));
                        }
                    });
                    break;
                // Starts the head-master lookup. noticeId falls back to -1 and HeadMasterId to 0
                // when absent, WeChatStatisticsUtils records stage 2, and mMyDialog is relabelled
                // and shown until mHandler1 dismisses it.
                case 34:
                    runOnUiThread(new Runnable() {
                        public void run() {
                            int noticeId = (jsonObject.has("NoticeId")) ? jsonObject.optInt("NoticeId") : -1;
                            int headMasterId = jsonObject.optInt("HeadMasterId");
                            WeChatStatisticsUtils.getInstence().execute(NotificationInfoActivity.this, SourceType, 2);
                            mMyDialog.setTextTip("加载中");
                            mMyDialog.show();
                            Utils.executeTask(new HeadMasterRunnable(headMasterId, noticeId));
                        }
                    });

                    break;
                case 35:
                    // These two cases start their screens from the activity itself, with no
                    // extras, flags or transition.
                    Intent pushIntent = new Intent(this, AddXnPushActivity.class);
                    startActivity(pushIntent);
                    break;
                case 36:
                    Intent couponIntent = new Intent(this, RealCouponActivity.class);
                    startActivity(couponIntent);
                    break;
                case 38:
                    // Targets 38 and 61 lead to the same score-inquiry screen.
                    ScoreInquireActivity.show(NotificationInfoActivity.this);
                    break;
                case 39:
                    Intent i = new Intent(NotificationInfoActivity.this, TrainBookActivity.class);
                    startActivity(i);
                    break;
                case 52://真题模考
                    Intent pastIntent = new Intent(NotificationInfoActivity.this, PastExamActivity.class);
                    // The subject ID comes from the current account, not from the page JSON.
                    pastIntent.putExtra("SubjectID", ExamApplication.getAccountInfo().subjectId);
                    pastIntent.putExtra("DisplayTitle", "真题模考");
                    startActivity(pastIntent);
                    break;
                case 53:
                    Intent memberArea = new Intent(NotificationInfoActivity.this, MemberAreaActivity.class);
                    startActivity(memberArea);
                    break;
                case 50:
                    Intent intentVip = new Intent(NotificationInfoActivity.this, MemberActivityNew.class);
                    // The member screen receives the integer source 23, and a click event is sent
                    // to MobclickAgent.
                    intentVip.putExtra("source", 23);
                    startActivity(intentVip);
                    MobclickAgent.onEvent(NotificationInfoActivity.this, "huiyuan_tongzhi_click");
                    break;
                case 51:
                    // This bundle goes to PassPaperActivity's static starter instead of being
                    // attached to an intent here. The statistic code is 170.
                    Bundle bundle1 = new Bundle();
                    bundle1.putInt("NoticeId", object.ID);
                    bundle1.putInt("SourceType", 3);
                    Utils.executeTask(new StatisticRunnable(NotificationInfoActivity.this, 170, object.ID, 2, 3));
                    PassPaperActivity.startPassPaperActivity(NotificationInfoActivity.this, bundle1);
                    break;
                case 57:
                    MobclickAgent.onEvent(this, "seckill-message-detail");
                    // Unlike the bundle-based cases, NoticeId and SourceType are put directly as
                    // intent extras, with statistic code 175.
                    Intent oneIntent = new Intent(NotificationInfoActivity.this, OneYuanSpikeActivity.class);
                    oneIntent.putExtra("NoticeId", object.ID);
                    oneIntent.putExtra("SourceType", 3);
                    Utils.executeTask(new StatisticRunnable(this, 175, object.ID, 2, 3));
                    startActivity(oneIntent);
                    break;
                case 56:
                    // Request code 1110 is the only one onActivityResult reacts to, showing the
                    // rating prompt when the study plan returns RESULT_OK.
                    startActivityForResult(new Intent(this, StudyPlanActivity.class), 1110);
                    break;
                // Same pattern as Target 10, but SelectTab becomes 2 for "wannengku" and 1 for
                // "wantiku", with no statistic and no sourceType change.
                case 3:
                    runOnUiThread(new Runnable() {
                        public void run() {
                            String pkg = Utils.getPackageName();
                            if ("wannengku".equalsIgnoreCase(pkg)) {
                                ExamApplication.SelectTab = 2;
                            } else if ("wantiku".equalsIgnoreCase(pkg)) {
                                ExamApplication.SelectTab = 1;
                            }
                            if (NotificationMessageActivity.notificationMessageActivity != null) {
                                NotificationMessageActivity.notificationMessageActivity.finish();
                            }
                            NotificationInfoActivity.this.finish();
                        }
                    });

                    break;
                case 12:
                    intent = new Intent(NotificationInfoActivity.this, MoKaoMatchActivity.class);
                    intent.putExtra("SubjectID", ExamApplication.getSubjectID());
                    // Yields -1 when "ExamFightInfo" is absent or null, and that value is still
                    // passed as "ExamFightID".
                    int matchID = parseJsonExamFightID(jsonObject);
                    intent.putExtra("ExamFightID", matchID);
                    intent.putExtra("DisplayTitle", "模考大赛");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                    break;
                case 59:
                    // Sets SelectTab to 2 whatever the package name, then closes the list activity
                    // and this one.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            ExamApplication.SelectTab = 2;
                            if (NotificationMessageActivity.notificationMessageActivity != null) {
                                NotificationMessageActivity.notificationMessageActivity.finish();
                            }
                            NotificationInfoActivity.this.finish();
                        }
                    });
                    break;

                case 13://测试大神
                    // Targets 13 and 62 through 80 below each open a single screen with no extras,
                    // except 69, which passes the string source "23".
                    intent = new Intent(NotificationInfoActivity.this, TestGodActivity.class);
                    startActivity(intent);
                    break;
                case 63:
                    intent = new Intent(NotificationInfoActivity.this, TG2Activity.class);
                    startActivity(intent);
                    break;
                case 62:
                    intent = new Intent(NotificationInfoActivity.this, ZiLiaoActivity.class);
                    startActivity(intent);
                    break;
                case 61:
                    ScoreInquireActivity.show(NotificationInfoActivity.this);
                    break;
                case 65:
                    intent = new Intent(NotificationInfoActivity.this, ZZCActivity.class);
                    startActivity(intent);
                    break;
                case 67:
                    intent = new Intent(NotificationInfoActivity.this, GWXFirstActivity.class);
                    startActivity(intent);
                    break;
                case 68:
                    intent = new Intent(NotificationInfoActivity.this, GWTActivity.class);
                    startActivity(intent);
                    break;
                case 71:
                    intent = new Intent(NotificationInfoActivity.this, RenWuActivity.class);
                    startActivity(intent);
                    break;
                case 72:
                    intent = new Intent(NotificationInfoActivity.this, WanWenActivity.class);
                    startActivity(intent);
                    break;
                case 73:
                    intent = new Intent(NotificationInfoActivity.this, JieTiActivity.class);
                    startActivity(intent);
                    break;
                case 74:
                    intent = new Intent(NotificationInfoActivity.this, KaoHouActivity.class);
                    startActivity(intent);
                    break;
                case 75:
                    intent = new Intent(NotificationInfoActivity.this, KaoqianActivity.class);
                    startActivity(intent);
                    break;
                case 76:
                    intent = new Intent(NotificationInfoActivity.this, MiYaBActivity.class);
                    startActivity(intent);
                    break;
                case 77:
                    intent = new Intent(NotificationInfoActivity.this, HuangjinListActivity.class);
                    startActivity(intent);
                    break;
                case 78:
                    intent = new Intent(NotificationInfoActivity.this, ZhengHeListActivity.class);
                    startActivity(intent);
                    break;
                case 69:
                    intent = new Intent(NotificationInfoActivity.this, WebviewActivityTwo12.class);
                    intent.putExtra("source", "23");
                    startActivity(intent);
                    break;
                case 80:
                    intent = new Intent(NotificationInfoActivity.this, FXYaoQingActivity.class);
                    startActivity(intent);
                    break;
                case 66:
                    // Sets both SelectTab and wankuTab, then finishes the notification list and
                    // MineActivity through their static references when present, and finally this
                    // activity. This case runs directly on the caller's thread rather than through
                    // runOnUiThread.
                    ExamApplication.SelectTab = 6;
                    ExamApplication.wankuTab = 1;
                    if (NotificationMessageActivity.notificationMessageActivity != null) {
                        NotificationMessageActivity.notificationMessageActivity.finish();
                    }
                    if (MineActivity.mMineActivity != null) {
                        MineActivity.mMineActivity.finish();
                    }
                    finish();

                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * JSONObject.isNull is true both for a missing key and for an explicit JSON null. For example,
     * {"ExamFightInfo":{"ExamFightID":7}} returns 7, while an inner object without ExamFightID
     * returns optInt's default of 0.
     */
    private int parseJsonExamFightID(JSONObject json) {
        if (!json.isNull("ExamFightInfo")) {
            JSONObject mElation = json.optJSONObject("ExamFightInfo");
            return mElation.optInt("ExamFightID");
        }
        return -1;
    }


    /*
    *
    * 直播
    * */
    private AllLiveVodInfo parseJsonAllLiveVod(JSONObject json) {
        // Copies each string field with optString, so absent keys become "" instead of throwing.
        // The JSON key "IsCollection" is stored into isTaoCan, and missing integer keys become 0.
        AllLiveVodInfo viewInfo = new AllLiveVodInfo();
        JSONObject LessonDetailsPage = json.optJSONObject("LessonDetailsPage");
        viewInfo.setBeginCourseDateStr(LessonDetailsPage.optString("BeginCourseDateStr"));
        viewInfo.setBuyInfo(LessonDetailsPage.optString("BuyInfo"));
        viewInfo.setCourseName(LessonDetailsPage.optString("CourseName"));
        viewInfo.setCoursePrice(LessonDetailsPage.optString("CoursePrice"));
        viewInfo.setCourseQuantityStr(LessonDetailsPage.optString("CourseQuantityStr"));
        viewInfo.setEndCourseDateStr(LessonDetailsPage.optString("EndCourseDateStr"));
        viewInfo.setEndSaleDateStr(LessonDetailsPage.optString("EndSaleDateStr"));
        viewInfo.setSaleInfo(LessonDetailsPage.optString("SaleInfo"));
        viewInfo.setWebcastCourseId(LessonDetailsPage.optString("WebcastCourseId"));
        viewInfo.setBuyInfoColor(LessonDetailsPage.optString("BuyInfoColor"));
        viewInfo.setEndSaleDateStrColor(LessonDetailsPage.optString("EndSaleDateStrColor"));
        viewInfo.isTaoCan = LessonDetailsPage.optInt("IsCollection");
        viewInfo.CheckCourseCountLimit = LessonDetailsPage.optInt("CheckCourseCountLimit");
        return viewInfo;
    }

    /*
    *  判断是否播放视频
    * */
    private LivePlayInfo parseJsonLive(JSONObject json) {
        // Integer flags map to booleans with 0 meaning false and any other value true. Because
        // optInt returns 0 for a missing key, an absent "IsDefauleShowVideo" or "VodLive" also
        // gives false.
        JSONObject liveJson = json.optJSONObject("LiveClassListen");
        LivePlayInfo liveInfo = new LivePlayInfo();
        if (liveJson.optInt("IsDefauleShowVideo") == 0) {
            liveInfo.setDefauleShowVideo(false);
        } else {
            liveInfo.setDefauleShowVideo(true);
        }
        liveInfo.masterId = liveJson.optInt("HeadMasterId");
        liveInfo.setDomain(liveJson.optString("Domain"));
        liveInfo.setNumber(liveJson.optString("Number"));
        liveInfo.setJoinpwd(liveJson.optString("Joinpwd"));
        liveInfo.setShortSlogan(liveJson.optString("ShortSlogan"));
        if (liveJson.optInt("VodLive") == 0) {
            liveInfo.setVodLive(false);
        } else {
            liveInfo.setVodLive(true);
        }
        return liveInfo;
    }


    protected void onDestroy() {

        super.onDestroy();
        // Unregisters this activity from ActivityLogoutUtils after the framework teardown.
        ActivityLogoutUtils.getInstance().remove(this);

    }

    private void findView() {
        // The right-hand title button provided by BaseActivity becomes the delete control, drawn
        // with the themed delete icon attribute.
        mTvDelete = getbtn_right();
        mTvDelete.setDrawRight(R.attr.new_notify_delete);

    }

    public void initView() {
        mTvDelete.setVisibility(View.VISIBLE);
        mTvDelete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // No confirmation step happens before deleting: the dialog is shown and the delete
                // request starts at once, and the dialog stays up until TotalNotify posts its
                // result.
                mMyDialog.show();
                Utils.executeTask(new TotalNotify());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Both back paths report result code 111 and finish with a slide-out transition. onBackPressed
     * does not call the superclass, so the finish here is the only exit.
     */
    public void onBackTopPressed() {
        MobclickAgent.onEvent(NotificationInfoActivity.this, "BackTop");
        NotificationInfoActivity.this.setResult(111);
        finish();
        overridePendingTransition(R.anim.animation,
                R.anim.animation_right_out);
    }

    public void onBackPressed() {
        MobclickAgent.onEvent(NotificationInfoActivity.this, "BackEvent");
        NotificationInfoActivity.this.setResult(111);
        finish();
        overridePendingTransition(R.anim.animation,
                R.anim.animation_right_out);
    }

    /**
     * Deletes this notice on the server. The response must contain DelAppNoticeByIdResult with S
     * equal to "1". On success the activity returns RESULT_OK with its original launch intent as
     * data; any other S value shows a "delete failed" toast. A network or JSON exception is
     * printed, and no UI update is posted.
     */
    class TotalNotify implements Runnable {
        public TotalNotify() {

        }

        public void run() {
            String updateUrl = getPaperAllFastList(Utils
                    .buildSecureCode("DelAppNoticeById"));
            try {
                HttpDownload httpDownload = new HttpDownload(updateUrl);
                String result = httpDownload.getContent();
                JSONObject object = new JSONObject(result);
                JSONObject jsonContent = object
                        .getJSONObject("DelAppNoticeByIdResult");
                if ("1".equals(jsonContent.getString("S"))) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                if (mMyDialog != null) {
                                    mMyDialog.dismiss();
                                }
                            } catch (Exception e) {
                            }
                            NotificationInfoActivity.this.setResult(RESULT_OK, getIntent());
                            NotificationInfoActivity.this.finish();
                            overridePendingTransition(R.anim.animation,
                                    R.anim.animation_right_out);
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                if (mMyDialog != null) {
                                    mMyDialog.dismiss();
                                }
                            } catch (Exception e) {
                            }
                            MyToast.show(getApplicationContext(),
                                    "删除失败", Toast.LENGTH_SHORT);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Fills the url_delsingle_download format with the user ID, subject parent and notice ID
         * in that order, then appends the secure code built for "DelAppNoticeById". Here object is
         * the activity's notice field, not the JSON local in run.
         */
        private String getPaperAllFastList(String secureCode) {
            return String.format(getString(R.string.url_delsingle_download),
                    ExamApplication.getAccountInfo().userId + "",
                    VersionConfig.getSubjectParent() + "",
                    object.ID + "")
                    + secureCode;
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both conditions must hold: only the study-plan request, 1110, returning RESULT_OK
        // triggers the rating prompt.
        if (resultCode == RESULT_OK && requestCode == 1110) {
            ShowPraiseDialog1();
        }
    }

    /*
    * 学习计划返回后弹框好评
    * */
    public void ShowPraiseDialog1() {
        // Clears any dialog still showing before building the two-button prompt. The left button
        // opens the store listing; the right one opens SuggestionActivity with "Suggestion" set to
        // 1.
        if (mMyDialog != null) {
            mMyDialog.dismiss();
        }
        DialogUtils dialog = new DialogUtils(NotificationInfoActivity.this, 2, "学习计划好用吗？", new String[]{"给个好评", "我想提建议"}, true, new OnDialogListener() {
            @Override
            public void onLeftButton() {
                startPraiseActivity();
            }

            @Override
            public void onRightButton() {
                Intent i = new Intent(NotificationInfoActivity.this, SuggestionActivity.class);
                i.putExtra("Suggestion", 1);
                startActivity(i);
                overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
            }
        });
        dialog.setPostiveTextColor(R.color.new_head_bg);
        dialog.setNegativeTextColor(R.color.new_color6);
    }

    /*
      * 跳转应用市场好评页面
      * */
    private void startPraiseActivity() {
        try {
            // Opens this app's page through a market: URI. When no installed app handles the URI,
            // startActivity throws ActivityNotFoundException, which the catch below prints.
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(it);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class TotalNotifyMesssge implements Runnable {
        public TotalNotifyMesssge() {

        }

        /**
         * Fetches the full notice by ID and requires GetAppNoticeResult.S to be "1". Every Entity
         * field is read with getString or getInt, so one missing key throws and nothing is
         * displayed. The UI update is posted only after all fields are assigned, so the main
         * thread never sees a partly filled appNotice.
         */
        public void run() {
            String updateUrl = getTotalNotify(Utils
                    .buildSecureCode("GetAppNotice"));
            try {
                HttpDownload httpDownload = new HttpDownload(updateUrl);
                String result = httpDownload.getContent();
                JSONObject object = new JSONObject(result);
                final JSONObject jsonContent = object
                        .getJSONObject("GetAppNoticeResult");
                if ("1".equals(jsonContent.getString("S"))) {
                    JSONObject jsonobj = jsonContent.getJSONObject("Entity");
                    appNotice.CreateTime = jsonobj.getString("CreateTimeFormat");
                    appNotice.ID = jsonobj.getInt("ID");
                    appNotice.SubjectId = jsonobj.getInt("SubjectId");
                    appNotice.SubjectParentId = jsonobj
                            .getInt("SubjectParentId");
                    appNotice.WapUrl = jsonobj.getString("WapUrl");
                    appNotice.Message = jsonobj.getString("Message");
                    appNotice.MsgName = jsonobj.getString("MsgName");

                    runOnUiThread(new Runnable() {
                        public void run() {
                            ((TextView) findViewById(R.id.msgname))
                                    .setText(appNotice.MsgName);
                            ((TextView) findViewById(R.id.createtime))
                                    .setText(appNotice.CreateTime);
                            LogUtil.print("sss", "kbjt_m: " + appNotice.Message);
                            JSHookAop.loadDataWithBaseURL(webView, "", appNotice.Message, "text/html", "UTF-8", "");
                            webView.loadDataWithBaseURL("", appNotice.Message,
                                    "text/html", "UTF-8", "");
                            // 含开班通知时统计展示
                            if (appNotice.Message.contains("Target\\\":34")) {
                                // The check matches the literal text Target\":34, with a backslash
                                // before the quote, inside the notice HTML. That is the same
                                // target gotoTargerActvity handles as case 34, and here it records
                                // display stage 1.
                                WeChatStatisticsUtils.getInstence().execute(SourceType, 1);
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Unlike the read and delete URLs, this one carries only the notice ID before the secure
         * code for "GetAppNotice".
         */
        private String getTotalNotify(String secureCode) {
            return String.format(getString(R.string.url_notice_download),
                    object.ID + "")
                    + secureCode;
        }

    }

    public class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // Makes the WebView visible once any page finishes loading. The other two overrides
            // only delegate to the superclass.
            webView.setVisibility(View.VISIBLE);
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

    }

    class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            // Confirms every script alert at once and returns true, so no alert dialog is shown
            // and the page script carries on.
            result.confirm();
            return true;
        }

    }

    class TotalNotifyRead implements Runnable {
        public TotalNotifyRead() {

        }

        /**
         * Marks the notice as read. The response key here is "UpdateAppNoticeById", without the
         * Result suffix used by the delete and fetch calls. The outcome has no visible effect:
         * success posts an empty runnable and failures are only printed.
         */
        public void run() {
            String updateUrl = getPaperAllFastList(Utils
                    .buildSecureCode("UpdateAppNoticeById"));
            try {
                HttpDownload httpDownload = new HttpDownload(updateUrl);
                String result = httpDownload.getContent();
                JSONObject object = new JSONObject(result);
                JSONObject jsonContent = object
                        .getJSONObject("UpdateAppNoticeById");
                if ("1".equals(jsonContent.getString("S"))) {
                    runOnUiThread(new Runnable() {
                        public void run() {

                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private String getPaperAllFastList(String secureCode) {
            // Uses the same argument order as the delete URL, userId, subject parent, notice ID,
            // but with the url_updateread_download format and the "UpdateAppNoticeById" secure
            // code.
            return String.format(getString(R.string.url_updateread_download),
                    ExamApplication.getAccountInfo().userId + "",
                    VersionConfig.getSubjectParent() + "",
                    object.ID + "")
                    + secureCode;
        }

    }

    /**
     * Runs on a worker thread and reports back through mHandler1: message 1 when HeadMasterParser
     * returns non-null info, message 2 when it returns null or when any exception occurs. If
     * parsing succeeds but building the JSONObject then fails, mHeadMasterInfo stays set while
     * message 2 is still sent.
     */
    class HeadMasterRunnable implements Runnable {

        int masterId;
        int noticeId;

        public HeadMasterRunnable(int masterId, int noticeId) {
            this.masterId = masterId;
            this.noticeId = noticeId;
        }

        public void run() {
            // Fills url_HeadMaster_notice with the master ID then the notice ID; for example, with
            // HeadMasterId absent and NoticeId 12, the values used are "0" and "12".
            String updateUrl = String.format(getString(R.string.url_HeadMaster_notice),
                    masterId + "", noticeId + "");
            Log.v("HeadMaster", "url = " + updateUrl);
            String result = null;
            try {
                HttpDownload httpDownload = new HttpDownload(updateUrl);
                result = httpDownload.getContent();
                Log.v("HeadMaster", "content = " + result);
                mHeadMasterInfo = HeadMasterParser.parse(result);
                JSONObject object = new JSONObject(result);
                if (object.has("noticeHeadMasterId")) {
                    mNoticeHeadMasterId = object.optInt("noticeHeadMasterId");
                }
                if (mHeadMasterInfo != null) {
                    mHandler1.sendEmptyMessage(1);
                } else {
                    //请求错误时显示二维码
                    mHandler1.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                e.printStackTrace();
                //请求错误时显示二维码
                mHandler1.sendEmptyMessage(2);
            }
        }
    }


    private void callback() {
        // Shows a loading dialog, then after 1500 ms opens WeChat and dismisses it. The
        // no-argument Handler binds to the calling thread's looper, which is the main thread when
        // this is called from the dialog listener.
        mMyLoadingDialog = new MyLoadingDialog(this, R.style.dialog1, false);
        mMyLoadingDialog.show();
        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                openWeixin();
                mMyLoadingDialog.dismiss();
            }
        }, 1500);

    }

    private void openWeixin() {
        // Records WeChat stage 3, then requires getWXAppSupportAPI to reach the fixed threshold.
        // Below it, a toast is shown and no count or launch follows. mHeadMasterInfo is only read
        // after that check.
        WeChatStatisticsUtils.getInstence().execute(NotificationInfoActivity.this, SourceType, 3);
        IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
        api.registerApp(Keys.APP_ID);
        boolean isWXAppInstalled = api.getWXAppSupportAPI() >= 570425345;
        if (!isWXAppInstalled) {
            MyToast.show(this, "检查是否安装微信", Toast.LENGTH_LONG);
            return;
        }
        MobclickAgent.onEvent(this, "V4_open_wexin");
        //统计
        Utils.executeTask(new MasterIdCountRunnable(mHeadMasterInfo.masterId, 2));
        CommonUtils.startWxMinApp(NotificationInfoActivity.this, mHeadMasterInfo.weChat);

    }

    /**
     * Created as a field on the main thread, so handleMessage runs there, even though
     * HeadMasterRunnable sends from a worker thread. Message 1 counts the popup for the master ID
     * and opens the add-WeChat dialog, whose add action goes through callback. Message 2 shows the
     * QR code dialog instead.
     */
    private Handler mHandler1 = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    mMyDialog.dismiss();
                    //统计开班通知页弹窗-传id
                    Utils.executeTask(new MasterIdCountRunnable(mHeadMasterInfo.masterId, 1));
                    ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    new AddWeiXinGWTFreeDialog(NotificationInfoActivity.this, mHeadMasterInfo,
                            mNoticeHeadMasterId, SourceType, new AddWeiXinGWTFreeDialog.Listener() {
                        @Override
                        public void onAddWeiXin() {
                            callback();
                        }
                    });


                    break;
                case 2:
                    mMyDialog.dismiss();
                    HeadMasterQrCodeDialog dialog = new HeadMasterQrCodeDialog(NotificationInfoActivity.this);
                    dialog.show();
                    break;
            }
        }
    };
}
