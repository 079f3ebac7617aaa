package com.galdarix.uhome.uplus.binding.presentation.scan.listener;

import android.content.Intent;
import android.os.Handler;

import com.google.zxing.Result;

/**
 * Callbacks a scan screen implements so the camera and decode code can report the preview start
 * and decode results, and launch, return from and finish activities.
 */
public interface OnCaptureListener {

    enum DecodeType {
        CAPTURE, IMAGE
    }

    void onStartPreview();
    void handleDecode(Result rawResult, DecodeType decodeType);
    void onStartActivity(Intent intent);
    void onSetResult(int resultCode, Intent intent);
    void onFinish();
    Handler getHandler();
}
