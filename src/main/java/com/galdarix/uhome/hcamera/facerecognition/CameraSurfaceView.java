/*
 * Shows the phone camera's preview and takes the face photo. openCamera binds the chosen lens and
 * starts the preview once the surface is valid. The SurfaceHolder callbacks start or stop the
 * preview as the surface comes and goes. A shot runs through onAutoFocus, which takes, decodes and
 * saves the picture and reports to the callback read at focus time.
 */
package com.galdarix.uhome.hcamera.facerecognition;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.galdarix.uhome.cam.net.BaseCallBack;

import java.io.IOException;

/**
 * Preview of the phone camera for the face photo. The page opens and frees the camera, chooses
 * the lens with setToggleState and, for a shot, sets photoCallback and starts autoFocus with this
 * view as the focus callback: the picture is then taken, saved with StorageUtils.saveBitmap and
 * its path handed to photoCallback.
 */
public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Camera.AutoFocusCallback {

    public Context context;
    public Camera camera;
    public BaseCallBack photoCallback;
    /** true: the front lens. */
    private boolean frontFacing;

    public CameraSurfaceView(Context context) {
        this(context, null);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        getHolder().addCallback(this);
    }

    public void openCamera() {
        // Releasing first lets openCamera also serve as a reopen, as setToggleState uses it,
        // without holding two cameras at once.
        releaseCamera();
        int facing = frontFacing ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Takes the first camera whose facing matches. If none matches or Camera.open throws,
        // camera stays null and the method returns with no camera open.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                try {
                    camera = Camera.open(i);
                } catch (RuntimeException e) {
                    camera = null;
                }
                break;
            }
        }
        if (camera == null) {
            return;
        }
        Camera.Parameters params = camera.getParameters();
        Camera.Size size = CameraUtils.chooseBestSize(params.getSupportedPictureSizes(), params.getPictureSize());
        params.setPictureSize(size.width, size.height);
        // The format and focus mode are set only when the camera lists them, because setParameters
        // rejects unsupported values.
        if (CameraUtils.containsJpegFormat(params.getSupportedPictureFormats())) {
            params.setPictureFormat(ImageFormat.JPEG);
        }
        if (CameraUtils.containsString(params.getSupportedFocusModes(), Camera.Parameters.FOCUS_MODE_AUTO)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        camera.setParameters(params);
        // Rotates only the on-screen preview by 90 degrees and leaves the picture data unchanged.
        camera.setDisplayOrientation(90);
        startPreview(getHolder());
    }

    public void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** Chooses the lens (true: front) and reopens the camera when it is open on the other one. */
    public void setToggleState(boolean front) {
        if (frontFacing == front) {
            return;
        }
        frontFacing = front;
        // With no camera open, only the flag changes, and the next openCamera uses it.
        if (camera != null) {
            openCamera();
        }
    }

    private void startPreview(SurfaceHolder holder) {
        // With no camera or no valid surface yet, this does nothing, and surfaceCreated or
        // surfaceChanged starts the preview later.
        if (camera == null || holder.getSurface() == null || !holder.getSurface().isValid()) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAutoFocus(boolean success, Camera focusedCamera) {
        // The callback is read once here, so changing photoCallback during the shot doesn't
        // redirect this result. The focus result is ignored, and the picture is taken either way.
        final BaseCallBack callback = photoCallback;
        focusedCamera.takePicture(null, null, (data, pictureCamera) -> {
            Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
            // A decode or save failure leaves path null and reports onFailure with code -1. Saving
            // runs before the callback check, so the file is written even when no callback is set.
            String path = bitmap == null ? null : StorageUtils.saveBitmap(bitmap);
            if (callback == null) {
                return;
            }
            if (path == null) {
                callback.onFailure(-1, new IOException("picture not saved"));
            } else {
                callback.onSuccess(path);
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        startPreview(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            // Only the preview stops here, and the camera stays open until releaseCamera is
            // called.
            camera.stopPreview();
        }
    }
}
