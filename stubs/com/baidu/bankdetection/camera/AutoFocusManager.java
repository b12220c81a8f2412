// Stand-in for the Baidu bank-card scanner's AutoFocusManager: focuses the camera again every two seconds while
// started.
package com.baidu.bankdetection.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

public final class AutoFocusManager implements Camera.AutoFocusCallback {
	private final CameraManager cameraManager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean running;
	private final Runnable focus = new Runnable() {
		@Override
		public void run() {
			Camera camera = cameraManager.getCamera();
			if (running && camera != null) {
				try {
					camera.autoFocus(AutoFocusManager.this);
				} catch (RuntimeException ignored) {
				}
			}
		}
	};

	public AutoFocusManager(Context context, CameraManager cameraManager) {
		this.cameraManager = cameraManager;
		start();
	}

	public synchronized void start() {
		running = true;
		focus.run();
	}

	public synchronized void stop() {
		running = false;
		handler.removeCallbacks(focus);
		Camera camera = cameraManager.getCamera();
		if (camera != null) {
			try {
				camera.cancelAutoFocus();
			} catch (RuntimeException ignored) {
			}
		}
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		if (running) handler.postDelayed(focus, 2000);
	}
}
