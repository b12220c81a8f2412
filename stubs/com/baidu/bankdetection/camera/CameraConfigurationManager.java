// Stand-in for the Baidu bank-card scanner's CameraConfigurationManager: picks the preview size nearest the
// screen, sets focus and preview size, and switches the torch.
package com.baidu.bankdetection.camera;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.DisplayMetrics;

import java.util.List;

public final class CameraConfigurationManager {
	private final Context context;
	private Point screenResolution;
	private Point cameraResolution;

	public CameraConfigurationManager(Context context) {
		this.context = context;
	}

	public void initFromCameraParameters(Camera camera) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenResolution = new Point(Math.max(dm.widthPixels, dm.heightPixels), Math.min(dm.widthPixels, dm.heightPixels));
		cameraResolution = screenResolution;
		long best = Long.MAX_VALUE;
		for (Camera.Size s : camera.getParameters().getSupportedPreviewSizes()) {
			long diff = Math.abs((long) s.width * s.height - (long) screenResolution.x * screenResolution.y);
			if (diff < best) {
				best = diff;
				cameraResolution = new Point(s.width, s.height);
			}
		}
	}

	public void setDesiredCameraParameters(Camera camera, boolean safeMode) {
		Camera.Parameters p = camera.getParameters();
		List<String> focusModes = p.getSupportedFocusModes();
		if (!safeMode && focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
			p.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
		}
		p.setPreviewSize(cameraResolution.x, cameraResolution.y);
		camera.setParameters(p);
	}

	public boolean getTorchState(Camera camera) {
		return camera != null && Camera.Parameters.FLASH_MODE_TORCH.equals(camera.getParameters().getFlashMode());
	}

	public void setTorch(Camera camera, boolean on) {
		Camera.Parameters p = camera.getParameters();
		p.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
		camera.setParameters(p);
	}

	public boolean isTorchSupported(Camera camera) {
		List<String> modes = camera.getParameters().getSupportedFlashModes();
		return modes != null && modes.contains(Camera.Parameters.FLASH_MODE_TORCH);
	}

	public boolean isTorchEnabled() {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
	}

	public Point getCameraResolution() {
		return cameraResolution;
	}

	public Point getScreenResolution() {
		return screenResolution;
	}
}
