package com.galdarix.uhome.uplus.camera;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * The camera of one scan page: the page makes its own, sets the size of its scan frame, opens the
 * camera on its surface and the decode thread asks it for single preview frames, of which only the
 * part under the scan frame is decoded.
 */
@SuppressWarnings("deprecation")
public final class CameraManager {

    private static final String TAG = CameraManager.class.getSimpleName();

    private final Context context;
    private Camera camera;
    private boolean previewing;
    private int frameWidth;
    private int frameHeight;

    public CameraManager(Context context) {
        this.context = context;
    }

    /** Width and height of the page's scan frame, in the middle of the preview. */
    public void initCameraFrame(int width, int height) {
        this.frameWidth = width;
        this.frameHeight = height;
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    /** Opens the camera (when not open yet) and shows its preview on the holder's surface, turned to portrait. */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
                throw new IOException("device has no camera");
            }
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera to open");
            }
        }
        camera.setPreviewDisplay(holder);
        camera.setDisplayOrientation(90);
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
            previewing = false;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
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

    /** Hands the next preview frame to the handler as message {@code what}: bytes in obj, width in arg1, height in arg2. */
    public synchronized void requestPreviewFrame(final Handler handler, final int what) {
        if (camera == null || !previewing || handler == null) {
            return;
        }
        camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera frameCamera) {
                if (data == null) {
                    return;
                }
                Camera.Size size = frameCamera.getParameters().getPreviewSize();
                Message message = handler.obtainMessage(what, size.width, size.height, data);
                message.sendToTarget();
            }
        });
    }

    /** The part of the frame under the scan frame; the whole frame while no scan frame is set or it does not fit. */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect rect = new Rect(0, 0, width, height);
        if (frameWidth > 0 && frameHeight > 0 && frameWidth <= width && frameHeight <= height) {
            int left = (width - frameWidth) / 2;
            int top = (height - frameHeight) / 2;
            rect.set(left, top, left + frameWidth, top + frameHeight);
        } else {
            Log.d(TAG, "scan frame " + frameWidth + "x" + frameHeight + " outside frame " + width + "x" + height);
        }
        return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top, rect.width(), rect.height(), false);
    }
}
