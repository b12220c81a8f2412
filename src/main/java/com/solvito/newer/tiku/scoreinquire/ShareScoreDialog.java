/*
 * Bottom-aligned dialog that previews the user's score card and shares or saves it as an image.
 * onCreateDialog inflates the layout, wires the views in initView, then fills them in initData
 * from the CourseScoreData argument, so the caller must set the arguments before show. Each name,
 * date, hint text and portrait has a preview copy and a "Draw" copy. The Draw copies and the
 * second list sit inside mShareView, which is the part rendered to a bitmap. The preview list is
 * capped at nine rows, while the share list gets every row. The WeChat, Moments and save buttons
 * all render mShareView through captureShareImage. The result is either handed to ShareUtils or
 * written as a PNG to external storage.
 */
package com.solvito.newer.tiku.scoreinquire;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.scoreinquire.adapter.CourseScoreAdapter;
import com.solvito.newer.tiku.scoreinquire.adapter.LineItemDivider;
import com.solvito.newer.tiku.view.CircleImageView;
import com.solvito.tiku.util.ShareUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.security.InvalidParameterException;

public class ShareScoreDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Bundle key under which the caller stores the Serializable score data. initData reads it back
     * with the same key.
     */
    public static final String COURSE_DATA = "CourseScoreData";
    private MineScoreFragment mScoreFragment;
    private ImageView mCodeImage;
    private CircleImageView mPortrait, mDrawPortrait;
    private TextView mTextUserName, mTextDrawUserName, mTextExamDate, mTextDrawExamDate,
            mTextBottomProgress, mTextDrawBottomProgress;
    private RecyclerView mScoreRecycler, mScoreShareRecycler;

    private LinearLayout mLayoutWeChat, mLayoutFriend, mLayoutSave;
    private View mShareView;
    private CourseScoreData mCourseScoreData;
    private CourseScoreAdapter mCourseAdapter, mCourseShareAdapter;
    /**
     * Template with a single %s placeholder, filled by getCodeImageUrl with the comma-joined scene
     * value.
     */
    private String mCodeImageUrl = "https://api.exam-app.example/api/checkin/GetMinAppCodeImage?scene=%s&page=pages/examInfo/examInfo/examInfo&packageId=1&IsShare=1&pageIndex=3";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The window background is made transparent so that only the inflated layout's own
        // background shows.
        Dialog dialog = new Dialog(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert);

        //去掉Dialog顶部的Title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //获取Dialog Window对象，设置透明背景
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //设置Dialog的位置和大小
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Full width, height wrapped to content and bottom gravity make the dialog sit as a sheet
        // along the bottom of the screen.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM;
        //设置Dialog动画
        layoutParams.windowAnimations = R.style.BottomDialogAnimation;
        // Inflated with no parent because it becomes the dialog's content view directly.
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_share_course, null);
        //点击Dialog内容，消失
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.setContentView(v);

        // initView must come first, because initData writes into the views it looks up. Both run
        // inside onCreateDialog, where getArguments already returns what the caller set.
        initView(v);
        initData();

        return dialog;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initView(View view) {
        mLayoutWeChat = view.findViewById(R.id.ll_share_wechat);
        mLayoutFriend = view.findViewById(R.id.ll_share_friend);
        mLayoutSave = view.findViewById(R.id.ll_share_save);
        mPortrait = view.findViewById(R.id.portrait); //预览头像
        mDrawPortrait = view.findViewById(R.id.share_portrait); //分享图片头像
        mTextUserName = view.findViewById(R.id.text_user_name);
        mTextDrawUserName = view.findViewById(R.id.text_user_name_draw);
        mTextExamDate = view.findViewById(R.id.text_exam_date);
        mTextDrawExamDate = view.findViewById(R.id.text_exam_date_draw);
        mTextBottomProgress = view.findViewById(R.id.text_bottom_progress);
        mTextDrawBottomProgress = view.findViewById(R.id.text_bottom_progress_draw);

        mLayoutWeChat.setOnClickListener(this);
        mLayoutFriend.setOnClickListener(this);
        mLayoutSave.setOnClickListener(this);
        // The view rendered into the bitmap by captureShareImage for all three actions.
        mShareView = view.findViewById(R.id.share_pre_image);  //分享图片,在预览图片上
        mCodeImage = view.findViewById(R.id.image_wx_code);

        //分享预览图片里的成绩
        mScoreRecycler = view.findViewById(R.id.score_recycler);
        // Nested scrolling is disabled so that the list sizes and scrolls within its parent
        // instead of scrolling on its own.
        mScoreRecycler.addItemDecoration(new LineItemDivider(getContext(), LinearLayoutManager.VERTICAL));
        mScoreRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        mCourseAdapter = new CourseScoreAdapter(getContext());
        mScoreRecycler.setItemAnimator(new DefaultItemAnimator());
        mScoreRecycler.setAdapter(mCourseAdapter);
        mScoreRecycler.setHasFixedSize(true);
        mScoreRecycler.setNestedScrollingEnabled(false);

        //真实保存分享图片里的成绩
        mScoreShareRecycler = view.findViewById(R.id.score_share_recycler);
        // Configured the same way as the preview list, but it receives the full list in initData
        // rather than the capped one.
        mScoreShareRecycler.addItemDecoration(new LineItemDivider(getContext(), LinearLayoutManager.VERTICAL));
        mScoreShareRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        mCourseShareAdapter = new CourseScoreAdapter(getContext());
        mScoreShareRecycler.setItemAnimator(new DefaultItemAnimator());
        mScoreShareRecycler.setAdapter(mCourseShareAdapter);
        mScoreShareRecycler.setHasFixedSize(true);
        mScoreShareRecycler.setNestedScrollingEnabled(false);

    }

    /**
     * Reads the arguments set by the caller before show(). When the score data is missing, the
     * portraits are still requested but the code image, texts and lists stay empty.
     */
    protected void initData() {
        Bundle data = getArguments();
        mCourseScoreData = (CourseScoreData) data.getSerializable(COURSE_DATA);
        ExamApplication.imageLoader.displayImage(ExamApplication.getAccountInfo().picUrl, mPortrait,
            Utils.optionGroupUserPortrait);
        ExamApplication.imageLoader.displayImage(ExamApplication.getAccountInfo().picUrl, mDrawPortrait,
            Utils.optionGroupUserPortrait);

        if (mCourseScoreData == null) {
            return;
        }
        ExamApplication.imageLoader.displayImage(getCodeImageUrl(), mCodeImage,

            Utils.optionGroupUserPortrait);
        //设置文案
        mTextUserName.setText(mCourseScoreData.getUserName());
        mTextDrawUserName.setText(mCourseScoreData.getUserName());
        mTextExamDate.setText(mCourseScoreData.getExamDateName());
        mTextDrawExamDate.setText(mCourseScoreData.getExamDateName());
        mTextBottomProgress.setText(String.format("%s查分通道限时开启中...", mCourseScoreData.getSubjectName()));
        mTextDrawBottomProgress.setText(String.format("%s查分通道限时开启中...", mCourseScoreData.getSubjectName()));
        //条目设置
        int size = mCourseScoreData.getListScore().size() <= 9 ? mCourseScoreData.getListScore().size() : 9;
        mCourseAdapter.replace(mCourseScoreData.getListScore().subList(0, size));
        mCourseShareAdapter.replace(mCourseScoreData.getListScore());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_share_wechat://微信好友
                // Each tap creates and registers a fresh API object, then compares the installed
                // WeChat API level with a fixed threshold. When it is below, a toast is shown and
                // the method returns early, so it records the click itself before the final
                // tracking call is skipped.
                IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
                api.registerApp(Keys.APP_ID);
                boolean isSupportWx = api.getWXAppSupportAPI() >= 570425345;
                if (!isSupportWx) {
                    MyToast.show(getActivity(), "您的手机不支持微信分享,检查是否安装微信", Toast.LENGTH_SHORT);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                shareImageToWx(SendMessageToWX.Req.WXSceneSession);
                break;
            case R.id.ll_share_friend://朋友圈
                // Same check as the chat branch, but the image is sent to the timeline scene.
                IWXAPI api2 = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
                api2.registerApp(Keys.APP_ID);
                boolean isSupportFriendCircle = api2.getWXAppSupportAPI() >= 570425345;
                if (!isSupportFriendCircle) {
                    MyToast.show(getActivity(), "您的手机不支持微信朋友圈,检查是否安装微信", Toast.LENGTH_SHORT);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                shareImageToWx(SendMessageToWX.Req.WXSceneTimeline);
                break;
            case R.id.ll_share_save://保存
                // The file name is the current time in milliseconds plus .png, placed at the root
                // of external storage, so saves made at different moments get different names.
                String path = Environment.getExternalStorageDirectory().getPath() + File.separator + System.currentTimeMillis()
                    + ".png";
                // Passing true makes captureShareImage write the file and show the success toast.
                captureShareImage(mShareView, path, true);
                Log.e("ShareScoreDialog", path);
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void shareImageToWx(int scene) {
        String path = Environment.getExternalStorageDirectory().getPath() + File.separator + System.currentTimeMillis()
            + ".png";
        Bitmap bitmapThumb = captureShareImage(mShareView, path, false);
        // Only the session and timeline scenes are forwarded to ShareUtils. Any other scene value
        // captures the image but sends nothing.
        if (scene == SendMessageToWX.Req.WXSceneSession) {
            ShareUtils.shareImageToWx(SendMessageToWX.Req.WXSceneSession, bitmapThumb);
        } else if (scene == SendMessageToWX.Req.WXSceneTimeline) {
            ShareUtils.shareImageToWx(SendMessageToWX.Req.WXSceneTimeline, bitmapThumb);
        }
    }

    private Bitmap captureShareImage(View view, String path, boolean isSave) {
        // The bitmap takes the view's current laid-out size. ARGB_8888 uses 4 bytes per pixel, so
        // a 750 by 1334 view needs about 4 MB.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas();
            canvas.setBitmap(bitmap);
            // Draws the view hierarchy onto a canvas backed by the bitmap, which produces the
            // image that is shared or saved.
            view.draw(canvas);
            //保存
            if (isSave) {
                try {
                    FileOutputStream stream = new FileOutputStream(path);
                    // PNG is lossless, so Android ignores the quality value of 100 for this
                    // format.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    Toast.makeText(getContext(), "保存成功", Toast.LENGTH_LONG).show();
                    Uri uri = Uri.fromFile(new File(path));
                    // The media scanner broadcast makes the saved file visible to gallery apps.
                    getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                } catch (FileNotFoundException e) {
                    // A missing path is rethrown as InvalidParameterException. The outer catch
                    // then only prints it, and the bitmap is still returned.
                    throw new InvalidParameterException();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Builds the scene value as 1, parent id, exam level, subject id, province id, institution
     * area id, 3, and the score data's province id, joined by commas. For example, parent 432 with
     * province 5 gives "1,432,level,subject,5,0,3,scoreProvince". It reads mCourseScoreData, which
     * initData has already checked for null.
     */
    public String getCodeImageUrl() {
        int provinceId = 0;
        String shiyeId = "0";
        if (ExamApplication.subjectParentId == 432) {
            provinceId = ExamApplication.getProvinceID();
        } else if (ExamApplication.subjectParentId == 715) {//事业编
            shiyeId = ExamApplication.getShiYeDWAreID();
        }
        String params = "1" + "," + ExamApplication.subjectParentId + "," + ExamApplication.getSubjectExamLevel() + "," +
            ExamApplication.getSubjectID() +
            "," + provinceId + "," + shiyeId + "," + "3" + "," + mCourseScoreData.getProvinceId();
        mCodeImageUrl = String.format(mCodeImageUrl, params);
        return mCodeImageUrl;
    }

    /**
     * These lifecycle overrides call the superclass and then forward the event to fragment
     * analytics tracking.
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
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

}
