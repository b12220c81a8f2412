/*
 * Full-screen launch ad page. onCreate reads the cached start-page ad JSON through initAdParse,
 * which picks one AdInfo, either from the Ad object or by rotating through AdList. It then
 * schedules a 4-second Timer task that posts TASK to mHandler, so the page finishes on the main
 * thread. When an ad was picked, it sends a statistic task chosen by the ad type, loads the image
 * with Glide and logs a page view. Tapping the image opens the ad target and tapping the skip text
 * just finishes; onStop also finishes, so leaving the page in any way ends it.
 */
package com.solvito.newer.tiku.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.util.CommonUtils;
import com.solvito.tiku.info.AdInfo;
import com.solvito.tiku.info.AdIntentType;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.StatisticRunnable;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdStartPageActivity extends Activity implements View.OnClickListener {


    private ImageView im_ad;
    private TextView tv_goto;
    private Timer timer;
    private TimerTask tast1;
    /**
     * Stays null when the cache is empty, holds no usable ad or fails to parse; each later use
     * checks for null first.
     */
    private AdInfo mAdInfo = null;
    /**
     * Filled from AdList by initAdParse and used there only to pick mAdInfo.
     */
    private ArrayList<AdInfo> mAdInfoLists = new ArrayList<>();

    /**
     * Created on the activity's main thread, so finish runs there rather than on the Timer thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case TASK:
                    AdStartPageActivity.this.finish();
                    break;
            }
        }
    };
    /**
     * Message id shared by the timer task and mHandler.
     */
    public static final int TASK = 0x33;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window feature and flags are set before setContentView, which requestWindowFeature
        // requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_ad_startpage);
        // Must run before the ad block below, because that block reads the mAdInfo this call sets.
        initAdParse();
        CommonUtils.getPasswordRule();
        timer = new Timer();
        tast1   = new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(TASK);
            }
        };
        // 4000 ms after creation the task posts TASK, and mHandler then finishes the page.
        timer.schedule(tast1,4000);



        im_ad = (ImageView) findViewById(R.id.im_ad);
        tv_goto = (TextView) findViewById(R.id.tv_goto);

        im_ad.setOnClickListener(this);
        tv_goto.setOnClickListener(this);

        if (mAdInfo != null) {
            Log.v("GetStartPageAdRunnable", "getURL() :: " + mAdInfo.adTitle);
            // Each listed ad type maps to its own first StatisticRunnable argument, for example
            // type 8 sends 20 and type 57 sends 175; any other type sends no statistic.
            if (mAdInfo.adIntentType == 8) {
                Utils.executeTask(new StatisticRunnable(this, 20, -1, 1, 2));
            } else if (mAdInfo.adIntentType == 26) {
                Utils.executeTask(new StatisticRunnable(this, 40, -1, 1, 2));
            } else if (mAdInfo.adIntentType == 30) {
                Utils.executeTask(new StatisticRunnable(this, 45, -1, 1, 2));
            } else if (mAdInfo.adIntentType == 24) {
                Utils.executeTask(new StatisticRunnable(this, 50, -1, 1, 2));
            } else if (mAdInfo.adIntentType == 7) {
                Utils.executeTask(new StatisticRunnable(this, 8, -1, 1, 2));
            } else if (mAdInfo.adIntentType == 6) {
                Utils.executeTask(new StatisticRunnable(this, 10, -1, 1, 2));
            } else if (mAdInfo.adIntentType == 51) {
                Utils.executeTask(new StatisticRunnable(this, 170, -1, 1, 2));
            }else if (mAdInfo.adIntentType == 57) {
                Utils.executeTask(new StatisticRunnable(this, 175, -1, 1, 2));
            }
            // adTitle is used as the image address. Any exception raised while starting the load
            // is ignored, so the page still shows with its timer running.
            try{
                Glide.with(this)
                     .asBitmap()
                     .load(mAdInfo.adTitle)
                     .into(im_ad);
            }catch (Exception e){

            }

            MobclickAgent.onEvent(this,"splashscreen_pageview");
        }
    }

    /**
     * Parses ExamApplication.getStartPageAd(); an empty string leaves mAdInfo null. Only a result
     * with S equal to 1 is read. The Ad object sets mAdInfo first, and a non-empty AdList then
     * overrides it.
     */
    private void initAdParse() {

        String strAd = ExamApplication.getStartPageAd();
        if (!strAd.equals("")) {
            try {
                JSONObject joResult = new JSONObject(strAd);
                if (joResult.optInt("S") == 1) {
                    // joAD may be missing when S is 1; then only AdList can supply the ad.
                    JSONObject joAD = joResult.optJSONObject("Ad");
                    if (joAD != null) {
                        mAdInfo = new AdInfo();
                        mAdInfo.adId = joAD.optInt("ADId");
                        mAdInfo.adTitle = joAD.optString("ADTitle");
                        mAdInfo.isDel = joAD.optInt("IsDel");
                        mAdInfo.adUrl = joAD.optString("Url");
                        mAdInfo.adIntentType = joAD.optInt("ADType");
                        mAdInfo.CourseId = joAD.optString("CourseId");
                        Log.v("GetStartPageAdRunnable", "nfo.isDel :: " + mAdInfo.adTitle);
                    }

                    if (joResult.has("AdList")) {
                        JSONArray mAdInfos = joResult.optJSONArray("AdList");
                        for (int i = 0; i < mAdInfos.length(); i++) {
                            AdInfo adInfo = new AdInfo();
                            JSONObject info = mAdInfos.getJSONObject(i);
                            adInfo.adId = info.optInt("ADId");
                            adInfo.adTitle = info.optString("ADTitle");
                            adInfo.isDel = info.optInt("IsDel");
                            adInfo.adUrl = info.optString("Url");
                            adInfo.adIntentType = info.optInt("ADType");
                            adInfo.CourseId = info.optString("CourseId");
                            adInfo.HeadMasterId = info.optInt("HeadMasterId");
                            mAdInfoLists.add(adInfo);
                        }
                        if (mAdInfoLists.size() > 0) {
                            // rotate through the ad list, one image per launch
                            int i = MySharedPreferences.getMySharedPreferences(this).getIntValue("imgId", 0);
                            // Traced with three ads: a stored 1 shows index 1 and stores 2; a
                            // stored 2 shows the last ad and stores 0; a stored 5 from a longer
                            // earlier list resets to 0 and shows index 0, so the next launch shows
                            // index 0 again.
                            if (i > mAdInfoLists.size() - 1) {
                                MySharedPreferences.getMySharedPreferences(this).setIntValue("imgId", 0);
                                mAdInfo = mAdInfoLists.get(0);
                            } else {
                                mAdInfo = mAdInfoLists.get(i);
                                if (i == mAdInfoLists.size() - 1) {
                                    MySharedPreferences.getMySharedPreferences(this).setIntValue("imgId", 0);
                                } else {
                                    MySharedPreferences.getMySharedPreferences(this).setIntValue("imgId", i + 1);
                                }

                            }
                        }

                    }
                }
            } catch (JSONException e) {
                // A parse error discards any ad picked so far, including one already taken from
                // Ad.
                mAdInfo = null;
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void onPause() {
        Log.v("JPushInterface", "onPause");
        // JPush pause hook, paired with the JPush resume call in onResume.
        JPushInterface.onPause(this);
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Finishing on stop ends the page whenever it leaves the screen, for example when the app
        // goes to the background.
        finish();
    }

    @Override
    protected void onResume() {
        JPushInterface.onResume(this);
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_ad: // 广告
                if (mAdInfo != null) {
                    MobclickAgent.onEvent(AdStartPageActivity.this, "start_page_ad");
                    MobclickAgent.onEvent(this,"splashscreen_click");
                    AdIntentType adIntent = new AdIntentType();
                    adIntent.adUrl = mAdInfo.adUrl;
                    // The display title and subject id come from the current account, so
                    // getAccountInfo() must return an account here.
                    adIntent.displayTitle = ExamApplication.getAccountInfo().displayTitle;
                    adIntent.subjectId = ExamApplication.getAccountInfo().subjectId;
                    adIntent.CourseId = mAdInfo.CourseId;
                    adIntent.flag = 1;
                    // startActivityFromAd receives the ad type together with the filled
                    // AdIntentType; this page finishes right after.
                    Utils.startActivityFromAd(AdStartPageActivity.this, mAdInfo.adIntentType, adIntent, 1);
                    finish();
                }
                break;

            case R.id.tv_goto: // 进入应用
                finish();
                break;

            default:
                break;
        }
        // Runs for every click, including image taps made when no ad was picked.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onDestroy() {
        if (mHandler != null) {
            // Drops a TASK still waiting in the queue, so it is not handled after the page is
            // destroyed.
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Passes each new intent to the Sensors push tracker.
        PushAutoTrackHelper.onNewIntent(this, intent);
    }

}
