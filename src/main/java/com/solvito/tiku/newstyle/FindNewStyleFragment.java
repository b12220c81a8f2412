/*
 * Shows a horizontal strip of fixed name strings, a set of feature buttons, and a community button
 * whose visibility comes from a remote function list. onCreateView inflates the layout, makes this
 * fragment the click listener for every button and fills the RecyclerView. onActivityCreated then
 * stores the host activity, applies the cached function list, fetches a fresh one on a background
 * task and writes the exam countdown. parserGuaGua serves both the cached and the downloaded JSON
 * and posts every view change to the UI thread. refresh can be called later to redo the countdown
 * and the fetch.
 */
package com.solvito.tiku.newstyle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.test_activity.AlarmListActivity;
import com.solvito.newer.tiku.test_activity.AppRecommmedActivity;
import com.solvito.newer.tiku.test_activity.CouponAcitvity;
import com.solvito.newer.tiku.test_activity.HomeActivity;
import com.solvito.newer.tiku.test_activity.MicrocommunityActivity;
import com.solvito.newer.tiku.test_activity.TestGodActivity;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.wanneng.WanNengHomeActivity;
import com.solvito.newer.tiku.wanneng.WanNengSearchActivity;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONObject;

public class FindNewStyleFragment extends BaseFragment implements View.OnClickListener {

    private View mainView;
    private Button btn_search, btn_recommend, btn_community, btn_alarm,btn_app_extension;
    /**
     * Set in onActivityCreated by casting the host to HomeActivity, and read from the background
     * task, the UI runnables and every click callback.
     */
    private Activity mainActity;
    private LayoutInflater inflater;
    private RecyclerView mRecyclerView;
    private NewStyleTeacherAdapter mAdapter;
    /**
     * Items handed to NewStyleTeacherAdapter for the horizontal list; static and public, so the
     * same array is shared by every instance.
     */
    public static final String[] sCheeseStrings = {
            "林青",
            "林林",
            "林木",
            "木林",
            "林风",
           
    };
    private Button btn_examtime;
    private Button btn_lucky;
    private Button btn_kaoshen;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run before initLuckyShow, because the preference lookup and the runOnUiThread calls
        // in parserGuaGua go through this field; a host that is not a HomeActivity makes the cast
        // throw.
        mainActity = (HomeActivity) getActivity();
        initLuckyShow();
        // The key joins "ExamTime_" with the current subject parent, so each subject keeps its own
        // exam date; an unset date reaches getShengYuDays as an empty string.
        String date = MySharedPreferences.getMySharedPreferences(mainActity).getValue("ExamTime_" + VersionConfig.getSubjectParent(), "");
        btn_examtime.setText("距考试倒计时" + HomeActivity.getShengYuDays(date) + "天");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params on the layout's root are not resolved
        // against the container.
        mainView = inflater.inflate(R.layout.new_style_fragment_find, null);
        this.inflater = inflater;
        btn_search = (Button) mainView.findViewById(R.id.btn_search);
        btn_recommend = (Button) mainView.findViewById(R.id.btn_recommend);
        btn_community = (Button) mainView.findViewById(R.id.btn_community);
        btn_kaoshen = (Button) mainView.findViewById(R.id.btn_kaoshen);
        btn_alarm = (Button) mainView.findViewById(R.id.btn_alarm);
        btn_examtime = (Button) mainView.findViewById(R.id.btn_examtime);
        btn_lucky = (Button) mainView.findViewById(R.id.btn_lucky);
        btn_app_extension = (Button) mainView.findViewById(R.id.btn_app_extension);
        mRecyclerView = (RecyclerView)mainView. findViewById(R.id.recycler_View);
        
        btn_search.setOnClickListener(this);
        btn_recommend.setOnClickListener(this);
        btn_community.setOnClickListener(this);
        btn_app_extension.setOnClickListener(this);
        btn_alarm.setOnClickListener(this);
        btn_examtime.setOnClickListener(this);
        btn_lucky.setOnClickListener(this);
        btn_kaoshen.setOnClickListener(this);
        
        // Runs after the findViewById calls because initData uses mRecyclerView.
        initData();
        return mainView;
    }

    private void initData(){
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        // Horizontal, so the names scroll sideways in one row.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(manager);
        mAdapter = new NewStyleTeacherAdapter(getActivity(), sCheeseStrings);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initLuckyShow() {
        // The last downloaded response is cached per subjectParentId; an empty value means no
        // cache, and the button keeps its layout visibility until the download finishes.
        String values = MySharedPreferences.getMySharedPreferences(mainActity).getValue("guagua_" + ExamApplication.subjectParentId, "");
        // Parsing the cache first shows the last known state at once; a parse failure is only
        // logged, so the network fetch below still runs.
        if (!"".equals(values)) {
            try {
                parserGuaGua(values);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The download runs off the UI thread. The result is parsed before it is saved, so a
        // response that fails to parse throws before setValue and the previous cache is kept.
        Utils.executeTask(new Runnable() {

            @Override
            public void run() {
                try {
                    HttpDownload http = new HttpDownload(getLuckyShowURL());
                    String result = http.getContent();
                    parserGuaGua(result);
                    MySharedPreferences.getMySharedPreferences(mainActity).setValue("guagua_" + ExamApplication.subjectParentId, result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The request URL is the resource string as is, with nothing appended.
            private String getLuckyShowURL() {
                String baseURL = getString(R.string.url_lucky_funcs);
                return baseURL;
            }
        });
    }

    /**
     * Expects {"MsgCode":1,"Funcs":[{"FuncType":…,"FuncHref":…}]}. A missing MsgCode reads as 0
     * and hides the button; MsgCode 1 without Funcs throws to the caller and changes nothing.
     * Example: Funcs [{FuncType:100},{FuncType:200,FuncHref:"h"}] shows the button with tag "h".
     * With several 200 entries, each posts a runnable, so the last one's href ends up as the tag.
     */
    protected void parserGuaGua(String result) throws Exception {
        System.out.println("shequ:" + result);
        JSONObject root = new JSONObject(result);
        boolean isShow = false;
        int msgCode = root.optInt("MsgCode");
        if (msgCode == 1) {
            JSONArray funcArray = root.getJSONArray("Funcs");
            for (int i = 0; i < funcArray.length(); i++) {
                final JSONObject jsonFuncs = funcArray.getJSONObject(i);
                // Declared final so the runnable below can capture the entry.
                if (jsonFuncs.optInt("FuncType") == 200) {
                    isShow = true;
                    mainActity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            btn_community.setVisibility(View.VISIBLE);
                            // The community click handler passes this tag on as the "SheQuURL"
                            // extra.
                            btn_community.setTag(jsonFuncs.optString("FuncHref"));
                        }
                    });
                }
            }
        }
        // Reached when MsgCode is not 1 or no entry has FuncType 200.
        if (!isShow) {
            mainActity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    btn_community.setVisibility(View.GONE);
                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        // Each case wraps its action in TouristManager.onClick and runs it from the callback.
        // Cases passing true also pass a prompt message, and all of them pass 3, 0 and -1.
        switch (v.getId()) {
            case R.id.btn_search: //进入题目搜索
                TouristManager.onClick(getActivity(), 3, 0, true, "登录/注册后即可搜索题目。", new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(getActivity(), "V3_TopicSearch");//进入题目搜索
                        Intent intent = new Intent(mainActity, WanNengSearchActivity.class);
                        startActivity(intent);
                    }
                }, -1);
                break;
            case R.id.btn_recommend: //最新优惠券
                TouristManager.onClick(getActivity(), 3, 0, true, "登录/注册后即可参与有奖活动。", new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(getActivity(), "V3_SettingRecommendMine");//最新优惠券
                        Intent couponIntent = new Intent(mainActity, CouponAcitvity.class);
                        startActivity(couponIntent);
                    }
                }, -1);
                break;
            case R.id.btn_community: //微社区
                TouristManager.onClick(getActivity(), 3, 0, false, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(mainActity, "V3_XYWeiSheQu");//晓园微社区
                        Bundle bundle = new Bundle();
                        // The tag holds the href set by parserGuaGua; it is null if no FuncType
                        // 200 entry has been seen.
                        bundle.putString("SheQuURL", (String) btn_community.getTag());
                        Intent microIntent = new Intent(mainActity, MicrocommunityActivity.class);
                        microIntent.putExtras(bundle);
                        mainActity.startActivity(microIntent);
                        // Replaces the default activity transition with the app's slide
                        // animations.
                        mainActity.overridePendingTransition(R.anim.animation_right_in,
                                R.anim.animation);
                    }
                }, -1);
                break;
            case R.id.btn_app_extension: //应用推荐
                TouristManager.onClick(getActivity(), 3, 0, false, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(mainActity, "V3_btn_app_extension");//应用推荐
                        Intent recommIntent = new Intent(mainActity, AppRecommmedActivity.class);
                        startActivity(recommIntent);
                    }
                }, -1);
                break;
            case R.id.btn_alarm: //防忘闹钟
                TouristManager.onClick(getActivity(), 3, 0, false, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(mainActity, "V3_btn_alarm");//进入防忘闹钟
                        Intent alaramIntent = new Intent(mainActity, AlarmListActivity.class);
                        startActivity(alaramIntent);
                    }
                }, -1);
                break;
            case R.id.btn_examtime:
                TouristManager.onClick(getActivity(), 3, 0, false, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(mainActity, "V3_btn_examtime");//考试时间
                        // Reads the stored date at click time rather than reusing the value from
                        // onActivityCreated, so a date changed since then is the one handed to the
                        // dialog along with btn_examtime.
                        String date = MySharedPreferences.getMySharedPreferences(mainActity).getValue("ExamTime_" + VersionConfig.getSubjectParent(), "");
                        ((HomeActivity) mainActity).showDateDialog(true, date, btn_examtime);
                    }
                }, -1);
                break;
            case R.id.btn_lucky://幸运星
                TouristManager.onClick(getActivity(), 3, 0, true, "登录/注册后即可参与幸运活动。", new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(mainActity, "V3_XYEvent");//幸运星
                        Bundle bundle = new Bundle();
                        // Passes btn_lucky's current tag as "LuckyURL".
                        bundle.putString("LuckyURL", (String) btn_lucky.getTag());
                        IntentUtil.startLuckyEventActivity(mainActity, bundle);
                    }
                }, -1);
                break;
            case R.id.btn_kaoshen:
                TouristManager.onClick(getActivity(), 3, 0, false, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(mainActity, "btn_findNew_kaoshen");
                        Intent intent = new Intent(mainActity, TestGodActivity.class);
                        startActivity(intent);
                    }
                }, -1);
                break;

        }
        // Runs after the switch for every click, including ids with no case.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * btn_examtime is null until onCreateView runs and isAdded is false once detached, so both
     * guards keep the text update off a missing view. The package name picks which activity
     * computes the remaining days: "wannengku" or "wantiku", case-insensitive; any other name
     * leaves the text unchanged. The function list is refetched whenever the fragment is added.
     */
    public void refresh() {
        if (btn_examtime != null && isAdded()) {
            String versionChannelName = Utils.getPackageName();
            if("wannengku".equalsIgnoreCase(versionChannelName)){
                String date = MySharedPreferences.getMySharedPreferences(mainActity).getValue("ExamTime_" + VersionConfig.getSubjectParent(), "");
                btn_examtime.setText("距考试倒计时" + WanNengHomeActivity.getShengYuDays(date) + "天");
            }else if("wantiku".equalsIgnoreCase(versionChannelName)){
                String date = MySharedPreferences.getMySharedPreferences(mainActity).getValue("ExamTime_" + VersionConfig.getSubjectParent(), "");
                btn_examtime.setText("距考试倒计时" + HomeActivity.getShengYuDays(date) + "天");
            }
        }

        if (isAdded()) {
            initLuckyShow();
        }
    }

}
