/*
 * Routes user actions through a guest check: for logged-in accounts the supplied ClickListener
 * runs at once, while guests are sent to login, shown the TU_StudyDialog prompt, or allowed
 * through depending on mProgramme and the overload used. All state is static, so mProgramme set
 * anywhere changes every later call. Login and registration navigation and an alternative confirm
 * dialog live here too.
 */
package com.solvito.newer.tiku.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.login.LoginPreAcitivity;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

public class TouristManager {

    public static int mExerciseNum;   //做题次数
    public static int mVideoNum;      //看视频次数
    public static int mLiveNum;       //直播次数

    public static int mLectureNum;    //听课次数
    public static int mTotalVideoNum;
    public static int mTotalLectureNum;
    public static int mTotalExerciseNum;
    public static int mTotalLiveNum;

    public final static int PROGRAMME_TYPE_1 = 1;  //方案1
    public final static int PROGRAMME_TYPE_2 = 2;  //方案2
    /**
     * Only the values 1 and 2 are handled; any other value makes every guest click do nothing.
     */
    public static int mProgramme = PROGRAMME_TYPE_1;  //默认方案1

    //点击方法每个入口的类型
    public final static int TYPE_OTHER = 0;

    /**
     * These values are forwarded as the TU_StudyDialog type; it lays out 1 to 4 specially and
     * gives every other value, such as 0 or 12, its default text.
     */
    public final static int TYPE_STUDY = 1;

    public final static int TYPE_VIEDO = 2; //看视频


    public final static int TYPE_FIND = 3;

    public final static int TYPE_MINE = 4;

    public final static int TYPE_EXERCISE = 5;  //做题

    public final static int TYPE_ZHANGVIDEO = 6;

    public final static int TYPE_ZHANGJIANGYI = 7;

    public final static int TYPE_PUBLICVIDEO = 8;//公开课

    public final static int TYPE_PUBLICVIDEOIN = 9;//公开课

    public final static int TYPE_VIPBUY = 10;

    public final static int TYPE_BANNER = 11;//首页banner

    public final static int TYPE_XIAONENG = 12;

    /**
     *
     * @param context
     * @param statisticsType1
     * @param statisticsType2
     * @param isTouristPower 方案2下为true时弹出登录提示，否则直接执行
     * @param clickListener
     * @param type  类型
     */
    public static void onClick(Context context, int statisticsType1, int statisticsType2, boolean isTouristPower ,ClickListener clickListener,int type) {
        // Delegates to the full overload with a fixed prompt string.
        onClick(context,statisticsType1,statisticsType2,isTouristPower,"为保存你的学习数据，请登录/注册。",clickListener,type);
    }

    /**
     *
     * @param context
     * @param statisticsType1
     * @param statisticsType2
     * @param isTouristPower 方案2下为true时弹出登录提示，否则直接执行
     * @param text
     * @param clickListener
     * @param type  类型
     */
    public static void onClick(Context context,int statisticsType1,int statisticsType2,boolean isTouristPower,String text, ClickListener clickListener,int type) {
        // The action runs for non-guests in every overload, so clickListener must be non-null
        // whenever it may be called.
        if (ExamApplication.getAccountInfo().isTourist) {
            switch (mProgramme) {
                case PROGRAMME_TYPE_1:   //直接进入登录注册入口
                    goToLogin(context,statisticsType1,statisticsType2);
                    break;
                case PROGRAMME_TYPE_2:   //弹出Dialog
                    // Under programme 2 a guest with isTouristPower true sees the study dialog and
                    // the action is not run; with false the action runs as for a logged-in user.
                    if (isTouristPower){
                        showDialogNew(context, type, statisticsType1, statisticsType2);
                    }else{
                        clickListener.onClick();
                    }

                    break;
                default:
                    break;
            }

        } else {
            clickListener.onClick();
        }
    }

    /**
     *
     * @param context
     * @param statisticsType1
     * @param statisticsType2
     * @param clickListener 执行方法接口
     */
    public static void onClick(Context context, int statisticsType1, int statisticsType2, ClickListener clickListener) {
        // For guests both programmes lead straight to login, so the action never runs for them
        // here.
        if (ExamApplication.getAccountInfo().isTourist) {
            switch (mProgramme){
                case PROGRAMME_TYPE_1:   //直接进入登录注册入口
                    goToLogin(context,statisticsType1,statisticsType2);
                    break;
                case PROGRAMME_TYPE_2:   //直接进入登录注册入口
                    goToLogin(context,statisticsType1,statisticsType2);
                    break;
                default:
                    break;
            }

        } else {
            clickListener.onClick();
        }
    }

    public static void onClick(Context context, ClickListener clickListener) {
        if (ExamApplication.getAccountInfo().isTourist) {
            switch (mProgramme){
                case PROGRAMME_TYPE_1:   //直接进入登录注册入口
                    // Zero is passed for both statistics values when none are given.
                    goToLogin(context,0,0);
                    break;
                case PROGRAMME_TYPE_2:   //直接进入登录注册入口
                    goToLogin(context,0,0);
                    break;
                default:
                    break;
            }

        } else {
            clickListener.onClick();
        }
    }

    /**
     * @param context
     * @param statisticsType1
     * @param statisticsType2
     * @param clickListener
     */
    public static void onClick1(Context context, int statisticsType1, int statisticsType2, ClickListener clickListener) {
        // Differs from onClick only in programme 2, where guests run the action directly instead
        // of being sent to login.
        if (ExamApplication.getAccountInfo().isTourist) {
            switch (mProgramme){
                case PROGRAMME_TYPE_1:   //直接进入登录注册入口
                    goToLogin(context,statisticsType1,statisticsType2);
                    break;
                case PROGRAMME_TYPE_2:   //直接执行
                    clickListener.onClick();
                    break;
                default:
                    break;
            }

        } else {
            clickListener.onClick();
        }
    }

    /**
     * Starts the login entry with the fixed code 3; the statistics values are not used.
     */
    public static void goToLogin(final Context context ,final  int statisticsType1,final int statisticsType2){
        IntentUtil.startLoginPreActivity(context, 3);
    }

    /**
     * The statistics values travel as intent extras to LoginPreAcitivity, and the context must be
     * an Activity because it is cast to apply the slide-in transition.
     */
    public static void goToRegist(Context context, int statisticsType1,int statisticsType2){
        Intent intent = new Intent(context, LoginPreAcitivity.class);
        intent.putExtra("statisticsType1" , statisticsType1);
        intent.putExtra("statisticsType2" , statisticsType2);
        context.startActivity(intent);
        ((Activity)context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
    }

    public static void showDialog(final Context context, final  int statisticsType1,final  int statisticsType2,String text){
        // The left button does nothing beyond closing, and the right button sends the user to
        // login with the given statistics values.
        DialogUtils dialogUtils = new DialogUtils(context, 2, text, new String[]{"取消", "登录/注册"}, false, new OnDialogListener() {
            @Override
            public void onLeftButton() {
                //不做任何事
            }
            @Override
            public void onRightButton() {
                goToLogin(context,statisticsType1,statisticsType2);
            }
        });
        dialogUtils.setPostiveTextColor(R.color.new_head_bg);
        //alert提醒统计登录数
        MobclickAgent.onEvent(ExamApplication.getInstance(),"LoginDialogShow");
    }

    /**
     * Creating the dialog is enough to display it, since its constructor calls show.
     */
    public static void showDialogNew(Context context, int type,int statisticsType1 ,int statisticsType2){
        TU_StudyDialog dialogNew = new TU_StudyDialog(context, type,statisticsType1,statisticsType2);
    }

    /**
     * 点击以后执行的方法
     */
    public interface ClickListener{
        void onClick();
    }
}
