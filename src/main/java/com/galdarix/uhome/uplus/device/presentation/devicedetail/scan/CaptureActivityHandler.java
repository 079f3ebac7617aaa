/*
 * Runs the capture state machine on the thread that creates it. It starts a DecodeThread, asks
 * CameraManager for preview frames for the decode thread's handler to decode, and reacts to the
 * result messages that come back. State moves from SUCCESS to PREVIEW when a frame request is
 * issued, returns to SUCCESS on a decode result, and becomes DONE on shutdown. A failed decode
 * requests another frame at once unless scanning is paused, and auto-focus requests repeat while
 * in PREVIEW. quitSynchronously closes the camera driver and ends the decode thread, so it must be
 * the last call.
 */
package com.galdarix.uhome.uplus.device.presentation.devicedetail.scan;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.binding.presentation.scan.camera.CameraManager;
import com.galdarix.uhome.uplus.binding.presentation.scan.decoding.DecodeThread;
import com.galdarix.uhome.uplus.binding.presentation.scan.listener.OnCaptureListener;

import java.util.Vector;

/**
 * <p>This class handles all the messaging which comprises the state machine for
 * capture.</p>
 */
public final class CaptureActivityHandler extends Handler {

    private static final String TAG = CaptureActivityHandler.class.getSimpleName();

    private final DecodeThread mDecodeThread;

    /**
     * Gates restartPreviewAndDecode, which acts only from SUCCESS, and the auto-focus loop, which
     * continues only in PREVIEW.
     */
    private State mState;
    private final OnCaptureListener mCaptureListener;
    // 暂停扫码
    private boolean mIsScanPause;

    private enum State {
        // 预览
        PREVIEW,
        // 解码成功
        SUCCESS,
        DONE
    }

    public CaptureActivityHandler(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet,
                                  boolean isScanPause) {
        mCaptureListener = activity;
        mDecodeThread = new DecodeThread(activity, decodeFormats, characterSet);
        mDecodeThread.start();

        // Starts in SUCCESS so that the restartPreviewAndDecode call below passes its state check
        // and issues the first frame request.
        mState = State.SUCCESS;
        mIsScanPause = isScanPause;

        // Start ourselves capturing previews and decoding.
        if (CameraManager.get() != null) {
            CameraManager.get().startPreview();
        }

        if (!mIsScanPause) {   // 没有暂停的情况下重新启动解码以及自动对焦
            restartPreviewAndDecode();
        }
    }

    @Override
    public void handleMessage(Message message) {

        if (message.what == R.id.auto_focus) { // 自动聚焦
            // The auto-focus callback is posted back here with the same id, so requesting it again
            // keeps focus cycling while decoding is in progress. Any other state ends the cycle.
            if (mState == State.PREVIEW) {
                if (CameraManager.get() != null) {
                    CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
                }
            }
        } else if (message.what == R.id.restart_preview) { // 重新启动预览
            Log.d(TAG, "Got restart preview message");
            restartPreviewAndDecode();
        } else if (message.what == R.id.decode_succeeded) { // 解码成功
            Log.d(TAG, "Got decode succeeded message");
            mState = State.SUCCESS;
            mCaptureListener.handleDecode((Result) message.obj, OnCaptureListener.DecodeType.CAPTURE);
        } else if (message.what == R.id.decode_image_succeeded) {
            Log.d(TAG, "Got decode image succeeded message");
            mState = State.SUCCESS;
            mCaptureListener.handleDecode((Result) message.obj, OnCaptureListener.DecodeType.IMAGE);
        } else if (message.what == R.id.decode_failed && !mIsScanPause) { // 解码失败，没有暂停扫码
            // We're decoding as fast as possible, so when one decode fails,
            // start another.
            mState = State.PREVIEW;
            // Passes true, where the first request in restartPreviewAndDecode passes false. While
            // paused, failures skip this branch and no new frame is requested until restartPreview
            // clears the flag.
            CameraManager.get().requestPreviewFrame(mDecodeThread.getHandler(), R.id.decode, true);
        }
    }

    public void quitSynchronously() {

        Log.d(TAG, "quit when surface destory");

        // Setting DONE first turns any auto_focus message still queued into a no-op, because that
        // branch acts only in PREVIEW.
        mState = State.DONE;

        try {
            CameraManager.get().stopPreview();
            CameraManager.get().closeDriver();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        try {
            // The quit message goes to the decode thread's own handler, and join waits for that
            // thread to end. Results it posted before ending are removed just below.
            Message quit = Message.obtain(mDecodeThread.getHandler(), R.id.quit);
            quit.sendToTarget();
            mDecodeThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        // Be absolutely sure we don't send any queued up messages
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_image_succeeded);
        removeMessages(R.id.decode_failed);
    }

    public void restartPreview() {
        // Clears the pause and sets SUCCESS before posting. When restart_preview is handled later
        // on this handler's thread, restartPreviewAndDecode can then pass its state check.
        mIsScanPause = false;
        mState = State.SUCCESS;
        // 通过handler发送消息
        sendEmptyMessage(R.id.restart_preview);
    }

    private void restartPreviewAndDecode() {

        // Acts only from SUCCESS. A call made while already in PREVIEW is ignored, so repeated
        // restarts do not stack extra frame and focus requests.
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

    public void setScanPause(boolean isScanPause) {
        mIsScanPause = isScanPause;
    }

    public void decodeImage(Bitmap bitmap) {
        // 通过解码线程的handler发送消息，切换到解码线程
        Message message = Message.obtain(mDecodeThread.getHandler(), R.id.decode_image);
        // The bitmap travels to the decode thread in a Bundle under the key barcode_bitmap, sent
        // with the decode_image id.
        Bundle bundle = new Bundle();
        bundle.putParcelable("barcode_bitmap", bitmap);
        message.setData(bundle);
        message.sendToTarget();
    }
}
