/*
 * Drives the barcode scanning loop on the UI side: the constructor starts a decode thread and the
 * camera preview, then handleMessage reacts to autofocus, decode and restart messages. State
 * PREVIEW means a frame is being decoded, SUCCESS means the loop has stopped on a result and a
 * restart is allowed, and DONE marks shutdown. Frames go to the decode thread's handler and
 * results come back here, where they are passed to the listener. While the scan pause flag is set,
 * failed decodes request no new frames, so the loop idles until restartPreview.
 */
package com.galdarix.uhome.uplus.binding.presentation.scan;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.galdarix.uhome.uplus.binding.presentation.scan.camera.CameraManager;
import com.galdarix.uhome.uplus.binding.presentation.scan.decoding.DecodeThread;
import com.galdarix.uhome.uplus.binding.presentation.scan.listener.OnCaptureListener;
import com.galdarix.uhome.uplus.phone.R;

import java.util.Vector;

/**
 * This class handles all the messaging which comprises the state machine for
 * capture.
 */
public final class CaptureActivityHandler extends Handler {

	private static final String TAG = CaptureActivityHandler.class
			.getSimpleName();

	private final OnCaptureListener mCaptureListener;
	private final DecodeThread mDecodeThread;
	private State mState;
	private boolean mIsScanPause;//判断是否扫描了二维码(扫描了就不再扫描)

    /**
	 * 该枚举变量为内部枚举
	 * 用来表示扫码
	 * 的状态
	 */

	private enum State {
		PREVIEW, SUCCESS, DONE
	}

	/**
	 * 方法说明：自定义扫码操作类
	 * @param listener	回调接口	
	 * @param decodeFormats	支持的二维码格式	
	 * @param characterSet	默认编码
	 * @param isScanPause	是否暂时扫描
	 */

	public CaptureActivityHandler(CaptureActivity listener,Vector<BarcodeFormat> decodeFormats, String characterSet,boolean isScanPause) {
		mCaptureListener = listener;
		mDecodeThread = new DecodeThread(listener, decodeFormats, characterSet);
		mDecodeThread.start();
		// Starting in SUCCESS is what lets restartPreviewAndDecode, which only acts from SUCCESS,
		// begin the first decode.
		mState = State.SUCCESS;
		mIsScanPause = isScanPause;

        if(CameraManager.get() != null){	
			CameraManager.get().startPreview();
		}
		
		if (!mIsScanPause) {
			// Start ourselves capturing previews and decoding.
			restartPreviewAndDecode();
		}
	}

	/*增加暂停状态不接受解码操作*/
	@Override
	public void handleMessage(Message message) {
		if (message.what == R.id.auto_focus) {
			// Autofocus is re-requested only while previewing, so a result or shutdown ends the
			// focus loop.
			if (mState == State.PREVIEW) {
				//应该先判断CameraManager是否为空，为空内部会抛异常退出
				//等离开了created，处于pause、stop的时候难免会被系统调用触发再次释放导致异常。
				if (CameraManager.get() != null) {
					CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
		        } 
			}
		} else if (message.what == R.id.restart_preview) {
			Log.d(TAG, "Got restart preview message");
			restartPreviewAndDecode();
		} else if (message.what == R.id.decode_succeeded) {
			Log.d(TAG, "Got decode succeeded message");
			// Leaving PREVIEW stops both the autofocus loop and frame requests until
			// restartPreview is called.
			mState = State.SUCCESS;
			mCaptureListener.handleDecode((Result) message.obj,
					OnCaptureListener.DecodeType.CAPTURE);
		} else if (message.what == R.id.decode_image_succeeded) {
			Log.d(TAG, "Got decode image succeeded message");
			mState = State.SUCCESS;
			mCaptureListener.handleDecode((Result) message.obj,
					OnCaptureListener.DecodeType.IMAGE);
		} else if (message.what == R.id.decode_failed && !mIsScanPause) {
			// We're decoding as fast as possible, so when one decode fails,
			// start another.
			mState = State.PREVIEW;
			CameraManager.get().requestPreviewFrame(mDecodeThread.getHandler(),
					R.id.decode, true);
		}
	}

	/**
	 * 方法说明：几个关闭操作
	 */
	public void quitSynchronously() {
		Log.d(TAG, "quit when surface destory");

		// DONE keeps autofocus messages from re-arming and blocks restartPreviewAndDecode until
		// restartPreview resets the state.
		mState = State.DONE;
		
		try {
			Message quit = Message.obtain(mDecodeThread.getHandler(), R.id.quit);
			quit.sendToTarget();
			CameraManager.get().stopPreview();
			CameraManager.get().closeDriver();
			
			mDecodeThread.join();
			
		} catch (InterruptedException e) {
			e.printStackTrace();
		}catch (RuntimeException e) {
			e.printStackTrace();
		}
		// Queued decode results are dropped so none reach the listener after shutdown; this still
		// runs when the camera calls above throw a RuntimeException.
		removeMessages(R.id.decode_succeeded);
		removeMessages(R.id.decode_image_succeeded);
		removeMessages(R.id.decode_failed);
	}

	/**
	 * 方法说明：继续向下扫描
	 */
	public void restartPreview() {
		mIsScanPause = false;
		// The state must be SUCCESS for the queued restart_preview message to start decoding
		// again.
		mState = State.SUCCESS;
		sendEmptyMessage(R.id.restart_preview);
	}

	private void restartPreviewAndDecode() {
		if (mState == State.SUCCESS) {
			mState = State.PREVIEW;
			//打开摄像头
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

	public void decodeImage(Bitmap bitMap) {
		// Sends the bitmap to the decode thread under the key barcode_bitmap; a
		// decode_image_succeeded reply is reported to the listener as an IMAGE decode.
		Message msg = Message.obtain(mDecodeThread.getHandler(),
				R.id.decode_image);
		Bundle b = new Bundle();
		b.putParcelable("barcode_bitmap", bitMap);
		msg.setData(b);
		msg.sendToTarget();
	}
}
