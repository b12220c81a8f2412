package com.solvito.newer.tiku.chapter_activity;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.test_activity.SuggestionActivity;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.newer.tiku.util.CommonUtils;
import com.solvito.tiku.info.Ad2Info;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.util.MasterIdCountRunnable;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.ReportMeta;
import com.solvito.tiku.util.StatisticRunnable;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.WeChatStatisticsUtils;
import com.solvito.tiku.view.AdView;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyLoadingDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class CCPlayChapterActivity extends BaseFragmentActivity implements View.OnClickListener, IMediaPlayer.OnPreparedListener, IMediaPlayer.OnBufferingUpdateListener,SurfaceHolder.Callback{


    private ArrayList<Fragment> list = null;
    private HeadMasterInfo mHeadMasterInfo = null;
    private int currentVolume;
    public AudioManager mAudiomanage;
    private int maxVolume;
    private ImageView mVolumeIcon;
    private ProgressBar mProgressBar1;
    private AdView adview;
    HashMap<String, Object> hashMap;
    private boolean mPraisePay;
    private long mPariseTime;
    Handler TimerHandler;








    /**
     * 减系统声音
     */
    private void minusSystemVolume(int deltaX) {
        currentVolume = mAudiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);  // 获取当前值
        // Only when a tenth of deltaX is smaller than the current level does the volume drop by
        // that amount; otherwise it goes straight to zero. For example, volume 8 and deltaX 50
        // give 8*10 > 50, so the new level is 8 - 5 = 3.
        if (currentVolume * 10 > deltaX) {
            mAudiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume
                    - Math.abs((int) (deltaX * 0.1)), 0);
            // The level is read back from the stream rather than computed, so the progress bar
            // follows whatever value the system actually applied.
            currentVolume = mAudiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
            // The bar runs at ten times the stream level, so level 3 shows as 30.
            mProgressBar1.setProgress(currentVolume * 10);
            if (currentVolume < 1) {
                mVolumeIcon.setImageResource(R.drawable.new_icon_no_volume);
            }
        } else {
            mAudiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            mProgressBar1.setProgress(0);
            mVolumeIcon.setImageResource(R.drawable.new_icon_no_volume);

        }
    }







    /**
     * 加系统声音
     */
    private void addSystemVolume(int deltaX) {
        currentVolume = mAudiomanage.getStreamVolume(AudioManager.STREAM_MUSIC); // 获取当前值
        // Both conditions are needed: the second keeps the step from passing maxVolume. With
        // volume 5, max 15 and deltaX 40, 5 + 4 < 15 holds and the new level is 9; with deltaX 120
        // the branch falls through and the volume is set to maxVolume.
        if (currentVolume < maxVolume && currentVolume + deltaX * 0.1 < maxVolume) {
            mAudiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume
                    + Math.abs((int) (deltaX * 0.1)), 0);
            currentVolume = mAudiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
            mProgressBar1.setProgress(currentVolume * 10);
            if (currentVolume >= 1) {
                mVolumeIcon.setImageResource(R.drawable.new_icon_volume);
            }
        } else {
            // The icon is not reset on this path, so it keeps whatever image it showed before.
            mAudiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
            mProgressBar1.setProgress(maxVolume * 10);
        }
    }

    /**
     * 显示对话框，用户选择是否赞赏
     */
    public void showPraiseDialog() {
        MobclickAgent.onEvent(CCPlayChapterActivity.this, "V3_thumb_piarse");
       // mMyDialog has to be set before this runs, because it is dismissed without a null check.
       mMyDialog.dismiss();
        DialogUtils dialogUtils = new DialogUtils(this, 2, "老师讲课很辛苦，给个好评吧。", new String[]{"吐个槽", "必须好评"},
                true, new OnDialogListener() {
            @Override
            public void onLeftButton() {
                MobclickAgent.onEvent(CCPlayChapterActivity.this, "V3_Home_mBtnFeed");
                Intent intent = new Intent(CCPlayChapterActivity.this, SuggestionActivity.class);
                intent.putExtra("Suggestion", 1);
                startActivity(intent);
                overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
            }

            @Override
            public void onRightButton() {
                MobclickAgent.onEvent(CCPlayChapterActivity.this, "V3_Home_praise");
                // The flag and timestamp are saved before leaving for the store, so a later check
                // can tell that the user went to rate and when.
                mPraisePay = true;
                mPariseTime = System.currentTimeMillis();
                startPraiseActivity();
            }
        });
        dialogUtils.setPostiveTextColor(R.color.new_head_bg);
        dialogUtils.setNegativeTextColor(R.color.new_color6);


    }

    /**
     * 启动赞赏应用(目前直接去往市场)
     */
    private void startPraiseActivity() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK starts the store listing in its own task instead of stacking it on this
        // activity.
        goMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(goMarket);
    }


    private MyDialog mMyDialog;


    /**
     * 启动定时器：进行视频播放过程中的不同操作UI更改
     */
    private Timer createTimer() {
        Timer mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The timer thread only posts a message. The UI work is done by TimerHandler, so
                // that handler has to exist before createTimer is called, or the first tick, which
                // runs with no delay, fails.
                TimerHandler.sendEmptyMessage(0);
            }
        }, 0, 1000);
        return mTimer;
    }


    private long startWXTime;

    private MyLoadingDialog mMyLoadingDialog;
    /**
     * 跳转至微信
     */
    private void callback(final int source) {
        mMyLoadingDialog=new MyLoadingDialog(this,R.style.dialog1,false);
        mMyLoadingDialog.show();
        Handler handler=new Handler();
        // The loading dialog shows for 1.5 s before the jump to WeChat. The same Runnable then
        // dismisses it, after openWeixin returns.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                openWeixin(source);
                mMyLoadingDialog.dismiss();
            }
        },1500);
    }

    private void openWeixin(int source) {
        // The unlock time and flag are set before the install check, so they stay recorded even
        // when WeChat turns out to be missing.
        ExamApplication.mUnlockTime = System.currentTimeMillis();
        ExamApplication.mUnlockPay = true;

        startWXTime = System.currentTimeMillis();
        if (source == 19) {
            ReportMeta.getInstence().execute(this, 5, 4, 1);
        }
        WeChatStatisticsUtils.getInstence().execute(this, source, 2);
        IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
        api.registerApp(Keys.APP_ID);
        // WeChat counts as installed only when its reported support API is at or above this
        // threshold; lower values show the install hint and return early.
        boolean isAppInstalled = api.getWXAppSupportAPI() >= 570425345 ? true : false;

        if (!isAppInstalled) {
            MyToast.show(this, "检查是否安装微信", Toast.LENGTH_LONG);
            return;
        } else {
            MobclickAgent.onEvent(CCPlayChapterActivity.this, "V4_open_wexin");
            // The count uses the application-wide head-master id, while the mini-program jump uses
            // this activity's mHeadMasterInfo; both must be non-null here.
            Utils.executeTask(new MasterIdCountRunnable(ExamApplication.mHeadMasterInfo.masterId, 2));
            CommonUtils.startWxMinApp(this, mHeadMasterInfo.weChat);
        }
    }

    private MyLoadingDialog mMyLoadingDialog1;
    /**
     * 跳转至微信（不记录解锁状态）
     */
    private void callback1(final int source) {
        mMyLoadingDialog1=new MyLoadingDialog(this,R.style.dialog1,false);
        mMyLoadingDialog1.show();
        Handler handler=new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                openWeixin1(source);
                mMyLoadingDialog1.dismiss();
            }
        },1500);
    }

    /**
     * This does the same as openWeixin but does not set the ExamApplication unlock fields or
     * report source 19, and its count uses this activity's own mHeadMasterInfo.
     */
    private void openWeixin1(int source) {
        WeChatStatisticsUtils.getInstence().execute(this, source, 2);
        IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
        api.registerApp(Keys.APP_ID);
        boolean isAppInstalled = api.getWXAppSupportAPI() >= 570425345 ? true : false;

        if (!isAppInstalled) {
            MyToast.show(this, "检查是否安装微信", Toast.LENGTH_LONG);
            return;
        } else {
            MobclickAgent.onEvent(CCPlayChapterActivity.this, "V4_open_wexin");
            Utils.executeTask(new MasterIdCountRunnable(mHeadMasterInfo.masterId, 2));
            CommonUtils.startWxMinApp(this, mHeadMasterInfo.weChat);
        }
    }




/** --------------------------------------广告-------------------------------------------   */

    /**
     * 显示段首广告
     */
    public boolean isAdShow;
    private boolean isShow;
    public void showAd( ) {
        MobclickAgent.onEvent(CCPlayChapterActivity.this, "block_report_pay_pv");
        // Keys are suffixed with subjectParentId, so the state for each subject is kept apart.
        boolean isAddWeixin=MySharedPreferences.getMySharedPreferences(this).getbooleanValue("5ad_isAddWeixin" + ExamApplication.subjectParentId,false);
        String isCloseOrClick4 = MySharedPreferences.getMySharedPreferences(this).getValue("4ad_isClose_or_click" + ExamApplication.subjectParentId, "");
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String day = sdf.format(date);//得到年月日
        // A stored close or click date equal to today hides this ad for the rest of the day.
        // Comparing "yyyy-MM-dd" strings resets it at the local midnight.
        boolean isClosed=isCloseOrClick4.equals(day);
        String show_date4 = MySharedPreferences.getMySharedPreferences(this).getValue("4ad_showdate" + ExamApplication.subjectParentId, "");
        int show_count4 = MySharedPreferences.getMySharedPreferences(this).getIntValue("4ad_show_count" + ExamApplication.subjectParentId, 0);
        // hashMap must be filled before showAd runs; the "top1" entry is cast to
        // ArrayList<Ad2Info> without a type check.
        if (!isAddWeixin && !isClosed) {
            //完课+点课广告
            if(hashMap.containsKey("top1") && ((ArrayList<Ad2Info>) hashMap.get("top1")).size()>0 ){
                if(show_date4.equals(day)){
                    // This allows at most three showings per subject per day: the count reads 0, 1
                    // and 2 before the limit is reached.
                    if(show_count4<3){
                        MobclickAgent.onEvent(CCPlayChapterActivity.this, "block_chapter_source_pv");
                        ReportMeta.getInstence().execute(this, 5, 2, 1);
                        isShow=true;
                        isAdShow = true;
                        adview.setAd(4, 1, ((ArrayList<Ad2Info>) hashMap.get("top1")).get(0),((ArrayList<Ad2Info>) hashMap.get("top1")).get(0).AfterBegin, new AdView.Listener() {
                            @Override
                            public void addWeixin() {
                                mMyDialog.setTextTip("加载中");
                                mMyDialog.show();
                                Utils.executeTask(new HeadMasterRunnable1(24));
                            }
                        });
                        MySharedPreferences.getMySharedPreferences(this).setIntValue("4ad_show_count" + ExamApplication.subjectParentId, show_count4+1);
                    }
                    // Today's showing date is already recorded, so the return skips the
                    // first-showing path below even after the daily limit is hit.
                    return;
                }
                MobclickAgent.onEvent(CCPlayChapterActivity.this, "block_chapter_source_pv");
                ReportMeta.getInstence().execute(this, 5, 2, 1);
                isShow=true;
                isAdShow = true;
                adview.setAd(4, 1, ((ArrayList<Ad2Info>) hashMap.get("top1")).get(0),((ArrayList<Ad2Info>) hashMap.get("top1")).get(0).AfterBegin, new AdView.Listener() {
                    @Override
                    public void addWeixin() {
                        mMyDialog.setTextTip("加载中");
                        mMyDialog.show();
                        Utils.executeTask(new HeadMasterRunnable1(24));
                    }
                });
                // On the first showing of a new day, the count starts at 1 and the date is saved,
                // which sets the limit check above for the next calls.
                MySharedPreferences.getMySharedPreferences(this).setIntValue("4ad_show_count" + ExamApplication.subjectParentId, 1);
                MySharedPreferences.getMySharedPreferences(this).setValue("4ad_showdate" + ExamApplication.subjectParentId, day);
            }

        }
    }

    private void showAd2() {
      if(hashMap.containsKey("top2")&& ((ArrayList<Ad2Info>) hashMap.get("top2")).size()>0){
          // For ConfigType 4, users with a VIP level above zero and days remaining get the top3
          // ads instead.
          if(((ArrayList<Ad2Info>) hashMap.get("top2")).get(0).ConfigType==4){
              if(ExamApplication.VipPrivilege.getUserVipLevel()>0 && ExamApplication.VipPrivilege.getRemainDays()>0){
                  top3();
              }else{
                  top2();
              }
          }else{
              top2();
          }
      }else{
          top3();
      }

    }

    private void top2() {
        String isCloseOrClick4 = MySharedPreferences.getMySharedPreferences(this).getValue("4ad_isClose_or_click_top2" + ExamApplication.subjectParentId, "");
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String day = sdf.format(date);//得到年月日
        boolean isClosed=isCloseOrClick4.equals(day);
        if (!isClosed) {
            ArrayList<Ad2Info> top2List = (ArrayList<Ad2Info>) hashMap.get("top2");
            // A ConfigType 11 ad shows only when hasTongGuanBtn is set; otherwise nothing is shown
            // and there is no fall-through to top3.
            if(top2List.get(0).ConfigType==11 && !ExamApplication.hasTongGuanBtn)return;
            isShow=true;
            isAdShow = true;
            MobclickAgent.onEvent(CCPlayChapterActivity.this, "block_chapter_pay_pv");
            Utils.executeTask(new StatisticRunnable(this, StatisticRunnable.setData(top2List.get(0).ConfigType), -1, 1, 20));
            adview.setAd(4, top2List.get(0).ConfigType, top2List.get(0),top2List.get(0).AheadEnd, null);
        }else{
            top3();
        }
    }
    private void top3() {
        if(hashMap.containsKey("top3") && ((ArrayList<Ad2Info>) hashMap.get("top3")).size()>0){
            ArrayList<Ad2Info> lists = (ArrayList<Ad2Info>) hashMap.get("top3");
            Ad2Info plans=null,dakas=null;
            // If several entries share a ConfigType, the last one in the list is used.
            for(int i=0;i<lists.size();i++){
                Ad2Info pool = lists.get(i);
                if(pool.ConfigType==2)plans=pool;
                if(pool.ConfigType==3)dakas=pool;
            }
            String isCloseOrClick4_study = MySharedPreferences.getMySharedPreferences(this).getValue("4ad_isClose_or_click_top3_study" + ExamApplication.subjectParentId, "");
            Date date = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String day = sdf.format(date);//得到年月日
            boolean isClosed2=isCloseOrClick4_study.equals(day);
            String isCloseOrClick4_daka = MySharedPreferences.getMySharedPreferences(this).getValue("4ad_isClose_or_click_top3_daka" + ExamApplication.subjectParentId, "");
            boolean isClosed3=isCloseOrClick4_daka.equals(day);
            int pre_show4 = MySharedPreferences.getMySharedPreferences(this).getIntValue("4pre_show" + ExamApplication.subjectParentId, 0);
            if(plans!=null && dakas!=null){
                // When either ad was closed today, only the one not closed is shown and the
                // alternation below is skipped. If both were closed, nothing shows.
                if(isClosed2 || isClosed3){
                    if(!isClosed2){
                        MobclickAgent.onEvent(CCPlayChapterActivity.this, "block_chapter_plan_pv");
                        ReportMeta.getInstence().execute(this, 5, 2, 2);
                        isAdShow=true;
                        isShow=true;
                        // The timing value always comes from the first list entry, not from the ad
                        // that is shown.
                        adview.setAd(4,plans.ConfigType,plans,lists.get(0).AheadEnd,null);
                    }

                    if(!isClosed3){
                        MobclickAgent.onEvent(CCPlayChapterActivity.this, "block_chapter_daka_pv");
                        ReportMeta.getInstence().execute(this, 5, 2, 3);
                        isAdShow=true;
                        isShow=true;
                        adview.setAd(4,dakas.ConfigType,dakas,lists.get(0).AheadEnd,null);
                    }
                    return;
                }

                // When neither ad was closed today, successive calls take turns through the stored
                // 4pre_show value. 0 or 2 shows plans and stores 1; 1 shows dakas and stores 2.
                if(pre_show4!=1){
                    MobclickAgent.onEvent(CCPlayChapterActivity.this, "block_chapter_plan_pv");
                    ReportMeta.getInstence().execute(this, 5, 2, 2);
                    isAdShow=true;
                    isShow=true;
                    adview.setAd(4,plans.ConfigType,plans,lists.get(0).AheadEnd,null);
                    MySharedPreferences.getMySharedPreferences(this).setIntValue("4pre_show" + ExamApplication.subjectParentId, 1);
                }else{
                    MobclickAgent.onEvent(CCPlayChapterActivity.this, "block_chapter_daka_pv");
                    ReportMeta.getInstence().execute(this, 5, 2, 3);
                    isAdShow=true;
                    isShow=true;
                    adview.setAd(4,dakas.ConfigType,dakas,lists.get(0).AheadEnd,null);
                    MySharedPreferences.getMySharedPreferences(this).setIntValue("4pre_show" + ExamApplication.subjectParentId, 2);
                }
            }else{
                if(plans!=null && !isClosed2){
                    MobclickAgent.onEvent(CCPlayChapterActivity.this, "block_chapter_plan_pv");
                    ReportMeta.getInstence().execute(this, 5, 2, 2);
                    isAdShow=true;
                    isShow=true;
                    adview.setAd(4,plans.ConfigType,plans,lists.get(0).AheadEnd,null);
                }
                // Unlike plans, dakas is not checked against its closed date on this path. When
                // both exist here, the two setAd calls run in turn and the second one overwrites
                // the first.
                if(dakas!=null){
                    MobclickAgent.onEvent(CCPlayChapterActivity.this, "block_chapter_daka_pv");
                    ReportMeta.getInstence().execute(this, 5, 2, 3);
                    isAdShow=true;
                    isShow=true;
                    adview.setAd(4,dakas.ConfigType,dakas,lists.get(0).AheadEnd,null);
                }
            }
        }
    }





    /**
     * 滚动监听隐藏和显示广告
     * @param scrollY
     * @param oldScrollY
     */
    public void scrollView(int scrollY,int oldScrollY){
        // Slides apply only after an ad was shown and while AnimeStatus is set.
        if(isShow && ExamApplication.AnimeStatus){
            int dry=scrollY-oldScrollY;
            // Scroll changes of 5 pixels or less either way are ignored, so small jitters do not
            // toggle the ad. isAdShow keeps off() and in() from repeating.
            if(dry>5){
                //往上滑
                if(isAdShow){
                    adview.off();
                    isAdShow = false;
                }
            }
            if(dry<-5){
                //往下滑
                if(!isAdShow){
                    adview.in();
                    isAdShow = true;
                }
            }
        }
    }



}
