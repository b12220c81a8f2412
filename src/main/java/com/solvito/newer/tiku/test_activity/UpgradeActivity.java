/*
 * Checks for a newer app version on a background thread and enables the upgrade button once the
 * check ends. The thread stores UpdateManager's result in info and sends message 0 when it got
 * one, or 1 when it got null or an exception. handler1 then installs the click listener. For 0, a
 * click compares the installed versionCode with info's and opens the update dialog or shows
 * "latest version"; for 1, it shows "cannot upgrade". The dialog's update action starts
 * UpdateService with the download URL and version code when external storage is mounted.
 */
package com.solvito.newer.tiku.test_activity;

import android.widget.Toast;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.login.UpdateDialog;
import com.solvito.tiku.info.UpdateInfo;
import com.solvito.tiku.service.UpdateService;
import com.solvito.tiku.util.UpdateManager;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class UpgradeActivity extends BaseActivity {
    private TextView upgrade_btn;

    private UpdateInfo info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.new_activity_upgrade);
        getIntent().getStringExtra("InfoName");
        setTitle("活动详情");
        initView();

        // info is written before the message is sent, so the handler and click listeners read it
        // only after the check has finished.
        new Thread() {
            @Override
            public void run() {
                try {
                    UpdateManager mUpdateManager = new UpdateManager(UpgradeActivity.this);
                    info = mUpdateManager.getUpDateInfo();

                    if (info != null) {
                        handler1.sendEmptyMessage(0);
                    } else {
                        handler1.sendEmptyMessage(1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler1.sendEmptyMessage(1);
                }
            }
        }.start();
    }

    private void initView() {
        upgrade_btn = (TextView) findViewById(R.id.upgrade_btn);
        // The button stays inert until handler1 gives it a listener for one of the two outcomes.
        upgrade_btn.setClickable(false);
    }

    /**
     * Created during construction on the main thread, so handleMessage runs there and may touch
     * upgrade_btn.
     */
    Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    upgrade_btn.setClickable(true);
                    upgrade_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            if (isNeedUpdate()) {
                                onClickVersion();
                            } else {
                                MyToast.show(UpgradeActivity.this, "已是最新版本", Toast.LENGTH_LONG);
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
                        }
                    });
                    break;
                case 1:
                    upgrade_btn.setClickable(true);
                    upgrade_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            MyToast.show(UpgradeActivity.this, "暂时无法升级", Toast.LENGTH_LONG);
                            SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };

    // 升级弹出对话框
    private void showUpdateDialog() {
        UpdateDialog dialog = new UpdateDialog(this, info.getDescription());
        dialog.setListener(new UpdateDialog.Listener() {
            @Override
            public void update() {
                // The download service is started only when external storage is mounted; otherwise
                // only a toast is shown.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    Intent intent = new Intent(UpgradeActivity.this, UpdateService.class);
                    intent.putExtra("downloadUrl", info.getUrl());
                    intent.putExtra("versioncode", info.getVersionCode());
                    startService(intent);
                } else {
                    MyToast.show(UpgradeActivity.this, "SD卡不可用，请插入SD卡", 1000);
                }
            }
        });
        dialog.show();
    }

    // 判断是否需要升级
    private boolean isNeedUpdate() {
        // True only for a strictly higher server code: installed 5, server 6 gives true; equal
        // codes or a null info give false.
        if (info != null && getVersion() < info.getVersionCode()) {
            return true;
        } else if (info != null) {
            return false;
        } else {
            return false;
        }
    }

    // 获取当前版本号
    private int getVersion() {
        // Stays 0 if the package lookup fails, so any positive server code then counts as newer.
        int currentversionCode = 0;
        try {
            currentversionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return currentversionCode;
    }

    private void onClickVersion() {
        MyToast.show(this, "正在检查版本", Toast.LENGTH_SHORT);
        // Checked again here, even though the click listener already checked it.
        if (isNeedUpdate()) {
            // While ExamApplication.isUpdate is set, a toast is shown instead of a second dialog.
            if (ExamApplication.isUpdate) {
                MyToast.show(this, "正在升级中...", 1000);
            } else {
                showUpdateDialog();
            }
        } else {
            MyToast.show(this, "已是最新版本", Toast.LENGTH_SHORT);
        }
    }
}
