/*
 * Runs a camera barcode-scanning screen. The camera opens off the main thread in OpenCameraTask,
 * and its result, together with delayed messages on AnimationHandler, moves the screen between a
 * loading dialog, the scan-line animation, one silent retry and a failure dialog. Surface
 * callbacks record the SurfaceHolder and start the first open. onResume, onPause and
 * onActivityResult update mRequestCode, mHasSurface and mScanPause, and those fields later decide
 * whether scanning restarts, a picked or cropped image is decoded, or the camera is reopened.
 * CaptureActivityHandler does the decoding and reports back through the OnCaptureListener methods,
 * mainly onStartPreview and handleDecode.
 */
package com.galdarix.uhome.uplus.device.presentation.devicedetail.scan;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.binding.presentation.scan.camera.CameraManager;
import com.galdarix.uhome.uplus.binding.presentation.scan.decoding.DecodeImageUtils;
import com.galdarix.uhome.uplus.binding.presentation.scan.decoding.InactivityTimer;
import com.galdarix.uhome.uplus.binding.presentation.scan.listener.OnCaptureListener;
import com.galdarix.uhome.uplus.phone.ui.widget.MAlertDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MProgressDialog;

import java.io.IOException;
import java.util.Vector;

/**
 * AnimationHandler is a non-static inner Handler that holds this activity, which is the lint
 * warning suppressed here.
 */
@SuppressLint("HandlerLeak")
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, OnCaptureListener {

    /**
     * Request codes for activities started for a result; onActivityResult copies them into
     * mRequestCode, which later steers the scan flow.
     */
    protected static final int MSG_CROP_PIC = 5000;
    protected static final int MSG_CHOOSE_BARCODE_IMAGE = 3000;
    protected static final int MSG_BACK = 4000;

    private static final String TAG = "CaptureActivity";

    /**
     * Message "what" values for AnimationHandler; they sit in a separate range from the request
     * codes above.
     */
    protected static final int MSG_START_ANIMATION = 9000;
    protected static final int MSG_INIT_CAMERA_FAILED = 9001;
    protected static final int MSG_INIT_CAMERA_TIMEOUT = 9002;
    protected static final int MSG_CROP_ERROR_PIC = 9003;
    protected static final int MSG_RESTART_SCAN = 9004;
    protected static final int MSG_START_SCAN = 9005;
    protected static final int MSG_INIT_REFUSE_CAMERA = 9009;

    /**
     * Vibration length in milliseconds when a decode arrives while the camera is available.
     */
    private static final long VIBRATE_DURATION = 200L;

    /**是否开启振动**/
    private boolean mIsVibrate;
    /**
     * Notified on every decode in handleDecode and shut down in onDestroy.
     */
    private InactivityTimer mInactivityTimer;
    /**扫描动画操作类**/
    private TranslateAnimation mAnimation;
    /**
     * Set true only in startAnimation and reset by initCamera and prepareFailedDialog;
     * handleDecode uses it to choose between accepting a result and forcing decode_failed.
     */
    protected boolean mIsCamearAvailable = false;

    /**
     * Set true before a camera open starts, so a later surfaceChanged does not open the camera a
     * second time; surfaceDestroyed clears it.
     */
    private boolean mHasSurface;
    /**Activity 是否处于暂停状态**/
    private boolean isPaused = false;
    private String mCharacterSet;

    private RelativeLayout mScannerFrame;
    private RelativeLayout mSplashFrame;

    private ScannerSurfaceView mScannerView;
    /**
     * Created lazily in OpenCameraTask.onPostExecute and set to null by closeCamera, so every
     * caller except parseBarcodeBitmap checks it for null.
     */
    private CaptureActivityHandler mCaptureHandler;
    /**编码格式**/
    private Vector<BarcodeFormat> mDecodeFormats;

    private DecodeImageUtils mDecodeImageHelper;

    /**
     * Last code from onActivityResult, or one of the sentinels REQUEST_CODE_IGNORE and -555, which
     * match no real request.
     */
    private int mRequestCode;

    private MAlertDialog mInitFailedDialog;

    private MAlertDialog mAlertDialog;
    private MProgressDialog mProgressDialog;

    /**
     * Holder from the latest surfaceChanged, or null after surfaceDestroyed; the restart and
     * crop-error paths can reopen the camera only while it is set.
     */
    private SurfaceHolder mCreateHolder;
    /**
     * Makes pauseScan act only once until startScanAnimation or restartScan clears it; its value
     * is also handed to each new CaptureActivityHandler.
     */
    private boolean mScanPause;
    /**
     * True when the last result Intent carried a data Uri.
     */
    private boolean mHasResultData;
    private SurfaceView mSurfaceView;
    private AnimationHandler mAnimationHandler;
    /**
     * Set when an image decode arrives before the camera is ready, so startAnimation decodes the
     * image once the preview is up.
     */
    private boolean mDelayHandleResult;
    /**
     * Replaced on each initCamera; a still-running previous task is cancelled first.
     */
    private OpenCameraTask mOpenCameraTask;
    private String phoneName;
    /**
     * Written from both the background task and the main-thread handler; once a timeout sets
     * FAILED, onPostExecute stops early.
     */
    private CameraStatus mStatus = CameraStatus.INITING;
    /**
     * Counts consecutive init failures: the first triggers a silent reopen, the second shows the
     * failure dialog and resets the count. onStartPreview also resets it.
     */
    private int mCount = 0;
    /**MX5 机型**/
    private String originPhoName = "MX5";

    /**
     * Matches no request code, so neither image branch in onResume or startAnimation runs, and
     * startAnimation leaves the scan animation off.
     */
    private static final int REQUEST_CODE_IGNORE = -6666;

    public enum CameraStatus {
        INITING, SUCCESS, FAILED
    }

    /**
     * After a successful open, SURFACECREATED and RESUME schedule a delayed failure check, while
     * RESTART restarts the preview directly.
     */
    public enum InitType {
        SURFACECREATED, RESUME, RESTART
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_scan_wash);
        // Must run before any CameraManager.get() call; OpenCameraTask repeats it if get() still
        // returns null.
        CameraManager.init(getApplication(), this);

        mProgressDialog = new MProgressDialog(CaptureActivity.this);
        mDecodeImageHelper = new DecodeImageUtils(this);
        mHasSurface = false;
        mInactivityTimer = new InactivityTimer(this);
        // Passed unchanged to CaptureActivityHandler when it is created.
        mDecodeFormats = null;
        mCharacterSet = "UTF-8";
        mIsVibrate = true;
        mAnimationHandler = new AnimationHandler();
        mSurfaceView = (SurfaceView) findViewById(R.id.capturePreview);
        SurfaceHolder surfaceHolder = mSurfaceView.getHolder();
        // Camera opening waits for these callbacks; nothing opens the camera from onCreate itself.
        surfaceHolder.addCallback(CaptureActivity.this);
        // Pre-Honeycomb Android needs this type for camera preview; later versions ignore it.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        initScanAnimation();
        initCameraFailedDialog();
        // Compared against originPhoName to enable model-specific handling in surfaceCreated and
        // OpenCameraTask.
        phoneName = android.os.Build.MODEL;

        Log.logger().debug(TAG, "current device is ====>:"+phoneName);
    }

    private void initScanAnimation(){

        mSurfaceView = (SurfaceView) findViewById(R.id.capturePreview);
        mScannerFrame = (RelativeLayout) findViewById(R.id.captureCropLayout);
        mSplashFrame = (RelativeLayout) findViewById(R.id.splashLayout);
        // An UNSPECIFIED measure makes getMeasuredHeight usable before layout; the scan line then
        // travels the measured height minus 20, for example 580 for a 600-pixel frame.
        mScannerFrame.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        mScannerView = (ScannerSurfaceView) findViewById(R.id.scanner_view);
        mScannerView.config(this.getApplicationContext(), 5f, 10f,
                mScannerFrame.getMeasuredHeight() - 20);
        mScannerView.startAnimation();
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the overridable pressBackKey hook runs.
        super.onBackPressed();
        pressBackKey();
    }

    /**
     * Subclass hook for decoding the chosen image: startAnimation passes true once the camera is
     * up, and the failure dialog's button passes false.
     */
    protected void decodeImage(boolean reOpenCamera) {}

    /**
     * 返回键
     */
    protected void pressBackKey() {
        finish();
    }

    /**
     * start scan animation
     */
    protected void startScanAnimation() {
        // Resumes both the visible scan line and decoding in the capture handler.
        mScannerView.setAnimationStatus(true);
        mScanPause = false;
        if(mCaptureHandler  !=  null){
            mCaptureHandler.setScanPause(false);
        }
    }

    /**
     *clear scan animation
     */
    protected void clearScanAnimation() {
        // Unlike pauseScan, this leaves mScanPause unchanged, so a later pauseScan can still act.
        mScannerView.setAnimationStatus(false);
        if(mCaptureHandler != null){
            mCaptureHandler.setScanPause(true);
        }
    }

    protected void chooseBarcodeImage() {
        mDecodeImageHelper.openLocalImage(MSG_CHOOSE_BARCODE_IMAGE);
    }

    protected void cropPic(Uri uri) {
        mDecodeImageHelper.cropPic(uri, MSG_CROP_PIC);
    }

    protected void pauseScan(){
        // Acts only on the first call; later calls do nothing until mScanPause is cleared again.
        if(!mScanPause){
            if(mCaptureHandler != null){
                mCaptureHandler.setScanPause(true);
            }
            Log.logger().debug(TAG, "the scan status is pause");
            mScanPause = true;
            clearScanAnimation();
        }
    }

    //解析条形码图片
    protected String parseBarcodeBitmap() {
        // Requires mCaptureHandler to exist; the compressed bitmap of the chosen image is decoded
        // by the capture handler rather than the camera preview.
        if (!TextUtils.isEmpty(mDecodeImageHelper.getBarcodePath())) {
            Bitmap mBitmap = mDecodeImageHelper
                    .compressBitmap(mDecodeImageHelper.getBarcodePath());
            mCaptureHandler.decodeImage(mBitmap);
        } else {
            Log.logger().debug(TAG, "there is no barcode image");
        }
        return null;
    }

    /**
     * restart scan while this activity onResume,or setResult return
     */
    protected void restartScan(){
        Log.logger().debug(TAG, "restartScan--------mScanPause=" + mScanPause + ",mHasSurface="
                + mHasSurface + ",mCreateHolder=" + mCreateHolder);
        mScanPause = false;

        // A surface that is known but has no open camera, as after proMesageFail's reopen path or
        // a skipped surfaceChanged, gets a RESTART open; otherwise only the animation resumes.
        if(!mHasSurface && mCreateHolder != null){
            mHasSurface = true;
            initCamera(mCreateHolder, InitType.RESTART);
        }else{
            startScanAnimation();
        }

        if (mCaptureHandler != null) {
            mCaptureHandler.restartPreview();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.logger().debug(TAG, "onResume,request code=" + mRequestCode + ",mHasSurface="
                + mHasSurface + ",mCreateHolder=" + mCreateHolder);
        isPaused = false;
        // Keeps CameraManager's pausing flag matched to the activity; onPause sets it back to
        // true.
        if(CameraManager.get() != null){
            CameraManager.get().setActivityPausing(false);
        }
        // Back from the image picker: scanning restarts after one second, and only one pending
        // restart is kept.
        if (mRequestCode == MSG_CHOOSE_BARCODE_IMAGE) {
            mAnimationHandler.removeMessages(MSG_RESTART_SCAN);
            mAnimationHandler.sendEmptyMessageDelayed(MSG_RESTART_SCAN, 1000);
        }

        // Back from cropping with no data Uri: after one second the crop-error path reopens the
        // camera.
        if(mRequestCode == MSG_CROP_PIC && !mHasResultData){
            mAnimationHandler.removeMessages(MSG_CROP_ERROR_PIC);
            mAnimationHandler.sendEmptyMessageDelayed(MSG_CROP_ERROR_PIC, 1000);
        }
        // The surface survived the pause, so no surfaceChanged will come; the restart has to be
        // triggered here.
        if(mHasSurface && mCreateHolder != null){
            Log.logger().debug(TAG, "onResume,----restartScan----");
            restartScan();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.logger().debug(TAG, "onPause,----mCaptureHandler=" + mCaptureHandler);
        isPaused = true;

        // Pending restart, timeout and failure messages are dropped so they cannot show dialogs or
        // reopen the camera while paused.
        mAnimationHandler.removeMessages(MSG_RESTART_SCAN);
        mAnimationHandler.removeMessages(MSG_INIT_CAMERA_TIMEOUT);
        mAnimationHandler.removeMessages(MSG_INIT_CAMERA_FAILED);
        clearScanAnimation();
        if(CameraManager.get() != null) {
            CameraManager.get().setActivityPausing(true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.logger().debug(TAG, "capture activity will be destory");
        mInactivityTimer.shutdown();
        super.onDestroy();
    }

    /**
     * Created on the main thread, so its messages run on the main looper alongside the activity
     * callbacks.
     */
    private class AnimationHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.logger().debug(TAG, "the request code=" + mRequestCode + ",mDelayHandleResult=" + mDelayHandleResult
                    + ",mssage=" + msg.what);
            switch (msg.what) {

                // Arrives 10 seconds after an open starts unless onPostExecute removes it on
                // success or onPause removes it.
                case MSG_INIT_CAMERA_TIMEOUT:
                    Log.logger().debug(TAG, "init camera timeout so show failed dialog");
                    mStatus = CameraStatus.FAILED;
                    // clear animation .because some device has no error callback!!!!
                    showInitCameraFailedDialog(R.string.device_scan_init_timeout);
                    break;

                case MSG_START_ANIMATION:
                    //start scan!!!
                    startAnimation();
                    break;

                case MSG_CROP_ERROR_PIC:

                    // from image to scan error so try to reopen camera!!!
                    Log.logger().debug(TAG, "try to crop a error pic but failed. so reopen camera!");

                    // Without a holder there is nothing to reopen the camera on, and only
                    // restartScan runs.
                    if (mCreateHolder != null) {
                        //just for not show the scan dialog!!!
                        mRequestCode = -555;
                        // Set so that a surfaceChanged during the reopen does not start a second
                        // open.
                        mHasSurface = true;
                        //re-init camera,but need show animation
                        initCamera(mCreateHolder, InitType.RESUME);
                    }

                    // With mHasSurface now true, restartScan takes its animation branch and
                    // restarts the preview if a capture handler exists.
                    restartScan();
                    break;

                case MSG_INIT_CAMERA_FAILED:
                    proMesageFail();
                    break;

                case MSG_INIT_REFUSE_CAMERA:

                    // Sent only from OpenCameraTask after a RuntimeException on the model in
                    // originPhoName; that is treated as a refused camera.
                    mStatus = CameraStatus.FAILED;
                    mAnimationHandler.removeMessages(MSG_RESTART_SCAN);
                    mAnimationHandler.removeMessages(MSG_INIT_CAMERA_TIMEOUT);
                    closeLoading();
                    refuseCameraDialog();
                    break;

                case MSG_RESTART_SCAN:
                    Log.logger().debug(TAG, "handle message, try to restart scan");
                    restartScan();
                default:
                    break;
            }
        }

        /**
         * Ignored when an image was just picked. For example, the first failure raises mCount from
         * 0 to 1 and closes and reopens the camera; the next failure raises it to 2, resets it to
         * 0 and shows the dialog.
         */
        private void proMesageFail() {
            if (isChooseImageBack()) {
                //do nothing!!! choose image success
                return;
            }

            removeMessages(MSG_INIT_CAMERA_TIMEOUT);
            removeMessages(MSG_INIT_CAMERA_FAILED);
            mCount ++;
            if (mCount == 1) {
                mAnimationHandler.removeMessages(MSG_RESTART_SCAN);
                mHasSurface = true;
                closeCamera();
                initCamera(mCreateHolder, InitType.SURFACECREATED);
                Log.logger().debug(TAG, "init camera first failed ,need restart ");
            } else {
                mCount = 0;
                showInitCameraFailedDialog(R.string.device_scan_failed);
                Log.logger().debug(TAG, "init camera failed");
            }
        }
    }

    /**
     * Fades the frame's alpha from 1 to 0 and back every 500 ms, repeating forever when isAnim is
     * true. Either way, after 8 seconds the scanner frame is shown and the splash hidden.
     */
    protected void startScanTipsAnimation(boolean isAnim)
    {
        AlphaAnimation anim = new AlphaAnimation(1.0f, 0f);
        if (isAnim) {
            anim.setDuration(500);
            anim.setInterpolator(new LinearInterpolator());
            anim.setRepeatCount(Animation.INFINITE);
            anim.setRepeatMode(Animation.REVERSE);
            mScannerFrame.setAnimation(anim);
        } else {
            anim.cancel();
        }
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                mScannerFrame.setVisibility(View.VISIBLE);
                mSplashFrame.setVisibility(View.GONE);
            }

        }, 8000);
    }

    private void initCamera(SurfaceHolder surfaceHolder, InitType type) {

        // Does nothing while paused; onPostExecute likewise ignores results that arrive after a
        // pause.
        if (isPaused) {
            Log.logger().debug(TAG, "init camera but activity is paused, so return");
            return;
        }
        // Scanning stays paused until the preview reports back through onStartPreview.
        clearScanAnimation();

        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.show(R.string.device_scan_initing, false);
        }

        if (mAnimationHandler == null) {
            mAnimationHandler = new AnimationHandler();
        }
        mIsCamearAvailable = false;
        // cancel(true) interrupts the worker thread, which can cut short the task's sleep; the old
        // task is dropped either way.
        if(mOpenCameraTask != null){
            if(mOpenCameraTask.getStatus() == AsyncTask.Status.RUNNING){
                mOpenCameraTask.cancel(true);
            }
            mOpenCameraTask = null;
        }
        // An AsyncTask can execute only once, so each open needs a new instance.
        mOpenCameraTask = new OpenCameraTask(surfaceHolder, type);
        mOpenCameraTask.execute();
        Log.logger().debug(TAG, "execute the open camera task");
    }

    /**
     * onStartPreview removes this message, so a preview that starts within the delay cancels the
     * failure handling; a delay of 0 runs it on the next loop pass.
     */
    private void prepareFailedDialog(int delayTime){
        mIsCamearAvailable = false;
        Log.logger().debug(TAG,
                "will send failed message after "+delayTime+",Camear is available=" + mIsCamearAvailable);
        mAnimationHandler.removeMessages(MSG_INIT_CAMERA_FAILED);
        mAnimationHandler.sendEmptyMessageDelayed(MSG_INIT_CAMERA_FAILED, delayTime);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.logger().debug(TAG,"surface changed,mHasSurface=" + mHasSurface + ",mRequestCode=" + mRequestCode
                + ",==mCreateHolder=" + mCreateHolder + ",holder=" + holder);

        // The holder is stored even when this call returns early, so later restarts can reuse it.
        mCreateHolder = holder;

        // Skipped when an image was picked, since that result is handled without the camera, and
        // skipped when an open is already under way.
        if (isChooseImageBack() || mHasSurface) {
            return;
        }

        mAnimationHandler.removeMessages(MSG_RESTART_SCAN);
        mAnimationHandler.removeMessages(MSG_CROP_ERROR_PIC);
        mHasSurface = true;
        initCamera(holder, InitType.SURFACECREATED);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.logger().debug(TAG, "surface of scan is created and the scan status is " + mScanPause
                +",request Code=" + mRequestCode +
                "mHasSurface=" + mHasSurface);

        clearScanAnimation();
        // On the model in originPhoName, any driver still open is stopped and closed when the
        // surface is recreated.
        if(phoneName.equalsIgnoreCase(originPhoName) && CameraManager.get() != null ){
            CameraManager.get().stopPreview();
            CameraManager.get().closeDriver();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.logger().debug(TAG, "surfaceDestroyed");

        mAnimationHandler.removeMessages(MSG_RESTART_SCAN);

        // Cleared together so that restartScan and the crop-error path do not reuse a dead holder.
        mHasSurface = false;
        mCreateHolder = null;
        closeCamera();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Worked out before mRequestCode changes, because isChooseImageBack needs both values.
        mHasResultData = (data != null && data.getData() != null);
        Log.logger().debug(TAG, "base onActivityResult,mRequestcode=" + mRequestCode + ",current requestCode="
                + requestCode + ",data=" + data);
        // Net effect: with data, or when cancelled without data, the request code is kept; with no
        // data and any other result code, REQUEST_CODE_IGNORE is stored.
        mRequestCode = requestCode;

        if (data != null) {
            mRequestCode = requestCode;
        }else{
            if(resultCode != RESULT_CANCELED){
                mRequestCode = REQUEST_CODE_IGNORE;
            }
        }

        // Returning from an activity opened through startActivity unblocks pauseScan.
        if (requestCode == MSG_BACK) {
            mScanPause = false;
        }
    }
    private boolean isChooseImageBack() {
        return mRequestCode == MSG_CHOOSE_BARCODE_IMAGE && mHasResultData;
    }

    @Override
    public void startActivity(Intent intent) {
        // Every plain startActivity is limited to that package and turned into a for-result launch
        // with MSG_BACK, so its return reaches onActivityResult.
        intent.setPackage("com.galdarix.uhome.uplus");
        startActivityForResult(intent, MSG_BACK);
    }

    private void playBeepSoundAndVibrate() {
        if (mIsVibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    /**
     * Returns null until the first OpenCameraTask.onPostExecute and after each closeCamera.
     */
    @Override
    public Handler getHandler() {
        return mCaptureHandler;
    }

    @Override
    public void handleDecode(Result rawResult, DecodeType decodeType) {

        mInactivityTimer.onActivity();
        Log.logger().info(TAG, "the decode type is " + decodeType + ",result="+rawResult);
        mDelayHandleResult = false;
        // Camera ready: vibrate, except in the crop flow. Camera not ready: an image result is
        // deferred through mDelayHandleResult, and decode_failed makes the capture handler go on
        // scanning.
        if (mIsCamearAvailable) {
            if (mRequestCode != MSG_CROP_PIC) {
                playBeepSoundAndVibrate();
            }
        } else {
            if (decodeType == DecodeType.IMAGE) {
                mDelayHandleResult = true;
            }
            Log.logger().debug(TAG, "handle decode camera available is="+mIsCamearAvailable + ", so send decode failed");
            // Removing before sending keeps at most one decode_failed message queued.
            mCaptureHandler.removeMessages(R.id.decode_failed);
            mCaptureHandler.sendEmptyMessage(R.id.decode_failed);
        }
    }

    /**
     * Reached through MSG_START_ANIMATION, 500 ms after the first onStartPreview.
     */
    private void startAnimation() {
        closeLoading();
        if (mInitFailedDialog != null && mInitFailedDialog.isShowing()) {
            mInitFailedDialog.dismiss();
        }
        mIsCamearAvailable = true;
        // Pending image work (a crop result or a deferred image decode) takes priority over live
        // scanning: scanning is paused, the image decoded, and the request code set to the
        // sentinel.
        if (mRequestCode == MSG_CROP_PIC || mDelayHandleResult) {
            mAnimationHandler.removeMessages(MSG_INIT_CAMERA_TIMEOUT);
            mAnimationHandler.removeMessages(MSG_INIT_CAMERA_FAILED);
            pauseScan();
            decodeImage(true);
            mRequestCode = REQUEST_CODE_IGNORE;
        } else {
            // The sentinel means the last result needs no action, so the scan animation stays off.
            if(mRequestCode == REQUEST_CODE_IGNORE){
                //do notiong
            }else{
                startScanAnimation();
            }
        }
    }

    protected void closeLoading(){
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    private void closeCamera() {
        if (mCaptureHandler != null) {
            // quitSynchronously runs before the reference is dropped, so a later open creates a
            // new handler.
            mCaptureHandler.quitSynchronously();
            mCaptureHandler = null;
        }
    }

    @Override
    public void onSetResult(int resultCode, Intent data) {
        setResult(resultCode, data);
    }

    @Override
    public void onStartActivity(Intent intent) {
        // The overridden startActivity sets the package again and launches for result with
        // MSG_BACK.
        intent.setPackage("com.galdarix.uhome.uplus");
        startActivity(intent);
    }

    @Override
    public void onFinish() {
        finish();
    }

    @Override
    public void onStartPreview() {
        // A started preview counts as success, so the retry counter resets and the pending failure
        // message is cancelled.
        mCount = 0;
        mAnimationHandler.removeMessages(MSG_INIT_CAMERA_FAILED);
        mAnimationHandler.removeMessages(MSG_START_ANIMATION);
        // The first preview after an open defers startAnimation by 500 ms; later previews, such as
        // after restartPreview, resume scanning at once.
        if (!mIsCamearAvailable) {
            mAnimationHandler.sendEmptyMessageDelayed(MSG_START_ANIMATION, 500);
        } else {
            closeLoading();
            startScanAnimation();
        }
        Log.logger().debug(TAG, "start preview and the camear is availables ="+mIsCamearAvailable
                + ", request code =" + mRequestCode);
    }


    /**
     * Opens the camera driver on a worker thread, then on the main thread creates the capture
     * handler and schedules success or failure handling according to initType.
     */
    public class OpenCameraTask extends AsyncTask<Boolean, Integer, Boolean>{

        SurfaceHolder surfaceHolder;
        InitType initType;

        public OpenCameraTask(SurfaceHolder surfaceHolder, InitType initType){
            this.surfaceHolder = surfaceHolder;
            this.initType = initType;
        }

        @Override
        protected Boolean doInBackground(Boolean... booleans) {
            boolean result = false;
        try{
            // A task cancelled or started while paused reports failure without touching the
            // camera.
            if(isCancelled() || isPaused){
                result = false;
            }else {

                if(CameraManager.get() == null){
                    CameraManager.init(getApplication(),CaptureActivity.this);
                }

                mStatus = CameraStatus.INITING;
                //start timeout counter
                mAnimationHandler.removeMessages(MSG_INIT_CAMERA_TIMEOUT);
                mAnimationHandler.sendEmptyMessageDelayed(MSG_INIT_CAMERA_TIMEOUT, 10000L);

                result = CameraManager.get().openDriver(surfaceHolder);
                try {
                    // The 500 ms pause delays onPostExecute after the driver opens.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }catch (IOException e){
            Log.logger().debug(TAG, "open camera has IOException, the message is " + e.getMessage());
            result = false;
        }catch (RuntimeException r){
            Log.logger().debug(TAG, "open camera has RuntimeException, the message is " + r.getMessage());
            result = false;
            // On the model in originPhoName this exception is treated as a refused camera;
            // cancel(false) makes AsyncTask call onCancelled instead of onPostExecute, so the
            // refuse dialog is the only outcome.
            if(phoneName.equalsIgnoreCase(originPhoName) && !isCancelled()) {
                cancel(false);
                mAnimationHandler.sendEmptyMessage(MSG_INIT_REFUSE_CAMERA);
                Log.logger().debug(TAG, "MX5 open camera has  exception");
            }
        }
        return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            Log.logger().debug(TAG, "on post execute, camera status=" + mStatus + ",is activity paused=" + isPaused
                    + ",init type=" + initType + ",result=" + result
                    + ",mScanPause=" + mScanPause + ",mCaptureHandler=" + mCaptureHandler);

            // Results that arrive after onPause are dropped, and the handler is not created.
            if (isPaused) {
                return;
            }

            if (mAnimationHandler == null) {
                mAnimationHandler = new AnimationHandler();
            }
            // The capture handler is created even when the open failed, so later getHandler and
            // restartPreview calls have a target.
            if (mCaptureHandler == null) {
                mCaptureHandler = new CaptureActivityHandler(CaptureActivity.this, mDecodeFormats,
                        mCharacterSet, mScanPause);
            }

            // The timeout already fired and showed its dialog, so a late result changes nothing.
            if (mStatus == CameraStatus.FAILED) {
                return;
            }
            if (result) {
                mStatus = CameraStatus.SUCCESS;
                mAnimationHandler.removeMessages(MSG_INIT_CAMERA_TIMEOUT);
                Log.logger().debug(TAG, "initType----------------------------=="+initType);
                switch (initType) {

                    case SURFACECREATED:
                    case RESUME:
                        // A successful open is still marked failed after 2 s unless onStartPreview
                        // cancels the message first.
                        prepareFailedDialog(2000);
                        break;
                    case RESTART:
                        mCaptureHandler.restartPreview();
                        break;
                }
            } else {
                Log.logger().debug(TAG, "open camera is failed!!!");
                // With a delay of 0, failure handling (retry or dialog) runs almost at once.
                prepareFailedDialog(0);
            }

        }
    }

    private void initCameraFailedDialog() {
        // The button decodes pending image work without the camera (reOpenCamera false) and then
        // sets the request code to the sentinel.
        mInitFailedDialog = new MAlertDialog(this, 1, new MAlertDialog.DialogClickListener() {

            @Override
            public void onClick(View v) {
                int viewId = v.getId();
                if (viewId == R.id.right_btn) {
                    if (mRequestCode == MSG_CROP_PIC || mDelayHandleResult) {
                        decodeImage(false);
                        mRequestCode = REQUEST_CODE_IGNORE;
                    }
                }
            }
        });
    }

    private void showInitCameraFailedDialog(int stringId){
        closeLoading();
        clearScanAnimation();
        // The text is set after show and only while the dialog is showing; setCancelable(false)
        // forces the button to be used.
        mInitFailedDialog.show();
        mInitFailedDialog.setCancelable(false);
        if (mInitFailedDialog.isShowing()) {
            mInitFailedDialog.getMsg().setText(stringId);
            mInitFailedDialog.getRightButton().setText(R.string.ok);
        }
    }

    /**
     * Each call builds a new dialog; its button closes the camera, clears the surface state and
     * finishes the activity.
     */
    private void refuseCameraDialog() {
        mAlertDialog = new MAlertDialog(this, 1,new MAlertDialog.DialogClickListener() {

            @Override
            public void onClick(View v) {
                int viewId = v.getId();
                if (viewId == R.id.right_btn) {
                    mAlertDialog.dismiss();
                    mHasSurface = false;
                    mCreateHolder = null;
                    closeCamera();
                    finish();
                }
            }
        });
        mAlertDialog.show();
        mAlertDialog.getTitle().setText(getString(R.string.alert_title));
        mAlertDialog.getMsg().setText(getString(R.string.device_scan_failed));
        mAlertDialog.getRightButton().setText(R.string.ok);

    }

}
