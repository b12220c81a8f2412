/*
 * Constructing it calls CommonUtils.startWxMinApp right away, and show() is overridden to do
 * nothing. onClick handles the save button and close. Saving needs write-storage permission. When
 * it is missing, XieYiRWDialog asks first, and its submit starts PermissionsActivity with request
 * code 0. When granted, the bundled drawable is written as a JPEG to external storage, and a
 * KuaiXunPost share event is recorded.
 */
package com.solvito.newer.tiku.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.test_activity.PermissionsActivity;
import com.solvito.newer.tiku.tools.KuaiXunPost;
import com.solvito.newer.tiku.util.CommonUtils;
import com.solvito.tiku.util.PermissionsChecker;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class HeadMasterQrCodeDialog extends Dialog implements
		View.OnClickListener {
	private Activity mContext;

	Button mButtonGo;
	ImageView close;
	/**
	 * Built in the constructor from the activity and consulted on each save click.
	 */
	private PermissionsChecker mChecker;

	public HeadMasterQrCodeDialog(Activity context) {
		super(context, R.style.dialog);
		mContext = context;
		mChecker = new PermissionsChecker(mContext);
		// The dialog itself is not shown; the mini program is opened instead
		CommonUtils.startWxMinApp(mContext,"");
	}

	private void initView() {
		setCanceledOnTouchOutside(true);
		mButtonGo = (Button) findViewById(R.id.button_go);
		mButtonGo.setOnClickListener(this);

		close = (ImageView) findViewById(R.id.close);
		close.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_go:

				final String[] PERMISSIONS2 = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
				if (mChecker.lacksPermissions(PERMISSIONS2)) {
					XieYiRWDialog xieYiRWDialog = new XieYiRWDialog(mContext, "图片保存到本地", new XieYiRWDialog.Listener() {
						@Override
						public void submit() {
							PermissionsActivity.startActivityForResult(mContext, 0, PERMISSIONS2);
						}
					});
					xieYiRWDialog.show();
				} else {
					Drawable drawable = mContext.getResources().getDrawable(R.drawable.headmaster_qrcoce_img);

					// The cast requires headmaster_qrcoce_img to resolve to a BitmapDrawable; any
					// other drawable type throws ClassCastException.
					Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

					saveImageToGallery(mContext, bitmap);
					KuaiXunPost.setNewsShareJson(KuaiXunPost.CreatNewShareJson(KuaiXunPost.NEWS_SHARE_xiazai));
				}
				// Runs in both branches, so when permission was missing nothing is saved on this
				// click, and a later click is needed after the grant.
				dismiss();
				break;
			case R.id.close:
				dismiss();
				break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * Writes the bitmap to a fixed file in a folder under external storage root, replacing any
	 * earlier copy. mkdir creates only that last folder. The toast and media-scan broadcast follow
	 * any write that does not throw, and the return value is the result of compress.
	 */
	private boolean saveImageToGallery(Context context, Bitmap bitmap) {

		String fileName = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + File.separator + "wantiku";
		File file = new File(fileName);
		if (!file.exists()) {
			file.mkdir();
		}

		File filePic = new File(file, "headmaster_qrcode.jpg");

		boolean saveSuccess = false;

		try {
			FileOutputStream fos = new FileOutputStream(filePic);
			// Quality 60 on JPEG's 0 to 100 scale.
			saveSuccess = bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
			fos.flush();
			fos.close();
			Uri uri = Uri.fromFile(filePic);
			ToastUtils.showToast(mContext, "二维码保存成功，微信扫码即可领取哦～", Toast.LENGTH_LONG);
			// Asks the media scanner to index the file so gallery apps can list it.
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		if (saveSuccess) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Builds a centered toast whose view is a padded white-text TextView on a custom background,
	 * instead of the stock toast layout.
	 */
	private void showToast() {
		Toast toast = new Toast(mContext);
		toast.setDuration(Toast.LENGTH_LONG);

		TextView titletv = new TextView(mContext);
		titletv.setBackgroundResource(R.drawable.new_gifteffect_bg);
		titletv.setTextColor(Color.WHITE);
		titletv.setText("二维码保存成功，微信扫码即可领取哦～");
		titletv.setPadding(30, 10, 30, 10);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setView(titletv);
		toast.show();
	}

	@Override
	public void show() {
	}

	private void savePic() {
	}
}
