/*
 * An activity that shows one course's lessons as up to four swipeable pages (live, replay, video
 * and practice), with a row of tab buttons kept in step with the pager through the shared
 * currentTag field and doChange/setMode. The course comes from the launching intent's extras; a
 * network check decides whether the pager or a retry panel is shown. On every resume a background
 * task fetches the course's agreement status and passes it to the live, replay and video
 * fragments. Tapping the banner image fetches a planner record in the background and then shows
 * either a contact dialog or a generic QR-code dialog. From the contact dialog a business-card
 * image can be downloaded and shared to WeChat or QQ, with the full-size bitmap kept in the bm
 * field until the share callback recycles it.
 */
package com.solvito.tiku.live.vod;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.dialog.HeadMasterQrCodeDialog;
import com.solvito.newer.tiku.util.CommonUtils;
import com.solvito.newer.tiku.view.CircleImageView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.info.SignedAgreementInfo;
import com.solvito.tiku.json.HeadMasterParser;
import com.solvito.tiku.util.ApiConstant;
import com.solvito.tiku.util.MasterIdCountRunnable;
import com.solvito.tiku.util.ShareUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.WeChatStatisticsUtils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 常规课
 */
public class ClassCourseListActivity extends BaseFragmentActivity implements View.OnClickListener {


    /**
     * Banner image loaded from ApiConstant.guihuashijihuo in findViewById; a tap on it starts the
     * planner lookup in onClick.
     */
    private ImageView banzhuren;
    private ImageView im_head_phone;
    private Button btn_add_weixin;

    private RelativeLayout re_weixin;
    private MyDialog mMyDialog;
    private TextView tv_wx_hao;
    private TextView tv_name;
    /**
     * Full-size bitmap decoded by getBitmap. It is written on the download task's thread and
     * recycled by the share callbacks on the UI thread, so only one share should be in flight at a
     * time.
     */
    private Bitmap bm;

    private View rl_near_vod, rl_near_practice;
    private ColorButton btn_near_practice, btn_near_vod;
    private ColorTextView tv_near_practice, tv_near_vod;

    private ColorButton mBtnTodayLive;
    private ColorButton mBtnNearLive;
    private ColorTextView mTvTodayLive;
    private ColorTextView mTvNearLive;
    private View mIncludeNetwork;
    private Button mReLoading;

    private ViewPager mViewPager;

    /**
     * Selected tab index, 0 to 3: 0 live, 1 replay, 2 video, 3 practice. It starts from the
     * "currentTag" extra and is read by setMode for colours.
     */
    private int currentTag = 0;
    /**
     * Stays -1 when the intent carries no "SubjectID" extra. It is passed unchanged to every
     * fragment's init.
     */
    private int SubjectID = -1;

    /**
     * Stays null until initData runs with a connection. MyPagerAdapter reads it for both page
     * lookup and page count.
     */
    private ArrayList<Fragment> list = null;

    private onLineLiveFragment mOnLineLiveFragment;
    private OffLineLiveFragment mOffLineLiveFragment;
    private Vod1Fragment mVod1Fragment;
    private PracticeLiveFragment mPracticeLiveFragment;

    /**
     * Must be present in the extras, because initView and initData dereference it without a null
     * check.
     */
    private MyLiveInfo mMyLiveInfo;

    /**
     * Written by HeadMasterRunnable off the UI thread and read by the dialog code on the UI
     * thread. It stays null until the first lookup returns a parse result.
     */
    private HeadMasterInfo mHeadMasterInfo = null;

    private AddWeiXinDialog mAddWeiXinDialog = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findViewById must run before initView and initData, because it binds the views and reads
        // the extras both of them depend on.
        setContentLayout(R.layout.new_activity_class_course_list);
        findViewById();
        initView();
        initData();
    }

    private void findViewById() {
        mMyDialog = new MyDialog(this, R.style.dialog);
        banzhuren = (ImageView) findViewById(R.id.banzhuren);
        // Both the disk cache and the memory cache are turned off, so the banner is downloaded
        // again every time the activity is created.
        Glide.with(this).load(ApiConstant.guihuashijihuo).apply(new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.NONE)//不使用磁盘缓存
                .skipMemoryCache(true)//禁用内存缓存功能
        ).into(banzhuren);
        re_weixin = (RelativeLayout) findViewById(R.id.re_weixin);
        im_head_phone = (ImageView) findViewById(R.id.im_head_phone);
        tv_wx_hao = (TextView) findViewById(R.id.tv_wx_hao);
        tv_name = (TextView) findViewById(R.id.tv_name);
        btn_add_weixin = (Button) findViewById(R.id.btn_add_weixin);
        btn_add_weixin.setOnClickListener(this);
        mIncludeNetwork = findViewById(R.id.include_network);
        mReLoading = (Button) findViewById(R.id.reLoading);
        mBtnTodayLive = (ColorButton) findViewById(R.id.btn_today_live);
        mBtnNearLive = (ColorButton) findViewById(R.id.btn_near_live);
        mTvTodayLive = (ColorTextView) findViewById(R.id.tv_today_live);
        mTvNearLive = (ColorTextView) findViewById(R.id.tv_near_live);

        rl_near_practice = findViewById(R.id.rl_near_practice);
        btn_near_practice = (ColorButton) findViewById(R.id.btn_near_practice);
        tv_near_practice = (ColorTextView) findViewById(R.id.tv_near_practice);
        rl_near_vod = findViewById(R.id.rl_near_vod);
        btn_near_vod = (ColorButton) findViewById(R.id.btn_near_vod);
        tv_near_vod = (ColorTextView) findViewById(R.id.tv_near_vod);
        // getExtras returns null when the intent has no extras at all, and the next line would
        // then throw. The activity therefore needs to be started with extras.
        Bundle bundle = getIntent().getExtras();
        mMyLiveInfo = (MyLiveInfo) bundle.get("MyLiveInfo");
        // getInt returns 0 for a missing key, so without a "currentTag" extra the live tab is
        // selected.
        currentTag = bundle.getInt("currentTag");
        if (bundle.containsKey("SubjectID")) {
            SubjectID = bundle.getInt("SubjectID");
        }
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mBtnTodayLive.setText("直播");
        mBtnNearLive.setText("回放");

    }

    private void initView() {
        mBtnTodayLive.setOnClickListener(this);
        mBtnNearLive.setOnClickListener(this);
        btn_near_practice.setOnClickListener(this);
        btn_near_vod.setOnClickListener(this);
        mReLoading.setOnClickListener(this);
        banzhuren.setOnClickListener(this);
        // This first pass hides or shows the video and practice tabs from the course flags even
        // when offline. initData repeats the same choice once the pager is built.
        if (mMyLiveInfo.getHasVideo() == 1) {
            rl_near_vod.setVisibility(View.VISIBLE);
        } else {
            rl_near_vod.setVisibility(View.GONE);
        }
        if (mMyLiveInfo.getShowPractice() == 1) {
            rl_near_practice.setVisibility(View.VISIBLE);
        } else {
            rl_near_practice.setVisibility(View.GONE);
        }

    }

    private void initData() {
        // With no connection only the retry panel is shown. Its reLoading button calls initData
        // again and builds everything from scratch.
        if (!Utils.isNetConnected(this)) {
            mIncludeNetwork.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.GONE);
        } else {
            mViewPager.setVisibility(View.VISIBLE);
            mIncludeNetwork.setVisibility(View.GONE);

            // Each successful call creates a new list, new fragments and a new adapter, so a retry
            // after reconnecting replaces whatever existed before.
            list = new ArrayList<Fragment>();
            // The live fragment can ask to jump to the replay page. currentTag is set before
            // doChange because setMode reads the field.
            mOnLineLiveFragment = new onLineLiveFragment(new onLineLiveFragment.Listener() {
                @Override
                public void toHuikan() {
                    currentTag = 1;
                    doChange(currentTag);
                    mViewPager.setCurrentItem(currentTag);
                }
            });
            mOffLineLiveFragment = new OffLineLiveFragment();
            mVod1Fragment = new Vod1Fragment();
            mPracticeLiveFragment = new PracticeLiveFragment();
            // The practice fragment gets only the course id and subject; the other three fragments
            // are set up through init further down.
            mPracticeLiveFragment.setWebCastCourseId(mMyLiveInfo.getCourseId(), SubjectID);
            // Page order is live, replay, then video if hasVideo == 1, then practice if
            // showPractice == 1. For example, with hasVideo 0 and showPractice 1 the list holds
            // three pages and practice sits at index 2.
            list.add(mOnLineLiveFragment);
            list.add(mOffLineLiveFragment);
            rl_near_vod.setVisibility(View.GONE);
            if (mMyLiveInfo.getHasVideo() == 1) {
                list.add(mVod1Fragment);
                rl_near_vod.setVisibility(View.VISIBLE);
            }
            rl_near_practice.setVisibility(View.GONE);
            if (mMyLiveInfo.getShowPractice() == 1) {
                list.add(mPracticeLiveFragment);
                rl_near_practice.setVisibility(View.VISIBLE);
            }
            this.setTitle(mMyLiveInfo.getCurseName());

            // The init calls come before the adapter is attached, so each fragment has its course
            // id, tag and subject before the pager creates its view.
            mOnLineLiveFragment.init(mMyLiveInfo.getCourseId(), currentTag, SubjectID);
            mOffLineLiveFragment.init(mMyLiveInfo.getCourseId(), currentTag, mMyLiveInfo.getCurseName(), SubjectID);
            mVod1Fragment.init(mMyLiveInfo.getCourseId(), currentTag, mMyLiveInfo.getCurseName(), SubjectID);
            mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
            // A limit of 3 on each side covers all four possible pages, so once created, no page
            // is destroyed while swiping.
            mViewPager.setOffscreenPageLimit(3);
            // Keeps the tab styling in step with swipes. Positions 0, 1 and 2 map to themselves,
            // and any higher position maps to tag 3.
            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int arg0) {
                    if (arg0 == 0) {
                        currentTag = 0;
                        doChange(currentTag);
                    } else if (arg0 == 1) {
                        currentTag = 1;
                        doChange(currentTag);
                    } else if (arg0 == 2) {
                        currentTag = 2;
                        doChange(currentTag);
                    } else {
                        currentTag = 3;
                        doChange(currentTag);
                    }

                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {

                }

                @Override
                public void onPageScrollStateChanged(int arg0) {

                }

            });
            // The tabs are styled for the starting tag before the pager moves. ViewPager clamps an
            // index past the last page to the last page.
            doChange(currentTag);
            mViewPager.setCurrentItem(currentTag);
        }

    }

    /**
     * The selected tab's underline is set to height 4 and the others to 1, all in raw pixels.
     * Colors come from setMode, which reads the currentTag field, not selectedTab, so callers must assign
     * currentTag first.
     */
    protected void doChange(int selectedTab) {
        // setMode colours the tabs from the currentTag field, while the branches below set the
        // underline heights from selectedTab.
        setMode();
        if (selectedTab == 0) {
            ViewGroup.LayoutParams params1 = mTvTodayLive.getLayoutParams();
            params1.height = 4;
            mTvTodayLive.setLayoutParams(params1);

            ViewGroup.LayoutParams params2 = mTvNearLive.getLayoutParams();
            params2.height = 1;
            mTvNearLive.setLayoutParams(params2);

            ViewGroup.LayoutParams params3 = tv_near_practice.getLayoutParams();
            params3.height = 1;
            tv_near_practice.setLayoutParams(params3);

            ViewGroup.LayoutParams params4 = tv_near_vod.getLayoutParams();
            params4.height = 1;
            tv_near_vod.setLayoutParams(params4);
        } else if (selectedTab == 1) {
            ViewGroup.LayoutParams params1 = mTvTodayLive.getLayoutParams();
            params1.height = 1;
            mTvTodayLive.setLayoutParams(params1);

            ViewGroup.LayoutParams params2 = mTvNearLive.getLayoutParams();
            params2.height = 4;
            mTvNearLive.setLayoutParams(params2);

            ViewGroup.LayoutParams params3 = tv_near_practice.getLayoutParams();
            params3.height = 1;
            tv_near_practice.setLayoutParams(params3);

            ViewGroup.LayoutParams params4 = tv_near_vod.getLayoutParams();
            params4.height = 1;
            tv_near_vod.setLayoutParams(params4);
        } else if (selectedTab == 2) {
            ViewGroup.LayoutParams params1 = mTvTodayLive.getLayoutParams();
            params1.height = 1;
            mTvTodayLive.setLayoutParams(params1);

            ViewGroup.LayoutParams params2 = mTvNearLive.getLayoutParams();
            params2.height = 1;
            mTvNearLive.setLayoutParams(params2);

            ViewGroup.LayoutParams params3 = tv_near_practice.getLayoutParams();
            params3.height = 1;
            tv_near_practice.setLayoutParams(params3);

            ViewGroup.LayoutParams params4 = tv_near_vod.getLayoutParams();
            params4.height = 4;
            tv_near_vod.setLayoutParams(params4);
        } else if (selectedTab == 3) {
            ViewGroup.LayoutParams params1 = mTvTodayLive.getLayoutParams();
            params1.height = 1;
            mTvTodayLive.setLayoutParams(params1);

            ViewGroup.LayoutParams params2 = mTvNearLive.getLayoutParams();
            params2.height = 1;
            mTvNearLive.setLayoutParams(params2);

            ViewGroup.LayoutParams params3 = tv_near_practice.getLayoutParams();
            params3.height = 4;
            tv_near_practice.setLayoutParams(params3);

            ViewGroup.LayoutParams params4 = tv_near_vod.getLayoutParams();
            params4.height = 1;
            tv_near_vod.setLayoutParams(params4);
        }
    }

    /**
     * The selected tab gets the new_wenzi_cheng attribute for both text and underline. The others
     * get new_wenzi_shen text and new_fenge_line underlines. A currentTag outside 0 to 3 changes
     * nothing.
     */
    private void setMode() {
        if (currentTag == 0) {
            mBtnNearLive.setTextColorResource(R.attr.new_wenzi_shen);
            mBtnTodayLive.setTextColorResource(R.attr.new_wenzi_cheng);
            btn_near_practice.setTextColorResource(R.attr.new_wenzi_shen);
            btn_near_vod.setTextColorResource(R.attr.new_wenzi_shen);
            tv_near_vod.setBackResource(R.attr.new_fenge_line);
            mTvTodayLive.setBackResource(R.attr.new_wenzi_cheng);
            mTvNearLive.setBackResource(R.attr.new_fenge_line);
            tv_near_practice.setBackResource(R.attr.new_fenge_line);
        } else if (currentTag == 1) {
            mBtnNearLive.setTextColorResource(R.attr.new_wenzi_cheng);
            mBtnTodayLive.setTextColorResource(R.attr.new_wenzi_shen);
            btn_near_practice.setTextColorResource(R.attr.new_wenzi_shen);
            btn_near_vod.setTextColorResource(R.attr.new_wenzi_shen);
            tv_near_practice.setBackResource(R.attr.new_fenge_line);
            tv_near_vod.setBackResource(R.attr.new_fenge_line);
            mTvTodayLive.setBackResource(R.attr.new_fenge_line);
            mTvNearLive.setBackResource(R.attr.new_wenzi_cheng);
        } else if (currentTag == 2) {
            mBtnNearLive.setTextColorResource(R.attr.new_wenzi_shen);
            mBtnTodayLive.setTextColorResource(R.attr.new_wenzi_shen);
            btn_near_practice.setTextColorResource(R.attr.new_wenzi_shen);
            btn_near_vod.setTextColorResource(R.attr.new_wenzi_cheng);
            tv_near_practice.setBackResource(R.attr.new_fenge_line);
            tv_near_vod.setBackResource(R.attr.new_wenzi_cheng);
            mTvTodayLive.setBackResource(R.attr.new_fenge_line);
            mTvNearLive.setBackResource(R.attr.new_fenge_line);
        } else if (currentTag == 3) {
            mBtnNearLive.setTextColorResource(R.attr.new_wenzi_shen);
            mBtnTodayLive.setTextColorResource(R.attr.new_wenzi_shen);
            btn_near_practice.setTextColorResource(R.attr.new_wenzi_cheng);
            btn_near_vod.setTextColorResource(R.attr.new_wenzi_shen);
            tv_near_practice.setBackResource(R.attr.new_wenzi_cheng);
            tv_near_vod.setBackResource(R.attr.new_fenge_line);
            mTvTodayLive.setBackResource(R.attr.new_fenge_line);
            mTvNearLive.setBackResource(R.attr.new_fenge_line);
        }
    }

    @Override
    public void onClick(View v) {
        // Each tab button sets currentTag before calling doChange, because setMode reads the field
        // rather than the argument. The pager is moved afterwards.
        switch (v.getId()) {
            case R.id.btn_today_live:
                currentTag = 0;
                doChange(0);
                mViewPager.setCurrentItem(currentTag);

                break;
            case R.id.btn_near_practice:
                currentTag = 3;
                doChange(3);
                mViewPager.setCurrentItem(currentTag);

                break;
            case R.id.btn_near_vod:
                currentTag = 2;
                doChange(2);
                mViewPager.setCurrentItem(currentTag);

                break;
            case R.id.btn_near_live:
                currentTag = 1;
                doChange(1);
                mViewPager.setCurrentItem(currentTag);

                break;
            // Rebuilds the pager once the network is back; the retry panel is the only view
            // offline.
            case R.id.reLoading:
                initData();
                break;

            case R.id.btn_add_weixin:
                showWeiXinDialog();
                break;
            // The loading dialog shown here is dismissed by HeadMasterRunnable's UI callback on
            // both success and failure. HeadMasterId is turned into a string by concatenating it
            // with "".
            case R.id.banzhuren:
                WeChatStatisticsUtils.getInstence().execute(this, 8, 1);
                mMyDialog.setTextTip("加载中");
                mMyDialog.show();
                Utils.executeTask(new HeadMasterRunnable(mMyLiveInfo.HeadMasterId + ""));
                break;
        }
        // Runs after the switch for every click handled here, including the retry and dialog
        // buttons.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate. If initData ran offline
        // the fragment fields are still null, and the resulting exception is caught and printed
        // inside the task.
        Utils.executeTask(new SignedAgreementRunable());
    }

    /**
     * Serves pages straight from list, so the page count follows the course flags: from 2 up to 4.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int arg0) {
            return list.get(arg0);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }

    class SignedAgreementRunable implements Runnable {

        @Override
        public void run() {
            String api = ClassCourseListActivity.this.getString(R.string.url_GetWebCastAgreement);
            // The course id is formatted into the url_GetWebCastAgreement string resource.
            String url = String.format(api, mMyLiveInfo.getCourseId() + "");
            try {
                String str = new HttpDownload(url).getContent();
                JSONObject json = new JSONObject(str);
                // Only S == 1 is treated as success; any other value leaves the fragments'
                // agreement info unchanged.
                int S = json.optInt("S");
                if (1 == S) {
                    SignedAgreementInfo Info = new SignedAgreementInfo();
                    Info.HadSignedAgreement = json.optBoolean("HadSignedAgreement");
                    // Agreement details are filled in only when the course is not yet signed. If
                    // "SignedAgreement" is absent, optJSONObject returns null, the next line
                    // throws, and the catch only prints the error.
                    if (!Info.HadSignedAgreement) {
                        JSONObject agreement = json.optJSONObject("SignedAgreement");
                        Info.AgreementTitle = agreement.optString("AgreementTitle");
                        Info.AgreementUrl = agreement.optString("AgreementUrl");
                        Info.SignedAgreementId = agreement.optInt("SignedAgreementId");
                        Info.SignedDate = agreement.optString("SignedDate");
                        Info.WebcastCourseId = agreement.optString("WebcastCourseId");
                    }
                    // The practice fragment is not given the agreement info.
                    mOnLineLiveFragment.setSignedAgreementInfo(Info);
                    mOffLineLiveFragment.setSignedAgreementInfo(Info);
                    mVod1Fragment.setSignedAgreementInfo(Info);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    //获取规划师信息
    class HeadMasterRunnable implements Runnable {
        /**
         * Head-master id as text, formatted into the url_HeadMaster string resource.
         */
        String masterId;

        public HeadMasterRunnable(String masterId) {
            this.masterId = masterId;
        }

        @Override
        public void run() {
            String api = ClassCourseListActivity.this.getString(R.string.url_HeadMaster);
            String url = String.format(api, masterId + "");

            try {
                Log.v("HeadMaster", "url = " + url);
                String str = new HttpDownload(url).getContent();
                Log.v("HeadMaster", "content = " + str);
                // The field is assigned on this thread before the UI runnable is posted, and that
                // runnable reads the field rather than a local.
                mHeadMasterInfo = HeadMasterParser.parse(str);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null result or a masterId of 0 counts as "no planner". Both lead to
                        // the generic QR-code dialog instead of the contact dialog.
                        if (mHeadMasterInfo != null && mHeadMasterInfo.masterId != 0) {
                            if (mMyDialog != null) {
                                mMyDialog.dismiss();
                            }
                            mAddWeiXinDialog = new AddWeiXinDialog(ClassCourseListActivity.this, mHeadMasterInfo);
                            mAddWeiXinDialog.show();
                        } else {
                            if (mMyDialog != null) {
                                mMyDialog.dismiss();
                            }
                            HeadMasterQrCodeDialog addWeiXinDialog = new HeadMasterQrCodeDialog(ClassCourseListActivity.this);
                            addWeiXinDialog.show();
                        }
                    }
                });
            } catch (Exception e) {
                // Any failure, whether network, parse or other, also dismisses the loading dialog
                // and falls back to the generic QR-code dialog.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mMyDialog != null) {
                            mMyDialog.dismiss();
                        }
                        HeadMasterQrCodeDialog addWeiXinDialog = new HeadMasterQrCodeDialog(ClassCourseListActivity.this);
                        addWeiXinDialog.show();
                    }
                });
            }

        }

    }

    /**
     * Contact card for the loaded planner. It reads both the headMasterInfo argument and the outer
     * mHeadMasterInfo field, which are the same object when HeadMasterRunnable creates it.
     */
    class AddWeiXinDialog extends Dialog {

        CircleImageView head;
        ImageView close, wenxin_img, qq_img;

        TextView teacherName, weixinhao, qqhao;
        ColorTextView mingpian;
        ColorTextView addweixin;
        Activity mContent;

        public AddWeiXinDialog(Activity context, HeadMasterInfo headMasterInfo) {
            super(context, R.style.AddWeiXinDialog);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Window size is set to fill the screen in both directions.
            getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            setContentView(R.layout.dialog_add_weixin);
            setCanceledOnTouchOutside(true);
            mContent = context;
            close = (ImageView) findViewById(R.id.close);
            close.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AddWeiXinDialog.this.dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            head = (CircleImageView) findViewById(R.id.head);
            // The avatar is requested again inside each branch below, so the first display is
            // repeated.
            ExamApplication.imageLoader.displayImage(headMasterInfo.avatar, head, Utils.optSDcardCach);

            wenxin_img = (ImageView) findViewById(R.id.wexin_tip_img);
            qq_img = (ImageView) findViewById(R.id.qqhao_img);
            teacherName = (TextView) findViewById(R.id.teacher_name);
            teacherName.setText(headMasterInfo.masterName);
            weixinhao = (TextView) findViewById(R.id.weixinhao);
            qqhao = (TextView) findViewById(R.id.qqhao);
            addweixin = (ColorTextView) findViewById(R.id.btn_add_weixin);
            // With QQOrWeChat == 0 both the WeChat row and the QQ row are shown, each hidden when
            // empty. Any other value uses a different icon for the first row and always hides the
            // QQ row.
            if (mHeadMasterInfo.QQOrWeChat == 0) {
                ExamApplication.imageLoader.displayImage(headMasterInfo.avatar, head, Utils.optSDcardCach);
                wenxin_img.setImageResource(R.drawable.wexin_tip);
                // Both an empty string and the literal text "null" count as no WeChat id, and the
                // row's icon and text are then hidden.
                if (TextUtils.isEmpty(headMasterInfo.weChat) || "null".equals(headMasterInfo.weChat)) {
                    weixinhao.setVisibility(View.GONE);
                    wenxin_img.setVisibility(View.GONE);
                } else {
                    wenxin_img.setVisibility(View.VISIBLE);
                    weixinhao.setVisibility(View.VISIBLE);
                    weixinhao.setText(headMasterInfo.weChat);
                }
                qq_img.setImageResource(R.drawable.qq_tip);
                if (TextUtils.isEmpty(headMasterInfo.qq) || "null".equals(headMasterInfo.qq)) {
                    qq_img.setVisibility(View.GONE);
                    qqhao.setVisibility(View.GONE);
                } else {
                    qq_img.setVisibility(View.VISIBLE);
                    qqhao.setVisibility(View.VISIBLE);
                    qqhao.setText(headMasterInfo.qq);
                }
                addweixin.setText("点击添加规划师微信激活内容");
            } else {
                ExamApplication.imageLoader.displayImage(headMasterInfo.avatar, head, Utils.optSDcardCach);
                wenxin_img.setImageResource(R.drawable.vip_detail_qq);
                if (TextUtils.isEmpty(headMasterInfo.weChat) || "null".equals(headMasterInfo.weChat)) {
                    weixinhao.setVisibility(View.GONE);
                    wenxin_img.setVisibility(View.GONE);
                } else {
                    wenxin_img.setVisibility(View.VISIBLE);
                    weixinhao.setVisibility(View.VISIBLE);
                    weixinhao.setText(headMasterInfo.weChat);
                }
                qq_img.setVisibility(View.GONE);
                qqhao.setVisibility(View.GONE);
                addweixin.setText("加QQ群");
            }
            // This runs after both branches, so the button always ends with this text whatever
            // QQOrWeChat is.
            addweixin.setText("点击添加规划师微信激活内容");
            mingpian = (ColorTextView) findViewById(R.id.btn_mingpian);
            // Shares the planner's business-card image. The dialog is dismissed first, so the
            // loading dialog shown below is the only visible one while the image downloads.
            mingpian.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AddWeiXinDialog.this.dismiss();
                    if (mHeadMasterInfo == null) {
                        MyToast.show(ClassCourseListActivity.this, "数据出错", Toast.LENGTH_LONG);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }

                    // QQOrWeChat == 0 selects the WeChat path, which checks the WeChat SDK's
                    // supported API level against a fixed threshold before sharing. Any other
                    // value selects the QQ path, which checks that a QQ client is installed.
                    if (mHeadMasterInfo.QQOrWeChat == 0) {
                        MobclickAgent.onEvent(ClassCourseListActivity.this,
                                "V4_share_mingpian");
                        IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
                        api.registerApp(Keys.APP_ID);
                        boolean isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;
                        if (!isPaySupported) {
                            MyToast.show(ClassCourseListActivity.this,
                                    "检查是否安装微信", Toast.LENGTH_LONG);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }
                        mMyDialog.setTextTip("正在分享图片");
                        mMyDialog.show();
                        //分享微信名片
                        Utils.executeTask(new ShareQCimage(headMasterInfo.businessCard));
                    } else {
                        if (Utils.isQQClientAvailable(ClassCourseListActivity.this)) {
                            mMyDialog.setTextTip("正在分享图片");
                            mMyDialog.show();
                            Utils.executeTask(new ShareQQimage(headMasterInfo.businessCard));
                        } else {
                            MyToast.show(ClassCourseListActivity.this, "检查是否安装QQ", Toast.LENGTH_LONG);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // Records a statistics event, then reuses showWeiXinDialog to open the planner's
            // WeChat contact.
            addweixin.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AddWeiXinDialog.this.dismiss();
                    WeChatStatisticsUtils.getInstence().execute(ClassCourseListActivity.this, 8, 2);
                    showWeiXinDialog();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

    }

    /**
     * When no planner has been loaded yet, for example through the top-level add button before
     * the banner was tapped, the generic QR code dialog is shown instead.
     */
    private void showWeiXinDialog() {
        if (mHeadMasterInfo == null) {
            new HeadMasterQrCodeDialog(ClassCourseListActivity.this).show();
            return;
        }
        MobclickAgent.onEvent(ClassCourseListActivity.this, "V4_add_weixin");
        // The planner id is counted with type 1 before any attempt to open WeChat.
        Utils.executeTask(new MasterIdCountRunnable(mHeadMasterInfo.masterId, 1));
        // A non-empty weChat value opens the mini-program directly. Otherwise the account is
        // looked up first.
        if (!TextUtils.isEmpty(mHeadMasterInfo.weChat)) {
            CommonUtils.startWxMinApp(this, mHeadMasterInfo.weChat);
        } else {
            //获取规划师微信account
            CommonUtils.obtainMasterWeChatAccount(ClassCourseListActivity.this, "51", tempList -> CommonUtils.startWxMinApp(ClassCourseListActivity.this, tempList.get(1)));
        }
    }

    /**
     * Opens the WeChat app's launcher screen directly after the same SDK-level check used for
     * sharing. It needs mHeadMasterInfo to be non-null for the count call.
     */
    private void startWeiChat() {
        WeChatStatisticsUtils.getInstence().execute(ClassCourseListActivity.this, 8, 3);
        IWXAPI api;
        api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
        api.registerApp(Keys.APP_ID);
        boolean isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;
        if (!isPaySupported) {
            MyToast.show(ClassCourseListActivity.this, "检查是否安装微信", Toast.LENGTH_LONG);
        } else {
            MobclickAgent.onEvent(ClassCourseListActivity.this, "V4_open_wexin");
            Utils.executeTask(new MasterIdCountRunnable(mHeadMasterInfo.masterId, 2));
            Intent intent = new Intent();
            // An explicit component, together with FLAG_ACTIVITY_NEW_TASK, starts WeChat's main
            // screen in its own task.
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setAction("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.LAUNCHER");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            startActivity(intent);
        }
    }


    /**
     * 下载图片
     *
     * @param strurl
     */
    private Bitmap getBitmap(String strurl) {
        Bitmap bitmap = null;
        // bm is cleared first, so a failed download never leaves a bitmap from an earlier call for
        // the share callbacks to recycle.
        bm = null;
        try {
            URL url = new URL(strurl);
            URLConnection conn = url.openConnection();
            // The reported content length, when known, is used as the buffer size. For a chunked
            // response it is -1 and the default buffer size is used.
            int length = ((HttpURLConnection) conn).getContentLength();
            conn.connect();
            InputStream is = conn.getInputStream();
            BufferedInputStream bis = length > 0 ? new BufferedInputStream(is, length) : new BufferedInputStream(is);
            bm = BitmapFactory.decodeStream(bis);
            // The result is always 150x150 pixels, whatever the source's aspect ratio. If the
            // stream cannot be decoded, decodeStream gives null and this call throws into the
            // catch.
            bitmap = Bitmap.createScaledBitmap(bm, 150, 150, true);
            // The streams are closed only on this success path.
            bis.close();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns null on any failure, with bm null unless the full image was decoded.
        return bitmap;
    }

    //		分享QQ的名片
    class ShareQQimage implements Runnable {
        /**
         * Card image URL; it defaults to the empty string.
         */
        String QCStrurl = "";

        public ShareQQimage(String QCStrurl) {
            super();
            this.QCStrurl = QCStrurl;
        }

        @Override
        public void run() {
            // The QQ share below is passed the card URL itself, and this call mainly fills bm,
            // which is recycled afterwards.
            Bitmap bitmap = getBitmap(QCStrurl);
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mMyDialog.dismiss();
                    // The same URL is passed in both of the last two arguments, and the title is
                    // built from the planner's name.
                    ShareUtils.SheraToQQ(ClassCourseListActivity.this, "加QQ群",
                            mHeadMasterInfo.masterName + "QQ群", QCStrurl, QCStrurl);
                    if (bm != null) {
                        bm.recycle();
                    }
                }
            });

        }

    }

    //分享名片到微信好友
    class ShareQCimage implements Runnable {
        String QCStrurl = "";

        public ShareQCimage(String QCStrurl) {
            super();
            this.QCStrurl = QCStrurl;
        }

        @Override
        public void run() {

            // The result is final so the UI runnable can use it. It is null when the download or
            // decode failed.
            final Bitmap bitmap = getBitmap(QCStrurl);
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mMyDialog.dismiss();
                    // The share is skipped when the download failed. It receives both the scaled
                    // bitmap and the full-size bm.
                    if (bitmap != null)
                        ShareUtils.SheraImageToChat(bitmap, bm);
                    // bm is recycled right after the share call returns, so SheraImageToChat must
                    // finish with it before returning.
                    if (bm != null) {
                        bm.recycle();
                    }
                }
            });

        }

    }
}
