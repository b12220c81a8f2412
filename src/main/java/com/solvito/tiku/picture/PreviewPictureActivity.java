/*
 * Shows one image, full screen, from the URL passed in the launching intent. The image is loaded
 * asynchronously through the application's shared image loader. Once the load succeeds, a
 * PhotoViewAttacher is attached to the view and wired to three inner listeners. A tap on the view
 * closes the screen with a slide animation, a matrix change writes the displayed rectangle into a
 * text view, and a photo tap cancels any toast being shown. The attacher is cleaned up in
 * onDestroy.
 */
package com.solvito.tiku.picture;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

/**
 * 预览图片页面
 * 
 */
public class PreviewPictureActivity extends Activity {

	/**
	 * Stays null until the image has loaded, so it is null on a failed or cancelled load.
	 */
	private PhotoViewAttacher mAttacher;
	private ImageView mImageView;
	private TextView mCurrMatrixTv;
	private TextView mBack;
	private Toast mCurrentToast;
	static final String PHOTO_TAP_TOAST_STRING = "Photo Tap! X: %.2f %% Y:%.2f %%";

	@Override
	public void onCreate(Bundle arg0) {
		// Window features must be requested before any content is set, so this comes ahead of
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.TRANSPARENT);
		super.onCreate(arg0);
		setContentView(R.layout.activity_preview_picture);
		findViewById();
		initData();

	}

	private void findViewById() {
		mImageView = (ImageView) findViewById(R.id.iv_photo);
		mCurrMatrixTv = (TextView) findViewById(R.id.tv_current_matrix);
	}

	/**
	 * The launching intent must carry extras with a "previewURL" string; getExtras() returns null
	 * when an intent has no extras.
	 */
	private void initData() {
		Bundle bundle = this.getIntent().getExtras();
		String url = bundle.getString("previewURL");

		// Only onLoadingComplete does any work; on start, failure or cancel the view gets no zoom
		// or tap handling at all.
		ExamApplication.imageLoader.displayImage(url, mImageView, Utils.options,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedBitmap) {

						// 注册
						mAttacher = new PhotoViewAttacher(mImageView);
						// Zoom, tap and matrix handling exist only after a successful load,
						// because the attacher is created here and needs the loaded image in the
						// view.
						mAttacher.setOnViewTapListener(new ViewTapListener());
						mAttacher
								.setOnMatrixChangeListener(new MatrixChangeListener());
						mAttacher.setOnPhotoTapListener(new PhotoTapListener());

					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}

				});
	}

	/*
	 * 单击图片响应的界面
	 */
	private class ViewTapListener implements
			PhotoViewAttacher.OnViewTapListener {

		@Override
		public void onViewTap(View view, float x, float y) {
			// The transition override is applied right after finish() so the exit uses the
			// slide-out animation, not the default one.
			finish();
			PreviewPictureActivity.this.overridePendingTransition(
		            R.anim.animation, R.anim.animation_right_out);
		}
	}

	private class MatrixChangeListener implements
			PhotoViewAttacher.OnMatrixChangedListener {

		@Override
		public void onMatrixChanged(RectF rect) {
			// RectF.toString() shows the displayed image bounds in view coordinates, which change
			// on every zoom or pan.
			mCurrMatrixTv.setText(rect.toString());
		}

	}

	private class PhotoTapListener implements
			PhotoViewAttacher.OnPhotoTapListener {

		@Override
		public void onPhotoTap(View view, float x, float y) {
			if (mCurrentToast != null) {
				mCurrentToast.cancel();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null check covers loads that never completed, where no attacher was created.
		if (null != mAttacher) {
			mAttacher.cleanup();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Hands the new intent to the push analytics helper so launches through an existing
		// instance are tracked as well.
		PushAutoTrackHelper.onNewIntent(this, intent);
	}
}
