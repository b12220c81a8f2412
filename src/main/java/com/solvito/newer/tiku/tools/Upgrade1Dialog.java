/*
 * Shows a blocking full-screen prompt that ignores back presses and outside taps. The prompt tells
 * the user to download or open another app. flag picks the state: 1 offers a download, 2 means a
 * download was started, and 3 opens the installed app. In state 1, missing storage permissions
 * first show XieYiRWDialog, which forwards to PermissionsActivity. Otherwise UpdateService is
 * started with the download URL and the state moves to 2. The close icon calls
 * ExamApplication.finishActivitys, and the caller must call show().
 */
package com.solvito.newer.tiku.tools;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.dialog.XieYiRWDialog;
import com.solvito.newer.tiku.test_activity.PermissionsActivity;
import com.solvito.tiku.service.UpdateService;
import com.solvito.tiku.util.PermissionsChecker;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

public class Upgrade1Dialog extends Dialog implements View.OnClickListener {
    private Activity mContext;
    private PermissionsChecker mChecker;
    private ImageView close;
    private TextView title;
    private TextView content;
    private TextView ok_btn;
    /**
     * State machine value: 1 = ready to download, 2 = downloading, 3 = go to installed app; only
     * the ok-button handler changes it, from 1 to 2.
     */
    private int flag = 1;
    private String message = "";
    private String url = "";

    public Upgrade1Dialog(Activity context, int _flag, String msg, String downloadUrl) {
        super(context, R.style.upgrade_dialog);
        this.mContext = context;
        this.mChecker = new PermissionsChecker(mContext);
        this.flag = _flag;
        this.message = msg;
        this.url = downloadUrl;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.dialog_upgrade1);
        // Together with the empty onBackPressed, this leaves the close icon and the ok button as
        // the only ways to act.
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        content = (TextView) findViewById(R.id.content);
        // TextUtils.isEmpty covers both null and "", so either keeps the layout's default content
        // text.
        if (!TextUtils.isEmpty(message))
            content.setText(message);
        close = (ImageView) findViewById(R.id.close);
        ok_btn = (TextView) findViewById(R.id.ok_btn);
        // A flag outside 1 to 3 keeps the layout's default title and button text, and the ok
        // button then only logs the click.
        if (flag == 1) {
            title.setText("请下载万题库APP继续使用");
            ok_btn.setText("立即下载学习");
        } else if (flag == 2) {
            title.setText("请下载万题库APP继续使用");
            ok_btn.setText("正在下载中");
        } else if(flag == 3) {
            title.setText("请前去万题库APP学习");
            ok_btn.setText("前去学习");
        }
        close.setOnClickListener(this);
        ok_btn.setOnClickListener(this);
    }

    /**
     * Empty on purpose so the back key cannot dismiss the prompt.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                MobclickAgent.onEvent(mContext, "forced_upgrade_close");
                // Closing does not dismiss the dialog; it calls finishActivitys on ExamApplication
                // instead.
                ExamApplication.finishActivitys();
                break;
            case R.id.ok_btn:
                if (flag == 1) {
                    // When permissions are missing the flag stays 1, so the next tap repeats the
                    // check after the user grants them.
                    String[] PERMISSIONS = new String[]{
                            READ_EXTERNAL_STORAGE,
                            WRITE_EXTERNAL_STORAGE};
                    //检查权限
                    if (mChecker.lacksPermissions(PERMISSIONS)) {
                        new XieYiRWDialog(mContext, "下载万题库app", new XieYiRWDialog.Listener() {
                            @Override
                            public void submit() {
                                PermissionsActivity.startActivityForResult(mContext, 0, 2, PERMISSIONS);
                            }
                        }).show();
                    } else {
                        // The download service is started only when external storage reports
                        // MEDIA_MOUNTED; otherwise a toast is shown.
                        boolean isExistSDCard = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
                        if (isExistSDCard) {
                            Intent intent = new Intent(mContext, UpdateService.class);
                            intent.putExtra("downloadUrl", url);
                            // The service receives a fixed versioncode of 22 alongside the URL.
                            int versioncode = 22;
                            intent.putExtra("versioncode", versioncode);
                            mContext.startService(intent);
                        } else {
                            MyToast.show(mContext, "SD卡不可用，请插入SD卡", 1000);
                        }
                        // The state moves to 2 even when storage was not mounted, so later taps
                        // only repeat the downloading toast.
                        flag = 2;
                        ok_btn.setText("正在下载中");
                        MyToast.show(mContext, "正在为您下载万题库APP", Toast.LENGTH_SHORT);
                    }
                    // Logged on every state-1 tap, whether it started a download or opened the
                    // permission prompt.
                    MobclickAgent.onEvent(mContext, "forced_upgrade_download");
                } else if (flag == 2) {
                    MyToast.show(mContext, "正在为您下载万题库APP", Toast.LENGTH_SHORT);
                } else if (flag == 3) {
                    // Launches the installed package only if it is present and provides a launch
                    // intent; a null intent does nothing.
                    if (Utils.isAvilible(mContext, "com.solvito.wantiku")) {
                        PackageManager packageManager = mContext.getPackageManager();
                        Intent intent = packageManager.getLaunchIntentForPackage("com.solvito.wantiku");
                        if (intent != null) {
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        }
                    } else {
                        MyToast.show(mContext, "万题库APP没安装", 1000);
                    }
                    MobclickAgent.onEvent(mContext, "forced_upgrade_study");
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
