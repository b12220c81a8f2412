/*
 * Shows a two-page download screen for one course: page 0 lists video downloads and page 1 lists
 * handout downloads, switched either by the header buttons or by swiping the ViewPager. currentTag
 * holds the selected page and is shared by the click handler, the page listener, setMode and
 * refreshButtomView, which decides whether the footer badge counts this course's unfinished videos
 * or the handouts. A private broadcast receiver, registered in onCreate and unregistered in
 * onDestroy, refreshes the footer and the matching fragment's list when a notification arrives.
 * Disk usage is measured on a background thread and posted back to the UI thread.
 */
package com.solvito.tiku.live.vod;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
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
import com.solvito.newer.tiku.chapter_activity.DownloadFolderActivity;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.tiku.chapter.util.DataSetHandout;
import com.solvito.tiku.db.DatabaseUtil;
import com.solvito.tiku.json.LiveVod;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.gensee.download.VodDownLoadStatus;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ClassCourseList2Activity extends BaseFragmentActivity implements View.OnClickListener{

    /**
     * Read from the launching intent and compared with each LiveVod's parentId to count only this
     * course's video downloads.
     */
    private String CourseId;

    private ColorButton mShiPinBtn;

    private ColorButton mJiangYiBtn;

    private ColorTextView mHeaderLineShiPin;

    private ColorTextView mHeaderLineJiangYi;

    /**
     * 0 means the video page and 1 the handout page; kept equal to the ViewPager's current item.
     */
    private int currentTag = 0;

    private LinearLayout mChapterLoadnumberLin;

    private TextView mChapterLoadNumber;

    /*** 磁盘空间 */
    private TextView mDiskSpace;

    /*** 容量进度条 */
    private ProgressBar mProgressBar;

    private DownloadedReceiver receiver;

    private IntentFilter filter;

    private ViewGroup root;

    private ViewPager mViewPager;

    /**
     * Pages served by MyPagerAdapter: index 0 is the video fragment, index 1 the handout fragment.
     */
    private ArrayList<Fragment> list = null;

    private LiveLoadFragment framgent_tuhao;
    private LiveLoadJiangYiFragment framgent_zuixin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.new_activity_class_course_list2);
        CourseId = getIntent().getStringExtra("CourseId");
        // initView must run first because initData needs mViewPager and root, and
        // refreshButtomView needs the footer views.
        initView();
        initData();
        refreshButtomView();
        registReciver();

    }

    private void initView() {
        setTitle("VIP回放下载");
        root = (ViewGroup) findViewById(R.id.root);
        mShiPinBtn = (ColorButton) findViewById(R.id.btn_first);
        mJiangYiBtn = (ColorButton) findViewById(R.id.btn_second);

        mShiPinBtn.setOnClickListener(this);
        mJiangYiBtn.setOnClickListener(this);
        mShiPinBtn.setText("视频");
        mJiangYiBtn.setText("讲义");
        mHeaderLineShiPin = (ColorTextView) findViewById(R.id.tv_first);
        mHeaderLineJiangYi = (ColorTextView) findViewById(R.id.tv_second);
        mChapterLoadnumberLin = (LinearLayout) findViewById(R.id.chapter_loadnumber_lin);
        mChapterLoadNumber = (TextView) findViewById(R.id.chapter_loadnumber);
        mChapterLoadnumberLin.setOnClickListener(this);
        mProgressBar = (ProgressBar) findViewById(R.id.progress);
        mDiskSpace = (TextView) findViewById(R.id.disk_space);
        mViewPager = (ViewPager) findViewById(R.id.pager);

    }

    private void initData() {
        list = new ArrayList<Fragment>();
        // FragmentPagerAdapter tags its fragments "android:switcher:<pagerId>:<position>", so
        // after recreation the old instances are found here and reused; the list and the receiver
        // then point at the fragments actually on screen.
        Fragment restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + 0);
        framgent_tuhao = restored instanceof LiveLoadFragment ? (LiveLoadFragment) restored : new LiveLoadFragment(root);
        list.add(framgent_tuhao);
        restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + 1);
        framgent_zuixin = restored instanceof LiveLoadJiangYiFragment ? (LiveLoadJiangYiFragment) restored : new LiveLoadJiangYiFragment(root);
        list.add(framgent_zuixin);

        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int paramInt) {
                // Swipes keep currentTag in step and restyle the header; positions other than 0
                // and 1 are ignored.
                if (paramInt == 0) {
                    currentTag = 0;
                    doChange(0);
                } else if (paramInt == 1) {
                    currentTag = 1;
                    doChange(1);
                }
            }

            @Override
            public void onPageScrolled(int paramInt1, float paramFloat,
                                       int paramInt2) {

            }

            @Override
            public void onPageScrollStateChanged(int paramInt) {

            }
        });
        findViewById(R.id.rl_chapterload).setVisibility(View.VISIBLE);

        // currentTag is set before the first refreshButtomView in onCreate, so the footer counts
        // the page chosen by the "currentTag" extra (default 0).
        int type = getIntent().getIntExtra("currentTag", 0);
        currentTag = type;
        mViewPager.setCurrentItem(type);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_first) {
            // Tapping the tab that is already selected does nothing.
            if (currentTag == 0) {

            } else {
                currentTag = 0;
                doChange(0);
                // Moving the pager may fire onPageSelected, which repeats doChange with the same
                // tag and so leaves the same state.
                mViewPager.setCurrentItem(currentTag);
            }

        } else if (id == R.id.btn_second) {
            if (currentTag == 1) {

            } else {
                currentTag = 1;
                doChange(1);
                mViewPager.setCurrentItem(currentTag);
            }

        } else if (id == R.id.chapter_loadnumber_lin) {
            // Page 0 sends extra value 2 and page 1 sends 1, so the folder screen's numbering
            // differs from this screen's.
            Intent intent = new Intent(this, DownloadFolderActivity.class);
            if (currentTag == 0) {
                intent.putExtra("currentTag", 2);
            } else {
                intent.putExtra("currentTag", 1);
            }
            startActivity(intent);
            overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    /**
     * 改变模式
     */
    private void doChange(int tag) {

        // Colors are set and the footer recounted for the new page before the underline heights
        // change.
        setMode();
        refreshButtomView();

        // The selected tab's underline gets height 4 and the other 2; for example, tag 1 makes the
        // handout line the thicker one.
        if (tag == 0) {
            ViewGroup.LayoutParams params = mHeaderLineShiPin.getLayoutParams();
            params.height = 4;
            mHeaderLineShiPin.setLayoutParams(params);

            params = mHeaderLineJiangYi.getLayoutParams();
            params.height = 2;
            mHeaderLineJiangYi.setLayoutParams(params);
        } else if (tag == 1) {
            ViewGroup.LayoutParams params = mHeaderLineShiPin.getLayoutParams();
            params.height = 2;
            mHeaderLineShiPin.setLayoutParams(params);

            params = mHeaderLineJiangYi.getLayoutParams();
            params.height = 4;
            mHeaderLineJiangYi.setLayoutParams(params);
        }

    }

    /**
     * 设置模式
     **/
    private void setMode() {

        // The selected tab uses new_wenzi_cheng for text and underline; the other uses
        // new_wenzi_shen text and a new_fenge_line underline.
        if (currentTag == 0) {
            mShiPinBtn.setTextColorResource(R.attr.new_wenzi_cheng);
            mJiangYiBtn.setTextColorResource(R.attr.new_wenzi_shen);
            mHeaderLineShiPin.setBackResource(R.attr.new_wenzi_cheng);
            mHeaderLineJiangYi.setBackResource(R.attr.new_fenge_line);
        } else if (currentTag == 1) {
            mShiPinBtn.setTextColorResource(R.attr.new_wenzi_shen);
            mJiangYiBtn.setTextColorResource(R.attr.new_wenzi_cheng);
            mHeaderLineShiPin.setBackResource(R.attr.new_fenge_line);
            mHeaderLineJiangYi.setBackResource(R.attr.new_wenzi_cheng);
        }

    }

    @Override
    public void onBackTopPressed() {
        MobclickAgent.onEvent(this, "BackTop");
        this.finish();
        overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
    }

    @Override
    public void onBackPressed() {
        MobclickAgent.onEvent(this, "BackEvent");
        this.finish();
        overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reapplies the tab colors from currentTag each time the screen becomes visible.
        setMode();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null only if onCreate never reached registReciver.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        /** 使用SSO授权必须添加如下代码 */
        UMSsoHandler ssoHandler = UMServiceFactory
                .getUMSocialService("com.umeng.share").getConfig()
                .getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, intent);
        }
        // Request code 546 with RESULT_OK closes this screen as well.
        if (requestCode == 546 && resultCode == RESULT_OK) {

            finish();
        }

    }

    private void registReciver() {
        receiver = new DownloadedReceiver();
        filter = new IntentFilter();
        filter.addAction("com.solvito.chengrenGK.tiku.live.vod.notifyWTKlist");
        // On API 33 and later the receiver is not exported, so only this app's broadcasts reach
        // it; older versions require the sender to hold the custom permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter,RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter,"com.solvito.custom.permission",null);
        }

    }

    /**
     * The footer is refreshed for currentTag on every broadcast; then extra "flag" 0, which is
     * also the default when absent, refreshes the video fragment and any other value the handout
     * fragment.
     */
    private class DownloadedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            refreshButtomView();
            int flag = intent.getIntExtra("flag", 0);
            Log.v("DownloadedReceiver", "flag = " + flag);
            if (flag == 0) {
                if (framgent_tuhao!=null) framgent_tuhao.refreshVideoAdapter();
            } else {
                if (framgent_zuixin!=null) framgent_zuixin.refreshVideoAdapter();
            }

        }

    }

    /**
     * 刷新底部的文字信息
     */
    private void refreshButtomView() {
        // Runs asynchronously, so the disk text may update after the count below.
        refreshDiskSpace();

        if (currentTag == 0) {//视频
            DatabaseUtil dbUtil = new DatabaseUtil(this);
            List<LiveVod> liveVods = dbUtil.queryAll();
            int number = 0;
            // Rows with an empty status are skipped before parseInt; for example, three rows for
            // this course with finished, downloading and paused statuses give 2.
            for (int i = 0; i < liveVods.size(); i++) {
                if (!TextUtils.isEmpty(liveVods.get(i).status)) {
                    int status = Integer.parseInt(liveVods.get(i).status);
                    if (CourseId.equals(liveVods.get(i).parentId)
                            && status != VodDownLoadStatus.FINISH.getStatus()) {
                        number++;
                    }
                }
            }

            Log.v("DownloadedReceiver", "currentTag 0= " + number);
            if (number == 0) {
                mChapterLoadNumber.setVisibility(View.GONE);
            } else {
                mChapterLoadNumber.setVisibility(View.VISIBLE);
                // A count of 0 hides the badge and counts above 100 show "..".
                if (number > 100) {
                    mChapterLoadNumber.setText("..");
                } else {
                    mChapterLoadNumber.setText(number + "");
                }
            }
        } else {//讲议
            // Argument -1 is passed as is; this count is not filtered by CourseId here.
            int numbers = DataSetHandout.getDownloadFinishNumber1(-1);
            Log.v("DownloadedReceiver", "currentTag 1= " + numbers);
            if (numbers == 0) {
                mChapterLoadNumber.setVisibility(View.GONE);
            } else {
                mChapterLoadNumber.setVisibility(View.VISIBLE);
                if (numbers > 100) {
                    mChapterLoadNumber.setText("..");
                } else {
                    mChapterLoadNumber.setText(numbers + "");
                }
            }
        }
    }

    /**
     * 刷新磁盘空间
     */
    private void refreshDiskSpace() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The recursive folder walk and the size query run off the UI thread.
                File file = new File(Environment.getExternalStorageDirectory()
                        .toString() + "/GSVod/");
                final long dirSize = getDirSize(file);
                // The downloaded total is the GSVod folder size plus Utils.getDownloadSizeBySql.
                final long downloadSize = dirSize + Utils.getDownloadSizeBySql();
                final long availSdcardDir = Utils.getAvailSdcardDir();
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        mDiskSpace.setText("已下载 "
                                + Utils.blockSizeFormat(downloadSize) + " 剩余"
                                + Utils.blockSizeFormat(availSdcardDir) + "可用");
                        // Percent of downloaded over downloaded plus free: 1 GB used and 199 GB
                        // free gives 0.5, raised to 1 so any usage stays visible; 37.8 truncates
                        // to 37; if both are 0 the result is NaN, which falls to the else branch
                        // and casts to 0.
                        double progressSize = (downloadSize * 100d)
                                / ((availSdcardDir + downloadSize) * 1d);
                        Log.v("SDcardDir", "progressSize = " + progressSize);
                        if (progressSize < 1 && progressSize > 0) {
                            mProgressBar.setProgress(1);
                        } else {
                            mProgressBar.setProgress(((int) progressSize));
                        }

                    }
                });
            }
        }).start();
    }

    /**
     * 获取当前文件夹的大小
     */
    private long getDirSize(File f) {
        // Sums file lengths recursively; a missing path gives 0, and any exception, such as
        // listFiles returning null for an unreadable directory, stops that level and returns what
        // was summed so far.
        long size = 0;
        if (!f.exists()) {
            return size;
        }
        try {
            if (f.isDirectory()) {
                for (File file : f.listFiles()) {
                    size += getDirSize(file);
                }
            } else {
                size += f.length();
            }
        } catch (Exception e) {

        }
        return size;
    }

    /**
     * Fragments come from list built in initData, not created in getItem.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }


    }

}
