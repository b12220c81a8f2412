package com.baidu.bankdetection.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.baidu.wallet.core.utils.LogUtil;

import java.io.IOException;

/**
 * This object wraps the Camera service object and expects to be the only one talking to it. The implementation
 * encapsulates the steps needed to take preview-sized images, which are used for both preview and decoding.
 * 相机管理类，封装了Camera对象，并且是唯一一个和Camera service 对象打交道的类. C 这个类的实现涵盖了为了预览和解码所需要的图片处理步骤.
 */
public final class CameraManager {
    public static final String TAG = "CameraManager";

    public static final boolean DEBUG = true;
    
    public static final int MODE_POTRAIT = 0;
    public static final int MODE_HORIZENTAL = 1;

    /**
     * Static, so setMode on any instance changes portrait support for all of them.
     */
    private static int sMode = MODE_POTRAIT;
    
    public void setMode(int mode) {
        sMode = mode;
    }
    
    /**
     * Portrait needs API 8 or later, is off for the GT-S5830i product, and is only reported while
     * the mode is MODE_POTRAIT.
     */
    public static boolean supportCameraPortrait() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO && !TextUtils.equals("GT-S5830i", Build.PRODUCT) && sMode == MODE_POTRAIT;
    }
    
    public static int getPortraitDegree() {
        // These two models use a 270-degree portrait rotation; all others use 90.
        return (TextUtils.equals("i700v", Build.MODEL) || TextUtils.equals("A862W", Build.MODEL)) ? 270 : 90;
    }

    public Context getContext() {
        return mContext;
    }

    private final Context mContext;

    /**
     * Preview frames are delivered here, which we pass on to the registered
     * handler.
     */
    public CameraPreviewCallback getPreviewCallback() {
        return mPreviewCallback;
    }

    private final CameraConfigurationManager mConfigManager;

    private Camera mCamera;

    private boolean mConfigInitialized;

    private AutoFocusManager mFocusManager;

    private final CameraPreviewCallback mPreviewCallback;

    private Rect mFramingRect;

    public CameraManager(Context context) {
        this.mContext = context;
        mConfigManager = new CameraConfigurationManager(context);
        mPreviewCallback = new CameraPreviewCallback(this, this.mContext);
    }

    public CameraConfigurationManager getCameraConfigManager() {
        return mConfigManager;
    }

    public Camera getCamera() {
        return mCamera;
    }

    /**
     * Opens the mCamera driver and initializes the hardware parameters.
     * 
     * @param holder
     *            The surface object which the mCamera will draw preview frames
     *            into.
     * @throws IOException
     *             Indicates the mCamera driver failed to open.
     */
    public synchronized void openDriver(SurfaceHolder holder)
            throws IOException {
        // Reuses an already open camera, so calling this again only rebinds the preview surface
        // and reapplies parameters.
        long start = System.currentTimeMillis();
        Camera theCamera = mCamera;
        if (theCamera == null) {
            theCamera = Camera.open();
            if (theCamera == null) {
                // Camera.open() returns null when the device has no back-facing camera.
                throw new IOException();
            }
            mCamera = theCamera;
        }
        theCamera.setPreviewDisplay(holder);

        // Reading the camera's capabilities happens only once for this manager, even across close
        // and reopen.
        if (!mConfigInitialized) {
            mConfigInitialized = true;
            mConfigManager.initFromCameraParameters(theCamera);
        }
        Camera.Parameters parameters = theCamera.getParameters();
        // The flattened parameters are the fallback if the desired settings are rejected: they are
        // restored and then the safe-mode settings are applied.
        String parametersFlattened = parameters == null ? null : parameters
                .flatten(); // Save these, temporarily
        try {
            mConfigManager.setDesiredCameraParameters(theCamera, false);
        } catch (RuntimeException re) {
            // Reset:
            LogUtil.w(TAG,
                    "Camera rejected parameters. Setting only minimal safe-mode parameters");
            LogUtil.i(TAG, "Resetting to saved camera params: "
                    + parametersFlattened);
            // If the original parameters could not be read, no fallback is attempted and the
            // camera stays as the failed call left it.
            if (parametersFlattened != null) {
                parameters = theCamera.getParameters();
                parameters.unflatten(parametersFlattened);
                try {
                    theCamera.setParameters(parameters);
                    mConfigManager.setDesiredCameraParameters(theCamera, true);
                } catch (RuntimeException re2) {
                    // Well, darn. Give up
                    LogUtil.w(TAG,
                            "Camera rejected even safe-mode parameters! No configuration");
                }
            }
        }

        LogUtil.d(TAG, String.format("openDriver(cost: %d ms)",
                System.currentTimeMillis() - start));
    }

    public synchronized boolean isOpen() {
        return mCamera != null;
    }

    /**
     * Closes the mCamera driver if still in use.
     */
    public synchronized void closeDriver() {
        long start = System.currentTimeMillis();
        if (mCamera != null) {
            // Removing the callback before stopping and releasing keeps frames from reaching a
            // released camera.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
            // Clear the framing rect each time the mCamera is closed.
            mFramingRect = null;
        }

        LogUtil.d(TAG, String.format("closeDriver(cost: %d ms)",
                System.currentTimeMillis() - start));
    }

    /**
     * Asks the mCamera hardware to begin drawing preview frames to the screen.
     */
    public synchronized void startPreview() {
        long start = System.currentTimeMillis();
        Camera theCamera = mCamera;
        if (theCamera != null) {
            theCamera.startPreview();
            // A new AutoFocusManager is created each time preview starts; stopPreview stops it and
            // drops the reference.
            mFocusManager = new AutoFocusManager(mContext, this);
        }

        LogUtil.d(TAG, String.format("startPreview(cost: %d ms)",
                System.currentTimeMillis() - start));
    }

    /**
     * Tells the mCamera to stop drawing preview frames.
     */
    public synchronized void stopPreview() {
        long start = System.currentTimeMillis();
        if (mCamera != null) {
            mCamera.stopPreview();
            // Clearing the handler stops queued frames from being sent to the old receiver.
            mPreviewCallback.setHandler(null, 0);
        }
        if (mFocusManager != null) {
            mFocusManager.stop();
            mFocusManager = null;
        }

        LogUtil.d(TAG, String.format("stopPreview(cost: %d ms)",
                System.currentTimeMillis() - start));

    }

    /**
     * Convenience method,toggle torch if the device has a torch 
     */
    public synchronized void setTorch(boolean newSetting) {
        // Autofocus is paused while the torch changes and then resumed.
        if (newSetting != mConfigManager.getTorchState(mCamera)) {
            if (mCamera != null) {
                if (mFocusManager != null) {
                    // Pause AutoFocus mCallback
                    mFocusManager.stop();
                }
                mConfigManager.setTorch(mCamera, newSetting);
                if (mFocusManager != null) {
                    // Resume AutoFocus mCallback
                    mFocusManager.start();
                }
            }
        }
    }

    public synchronized boolean supportTorch() {
        boolean showTorch = false;
        // The torch is offered only while the camera is open, the hardware supports it and the
        // configuration enables it.
        if (mCamera != null && mConfigManager != null) {
            boolean torch = mConfigManager.isTorchSupported(mCamera);
            boolean torchEnabled = mConfigManager.isTorchEnabled();
            showTorch = torch && torchEnabled;
        }

        return showTorch;
    }
    /**
     * Registers the handler that receives the preview frames.
     * 
     * @param handler
     *            The handler to send the message to.
     * @param message
     *            the what field of the message to be sent.
     */
    public synchronized void requestPreviewFrame(Handler handler, int message) {
        // Has no effect when the camera is not open.
        Camera theCamera = mCamera;
        if (theCamera != null) {
            mPreviewCallback.setHandler(handler, message);
            theCamera.setPreviewCallback(mPreviewCallback);
        }
    }

    public synchronized Point getCameraResolution() {
        return mConfigManager.getCameraResolution();
    }

    public synchronized Point getScreenResolution() {
        return mConfigManager.getScreenResolution();
    }

    /**
     * Calculates the framing rect which the UI should draw to show the user where to place the
     * card. The rect is centered, 0.7 of the resolution's width wide, and its height is 0.618 of that.
     * 
     * @return The rectangle to draw on screen in window coordinates.
     */
    public synchronized Rect getFramingRectForCard(Point screenResolution) {
        // Returns null for a null resolution; the rect is not cached in mFramingRect.
        Rect rect = new Rect();
        if (screenResolution == null) {
            rect = null;
        } else {
            // The names are swapped: "height" is the rect width, 70% of screen x, and "width" is
            // its height at 0.618 of that. For 1080x1920: 756 by 467, left 162, top 726.
            int height = (int) (screenResolution.x * 0.70F);
            int width = (int) (height * 0.618F);

            int left = (screenResolution.x - height) / 2;
            int top = (screenResolution.y - width) / 2;
            rect.set(left, top, left + height, top + width);
            if (DEBUG) {
                LogUtil.d(TAG, "resolution x is " + screenResolution.x
                        + " y is " + screenResolution.y);
                LogUtil.d(TAG, "leftOffset is " + left + " topOffset is " + top
                        + " rightoffset is " + (left + height)
                        + " bottom offset is " + (top + width));
                LogUtil.d(TAG, "rect width is " + height + " height is "
                        + width);
                LogUtil.d(TAG, "Calculated framing rect: " + rect);
            }
        }
        return rect;
    }

}
