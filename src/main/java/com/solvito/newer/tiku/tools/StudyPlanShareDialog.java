package com.solvito.newer.tiku.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.util.ShareUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.OutputStream;

/**
 * Full-screen poster of the study plan: background picture, QR code picture and the number of
 * days studied. The poster can be sent as a picture to a WeChat chat or moments, or saved to the
 * gallery. The caller sets the window background and shows it.
 */
public class StudyPlanShareDialog extends Dialog implements View.OnClickListener {
    private Activity mContext;
    private View poster;

    public StudyPlanShareDialog(Activity context, String bgUrl, String qrUrl, String days) {
        this(context, bgUrl, null, qrUrl, "我已坚持学习" + days + "天");
    }

    StudyPlanShareDialog(Activity context, String bgUrl, String remarkUrl, String qrUrl, String info) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_poster_share);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setCanceledOnTouchOutside(true);
        poster = (RelativeLayout) findViewById(R.id.poster);
        ExamApplication.imageLoader.displayImage(bgUrl, (ImageView) findViewById(R.id.bg), Utils.optionAd);
        ImageView remark = (ImageView) findViewById(R.id.remark);
        remark.setVisibility(TextUtils.isEmpty(remarkUrl) ? View.GONE : View.VISIBLE);
        ExamApplication.imageLoader.displayImage(remarkUrl, remark, Utils.optionAd);
        ExamApplication.imageLoader.displayImage(qrUrl, (ImageView) findViewById(R.id.qr), Utils.optionAd);
        ((TextView) findViewById(R.id.info)).setText(info);
        ((TextView) findViewById(R.id.share_wx)).setOnClickListener(this);
        ((TextView) findViewById(R.id.share_pyq)).setOnClickListener(this);
        ((TextView) findViewById(R.id.save)).setOnClickListener(this);
        ((ImageView) findViewById(R.id.close)).setOnClickListener(this);
    }

    private Bitmap capture() {
        Bitmap bitmap = Bitmap.createBitmap(poster.getWidth(), poster.getHeight(), Bitmap.Config.ARGB_8888);
        poster.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.share_wx || id == R.id.share_pyq) {
            if (ShareUtils.isAppInstall(mContext, "com.tencent.mm")) {
                ShareUtils.shareImageToWx(id == R.id.share_wx ? 0 : 1, capture());
            } else {
                MyToast.show(mContext, "检查是否安装微信", Toast.LENGTH_SHORT);
            }
        } else if (id == R.id.save) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, "img_poster" + System.currentTimeMillis() + ".jpg");
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            try {
                Uri uri = mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                OutputStream os = mContext.getContentResolver().openOutputStream(uri);
                capture().compress(Bitmap.CompressFormat.JPEG, 100, os);
                os.close();
                MyToast.show(mContext, "海报已保存到相册", Toast.LENGTH_SHORT);
            } catch (Exception e) {
                MyToast.show(mContext, "海报保存失败", Toast.LENGTH_SHORT);
            }
        } else {
            dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
