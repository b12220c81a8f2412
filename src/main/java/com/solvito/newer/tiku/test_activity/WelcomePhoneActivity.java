/*
 * Shows the splash screen and holds startup until a stored agreement flag is set, then initializes
 * crash handling, device identifiers, remote domain settings and the push SDK before routing to
 * the next screen. After init, every path leads to one timer task. For two channel groups, a
 * background store-review query posts SUCCESS or FAILED to mHandler, which sets
 * ExamApplication.isMaskVersion and schedules the task. Other channels set the flag to false and
 * schedule the task directly. The task fires after one second and posts TASK to mTaskHandler; one
 * second later startFun chooses the login, main or ad screen from ExamApplication state and
 * finishes this activity.
 */
package com.solvito.newer.tiku.test_activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import cn.jiguang.api.JCoreInterface;
import cn.jiguang.api.utils.JCollectionAuth;
import cn.jiguang.internal.JConstants;
import cn.jpush.android.api.JPushInterface;

import com.solvito.newer.tiku.CrashHandler;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.dialog.SplashXieYiDialog;
import com.solvito.newer.tiku.login.AdStartPageActivity;
import com.solvito.newer.tiku.util.DeviceUuidFactory;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.AdInfo;
import com.solvito.tiku.service.LiveDownloadService;
import com.solvito.tiku.util.DeviceUtil;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.gensee.common.PlayerEnv;
import com.gensee.taskret.OnTaskRet;
import com.gensee.vod.VodSite;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.network.common_http.util.HttpCommon;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomePhoneActivity extends Activity {
    private WelcomePhoneActivity mAct;
    /**
     * What value that mTaskHandler reacts to; any other what value is ignored there.
     */
    public static final int TASK = 68;
    private static final long DURATION_TIME = 2000;
    private Timer timer;
    private TimerTask tast1;
    private static final int REQCODE = 17;
    /**
     * SUCCESS and FAILED are the only results AndroidStoreCheckedRunnable posts back to mHandler.
     */
    public static final int SUCCESS = 17;
    public static final int FAILED = 34;
    /**
     * Stays null unless initAdParse finds a start-page ad with S == 1; startFun opens the ad
     * screen only when this is non-null, not deleted and has a nonzero id.
     */
    private AdInfo mAdInfo = null;
    private boolean finishPrelogin = true;
    /**
     * Runs on the main looper so the background review check can hand back its result; a message
     * with an unknown what leaves the flag untouched but still schedules the task.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == SUCCESS) {
                ExamApplication.isMaskVersion = true;

            } else if (msg.what == FAILED) {
                ExamApplication.isMaskVersion = false;
            }
            // timer and tast1 are assigned in init before the review runnable starts, so they are
            // set here; a TimerTask can be scheduled only once, so this must run once per launch.
            timer.schedule(tast1, 1000);
        }
    };

    /**
     * Moves the timer callback from the Timer's own thread back onto the main looper.
     */
    private Handler mTaskHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == TASK) {
                preLogin();
                // The second one-second delay is posted on the application's main handler, not
                // mTaskHandler, so the removal calls in onDestroy do not cancel a pending
                // startFun.
                ExamApplication.getMainHandle().postDelayed(() -> startFun(), 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAct = this;
        setContentView(R.layout.activity_welcome);
        // Restores the last chosen subject parent: id 0 and an empty name when nothing was saved;
        // the id also prefixes the push preference key read in init.
        ExamApplication.subjectParentId = MySharedPreferences.getMySharedPreferences(this).getIntValue("subjectParentId", 0);
        ExamApplication.subjectParentName = MySharedPreferences.getMySharedPreferences(this).getValue("subjectParentName", "");
        // Push data collection is switched off before the agreement check and switched on again
        // only inside init, so a user who backs out never enables it.
        JCollectionAuth.setAuth(this, false);
        boolean isagreeXieyi = MySharedPreferences.getMySharedPreferences(this).getbooleanValue("isAgreeXieYi", false);
        if (isagreeXieyi) {
            init();
        } else {
            // submit stores the flag before calling init, so later launches skip the dialog; back
            // closes the activity without running init.
            SplashXieYiDialog xieYiDialog = new SplashXieYiDialog(this, new SplashXieYiDialog.Listener() {
                @Override
                public void submit() {
                    MySharedPreferences.getMySharedPreferences(WelcomePhoneActivity.this).setbooleanValue("isAgreeXieYi", true);
                    init();
                }

                @Override
                public void back() {
                    WelcomePhoneActivity.this.finish();
                }
            });
            xieYiDialog.show();
        }

    }

    private void init() {
        CrashHandler.getInstance().init(this);
        DeviceIdentifier.register(ExamApplication.getInstance());
        ExamApplication.initPageName("");
        DeviceUuidFactory duf = new DeviceUuidFactory(this);
        // The domain settings request runs in the background and is not awaited; routing goes
        // ahead whatever it returns.
        Utils.executeTask(new GetUrlRunnable());
        // The key is the subject parent id followed by the suffix, e.g. id 12 reads
        // "12is_can_dingxiang_push"; a missing value defaults to true, so push stays on.
        boolean is_can_dingxiang_push = MySharedPreferences.getMySharedPreferences(this).getbooleanValue(ExamApplication.subjectParentId + "is_can_dingxiang_push", true);
        if (!is_can_dingxiang_push) {
            //极光
            JPushInterface.stopPush(getApplicationContext());
        }
        initAdParse();
        // Both must exist before either branch below runs, because mHandler, called back from the
        // review runnable, schedules this same task.
        timer = new Timer();
        tast1 = new TimerTask() {
            @Override
            public void run() {
                mTaskHandler.sendEmptyMessage(TASK);
            }
        };

        String umchannelstr = Utils.getMetaValue(this, "UMENG_CHANNEL");
        Log.e("UMENG_CHANNEL", "UMENG_CHANNEL : " + umchannelstr);
        // Store code 1 is sent for the first channel pair (only the first string is compared
        // case-insensitively) and 4 for the second; the reply decides isMaskVersion before
        // routing.
        if (("Oppo".equalsIgnoreCase(umchannelstr)) || ("near".equals(umchannelstr))) {
            Utils.executeTask(new AndroidStoreCheckedRunnable(1));
        } else if ("huawei".equals(umchannelstr)) {
            Utils.executeTask(new AndroidStoreCheckedRunnable(4));
        } else {
            // Other channels skip the network check and are never masked.
            ExamApplication.isMaskVersion = false;
            timer.schedule(tast1, 1000);
        }
        // Exceptions from these SDK setup calls are swallowed, so startup still reaches the
        // scheduled routing.
        try {
            DeviceUtil.getOAID(getApplicationContext());
            HttpCommon.INSTANCE.init(this);
            JConstants.CMD_TO_PRINT_ALL_LOG = false;
            JPushInterface.setDebugMode(false);
            JCoreInterface.setDebugMode(false);
            JCollectionAuth.setAuth(this, true);
            JPushInterface.init(this);
        } catch (Exception e) {
        }
    }

    /**
     * Packages whose name, with the common prefix removed, contains one of three markers never
     * show an ad, e.g. "com.solvito.jiazhao.x" becomes "jiazhao.x" and returns with mAdInfo null.
     */
    private void initAdParse() {
        String pageName = ExamApplication.getInstance().getPackageName().replace("com.solvito.", "");
        if (pageName.contains("jiazhao")
                || pageName.contains("putonghua")
                || pageName.contains("shehuiGZ")) {
            mAdInfo = null;
            return;
        }
        String data = ExamApplication.getStartPageAd();
        // Empty cached data or an S other than 1 leaves mAdInfo as it was; text that is not valid
        // JSON resets it to null in the catch.
        if (!data.equals("")) {
            try {
                JSONObject obj = new JSONObject(data);
                if (obj.optInt("S") == 1) {
                    // optJSONObject returns null when "Ad" is missing. mAdInfo then stays null.
                    JSONObject objAd = obj.optJSONObject("Ad");
                    if (objAd == null) {
                        mAdInfo = null;
                        return;
                    }
                    // Missing keys fall back to optInt's 0 and optString's empty string rather
                    // than failing.
                    mAdInfo = new AdInfo();
                    mAdInfo.adId = objAd.optInt("ADId");
                    mAdInfo.adTitle = objAd.optString("ADTitle");
                    mAdInfo.isDel = objAd.optInt("IsDel");
                    mAdInfo.adUrl = objAd.optString("Url");
                    mAdInfo.adIntentType = objAd.optInt("ADType");
                    mAdInfo.CourseId = objAd.optString("CourseId");
                    Log.v("GetStartPageAdRunnable", "nfo.isDel :: " + mAdInfo.adTitle);
                }

            } catch (JSONException e) {
                mAdInfo = null;
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {
        // The push SDK is told about the pause before the framework handles it.
        Log.v("JPushInterface", "onPause");
        JPushInterface.onPause(this);
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void preLogin() {
    }

    /**
     * Checks flags in order: tutorial (login-pre screen, then clears the flag so it shows once),
     * logged-out tourist, logged-in, otherwise login-pre; finish() at the end removes the splash
     * in every branch.
     */
    private void startFun() {
        Log.d("lyy_login", "getTutorial: " + ExamApplication.getTutorial());
        Log.d("lyy_login", "getLogoutTourist: " + ExamApplication.getLogoutTourist());
        Log.d("lyy_login", "getLogined: " + ExamApplication.getLogined());
        if (ExamApplication.getTutorial()) {
            IntentUtil.startLoginPreActivity(WelcomePhoneActivity.this, 1);
            ExamApplication.setTutorial(false);
        } else if (ExamApplication.getLogoutTourist()) {
            IntentUtil.startMainActivity(WelcomePhoneActivity.this);
            // e.g. isDel 0 with adId 5 opens the ad; isDel 1 or adId 0 skips it. The ad starts
            // after the main screen, so it sits on top of it.
            if (mAdInfo != null && mAdInfo.isDel == 0 && mAdInfo.adId != 0) {
                startActivity(new Intent(WelcomePhoneActivity.this, AdStartPageActivity.class));
                overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
            }
        } else if (ExamApplication.getLogined()){
            IntentUtil.startMainActivity(WelcomePhoneActivity.this);
            if (mAdInfo != null && mAdInfo.isDel == 0 && mAdInfo.adId != 0) {
                mAct.startActivity(new Intent(mAct, AdStartPageActivity.class));
                mAct.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
            }
        }else {
            Log.d("lyy_login", "else: ");
            IntentUtil.startLoginPreActivity(WelcomePhoneActivity.this, 1);
        }
        finish();
    }


    /**
     * The proxy callbacks return the host and port unchanged, so connections go direct; the
     * download service starts only once VodSite reports completion.
     */
    private void initVodSite() {
        VodSite.setTcpProxy(new PlayerEnv.IProxy() {
            @Override
            public String getProxyIP(String host) {
                return host;
            }

            @Override
            public int getProxyPort(int port) {
                return port;
            }
        });
        VodSite.init(this, new OnTaskRet() {
            @Override
            public void onTaskRet(boolean isComplete, int ret, String msg) {
                if (isComplete) {
                    vodDownInit();
                }
            }
        });

    }

    protected void vodDownInit() {
        Intent intent = new Intent(this, LiveDownloadService.class);
        startService(intent);
    }

    /**
     * Saves both URL values to preferences and to the static ExamApplication fields; missing keys
     * become empty strings, and on any failure nothing is changed and the error is only logged.
     */
    private class GetUrlRunnable implements Runnable {

        @Override
        public void run() {

            try {

                HttpDownload hd = new HttpDownload("https://config.example/domain/domain.json");
                String str = hd.getContent();
                JSONObject obj = new JSONObject(str);

                String api566 = obj.optString("url_api566");
                String weixin566 = obj.optString("url_weixin566");
                MySharedPreferences.getMySharedPreferences(WelcomePhoneActivity.this).setValue("url_api566", api566);
                MySharedPreferences.getMySharedPreferences(WelcomePhoneActivity.this).setValue("url_weixin566", weixin566);
                ExamApplication.url_api566 = api566;
                ExamApplication.url_weixin566 = weixin566;
                Log.e("wantikuDomain", "wantikuDomain: " + str + "; api566: " + api566 + "weixin566: " + weixin566);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("wantikuDomain", "wantikuDomain: " + e);
            }
        }

    }

    @Override
    protected void onDestroy() {

        // Clearing pending messages stops a late review result or TASK message from scheduling or
        // routing after the activity is gone.
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (null != mTaskHandler) {
            mTaskHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Posts SUCCESS only when S == 1 and inreview is exactly "yes"; any other reply, a parse error
     * or a network exception posts FAILED, so each request outcome yields exactly one message to
     * mHandler.
     */
    class AndroidStoreCheckedRunnable implements Runnable {
        private int androidStore;

        AndroidStoreCheckedRunnable(int androidStore) {
            this.androidStore = androidStore;
        }

        @Override
        public void run() {
            String chapterListURL = getExerciseCountURL();
            try {
                HttpDownload hd = new HttpDownload(chapterListURL);
                String str = hd.getContent();
                JSONObject obj = new JSONObject(str);
                if (1 == obj.optInt("S")) {
                    String inreview = obj.optString("inreview");
                    if ("yes".equals(inreview)) {
                        mHandler.sendEmptyMessage(SUCCESS);
                    } else {
                        mHandler.sendEmptyMessage(FAILED);
                    }
                } else {
                    mHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                mHandler.sendEmptyMessage(FAILED);
                e.printStackTrace();
            }
        }

        /**
         * 获取应用商店审核状态的查询地址
         */
        private String getExerciseCountURL() {

            // The store code is formatted into the resource's placeholder, e.g. code 4 is inserted
            // as "4".
            String url = getString(R.string.url_AndroidStoreChecked, "" + androidStore);
            return url;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);
        // Passes the new intent to the analytics push tracking helper after the normal handling.
        PushAutoTrackHelper.onNewIntent(this, intent);

    }
}
