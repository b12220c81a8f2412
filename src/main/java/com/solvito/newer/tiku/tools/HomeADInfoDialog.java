/*
 * Shows a full-screen, title-less ad popup for the first notice in an AdNoticeList. Construction
 * sizes the window, reports an exposure statistic chosen by that notice's ad type, and loads the
 * notice picture. Tapping the picture copies the notice's URL, head-master id and course id, plus
 * the account's title and subject, into an AdIntentType. That object goes with the ad type to
 * Utils.startActivityFromAd, and then the dialog dismisses. The close icon only dismisses, and
 * neither the back key nor an outside touch closes the popup.
 */
package com.solvito.newer.tiku.tools;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.AdNoticeList;
import com.solvito.tiku.info.AdIntentType;
import com.solvito.tiku.util.StatisticRunnable;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class HomeADInfoDialog extends Dialog implements View.OnClickListener {

    /**
     * Activity used as the dialog's context, for the statistics task and for launching the ad
     * target.
     */
    private Activity mContext;
    private AdNoticeList adNoticeList;

    private ImageView image;
    private ImageView close;

    public HomeADInfoDialog(Activity context, AdNoticeList adNoticeList) {
        super(context, R.style.upgrade_dialog);
        this.mContext = context;
        this.adNoticeList = adNoticeList;
        // requestWindowFeature has to run before setContentView; Android rejects a feature request
        // made after the content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.setContentView(R.layout.dialog_home_ad_info);
        this.setCanceledOnTouchOutside(false);
        initView();
    }

    /**
     * Only notice index 0 is read, here and in onClick; any further notices in the list are not
     * used by this dialog.
     */
    private void initView() {
        //按广告类型上报曝光统计
        if(adNoticeList!=null){
            // The first notice's ad type picks the first number passed to StatisticRunnable: type
            // 8 reports 20, type 26 reports 40, and type 57 reports 175. The trailing -1, 1, 6 are
            // the same in every branch, and an ad type not listed here reports nothing.
            if(adNoticeList.getNotice().get(0).getAdType()==8){
                Utils.executeTask(new StatisticRunnable(mContext,20,-1,1,6));
            }else if(adNoticeList.getNotice().get(0).getAdType()==26){
                Utils.executeTask(new StatisticRunnable(mContext,40,-1,1,6));
            }else if(adNoticeList.getNotice().get(0).getAdType()==30){
                Utils.executeTask(new StatisticRunnable(mContext,45,-1,1,6));
            }else if(adNoticeList.getNotice().get(0).getAdType()==24){
                Utils.executeTask(new StatisticRunnable(mContext,50,-1,1,6));
            } else if(adNoticeList.getNotice().get(0).getAdType()==7){
                Utils.executeTask(new StatisticRunnable(mContext,8,-1,1,6));
            }else if(adNoticeList.getNotice().get(0).getAdType()==6){
                Utils.executeTask(new StatisticRunnable(mContext,10,-1,1,6));
            }
            else if(adNoticeList.getNotice().get(0).getAdType()==51){
                Utils.executeTask(new StatisticRunnable(mContext,170,-1,1,6));
            }
            else if(adNoticeList.getNotice().get(0).getAdType()==57){
                Utils.executeTask(new StatisticRunnable(mContext,175,-1,1,6));
            }
        }
        image = (ImageView) findViewById(R.id.image);
        // Puts the first notice's picture into the image view through the app-wide loader with the
        // Utils.optionAd display options.
        ExamApplication.imageLoader.displayImage(adNoticeList.getNotice().get(0).getPicUrl(), image, Utils.optionAd);
        image.setOnClickListener(this);
        close = (ImageView) findViewById(R.id.close);
        close.setOnClickListener(this);
    }

    /**
     * An empty override stops the back key from dismissing, so the two views below are the
     * in-dialog ways to close it.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image:
                AdIntentType adIntentType = new AdIntentType();
                adIntentType.adUrl = adNoticeList.getNotice().get(0).getUrl();
                adIntentType.displayTitle = ExamApplication.getAccountInfo().displayTitle;
                adIntentType.subjectId = ExamApplication.getAccountInfo().subjectId;
                adIntentType.HeadMasterId = adNoticeList.getNotice().get(0).getHeadMasterId();
                // CourseId is joined with an empty string because the target field holds text.
                adIntentType.CourseId = adNoticeList.getNotice().get(0).getCourseId() + "";
                // Passes the notice's ad type, the filled AdIntentType and the fixed value 10 as
                // given; dismiss runs only after this launch call returns.
                Utils.startActivityFromAd(mContext, adNoticeList.getNotice().get(0).getAdType(), adIntentType, 10);
                dismiss();
                break;
            case R.id.close:
                dismiss();
                break;
        }
        // Reports the click to Sensors Data for every view that reaches onClick, whichever case
        // ran.
        com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
