/*
 * Shows a full-screen popup image from a caller-supplied URL, and tapping the image opens a WeChat
 * mini program through CommonUtils.startWxMinApp. Opening the popup logs a Umeng exposure event,
 * and tapping the image logs a click event. Both the image and the close icon store a per-subject
 * "closed" flag as true in MySharedPreferences, call the optional Listener, and then dismiss.
 */
package com.solvito.newer.tiku.tools;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.util.CommonUtils;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

/**
 * 首页弹窗广告（微信小程序广告图弹窗）
 */
public class HomeADInfoDialog1 extends Dialog implements View.OnClickListener {

    private Activity mContext;
    private String mImgUrl;
    private int mNoticeId;

    private ImageView image;
    private ImageView close;
    private Listener mListener;

    /**
     * Called after either the image or the close icon is tapped, before dismiss; it takes no
     * arguments, so the caller cannot tell which view was used.
     */
    public interface Listener {
        void onClick();
    }

    /**
     * The listener may be null; onClick checks it before each call.
     */
    public HomeADInfoDialog1(Activity context, int adNoticeId, String imgUrl, Listener listener) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        mNoticeId = adNoticeId;
        mImgUrl = imgUrl;
        mListener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.dialog_home_ad_info1);
        // Touches outside are ignored and back is swallowed below, so only the image or the close
        // icon ends the dialog from inside.
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        /**
         * 专项页面打开弹窗
         */
        MobclickAgent.onEvent(mContext, "xinren_zhuanxiang_tankuang_exposure");

        image = (ImageView) findViewById(R.id.image);
        ExamApplication.imageLoader.displayImage(mImgUrl, image, Utils.optionAd);
        image.setOnClickListener(this);
        close = (ImageView) findViewById(R.id.close);
        close.setOnClickListener(this);
    }

    /**
     * Left empty so the back key does not dismiss the popup.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image:
                /**
                 * 点击弹窗图片进入小程序
                 */
                MobclickAgent.onEvent(mContext, "xinren_zhuanxiang_tankuang_click");
                // The key is prefixed with the current subjectParentId, so the flag is kept
                // separately for each subject; the close branch writes the same key.
                MySharedPreferences.getMySharedPreferences(mContext).setbooleanValue(ExamApplication.subjectParentId + "isXinRenImgClose", true);
                // The mini program is started before the listener runs and before dismiss.
                NoticeMiniProgram();
                if(mListener!=null){
                    mListener.onClick();
                }
                dismiss();

                break;
            case R.id.close:
                MySharedPreferences.getMySharedPreferences(mContext).setbooleanValue(ExamApplication.subjectParentId + "isXinRenImgClose", true);
                if(mListener!=null){
                    mListener.onClick();
                }
                dismiss();
                break;
        }
        com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    //打开微信小程序
    public void NoticeMiniProgram() {
        CommonUtils.startWxMinApp(mContext, "");
    }
}
