package com.galdarix.uhome.uplus.binding.presentation.scan.camera;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;

import com.galdarix.uhome.uplus.binding.presentation.scan.listener.OnCaptureListener;
import com.galdarix.uhome.uplus.business.scan.camera.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * The camera of the bind scan pages, as business.scan.camera's: opens it on the page's surface,
 * runs the preview, hands single preview frames (through PreviewCallback, which also tells the page
 * when the first frame arrives) to the decode thread and keeps auto focus going. The page makes it
 * with init(), every other part reaches it through get().
 */
@SuppressWarnings("deprecation")
public final class CameraManager {

    private static final String TAG = CameraManager.class.getSimpleName();
    /** Pause between two auto focus passes. */
    private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;
    /** Pause before the next frame when the last one held no barcode. */
    private static final long RETRY_FRAME_DELAY_MS = 100L;

    private static CameraManager cameraManager;

    private final Context context;
    private final CameraConfigurationManager configManager = new CameraConfigurationManager();
    private final PreviewCallback previewCallback;
    private Camera camera;
    private boolean previewing;
    private volatile boolean activityPausing;

    private CameraManager(Context context, OnCaptureListener listener) {
        this.context = context;
        this.previewCallback = new PreviewCallback(configManager, true, listener);
    }

    /** Made by the scan page that owns the camera; a later page's init replaces it. */
    public static void init(Context context, OnCaptureListener listener) {
        cameraManager = new CameraManager(context, listener);
    }

    public static CameraManager get() {
        return cameraManager;
    }

    /**
     * Opens the camera (when not open yet) and shows its preview on the holder's surface, turned to
     * portrait. False when the device has no camera to open.
     */
    public synchronized boolean openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
                Log.d(TAG, "device has no camera");
                return false;
            }
            camera = Camera.open();
            if (camera == null) {
                Log.d(TAG, "no camera to open");
                return false;
            }
            configManager.initFromCameraParameters(camera);
        }
        camera.setPreviewDisplay(holder);
        camera.setDisplayOrientation(90);
        return true;
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
            previewing = false;
        }
    }

    /** Starts the preview; the first frame tells the page, which starts its scan animation. */
    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            previewCallback.setStartPreview(false);
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * Hands the next preview frame to the handler as message {@code what}, with the frame's width and
     * height in arg1/arg2 and its bytes in obj. A retry after a failed decode takes the frame after a
     * short pause.
     */
    public synchronized void requestPreviewFrame(final Handler handler, final int what, boolean retry) {
        if (camera == null || !previewing || handler == null || activityPausing) {
            return;
        }
        if (retry) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestPreviewFrame(handler, what, false);
                }
            }, RETRY_FRAME_DELAY_MS);
            return;
        }
        previewCallback.setHandler(handler, what);
        camera.setOneShotPreviewCallback(previewCallback);
    }

    /** Focuses once; message {@code what} reaches the handler a little after the pass ends. */
    public synchronized void requestAutoFocus(final Handler handler, final int what) {
        if (camera == null || !previewing || handler == null) {
            return;
        }
        try {
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera focusCamera) {
                    if (!activityPausing) {
                        handler.sendEmptyMessageDelayed(what, AUTO_FOCUS_INTERVAL_MS);
                    }
                }
            });
        } catch (RuntimeException e) {
            // Cameras without auto focus refuse the call
            Log.d(TAG, "auto focus failed: " + e.getMessage());
        }
    }

    /** While the page is paused, no frame or focus result is handed on. */
    public void setActivityPausing(boolean pausing) {
        activityPausing = pausing;
    }

    /** The whole (already rotated) frame is decoded. */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height);
    }
}
