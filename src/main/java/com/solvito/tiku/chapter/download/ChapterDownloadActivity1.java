/*
 * Shows downloaded items on two ViewPager pages, each backed by its own download fragment. The tab
 * buttons and swipes keep currentTag equal to the visible page. The edit button shows a control
 * bar whose start, pause, select-all and delete buttons act only on the fragment at currentTag.
 * After each action, the refresh methods read that fragment's state to enable and colour the
 * buttons, and they recompute disk usage on a worker thread. Each onResume fetches order lists on
 * a background task, refills the shared LocalDataOut store on the UI thread and tells both
 * fragments to redraw. findViewById must run before initData, and both fragments must exist before
 * the first onResume.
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

/**
 * The activity is its own click listener for the tab and control-bar buttons; the title bar's
 * right button gets a separate listener in findViewById.
 */
public class ChapterDownloadActivity1 extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * The same four values are returned by each fragment's getViewState and read in
     * refreshPauseStartViewState; setMode also compares currentTag against the first three, so
     * their values 0, 1 and 2 double as page indices there.
     */
    public static final int VIEW_STATE_ENABLE_ALL = 0;//全不能用
    public static final int VIEW_STATE_ENABLE_PAUSE = 1;//只有暂停不能用
    public static final int VIEW_STATE_ENABLE_Start = 2;//只有开始不能用
    public static final int VIEW_STATE_ENABLE_NULL = 3;

    private RelativeLayout Re_download_btn_state;
    private ColorButton  mBtnXuanke;
    private ColorButton mBtnJiangyi;
    private ColorButton  mBtnPingjia;
    private ColorTextView mTvXuankeButtom;
    private ColorTextView mTvJiangyiButtom;
    private ColorTextView mTvPingjiaButtom;
    private RelativeLayout mRlPingjia;
    private ColorButton  mBtnAllPause;
    private ColorButton  mBtnAllStart;
    private ColorButton  mBtnAllSelect;
    private ColorButton  mBtnAllDel;
    private TextView mTvDownloadNumber;
    private TextView mDiskSpace;
    private ProgressBar mProgressBar;
    private LinearLayout mLinControl;
    private ViewPager mViewPager;


	/**
	 * Created or restored in initData during onCreate; the later methods call them without null
	 * checks, so they rely on that having happened.
	 */
	private JiangyiDownloadFragment1 mJiangyiDownloadFragment1;
	private JiangyiDownloadFragment2 mJiangyiDownloadFragment2;
    private PermissionsChecker mChecker;

	/**
	 * Index of the page the control bar acts on, 0 or 1. It is set from the intent in initData,
	 * then by swipes and tab clicks.
	 */
	private int currentTag = 0;
	public int SubjectId;
	/**
	 * Backing list for MyPagerAdapter; its order (fragment 1, then fragment 2) fixes which
	 * fragment sits at page 0 and page 1.
	 */
	private ArrayList<Fragment> list = null;
	/**
	 * Time in milliseconds of the last accepted start-all or pause-all on page 0. Starting at 0
	 * means the first tap always passes the one-second check.
	 */
	private long timeDiffStart = 0;
	private long timeDiffPause = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The steps below are ordered: views are bound and SubjectId read before initData builds
        // the fragments, and the disk-space refresh needs mDiskSpace and mProgressBar bound.
        setContentLayout(R.layout.activity_chapter_download);
        mChecker = new PermissionsChecker(this);
        findViewById();
        initView();
        initData();
        refreshDiskSpace();
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so the store and both fragment lists are refreshed each time the
        // screen returns to the foreground; the network work is posted off the UI thread.
        loadDataOutData();
        super.onResume();
    }

	private void loadDataOutData() {
        Utils.executeTask(new Runnable() {
            @Override
            public void run() {
                String URL_LOAD_URL = getString(R.string.url_chapter_course_state);
                try {
                    // Blocking download of the response body, done on the task thread that
                    // Utils.executeTask runs.
                    String content = new HttpDownload(URL_LOAD_URL).getContent();
                    Log.v("loadDataOutData", "content :: " + content);
                    // The JSON is parsed into local lists first. The shared LocalDataOut store is
                    // cleared and refilled on the UI thread. If the content is not valid JSON, the
                    // store is left as it was and the fragments are not refreshed; if MsgCode is
                    // not 1, the store is emptied.
                    final ArrayList<String> courerList = new ArrayList<String>();
                    final ArrayList<String> lectureList = new ArrayList<String>();

                    JSONObject rootJsonObj = new JSONObject(content);
                    // optInt yields 0 when MsgCode is absent or not numeric, so such a response
                    // takes the not-1 path and the store is emptied.
                    int MsgCode = rootJsonObj.optInt("MsgCode");
                    if (MsgCode == 1) {
                        // getJSONArray throws if the key is missing. The catch below then skips
                        // the remaining parsing and the UI refresh, and the store is not changed.
                        JSONArray CourerOrderList = rootJsonObj.getJSONArray("CourerOrderList");
                        for (int i = 0; i < CourerOrderList.length(); i++) {
                            String js = CourerOrderList.getString(i);
                            courerList.add(js);
                        }
                        JSONArray LectureOrderList = rootJsonObj.getJSONArray("LectureOrderList");
                        for (int i = 0; i < LectureOrderList.length(); i++) {
                            String js = LectureOrderList.getString(i);
                            lectureList.add(js);
                        }
                    }
                    // The store and the fragment adapters are only touched here on the UI thread,
                    // so the fragments never see a half-filled store while drawing.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Clearing before adding means a response replaces the previous
                            // contents instead of appending; entries that appear twice in the
                            // response are added twice.
                            LocalDataOut.getInstance().clearData();
                            for (String js : courerList) {
                                LocalDataOut.getInstance().addCourerData(js);
                            }
                            for (String js : lectureList) {
                                LocalDataOut.getInstance().addLectureData(js);
                            }
                            Log.v("loadDataOutData", "CourerArrayList :: " + LocalDataOut.getInstance().getListCourerSize()
                                    + ",LectureOrderList :: " + LocalDataOut.getInstance().getLectureListSize());
                            // Both fragments are refreshed, not just the visible one, because the
                            // store feeds both pages.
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



    /**
     * Binds every view field, wires the title bar's right button to the edit toggle, and reads
     * SubjectId and the title from the launching intent.
     */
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
        // The third tab's container is hidden, so its button cannot be reached and its click case
        // in onClick does nothing.
        mRlPingjia.setVisibility(View.GONE);

        getbtn_right().setText("编辑");
        getbtn_right().setVisibility(View.VISIBLE);

        // The tracking call comes after onClickBianJi, so the click is recorded once the edit
        // state has changed.
        getbtn_right().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickBianJi();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });


        // Falls back to the application-wide subject id when the intent carries no SubjectId
        // extra.
        SubjectId = getIntent().getIntExtra("SubjectId", ExamApplication.getSubjectID());
        final String TittleName = getIntent().getStringExtra("TittleName");
        setTitle(TittleName);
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
     * Each call starts a new thread, so walking the directory and querying sizes never blocks the
     * UI thread; only the view updates are posted back.
     */
    private void refreshDiskSpace() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File DirSize = new File(Environment.getExternalStorageDirectory().toString() + "/GSVod/");
                final long DirSizeLength = getDirSize(DirSize);
                // Downloaded total is the size of the files on disk plus the size reported by
                // Utils.getDownloadSizeBySql.
                final long DownloadSizeBySql = DirSizeLength + Utils.getDownloadSizeBySql();
                final long SDcardDirSize = Utils.getAvailSdcardDir();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDiskSpace.setText("已下载 " + Utils.blockSizeFormat(DownloadSizeBySql) + " " + "剩余" + Utils.blockSizeFormat(SDcardDirSize) + "可用");
                        // Percentage of used space out of used plus free. Example: 50 MB
                        // downloaded and 950 MB free give 100*50/1000 = 5.0, so the bar shows 5.
                        double progressSize = (100 * DownloadSizeBySql / ((SDcardDirSize + DownloadSizeBySql) * 1.0));
                        Log.v("SDcardDir", "progressSize = " + progressSize);
                        // A share above 0 but below 1 percent would truncate to 0, so it is raised
                        // to 1 to show some usage. Example: 2 MB of 1000 MB gives 0.2, which is
                        // shown as 1. When both sizes are 0 the division yields NaN, this test
                        // fails, and (int) NaN sets 0.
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
     * Adds up file lengths under dir by recursion. A missing path counts as 0. Any exception,
     * including listFiles returning null for an unreadable directory, makes that branch count as 0
     * rather than failing the whole total.
     */
    private long getDirSize(File dir) {
        if (!dir.exists())
            return 0;
        try {
            if (dir.isDirectory()) {
                long result = 0;
                File[] fileList = dir.listFiles();
                for (File aFileList : fileList) // 遍历目录下所有的文件
                {
                    result += getDirSize(aFileList); // 如果下面还有文件
                }
                return result;
            } else {
                return dir.length();
            }
        } catch (Exception e) {
            return 0;
        }
    }

    private void initData() {
        list = new ArrayList<Fragment>();

        // The fragments are built with the SubjectId that findViewById() read from the intent, so
        // initData must run after it.
        // Pages kept by the fragment manager across recreation are reused so the fields point at
        // the attached instances.
        Fragment restored1 = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + 0);
        Fragment restored2 = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + 1);
        mJiangyiDownloadFragment1 = restored1 instanceof JiangyiDownloadFragment1
                ? (JiangyiDownloadFragment1) restored1 : new JiangyiDownloadFragment1(SubjectId);
        mJiangyiDownloadFragment2 = restored2 instanceof JiangyiDownloadFragment2
                ? (JiangyiDownloadFragment2) restored2 : new JiangyiDownloadFragment2(SubjectId);
        list.add(mJiangyiDownloadFragment1);
        list.add(mJiangyiDownloadFragment2);
        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        // Swipes keep currentTag and the button states in step with the visible page; positions
        // other than 0 and 1 are ignored.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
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

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
        });

		// The caller can open the screen on a given page through the currentTag extra; without it
		// the first page is shown.
		currentTag = getIntent().getIntExtra("currentTag", 0);
		mViewPager.setCurrentItem(currentTag);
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
                // Tapping the tab of the page already shown does nothing. Otherwise currentTag is
                // set before doChange, because doChange and the refresh methods read the field,
                // not an argument.
                if (currentTag == 0) {
                    break;
                }
                currentTag = 0;
                doChange(currentTag);
				mViewPager.setCurrentItem(currentTag);
                break;
            case R.id.btn_jiangyi:
                if (currentTag == 1) {
                    break;
                }
                currentTag = 1;
                doChange(currentTag);
				mViewPager.setCurrentItem(currentTag);

                break;
            case R.id.btn_pingjia:
                break;
            case R.id.btn_all_start:
                onBtnAllStart();
                break;
            case R.id.btn_all_stop:
                onBtnAllPause();
                break;
            case R.id.btn_all_del:
                // The delete runs as a callback handed to CommonUtils.checkPermissionAndDelete
                // rather than being called directly here.
                CommonUtils.checkPermissionAndDelete(mActivity, this::onBtnAllDel);
                break;
            case R.id.btn_all_select:
                onBtnAllSelect();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Toggles edit mode. The control bar's visibility is the only record of the mode, and both
     * fragments are told so their lists stay in step when the page changes. The buttons are
     * refreshed afterwards because the start/pause row's visibility depends on the bar.
     */
    private void onClickBianJi() {
        if (mLinControl.getVisibility() == View.GONE) {
            mLinControl.setVisibility(View.VISIBLE);
            getbtn_right().setText("取消");
            mJiangyiDownloadFragment1.notifySetChangeBianji(true);
            mJiangyiDownloadFragment2.notifySetChangeBianji(true);
        } else {
            mLinControl.setVisibility(View.GONE);
            getbtn_right().setText("编辑");
            mJiangyiDownloadFragment1.notifySetChangeBianji(false);
            mJiangyiDownloadFragment2.notifySetChangeBianji(false);
        }
        refreshPauseStartViewState();
        refreshSelectDelViewState();

    }

    @Override
    public void onBackPressed() {
        // While the control bar is shown, back leaves edit mode the same way the edit button does,
        // instead of closing the screen.
        if (mLinControl.getVisibility() != View.GONE) {
            mLinControl.setVisibility(View.GONE);
            getbtn_right().setText("编辑");
            mJiangyiDownloadFragment1.notifySetChangeBianji(false);
            mJiangyiDownloadFragment2.notifySetChangeBianji(false);
            refreshPauseStartViewState();
            refreshSelectDelViewState();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * On page 0, taps closer than one second to the last accepted one are ignored. Example: a tap
     * at 5000 ms is accepted, and a tap at 5600 ms is dropped because 600 is not over 1000. Page 1
     * has no such throttle.
     */
    private void onBtnAllStart() {
        if (currentTag == 0) {
            Log.v("onBtnAllStart", "System.currentTimeMillis() - timeDiffStart :: " + (System.currentTimeMillis() - timeDiffStart));
            if (System.currentTimeMillis() - timeDiffStart > 1000) {
                timeDiffStart = System.currentTimeMillis();
			mJiangyiDownloadFragment1.notifyAllTaskDownload();
		}
        } else if (currentTag == 1) {
			mJiangyiDownloadFragment2.notifyAllTaskDownload();
        }
    }

    /**
     * Same one-second throttle as start-all, but with its own timestamp, so a pause right after a
     * start is not blocked.
     */
    private void onBtnAllPause() {
        if (currentTag == 0) {
            Log.v("onBtnAllPause", "System.currentTimeMillis() - timeDiffStart :: " + (System.currentTimeMillis() - timeDiffPause));
            if (System.currentTimeMillis() - timeDiffPause > 1000) {
                timeDiffPause = System.currentTimeMillis() ;
			mJiangyiDownloadFragment1.notifyAllTaskPause();
        }
        } else if (currentTag == 1) {
			mJiangyiDownloadFragment2.notifyAllTaskPause();
        }
    }

    /**
     * After the current page deletes its selected items, the select and delete buttons are
     * recomputed so the count and the enabled state match what is left.
     */
    private void onBtnAllDel() {
        if (currentTag == 0) {
			mJiangyiDownloadFragment1.delSelectItem();
            refreshSelectDelViewState();
        } else if (currentTag == 1) {
			mJiangyiDownloadFragment2.delSelectItem();
            refreshSelectDelViewState();
        }
    }


    /**
     * Acts as a toggle: if the current page reports everything selected it clears the selection,
     * otherwise it selects all; the button label is then updated to match.
     */
    private void onBtnAllSelect() {
        if (currentTag == 0) {
            if (mJiangyiDownloadFragment1.isSlelctAll()) {
				mJiangyiDownloadFragment1.cancelAllItem();
			} else {
				mJiangyiDownloadFragment1.selectAllItem();
			}
            refreshSelectDelViewState();
        } else if (currentTag == 1) {
            if (mJiangyiDownloadFragment2.isSlelctAll()) {
				mJiangyiDownloadFragment2.cancelAllItem();
			} else {
				mJiangyiDownloadFragment2.selectAllItem();
			}
            refreshSelectDelViewState();
        }
    }

    /**
     * 刷新暂停与开始按钮的状态
     */
    public void refreshPauseStartViewState() {
        // Also starts a disk-space refresh thread, so each button-state refresh recomputes usage
        // as well.
        refreshDiskSpace();//刷新存储空间
        // The row is shown first and hidden again only in the both-disabled state while not
        // editing; any other state leaves it visible.
        Re_download_btn_state.setVisibility(View.VISIBLE);
        if (currentTag == 0) {
			int viewState = mJiangyiDownloadFragment1.getViewState();
            // Maps the page's state to the two buttons. The disabled one gets the new_wenzi_qian
            // colour and the enabled one new_wenzi_shen. VIEW_STATE_ENABLE_NULL is handled like
            // VIEW_STATE_ENABLE_PAUSE, and any other value leaves the buttons as they were.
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
                case VIEW_STATE_ENABLE_PAUSE:
                    mBtnAllPause.setEnabled(false);
                    mBtnAllStart.setEnabled(true);
                    mBtnAllPause.setTextColorResource(R.attr.new_wenzi_qian);
                    mBtnAllStart.setTextColorResource(R.attr.new_wenzi_shen);
                    break;
                case VIEW_STATE_ENABLE_Start:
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
			// Same mapping as for page 0, read from the second fragment.
			int viewState = mJiangyiDownloadFragment2.getViewState();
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
                case VIEW_STATE_ENABLE_PAUSE:
                    mBtnAllPause.setEnabled(false);
                    mBtnAllStart.setEnabled(true);
                    mBtnAllPause.setTextColorResource(R.attr.new_wenzi_qian);
                    mBtnAllStart.setTextColorResource(R.attr.new_wenzi_shen);
                    break;
                case VIEW_STATE_ENABLE_Start:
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
     * 刷新选中和删除按钮的状态
     */
    public void refreshSelectDelViewState() {
        // The delete button is enabled only when the current page reports a positive selection
        // count, and its label then carries that count. For example, 3 selected items put 3 in the
        // label.
        refreshDiskSpace();//刷新存储空间
        if (currentTag == 0) {
			int selectNumber = mJiangyiDownloadFragment1.getDelNumber();
            if (selectNumber > 0) {
                mBtnAllDel.setEnabled(true);
                mBtnAllDel.setTextColorResource(R.attr.new_wenzi_hong);
                mBtnAllDel.setText("删除 ( " + selectNumber + " )");
            } else {
                mBtnAllDel.setEnabled(false);
                mBtnAllDel.setTextColorResource(R.attr.new_wenzi_qian_hong);
                mBtnAllDel.setText("删除");
            }
            // An empty page disables select-all. Otherwise the label follows isSlelctAll, so the
            // same button offers to clear the selection when everything is already selected.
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
        } else if (currentTag == 1) {
			// Same logic as for page 0, applied to the second fragment.
			int selectNumber = mJiangyiDownloadFragment2.getDelNumber();
            if (selectNumber > 0) {
                mBtnAllDel.setEnabled(true);
                mBtnAllDel.setTextColorResource(R.attr.new_wenzi_hong);
                mBtnAllDel.setText("删除 ( " + selectNumber + " )");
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
     * The argument is not read; the refresh methods and setMode all use currentTag, so callers
     * must assign it before calling.
     */
    private void doChange(int selectedIndex) {

        refreshPauseStartViewState();
        refreshSelectDelViewState();
        setMode();
    }

    /**
     * Highlights the tab button and underline for the current page with new_wenzi_cheng and dims
     * the rest. A currentTag outside 0 to 2 matches no branch and leaves the colours unchanged.
     */
    private void setMode() {
        if (currentTag == VIEW_STATE_ENABLE_ALL) {
            mBtnXuanke.setTextColorResource(R.attr.new_wenzi_cheng);
            mBtnJiangyi.setTextColorResource(R.attr.new_wenzi_shen);
            mBtnPingjia.setTextColorResource(R.attr.new_wenzi_shen);
            mTvXuankeButtom.setBackResource(R.attr.new_wenzi_cheng);
            mTvJiangyiButtom.setBackResource(R.attr.new_wenzi_qian);
            mTvPingjiaButtom.setBackResource(R.attr.new_wenzi_qian);
        } else if (currentTag == VIEW_STATE_ENABLE_PAUSE) {
            mBtnXuanke.setTextColorResource(R.attr.new_wenzi_shen);
            mBtnJiangyi.setTextColorResource(R.attr.new_wenzi_cheng);
            mBtnPingjia.setTextColorResource(R.attr.new_wenzi_shen);
            mTvXuankeButtom.setBackResource(R.attr.new_wenzi_qian);
            mTvJiangyiButtom.setBackResource(R.attr.new_wenzi_cheng);
            mTvPingjiaButtom.setBackResource(R.attr.new_wenzi_qian);
        } else if (currentTag == VIEW_STATE_ENABLE_Start) {
            mBtnXuanke.setTextColorResource(R.attr.new_wenzi_shen);
            mBtnJiangyi.setTextColorResource(R.attr.new_wenzi_shen);
            mBtnPingjia.setTextColorResource(R.attr.new_wenzi_cheng);
            mTvXuankeButtom.setBackResource(R.attr.new_wenzi_qian);
            mTvJiangyiButtom.setBackResource(R.attr.new_wenzi_qian);
            mTvPingjiaButtom.setBackResource(R.attr.new_wenzi_cheng);
        }
    }

    /**
     * Serves pages from list by position, so the page count is the list size (two here).
     * FragmentPagerAdapter tags the fragments it adds with the switcher tag that initData looks
     * up.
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
