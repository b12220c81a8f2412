/*
 * Shows a two-page download screen: page 0 holds a ChapterDownVedioFragment and page 1 a
 * ChapterDownHandoutFragment, switched by swiping the ViewPager or tapping the two header buttons.
 * The shared currentTag (0 or 1) records the chosen page and drives tab colours in setMode,
 * underline heights in doChange and the finished-count badge in refreshButtomView.
 * refreshDiskSpace sums downloaded bytes on a background thread and posts the text and
 * progress-bar update back to the UI thread. A receiver registered in onCreate and removed in
 * onDestroy refreshes the badge, disk figures and the matching fragment whenever a download
 * broadcast arrives.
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
import com.solvito.newer.tiku.chapter_fragment.ChapterDownHandoutFragment;
import com.solvito.newer.tiku.chapter_fragment.ChapterDownVedioFragment;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.tiku.chapter.util.DataSetHandout;
import com.solvito.tiku.chapter.util.DataSetVadio;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.File;
import java.util.ArrayList;

/**
 * 课程下载列表
 */
public class ChapterLoadActivity extends BaseFragmentActivity implements View.OnClickListener {

    private ColorTextView mHeaderLineZhenti, mHeaderLineMoni;
    private ViewPager mViewPager;
    /**
     * Index of the selected page, 0 or 1; it is read from the launching intent in initData and
     * forwarded to DownloadFolderActivity when the badge row is tapped.
     */
    private int currentTag = 0;
    private ColorButton mZhentiBtn, mMoniBtn;
    private TextView mChapterLoadNumber;
    private LinearLayout mChapterLoadnumberLin;
    private ProgressBar mProgressBar;
    private TextView mDiskSpace;
    private MyDialog mShereDialog;
    private DownloadedReceiver receiver;
    private ViewGroup root;

    private ArrayList<Fragment> list = null;
    /**
     * Both fragments are kept in fields as well as in list so the receiver can call
     * refreshVideoAdapter on them directly.
     */
    private ChapterDownVedioFragment framgent_tuhao;
    private ChapterDownHandoutFragment framgent_zuixin;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.new_activity_chapterload);
        // Order matters here. Views must be looked up before listeners use them, and initData
        // needs mViewPager from initView and root from findViewById. refreshButtomView runs after
        // initData so it reads the currentTag taken from the intent.
        findViewById();
        initListener();
        initView();
        initData();
        refreshButtomView();
        registReciver();
    }

    private void registReciver() {
        receiver = new DownloadedReceiver();
        // From API 33 a runtime receiver must state whether it is exported; older versions instead
        // limit senders to those holding the custom permission.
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
        // root is passed to both fragments' constructors in initData, so it must be found first.
        root = (ViewGroup) findViewById(R.id.root);
        mZhentiBtn = (ColorButton) findViewById(R.id.btn_first);
        mMoniBtn = (ColorButton) findViewById(R.id.btn_second);
        mHeaderLineZhenti = (ColorTextView) findViewById(R.id.tv_first);
        mHeaderLineMoni = (ColorTextView) findViewById(R.id.tv_second);
        mChapterLoadNumber = (TextView) findViewById(R.id.chapter_loadnumber);
        mChapterLoadnumberLin = (LinearLayout) findViewById(R.id.chapter_loadnumber_lin);
        mChapterLoadnumberLin.setOnClickListener(this);

        mProgressBar = (ProgressBar) findViewById(R.id.progress);
        mDiskSpace = (TextView) findViewById(R.id.disk_space);
        setTitle("章节课下载");
    }

    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mShereDialog = new MyDialog(this, R.style.dialog);
        mShereDialog.setTextTip("正在生成图片");
    }

    private void refreshDiskSpace() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread because it walks the download directory recursively and
                // queries the database; only the view update is posted back.
                File dirFile = new File(Environment.getExternalStorageDirectory().toString() + "/GSVod/");
                long downloadSize = getDirSize(dirFile);
                // The downloaded total is the bytes under GSVod on external storage plus the size
                // returned by Utils.getDownloadSizeBySql.
                downloadSize = downloadSize + Utils.getDownloadSizeBySql();

                final long SDcardDir = Utils.getAvailSdcardDir();
                final long size = downloadSize;
                ChapterLoadActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDiskSpace.setText("已下载 " + Utils.blockSizeFormat(size) + " 剩余" + Utils.blockSizeFormat(SDcardDir) + "可用");
                        // Used space as a percentage of used plus free. For example, 2,000 MB
                        // downloaded with 18,000 MB free gives 100*2000/20000 = 10. If both values
                        // are 0, the result is NaN, which fails both tests below and casts to 0.
                        double progressSize = 100L * size / ((SDcardDir + size) * 1.0);
                        Log.v("SDcardDir", "progressSize = " + progressSize);
                        // A share above 0 but under 1 percent is drawn as 1 so a small download
                        // still shows on the bar. For example, 100 MB against 49,900 MB free gives
                        // 0.2, which is drawn as 1.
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
     * 递归计算目录大小
     */
    private long getDirSize(File f) {
        // A missing path counts as 0 bytes, which also covers an absent GSVod folder.
        if (!f.exists())
            return 0;
        // An exception anywhere in this subtree, such as a directory whose listing fails, makes
        // the subtree count as 0 rather than ending the whole sum.
        try {
            if (f.isDirectory()) {
                long size = 0;
                File flist[] = f.listFiles();
                for (int i = 0; i < flist.length; i++) {
                    // Sizes are summed depth-first, and only plain files add their length.
                    size = size + getDirSize(flist[i]);
                }
                return size;
            } else {
                long size = f.length();
                return size;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    protected void onStart() {
        super.onStart();
        // Re-applies the tab colours each time the screen becomes visible, using whatever
        // currentTag holds at that point.
        setMode();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check keeps unregisterReceiver from running if registration never took place.
        if(receiver!=null) {
            unregisterReceiver(receiver);
        }
    }

    private void setMode() {
        // Only 0 and 1 are handled. The selected tab gets new_wenzi_cheng for its text and
        // underline, while the other uses new_wenzi_shen text and a new_fenge_line underline.
        if (currentTag == 0) {
            mZhentiBtn.setTextColorResource(R.attr.new_wenzi_cheng);
            mMoniBtn.setTextColorResource(R.attr.new_wenzi_shen);
            mHeaderLineZhenti.setBackResource(R.attr.new_wenzi_cheng);
            mHeaderLineMoni.setBackResource(R.attr.new_fenge_line);

        } else if (currentTag == 1) {
            mZhentiBtn.setTextColorResource(R.attr.new_wenzi_shen);
            mMoniBtn.setTextColorResource(R.attr.new_wenzi_cheng);
            mHeaderLineZhenti.setBackResource(R.attr.new_fenge_line);
            mHeaderLineMoni.setBackResource(R.attr.new_wenzi_cheng);
        }
    }


    private void initData() {
        list = new ArrayList<Fragment>();
        framgent_tuhao = new ChapterDownVedioFragment(root);
        list.add(framgent_tuhao);
        framgent_zuixin = new ChapterDownHandoutFragment(root);
        list.add(framgent_zuixin);
        // The adapter reads list, so both fragments must be added before setAdapter.
        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // Swipes keep currentTag in step with the visible page and refresh the header and
                // badge through doChange.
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
        findViewById(R.id.rl_chapterload).setVisibility(View.VISIBLE);

        Intent intent = getIntent();
        // The caller can open the screen on either page through the currentTag extra, which
        // defaults to page 0.
        currentTag = intent.getIntExtra("currentTag", 0);
        mViewPager.setCurrentItem(currentTag);
    }


    @Override
    public void onClick(View v) {
        // Each path ends in exactly one trackViewOnClick call: the early returns make it
        // themselves, and the rest reach the call after the switch.
        switch (v.getId()) {
            case R.id.btn_zhenti:
                if (currentTag == 0) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                currentTag = 0;
                doChange(0);
                mViewPager.setCurrentItem(0);
                break;
            case R.id.btn_second:
                currentTag = 1;
                doChange(1);
                mViewPager.setCurrentItem(currentTag);
                break;
            case R.id.btn_moni:
                if (currentTag == 1) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                currentTag = 1;
                doChange(1);
                mViewPager.setCurrentItem(1);
                break;
            case R.id.btn_first:
                currentTag = 0;
                doChange(0);
                mViewPager.setCurrentItem(currentTag);
                break;
            case R.id.chapter_loadnumber_lin:
                // The badge row opens DownloadFolderActivity on the same page index as this
                // screen.
                Intent intent = new Intent(ChapterLoadActivity.this, DownloadFolderActivity.class);
                intent.putExtra("currentTag", currentTag);
                startActivity(intent);
                overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * Repaints the colours and badge, then gives the selected tab a 4-pixel underline and the
     * other a 2-pixel one; LayoutParams heights are raw pixels, not dp.
     */
    private void doChange(int arg0) {
        setMode();
        refreshButtomView();
        if (arg0 == 0) {
            ViewGroup.LayoutParams lpOther = mHeaderLineZhenti.getLayoutParams();
            lpOther.height = 4;
            mHeaderLineZhenti.setLayoutParams(lpOther);
            ViewGroup.LayoutParams lpOther1 = mHeaderLineMoni.getLayoutParams();
            lpOther1.height = 2;
            mHeaderLineMoni.setLayoutParams(lpOther1);
        } else if (arg0 == 1) {
            ViewGroup.LayoutParams lpOther = mHeaderLineZhenti.getLayoutParams();
            lpOther.height = 2;
            mHeaderLineZhenti.setLayoutParams(lpOther);
            ViewGroup.LayoutParams lpOther1 = mHeaderLineMoni.getLayoutParams();
            lpOther1.height = 4;
            mHeaderLineMoni.setLayoutParams(lpOther1);
        }
    }

    /**
     * Serves fragments straight from list, so the page count and order follow that list.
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

    @Override
    public void onBackTopPressed() {
        // Both back paths log their own analytics event, then finish with the same slide-out
        // animation.
        MobclickAgent.onEvent(ChapterLoadActivity.this, "BackTop");
        finish();
        overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
    }

    public void onBackPressed() {
        MobclickAgent.onEvent(ChapterLoadActivity.this, "BackEvent");
        finish();
        overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // MobclickAgent onPause and onResume are called as a pair so analytics can time this
        // screen's session.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result to the social SDK's SSO handler for this request code, if one exists,
        // before this screen handles its own result.
        UMSsoHandler ssoHandler = UMServiceFactory.getUMSocialService("com.umeng.share").getConfig()
                .getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

        // A successful result for request code 546 closes this screen as well.
        if (requestCode == 546 && resultCode == RESULT_OK) {
            finish();
        }
    }

    private void refreshButtomView() {

        // Disk figures refresh with every badge refresh, so each tab switch or broadcast also
        // starts a new background size scan.
        refreshDiskSpace();
        if (currentTag == 0) {
            // The badge shows the finished count for the current page's type and hides itself when
            // that count is 0.
            int downFinish = DataSetVadio.getDownloadFinishNumber1(1);
            Log.v("DownloadedReceiver", "currentTag 0= " + downFinish);
            if (downFinish == 0) {
                mChapterLoadNumber.setVisibility(View.GONE);
            } else {
                mChapterLoadNumber.setVisibility(View.VISIBLE);

                // Counts of 100 or more are shown as two dots; for example, 7 shows "7" while 120
                // shows "..".
                if (downFinish < 100) {
                    mChapterLoadNumber.setText("" + downFinish);
                } else {
                    mChapterLoadNumber.setText("..");
                }
            }
        } else {
            int downFinish = DataSetHandout.getDownloadFinishNumber();
            Log.v("DownloadedReceiver", "currentTag 1= " + downFinish);
            if (downFinish == 0) {
                mChapterLoadNumber.setVisibility(View.GONE);
            } else {
                mChapterLoadNumber.setVisibility(View.VISIBLE);

                if (downFinish < 100) {
                    mChapterLoadNumber.setText("" + downFinish);
                } else {
                    mChapterLoadNumber.setText("..");
                }
            }

        }
    }

    private class DownloadedReceiver extends BroadcastReceiver {

        public void onReceive(Context context, Intent intent) {
            // A dynamically registered receiver without a handler runs onReceive on the main
            // thread, so views can be updated directly here.
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            refreshButtomView();
            // A missing flag defaults to 0 and refreshes the video fragment; any other value, 1
            // included, refreshes the handout fragment.
            int flag = intent.getIntExtra("flag", 0); // 0-> 视频  1->讲义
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

}
