/*
 * Transparent screen that asks for the runtime permissions passed in an extra and finishes with
 * PERMISSIONS_GRANTED or PERMISSIONS_DENIED as its result code. A static starter records the
 * dialog type and launches it. onResume checks the permissions and either requests the missing
 * ones or finishes as granted. A denial shows a dialog that offers app settings or exit.
 * isRequireCheck skips exactly one onResume check after a denial, so the request is not repeated
 * straight away; the next resume, such as after returning from settings, checks again.
 */
package com.solvito.newer.tiku.test_activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.tiku.util.PermissionsChecker;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

/**
 * @描述: 使用透明 Activity 进行动态权限
 */
public class PermissionsActivity extends BaseActivity {

    public static final int PERMISSIONS_GRANTED = 0; // 权限授权
    public static final int PERMISSIONS_DENIED = 1; // 权限拒绝
    private static final int PERMISSION_REQUEST_CODE = 0; // 系统权限管理页面的参数

    private static final String EXTRA_PERMISSIONS =
            "wantiku.permission.extra_permission"; // 权限参数

    /**
     * Static, so the value set by the last starter call is shared by every instance; 1 and 2
     * choose the dialog text, and any other value keeps the layout's own text.
     */
    private static int mType;

    private static final String PACKAGE_URL_SCHEME = "package:"; // 方案

    private PermissionsChecker mChecker; // 权限检测器
    private boolean isRequireCheck; // 是否需要系统权限检测


    /**
     * Resets the type to 0 so that a type left by an earlier typed call does not change this
     * dialog's text.
     */
    public static void startActivityForResult(Activity activity, int requestCode,String... permissions){
        mType = 0;

        Intent intent = new Intent(activity, PermissionsActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        ActivityCompat.startActivityForResult(activity, intent, requestCode, null);
    }

    public static void startActivityForResult(Activity activity, int requestCode,int type, String... permissions){
        mType = type;

        Intent intent = new Intent(activity, PermissionsActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        ActivityCompat.startActivityForResult(activity, intent, requestCode, null);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The permission list is required; starting this screen any other way fails at once.
        if (getIntent() == null || !getIntent().hasExtra(EXTRA_PERMISSIONS)) {
            throw new RuntimeException("PermissionsActivity需要使用静态startActivityForResult方法启动!");
        }
        setContentView(R.layout.activity_permissions);
        hideTitleView();
        setLinearContentBg(R.color.transparent);
        mChecker = new PermissionsChecker(this);
        isRequireCheck = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // False only right after a denial; that one resume is skipped and the flag is set again so
        // the next resume checks.
        if (isRequireCheck) {
            String[] permissions = getPermissions();
            if (mChecker.lacksPermissions(permissions)) {
                requestPermissions(permissions);
            } else {
                allPermissionsGranted();
            }
        } else {
            isRequireCheck = true;
        }
    }

    private String[] getPermissions() {
        return getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
    }

    // 请求权限兼容低版本
    private void requestPermissions(String... permissions) {
        ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
    }

    // 全部权限均已获取
    private void allPermissionsGranted() {
        setResult(PERMISSIONS_GRANTED);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // An empty grantResults array passes hasAllPermissionsGranted, because the loop finds no
        // denied entry.
        if (requestCode == PERMISSION_REQUEST_CODE && hasAllPermissionsGranted(grantResults)) {
            isRequireCheck = true;
            allPermissionsGranted();
        } else {
            isRequireCheck = false;
            // Clearing the flag stops the resume after the system prompt from asking again before
            // the user has chosen an option in the dialog.
            showMissingPermissionDialog();
        }
    }

    // 含有全部的权限
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    // 显示缺失权限提示
    private void showMissingPermissionDialog() {
        //提示框自定义
        new PermissionDialog(this);
    }

    // 启动应用的设置
    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse(PACKAGE_URL_SCHEME + getPackageName()));
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // The system back key reports a denial; onBackTopPressed below finishes without setting a
        // result code.
        Utils.hideSoftInputFromWindow(this);
        setResult(PERMISSIONS_DENIED);
        finish();
    }

    @Override
    public void onBackTopPressed() {
        Utils.hideSoftInputFromWindow(this);
        finish();
    }


    /**
     * Full-screen dialog that shows itself from its constructor; its only exits are the settings
     * and exit buttons.
     */
    class PermissionDialog extends Dialog implements View.OnClickListener {
        private TextView btn_setting;
        private TextView btn_exit;
        private TextView info;
        private Context mContext;

        public PermissionDialog(Context context) {
            super(context, R.style.upgrade_dialog);
            mContext = context;
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = getWindow();
            window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            setContentView(R.layout.dialog_permissions);
            // Touching outside, cancelling and the back key (empty onBackPressed below) all do
            // nothing, so the user must choose a button.
            setCanceledOnTouchOutside(false);
            setCancelable(false);
            initView();
            show();
        }


        private void initView() {
            btn_setting = (TextView) findViewById(R.id.btn_setting);
            btn_exit = (TextView) findViewById(R.id.btn_exit);
            info = (TextView) findViewById(R.id.info);
            btn_setting.setOnClickListener(this);
            btn_exit.setOnClickListener(this);

            // Types 1 and 2 replace the text with calendar or storage wording; other types keep
            // the layout's default text.
            if (mType == 1) {
                info.setText("当前应用缺少\"日历\"权限。\n请点击\"设置\"-\"权限\"-打开\"日历\"权限。\n最后点击两次后退按钮，即可返回。");
            } else if (mType == 2) {
                info.setText("当前应用缺少\"存储\"权限。\n请点击\"设置\"-\"权限\"-打开\"存储\"权限。\n最后点击两次后退按钮，即可返回。");
            }

        }


        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_setting:
                    dismiss();
                    // Opens this app's system settings page; on return, onResume checks the
                    // permissions again because isRequireCheck was reset on the skipped resume.
                    startAppSettings();
                    break;
                case R.id.btn_exit:
                    dismiss();
                    // Exiting reports a denial to the caller.
                    setResult(PERMISSIONS_DENIED);
                    finish();
                    break;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        @Override
        public void onBackPressed() {

        }

    }
}
