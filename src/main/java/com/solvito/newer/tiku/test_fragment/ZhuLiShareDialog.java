/*
 * Shows a full-screen dialog with a share image for one course, and lets the user save that image
 * and share it through ShareUtils. A caller uses show(FragmentManager, int), which creates a new
 * instance that carries the course id in its arguments. onCreateView binds the views and reads the
 * id, onActivityCreated sets up the window, and onResume builds the image URL and starts loading
 * it. When loading finishes, the bitmap is stored and shown and the share button is revealed, so a
 * tap on that button can save and share it. The remaining lifecycle overrides forward to the
 * analytics tracking helpers.
 */
package com.solvito.newer.tiku.test_fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.util.ShareUtils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ZhuLiShareDialog extends DialogFragment {
    private static final String COURSE_ID = "COURSE_ID";
    private static final String MINI_PAGE_PATH = "packageVideo/pages/livePlayGroup/livePlayGroup";
    /**
     * Assigned only in onLoadingComplete, which is also the only place the share button is made
     * visible.
     */
    private Bitmap mShareBitmap;
    /**
     * Rebuilt on every onResume; it is also hashed to name the file saved to storage.
     */
    private String shareImageUrl;
    private int mCourseId;
    private FragmentManager mFragmentManager;

    /**
     * Shows the loading dialog, then fetches the bitmap asynchronously with memory and disk
     * caching, so a reload after resume can be served from cache. Every outcome except start
     * dismisses the loading dialog.
     */
    public void displayImage(String url) {
        mLoadingDialog.setTextTip("正在获取图片中");
        mLoadingDialog.show();
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoader.getInstance().loadImage(url, options,
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String arg0, View arg1,
                                                  Bitmap arg2) {
                        mLoadingDialog.dismiss();
                        mShareBitmap = arg2;
                        mShareButton.setVisibility(View.VISIBLE);
                        mCodeImage.setImageBitmap(arg2);
                    }

                    @Override
                    public void onLoadingCancelled(String arg0, View arg1) {
                        mLoadingDialog.dismiss();

                    }

                    @Override
                    public void onLoadingFailed(String arg0, View arg1,
                                                FailReason arg2) {
                        mLoadingDialog.dismiss();
                    }

                    @Override
                    public void onLoadingStarted(String arg0, View arg1) {
                    }
                });

    }

    /**
     * Acts as a launcher: a separate instance is created and shown with the course id in its
     * arguments. The manager is stored on the calling instance, not on the new one, and a null
     * manager shows nothing.
     */
    public void show(FragmentManager fragmentManager, int courseId) {
        if (fragmentManager != null) {
            mFragmentManager = fragmentManager;
            ZhuLiShareDialog zhuliDialog = new ZhuLiShareDialog();
            Bundle arguments = new Bundle();
            arguments.putInt(COURSE_ID, courseId);
            zhuliDialog.setArguments(arguments);
            zhuliDialog.show(mFragmentManager, "ZhuliDialog");
        }
    }


    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    LinearLayout mShareButton;
    MyDialog mLoadingDialog;
    ImageView mCodeImage;

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to the dialog rebuilds the URL and loads the image
        // again.
        shareImageUrl = getShareCodeUrl();
        displayImage(shareImageUrl);
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_zhu_li_share_dialog, container, false);
        initView(view);
        // Must run after initView, and reads COURSE_ID from the arguments; Bundle.getInt yields 0
        // if the key is absent.
        initData();
        return view;
    }

    private void initData() {
        mCourseId = getArguments().getInt(COURSE_ID);

    }

    private void initView(View view) {
        mLoadingDialog = new MyDialog(getContext(), R.style.dialog);
        mCodeImage = view.findViewById(R.id.image_zhuli_share);
        mShareButton = view.findViewById(R.id.ll_zhuli_share);
        ImageView ivClose = (ImageView) view.findViewById(R.id.image_share_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The loading dialog is a separate window, so it is dismissed as well in case a
                // load is still in progress.
                mLoadingDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 保存到相册并分享到微信
                saveImageToGallery(getContext(), mShareBitmap);
                // Receives the same bitmap that was just written to storage.
                ShareUtils.shareImageToWx(1, mShareBitmap);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    /**
     * Writes the bitmap into a "wantiku" folder at the external storage root, shows a toast, and
     * broadcasts a media scan so the gallery picks up the file. Returns false on an IOException;
     * otherwise it returns what compress reported.
     */
    private boolean saveImageToGallery(Context context, Bitmap bitmap) {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        String dirName = "wantiku";
        File appDir = new File(root + File.separator + dirName);
        if (!appDir.exists()) {
            // mkdir creates only this last directory level, under the existing storage root.
            appDir.mkdir();
        }
        boolean isSuccess;
        // Hashing the URL gives the same file name for the same URL, so saving again overwrites
        // the earlier file.
        String fileName = md5(shareImageUrl) + ".png";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // Encoded at quality 60; the success flag comes from compress, not from the write or
            // close.
            isSuccess = bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
            fos.flush();
            fos.close();
            Uri uri = Uri.fromFile(file);
            Toast.makeText(getContext(), "保存相册成功", Toast.LENGTH_SHORT).show();
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        if (isSuccess) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取md5方法
     */
    public static String md5(String string) {
        // Returns the MD5 of the string's default-charset bytes as 32 lowercase hex characters.
        byte[] hash;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(string.getBytes());
            hash = md.digest();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("没有md5这个算法！");
        }
        // Signum 1 makes the digest read as a positive number; toString(16) drops leading zeros,
        // so a digest whose first byte is 0x0a gives 31 characters and the loop pads it to "0a…".
        String md5 = new BigInteger(1, hash).toString(16);
        while (md5.length() < 32) {
            md5 = "0" + md5;
        }
        return md5;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Must come before super.onActivityCreated, because a window feature can only be requested
        // before the content is added.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onActivityCreated(savedInstanceState);
        // 设置背景透明
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));

        // 设置dialog的宽高
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Builds the image URL from the course id plus the account and subject state held in
     * ExamApplication.
     */
    public String getShareCodeUrl() {

        int userId = ExamApplication.getAccountInfo().userId;
        int level = 1;//固定为1
        int subjectId = ExamApplication.getSubjectID();
        int parentSubjectId = ExamApplication.subjectParentId;
        int subjectExamLevel = ExamApplication.getSubjectExamLevel();
        int provinceId = 0;//仅父科目为432时取省份
        String placeId = "0";//事业单位才有的
        int shareStatus = 1;//分享标识,固定为1
        // Only parent subject 432 fills provinceId and only 715 fills placeId; any other parent
        // keeps 0 and "0".
        if (ExamApplication.subjectParentId == 432) {
            provinceId = ExamApplication.getProvinceID();

        } else if (ExamApplication.subjectParentId == 715) {
            placeId = ExamApplication.getShiYeDWAreID();

        }

        //拼接trace 小程序需要的拼接字符串
        String trace = mCourseId + "," + level + "," + parentSubjectId + "," + subjectExamLevel + "," + subjectId + "," + provinceId + ","
                + placeId + "," + shareStatus;
        // The format string receives, in order, 1, the page path, the trace, the user id and the
        // course id. Example: course 12, parent 432, exam level 2, subject 50 and province 8 give
        // the trace "12,1,432,2,50,8,0,1".
        String path = String.format(getResources().getString(R.string.url_GetZhuLiShareImage), 1, MINI_PAGE_PATH, trace, userId, mCourseId);
        return path;
    }

    /**
     * This and the following overrides call super first, then report the lifecycle event to
     * FragmentTrackHelper.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

}
