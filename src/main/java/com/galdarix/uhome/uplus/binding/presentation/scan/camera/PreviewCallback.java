/*
 * Forwards camera preview frames to a registered Handler as a message that carries the frame bytes
 * and the camera resolution. The handler is cleared after each send, so every setHandler call gets
 * at most one frame. On the first frame after construction, or after setStartPreview(false), it
 * notifies the capture listener once. When not in one-shot mode it also removes the camera's
 * repeating preview callback on each frame.
 */
package com.galdarix.uhome.uplus.binding.presentation.scan.camera;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.galdarix.uhome.uplus.binding.presentation.scan.listener.OnCaptureListener;

/**
 * 该接口主要用来获取摄像头采集的每一帧图像当前数据
 * 每当摄像头采集到一帧后会调用该接口回调函数, 并获取该照片在内存中的数据.
 */

final class PreviewCallback implements Camera.PreviewCallback {

    private static final String TAG = "PreviewCallback";

    private final CameraConfigurationManager configManager;
    private final boolean useOneShotPreviewCallback;
    private Handler previewHandler;
    private int previewMessage;
    private OnCaptureListener captureListener;

    /**
     * False until a frame arrives or setStartPreview(true) is called; it gates the one-time
     * onStartPreview notification.
     */
    private boolean mIsPreviewStarted = false;
    PreviewCallback(CameraConfigurationManager configManager, boolean useOneShotPreviewCallback, OnCaptureListener captureListener) {
        this.configManager = configManager;
        this.useOneShotPreviewCallback = useOneShotPreviewCallback;
        this.captureListener = captureListener;
    }

    void setHandler(Handler previewHandler, int previewMessage) {
        this.previewHandler = previewHandler;
        this.previewMessage = previewMessage;
    }

    public void setStartPreview(boolean startPreview) {
        mIsPreviewStarted = startPreview;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!mIsPreviewStarted) {
            // Fires once per start: the flag is set right after, so later frames skip the listener
            // until setStartPreview(false) resets it.
            captureListener.onStartPreview();
            mIsPreviewStarted = true;
        }

        Point cameraResolution = configManager.getCameraResolution();
        if (!useOneShotPreviewCallback) {
            camera.setPreviewCallback(null);
        }
        if (previewHandler != null) {
            // arg1 is the preview width (x), arg2 the height (y), and obj is the raw frame byte
            // array as the camera delivered it.
            Message message = previewHandler.obtainMessage(previewMessage, cameraResolution.x,
                    cameraResolution.y, data);
            message.sendToTarget();
            // Dropping the handler means later frames only log, until setHandler registers a
            // handler again for the next frame request.
            previewHandler = null;
        } else {
            Log.d(TAG, "Got preview callback, but no handler for it");
        }
    }

}
