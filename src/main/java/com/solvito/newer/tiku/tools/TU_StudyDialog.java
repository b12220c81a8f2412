/*
 * Builds and immediately shows a full-screen login prompt for guest users whose title and up to
 * four benefit lines depend on the type passed in. The constructors store the type, flag and
 * statistics values, install the layout, and then initView picks the texts and hides or shows the
 * lower two rows before the dialog is shown. Clicks on the login, study-data and close views are
 * handled in onClick. The flag decides whether the dialog stays open after an action and whether
 * closing it calls the Listener.
 */
package com.solvito.newer.tiku.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.test_activity.WxStudyInfoActivity;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

/**
 * 游客模式相关的dialog
 * 1:开始做题
 * 2:开始学习
 * 3:试听限制：
 * 试听章节，全部解锁；
 * 新人福利，专享红包。
 * 4:开始学习（精彩直播提醒）
 * 其他:
 * 登录后您可以得到
 * 试听章节，全部解锁；
 * 真题模考，免费练习；
 * 精彩直播，实时提醒；
 * 新人福利，专享红包。
 */
public class TU_StudyDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private ColorTextView login_regist, get_study_data;
    private LinearLayout layout1, layout2, layout3, layout4;
    private ColorTextView text1, text2, text3, text4;
    private ImageView mClose;
    private int type;//类型
    /**
     * Only the value 1 changes behaviour: outside taps do not cancel, the two action buttons leave
     * the dialog open, and close calls the listener. Every other value, including the default -1,
     * behaves alike.
     */
    private int flag = -1;//-1 默认   1：点击外部不取消，关闭时回调listener
    private Listener listener;
    private ColorTextView mTitle;
    /**
     * These are kept per instance and forwarded to goToLogin, which does not use them.
     */
    private int statisticsType1 ;
    private int statisticsType2 ;
    /**
     * Called only by a close click when flag is 1, after the dialog has been dismissed.
     */
    public interface Listener{
        void finish1();
    }
    /**
     * The dialog shows itself at the end of construction, so callers only need to create it. The
     * listener stays null and the flag stays -1 here.
     */
    public TU_StudyDialog(Context context,int type,int statisticsType1 ,int statisticsType2 ) {
        super(context, R.style.upgrade_dialog);
        this.mContext = context;
        this.type = type;
        this.statisticsType1 = statisticsType1;
        this.statisticsType2 = statisticsType2;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window is stretched to fill the screen before the content is set, so the layout's
        // own background covers the whole display.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.view_tu_study_dialog);
        setCanceledOnTouchOutside(true);
        initView();
        this.show();
    }

    /**
     * Passing flag 1 makes the dialog modal to outside taps. This is the only constructor that
     * sets a listener, so only here can closing notify the caller.
     */
    public TU_StudyDialog(Context context, int type,int statisticsType1 ,int statisticsType2 , int flag , Listener listener) {
        super(context, R.style.upgrade_dialog);
        this.mContext = context;
        this.type = type;
        this.flag = flag;
        if (flag == 1){
            setCanceledOnTouchOutside(false);
        }else{
            setCanceledOnTouchOutside(true);
        }
        this.statisticsType1 = statisticsType1;
        this.statisticsType2 = statisticsType2;

        this.listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.view_tu_study_dialog);
        initView();
        this.show();
    }
    /**
     * This setter is private, so the listener can be supplied only through the second constructor.
     */
    private void setListener(Listener listener){
        this.listener = listener;
    }
    private void initView(){
        mClose = (ImageView) findViewById(R.id.close);
        mClose.setOnClickListener(this);

        mTitle = (ColorTextView)findViewById(R.id.title);
        layout1 = (LinearLayout) findViewById(R.id.layout1);
        layout2 = (LinearLayout) findViewById(R.id.layout2);
        layout3 = (LinearLayout) findViewById(R.id.layout3);
        layout4 = (LinearLayout) findViewById(R.id.layout4);

        text1 = (ColorTextView) findViewById(R.id.text1);
        text2 = (ColorTextView) findViewById(R.id.text2);
        text3 = (ColorTextView) findViewById(R.id.text3);
        text4 = (ColorTextView) findViewById(R.id.text4);

        //布局
        switch (type){
            case 1:  //开始做题
                mTitle.setText("请登录后开始做题");
                layout3.setVisibility(View.VISIBLE);
                layout4.setVisibility(View.VISIBLE);
                text1.setText("同步做题足迹");
                text2.setText("更新学习进度");
                text3.setText("记录成长轨迹");
                text4.setText("新人专享红包");
                break;
            case 2:  //开始学习
                mTitle.setText("请登录后开始学习");
                layout3.setVisibility(View.VISIBLE);
                layout4.setVisibility(View.VISIBLE);
                text1.setText("同步做题足迹");
                text2.setText("更新学习进度");
                text3.setText("记录成长轨迹");
                text4.setText("新人专享红包");
                break;
            case 3:     //试听限制
                mTitle.setText("章节课试听结束!");
                layout3.setVisibility(View.GONE);
                layout4.setVisibility(View.GONE);
                text1.setText("试听章节，全部解锁；");
                text2.setText("新人福利，专享红包。");
                break;
            case 4:  //开始学习（精彩直播提醒）
                mTitle.setText("请登录后开始学习");
                layout3.setVisibility(View.VISIBLE);
                layout4.setVisibility(View.VISIBLE);
                text1.setText("精彩直播提醒");
                text2.setText("更新学习进度");
                text3.setText("记录成长轨迹");
                text4.setText("新人专享红包");
                break;
            default:
                mTitle.setText("登录后您可以得到");
                layout3.setVisibility(View.VISIBLE);
                layout4.setVisibility(View.VISIBLE);
                text1.setText("试听章节，全部解锁；");
                text2.setText("真题模考，免费练习；");
                text3.setText("精彩直播，实时提醒；");
                text4.setText("新人福利，专享红包。");
                break;
        }
        // The action buttons are looked up after the switch. Their listeners are installed for
        // every type.
        login_regist = (ColorTextView) findViewById(R.id.login_regist);
        get_study_data = (ColorTextView) findViewById(R.id.get_study_data);
        login_regist.setOnClickListener(this);
        get_study_data.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_regist:

                MobclickAgent.onEvent(mContext, "dialog_login_regist");

                goToLogin(mContext,statisticsType1,statisticsType2);
                // With flag 1 the dialog stays on screen behind the login page, so the user
                // returns to it.
                if (flag != 1) {
                    dismiss();
                }
                break;
            case R.id.get_study_data:

                MobclickAgent.onEvent(mContext, "dialog_get_data");

                // The context is cast to Activity here, so this dialog must be created from an
                // Activity or this click throws.
                WxStudyInfoActivity.show((Activity) mContext);
                if (flag != 1) {
                    dismiss();
                }
                break;
            case R.id.close:
                // For flag 1 the dialog is dismissed first, then finish1 runs if a listener was
                // given. For other flags it is only dismissed.
                if (flag == 1) {
                    dismiss();
                    if (listener != null){
                        listener.finish1();
                    }
                }else {
                    dismiss();
                }
                break;
            default:
                break;
        }
        // This runs after every branch, including the default, so each click on a registered view
        // is reported once.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Opens the login entry through IntentUtil with the fixed code 3. The two statistics values
     * are accepted but not passed on.
     */
    public void goToLogin(final Context context , final  int statisticsType1, final int statisticsType2) {
        IntentUtil.startLoginPreActivity(context, 3);
    }
}
