/*
 * Shows a top-anchored poster dialog with the user's avatar, a masked phone number and a QR code
 * built from the registration link in the fragment arguments, and saves the rendered poster to the
 * shared Pictures collection. initView runs first and creates the progress dialog and main-thread
 * handler that savePoster relies on. initData fills the views and wires the agreement checkbox,
 * and onClickListener wires the cancel and save buttons. Saving needs the agreement flag isCheck
 * and then the storage permission. It ends by dismissing this dialog and opening
 * MemberCenterPosterSaveSuccessDialog with the same priceRate.
 */
package com.solvito.newer.tiku.tools;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.solvito.lyyCustom.base.BaseDialogFragment;
import com.solvito.lyyCustom.utils.DrawableUtil;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.dialog.XieYiRWDialog;
import com.solvito.newer.tiku.test_activity.WebviewActivityXieYi;
import com.solvito.newer.tiku.util.CommonUtils;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.NO2Click;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;
import com.solvito.wantiku.databinding.DialogMemberCenterPosterLayoutBinding;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.File;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class MemberCenterPosterDialog extends BaseDialogFragment<DialogMemberCenterPosterLayoutBinding> {

    /**
     * Main-looper handler created in initView. savePoster posts its capture step and the follow-up
     * dialog through it, so initView must have run before any save.
     */
    private Handler mHandler;
    /**
     * Progress dialog shown while the poster is captured and written. It is dismissed whether or
     * not the write succeeded.
     */
    private MyDialog mMyDialog;
    /**
     * Read from the arguments and forwarded unchanged to the success dialog. It stays null when no
     * arguments were set.
     */
    private String priceRate;
    private String userRegisterUrl;
    /**
     * Loaded from preferences in initView and flipped by the checkbox. It is persisted as true
     * only when the save button is pressed while it is set.
     */
    private boolean isCheck=false; //协议是否已勾选

    /**
     * Passes Gravity.TOP, so the dialog is anchored to the top of the window.
     */
    public MemberCenterPosterDialog(FragmentActivity activity) {
        super(Gravity.TOP, activity,"",true);
    }


    @Override
    public void initView() {
        // The preference key is per subject (subjectParentId followed by fenyong_xieyi), so
        // agreeing under one subject leaves the others unagreed.
        isCheck = MySharedPreferences.getMySharedPreferences(activity).getbooleanValue(ExamApplication.subjectParentId+"fenyong_xieyi",false);
        // This shared listener only reports the click to analytics, so taps on the avatar, name
        // and QR views are tracked but do nothing else.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };
        mMyDialog=new MyDialog(activity,R.style.dialog);
        mDialogView.userHead.setOnClickListener(onClickListener);
        mDialogView.userName.setOnClickListener(onClickListener);
        mDialogView.userHeadLayout.setOnClickListener(onClickListener);
        mDialogView.posterErWeiMa.setOnClickListener(onClickListener);
        mDialogView.erWeiMaLayout.setOnClickListener(onClickListener);
        mHandler = new Handler(Looper.getMainLooper());
    }


    @Override
    public void initData() {
        Bundle bundle =getArguments();
        if(bundle != null){
            userRegisterUrl=bundle.getString("userRegisterUrl","");
            priceRate=bundle.getString("priceRate");
            // The QR code encodes the registration link at 450 by 450. With no arguments, no QR
            // image is set.
            mDialogView.posterErWeiMa.setImageBitmap(Utils.generateQRCode(userRegisterUrl,450,450));
        }
        mDialogView.userHeadLayout.setBackground(DrawableUtil.setRoundBgColor(99,Color.parseColor("#FFEFA4")));
        ExamApplication.imageLoader.displayImage(ExamApplication.getAccountInfo().picUrl, mDialogView.userHead, Utils.optionshead);
        String phone=ExamApplication.getAccountInfo().userName;
        // Keeps characters 0 to 2 and 7 to 10 of the user name and masks the middle, so
        // 12345678901 becomes 123****8901. The name must have at least 11 characters, or substring
        // throws StringIndexOutOfBoundsException.
        String nickName=phone.substring(0,3)+"****"+phone.substring(7,11);
        mDialogView.userName.setText(nickName);
        mDialogView.btnSaveAlbum.setBackground(DrawableUtil.setYellowBtnStyle());
        mDialogView.erWeiMaLayout.setBackground(DrawableUtil.setRoundBgColor(Utils.dip2px(activity,10),Color.parseColor("#FFCA49")));
        // Once the agreement has been stored, the box is shown ticked and disabled, so it cannot
        // be unticked.
        if(isCheck){
            mDialogView.checkBox.setClickable(false);
            mDialogView.checkBox.setFocusable(false);
            mDialogView.checkBox.setEnabled(false);
            mDialogView.checkBox.setImageResource(R.drawable.fx_yaoqing_check_true);
        }else {

            mDialogView.checkBox.setImageResource(R.drawable.fx_yaoqing_check_false);
            mDialogView.checkBox.setClickable(true);
            mDialogView.checkBox.setFocusable(true);
            mDialogView.checkBox.setEnabled(true);
        }
        //设置同意按钮
        mDialogView.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks inside NO2Click's fast-click window leave the state unchanged but are
                // still reported to analytics below.
                if (!NO2Click.isFastClick()) {
                    if(isCheck){
                        mDialogView.checkBox.setImageResource(R.drawable.fx_yaoqing_check_false);
                        isCheck = false;
                    }else {
                        mDialogView.checkBox.setImageResource(R.drawable.fx_yaoqing_check_true);
                        isCheck = true;
                        // After ticking, the box is made unclickable, so from then on it stops
                        // responding to taps in this dialog.
                        mDialogView.checkBox.setClickable(false);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        //查看协议
        mDialogView.xieyiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens WebviewActivityXieYi with Type FenYong and an empty Url passed as extras.
                if (!NO2Click.isFastClick()) {
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("Type", "FenYong");
                    bundle1.putString("Url", "");
                    Intent intent = new Intent(activity, WebviewActivityXieYi.class);
                    intent.putExtras(bundle1);
                    activity.startActivity(intent);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }


    /**
     * Returns the MD5 of the text's bytes, encoded in the platform default charset, as a 32-digit
     * lowercase hex string. BigInteger(1, bytes) reads the digest as a positive number, and
     * toString(16) drops leading zero digits, which the loop pads back. For example, a digest
     * whose first byte is 0x0a yields 31 digits and gets one leading 0. A missing MD5 algorithm
     * surfaces as a RuntimeException.
     */
    public static String md5(String text) {
        MessageDigest msgDigest = null;

        try {
            msgDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("没有md5这个算法！");
        }

        byte[] bytes = msgDigest.digest(text.getBytes());
        // 16是表示转换为16进制数
        String md5Str = new BigInteger(1, bytes).toString(16);

        // 如果生成数字未满32位，需要前面补0
        while (md5Str.length() < 32) {
            md5Str = "0" + md5Str;
        }
        return md5Str;
    }


    @Override
    public void onClickListener() {
        //取消
        mDialogView.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state-loss variant lets the dismissal go ahead even after the host activity
                // has saved its state.
                dismissAllowingStateLoss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        //保存到相册
        mDialogView.btnSaveAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rapid repeat taps are ignored but still tracked.
                if (NO2Click.isFastClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                if(isCheck){
                    // The agreement is stored before the permission check, so it stays recorded
                    // even if the permission is then refused.
                    MySharedPreferences.getMySharedPreferences(activity).setbooleanValue(ExamApplication.subjectParentId+"fenyong_xieyi",true);
                    //点击上报
                    CommonUtils.registerUserAgent();
                    // If MANAGE_EXTERNAL_STORAGE is already granted, the poster is saved at once.
                    // Otherwise an explanation dialog appears, and the permission is requested
                    // only when the user submits it.
                    if (XXPermissions.isGranted(activity,Permission.MANAGE_EXTERNAL_STORAGE)) {
                        savePoster();
                    }else {
                        XieYiRWDialog dialog=new XieYiRWDialog(activity,"海报保存到相册", new XieYiRWDialog.Listener() {
                            @Override
                            public void submit() {
                                XXPermissions.with(activity).permission(Permission.MANAGE_EXTERNAL_STORAGE).request(new OnPermissionCallback() {
                                    @Override
                                    public void onGranted(List<String> permissions, boolean allGranted) {
                                        // A partial grant aborts the save. No denial handler is
                                        // supplied here, so a refusal leaves this dialog open with
                                        // nothing saved.
                                        if (!allGranted) {
                                            return;
                                        }
                                        savePoster();
                                    }
                                });
                            }
                        });
                        dialog.show();
                    }
                }else {
                    ToastUtils.showToast2(activity,"请先勾选分佣协议",Toast.LENGTH_SHORT);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });


    }

    /**
     * Shows the progress tip, and 500 ms later captures the dialog window into an ARGB_8888 bitmap
     * of the same size. It writes that bitmap as a JPEG at quality 100 into Pictures/wantiku
     * through MediaStore, then dismisses both dialogs.
     */
    private void savePoster(){
        mMyDialog.setTextTip("正在保存海报...");
        mMyDialog.show();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The save button and checkbox row are hidden so they are left out of the captured
                // image. They are not restored, because this dialog is dismissed right after.
                mDialogView.btnSaveAlbum.setVisibility(View.GONE);
                mDialogView.checkBoxLayout.setVisibility(View.GONE);
                // getRootView climbs to the window's top view, so the capture covers the whole
                // dialog window at its current width and height.
                View targetView = mDialogView.getRoot().getRootView();
                targetView.setDrawingCacheEnabled(true);
                targetView.draw(new Canvas());
                // 根据元素生成 bitmap
                Bitmap mBitmap = Bitmap.createBitmap(targetView.getWidth(), targetView.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(mBitmap);
                targetView.draw(canvas);

                // The display name embeds System.currentTimeMillis, so repeated saves create
                // separate images.
                ContentValues contentValues = new ContentValues();
                // 保存的图片名字
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "img_poster" + System.currentTimeMillis() + ".jpg");
                // 保存的格式(文件格式)
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                // 保存的位置：Picture目录的wantiku文件夹下
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "wantiku");

                Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                OutputStream os = null;
                // Any exception while opening or writing the stream is caught and shown in a toast
                // with its message.
                try {
                    os = activity.getContentResolver().openOutputStream(uri);
                    mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                    os.flush();
                    os.close();

                } catch (Exception e) {
                    Toast.makeText(activity,"海报保存失败\n" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                // The progress dialog and this dialog close, and the success dialog follows,
                // whether or not the write succeeded.
                mMyDialog.dismiss();
                dismissAllowingStateLoss();
                // The success dialog is shown 200 ms after this dialog is dismissed and receives
                // priceRate through its arguments.
                mHandler.postDelayed(() -> {
                    MemberCenterPosterSaveSuccessDialog memberCenterPosterSaveSuccessDialog=new MemberCenterPosterSaveSuccessDialog(activity);
                    Bundle bundle = new Bundle(); // 创建 Bundle 对象
                    bundle.putString("priceRate",priceRate); // 向 Bundle 对象中添加数据
                    memberCenterPosterSaveSuccessDialog.setArguments(bundle);//将Bundle对象传递给Fragment
                    memberCenterPosterSaveSuccessDialog.show();
                },200);

            }
        }, 500);
    }

    @Override
    public int getContentViewId() {
        return R.layout.dialog_member_center_poster_layout;
    }

}
