/*
 * Shows one downloads page (the JiangyiDownloadFragment30 in a one-page ViewPager) together with
 * an edit bar for starting, pausing, selecting and deleting its items. onCreate binds the views,
 * reads SubjectId, builds the pager and starts a disk-usage count. onResume fetches two order
 * lists from the server on a background task, then loads them into the LocalDataOut singleton on
 * the UI thread and refreshes the fragment. Every button handler and refresh checks currentTag.
 * currentTag is only ever 0, so all of them act on that single fragment, and each button refresh
 * also starts a new disk-usage count.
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
 * Implementing View.OnClickListener lets the four edit-bar buttons share one onClick switch. The
 * title-bar button has its own listener.
 */
public class ChapterDownloadActivity3 extends BaseFragmentActivity implements View.OnClickListener {

	// 讲义页面
	private JiangyiDownloadFragment30 mJiangyiDownloadFragment;

	// 全部开始/暂停/全选/删除 按钮
	private ColorButton mBtnAllStart, mBtnAllPause, mBtnAllSelect, mBtnAllDel;
	private TextView mDiskSpace;
	private ProgressBar mProgressBar;
	private LinearLayout mLinControl;
	private RelativeLayout Re_download_btn_state; // 全场开始暂停按钮 默认显示，否则隐藏

	// 下载项数
	private TextView mTvDownloadNumber;

	// viewpager对象
	private ViewPager mViewPager;
	/**
	 * Index of the selected page. It starts at 0 and is only ever set to 0, because list holds a
	 * single fragment.
	 */
	private int currentTag = 0;

	/**
	 * Codes returned by the fragment's getViewState(). In refreshPauseStartViewState, 0 disables
	 * both buttons and hides the bar outside edit mode, 1 and 3 enable only start, and 2 enables
	 * only pause.
	 */
	public static final int VIEW_STATE_ENABLE_ALL = 0;
	public static final int VIEW_STATE_ENABLE_PAUSE = 1;
	public static final int VIEW_STATE_ENABLE_Start = 2;
	public static final int VIEW_STATE_ENABLE_NULL = 3;

	private ArrayList<Fragment> list = null;
	private long timeDiffStart = 0;
	private long timeDiffPause = 0;

	private PermissionsChecker mChecker;

	/**
	 * Read in findViewById() from the "SubjectId" extra, falling back to
	 * ExamApplication.getSubjectID(). It must be set before initData(), because the fragment is
	 * constructed with it.
	 */
	public int SubjectId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_chapter_download1);
		mChecker = new PermissionsChecker(this);
		// Order matters here: initView() and initData() use the view fields and SubjectId that
		// findViewById() assigns.
		findViewById();
		initView();
		initData();

		refreshDiskSpace();
	}

	@Override
	protected void onResume() {
		// Runs on every resume, including the first one after onCreate. By then initData() has set
		// mJiangyiDownloadFragment, which the posted UI runnable calls.
		loadDataOutData();
		super.onResume();
	}

	// 加载退款后文件的数据
	private void loadDataOutData() {

		// The request and JSON parsing run inside the Runnable given to Utils.executeTask. Only
		// the singleton update and adapter refresh are posted back with runOnUiThread.
		Utils.executeTask(new Runnable() {
			@Override
			public void run() {
				String url = getString(R.string.url_chapter_course_state);

				try {
					HttpDownload h = new HttpDownload(url);
					String content = h.getContent();
					Log.v("loadDataOutData", "content :: " + content);

					// Parsed into local lists first and swapped in on the UI thread, so a MsgCode
					// other than 1 leaves the lists empty; a failed request leaves them as they
					// were.
					final ArrayList<String> courerList = new ArrayList<String>();
					final ArrayList<String> lectureList = new ArrayList<String>();

					JSONObject jo = new JSONObject(content);
					// optInt returns 0 when MsgCode is missing, so a missing code is treated like
					// any code other than 1.
					int Msgcode = jo.optInt("MsgCode");
					if (Msgcode == 1) {
						// getJSONArray throws if either key is absent. The catch below then skips
						// the UI update entirely.
						JSONArray jaCourer = jo.getJSONArray("CourerOrderList");
						for (int i = 0; i < jaCourer.length(); i++) {
							courerList.add(jaCourer.getString(i));
						}

						JSONArray jaLecture = jo.getJSONArray("LectureOrderList");
						for (int i = 0; i < jaLecture.length(); i++) {
							lectureList.add(jaLecture.getString(i));
						}
					}

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Clearing before re-adding keeps entries from an earlier resume from
							// piling up in the singleton.
							LocalDataOut.getInstance().clearData();
							for (String js : courerList) {
								LocalDataOut.getInstance().addCourerData(js);
							}
							for (String js : lectureList) {
								LocalDataOut.getInstance().addLectureData(js);
							}
							Log.v("loadDataOutData",
									"CourerArrayList :: " + LocalDataOut.getInstance().getListCourerSize() + ",LectureOrderList :: "
											+ LocalDataOut.getInstance().getLectureListSize());
							mJiangyiDownloadFragment.refreshJiangyiAdapter();
						}
					});

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

	}

	private void findViewById() {
		Re_download_btn_state = (RelativeLayout) findViewById(R.id.Re_download_btn_state);
		mBtnAllPause = (ColorButton) findViewById(R.id.btn_all_stop);
		mBtnAllStart = (ColorButton) findViewById(R.id.btn_all_start);
		mBtnAllSelect = (ColorButton) findViewById(R.id.btn_all_select);
		mBtnAllDel = (ColorButton) findViewById(R.id.btn_all_del);
		mTvDownloadNumber = (TextView) findViewById(R.id.tv_download_number);
		mDiskSpace = (TextView) findViewById(R.id.disk_space);
		mProgressBar = (ProgressBar) findViewById(R.id.progress);
		mLinControl = (LinearLayout) findViewById(R.id.lin_control);
		mViewPager = (ViewPager) findViewById(R.id.pager);

		// Keeps one page on each side of the current page attached to the pager.
		mViewPager.setOffscreenPageLimit(1);

		getbtn_right().setText("编辑");
		getbtn_right().setVisibility(View.VISIBLE);
		getbtn_right().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onClickBianJi();

				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		SubjectId = getIntent().getIntExtra("SubjectId", ExamApplication.getSubjectID());
		String name = getIntent().getStringExtra("TittleName");
		setTitle(name);
	}

	private void initView() {
		mBtnAllStart.setOnClickListener(this);
		mBtnAllSelect.setOnClickListener(this);
		mBtnAllPause.setOnClickListener(this);
		mBtnAllDel.setOnClickListener(this);
	}

	private void refreshDiskSpace() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				// Downloaded size is the recursive size of the GSVod folder on external storage
				// plus whatever Utils.getDownloadSizeBySql() reports.
				File downloadDir = new File(Environment.getExternalStorageDirectory().toString() + "/GSVod/");
				long downloadDirSize = getDirSize(downloadDir);
				final long downloadSize = downloadDirSize + Utils.getDownloadSizeBySql();// 已下载的
				final long SDcardDir = Utils.getAvailSdcardDir();// 可用的

				ChapterDownloadActivity3.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mDiskSpace.setText("已下载 " + Utils.blockSizeFormat(downloadSize) + " 剩余" + Utils.blockSizeFormat(SDcardDir)
								+ "可用");
						// progress = used / (used + available) * 100
						double progressSize = 100 * downloadSize / ((SDcardDir + downloadSize) * 1.0);
						Log.v("SDcardDir", "progressSize = " + progressSize);
						// A share such as 0.4% would truncate to 0, so any non-zero share under 1%
						// is shown as 1.
						if (progressSize < 1 && progressSize > 0) {
							mProgressBar.setProgress(1);// 小1%那么为1%
						} else {
							mProgressBar.setProgress((int) progressSize);// 大于等于1%整除
						}
					}
				});

			}
		}).start();

	}

	// 取文件大小
	private long getDirSize(File dir) {
		// A missing path counts as 0. Directories are summed recursively and files return their
		// length. If listFiles returns null, the loop throws and the catch counts that directory
		// as 0.
		if (!dir.exists()) {
			return 0;
		}

		try {
			if (dir.isDirectory()) {
				long dirSize = 0;
				File[] files = dir.listFiles();
				for (File file : files) {
					dirSize += getDirSize(file); // 递归调用继续统计
				}
				return dirSize;
			}
			return dir.length();
		} catch (Exception e) {
			return 0;
		}
	}

	private void initData() {

		if (list == null) {
			list = new ArrayList<Fragment>();
		}

		// A page kept by the fragment manager across recreation is reused so the field points at
		// the attached instance.
		Fragment restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + 0);
		mJiangyiDownloadFragment = restored instanceof JiangyiDownloadFragment30
				? (JiangyiDownloadFragment30) restored : new JiangyiDownloadFragment30(SubjectId);
		list.add(mJiangyiDownloadFragment);

		MyPagerAdapter mMyPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mMyPagerAdapter);

		// Only index 0 exists, so selecting it just resets currentTag and refreshes both button
		// groups.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				if (index == 0) {
					currentTag = 0;
					doChange(currentTag);
				}

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		mViewPager.setCurrentItem(currentTag);
	}

	// Activity销毁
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
			case R.id.btn_all_del:

				// Deletion runs as a callback passed to CommonUtils.checkPermissionAndDelete
				// instead of directly.
				CommonUtils.checkPermissionAndDelete(mActivity, this::onBtnAllDel);
				break;
			case R.id.btn_all_select:
				onBtnAllSelect();
				break;
			case R.id.btn_all_start:
				onBtnAllStart();
				break;
			case R.id.btn_all_stop:
				onBtnAllPause();
				break;
			default:
				break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	private void onClickBianJi() {

		// Toggles edit mode. The title button reads "取消" while the bar is shown and "编辑"
		// otherwise, and the fragment is told through notifySetChangeBianji. Both refreshes follow
		// because the pause/start bar's visibility depends on mLinControl.
		if (mLinControl.getVisibility() == View.GONE) {
			mLinControl.setVisibility(View.VISIBLE);
			getbtn_right().setText("取消");

			mJiangyiDownloadFragment.notifySetChangeBianji(true);
		} else {
			mLinControl.setVisibility(View.GONE);
			getbtn_right().setText("编辑");
			mJiangyiDownloadFragment.notifySetChangeBianji(false);
		}
		refreshPauseStartViewState();
		refreshSelectDelViewState();
	}

	@Override
	public void onBackPressed() {
		// 编辑删除状态的时候返回，取消删除状态
		if (mLinControl.getVisibility() != View.GONE) {
			mLinControl.setVisibility(View.GONE);
			getbtn_right().setText("编辑");
			mJiangyiDownloadFragment.notifySetChangeBianji(false);
			refreshPauseStartViewState();
			refreshSelectDelViewState();
			return;
		}

		super.onBackPressed();
	}

	private void onBtnAllStart() {
		if (currentTag == 0) {
			// 讲义
			mJiangyiDownloadFragment.notifyAllTaskDownload();
		}
	}

	private void onBtnAllPause() {
		if (currentTag == 0) {
			// 讲义
			mJiangyiDownloadFragment.notifyAllTaskPause();
		}
	}

	private void onBtnAllDel() {
		if (currentTag == 0) {
			// 讲义
			mJiangyiDownloadFragment.delSelectItem();
			refreshSelectDelViewState();
		}
	}

	private void onBtnAllSelect() {
		if (currentTag == 0) {
			// 讲义
			if (mJiangyiDownloadFragment.isSlelctAll()) {
				mJiangyiDownloadFragment.cancelAllItem();
			} else {
				mJiangyiDownloadFragment.selectAllItem();
			}
			refreshSelectDelViewState();
		}
	}

	// 刷新暂停开始按钮状态
	public void refreshPauseStartViewState() {

		refreshDiskSpace();
		// The bar is made visible first. Only state VIEW_STATE_ENABLE_ALL outside edit mode hides
		// it again.
		Re_download_btn_state.setVisibility(View.VISIBLE);
		if (currentTag == 0) {

			int state = mJiangyiDownloadFragment.getViewState();
			switch (state) {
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
			}
		}
	}

	// 刷新删除按钮状态
	public void refreshSelectDelViewState() {

		refreshDiskSpace();
		if (currentTag == 0) {
			// The delete label carries the selected count, e.g. 3 gives "删除 ( 3 )". With 0
			// selected the button is disabled.
			int delNumber = mJiangyiDownloadFragment.getDelNumber();
			if (delNumber > 0) {
				mBtnAllDel.setEnabled(true);
				mBtnAllDel.setTextColorResource(R.attr.new_wenzi_hong);
				mBtnAllDel.setText("删除 ( " + delNumber + " )");
			} else {
				mBtnAllDel.setEnabled(false);
				mBtnAllDel.setTextColorResource(R.attr.new_wenzi_qian_hong);
				mBtnAllDel.setText("删除");
			}

			// An empty list disables select-all. Otherwise the label switches between "取消全选" and
			// "全选" depending on isSlelctAll().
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

		}
	}

	/**
	 * Pager适配器
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the fragment built in initData(), so the pager shows that same instance. The
			// adapter only calls this when no fragment with the page's tag is already attached.
			return list.get(position);
		}

		@Override
		public int getCount() {
			return list.size();
		}

	}

	/**
	 * The tag argument is not used; the method only refreshes both button groups.
	 */
	private void doChange(int tag) {

		refreshPauseStartViewState();
		refreshSelectDelViewState();
	}

}
