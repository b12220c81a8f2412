/*
 * Shows downloaded content on three swipeable tabs, labelled chapter lessons, handouts and VIP
 * courses, each backed by its own fragment in a ViewPager. The title bar's right button toggles an
 * edit mode that shows a select-all and delete bar and tells all three fragments to show
 * selection. The currentTag field holds the selected tab; tab buttons and page swipes both set it,
 * and every select or delete action goes to the fragment at that index. After each change,
 * refreshSelectDelViewState rebuilds the bar's labels from that fragment's counts and starts a
 * background scan that updates the disk-usage text and progress bar.
 */
package com.solvito.newer.tiku.chapter_activity;

import android.widget.Toast;
import android.os.Build;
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
import com.solvito.newer.tiku.chapter_fragment.ChapterFolderFragment;
import com.solvito.newer.tiku.chapter_fragment.HandoutFolderFragment;
import com.solvito.newer.tiku.chapter_fragment.LiveFloderFragment;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.dialog.XieYiRWDialog;
import com.solvito.newer.tiku.test_activity.PermissionsActivity;
import com.solvito.newer.tiku.util.CommonUtils;
import com.solvito.tiku.util.PermissionsChecker;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks for the three tab buttons and the two edit-bar buttons in one switch keyed on
 * view id.
 */
public class DownloadFolderActivity extends BaseFragmentActivity implements View.OnClickListener{
    private LinearLayout chapter_loadnumber_lin;
    private ViewPager mViewPager;
    /**
     * Backing list for MyPagerAdapter; the position in this list is the page index and the
     * currentTag value for that fragment.
     */
    private ArrayList<Fragment> list = null;

    private ColorButton mZhentiBtn;
    private ColorButton mMoniBtn;
    private ColorTextView mHeaderLineZhenti;
    private ColorTextView mHeaderLineMoni;
    private ChapterFolderFragment framgent_tuhao;
    private HandoutFolderFragment fandoutFolderFragment;
    private LiveFloderFragment framgent_zuixin;
    private RelativeLayout rl_chapterload;

    private ColorButton btn_all_del,btn_all_select;
    /**
     * Edit bar holding select-all and delete; its visibility is the only record of whether edit
     * mode is on, and onClickBianJi and onBackPressed read it.
     */
    private LinearLayout lin_control;
    /**
     * Index of the selected tab, 0 to 2; it decides which fragment the select, delete and refresh
     * logic uses.
     */
    private int currentTag;
    private ProgressBar mProgressBar;
    private TextView mDiskSpace;
    private ColorButton btn_third;
    private ColorTextView tv_third;
    private RelativeLayout rl_exercise;
    private PermissionsChecker mChecker;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // The views are looked up first because initListener and initData use them, and initData
        // needs mViewPager's id to find restored fragments.
        setContentLayout(R.layout.new_activity_chapterload);
        mChecker = new PermissionsChecker(this);
        findViewById();
        initListener();
        initData();
    }

    /**
     * No-argument helper; the findViewById(int) calls inside it go to the framework lookup, not
     * back into this method.
     */
    private void findViewById(){
        // The right title-bar button starts as "编辑" (edit), and onClickBianJi swaps its label to
        // "取消" (cancel) and back.
        getbtn_right().setText("编辑");
        getbtn_right().setVisibility(View.VISIBLE);
        getbtn_right().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickBianJi();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mViewPager = (ViewPager) findViewById(R.id.pager);
        mZhentiBtn = (ColorButton) findViewById(R.id.btn_first);
        mMoniBtn = (ColorButton) findViewById(R.id.btn_second);
        mHeaderLineZhenti = (ColorTextView) findViewById(R.id.tv_first);
        mHeaderLineMoni = (ColorTextView) findViewById(R.id.tv_second);
        mProgressBar = (ProgressBar) findViewById(R.id.progress);
        mDiskSpace = (TextView) findViewById(R.id.disk_space);
        chapter_loadnumber_lin = findViewById(R.id.chapter_loadnumber_lin);
        chapter_loadnumber_lin.setVisibility(View.GONE);
        lin_control = (LinearLayout) findViewById(R.id.lin_control);
        btn_all_select = (ColorButton) findViewById(R.id.btn_all_select);
        btn_all_del = (ColorButton) findViewById(R.id.btn_all_del);
        btn_all_select.setOnClickListener(this);
        btn_all_del.setOnClickListener(this);
        rl_chapterload = findViewById(R.id.rl_chapterload);
        rl_chapterload.setVisibility(View.VISIBLE);
        btn_third = (ColorButton) findViewById(R.id.btn_third);
        tv_third = (ColorTextView) findViewById(R.id.tv_third);
        rl_exercise = findViewById(R.id.rl_exercise);
        rl_exercise.setVisibility(View.VISIBLE);
        setTitle("下载管理");
    }

    /**
     * Toggles edit mode and sends the same flag to all three fragments, so switching tabs while
     * editing keeps them in the same mode. It then refreshes the bar for the current tab.
     */
    private void onClickBianJi(){
        if(lin_control.getVisibility()==View.GONE){
            lin_control.setVisibility(View.VISIBLE);
            getbtn_right().setText("取消");
            framgent_tuhao.notifySetChangeBianji(true);
            fandoutFolderFragment.notifySetChangeBianji(true);
            framgent_zuixin.notifySetChangeBianji(true);
        }else{
            lin_control.setVisibility(View.GONE);
            getbtn_right().setText("编辑");
            framgent_tuhao.notifySetChangeBianji(false);
            fandoutFolderFragment.notifySetChangeBianji(false);
            framgent_zuixin.notifySetChangeBianji(false);
        }
        refreshSelectDelViewState();
    }

    /**
     * If the current tab's fragment reports all items selected, the button clears the selection;
     * otherwise it selects all. The bar is then refreshed so the label and delete count follow.
     */
    private void onBtnAllSelect(){
        if(currentTag == 0){
            if(framgent_tuhao.isSlelctAll()){
                framgent_tuhao.cancelAllItem();
            }else{
                framgent_tuhao.selectAllItem();
            }
            refreshSelectDelViewState();
        }else if(currentTag == 1){
            if(fandoutFolderFragment.isSlelctAll()){
                fandoutFolderFragment.cancelAllItem();
            }else{
                fandoutFolderFragment.selectAllItem();
            }
            refreshSelectDelViewState();
        }else if(currentTag == 2){
            if(framgent_zuixin.isSlelctAll()){
                framgent_zuixin.cancelAllItem();
            }else{
                framgent_zuixin.selectAllItem();
            }
            refreshSelectDelViewState();
        }


    }

    /**
     * Deletes the selected items in the current tab's fragment, then refreshes the bar.
     */
    private void onBtnAllDel(){
        if(currentTag == 0){
            framgent_tuhao.delSelectItem();
            refreshSelectDelViewState();
        }else if(currentTag == 1){
            fandoutFolderFragment.delSelectItem();
            refreshSelectDelViewState();
        }else if(currentTag == 2){
            framgent_zuixin.delSelectItem();
            // For the third tab the refresh is posted one second later through a Handler made on
            // the calling thread. The other tabs refresh right away.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    refreshSelectDelViewState();
                }
            }, 1000);
        }
    }

    @Override
    public void onBackPressed() {
            // While edit mode is on, back leaves edit mode and resets all three fragments instead
            // of closing the screen.
            if(lin_control.getVisibility()!=View.GONE){
                    lin_control.setVisibility(View.GONE);
                    getbtn_right().setText("编辑");
                    framgent_tuhao.notifySetChangeBianji(false);
                    fandoutFolderFragment.notifySetChangeBianji(false);
                    framgent_zuixin.notifySetChangeBianji(false);
                    refreshSelectDelViewState();
            }else{
                super.onBackPressed();
            }

    }

    /**
     * Starts a disk-space refresh, then sets both edit-bar buttons from the current tab's
     * fragment. Any currentTag other than 0 or 1 uses the third fragment. If three items are
     * marked, delete is enabled and reads "删除 ( 3 )"; with none it is disabled. Select-all is
     * disabled when the fragment has no data, and reads "取消全选" when everything is already
     * selected.
     */
    public void refreshSelectDelViewState(){
        refreshDiskSpace();
        if(currentTag == 0){
            int delNumber = framgent_tuhao.getDelNumber();
            if(delNumber > 0){
                btn_all_del.setEnabled(true);
                btn_all_del.setTextColorResource(R.attr.new_wenzi_hong);
                btn_all_del.setText("删除 ( "+delNumber+" )");
            }else{
                btn_all_del.setEnabled(false);
                btn_all_del.setTextColorResource(R.attr.new_wenzi_qian_hong);
                btn_all_del.setText("删除");
            }

            if(framgent_tuhao.isEmptyData()){
                btn_all_select.setText("全选");
                btn_all_select.setEnabled(false);
                btn_all_select.setTextColorResource(R.attr.new_wenzi_qian);
            }else if(framgent_tuhao.isSlelctAll()){
                btn_all_select.setText("取消全选");
                btn_all_select.setEnabled(true);
                btn_all_select.setTextColorResource(R.attr.new_wenzi_shen);
            }else{
                btn_all_select.setText("全选");
                btn_all_select.setEnabled(true);
                btn_all_select.setTextColorResource(R.attr.new_wenzi_shen);
            }
        }else if(currentTag == 1){
            int delNumber = fandoutFolderFragment.getDelNumber();
            if(delNumber > 0){
                btn_all_del.setEnabled(true);
                btn_all_del.setTextColorResource(R.attr.new_wenzi_hong);
                btn_all_del.setText("删除 ( "+delNumber+" )");
            }else{
                btn_all_del.setEnabled(false);
                btn_all_del.setTextColorResource(R.attr.new_wenzi_qian_hong);
                btn_all_del.setText("删除");
            }

            if(fandoutFolderFragment.isEmptyData()){
                btn_all_select.setText("全选");
                btn_all_select.setEnabled(false);
                btn_all_select.setTextColorResource(R.attr.new_wenzi_qian);
            }else if(fandoutFolderFragment.isSlelctAll()){
                btn_all_select.setText("取消全选");
                btn_all_select.setEnabled(true);
                btn_all_select.setTextColorResource(R.attr.new_wenzi_shen);
            }else{
                btn_all_select.setText("全选");
                btn_all_select.setEnabled(true);
                btn_all_select.setTextColorResource(R.attr.new_wenzi_shen);
            }
        }else{
            int delNumber = framgent_zuixin.getDelNumber();
            if(delNumber > 0){
                btn_all_del.setEnabled(true);
                btn_all_del.setTextColorResource(R.attr.new_wenzi_hong);
                btn_all_del.setText("删除 ( "+delNumber+" )");
            }else{
                btn_all_del.setEnabled(false);
                btn_all_del.setTextColorResource(R.attr.new_wenzi_qian_hong);
                btn_all_del.setText("删除");
            }

            if(framgent_zuixin.isEmptyData()){
                btn_all_select.setText("全选");
                btn_all_select.setEnabled(false);
                btn_all_select.setTextColorResource(R.attr.new_wenzi_qian);
            }else if(framgent_zuixin.isSlelctAll()){
                btn_all_select.setText("取消全选");
                btn_all_select.setEnabled(true);
                btn_all_select.setTextColorResource(R.attr.new_wenzi_shen);
            }else{
                btn_all_select.setText("全选");
                btn_all_select.setEnabled(true);
                btn_all_select.setTextColorResource(R.attr.new_wenzi_shen);
            }
        }


    }

    private void initData() {
        // Each slot first reuses a fragment the FragmentManager restored under the pager's tag, or
        // else creates a new one. The fields therefore point at the instances actually attached
        // after the activity is recreated.
        list = new ArrayList<Fragment>();
        Fragment restored = findPagerFragment(0);
        framgent_tuhao = restored instanceof ChapterFolderFragment ? (ChapterFolderFragment) restored : new ChapterFolderFragment();
        list.add(framgent_tuhao);
        restored = findPagerFragment(1);
        fandoutFolderFragment = restored instanceof HandoutFolderFragment ? (HandoutFolderFragment) restored : new HandoutFolderFragment();
        list.add(fandoutFolderFragment);
        restored = findPagerFragment(2);
        framgent_zuixin = restored instanceof LiveFloderFragment ? (LiveFloderFragment) restored : new LiveFloderFragment();
        list.add(framgent_zuixin);

        // FragmentPagerAdapter only calls getItem when no fragment exists under a position's tag,
        // so the fragments in list are used on first creation and the restored ones otherwise.
        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        // A limit of 3 keeps all three pages alive, so the fragment methods called from edit mode
        // and refresh reach created fragments on every tab.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                if (arg0 == 0) {
                    currentTag = 0;
                    doChange(0);
                } else if (arg0 == 1) {
                    currentTag = 1;
                    doChange(1);
                } else if (arg0 == 2) {
                    currentTag = 2;
                    doChange(2);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

        });

        mZhentiBtn.setText("章节课");
        mMoniBtn.setText("讲义");
        btn_third.setText("VIP课");
        findViewById(R.id.rl_chapterload).setVisibility(View.VISIBLE);
        // The starting tab can be chosen by the launcher through the "currentTag" extra; it
        // defaults to tab 0.
        currentTag = getIntent().getIntExtra("currentTag", 0);
        mViewPager.setCurrentItem(currentTag);
        refreshDiskSpace();
    }

    /**
     * Builds the tag FragmentPagerAdapter gives each page, "android:switcher:" plus the pager view
     * id and the position, and returns null when no fragment exists under it.
     */
    private Fragment findPagerFragment(int position) {
        return getSupportFragmentManager().findFragmentByTag("android:switcher:" + mViewPager.getId() + ":" + position);
    }

    private void initListener() {
        mZhentiBtn.setOnClickListener(this);
        mMoniBtn.setOnClickListener(this);
        btn_third.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.btn_first:
                currentTag = 0;
                doChange(0);
                // Tab clicks set currentTag and restyle before moving the pager; the resulting
                // onPageSelected repeats the same work.
                mViewPager.setCurrentItem(currentTag);
                break;
            case R.id.btn_second:
                currentTag = 1;
                doChange(1);
                mViewPager.setCurrentItem(currentTag);
                break;
            case R.id.btn_third:
                currentTag = 2;
                doChange(2);
                mViewPager.setCurrentItem(currentTag);
                break;
            case R.id.btn_all_select:
                onBtnAllSelect();
                break;

            case R.id.btn_all_del:
                // onBtnAllDel is passed as a callback to CommonUtils.checkPermissionAndDelete
                // instead of being called directly, so deletion runs only when that helper invokes
                // it.
                CommonUtils.checkPermissionAndDelete(this, this::onBtnAllDel);
                break;
            default:
                break;

        }
        // Every click handled here is reported to the Sensors analytics tracker, including ids
        // that fall to the default case.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 检查并申请存储权限后删除（Android 11+ 需要特殊处理）
     */
    private void checkPermissionAndDelete() {
        // 检查权限
        if (hasStoragePermission()) {
            // 已有权限，执行删除
            onBtnAllDel();
        } else {
            // 显示权限申请弹框
            new XieYiRWDialog(this, "删除本地视频", new XieYiRWDialog.Listener() {
                // Confirming the dialog only starts the permission request; deletion happens
                // later, from the grant callback or on the next tap.
                @Override
                public void submit() {
                    // 根据Android版本请求对应权限
                    requestStoragePermissionForDelete();
                }
            }).show();
        }
    }

    /**
     * 检查是否有存储权限
     */
    private boolean hasStoragePermission() {
        // From API 30 (Android 11) the check is for the all-files access permission. Older
        // releases check read and write external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {  // Android 11+
            // 使用XXPermissions检查MANAGE_EXTERNAL_STORAGE权限
            return XXPermissions.isGranted(this, "android.permission.MANAGE_EXTERNAL_STORAGE");
        } else {  // Android 10及以下
            // 使用原有的PermissionsChecker检查
            String[] permissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
            // Returns true only when the checker reports none of the two permissions missing.
            return !mChecker.lacksPermissions(permissions);
        }
    }

    /**
     * 请求删除文件所需的存储权限
     */
    private void requestStoragePermissionForDelete() {
        // The API 30+ request goes through XXPermissions with callbacks; older releases hand the
        // request to PermissionsActivity with request code 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {  // Android 11+
            // 使用XXPermissions申请MANAGE_EXTERNAL_STORAGE权限
            XXPermissions.with(this)
                    .permission("android.permission.MANAGE_EXTERNAL_STORAGE")
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            // When only some of the requested permissions are granted, nothing is
                            // deleted.
                            if (all) {
                                // 授权成功，执行删除
                                onBtnAllDel();
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            // The never flag separates a permanent denial, which opens the
                            // permission settings page, from a one-time denial, which only asks
                            // the user to tap delete again.
                            if (never) {
                                // 永久拒绝，引导用户到设置中开启
                                ToastUtils.showToast(DownloadFolderActivity.this, 
                                    "存储权限被拒绝，请在设置中手动开启", Toast.LENGTH_SHORT);
                                XXPermissions.startPermissionActivity(DownloadFolderActivity.this, permissions);
                            } else {
                                // 未永久拒绝，提示重新点击删除
                                ToastUtils.showToast(DownloadFolderActivity.this, 
                                    "需要存储权限才能删除本地文件，请重新点击删除", Toast.LENGTH_SHORT);
                            }
                        }
                    });
        } else {  // Android 10及以下
            // 使用原有的权限申请方式
            PermissionsActivity.startActivityForResult(this, 0,
                new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"});
        }
    }

    /**
     * Refreshes the edit bar and colours for the new tab, then draws the selected tab's underline
     * 2 pixels tall and the other two 1 pixel.
     */
    private void doChange(int index) {
        refreshSelectDelViewState();
        setMode();
        if (index == 0) {
            ViewGroup.LayoutParams params = mHeaderLineZhenti.getLayoutParams();// 获取布局参数
            params.height = 2;// 设置高度
            // Changing params.height alone does not re-measure the view; passing the params back
            // through setLayoutParams requests a new layout.
            mHeaderLineZhenti.setLayoutParams(params);

            params = mHeaderLineMoni.getLayoutParams();// 获取布局参数
            params.height =1;// 设置高度
            mHeaderLineMoni.setLayoutParams(params);

            params = tv_third.getLayoutParams();// 获取布局参数
            params.height =1;// 设置高度
            tv_third.setLayoutParams(params);
        } else if (index == 1) {
            ViewGroup.LayoutParams params = mHeaderLineZhenti.getLayoutParams();// 获取布局参数
            params.height = 1;// 设置高度
            mHeaderLineZhenti.setLayoutParams(params);

            params = mHeaderLineMoni.getLayoutParams();// 获取布局参数
            params.height =2;// 设置高度
            mHeaderLineMoni.setLayoutParams(params);

            params = tv_third.getLayoutParams();// 获取布局参数
            params.height =1;// 设置高度
            tv_third.setLayoutParams(params);
        } else if (index == 2) {
            ViewGroup.LayoutParams params = mHeaderLineZhenti.getLayoutParams();// 获取布局参数
            params.height = 1;// 设置高度
            mHeaderLineZhenti.setLayoutParams(params);

            params = mHeaderLineMoni.getLayoutParams();// 获取布局参数
            params.height =1;// 设置高度
            mHeaderLineMoni.setLayoutParams(params);

            params = tv_third.getLayoutParams();// 获取布局参数
            params.height =2;// 设置高度
            tv_third.setLayoutParams(params);
        }
    }

    /**
     * Colours come from theme attributes rather than fixed colours. The selected tab's text and
     * underline get new_wenzi_cheng, and the others get new_wenzi_shen text with a new_fenge_line
     * underline.
     */
    private void setMode() {
        if (currentTag == 0) {
            mZhentiBtn.setTextColorResource(R.attr.new_wenzi_cheng);
            mMoniBtn.setTextColorResource(R.attr.new_wenzi_shen);
            mHeaderLineZhenti.setBackResource(R.attr.new_wenzi_cheng);
            mHeaderLineMoni.setBackResource(R.attr.new_fenge_line);
            btn_third.setTextColorResource(R.attr.new_wenzi_shen);
            tv_third.setBackResource(R.attr.new_fenge_line);
        } else if (currentTag == 1) {
            mZhentiBtn.setTextColorResource(R.attr.new_wenzi_shen);
            mMoniBtn.setTextColorResource(R.attr.new_wenzi_cheng);
            mHeaderLineZhenti.setBackResource(R.attr.new_fenge_line);
            mHeaderLineMoni.setBackResource(R.attr.new_wenzi_cheng);
            btn_third.setTextColorResource(R.attr.new_wenzi_shen);
            tv_third.setBackResource(R.attr.new_fenge_line);
        } else if (currentTag == 2) {
            mZhentiBtn.setTextColorResource(R.attr.new_wenzi_shen);
            mMoniBtn.setTextColorResource(R.attr.new_wenzi_shen);
            mHeaderLineZhenti.setBackResource(R.attr.new_fenge_line);
            mHeaderLineMoni.setBackResource(R.attr.new_fenge_line);
            btn_third.setTextColorResource(R.attr.new_wenzi_cheng);
            tv_third.setBackResource(R.attr.new_wenzi_cheng);
        }
    }

    /**
     * Inner, non-static class so it can read the activity's list; the page count and order come
     * from that list at call time.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public int getCount() {
            return list.size();
        }
        @Override
        public Fragment getItem(int arg0) {
            return list.get(arg0);
        }
    }

    private void refreshDiskSpace(){
        // Each call starts its own thread, so refreshes can overlap and the last one to finish
        // sets the text and progress.
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(Environment.getExternalStorageDirectory().toString()+"/GSVod/");
                long DirSize = getDirSize(file);
                // The downloaded total is the size reported by Utils.getDownloadSizeBySql plus the
                // bytes found under the GSVod folder on external storage.
                final long downloadSize = Utils.getDownloadSizeBySql()+DirSize;
                final long availSdcardDir = Utils.getAvailSdcardDir();
                // The sizes are computed off the main thread and the views are updated back on the
                // UI thread, where Android requires view changes.
                DownloadFolderActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDiskSpace.setText("已下载 "+Utils.blockSizeFormat(downloadSize)+" 剩余"+Utils.blockSizeFormat(availSdcardDir)+"可用");
                        // 100 * downloadSize is multiplied in long arithmetic and then divided as
                        // a double. For example, 1 GB downloaded and 9 GB free gives 100 / 10 = 10
                        // percent. When both are zero the result is NaN, and (int) NaN is 0.
                        double progressSize = 100 * downloadSize / ((availSdcardDir + downloadSize) * 1.0);
                        Log.v("SDcardDir","progressSize = "+progressSize);
                        // A share above 0 but under 1 percent is shown as 1, so a small download
                        // still shows. With 50 MB downloaded and 10,000 MB free, 5000 / 10050 is
                        // about 0.5, and the bar shows 1.
                        if(progressSize < 1 && progressSize > 0){
                            mProgressBar.setProgress(1);
                        }else{
                            mProgressBar.setProgress((int) progressSize);
                        }
                    }
                });
            }
        }).start();

    }

    /**
     * Sums file lengths recursively, returning a file's own length and 0 for a path that does not
     * exist.
     */
    private long getDirSize(File dir) {
        if (dir.exists()) {
            long result = 0;
            try {
                if(dir.isDirectory()){
                    File[] fileList = dir.listFiles();
                    // If listFiles returns null or a child throws, the catch below returns 0 for
                    // this whole directory and drops the partial sum.
                    for (int i = 0; i < fileList.length; i++) {
                        // 递归调用继续统计
                        result += getDirSize(fileList[i]);
                    }
                }else{
                    result = dir.length();
                }
                return result;
            } catch (Exception ex) {
                return 0;
            }
        }
        return 0;
    }

}
