/*
 * Shows the VIP download screen: a ViewPager with a video download fragment and a handout download
 * fragment, both given the root layout. A footer below shows a finished-download count, a disk
 * usage line and a progress bar. Switching tabs by tap or swipe sets currentTag and calls
 * doChange, which restyles the header and refreshes the footer for that tab. A broadcast receiver,
 * registered in onCreate and removed in onDestroy, listens for chapter.chapter.start and refreshes
 * the footer and the matching fragment's list. Disk figures are computed on a background thread
 * and posted to the UI thread, while Umeng records session and back events.
 */
package com.solvito.newer.tiku.chapter_activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.chapter_fragment.VIPDownloadHandoutFragment;
import com.solvito.newer.tiku.chapter_fragment.VIPDownloadVedioFragment;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.tiku.chapter.util.DataSetHandout;
import com.solvito.tiku.chapter.util.DataSetVadio;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

/**
 * 功能描述：vip视频下载
 */
public class VIPChapterDownloadActivity extends BaseFragmentActivity implements View.OnClickListener {

    private ViewPager mViewPager;//页面对象

    private ColorButton mZhentiBtn;//视频按钮对象
    private ColorButton mMoniBtn;//讲义按钮对象

    private ColorTextView mHeaderLineZhenti;//视频
    private ColorTextView mHeaderLineMoni;//讲义

    private LinearLayout mChapterLoadnumberLin;
    private TextView mChapterLoadNumber;//下载完成数量
    private ProgressBar mProgressBar;//进度条
    private TextView mDiskSpace;//空间信息

    /**
     * 0 means the video tab and 1 the handout tab. setMode, refreshButtomView and the footer click
     * all branch on this value.
     */
    private int currentTag = 0;

    private VIPDownloadVedioFragment framgent_tuhao;
    private VIPDownloadHandoutFragment framgent_zuixin;

    private ArrayList<Fragment> list = null;

    private DownloadedReceiver receiver;

    /**
     * Root layout passed to both download fragments through their constructors.
     */
    private  ViewGroup root;

    /**
     * The order matters: views must exist before listeners and the pager are set up.
     * refreshButtomView runs after initData so it sees the tab chosen by the intent extra.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.new_activity_chapterload);

        findViewById();
        initListener();
        initView();
        initData();
        refreshButtomView();
        registReciver();
    }

    /**
     * 添加广播接收
     */
    private void registReciver() {
        receiver = new DownloadedReceiver();
        // From API 33 (TIRAMISU) the receiver is registered as not exported. On older versions the
        // filter instead requires senders to hold the custom permission string. The null handler
        // means callbacks arrive on the main thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, new IntentFilter("chapter.chapter.start"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, new IntentFilter("chapter.chapter.start"), "com.solvito.custom.permission", null);
        }
    }

    private void initListener() {
        mZhentiBtn.setOnClickListener(this);
        mMoniBtn.setOnClickListener(this);
    }

    private void findViewById() {

        root=findViewById(R.id.root);
        mZhentiBtn = findViewById(R.id.btn_first);
        mMoniBtn = findViewById(R.id.btn_second);
        mHeaderLineZhenti = findViewById(R.id.tv_first);
        mHeaderLineMoni = findViewById(R.id.tv_second);
        mChapterLoadNumber = (TextView) findViewById(R.id.chapter_loadnumber);
        mChapterLoadnumberLin = (LinearLayout) findViewById(R.id.chapter_loadnumber_lin);
        mChapterLoadnumberLin.setOnClickListener(this);
        mProgressBar = (ProgressBar) findViewById(R.id.progress);
        mDiskSpace = (TextView) findViewById(R.id.disk_space);

        setTitle("VIP视频下载");
    }

    private void initView() {
        mViewPager = findViewById(R.id.pager);
    }

    private void refreshDiskSpace() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The GSVod folder is walked off the UI thread because getDirSize recurses through
                // every file in it.
                File file = new File(Environment.getExternalStorageDirectory().toString() + "/GSVod/");
                final long dirSize = getDirSize(file);
                // The downloaded total is the size Utils reports from its database plus the bytes
                // found under GSVod.
                final long downloadSizeBySql = Utils.getDownloadSizeBySql() + dirSize;
                final long availSdcardDir = Utils.getAvailSdcardDir();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDiskSpace.setText("已下载 " + Utils.blockSizeFormat(downloadSizeBySql) + " 剩余" + Utils.blockSizeFormat(availSdcardDir) + "可用");
                        // Computes the share of storage used by downloads, as downloaded bytes
                        // over downloaded plus free bytes, times 100. The *1.0 makes the division
                        // floating point. For example, 50 MB downloaded with 9,950 MB free gives
                        // 0.5, which the next branch raises to 1 so a small download still shows
                        // on the bar. If both sizes are 0 the result is NaN, which fails both
                        // comparisons and casts to 0.
                        double progressSize = downloadSizeBySql * 100 / ((availSdcardDir + downloadSizeBySql) * 1.0);
                        Log.v("SDcardDir", "progressSize = " + progressSize);
                        if (progressSize < 1 && progressSize > 0) {
                            mProgressBar.setProgress(1);
                        } else {
                            mProgressBar.setProgress((int) progressSize);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Returns the total byte length of all files under file, recursing into directories, and 0 for
     * a missing path. Any exception inside a directory makes that whole directory count as 0,
     * dropping sizes already summed for it. One such case is listFiles returning null.
     */
    private long getDirSize(File file) {
        if (file.exists()) {
            try {
                if (file.isDirectory()) {
                    long size = 0;
                    for (File child : file.listFiles()) {
                        size += getDirSize(child);
                    }
                    return size;
                } else {
                    long size = file.length();
                    return size;
                }
            } catch (Exception ex) {
                return 0;
            }
        }
        return 0;
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver added in registReciver, so broadcasts no longer reach this
        // activity after it is destroyed.
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * Only the colors change here. Underline thickness is set separately in doChange.
     */
    private void setMode() {
        if (currentTag == 0) {    // 视频
            mZhentiBtn.setTextColorResource(R.attr.new_wenzi_cheng);
            mMoniBtn.setTextColorResource(R.attr.new_wenzi_shen);
            mHeaderLineZhenti.setBackResource(R.attr.new_wenzi_cheng);
            mHeaderLineMoni.setBackResource(R.attr.new_fenge_line);

        } else if (currentTag == 1) { // 讲义
            mZhentiBtn.setTextColorResource(R.attr.new_wenzi_shen);
            mMoniBtn.setTextColorResource(R.attr.new_wenzi_cheng);
            mHeaderLineZhenti.setBackResource(R.attr.new_fenge_line);
            mHeaderLineMoni.setBackResource(R.attr.new_wenzi_cheng);

        }
    }

    private void initData() {

        list = new ArrayList<Fragment>();
        framgent_tuhao = new VIPDownloadVedioFragment(root);
        list.add(framgent_tuhao);
        framgent_zuixin = new VIPDownloadHandoutFragment(root);
        list.add(framgent_zuixin);

        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));

        // Swipes go through doChange so the header and footer match the newly selected page.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                if (arg0 == 0) {
                    currentTag = 0;
                    doChange(0);
                } else if (arg0 == 1) {
                    currentTag = 1;
                    doChange(1);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        mZhentiBtn.setText("视频");
        mMoniBtn.setText("讲义");

        // Makes the footer bar that holds the count and disk usage visible.
        findViewById(R.id.rl_chapterload).setVisibility(View.VISIBLE);

        // The "currentTag" extra chooses the starting page, defaulting to 0. The value is also
        // stored so the refreshButtomView call in onCreate reports that tab.
        currentTag = getIntent().getIntExtra("currentTag", 0);
        mViewPager.setCurrentItem(currentTag);
    }

    /**
     * Header buttons set currentTag before calling doChange, because doChange's refreshButtomView
     * reads it. The btn_moni and btn_zhenti cases track the click and return early when their tab
     * is already selected.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_first:
                currentTag = 0;
                doChange(0);
                mViewPager.setCurrentItem(currentTag);
                break;
            case R.id.btn_moni:  //模拟题
                if (currentTag == 1) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                currentTag = 1;
                doChange(1);
                mViewPager.setCurrentItem(currentTag);
                break;
            case R.id.btn_second:
                currentTag = 1;
                doChange(1);
                mViewPager.setCurrentItem(currentTag);
                break;
            case R.id.btn_zhenti:  //真题
                if (currentTag == 0) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                currentTag = 0;
                doChange(0);

                mViewPager.setCurrentItem(currentTag);
                break;
            // Opens DownloadFolderActivity with currentTag set to 1 for the handout tab and 2 for
            // the video tab. The next screen therefore receives 2, not 0, for video.
            case R.id.chapter_loadnumber_lin:
                Intent intent = new Intent(VIPChapterDownloadActivity.this, DownloadFolderActivity.class);

                if (currentTag == 1) {
                    intent.putExtra("currentTag", currentTag);
                } else {
                    intent.putExtra("currentTag", 2);
                }
                startActivity(intent);
                overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                break;

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * last is the tab index. With 0, the video underline becomes 4 px and the handout underline 2
     * px; 1 does the reverse. Any other value only restyles colors and refreshes the footer.
     */
    private void doChange(int last) {
        setMode();
        refreshButtomView();
        if (last == 0) {
            ViewGroup.LayoutParams params1 = mHeaderLineZhenti.getLayoutParams();
            params1.height = 4;
            mHeaderLineZhenti.setLayoutParams(params1);

            ViewGroup.LayoutParams params2 = mHeaderLineMoni.getLayoutParams();
            params2.height = 2;
            mHeaderLineMoni.setLayoutParams(params2);
        } else if (last == 1) {
            ViewGroup.LayoutParams params1 = mHeaderLineZhenti.getLayoutParams();
            params1.height = 2;
            mHeaderLineZhenti.setLayoutParams(params1);

            ViewGroup.LayoutParams params2 = mHeaderLineMoni.getLayoutParams();
            params2.height = 4;
            mHeaderLineMoni.setLayoutParams(params2);
        }

    }

    /**
     * Serves the fragments built in initData by position. The count is the list size, two here.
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

    /**
     * Both back paths record a Umeng event, then finish with the slide-out animation.
     */
    @Override
    public void onBackTopPressed() {
        MobclickAgent.onEvent(this, "BackTop");
        finish();
        overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
    }

    @Override
    public void onBackPressed() {
        MobclickAgent.onEvent(this, "BackEvent");
        finish();
        overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
    }

    /**
     * The paired Umeng pause and resume calls mark the analytics session for this screen.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Runs for each chapter.chapter.start broadcast and first refreshes the footer for the current
     * tab. Flag 0, also the default when the extra is absent, then refreshes the video fragment's
     * list. Any other flag refreshes the handout fragment's list.
     */
    private class DownloadedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this,arg0,intent);
            refreshButtomView();
            int flag = intent.getIntExtra("flag", 0);
            Log.v("DownloadedReceiver", "flag = " + flag);
            if (flag == 0) {
                if (framgent_tuhao != null) {
                    framgent_tuhao.refreshVideoAdapter();
                }
            } else {
                if (framgent_zuixin != null) {
                    framgent_zuixin.refreshVideoAdapter();
                }
            }
        }
    }

    /**
     * Starts a disk-space refresh, then updates the finished-download count for the current tab.
     * It asks DataSetVadio with 2 for video and DataSetHandout with -2 for handouts. A count of 0
     * hides the badge, and 1 to 100 shows the number, so 7 shows "7". Above 100 the badge stays
     * visible with empty text.
     */
    private void refreshButtomView() {
        refreshDiskSpace();
        if (currentTag == 0) {
            int number = DataSetVadio.getDownloadFinishNumber1(2);

            Log.v("DownloadedReceiver", "currentTag 0= " + number);

            if (number == 0) {
                mChapterLoadNumber.setVisibility(View.GONE);
            } else {
                mChapterLoadNumber.setVisibility(View.VISIBLE);
                if (number > 100) {
                    mChapterLoadNumber.setText("");
                } else {
                    mChapterLoadNumber.setText("" + number);
                }
            }
        } else {
            int number = DataSetHandout.getDownloadFinishNumber1(-2);
            Log.v("DownloadedReceiver", "currentTag 1= " + number);
            if (number == 0) {
                mChapterLoadNumber.setVisibility(View.GONE);
            } else {
                mChapterLoadNumber.setVisibility(View.VISIBLE);
                if (number > 100) {
                    mChapterLoadNumber.setText("");
                } else {
                    mChapterLoadNumber.setText("" + number);
                }
            }
        }
    }
}
