/*
 * Base activity that gives the screens extending it a shared title bar, status bar styling, a
 * content slot and app-wide broadcast handling. onCreate picks a theme, styles the status bar by
 * the type field, inflates the base layout, caches its header views and builds the receiver
 * filter. Subclasses then place their own layout with setContentLayout and reach its views through
 * the overridden findViewById. The receiver is registered in onResume and unregistered in onPause,
 * so reminder dialogs and network toasts appear only while the screen is in front. Each instance
 * joins ExamApplication.mActivityList on create and leaves it on destroy, and the theme-switch
 * methods fade a snapshot of the window over the restyled views.
 */
package com.solvito.newer.tiku;

import android.widget.Toast;
import android.animation.Animator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.solvito.newer.tiku.bean.BuildProperties;
import com.solvito.newer.tiku.colorUi.util.ColorUiUtil;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorLinearLayout;
import com.solvito.newer.tiku.colorUi.widget.ColorRelativeLayout;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.test_activity.DisplayPapersActivity;
import com.solvito.newer.tiku.util.SystemBarTintManager;
import com.solvito.tiku.info.MoKaoInfo;
import com.solvito.tiku.live.LivePlayInfo;
import com.solvito.tiku.live.LiveRemindDialog;
import com.solvito.tiku.live.MokaoRemindDialog;
import com.solvito.tiku.util.BadgeUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class BaseFragmentActivity extends FragmentActivity {
    /**
     * System property key read by isMiUIV6; its value is compared there against fixed version
     * tags.
     */
    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.TeacherName";
    protected View titleView;
    private ColorImageView mLeft;
    private ColorImageView mLeft2;
    private ColorTextView mRight;
    private ColorImageView iv_right;
    private TextView mMsgRedBg;
    private TextView kabao_dolt;
    private View kuaixun_red_dolt;
    /**
     * 右边search
     */
    private ColorImageView mRight2;
    private ColorTextView tv_title;
    private ColorLinearLayout ly_content;
    private View mHeadLine;
    private ImageView im_wanneng_name;
    private View contentView;
    private ProgressBar pb = null;
    /**
     * Set to this in onCreate, so subclasses can use the activity as a FragmentActivity reference.
     */
    protected FragmentActivity mActivity;
    private RelativeLayout mHeadLayout;
    private ImageView mIvHead;
    private ImageView mVipIcon;
    private TextView pop_window;
    private ImageView kaoba_new;
    private ImageView renwu;
    private LinearLayout tv_title2;
    private TextView tv_title2_left;
    private TextView tv_title2_right;
    private LiveReceiver mLiveReceiver;
    private IntentFilter intentFilter;
    private View title_dolt;
    /**
     * Header style selector, read once in onCreate for the status bar and once for setTagType.
     * Values 1, 2, 4 and 7 change both; 3 and any other value leave both untouched.
     */
    private int type = 1;

    /**
     * Records whether the network was last seen as connected. LiveReceiver clears it on loss and
     * checks it so the restored toast shows only once after a loss.
     */
    private boolean isFirstIn = true;

    /**
     * The theme must be applied before setContentView so the base layout inflates with the chosen
     * day or night attributes.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;

        {
            //试卷页面按日夜模式选择主题
           if(this instanceof DisplayPapersActivity){
               Log.v("ChapterWebViewActivity","DisplayPapersActivity");
               if(ExamApplication.getPaperDay()){
                   setTheme(R.style.theme_2);
               }else{
                   setTheme(R.style.theme_1);
               }
            }else{
               setTheme(R.style.theme_1);
           }

            // Types 1, 2, 4 and 7 make the bar translucent and tint it from a theme attribute.
            // Types 1 and 4 also pass 2 to setStatusBarTextColor, which clears dark text where it
            // is supported. Type 3 and unlisted values leave the system bar as it is.
            if (type == 1) {
                setTranslucentStatus(true);
                SystemBarTintManager tintManager = new SystemBarTintManager(this);
                tintManager.setStatusBarTintEnabled(true);

                setStatusBarTextColor(this, 2);
                tintManager.setStatusBarTintResource(R.attr.new_wanneng_bar);//通知栏所需颜色

            } else if (type == 2) {
                setTranslucentStatus(true);
                SystemBarTintManager tintManager = new SystemBarTintManager(this);
                tintManager.setStatusBarTintEnabled(true);
                // For type 2 the tint resource is applied only when setStatusBarTextColor reports
                // success, so elsewhere the bar stays translucent without this tint.
                if (setStatusBarTextColor(this, 1))
                    tintManager.setStatusBarTintResource(R.attr.new_head_bg2);//通知栏所需颜色

            } else if (type == 3) {
                // type 3 不设置状态栏
            } else if (type == 4) {
                setTranslucentStatus(true);
                SystemBarTintManager tintManager = new SystemBarTintManager(this);
                tintManager.setStatusBarTintEnabled(true);
                setStatusBarTextColor(this, 2);
                tintManager.setStatusBarTintResource(R.attr.new_head_forecast);//通知栏所需颜色
            } else if (type == 7) {
                setTranslucentStatus(true);
                SystemBarTintManager tintManager = new SystemBarTintManager(this);
                tintManager.setStatusBarTintEnabled(true);
                tintManager.setStatusBarTintResource(R.attr.new_wenzi_bai);//通知栏所需颜色
            }
            setContentView(R.layout.new_activity_base);
            titleView = super.findViewById(R.id.title_layout);
            tv_title = (ColorTextView) super.findViewById(R.id.tv_title);
            tv_title2 = (LinearLayout) super.findViewById(R.id.tv_title2);
            kaoba_new = (ImageView) super.findViewById(R.id.kaoba_new);
            tv_title2_left = (TextView) super.findViewById(R.id.tv_title2_left);
            tv_title2_right = (TextView) super.findViewById(R.id.tv_title2_right);
            title_dolt = super.findViewById(R.id.title_dolt);
            mLeft = (ColorImageView) super.findViewById(R.id.iv_left);
            mLeft2 = (ColorImageView) super.findViewById(R.id.iv_left2);
            mRight = (ColorTextView) super.findViewById(R.id.tv_right);
            iv_right = (ColorImageView) super.findViewById(R.id.iv_right);
            mMsgRedBg = (TextView) super.findViewById(R.id.msg_number);
            kabao_dolt = (TextView) super.findViewById(R.id.kabao_dolt);
            kuaixun_red_dolt = super.findViewById(R.id.kuaixun_red_dolt);
            mRight2 = (ColorImageView) super.findViewById(R.id.tv_search);
            ly_content = (ColorLinearLayout) super.findViewById(R.id.ll_content);
            mHeadLine = super.findViewById(R.id.head_line);
            im_wanneng_name = (ImageView) super.findViewById(R.id.im_wanneng_name);
            pb = (ProgressBar) super.findViewById(R.id.progress);
            // 添加activity 到队列
            ExamApplication.mActivityList.add(this);

            mHeadLayout = (RelativeLayout) super.findViewById(R.id.head_layout);

            mIvHead = (ImageView) super.findViewById(R.id.iv_head);
            mVipIcon = (ImageView) super.findViewById(R.id.vip_icon);

            pop_window = (TextView) super.findViewById(R.id.pop_window);
            renwu = (ImageView) super.findViewById(R.id.renwu);

            // The filter is only built here; registration waits for onResume.
            mLiveReceiver = new LiveReceiver();
            intentFilter = new IntentFilter();
            // The two app actions carry a serializable reminder extra, and the connectivity action
            // drives the network state toasts.
            intentFilter.addAction("com.solvito.chengrenGK.tiku.live.live");
            intentFilter.addAction("com.solvito.chengrenGK.tiku.MoKao_Match");
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

            listener();
            // Colours the header for the same type that styled the status bar above.
            setTagType(type);
        }
    }


    /**
     * Only stores the style. onCreate reads it, so a subclass must call this before
     * super.onCreate; a later call changes neither the status bar nor the header unless setTagType
     * is called too.
     */
    public void setTag(int flag) {
        this.type = flag;
    }

    /**
     * Recolours the title bar background, title text, back icon, right text and divider line; 3
     * and unlisted values change nothing. The parameter shadows the field, so this never updates
     * type. The base layout's title_layout must be a ColorRelativeLayout or the cast fails.
     */
    public void setTagType(int type) {
        if (type == 1) {

            ((ColorRelativeLayout) titleView).setBackgroundResource(R.attr.new_wanneng_bg);
            tv_title.setColorResource(R.attr.new_color_title);
            mLeft.setImageRes(R.attr.new_back);
            mRight.setColorResource(R.attr.new_color_title);
            mHeadLine.setBackgroundResource(R.attr.new_head_line);
        } else if (type == 2) {

            ((ColorRelativeLayout) titleView).setBackgroundResource(R.attr.new_head_bg2);
            tv_title.setColorResource(R.attr.new_color_title1);
            mLeft.setImageRes(R.attr.new_back1);
            mRight.setColorResource(R.attr.new_wenzi_zhong);
            mHeadLine.setBackgroundResource(R.attr.new_head_line2);
        } else if (type == 3) {
            // type 3 保持默认样式
        } else if (type == 4) {
            ((ColorRelativeLayout) titleView).setBackgroundResource(R.attr.new_head_forecast);
            tv_title.setColorResource(R.attr.new_color_stardrepor_title);
            mLeft.setImageRes(R.attr.new_back_stardreport);
            mRight.setColorResource(R.attr.new_wenzi_biaoti_bai);
            mHeadLine.setBackgroundResource(R.attr.new_head_line);
        }else if (type == 7) {
            ((ColorRelativeLayout) titleView).setBackgroundResource(R.attr.new_wenzi_bai);
            tv_title.setColorResource(R.attr.new_wenzi_shen);
            mLeft.setImageRes(R.attr.new_back1);
            mRight.setColorResource(R.attr.new_wenzi_biaoti_bai);
            mHeadLine.setBackgroundResource(R.attr.new_head_handout_line);
        }

    }

    /**
     * 设置headline的可见性
     *
     * @param type
     */
    public void setHeadLine(int type) {
        // Expects a View visibility constant such as View.GONE, despite the parameter name.
        mHeadLine.setVisibility(type);
    }

    private void listener() {

        // The back icon takes the onBackTopPressed path, then reports the click to the
        // auto-tracking helper.
        mLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackTopPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * 设置linear矩形的背景
     *
     * @param drawableID int resId 资源id
     */
    public void setLinearContentBg(int drawableID) {
        ly_content.setBackgroundResource(drawableID);
    }

    /**
     * 获取linearlayout 的hight
     *
     * @return
     */
    public int getContentHight() {
        // Returns 0 until the first layout pass has measured the content area.
        return ly_content.getHeight();
    }

    /**
     * Edits the window attribute flags and writes them back with setAttributes so the window
     * applies the change.
     */
    private void setTranslucentStatus(boolean on) {
        Window window = getWindow();
        WindowManager.LayoutParams winParams = window.getAttributes();
        if (on) {
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        } else {
            winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        window.setAttributes(winParams);
    }

    public TextView getTitleView() {
        return tv_title;
    }

    public LinearLayout getTv_title2() {
        return tv_title2;
    }

    public TextView getTv_title2_left() {
        return tv_title2_left;
    }
    public TextView getTv_title2_right() {
        return tv_title2_right;
    }
    public View getTitleDolt() {
        return title_dolt;
    }

    public void cacheShowLoading() {
        pb.setVisibility(View.VISIBLE);
    }

    public void cacheStopLoading() {
        // INVISIBLE rather than GONE keeps the bar's space, so the header does not shift when
        // loading stops.
        pb.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows the logo image in place of the text title; hintImWanengName reverses this, so only one
     * of the two is visible.
     */
    public void showImWanengName() {
        im_wanneng_name.setVisibility(View.VISIBLE);
        tv_title.setVisibility(View.GONE);
    }

    public void hintImWanengName() {
        im_wanneng_name.setVisibility(View.GONE);
        tv_title.setVisibility(View.VISIBLE);
    }

    /**
     * ly_content is assigned in onCreate, so this must run after super.onCreate for the content to
     * be attached.
     */
    public void setContentLayout(int resid) {
        // Inflated with no parent, so the root's own layout params are lost; MATCH_PARENT in both
        // directions is set explicitly before it is added.
        contentView = ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(resid, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(lp);
        // If the content area is missing, the view is still kept for findViewById but never shown.
        // Each call adds another child and replaces contentView, so lookups only see the latest
        // layout.
        if (ly_content != null) {
            ly_content.addView(contentView);
        }
    }

    /**
     * The view is kept as the content view that the overridden findViewById searches.
     */
    public void setContentLayout(View resid) {
        // A view with no layout params of its own is added with the LinearLayout's default params
        // rather than MATCH_PARENT.
        contentView = resid;
        if (ly_content != null)
            ly_content.addView(resid);
    }

    public View getContentView() {
        return contentView;
    }

    public ImageView getbtn_left() {
        return mLeft;
    }

    public ColorTextView getbtn_right() {
        return mRight;
    }

    public ColorImageView getiv_right() {
        return iv_right;
    }

    public void hiddenIv_right() {
        iv_right.setVisibility(View.GONE);
    }

    public TextView getMsgBg() {
        return mMsgRedBg;
    }

    public TextView getKaobaoDolt() {
        return kabao_dolt;
    }

    public View getKuaixunRedDolt() {
        return kuaixun_red_dolt;
    }

    public RelativeLayout getHeadLayout() {
        return mHeadLayout;
    }

    public ImageView getIvHead() {
        return mIvHead;
    }

    public ImageView getVipIcon() {
        return mVipIcon;
    }

    public void HideMsgBg() {
        mMsgRedBg.setVisibility(View.GONE);
    }

    public void ShowKuaixunRedDolt() {
        kuaixun_red_dolt.setVisibility(View.VISIBLE);
    }

    public void HideKuaixunRedDolt() {
        kuaixun_red_dolt.setVisibility(View.GONE);
    }

    public TextView getPopWindow() {
        return pop_window;
    }

    /**
     * Each call makes the bubble visible and restarts the qipao1 animation from the beginning.
     */
    public void showPopWindow() {
        pop_window.setVisibility(View.VISIBLE);
        Animation fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.qipao1);
        pop_window.startAnimation(fadeInAnimation);
    }

    public void hiddenPopWindow() {
        pop_window.setVisibility(View.GONE);
    }

    public ColorImageView getbtn_right2() {
        return mRight2;
    }

    public ImageView getbtn_left2() {
        return mLeft2;
    }

    public ImageView getRenwuIv() {
        return renwu;
    }

    public void setTitle(String title) {
        // A null or empty title becomes an empty string. The text is parsed as HTML, so markup in
        // a title renders as styled text and entities are decoded.
        if (TextUtils.isEmpty(title))
            title = "";
        if (tv_title != null)
            tv_title.setText(Html.fromHtml(title));
    }

    public ImageView getKaoBaNew() {
        return kaoba_new;
    }

    @Override
    public void setTitle(int title) {
        // Sets the resource string as plain text, without the HTML parsing of the String overload.
        tv_title.setText(getString(title));
    }

    /**
     * 隐藏标题栏的 方法
     */
    public void hideTitleView() {
        if (titleView != null)
            titleView.setVisibility(View.GONE);
    }

    public void showTitleView() {
        if (titleView != null)
            titleView.setVisibility(View.VISIBLE);
    }

    public void hidebtn_left() {
        if (mLeft != null)
            mLeft.setVisibility(View.GONE);
    }


    public void hidebtn_right() {
        if (mRight != null)
            mRight.setVisibility(View.GONE);
    }

    public void hidebtn_right2() {
        if (mRight2 != null)
            mRight2.setVisibility(View.GONE);
    }

    public void hidebtn_left2() {
        if (mLeft2 != null)
            mLeft2.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // 移出 activity队列
        ExamApplication.mActivityList.remove(this);
        super.onDestroy();
    }

    protected void onResume() {

        super.onResume();

        // Starts the analytics session for this screen; onPause closes it.
        MobclickAgent.onResume(this);

        // Registering here and unregistering in onPause keeps the receiver live only while the
        // screen is resumed, and the lifecycle guarantees one pause between two resumes.
        resigistBroacast();
    }

    ;

    /**
     * Shows the unread count from the account info on the red badge, capped at 99: 150 displays as
     * 99 and 7 as 7, while 0 hides the badge. The launcher badge gets the same capped number, so
     * it is also set to 0 when there is nothing unread.
     */
    public void setNotifyTag() {
        int notifyNumber = ExamApplication.getAccountInfo().notify_number;
        if (notifyNumber != 0) {
            if (notifyNumber > 99) {
                notifyNumber = 99;
            }
            mMsgRedBg.setText(notifyNumber + "");
            mMsgRedBg.setVisibility(View.VISIBLE);
        } else {
            HideMsgBg();
        }
        BadgeUtil.setBadgeCount(ExamApplication.getInstance(), notifyNumber);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Balances the registration in onResume. unregisterReceiver throws for a receiver that is
        // not registered, so the two calls must stay paired.
        unregisterReceiver(mLiveReceiver);
    }

    protected void onStop() {
        super.onStop();
    }

    private void resigistBroacast() {
        // From API 33 a dynamically registered receiver must say whether it is exported; here it
        // is not. Older versions instead require senders to hold the custom permission, and the
        // null handler delivers onReceive on the main thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {//android 33 及以上需指定导出标志
            registerReceiver(mLiveReceiver, intentFilter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mLiveReceiver, intentFilter, "com.solvito.custom.permission", null);
        }
    }

    ;


    /**
     * Turns the three registered actions into UI: reminder dialogs for the two app actions, and a
     * toast plus the shared ExamApplication.currentNetState flag for connectivity changes.
     */
    private class LiveReceiver extends BroadcastReceiver {
        private ConnectivityManager mConnectivityManager;
        private NetworkInfo netInfo;

        @Override
        public void onReceive(final Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            String action = intent.getAction();
            if (action.equals("com.solvito.chengrenGK.tiku.MoKao_Match")) {
                // The extra is cast directly, so senders must put a MoKaoInfo under the key
                // MoKaoInfo; the live action likewise expects a LivePlayInfo under LivePlayInfo.
                final MoKaoInfo info = (MoKaoInfo) intent.getExtras().getSerializable("MoKaoInfo");
                // Dialogs are created on the UI thread, with this activity as their owner.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        new MokaoRemindDialog(BaseFragmentActivity.this, info).show();

                    }
                });
            } else if (action.equals("com.solvito.chengrenGK.tiku.live.live")) {
                final LivePlayInfo livePlayInfo = (LivePlayInfo) intent.getExtras().getSerializable("LivePlayInfo");
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        new LiveRemindDialog(BaseFragmentActivity.this, livePlayInfo).show();

                    }
                });
            }else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // Connectivity is re-read from the service rather than from the intent extras, and
                // a present, available active network counts as connected.
                mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                netInfo = mConnectivityManager.getActiveNetworkInfo();
                if (netInfo != null && netInfo.isAvailable()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The restored toast appears only after a loss has set the flag to
                            // false, so a connected broadcast while already connected stays
                            // silent.
                            if (!isFirstIn) {
                                MyToast.show(getApplicationContext(), "网络恢复正常", Toast.LENGTH_SHORT);
                                isFirstIn = true;
                            }
                            ExamApplication.currentNetState = true;
                        }
                    });

                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Every loss broadcast shows the toast again, even when the previous
                            // broadcast was also a loss.
                            isFirstIn = false;
                            MyToast.show(getApplicationContext(), "网络无连接", Toast.LENGTH_SHORT);
                            ExamApplication.currentNetState = false;
                        }
                    });

                }
            }
        }

    }


    /**
     * 切换模式接口
     */
    public void changeTheme() {

        // currentTheme 1 selects theme_2 and any other value theme_1. The method only reads
        // currentTheme, so the caller must update it.
        if (ExamApplication.currentTheme == 1) {
            setTheme(R.style.theme_2);
        } else {
            setTheme(R.style.theme_1);
        }

        // The decor view is drawn into a bitmap copy first, so the old look can cover the screen
        // while the real views are restyled underneath.
        final View rootView = getWindow().getDecorView();
        rootView.setDrawingCacheEnabled(true);
        rootView.buildDrawingCache(true);
        final Bitmap bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
        rootView.setDrawingCacheEnabled(false);


        // The snapshot becomes the top child of the decor view, covering the whole window.
        if (null != bitmap && rootView instanceof ViewGroup) {
            final View tmpView = new View(getApplicationContext());
            BitmapDrawable bd = new BitmapDrawable(this.getResources(), bitmap);
            tmpView.setBackgroundDrawable(bd);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            ((ViewGroup) rootView).addView(tmpView, params);
            // At animation start the new theme is pushed through the view tree by ColorUiUtil,
            // hidden under the still opaque snapshot. The snapshot then fades to transparent over
            // 200 ms, revealing the new colours, and at the end it is removed.
            tmpView.animate().alpha(0).setDuration(200).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    ColorUiUtil.changeTheme(rootView, getTheme());
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    ((ViewGroup) rootView).removeView(tmpView);
                    // Recycled only after removal, when the snapshot is no longer drawn.
                    bitmap.recycle();
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            }).start();
        }
    }

    /**
     * Runs the same snapshot fade as changeTheme, but the theme comes from the paper day flag,
     * matching the choice onCreate makes for the paper screen, and the fade lasts 400 ms.
     */
    public void changeThemePapers() {
        if (ExamApplication.getPaperDay()) {
            setTheme(R.style.theme_2);
        } else {
            setTheme(R.style.theme_1);
        }

        final View rootView = getWindow().getDecorView();
        rootView.setDrawingCacheEnabled(true);
        rootView.buildDrawingCache(true);
        final Bitmap bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
        rootView.setDrawingCacheEnabled(false);


        if (null != bitmap && rootView instanceof ViewGroup) {
            final View tmpView = new View(getApplicationContext());
            BitmapDrawable bd = new BitmapDrawable(this.getResources(), bitmap);
            tmpView.setBackgroundDrawable(bd);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            ((ViewGroup) rootView).addView(tmpView, params);
            tmpView.animate().alpha(0).setDuration(400).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    ColorUiUtil.changeTheme(rootView, getTheme());
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    ((ViewGroup) rootView).removeView(tmpView);
                    bitmap.recycle();
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            }).start();
        }
    }


    /**
     * 功能描述：返回按钮的功能
     */
    public void onBackTopPressed() {

        // Logs BackTop and hides the keyboard. It then calls the superclass back handling
        // directly, bypassing this class's onBackPressed, so FragmentActivity may pop a fragment
        // from its back stack instead of finishing.
        MobclickAgent.onEvent(this, "BackTop");
        Utils.hideSoftInputFromWindow(BaseFragmentActivity.this);
        super.onBackPressed();
        overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
    }

    @Override
    public void onBackPressed() {

        // Unlike onBackTopPressed, this always finishes the activity, even when fragments are on
        // the back stack, and it logs BackEvent instead.
        MobclickAgent.onEvent(this, "BackEvent");
        Utils.hideSoftInputFromWindow(BaseFragmentActivity.this);
        finish();
        // Set right after finishing, so both back paths use the same slide-out transition.
        overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
    }

    ;

    /**
     * Overrides the Activity lookup so every id is searched only inside the content view given by
     * setContentLayout. Calling it before that hits a null contentView. This is why onCreate uses
     * super.findViewById for the base layout's own views.
     */
    public <T extends View> T findViewById(int id) {
        return getContentView().findViewById(id);
    }

    /***
     * 修改状态栏标志 仅限MIUI
     *
     * @param activity
     * @param type     0:仅设置透明 1:透明并设置黑色字体 其他:清除黑色字体
     * @return
     */
    public static boolean setStatusBarTextColor(Activity activity, int type) {
        // Returns false without touching the window on any system isMiUIV6 rejects; the type 2
        // path in onCreate relies on this result.
        if (!isMiUIV6()) {
            return false;
        }
        Window window = activity.getWindow();
        Class<?> clazz = window.getClass();
        try {
            int darkModeFlag = 0;
            // The flag values and setExtraFlags are looked up by reflection. A missing class,
            // field or method lands in the catch, and the method then returns false.
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_TRANSPARENT");
            int extraFlag = field.getInt(layoutParams);
            field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            // Type 0 passes only the transparent bit and type 1 passes the transparent and dark
            // bits in both arguments. Any other type passes 0 with only the dark bit in the second
            // argument, which the inline comment marks as clearing dark text.
            if (type == 0) {
                //设置透明
                extraFlagField.invoke(window, extraFlag, extraFlag);
            } else if (type == 1) {
                //设置黑色字体
                extraFlagField.invoke(window, extraFlag | darkModeFlag, extraFlag | darkModeFlag);
            } else {
                //清除黑色字体
                extraFlagField.invoke(window, 0, darkModeFlag);
            }
            return true;
        } catch (Exception e) {

        }
        return false;
    }

    private static boolean isMiUIV6() {
        try {
            final BuildProperties prop = BuildProperties.newInstance();
            String miuiVersions = prop.getProperty(KEY_MIUI_VERSION_NAME, "");
            // Only an exact V6, V7 or V8 matches; an empty or missing value, any other tag, or a
            // read failure all give false.
            return "V6".equals(miuiVersions) || "V7".equals(miuiVersions) || "V8".equals(miuiVersions);
        } catch (final IOException e) {
            return false;
        }
    }
}
