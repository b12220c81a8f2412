/*
 * Shows two download lists as pages of a ViewPager, which the user switches by swiping or with two
 * tab buttons. The title bar's right button enters an edit mode that shows a control bar with
 * start-all, pause-all, select-all and delete buttons. The field currentTag (0 or 1) is the shared
 * state that every action and refresh method reads to decide whether to call the page-0 or the
 * page-1 fragment. The refresh methods read counts and states from the current fragment, restyle
 * the bar's buttons, and restart a background measurement of downloaded size against free storage
 * for the text and progress bar. onCreate must bind views before initData, because initData builds
 * both fragments with the SubjectId read during binding.
 */
package com.solvito.tiku.chapter.download;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.util.CommonUtils;
import com.solvito.tiku.util.PermissionsChecker;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.File;
import java.util.ArrayList;

public class LiveDownload2Activity extends BaseFragmentActivity implements
        View.OnClickListener {
    /**
     * Holds the start-all and pause-all buttons; refreshPauseStartViewState shows it on every call
     * and hides it only when the current page reports VIEW_STATE_ENABLE_ALL while the edit bar is
     * hidden.
     */
    private RelativeLayout Re_download_btn_state;
    private ColorButton mBtnXuanke;
    private ColorButton mBtnJiangyi;
    private ColorButton mBtnPingjia;
    private ColorTextView mTvXuankeButtom;
    private ColorTextView mTvJiangyiButtom;
    private ColorTextView mTvPingjiaButtom;
    private ColorButton mBtnAllPause;
    private ColorButton mBtnAllStart;
    private ColorButton mBtnAllSelect;
    private ColorButton mBtnAllDel;
    private RelativeLayout mRlPingjia;
    private TextView mDiskSpace;
    private ProgressBar mProgressBar;
    /**
     * The edit bar; its visibility is the only edit-mode flag, read by onClickBianJi,
     * onBackPressed and refreshPauseStartViewState.
     */
    private LinearLayout mLinControl;
    /**
     * References to the page-0 and page-1 fragments; MyPagerAdapter.instantiateItem overwrites
     * them with the instances the pager actually shows, so the action methods reach the live
     * fragments.
     */
    private LiveDownloading1 mHuiFangDownloadFragment;
    private ShiPingDownloadFragment1 mShiPinDownloadFragment;
    private PermissionsChecker mChecker;

    private ViewPager mViewPager;
    /**
     * Index of the selected page, set only to 0 or 1 in this class; every branch below compares it
     * with those values and does nothing for others.
     */
    private int currentTag = 0;
    /**
     * Holds the page-0 fragment at index 0 and the page-1 fragment at index 1; it is the adapter's
     * data, so it must be filled before setAdapter.
     */
    private ArrayList<Fragment> list = null;//定义要装fragment的列表
    /**
     * Passed to both fragment constructors; taken from the "id" intent extra, or from
     * ExamApplication.getSubjectID() when the extra is absent.
     */
    public int SubjectId;

    /**
     * Pager adapter backed by the activity's list field, so its page count is the list's size, two
     * after initData.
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

        /**
         * FragmentPagerAdapter may return a fragment the FragmentManager already holds, such as
         * one restored after the activity is recreated, instead of the object built in initData.
         * Writing it back into list and the two fields keeps later calls like
         * notifyAllTaskDownload aimed at the shown fragment. The casts assume page 0 is a
         * LiveDownloading1 and page 1 a ShiPingDownloadFragment1, the order initData adds them.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            list.set(position, fragment);
            if (position == 0) {
                mHuiFangDownloadFragment = (LiveDownloading1) fragment;
            } else if (position == 1) {
                mShiPinDownloadFragment = (ShiPingDownloadFragment1) fragment;
            }
            return fragment;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_chapter_download);
        mChecker = new PermissionsChecker(this);
        // Binding views first sets SubjectId, which initData needs; initView then attaches
        // listeners to the bound buttons.
        findViewById();
        initView();
        initData();
        // Fills the storage line once at start; later updates come through the two refresh
        // methods.
        refreshDiskSpace();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void findViewById() {
        Re_download_btn_state = (RelativeLayout) findViewById(R.id.Re_download_btn_state);
        mBtnXuanke = (ColorButton) findViewById(R.id.btn_xuanke);
        mBtnJiangyi = (ColorButton) findViewById(R.id.btn_jiangyi);
        mBtnPingjia = (ColorButton) findViewById(R.id.btn_pingjia);
        mTvXuankeButtom = (ColorTextView) findViewById(R.id.tv_xuanke);
        mTvJiangyiButtom = (ColorTextView) findViewById(R.id.tv_jiangyi);
        mTvPingjiaButtom = (ColorTextView) findViewById(R.id.tv_pingjia);
        mRlPingjia = (RelativeLayout) findViewById(R.id.rl_pingjia);
        mBtnAllPause = (ColorButton) findViewById(R.id.btn_all_stop);
        mBtnAllStart = (ColorButton) findViewById(R.id.btn_all_start);
        mBtnAllSelect = (ColorButton) findViewById(R.id.btn_all_select);
        mBtnAllDel = (ColorButton) findViewById(R.id.btn_all_del);
        mDiskSpace = (TextView) findViewById(R.id.disk_space);
        mProgressBar = (ProgressBar) findViewById(R.id.progress);
        mLinControl = (LinearLayout) findViewById(R.id.lin_control);
        mViewPager = (ViewPager) findViewById(R.id.pager);

        // The third tab's row is hidden, leaving two tab buttons.
        mRlPingjia.setVisibility(View.GONE);

        // The right title button toggles edit mode through onClickBianJi and starts labeled "编辑";
        // onClickBianJi and onBackPressed swap the label between this and "取消".
        getbtn_right().setText("编辑");
        getbtn_right().setVisibility(View.VISIBLE);

        getbtn_right().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickBianJi();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        SubjectId = getIntent().getIntExtra("id", ExamApplication.getSubjectID());

        setTitle(getIntent().getStringExtra("TittleName"));


        // The two visible tab buttons get their labels here, replacing whatever the layout sets.
        mBtnXuanke.setText("回放");
        mBtnJiangyi.setText("视频");
    }

    private void initView() {
        mBtnXuanke.setOnClickListener(this);
        mBtnJiangyi.setOnClickListener(this);
        mBtnAllStart.setOnClickListener(this);
        mBtnPingjia.setOnClickListener(this);
        mBtnAllSelect.setOnClickListener(this);
        mBtnAllPause.setOnClickListener(this);
        mBtnAllDel.setOnClickListener(this);
    }

    /**
     * Codes returned by each fragment's getViewState, which refreshPauseStartViewState maps to the
     * enabled state of the start-all and pause-all buttons; a code outside 0 to 3 leaves both
     * buttons as they were.
     */
    public static final int VIEW_STATE_ENABLE_ALL = 0;
    public static final int VIEW_STATE_ENABLE_PAUSE = 1;
    public static final int VIEW_STATE_ENABLE_Start = 2;
    public static final int VIEW_STATE_ENABLE_NULL = 3;

    /**
     * Each call starts a new thread for the directory walk and size queries, then posts the text
     * and progress update back to the UI thread, where views must be changed. Several calls in a
     * row each start their own thread and each posts its own update.
     */
    private void refreshDiskSpace() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File sdcardFile = new File(Environment.getExternalStorageDirectory().toString() + "/" + "GSVod" + "/");
                long sdcardDir = getDirSize(sdcardFile);
                // Downloaded size is the total from Utils.getDownloadSizeBySql plus the bytes
                // found under the GSVod folder on external storage.
                final long downloadSize = Utils.getDownloadSizeBySql() + sdcardDir;
                final long availSdcardDir = Utils.getAvailSdcardDir();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDiskSpace.setText("已下载 " + Utils.blockSizeFormat(downloadSize) + " 剩余" + Utils.blockSizeFormat(availSdcardDir) + "可用");
                        // Percentage of downloaded over downloaded plus free; 50 MB downloaded
                        // with 950 MB free gives 50*100/1000.0 = 5.0. Multiplying by 1.0 makes the
                        // division floating point, so when both are zero the result is NaN instead
                        // of an exception, and (int)NaN puts the bar at 0.
                        double progressSize = (downloadSize * 100) / ((1.0) * (availSdcardDir + downloadSize));
                        Log.v("SDcardDir", "progressSize = " + progressSize);
                        // A share between 0 and 1 percent, such as 2 MB against 998 MB free giving
                        // 0.2, is raised to 1 so any nonzero download still shows; other values
                        // are truncated, so 5.9 shows as 5.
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
     * Sums file lengths under dir recursively: a plain file returns its own length, a missing path
     * returns 0, and a folder holding files of 10 and 20 bytes returns 30.
     */
    private long getDirSize(File dir) {
        if (dir.exists()) {
            long result = 0;
            try {
                if (dir.isDirectory()) {
                    // listFiles can return null for a folder that cannot be listed; the exception
                    // that follows is caught below, and that folder then counts as 0 bytes.
                    File[] fileList = dir.listFiles();
                    for (int i = 0; i < fileList.length; i++) {
                        // 递归调用继续统计
                        result += getDirSize(fileList[i]);
                    }
                } else {
                    result = dir.length();
                }
                return result;
            } catch (Exception e) {
                return 0;
            }
        }
        return 0;
    }


    /**
     * Builds both fragments, attaches the adapter and wires page changes to doChange; SubjectId
     * must already be set.
     */
    private void initData() {
        list = new ArrayList<Fragment>();
        mHuiFangDownloadFragment = new LiveDownloading1(SubjectId);
        mShiPinDownloadFragment = new ShiPingDownloadFragment1(SubjectId);

        list.add(mHuiFangDownloadFragment);
        list.add(mShiPinDownloadFragment);

        mViewPager.setAdapter(new LiveDownload2Activity.MyPagerAdapter(getSupportFragmentManager()));

        // A limit of 3 exceeds the two pages, so neither page is torn down while the other is
        // shown.
        mViewPager.setOffscreenPageLimit(3); //设置预加载页面的数目
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    currentTag = 0;
                    doChange(currentTag);
                } else if (position == 1) {
                    currentTag = 1;
                    doChange(currentTag);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Sets the starting page; this method itself does not call doChange.
        mViewPager.setCurrentItem(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_xuanke:
                if (currentTag == 0) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                currentTag = 0;
                doChange(currentTag);
                mViewPager.setCurrentItem(currentTag);
                break;
            case R.id.btn_jiangyi:
                if (currentTag == 1) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                currentTag = 1;
                doChange(currentTag);
                mViewPager.setCurrentItem(currentTag);
                break;
            case R.id.btn_all_start:
                onBtnAllStart();
                break;
            case R.id.btn_all_stop:
                onBtnAllPause();
                break;
            case R.id.btn_all_del:
                // The delete step is handed to CommonUtils.checkPermissionAndDelete as a method
                // reference instead of being called here directly.
                CommonUtils.checkPermissionAndDelete(mActivity, LiveDownload2Activity.this::onBtnAllDel);
                break;
            case R.id.btn_all_select:
                onBtnAllSelect();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Toggles edit mode by the edit bar's visibility and gives both fragments the new mode through
     * notifySetChangeShiPing. It then restyles the bar for the current page; the refresh must run
     * after the visibility change because refreshPauseStartViewState reads it.
     */
    private void onClickBianJi() {
        if (mLinControl.getVisibility() == View.GONE) {
            mLinControl.setVisibility(View.VISIBLE);
            getbtn_right().setText("取消");
            mHuiFangDownloadFragment.notifySetChangeShiPing(true);
            mShiPinDownloadFragment.notifySetChangeShiPing(true);
        } else {
            mLinControl.setVisibility(View.GONE);
            getbtn_right().setText("编辑");
            mHuiFangDownloadFragment.notifySetChangeShiPing(false);
            mShiPinDownloadFragment.notifySetChangeShiPing(false);
        }
        refreshPauseStartViewState();
        refreshSelectDelViewState();
    }

    /**
     * While in edit mode, back leaves it the same way as the title button's cancel path instead of
     * closing the activity.
     */
    @Override
    public void onBackPressed() {
        if (mLinControl.getVisibility() != View.GONE) {
            mLinControl.setVisibility(View.GONE);
            getbtn_right().setText("编辑");
            mHuiFangDownloadFragment.notifySetChangeShiPing(false);
            mShiPinDownloadFragment.notifySetChangeShiPing(false);
            refreshPauseStartViewState();
            refreshSelectDelViewState();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Times in milliseconds of the last accepted start-all and pause-all on page 0; starting at 0
     * lets the first press through.
     */
    private long timeDiffStart = 0;
    private long timeDiffPause = 0;

    private void onBtnAllStart() {
        if (currentTag == 0) {
            Log.v("onBtnAllStart", "System.currentTimeMillis() - timeDiffStart :: " + (System.currentTimeMillis() - timeDiffStart));
            // Page 0 accepts a start-all only when more than 1000 ms have passed since the last
            // accepted one, so a press 400 ms after another is dropped; page 1 has no such limit.
            if (System.currentTimeMillis() - timeDiffStart > 1000) {
                timeDiffStart = System.currentTimeMillis();
                mHuiFangDownloadFragment.notifyAllTaskDownload();
            }
        } else if (currentTag == 1) {
            mShiPinDownloadFragment.notifyAllTaskDownload();
        }
    }

    private void onBtnAllPause() {
        if (currentTag == 0) {
            Log.v("onBtnAllPause", "System.currentTimeMillis() - timeDiffStart :: " + (System.currentTimeMillis() - timeDiffPause));
            // The same 1000 ms limit for pause-all on page 0, kept in its own timestamp so a
            // recent start does not block a pause.
            if (System.currentTimeMillis() - timeDiffPause > 1000) {
                timeDiffPause = System.currentTimeMillis();
                mHuiFangDownloadFragment.notifyAllTaskPause();
            }
        } else if (currentTag == 1) {
            mShiPinDownloadFragment.notifyAllTaskPause();
        }
    }

    /**
     * Page 0 refreshes the select and delete buttons one second after delSelectItem through a
     * Handler, while page 1 refreshes at once; the delayed refresh reads whichever page currentTag
     * names when it runs.
     */
    private void onBtnAllDel() {
        if (currentTag == 0) {
            mHuiFangDownloadFragment.delSelectItem();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshSelectDelViewState();
                }
            }, 1000);
        } else if (currentTag == 1) {
            mShiPinDownloadFragment.delSelectItem();
            refreshSelectDelViewState();
        }
    }

    /**
     * If the current page reports everything selected, the selection is cleared, otherwise all
     * items are selected; the buttons are relabeled afterwards.
     */
    private void onBtnAllSelect() {
        if (currentTag == 0) {
            if (mHuiFangDownloadFragment.isSlelctAll()) {
                mHuiFangDownloadFragment.cancelAllItem();
            } else {
                mHuiFangDownloadFragment.selectAllItem();
            }
            refreshSelectDelViewState();
        } else if (currentTag == 1) {
            if (mShiPinDownloadFragment.isSlelctAll()) {
                mShiPinDownloadFragment.cancelAllItem();
            } else {
                mShiPinDownloadFragment.selectAllItem();
            }
            refreshSelectDelViewState();
        }
    }

    /**
     * Also restarts the storage measurement. The container is made visible first, so only the
     * ENABLE_ALL code can hide it again.
     */
    public void refreshPauseStartViewState() {
        refreshDiskSpace();
        Re_download_btn_state.setVisibility(View.VISIBLE);
        if (currentTag == 0) {
            int viewState = mHuiFangDownloadFragment.getViewState();
            switch (viewState) {
                // Both buttons are disabled, and the container is hidden unless edit mode is on.
                case VIEW_STATE_ENABLE_ALL:
                    if (mLinControl.getVisibility() == View.GONE) {
                        Re_download_btn_state.setVisibility(View.GONE);
                    }
                    mBtnAllPause.setEnabled(false);
                    mBtnAllStart.setEnabled(false);
                    mBtnAllPause.setTextColorResource(R.attr.new_wenzi_qian);
                    mBtnAllStart.setTextColorResource(R.attr.new_wenzi_qian);
                    break;
                // Only pause-all is enabled.
                case VIEW_STATE_ENABLE_Start:
                    mBtnAllPause.setEnabled(true);
                    mBtnAllStart.setEnabled(false);
                    mBtnAllPause.setTextColorResource(R.attr.new_wenzi_shen);
                    mBtnAllStart.setTextColorResource(R.attr.new_wenzi_qian);
                    break;
                // The PAUSE and NULL codes are handled alike: only start-all is enabled.
                case VIEW_STATE_ENABLE_PAUSE:
                    mBtnAllPause.setEnabled(false);
                    mBtnAllStart.setEnabled(true);
                    mBtnAllPause.setTextColorResource(R.attr.new_wenzi_qian);
                    mBtnAllStart.setTextColorResource(R.attr.new_wenzi_shen);
                    break;
                case VIEW_STATE_ENABLE_NULL:
                    mBtnAllPause.setEnabled(false);
                    mBtnAllStart.setEnabled(true);
                    mBtnAllPause.setTextColorResource(R.attr.new_wenzi_qian);
                    mBtnAllStart.setTextColorResource(R.attr.new_wenzi_shen);
                    break;
            }
        } else if (currentTag == 1) {
            // Same mapping as page 0, using the page-1 fragment's code.
            int viewState = mShiPinDownloadFragment.getViewState();
            switch (viewState) {
                case VIEW_STATE_ENABLE_ALL:
                    if (mLinControl.getVisibility() == View.GONE) {
                        Re_download_btn_state.setVisibility(View.GONE);
                    }
                    mBtnAllPause.setEnabled(false);
                    mBtnAllStart.setEnabled(false);
                    mBtnAllPause.setTextColorResource(R.attr.new_wenzi_qian);
                    mBtnAllStart.setTextColorResource(R.attr.new_wenzi_qian);
                    break;
                case VIEW_STATE_ENABLE_Start:
                    mBtnAllPause.setEnabled(true);
                    mBtnAllStart.setEnabled(false);
                    mBtnAllPause.setTextColorResource(R.attr.new_wenzi_shen);
                    mBtnAllStart.setTextColorResource(R.attr.new_wenzi_qian);
                    break;
                case VIEW_STATE_ENABLE_PAUSE:
                    mBtnAllPause.setEnabled(false);
                    mBtnAllStart.setEnabled(true);
                    mBtnAllPause.setTextColorResource(R.attr.new_wenzi_qian);
                    mBtnAllStart.setTextColorResource(R.attr.new_wenzi_shen);
                    break;
                case VIEW_STATE_ENABLE_NULL:
                    mBtnAllPause.setEnabled(false);
                    mBtnAllStart.setEnabled(true);
                    mBtnAllPause.setTextColorResource(R.attr.new_wenzi_qian);
                    mBtnAllStart.setTextColorResource(R.attr.new_wenzi_shen);
                    break;
            }
        }
    }

    /**
     * The delete button shows the current page's selected count, so 3 gives "删除 ( 3 )", and at 0
     * it is disabled with the plain label. Select-all is disabled when the page has no data;
     * otherwise it reads "取消全选" or "全选" depending on whether every item is selected.
     */
    public void refreshSelectDelViewState() {
        refreshDiskSpace();
        if (currentTag == 0) {
            int delNumber = mHuiFangDownloadFragment.getDelNumber();
            if (delNumber > 0) {
                mBtnAllDel.setEnabled(true);
                mBtnAllDel.setTextColorResource(R.attr.new_wenzi_hong);
                mBtnAllDel.setText("删除" + " ( " + delNumber + " )");
            } else {
                mBtnAllDel.setEnabled(false);
                mBtnAllDel.setTextColorResource(R.attr.new_wenzi_qian_hong);
                mBtnAllDel.setText("删除");
            }
            if (mHuiFangDownloadFragment.isEmptyData()) {
                mBtnAllSelect.setText("全选");
                mBtnAllSelect.setEnabled(false);
                mBtnAllSelect.setTextColorResource(R.attr.new_wenzi_qian);
            } else {
                if (mHuiFangDownloadFragment.isSlelctAll()) {
                    mBtnAllSelect.setText("取消全选");
                    mBtnAllSelect.setEnabled(true);
                    mBtnAllSelect.setTextColorResource(R.attr.new_wenzi_shen);
                } else {
                    mBtnAllSelect.setText("全选");
                    mBtnAllSelect.setEnabled(true);
                    mBtnAllSelect.setTextColorResource(R.attr.new_wenzi_shen);
                }
            }
        } else if (currentTag == 1) {
            // Same rules as page 0, read from the page-1 fragment.
            int delNumber = mShiPinDownloadFragment.getDelNumber();
            if (delNumber > 0) {
                mBtnAllDel.setEnabled(true);
                mBtnAllDel.setTextColorResource(R.attr.new_wenzi_hong);
                mBtnAllDel.setText("删除" + " ( " + delNumber + " )");
            } else {
                mBtnAllDel.setEnabled(false);
                mBtnAllDel.setTextColorResource(R.attr.new_wenzi_qian_hong);
                mBtnAllDel.setText("删除");
            }
            if (mShiPinDownloadFragment.isEmptyData()) {
                mBtnAllSelect.setText("全选");
                mBtnAllSelect.setEnabled(false);
                mBtnAllSelect.setTextColorResource(R.attr.new_wenzi_qian);
            } else {
                if (mShiPinDownloadFragment.isSlelctAll()) {
                    mBtnAllSelect.setText("取消全选");
                    mBtnAllSelect.setEnabled(true);
                    mBtnAllSelect.setTextColorResource(R.attr.new_wenzi_shen);
                } else {
                    mBtnAllSelect.setText("全选");
                    mBtnAllSelect.setEnabled(true);
                    mBtnAllSelect.setTextColorResource(R.attr.new_wenzi_shen);
                }
            }
        }
    }

    /**
     * The two refresh calls and setMode read currentTag, not num, and every caller here passes
     * currentTag, so both name the same page. The selected tab's underline gets height 4 and the
     * others 2, set as pixel heights on the layout params.
     */
    private void doChange(int num) {
        refreshPauseStartViewState();
        refreshSelectDelViewState();
        setMode();
        if (num == 0) {
            ViewGroup.LayoutParams xuanke_params = mTvXuankeButtom.getLayoutParams();
            // Changing the returned params takes effect only once setLayoutParams requests a new
            // layout.
            xuanke_params.height = 4;
            mTvXuankeButtom.setLayoutParams(xuanke_params);

            ViewGroup.LayoutParams jiangyi_params = mTvJiangyiButtom.getLayoutParams();
            jiangyi_params.height = 2;
            mTvJiangyiButtom.setLayoutParams(jiangyi_params);

            ViewGroup.LayoutParams pingjia_params = mTvPingjiaButtom.getLayoutParams();
            pingjia_params.height = 2;
            mTvPingjiaButtom.setLayoutParams(pingjia_params);

        } else if (num == 1) {
            ViewGroup.LayoutParams xuanke_params = mTvXuankeButtom.getLayoutParams();
            xuanke_params.height = 2;
            mTvXuankeButtom.setLayoutParams(xuanke_params);

            ViewGroup.LayoutParams jiangyi_params = mTvJiangyiButtom.getLayoutParams();
            jiangyi_params.height = 4;
            mTvJiangyiButtom.setLayoutParams(jiangyi_params);

            ViewGroup.LayoutParams pingjia_params = mTvPingjiaButtom.getLayoutParams();
            pingjia_params.height = 2;
            mTvPingjiaButtom.setLayoutParams(pingjia_params);
        } else if (num == 2) {
            ViewGroup.LayoutParams xuanke_params = mTvXuankeButtom.getLayoutParams();
            xuanke_params.height = 2;
            mTvXuankeButtom.setLayoutParams(xuanke_params);

            ViewGroup.LayoutParams jiangyi_params = mTvJiangyiButtom.getLayoutParams();
            jiangyi_params.height = 2;
            mTvJiangyiButtom.setLayoutParams(jiangyi_params);

            ViewGroup.LayoutParams pingjia_params = mTvPingjiaButtom.getLayoutParams();
            pingjia_params.height = 7;
            mTvPingjiaButtom.setLayoutParams(pingjia_params);
        }

    }

    /**
     * Gives the selected tab the new_wenzi_cheng attribute for text and underline, and the others
     * new_wenzi_shen for text and new_wenzi_qian for underlines; currentTag is never set to 2 in
     * this class.
     */
    private void setMode() {
        if (currentTag == 0) {
            mBtnXuanke.setTextColorResource(R.attr.new_wenzi_cheng);
            mBtnJiangyi.setTextColorResource(R.attr.new_wenzi_shen);
            mBtnPingjia.setTextColorResource(R.attr.new_wenzi_shen);

            mTvXuankeButtom.setBackResource(R.attr.new_wenzi_cheng);
            mTvJiangyiButtom.setBackResource(R.attr.new_wenzi_qian);
            mTvPingjiaButtom.setBackResource(R.attr.new_wenzi_qian);
        } else if (currentTag == 1) {
            mBtnXuanke.setTextColorResource(R.attr.new_wenzi_shen);
            mBtnJiangyi.setTextColorResource(R.attr.new_wenzi_cheng);
            mBtnPingjia.setTextColorResource(R.attr.new_wenzi_shen);

            mTvXuankeButtom.setBackResource(R.attr.new_wenzi_qian);
            mTvJiangyiButtom.setBackResource(R.attr.new_wenzi_cheng);
            mTvPingjiaButtom.setBackResource(R.attr.new_wenzi_qian);
        } else if (currentTag == 2) {
            mBtnXuanke.setTextColorResource(R.attr.new_wenzi_shen);
            mBtnJiangyi.setTextColorResource(R.attr.new_wenzi_shen);
            mBtnPingjia.setTextColorResource(R.attr.new_wenzi_cheng);

            mTvXuankeButtom.setBackResource(R.attr.new_wenzi_qian);
            mTvJiangyiButtom.setBackResource(R.attr.new_wenzi_qian);
            mTvPingjiaButtom.setBackResource(R.attr.new_wenzi_cheng);
        }
    }

}
