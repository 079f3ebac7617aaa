/*
 * Drives a camera barcode scanner and a second path that decodes a picture chosen from the gallery
 * and then cropped. Surface callbacks call initCamera, which shows a progress dialog and runs
 * OpenCameraTask to open the driver on a worker thread. onPostExecute then creates
 * ScannerBaseActivityHandler and arms a delayed failure message, which onStartPreview cancels once
 * preview starts. AnimationHandler runs start, restart, retry, timeout, crop-error and refusal
 * steps on the main thread, and mRequestCode, set in onActivityResult, decides whether
 * startAnimation scans or decodes the cropped image. CommonScanTimeOutHandelr sends a local
 * timeout broadcast and restarts scanning if no decode result arrives in time.
 */
package com.galdarix.uhome.uplus.device.presentation.devicedetail.scan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.binding.presentation.scan.camera.CameraManager;
import com.galdarix.uhome.uplus.binding.presentation.scan.decoding.DecodeImageUtils;
import com.galdarix.uhome.uplus.binding.presentation.scan.decoding.InactivityTimer;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.scan.decoding.ScannerBaseActivityHandler;
import com.galdarix.uhome.uplus.binding.presentation.scan.listener.OnCaptureListener;
import com.galdarix.uhome.uplus.phone.ui.widget.MAlertDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MProgressDialog;

import java.io.IOException;
import java.util.Vector;

/**
 * Subclasses must call initScanAnimation before the surface appears, because the animation methods
 * dereference mScanerView's field set there. State such as isPaused, mStatus and mAnimationHandler
 * is shared between the main thread and the OpenCameraTask worker thread. The inner Handler
 * subclasses hold an implicit reference to the activity, which is why the HandlerLeak lint warning
 * is suppressed.
 */
@SuppressLint("HandlerLeak") public class ScannerBaseActivity extends Activity
        implements SurfaceHolder.Callback, OnCaptureListener {

    //REQUEST CODE
    protected static final int MSG_DELAYED = 1000;
    /**
     * Request code that startActivity uses for every launch; when its result comes back, scanning
     * is marked as no longer paused.
     */
    protected static final int MSG_BACK = 4000;
    /**
     * Request code for the gallery pick; onResume and isChooseImageBack compare mRequestCode with
     * it.
     */
    protected static final int MSG_CHOOSE_BARCODE_IMAGE = 3000;
    /**
     * Request code for the crop step; a crop result is decoded in startAnimation once the camera
     * is available.
     */
    protected static final int MSG_CROP_PIC = 5000;
    /**
     * AnimationHandler message that reopens the camera after a crop returned without data.
     */
    protected static final int MSG_CROP_ERROR_PIC = 9003;
    /**
     * Posted from the worker thread when opening the camera throws on the model held in
     * originPhoName.
     */
    protected static final int MSG_INIT_REFUSE_CAMERA = 9009;
    /**
     * Milliseconds before the timeout handler gives up on a decode and restarts scanning.
     */
    protected static final long TIME_DELAYED = 3000;
    /**
     * Action of the local broadcast that CommonScanTimeOutHandelr sends when a decode times out.
     */
    protected static final String COMMON_TIMEOUT_ACTION = "ACTION_TIMEOUT";

    //IGONER pic crop result data
    private static final int REQUEST_CODE_IGNORE = -6666;

    private static final String TAG = "CaptureActivity";

    /**
     * Vibration length in milliseconds after a successful camera decode.
     */
    private static final long VIBRATE_DURATION = 200L;

    //MSG
    protected static final int MSG_START_ANIMATION = 9000;
    /**
     * Restarts scanning; onResume posts it 1000 ms after a gallery pick returns.
     */
    protected static final int MSG_RESTART_SCAN = 9004;
    /**
     * Fired by prepareFailedDialog unless onStartPreview removes it first.
     */
    protected static final int MSG_INIT_CAMERA_FAILED = 9001;
    /**
     * Posted 10000 ms ahead by the worker before openDriver, so a hung open ends in the failed
     * dialog.
     */
    protected static final int MSG_INIT_CAMERA_TIMEOUT = 9002;

    //动画
    private TranslateAnimation mAnimation;
    /**
     * Assigned only in initScanAnimation, so startScanAnimation and clearScanAnimation need that
     * call first.
     */
    private ScannerSurfaceView mScannerView;
    /**
     * Lets pauseScan run only once until startScanAnimation or restartScan clears it; it also
     * seeds a newly created capture handler.
     */
    private boolean mScanPause;
    private AnimationHandler mAnimationHandler;

    //扫码
    private ScannerBaseActivityHandler mCaptureHandler;
    /**
     * True once camera init has been triggered for the current surface, so surfaceChanged does not
     * open the camera twice; surfaceDestroyed resets it.
     */
    private boolean mHasSurface;
    private InactivityTimer mInactivityTimer;
    private String mCharacterSet;
    private Vector<BarcodeFormat> mDecodeFormats;
    /**
     * Cleared whenever init starts or a failure check is armed, and set only in startAnimation;
     * handleDecode treats results as failed while it is false.
     */
    protected boolean mIsCamearAvailable = false;
    private boolean mIsVibrate;

    private MProgressDialog mProgressDialog;
    private DecodeImageUtils mDecodeImageHelper;
    /**
     * Also read on the worker thread, so a task started just before onPause returns without
     * opening the camera.
     */
    private boolean isPaused = false;
    /**
     * Remembers across a pause whether the decode timeout was pending, so onResume can arm it
     * again.
     */
    private boolean mTimeOutPending = false;
    /**
     * The timeout message sets FAILED on the main thread, and onPostExecute then ignores the late
     * open result.
     */
    private CameraStatus mStatus = CameraStatus.INITING;
    private MAlertDialog mAlertDialog;

    /**
     * Created once in onCreate and reused by every failure display.
     */
    private MAlertDialog mInitFailedDialog;
    //判断是否是从选择图片回来
    private int mRequestCode;
    /**
     * Holder from the latest surfaceChanged, or null after surfaceDestroyed; restartScan and the
     * crop-error path reopen the camera with it.
     */
    private SurfaceHolder mCreateHolder;
    /**
     * True only after a crop returned RESULT_OK; decodeImage then decodes the picture instead of
     * restarting the camera scan.
     */
    protected boolean mImageDecoding;
    /**
     * Kept so initCamera can cancel an open that is still running before it starts another.
     */
    private OpenCameraTask mOpenCameraTask;

    /**
     * Counts consecutive init failures: the first retries, the second shows the dialog.
     * onStartPreview resets it.
     */
    private int mCount = 0;

    public enum CameraStatus{
        INITING,
        SUCCESS,
        FAILED
    }

    /**
     * Compared case-insensitively with Build.MODEL; on a match, surfaceCreated closes any open
     * driver and a RuntimeException while opening shows the refusal dialog.
     */
    private String originPhoName = "MX5";
    private String phoneName;

    /**
     * Tells onPostExecute what to do after a successful open: RESTART restarts preview at once,
     * while the other two arm a 2000 ms failure check.
     */
    public enum InitType{
        SURFACECREATED,
        RESUME,
        RESTART
    }

    /**
     * CameraManager is initialised here, and OpenCameraTask initialises it again if get() returns
     * null; both handlers must exist before onPause or onResume use them.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        initCameraFailedDialog();
        phoneName = Build.MODEL;
        Log.logger().info(TAG,"current device is ====>:"+phoneName);
    }

    /**
     * Subclasses override pressBackKey to change what the back key does.
     */
    @Override public void onBackPressed() {
        super.onBackPressed();
        pressBackKey();
    }

    protected void pressBackKey(){
        finish();
    }

    /**
     * 初始化动画
     */
    public void initScanAnimation(SurfaceView surfaceView, ScannerSurfaceView scannerView,
                                  RelativeLayout scanner_frame) {
        // Registering this callback starts the chain, because surfaceChanged is what calls
        // initCamera.
        surfaceView.getHolder().addCallback(this);
        surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        // Measuring with UNSPECIFIED gives a usable getMeasuredHeight before the first layout
        // pass.
        scanner_frame.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // The view is looked up by R.id.scanner_view rather than taken from the scannerView
        // argument, so the layout must contain that id.
        ScannerSurfaceView scannerView1 =
                (ScannerSurfaceView) findViewById(R.id.scanner_view);
        // The last argument is the frame's measured height less 20; for example, a frame measuring
        // 600 px gives 580.
        scannerView1.config(this.getApplicationContext(), 5, 10,
                scanner_frame.getMeasuredHeight() - 20);

        scannerView1.startAnimation();

        this.mScannerView = scannerView1;
    }

    /**
     * Besides the visual animation, this unpauses decoding in the capture handler if one exists.
     */
    protected void startScanAnimation() {
        mScannerView.setAnimationStatus(true);
        mScanPause = false;
        if (mCaptureHandler != null) {
            mCaptureHandler.setScanPause(false);
        }
    }

    /**
     * Leaves mScanPause unchanged, so a later pauseScan still runs its full body.
     */
    protected void clearScanAnimation() {
        mScannerView.setAnimationStatus(false);
        if (mCaptureHandler != null) {
            mCaptureHandler.setScanPause(true);
        }
    }

    protected void pauseScan() {
        if (!mScanPause) {
            if (mCaptureHandler != null) {
                mCaptureHandler.setScanPause(true);
            }
            Log.logger().info(TAG, "the scan status is pause");
            mScanPause = true;
            clearScanAnimation();
        }
    }

    /**
     * If a surface exists but no camera init has been triggered for it, the camera is reopened
     * with RESTART; otherwise only the animation resumes. The preview is restarted in both cases
     * when a capture handler exists.
     */
    protected void restartScan() {
        Log.logger().info(TAG, "restartScan--------mScanPause=" + mScanPause + ",mHasSurface="
                + mHasSurface + ",mCreateHolder=" + mCreateHolder);
        mScanPause = false;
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

    /**
     * onActivityResult has already run by now, so mRequestCode and mHasResultData describe the
     * activity that just returned.
     */
    @Override protected void onResume() {
        super.onResume();
        Log.logger().info(TAG, "onResume,request code=" + mRequestCode + ",mHasSurface="
                        + mHasSurface + ",mCreateHolder="
                        + mCreateHolder);
        isPaused = false;
        if (null != CameraManager.get()) {
            CameraManager.get().setActivityPausing(false);
        }
        // The timeout is re-armed for the full TIME_DELAYED, not for the time that was left.
        if (mTimeOutPending) {
            mTimeOutPending = false;
            mTimeOutHandler.sendEmptyMessageDelayed(MSG_DELAYED, TIME_DELAYED);
        }
        //当拍照回来的时候，关闭动画重新开启动画
        if (mRequestCode == MSG_CHOOSE_BARCODE_IMAGE) {
            mAnimationHandler.removeMessages(MSG_RESTART_SCAN);
            mAnimationHandler.sendEmptyMessageDelayed(MSG_RESTART_SCAN, MSG_DELAYED);
        }
        // A crop that came back without data is handled 1000 ms later by reopening the camera.
        if (mRequestCode == MSG_CROP_PIC && !mHasResultData) {
            mAnimationHandler.removeMessages(MSG_CROP_ERROR_PIC);
            mAnimationHandler.sendEmptyMessageDelayed(MSG_CROP_ERROR_PIC, MSG_DELAYED);
        }

        // Only a surface that is still alive is resumed here; otherwise surfaceChanged will start
        // the camera.
        if (mHasSurface && mCreateHolder != null) {
            Log.logger().info(TAG, "onResume,----restartScan----");
            restartScan();
        }
    }

    @Override protected void onPause() {
        super.onPause();
        Log.logger().info(TAG,"onPause,----mCaptureHandler="+mCaptureHandler);
        isPaused = true;
        // Pending messages are removed so they cannot touch the camera or dialogs while the
        // activity is in the background.
        mAnimationHandler.removeMessages(MSG_RESTART_SCAN);
        mAnimationHandler.removeMessages(MSG_INIT_CAMERA_TIMEOUT);
        mAnimationHandler.removeMessages(MSG_INIT_CAMERA_FAILED);
        mAnimationHandler.removeMessages(MSG_CROP_ERROR_PIC);
        // Must be read before removeMessages, which would make hasMessages return false.
        mTimeOutPending = mTimeOutHandler.hasMessages(MSG_DELAYED);
        mTimeOutHandler.removeMessages(MSG_DELAYED);
        clearScanAnimation();
        if (null != CameraManager.get()) {
            CameraManager.get().setActivityPausing(true);
        }

    }

    @Override protected void onStop() {
        super.onStop();
    }

    @Override protected void onDestroy() {
        Log.logger().info(TAG, "capture activity will be destory");
        // Stops the inactivity timer created in onCreate.
        mInactivityTimer.shutdown();
        super.onDestroy();
    }

    /**
     * 初始化Camera
     */
    private void initCamera(SurfaceHolder holder, InitType type) {
        // An open task started while paused would hold the camera with no visible preview, so init
        // is skipped; onResume calls restartScan later.
        if (isPaused) {//activity paused
            Log.logger().info(TAG, "init camera but activity is paused, so return");
            return;
        }
        clearScanAnimation();
        if (mProgressDialog == null) {
            mProgressDialog = new MProgressDialog(this);
        }
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.show(R.string.device_scan_initing, false);
        }
        if (null == mAnimationHandler) {
            mAnimationHandler = new AnimationHandler();
        }
        // Stays false until startAnimation runs after the first preview.
        mIsCamearAvailable = false;

        // Only one open task runs at a time; cancel(true) interrupts the worker and drops its
        // onPostExecute.
        if (null != mOpenCameraTask) {
            if (mOpenCameraTask.getStatus() == AsyncTask.Status.RUNNING) {
                mOpenCameraTask.cancel(true);
            }
            mOpenCameraTask = null;
        }
        mOpenCameraTask = new OpenCameraTask(holder, type);
        mOpenCameraTask.execute();
        Log.logger().info(TAG, "execute the open camera task");
    }

    /**
     * Arms the check that declares init failed; onStartPreview removes it when preview starts. A
     * delay of 0 makes the check run on the next loop pass.
     */
    private void prepareFailedDialog(int delayed) {
        mIsCamearAvailable = false;
        Log.logger()
                .info(TAG,
                        "will send failed message after " + delayed + ",Camear is available="
                                        + mIsCamearAvailable);
        mAnimationHandler.removeMessages(MSG_INIT_CAMERA_FAILED);
        mAnimationHandler.sendEmptyMessageDelayed(MSG_INIT_CAMERA_FAILED, delayed);
    }

    /**
     * The holder is always recorded, but the camera is opened only once per surface. It is not
     * opened when a gallery pick has just returned with data, because the crop step follows.
     */
    @Override public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.logger().info(TAG,
                "surface changed,mHasSurface=" + mHasSurface + ",mRequestCode=" + mRequestCode
                                + ",==mCreateHolder=" + mCreateHolder + ",holder=" + holder);
        mCreateHolder = holder;
        if (!isChooseImageBack() && !mHasSurface) {
            mAnimationHandler.removeMessages(MSG_RESTART_SCAN);
            mAnimationHandler.removeMessages(MSG_CROP_ERROR_PIC);
            mHasSurface = true;
            initCamera(holder, InitType.SURFACECREATED);
        }
    }

    @Override public void surfaceCreated(SurfaceHolder holder) {
        Log.logger().info(TAG,
                "surface of scan is created and the scan status is " + mScanPause + ",request Code="+mRequestCode+"mHasSurface="+mHasSurface);
        clearScanAnimation();
        // On the model in originPhoName, any driver left open is stopped and closed before a new
        // open.
        if(phoneName.equalsIgnoreCase(originPhoName)) {
            if(CameraManager.get() != null) {
                CameraManager.get().stopPreview();
                CameraManager.get().closeDriver();
            }
        }
    }

    /**
     * Clearing mHasSurface and mCreateHolder makes restartScan and onResume wait for a new surface
     * before reopening.
     */
    @Override public void surfaceDestroyed(SurfaceHolder holder) {
        Log.logger().info(TAG, "surfaceDestroyed");
        mAnimationHandler.removeMessages(MSG_RESTART_SCAN);
        mHasSurface = false;
        mCreateHolder = null;
        closeCamera();
    }

    /**
     * True when the last activity result carried an intent with a data Uri.
     */
    private boolean mHasResultData;

    /**
     * mRequestCode ends as requestCode, unless the intent is null and the result was not
     * cancelled, in which case it becomes REQUEST_CODE_IGNORE. Example: a crop returning RESULT_OK
     * with a null intent gives -6666, so startAnimation skips both the image decode and the scan
     * animation.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mHasResultData = data != null && data.getData() != null;

        Log.logger()
                .info(TAG, "base onActivityResult,mRequestcode=" + mRequestCode
                        + ",current requestCode=" + requestCode + ",data=" + data);
        mRequestCode = requestCode;
        if (data != null) {
            mRequestCode = requestCode;
        } else {
            if (resultCode != RESULT_CANCELED) {
                mRequestCode = REQUEST_CODE_IGNORE;
            }
        }
        if(requestCode==MSG_BACK){
            mScanPause=false;
        }

        // Reset on every result; proResultCodeOk sets it again only for a successful crop.
        mImageDecoding = false;
        if (resultCode == RESULT_CANCELED) {

        } else if (resultCode == RESULT_OK) {
            proResultCodeOk(requestCode, data);
        }
    }

    /**
     * A picked image goes on to cropping, and a finished crop only sets mImageDecoding; the decode
     * itself waits for startAnimation.
     */
    private void proResultCodeOk(int requestCode, Intent data) {
        switch (requestCode) {
            case MSG_CHOOSE_BARCODE_IMAGE:
                mImageDecoding = false;
                if (data == null) {
                    return;
                }
                Uri uri = data.getData();
                if (uri != null) {
                    //先裁剪
                    cropPic(data.getData());
                }
                break;
            case MSG_CROP_PIC:// 解析剪切后的图片
                Log.logger().info(TAG, "CROP_PIC_SUCCESS");
                mImageDecoding = true;

                break;
            default:
                mImageDecoding = false;
                break;
        }
    }

    /**
     * Every launch, including those from onStartActivity, is limited to the app's own package and
     * started for a result with MSG_BACK.
     */
    @Override public void startActivity(Intent intent) {
        intent.setPackage("com.galdarix.uhome.uplus");
        startActivityForResult(intent, MSG_BACK);
    }

    /**
     * 震动
     */
    private void playBeepSoundAndVibrate() {

        // The vibrator is used only when mIsVibrate is set, which onCreate does.
        if (mIsVibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    /**
     * Returns null until the first onPostExecute, and again after closeCamera.
     */
    @Override public Handler getHandler() {
        return mCaptureHandler;
    }

    /**
     * With the camera available, a result cancels the decode timeout and vibrates unless it came
     * from a cropped image. Otherwise an image result is marked for delayed handling, and the
     * capture handler gets decode_failed so it keeps scanning.
     */
    @Override public void handleDecode(com.google.zxing.Result result, DecodeType type) {
        mInactivityTimer.onActivity();
        Log.logger().info(TAG, "the decode type is " + type + ",result=" + result);
        mDelayHandleResult = false;
        if (mIsCamearAvailable) {
            mTimeOutHandler.removeMessages(MSG_DELAYED);
            mTimeOutPending = false;
            if (mRequestCode != MSG_CROP_PIC) {
                playBeepSoundAndVibrate();
            }
        }else{
            if (type == OnCaptureListener.DecodeType.IMAGE){
                mDelayHandleResult = true;
            }
            Log.logger().info(TAG,"handle decode camera available is="+mIsCamearAvailable+", so send decode failed");
            mCaptureHandler.removeMessages(R.id.decode_failed);
            mCaptureHandler.sendEmptyMessage(R.id.decode_failed);

        }
    }

    @Override public void onSetResult(int resultCode, Intent intent) {
        setResult(resultCode, intent);
    }

    /**
     * The package is set here and again by the startActivity override, which also makes this a
     * for-result launch.
     */
    @Override public void onStartActivity(Intent intent) {
        intent.setPackage("com.galdarix.uhome.uplus");
        startActivity(intent);
    }

    @Override public void onFinish() {
        finish();
    }

    /**
     * Decodes the pending cropped image behind a progress dialog, or restarts scanning when no
     * image is pending and the camera is usable.
     */
    protected void decodeImage(boolean isCamearAvailable) {
        Log.logger().info(TAG, "to decode image,mImageDecoding="+mImageDecoding);
        if (mImageDecoding) {
            if (mResultDialog!= null && mResultDialog.isShowing()){
                return ;
            }
            // closeLoadingDialog() may have released the dialog
            if (mProgressDialog == null) {
                mProgressDialog = new MProgressDialog(this);
            }
            mProgressDialog.show(R.string.please_wait, false);
            parseBarcodeBitmap();
        } else {
            if (isCamearAvailable) {
                restartScan();
            }
        }
    }

    /**
     * The chosen image comes back to onActivityResult with MSG_CHOOSE_BARCODE_IMAGE.
     */
    protected void chooseBarcodeImage() {
        mDecodeImageHelper.openLocalImage(MSG_CHOOSE_BARCODE_IMAGE);
    }

    /**
     * 裁剪照片，扫描识别
     */
    protected void cropPic(Uri uri) {
        // The cropped result comes back to onActivityResult with MSG_CROP_PIC.
        mDecodeImageHelper.cropPic(uri, MSG_CROP_PIC);
    }

    /**
     * 扫描二维码图片的方法
     *
     * @return String
     */
    protected String parseBarcodeBitmap() {
        // The return value is always null; any decode result comes back through handleDecode, via
        // the capture handler.
        if (!TextUtils.isEmpty(mDecodeImageHelper.getBarcodePath())) {

            Bitmap bitmap = mDecodeImageHelper.compressBitmap(mDecodeImageHelper.getBarcodePath());
            mCaptureHandler.decodeImage(bitmap);
        } else {
            Log.logger().info(TAG, "there is no barcode image");
        }
        return null;
    }

    /**
     * Created on the main thread in onCreate, so every message it handles runs on the main thread.
     */
    private class AnimationHandler extends Handler {
        @Override public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.logger().info(TAG,
                    "the request code=" + mRequestCode + ",mDelayHandleResult="
                            + mDelayHandleResult + ",mssage=" + msg.what);
            switch (msg.what) {
                case MSG_START_ANIMATION:
                    startAnimation();
                    break;
                case MSG_RESTART_SCAN:
                    Log.logger().info(TAG, "handle message, try to restart scan");
                    restartScan();
                    break;
                case MSG_INIT_CAMERA_FAILED:
                    proMessagefail();
                    break;
                case MSG_INIT_CAMERA_TIMEOUT:
                    Log.logger().info(TAG, "init camera timeout so show failed dialog");
                    mStatus = CameraStatus.FAILED;
                    showInitCameraFailedDialog(R.string.device_scan_init_timeout);
                    break;
                // The camera is reopened only if a surface holder exists. Setting mRequestCode to
                // -555 moves it off the choose, crop and ignore codes, so the reopened camera
                // scans normally.
                case MSG_CROP_ERROR_PIC:
                    Log.logger().info(TAG, "try to crop a error pic but failed. so reopen camera!");
                    if (mCreateHolder != null){
                        mRequestCode = -555;
                        mHasSurface = true;
                        initCamera(mCreateHolder,InitType.RESUME);
                    }
                    restartScan();
                    break;
                // Stops retry and timeout handling so the refusal dialog is the final outcome.
                case MSG_INIT_REFUSE_CAMERA:
                    mStatus = CameraStatus.FAILED;
                    mAnimationHandler.removeMessages(MSG_RESTART_SCAN);
                    mAnimationHandler.removeMessages(MSG_INIT_CAMERA_TIMEOUT);
                    closeLoadingDialog();
                    refuseCameraDialog();
                    break;
            }
        }

        /**
         * Skipped when returning from a gallery pick with data. Example: the first failure raises
         * mCount to 1, closes the handler and reopens the camera; a second failure before any
         * preview gives 2, resets it to 0 and shows the dialog.
         */
        private void proMessagefail() {
            if (!isChooseImageBack()) {
                removeMessages(MSG_INIT_CAMERA_TIMEOUT);
                removeMessages(MSG_INIT_CAMERA_FAILED);
                mCount++;
                if (mCount == 1){
                    mAnimationHandler.removeMessages(MSG_RESTART_SCAN);
                    mHasSurface = true;
                    closeCamera();
                    initCamera(mCreateHolder,InitType.SURFACECREATED);
                    Log.logger().info(TAG, "init camera first failed ,need restart ");
                }else{
                    mCount = 0;
                    showInitCameraFailedDialog(R.string.device_scan_failed);
                    Log.logger().info(TAG, "init camera failed");
                }
            }

        }
    }

    /**
     * 开启预览
     */
    @Override public void onStartPreview() {
        // A started preview proves init worked, so the retry count and the pending failure check
        // are cleared.
        mCount = 0;
        this.mAnimationHandler.removeMessages(MSG_INIT_CAMERA_FAILED);
        this.mAnimationHandler.removeMessages(MSG_START_ANIMATION);
        // The first preview after an open arrives while mIsCamearAvailable is still false, so
        // startAnimation runs 500 ms later and marks the camera available.
        if (!mIsCamearAvailable) {
            this.mAnimationHandler.sendEmptyMessageDelayed(MSG_START_ANIMATION, 500);
        } else {
            closeLoadingDialog();
            startScanAnimation();
        }
        Log.logger().info(TAG,
                "start preview and the camear is availables =" + mIsCamearAvailable
                        + ", request code =" + mRequestCode);

    }

    /**
     * True only when a gallery pick returned a data Uri; surfaceChanged and proMessagefail hold
     * back in that case.
     */
    private boolean isChooseImageBack() {
        return mRequestCode == MSG_CHOOSE_BARCODE_IMAGE && mHasResultData;
    }

    /**
     * Set when an image decode finished while the camera was unavailable, so startAnimation
     * retries the image.
     */
    private boolean mDelayHandleResult; //延后处理解析的结果

    /**
     * Marks the camera available. In the normal case it starts the scan animation. When a crop
     * result or delayed image is pending, it arms the decode timeout, pauses scanning, decodes the
     * image and sets REQUEST_CODE_IGNORE so the decode is not repeated.
     */
    private void startAnimation() {
        closeLoadingDialog();
        if (mInitFailedDialog != null && mInitFailedDialog.isShowing()) {
            mInitFailedDialog.dismiss();
        }
        mIsCamearAvailable = true;
        if(mRequestCode != MSG_CROP_PIC && !mDelayHandleResult){
            if (mRequestCode != REQUEST_CODE_IGNORE) {
                startScanAnimation();
            }
        }else{
            mAnimationHandler.removeMessages(MSG_INIT_CAMERA_TIMEOUT);
            mAnimationHandler.removeMessages(MSG_INIT_CAMERA_FAILED);
            mTimeOutHandler.removeMessages(MSG_DELAYED);
            mTimeOutHandler.sendEmptyMessageDelayed(MSG_DELAYED, TIME_DELAYED);
            pauseScan();
            decodeImage(true);
            mRequestCode = REQUEST_CODE_IGNORE;
        }
    }

    /**
     * 关闭
     */
    private void closeCamera() {
        // Releases the capture handler so that onPostExecute creates a new one for the next open.
        if (mCaptureHandler != null) {
            mCaptureHandler.quitSynchronously();
            mCaptureHandler = null;
        }
    }

    /**
     * When the OK button is pressed while an image is still pending, the image is decoded;
     * decodeImage(false) does not restart the camera scan.
     */
    private void initCameraFailedDialog(){
        mInitFailedDialog = new MAlertDialog(ScannerBaseActivity.this, 1,
                new MAlertDialog.DialogClickListener() {
                    @Override public void onClick(View view) {
                        if (view.getId() == R.id.right_btn) {
                            if (mRequestCode == MSG_CROP_PIC || mDelayHandleResult){
                                decodeImage(false);
                                mRequestCode = REQUEST_CODE_IGNORE;
                            }
                        }
                    }
                });
    }

    /**
     * The message and button text are set only if the dialog actually shows; setCancelable(false)
     * forces the user to press OK.
     */
    private void showInitCameraFailedDialog(int content) {
        closeLoadingDialog();
        clearScanAnimation();
        mInitFailedDialog.show();
        mInitFailedDialog.setCancelable(false);
        if (mInitFailedDialog.isShowing()) {
            mInitFailedDialog.getMsg().setText(content);
            mInitFailedDialog.getRightButton().setText(R.string.dialog_ok);
        }

    }

    /**
     * 开启线程打开相机
     *
     */
    public class OpenCameraTask extends AsyncTask<Boolean, Integer, Boolean> {

        /**
         * Holder that openDriver receives.
         */
        SurfaceHolder surfaceHolder;
        /**
         * Passed on to onPostExecute to pick the follow-up step.
         */
        InitType initType;

        public OpenCameraTask(SurfaceHolder surfaceHolder, InitType type) {
            this.surfaceHolder = surfaceHolder;
            this.initType = type;
        }

        /**
         * Runs on a worker thread. The 10000 ms timeout is armed before openDriver, so an open
         * that never returns ends in the failed dialog, and the 500 ms sleep delays the result
         * after a successful open.
         */
        @Override protected Boolean doInBackground(Boolean... voids) {

            try {
                if (isCancelled() || isPaused) {
                    return false;
                }
                if (null == CameraManager.get()) {
                    CameraManager.init(getApplication(), ScannerBaseActivity.this);
                }
                mStatus = CameraStatus.INITING;
                mAnimationHandler.removeMessages(MSG_INIT_CAMERA_TIMEOUT);
                mAnimationHandler.sendEmptyMessageDelayed(MSG_INIT_CAMERA_TIMEOUT, 10000);
                boolean isSuccess = CameraManager.get().openDriver(surfaceHolder);
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return isSuccess;
            } catch (IOException e) {
                Log.logger().info(TAG, "open camera has IOException, the message is " + e.getMessage());
                return false;
            } catch (RuntimeException e) {
                Log.logger().info(TAG, "open camera has RuntimeException, the message is " + e.getMessage());
                // On the model in originPhoName, the task cancels itself so onPostExecute is not
                // called, and the refusal dialog is requested instead of the retry path.
                if(phoneName.equalsIgnoreCase(originPhoName)){
                    if(!isCancelled()) {
                        cancel(false);
                        mAnimationHandler.sendEmptyMessage(MSG_INIT_REFUSE_CAMERA);
                        Log.logger().info(TAG, "MX5 open camera has  exception");

                    }

                }

                return false;

            }
        }

        /**
         * Runs on the main thread and does nothing while paused. The capture handler is created
         * lazily with the current mScanPause. Once the timeout has set FAILED, the open result is
         * ignored.
         */
        @Override protected void onPostExecute(Boolean s) {
            super.onPostExecute(s);
            Log.logger().info(TAG,
                    "on post execute, camera status=" + mStatus + ",is activity paused="
                            + isPaused + ",init type=" + initType + ",result=" + s+",mScanPause="+mScanPause+",mCaptureHandler="+mCaptureHandler);
            if (!isPaused) {
                if (null == mAnimationHandler) {
                    mAnimationHandler = new AnimationHandler();
                }
                if (null == mCaptureHandler) {
                    mCaptureHandler =
                            new ScannerBaseActivityHandler(ScannerBaseActivity.this, mDecodeFormats,
                                   mCharacterSet,mScanPause);
                }
                if (mStatus != CameraStatus.FAILED) {
                    // Success cancels the timeout; SURFACECREATED and RESUME arm a 2000 ms check
                    // that onStartPreview must cancel, while RESTART restarts preview directly.
                    if (s) {
                        mStatus = CameraStatus.SUCCESS;
                        mAnimationHandler.removeMessages(MSG_INIT_CAMERA_TIMEOUT);
                        Log.logger().info(TAG, "initType----------------------------=="+initType);
                        switch (initType) {
                            case SURFACECREATED:
                               prepareFailedDialog(2000);
                                break;
                            case RESUME:
                                prepareFailedDialog(2000);
                                break;
                            case RESTART:
                                mCaptureHandler.restartPreview();
                                break;
                        }
                    } else {
                        Log.logger().info(TAG, "open camera is failed!!!");
                        // An open failure runs the failure check at once, which retries once
                        // before showing the dialog.
                        prepareFailedDialog(0);
                    }
                }

            }

        }
    }

    /**
     * The dialog is recreated after closeLoadingDialog has released it.
     */
    protected void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new MProgressDialog(this);
        }
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.show(R.string.please_wait, false);
        }
    }

    /**
     * The field is set to null after dismissing, so every later show first builds a new dialog.
     */
    protected void closeLoadingDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Created in onCreate; it carries only the MSG_DELAYED decode timeout.
     */
    private CommonScanTimeOutHandelr mTimeOutHandler;
    /**
     * Only read in decodeImage, where a showing dialog blocks a second image decode.
     */
    private MAlertDialog mResultDialog = null;

    /**
     * Runs when a decode has not completed within TIME_DELAYED: it closes the dialog, broadcasts
     * COMMON_TIMEOUT_ACTION locally and goes back to scanning.
     */
    private class CommonScanTimeOutHandelr extends Handler{

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_DELAYED:
                    closeLoadingDialog();
                    //发送超时广播并重新扫描
                    Intent intent = new Intent();
                    intent.setAction(COMMON_TIMEOUT_ACTION);
                    LocalBroadcastManager.getInstance(ScannerBaseActivity.this).sendBroadcast(intent);
                    restartScan();
                    break;
            }

        }
    }

    /**
     * A new dialog is built on each call. Pressing OK clears the surface state, releases the
     * capture handler and finishes the activity.
     */
    private void refuseCameraDialog() {
        mAlertDialog = new MAlertDialog(this, 1,
                new MAlertDialog.DialogClickListener() {
                    @Override public void onClick(View v) {
                        if (v.getId() == R.id.right_btn) {
                            mAlertDialog.dismiss();
                            mHasSurface = false;
                            mCreateHolder = null;
                            closeCamera();
                            finish();
                        }
                    }
                });
        mAlertDialog.show();
        mAlertDialog.getTitle().setText(this.getString(R.string.alert_title));
        mAlertDialog.getMsg().setText(this.getString(R.string.device_scan_failed));
        mAlertDialog.getRightButton().setText(R.string.dialog_ok);
    }
}
