/*
 * Declares the callbacks a barcode capture component needs from its host: a Handler, preview
 * start, decode results from camera or picked image, and activity start, result and finish
 * requests.
 */
package com.galdarix.uhome.uplus.business.scan.listener;

import android.content.Intent;
import android.os.Handler;

import com.google.zxing.Result;

public interface OnCaptureListener {
    
    public static enum DecodeType {
    	CAPTURE, IMAGE
    }

    public Handler getHandler();

    public void onStartPreview();

    public void handleDecode(final Result rawResult, final DecodeType type);

    public void onStartActivity(final Intent intent);

    public void onSetResult(int resultCode, final Intent data);

    public void onFinish();

}
