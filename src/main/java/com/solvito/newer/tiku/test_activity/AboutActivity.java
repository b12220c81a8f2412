package com.solvito.newer.tiku.test_activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.dialog.XieYiRWDialog;
import com.solvito.newer.tiku.login.UpdateDialog;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.UpdateInfo;
import com.solvito.tiku.service.UpdateService;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.PermissionsChecker;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.tiku.util.UpdateManager;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * 关于页面
 */
public class AboutActivity extends BaseActivity {
    private Button mBtnComment, mBtnFeed, mBtnChanQuan;
    private RelativeLayout mLinUpdateVisiton;
    private TextView mBtnVersion, mTextQQ;
    /**
     * Message what-code shared by QQGroupRunnable and mHandler; mHandler ignores messages carrying
     * any other code.
     */
    private final int Sucess = 273;
    private ColorTextView mTextCopyright;
    private ColorButton user_xieyi, yinsi;
    private TextView mVersionState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.new_activity_about);
        setTitle("关于");

        findViewById();
        initView();
        initData();
        // The lookup runs off the main thread. handler1 is signalled only when info comes back
        // non-null, so a null result or a caught exception leaves the version label unchanged.
        new Thread() {
            public void run() {
                try {

                    UpdateManager mUpdateManager = new UpdateManager(AboutActivity.this);
                    // Stores into the field that isNeedUpdate and showUpdateDialog read later on
                    // the main thread.
                    info = mUpdateManager.getUpDateInfo();
                    if (info != null) {
                        // The message carries no data; handler1 reads info itself.
                        handler1.sendEmptyMessage(0);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }.start();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Matches initData, which adds the notice button only for this package, so only this
        // package calls setNotifyTag(0) on every resume.
        if ("wannengku".equalsIgnoreCase(Utils.getPackageName())) {
            setNotifyTag(0);
        }

    }

    /**
     * 显示更新简介
     */
    private void showUpdateDialog() {
        // Needs info to be non-null; onClickVersion only calls this after isNeedUpdate has
        // returned true, which requires info.
        UpdateDialog dialog = new UpdateDialog(this, info.getDescription());
        dialog.setListener(new UpdateDialog.Listener() {
            @Override
            public void update() {
                //Android 11 且未获得所有文件访问权限时请求权限
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                        && !XXPermissions.isGranted(AboutActivity.this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {

                    XXPermissions.with(AboutActivity.this)
                            // 申请单个权限
                            .permission(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                            .request(new OnPermissionCallback() {

                                @Override
                                public void onGranted(List<String> permissions, boolean all) {
                                    // When only some permissions are granted nothing happens, and
                                    // the user has to tap update again.
                                    if (all) {
                                        // Even with all-files access granted, the read/write
                                        // storage permissions are still checked. If
                                        // PermissionsChecker reports them lacking, XieYiRWDialog
                                        // is shown first and its submit opens PermissionsActivity
                                        // with request code 0.
                                        String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE};
                                        PermissionsChecker mPermissionsChecker = new PermissionsChecker(AboutActivity.this);
                                        if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {

                                            new XieYiRWDialog(AboutActivity.this, "下载App", new XieYiRWDialog.Listener() {
                                                @Override
                                                public void submit() {
                                                    PermissionsActivity.startActivityForResult(AboutActivity.this, 0, PERMISSIONS);
                                                }

                                            }).show();

                                        } else// 拥有权限执行操作
                                        {

                                            // The download starts only when external storage is
                                            // mounted. UpdateService receives the download URL and
                                            // the server's version code as the extras downloadUrl
                                            // and versioncode.
                                            if (Environment.getExternalStorageState().equals(
                                                    Environment.MEDIA_MOUNTED)) {
                                                Intent updateIntent = new Intent(AboutActivity.this, UpdateService.class);
                                                updateIntent.putExtra("downloadUrl", info.getUrl());
                                                updateIntent.putExtra("versioncode", info.getVersionCode());
                                                startService(updateIntent);
                                            } else {

                                                MyToast.show(AboutActivity.this, "SD卡不可用，请插入SD卡", 1000);
                                            }
                                        }

                                    }
                                }

                                @Override
                                public void onDenied(List<String> permissions, boolean never) {
                                    if (never) {
                                        ToastUtils.showToast(AboutActivity.this, "被永久拒绝授权，请手动授予媒体存储权限", Toast.LENGTH_SHORT);
                                        // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                        XXPermissions.startPermissionActivity(AboutActivity.this, permissions);
                                    } else {
                                        ToastUtils.showToast(AboutActivity.this, "获取媒体存储权限失败", Toast.LENGTH_SHORT);
                                    }
                                }
                            });
                } else {
                    // Below Android 11, or when all-files access is already held, the same
                    // read/write check and download path run without the extra request.
                    String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    PermissionsChecker mPermissionsChecker = new PermissionsChecker(AboutActivity.this);
                    if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
                        new XieYiRWDialog(AboutActivity.this, "下载App", new XieYiRWDialog.Listener() {
                            @Override
                            public void submit() {
                                PermissionsActivity.startActivityForResult(AboutActivity.this, 0, PERMISSIONS);
                            }

                        }).show();
                    } else// 拥有权限执行操作
                    {
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            Intent updateIntent = new Intent(AboutActivity.this, UpdateService.class);
                            updateIntent.putExtra("downloadUrl", info.getUrl());
                            updateIntent.putExtra("versioncode", info.getVersionCode());
                            startService(updateIntent);
                        } else {
                            MyToast.show(AboutActivity.this, "SD卡不可用，请插入SD卡", 1000);
                        }

                    }
                }
            }
        });
        dialog.show();

    }

    /**
     * Created while the activity is constructed on the main thread, so its messages run there and
     * it may update mVersionState.
     */
    private Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // For example, server code 120 against installed 118 shows the upgrade text, and equal
            // codes show the up-to-date text.
            if (isNeedUpdate()) {
                mVersionState.setText("升级到最新版本");
            } else {
                mVersionState.setText("已是最新版本");
            }
        }
    };

    /**
     * Written by the update-check thread and read on the main thread; stays null until that lookup
     * returns a result.
     */
    private UpdateInfo info;

    /**
     * 判断是否需要更新
     */
    private boolean isNeedUpdate() {
        //info中的version是服务器端版本
        //getVersion()是当前安装客户端版本
        if (info != null) {
            // Only a strictly greater server code counts, so server 57 against installed 57
            // returns false. If getVersion cannot read the package it returns 0, and then any
            // positive server code asks for an update.
            if (info.getVersionCode() > getVersion())
                return true;
        }
        return false;
    }

    private int getVersion() {
        try {
            // versionCode is the integer build number, so it compares directly with the server's
            // version code.
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            return pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 设置极光推送Tag
     */
    private void setJpushTag() {
        // Fills the URL template with the registered mobile number. The response is acted on only
        // when both MsgCode and Exist are 1, and any parse or network exception is caught and
        // printed.
        final String url = String.format(
                getString(R.string.url_jpush_name),
                ExamApplication.getRegMobile());
        Log.v("JpushTag", "url = " + url);
        new Thread() {
            public void run() {
                super.run();
                try {
                    HttpDownload hd = new HttpDownload(url);
                    final String httpContent = hd.getContent();
                    JSONObject object = new JSONObject(httpContent);
                    Log.v("JpushTag", "httpContent = " + httpContent);
                    if (object.optInt("MsgCode") == 1
                            && object.optInt("Exist") == 1) {
                        // The tags are set back on the main thread. The alias is passed as null,
                        // the set holds the single tag 白名单, and the callback only logs the
                        // returned code.
                        AboutActivity.this.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                Set<String> tagSet = new LinkedHashSet<String>();
                                tagSet.add("白名单");

                                JPushInterface.setAliasAndTags(getApplicationContext(),
                                        null, tagSet, (code, alias, tags) -> Log.v("JpushTag", "arg0 = " + code));

                            }
                        });

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            ;
        }.start();

    }

    /**
     * A no-argument overload, separate from the framework's findViewById(int) it calls. It binds
     * the views and wires their click handlers, and onCreate runs it after the layout is set and
     * before initView and initData.
     */
    private void findViewById() {
        mTextQQ = (TextView) findViewById(R.id.text_QQ);

        mBtnVersion = (TextView) findViewById(R.id.btn_version);
        mBtnComment = (Button) findViewById(R.id.btn_goodcomment);
        mBtnFeed = (Button) findViewById(R.id.btn_feekback);
        mBtnChanQuan = (Button) findViewById(R.id.btn_chanquan);
        mLinUpdateVisiton = (RelativeLayout) findViewById(R.id.lin_update_visiton);
        mVersionState = findViewById(R.id.version_state);

        // The label uses Utils.getVersionCode, while the update check compares against
        // PackageInfo.versionCode from getVersion.
        mBtnVersion.setText("版本v" + Utils.getVersionCode(this));


        // The tap logs an analytics event, then judges whatever info the background check has
        // stored so far.
        mLinUpdateVisiton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 检查版本更新
                MobclickAgent.onEvent(AboutActivity.this, "V3_mBtnVersion");
                onClickVersion();
            }
        });
        mBtnComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickAppGood();
            }
        });
        mBtnFeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener passed to TouristManager opens SuggestionActivity with a slide-in
                // transition. The prompt text asks the user to log in or register before sending
                // feedback.
                TouristManager.onClick(AboutActivity.this, 2,
                        0, true, "登录/注册即可反馈意见。", new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(AboutActivity.this,
                                "V3_mBtnFeed");
                        Intent intent = new Intent(AboutActivity.this,
                                SuggestionActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.animation_right_in,
                                R.anim.animation);
                    }
                }, -1);
            }
        });
        mBtnChanQuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

    }

    private void initView() {
        // 微博，网址
        TextView mTextNetPage = (TextView) findViewById(R.id.text_netpage);
        // Html.fromHtml renders the markup held in the string resources, so the site and weibo
        // lines can show formatted text.
        mTextNetPage.setText(Html
                .fromHtml(getResources().getString(R.string.about_netpage)));
        TextView mTextWeibo = (TextView) findViewById(R.id.text_weibo);
        mTextWeibo.setText(Html
                .fromHtml(getResources().getString(R.string.about_weibo)));

        MySharedPreferences.getMySharedPreferences(this).getValue("QQ_Group", "");
        user_xieyi = findViewById(R.id.user_xieyi);
        yinsi = findViewById(R.id.yinsi);
        // Both buttons open the in-app web view with a Type key naming the page and a Url key
        // holding its address.
        user_xieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("Type", "user_xieyi");
                bundle.putString("Url", "http://www.app.example/app/xieyiweilai.html");
                IntentUtil.startWebViewActivity(AboutActivity.this, bundle);
            }
        });
        yinsi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("Type", "yinsi");
                bundle.putString("Url", "http://www.app.example/app/yinsiweilai.html");
                IntentUtil.startWebViewActivity(AboutActivity.this, bundle);
            }
        });
        // 版权信息
        mTextCopyright = (ColorTextView) findViewById(R.id.text_copyright);
        if ("wannengku".equals(Utils.getPackageName1())) {
            mTextCopyright.setText("Copyright © 2023\n示例甲公司");
        } else if ("kaoshiba".equals(Utils.getPackageName1())) {
            mTextCopyright.setText("Copyright © 2004-2023\n示例甲股份公司");
        }
        String channelString = ExamApplication.getInstance().getPackageName()
                .replace("com.solvito.", "");
        String channelvalue = Utils.getMetaValue(this, "UMENG_CHANNEL");

        mTextCopyright.setText("Copyright © 2004-2026\n示例乙公司分部");
    }

    private void initData() {
        // Only this package gets a notice button in the title bar. Through TouristManager it opens
        // NotificationMessageActivity with Flag "0", expecting a result under request code 1638.
        if ("wannengku".equalsIgnoreCase(Utils.getPackageName())) {
            getbtn_right().setVisibility(View.VISIBLE);
            getbtn_right().setDrawRight(R.attr.new_wanneng_notice);
            getbtn_right().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TouristManager.onClick(AboutActivity.this, 1,
                            0, false, new TouristManager.ClickListener() {
                        @Override
                        public void onClick() {
                            MobclickAgent.onEvent(AboutActivity.this, "V3_PersonalCenterNotify");
                            Intent intent = new Intent(AboutActivity.this,
                                    NotificationMessageActivity.class);
                            intent.putExtra("Flag", "0");
                            startActivityForResult(intent, 1638);
                            overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                        }
                    }, -1);
                }
            });
        }
        // 获取QQ群
        Utils.executeTask(new QQGroupRunnable());
    }

    /**
     * Its signature fits a layout onClick attribute. It opens the site in an external viewer
     * through ACTION_VIEW with the same slide-in transition as the other screens.
     */
    public void openNetPage(View view) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse("http://app.example");
        intent.setData(content_url);
        startActivity(intent);
        overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
    }

    public void openWeibo(View view) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse("http://weibo.com/exampleapp");
        intent.setData(content_url);
        startActivity(intent);
        overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
    }

    public void yingyong(View view) {

        IntentUtil.startRecommendActivity(this);
    }

    /**
     * The check reads info already fetched in onCreate rather than querying again.
     * ExamApplication.isUpdate stops a second dialog while a download is flagged as running.
     */
    private void onClickVersion() {
        MyToast.show(this, "正在检查版本", Toast.LENGTH_SHORT);

        if (isNeedUpdate()) {
            if (ExamApplication.isUpdate) {
                MyToast.show(AboutActivity.this, "正在升级中...", 1000);
            } else {
                showUpdateDialog();
            }
        } else {
            MyToast.show(this, "已是最新版本", Toast.LENGTH_SHORT);
        }
    }

    private void onClickAppGood() {
        // The market: scheme hands the app's own package id to whichever store app handles it, and
        // NEW_TASK starts that app in its own task.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Bound to the main looper explicitly, so the worker's result is written to preferences from
     * the main thread; msg.obj holds the QQ string.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == Sucess) {
                String qq = msg.obj.toString();
                MySharedPreferences.getMySharedPreferences(AboutActivity.this).setValue("QQ_Group", qq);
            }
        }
    };

    class QQGroupRunnable implements Runnable {

        public QQGroupRunnable() {
        }

        @Override
        public void run() {
            // The secure code is built from "GetArticleList" and appended by getQQURL after the
            // template, which is filled with the subject parent id.
            String url = getQQURL(Utils.buildSecureCode("GetArticleList"));
            try {
                HttpDownload hd = new HttpDownload(url);
                JSONObject object = new JSONObject(hd.getContent());
                object = object.getJSONObject("GetFeedBackContactResult");
                // Only S equal to "1" posts a message. A missing result object or a failed request
                // is caught and printed. Because optString yields an empty string for a missing
                // key, QQ may be saved as empty.
                if (object.optString("S").equals("1")) {
                    Message msg = new Message();
                    msg.what = Sucess;
                    msg.obj = object.optString("QQ");
                    mHandler.sendMessage(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * The secure code is appended by concatenation rather than passed as a format argument, so
         * it is added exactly as built.
         */
        private String getQQURL(String secureCode) {
            String url = String.format(getString(R.string.url_feed_backcontact),
                    VersionConfig.getSubjectParent() + "");
            url += secureCode;
            return url;
        }
    }

}
