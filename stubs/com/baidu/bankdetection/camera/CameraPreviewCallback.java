// Stand-in for the Baidu bank-card scanner's CameraPreviewCallback: sends the next preview frame (with the
// preview width and height) to the handler that asked for it.
package com.baidu.bankdetection.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;

public final class CameraPreviewCallback implements Camera.PreviewCallback {
	private final CameraManager cameraManager;
	private Handler handler;
	private int what;

	public CameraPreviewCallback(CameraManager cameraManager, Context context) {
		this.cameraManager = cameraManager;
	}

	public void setHandler(Handler handler, int what) {
		this.handler = handler;
		this.what = what;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Point resolution = cameraManager.getCameraResolution();
		if (handler != null && resolution != null) {
			handler.obtainMessage(what, resolution.x, resolution.y, data).sendToTarget();
			handler = null;
		}
	}
}
