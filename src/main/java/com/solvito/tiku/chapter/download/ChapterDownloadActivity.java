/*
 * Runs a download manager screen with two pager pages, one for video and one for lecture items,
 * plus an evaluation tab whose row is hidden. onCreate binds the views, wires the listeners,
 * builds the pager pages and starts a disk usage calculation. Each onResume fetches the
 * CourerOrderList and LectureOrderList arrays from the server, stores them in the LocalDataOut
 * singleton, and asks both fragments to refresh. The shared field currentTag picks which fragment
 * receives the toolbar actions (start all, pause all, select all, delete), and the tab buttons and
 * pager swipes both update it. Edit mode is toggled by the title bar's right button and left with
 * Back; each change recomputes the toolbar buttons from the current fragment and recalculates disk
 * usage.
 */
package com.solvito.tiku.chapter.download;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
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
import com.solvito.tiku.chapter.util.LocalDataOut;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.PermissionsChecker;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChapterDownloadActivity extends BaseFragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_chapter_download);
        // 检测权限
        mChecker = new PermissionsChecker(this);
        // findViewById must run first: it binds every field that initView and initData
        // dereference, and it reads SubjectId, which initData passes to any fragment it
        // constructs.
        findViewById();
        initView();
        initData();
        refreshDiskSpace();// 刷新磁盘空间
    }

    protected void onResume() {
        // The fragments are refreshed only when the response is posted back to the UI thread, and
        // by then initData in onCreate has already created them.
        loadDataOutData();
        super.onResume();
    }

    private void loadDataOutData() {

        // The HTTP request and JSON parsing run through Utils.executeTask, and only the
        // runOnUiThread block touches LocalDataOut and the fragments.
        Utils.executeTask(new Runnable() {

            @Override
            public void run() {
                String hxUrl = getString(R.string.url_chapter_course_state);
                String json;
                try {
                    HttpDownload httpDownload = new HttpDownload(hxUrl);
                    json = httpDownload.getContent();
                    Log.v("loadDataOutData","content :: "+json);
                    // The response is parsed into local lists first; the stored lists are cleared
                    // and refilled on the UI thread. If the JSON fails, they are left as they were.
                    final ArrayList<String> courerList = new ArrayList<String>();
                    final ArrayList<String> lectureList = new ArrayList<String>();
                    JSONObject jsonObject = new JSONObject(json);
                    // When MsgCode is not 1, both lists stay empty but the UI block still runs, so
                    // LocalDataOut is cleared and the fragments refresh with no ordered items.
                    if (jsonObject.optInt("MsgCode") == 1) {
                        // A missing CourerOrderList or LectureOrderList key makes getJSONArray
                        // throw, which jumps to the catch and skips the whole UI update, including
                        // the clear.
                        JSONArray CourerOrderList = jsonObject.getJSONArray("CourerOrderList");
                        for (int i = 0;i < CourerOrderList.length() ; i++) {
                            courerList.add(CourerOrderList.getString(i));
                        }

                        JSONArray LectureOrderList = jsonObject.getJSONArray("LectureOrderList");
                        for (int i = 0;i < LectureOrderList.length() ; i++) {
                            lectureList.add(LectureOrderList.getString(i));
                        }
                    }

                    // Parsing is complete before this post, so the UI block only copies strings
                    // that are already prepared.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Clearing before adding replaces the previous contents instead of
                            // appending, so repeated resumes never duplicate entries.
                            LocalDataOut.getInstance().clearData();
                            for (String js : courerList) {
                                LocalDataOut.getInstance().addCourerData(js);
                            }
                            for (String js : lectureList) {
                                LocalDataOut.getInstance().addLectureData(js);
                            }
                            Log.v("loadDataOutData","CourerArrayList :: "+ LocalDataOut.getInstance().getListCourerSize()
                                    + ",LectureOrderList :: "+LocalDataOut.getInstance().getLectureListSize());
                            // Both fragments are refreshed, whichever page is currently visible.
                            mShiPingDownloadFragment.refreshShiPingAdapter();
                            mJiangyiDownloadFragment.refreshJiangyiAdapter();
                        }
                    });

                } catch (Exception e) {
                    // Any failure here, including the HTTP fetch itself, only prints a stack trace
                    // and shows nothing on screen.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Row holding the start and pause controls; refreshPauseStartViewState shows it, then hides it
     * only for VIEW_STATE_ENABLE_ALL outside edit mode.
     */
    private RelativeLayout Re_download_btn_state;
    /**
     * 视频
     */
    private ColorButton mBtnXuanke;
    /**
     * 讲义
     */
    private ColorButton mBtnJiangyi;
    /**
     * 评估
     */
    private ColorButton mBtnPingjia;
    private ColorTextView mTvXuankeButtom;
    private ColorTextView mTvJiangyiButtom;
    private ColorTextView mTvPingjiaButtom;
    private RelativeLayout mRlPingjia;

    private ColorButton mBtnAllPause;
    private ColorButton mBtnAllStart;
    private ColorButton mBtnAllSelect;
    private ColorButton mBtnAllDel;
    private TextView mTvDownloadNumber;
    private TextView mDiskSpace;// 动态设置磁盘空间大小
    private ProgressBar mProgressBar;// 动态设置磁盘空间Progress
    private LinearLayout mLinControl;// 编辑模式控制View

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
        mTvDownloadNumber = (TextView) findViewById(R.id.tv_download_number);
        mDiskSpace = (TextView) findViewById(R.id.disk_space);
        mProgressBar = (ProgressBar) findViewById(R.id.progress);
        mLinControl = (LinearLayout) findViewById(R.id.lin_control);

        mViewPager = (ViewPager) findViewById(R.id.pager);
        mRlPingjia.setVisibility(View.GONE);//屏蔽评价
        // The right title bar button toggles edit mode, and onClickBianJi and onBackPressed switch
        // its label between 编辑 and 取消.
        getbtn_right().setText("编辑");
        getbtn_right().setVisibility(View.VISIBLE);
        getbtn_right().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickBianJi();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // When the intent carries no SubjectId extra, the value falls back to
        // ExamApplication.getSubjectID(); it has to be set here, before initData builds the
        // fragments.
        SubjectId = getIntent().getIntExtra("SubjectId", ExamApplication.getSubjectID());
        setTitle(getIntent().getStringExtra("TittleName"));
        mBtnXuanke.setText("视频");
    }

    private void initView() {
        // All tab and toolbar buttons share this activity's onClick, which dispatches on the view
        // id.
        mBtnXuanke.setOnClickListener(this);
        mBtnJiangyi.setOnClickListener(this);
        mBtnAllStart.setOnClickListener(this);
        mBtnPingjia.setOnClickListener(this);
        mBtnAllSelect.setOnClickListener(this);
        mBtnAllPause.setOnClickListener(this);
        mBtnAllDel.setOnClickListener(this);
    }

    /**
     * 更新磁盘空间
     */
    private void refreshDiskSpace() {
        // Each call starts a new plain thread; onClickBianJi and doChange call both refresh
        // methods, so two calculations run and whichever posts last sets the text.
        new Thread(new Runnable() {
            public void run() {
                // The downloaded size is the recursive size of GSVod under external storage plus
                // Utils.getDownloadSizeBySql(); free space comes from Utils.getAvailSdcardDir().
                File path = new File(Environment.getExternalStorageDirectory().toString() + "/GSVod/");
                long totalSpace = getDirSize(path);
                final long downloadSize = totalSpace + Utils.getDownloadSizeBySql();
                final long availSdcardDir = Utils.getAvailSdcardDir();
                runOnUiThread(new Runnable() {
                    public void run() {
                        mDiskSpace.setText("已下载 "+Utils.blockSizeFormat(downloadSize)+" 剩余"+Utils.blockSizeFormat(availSdcardDir)+"可用");
                        // Percent used out of used plus free: 500 MB downloaded with 49,500 MB
                        // free gives 500*100/50000 = 1.0. If both are 0, this is 0/0.0, which is
                        // NaN; both comparisons below fail and (int) NaN is 0.
                        double progressSize  = downloadSize * 100 / ((availSdcardDir + downloadSize) *1.0);
                        Log.v("SDcardDir","progressSize = "+progressSize);
                        // Any nonzero share below 1 percent is raised to 1 so the bar is not
                        // empty: 100 MB with 99,900 MB free gives 0.1, shown as 1. Other values
                        // are truncated, so 37.8 becomes 37.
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
     * 遍历指定文件大小
     * @param dir 将要遍历的目录或文件
     * @return 文件大小
     */
    private long getDirSize(File dir) {
        // A missing path counts as 0 and a plain file returns its own length, so the method also
        // works on a single file.
        if (!dir.exists()) {
            return 0;
        }
        try {
            if (!dir.isDirectory()) {
                return dir.length();
            }
            long size = 0;
            // Each recursive call has its own try, so an exception inside a subdirectory, such as
            // listFiles returning null there, zeroes only that subtree; an exception at this level
            // discards the whole sum.
            File[] files = dir.listFiles();
            for (File file : files) {
                // 遍历目录下面的每个文件
                if (file.isFile()) {
                    size += file.length(); // 累加
                } else {
                    size += getDirSize(file); // 重新调用此功能
                }
            }
            return size;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Every toolbar action and refresh method reads this field to choose a fragment; the toolbar
     * actions ignore any value other than 0 and 1.
     */
    private int currentTag = 0;// 切换字段,视频--讲义 切换标记 0 --- 视频 1 --- 讲义 2---评估
    private JiangyiDownloadFragment mJiangyiDownloadFragment;
    /**
     * Passed to the constructor of each fragment that initData creates.
     */
    public int SubjectId;
    private PermissionsChecker mChecker; // 权限检测器

    /**
     * Compared against each fragment's getViewState result in refreshPauseStartViewState.
     */
    public static final int VIEW_STATE_ENABLE_ALL = 0;// 全部Button
    public static final int VIEW_STATE_ENABLE_PAUSE = 1;// 暂停
    public static final int VIEW_STATE_ENABLE_Start = 2;// 开始
    public static final int VIEW_STATE_ENABLE_NULL = 3;

    private void initData() {

        list = new ArrayList<Fragment>();

        // List order defines the page index: 0 is the video fragment and 1 is the lecture
        // fragment, matching the values of currentTag.
        // Pages kept by the fragment manager across recreation are reused so the fields point at
        // the attached instances.
        Fragment restoredShiPing = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + 0);
        Fragment restoredJiangyi = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + 1);
        // instanceof is also false for null, so a new fragment is built whenever no page was
        // restored under that position's tag.
        mShiPingDownloadFragment = restoredShiPing instanceof ShiPingDownloadFragment
                ? (ShiPingDownloadFragment) restoredShiPing : new ShiPingDownloadFragment(SubjectId);
        mJiangyiDownloadFragment = restoredJiangyi instanceof JiangyiDownloadFragment
                ? (JiangyiDownloadFragment) restoredJiangyi : new JiangyiDownloadFragment(SubjectId);

        list.add(mShiPingDownloadFragment);
        list.add(mJiangyiDownloadFragment);

        // FragmentPagerAdapter takes its pages from list, so list has to be filled before the
        // adapter is set.
        mViewPager.setAdapter(new MyPagerAdapter(
                getSupportFragmentManager()));
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // Swipes keep currentTag and the toolbar in step with the page; only positions 0
                // and 1 exist in list.
                if (arg0 == 0) {
                    currentTag = 0;
                    doChange(currentTag);
                } else if (arg0 == 1) {
                    currentTag = 1;
                    doChange(currentTag);
                }
            }
        });
        // The starting page comes from the currentTag extra, which defaults to 0, the video page.
        currentTag = getIntent().getIntExtra("currentTag",0);
        mViewPager.setCurrentItem(currentTag);// 初始化当前界面
    }

    private ViewPager mViewPager;
    private ShiPingDownloadFragment mShiPingDownloadFragment;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private ArrayList<Fragment> list = null;

    /**
     * Serves the fragments in list by position and creates none itself, so the page count is
     * always list.size().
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

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_xuanke:// 点击视频
                // Tapping the tab already shown only records the click and returns; the return
                // skips the tracking call at the end of the method, so it is made here instead.
                if (currentTag == 0) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // currentTag is assigned before doChange because doChange and the methods it calls
                // read the field, not their argument.
                currentTag = 0;
                doChange(0);
                // The pager moves to the chosen page only after the toolbar and tab styling have
                // been updated.
                mViewPager.setCurrentItem(currentTag);// 点击条目切换界面
                break;
            case R.id.btn_jiangyi:// 点击讲义
                if (currentTag == 1) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                currentTag = 1;
                doChange(1);
                mViewPager.setCurrentItem(currentTag);// 点击条目切换界面
                break;

            case R.id.btn_all_start:// 全部开始
                onBtnAllStart();
                break;

            case R.id.btn_all_stop:// 全部暂停
                onBtnAllPause();
                break;

            case R.id.btn_all_del:// 批量删除
                // The delete goes through CommonUtils.checkPermissionAndDelete, which receives
                // onBtnAllDel as the callback to run.
                CommonUtils.checkPermissionAndDelete(mActivity, this::onBtnAllDel);
                break;

            case R.id.btn_all_select:// 全部选择
                onBtnAllSelect();
                break;

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 点击编辑
     */
    private void onClickBianJi() {
        // Edit mode is identified only by mLinControl's visibility, and both fragments are
        // switched together so the pages stay consistent when the user changes page.
        int visView = mLinControl.getVisibility();
        if (visView == View.GONE) {
            mLinControl.setVisibility(View.VISIBLE);
            getbtn_right().setText("取消");
            mJiangyiDownloadFragment.notifySetChangeBianji(true);
            mShiPingDownloadFragment.notifySetChangeShiPing(true);
        } else {
            mLinControl.setVisibility(View.GONE);
            getbtn_right().setText("编辑");
            mJiangyiDownloadFragment.notifySetChangeBianji(false);
            mShiPingDownloadFragment.notifySetChangeShiPing(false);
        }
        // The button states are recomputed after every mode change because VIEW_STATE_ENABLE_ALL
        // hides the control row only outside edit mode.
        refreshPauseStartViewState();
        refreshSelectDelViewState();
    }

    @Override
    public void onBackPressed() {
        if (mLinControl.getVisibility() != View.GONE) {// 如果处于编辑模式则先退出编辑
            mLinControl.setVisibility(View.GONE);
            getbtn_right().setText("编辑");
            mJiangyiDownloadFragment.notifySetChangeBianji(false);
            mShiPingDownloadFragment.notifySetChangeShiPing(false);
            // This is the same teardown as the closing branch of onClickBianJi; the return stops
            // this Back press from finishing the activity.
            refreshPauseStartViewState();
            refreshSelectDelViewState();
            return;
        }
        super.onBackPressed();
    }

    /**
     * Time of the last accepted start-all press on the video page; its initial value of 0 lets the
     * first press through.
     */
    private long timeDiffStart = 0;

    private void onBtnAllStart() {// 全部开始
        if (currentTag == 0) {
            Log.v("onBtnAllStart","System.currentTimeMillis() - timeDiffStart :: "+(System.currentTimeMillis() - timeDiffStart));
            // Video start-all presses within 1000 ms of the last accepted one are dropped: presses
            // at 5000, 5400 and 6200 ms run only at 5000 and 6200. Lecture presses are not
            // throttled.
            if (System.currentTimeMillis() - timeDiffStart > 1000) {
                timeDiffStart = System.currentTimeMillis();
                mShiPingDownloadFragment.notifyAllTaskDownload();
            }
        } else if (currentTag == 1) {
            mJiangyiDownloadFragment.notifyAllTaskDownload();
        }
    }

    /**
     * Pause all keeps its own timestamp, so a start followed quickly by a pause is accepted for
     * both.
     */
    private long timeDiffPause = 0;

    private void onBtnAllPause() {// 全部暂停
        if (currentTag == 0) {// 视频
            Log.v("onBtnAllPause","System.currentTimeMillis() - timeDiffStart :: "+(System.currentTimeMillis() - timeDiffPause));
            // The same 1000 ms window as onBtnAllStart, applied only to the video page.
            if (System.currentTimeMillis() - timeDiffPause > 1000) {
                timeDiffPause = System.currentTimeMillis();
                mShiPingDownloadFragment.notifyAllTaskPause();
            }
        } else if (currentTag == 1) {// 讲义
            mJiangyiDownloadFragment.notifyAllTaskPause();
        }
    }

    private void onBtnAllDel() {// 批量删除
        if (currentTag == 0) {// 视频
            mShiPingDownloadFragment.delSelectItem();
            // Only the delete and select buttons are refreshed afterwards;
            // refreshSelectDelViewState also recalculates disk usage.
            refreshSelectDelViewState();
        } else if (currentTag == 1) {// 讲义
            mJiangyiDownloadFragment.delSelectItem();
            refreshSelectDelViewState();
        }
    }

    private void onBtnAllSelect() {// 全部选择
        if (currentTag == 0) {// 视频
            // The button works as a toggle: if every item is already selected it clears the
            // selection, otherwise it selects all, and the refresh then rewrites the label to
            // match.
            if (mShiPingDownloadFragment.isSlelctAll()) {
                mShiPingDownloadFragment.cancelAllItem();
            } else {
                mShiPingDownloadFragment.selectAllItem();
            }
            refreshSelectDelViewState();
        } else if (currentTag == 1) {// 讲义
            if (mJiangyiDownloadFragment.isSlelctAll()) {
                mJiangyiDownloadFragment.cancelAllItem();
            } else {
                mJiangyiDownloadFragment.selectAllItem();
            }
            refreshSelectDelViewState();
        }
    }

    /**
     * 刷新整个控制器布局状态
     */
    public void refreshPauseStartViewState() {
        refreshDiskSpace();// 刷新磁盘空间
        // The row is made visible first so that only the VIEW_STATE_ENABLE_ALL case outside edit
        // mode hides it; a state outside 0 to 3 leaves both buttons as they were.
        Re_download_btn_state.setVisibility(View.VISIBLE);
        if (currentTag == 0) {// 视频
            int viewState = mShiPingDownloadFragment.getViewState();
            Log.v("refreshPauseStartViewState","refreshPauseStartViewState = "+viewState);
            switch (viewState) {
                case VIEW_STATE_ENABLE_ALL:// 全部Button
                    if (mLinControl.getVisibility() == View.GONE) {// 非编辑模式
                        Re_download_btn_state.setVisibility(View.GONE);
                    }
                    // In both branches, a disabled button gets the new_wenzi_qian text color and
                    // an enabled one gets new_wenzi_shen.
                    mBtnAllPause.setEnabled(false);
                    mBtnAllStart.setEnabled(false);
                    mBtnAllPause.setTextColorResource(R.attr.new_wenzi_qian);
                    mBtnAllStart.setTextColorResource(R.attr.new_wenzi_qian);
                    break;

                case VIEW_STATE_ENABLE_PAUSE:// 暂停
                    mBtnAllPause.setEnabled(false);
                    mBtnAllStart.setEnabled(true);
                    mBtnAllPause.setTextColorResource(R.attr.new_wenzi_qian);
                    mBtnAllStart.setTextColorResource(R.attr.new_wenzi_shen);
                    break;

                case VIEW_STATE_ENABLE_Start:// 开始
                    mBtnAllPause.setEnabled(true);
                    mBtnAllStart.setEnabled(false);
                    mBtnAllPause.setTextColorResource(R.attr.new_wenzi_shen);
                    mBtnAllStart.setTextColorResource(R.attr.new_wenzi_qian);
                    break;

                // VIEW_STATE_ENABLE_NULL is handled the same as VIEW_STATE_ENABLE_PAUSE: start
                // enabled, pause disabled.
                case VIEW_STATE_ENABLE_NULL:
                    mBtnAllPause.setEnabled(false);
                    mBtnAllStart.setEnabled(true);
                    mBtnAllPause.setTextColorResource(R.attr.new_wenzi_qian);
                    mBtnAllStart.setTextColorResource(R.attr.new_wenzi_shen);
                    break;

                default:
                    break;
            }
        } else if (currentTag == 1) {// 讲义
            // The lecture branch repeats the video mapping for mJiangyiDownloadFragment, so the
            // two branches need to be changed together.
            int viewState = mJiangyiDownloadFragment.getViewState();
            Log.v("refreshPauseStartViewState","refreshPauseStartViewState = "+viewState);
            switch (viewState) {
                case VIEW_STATE_ENABLE_ALL:// 全部Button
                    if (mLinControl.getVisibility() == View.GONE) {// 非编辑模式
                        Re_download_btn_state.setVisibility(View.GONE);
                    }
                    mBtnAllPause.setEnabled(false);
                    mBtnAllStart.setEnabled(false);
                    mBtnAllPause.setTextColorResource(R.attr.new_wenzi_qian);
                    mBtnAllStart.setTextColorResource(R.attr.new_wenzi_qian);
                    break;

                case VIEW_STATE_ENABLE_PAUSE:// 暂停
                    mBtnAllPause.setEnabled(false);
                    mBtnAllStart.setEnabled(true);
                    mBtnAllPause.setTextColorResource(R.attr.new_wenzi_qian);
                    mBtnAllStart.setTextColorResource(R.attr.new_wenzi_shen);
                    break;

                case VIEW_STATE_ENABLE_Start:// 开始
                    mBtnAllPause.setEnabled(true);
                    mBtnAllStart.setEnabled(false);
                    mBtnAllPause.setTextColorResource(R.attr.new_wenzi_shen);
                    mBtnAllStart.setTextColorResource(R.attr.new_wenzi_qian);
                    break;

                case VIEW_STATE_ENABLE_NULL:
                    mBtnAllPause.setEnabled(false);
                    mBtnAllStart.setEnabled(true);
                    mBtnAllPause.setTextColorResource(R.attr.new_wenzi_qian);
                    mBtnAllStart.setTextColorResource(R.attr.new_wenzi_shen);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 更新删除按钮界面得状态
     */
    public void refreshSelectDelViewState() {
        refreshDiskSpace();// 刷新磁盘空间
        if (currentTag == 0) {// 视频
            int delNumber = mShiPingDownloadFragment.getDelNumber();
            Log.v("refreshPauseStartViewState","delNumber = "+delNumber);
            // The delete label carries the selection count, so 3 selected items show as 删除 ( 3 );
            // with none selected the button is disabled and plain.
            if (delNumber > 0) {
                mBtnAllDel.setEnabled(true);
                mBtnAllDel.setTextColorResource(R.attr.new_wenzi_hong);
                mBtnAllDel.setText("删除 ( " + delNumber + " )");
            } else {
                mBtnAllDel.setEnabled(false);
                mBtnAllDel.setTextColorResource(R.attr.new_wenzi_qian_hong);
                mBtnAllDel.setText("删除");
            }
            Log.v("refreshPauseStartViewState","mShiPingDownloadFragment.isSlelctAll() = "+mShiPingDownloadFragment.isSlelctAll());
            // The empty check comes first, so with no data the button is disabled with the 全选
            // label, whatever isSlelctAll returns.
            if (mShiPingDownloadFragment.isEmptyData()) {// 没有任务提交过任何任务
                mBtnAllSelect.setText("全选");
                mBtnAllSelect.setEnabled(false);
                mBtnAllSelect.setTextColorResource(R.attr.new_wenzi_qian);
            } else if (mShiPingDownloadFragment.isSlelctAll()) {
                mBtnAllSelect.setText("取消全选");
                mBtnAllSelect.setEnabled(true);
                mBtnAllSelect.setTextColorResource(R.attr.new_wenzi_shen);
            } else {
                mBtnAllSelect.setText("全选");
                mBtnAllSelect.setEnabled(true);
                mBtnAllSelect.setTextColorResource(R.attr.new_wenzi_shen);
            }

        } else if (currentTag == 1) {// 讲义
            // The same rules as the video branch, applied to the lecture fragment.
            int delNumber = mJiangyiDownloadFragment.getDelNumber();
            Log.v("refreshPauseStartViewState","delNumber = "+delNumber);
            if (delNumber > 0) {
                mBtnAllDel.setEnabled(true);
                mBtnAllDel.setTextColorResource(R.attr.new_wenzi_hong);
                mBtnAllDel.setText("删除 ( " + delNumber + " )");
            } else {
                mBtnAllDel.setEnabled(false);
                mBtnAllDel.setTextColorResource(R.attr.new_wenzi_qian_hong);
                mBtnAllDel.setText("删除");
            }
            Log.v("refreshPauseStartViewState","mShiPingDownloadFragment.isSlelctAll() = "+mShiPingDownloadFragment.isSlelctAll());
            if (mJiangyiDownloadFragment.isEmptyData()) {// 没有任务提交过任何任务
                mBtnAllSelect.setText("全选");
                mBtnAllSelect.setEnabled(false);
                mBtnAllSelect.setTextColorResource(R.attr.new_wenzi_qian);
            } else if (mJiangyiDownloadFragment.isSlelctAll()) {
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

    /**
     * 切换当前的界面选项
     */
    private void doChange(int tag) {
        refreshPauseStartViewState();
        refreshSelectDelViewState();
        setMode();// 切换界面字体颜色
    }

    /**
     * 判断当前的界面样式
     */
    private void setMode() {
        // The selected tab gets new_wenzi_cheng for both its text and its underline, while the
        // other tabs get new_wenzi_shen text and a new_wenzi_qian underline.
        if (currentTag == 0) {// 视频
            mBtnXuanke.setTextColorResource(R.attr.new_wenzi_cheng);
            mBtnJiangyi.setTextColorResource(R.attr.new_wenzi_shen);
            mBtnPingjia.setTextColorResource(R.attr.new_wenzi_shen);
            mTvXuankeButtom.setBackResource(R.attr.new_wenzi_cheng);
            mTvJiangyiButtom.setBackResource(R.attr.new_wenzi_qian);
            mTvPingjiaButtom.setBackResource(R.attr.new_wenzi_qian);
        } else if (currentTag == 1) {// 讲义
            mBtnXuanke.setTextColorResource(R.attr.new_wenzi_shen);
            mBtnJiangyi.setTextColorResource(R.attr.new_wenzi_cheng);
            mBtnPingjia.setTextColorResource(R.attr.new_wenzi_shen);
            mTvXuankeButtom.setBackResource(R.attr.new_wenzi_qian);
            mTvJiangyiButtom.setBackResource(R.attr.new_wenzi_cheng);
            mTvPingjiaButtom.setBackResource(R.attr.new_wenzi_qian);
        } else if (currentTag == 2) {// 评估
            mBtnXuanke.setTextColorResource(R.attr.new_wenzi_shen);
            mBtnJiangyi.setTextColorResource(R.attr.new_wenzi_shen);
            mBtnPingjia.setTextColorResource(R.attr.new_wenzi_cheng);
            mTvXuankeButtom.setBackResource(R.attr.new_wenzi_qian);
            mTvJiangyiButtom.setBackResource(R.attr.new_wenzi_qian);
            mTvPingjiaButtom.setBackResource(R.attr.new_wenzi_cheng);
        }
    }
}
