package com.solvito.newer.tiku.chapter_activity;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.viewpager.widget.ViewPager;

import com.bokecc.sdk.mobile.play.DWIjkMediaPlayer;
import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorRelativeLayout;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.util.MasterIdCountRunnable;
import com.solvito.tiku.util.ParamsUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.util.WeChatStatisticsUtils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Video chapter player screen: plays through DWIjkMediaPlayer, shows handout and helper overlays,
 * and switches tabs in a ViewPager.
 */
public class CCPlayChapterActivity extends BaseFragmentActivity implements View.OnClickListener,
        IMediaPlayer.OnPreparedListener, IMediaPlayer.OnBufferingUpdateListener, SurfaceHolder.Callback {

    private Context mContext;
    private boolean mIsHqPlay;
    private TextView videoDuration;// 总时长
    private TextView playDuration;// 当前播放时长


    /*弹出的悬浮框*/
    private ColorRelativeLayout webView_layout;//讲义
    private ColorRelativeLayout xuanke_layout;//答疑小助手步骤1
    private ColorRelativeLayout xuanke_layout2;//答疑小助手步骤2

    private DWIjkMediaPlayer player;
    private ProgressBar mProgressWaiting;
    private boolean isLocalPlay = false;
    private boolean isPrepared;
    private boolean mIsTonguan;
    private int mSpeed = 1;

    private LinearLayout mNetWorkErro;
    private ColorTextView btn_xk_tv;
    private ColorTextView btn_jy_tv;
    private ColorButton mBtnXuanke, mBtnJiangyi, mBtnLianxi, mBtnPingjia;
    private boolean BscreenBig = false;

    private View outside_view;
    private View xuanke_outside_view, xuanke_outside_view2;
    private LinearLayout WifiPlayerBtn;
    private CheckedTextView mCheckedLeft;
    private ImageView mImPlay, mImPlayNext, mImPlaySize, mImPlayStart;
    private int currentTag = 0;//tab标示
    private int mPlayPostion;
    private String mcomplemPlayId = "";
    private ViewPager mViewPager;
    private SeekBar skbProgress;
    private RelativeLayout empty;
    private TextView tv_double_play;//播放倍速
    private HeadMasterInfo mHeadMasterInfo = null;
    private MyDialog mMyDialog;
    private WebView mWebView;//讲义

    private boolean isWebViewVisible = false, isXuanKeVisible = false;

    private boolean isChapterVod = false;

    SeekBar.OnSeekBarChangeListener onSeekBarChangeListener;

    /**
     * Dialog shown after the head master's contact has been copied. masterId counts are sent with
     * type 1 on showing and type 2 on opening WeChat. QQOrWeChat 0 means WeChat, and any other
     * value means a QQ group. mHeadMasterInfo must be non-null here.
     */
    private void showWeiXinDialog() {
        MobclickAgent.onEvent(CCPlayChapterActivity.this, "V4_add_weixin");
        Utils.executeTask(new MasterIdCountRunnable(mHeadMasterInfo.masterId, 1));
        final ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (mHeadMasterInfo.QQOrWeChat == 0) {
            DialogUtils mDialog = new DialogUtils(CCPlayChapterActivity.this, 2,
                    "已经成功复制“" + mHeadMasterInfo.masterName + "“的微信号啦！快去打开微信，加个好友吧！" + mHeadMasterInfo.masterName + "有问必答~",
                    "好棒啊", new String[]{"加过了", "打开微信"}, true, new OnDialogListener() {

                @Override
                public void onRightButton() {
                    WeChatStatisticsUtils.getInstence().execute(mContext, 6, 3);

                    IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
                    api.registerApp(Keys.APP_ID);
                    // The WeChat support level is compared with a fixed minimum. If it is below
                    // that value, the app is treated as not installed and only a toast is shown.
                    final boolean has_installed = api.getWXAppSupportAPI() >= 570425345;
                    if (!has_installed) {
                        MyToast.show(CCPlayChapterActivity.this, "检查是否安装微信", 1);
                        return;
                    }
                    MobclickAgent.onEvent(CCPlayChapterActivity.this, "V4_open_wexin");
                    Utils.executeTask(new MasterIdCountRunnable(mHeadMasterInfo.masterId, 2));
                    Intent it = new Intent();
                    ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                    it.setAction(Intent.ACTION_MAIN);
                    it.addCategory(Intent.CATEGORY_LAUNCHER);
                    // FLAG_ACTIVITY_NEW_TASK starts WeChat in its own task rather than on top of
                    // this player.
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    it.setComponent(cmp);
                    startActivity(it);
                }

            });
            mDialog.setPostiveTextColor(R.color.new_head_bg);
            mDialog.setNegativeTextColor(R.color.new_color6);
        } else {
            DialogUtils mDialog = new DialogUtils(CCPlayChapterActivity.this, 2,
                    "已经成功复制“" + mHeadMasterInfo.masterName + "“的QQ群啦！快去打开QQ，加入QQ群吧！" + mHeadMasterInfo.masterName + "有问必答~",
                    "好棒啊", new String[]{"加过了", "打开QQ"}, true, new OnDialogListener() {

                @Override
                public void onRightButton() {
                    // When QQ is not available, a toast is shown instead of an explicit-component
                    // launch that would fail.
                    if (!Utils.isQQClientAvailable(CCPlayChapterActivity.this)) {
                        MyToast.show(CCPlayChapterActivity.this, "检查是否安装QQ", 1);
                        return;
                    }
                    ComponentName cmp = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.SplashActivity");
                    Intent it = new Intent();
                    it.setComponent(cmp);
                    it.setAction(Intent.ACTION_MAIN);
                    it.addCategory(Intent.CATEGORY_LAUNCHER);
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(it);
                }

            });
            mDialog.setPostiveTextColor(R.color.new_head_bg);
            mDialog.setNegativeTextColor(R.color.new_color6);
        }
    }

    private boolean miyaB;


    /**
     * All views and the seek listener must be assigned before this runs, because any null here
     * throws. Both time labels start at zero.
     */
    private void initView() {
        outside_view.setOnClickListener(this);
        xuanke_outside_view.setOnClickListener(this);
        xuanke_outside_view2.setOnClickListener(this);

        btn_jy_tv.setOnClickListener(this);
        btn_xk_tv.setOnClickListener(this);
        mImPlay.setOnClickListener(this);
        mImPlayNext.setOnClickListener(this);
        mImPlaySize.setOnClickListener(this);
        mCheckedLeft.setOnClickListener(this);
        mBtnXuanke.setOnClickListener(this);
        mBtnJiangyi.setOnClickListener(this);
        mBtnLianxi.setOnClickListener(this);
        mBtnPingjia.setOnClickListener(this);
        mImPlayStart.setOnClickListener(this);
        mNetWorkErro.setOnClickListener(this);
        skbProgress.setOnSeekBarChangeListener(onSeekBarChangeListener);

        playDuration.setText(ParamsUtil.millsecondsToStr(0));
        videoDuration.setText(ParamsUtil.millsecondsToStr(0));
        mMyDialog = new MyDialog(this, R.style.dialog);
    }

    private String currentUrl;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.checked_left1:
                // In full screen the back button either finishes the activity (when mIsTonguan) or
                // shrinks the player. In small screen, privilege 19 or miyaB skips back() and
                // finishes directly.
                if (BscreenBig) {
                    if (mIsTonguan) {
                        finish();
                    } else {
                        screenToSmall();
                    }
                } else {
                    if (VipUtils.hasPrivilege(19)) {
                        finish();
                    } else if (miyaB) {
                        finish();
                    } else {
                        back();
                    }
                }
                break;
            case R.id.tv_double_play:
                // Speed changes are only tried when HQ play is on or a player exists, so a tap
                // before setup does nothing.
                if (mIsHqPlay || player != null) {
                    // This local float shadows the int field mSpeed, so the field keeps its 0/1
                    // playing flag while the float holds the real rate.
                    float mSpeed = getPlaySpeed();
                    // The speeds cycle 1.0 → 1.25 → 1.5 → 1.75 → 2.0 → 1.0, and these exact float
                    // compares work because only these literals are ever passed to setPlaySpeed.
                    // Any other rate matches no branch, so the label and speed stay unchanged.
                    if (mSpeed == 1.0f) {
                        tv_double_play.setText("1.25x");
                        setPlaySpeed(1.25f);
                    } else if (mSpeed == 1.25f) {
                        tv_double_play.setText("1.5x");
                        setPlaySpeed(1.5f);
                    } else if (mSpeed == 1.5f) {
                        tv_double_play.setText("1.75x");
                        setPlaySpeed(1.75f);
                    } else if (mSpeed == 1.75f) {
                        tv_double_play.setText("2.0x");
                        setPlaySpeed(2.0f);
                    } else if (mSpeed == 2f) {
                        tv_double_play.setText("1.0x");
                        setPlaySpeed(1.0f);
                    }
                }

                break;
            case R.id.btn_xuanke:
                // Tapping the tab that is already current returns early. The click is still
                // tracked here because the early return skips the tracking call at the end of the
                // method.
                if (currentTag == 2) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                currentTag = 2;
                doChange(2);
                // currentTag is the page index, so the tab order is 0 handout, 1 practice, 2
                // course selection, 3 rating.
                mViewPager.setCurrentItem(currentTag);
                break;
            case R.id.btn_lianxi:
                if (currentTag == 1) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                currentTag = 1;
                doChange(1);
                mViewPager.setCurrentItem(currentTag);
                break;
            case R.id.btn_pingjia:
                if (currentTag == 3) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                currentTag = 3;
                doChange(3);
                mViewPager.setCurrentItem(currentTag);
                break;
            case R.id.btn_jiangyi:
                if (currentTag == 0) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                currentTag = 0;
                doChange(0);
                mViewPager.setCurrentItem(currentTag);
                break;
            case R.id.ImagePlay://暂停||播放按钮
                // Before the player is prepared, play/pause taps are ignored and only tracked.
                if (!isPrepared) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                // For local files that have stopped, prepareAsync is called again before resuming.
                // The caught exceptions are only logged, so a failed re-prepare still falls
                // through to the toggle below.
                if (!mIsHqPlay && isLocalPlay) {
                    if (!player.isPlaying()) {
                        mSpeed = 1;
                        try {
                            player.prepareAsync();
                        } catch (IllegalArgumentException e) {
                            Log.e("player error", e.getMessage());
                        } catch (SecurityException e) {
                            Log.e("player error", e.getMessage());
                        } catch (IllegalStateException e) {
                            Log.e("player error", e + "");
                        }
                    }
                }
                if (isPlayingNow()) {
                    // mSpeed works here as a playing flag: 0 means paused by the user and 1 means
                    // playing.
                    mSpeed = 0;
                    pausePlay();
                    mImPlay.setImageResource(R.drawable.selector_btn_pause);
                } else {
                    mSpeed = 1;
                    mProgressWaiting.setVisibility(View.GONE);
                    // Clearing mcomplemPlayId before resumePlay, here and in onPlayStart, drops
                    // the id kept from the completed-play state.
                    mcomplemPlayId = "";
                    resumePlay();
                    WifiPlayerBtn.setVisibility(View.GONE);
                    mImPlay.setImageResource(R.drawable.selector_btn_play);
                }
                break;

            case R.id.im_playNext://下一集
                // Without a network, the next episode is not loaded. A toast is shown and the
                // click is tracked before the early return.
                if (!Utils.isNetConnected(CCPlayChapterActivity.this)) {
                    Toast.makeText(CCPlayChapterActivity.this, "请检查你的网络连接~", Toast.LENGTH_SHORT).show();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                palyNext();
                break;
            case R.id.im_play_start://继续播放按钮
                onPlayStart();
                break;
            case R.id.btn_xk_tv://答疑小助手
                // Chapter videos use the step-2 helper overlay and others use step 1. Both set the
                // same isXuanKeVisible flag.
                if (isChapterVod) {
                    xuanke_layout2.setVisibility(View.VISIBLE);
                    isXuanKeVisible = true;
                } else {
                    xuanke_layout.setVisibility(View.VISIBLE);
                    isXuanKeVisible = true;
                }
                break;
            case R.id.btn_jy_tv://讲义
                webView_layout.setVisibility(View.VISIBLE);
                // The empty placeholder shows unless there is both a WebView and a non-empty
                // handout URL.
                if (mWebView != null && !TextUtils.isEmpty(currentUrl)) {
                    empty.setVisibility(View.GONE);
                } else {
                    empty.setVisibility(View.VISIBLE);
                }
                isWebViewVisible = true;
                break;
            case R.id.outside_view://讲义外面的透明布局
                webView_layout.setVisibility(View.GONE);
                isWebViewVisible = false;
                break;
            case R.id.xuanke_outside_view://答疑小助手外面的透明布局
                xuanke_layout.setVisibility(View.GONE);
                isXuanKeVisible = false;
                break;
            case R.id.xuanke_outside_view2://答疑小助手2外面的透明布局
                xuanke_layout2.setVisibility(View.GONE);
                isXuanKeVisible = false;
                break;
            case R.id.playScreenSizeBtn:
                MobclickAgent.onEvent(mContext, "V2_CCPalyerFullScreen");
                // In full screen the pdfView is hidden, and it is shown again when returning to
                // small size.
                if (!BscreenBig) {
                    findViewById(R.id.pdfView).setVisibility(View.GONE);
                    screenToBig();
                } else {
                    findViewById(R.id.pdfView).setVisibility(View.VISIBLE);
                    screenToSmall();
                }
                break;

            default:
                break;
        }
        // Every path that reaches the end of the switch is tracked once. The early returns above
        // track the click themselves.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Resumes the prepared player after a network error, or otherwise reloads through palyNext.
     */
    private void onPlayStart() {
        Log.v("DownloadChapterService", " onPlayStart--isPrepared :: " + isPrepared);
        // mPlayPostion is decremented first, so when the player is not prepared palyNext is
        // expected to step forward again onto the same item. It then replays the current chapter
        // instead of skipping one.
        mPlayPostion=mPlayPostion-1;
        mNetWorkErro.setVisibility(View.GONE);
        if (isPrepared) {
            mcomplemPlayId = "";
            resumePlay();
        } else {
            palyNext();
        }
    }





}
