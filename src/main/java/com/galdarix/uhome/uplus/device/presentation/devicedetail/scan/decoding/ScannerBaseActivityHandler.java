/*
 * Drives a barcode scan loop: it starts a decode thread, asks the camera for preview frames that
 * are delivered to that thread's handler, and reacts to the result messages that come back here. A
 * three-value state (preview, success, done) decides when frame and autofocus requests are issued.
 * A pause flag stops new frames from being requested after a failed decode. Decoded results go to
 * the capture listener, and quitSynchronously stops the camera and joins the decode thread.
 */
package com.galdarix.uhome.uplus.device.presentation.devicedetail.scan.decoding;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.scan.ScannerBaseActivity;
import com.galdarix.uhome.uplus.binding.presentation.scan.camera.CameraManager;
import com.galdarix.uhome.uplus.binding.presentation.scan.decoding.DecodeThread;
import com.galdarix.uhome.uplus.binding.presentation.scan.listener.OnCaptureListener;

import java.util.Vector;

public final class ScannerBaseActivityHandler extends Handler {

    private static final String TAG = ScannerBaseActivityHandler.class.getSimpleName();

    private enum State {
        PREVIEW,
        SUCCESS,
        DONE
    }

    private State mState;
    private final OnCaptureListener mCaptureListener;
    private final DecodeThread mDecodeThread;
    private boolean mIsScanPause;

    public ScannerBaseActivityHandler(ScannerBaseActivity captureListener, Vector<BarcodeFormat> decodeFormats, String characterSet, boolean isScanPause) {
        this.mCaptureListener = captureListener;
        mDecodeThread = new DecodeThread(captureListener, decodeFormats, characterSet);
        mDecodeThread.start();
        // Starting in SUCCESS lets restartPreviewAndDecode pass its state check and issue the
        // first frame request. When paused, no frame is requested until restartPreview is called.
        mState = State.SUCCESS;
        this.mIsScanPause = isScanPause;
        CameraManager.get().startPreview();
        if (!mIsScanPause) {
            restartPreviewAndDecode();
        }

    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.auto_focus) {
            // Autofocus is requested again only while in PREVIEW, so the focus cycle stops once a
            // decode succeeds or the handler quits.
            if (mState == State.PREVIEW) {
                if (CameraManager.get() != null) {
                    CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
                }
            }
        } else if (message.what == R.id.restart_preview) {
            Log.d(TAG, "Got restart preview message");
            restartPreviewAndDecode();
        } else if (message.what == R.id.decode_succeeded) {
            Log.d(TAG, "Got decode succeeded message");
            mState = State.SUCCESS;
            mCaptureListener.handleDecode((Result) message.obj, OnCaptureListener.DecodeType.CAPTURE);
        } else if (message.what == R.id.decode_image_succeeded) {
            Log.d(TAG, "Got decode image succeeded message");
            mState = State.SUCCESS;
            mCaptureListener.handleDecode((Result) message.obj, OnCaptureListener.DecodeType.IMAGE);
        } else if (message.what == R.id.decode_failed) {
            // Just continue capturing
            if (!mIsScanPause) {
                // A failed decode asks for the next frame at once, so scanning continues until a
                // success or a pause.
                mState = State.PREVIEW;
                CameraManager.get().requestPreviewFrame(mDecodeThread.getHandler(), R.id.decode, true);
            }
        }
    }

    public void quitSynchronously() {
        Log.d(TAG, "quit when surface destory");
        mState = State.DONE;
        try {
            CameraManager.get().stopPreview();
            CameraManager.get().closeDriver();
            Message quit = Message.obtain(mDecodeThread.getHandler(), R.id.quit);
            quit.sendToTarget();
            // Waits for the decode thread to end after the quit message; if interrupted, the wait
            // is skipped and cleanup continues.
            mDecodeThread.join();
        } catch (InterruptedException e) {
            // continue
        }
        // Be absolutely sure we don't send any queued up messages
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_image_succeeded);
        removeMessages(R.id.decode_failed);
    }

    public void restartPreview() {
        mIsScanPause = false;
        // Forcing SUCCESS lets the restart message pass the state check in
        // restartPreviewAndDecode, even when the last state was PREVIEW or DONE.
        mState = State.SUCCESS;
        sendEmptyMessage(R.id.restart_preview);
    }

    private void restartPreviewAndDecode() {
        // A call made while already in PREVIEW does nothing, so no second frame or autofocus
        // request is issued while one is pending.
        if (mState == State.SUCCESS) {
            mState = State.PREVIEW;
            if (null != CameraManager.get()) {
                CameraManager.get().requestPreviewFrame(mDecodeThread.getHandler(), R.id.decode, false);
                CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
            }
        }
    }

    public boolean isScanPause() {
        return mIsScanPause;
    }

    public void setScanPause(boolean isScanPause) {
        // The flag is read only when a decode fails, so it does not cancel a frame that was
        // already requested.
        this.mIsScanPause = isScanPause;
    }

    public void decodeImage(Bitmap bitmap) {
        // The bitmap is sent to the decode thread's handler under the "barcode_bitmap" key. An
        // image result is handled here as decode_image_succeeded.
        Message message = Message.obtain(mDecodeThread.getHandler(), R.id.decode_image);
        Bundle data = new Bundle();
        data.putParcelable("barcode_bitmap", bitmap);
        message.setData(data);
        message.sendToTarget();
    }
}
