/*
 * Runs camera barcode scanning as a message-driven state machine on the thread that creates it.
 * The constructor starts a DecodeThread and the camera preview and, unless paused, requests one
 * frame for the decode thread plus an autofocus pass. A failed decode requests the next frame,
 * while a success passes the Result to the listener and halts the loop until restartPreview.
 * quitSynchronously stops the decode thread and the camera, and decodeImage decodes a still bitmap
 * on the same thread.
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
import com.galdarix.uhome.uplus.business.scan.activity.CaptureActivity;
import com.galdarix.uhome.uplus.business.scan.camera.CameraManager;
import com.galdarix.uhome.uplus.business.scan.listener.OnCaptureListener;

import java.util.Vector;

/**
 * This class handles all the messaging which comprises the state machine for
 * capture.
 */
public final class CaptureActivityHandler extends Handler
{

	private static final String TAG = CaptureActivityHandler.class
			.getSimpleName();

	private final OnCaptureListener mCaptureListener;

	private final DecodeThread mDecodeThread;
	/**
	 * PREVIEW while a frame is being decoded, SUCCESS once a result has arrived or a restart is
	 * allowed, DONE after quitSynchronously; restartPreviewAndDecode acts only from SUCCESS.
	 */
	private State mState;
	/**
	 * While true, a failed decode does not request another frame, so scanning stops until
	 * restartPreview.
	 */
	private boolean mIsScanPause;

	public CaptureActivityHandler(CaptureActivity captureActivity,
			Vector<BarcodeFormat> decodeFormats, String characterSet,
			boolean isScanPause)
	{
		this.mCaptureListener = captureActivity;
		this.mDecodeThread = new DecodeThread(captureActivity, decodeFormats, characterSet);
		mDecodeThread.start();
		// Starting in SUCCESS is what lets the restartPreviewAndDecode call below make the first
		// frame request.
		mState = State.SUCCESS;
		mIsScanPause = isScanPause;
		// Start ourselves capturing previews and decoding.
		CameraManager.get().startPreview();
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
			// Autofocus re-arms itself only while in PREVIEW, so it stops after a success or a
			// quit.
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
							CameraManager.get().requestPreviewFrame(
									mDecodeThread.getHandler(), R.id.decode, true);
						}
					break;
			case R.id.decode_image_succeeded:
						Log.d(TAG, "Got decode image succeeded message");
						mState = State.SUCCESS;
						// DecodeHandler also sends this message with a null obj when a bitmap
						// fails to decode, so the listener can receive a null Result here.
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
			// The quit message makes the decode thread's looper exit, which is what lets the join
			// below return.
			Message quit = Message.obtain(mDecodeThread.getHandler(),
					R.id.quit);
			quit.sendToTarget();
			CameraManager.get().stopPreview();
			CameraManager.get().closeDriver();
			mDecodeThread.join();
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		catch (RuntimeException exception)
		{
			exception.printStackTrace();
		}
		// Be absolutely sure we don't send any queued up messages
		removeMessages(R.id.decode_succeeded);
		// Results that the decode thread queued before quitting are dropped, so handleDecode is
		// not called after shutdown.
		removeMessages(R.id.decode_image_succeeded);
		removeMessages(R.id.decode_failed);
	}

	public void restartPreview()
	{
		mIsScanPause = false;
		// The state is reset to SUCCESS first, because restartPreviewAndDecode ignores the queued
		// restart in any other state.
		mState = State.SUCCESS;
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
		// DecodeHandler reads the bitmap back under this same key, and the result returns as
		// decode_image_succeeded.
		bundle.putParcelable("barcode_bitmap", bitmap);
		msgq.setData(bundle);
		msgq.sendToTarget();
	}
	
	private enum State
	{
		PREVIEW, SUCCESS, DONE
	}

}
