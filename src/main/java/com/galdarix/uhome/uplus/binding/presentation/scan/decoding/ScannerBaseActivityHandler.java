/*
 * Runs the scan loop on the UI thread. It starts a decode thread and the camera preview, hands
 * preview frames to the decode thread's handler, and reacts to the result messages that come back.
 * State moves from SUCCESS to PREVIEW when a frame is requested, back to SUCCESS on a decode
 * result, and to DONE on quit. Auto focus is re-requested only while in PREVIEW. The pause flag
 * stops the constructor and decode_failed from asking for frames, and restartPreview clears it.
 * quitSynchronously ends the loop by closing the camera and joining the decode thread.
 */
package com.galdarix.uhome.uplus.binding.presentation.scan.decoding;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.galdarix.uhome.uplus.binding.presentation.scan.ScannerBaseActivity;
import com.galdarix.uhome.uplus.binding.presentation.scan.camera.CameraManager;
import com.galdarix.uhome.uplus.binding.presentation.scan.listener.OnCaptureListener;
import com.galdarix.uhome.uplus.phone.R;

import java.util.Vector;

/**
 * This class handles all the messaging which comprises the state machine for
 * capture.
 */
public final class ScannerBaseActivityHandler extends Handler {

    private final static String TAG = ScannerBaseActivityHandler.class.getSimpleName();

    private final DecodeThread mDecodeThread;
    private final OnCaptureListener mCaptureListener;
    private State mState;
    private boolean mIsScanPause;

    private enum State {
        PREVIEW, SUCCESS, DONE
    }

    public ScannerBaseActivityHandler(ScannerBaseActivity capture, Vector<BarcodeFormat> decodeFormats,
                                      String characterSet, boolean isScanPause) {
        mCaptureListener = capture;
        mDecodeThread = new DecodeThread(capture, decodeFormats, characterSet);
        mDecodeThread.start();
        // Starting in SUCCESS is what lets restartPreviewAndDecode pass its guard and request the
        // first frame.
        mState = State.SUCCESS;
        mIsScanPause = isScanPause;

        // Start ourselves capturing previews and decoding.
        CameraManager.get().startPreview();
        // When created paused, the preview runs but no frame is requested until restartPreview is
        // called.
        if (!mIsScanPause) {
            restartPreviewAndDecode();
        }
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.auto_focus) {
            // When one auto focus pass finishes, start another. This is the
            // closest thing to continuous AF.
            if (mState == State.PREVIEW && CameraManager.get() != null) {
                // Each auto focus result re-arms auto focus, but only while a decode is in
                // progress; SUCCESS and DONE let the cycle stop.
                CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
            }

        } else if (message.what == R.id.restart_preview) {
            Log.d(TAG, "Got restart preview message");
            restartPreviewAndDecode();
        } else if (message.what == R.id.decode_succeeded) {
            Log.d(TAG, "Got decode succeeded message");
            mState = State.SUCCESS;
            // A decode result ends the loop: no new frame is requested here, so scanning waits for
            // restartPreview or restart_preview.
            mCaptureListener.handleDecode((Result) message.obj, OnCaptureListener.DecodeType.CAPTURE);

        } else if (message.what == R.id.decode_image_succeeded) {
            Log.d(TAG, "Got decode image succeeded message");
            mState = State.SUCCESS;
            mCaptureListener.handleDecode((Result) message.obj, OnCaptureListener.DecodeType.IMAGE);

        } else if (message.what == R.id.decode_failed && !mIsScanPause) {
            // We're decoding as fast as possible, so when one decode fails,
            // start another.
            mState = State.PREVIEW;
            // Reached only when not paused; a failed decode while paused requests no further
            // frame, so the loop stops. The next frame goes straight to the decode thread without
            // a new auto focus request.
            CameraManager.get().requestPreviewFrame(mDecodeThread.getHandler(), R.id.decode, true);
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
            // Blocks until the decode thread has handled quit. An interrupt is swallowed, so the
            // message removal below still runs.
            mDecodeThread.join();
        } catch (InterruptedException e) {}
        // Be absolutely sure we don't send any queued up messages
        removeMessages(R.id.decode_succeeded);
        // Drops any results the decode thread posted before stopping, so handleDecode is not
        // called after quit.
        removeMessages(R.id.decode_image_succeeded);
        removeMessages(R.id.decode_failed);
    }

    public void restartPreview() {
        mIsScanPause = false;
        // Forcing SUCCESS lets restartPreviewAndDecode pass its guard even if the state was
        // PREVIEW or DONE. The restart itself runs later, when this handler processes the message.
        mState = State.SUCCESS;
        sendEmptyMessage(R.id.restart_preview);
    }

    private void restartPreviewAndDecode() {
        // The guard keeps a second call from issuing another frame request while one is already
        // pending in PREVIEW.
        if (mState == State.SUCCESS) {
            mState = State.PREVIEW;
            if (CameraManager.get() != null) {
                CameraManager.get().requestPreviewFrame(mDecodeThread.getHandler(), R.id.decode, false);
                CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
            }
        }
    }

    public boolean isScanPause() {
        return mIsScanPause;
    }

    /**
     * Only changes the flag. Clearing it does not request a frame; restartPreview does that.
     */
    public void setScanPause(boolean mIsScanPause) {
        this.mIsScanPause = mIsScanPause;
    }

    public void decodeImage(Bitmap bitmap) {
        // The bitmap travels under the key "barcode_bitmap" to the decode thread. A success comes
        // back as decode_image_succeeded, and the state is not changed here.
        Message message = Message.obtain(mDecodeThread.getHandler(), R.id.decode_image);
        Bundle bundle = new Bundle();
        bundle.putParcelable("barcode_bitmap", bitmap);
        message.setData(bundle);
        message.sendToTarget();

    }

}
