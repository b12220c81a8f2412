/*
 * Shows a check-in ranking screen with two fragment pages in a ViewPager and a share button that
 * sends a WeChat mini-program card. onCreate reads the circle id, name and user count from the
 * intent before initView, because initView builds both fragments from those values. Tapping a tab
 * header or swiping a page both set currentTag and call setMode, which keeps the header colours
 * and underlines in step with the visible page. Two runnables fetch ranking data on background
 * tasks. The check-in one stores day counts and rank in fields and posts message 1 to mHandler.
 */
package com.solvito.newer.tiku.test_activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.test_fragment.DakaLXFragment;
import com.solvito.newer.tiku.test_fragment.DakaNLFragment;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.ShareUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 打卡排行榜
 */
public class DaKaRankActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Created in onCreate and used only by inviteWxFriend to send the share request.
     */
    private IWXAPI mIWXApi;
    private ArrayList<Fragment> list = null;
    /**
     * 0 selects the first page (DakaLXFragment) and 1 selects the second (DakaNLFragment),
     * matching the order the fragments are added to list.
     */
    private int currentTag = 0;
    private ViewPager mViewPager;
    private RelativeLayout rl_live_course_detail;
    private RelativeLayout rl_live_course_date;
    private TextView btn_live_course_detail;
    private TextView btn_live_course_date;
    private View tv_live_course_detail;
    private View tv_live_course_date;
    private RelativeLayout share_btn;
    /**
     * Filled from intent extras in onCreate (-1 when an int extra is absent) and passed unchanged
     * to both fragments.
     */
    private int mCircleID;
    private String mCircleName;
    private int mCircleUserCount;
    //总打卡天数
    private int TotalDays = 0;
    //连续打卡天数
    private int ContinuesDays = 0;

    //个人排名
    private int RankNum = 0;
    private int RankNum_naili = 0;

    private DakaLXFragment mDakaLXFragment;
    private DakaNLFragment mDakaNLFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.setTag(7);
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.new_activity_daka_rank);
        setTitle("打卡排行榜");

        // Must run before initView, which passes these three values into the fragment
        // constructors.
        mCircleID = getIntent().getIntExtra("CircleID", -1);
        mCircleName = getIntent().getStringExtra("CircleName");
        mCircleUserCount = getIntent().getIntExtra("CircleUserCount", -1);

        // The second argument to createWXAPI is the WeChat app id, taken from index 2 of the share
        // id array; true turns on signature checking.
        mIWXApi = WXAPIFactory.createWXAPI(this, VersionConfig.getShareIds()[2], true);
        initView();

        // Both requests run as separate tasks, so their results may arrive in either order and are
        // written from background threads.
        Utils.executeTask(new GetCheckInCountRunnable());
        Utils.executeTask(new NaiLiRunnable());
    }

    private void initView() {
        share_btn = (RelativeLayout) findViewById(R.id.share_btn);
        share_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current screen is captured and passed through Utils.small with 0.4 to
                // produce the bitmap used as the share card thumbnail.
                Bitmap bmp = Utils.small(Utils.captureScreen(DaKaRankActivity.this), 0.4);

                inviteWxFriend(bmp);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Both fragments receive the same circle values, and their order in list fixes their page
        // index (0 and 1).
        mDakaLXFragment = new DakaLXFragment(mCircleID, mCircleName, mCircleUserCount);
        mDakaNLFragment = new DakaNLFragment(mCircleID, mCircleName, mCircleUserCount);
        list = new ArrayList<>();
        list.add(mDakaLXFragment);
        list.add(mDakaNLFragment);


        rl_live_course_detail = (RelativeLayout) findViewById(R.id.rl_live_course_detail);
        rl_live_course_date = (RelativeLayout) findViewById(R.id.rl_live_course_date);
        btn_live_course_detail = (TextView) findViewById(R.id.btn_live_course_detail);
        btn_live_course_date = (TextView) findViewById(R.id.btn_live_course_date);
        tv_live_course_detail = findViewById(R.id.tv_live_course_detail);
        tv_live_course_date = findViewById(R.id.tv_live_course_date);
        rl_live_course_detail.setOnClickListener(this);
        rl_live_course_date.setOnClickListener(this);

        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        // With only two pages, a limit of 2 keeps both fragments attached while the user moves
        // between them.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                // Any other position leaves currentTag unchanged. With two pages, only 0 and 1
                // occur.
                if (arg0 == 0) {
                    currentTag = 0;
                } else if (arg0 == 1) {
                    currentTag = 1;
                }
                setMode();
            }
        });
        // setMode is also called directly, so the headers are styled even if no page-selected
        // callback fires for the initial page.
        mViewPager.setCurrentItem(currentTag);
        setMode();
    }

    @Override
    public void onClick(View v) {
        // Each branch restyles first and then moves the pager. The resulting onPageSelected calls
        // setMode again with the same tag, which repaints identically.
        switch (v.getId()) {
            case R.id.rl_live_course_date:
                currentTag = 1;
                setMode();
                mViewPager.setCurrentItem(currentTag);
                break;
            case R.id.rl_live_course_detail:
                currentTag = 0;
                setMode();
                mViewPager.setCurrentItem(currentTag);
                break;
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The active tab gets R.color.new_head_bg text and a visible underline, and the other tab gets
     * grey text and a hidden underline. A tag other than 0 or 1 leaves the views as they were.
     */
    private void setMode() {

        if (currentTag == 0) {
            btn_live_course_detail.setTextColor(getResources().getColor(R.color.new_head_bg));
            btn_live_course_date.setTextColor(Color.parseColor("#666666"));
            tv_live_course_detail.setBackgroundColor(getResources().getColor(R.color.new_head_bg));
            tv_live_course_detail.setVisibility(View.VISIBLE);
            tv_live_course_date.setBackgroundColor(Color.parseColor("#EBEBEB"));
            tv_live_course_date.setVisibility(View.GONE);
        } else if (currentTag == 1) {
            btn_live_course_detail.setTextColor(Color.parseColor("#666666"));
            btn_live_course_date.setTextColor(getResources().getColor(R.color.new_head_bg));
            tv_live_course_detail.setBackgroundColor(Color.parseColor("#666666"));
            tv_live_course_detail.setVisibility(View.GONE);
            tv_live_course_date.setBackgroundColor(getResources().getColor(R.color.new_head_bg));
            tv_live_course_date.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Serves fragments straight from list, which initView fills before this adapter is set on the
     * pager.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            return list.get(position);
        }

        @Override
        public int getCount() {

            return list.size();
        }
    }

    /**
     * 分享小程序 到微信好友
     */
    private void inviteWxFriend(Bitmap bitmap) {
        // Records an analytics event before the share request is built.
        MobclickAgent.onEvent(this, "daka_app_share");

        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        //低版本微信打开的页面
        miniProgramObj.webpageUrl = "http://www.quizsite.example";
        // 正式版:0，测试版:1，体验版:2
        miniProgramObj.miniprogramType = 0;
        miniProgramObj.userName = VersionConfig.getSourceMimAppId();
        //小程序页面路径
        String Path = "/packageClock/pages/clockThemeList/clockThemeList?IsShare=1";
        // Both area values default to 0. Subject parent id 432 replaces only UserAreaId with the
        // province id, and 715 replaces only InstitutionAreaId. Any other id sends both as 0.
        int UserAreaId = 0;
        String InstitutionAreaId = "0";
        if (ExamApplication.subjectParentId == 432) { //公考
            UserAreaId = ExamApplication.getProvinceID();
        } else if (ExamApplication.subjectParentId == 715) { //事业单位
            InstitutionAreaId = ExamApplication.getShiYeDWAreID();
        }
        // Each value is appended as plain text. For example, parent id 432 with province 5 ends
        // the path with "&UserAreaId=5&InstitutionAreaId=0".
        Path += "&from=" + ExamApplication.getAccountInfo().userId;
        Path += "&SubjectParentId=" + ExamApplication.subjectParentId;
        Path += "&SubjectLevel=" + ExamApplication.getSubjectExamLevel();
        Path += "&SubjectId=" + ExamApplication.getSubjectID();
        Path += "&SubjectParentName=" + ExamApplication.subjectParentName;
        Path += "&SubjectName=" + ExamApplication.getExamSubjectName();
        Path += "&UserAreaId=" + UserAreaId;
        Path += "&InstitutionAreaId=" + InstitutionAreaId;
        miniProgramObj.path = Path;

        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        // The day count in the title falls back to 1 when daka_Number is zero or negative. For
        // example, daka_Number 12 produces "…我已坚持打卡12天…".
        int Number = 1;
        if(ExamApplication.daka_Number>0){
            Number = ExamApplication.daka_Number;
        }
        //小程序消息title
        msg.title = ExamApplication.subjectParentName + "我已坚持打卡" + Number + "天，随时随地学习刷题";
        msg.thumbData = ShareUtils.bmpToByteArray(bitmap, false);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;//分享到会话
        // The share is sent to a single chat through the API object created in onCreate.
        mIWXApi.sendReq(req);
    }

    /**
     * Created while the activity is constructed, so it handles messages on the main thread.
     * GetCheckInCountRunnable posts message 1 here.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:

                    break;

            }
        }

    };

    /**
     * 获取个人打卡天数与排名
     */
    class GetCheckInCountRunnable implements Runnable {
        @Override
        public void run() {
            // The URL comes from a string resource with no format arguments.
            String url1 = getString(R.string.url_Getrank1);
            try {
                HttpDownload download = new HttpDownload(url1);
                String response = download.getContent();
                JSONObject object = new JSONObject(response);
                int msgCode = object.optInt("MsgCode");
                // The three fields change only when MsgCode is 1 and Data is an object. Keys
                // missing from Data become 0 through optInt.
                if (msgCode == 1) {
                    JSONObject data = object.optJSONObject("Data");
                    if (data != null) {
                        ContinuesDays = data.optInt("ContinuesDays");
                        TotalDays = data.optInt("TotalDays");
                        RankNum = data.optInt("RankNum");
                        mHandler.sendEmptyMessage(1);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取耐力排行榜
     */
    class NaiLiRunnable implements Runnable {
        @Override
        public void run() {
            // Follows the same request pattern as GetCheckInCountRunnable. Any exception is
            // printed and not rethrown.
            String url1 = getString(R.string.url_GetRallyRank);
            try {
                HttpDownload download = new HttpDownload(url1);
                String response = download.getContent();
                JSONObject object = new JSONObject(response);
                int msgCode = object.optInt("MsgCode");
                if (msgCode == 1) {
                    JSONObject data = object.optJSONObject("Data");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
