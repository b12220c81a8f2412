/*
 * Builds a screen of shortcut buttons that open other activities, shows a countdown to the exam,
 * and asks two remote endpoints whether the score-lookup row and its red point should stay shown.
 * onCreateView inflates the layout and routes every clickable view to this fragment's onClick.
 * onActivityCreated then stores the host activity, which the lucky-data loader and the countdown
 * both need. Each onResume starts StatusConfigRunnable and, while IsResultVisible is true,
 * IsGetUserCheckScoreInfoRunnable, both on background tasks. Their results reach the views only
 * through runOnUiThread or mHandler.
 */
package com.solvito.newer.tiku.test_fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.scoreinquire.ScoreInquireActivity;
import com.solvito.newer.tiku.test_activity.AlarmListActivity;
import com.solvito.newer.tiku.test_activity.AppRecommmedActivity;
import com.solvito.newer.tiku.test_activity.CouponAcitvity;
import com.solvito.newer.tiku.test_activity.MaskHomeActivity;
import com.solvito.newer.tiku.test_activity.MicrocommunityActivity;
import com.solvito.newer.tiku.test_activity.TestGodActivity;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.wanneng.WanNengHomeActivity;
import com.solvito.newer.tiku.wanneng.WanNengSearchActivity;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.live.vod.LiveVodMainActivity;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONObject;

public class MaskFindNewFragment extends BaseFragment implements
        View.OnClickListener {

    /**
     * Every field here is looked up in onCreateView, so each is null until that has run;
     * btn_community and btn_lucky also carry a tag that onClick reads as a String.
     */
    private Button btn_recommend, btn_search, btn_community, btn_app_extension, btn_alarm, btn_examtime, btn_vip,
            btn_lucky, btn_kaoshen;

    private LayoutInflater inflater;

    private RelativeLayout layout_result_inquiry;
    private View mainView;
    /**
     * Holds the host cast to MaskHomeActivity. Background tasks use it to reach preferences, and
     * the exam-time click casts it back to call showDateDialog.
     */
    private Activity mainActity;

    /**
     * Starts true, so the first resume sends both score requests. Only StatusConfigRunnable
     * changes it, on the UI thread. Because both requests are queued in the same onResume, a false
     * result only stops the second request on later resumes.
     */
    private boolean IsResultVisible = true;
    private TextView red_point;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast throws ClassCastException if this fragment is hosted by any other activity
        // type.
        mainActity = (MaskHomeActivity) getActivity();
        // Must follow the assignment above, because initLuckyShow reads preferences through
        // mainActity, both now and in its background task.
        initLuckyShow();
        // Reads the stored exam date under "ExamTime_" plus the subject parent (default ""), lets
        // MaskHomeActivity.getShengYuDays turn it into a day count, and puts that number between
        // the fixed prefix and the "天" suffix.
        btn_examtime.setText("距考试倒计时" + MaskHomeActivity.getShengYuDays(MySharedPreferences.getMySharedPreferences(mainActity).getValue("ExamTime_" + VersionConfig.getSubjectParent(), "")) + "天");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflating with a null parent leaves the view unattached, so the root's layout params are
        // not resolved against the container.
        mainView = inflater
                .inflate(R.layout.new_fragment_find_mask, null);
        this.inflater = inflater;
        btn_search = (Button) mainView.findViewById(R.id.btn_search);
        btn_recommend = (Button) mainView.findViewById(R.id.btn_recommend);
        btn_community = (Button) mainView.findViewById(R.id.btn_community);
        btn_kaoshen = (Button) mainView.findViewById(R.id.btn_kaoshen);
        btn_vip = (Button) mainView.findViewById(R.id.btn_vip);
        layout_result_inquiry = (RelativeLayout) mainView.findViewById(R.id.layout_result_inquiry);
        red_point = (TextView) mainView.findViewById(R.id.red_point);
        btn_alarm = (Button) mainView.findViewById(R.id.btn_alarm);
        btn_examtime = (Button) mainView.findViewById(R.id.btn_examtime);
        btn_lucky = (Button) mainView.findViewById(R.id.btn_lucky);
        btn_app_extension = (Button) mainView.findViewById(R.id.btn_app_extension);
        // All ten views share this fragment as their listener; onClick tells them apart by view
        // id.
        btn_search.setOnClickListener(this);
        btn_recommend.setOnClickListener(this);
        btn_community.setOnClickListener(this);
        btn_app_extension.setOnClickListener(this);
        btn_alarm.setOnClickListener(this);
        btn_examtime.setOnClickListener(this);
        btn_lucky.setOnClickListener(this);
        btn_kaoshen.setOnClickListener(this);
        btn_vip.setOnClickListener(this);
        layout_result_inquiry.setOnClickListener(this);

        return mainView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the score-entry flag is fetched again after the user returns
        // from another screen.
        Utils.executeTask(new StatusConfigRunnable());
        // Reads the flag as the last status response left it.
        if (IsResultVisible) {
            Utils.executeTask(new IsGetUserCheckScoreInfoRunnable());
        }
    }

    private void initLuckyShow() {

        // Cached lookup JSON is kept per subject under "guagua_" plus subjectParentId. Parsing the
        // cache first lets stored data apply before the network answers.
        String data = MySharedPreferences.getMySharedPreferences(mainActity).getValue("guagua_" + ExamApplication.subjectParentId, "");

        // An empty string means nothing is cached yet. A parse failure is only logged, and the
        // fresh fetch below still runs.
        if (!"".equals(data)) {
            try {
                parserGuaGua(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs off the UI thread. The response is parsed before it is stored, so a response that
        // fails to parse throws before setValue and the previous cache stays.
        Utils.executeTask(new Runnable() {
            @Override
            public void run() {
                try {
                    String json = new HttpDownload(getLuckyShowURL())
                            .getContent();
                    parserGuaGua(json);
                    MySharedPreferences mSharedPreferences = MySharedPreferences.getMySharedPreferences(mainActity);
                    mSharedPreferences.setValue("guagua_" + ExamApplication.subjectParentId, json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            private String getLuckyShowURL() {
                // Fragment.getString needs the fragment attached; if it is not, the exception
                // lands in the surrounding catch.
                return getString(R.string.url_lucky_funcs);
            }
        });
    }

    /**
     * Does nothing unless MsgCode is 1. "Funcs" must then exist, because getJSONArray throws and
     * the exception propagates to the caller. For example,
     * {"MsgCode":1,"Funcs":[{"FuncType":200},{"FuncType":5}]} posts exactly one runnable to the UI
     * thread, and {"MsgCode":0} posts none.
     */
    protected void parserGuaGua(String json) throws Exception {
        System.out.println("shequ:" + json);
        JSONObject jsonObj = new JSONObject(json);
        // optInt yields 0 when the key is missing, which counts as a failed response.
        int code = jsonObj.optInt("MsgCode");
        if (code == 1) {
            JSONArray jsonArray = jsonObj.getJSONArray("Funcs");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObj1 = jsonArray.getJSONObject(i);
                int funcType = jsonObj1.optInt("FuncType");
                if (funcType == 200) {
                    mainActity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                        }
                    });
                }
            }
        }
    }

    /**
     * Most cases wrap their action in a TouristManager.ClickListener, so whether and when the
     * action runs is up to TouristManager. The score row is the only case that acts directly.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_vip:
                TouristManager.onClick(getActivity(), 2, 8, false, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(getActivity(), "V3_live_btn_openvip");
                        startActivity(new Intent(getActivity(), LiveVodMainActivity.class));
                    }
                }, -1);
                break;
            case R.id.btn_alarm:
                TouristManager.onClick(getActivity(), 3, 0, false, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(mainActity, "V3_btn_alarm");
                        startActivity(new Intent(mainActity, AlarmListActivity.class));
                    }
                }, -1);
                break;
            case R.id.btn_app_extension:
                TouristManager.onClick(getActivity(), 3, 0, false, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(mainActity, "V3_btn_app_extension");
                        startActivity(new Intent(mainActity, AppRecommmedActivity.class));
                    }
                }, -1);
                break;
            case R.id.btn_examtime:
                TouristManager.onClick(getActivity(), 3, 0, false, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(mainActity, "V3_btn_examtime");
                        ((MaskHomeActivity) mainActity).showDateDialog(
                                true,
                                MySharedPreferences.getMySharedPreferences(mainActity).getValue("ExamTime_" + VersionConfig.getSubjectParent(),
                                        ""), btn_examtime);
                    }
                }, -1);
                break;
            case R.id.btn_search:
                // Search, recommend and lucky pass true together with a prompt string; the other
                // gated buttons pass false and no prompt.
                TouristManager.onClick(getActivity(), 3, 0, true, "登录/注册后即可搜索题目。", new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(getActivity(), "V3_TopicSearch");
                        Intent i = new Intent(mainActity,
                                WanNengSearchActivity.class);
                        startActivity(i);
                    }
                }, -1);

                break;
            case R.id.btn_recommend:
                TouristManager.onClick(getActivity(),3,0,true, "登录/注册后即可参与有奖活动。", new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(getActivity(), "V3_SettingRecommendMine");
                        Intent i = new Intent(mainActity, CouponAcitvity.class);
                        startActivity(i);
                    }
                }, -1);
                break;
            case R.id.btn_community:
                TouristManager.onClick(getActivity(),3,0,false,new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(mainActity, "V3_XYWeiSheQu");
                        Bundle b = new Bundle();
                        // The tag is cast to String; a tag of any other type throws
                        // ClassCastException, while a null tag is passed on as null.
                        b.putString("SheQuURL", (String) btn_community.getTag());
                        Intent intent = new Intent(mainActity, MicrocommunityActivity.class);
                        intent.putExtras(b);
                        mainActity.startActivity(intent);
                        // Called right after startActivity on the same activity so the
                        // right-to-left slide animation applies to this launch.
                        mainActity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                    }
                }, -1);
                break;
            case R.id.btn_lucky:
                TouristManager.onClick(getActivity(),3,0,true, "登录/注册后即可参与幸运活动。", new TouristManager.ClickListener() {

                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(mainActity, "V3_XYEvent");
                        Bundle luckyUrlBundle = new Bundle();
                        // The lucky URL travels under the key "LuckyURL" to whatever screen
                        // IntentUtil opens.
                        luckyUrlBundle.putString("LuckyURL", (String) btn_lucky.getTag());
                        IntentUtil.startLuckyEventActivity(mainActity, luckyUrlBundle);

                    }
                }, -1);
                break;
            case R.id.btn_kaoshen:
                TouristManager.onClick(getActivity(), 3, 0, false, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(mainActity, "btn_findNew_kaoshen");
                        Intent intent_test=new Intent(mainActity, TestGodActivity.class);
                        startActivity(intent_test);
                    }
                }, -1);
                break;
            // This row is shown or hidden by the status runnables; a click opens the score screen
            // without going through TouristManager.
            case R.id.layout_result_inquiry://查分
                MobclickAgent.onEvent(getActivity(), "score_query_entry");
                ScoreInquireActivity.show(getActivity());
                break;
        }
        // Runs after every case, including ids the switch does not match, so every click is
        // reported.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 刷新数据 考试倒计时
     */
    public void refresh() {
        // The null check covers calls made before onCreateView, and isAdded covers a detached
        // fragment. The package name picks which activity computes the day count; any other
        // package name leaves the text unchanged.
        if (btn_examtime != null && isAdded()) {
            String pkgName = Utils.getPackageName();
            if ("wannengku".equalsIgnoreCase(pkgName)) {
                btn_examtime.setText("距考试倒计时" + WanNengHomeActivity.getShengYuDays(MySharedPreferences.getMySharedPreferences(mainActity).getValue("ExamTime_" + VersionConfig.getSubjectParent(), "")) + "天");
            } else if ("wantiku".equalsIgnoreCase(pkgName)) {
                btn_examtime.setText("距考试倒计时" + MaskHomeActivity.getShengYuDays(MySharedPreferences.getMySharedPreferences(mainActity).getValue("ExamTime_" + VersionConfig.getSubjectParent(), "")) + "天");
            }
        }
        // Reloads lucky data whenever the fragment is attached, even if the countdown was skipped.
        if (isAdded())
            initLuckyShow();
    }

    /**
     * 是否有查分入口
     */
    class StatusConfigRunnable implements Runnable {
        private String getExerciseCountURL() {
            return getString(R.string.url_StatusConfig);
        }

        /**
         * Drops the update when getActivity is null, so a response that arrives after detach does
         * not touch the views.
         */
        private void runOnUi(Runnable r) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(r);
            }
        }

        @Override
        public void run() {
            String url = getExerciseCountURL();
            try {
                String json = new HttpDownload(url).getContent();
                JSONObject jsonObj = new JSONObject(json);
                // Only S == 1 with Data == 1 keeps IsResultVisible true. S not 1, Data not 1, or
                // any network or JSON error sets it false. For example, {"S":1,"Data":0} gives
                // false. All four branches hide the row.
                if (jsonObj.optInt("S") == 1) {
                    if (jsonObj.optInt("Data") == 1) {
                        //有查分入口，再通过请求的接口来反馈是否显示有成绩：
                        runOnUi(new Runnable() {

                            @Override
                            public void run() {
                                //有查分入口，但不显示
                                IsResultVisible = true;
                                layout_result_inquiry.setVisibility(View.GONE);
                            }
                        });
                    } else {
                        //没有查分入口
                        runOnUi(new Runnable() {

                            @Override
                            public void run() {
                                IsResultVisible = false;
                                layout_result_inquiry.setVisibility(View.GONE);
                            }
                        });
                    }
                } else {
                    //没有查分入口
                    runOnUi(new Runnable() {

                        @Override
                        public void run() {
                            IsResultVisible = false;
                            layout_result_inquiry.setVisibility(View.GONE);
                        }
                    });
                }
            } catch (Exception e) {
                // This catch also gets the exception getString throws when the fragment is
                // detached, so that case too ends with the flag false.
                runOnUi(new Runnable() {

                    @Override
                    public void run() {
                        IsResultVisible = false;
                        layout_result_inquiry.setVisibility(View.GONE);
                    }
                });
                e.printStackTrace();
            }
        }
    }

    /**
     * 查分入口信息
     */
    class IsGetUserCheckScoreInfoRunnable implements Runnable {
        private String getExerciseCountURL() {
            return getString(R.string.url_IsGetUserCheckScoreInfo);
        }

        @Override
        public void run() {
            String url = getExerciseCountURL();
            try {
                // S == 1 with Data == 1 sends SUCCESS; every other response, and any exception,
                // sends FAILED. The Handler carries the result back to its own thread.
                String json = new HttpDownload(url).getContent();
                JSONObject jsonObj = new JSONObject(json);
                if (jsonObj.optInt("S") == 1) {
                    if (jsonObj.optInt("Data") == 1) {
                        //有查分入口，且显示成绩数据：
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
    }

    /**
     * Public, non-final ints compared against msg.what in mHandler; changing either one changes
     * what the runnable's messages mean.
     */
    public int SUCCESS = 0x11;
    public int FAILED = 0x22;

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds this
     * fragment, and handleMessage runs on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == SUCCESS) {
            } else if (msg.what == FAILED) {
                // FAILED hides the red point, and SUCCESS leaves its visibility as it was; neither
                // message brings it back once hidden.
                red_point.setVisibility(View.GONE);
            }
        }
    };
}
