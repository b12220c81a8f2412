/*
 * Shows the check-in leaderboard screen: a header with the user's rank, current streak and total
 * check-in days, and above it a sliding panel with two list pages selected by tabs or by swiping.
 * onCreate builds the views and starts two background fetches; the rank fetch stores its numbers
 * in fields and posts message 1 to mHandler, which writes them into the header on the handler's
 * thread. currentTag, the ViewPager page and setMode are kept in step, so the highlighted tab and
 * the panel's scrollable list follow the visible page. The share button sends a reduced screenshot
 * as the cover of a WeChat mini-program card.
 */
package com.solvito.newer.tiku.test_activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.dialog.DaKaRankZongGuizeDialog;
import com.solvito.newer.tiku.test_fragment.DakaZongLXFragment;
import com.solvito.newer.tiku.test_fragment.DakaZongNLFragment;
import com.solvito.newer.tiku.util.BaseUtils;
import com.solvito.newer.tiku.util.PixelsUtil;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.ShareUtils;
import com.solvito.tiku.util.UiUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONObject;

public class DaKaZongRankActivity extends BaseFragmentActivity implements View.OnClickListener {
    private SlidingUpPanelLayout mLayout;
    private ViewPager mViewPager;
    private RelativeLayout rl_live_course_detail, rl_live_course_date;
    private TextView btn_live_course_detail, btn_live_course_date;
    private View tv_live_course_detail, tv_live_course_date;
    private ArrayList<Fragment> list = null;
    /**
     * Index of the selected page: 0 for the first tab and pager page, 1 for the second; setMode
     * reads it to style the tabs.
     */
    private int currentTag = 0;
    private TextView tv_lianxu_daka;
    private TextView tv_yi_daka;
    private TextView paiming_tv;
    private RelativeLayout share_btn;
    private DakaZongLXFragment mDakaZongLXFragment;
    private DakaZongNLFragment mDakaZongNLFragment;
    private IWXAPI mIWXApi;
    private int TotalDays = 0;
    private int ContinuesDays = 0;
    /**
     * Rank filled by GetCheckInCountRunnable; a negative value is shown as "--" instead of a
     * number.
     */
    private int RankNum = 0;
    private int RankNum_naili = 0;
    private LinearLayout guize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTag is called before super.onCreate runs.
        setTag(7);
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.new_activity_daka_zong_rank);
        setTitle("打卡排行榜");
        // The WeChat API object is created once here with the third entry of
        // VersionConfig.getShareIds(), and inviteWxFriend reuses it for every share.
        mIWXApi = WXAPIFactory.createWXAPI(this, VersionConfig.getShareIds()[2], true);
        initView();
        // Both requests are handed to Utils.executeTask; only the first one's result reaches the
        // UI, through mHandler.
        Utils.executeTask(new GetCheckInCountRunnable());
        Utils.executeTask(new NaiLiRunnable());
    }

    private void initView() {
        share_btn = (RelativeLayout) findViewById(R.id.share_btn);
        share_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screenshot is passed through Utils.small with the factor 0.4 before it
                // becomes the card's thumbnail in inviteWxFriend.
                Bitmap bitmap = Utils.small(Utils.captureScreen(DaKaZongRankActivity.this), 0.4);
                {
                    DaKaZongRankActivity.this.inviteWxFriend(bitmap);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        guize = (LinearLayout) findViewById(R.id.guize);
        guize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DaKaRankZongGuizeDialog(DaKaZongRankActivity.this).show();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        paiming_tv = (TextView) findViewById(R.id.paiming_tv);
        tv_lianxu_daka = (TextView) findViewById(R.id.tv_lianxu_daka);
        tv_yi_daka = (TextView) findViewById(R.id.tv_yi_daka);

        mLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        mLayout.setVisibility(View.VISIBLE);

        // Both fragments get the sliding panel, and their order in list sets the page index: the
        // first fragment is page 0 and the second is page 1.
        mDakaZongLXFragment = new DakaZongLXFragment(mLayout);
        mDakaZongNLFragment = new DakaZongNLFragment(mLayout);

        list = new ArrayList<>();
        list.add(mDakaZongLXFragment);
        list.add(mDakaZongNLFragment);

        //设置btn初始显示view的拖动区域高度
        int fullActivityHeight = UiUtil.getFullActivityHeight(this);
        int ChatviewHeight = PixelsUtil.dip2px(this, 48);
        int RevisePaperHeight = PixelsUtil.dip2px(this, 195);
        int StatusBarHeight = BaseUtils.getStatusBarHeight();
        // The panel's collapsed height is the screen height minus a 48dp tab bar, a 195dp header
        // and the status bar. For example, a 1920px activity at density 3 with a 72px status bar
        // gives 1920 - 144 - 585 - 72 = 1119px.
        int panelHeight = fullActivityHeight - ChatviewHeight - RevisePaperHeight - StatusBarHeight;
        mLayout.setPanelHeight(panelHeight);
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
        // With a limit of 2 and only two pages, both fragments stay alive while the user switches
        // between them.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    currentTag = 0;
                    // The panel's drag handling is pointed at the list of the page now shown, so
                    // scrolling that list does not drag the panel.
                    mLayout.setScrollableView(mDakaZongLXFragment.mListView);
                } else if (position == 1) {
                    currentTag = 1;
                    mLayout.setScrollableView(mDakaZongNLFragment.mListView);
                }
                // A swipe also sets currentTag, so the tab styling matches pages reached by
                // swiping as well as by tapping.
                setMode();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Starts on page 0 because currentTag is still 0 at this point.
        mViewPager.setCurrentItem(this.currentTag);

        mLayout.setScrollableView(mDakaZongLXFragment.mListView);

        setMode();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_live_course_detail:
                currentTag = 0;
                setMode();
                // setMode is called directly because ViewPager raises onPageSelected only when the
                // page actually changes.
                mViewPager.setCurrentItem(currentTag);
                break;
            case R.id.rl_live_course_date:
                currentTag = 1;
                setMode();
                mViewPager.setCurrentItem(currentTag);
                break;

            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    class GetCheckInCountRunnable implements Runnable {
        public void run() {
            // Runs off the main thread, so it only writes fields and leaves the view updates to
            // mHandler.
            String Url = getString(R.string.url_Getrank1);
            try {
                HttpDownload download = new HttpDownload(Url);
                String jsonString = download.getContent();
                JSONObject mDataJSONObject = new JSONObject(jsonString);
                // optInt gives 0 when MsgCode is missing. Only code 1 with a non-null Data object
                // updates the numbers; any other code leaves the header as it was.
                int MsgCode = mDataJSONObject.optInt("MsgCode");
                switch (MsgCode) {
                    case 1:
                        JSONObject Object = mDataJSONObject.optJSONObject("Data");
                        if (Object != null) {
                            // Data keys that are missing read as 0. All three fields are set
                            // before the message is sent, so the handler sees a complete set.
                            ContinuesDays = Object.optInt("ContinuesDays");
                            TotalDays = Object.optInt("TotalDays");
                            RankNum = Object.optInt("RankNum");
                            mHandler.sendEmptyMessage(1);
                        }
                        break;

                }

            } catch (Exception e) {
                // On a network or JSON error the stack trace is printed and no message is posted,
                // so the header keeps its earlier values.
                e.printStackTrace();
                return;
            }
        }
    }

    /**
     * Created as a field while the activity is being built, so it uses the looper of that thread,
     * the main thread, and can touch the views.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // The text size shrinks as the rank gets longer. For example, 523 falls in the
                // below-1000 band and gets 30.72sp, 12000 gets 21.12sp, and negative ranks get the
                // largest size, 35.52sp.
                if (RankNum < 0) {
                    paiming_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35.52f);
                } else if (RankNum < 10) {
                    paiming_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35.52f);
                } else if (RankNum < 100) {
                    paiming_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35.52f);
                } else if (RankNum < 1000) {
                    paiming_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30.72f);
                } else if (RankNum < 10000) {
                    paiming_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25.92f);
                } else {
                    paiming_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21.12f);
                }

                // A negative rank means there is no rank to show, so "--" is written instead.
                if (RankNum < 0) {
                    paiming_tv.setText("--");
                } else {
                    paiming_tv.setText(RankNum + "");
                }

                tv_lianxu_daka.setText(ContinuesDays + "");
                tv_yi_daka.setText(TotalDays + "");
            }
        }
    };

    /**
     * Pages come straight from list, so page 0 is the first fragment and page 1 the second, in
     * step with the values of currentTag.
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
     * With tag 0 the first tab's text and underline use new_head_bg and the second underline is
     * hidden; tag 1 does the reverse. Any other value changes nothing.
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

    class NaiLiRunnable implements Runnable {
        public void run() {
            // Follows the same request pattern as GetCheckInCountRunnable but posts no message, so
            // nothing on screen changes from it.
            String Url = getString(R.string.url_GetRallyRank);
            try {
                HttpDownload download = new HttpDownload(Url);
                String jsonString = download.getContent();
                JSONObject mDataJSONObject = new JSONObject(jsonString);
                int MsgCode = mDataJSONObject.optInt("MsgCode");
                switch (MsgCode) {
                    case 1:
                        // the data is read but not used
                        mDataJSONObject.optJSONObject("Data");
                        break;

                }

            } catch (Exception e) {
                // Errors are only printed; the screen is not told about them.
                e.printStackTrace();
                return;
            }
        }
    }

    private void inviteWxFriend(Bitmap bitmap) {
        // Logs an analytics event before the share request is built.
        MobclickAgent.onEvent(this, "daka_app_share");
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = "http://www.quizapp.example"; // 兼容低版本的网页链接
        // Type 0 opens the release build of the mini-program.
        miniProgramObj.miniprogramType = 0;// 正式版:0，测试版:1，体验版:2
        miniProgramObj.userName = VersionConfig.getSourceMimAppId();     // 小程序原始id
        String mProvinceID = "0", mInstitutionID = "0";
        // Subject parent 432 sends the province ID as UserAreaId, and 715 sends the institution
        // area as InstitutionAreaId; for any other subject both parameters stay "0".
        if (ExamApplication.subjectParentId == 432) {
            mProvinceID = ExamApplication.getProvinceID() + "";
        } else {
            if (ExamApplication.subjectParentId == 715) {
                mInstitutionID = ExamApplication.getShiYeDWAreID();
            }
        }
        miniProgramObj.path = "/packageClock/pages/clockThemeList/clockThemeList?IsShare=1";//小程序页面路径
        // The query string is built by plain concatenation, so the subject names and IDs go in
        // exactly as ExamApplication returns them.
        miniProgramObj.path += "&from=" + ExamApplication.getAccountInfo().userId;
        miniProgramObj.path += "&SubjectParentId=" + ExamApplication.subjectParentId;
        miniProgramObj.path += "&SubjectLevel=" + ExamApplication.getSubjectExamLevel();
        miniProgramObj.path += "&SubjectId=" + ExamApplication.getSubjectID();
        miniProgramObj.path += "&SubjectParentName=" + ExamApplication.subjectParentName;
        miniProgramObj.path += "&SubjectName=" + ExamApplication.getExamSubjectName();
        miniProgramObj.path += "&UserAreaId=" + mProvinceID;// 用户地区
        miniProgramObj.path += "&InstitutionAreaId=" + mInstitutionID;// 机构地区

        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        // The card title shows at least 1 day: if daka_Number is 0 or negative, 1 is used instead.
        int days = 1;
        if (ExamApplication.daka_Number > 0) {
            days = ExamApplication.daka_Number;
        }
        msg.title = ExamApplication.subjectParentName + "我已坚持打卡" + days + "天，随时随地学习刷题";                  // 小程序消息title
        msg.thumbData = ShareUtils.bmpToByteArray(bitmap, false);  // 小程序消息封面图片

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        // WXSceneSession sends the card to a single chat instead of posting it to Moments.
        req.scene = SendMessageToWX.Req.WXSceneSession;  // 分享到会话
        mIWXApi.sendReq(req);
    }
}
