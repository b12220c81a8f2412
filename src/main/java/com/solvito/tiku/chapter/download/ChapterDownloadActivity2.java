/*
 * Hosts three download-list pages in a ViewPager, with a tab strip on top and a bottom edit bar
 * whose start, pause, select-all and delete buttons act only on the page that currentTag names.
 * onCreate binds views, wires listeners, builds the fragments and adapter, then measures disk use.
 * onResume re-fetches course and lecture state from the server, loads it into the LocalDataOut
 * singleton and asks every page to refresh. After each action the activity queries the current
 * fragment for its view state, delete count and selection, then sets button enablement, text and
 * colors. Tab clicks and swipes both end in doChange, which refreshes those buttons and restyles
 * the tab strip.
 */
package com.solvito.tiku.chapter.download;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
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
import com.solvito.tiku.chapter.util.LocalDataOut;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Listens for the tab buttons and the four bottom-bar buttons through onClick; the title-bar edit
 * button has its own listener set in findViewById.
 */
public class ChapterDownloadActivity2 extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Container of the start and pause buttons. It is made visible at the start of every
     * refreshPauseStartViewState and hidden only when the current page reports
     * VIEW_STATE_ENABLE_ALL while the control bar is gone.
     */
    private RelativeLayout Re_download_btn_state;
    private ColorButton mBtnXuanke;
    private ColorButton mBtnJiangyi;
    private ColorButton mBtnPingjia;

    /**
     * Indicator strips under the three tabs. doChange sets their heights and setMode sets their
     * backgrounds.
     */
    private ColorTextView mTvXuankeButtom;
    private ColorTextView mTvJiangyiButtom;
    private ColorTextView mTvPingjiaButtom;

    private RelativeLayout mRlPingjia;

    /**
     * Bottom-bar buttons. Their enabled state, text and color are recomputed from the current
     * fragment by the two refresh methods.
     */
    private ColorButton mBtnAllStart;
    private ColorButton mBtnAllPause;
    private ColorButton mBtnAllSelect;
    private ColorButton mBtnAllDel;

    private TextView mTvDownloadNumber;
    /**
     * Both are written only by refreshDiskSpace, on the UI thread.
     */
    private TextView mDiskSpace;
    private ProgressBar mProgressBar;

    /**
     * Edit-mode bar. Its visibility, GONE or VISIBLE, is the edit-mode flag read by onClickBianJi,
     * onBackPressed and refreshPauseStartViewState.
     */
    private LinearLayout mLinControl;

    /**
     * Page index from 0 to 2 that picks which fragment every bottom-bar action and refresh talks
     * to. It is set by page selection, by tab clicks and by the "currentTag" intent extra; any
     * other value makes those branches do nothing.
     */
    private int currentTag = 0;

    /**
     * 讲义下载fragment
     **/
    private JiangyiDownloadFragment20 mJiangyiDownloadFragment;
    /**
     * Pages at positions 1 and 2. All three fields are assigned in initData and are used without
     * null checks by later handlers, so initData must run before any of them.
     */
    private JiangyiDownloadFragment21 mJiangyiDownloadFragment1;
    private JiangyiDownloadFragment22 mJiangyiDownloadFragment2;
    /**
     * Filled in findViewById from the "SubjectId" extra, falling back to
     * ExamApplication.getSubjectID(), and passed to each fragment's constructor.
     */
    public int SubjectId;

    private ViewPager mViewPager;
    /**
     * Backing list for MyPagerAdapter; its order gives the page positions 0, 1 and 2.
     */
    private ArrayList<Fragment> list = null;
    private long timeDiffStart = 0;
    private long timeDiffPause = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: findViewById sets mViewPager and SubjectId, which initData needs, and
        // the views must be bound before initView attaches listeners to them.
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_chapter_download);
        findViewById();
        initView();
        initData();
        refreshDiskSpace();
    }

    @Override
    protected void onResume() {
        // Runs on every resume, including the first start, so the shared lists are refilled each
        // time the user returns to this screen.
        loadDataOutData();
        super.onResume();
    }


    /**
     * Fetches the course and lecture order lists in a runnable handed to Utils.executeTask, then
     * posts the results back to the UI thread with runOnUiThread. There the lists replace the
     * contents of LocalDataOut and all three fragments are told to refresh.
     */
    private void loadDataOutData() {
        Utils.executeTask(new Runnable() {
            @Override
            public void run() {

                // The endpoint comes from a string resource, so the request carries no subject or
                // page parameter.
                String mUrl = getString(R.string.url_chapter_course_state);

                JSONObject mJsonObject;
                String mJsonString = "";
                try {
                    HttpDownload http = new HttpDownload(mUrl);
                    mJsonString = http.getContent();
                    Log.v("loadDataOutData", "content :: " + mJsonString);

                    // The response is parsed into local lists first; the shared course and
                    // lecture lists are emptied and refilled on the UI thread. If the request or
                    // the JSON parsing throws, they are left as they were, and the adapters are not
                    // refreshed on that run.
                    final ArrayList<String> courerList = new ArrayList<String>();
                    final ArrayList<String> lectureList = new ArrayList<String>();
                    mJsonObject = new JSONObject(mJsonString);
                    // optInt yields 0 when MsgCode is absent. For any code other than 1 both local
                    // lists stay empty, yet the UI runnable below still runs: it empties
                    // LocalDataOut and refreshes the adapters with no data.
                    int mMsgCode = mJsonObject.optInt("MsgCode");

                    if (mMsgCode == 1) {
                        // Unlike optInt, getJSONArray throws when the key is missing, so a
                        // response with MsgCode 1 but without either array skips the UI update
                        // entirely.
                        JSONArray mCourerArray = mJsonObject.getJSONArray("CourerOrderList");
                        for (int i = 0; i < mCourerArray.length(); i++) {
                            courerList.add(mCourerArray.getString(i));
                        }
                        JSONArray mLectureArray = mJsonObject.getJSONArray("LectureOrderList");
                        for (int i = 0; i < mLectureArray.length(); i++) {
                            lectureList.add(mLectureArray.getString(i));
                        }
                    }

                    //刷新讲义适配器
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // Clearing and refilling happen inside one UI-thread runnable, so the
                            // adapters refreshed below never see a half-filled list.
                            LocalDataOut.getInstance().clearData();
                            for (String js : courerList) {
                                LocalDataOut.getInstance().addCourerData(js);
                            }
                            for (String js : lectureList) {
                                LocalDataOut.getInstance().addLectureData(js);
                            }
                            Log.v("loadDataOutData", "CourerArrayList :: " + LocalDataOut.getInstance().getListCourerSize() +
                                    ",LectureOrderList :: " + LocalDataOut.getInstance().getLectureListSize());
                            // All three pages are refreshed, not only the visible one, because the
                            // offscreen limit keeps each of them attached.
                            mJiangyiDownloadFragment.refreshJiangyiAdapter();
                            mJiangyiDownloadFragment1.refreshJiangyiAdapter();
                            mJiangyiDownloadFragment2.refreshJiangyiAdapter();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //TODO　一些findViewById
    private void findViewById() {
        // Besides binding views, this method reads the intent extras and configures the title bar,
        // so it must run before initData uses SubjectId.
        Re_download_btn_state = findViewById(R.id.Re_download_btn_state);
        mBtnXuanke = findViewById(R.id.btn_xuanke);
        mBtnJiangyi = findViewById(R.id.btn_jiangyi);
        mBtnPingjia = findViewById(R.id.btn_pingjia);

        mTvXuankeButtom = findViewById(R.id.tv_xuanke);
        mTvJiangyiButtom = findViewById(R.id.tv_jiangyi);
        mTvPingjiaButtom = findViewById(R.id.tv_pingjia);

        mRlPingjia = findViewById(R.id.rl_pingjia);

        mBtnAllPause = findViewById(R.id.btn_all_stop);
        mBtnAllStart = findViewById(R.id.btn_all_start);
        mBtnAllSelect = findViewById(R.id.btn_all_select);
        mBtnAllDel = findViewById(R.id.btn_all_del);

        mTvDownloadNumber = findViewById(R.id.tv_download_number);
        mDiskSpace = findViewById(R.id.disk_space);
        mProgressBar = findViewById(R.id.progress);
        mLinControl = findViewById(R.id.lin_control);

        mViewPager = findViewById(R.id.pager);
        // With three pages and a limit of 3, every page stays within the retained range, so all
        // fragments remain created while the handlers call into them.
        mViewPager.setOffscreenPageLimit(3);

        // The right title-bar button toggles edit mode; onClickBianJi and onBackPressed switch its
        // label between "编辑" and "取消".
        getbtn_right().setText("编辑");
        getbtn_right().setVisibility(View.VISIBLE);
        getbtn_right().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickBianJi();
                // The click is reported to the analytics helper after the toggle has been handled.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        SubjectId = getIntent().getIntExtra("SubjectId", ExamApplication.getSubjectID());

        // The title comes from the "TittleName" extra as passed by the caller.
        setTitle(getIntent().getStringExtra("TittleName"));

        // The tab labels are set in code, so they replace whatever text the layout gives these
        // buttons.
        mBtnXuanke.setText("章节课");
        mBtnJiangyi.setText("回放");
        mBtnPingjia.setText("视频");
    }

    //TODO  设置点击事件
    private void initView() {
        // Tab and bottom-bar buttons share this activity's onClick, which dispatches on the view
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
     * On a new thread, adds the recursive size of the GSVod folder on external storage to
     * Utils.getDownloadSizeBySql(), reads the free space, and then posts the label and progress
     * update to the UI thread. Every call to either refresh method starts one more such thread.
     */
    private void refreshDiskSpace() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String sdPath = Environment.getExternalStorageDirectory().toString() + "/GSVod/";
                File sdDir = new File(sdPath);
                long dirSize = getDirSize(sdDir);
                // The downloaded total counts both the files found on disk and the size reported
                // by Utils.getDownloadSizeBySql().
                long AllSize = dirSize + Utils.getDownloadSizeBySql();
                long AvailSdcardDir = Utils.getAvailSdcardDir();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        mDiskSpace.setText("已下载 " + Utils.blockSizeFormat(AllSize) + " 剩余" + Utils.blockSizeFormat(AvailSdcardDir) + "可用");
                        // Gives the downloaded share of downloaded plus free space, as a percent.
                        // For example, 50 MB used and 950 MB free gives 5.0, which is shown as 5.
                        // With 1 MB used and 999 MB free the result is 0.1, which is raised to 1
                        // so any nonzero usage stays visible. If both are 0 the division gives
                        // NaN, both comparisons are false and (int) NaN becomes 0.
                        double progressSize = (double) AllSize * 100 / ((double) AvailSdcardDir + AllSize);
                        Log.v("SDcardDir", "progressSize = " + progressSize);
                        if (progressSize < 1 && progressSize > 0)
                            mProgressBar.setProgress(1);
                        else
                            mProgressBar.setProgress((int) progressSize);
                    }
                });
            }
        }).start();
    }

    /*取得文件夹大小 */
    private long getDirSize(File file) {
        // Recursive size in bytes: a missing path gives 0, a file gives its length, and a
        // directory gives the sum of its children. Each recursive call catches its own exceptions,
        // so a failing child counts as 0. If listFiles returns null for this directory, iterating
        // over it throws and the whole directory counts as 0.
        if (file.exists()) {
            long dirSize = 0;
            try {
                if (file.isDirectory()) {
                    File[] children = file.listFiles();
                    for (File f : children)
                        dirSize += getDirSize(f);
                    return dirSize;
                } else {
                    dirSize = file.length();
                    return dirSize;
                }
            } catch (Exception e) {
                return 0;
            }
        } else {
            return 0;
        }
    }

    //TODO 初始化数据和fragment
    private void initData() {
        // Builds the three pages, installs the adapter and page listener, then selects the page
        // requested by the intent.
        list = new ArrayList<Fragment>();
        // Each fragment receives SubjectId at construction, so findViewById must run before
        // initData.
        // Pages kept by the fragment manager across recreation are reused so the fields point at
        // the attached instances.
        Fragment restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + 0);
        // These tags follow the "android:switcher:<viewId>:<position>" form that
        // FragmentPagerAdapter uses by default, so position 1 is looked up as "android:switcher:"
        // + R.id.pager + ":1".
        Fragment restored1 = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + 1);
        Fragment restored2 = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + 2);
        // A null or differently typed result fails instanceof, so a fresh fragment is built with
        // the current SubjectId.
        mJiangyiDownloadFragment = restored instanceof JiangyiDownloadFragment20
                ? (JiangyiDownloadFragment20) restored : new JiangyiDownloadFragment20(SubjectId);
        mJiangyiDownloadFragment1 = restored1 instanceof JiangyiDownloadFragment21
                ? (JiangyiDownloadFragment21) restored1 : new JiangyiDownloadFragment21(SubjectId);
        mJiangyiDownloadFragment2 = restored2 instanceof JiangyiDownloadFragment22
                ? (JiangyiDownloadFragment22) restored2 : new JiangyiDownloadFragment22(SubjectId);
        list.add(mJiangyiDownloadFragment);
        list.add(mJiangyiDownloadFragment1);
        list.add(mJiangyiDownloadFragment2);

        // MyPagerAdapter reads the list field, so the list must be filled before this line.
        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        // A swipe reports the new position here; positions 0 to 2 update currentTag and run
        // doChange, and any other position is ignored.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {

                if (arg0 == 0) {
                    // 选课
                    currentTag = 0;
                    doChange(currentTag);
                } else if (arg0 == 1) {
                    // 讲义
                    currentTag = 1;
                    doChange(currentTag);
                } else if (arg0 == 2) {
                    // 视频
                    currentTag = 2;
                    doChange(currentTag);
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        // currentTag is assigned before setCurrentItem so the bottom-bar handlers target the
        // requested page even before a selection callback arrives.
        currentTag = getIntent().getIntExtra("currentTag", 0);
        mViewPager.setCurrentItem(currentTag);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Inner adapter that serves the activity's list field. FragmentPagerAdapter asks getItem only
     * for positions without an existing fragment under the switcher tag, which is why initData
     * reuses restored instances.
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
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    //===============================导航界面切换===============================//
    @Override
    public void onClick(View v) {
        // Each early return reports the click itself because it skips the tracking call at the end
        // of the method, so every click is reported once.
        switch (v.getId()) {
            case R.id.btn_xuanke:
                if (currentTag == 0) {
                    //选课
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                currentTag = 0;
                // doChange restyles at once; setCurrentItem then moves to a different page and
                // fires onPageSelected, which runs doChange again with the same tag.
                doChange(currentTag);
                mViewPager.setCurrentItem(currentTag);
                break;
            case R.id.btn_jiangyi:
                if (currentTag == 1) {
                    //讲义
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                currentTag = 1;
                doChange(currentTag);
                mViewPager.setCurrentItem(currentTag);
                break;
            case R.id.btn_pingjia:
                if (currentTag == 2) {
//				什么都不干
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                currentTag = 2;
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
                // Deletion goes through CommonUtils.checkPermissionAndDelete, which receives
                // onBtnAllDel as its callback; whether and when that runs is decided there.
                CommonUtils.checkPermissionAndDelete(mActivity,this::onBtnAllDel);
                break;
            case R.id.btn_all_select:
                onBtnAllSelect();
                break;
            default:
                break;
        }
        //神策统计
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    //TODO  点击编辑事件
    private void onClickBianJi() {
        // Toggles edit mode for all three fragments together, so swiping to another page keeps the
        // same mode.
        if (mLinControl.getVisibility() == View.GONE) {
            mLinControl.setVisibility(View.VISIBLE);
            getbtn_right().setText("取消");
            mJiangyiDownloadFragment.notifySetChangeBianji(true);
            mJiangyiDownloadFragment1.notifySetChangeBianji(true);
            mJiangyiDownloadFragment2.notifySetChangeBianji(true);
        } else {
            mLinControl.setVisibility(View.GONE);
            getbtn_right().setText("编辑");
            mJiangyiDownloadFragment.notifySetChangeBianji(false);
            mJiangyiDownloadFragment1.notifySetChangeBianji(false);
            mJiangyiDownloadFragment2.notifySetChangeBianji(false);
        }

        //刷新
        refreshPauseStartViewState();
        refreshSelectDelViewState();
    }


    //TODO 重写返回键
    @Override
    public void onBackPressed() {
        // While the edit bar is shown, back leaves edit mode and stays on the screen; only a back
        // press outside edit mode reaches the default handling.
        if (mLinControl.getVisibility() == View.GONE) {
            super.onBackPressed();
        } else {
            mLinControl.setVisibility(View.GONE);
            getbtn_right().setText("编辑");
            mJiangyiDownloadFragment.notifySetChangeBianji(false);
            mJiangyiDownloadFragment1.notifySetChangeBianji(false);
            mJiangyiDownloadFragment2.notifySetChangeBianji(false);
            //刷新
            refreshPauseStartViewState();
            refreshSelectDelViewState();
        }
    }

    //************************全部开始*************************//

    private void onBtnAllStart() {
        // Only the fragment for currentTag is told to start; the other pages are left unchanged.
        if (currentTag == 0) {
            //选课
            mJiangyiDownloadFragment.notifyAllTaskDownload();
        } else if (currentTag == 1) {
            //讲义
            mJiangyiDownloadFragment1.notifyAllTaskDownload();
        } else if (currentTag == 2) {
            //视频
            mJiangyiDownloadFragment2.notifyAllTaskDownload();

        }
    }

    //************************全部停止*************************//
    private void onBtnAllPause() {
        if (currentTag == 0) {
            //选课
            mJiangyiDownloadFragment.notifyAllTaskPause();
        } else if (currentTag == 1) {
            //讲义
            mJiangyiDownloadFragment1.notifyAllTaskPause();
        } else if (currentTag == 2) {
            //视频
            mJiangyiDownloadFragment2.notifyAllTaskPause();

        }
    }

    //************************删除选中的选课*************************//
    private void onBtnAllDel() {
        // After the current page deletes its selected items, only the delete and select buttons
        // are refreshed; the start/pause buttons keep their state until the next refresh.
        if (currentTag == 0) {
            //选课
            mJiangyiDownloadFragment.delSelectItem();
            refreshSelectDelViewState();
        } else if (currentTag == 1) {
            //讲义
            mJiangyiDownloadFragment1.delSelectItem();
            refreshSelectDelViewState();
        } else if (currentTag == 2) {
            //视频
            mJiangyiDownloadFragment2.delSelectItem();
            refreshSelectDelViewState();
        }
    }

    //************************全选*************************//
    private void onBtnAllSelect() {
        // Acts as a toggle: if the current page reports everything selected, it clears the
        // selection, otherwise it selects all items, and then the button label is refreshed to
        // match.
        if (currentTag == 0) {
            if (mJiangyiDownloadFragment.isSlelctAll()) {
                mJiangyiDownloadFragment.cancelAllItem();
            } else {
                mJiangyiDownloadFragment.selectAllItem();
            }
            refreshSelectDelViewState();
        } else if (currentTag == 1) {
            if (mJiangyiDownloadFragment1.isSlelctAll()) {
                mJiangyiDownloadFragment1.cancelAllItem();
            } else {
                mJiangyiDownloadFragment1.selectAllItem();

            }
            refreshSelectDelViewState();
        } else if (currentTag == 2) {
            if (mJiangyiDownloadFragment2.isSlelctAll()) {
                mJiangyiDownloadFragment2.cancelAllItem();
            } else {
                mJiangyiDownloadFragment2.selectAllItem();

            }
            refreshSelectDelViewState();
        }
    }


    /**
     * Codes compared with the fragments' getViewState(). The meaning applied to each code is the
     * mapping in refreshPauseStartViewState, not the constant name.
     */
    public static final int VIEW_STATE_ENABLE_ALL = 0;
    public static final int VIEW_STATE_ENABLE_PAUSE = 1;
    public static final int VIEW_STATE_ENABLE_Start = 2;
    public static final int VIEW_STATE_ENABLE_NULL = 3;

    /**
     * Starts a disk-space refresh, then maps the current page's state onto the start and pause
     * buttons. VIEW_STATE_ENABLE_ALL disables both; VIEW_STATE_ENABLE_PAUSE and
     * VIEW_STATE_ENABLE_NULL enable only start; VIEW_STATE_ENABLE_Start enables only pause.
     * Enabled buttons take new_wenzi_shen and disabled ones new_wenzi_qian, and unknown codes
     * leave both buttons as they were.
     */
    public void refreshPauseStartViewState() {
        refreshDiskSpace();
        // Reset to visible first so that a hide from an earlier call doesn't persist once the
        // state changes.
        Re_download_btn_state.setVisibility(View.VISIBLE);
        if (currentTag == 0) {
            //选课
            int mViewState = mJiangyiDownloadFragment.getViewState();
            Log.v("refreshPauseStartViewState", "refreshPauseStartViewState = " + mViewState);
            switch (mViewState) {
                case VIEW_STATE_ENABLE_ALL:
//				全都禁止
                    if(mLinControl.getVisibility() == View.GONE){
                        Re_download_btn_state.setVisibility(View.GONE);
                    }
                    mBtnAllPause.setEnabled(false);
                    mBtnAllStart.setEnabled(false);

                    mBtnAllPause.setTextColorResource(R.attr.new_wenzi_qian);
                    mBtnAllStart.setTextColorResource(R.attr.new_wenzi_qian);
                    break;

                case VIEW_STATE_ENABLE_PAUSE:
//				只开启全部开始
                    mBtnAllPause.setEnabled(false);
                    mBtnAllStart.setEnabled(true);

                    mBtnAllPause.setTextColorResource(R.attr.new_wenzi_qian);
                    mBtnAllStart.setTextColorResource(R.attr.new_wenzi_shen);

                    break;

                case VIEW_STATE_ENABLE_Start:
//					只开启全部暂停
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
        } else if (currentTag == 1) {
            // Same state-to-button mapping, applied to the page at position 1.
            int mViewState = mJiangyiDownloadFragment1.getViewState();
            Log.v("refreshPauseStartViewState", "refreshPauseStartViewState = " + mViewState);
            switch (mViewState) {
                case VIEW_STATE_ENABLE_ALL:
//				全都禁止
                    if(mLinControl.getVisibility() == View.GONE){
                        Re_download_btn_state.setVisibility(View.GONE);
                    }
                    mBtnAllPause.setEnabled(false);
                    mBtnAllStart.setEnabled(false);

                    mBtnAllPause.setTextColorResource(R.attr.new_wenzi_qian);
                    mBtnAllStart.setTextColorResource(R.attr.new_wenzi_qian);
                    break;

                case VIEW_STATE_ENABLE_PAUSE:
//				只开启全部开始
                    mBtnAllPause.setEnabled(false);
                    mBtnAllStart.setEnabled(true);

                    mBtnAllPause.setTextColorResource(R.attr.new_wenzi_qian);
                    mBtnAllStart.setTextColorResource(R.attr.new_wenzi_shen);

                    break;

                case VIEW_STATE_ENABLE_Start:
//					只开启全部暂停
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
        } else if (currentTag == 2) {
            // Same state-to-button mapping, applied to the page at position 2.
            int mViewState = mJiangyiDownloadFragment2.getViewState();
            Log.v("refreshPauseStartViewState", "refreshPauseStartViewState = " + mViewState);
            switch (mViewState) {
                case VIEW_STATE_ENABLE_ALL:
//				全都禁止
                    if(mLinControl.getVisibility() == View.GONE){
                        Re_download_btn_state.setVisibility(View.GONE);
                    }
                    mBtnAllPause.setEnabled(false);
                    mBtnAllStart.setEnabled(false);

                    mBtnAllPause.setTextColorResource(R.attr.new_wenzi_qian);
                    mBtnAllStart.setTextColorResource(R.attr.new_wenzi_qian);
                    break;

                case VIEW_STATE_ENABLE_PAUSE:
//				只开启全部开始
                    mBtnAllPause.setEnabled(false);
                    mBtnAllStart.setEnabled(true);

                    mBtnAllPause.setTextColorResource(R.attr.new_wenzi_qian);
                    mBtnAllStart.setTextColorResource(R.attr.new_wenzi_shen);

                    break;

                case VIEW_STATE_ENABLE_Start:
//					只开启全部暂停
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
     * Starts a disk-space refresh, then sets the delete and select-all buttons from the current
     * page. A count of 3, for example, gives an enabled red "删除 ( 3 )", while 0 gives a disabled
     * plain "删除" in the lighter red. The empty check comes before isSlelctAll, so an empty page
     * always shows a disabled "全选" and never "取消全选".
     */
    public void refreshSelectDelViewState() {
        refreshDiskSpace();
        //刷新底部删除、全选按钮
        if (currentTag == 0) {
            int mDelNumber = mJiangyiDownloadFragment.getDelNumber();
            Log.v("refreshPauseStartViewState", "delNumber = " + mDelNumber);
            if (mDelNumber > 0) {
                mBtnAllDel.setEnabled(true);
                mBtnAllDel.setTextColorResource(R.attr.new_wenzi_hong);
                mBtnAllDel.setText("删除 ( " + mDelNumber + " )");
            } else {
                mBtnAllDel.setEnabled(false);
                mBtnAllDel.setTextColorResource(R.attr.new_wenzi_qian_hong);
                mBtnAllDel.setText("删除");
            }

            if (mJiangyiDownloadFragment.isEmptyData()) {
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

        } else if (currentTag == 1) {
            // Same delete and select-all logic, applied to the page at position 1.
            int mDelNumber = mJiangyiDownloadFragment1.getDelNumber();
            Log.v("refreshPauseStartViewState", "delNumber = " + mDelNumber);
            if (mDelNumber > 0) {
                mBtnAllDel.setEnabled(true);
                mBtnAllDel.setTextColorResource(R.attr.new_wenzi_hong);
                mBtnAllDel.setText("删除 ( " + mDelNumber + " )");
            } else {
                mBtnAllDel.setEnabled(false);
                mBtnAllDel.setTextColorResource(R.attr.new_wenzi_qian_hong);
                mBtnAllDel.setText("删除");
            }

            if (mJiangyiDownloadFragment1.isEmptyData()) {
                mBtnAllSelect.setText("全选");
                mBtnAllSelect.setEnabled(false);
                mBtnAllSelect.setTextColorResource(R.attr.new_wenzi_qian);
            } else if (mJiangyiDownloadFragment1.isSlelctAll()) {
                mBtnAllSelect.setText("取消全选");
                mBtnAllSelect.setEnabled(true);
                mBtnAllSelect.setTextColorResource(R.attr.new_wenzi_shen);
            } else {
                mBtnAllSelect.setText("全选");
                mBtnAllSelect.setEnabled(true);
                mBtnAllSelect.setTextColorResource(R.attr.new_wenzi_shen);
            }
        } else if (currentTag == 2) {
            // Same delete and select-all logic, applied to the page at position 2.
            int mDelNumber = mJiangyiDownloadFragment2.getDelNumber();
            Log.v("refreshPauseStartViewState", "delNumber = " + mDelNumber);
            if (mDelNumber > 0) {
                mBtnAllDel.setEnabled(true);
                mBtnAllDel.setTextColorResource(R.attr.new_wenzi_hong);
                mBtnAllDel.setText("删除 ( " + mDelNumber + " )");
            } else {
                mBtnAllDel.setEnabled(false);
                mBtnAllDel.setTextColorResource(R.attr.new_wenzi_qian_hong);
                mBtnAllDel.setText("删除");
            }

            if (mJiangyiDownloadFragment2.isEmptyData()) {
                mBtnAllSelect.setText("全选");
                mBtnAllSelect.setEnabled(false);
                mBtnAllSelect.setTextColorResource(R.attr.new_wenzi_qian);
            } else if (mJiangyiDownloadFragment2.isSlelctAll()) {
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
     * Refreshes the bottom bar for the new page, recolors the tabs through setMode, then sets
     * indicator heights in pixels. The selected tab gets 4 on positions 0 and 1 but 7 on position
     * 2, and every unselected tab gets 2.
     */
    private void doChange(int currentTab) {
        refreshPauseStartViewState();
        refreshSelectDelViewState();
        setMode();
        if (currentTab == 0) {
            ViewGroup.LayoutParams mParams = mTvXuankeButtom.getLayoutParams();
            mParams.height = 4;
            mTvXuankeButtom.setLayoutParams(mParams);
            mParams = mTvJiangyiButtom.getLayoutParams();
            mParams.height = 2;
            mTvJiangyiButtom.setLayoutParams(mParams);
            mParams = mTvPingjiaButtom.getLayoutParams();
            mParams.height = 2;
            mTvPingjiaButtom.setLayoutParams(mParams);
        } else if (currentTab == 1) {
            ViewGroup.LayoutParams mParams = mTvXuankeButtom.getLayoutParams();
            mParams.height = 2;
            mTvXuankeButtom.setLayoutParams(mParams);
            mParams = mTvJiangyiButtom.getLayoutParams();
            mParams.height = 4;
            mTvJiangyiButtom.setLayoutParams(mParams);
            mParams = mTvPingjiaButtom.getLayoutParams();
            mParams.height = 2;
            mTvPingjiaButtom.setLayoutParams(mParams);
        } else if (currentTab == 2) {
            ViewGroup.LayoutParams mParams = mTvXuankeButtom.getLayoutParams();
            mParams.height = 2;
            mTvXuankeButtom.setLayoutParams(mParams);
            mParams = mTvJiangyiButtom.getLayoutParams();
            mParams.height = 2;
            mTvJiangyiButtom.setLayoutParams(mParams);
            mParams = mTvPingjiaButtom.getLayoutParams();
            mParams.height = 7;
            mTvPingjiaButtom.setLayoutParams(mParams);
        }
    }

    /**
     * The selected tab's text and indicator take new_wenzi_cheng; the other tabs get
     * new_wenzi_shen text and new_wenzi_qian indicators.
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
            mBtnJiangyi.setTextColorResource(R.attr.new_wenzi_cheng);
            mBtnXuanke.setTextColorResource(R.attr.new_wenzi_shen);
            mBtnPingjia.setTextColorResource(R.attr.new_wenzi_shen);

            mTvXuankeButtom.setBackResource(R.attr.new_wenzi_qian);
            mTvJiangyiButtom.setBackResource(R.attr.new_wenzi_cheng);
            mTvPingjiaButtom.setBackResource(R.attr.new_wenzi_qian);

        } else if (currentTag == 2) {
            mBtnPingjia.setTextColorResource(R.attr.new_wenzi_cheng);
            mBtnJiangyi.setTextColorResource(R.attr.new_wenzi_shen);
            mBtnXuanke.setTextColorResource(R.attr.new_wenzi_shen);

            mTvPingjiaButtom.setBackResource(R.attr.new_wenzi_cheng);
            mTvJiangyiButtom.setBackResource(R.attr.new_wenzi_qian);
            mTvXuankeButtom.setBackResource(R.attr.new_wenzi_qian);

        }
    }
}
