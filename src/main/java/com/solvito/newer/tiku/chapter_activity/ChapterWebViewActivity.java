/*
 * Shows one chapter handout inside a pager and wires the bottom buttons for marking it read,
 * playing the chapter video and opening the matching exercise. The handout is loaded as HTML into
 * a WebView or as a PDF into a PDFView. onCreate builds the views in initView, then doReceiver
 * reads the intent extras, picks the current DownloadInfo entry by siteId and attaches
 * ChapterAdapter. Background tasks fetch the purchase state, the read state and the report list,
 * then post their results back on the UI thread into mIsBuy, mIsBuyExercise and the master icon.
 * Every handler and task reads the shared currentIndex when it runs, so each one acts on the entry
 * selected at that moment. Dragging past the first or last entry offers the neighbouring chapter
 * for purchase, and payment results return through onActivityResult.
 */
package com.solvito.newer.tiku.chapter_activity;

import android.widget.Toast;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.MemberEventBusMsg;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.test_activity.DisplayPapersActivity;
import com.solvito.newer.tiku.test_activity.NotificationMessageActivity;
import com.solvito.newer.tiku.test_activity.SecurePayInfo2Activity;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.util.CommonUtils;
import com.solvito.tiku.chapter.download.DownloadInfo;
import com.solvito.tiku.chapter.util.DataSetVadio;
import com.solvito.tiku.chapter.util.MediaUtil;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.TreeElementInfo;
import com.solvito.tiku.json.StandardReportParser;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.LogUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.view.HintDialog;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.tiku.view.VipToastView;
import com.solvito.wantiku.R;
import com.solvito.wantiku.util.PdfCacheUtil;
import com.example.pdflibrary.PDFView;
import com.example.pdflibrary.listener.OnDrawListener;
import com.example.pdflibrary.listener.OnErrorListener;
import com.example.pdflibrary.listener.OnLoadCompleteListener;
import com.example.pdflibrary.listener.OnPageChangeListener;
import com.example.pdflibrary.listener.OnPageScrollListener;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers with EventBus in onCreate and unregisters in onDestroy, so onEventMain can close the
 * screen while it is alive.
 */
public class ChapterWebViewActivity extends BaseActivity {

    /**
     * Copied from the "LoginWebViewFirst" preference, which defaults to true. When true, the swipe
     * hint image is put on mHintDialog and the preference is written false, so this happens only
     * on the first visit for that preference store.
     */
    private boolean mIsFirstSingleLogin;
    /**
     * Created on the main thread with the activity. StandardReportRunnable posts refresh through
     * it, so refresh always runs on the UI thread even though the report is fetched on a worker.
     */
    private Handler handler = new Handler();
    private MySharedPreferences mMySharedPreferences;
    private HintDialog mHintDialog;
    private LayoutInflater mInflater;
    /**
     * Stays null until initView assigns it. doReceiver calls setAdapter on it, which is why
     * onCreate must call initView before doReceiver.
     */
    private ViewPager mViewPager = null;
    private ChapterAdapter mChapterAdapter;
    /**
     * Entries passed in the "CCDownloadInfoList" extra. When it is null or empty, doReceiver
     * returns early and onCreate skips the whole purchase, read-state and button setup block.
     */
    private ArrayList<DownloadInfo> list;
    /**
     * siteId picks the starting entry in doReceiver. stringExtra is the "title" extra; when it is
     * non-empty it wins over the entry name for the initial title and for the cached PDF file
     * name.
     */
    private String siteId, stringExtra;
    /**
     * PreHandoutCount shifts the shown position and ToatalHandoutCount is the denominator. For
     * example, with PreHandoutCount 3, currentIndex 1 and a total of 10, the counter reads 5/10.
     */
    private int PreHandoutCount, ToatalHandoutCount;
    /**
     * Index into list of the entry on screen. It defaults to 0 when no entry matches siteId, and
     * is updated only by doReceiver and onPageSelected.
     */
    private int currentIndex = 0;

    /**
     * Stays -1 until loadBuyState receives MsgCode 1, after which it holds the server's IsBuy. The
     * video click treats any value other than 0 as allowed to watch, and onPageSelected re-derives
     * the video button from the download state only while this is still -1.
     */
    private int mIsBuy = -1;
    /**
     * Seeded in onCreate from the entry's getIsBuyChapter, where 0 means false. refresh overwrites
     * it later from the report list. It chooses between the exercise dialog and the payment path
     * for entries with a chapter site.
     */
    private boolean mIsBuyExercise = false;
    private VipToastView mVipToastView;
    /**
     * Read as Serializable extras in doReceiver. When either is null, dragging past that edge
     * shows no purchase dialog.
     */
    private DownloadInfo mPreDownloadInfo, mNextDownloadInfo; // 上一章和下一章数据
    /**
     * isLastPage and isFirstPage are recomputed from currentIndex in doReceiver and
     * onPageSelected. isDragPage is true only while the pager reports SCROLL_STATE_DRAGGING.
     */
    private boolean isLastPage = false;
    private boolean isFirstPage = false;
    private boolean isDragPage = false;
    private static final String TAG = "ChapterWebViewActivity";
    // 是否可以翻章节
    private boolean canJumpPage = true;
    /**
     * Written on a worker thread by StandardReportRunnable and read on the main thread by refresh,
     * which the handler posts only after the assignment. It is null until the first report
     * arrives.
     */
    private List<TreeElementInfo> SpecialFirstList = null;
    private ColorImageView im_master, im_night;
    private ColorTextView btn_night;
    /**
     * Placeholder from the layout. instantiateItem shows it and returns it as the page when
     * neither handout URL is usable.
     */
    private View mEmprtView;
    private MyDialog mMyDialog;
    /**
     * LectureURL and mLecturePdfUrl are filled from the intent, then from the entry, then from a
     * local file. instantiateItem checks LectureURL first, so when both are set the HTML view
     * wins.
     */
    private String LectureURL;
    private String mLecturePdfUrl;
    /**
     * Path of the PDF last handed to getPdf. The share button added in onCreate reads it, and an
     * empty value makes that button show the "file not found" toast.
     */
    private String filePath;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTag(5);
        super.onCreate(savedInstanceState);

        // Any LectureURL that contains "pdf" anywhere, ignoring case, is moved to mLecturePdfUrl
        // and cleared. For example, ".../notes.PDF" becomes the PDF URL. doReceiver may overwrite
        // both from the entry's handout URL.
        mLecturePdfUrl = getIntent().getStringExtra("LecturePdfUrl");
        LectureURL = getIntent().getStringExtra("LectureURL");
        if (!TextUtils.isEmpty(LectureURL)) {
            if (LectureURL.toLowerCase().contains("pdf")) {
                mLecturePdfUrl = LectureURL;
                LectureURL = "";
            }
        }
        // Must pair with the unregister call in onDestroy; without registering, onEventMain would
        // never receive MemberEventBusMsg.
        EventBus.getDefault().register(this);
        mInflater = LayoutInflater.from(this);
        // Static counter on TouristManager, bumped once per handout screen created.
        TouristManager.mLectureNum++;
        setContentLayout(R.layout.new_activity_chapterwebview);
        mMyDialog = new MyDialog(this, R.style.dialog, true);
        mMyDialog.setTextTip(getString(R.string.tip_areaexam_loading));
        // initView must run first: it assigns mViewPager and the views that doReceiver and the
        // later button setup use.
        initView();
        doReceiver();
        // Guarded because doReceiver leaves list null or empty when the extra is missing; every
        // list.get below relies on at least one entry.
        if (list != null && list.size() != 0) {
            mIsBuyExercise = list.get(currentIndex).getIsBuyChapter() == 0 ? false : true;
            mMySharedPreferences = MySharedPreferences.getMySharedPreferences(this);
            mIsFirstSingleLogin = mMySharedPreferences.getbooleanValue("LoginWebViewFirst", true);
            // Runs asynchronously; mIsBuy stays -1 until the response arrives, so code reading it
            // right after may still see -1.
            loadBuyState();
            // The video button is disabled for an empty id or the string "0", and enabled for any
            // other id.
            if (list.get(currentIndex).getVideoId().equals("") || list.get(currentIndex).getVideoId().equals("0")) {
                findViewById(R.id.btn_all_start).setEnabled(false);
            } else {
                findViewById(R.id.btn_all_start).setEnabled(true);
            }

            if (list.get(currentIndex).getChapterSiteId() == 0) {
                if (list.get(currentIndex).getExamSiteId() == 0) {
                    findViewById(R.id.btn_lianxi).setEnabled(true);
                } else {
                    findViewById(R.id.btn_lianxi).setEnabled(true);
                }
            } else {
                if (!mIsBuyExercise) {
                    findViewById(R.id.btn_lianxi).setEnabled(true);
                } else {
                    findViewById(R.id.btn_lianxi).setEnabled(true);
                }
            }
            // Asks the server whether this handout was read, keyed by the entry's handout id, and
            // updates the master button when the reply comes.
            hasRead(list.get(currentIndex).getHandoutId());
            // Cancelable both by back and by touching outside.
            mHintDialog = new HintDialog(this, R.style.dialog);
            mHintDialog.setCancelable(true);
            mHintDialog.setCanceledOnTouchOutside(true);
            if (mIsFirstSingleLogin) {
                mHintDialog.setImageView(R.drawable.left_right_switch);
                mMySharedPreferences.setbooleanValue("LoginWebViewFirst", false);
            }
            // Only when the package name equals "wannengku", ignoring case. The right button is
            // hidden and given a listener that routes through TouristManager.onClick; its callback
            // opens the notification screen with request code 1638.
            if ("wannengku".equalsIgnoreCase(Utils.getPackageName())){
                getbtn_right().setVisibility(View.GONE);
                getbtn_right().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TouristManager.onClick(ChapterWebViewActivity.this, 1,
                                0, false, new TouristManager.ClickListener() {
                                    @Override
                                    public void onClick() {
                                        MobclickAgent.onEvent(ChapterWebViewActivity.this, "V3_PersonalCenterNotify");
                                        Intent intent = new Intent(ChapterWebViewActivity.this, NotificationMessageActivity.class);
                                        intent.putExtra("Flag", "0");
                                        startActivityForResult(intent, 1638);
                                        overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                                    }
                                }, 2);
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
            }
        }

        // The share button is always shown. It shares filePath once getPdf has set it, and
        // otherwise shows a "file not found" toast.
        findViewById(R.id.dayin).setVisibility(View.VISIBLE);
        View.OnClickListener listener = view -> {
            if (!TextUtils.isEmpty(filePath)) {
                PdfCacheUtil.INSTANCE.sharePdf(activity, filePath, "分享PDF文件");
            } else {
                ToastUtils.showShort(activity, "没有找到该文件");
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        };
        findViewById(R.id.dayin).setOnClickListener(listener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-runs the report fetch on every resume, so mIsBuyExercise is refreshed after returning
        // from a payment or exercise screen.
        Utils.executeTask(new StandardReportRunnable(ExamApplication.getAccountInfo().subjectId, ExamApplication.getAccountInfo().userId));
        "wannengku".equalsIgnoreCase(Utils.getPackageName());
    }

    private void loadBuyState() {
        // The network call runs through Utils.executeTask off the UI thread; only results are
        // posted back with runOnUiThread.
        Utils.executeTask(new Runnable() {
            public void run() {
                // Builds the URL from the "siteId" intent extra directly, which holds the same
                // value doReceiver copied into the field.
                final String url = String.format(getString(R.string.url_chapter_buyvedio), getIntent().getStringExtra("siteId"));
                try {
                    HttpDownload download = new HttpDownload(url);
                    String str = download.getContent();
                    final JSONObject jobj = new JSONObject(str);
                    int MsgCode = jobj.getInt("MsgCode");
                    // Any MsgCode other than 1 leaves mIsBuy unchanged, without touching the
                    // buttons.
                    if (MsgCode == 1) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // jobj was parsed on the worker and is read here on the UI
                                    // thread. A missing IsBuy key only prints the stack trace and
                                    // keeps the old value.
                                    int isBuy = jobj.getInt("IsBuy");
                                    mIsBuy = isBuy;
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            int downloadState = 0;
                            // Only a download state of 400 enables the button; every other value
                            // leaves downloadState 0 and disables it.
                            if (DataSetVadio.getDownloadStateById(list.get(currentIndex).getVideoId()) == 400) {
                                downloadState = 1;
                            }
                            if (downloadState == 0) {// 无
                                findViewById(R.id.btn_all_start).setEnabled(false);
                            } else if (downloadState == 1) {// 在线
                                findViewById(R.id.btn_all_start).setEnabled(true);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Fetches the report, stores SpecialFirstList and schedules refresh. The constructor's ids are
     * kept in fields, while the URL comes only from getStandardReportURL.
     */
    class StandardReportRunnable implements Runnable {
        int SubjectId,
                UserId;

        public StandardReportRunnable(int SubjectId, int UserId) {
            this.SubjectId = SubjectId;
            this.UserId = UserId;
        }

        @Override
        public void run() {
            String URL = getStandardReportURL();
            try {
                HttpDownload httpDownload = new HttpDownload(URL);
                String jsonString = httpDownload.getContent();

                StandardReportParser parser = new StandardReportParser();
                // Returns null when the content cannot be parsed into the expected map, in which
                // case run returns without scheduling refresh.
                HashMap<String, Object> dataMap = parser.parserDownloadCapter(jsonString,false);
                if (dataMap == null) {
                    return;
                }
                // Unchecked cast of the map entry. It is assigned before the post, so refresh sees
                // the new list.
                SpecialFirstList = (List<TreeElementInfo>) dataMap.get("SpecialFirstList");
                // Posts refresh to the main-thread handler after 10 ms so that mIsBuyExercise is
                // only changed on the UI thread.
                handler.postDelayed(new Runnable() {

                    public void run() {
                        refresh();
                    }
                }, 10);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private String getStandardReportURL() {
            // Fills the chapter video URL template with the fixed argument "2".
            String URL = String.format(getString(R.string.url_chapter_vedio), "2");
            return URL;
        }

    }


    /**
     * Queries the read state of one handout on a worker and updates the master button on the UI
     * thread. IsRead 0 enables the button with the unmastered image, IsRead 1 disables it with the
     * mastered theme attribute, and other values change nothing.
     */
    public void hasRead(String courseid) {
        Utils.executeTask(new Runnable() {
            public void run() {
                // courseid is the handout id supplied by callers in onCreate and onPageSelected.
                String url = String.format(getString(R.string.url_chapter_read), courseid);
                try {
                    HttpDownload httpDownload = new HttpDownload(url);
                    String str = httpDownload.getContent();
                    final JSONObject jobj = new JSONObject(str);
                    int MsgCode = jobj.getInt("MsgCode");
                    if (MsgCode == 1) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                try {
                                    int isRead = jobj.getInt("IsRead");
                                    if (isRead == 0) {
                                        findViewById(R.id.btn_all_stop).setEnabled(true);
                                        im_master.setImageResource(R.drawable.handout_unmaster);
                                    } else if (isRead == 1) {
                                        findViewById(R.id.btn_all_stop).setEnabled(false);
                                        // Uses setImageRes with a theme attribute rather than a
                                        // drawable, so the mastered icon follows the day or night
                                        // handout theme.
                                        im_master.setImageRes(R.attr.handout_master_day);
                                    }
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads the entries and counters from the intent, selects the starting entry, chooses the
     * handout URL type, sets the counter and title, and attaches the adapter. It returns early on
     * a null or empty list, which leaves the pager without an adapter.
     */
    private void doReceiver() {
        list = getIntent().getParcelableArrayListExtra(
                "CCDownloadInfoList");
        if (list == null || list.size() == 0) {
            return;
        }
        siteId = getIntent().getStringExtra("siteId");
        PreHandoutCount = getIntent().getIntExtra("PreHandoutCount", 0);
        ToatalHandoutCount = getIntent().getIntExtra("ToatalHandoutCount", 0);
        stringExtra = getIntent().getStringExtra("title");
        // Keeps the denominator at least the list size. A total extra of 5 with 8 entries shows
        // /8.
        if (ToatalHandoutCount < list.size()) {
            ToatalHandoutCount = list.size();
        }

        // Neighbour chapters travel as Serializable extras, so they are read from the Bundle
        // rather than as parcelables.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mPreDownloadInfo = (DownloadInfo) bundle.getSerializable("PreDownloadInfo");
            mNextDownloadInfo = (DownloadInfo) bundle.getSerializable("NextDownloadInfo");
        }
        Log.v("getPreHandoutCount", "siteId = " + siteId);
        // Compares siteId with each entry's site id converted to a string and stops at the first
        // match. Without a match currentIndex stays 0.
        for (int i = 0; i < list.size(); i++) {
            Log.d("getPreHandoutCount", "doReceiver: " + list.get(i).getName());
            if (siteId.equals(list.get(i).getSiteId() + "")) {
                Log.v("getPreHandoutCount",
                        "equals Name= " + list.get(i).getName());
                currentIndex = i;
                break;
            }
        }

        // A handout URL ending in ".pdf", checked case-sensitively, replaces mLecturePdfUrl; any
        // other URL replaces LectureURL. The other field keeps whatever onCreate put there.
        DownloadInfo downloadInfo = list.get(currentIndex);
        if (downloadInfo != null) {
            if (downloadInfo.getHandoutURL().endsWith(".pdf")) {
                mLecturePdfUrl = downloadInfo.getHandoutURL();
            } else {
                LectureURL = downloadInfo.getHandoutURL();
            }
        }

        Log.v("getPreHandoutCount", "currentIndex= " + currentIndex);
        // With a single entry both flags are true, so a drag at either edge can trigger the
        // purchase dialog.
        isLastPage = currentIndex == (list.size() - 1) ? true : false;
        isFirstPage = (currentIndex == 0) ? true : false;

        // Wraps the one-based position plus PreHandoutCount in a font tag whose colour comes from
        // the new_bg string. With currentIndex 0 and PreHandoutCount 2 the number shown is 3.
        String prePage = "<font color='"
                + ExamApplication.getInstance().getString(R.string.new_bg)
                + "'>" + (currentIndex + 1 + PreHandoutCount) + "</font>";
        String HandoutNum = prePage + "/" + ToatalHandoutCount;
        setHandoutNumber(HandoutNum);
        if (!TextUtils.isEmpty(stringExtra)) {
            setTitle(stringExtra);
        } else {
            setTitle(list.get(currentIndex).getName());
        }
        mChapterAdapter = new ChapterAdapter();
        mViewPager.setAdapter(mChapterAdapter);
        // Lets the pager keep up to five pages on each side alive.
        mViewPager.setOffscreenPageLimit(5);

        // The handout counter is shown for HTML handouts and hidden when a PDF URL is present.
        if (TextUtils.isEmpty(mLecturePdfUrl)) {
            getHandoutText().setVisibility(View.VISIBLE);
        } else {
            getHandoutText().setVisibility(View.GONE);
        }

        // Must come after setAdapter so the pager has items to select.
        mViewPager.setCurrentItem(currentIndex);
    }

    private void initView() {
        mVipToastView = findViewById(R.id.vip_toast_view);

        mEmprtView = findViewById(R.id.empty);
        // 会员：会员累计提醒提示
        if (VipUtils.hasPrivilege(4) && getIntent().hasExtra("isVIPLock")
                && ExamApplication.VipPrivilege != null && ExamApplication.VipPrivilege.getToasts() != null
                && ExamApplication.VipPrivilege.getToasts().contains(2)) {
            // The key is scoped by subjectParentId and stores the last day the toast was shown as
            // yyyy-MM-dd. The toast appears only when the stored day differs from today, so at
            // most once a day per subject.
            String key = ExamApplication.subjectParentId + "is_vip_toast_cc_holder";
            MySharedPreferences instance = MySharedPreferences.getMySharedPreferences(this);
            String isShowCollected = instance.getValue(key, "");
            Date dt = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String nowTimetamp = sdf.format(dt);
            if (!isShowCollected.equals(nowTimetamp)) {
                mVipToastView.setInfo("您是" + ExamApplication.VipPrivilege.getVipType() + "会员，正在享受免解锁特权",
                        2, 2, 2, 2);
                mVipToastView.in();
                // Hides the toast after 4000 ms. The Handler is created on the UI thread, so off
                // runs there too.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mVipToastView.off();
                    }
                }, 4000);
                instance.setValue(key, nowTimetamp);
            }
        }

        im_master = (ColorImageView) findViewById(R.id.im_master);
        im_night = (ColorImageView) findViewById(R.id.im_night);
        btn_night = (ColorTextView) findViewById(R.id.btn_night);
        // When the handout day flag is already set on entry, the day icon and its label are shown.
        if (ExamApplication.getHandoutDay()) {
            im_night.setImageResource(R.drawable.handout_day);
            btn_night.setText("白天");
        }
        findViewById(R.id.re_night).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips the application-wide handout day flag, swaps the icon and label,
                        // then changeThemeHandout reapplies the theme to the screen.
                        if (!ExamApplication.getHandoutDay()) {
                            ExamApplication.setHandoutDay(true);
                            im_night.setImageResource(R.drawable.handout_night);
                            btn_night.setText("夜间");
                        } else {
                            ExamApplication.setHandoutDay(false);
                            im_night.setImageResource(R.drawable.handout_day);
                            btn_night.setText("白天");
                        }
                        changeThemeHandout();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				});
        // Assigned here, before doReceiver uses it to attach the adapter.
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Log.v("OnPageChangeListener", "onPageSelected = " + position);
                currentIndex = position;

                isLastPage = currentIndex == (list.size() - 1) ? true : false;
                isFirstPage = (currentIndex == 0) ? true : false;

                String prePage = "<font color='"
                        + ExamApplication.getInstance()
                        .getString(R.string.new_bg) + "'>"
                        + (currentIndex + 1 + PreHandoutCount) + "</font>";
                Log.v("prePage", "prePage = " + prePage);
                String HandoutNum = prePage + "/" + ToatalHandoutCount;
                setHandoutNumber(HandoutNum);

                // Guards every list.get below against a position beyond the list.
                if (currentIndex < list.size()) {
                    if (list.get(currentIndex).getVideoId().equals("") || list.get(currentIndex).getVideoId().equals("0")) {
                        findViewById(R.id.btn_all_start).setEnabled(false);
                    } else {
                        findViewById(R.id.btn_all_start).setEnabled(true);
                    }
                    if (list.get(currentIndex).getChapterSiteId() == 0) {
                        if (list.get(currentIndex).getExamSiteId() == 0) {
                            findViewById(R.id.btn_lianxi).setEnabled(true);
                        } else {
                            findViewById(R.id.btn_lianxi).setEnabled(true);
                        }
                    } else {

                        if (!mIsBuyExercise) {
                            findViewById(R.id.btn_lianxi).setEnabled(true);
                        } else {
                            findViewById(R.id.btn_lianxi).setEnabled(true);
                        }
                    }

                    setTitle(list.get(currentIndex).getName());
                    ExamApplication.examidchapter1 = list.get(currentIndex).getSiteId();
                    hasRead(list.get(currentIndex).getHandoutId());
                    // When no purchase reply has arrived yet, the video button falls back to the
                    // local download state, the same rule loadBuyState's failure path uses.
                    if (mIsBuy == -1) {
                        int downloadState = 0;
                        if (DataSetVadio.getDownloadStateById(list
                                .get(currentIndex).getVideoId()) == 400) {
                            downloadState = 1;
                        }
                        if (downloadState == 0) {// 无
                            findViewById(R.id.btn_all_start).setEnabled(false);
                        } else if (downloadState == 1) {// 在线
                            findViewById(R.id.btn_all_start).setEnabled(true);
                        }
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // During a drag at an edge the offset stays at 0 pixels because the pager cannot
                // move further. That is read as pulling past the last or first entry.
                if (isLastPage && isDragPage && positionOffsetPixels == 0) {
                    // This callback fires repeatedly during one drag. canJumpPage blocks further
                    // dialogs until DialogBuyHoudout.dismiss sets it back to true.
                    if (canJumpPage && mNextDownloadInfo != null) {
                        Log.v("onPageScrolled", "lastPage");
                        canJumpPage = false;
                        new DialogBuyHoudout(ChapterWebViewActivity.this, mNextDownloadInfo, "下一章未购买").show();
                    }
                } else if (isFirstPage && isDragPage && positionOffsetPixels == 0) {
                    if (canJumpPage && mPreDownloadInfo != null) {
                        canJumpPage = false;
                        Log.v("onPageScrolled", "FirstPage");
                        new DialogBuyHoudout(ChapterWebViewActivity.this, mPreDownloadInfo, "上一章未购买").show();
                    }

                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                // Any state other than DRAGGING, such as SETTLING or IDLE, clears the flag, so a
                // fling that settles on an edge does not open the dialog.
                isDragPage = (arg0 == ViewPager.SCROLL_STATE_DRAGGING) ? true
                        : false;
            }
        });

        findViewById(R.id.rl_master).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // SaveType "1" reports the handout as read; on success readOver disables
                        // this button and shows the mastered icon.
                        readOver("1");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });

        findViewById(R.id.rl_vedio).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With privilege 19 the video opens directly, without the purchase checks.
                        if (VipUtils
                                .hasPrivilege(19)) {
                                    if (list != null && list.size() > 0) {
                                        Intent intent = new Intent();
                                        intent.setClass(ChapterWebViewActivity.this,
                                                CCPlayChapterActivity.class);
                                        intent.putExtra("mLecturePdfUrl", mLecturePdfUrl);
                                        intent.putExtra("jiangyi", true);

                                        // Passes the entries from currentIndex to the end of the
                                        // list. With 6 entries and currentIndex 2, four entries
                                        // are sent, starting with the current one.
                                        ArrayList<DownloadInfo> downloads = new ArrayList<DownloadInfo>();
                                        for (int index = currentIndex; index < list
                                                .size(); index++) {
                                            DownloadInfo downloadInfo = list
                                                    .get(index);
                                            downloads.add(downloadInfo);
                                        }
                                        // Publishes the current course id and site id in static
                                        // fields of ExamApplication before the player starts.
                                        ExamApplication.positionChapter = list
                                                .get(currentIndex).getChapterCourseId();
                                        ExamApplication.examidchapter = list
                                                .get(currentIndex).getSiteId();
                                        intent.putParcelableArrayListExtra(
                                                "CCDownloadInfoList", downloads);
                                        startActivity(intent);
                                    }
                        } else {
                            // Watching is allowed when the siteId extra is "0", when mIsBuy is
                            // anything but 0 (including the initial -1), or when the entry is
                            // named 前导课. Otherwise the payment path runs.
                            if (getIntent().getStringExtra("siteId").equals("0")
                                    || mIsBuy != 0
                                    || "前导课".equals(list.get(currentIndex).getName())) {
                                // True when the total video count does not exceed the watched
                                // count. TouristManager receives it and decides whether the
                                // callback runs.
                                final boolean canWatch = (TouristManager.mTotalVideoNum <= TouristManager.mVideoNum);
                                TouristManager.onClick(ChapterWebViewActivity.this,
                                        1, 6,
                                        canWatch, new TouristManager.ClickListener() {
                                            @Override
                                            public void onClick() {
                                                if (list != null && list.size() > 0) {
                                                    Intent intent = new Intent();
                                                    intent.setClass(ChapterWebViewActivity.this,
                                                            CCPlayChapterActivity.class);
                                                    intent.putExtra("jiangyi", true);

                                                    ArrayList<DownloadInfo> downloads = new ArrayList<DownloadInfo>();
                                                    for (int index = currentIndex; index < list.size(); index++) {
                                                        DownloadInfo downloadInfo = list.get(index);
                                                        downloads.add(downloadInfo);
                                                    }
                                                    ExamApplication.positionChapter =
                                                            list.get(currentIndex).getChapterCourseId();
                                                    ExamApplication.examidchapter =
                                                            list.get(currentIndex).getSiteId();
                                                    intent.putParcelableArrayListExtra(
                                                            "CCDownloadInfoList", downloads);
                                                    intent.putExtra("mLecturePdfUrl", mLecturePdfUrl);
                                                    startActivity(intent);
                                                }
                                            }
                                        }, 2);
                            } else {
                                // 是否购买同步课视频 mIsBuy == 0：未购买，1：已购买
                                TouristManager.onClick(ChapterWebViewActivity.this,
                                        1, 10,
                                        new TouristManager.ClickListener() {
                                            @Override
                                            public void onClick() {
                                                Intent intent = new Intent(
                                                        ChapterWebViewActivity.this,
                                                        SecurePayInfo2Activity.class);
                                                intent.putExtra("ExamSiteId",
                                                        list.get(currentIndex).getParentSiteId());
                                                intent.putExtra("chapterType",
                                                        true);
                                                // Request code 273 makes onActivityResult reload the
                                                // purchase state after a successful payment.
                                                startActivityForResult(intent, 273);
                                                overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                                            }
                                        });
                            }
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });

        findViewById(R.id.rl_lianxi).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Returns early with a "no exercise" toast when there are no entries,
                        // before anything reads list.get.
                        if (list == null || list.size() == 0) {
                            MyToast.show(ChapterWebViewActivity.this, "暂无练习", 1000);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }
                        final DownloadInfo info = list.get(currentIndex);
                        String message = "为您打开同步练习";
                        String minLabel = "快速提分最优方案\n看视频，读讲义，做练习";
                        String[] subTextId = new String[]{"开始练习", ""};
                        // Privilege 20 always offers the exercise, naming the last chapter site in
                        // the message.
                        if (VipUtils.hasPrivilege(20)) {
                            final List<String> examSiteNameArr = info
                                    .getChapterSiteName();
                            if (examSiteNameArr != null
                                    && examSiteNameArr.size() > 0) {
                                // Only the last name of the list is appended, after an HTML line
                                // break.
                                String name = examSiteNameArr.get(examSiteNameArr.size() - 1);
                                message = message + "<br />" + name;
                            }
                        } else {
                            // Without privilege 20, an entry with neither a chapter site nor an
                            // exam site has no exercise, so the click ends with a toast.
                            if (list.get(currentIndex).getChapterSiteId() == 0) {
                                if (list.get(currentIndex).getExamSiteId() == 0) {
                                    MyToast.show(ChapterWebViewActivity.this, "暂无练习", 1000);
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                    return;
                                } else {
                                    final List<String> examSiteNameArr = info
                                            .getExamSiteNameArr();
                                    if (examSiteNameArr != null
                                            && examSiteNameArr.size() > 0) {
                                        String name = examSiteNameArr.get(examSiteNameArr.size() - 1);
                                        message = message + "<br />" + name;
                                    }
                                }
                            } else {
                                // An unbought chapter exercise changes both the message and the
                                // button label to point at opening the exercise.
                                if (!mIsBuyExercise) {
                                    message = "您还未开通同步练习";
                                    subTextId = new String[]{"前往开通", ""};
                                    final List<String> examSiteNameArr = info
                                            .getChapterSiteName();
                                    if (examSiteNameArr != null
                                            && examSiteNameArr.size() > 0) {
                                        String name = examSiteNameArr.get(examSiteNameArr.size() - 1);
                                        message = message + "<br />" + name;
                                    }
                                } else {
                                    final List<String> examSiteNameArr = info
                                            .getChapterSiteName();
                                    if (examSiteNameArr != null
                                            && examSiteNameArr.size() > 0) {
                                        String name = examSiteNameArr.get(examSiteNameArr.size() - 1);
                                        message = message + "<br />" + name;
                                    }
                                }
                            }
                        }
                        // The left button action repeats the branch choice made for the message,
                        // so each label matches the action it starts.
                        final DialogUtils buyExerciseDialog = new DialogUtils(ChapterWebViewActivity.this,
                                1, message, minLabel, subTextId, true, new OnDialogListener() {

                            @Override
                            public void onLeftButton() {
                                // With privilege 20 the exercise opens by chapter site id after
                                // TouristManager's video-count check.
                                if (VipUtils.hasPrivilege(20)) {
                                    // 当前试卷是否需要观看视频
                                    final boolean canWatch = (TouristManager.mTotalVideoNum <= TouristManager.mVideoNum);
                                    TouristManager.onClick(ChapterWebViewActivity.this,
                                            1, 5,
                                            canWatch, new TouristManager.ClickListener() {
                                                @Override
                                                public void onClick() {
                                                    openExercise(list.get(currentIndex).getChapterSiteId());
                                                }
                                            }, 2);
                                } else {
                                    if (list.get(currentIndex).getChapterSiteId() == 0) {
                                        if (list.get(currentIndex).getExamSiteId() == 0) {
                                            return;
                                        } else {
                                            // 当前试卷是否需要观看视频
                                            final boolean canWatch = (TouristManager.mTotalVideoNum <= TouristManager.mVideoNum);
                                            TouristManager.onClick(ChapterWebViewActivity.this,
                                                    1, 5,
                                                    canWatch, new TouristManager.ClickListener() {
                                                        @Override
                                                        public void onClick() {
                                                            // Entries without a chapter site open their exam
                                                            // site instead; openExercise then picks ExamType 3.
                                                            openExercise(list.get(currentIndex).getExamSiteId());
                                                        }
                                                    }, 2);
                                        }
                                    } else {
                                        if (!mIsBuyExercise) {
                                            TouristManager.onClick(ChapterWebViewActivity.this,
                                                    1, 10,
                                                    new TouristManager.ClickListener() {
                                                        @Override
                                                        public void onClick() {
                                                            // An unbought chapter exercise goes to payment
                                                            // through TouristManager with 10.
                                                            openPayActivity();
                                                        }
                                                    });
                                        } else {
                                            // 当前试卷是否需要观看视频
                                            final boolean canWatch = (TouristManager.mTotalVideoNum <= TouristManager.mVideoNum);
                                            TouristManager.onClick(ChapterWebViewActivity.this,
                                                    1, 5,
                                                    canWatch, new TouristManager.ClickListener() {
                                                        @Override
                                                        public void onClick() {
                                                            openExercise(list.get(currentIndex).getChapterSiteId());
                                                        }
                                                    }, 2);
                                        }
                                    }
                                }
                            }
                        });
                        // 设置字体颜色
                        if (VipUtils.hasPrivilege(20)) {
                            // The new_buy_day colour marks only the unbought chapter-exercise
                            // case; the other cases that can open an exercise use new_head_bg.
                            buyExerciseDialog.setNegativeTextColor(R.color.new_head_bg);
                        } else {
                            if (list.get(currentIndex).getChapterSiteId() == 0) {
                                if (list.get(currentIndex).getExamSiteId() != 0) {
                                    buyExerciseDialog.setNegativeTextColor(R.color.new_head_bg);
                                }
                            } else {
                                if (!mIsBuyExercise) {
                                    buyExerciseDialog.setNegativeTextColor(R.color.new_buy_day);
                                } else {
                                    buyExerciseDialog.setNegativeTextColor(R.color.new_head_bg);
                                }
                            }
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }

                });
    }

    /**
     * 已阅读
     *
     * @param SaveType 1、已阅读 2、临返回未阅读
     */
    protected void readOver(String SaveType) {
        // Posts the current entry's study record on a worker. On MsgCode 1 it disables the master
        // button and shows the mastered icon on the UI thread; any exception shows a network
        // toast. onBackPressed sends SaveType "2", so a successful reply there also updates the
        // button.
        Utils.executeTask(new Runnable() {
            public void run() {
                // Checked on the worker, so a back press with no entries sends nothing.
                if (list == null || list.size() == 0) {
                    return;
                }
                String url = getString(R.string.url_chapter_uploadhistory);
                // Each parameter is a map holding a "key" and a "value", added in a fixed order
                // for HttpUtil.post.
                List<HashMap<String, String>> params = new ArrayList<HashMap<String, String>>();
                HashMap<String, String> ChapterCourseSiteId = new HashMap<String, String>();
                HashMap<String, String> ChapterCourseId = new HashMap<String, String>();
                HashMap<String, String> LearnDurationLen = new HashMap<String, String>();
                HashMap<String, String> ChapterLectureId = new HashMap<String, String>();
                HashMap<String, String> HistoryType = new HashMap<String, String>();
                HashMap<String, String> saveType = new HashMap<String, String>();
                ChapterCourseSiteId.put("key", "ChapterCourseSiteId");
                ChapterCourseSiteId.put("value", list.get(currentIndex)
                        .getSiteId() + "");
                ChapterCourseId.put("key", "ChapterCourseId");
                ChapterCourseId.put("value", list.get(currentIndex)
                        .getChapterCourseId() + "");
                LearnDurationLen.put("key", "LearnDurationLen");
                // The learning duration is always sent as "0" and HistoryType as "2".
                LearnDurationLen.put("value", "0");
                ChapterLectureId.put("key", "ChapterLectureId");
                ChapterLectureId.put("value", list.get(currentIndex)
                        .getHandoutId() + "");
                HistoryType.put("key", "HistoryType");
                HistoryType.put("value", "2");
                saveType.put("key", "SaveType");
                saveType.put("value", SaveType);
                params.add(ChapterCourseSiteId);
                params.add(ChapterCourseId);
                params.add(LearnDurationLen);
                params.add(ChapterLectureId);
                params.add(HistoryType);
                params.add(saveType);
                try {
                    String str = HttpUtil.post(url, params);
                    JSONObject jobj = new JSONObject(str);
                    int MsgCode = jobj.getInt("MsgCode");
                    if (MsgCode == 1) {
                        // Only MsgCode 1 changes the UI; other codes are silently ignored.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Log.v("ExamSiteName", "SiteId() : "
                                        + list.get(currentIndex)
                                        .getSiteId()
                                        + ",TeacherName = "
                                        + list.get(currentIndex)
                                        .getName());
                                findViewById(R.id.btn_all_stop).setEnabled(false);
                                im_master.setImageRes(R.attr.handout_master_day);
                            }
                        });
                    }
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            MyToast.show(ChapterWebViewActivity.this, "请检查网络连接", Toast.LENGTH_SHORT);
                        }
                    });
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The pager has a single page; instantiateItem builds it from the entry at currentIndex, not
     * from the position argument.
     */
    class ChapterAdapter extends PagerAdapter {
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Reads currentIndex at build time, so the page shows whichever entry is current when
            // the pager asks for it.
            DownloadInfo downloadInfo = list.get(currentIndex);
            if (downloadInfo != null) {
                String handoutURL = downloadInfo.getHandoutURL();
                // 优先使用已下载到本地的讲义文件
                File handoutFile = MediaUtil.getHandoutFile(downloadInfo.getHandoutId());
                if (handoutFile != null && handoutFile.exists() && handoutFile.length() > 0) {
                    String path = handoutFile.getAbsolutePath();
                    if (path.toLowerCase().endsWith(".pdf")) {
                        mLecturePdfUrl = "file://" + path;
                    } else if (path.toLowerCase().endsWith(".html")) {

                        LectureURL = "file://" + path;
                    } else {
                        if (handoutURL != null && handoutURL.endsWith(".pdf")) {
                            mLecturePdfUrl = handoutURL;
                        } else {
                            LectureURL = handoutURL;
                        }
                    }
                } else {
                    if (handoutURL != null && handoutURL.endsWith(".pdf")) {
                        mLecturePdfUrl = handoutURL;
                    } else {
                        LectureURL = handoutURL;
                    }
                }

            }

            //  根据讲义类型显示pdf 和 html 简单的做个判断
            if (!TextUtils.isEmpty(LectureURL) && !LectureURL.equals("null")) {
                mEmprtView.setVisibility(View.GONE);
                WebView webView = new WebView(ChapterWebViewActivity.this);
                // Renders the page on a hardware layer.
                webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setDisplayZoomControls(false);
                // Lets an HTTPS page load HTTP subresources.
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                webView.getSettings().setSupportZoom(true);
                webView.getSettings().setBuiltInZoomControls(true);
                webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
                webView.getSettings().setNeedInitialFocus(false);
                webView.getSettings().setPluginState(WebSettings.PluginState.ON);
                // Loads from the network on every page build, without using the WebView cache.
                webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                WebSettings localSets = webView.getSettings();
                localSets.setAllowFileAccess(true);
                localSets.setAllowFileAccessFromFileURLs(false);
                localSets.setAllowUniversalAccessFromFileURLs(false);
                localSets.setAllowContentAccess(true);
                webView.getSettings().setUseWideViewPort(true);
                webView.getSettings().setLoadWithOverviewMode(true);
                webView.getSettings().setSavePassword(true);
                webView.getSettings().setSaveFormData(true);
                // 启用 DOM 存储
                webView.getSettings().setDomStorageEnabled(true);
                webView.setBackgroundColor(getResources().getColor(R.color.new_transparent));
                webView.requestFocus();
                webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
                webView.setFocusable(false);
                webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                webView.setFocusableInTouchMode(true);
                webView.setScrollbarFadingEnabled(true);
                webView.setSaveEnabled(true);
                // Single-column layout together with the wide viewport and overview mode fits the
                // handout to the screen width.
                webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                //是否启用特殊类型
                if (Utils.SpecialType()) {
                    webView.getSettings().setTextZoom(36);
                }

                webView.setDownloadListener(new DownloadListener() {
                    @Override
                    public void onDownloadStart(String url, String s1, String s2, String s3, long l) {
                        if (url != null && url.startsWith("http://")) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        }
                    }
                });

                // Every link is loaded in the same WebView, so tapped links stay inside this
                // screen.
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView arg0, String arg1) {
                        // The analytics JS hook is notified before each loadUrl so its bridge
                        // applies to the new page.
                        JSHookAop.loadUrl(arg0, arg1);
                        arg0.loadUrl(arg1);
                        return true;
                    }

                    @Override
                    public void onPageFinished(WebView arg0, String arg1) {
                        super.onPageFinished(arg0, arg1);
                    }

                    @Override
                    public void onPageStarted(WebView arg0, String arg1, Bitmap arg2) {
                        super.onPageStarted(arg0, arg1, arg2);
                    }

                    @Override
                    public void onReceivedError(WebView arg0, int arg1, String arg2, String arg3) {
                        super.onReceivedError(arg0, arg1, arg2, arg3);
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError errorResponse) {
                        super.onReceivedError(view, request, errorResponse);
                    }
                });

                String url = LectureURL;
                JSHookAop.loadUrl(webView, url);
                webView.loadUrl(url);
                // The view is added and returned before loading finishes; isViewFromObject matches
                // on identity.
                container.addView(webView);
                return webView;
            }
            if (!TextUtils.isEmpty(mLecturePdfUrl) && !mLecturePdfUrl.equals("null")) {

                PDFView mPdfView = new PDFView(ChapterWebViewActivity.this, null);
                mPdfView.setVisibility(View.VISIBLE);
                mEmprtView.setVisibility(View.GONE);
                mPdfView.setBackgroundColor(Color.WHITE);
                mPdfView.setSwipeVertical(true);
                if (mLecturePdfUrl.startsWith("file://")) {
                    mLecturePdfUrl = mLecturePdfUrl.replace("file://", "");
                    getPdf(mPdfView, mLecturePdfUrl);
                } else {

                    // A remote PDF shows the share button in the title bar and downloads on a new
                    // thread with 10-second connect and read timeouts.
                    getbtn_right2().setVisibility(View.VISIBLE);
                    getbtn_right2().setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.share_icon));

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                URL url = new URL(mLecturePdfUrl);
                                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                                connection.setRequestMethod("GET");
                                connection.setDoInput(true);
                                connection.setConnectTimeout(10000);
                                connection.setReadTimeout(10000);
                                connection.connect();

                                LogUtil.d(TAG, "connection.getResponseCode(): " + connection.getResponseCode());
                                // Only HTTP 200 saves and renders. Any other status, or an
                                // IOException, leaves the PDF view empty and only logs.
                                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                                    // Names the cached file after the title extra when present,
                                    // otherwise after the current entry.
                                    String title = !TextUtils.isEmpty(stringExtra) ? stringExtra
                                            : list.get(currentIndex).getName();
                                    // This local filePath shadows the field; getPdf writes the
                                    // field later, which the onCreate share button uses.
                                    String filePath = PdfCacheUtil.INSTANCE.savePdfToCache(activity,connection,title);
                                    // Sets the title share listener on the UI thread with the
                                    // cached path. An empty path gives the "file not found" toast.
                                    CommonUtils.switchUIThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            View.OnClickListener listener = view -> {
                                                if (!TextUtils.isEmpty(filePath)) {
                                                    PdfCacheUtil.INSTANCE.sharePdf(activity, filePath, "分享PDF文件");
                                                } else {
                                                    ToastUtils.showShort(activity, "没有找到该文件");
                                                }
                                                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                                            };
                                            getbtn_right2().setOnClickListener(listener);
                                        }
                                    });
                                    // Rendering happens on the UI thread after caching, and getPdf
                                    // also records the path in the filePath field.
                                    runOnUiThread(() -> getPdf(mPdfView, filePath));
                                }
                            } catch (IOException e) {
                                LogUtil.throwable(TAG, e);
                            }
                        }
                    }).start();
                
                }
                // Added at once as an empty PDF view; the content appears when getPdf loads the
                // file.
                container.addView(mPdfView);
                return mPdfView;
            }
            // Neither URL is usable, so the empty view becomes the page and the counter is hidden.
            mEmprtView.setVisibility(View.VISIBLE);
            getHandoutText().setVisibility(View.GONE);
            return mEmprtView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // Always one page, whatever the list size.
            return 1;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

    }

    @Override
    public void onBackPressed() {
        // Reports SaveType "2" on a worker before leaving; the request may finish after the
        // activity is gone.
        readOver("2");
        // RESULT_OK lets the caller refresh whenever this screen is left by back.
        setResult(RESULT_OK);
        super.onBackPressed();
        overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 273 is the code used by both payment launches for the current chapter. On success the
        // purchase state is fetched again.
        if (requestCode == 273
                && resultCode == RESULT_OK) {
            loadBuyState();
        } else if (requestCode == 2184 && resultCode == RESULT_OK) {
            ExamApplication.goRefreshVedio = true;
            ExamApplication.goRefreshHandout = true;
            // 购买成功 同步刷新练习
            ExamApplication.goRefreshSyncExercise = true;
            Log.v("onActivityResult", "---success");
            finish();
            overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
        }
    }

    private void openExercise(int chapterSiteId) {
        // Opens the exercise screen for the current entry. chapterSiteId may be either the chapter
        // site id or the exam site id, depending on the caller.
        DownloadInfo info = list.get(currentIndex);
        Bundle data = new Bundle();
        data.putInt("SubjectID", info.getSubjectId());
        data.putString("DisplayTitle", info.getName());
        data.putString("ParseMark", "SpecialExercisePaperResult");
        data.putInt("ExamSiteId", chapterSiteId);
        data.putInt("IsReset", 0);
        // 有同步练习时 ExamType 为 17
        if (list.get(currentIndex).getChapterSiteId() != 0) {
            data.putInt("ExamType", 17);
        } else {
            data.putInt("ExamType", 3);
        }
        Intent intent = new Intent(this, DisplayPapersActivity.class);
        intent.putExtras(data);
        startActivityForResult(intent, 546);
        overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
        // 标记需要刷新练习列表
        ExamApplication.goRefreshSyncExercise = true;
        ExamApplication.goRefreshZhangJieExercise = true;
    }

    private void openPayActivity() {
        // Starts payment for the current entry's chapter buy id with request code 273.
        DownloadInfo info = list.get(currentIndex);
        MobclickAgent.onEvent(ChapterWebViewActivity.this, "V2_5_BuyStart");
        Intent intent = new Intent(
                ChapterWebViewActivity.this, SecurePayInfo2Activity.class);
        intent.putExtra("ExamSiteId", info.getChapterBuyId());
        // 购买成功后刷新相关界面
        ExamApplication.goRefreshVedio = true;
        ExamApplication.goRefreshHandout = true;
        // 购买成功 同步刷新练习
        ExamApplication.goRefreshSyncExercise = true;
        startActivityForResult(intent, 273);
        overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
    }

    /**
     * Takes the first report entry whose chapter buy id equals the current entry's and copies its
     * purchase flag into mIsBuyExercise. When nothing matches, the old value stays.
     */
    private void refresh() {
        if (list == null || list.size() == 0) {
            return;
        }
        for (int i = 0; i < SpecialFirstList.size(); i++) {
            TreeElementInfo treeElementInfo = SpecialFirstList.get(i);
            if (list.get(currentIndex).getChapterBuyId() == treeElementInfo.getChapterBuyId()) {
                if (treeElementInfo.getIsBuyChapter() == 0) {
                    mIsBuyExercise = false;
                } else {
                    mIsBuyExercise = true;
                }
                break;
            }
        }
    }

    /**
     * Full-screen dialog offering a neighbouring chapter for purchase, opened from onPageScrolled.
     * Its dismiss re-enables canJumpPage.
     */
    public class DialogBuyHoudout extends Dialog implements View.OnClickListener {
        TextView tv_message, tv_titile;
        DownloadInfo downloadInfo;

        public DialogBuyHoudout(Context context, DownloadInfo downloadInfo, String tiele) {
            super(context, R.style.upgrade_dialog);
            this.downloadInfo = downloadInfo;
            // Must come before setContentView, because Android rejects window features requested
            // after content is set.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            this.setContentView(R.layout.new_houdout_buy_dialog);
            this.setCanceledOnTouchOutside(true);
            findViewById(R.id.btn_negative).setOnClickListener(this);
            findViewById(R.id.btn_positive).setOnClickListener(this);

            tv_message = (TextView) findViewById(R.id.tv_message);
            tv_titile = (TextView) findViewById(R.id.tv_titile);
            // Shows the neighbour chapter's name as the message and the caller's text as the
            // title.
            tv_message.setText(downloadInfo.getName());
            tv_titile.setText(tiele);
        }

        @Override
        public void dismiss() {
            super.dismiss();
            Log.v("onPageScrolled", "dissmiss");
            // Every way of closing the dialog, whether a button, back or an outside touch, goes
            // through dismiss, so edge drags can show the dialog again.
            canJumpPage = true;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_negative) {
                // The negative button leaves the handout screen altogether, then dismisses the
                // dialog.
                ChapterWebViewActivity.this.finish();
                ChapterWebViewActivity.this.overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
                dismiss();
            } else if (id == R.id.btn_positive) {// 前往购买
                // Dismissed first, then payment for the neighbour chapter's site id starts with
                // request 2184, which onActivityResult handles.
                dismiss();
                TouristManager.onClick(ChapterWebViewActivity.this,
                        2, 10,
                        new TouristManager.ClickListener() {
                            @Override
                            public void onClick() {
                                Intent intent = new Intent(
                                        ChapterWebViewActivity.this,
                                        SecurePayInfo2Activity.class);
                                intent.putExtra("ExamSiteId", downloadInfo.getSiteId());
                                intent.putExtra("chapterType",
                                        false);
                                startActivityForResult(intent, 2184);
                                overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                            }
                        });
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    /**
     * 加载本地 pdf 文件
     */
    private void getPdf(PDFView mPdfView, String url) {
        // Recorded before loading so the share button can find the file even if rendering fails.
        this.filePath = url;
        // Renders the file vertically from page 0 with double-tap zoom and antialiasing; only load
        // errors are acted on, by logging them.
        mPdfView.fromFile(new File(url))
                .enableSwipe(true)
                .swipeHorizontal(false)
                .enableDoubletap(true)
                .defaultPage(0)
                .onDraw(new OnDrawListener() {
                    @Override
                    public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {
                    }
                })
                .onLoad(new OnLoadCompleteListener() {
                    @Override
                    public void loadComplete(int nbPages) {
                    }
                })
                .onPageChange(new OnPageChangeListener() {
                    @Override
                    public void onPageChanged(int page, int pageCount) {
                    }
                })
                .onPageScroll(new OnPageScrollListener() {
                    @Override
                    public void onPageScrolled(int page, float positionOffset) {
                    }
                })
                .onError(new OnErrorListener() {
                    @Override
                    public void onError(Throwable t) {
                        LogUtil.throwable(TAG, "pdf-local-error: ", t);
                    }
                })
                .enableAnnotationRendering(false)
                .enableAntialiasing(true)
                .spacing(0) // in dp
                .password(null)
                .scrollHandle(null)
                .load();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    // EventBus 发布的消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(MemberEventBusMsg eventBusMsg) {
        // Runs on the main thread; type 2 closes this screen and other types are ignored.
        if (eventBusMsg.getType() == 2) {
            this.finish();
        }
    }

}
