/*
 * Base screen for a camera barcode scanner that can also decode a barcode from a picked and
 * cropped gallery image. A subclass calls initScanAnimation to register the surface callback, and
 * surface events then open the camera on an OpenCameraTask. The task's onPostExecute creates the
 * ScannerBaseActivityHandler, which decodes frames and reports back through the OnCaptureListener
 * methods. AnimationHandler messages on the main thread handle the startup delay, the 10 s open
 * timeout, one automatic retry and the failure dialogs, while CommonScanTimeOutHandelr restarts
 * scanning 3 s after an image decode. Flags such as mHasSurface, mCreateHolder, mRequestCode and
 * mIsCamearAvailable are shared across lifecycle callbacks, activity results and both handlers.
 */
package com.galdarix.uhome.uplus.business.scan.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.google.zxing.BarcodeFormat;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.scan.ScannerSurfaceView;
import com.galdarix.uhome.uplus.business.scan.camera.CameraManager;
import com.galdarix.uhome.uplus.business.scan.decoding.DecodeImageUtils;
import com.galdarix.uhome.uplus.business.scan.decoding.InactivityTimer;
import com.galdarix.uhome.uplus.business.scan.decoding.ScannerBaseActivityHandler;
import com.galdarix.uhome.uplus.business.scan.listener.OnCaptureListener;
import com.galdarix.uhome.uplus.ui.activity.UplusBaseActivity;
import com.galdarix.uhome.uplus.ui.widget.MAlertDialog;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;

import java.io.IOException;
import java.util.Vector;

/**
 * Both inner Handler subclasses are non-static and keep a reference to this activity, which is
 * what the suppressed lint check warns about.
 */
@SuppressLint("HandlerLeak")
public class ScannerBaseActivity extends UplusBaseActivity implements
		SurfaceHolder.Callback, OnCaptureListener {

	private static final String TAG = "CaptureActivity";

	private MAlertDialog mResultDialog = null;
	/**
	 * Created in OpenCameraTask.onPostExecute when null and set back to null by closeCamera, so it
	 * is null before the first open and after the surface goes away.
	 */
	private ScannerBaseActivityHandler mCaptureHandler;
	private Vector<BarcodeFormat> mDecodeFormats;
	private AnimationHandler mAnimationHandler;
	private CommonScanTimeOutHandelr mTimeOutHandler;
	private String mCharacterSet;
	private InactivityTimer mInactivityTimer;
	private boolean mIsVibrate;
	private boolean mHasSurface;
	private MAlertDialog mAlertDialog;
	private MProgressDialog mProgressDialog;
	/**
	 * Set to true by pauseScan and back to false by startScanAnimation and restartScan; a newly
	 * built capture handler takes this value as its initial pause state.
	 */
	private boolean mScanPause;
	private TranslateAnimation mAnimation;
	private ScannerSurfaceView mScannerView;
	private DecodeImageUtils mDecodeImageHelper;
	/**
	 * Set to true only when a crop returns RESULT_OK, so the next decodeImage call decodes the
	 * cropped file instead of restarting the live scan.
	 */
	protected boolean mImageDecoding;
	/**
	 * Stays false from initCamera until MSG_START_ANIMATION arrives; while false, handleDecode
	 * treats camera results as failures.
	 */
	protected boolean mIsCamearAvailable = false;
	private OpenCameraTask mOpenCameraTask;

	/**
	 * True between onPause and onResume; initCamera and the background task both check it so the
	 * camera is not opened while paused.
	 */
	private boolean isPaused = false;
	/**
	 * Records whether a MSG_DELAYED timeout was queued when the activity paused, so onResume can
	 * queue it again with the full delay.
	 */
	private boolean mTimeOutPending = false;

	private MAlertDialog mInitFailedDialog;

	protected static final int MSG_START_ANIMATION = 9000;
	protected static final int MSG_INIT_CAMERA_FAILED = 9001;
	protected static final int MSG_INIT_CAMERA_TIMEOUT = 9002;
	protected static final int MSG_CROP_ERROR_PIC = 9003;
	protected static final int MSG_RESTART_SCAN = 9004;
	protected static final int MSG_INIT_REFUSE_CAMERA = 9009;

	protected static final int MSG_CHOOSE_BARCODE_IMAGE = 3000;
	protected static final int MSG_BACK = 4000;
	protected static final int MSG_CROP_PIC = 5000;
	protected static final long TIME_DELAYED = 3000;
	protected static final int MSG_DELAYED = 1000;
	protected static final String COMMON_TIMEOUT_ACTION = "ACTION_TIMEOUT";
	/**
	 * Holds the last request code from onActivityResult, or REQUEST_CODE_IGNORE and -555 once a
	 * result has been handled; onResume and MSG_START_ANIMATION branch on it.
	 */
	private int mRequestCode;
	/**
	 * Holds the latest holder from surfaceChanged and is cleared in surfaceDestroyed; the retry,
	 * restart and crop-error paths reopen the camera with it.
	 */
	private SurfaceHolder mCreateHolder;
	/**
	 * Written on the background thread in doInBackground and on the main thread by the handlers;
	 * FAILED, set by the timeout, stops a late onPostExecute from counting as success.
	 */
	private CameraStatus mStatus = CameraStatus.INITING;
	/**
	 * Counts consecutive MSG_INIT_CAMERA_FAILED messages, so the first failure retries and the
	 * second shows the dialog; onStartPreview resets it.
	 */
	private int mCount = 0;
	private String phoneName;
	private String originPhoName="MX5";
	private static final long VIBRATE_DURATION = 200L;
	private static final int REQUEST_CODE_IGNORE = -6666;
	private boolean mHasResultData;
	/**
	 * Set when an image decode result arrives before the camera is available, so
	 * MSG_START_ANIMATION or the failure dialog runs the image decode afterwards.
	 */
	private boolean mDelayHandleResult;

	public enum CameraStatus {
		INITING, SUCCESS, FAILED;
	}

	public enum InitType {
		SURFACECREATED, RESUME, RESTART
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The camera manager must be initialised before any surface callback; OpenCameraTask
		// initialises it again if get() returns null.
		CameraManager.init(getApplication(), this);
		mProgressDialog = new MProgressDialog(this);
		mDecodeImageHelper = new DecodeImageUtils(this);

		mHasSurface = false;
		mInactivityTimer = new InactivityTimer(this);
		mDecodeFormats = null;
		mCharacterSet = "UTF-8";
		mIsVibrate = true;
		mAnimationHandler = new AnimationHandler();
		mTimeOutHandler = new CommonScanTimeOutHandelr();
		// The failure dialog is built once here and reused by every showInitCameraFailedDialog
		// call.
		initCameraFailedDialog();

		phoneName = Build.MODEL;
		Log.d(TAG, "current device is ====>:" + phoneName);

	}

	/**
	 * The subclass must call this after its layout is set; once the callback is added, surface
	 * events start the camera, and mScannerView must be set before the start or clear animation
	 * methods run.
	 */
	public void initScanAnimation(SurfaceView mSurfaceView,
			ScannerSurfaceView mScannerView, RelativeLayout mScannerFrame) {
		SurfaceHolder surfaceHolder = mSurfaceView.getHolder();
		surfaceHolder.addCallback(this);
		// Push buffers are needed for camera preview on older Android versions; newer versions
		// ignore this setting.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		// Measuring with UNSPECIFIED specs gives the frame its natural height now, because
		// getMeasuredHeight returns 0 before the first layout pass.
		mScannerFrame.measure(
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

		final ScannerSurfaceView scannerView = (ScannerSurfaceView) findViewById(R.id.scanner_view);
		// The last argument is the frame's measured height less 20 pixels; for example, a
		// 600-pixel frame gives 580.
		scannerView.config(
				getApplicationContext(),
				5,
				10,
				mScannerFrame.getMeasuredHeight() - 20);
		scannerView.startAnimation();
		this.mScannerView = scannerView;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super.onBackPressed already finishes the activity; pressBackKey is the hook a subclass
		// can override to add its own back handling.
		pressBackKey();
	}

	protected void pressBackKey() {
		finish();
	}

	protected void startScanAnimation() {
		mScannerView.setAnimationStatus(true);
		mScanPause = false;
		if (mCaptureHandler != null)
			mCaptureHandler.setScanPause(false);
	}

	/**
	 * Stops both the sweep animation and decoding, but leaves mScanPause unchanged; only pauseScan
	 * sets that flag.
	 */
	protected void clearScanAnimation() {
		mScannerView.setAnimationStatus(false);
		if (mCaptureHandler != null)
			mCaptureHandler.setScanPause(true);
	}

	protected void pauseScan() {
		// The guard makes repeated calls do nothing after the first until scanning resumes.
		if (!mScanPause) {
			if (mCaptureHandler != null)
				mCaptureHandler.setScanPause(true);
			Log.d(TAG, "the scan status is pause");
			mScanPause = true;
			clearScanAnimation();
		}
	}

	protected void restartScan() {
		Log.e(TAG, "restartScan--------mScanPause=" + mScanPause
				+ ",mHasSurface=" + mHasSurface + ",mCreateHolder="
				+ mCreateHolder);
		mScanPause = false;
		// If the surface flag was dropped but a holder is still known, the camera is reopened with
		// RESTART, and onPostExecute then calls restartPreview; otherwise only the animation and
		// decoding resume.
		if (!mHasSurface && mCreateHolder != null) {
			mHasSurface = true;
			initCamera(mCreateHolder, InitType.RESTART);
		} else {
			startScanAnimation();
		}
		if (mCaptureHandler != null) {
			mCaptureHandler.restartPreview();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "onResume,request code=" + mRequestCode + ",mHasSurface="
				+ mHasSurface + ",mCreateHolder=" + mCreateHolder);
		isPaused = false;
		if (CameraManager.get() != null) {
			CameraManager.get().setActivityPausing(false);
		}
		// Queues the timeout again with the full 3000 ms delay, not the time that was left when
		// the activity paused.
		if (mTimeOutPending) {
			mTimeOutPending = false;
			mTimeOutHandler.sendEmptyMessageDelayed(MSG_DELAYED, TIME_DELAYED);
		}
		// After returning from the gallery, the scan restarts 1 s later unless surfaceChanged
		// clears the message when it initialises the camera.
		if (mRequestCode == MSG_CHOOSE_BARCODE_IMAGE) {
			mAnimationHandler.removeMessages(MSG_RESTART_SCAN);
			mAnimationHandler.sendEmptyMessageDelayed(MSG_RESTART_SCAN, 1000);
		}
		// A crop that returns without data schedules MSG_CROP_ERROR_PIC, which reopens the camera
		// with the stored holder.
		if (mRequestCode == MSG_CROP_PIC && !mHasResultData) {
			mAnimationHandler.removeMessages(MSG_CROP_ERROR_PIC);
			mAnimationHandler.sendEmptyMessageDelayed(MSG_CROP_ERROR_PIC, 1000);
		}
		// The surface lived through the pause, so no new surface callback will arrive and scanning
		// has to be restarted here.
		if (mHasSurface && mCreateHolder != null) {
			Log.d(TAG, "onResume,----restartScan----");
			restartScan();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d(TAG, "onPause,----mCaptureHandler=" + mCaptureHandler);

		isPaused = true;
		// Pending startup, retry and crop messages are removed so none can open the camera or show
		// a dialog while the activity is paused.
		mAnimationHandler.removeMessages(MSG_RESTART_SCAN);
		mAnimationHandler.removeMessages(MSG_INIT_CAMERA_TIMEOUT);
		mAnimationHandler.removeMessages(MSG_INIT_CAMERA_FAILED);
		mAnimationHandler.removeMessages(MSG_CROP_ERROR_PIC);
		// The pending state must be read before the message is removed, or the flag would always
		// be false.
		mTimeOutPending = mTimeOutHandler.hasMessages(MSG_DELAYED);
		mTimeOutHandler.removeMessages(MSG_DELAYED);
		clearScanAnimation();
		if (CameraManager.get() != null) {
			CameraManager.get().setActivityPausing(true);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Log.d(TAG, "capture activity will be destory");
		mInactivityTimer.shutdown();
		super.onDestroy();
	}

	private void initCamera(SurfaceHolder surfaceHolder, InitType type) {
		// Returning early is enough because onResume later calls restartScan, which reopens the
		// camera.
		if (isPaused) {
			Log.d(TAG, "init camera but activity is paused, so return");
			return;
		}
		clearScanAnimation();
		if (mProgressDialog != null && !mProgressDialog.isShowing()) {
			mProgressDialog.show(R.string.device_scan_initing, false);
		}
		if (mAnimationHandler == null) {
			mAnimationHandler = new AnimationHandler();
		}
		mIsCamearAvailable = false;
		// A cancelled AsyncTask calls onCancelled instead of onPostExecute, so only the newest
		// task goes on to build the handler and set the status.
		if (mOpenCameraTask != null) {
			if (mOpenCameraTask.getStatus() == AsyncTask.Status.RUNNING) {
				mOpenCameraTask.cancel(true);
			}
			mOpenCameraTask = null;
		}

		mOpenCameraTask = new OpenCameraTask(surfaceHolder, type);

		mOpenCameraTask.execute();

		Log.d(TAG, "execute the open camera task");
	}

	/**
	 * Schedules the failure message after the given delay; onStartPreview removes it, so a preview
	 * that starts within the delay cancels the failure. A delay of 0 reports the failure at once.
	 */
	private void prepareFailedDialog(int delay) {
		mIsCamearAvailable = false;
		Log.d(TAG, "will send failed message after " + delay + ",Camear is available=" + mIsCamearAvailable);
		mAnimationHandler.removeMessages(MSG_INIT_CAMERA_FAILED);
		mAnimationHandler.sendEmptyMessageDelayed(MSG_INIT_CAMERA_FAILED,
				delay);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Log.d(TAG, "surface changed,mHasSurface=" + mHasSurface
				+ ",mRequestCode=" + mRequestCode + ",==mCreateHolder="
				+ mCreateHolder + ",holder="+holder);
		mCreateHolder = holder;
		// Camera start is skipped when the surface is already set up, or when the activity is
		// returning from picking an image with data, because a crop follows in that case.
		if (!isChooseImageBack() && !mHasSurface) {
			// These messages are removed because initCamera here would duplicate the camera start
			// they trigger.
			mAnimationHandler.removeMessages(MSG_RESTART_SCAN);
			mAnimationHandler.removeMessages(MSG_CROP_ERROR_PIC);
			mHasSurface = true;
			initCamera(holder, InitType.SURFACECREATED);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.d(TAG,
				"surface of scan is created and the scan status is "
						+ mScanPause + ",request Code=" + mRequestCode
						+ "mHasSurface=" + mHasSurface);
		// Decoding is paused until the camera has been opened again for the new surface.
		clearScanAnimation();
		// On MX5 devices, release a camera that may still be held
		if(phoneName.equalsIgnoreCase(originPhoName)){
		if(CameraManager.get()!=null){
		CameraManager.get().stopPreview();
		CameraManager.get().closeDriver();
		}
		 }
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.d(TAG, "surfaceDestroyed");
		mAnimationHandler.removeMessages(MSG_RESTART_SCAN);
		mHasSurface = false;
		mCreateHolder = null;
		// Dropping the capture handler makes the next onPostExecute build a fresh one for the new
		// surface.
		closeCamera();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mHasResultData = data != null && data.getData() != null;
		Log.d(TAG, "base onActivityResult,mRequestcode=" + mRequestCode
				+ ",current requestCode=" + requestCode + ",data=" + data);
		mRequestCode = requestCode; // 保存这次意图的请求码
		// A null result with a code other than RESULT_CANCELED becomes REQUEST_CODE_IGNORE. A crop
		// cancelled with no data keeps 5000 with mHasResultData false, so onResume schedules
		// MSG_CROP_ERROR_PIC.
		if (data != null) {
			mRequestCode = requestCode;
		} else if (resultCode != RESULT_CANCELED) {
			mRequestCode = REQUEST_CODE_IGNORE;
		}
		// Coming back from an activity opened through startActivity clears the pause flag so
		// scanning can resume.
		if (requestCode == MSG_BACK) {
			mScanPause = false;
		}
		mImageDecoding = false;
		if (resultCode == RESULT_CANCELED)
			return;
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case MSG_CHOOSE_BARCODE_IMAGE:
				mImageDecoding = false;
				if (data != null && data.getData() != null) {
					// A picked image goes straight into the crop step; the crop result then
					// arrives with request code MSG_CROP_PIC.
					cropPic(data.getData());
				}
				break;
			case MSG_CROP_PIC:
				Log.i(TAG, "CROP_PIC_SUCCESS");
				// MSG_START_ANIMATION then takes its image branch and decodes the cropped file.
				mImageDecoding = true;
				break;
			default:
				mImageDecoding = false;
				break;
			}
		}
	}

	/**
	 * Every plain startActivity call, including onStartActivity, becomes a result request with
	 * MSG_BACK, so the return passes through onActivityResult.
	 */
	@Override
	public void startActivity(Intent intent) {
		startActivityForResult(intent, MSG_BACK);
	}

	/**
	 * Vibrates for VIBRATE_DURATION only when mIsVibrate is set; no sound is played in this
	 * method.
	 */
	private void playBeepSoundAndVibrate() {
		if (mIsVibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	@Override
	public Handler getHandler() {
		// May return null before the first camera task finishes or after closeCamera.
		return mCaptureHandler;
	}

	@Override
	public void handleDecode(com.google.zxing.Result result, OnCaptureListener.DecodeType decodeType) {
		mInactivityTimer.onActivity();
		Log.d(TAG, "the decode type is " + decodeType + ",result=" + result);
		mDelayHandleResult = false;
		// With the camera ready, a result cancels the 3 s image timeout; vibration is skipped when
		// the result comes from a cropped image.
		if (mIsCamearAvailable) {
			mTimeOutHandler.removeMessages(MSG_DELAYED);
			mTimeOutPending = false;
			if (mRequestCode != MSG_CROP_PIC) {
				playBeepSoundAndVibrate();
			}
		}else{
			// A decode that arrives before the camera is ready is turned into decode_failed for
			// the capture handler; for an image decode, mDelayHandleResult makes the image decode
			// run again once the camera is ready.
			if (decodeType == OnCaptureListener.DecodeType.IMAGE) {
				mDelayHandleResult = true;
			}
			Log.d(TAG, "handle decode camera available is=" + mIsCamearAvailable
					+ ", so send decode failed");
			mCaptureHandler.removeMessages(R.id.decode_failed);
			mCaptureHandler.sendEmptyMessage(R.id.decode_failed);

		}

	}

	@Override
	public void onSetResult(int status, Intent data) {
		setResult(status, data);
	}

	@Override
	public void onStartActivity(Intent intent) {
		startActivity(intent);
	}

	@Override
	public void onFinish() {
		finish();
	}

	/**
	 * MSG_START_ANIMATION calls this with true, so live scanning restarts when there is no image
	 * to decode; the failure dialog's OK button passes false and only decodes the image.
	 */
	protected void decodeImage(boolean isCamearAvailable) {
		Log.d(TAG, "to decode image,mImageDecoding=" + mImageDecoding);
		if (mImageDecoding) {
			if (mResultDialog == null || !mResultDialog.isShowing()) {
				mProgressDialog.show(R.string.please_wait, false);
				parseBarcodeBitmap();
			}
		} else if (isCamearAvailable) {
			restartScan();
		}
	}

	/**
	 * Choose barcode image
	 */
	protected void chooseBarcodeImage() {
		mDecodeImageHelper.openLocalImage(MSG_CHOOSE_BARCODE_IMAGE);
	}

	protected void cropPic(Uri srcUri) {
		mDecodeImageHelper.cropPic(srcUri, MSG_CROP_PIC);
	}

	/**
	 * Compresses the image stored at the helper's barcode path and passes the bitmap to the
	 * capture handler; the return value is always null.
	 */
	protected String parseBarcodeBitmap() {
		if (!TextUtils.isEmpty(mDecodeImageHelper.getBarcodePath())) {
			Bitmap bitmap = mDecodeImageHelper.compressBitmap(mDecodeImageHelper.getBarcodePath());
			mCaptureHandler.decodeImage(bitmap);
		} else {
			Log.d(TAG, "there is no barcode image");
		}
		return null;
	}

	@Override
	public void onStartPreview() { // 预览的时候调用的那个路径
		// A started preview resets the retry count and cancels any failure message armed by
		// prepareFailedDialog.
		mCount = 0;
		mAnimationHandler.removeMessages(MSG_INIT_CAMERA_FAILED);
		mAnimationHandler.removeMessages(MSG_START_ANIMATION);
		// On the first preview after opening, readiness is announced 500 ms later through
		// MSG_START_ANIMATION; once the camera is available, scanning starts at once.
		if (!mIsCamearAvailable) {
			mAnimationHandler.sendEmptyMessageDelayed(MSG_START_ANIMATION, 500);
		} else {
			closeLoadingDialog();
			startScanAnimation();
		}
		Log.d(TAG, "start preview and the camear is availables ="
				+ mIsCamearAvailable  + ", request code ="+ mRequestCode);
	}

	private boolean isChooseImageBack() {
		boolean isChooseImageBack = false;
		// True only when the last result was the gallery pick and it returned a URI.
		if (mRequestCode == MSG_CHOOSE_BARCODE_IMAGE && mHasResultData) {
			isChooseImageBack = true;
		}
		return isChooseImageBack;
	}

	/**
	 * Created on the main thread, so its messages run on the UI thread even when OpenCameraTask
	 * sends them from the background.
	 */
	private class AnimationHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.d(TAG, "the request code=" + mRequestCode + ",mDelayHandleResult=" + mDelayHandleResult +",mssage="+ msg.what);
			switch (msg.what) {
			case MSG_START_ANIMATION:
				closeLoadingDialog();
				if (mInitFailedDialog != null && mInitFailedDialog.isShowing()) {
					mInitFailedDialog.dismiss();
				}
				mIsCamearAvailable = true;
				// Normal path: live scanning starts unless the request code is
				// REQUEST_CODE_IGNORE. Otherwise a crop or deferred result arms the 3 s timeout,
				// pauses live scanning, decodes the image and sets REQUEST_CODE_IGNORE so this
				// branch runs only once.
				if (mRequestCode != MSG_CROP_PIC && !mDelayHandleResult) {
					if (mRequestCode != REQUEST_CODE_IGNORE) {
						startScanAnimation();
					}
				} else {
					mAnimationHandler.removeMessages(MSG_INIT_CAMERA_TIMEOUT);
					mAnimationHandler.removeMessages(MSG_INIT_CAMERA_FAILED);
					mTimeOutHandler.removeMessages(MSG_DELAYED);
					mTimeOutHandler.sendEmptyMessageDelayed(MSG_DELAYED, TIME_DELAYED);
					pauseScan();
					decodeImage(true);
					mRequestCode = REQUEST_CODE_IGNORE;
				}
				break;
			case MSG_CROP_ERROR_PIC:
				Log.d(TAG, "try to crop a error pic but failed. so reopen camera!");
				// The camera is reopened with RESUME, which arms a 2 s failure window once the
				// open succeeds.
				if (mCreateHolder != null) {
					mRequestCode = -555;
					mHasSurface = true;
					initCamera(mCreateHolder, InitType.RESUME);
				}
			case MSG_RESTART_SCAN:
				Log.d(TAG, "handle message, try to restart scan");
				restartScan();
				break;
			case MSG_INIT_CAMERA_TIMEOUT:
				Log.d(TAG, "init camera timeout so show failed dialog");
				// FAILED stops a later onPostExecute from counting as success after the timeout
				// dialog is shown.
				mStatus = CameraStatus.FAILED;
				showInitCameraFailedDialog(R.string.device_scan_init_timeout);
				break;
			case MSG_INIT_CAMERA_FAILED:
				// Example: the first failure gives mCount 1 and closes and reopens the camera; a
				// second failure before any preview gives 2, shows the dialog and resets the
				// count. Nothing happens while returning from an image pick.
				if (!isChooseImageBack()) {
					removeMessages(MSG_INIT_CAMERA_TIMEOUT);
					removeMessages(MSG_INIT_CAMERA_FAILED);
					mCount++;
					if (mCount == 1) { // 如果第一次初始化失败，则自动尝试第二次，第二次失败弹出对话框
						mAnimationHandler.removeMessages(MSG_RESTART_SCAN);
						mHasSurface = true;
						closeCamera();
						initCamera(mCreateHolder, InitType.SURFACECREATED);
						Log.e(TAG, "init camera first failed ,need restart ");
					} else {
						mCount = 0;
						showInitCameraFailedDialog(R.string.device_scan_failed);
						Log.e(TAG, "init camera failed");
					}
				}
				break;
			// Sent only from doInBackground on the matching device model; the dialog shown here
			// finishes the activity.
			case MSG_INIT_REFUSE_CAMERA:
				mStatus = CameraStatus.FAILED;
				mAnimationHandler.removeMessages(MSG_RESTART_SCAN);
				mAnimationHandler.removeMessages(MSG_INIT_CAMERA_TIMEOUT);
				closeLoadingDialog();
				refuseCameraDialog();
				break;
			default:
				break;
			}
		}
	};

	private void closeCamera() {
		if (mCaptureHandler != null) {
			mCaptureHandler.quitSynchronously();
			mCaptureHandler = null;
		}

	}

	private void initCameraFailedDialog() {
		mInitFailedDialog = new MAlertDialog(this,
				1, new MAlertDialog.DialogClickListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.right_btn:
							if (mRequestCode == MSG_CROP_PIC
									|| mDelayHandleResult) {
								decodeImage(false);
								mRequestCode = REQUEST_CODE_IGNORE;
							}
							break;
						default:
							break;
						}
					}
				});
	}
	

	private void showInitCameraFailedDialog(int resId) {
		closeLoadingDialog();
		clearScanAnimation();
		// The text is set after show and only while the dialog is showing.
		mInitFailedDialog.show();
		mInitFailedDialog.setCancelable(false);
		if (mInitFailedDialog.isShowing()) {
			mInitFailedDialog.getMsg().setText(resId);
			mInitFailedDialog.getRightButton().setText(R.string.ok);
		}
	}

	private void refuseCameraDialog() {
		// A new dialog is built on each call; OK clears the surface state, stops decoding and
		// finishes the activity.
		mAlertDialog = new MAlertDialog(this,
				1, new MAlertDialog.DialogClickListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.right_btn:
							mAlertDialog.dismiss();
							mHasSurface = false;
							mCreateHolder = null;
							closeCamera();
							finish();
							break;
						default:
							break;
						}
					}
				});
		mAlertDialog.show();
		mAlertDialog.getTitle().setText(getString(R.string.alert_title));
		mAlertDialog.getMsg().setText(getString(R.string.device_scan_failed));
		mAlertDialog.getRightButton().setText(R.string.ok);
	}

	protected void showProgressDialog() {
		if (mProgressDialog != null && !mProgressDialog.isShowing()) {
			mProgressDialog.show(R.string.please_wait, false);
		}
	}

	protected void closeLoadingDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	private class CommonScanTimeOutHandelr extends Handler {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Runs 3 s after an image decode starts unless handleDecode removes it first; it
			// dismisses the progress dialog, broadcasts COMMON_TIMEOUT_ACTION locally and restarts
			// live scanning.
			case MSG_DELAYED:
				closeLoadingDialog();
				Intent intent = new Intent();
				intent.setAction(ScannerBaseActivity.COMMON_TIMEOUT_ACTION);
				LocalBroadcastManager.getInstance(ScannerBaseActivity.this)
						.sendBroadcast(intent);
				restartScan();
				break;
			}
		};
	}

	public class OpenCameraTask extends AsyncTask<Boolean, Integer, Boolean> {

		SurfaceHolder surfaceHolder;
		InitType initType;

		public OpenCameraTask(SurfaceHolder surfaceHolder, InitType type) {
			this.surfaceHolder = surfaceHolder;
			this.initType = type;
		}

		@Override
		protected Boolean doInBackground(Boolean... arg0) {
			try {
				if (!isCancelled() && !isPaused) {
					// Open camera
					if (CameraManager.get() == null) {
						CameraManager.init(getApplication(), ScannerBaseActivity.this);
					}
					mStatus = CameraStatus.INITING;
					// Starts a 10 s watchdog, which success in onPostExecute removes; if it fires
					// first, mStatus becomes FAILED.
					mAnimationHandler.removeMessages(MSG_INIT_CAMERA_TIMEOUT);
					mAnimationHandler.sendEmptyMessageDelayed(
							MSG_INIT_CAMERA_TIMEOUT, 10000);
					boolean isOpenSuccess =  CameraManager.get().openDriver(surfaceHolder);
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					return isOpenSuccess;
				} else {
					return false;
				}
			} catch (IOException ioe) {
				Log.d(TAG, "open camera has IOException, the message is "
						+ ioe.getMessage());
				return false;
			} catch (RuntimeException e) {
				Log.d(TAG, "open camera has RuntimeException, the message is "
						+ e.getMessage());
				// On the model in originPhoName, cancel(false) makes the task skip onPostExecute
				// and show the refusal dialog; on other models, returning false leads to
				// prepareFailedDialog(0) and the retry logic.
				if (phoneName.equalsIgnoreCase(originPhoName)) {
					if (!isCancelled()) {
						cancel(false);
						mAnimationHandler.sendEmptyMessage(MSG_INIT_REFUSE_CAMERA);
						Log.e(TAG, "MX5 open camera has  exception");
					}
				}
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			Log.d(TAG, "on post execute, camera status="+String.valueOf(mStatus) +",is activity paused=" + isPaused + ",init type="
					+ initType + ",result=" + result + ",mScanPause=" + mScanPause
					+ ",mCaptureHandler=" + String.valueOf(mCaptureHandler));

			// Results that arrive after onPause are dropped; onResume reopens the camera through
			// restartScan.
			if (!isPaused) { 
				if (mAnimationHandler == null) {
					mAnimationHandler = new AnimationHandler();
				}

				// The capture handler is created even when opening failed, so getHandler and
				// handleDecode find it during the retry.
				if (mCaptureHandler == null) {
					mCaptureHandler = new ScannerBaseActivityHandler(
							ScannerBaseActivity.this, mDecodeFormats, mCharacterSet,
							mScanPause);
				}
				
				if (mStatus != CameraStatus.FAILED) {
					if (result) {
						mStatus = CameraStatus.SUCCESS;
						mAnimationHandler.removeMessages(MSG_INIT_CAMERA_TIMEOUT);
						Log.d(TAG, "initType----------------------------==" + initType);
						switch (initType) {
						// For SURFACECREATED and RESUME, a 2 s failure window is armed, which
						// onStartPreview cancels once frames arrive; RESTART restarts the preview
						// directly.
						case SURFACECREATED:
						case RESUME:
							prepareFailedDialog(2000);
							break;
						case RESTART:
							mCaptureHandler.restartPreview();
							break;
						default:
							break;
						}
					} else {
						Log.d(TAG, "open camera is failed!!!");
						prepareFailedDialog(0);
					}
				}
			}

		}
	}

}
