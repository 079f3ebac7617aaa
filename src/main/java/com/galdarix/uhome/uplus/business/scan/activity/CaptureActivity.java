/*
 * Runs a camera barcode-scanning screen. When the preview surface first changes, an OpenCameraTask
 * opens the camera off the main thread, and its result decides whether to restart the preview or
 * post a delayed failure check. AnimationHandler handles all timed messages: it marks the camera
 * available once the preview starts, retries a failed init once before showing a dialog, reports a
 * ten-second timeout, and reopens or restarts scanning after image picking or cropping. The
 * lifecycle callbacks, onActivityResult and the handler coordinate through shared flags such as
 * mHasSurface, mCreateHolder, mScanPause, isPaused and mRequestCode. CaptureActivityHandler does
 * the decoding and calls back through handleDecode and onStartPreview.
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
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.google.zxing.BarcodeFormat;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.binding.presentation.scan.ScannerSurfaceView;
import com.galdarix.uhome.uplus.business.scan.camera.CameraManager;
import com.galdarix.uhome.uplus.business.scan.decoding.CaptureActivityHandler;
import com.galdarix.uhome.uplus.business.scan.decoding.DecodeImageUtils;
import com.galdarix.uhome.uplus.business.scan.decoding.InactivityTimer;
import com.galdarix.uhome.uplus.business.scan.listener.OnCaptureListener;
import com.galdarix.uhome.uplus.ui.activity.UplusBaseActivity;
import com.galdarix.uhome.uplus.ui.widget.MAlertDialog;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;

import java.io.IOException;
import java.util.Vector;

@SuppressLint("HandlerLeak") 
public class CaptureActivity extends UplusBaseActivity implements SurfaceHolder.Callback, OnCaptureListener {
	private static final String TAG = "CaptureActivity";

	/**
	 * INITING is set at the start of each open attempt and SUCCESS when openDriver returns true.
	 * FAILED is set by the timeout or refusal handling and makes onPostExecute ignore a late
	 * result.
	 */
	public enum CameraStatus{INITING, SUCCESS, FAILED};
	/**
	 * After a successful open, SURFACECREATED and RESUME schedule the delayed failure check, while
	 * RESTART restarts the preview through the capture handler.
	 */
	public enum InitType {
		SURFACECREATED, RESUME, RESTART
	};
		
	private static final long VIBRATE_DURATION = 200L;
	
	/**
	 * Stored in mRequestCode so that none of the request-code branches in onResume, handleDecode
	 * or the handler match.
	 */
	private static final int REQUEST_CODE_IGNORE = -6666;
	
	//图片选择
	protected static final int MSG_CHOOSE_BARCODE_IMAGE = 3000;
	/**
	 * Every startActivity call uses this as its request code, so returning from any launched
	 * screen reaches onActivityResult, which clears mScanPause.
	 */
	protected static final int MSG_BACK = 4000;
	//裁剪图片
	protected static final int MSG_CROP_PIC = 5000;
	//init camera failed
	protected static final int MSG_INIT_CAMERA_FAILED = 9001;
	/**
	 * Posted ten seconds into each open attempt; removed on success, on pause and on refusal.
	 */
	protected static final int MSG_INIT_CAMERA_TIMEOUT = 9002;
	/**
	 * Posted 500 ms after onStartPreview while the camera is not yet marked available; handling it
	 * sets mIsCamearAvailable.
	 */
	protected static final int MSG_START_ANIMATION = 9000;
	/**
	 * Posted one second after resuming from a crop that returned no data, to reopen the camera.
	 */
	protected static final int MSG_CROP_ERROR_PIC = 9003;
	/**
	 * Posted one second after resuming from image choice, to restart scanning.
	 */
	protected static final int MSG_RESTART_SCAN = 9004;
	/**
	 * Sent by the open task when opening throws a RuntimeException on the device model in
	 * originPhoName; its dialog closes the screen.
	 */
	protected static final int MSG_INIT_REFUSE_CAMERA = 9009;
	
	
	private ScannerSurfaceView mScannerView;
	
	/**
	 * Set when an IMAGE decode arrives before the camera is available, so that MSG_START_ANIMATION
	 * or the failure dialog's button calls decodeImage instead of starting the scan line.
	 */
	private boolean mDelayHandleResult;
	
	/**
	 * Cleared by initCamera and prepareFailedDialog and set only when MSG_START_ANIMATION is
	 * handled. While false, handleDecode posts decode_failed instead of vibrating.
	 */
	protected boolean mIsCamearAvailable = false;
	
	private DecodeImageUtils mDecodeImageHelper;
	
	/**
	 * True once an open has been started for the current surface, so surfaceChanged does not open
	 * the camera twice; cleared in surfaceDestroyed and by the refusal dialog.
	 */
	private boolean mHasSurface;
	private MProgressDialog mProgressDialog;


	private SurfaceView mSurfaceView;
	private CameraStatus mStatus = CameraStatus.INITING;
	private RelativeLayout mScannerFrame;
	private TranslateAnimation mAnimation;
	private boolean mIsVibrate; // 是否振动
	private MAlertDialog mInitFailedDialog, mAlertDialog;
	/**
	 * Last holder from surfaceChanged, null after surfaceDestroyed; restartScan and the retry
	 * paths reopen the camera on it.
	 */
	private SurfaceHolder mCreateHolder;

	/**
	 * Passed to CaptureActivityHandler to stop decoding; pauseScan acts only while it is false.
	 */
	private boolean mScanPause; // 扫描是否暂停
	private OpenCameraTask mOpenCameraTask;
	private AnimationHandler mAnimationHandler;
	/**
	 * Request code of the last activity result, rewritten to REQUEST_CODE_IGNORE or -555 once it
	 * has been handled.
	 */
	private int mRequestCode;
	private CaptureActivityHandler mCaptureHandler;
	private Vector<BarcodeFormat> mDecodeFormats;
	private String mCharacterSet;
	private InactivityTimer mInactivityTimer;

	private boolean mHasResultData;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.layout_scan);
		CameraManager.init(getApplication(), this);
		mProgressDialog = new MProgressDialog(this);
		mDecodeImageHelper = new DecodeImageUtils(this);
		mHasSurface = false;
		mInactivityTimer = new InactivityTimer(this);
		mDecodeFormats = null;
		mCharacterSet = "UTF-8";
		mIsVibrate = true;
			
		// Created on the main thread, so every delayed message is handled on the UI thread.
		mAnimationHandler = new AnimationHandler();
		mSurfaceView = (SurfaceView) findViewById(R.id.capturePreview);
		mSurfaceView.getHolder().addCallback(this);
		mSurfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);// 设置缓冲类型
		
		initScanAnimation();
		initCameraFailedDialog();
		// Must be set before the surface callbacks and the open task compare it with
		// originPhoName.
		phoneName = Build.MODEL;
		Log.d(TAG, "current device is ====>:" + phoneName);
	}
	
	/**
	 * 扫描动画初始化
	 */
	private void initScanAnimation() {
		mSurfaceView = (SurfaceView) findViewById(R.id.capturePreview);
		mScannerFrame = (RelativeLayout) findViewById(R.id.captureCropLayout);
		// Measuring with UNSPECIFIED gives the frame its natural height before layout, so
		// getMeasuredHeight is usable right away instead of reading 0.
		mScannerFrame.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		mScannerView = (ScannerSurfaceView) findViewById(R.id.scanner_view); 
		// The scanner line gets the frame's measured height less 20 as its last argument.
		mScannerView.config(getApplicationContext(), 5f, 10f,
				mScannerFrame.getMeasuredHeight() - 20);
		mScannerView.startAnimation();
	}
	
	// 返回键
	public void onBackPressed() {
		// pressBackKey is protected so subclasses can act after the default back handling.
		super.onBackPressed();
		pressBackKey();
	}

	/**
	 * press back key
	 */
	protected void pressBackKey() {
		finish();
	}

	
	/**
	 * 开始扫描线运动
	 */
	protected void startScanAnimation() {
		// Clearing mScanPause here and passing it on resumes decoding together with the line.
		mScannerView.setAnimationStatus(true);
		mScanPause = false;
		if(mCaptureHandler != null){
			mCaptureHandler.setScanPause(mScanPause);
		}
	}
	
	/**
	 * 暂停扫描线运动
	 */
	protected void clearScanAnimation() {
		// Leaves mScanPause unchanged, so a later pauseScan still runs its body.
		mScannerView.setAnimationStatus(false);
		if(mCaptureHandler != null){
			mCaptureHandler.setScanPause(true);
		}	
	}
	
	protected void pauseScan(){
		if (!mScanPause) {
			if(mCaptureHandler != null){
				mCaptureHandler.setScanPause(true);
			}
			Log.d(TAG, "the scan status is pause");
			mScanPause = true;
			clearScanAnimation();
		}
	}
	
	protected void restartScan(){
		Log.e(TAG, "restartScan--------mScanPause=" +mScanPause + ",mHasSurface=" + mHasSurface
				+ ",mCreateHolder="+ mCreateHolder);
		mScanPause = false;
		// With a holder but no open started for it, reopen with RESTART; onPostExecute then
		// restarts the preview. Otherwise only the line and decoding resume.
		if(!mHasSurface && mCreateHolder != null){
			mHasSurface = true;
			initCamera(mCreateHolder, InitType.RESTART);
		}else{
			startScanAnimation();
		}
		// If closeCamera left this null, nothing runs here and the open task creates a new
		// handler.
		if (mCaptureHandler != null) {
			mCaptureHandler.restartPreview();
		}
	}

	// 解析条码图片
	protected void decodeImage(boolean isCamearAvailable) {
	}
		
	protected void chooseBarcodeImage() {
		// The picker result comes back through onActivityResult with this request code, and
		// onResume then schedules MSG_RESTART_SCAN.
		mDecodeImageHelper.openLocalImage(MSG_CHOOSE_BARCODE_IMAGE);
	}
	
	/**
	 * 图片裁剪
	 * */
	protected void cropPic(Uri sourceUri) {
		mDecodeImageHelper.cropPic(sourceUri, MSG_CROP_PIC);
	}
	
	/**解析图片*/
	protected String parseBarcodeBitmap() {
		// Needs a non-null mCaptureHandler, that is, a camera opened and not yet closed.
		if (!TextUtils.isEmpty(mDecodeImageHelper.getBarcodePath())){
			Bitmap bitmap = mDecodeImageHelper.compressBitmap(mDecodeImageHelper.getBarcodePath());
			mCaptureHandler.decodeImage(bitmap);
		}else{
			Log.d(TAG, "there is no barcode image");
		}
		return null;
	}
	

	@Override
	protected void onResume() {
		super.onResume();	
		Log.d(TAG, "onResume,request code=" + mRequestCode+",mHasSurface="+mHasSurface+",mCreateHolder="+mCreateHolder);
		// Cleared first so initCamera and the open task accept work again.
		isPaused = false;
		if(CameraManager.get() != null){
			CameraManager.get().setActivityPausing(false);
		}	
		// For example, a crop cancelled with null data leaves mRequestCode at MSG_CROP_PIC and
		// mHasResultData false, so the camera reopens one second later.
		if(mRequestCode == MSG_CHOOSE_BARCODE_IMAGE){
			mAnimationHandler.removeMessages(MSG_RESTART_SCAN);
			mAnimationHandler.sendEmptyMessageDelayed(MSG_RESTART_SCAN, 1000);
		}
		if(mRequestCode == MSG_CROP_PIC && !mHasResultData){
			mAnimationHandler.removeMessages(MSG_CROP_ERROR_PIC);
			mAnimationHandler.sendEmptyMessageDelayed(MSG_CROP_ERROR_PIC, 1000);
		}
		
		// If the surface survived the pause, scanning restarts here rather than waiting for a
		// surface callback.
		if(mHasSurface &&  mCreateHolder != null){
			Log.d(TAG, "onResume,----restartScan----");
			restartScan();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d(TAG, "onPause,----mCaptureHandler="
				+ mCaptureHandler);
		 // isPaused makes initCamera return early, the task skip opening and onPostExecute ignore
		 // its result. The pending messages are removed so they cannot act on a paused screen.
		 isPaused = true;
		mAnimationHandler.removeMessages(MSG_RESTART_SCAN);
		mAnimationHandler.removeMessages(MSG_INIT_CAMERA_TIMEOUT);
		mAnimationHandler.removeMessages(MSG_INIT_CAMERA_FAILED);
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

	/**
	 * Opens the camera in an AsyncTask.
	 */
	public class OpenCameraTask extends AsyncTask<Boolean, Integer, Boolean> {

		SurfaceHolder surfaceHolder;
		InitType initType;
		
		public OpenCameraTask(SurfaceHolder surfaceHolder, InitType initType) {
			this.surfaceHolder = surfaceHolder;
			this.initType = initType;
		}

		@Override
		protected Boolean doInBackground(Boolean... arg0) {
			boolean result = false;
			try {
				if(isCancelled() || isPaused)return result;
				if(CameraManager.get() == null){
					CameraManager.init(getApplication(), CaptureActivity.this);
				}
				mStatus = CameraStatus.INITING;
				mAnimationHandler.removeMessages(MSG_INIT_CAMERA_TIMEOUT);
				mAnimationHandler.sendEmptyMessageDelayed(MSG_INIT_CAMERA_TIMEOUT, 10000);
				result = CameraManager.get().openDriver(surfaceHolder);
				try{
					// Delays onPostExecute by 500 ms; an interrupt from cancel(true) in initCamera
					// is only logged.
					Thread.sleep(500);
				}catch(InterruptedException e){
					e.printStackTrace();
				}
			} catch (IOException ioe) {
				Log.d(TAG, "open camera has IOException, the message is " + ioe.getMessage());
			} catch (RuntimeException e) {
				Log.d(TAG, "open camera has RuntimeException, the message is " + e.getMessage());
				// On that model, cancelling means AsyncTask skips onPostExecute, and the refusal
				// dialog appears instead. On other models the result stays false and onPostExecute
				// posts the failure message at once.
				if(phoneName.equalsIgnoreCase(originPhoName)){
					if (!isCancelled()) {	
						cancel(false);
						mAnimationHandler.sendEmptyMessage(MSG_INIT_REFUSE_CAMERA);
						Log.e(TAG, "MX5 open camera has  exception");
					}
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);		
			Log.d(TAG, "on post execute, camera status=" + mStatus +",is activity paused=" + isPaused+",init type="+initType+",result="+result
					+",mScanPause="+mScanPause+",mCaptureHandler=" + mCaptureHandler);
			// The capture handler is created here, once per open after closeCamera, with the
			// current mScanPause.
			if(!isPaused){
				if(mAnimationHandler == null){
					mAnimationHandler = new AnimationHandler();
				}
				if(mCaptureHandler == null){
					mCaptureHandler = new CaptureActivityHandler(CaptureActivity.this,
							mDecodeFormats, mCharacterSet, mScanPause);
				}
				// FAILED means the timeout or refusal already handled this attempt, so a late
				// result is dropped.
				if(mStatus != CameraStatus.FAILED){
					if (result) {
						mStatus = CameraStatus.SUCCESS;
						mAnimationHandler.removeMessages(MSG_INIT_CAMERA_TIMEOUT);
						Log.d(TAG, "initType----------------------------=="+initType);
						switch(initType){
						case SURFACECREATED:
						case RESUME:
							// If the preview has not started within 2 s, the failure message
							// fires. For example, a preview starting at 800 ms makes
							// onStartPreview remove that message.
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
						// Failure is reported at once; the handler retries the open one time.
						prepareFailedDialog(0);
					}			
				}	
			}
		}

	}

	private boolean isPaused = false;
	
	/**
	 * Cancels any running open with an interrupt before starting a new one, so only the latest
	 * task opens the camera. The progress dialog stays up until closeLoading runs on
	 * MSG_START_ANIMATION, on a failure dialog or on refusal.
	 */
	private void initCamera(SurfaceHolder holder, InitType initType) {	
		if(isPaused){
			Log.d(TAG, "init camera but activity is paused, so return");
			return;
		}
		clearScanAnimation();
		if(mProgressDialog != null && !mProgressDialog.isShowing()){
			mProgressDialog.show(R.string.device_scan_initing, false);
		}

		if(mAnimationHandler == null){
			mAnimationHandler = new AnimationHandler();
		}
		mIsCamearAvailable = false;
		if (mOpenCameraTask != null) {	
			if(mOpenCameraTask.getStatus() == AsyncTask.Status.RUNNING){
				mOpenCameraTask.cancel(true);
			}
			mOpenCameraTask = null;
		}
		
		mOpenCameraTask = new OpenCameraTask(holder, initType);
		mOpenCameraTask.execute();		
		Log.d(TAG, "execute the open camera task");
	}
	
	/**
	 * Counts consecutive MSG_INIT_CAMERA_FAILED handlings; reset by onStartPreview and after the
	 * dialog is shown.
	 */
	private int mCount = 0;
	private void prepareFailedDialog(int delay){
		mIsCamearAvailable = false;
		Log.d(TAG, "will send failed message after " + delay+",Camear is available="+mIsCamearAvailable);
		// Removing first keeps at most one failure message pending.
		mAnimationHandler.removeMessages(MSG_INIT_CAMERA_FAILED);
		mAnimationHandler.sendEmptyMessageDelayed(MSG_INIT_CAMERA_FAILED, delay);	
	}
	
	private void playBeepSoundAndVibrate() {
		if ( mIsVibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		Log.d(TAG, "surface changed,mHasSurface=" + mHasSurface + ",mRequestCode="+mRequestCode+",==mCreateHolder="+mCreateHolder+",holder="+holder);	
		// Saved before the early return so later restart paths can still reopen the camera on this
		// holder.
		mCreateHolder = holder;
		// Returning from the picker with data leaves the camera to the MSG_RESTART_SCAN posted by
		// onResume.
		if (isChooseImageBack() ) {
			return;
		}
		// The first change for a surface opens the camera; pending restart and crop-error messages
		// are dropped because this open covers them.
		if (!mHasSurface) {	
			mAnimationHandler.removeMessages(MSG_RESTART_SCAN);
			mAnimationHandler.removeMessages(MSG_CROP_ERROR_PIC);
			mHasSurface = true;
			initCamera(holder, InitType.SURFACECREATED);		
		}
	}
	private String phoneName;
	private String originPhoName = "MX5";
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.d(TAG, "surface of scan is created and the scan status is " + mScanPause + ",request Code=" + mRequestCode+"mHasSurface="+mHasSurface);
		clearScanAnimation();
		// On that model the camera is stopped and closed here, so the open from the following
		// surfaceChanged starts from a closed camera.
		if(phoneName.equalsIgnoreCase(originPhoName)){	
			if(CameraManager.get() != null){
				CameraManager.get().stopPreview();
				CameraManager.get().closeDriver();
			}
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
		Log.d(TAG, "surfaceDestroyed");
		mAnimationHandler.removeMessages(MSG_RESTART_SCAN);
		// Cleared so the next surfaceChanged opens the camera again.
		mHasSurface = false;	
		mCreateHolder = null;
		closeCamera();			 
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		super.onActivityResult(requestCode, resultCode, data);

		mHasResultData = data != null && data.getData() != null;
		Log.d(TAG, "base onActivityResult,mRequestcode=" + mRequestCode + ",current requestCode="+requestCode+",data="+data);
		// With null data and a result other than RESULT_CANCELED, mRequestCode becomes
		// REQUEST_CODE_IGNORE; a cancelled result keeps the request code.
		mRequestCode = requestCode;
		if(data != null){
			mRequestCode = requestCode;
		}else{
			if(resultCode != RESULT_CANCELED){
				mRequestCode = REQUEST_CODE_IGNORE;
			}
		}
	
		if (requestCode == MSG_BACK) {
			mScanPause = false;
		}
	}

	@Override
	public void startActivity(Intent intent) {
		// Routes every launch through a result, so onActivityResult can resume scanning
		// afterwards.
		this.startActivityForResult(intent, MSG_BACK);
	}

	protected void closeLoading() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	private void closeCamera() {
		if (mCaptureHandler != null) {
			mCaptureHandler.quitSynchronously();
			// Nulled so getHandler returns null until the next onPostExecute creates a fresh
			// handler.
			mCaptureHandler = null;
		}
	}

	@Override
	public Handler getHandler() {
		return mCaptureHandler;
	}

	@Override
	public void handleDecode(com.google.zxing.Result rawResult,
			DecodeType decodeType) {
		mInactivityTimer.onActivity();
		Log.d(TAG, "the decode type is "+decodeType+",result="+rawResult);
		
		mDelayHandleResult = false;
		// Vibrates only when the camera is available and the decode is not from a crop. Otherwise
		// it reports decode_failed and, for IMAGE decodes, sets mDelayHandleResult so the image is
		// decoded once the camera is ready.
		if(mIsCamearAvailable){
			if(mRequestCode != MSG_CROP_PIC){
				playBeepSoundAndVibrate();
			}
		}else{
			if(decodeType == DecodeType.IMAGE){
				mDelayHandleResult = true;
			}
			Log.d(TAG, "handle decode camera available is="+mIsCamearAvailable +", so send decode failed");
			// Removing first keeps at most one decode_failed pending.
			mCaptureHandler.removeMessages(R.id.decode_failed);
			mCaptureHandler.sendEmptyMessage(R.id.decode_failed);
		}	
	}

	@Override
	public void onSetResult(int resultCode, Intent data) {
		setResult(resultCode, data);
	}

	@Override
	public void onStartActivity(Intent intent) {
		startActivity(intent);
	}

	@Override
	public void onFinish() {
		finish();
	}

	@Override
	public void onStartPreview() {	
		// Resets the retry count and cancels the pending failure check, because the preview did
		// start.
		mCount = 0;
		mAnimationHandler.removeMessages(MSG_INIT_CAMERA_FAILED);
		mAnimationHandler.removeMessages(MSG_START_ANIMATION);
		if(!mIsCamearAvailable){
			mAnimationHandler.sendEmptyMessageDelayed(MSG_START_ANIMATION, 500);
		}else{
			closeLoading();
			startScanAnimation();
		}
		Log.d(TAG, "start preview and the camear is availables ="+mIsCamearAvailable+", request code ="+mRequestCode);
	}

	private boolean isChooseImageBack() {
		// True only after the picker returned with a data Uri.
		return mRequestCode == MSG_CHOOSE_BARCODE_IMAGE && mHasResultData;
	}

	private class AnimationHandler extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.d(TAG, "the request code=" + mRequestCode+",mDelayHandleResult="+mDelayHandleResult+",mssage="+msg.what);
			switch (msg.what) {
			case MSG_START_ANIMATION:
				closeLoading();
				if(mInitFailedDialog != null && mInitFailedDialog.isShowing()){
					mInitFailedDialog.dismiss();
				}
				mIsCamearAvailable = true;			
				// A pending crop or delayed image result is decoded instead of starting the line,
				// then mRequestCode is cleared so the decode does not repeat.
				if(mRequestCode == MSG_CROP_PIC || mDelayHandleResult){
					mAnimationHandler.removeMessages(MSG_INIT_CAMERA_TIMEOUT);
					mAnimationHandler.removeMessages(MSG_INIT_CAMERA_FAILED);
					pauseScan();
					decodeImage(true);
					mRequestCode = REQUEST_CODE_IGNORE;
				}else{
					startScanAnimation();
				}			
				break;
			case MSG_INIT_CAMERA_TIMEOUT:
				Log.d(TAG, "init camera timeout so show failed dialog");
				mStatus = CameraStatus.FAILED;
				showInitCameraFailedDialog(R.string.device_scan_init_timeout);
				break;
			case MSG_INIT_CAMERA_FAILED:
				// Ignored after returning from the picker with data.
				if(!isChooseImageBack()){
					removeMessages(MSG_INIT_CAMERA_TIMEOUT);
					removeMessages(MSG_INIT_CAMERA_FAILED);
					mCount++;
					// Example: the first failure makes mCount 1, so the camera is closed and
					// reopened. If that open also fails before any onStartPreview, mCount becomes
					// 2, resets to 0 and the dialog shows.
					if(mCount == 1){				
						mAnimationHandler.removeMessages(MSG_RESTART_SCAN);
						// Set so that surfaceChanged does not start a second open alongside this
						// retry.
						mHasSurface = true;
						closeCamera();
						initCamera(mCreateHolder, InitType.SURFACECREATED);	
						Log.e(TAG,"init camera first failed ,need restart ");
						return;
					}
					mCount = 0;
					showInitCameraFailedDialog(R.string.device_scan_failed);
					Log.e(TAG,"init camera failed");
				}	
				break;
			case MSG_RESTART_SCAN:
				Log.d(TAG, "handle message, try to restart scan");
				restartScan();
				break;
				
			case MSG_CROP_ERROR_PIC:
				Log.d(TAG, "try to crop a error pic but failed. so reopen camera!");
				if(mCreateHolder != null){
					// Set to a value that matches no request-code branch, so this reopen is not
					// repeated on the next resume.
					mRequestCode = -555;	
					mHasSurface = true;
					initCamera(mCreateHolder, InitType.RESUME);
				}
				break;
			case MSG_INIT_REFUSE_CAMERA:
				mStatus = CameraStatus.FAILED;
				mAnimationHandler.removeMessages(MSG_RESTART_SCAN);
				mAnimationHandler.removeMessages(MSG_INIT_CAMERA_TIMEOUT);
				closeLoading();
				refuseCameraDialog(); 
				break;
			}
		}
	}

	private void initCameraFailedDialog(){
		// Built once and reused. Its right button decodes a pending crop or delayed image result
		// without the camera.
		mInitFailedDialog = new MAlertDialog(this, 1, new MAlertDialog.DialogClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.right_btn:
					if(mRequestCode == MSG_CROP_PIC || mDelayHandleResult){
						decodeImage(false);
						mRequestCode = REQUEST_CODE_IGNORE;
					}
					break;
				}
			}
		});
		
	}
	
	
	private void showInitCameraFailedDialog(int msgId) {
		closeLoading();
		clearScanAnimation();
		mInitFailedDialog.show();
		// The message and button text are set only after show and only when the dialog is actually
		// showing.
		mInitFailedDialog.setCancelable(false);
		if(mInitFailedDialog.isShowing()){
			mInitFailedDialog.getMsg().setText(msgId);
			mInitFailedDialog.getRightButton().setText(R.string.ok);
		}
		
	}
	
	
	private void refuseCameraDialog() {
		// A new dialog each call; confirming clears the surface state, closes the capture handler
		// and finishes the screen.
		mAlertDialog = new MAlertDialog(this, 1, new MAlertDialog.DialogClickListener() {
			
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
				}
			}
		});
		
		mAlertDialog.show();
		mAlertDialog.getTitle().setText(getString(R.string.alert_title));
		mAlertDialog.getMsg().setText(getString(R.string.device_scan_failed));
		mAlertDialog.getRightButton().setText(R.string.ok);
	}	
	
}
