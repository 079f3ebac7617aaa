/*
 * Drives camera barcode scanning for a ScannerBaseActivity through message-driven states: the
 * constructor starts a DecodeThread and the preview, and each frame is decoded on that thread.
 * Unless scanning is paused, a failed decode asks for another frame, while a success hands the
 * Result to the listener and stops the frame loop until restartPreview re-arms it. Autofocus keeps
 * re-requesting itself only during PREVIEW.
 */
package com.galdarix.uhome.uplus.business.scan.decoding;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.scan.activity.ScannerBaseActivity;
import com.galdarix.uhome.uplus.business.scan.camera.CameraManager;
import com.galdarix.uhome.uplus.business.scan.listener.OnCaptureListener;

import java.util.Vector;

public final class ScannerBaseActivityHandler extends Handler
{

	private static final String TAG = ScannerBaseActivityHandler.class
			.getSimpleName();

	private final OnCaptureListener mCaptureListener;

	private final DecodeThread mDecodeThread;
	/**
	 * Moves from SUCCESS to PREVIEW when a frame is requested, back to SUCCESS on any result, and
	 * to DONE on quit.
	 */
	private State mState;
	private boolean mIsScanPause;

	public ScannerBaseActivityHandler(ScannerBaseActivity captureActivity,
			Vector<BarcodeFormat> decodeFormats, String characterSet,
			boolean isScanPause)
	{
		this.mCaptureListener = captureActivity;
		this.mDecodeThread = new DecodeThread(captureActivity, decodeFormats, characterSet);
		mDecodeThread.start();
		mState = State.SUCCESS;
		mIsScanPause = isScanPause;
		// Start ourselves capturing previews and decoding.
		CameraManager.get().startPreview();
		// When started paused, the preview runs but no frame goes to the decoder until
		// restartPreview.
		if (!isScanPause)
		{
			restartPreviewAndDecode();
		}
	}

	@Override
	public void handleMessage(Message message)
	{
		switch (message.what)
		{
			case R.id.auto_focus:
						// When one auto focus pass finishes, start another. This is the
						// closest thing to continuous AF.
						if (mState == State.PREVIEW && CameraManager.get() != null)
						{
							CameraManager.get().requestAutoFocus(this,
									R.id.auto_focus);
						}
					break;
			case R.id.decode_failed:
						// We're decoding as fast as possible, so when one decode fails,
						// start another.
						if (!mIsScanPause)
						{
							mState = State.PREVIEW;
							// Each failure requests one more frame, which keeps the decode loop
							// going while scanning is not paused.
							CameraManager.get().requestPreviewFrame(
									mDecodeThread.getHandler(), R.id.decode, true);
						}
					break;
			case R.id.decode_image_succeeded:
						Log.d(TAG, "Got decode image succeeded message");
						mState = State.SUCCESS;
						mCaptureListener.handleDecode(
								(Result) message.obj, OnCaptureListener.DecodeType.IMAGE);
					break;
			case R.id.decode_succeeded:
						Log.d(TAG, "Got decode succeeded message");
						mState = State.SUCCESS;
						mCaptureListener.handleDecode(
								(Result) message.obj, OnCaptureListener.DecodeType.CAPTURE);
					break;
			case R.id.restart_preview:
						Log.d(TAG, "Got restart preview message");
						restartPreviewAndDecode();
					break;
			default:
					break;
		}
	}

	public void quitSynchronously()
	{
		Log.d(TAG, "quit when surface destory");
		mState = State.DONE;
		try
		{
			// Here the camera is stopped and closed before the decode thread is told to quit and
			// is joined.
			CameraManager.get().stopPreview();
			CameraManager.get().closeDriver();
			Message quit = Message.obtain(mDecodeThread.getHandler(),
					R.id.quit);
			quit.sendToTarget();
			// An interrupt while waiting is ignored, and shutdown continues by clearing the queue.
			mDecodeThread.join();
		}
		catch (InterruptedException e)
		{
		}
		// Be absolutely sure we don't send any queued up messages
		removeMessages(R.id.decode_succeeded);
		// Queued results are dropped so the listener gets no decode callback after shutdown.
		removeMessages(R.id.decode_image_succeeded);
		removeMessages(R.id.decode_failed);
	}

	public void restartPreview()
	{
		mIsScanPause = false;
		mState = State.SUCCESS;
		// The restart runs later through handleMessage, from the SUCCESS state just set.
		sendEmptyMessage(R.id.restart_preview);
	}

	private void restartPreviewAndDecode()
	{
		// Continue capturing camera frames
		if (mState == State.SUCCESS)
		{
			mState = State.PREVIEW;
			if (CameraManager.get() != null)
			{
				// The decode thread's handler is the target, so the frame bytes are decoded off
				// this thread.
				CameraManager.get().requestPreviewFrame(
						mDecodeThread.getHandler(), R.id.decode, false);
				CameraManager.get().requestAutoFocus(this,
						R.id.auto_focus);
			}
		}
	}

	public boolean isScanPause()
	{
		return mIsScanPause;
	}

	public void setScanPause(boolean isScanPause)
	{
		this.mIsScanPause = isScanPause;
	}

	public void decodeImage(Bitmap bitmap)
	{
		Message msgq = Message.obtain(mDecodeThread.getHandler(),
				R.id.decode_image);
		Bundle bundle = new Bundle();
		bundle.putParcelable("barcode_bitmap", bitmap);
		// The bitmap travels in a Bundle under the key DecodeHandler reads; success or failure
		// comes back as decode_image_succeeded, with a null Result on failure.
		msgq.setData(bundle);
		msgq.sendToTarget();
	}
	
	private enum State
	{
		PREVIEW, SUCCESS, DONE
	}

}
