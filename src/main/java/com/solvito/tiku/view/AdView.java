/*
 * Shows a dismissible promotion banner inside a LinearLayout built from view_ad: the constructors
 * inflate it and keep references to its container, logo, text, button and close icon. A caller
 * passes a scene id, a promotion type, an Ad2Info and a number through one of the setAd overloads.
 * setAd1 styles the banner, builds its message and installs close and click handlers, and in()
 * then slides it into view. Both handlers read the scene, type and isHigh fields at tap time. They
 * log analytics events, write today's date under scene-prefixed preference keys, and on a tap open
 * the screen that matches the type. off() slides the banner out and hides it.
 */
package com.solvito.tiku.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.test_activity.DaKaActivity;
import com.solvito.newer.tiku.test_activity.ExamSprintIntroActivity;
import com.solvito.newer.tiku.test_activity.LastNPaperActivity;
import com.solvito.newer.tiku.test_activity.MemberActivityNew;
import com.solvito.newer.tiku.test_activity.OneYuanSpikeActivity;
import com.solvito.newer.tiku.test_activity.PassPaperActivity;
import com.solvito.newer.tiku.test_activity.StudyPlanActivity;
import com.solvito.newer.tiku.test_activity.SyncBookActivity;
import com.solvito.newer.tiku.test_activity.TG2Activity;
import com.solvito.tiku.info.Ad2Info;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.ReportMeta;
import com.solvito.tiku.util.StatisticRunnable;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The close and click handlers read the scene, type, mListener and isHigh fields when a tap
 * happens, not when they are installed, so they always act on the values from the most recent
 * setAd1 call.
 */
public class AdView extends LinearLayout {
    /**
     * Scene ids are compared with the scene argument of setAd. The same values, 1 to 8, appear as
     * the digit prefix of the stored date keys.
     */
    public static final int SCENE_zuoti = 1;
    public static final int SCENE_zuojuan = 2;
    public static final int SCENE_mokao = 3;
    public static final int SCENE_zhangjieke = 4;
    public static final int SCENE_zhibo = 5;
    public static final int SCENE_study = 6;
    public static final int SCENE_daka = 7;
    public static final int SCENE_jiexi = 8;
    /**
     * Whole-banner container. setAd1 sets its background per type and makes it the tap target for
     * the click path, so a tap anywhere except the close icon goes through that handler.
     */
    private RelativeLayout ad_layout;
    /**
     * Context from the constructor. It is used for inflation, animations, analytics, preferences
     * and startActivity, so it must be able to start activities without FLAG_ACTIVITY_NEW_TASK, as
     * an Activity context can.
     */
    private Context mContext;
    private ImageView ad_logo, ad_close;
    private TextView ad_btn, ad_tv;

    /**
     * Scene id from the last setAd1 call. It starts at 0, which matches no SCENE_ constant, so
     * every scene switch skips it.
     */
    private int scene = 0;
    /**
     * Promotion type from the last setAd1 call, expected to be one of ADD_WEIXIN to TONG_GUAN. Any
     * other value leaves the views unstyled, and a tap then only logs block_data_total_out and the
     * per-scene events.
     */
    private int type = 0;
    /**
     * Supplies Introduction, Button, Introduction2, Button2 and RemainTaskCount. Most type and
     * scene pairs read its fields, so a null value there throws NullPointerException inside
     * setAd1.
     */
    private Ad2Info mAd2Info;
    /**
     * Called with addWeixin() when an ADD_WEIXIN banner is tapped. It may be null, in which case
     * the tap is only tracked.
     */
    private Listener mListener;
    /**
     * Set through setOnClose and notified by the close handler that setAd1 installs. The initView
     * close handler never calls it.
     */
    Listener1 mListener1;
    /**
     * True after the six-argument setAd overload, false after the five-argument one.
     */
    private boolean ishasHigh;
    /**
     * Chooses Introduction2 and Button2 for ADD_WEIXIN in scenes 1, 2 and 6, and switches the
     * first ReportMeta argument in both handlers. Only the six-argument setAd writes it, so the
     * five-argument overload keeps the previous value, which is false if it was never set.
     */
    private boolean isHigh;

    /**
     * Each constructor stores the context before initView, because initView inflates the layout
     * and looks up children with it.
     */
    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    /**
     * The two-argument form is the one LayoutInflater calls when the banner is declared in an XML
     * layout.
     */
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    /**
     * Used when the banner is created in code, with no XML attributes.
     */
    public AdView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    private void initView() {
        // Inflates without a parent, so the XML root's layout attributes are dropped and addView
        // applies this LinearLayout's default layout parameters instead.
        View layout = LayoutInflater.from(mContext).inflate(R.layout.view_ad, null);
        this.addView(layout);
        ad_layout = layout.findViewById(R.id.ad_layout);
        ad_logo = layout.findViewById(R.id.ad_logo);
        ad_btn = layout.findViewById(R.id.ad_btn);
        ad_tv = layout.findViewById(R.id.ad_tv);
        ad_close = layout.findViewById(R.id.ad_close);
        // Temporary close handler that only animates out. setAd1 replaces it with the tracking
        // handler, so it serves only until the first setAd call and never notifies mListener1.
        ad_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                off();
                // Reports the click to the Sensors Data auto-track helper. Each click handler in
                // this view ends with this call, after its own work.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Holds a single close callback: a later call replaces the earlier listener, and passing null
     * stops notifications because the close handler checks for null.
     */
    public void setOnClose(Listener1 listener) {
        this.mListener1 = listener;
    }

    /**
     * Fired by the setAd1 close handler right after off() starts, while the out animation is still
     * running.
     */
    public interface Listener1 {
        void onClose();
    }

    /**
     * Used only for ADD_WEIXIN taps; for that type the banner opens no screen itself and leaves
     * the action to the caller.
     */
    public interface Listener {
        void addWeixin();
    }

    /**
     * Type ids 1 to 11 are compared in setAd1's styling switch, in both handlers' tracking
     * switches and in the destination switch.
     */
    public static final int ADD_WEIXIN = 1;//添加客服微信
    public static final int STUDY = 2;//学习计划
    public static final int DAKA = 3;//打卡
    public static final int VIP = 4;//购买会员
    public static final int ONE_YUAN = 5;//1元秒杀
    public static final int LAST_PAPER = 6;//最后一套题
    public static final int YUEHOU = 7;//阅后即焚
    public static final int MIYA = 8;//密押
    public static final int JIAOCAI = 9;//同步教材
    public static final int VIP_COURSE = 10;//购买课程
    public static final int TONG_GUAN = 11;//领取通关秘籍

    /**
     * Stores its arguments, styles the banner and installs fresh close and click handlers, but
     * never changes visibility; the setAd overloads call in() afterwards. Calling it directly on a
     * shown banner restyles it with no animation.
     */
    public void setAd1(int scene, int type, Ad2Info ad2Info, double rightRate, Listener listener) {
        this.scene = scene;
        this.type = type;
        this.mAd2Info = ad2Info;
        this.mListener = listener;
        // Truncates toward zero, so 87.9 becomes 87. Depending on type and scene, the same number
        // is shown as a percentage, a question count or a number of minutes.
        int rate = (int) rightRate;
        //sceneName  1.做题,2.做卷，3.智能模考,4.章节课,5.直播课、6、智能学习；7智能打卡；8：题目解析
        int sourceType = 0;
        // Maps scenes 1, 2, 4, 5, 6 and 7 to 18, 19, 20, 21, 22 and 23. SCENE_mokao, SCENE_jiexi
        // and unknown scenes keep 0, so scene 4 gives 20 and scene 8 gives 0. The result is passed
        // unchanged to the statistics calls and destination bundles on a tap.
        switch (scene) {
            case SCENE_zuoti:
                sourceType = 18;
                break;
            case SCENE_zuojuan:
                sourceType = 19;
                break;
            case SCENE_zhangjieke:
                sourceType = 20;
                break;
            case SCENE_zhibo:
                sourceType = 21;
                break;
            case SCENE_study:
                sourceType = 22;
                break;
            case SCENE_daka:
                sourceType = 23;
                break;
        }
        // Each type sets drawables and colors, then chooses text by scene. Views are never
        // cleared, so a scene a type does not handle, such as DAKA with SCENE_mokao, keeps text
        // from an earlier call or the layout defaults.
        switch (type) {
            case ADD_WEIXIN:
                ad_layout.setBackgroundResource(R.drawable.ad_bg_green);
                ad_btn.setBackgroundResource(R.drawable.ad_bg_btn_bg2);
                ad_btn.setTextColor(Color.parseColor("#FFFFFF"));
                ad_tv.setTextColor(Color.parseColor("#333333"));
                // Scenes 1, 2 and 6 show an accuracy line and use the second text pair when isHigh
                // is set. For example, rightRate 87.9 with isHigh false gives '正确率87%！' followed
                // by Introduction. Scenes 4 and 5 show the number as minutes listened, and
                // SCENE_jiexi has no case here.
                switch (scene) {
                    case SCENE_zuoti:
                        if (!isHigh) {
                            ad_tv.setText("正确率" + rate + "%！" + mAd2Info.Introduction);
                            ad_btn.setText(mAd2Info.Button);
                        } else {
                            ad_tv.setText("恭喜！正确率" + rate + "%！" + mAd2Info.Introduction2);
                            ad_btn.setText(mAd2Info.Button2);
                        }
                        break;
                    case SCENE_zuojuan:
                        if (!isHigh) {
                            ad_tv.setText("正确率" + rate + "%！" + mAd2Info.Introduction);
                            ad_btn.setText(mAd2Info.Button);
                        } else {
                            ad_tv.setText("恭喜！正确率" + rate + "%！" + mAd2Info.Introduction2);
                            ad_btn.setText(mAd2Info.Button2);
                        }
                        break;
                    // The mock-exam scene ignores the number and shows only the configured texts.
                    case SCENE_mokao:
                        ad_tv.setText(mAd2Info.Introduction);
                        ad_btn.setText(mAd2Info.Button);
                        break;
                    case SCENE_zhangjieke:
                        ad_tv.setText("已听课" + rate + "分钟！" + mAd2Info.Introduction);
                        ad_btn.setText(mAd2Info.Button);
                        break;
                    case SCENE_zhibo:
                        ad_tv.setText("已听课" + rate + "分钟！" + mAd2Info.Introduction);
                        ad_btn.setText(mAd2Info.Button);
                        break;
                    case SCENE_study:
                        if (!isHigh) {
                            ad_tv.setText("正确率" + rate + "%！" + mAd2Info.Introduction);
                            ad_btn.setText(mAd2Info.Button);
                        } else {
                            ad_tv.setText("恭喜！正确率" + rate + "%！" + mAd2Info.Introduction2);
                            ad_btn.setText(mAd2Info.Button2);
                        }
                        break;
                    case SCENE_daka:
                        // The check-in scene uses a fixed success prefix and does not show the
                        // number.
                        ad_tv.setText("太棒了！打卡成功! " + mAd2Info.Introduction);
                        ad_btn.setText(mAd2Info.Button);
                        break;
                }
                // The close icon is set inside each type case, so an unknown type leaves whatever
                // icon the layout or a previous call set.
                ad_close.setImageResource(R.drawable.fenfa_ic_close);
                break;
            case DAKA://打卡类型
                ad_layout.setBackgroundResource(R.drawable.ad_bg_light_blue);
                ad_btn.setBackgroundResource(R.drawable.ad_bg_btn_bg_cheng);
                ad_btn.setTextColor(Color.parseColor("#FFFFFF"));
                ad_close.setImageResource(R.drawable.fenfa_ic_close);
                ad_tv.setTextColor(Color.parseColor("#333333"));
                // A RemainTaskCount below zero shows the configured texts. Zero or more shows a
                // reminder with that many check-in tasks and the fixed label '去打卡'. For example,
                // scene 1, rate 30 and RemainTaskCount 2 give '今日刷题30道！别忘了还有2个打卡任务哦~'. Scenes 3, 7
                // and 8 set no text.
                switch (scene) {
                    case SCENE_zuoti:
                        if (mAd2Info.RemainTaskCount < 0) {
                            ad_tv.setText("今日刷题" + rate + "道！" + mAd2Info.Introduction);
                            ad_btn.setText(mAd2Info.Button);
                        } else {
                            ad_tv.setText("今日刷题" + rate + "道！别忘了还有" + mAd2Info.RemainTaskCount + "个打卡任务哦~");
                            ad_btn.setText("去打卡");
                        }
                        break;
                    case SCENE_zuojuan:
                        if (mAd2Info.RemainTaskCount < 0) {
                            ad_tv.setText("赞！" + rate + "道全部完成！" + mAd2Info.Introduction);
                            ad_btn.setText(mAd2Info.Button);
                        } else {
                            ad_tv.setText("赞！" + rate + "道全部完成！别忘了还有" + mAd2Info.RemainTaskCount + "个打卡任务哦~");
                            ad_btn.setText("去打卡");
                        }
                        break;
                    case SCENE_mokao:
                        break;
                    // For DAKA and STUDY, scenes 4 and 5 describe the number as minutes of video
                    // remaining. The other types use the minutes-listened wording for these
                    // scenes.
                    case SCENE_zhangjieke:
                        if (mAd2Info.RemainTaskCount < 0) {
                            ad_tv.setText("视频还剩" + rate + "分钟！" + mAd2Info.Introduction);
                            ad_btn.setText(mAd2Info.Button);
                        } else {
                            ad_tv.setText("视频还剩" + rate + "分钟！别忘了还有" + mAd2Info.RemainTaskCount + "个打卡任务哦~");
                            ad_btn.setText("去打卡");
                        }
                        break;
                    case SCENE_zhibo:
                        if (mAd2Info.RemainTaskCount < 0) {
                            ad_tv.setText("视频还剩" + rate + "分钟！" + mAd2Info.Introduction);
                            ad_btn.setText(mAd2Info.Button);
                        } else {
                            ad_tv.setText("视频还剩" + rate + "分钟！别忘了还有" + mAd2Info.RemainTaskCount + "个打卡任务哦~");
                            ad_btn.setText("去打卡");
                        }
                        break;
                    case SCENE_study:
                        if (mAd2Info.RemainTaskCount < 0) {
                            ad_tv.setText("今日" + rate + "道任务完成！" + mAd2Info.Introduction);
                            ad_btn.setText(mAd2Info.Button);
                        } else {
                            ad_tv.setText("今日" + rate + "道任务完成！别忘了还有" + mAd2Info.RemainTaskCount + "个打卡任务哦~");
                            ad_btn.setText("去打卡");
                        }
                        break;
                }
                break;
            // The button text is set before the scene switch so every scene gets it, and
            // SCENE_jiexi then overrides it with '去看看'. In SCENE_jiexi the number is shown as a
            // percentage of users and Introduction is not used. SCENE_mokao keeps the previous
            // ad_tv text.
            case VIP://购买会员
                ad_layout.setBackgroundResource(R.drawable.ad_bg_yellow);
                ad_btn.setText(mAd2Info.Button);
                ad_btn.setBackgroundResource(R.drawable.ad_bg_btn_bg_yellow);
                ad_btn.setTextColor(Color.parseColor("#333333"));
                ad_tv.setTextColor(Color.parseColor("#333333"));
                switch (scene) {
                    case SCENE_zuoti:
                        ad_tv.setText("今日刷题" + rate + "道！" + mAd2Info.Introduction);
                        break;
                    case SCENE_zuojuan:
                        ad_tv.setText("赞！" + rate + "道全部完成！" + mAd2Info.Introduction);
                        break;
                    case SCENE_mokao:
                        break;
                    case SCENE_zhangjieke:
                        ad_tv.setText("已听课" + rate + "分钟！" + mAd2Info.Introduction);
                        break;
                    case SCENE_zhibo:
                        ad_tv.setText("已听课" + rate + "分钟！" + mAd2Info.Introduction);
                        break;
                    case SCENE_study:
                        ad_tv.setText("赞！今日" + rate + "道任务完成！" + mAd2Info.Introduction);
                        break;
                    case SCENE_daka:
                        ad_tv.setText("太棒了！打卡成功! " + mAd2Info.Introduction);
                        break;

                    case SCENE_jiexi:
                        ad_tv.setText(rate + "%的用户都看过这个视频解析~让你秒懂！会员免费观看！");
                        ad_btn.setText("去看看");
                        break;
                }


                ad_close.setImageResource(R.drawable.fenfa_ic_close);
                // 会员分发曝光
                MobclickAgent.onEvent(mContext, "huiyuan_fenfa_exposure");
                break;
            // ONE_YUAN, LAST_PAPER, YUEHOU, MIYA, JIAOCAI, VIP_COURSE and TONG_GUAN share VIP's
            // per-scene text for scenes 1 to 7 and differ only in drawables and colors. None of
            // them handles SCENE_jiexi, so that scene gets only the new button text.
            case ONE_YUAN:
                ad_layout.setBackgroundResource(R.drawable.ad_bg_green);
                ad_btn.setText(mAd2Info.Button);
                ad_btn.setBackgroundResource(R.drawable.ad_bg_btn_bg2);
                ad_btn.setTextColor(Color.parseColor("#FFFFFF"));
                ad_tv.setTextColor(Color.parseColor("#333333"));
                switch (scene) {
                    case SCENE_zuoti:
                        ad_tv.setText("今日刷题" + rate + "道！" + mAd2Info.Introduction);
                        break;
                    case SCENE_zuojuan:
                        ad_tv.setText("赞！" + rate + "道全部完成！" + mAd2Info.Introduction);
                        break;
                    case SCENE_mokao:
                        break;
                    case SCENE_zhangjieke:
                        ad_tv.setText("已听课" + rate + "分钟！" + mAd2Info.Introduction);
                        break;
                    case SCENE_zhibo:
                        ad_tv.setText("已听课" + rate + "分钟！" + mAd2Info.Introduction);
                        break;
                    case SCENE_study:
                        ad_tv.setText("赞！今日" + rate + "道任务完成！" + mAd2Info.Introduction);
                        break;
                    case SCENE_daka:
                        ad_tv.setText("太棒了！打卡成功! " + mAd2Info.Introduction);

                        break;
                }
                ad_close.setImageResource(R.drawable.fenfa_ic_close);

                break;
            // The outer test on RemainTaskCount picks between two modes. Below zero shows the
            // configured texts and button. Zero or more shows a pending-plan-task reminder with
            // the fixed label '去完成'. For example, scene 2, rate 40 and RemainTaskCount 3 give
            // '赞！40道全部完成！学习计划3个任务待完成哦~'.
            case STUDY:
                ad_layout.setBackgroundResource(R.drawable.ad_bg_light_blue);
                ad_btn.setBackgroundResource(R.drawable.ad_bg_btn_bg_cheng);
                ad_btn.setTextColor(Color.parseColor("#FFFFFF"));
                ad_tv.setTextColor(Color.parseColor("#333333"));
                if (mAd2Info.RemainTaskCount < 0) {
                    switch (scene) {
                        case SCENE_zuoti:
                            ad_tv.setText("今日刷题" + rate + "道！" + mAd2Info.Introduction);
                            break;
                        case SCENE_zuojuan:
                            ad_tv.setText("赞！" + rate + "道全部完成！" + mAd2Info.Introduction);
                            break;
                        case SCENE_zhangjieke:
                            ad_tv.setText("视频还剩" + rate + "分钟！" + mAd2Info.Introduction);
                            break;
                        case SCENE_zhibo:
                            ad_tv.setText("视频还剩" + rate + "分钟！" + mAd2Info.Introduction);
                            break;
                        case SCENE_daka:
                            ad_tv.setText("太棒了！打卡成功! " + mAd2Info.Introduction);
                            break;
                    }
                    // Set after the switch, so in this mode every scene, including the unhandled
                    // SCENE_mokao and SCENE_study, gets the configured button text.
                    ad_btn.setText(mAd2Info.Button);
                } else {
                    switch (scene) {
                        case SCENE_zuoti:
                            ad_tv.setText("今日刷题" + rate + "道！学习计划" + mAd2Info.RemainTaskCount + "个任务待完成哦~");
                            ad_btn.setText("去完成");
                            break;
                        case SCENE_zuojuan:
                            ad_tv.setText("赞！" + rate + "道全部完成！学习计划" + mAd2Info.RemainTaskCount + "个任务待完成哦~");
                            ad_btn.setText("去完成");
                            break;
                        case SCENE_zhangjieke:
                            ad_tv.setText("视频还剩" + rate + "分钟！学习计划" + mAd2Info.RemainTaskCount + "个任务待完成哦~");
                            ad_btn.setText("去完成");
                            break;
                        case SCENE_zhibo:
                            ad_tv.setText("视频还剩" + rate + "分钟！学习计划" + mAd2Info.RemainTaskCount + "个任务待完成哦~");
                            ad_btn.setText("去完成");
                            break;
                        case SCENE_daka:
                            // SCENE_daka shows the configured texts in both modes, ignoring
                            // RemainTaskCount.
                            ad_tv.setText("太棒了！打卡成功! " + mAd2Info.Introduction);
                            ad_btn.setText(mAd2Info.Button);
                            break;
                    }
                }
                ad_close.setImageResource(R.drawable.fenfa_ic_close);
                break;
            // Same text pattern as the other paid types, with the blue background and ad_bg_btn_bg
            // button; tapping opens LastNPaperActivity.
            case LAST_PAPER:
                ad_layout.setBackgroundResource(R.drawable.ad_bg_blue);
                ad_btn.setText(mAd2Info.Button);
                ad_btn.setBackgroundResource(R.drawable.ad_bg_btn_bg);
                ad_btn.setTextColor(Color.parseColor("#FFFFFF"));
                ad_tv.setTextColor(Color.parseColor("#333333"));
                switch (scene) {
                    case SCENE_zuoti:
                        ad_tv.setText("今日刷题" + rate + "道！" + mAd2Info.Introduction);
                        break;
                    case SCENE_zuojuan:
                        ad_tv.setText("赞！" + rate + "道全部完成！" + mAd2Info.Introduction);
                        break;
                    case SCENE_mokao:
                        break;
                    case SCENE_zhangjieke:
                        ad_tv.setText("已听课" + rate + "分钟！" + mAd2Info.Introduction);
                        break;
                    case SCENE_zhibo:
                        ad_tv.setText("已听课" + rate + "分钟！" + mAd2Info.Introduction);
                        break;
                    case SCENE_study:
                        ad_tv.setText("赞！今日" + rate + "道任务完成！" + mAd2Info.Introduction);
                        break;
                    case SCENE_daka:
                        ad_tv.setText("太棒了！打卡成功! " + mAd2Info.Introduction);
                        break;
                }
                ad_close.setImageResource(R.drawable.fenfa_ic_close);
                break;
            case YUEHOU:
                ad_layout.setBackgroundResource(R.drawable.ad_bg_green);
                ad_btn.setText(mAd2Info.Button);
                ad_btn.setBackgroundResource(R.drawable.ad_bg_btn_bg2);
                ad_btn.setTextColor(Color.parseColor("#FFFFFF"));
                ad_tv.setTextColor(Color.parseColor("#333333"));
                switch (scene) {
                    case SCENE_zuoti:
                        ad_tv.setText("今日刷题" + rate + "道！" + mAd2Info.Introduction);
                        break;
                    case SCENE_zuojuan:
                        ad_tv.setText("赞！" + rate + "道全部完成！" + mAd2Info.Introduction);
                        break;
                    case SCENE_mokao:
                        break;
                    case SCENE_zhangjieke:
                        ad_tv.setText("已听课" + rate + "分钟！" + mAd2Info.Introduction);
                        break;
                    case SCENE_zhibo:
                        ad_tv.setText("已听课" + rate + "分钟！" + mAd2Info.Introduction);
                        break;
                    case SCENE_study:
                        ad_tv.setText("赞！今日" + rate + "道任务完成！" + mAd2Info.Introduction);
                        break;
                    case SCENE_daka:
                        ad_tv.setText("太棒了！打卡成功! " + mAd2Info.Introduction);
                        break;
                }
                ad_close.setImageResource(R.drawable.fenfa_ic_close);
                break;
            case MIYA://题库密押
                ad_layout.setBackgroundResource(R.drawable.ad_bg_green);
                ad_btn.setText(mAd2Info.Button);
                ad_btn.setBackgroundResource(R.drawable.ad_bg_btn_bg2);
                ad_btn.setTextColor(Color.parseColor("#FFFFFF"));
                ad_tv.setTextColor(Color.parseColor("#333333"));
                switch (scene) {
                    case SCENE_zuoti:
                        ad_tv.setText("今日刷题" + rate + "道！" + mAd2Info.Introduction);
                        break;
                    case SCENE_zuojuan:
                        ad_tv.setText("赞！" + rate + "道全部完成！" + mAd2Info.Introduction);
                        break;
                    case SCENE_mokao:
                        break;
                    case SCENE_zhangjieke:
                        ad_tv.setText("已听课" + rate + "分钟！" + mAd2Info.Introduction);
                        break;
                    case SCENE_zhibo:
                        ad_tv.setText("已听课" + rate + "分钟！" + mAd2Info.Introduction);
                        break;
                    case SCENE_study:
                        ad_tv.setText("赞！今日" + rate + "道任务完成！" + mAd2Info.Introduction);
                        break;
                    case SCENE_daka:
                        ad_tv.setText("太棒了！打卡成功! " + mAd2Info.Introduction);
                        break;
                }
                ad_close.setImageResource(R.drawable.fenfa_ic_close);
                break;
            // The button text is set before the scene switch, so it is updated even for scenes
            // with no text case.
            case JIAOCAI://教材提示
                ad_layout.setBackgroundResource(R.drawable.ad_bg_blue);
                ad_btn.setBackgroundResource(R.drawable.ad_bg_btn_bg);
                ad_btn.setTextColor(Color.parseColor("#FFFFFF"));
                ad_tv.setTextColor(Color.parseColor("#333333"));
                ad_btn.setText(mAd2Info.Button);
                switch (scene) {
                    case SCENE_zuoti:
                        ad_tv.setText("今日刷题" + rate + "道！" + mAd2Info.Introduction);
                        break;
                    case SCENE_zuojuan:
                        ad_tv.setText("赞！" + rate + "道全部完成！" + mAd2Info.Introduction);
                        break;
                    case SCENE_mokao:
                        break;
                    case SCENE_zhangjieke:
                        ad_tv.setText("已听课" + rate + "分钟！" + mAd2Info.Introduction);
                        break;
                    case SCENE_zhibo:
                        ad_tv.setText("已听课" + rate + "分钟！" + mAd2Info.Introduction);
                        break;
                    case SCENE_study:
                        ad_tv.setText("赞！今日" + rate + "道任务完成！" + mAd2Info.Introduction);
                        break;
                    case SCENE_daka:
                        ad_tv.setText("太棒了！打卡成功! " + mAd2Info.Introduction);
                        break;
                }
                ad_close.setImageResource(R.drawable.fenfa_ic_close);
                break;
            // Same yellow background as VIP but with the orange button and white text; a tap is
            // only tracked, because the destination switch has no action for VIP_COURSE.
            case VIP_COURSE://购买课程
                ad_layout.setBackgroundResource(R.drawable.ad_bg_yellow);
                ad_btn.setText(mAd2Info.Button);
                ad_btn.setBackgroundResource(R.drawable.ad_bg_btn_bg_cheng);
                ad_btn.setTextColor(Color.parseColor("#FFFFFF"));
                ad_tv.setTextColor(Color.parseColor("#333333"));
                switch (scene) {
                    case SCENE_zuoti:
                        ad_tv.setText("今日刷题" + rate + "道！" + mAd2Info.Introduction);
                        break;
                    case SCENE_zuojuan:
                        ad_tv.setText("赞！" + rate + "道全部完成！" + mAd2Info.Introduction);
                        break;
                    case SCENE_mokao:
                        break;
                    case SCENE_zhangjieke:
                        ad_tv.setText("已听课" + rate + "分钟！" + mAd2Info.Introduction);
                        break;
                    case SCENE_zhibo:
                        ad_tv.setText("已听课" + rate + "分钟！" + mAd2Info.Introduction);
                        break;
                    case SCENE_study:
                        ad_tv.setText("赞！今日" + rate + "道任务完成！" + mAd2Info.Introduction);
                        break;
                    case SCENE_daka:
                        ad_tv.setText("太棒了！打卡成功! " + mAd2Info.Introduction);
                        break;
                }
                ad_close.setImageResource(R.drawable.fenfa_ic_close);
                break;
            case TONG_GUAN:
                ad_layout.setBackgroundResource(R.drawable.ad_bg_green);
                ad_btn.setText(mAd2Info.Button);
                ad_btn.setBackgroundResource(R.drawable.ad_bg_btn_bg2);
                ad_btn.setTextColor(Color.parseColor("#FFFFFF"));
                ad_tv.setTextColor(Color.parseColor("#333333"));
                switch (scene) {
                    case SCENE_zuoti:
                        ad_tv.setText("今日刷题" + rate + "道！" + mAd2Info.Introduction);
                        break;
                    case SCENE_zuojuan:
                        ad_tv.setText("赞！" + rate + "道全部完成！" + mAd2Info.Introduction);
                        break;
                    case SCENE_mokao:
                        break;
                    case SCENE_zhangjieke:
                        ad_tv.setText("已听课" + rate + "分钟！" + mAd2Info.Introduction);
                        break;
                    case SCENE_zhibo:
                        ad_tv.setText("已听课" + rate + "分钟！" + mAd2Info.Introduction);
                        break;
                    case SCENE_study:
                        ad_tv.setText("赞！今日" + rate + "道任务完成！" + mAd2Info.Introduction);
                        break;
                    case SCENE_daka:
                        ad_tv.setText("太棒了！打卡成功! " + mAd2Info.Introduction);
                        break;
                }
                ad_close.setImageResource(R.drawable.fenfa_ic_close);
                break;
        }
        // Replaces the initView close handler on every setAd1 call, so exactly one close handler
        // is active. It logs per scene and type, calls ReportMeta.execute with 5 as the second
        // argument for ADD_WEIXIN, DAKA and STUDY, and stores today's date under a preference key.
        // It then animates out and notifies mListener1.
        ad_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged for every close before the scene switch, including scenes and types with
                // no case below.
                MobclickAgent.onEvent(mContext, "block_data_total_close");
                // Keys here are the scene digit, then 'ad_isClose_or_click', a suffix and
                // ExamApplication.subjectParentId. ADD_WEIXIN and SCENE_jiexi add no suffix, DAKA
                // adds '_top3_daka', STUDY adds '_top3_study' and the paid types add '_top2'. For
                // example, a STUDY banner closed in scene 2 with subjectParentId 12 writes
                // '2ad_isClose_or_click_top3_study12'.
                switch (scene) {
                    case SCENE_zuoti:
                        switch (type) {
                            case ADD_WEIXIN:
                                MobclickAgent.onEvent(mContext, "block_report_source_close");
                                // isHigh switches the first ReportMeta argument: 1 becomes 8 here,
                                // 2 becomes 9 in SCENE_zuojuan, and 6 and 7 both become 10 in
                                // SCENE_study and SCENE_daka. Throughout both handlers the third
                                // argument is 1 for ADD_WEIXIN, 2 for STUDY and 3 for DAKA.
                                if (isHigh) {
                                    ReportMeta.getInstence().execute(mContext, 8, 5, 1);
                                } else {
                                    ReportMeta.getInstence().execute(mContext, 1, 5, 1);
                                }
                                Date nowTime = new Date();
                                // SimpleDateFormat uses the device's default time zone, so the
                                // stored value is the local calendar day, for example
                                // '2020-03-07'. A new formatter is built for each write.
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                String nowTimeStr = simpleDateFormat.format(nowTime);
                                MySharedPreferences.getMySharedPreferences(mContext).setValue("1ad_isClose_or_click" + ExamApplication.subjectParentId, nowTimeStr);
                                break;
                            case DAKA:
                                MobclickAgent.onEvent(mContext, "block_report_daka_close");
                                ReportMeta.getInstence().execute(mContext, 1, 5, 3);
                                Date nowTime3 = new Date();
                                SimpleDateFormat simpleDateFormat3 = new SimpleDateFormat("yyyy-MM-dd");
                                String nowTimeStr3 = simpleDateFormat3.format(nowTime3);
                                MySharedPreferences.getMySharedPreferences(mContext).setValue("1ad_isClose_or_click_top3_daka" + ExamApplication.subjectParentId, nowTimeStr3);
                                break;
                            case STUDY:
                                MobclickAgent.onEvent(mContext, "block_report_plan_close");
                                ReportMeta.getInstence().execute(mContext, 1, 5, 2);
                                Date nowTime2 = new Date();
                                SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd");
                                String nowTimeStr2 = simpleDateFormat2.format(nowTime2);
                                MySharedPreferences.getMySharedPreferences(mContext).setValue("1ad_isClose_or_click_top3_study" + ExamApplication.subjectParentId, nowTimeStr2);
                                break;
                            // The eight paid types share one case: a Umeng event and the '_top2'
                            // date key, with no ReportMeta record.
                            case VIP:
                            case MIYA:
                            case YUEHOU:
                            case ONE_YUAN:
                            case LAST_PAPER:
                            case JIAOCAI:
                            case VIP_COURSE:
                            case TONG_GUAN:
                                MobclickAgent.onEvent(mContext, "block_report_pay_close");
                                Date nowTime4 = new Date();
                                SimpleDateFormat simpleDateFormat4 = new SimpleDateFormat("yyyy-MM-dd");
                                String nowTimeStr4 = simpleDateFormat4.format(nowTime4);
                                MySharedPreferences.getMySharedPreferences(mContext).setValue("1ad_isClose_or_click_top2" + ExamApplication.subjectParentId, nowTimeStr4);
                                break;
                        }
                        break;
                    case SCENE_zuojuan:
                        switch (type) {
                            case ADD_WEIXIN:
                                MobclickAgent.onEvent(mContext, "block_report_source_close");
                                if (isHigh) {
                                    ReportMeta.getInstence().execute(mContext, 9, 5, 1);
                                } else {
                                    ReportMeta.getInstence().execute(mContext, 2, 5, 1);
                                }
                                Date nowTime = new Date();
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                String nowTimeStr = simpleDateFormat.format(nowTime);
                                MySharedPreferences.getMySharedPreferences(mContext).setValue("2ad_isClose_or_click" + ExamApplication.subjectParentId, nowTimeStr);
                                break;
                            case DAKA:
                                MobclickAgent.onEvent(mContext, "block_report_daka_close");
                                ReportMeta.getInstence().execute(mContext, 2, 5, 3);
                                Date nowTime3 = new Date();
                                SimpleDateFormat simpleDateFormat3 = new SimpleDateFormat("yyyy-MM-dd");
                                String nowTimeStr3 = simpleDateFormat3.format(nowTime3);
                                MySharedPreferences.getMySharedPreferences(mContext).setValue("2ad_isClose_or_click_top3_daka" + ExamApplication.subjectParentId, nowTimeStr3);
                                break;
                            case STUDY:
                                MobclickAgent.onEvent(mContext, "block_report_plan_close");
                                ReportMeta.getInstence().execute(mContext, 2, 5, 2);
                                Date nowTime2 = new Date();
                                SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd");
                                String nowTimeStr2 = simpleDateFormat2.format(nowTime2);
                                MySharedPreferences.getMySharedPreferences(mContext).setValue("2ad_isClose_or_click_top3_study" + ExamApplication.subjectParentId, nowTimeStr2);
                                break;
                            case VIP:
                            case MIYA:
                            case YUEHOU:
                            case ONE_YUAN:
                            case LAST_PAPER:
                            case JIAOCAI:
                            case VIP_COURSE:
                            case TONG_GUAN:
                                MobclickAgent.onEvent(mContext, "block_report_pay_close");
                                Date nowTime4 = new Date();
                                SimpleDateFormat simpleDateFormat4 = new SimpleDateFormat("yyyy-MM-dd");
                                String nowTimeStr4 = simpleDateFormat4.format(nowTime4);
                                MySharedPreferences.getMySharedPreferences(mContext).setValue("2ad_isClose_or_click_top2" + ExamApplication.subjectParentId, nowTimeStr4);
                                break;
                        }
                        break;
                    // Only ADD_WEIXIN is tracked for the mock-exam scene. Other types here log
                    // only the total event before animating out and notifying the listener.
                    case SCENE_mokao:
                        switch (type) {
                            case ADD_WEIXIN:
                                MobclickAgent.onEvent(mContext, "block_mock_source_close");
                                ReportMeta.getInstence().execute(mContext, 3, 5, 1);
                                Date nowTime = new Date();
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                String nowTimeStr = simpleDateFormat.format(nowTime);
                                MySharedPreferences.getMySharedPreferences(mContext).setValue("3ad_isClose_or_click" + ExamApplication.subjectParentId, nowTimeStr);
                                break;
                        }
                        break;
                    // For scene 4 the first ReportMeta argument is 5, and for scene 5 (below) it
                    // is 4. The key prefixes still follow the scene ids, 4 and 5.
                    case SCENE_zhangjieke:
                        switch (type) {
                            case ADD_WEIXIN:
                                MobclickAgent.onEvent(mContext, "block_chapter_source_close");
                                ReportMeta.getInstence().execute(mContext, 5, 5, 1);
                                Date nowTime = new Date();
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                String nowTimeStr = simpleDateFormat.format(nowTime);
                                MySharedPreferences.getMySharedPreferences(mContext).setValue("4ad_isClose_or_click" + ExamApplication.subjectParentId, nowTimeStr);
                                break;
                            case DAKA:
                                MobclickAgent.onEvent(mContext, "block_chapter_daka_close");
                                ReportMeta.getInstence().execute(mContext, 5, 5, 3);
                                Date nowTime3 = new Date();
                                SimpleDateFormat simpleDateFormat3 = new SimpleDateFormat("yyyy-MM-dd");
                                String nowTimeStr3 = simpleDateFormat3.format(nowTime3);
                                MySharedPreferences.getMySharedPreferences(mContext).setValue("4ad_isClose_or_click_top3_daka" + ExamApplication.subjectParentId, nowTimeStr3);
                                break;
                            case STUDY:
                                MobclickAgent.onEvent(mContext, "block_chapter_plan_close");
                                ReportMeta.getInstence().execute(mContext, 5, 5, 2);
                                Date nowTime2 = new Date();
                                SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd");
                                String nowTimeStr2 = simpleDateFormat2.format(nowTime2);
                                MySharedPreferences.getMySharedPreferences(mContext).setValue("4ad_isClose_or_click_top3_study" + ExamApplication.subjectParentId, nowTimeStr2);
                                break;
                            case VIP:
                            case MIYA:
                            case YUEHOU:
                            case ONE_YUAN:
                            case LAST_PAPER:
                            case JIAOCAI:
                            case VIP_COURSE:
                            case TONG_GUAN:

                                MobclickAgent.onEvent(mContext, "block_chapter_pay_close");
                                Date nowTime4 = new Date();
                                SimpleDateFormat simpleDateFormat4 = new SimpleDateFormat("yyyy-MM-dd");
                                String nowTimeStr4 = simpleDateFormat4.format(nowTime4);
                                MySharedPreferences.getMySharedPreferences(mContext).setValue("4ad_isClose_or_click_top2" + ExamApplication.subjectParentId, nowTimeStr4);
                                break;
                        }
                        break;
                    case SCENE_zhibo:
                        switch (type) {
                            case ADD_WEIXIN:
                                MobclickAgent.onEvent(mContext, "block_live_source_close");
                                ReportMeta.getInstence().execute(mContext, 4, 5, 1);
                                Date nowTime = new Date();
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                String nowTimeStr = simpleDateFormat.format(nowTime);
                                MySharedPreferences.getMySharedPreferences(mContext).setValue("5ad_isClose_or_click" + ExamApplication.subjectParentId, nowTimeStr);
                                break;
                            case DAKA:
                                MobclickAgent.onEvent(mContext, "block_live_daka_close");
                                ReportMeta.getInstence().execute(mContext, 4, 5, 3);
                                Date nowTime3 = new Date();
                                SimpleDateFormat simpleDateFormat3 = new SimpleDateFormat("yyyy-MM-dd");
                                String nowTimeStr3 = simpleDateFormat3.format(nowTime3);
                                MySharedPreferences.getMySharedPreferences(mContext).setValue("5ad_isClose_or_click_top3_daka" + ExamApplication.subjectParentId, nowTimeStr3);
                                break;
                            case STUDY:
                                MobclickAgent.onEvent(mContext, "block_live_plan_close");
                                ReportMeta.getInstence().execute(mContext, 4, 5, 2);
                                Date nowTime2 = new Date();
                                SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd");
                                String nowTimeStr2 = simpleDateFormat2.format(nowTime2);
                                MySharedPreferences.getMySharedPreferences(mContext).setValue("5ad_isClose_or_click_top3_study" + ExamApplication.subjectParentId, nowTimeStr2);
                                break;
                            case VIP:
                            case MIYA:
                            case YUEHOU:
                            case ONE_YUAN:
                            case LAST_PAPER:
                            case JIAOCAI:
                            case VIP_COURSE:
                            case TONG_GUAN:

                                MobclickAgent.onEvent(mContext, "lock_live_pay_close");
                                Date nowTime4 = new Date();
                                SimpleDateFormat simpleDateFormat4 = new SimpleDateFormat("yyyy-MM-dd");
                                String nowTimeStr4 = simpleDateFormat4.format(nowTime4);
                                MySharedPreferences.getMySharedPreferences(mContext).setValue("5ad_isClose_or_click_top2" + ExamApplication.subjectParentId, nowTimeStr4);
                                break;
                        }
                        break;
                    case SCENE_study:
                        switch (type) {
                            case ADD_WEIXIN:
                                MobclickAgent.onEvent(mContext, "block_plan_source_close");
                                if (isHigh) {
                                    ReportMeta.getInstence().execute(mContext, 10, 5, 1);
                                } else {
                                    ReportMeta.getInstence().execute(mContext, 6, 5, 1);
                                }
                                Date nowTime = new Date();
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                String nowTimeStr = simpleDateFormat.format(nowTime);
                                MySharedPreferences.getMySharedPreferences(mContext).setValue("6ad_isClose_or_click" + ExamApplication.subjectParentId, nowTimeStr);
                                break;
                            case DAKA:
                                MobclickAgent.onEvent(mContext, "block_plan_daka_close");
                                ReportMeta.getInstence().execute(mContext, 6, 5, 3);
                                Date nowTime3 = new Date();
                                SimpleDateFormat simpleDateFormat3 = new SimpleDateFormat("yyyy-MM-dd");
                                String nowTimeStr3 = simpleDateFormat3.format(nowTime3);
                                MySharedPreferences.getMySharedPreferences(mContext).setValue("6ad_isClose_or_click_top3_daka" + ExamApplication.subjectParentId, nowTimeStr3);
                                break;
                            // A study-plan banner closed in SCENE_study or SCENE_daka records
                            // nothing beyond the total-close event.
                            case STUDY:

                                break;
                            case VIP:
                            case MIYA:
                            case YUEHOU:
                            case ONE_YUAN:
                            case LAST_PAPER:
                            case JIAOCAI:
                            case VIP_COURSE:
                            case TONG_GUAN:
                                MobclickAgent.onEvent(mContext, "block_plan_pay_close");
                                Date nowTime4 = new Date();
                                SimpleDateFormat simpleDateFormat4 = new SimpleDateFormat("yyyy-MM-dd");
                                String nowTimeStr4 = simpleDateFormat4.format(nowTime4);
                                MySharedPreferences.getMySharedPreferences(mContext).setValue("6ad_isClose_or_click_top2" + ExamApplication.subjectParentId, nowTimeStr4);
                                break;
                        }
                        break;
                    case SCENE_daka:
                        switch (type) {
                            case ADD_WEIXIN:
                                // SCENE_daka reuses SCENE_study's 'block_plan_' event names and is
                                // told apart only by its ReportMeta argument 7 and its '7ad' key
                                // prefix.
                                MobclickAgent.onEvent(mContext, "block_plan_source_close");
                                if (isHigh) {
                                    ReportMeta.getInstence().execute(mContext, 10, 5, 1);
                                } else {
                                    ReportMeta.getInstence().execute(mContext, 7, 5, 1);
                                }
                                Date nowTime = new Date();
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                String nowTimeStr = simpleDateFormat.format(nowTime);
                                MySharedPreferences.getMySharedPreferences(mContext).setValue("7ad_isClose_or_click" + ExamApplication.subjectParentId, nowTimeStr);
                                break;
                            case DAKA:
                                MobclickAgent.onEvent(mContext, "block_plan_daka_close");
                                ReportMeta.getInstence().execute(mContext, 7, 5, 3);
                                Date nowTime3 = new Date();
                                SimpleDateFormat simpleDateFormat3 = new SimpleDateFormat("yyyy-MM-dd");
                                String nowTimeStr3 = simpleDateFormat3.format(nowTime3);
                                MySharedPreferences.getMySharedPreferences(mContext).setValue("7ad_isClose_or_click_top3_daka" + ExamApplication.subjectParentId, nowTimeStr3);
                                break;
                            case STUDY:

                                break;
                            case VIP:
                            case MIYA:
                            case YUEHOU:
                            case ONE_YUAN:
                            case LAST_PAPER:
                            case JIAOCAI:
                            case VIP_COURSE:
                            case TONG_GUAN:
                                MobclickAgent.onEvent(mContext, "block_plan_pay_close");
                                Date nowTime4 = new Date();
                                SimpleDateFormat simpleDateFormat4 = new SimpleDateFormat("yyyy-MM-dd");
                                String nowTimeStr4 = simpleDateFormat4.format(nowTime4);
                                MySharedPreferences.getMySharedPreferences(mContext).setValue("7ad_isClose_or_click_top2" + ExamApplication.subjectParentId, nowTimeStr4);
                                break;
                        }
                        break;
                    // Scene 8 is tracked the same way for every type: one event and the unsuffixed
                    // '8ad_isClose_or_click' key.
                    case SCENE_jiexi:
                        MobclickAgent.onEvent(mContext, "block_analysis_vip_close");
                        Date nowTime = new Date();
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        String nowTimeStr = simpleDateFormat.format(nowTime);
                        MySharedPreferences.getMySharedPreferences(mContext).setValue("8ad_isClose_or_click" + ExamApplication.subjectParentId, nowTimeStr);
                        break;
                }
                // off() only starts the out animation, so onClose runs while the banner is still
                // visible. The view becomes GONE only when the animation ends.
                off();
                if (mListener1 != null) {
                    mListener1.onClose();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // A copy is needed because the anonymous listener can capture only effectively final
        // locals, and sourceType is reassigned in the switch above.
        final int finalSourceType = sourceType;
        // A tap first logs tracking per scene and type, calling ReportMeta.execute with 3 as the
        // second argument, then acts per type. Unlike closing, DAKA and STUDY taps store no date,
        // while ADD_WEIXIN and paid-type taps write the same keys as closing. The banner stays
        // visible after a tap.
        ad_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged for every tap before the scene switch, regardless of scene or type.
                MobclickAgent.onEvent(mContext, "block_data_total_out");
                switch (scene) {
                    case SCENE_zuoti:
                        switch (type) {
                            case ADD_WEIXIN:
                                MobclickAgent.onEvent(mContext, "block_report_source_out");
                                if (isHigh) {
                                    ReportMeta.getInstence().execute(mContext, 8, 3, 1);
                                } else {
                                    ReportMeta.getInstence().execute(mContext, 1, 3, 1);
                                }
                                Date nowTime = new Date();
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                String nowTimeStr = simpleDateFormat.format(nowTime);
                                MySharedPreferences.getMySharedPreferences(mContext).setValue("1ad_isClose_or_click" + ExamApplication.subjectParentId, nowTimeStr);
                                break;
                            // No preference write here, so a tapped check-in banner leaves its
                            // '_top3_daka' key unchanged; only closing sets it.
                            case DAKA:
                                MobclickAgent.onEvent(mContext, "block_report_daka_out");
                                ReportMeta.getInstence().execute(mContext, 1, 3, 3);
                                break;
                            case STUDY:
                                MobclickAgent.onEvent(mContext, "block_report_plan_out");
                                ReportMeta.getInstence().execute(mContext, 1, 3, 2);
                                break;
                            case VIP:
                            case MIYA:
                            case YUEHOU:
                            case ONE_YUAN:
                            case LAST_PAPER:
                            case JIAOCAI:
                            case VIP_COURSE:
                            case TONG_GUAN:
                                MobclickAgent.onEvent(mContext, "block_report_pay_out");
                                Date nowTime4 = new Date();
                                SimpleDateFormat simpleDateFormat4 = new SimpleDateFormat("yyyy-MM-dd");
                                String nowTimeStr4 = simpleDateFormat4.format(nowTime4);
                                MySharedPreferences.getMySharedPreferences(mContext).setValue("1ad_isClose_or_click_top2" + ExamApplication.subjectParentId, nowTimeStr4);
                                break;
                        }
                        break;
                    case SCENE_zuojuan:
                        switch (type) {
                            case ADD_WEIXIN:
                                MobclickAgent.onEvent(mContext, "block_report_source_out");
                                if (isHigh) {
                                    ReportMeta.getInstence().execute(mContext, 9, 3, 1);
                                } else {
                                    ReportMeta.getInstence().execute(mContext, 2, 3, 1);
                                }
                                Date nowTime = new Date();
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                String nowTimeStr = simpleDateFormat.format(nowTime);
                                MySharedPreferences.getMySharedPreferences(mContext).setValue("2ad_isClose_or_click" + ExamApplication.subjectParentId, nowTimeStr);
                                break;
                            case DAKA:
                                MobclickAgent.onEvent(mContext, "block_report_daka_out");
                                ReportMeta.getInstence().execute(mContext, 2, 3, 3);
                                break;
                            case STUDY:
                                MobclickAgent.onEvent(mContext, "block_report_plan_out");
                                ReportMeta.getInstence().execute(mContext, 2, 3, 2);
                                break;
                            case VIP:
                            case MIYA:
                            case YUEHOU:
                            case ONE_YUAN:
                            case LAST_PAPER:
                            case JIAOCAI:
                            case VIP_COURSE:
                            case TONG_GUAN:
                                MobclickAgent.onEvent(mContext, "block_report_pay_out");
                                Date nowTime4 = new Date();
                                SimpleDateFormat simpleDateFormat4 = new SimpleDateFormat("yyyy-MM-dd");
                                String nowTimeStr4 = simpleDateFormat4.format(nowTime4);
                                MySharedPreferences.getMySharedPreferences(mContext).setValue("2ad_isClose_or_click_top2" + ExamApplication.subjectParentId, nowTimeStr4);
                                break;
                        }
                        break;
                    case SCENE_mokao:
                        switch (type) {
                            case ADD_WEIXIN:
                                MobclickAgent.onEvent(mContext, "block_mock_source_out");
                                ReportMeta.getInstence().execute(mContext, 3, 3, 1);
                                Date nowTime = new Date();
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                String nowTimeStr = simpleDateFormat.format(nowTime);
                                MySharedPreferences.getMySharedPreferences(mContext).setValue("2ad_isClose_or_click" + ExamApplication.subjectParentId, nowTimeStr);
                                break;
                        }
                        break;
                    case SCENE_zhangjieke:
                        switch (type) {
                            case ADD_WEIXIN:
                                MobclickAgent.onEvent(mContext, "block_chapter_source_out");
                                ReportMeta.getInstence().execute(mContext, 5, 3, 1);
                                Date nowTime = new Date();
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                String nowTimeStr = simpleDateFormat.format(nowTime);
                                MySharedPreferences.getMySharedPreferences(mContext).setValue("4ad_isClose_or_click" + ExamApplication.subjectParentId, nowTimeStr);
                                break;
                            case DAKA:
                                MobclickAgent.onEvent(mContext, "block_chapter_daka_out");
                                ReportMeta.getInstence().execute(mContext, 5, 3, 3);
                                break;
                            case STUDY:
                                MobclickAgent.onEvent(mContext, "block_chapter_plan_out");
                                ReportMeta.getInstence().execute(mContext, 5, 3, 2);
                                break;
                            case VIP:
                            case MIYA:
                            case YUEHOU:
                            case ONE_YUAN:
                            case LAST_PAPER:
                            case JIAOCAI:
                            case VIP_COURSE:
                            case TONG_GUAN:
                                MobclickAgent.onEvent(mContext, "block_chapter_pay_out");
                                Date nowTime4 = new Date();
                                SimpleDateFormat simpleDateFormat4 = new SimpleDateFormat("yyyy-MM-dd");
                                String nowTimeStr4 = simpleDateFormat4.format(nowTime4);
                                MySharedPreferences.getMySharedPreferences(mContext).setValue("4ad_isClose_or_click_top2" + ExamApplication.subjectParentId, nowTimeStr4);
                                break;
                        }
                        break;
                    case SCENE_zhibo:
                        switch (type) {
                            case ADD_WEIXIN:
                                MobclickAgent.onEvent(mContext, "block_live_source_out");
                                ReportMeta.getInstence().execute(mContext, 4, 3, 1);
                                Date nowTime = new Date();
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                String nowTimeStr = simpleDateFormat.format(nowTime);
                                MySharedPreferences.getMySharedPreferences(mContext).setValue("5ad_isClose_or_click" + ExamApplication.subjectParentId, nowTimeStr);
                                break;
                            case DAKA:
                                MobclickAgent.onEvent(mContext, "block_live_daka_out");
                                ReportMeta.getInstence().execute(mContext, 4, 3, 3);
                                break;
                            case STUDY:
                                MobclickAgent.onEvent(mContext, "block_live_plan_out");
                                ReportMeta.getInstence().execute(mContext, 4, 3, 2);
                                break;
                            case VIP:
                            case MIYA:
                            case YUEHOU:
                            case ONE_YUAN:
                            case LAST_PAPER:
                            case JIAOCAI:
                            case VIP_COURSE:
                            case TONG_GUAN:
                                MobclickAgent.onEvent(mContext, "block_live_pay_out");
                                Date nowTime4 = new Date();
                                SimpleDateFormat simpleDateFormat4 = new SimpleDateFormat("yyyy-MM-dd");
                                String nowTimeStr4 = simpleDateFormat4.format(nowTime4);
                                MySharedPreferences.getMySharedPreferences(mContext).setValue("5ad_isClose_or_click_top2" + ExamApplication.subjectParentId, nowTimeStr4);
                                break;
                        }
                        break;
                    case SCENE_study:
                        switch (type) {
                            case ADD_WEIXIN:
                                MobclickAgent.onEvent(mContext, "block_plan_source_out");
                                if (isHigh) {
                                    ReportMeta.getInstence().execute(mContext, 10, 3, 1);
                                } else {
                                    ReportMeta.getInstence().execute(mContext, 6, 3, 1);
                                }
                                Date nowTime = new Date();
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                String nowTimeStr = simpleDateFormat.format(nowTime);
                                MySharedPreferences.getMySharedPreferences(mContext).setValue("6ad_isClose_or_click" + ExamApplication.subjectParentId, nowTimeStr);
                                break;
                            case DAKA:
                                MobclickAgent.onEvent(mContext, "block_plan_daka_out");
                                ReportMeta.getInstence().execute(mContext, 6, 3, 3);
                                break;
                            case STUDY:

                                break;
                            case VIP:
                            case MIYA:
                            case YUEHOU:
                            case ONE_YUAN:
                            case LAST_PAPER:
                            case JIAOCAI:
                            case VIP_COURSE:
                            case TONG_GUAN:
                                MobclickAgent.onEvent(mContext, "block_plan_pay_out");
                                Date nowTime4 = new Date();
                                SimpleDateFormat simpleDateFormat4 = new SimpleDateFormat("yyyy-MM-dd");
                                String nowTimeStr4 = simpleDateFormat4.format(nowTime4);
                                MySharedPreferences.getMySharedPreferences(mContext).setValue("6ad_isClose_or_click_top2" + ExamApplication.subjectParentId, nowTimeStr4);
                                break;
                        }
                        break;
                    case SCENE_daka:
                        switch (type) {
                            case ADD_WEIXIN:
                                MobclickAgent.onEvent(mContext, "block_plan_source_out");
                                if (isHigh) {
                                    ReportMeta.getInstence().execute(mContext, 10, 3, 1);
                                } else {
                                    ReportMeta.getInstence().execute(mContext, 7, 3, 1);
                                }
                                Date nowTime = new Date();
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                String nowTimeStr = simpleDateFormat.format(nowTime);
                                MySharedPreferences.getMySharedPreferences(mContext).setValue("7ad_isClose_or_click" + ExamApplication.subjectParentId, nowTimeStr);
                                break;
                            case DAKA:
                                MobclickAgent.onEvent(mContext, "block_plan_daka_out");
                                ReportMeta.getInstence().execute(mContext, 7, 3, 3);
                                break;
                            case STUDY:

                                break;
                            case VIP:
                            case MIYA:
                            case YUEHOU:
                            case ONE_YUAN:
                            case LAST_PAPER:
                            case JIAOCAI:
                            case VIP_COURSE:
                            case TONG_GUAN:
                                MobclickAgent.onEvent(mContext, "block_plan_pay_out");
                                Date nowTime4 = new Date();
                                SimpleDateFormat simpleDateFormat4 = new SimpleDateFormat("yyyy-MM-dd");
                                String nowTimeStr4 = simpleDateFormat4.format(nowTime4);
                                MySharedPreferences.getMySharedPreferences(mContext).setValue("7ad_isClose_or_click_top2" + ExamApplication.subjectParentId, nowTimeStr4);
                                break;
                        }
                        break;
                    case SCENE_jiexi:
                        MobclickAgent.onEvent(mContext, "block_analysis_vip_out");
                        Date nowTime = new Date();
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        String nowTimeStr = simpleDateFormat.format(nowTime);
                        MySharedPreferences.getMySharedPreferences(mContext).setValue("8ad_isClose_or_click" + ExamApplication.subjectParentId, nowTimeStr);
                        break;
                }
                // Runs after tracking for every scene, so the destination depends only on type.
                // Unknown types and VIP_COURSE open nothing.
                switch (type) {
                    case ADD_WEIXIN:
                        if (mListener != null) {
                            mListener.addWeixin();
                        }
                        break;
                    case DAKA:
                        // Check-in taps go through dakaMiniProgram, which logs its own event
                        // before opening the screen.
                        dakaMiniProgram(scene);
                        break;
                    case STUDY:
                        // Only this destination receives the scene id itself, along with 'form_ad'
                        // set to true. The paid destinations get the derived source type instead.
                        Intent intent5 = new Intent(mContext, StudyPlanActivity.class);
                        intent5.putExtra("form_ad", true);
                        intent5.putExtra("scene", scene);
                        mContext.startActivity(intent5);
                        break;
                    case VIP:
                        // Passes a fixed 'source' value of 21 for every scene and logs the VIP
                        // click event after starting the screen.
                        Intent intent = new Intent(mContext, MemberActivityNew.class);
                        intent.putExtra("source", 21);
                        mContext.startActivity(intent);
                        // 会员分发点击
                        MobclickAgent.onEvent(mContext, "huiyuan_fenfa_click");
                        break;
                    // The 'SourceType' extra comes from ExamApplication.sourceType, while the
                    // statistic gets finalSourceType; TONG_GUAN does the same. For example, in
                    // SCENE_zuojuan the statistic carries 19 whatever the application-wide value
                    // is.
                    case ONE_YUAN:
                        Intent intent1 = new Intent(mContext, OneYuanSpikeActivity.class);
                        intent1.putExtra("NoticeId", -1);
                        intent1.putExtra("SourceType", ExamApplication.sourceType);
                        // Each paid destination sends a StatisticRunnable with its own first
                        // number (175 here), then -1, 2 and finalSourceType, all passed through
                        // unchanged.
                        Utils.executeTask(new StatisticRunnable(mContext, 175, -1, 2, finalSourceType));
                        mContext.startActivity(intent1);
                        break;
                    // Extras go in a Bundle with NoticeId -1 and the scene-derived SourceType. In
                    // SCENE_mokao or SCENE_jiexi that SourceType is 0.
                    case LAST_PAPER:
                        Intent intent2 = new Intent(mContext, LastNPaperActivity.class);
                        Bundle arguments2 = new Bundle();
                        arguments2.putInt("NoticeId", -1);
                        arguments2.putInt("SourceType", finalSourceType);
                        intent2.putExtras(arguments2);
                        Utils.executeTask(new StatisticRunnable(mContext, 45, -1, 2, finalSourceType));
                        mContext.startActivity(intent2);
                        break;
                    case YUEHOU:
                        Intent intent3 = new Intent(mContext, ExamSprintIntroActivity.class);
                        Bundle arguments3 = new Bundle();
                        arguments3.putInt("NoticeId", -1);
                        arguments3.putInt("SourceType", finalSourceType);
                        intent3.putExtras(arguments3);
                        Utils.executeTask(new StatisticRunnable(mContext, 20, -1, 2, finalSourceType));
                        mContext.startActivity(intent3);
                        break;
                    case MIYA:
                        Intent intent4 = new Intent(mContext, PassPaperActivity.class);
                        Bundle arguments4 = new Bundle();
                        arguments4.putInt("NoticeId", -1);
                        arguments4.putInt("SourceType", finalSourceType);
                        intent4.putExtras(arguments4);
                        Utils.executeTask(new StatisticRunnable(mContext, 170, -1, 2, finalSourceType));
                        mContext.startActivity(intent4);
                        break;
                    case JIAOCAI:
                        // Here the statistic is queued before the intent is built. The other paid
                        // destinations build the intent first, but every one queues it before
                        // startActivity.
                        Utils.executeTask(new StatisticRunnable(mContext, 10, -1, 2, finalSourceType));
                        Intent tbjcIntent = new Intent(mContext, SyncBookActivity.class);
                        Bundle mBundle1 = new Bundle();
                        mBundle1.putInt("NoticeId", -1);
                        mBundle1.putInt("SourceType", finalSourceType);
                        tbjcIntent.putExtras(mBundle1);
                        mContext.startActivity(tbjcIntent);
                        break;
                    case VIP_COURSE:

                        break;
                    case TONG_GUAN:
                        Intent ti1 = new Intent(mContext, TG2Activity.class);
                        ti1.putExtra("NoticeId", -1);
                        ti1.putExtra("SourceType", ExamApplication.sourceType);
                        // The statistic for this destination uses 200 as its first number, with
                        // finalSourceType last, as in the other paid cases.
                        Utils.executeTask(new StatisticRunnable(mContext, 200, -1, 2, finalSourceType));
                        mContext.startActivity(ti1);
                        break;
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Clears ishasHigh but leaves isHigh as it was, then styles through setAd1 and slides in.
     * Callers that need the low-score texts after a high-score banner must use the six-argument
     * overload with false.
     */
    public void setAd(int scene, int type, Ad2Info ad2Info, double rightRate, Listener listener) {
        ishasHigh = false;
        setAd1(scene, type, ad2Info, rightRate, listener);
        in();
    }

    /**
     * isHigh must be stored before setAd1 runs, because setAd1 reads it while choosing the
     * ADD_WEIXIN texts.
     */
    public void setAd(int scene, int type, Ad2Info ad2Info, double rightRate, Listener listener, boolean isHigh) {
        ishasHigh = true;
        this.isHigh = isHigh;
        setAd1(scene, type, ad2Info, rightRate, listener);
        in();
    }


    /**
     * Makes the view visible first so the slide-in can be drawn. The animation is attached with
     * setAnimation rather than startAnimation, so it plays when the view is next drawn; when it
     * ends, the button gets a second animation.
     */
    public void in() {
        setVisibility(VISIBLE);
        Animation updownAnim = AnimationUtils.loadAnimation(mContext, R.anim.ad_anim_in);
        updownAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Each completed slide-in starts one scale_list3 animation on the button; how long
                // it runs or repeats is set by that resource.
                Animation shakeAnim = AnimationUtils.loadAnimation(mContext, R.anim.scale_list3);
                ad_btn.startAnimation(shakeAnim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        setAnimation(updownAnim);
    }

    /**
     * Does not hide the view at once. Visibility changes only in onAnimationEnd, so the banner
     * keeps its layout space until the out animation finishes.
     */
    public void off() {
        Animation updownAnim = AnimationUtils.loadAnimation(mContext, R.anim.ad_anim_out);
        updownAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A view animation changes only how the view is drawn, not its layout or
                // visibility, so setting GONE is what removes the banner and frees its space.
                setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startAnimation(updownAnim);
    }

    /**
     * Logs the check-in event and opens DaKaActivity with no extras. It is called from the DAKA
     * tap path.
     */
    public void dakaMiniProgram(int scene) {
        MobclickAgent.onEvent(mContext, "daka_app_fengfawei");
        Intent dakaIntent = new Intent(mContext, DaKaActivity.class);
        mContext.startActivity(dakaIntent);
    }
}
