package com.galdarix.uhome.uplus.device.presentation.devicedetail.scan.listener;

import android.content.Intent;
import android.os.Handler;

import com.google.zxing.Result;

public interface OnCaptureListener {

    /**
     * CAPTURE marks results from camera frames. IMAGE marks results from a bitmap passed to
     * decodeImage.
     */
    enum DecodeType {
        CAPTURE,
        IMAGE
    }

    void onSetResult(int resultCode, Intent intent);

    void onFinish();

    void onStartActivity(Intent intent);

    /**
     * Get the handler of the activity
     */
    Handler getHandler();

    /**
     * This method be called after the decoding completed
     */
    void handleDecode(Result result, DecodeType type);

    /**
     * Camera start preview
     */
    void onStartPreview();
}
