/*
 * Runs a camera barcode scanner screen that opens the camera off the main thread, shows a moving
 * scan-line animation, and can also decode a barcode from a picked and cropped image. Surface
 * callbacks, onResume and restartScan reach initCamera, which runs OpenCameraTask; its
 * onPostExecute creates the ScannerBaseActivityHandler and arms a failure message that a later
 * onStartPreview call cancels in favour of a delayed MSG_START_ANIMATION. AnimationHandler carries
 * the init state: one automatic retry on failure, a timeout dialog after 10 seconds, and a
 * camera-refused dialog. mRequestCode, set in onActivityResult, decides whether startAnimation
 * resumes live scanning or decodes the cropped image. CommonScanTimeOutHandelr broadcasts
 * COMMON_TIMEOUT_ACTION and restarts scanning if no camera-available decode arrives within
 * TIME_DELAYED.
 */
package com.galdarix.uhome.uplus.binding.presentation.scan;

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
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.google.zxing.BarcodeFormat;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.binding.presentation.scan.camera.CameraManager;
import com.galdarix.uhome.uplus.binding.presentation.scan.decoding.DecodeImageUtils;
import com.galdarix.uhome.uplus.binding.presentation.scan.decoding.InactivityTimer;
import com.galdarix.uhome.uplus.binding.presentation.scan.decoding.ScannerBaseActivityHandler;
import com.galdarix.uhome.uplus.binding.presentation.scan.listener.OnCaptureListener;
import com.galdarix.uhome.uplus.phone.R;
import com.galdarix.uhome.uplus.phone.ui.widget.MAlertDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MProgressDialog;

import java.io.IOException;
import java.util.Vector;

/**
 * Base for scanner screens: a subclass supplies its views through initScanAnimation and may
 * override pressBackKey, while chooseBarcodeImage, decodeImage and the pause/restart methods are
 * the hooks it calls.
 */
@SuppressLint("HandlerLeak")
public class ScannerBaseActivity extends Activity implements SurfaceHolder.Callback, OnCaptureListener {
    /**
     * Set true only when a crop returns RESULT_OK; decodeImage uses it to choose between decoding
     * the stored image and restarting live scanning.
     */
    protected boolean mImageDecoding;
    protected static final String COMMON_TIMEOUT_ACTION = "ACTION_TIMEOUT";
    /**
     * Some of these codes are Handler message codes, while MSG_CHOOSE_BARCODE_IMAGE, MSG_CROP_PIC
     * and MSG_BACK are also used as activity request codes and compared against mRequestCode.
     */
    protected static final int MSG_START_ANIMATION = 9000; //本地消息，完成扫描动画
    protected static final int MSG_INIT_CAMERA_FAILED = 9001; //对话框提示是否重新打开相机
    protected static final int MSG_INIT_CAMERA_TIMEOUT = 9002; //Timeout For Camera
    protected static final int MSG_CROP_PIC = 5000;
    protected static final int MSG_BACK = 4000;
    protected static final int MSG_CROP_ERROR_PIC = 9003;
    protected static final int MSG_INIT_REFUSE_CAMERA = 9009;
    protected static final int MSG_CHOOSE_BARCODE_IMAGE = 3000;
    protected static final int MSG_RESTART_SCAN = 9004;
    /**
     * Delay in milliseconds for the image-decode timeout; MSG_DELAYED below is a message code, not
     * a duration.
     */
    protected static final long TIME_DELAYED = 3000L;
    protected static final int MSG_DELAYED = 1000;
    // 表示忽略当前结果的requestCode
    private static final int REQUEST_CODE_IGNORE = -6666;

    /**
     * Tells onPostExecute what to do after a successful open: RESTART restarts the preview at
     * once, the other two arm a 2 second failure check.
     */
    public enum InitType {
        SURFACECREATED, RESUME, RESTART;
    }

    private static final String TAG = "CaptureActivity";
    private static final long VIBRATE_DURATION = 200L;

    /**
     * Becomes true only in startAnimation and is cleared by every initCamera and
     * prepareFailedDialog, so it means the preview has started for the current open.
     */
    protected boolean mIsCamearAvailable = false;
    /**
     * Read by initCamera, doInBackground and onPostExecute so no camera work starts or finishes
     * while the activity is paused.
     */
    private boolean isPaused = false;
    /**
     * Remembers across onPause whether the image-decode timeout was queued, so onResume can queue
     * it again.
     */
    private boolean mTimeOutPending = false;
    /**
     * Written from the background task and from the timeout message; once FAILED, onPostExecute
     * stops before acting on its result.
     */
    private CameraStatus mStatus = CameraStatus.INITING;

    public enum CameraStatus {
        INITING, SUCCESS, FAILED
    }

    /**
     * Counts failed inits handled by proMessagefail; reset by onStartPreview so only back-to-back
     * failures show the dialog.
     */
    private int mCount = 0;

    private ScannerSurfaceView mScannerView;
    private ScannerBaseActivityHandler mCaptureHandler;
    private InactivityTimer mInactivityTimer;
    private boolean mHasSurface;

    private MAlertDialog mAlertDialog;
    private MAlertDialog mInitFailedDialog;
    private AnimationHandler mAnimationHandler;
    private CommonScanTimeOutHandelr mTimeOutHandler;
    private TranslateAnimation mAnimation;
    private Vector<BarcodeFormat> mDecodeFormats;
    private String mCharacterSet;
    private boolean mIsVibrate;
    private boolean mScanPause;//扫描是否已经暂停
    /**
     * Last holder passed to surfaceChanged and null after surfaceDestroyed; restartScan and the
     * retry paths reopen the camera on it.
     */
    private SurfaceHolder mCreateHolder;
    /**
     * Request code of the last activity result, or REQUEST_CODE_IGNORE once an image result has
     * been used.
     */
    private int mRequestCode;
    //是否需要延迟处理二维码扫描的结果
    private boolean mDelayHandleResult;
    private MProgressDialog mProgressDialog;
    private DecodeImageUtils mDecodeImageHelper;
    private String phoneName;
    /**
     * Device model compared case-insensitively with Build.MODEL; a match closes the camera in
     * surfaceCreated and turns open-time RuntimeExceptions into the camera-refused dialog.
     */
    private String originPhoName = "MX5";
    private OpenCameraTask mOpenCameraTask;
    /**
     * True when the last activity result carried a data Uri; with mRequestCode it tells whether
     * the image picker returned a picture.
     */
    private boolean mHasResultData;
    private MAlertDialog mResultDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set up before any surface callback; doInBackground repeats the init if
        // CameraManager.get() is null.
        CameraManager.init(getApplication(), this);
        mProgressDialog = new MProgressDialog(this);
        //选择二维码照片图片的工具类
        mDecodeImageHelper = new DecodeImageUtils(this);
        mHasSurface = false;
        mInactivityTimer = new InactivityTimer(this);
        mDecodeFormats = null;
        mCharacterSet = "UTF-8";
        mIsVibrate = true;
        mAnimationHandler = new AnimationHandler();
        mTimeOutHandler = new CommonScanTimeOutHandelr();
        // Built once here and reused each time the init failure dialog is shown.
        initCameraFailedDialog();
        //获取手机型号
        phoneName = android.os.Build.MODEL;
        Log.logger().info(TAG, "current device is ====>:" + phoneName);

    }

    // 初始化动画widget
    public void initScanAnimation(
            SurfaceView mSurfaceView, ScannerSurfaceView mScannerView, RelativeLayout mScannerFrame) {
        // Registering this activity as the callback makes surfaceChanged, and so camera init,
        // follow from the surface being laid out.
        mSurfaceView.getHolder().addCallback(this);
        mSurfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        //创建扫描动画
        mScannerFrame.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        ScannerSurfaceView scannerView = (ScannerSurfaceView) findViewById(R.id.scanner_view);
        // The travel range is the measured frame height less 20 pixels.
        scannerView.config(
                getApplicationContext(),
                5f,
                10f,
                mScannerFrame.getMeasuredHeight() - 20);
        scannerView.startAnimation();  //启动动画
        mScannerView = scannerView;   //扫描动画实体
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        pressBackKey();
    }

    /**
     * Default back handling only finishes; subclasses may override it.
     */
    protected void pressBackKey() {
        finish();
    }

    /**
     * 开启扫描动画
     */
    protected void startScanAnimation() {
        mScannerView.setAnimationStatus(true);
        // Keeps the handler's pause flag in step with mScanPause so decoding resumes with the
        // animation.
        mScanPause = false;
        if (mCaptureHandler != null) {
            mCaptureHandler.setScanPause(mScanPause);
        }
    }

    /**
     * 关闭扫描动画
     */
    protected void clearScanAnimation() {
        mScannerView.setAnimationStatus(false);
        if (mCaptureHandler != null) {
            mCaptureHandler.setScanPause(true);
        }
    }

    protected void pauseScan() {
        // The guard makes repeated calls no-ops until restartScan or startScanAnimation clears
        // mScanPause.
        if (!mScanPause) {
            if (mCaptureHandler != null) {
                mCaptureHandler.setScanPause(true);
            }
            Log.logger().info(TAG, "the scan status is pause");
            mScanPause = true;
            clearScanAnimation();
        }
    }

    protected void restartScan() {
        Log.logger().info(TAG, "restartScan--------mScanPause=" + mScanPause + ",mHasSurface=" + mHasSurface + ",mCreateHolder=" + mCreateHolder);
        mScanPause = false;
        // When the surface was released but a holder is still known, the camera is reopened with
        // RESTART; otherwise the open camera just resumes animating.
        if (!mHasSurface && mCreateHolder != null) {
            mHasSurface = true;
            initCamera(mCreateHolder, ScannerBaseActivity.InitType.RESTART);
        } else {
            startScanAnimation();
        }
        // Runs on both branches; on the reopen branch onPostExecute restarts the preview again
        // once the open finishes.
        if (mCaptureHandler != null) {
            mCaptureHandler.restartPreview();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.logger().info(TAG, "onResume,request code=" + mRequestCode + ",mHasSurface=" + mHasSurface + ",mCreateHolder=" + mCreateHolder);
        isPaused = false;
        if (CameraManager.get() != null) {
            CameraManager.get().setActivityPausing(false);
        }
        // Re-arms the full 3 second timeout, not the time left when the activity paused.
        if (mTimeOutPending) {
            mTimeOutPending = false;
            mTimeOutHandler.sendEmptyMessageDelayed(MSG_DELAYED, TIME_DELAYED);
        }
        // After the image picker returns, surfaceChanged skips camera init, so scanning is
        // restarted from here after 1 second.
        if (mRequestCode == MSG_CHOOSE_BARCODE_IMAGE) {
            mAnimationHandler.removeMessages(MSG_RESTART_SCAN);
            mAnimationHandler.sendEmptyMessageDelayed(MSG_RESTART_SCAN, 1000);
        }
        // A crop that came back without data reopens the camera through MSG_CROP_ERROR_PIC after 1
        // second.
        if (mRequestCode == MSG_CROP_PIC && !mHasResultData) {
            mAnimationHandler.removeMessages(MSG_CROP_ERROR_PIC);
            mAnimationHandler.sendEmptyMessageDelayed(MSG_CROP_ERROR_PIC, 1000);
        }

        // Only when a surface and holder already exist; a fresh surface instead opens the camera
        // from surfaceChanged.
        if (mHasSurface && mCreateHolder != null) {
            Log.logger().info(TAG, "onResume,----restartScan----");
            restartScan();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.logger().info(TAG, "onPause,----mCaptureHandler=" + mCaptureHandler);
        isPaused = true;
        // Pending init, retry and crop messages are dropped so none act while paused; onResume and
        // the surface callbacks schedule them again.
        mAnimationHandler.removeMessages(MSG_RESTART_SCAN);
        mAnimationHandler.removeMessages(MSG_INIT_CAMERA_TIMEOUT);
        mAnimationHandler.removeMessages(MSG_INIT_CAMERA_FAILED);
        mAnimationHandler.removeMessages(MSG_CROP_ERROR_PIC);
        // Records whether the timeout was pending before removing it so onResume can restore it.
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
        Log.logger().info(TAG, "capture activity will be destory");
        mInactivityTimer.shutdown();
        super.onDestroy();
    }

    /**
     * 初始化相机
     *
     * @param surfaceHolder
     */
    private void initCamera(SurfaceHolder surfaceHolder, InitType initType) {
        // Opening while paused would hold the camera in the background; onResume later brings the
        // open back through restartScan.
        if (isPaused) {
            Log.logger().info(TAG, "init camera but activity is paused, so return");
            return;
        }

        // The animation stays stopped until startAnimation or restartScan resumes it after a
        // successful open.
        clearScanAnimation();

        //初始化菊花界面
        if (mProgressDialog == null) {
            mProgressDialog = new MProgressDialog(this);
        }
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.show(R.string.device_scan_initing, false);
        }
        if (mAnimationHandler == null) {
            mAnimationHandler = new AnimationHandler();
        }
        mIsCamearAvailable = false;
        // Cancels an unfinished open before starting a new one so only one OpenCameraTask acts on
        // the result.
        if (mOpenCameraTask != null) {
            if (AsyncTask.Status.RUNNING == mOpenCameraTask.getStatus()) {
                mOpenCameraTask.cancel(true);
            }
            mOpenCameraTask = null;
        }
        mOpenCameraTask = new OpenCameraTask(surfaceHolder, initType);
        mOpenCameraTask.execute();

        Log.logger().info(TAG, "execute the open camera task");
    }

    /**
     * Schedules MSG_INIT_CAMERA_FAILED; onStartPreview removes it if the preview starts first.
     * With 2000 after a good open the preview has 2 seconds, with 0 after a failed open
     * proMessagefail runs on the next loop.
     */
    private void prepareFailedDialog(int delayTime) {
        mIsCamearAvailable = false;
        Log.logger().info(TAG, "will send failed message after " + delayTime + ",Camear is available=" + mIsCamearAvailable);
        mAnimationHandler.removeMessages(MSG_INIT_CAMERA_FAILED);
        mAnimationHandler.sendEmptyMessageDelayed(MSG_INIT_CAMERA_FAILED, delayTime);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.logger().info(TAG, "surface changed,mHasSurface=" + mHasSurface + ",mRequestCode=" + mRequestCode + ",==mCreateHolder=" + mCreateHolder + ",holder=" + holder);
        // Stored even on the early return so later restarts can reopen the camera on this holder.
        mCreateHolder = holder;
        // When the picker returned an image the camera is not opened here; onResume schedules
        // MSG_RESTART_SCAN instead.
        if (isChooseImageBack()) {
            return;
        }//选择图片返回时不初始化相机

        // mHasSurface keeps repeated surfaceChanged calls from opening the camera twice; a pending
        // restart or crop-error retry is dropped because this open replaces it.
        if (!mHasSurface) {
            mAnimationHandler.removeMessages(MSG_RESTART_SCAN);
            mAnimationHandler.removeMessages(MSG_CROP_ERROR_PIC);
            mHasSurface = true;
            initCamera(holder, InitType.SURFACECREATED);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.logger().info(TAG, "surface of scan is created and the scan status is " + mScanPause + ",request Code=" + mRequestCode + "mHasSurface=" + mHasSurface);

        clearScanAnimation();

        // On the model in originPhoName, any running preview and driver are closed before the new
        // surface is used.
        if (phoneName.equalsIgnoreCase(originPhoName)) {
            if (CameraManager.get() != null) {
                CameraManager.get().stopPreview();
                CameraManager.get().closeDriver();
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.logger().info(TAG, "surfaceDestroyed");
        mAnimationHandler.removeMessages(MSG_RESTART_SCAN);
        // Clearing both fields makes restartScan and the retry paths skip reopening until a new
        // surface arrives.
        mHasSurface = false;
        mCreateHolder = null;
        closeCamera();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Computed before mRequestCode changes; isChooseImageBack and onResume depend on it.
        mHasResultData = (data != null && data.getData() != null);
        Log.logger().info(TAG, "base onActivityResult,mRequestcode=" + mRequestCode + ",current requestCode=" + requestCode + ",data=" + data);
        mRequestCode = requestCode;

        // A result with no data that was not cancelled is marked to be ignored, so startAnimation
        // neither decodes nor restarts the animation for it.
        if (data != null) {
            mRequestCode = requestCode;
        } else if (resultCode != RESULT_CANCELED) {
            mRequestCode = REQUEST_CODE_IGNORE;
        }

        // Returning from an activity started through startActivity unpauses scanning.
        if (requestCode == MSG_BACK) {
            mScanPause = false;
        }

        // Cleared on every result; only a successful crop sets it again in proResultCodeOk.
        mImageDecoding = false;
        if (resultCode != RESULT_CANCELED) {
            if (resultCode == RESULT_OK) {
                proResultCodeOk(requestCode, data);
            }
        }
    }

    private void proResultCodeOk(int requestCode, Intent data) {
        // A picked image is handed on to cropping with MSG_CROP_PIC, so its result comes back
        // through onActivityResult again.
        if (requestCode == MSG_CHOOSE_BARCODE_IMAGE) {
            mImageDecoding = false;
            if (data != null && data.getData() != null) {
                cropPic(data.getData());
            }
        } else if (requestCode == MSG_CROP_PIC) {
            Log.logger().info(TAG, "CROP_PIC_SUCCESS");
            // The crop only marks the image for decoding; startAnimation decodes it once the
            // camera has reopened.
            mImageDecoding = true;
        } else {
            mImageDecoding = false;
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // Every plain startActivity call, including onStartActivity, is launched for result with
        // MSG_BACK so onActivityResult can unpause scanning on return.
        startActivityForResult(intent, MSG_BACK);
    }

    private void playBeepSoundAndVibrate() {
        // Only vibrates, for VIBRATE_DURATION milliseconds, and only while mIsVibrate is set.
        if (mIsVibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    @Override
    public Handler getHandler() {
        return mCaptureHandler;
    }

    @Override
    public void handleDecode(com.google.zxing.Result result, OnCaptureListener.DecodeType decodeType) {
        mInactivityTimer.onActivity();
        Log.logger().info(TAG, "the decode type is " + decodeType + ",result=" + result);

        // Cleared on each decode and set again below only for an image decode that arrived before
        // the camera was ready.
        mDelayHandleResult = false;
        if (mIsCamearAvailable) {
            // With the camera ready, the decode ends the image timeout; a result from a cropped
            // image does not vibrate.
            mTimeOutHandler.removeMessages(MSG_DELAYED);
            mTimeOutPending = false;
            if (mRequestCode != MSG_CROP_PIC) {
                playBeepSoundAndVibrate();
            }
        } else {
            // An image decode that arrived too early is flagged so startAnimation decodes the
            // image again once the camera is ready.
            if (decodeType == OnCaptureListener.DecodeType.IMAGE) {
                mDelayHandleResult = true;
            }
            Log.logger().info(TAG, "handle decode camera available is=" + mIsCamearAvailable + ", so send decode failed");
            // Replaces any queued decode_failed with a single new one.
            mCaptureHandler.removeMessages(R.id.decode_failed);
            mCaptureHandler.sendEmptyMessage(R.id.decode_failed);
        }

    }

    @Override
    public void onSetResult(int resultCode, Intent intent) {
        setResult(resultCode, intent);
    }

    @Override
    public void onStartActivity(Intent intent) {
        startActivity(intent);
    }

    @Override
    public void onFinish() {
        finish();
    }

    protected void decodeImage(boolean isCamearAvailable) {
        Log.logger().info(TAG, "to decode image,mImageDecoding=" + mImageDecoding);
        // Decodes the stored image only while no result dialog is showing; otherwise, when the
        // camera is usable, live scanning restarts.
        if (mImageDecoding) {
            if (mResultDialog == null || !mResultDialog.isShowing()) {
                // closeLoadingDialog() 会把菊花对话框置空，这里需要重新创建
                if (mProgressDialog == null) {
                    mProgressDialog = new MProgressDialog(this);
                }
                mProgressDialog.show(R.string.please_wait, false);
                parseBarcodeBitmap();
            }
        } else {
            if (isCamearAvailable) {
                restartScan();
            }
        }
    }

    protected void chooseBarcodeImage() {
        mDecodeImageHelper.openLocalImage(MSG_CHOOSE_BARCODE_IMAGE);
    }

    protected void cropPic(Uri uri) {
        mDecodeImageHelper.cropPic(uri, MSG_CROP_PIC);
    }


    protected String parseBarcodeBitmap() {

        Bitmap bitmap;
        // The path is the one the helper stored for the cropped image; with no path nothing is
        // decoded.
        if (!TextUtils.isEmpty(mDecodeImageHelper.getBarcodePath())) {
            bitmap = mDecodeImageHelper.compressBitmap(mDecodeImageHelper.getBarcodePath());
            mCaptureHandler.decodeImage(bitmap);
        } else {
            Log.logger().info(TAG, "there is no barcode image");
        }

        // Always returns null.
        return null;
    }

    @Override
    public void onStartPreview() {
        // Cancels the 2 second failure check from prepareFailedDialog because the preview did
        // start.
        mAnimationHandler.removeMessages(MSG_INIT_CAMERA_FAILED);
        mAnimationHandler.removeMessages(MSG_START_ANIMATION);
        mCount = 0;
        // The first preview after an open starts the animation after 500 ms through
        // startAnimation; later previews just restart the animation.
        if (!mIsCamearAvailable) {
            mAnimationHandler.sendEmptyMessageDelayed(MSG_START_ANIMATION, 500);  //启动动画
        } else {
            closeLoadingDialog();
            startScanAnimation();
        }
        Log.logger().info(TAG, "start preview and the camear is availables =" + mIsCamearAvailable + ", request code =" + mRequestCode);
    }


    private boolean isChooseImageBack() {
        // True only when the image picker returned a picture; surfaceChanged and proMessagefail
        // skip camera work in that case.
        return mRequestCode == MSG_CHOOSE_BARCODE_IMAGE && mHasResultData;
    }

    private void startAnimation() {
        closeLoadingDialog();
        if (mInitFailedDialog != null && mInitFailedDialog.isShowing()) {
            mInitFailedDialog.dismiss();
        }
        // Marks the camera ready before choosing the next step, so handleDecode treats later
        // decodes as camera-available.
        mIsCamearAvailable = true;
        // After a successful crop or a too-early image decode, init messages are cleared, the 3
        // second timeout is armed, live scanning pauses and the image is decoded; mRequestCode
        // then becomes REQUEST_CODE_IGNORE so a later start does not decode again.
        if (mRequestCode == MSG_CROP_PIC || mDelayHandleResult) {//二维码图片路径的话走这里去处理二维码
            mAnimationHandler.removeMessages(MSG_INIT_CAMERA_TIMEOUT);
            mAnimationHandler.removeMessages(MSG_INIT_CAMERA_FAILED);
            mTimeOutHandler.removeMessages(MSG_DELAYED);
            mTimeOutHandler.sendEmptyMessageDelayed(MSG_DELAYED, TIME_DELAYED); //延迟3s
            pauseScan();
            decodeImage(true);
            mRequestCode = REQUEST_CODE_IGNORE;
        } else if (mRequestCode == REQUEST_CODE_IGNORE) {
            // 忽略的结果不重新开启扫描动画
        } else {
            startScanAnimation();
        }

    }

    private void closeCamera() {
        if (mCaptureHandler != null) {
            // Quits the decode handler and drops it so onPostExecute builds a new one after the
            // next open.
            mCaptureHandler.quitSynchronously();
            mCaptureHandler = null;
        }
    }

    //初始化对话框
    private void initCameraFailedDialog() {
        mInitFailedDialog = new MAlertDialog(this, 1, new MAlertDialog.DialogClickListener() {
            @Override
            public void onClick(View view) {
                // Only the right button with an image waiting decodes it, without restarting live
                // scanning, and then marks the request as used.
                if (view.getId() == R.id.right_btn && (mRequestCode == MSG_CROP_PIC || mDelayHandleResult)) {
                    decodeImage(false);
                    mRequestCode = REQUEST_CODE_IGNORE;
                }
            }
        });
    }

    //显示对话框
    private void showInitCameraFailedDialog(int statusTip) {
        closeLoadingDialog();
        clearScanAnimation();
        mInitFailedDialog.show();
        // Not cancelable, so the right button is the only way to act on a pending image.
        mInitFailedDialog.setCancelable(false);
        // The text is set only after show, and only if the dialog is actually showing.
        if (mInitFailedDialog.isShowing()) {
            mInitFailedDialog.getMsg().setText(statusTip);
            mInitFailedDialog.getRightButton().setText(R.string.dialog_ok);
        }
    }

    // 提示用户对话框,提示手机拒绝了app使用相机的功能!
    private void refuseCameraDialog() {
        mAlertDialog = new MAlertDialog(this, 1, new MAlertDialog.DialogClickListener() {
            @Override
            public void onClick(View view) {
                int i = view.getId();
                if (i == R.id.right_btn) {
                    mAlertDialog.dismiss();

                    // 释放相机装置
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
        mAlertDialog.getRightButton().setText(R.string.dialog_ok);
    }

    //显示菊花界面
    protected void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new MProgressDialog(this);
        }
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.show(R.string.please_wait, false);
        }
    }

    //关闭菊花界面
    protected void closeLoadingDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            // The dialog is nulled after dismissal; showProgressDialog, initCamera and decodeImage
            // create a new one when it is next needed.
            mProgressDialog = null;
        }
    }

    /**
     * Created on the main thread, so every init and animation step it handles runs there,
     * including messages sent from OpenCameraTask's background thread.
     */
    private class AnimationHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.logger().info(TAG, "the request code=" + mRequestCode + ",mDelayHandleResult=" + mDelayHandleResult + ",mssage=" + msg.what);
            switch (msg.what) {
                // 开启动画
                case MSG_START_ANIMATION:
                    startAnimation();
                    break;
                case MSG_INIT_CAMERA_TIMEOUT:
                    Log.logger().info(TAG, "init camera timeout so show failed dialog");
                    // FAILED makes a late onPostExecute return before acting on its result.
                    mStatus = CameraStatus.FAILED;  //failed标志
                    showInitCameraFailedDialog(R.string.device_scan_init_timeout);
                    break;
                // 打开相机失败，没有相机权限
                case MSG_INIT_REFUSE_CAMERA:
                    // Pending restarts and the 10 second timeout are removed so only the refusal
                    // dialog is shown.
                    mStatus = CameraStatus.FAILED;
                    mAnimationHandler.removeMessages(MSG_RESTART_SCAN);
                    mAnimationHandler.removeMessages(MSG_INIT_CAMERA_TIMEOUT);
                    closeLoadingDialog();
                    refuseCameraDialog();
                    break;

                // 初始化相机失败
                case MSG_INIT_CAMERA_FAILED:
                    proMessagefail();
                    break;

                // 剪切一个错误的图片
                case MSG_CROP_ERROR_PIC:
                    Log.logger().info(TAG, "try to crop a error pic but failed. so reopen camera!");
                    if (mCreateHolder != null) {
                        // -555 matches none of the request codes this class checks, so the reopen
                        // ends in the plain startScanAnimation branch of startAnimation.
                        mRequestCode = -555;
                        mHasSurface = true;
                        initCamera(mCreateHolder, ScannerBaseActivity.InitType.RESUME);
                    }
                    // Runs even when no holder is known, which then only restarts the animation
                    // and preview.
                    restartScan();
                    break;

                // 重新扫面
                case MSG_RESTART_SCAN:
                    Log.logger().info(TAG, "handle message, try to restart scan");
                    restartScan();
                    break;
                default:
                    break;
            }
        }

        private void proMessagefail() {
            // Skipped when the picker returned an image, since the camera was never opened for it.
            if (!isChooseImageBack()) {
                removeMessages(MSG_INIT_CAMERA_TIMEOUT);//删除10秒未进入的时间回调
                removeMessages(MSG_INIT_CAMERA_FAILED);
                mCount++;  //计数
                //如果单次失败重新启动camera
                if (mCount == 1) {
                    mAnimationHandler.removeMessages(MSG_RESTART_SCAN);
                    // Setting mHasSurface first keeps a surfaceChanged during the retry from
                    // starting a second open.
                    mHasSurface = true;
                    closeCamera();
                    initCamera(mCreateHolder, ScannerBaseActivity.InitType.SURFACECREATED);
                    Log.logger().info(TAG, "init camera first failed ,need restart ");
                } else {
                    mCount = 0;
                    showInitCameraFailedDialog(R.string.device_scan_failed);
                    Log.logger().info(TAG, "init camera failed");
                }
            }
        }
    }

    /**
     * Handles only MSG_DELAYED, which fires when no camera-available decode arrived within
     * TIME_DELAYED after an image decode began.
     */
    private class CommonScanTimeOutHandelr extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_DELAYED:
                    closeLoadingDialog();
                    Intent intent = new Intent();
                    intent.setAction(COMMON_TIMEOUT_ACTION); //由广播接收来处理
                    // Sent through LocalBroadcastManager, so only receivers registered in this app
                    // get the timeout.
                    LocalBroadcastManager.getInstance(ScannerBaseActivity.this).sendBroadcast(intent);
                    restartScan();
                    break;

                default:
                    break;
            }
        }

    }

    /**
     * Opens the camera driver off the main thread; only the last instance started by initCamera is
     * kept in mOpenCameraTask.
     */
    public class OpenCameraTask extends AsyncTask<Boolean, Integer, Boolean> {
        SurfaceHolder surfaceHolder;
        InitType initType;

        public OpenCameraTask(SurfaceHolder surfaceHolder, InitType initType) {
            this.surfaceHolder = surfaceHolder;
            this.initType = initType;
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            try {
                // A task cancelled before starting, or started while paused, reports false and
                // opens nothing.
                if (!isCancelled()) {
                    if (isPaused) {
                        return false;
                    }
                    boolean result = false;
                    if (CameraManager.get() == null) {
                        CameraManager.init(getApplication(), ScannerBaseActivity.this);
                    }
                    mStatus = CameraStatus.INITING;
                    // Arms a 10 second watchdog before the open; onPostExecute removes it on
                    // success, otherwise it shows the timeout dialog and sets FAILED.
                    mAnimationHandler.removeMessages(MSG_INIT_CAMERA_TIMEOUT);
                    mAnimationHandler.sendEmptyMessageDelayed(MSG_INIT_CAMERA_TIMEOUT, 10 * 1000);
                    result = CameraManager.get().openDriver(surfaceHolder);
                    try {
                        // The result is reported 500 ms after the open returns.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    return result;
                }
            } catch (IOException e) {
                // An IOException falls through to return false, which onPostExecute treats as a
                // failed open.
                Log.logger().info(TAG, "open camera has IOException, the message is " + e.getMessage());
            } catch (RuntimeException e) {
                Log.logger().info(TAG, "open camera has RuntimeException, the message is " + e.getMessage());
                // Only on the model in originPhoName does a RuntimeException cancel the task and
                // show the camera-refused dialog; on other devices it is reported as a plain
                // failure.
                if (phoneName.equalsIgnoreCase(originPhoName)) {
                    if (!isCancelled()) {
                        cancel(true);
                        mAnimationHandler.sendEmptyMessage(MSG_INIT_REFUSE_CAMERA);
                        Log.logger().info(TAG, "MX5 open camera has  exception");
                    }

                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            Log.logger().info(TAG, "on post execute, camera status=" + mStatus + ",is activity paused=" + isPaused
                    + ",init type=" + initType + ",result=" + result + ",mScanPause=" + mScanPause + ",mCaptureHandler=" + mCaptureHandler);
            //判断此页面活动情况
            if (!isPaused) {
                if (mAnimationHandler == null) {
                    mAnimationHandler = new ScannerBaseActivity.AnimationHandler();
                }
                // The decode handler is built even when the open failed, so getHandler can return
                // it to callers.
                if (mCaptureHandler == null) {
                    mCaptureHandler = new ScannerBaseActivityHandler(
                            ScannerBaseActivity.this, mDecodeFormats, mCharacterSet, mScanPause);
                }
                // After a timeout or refusal has already been shown, the result is ignored.
                if (mStatus == CameraStatus.FAILED) {
                    return;
                }
                if (result) {
                    mStatus = CameraStatus.SUCCESS;
                    mAnimationHandler.removeMessages(MSG_INIT_CAMERA_TIMEOUT);
                    Log.logger().info(TAG, "initType----------------------------==" + initType);
                    switch (initType) {
                        case SURFACECREATED:
                        case RESUME:
                            // Gives the preview 2 seconds to call onStartPreview before the
                            // failure path runs.
                            prepareFailedDialog(2000);//开启2秒未进入回调移除
                            break;
                        case RESTART:
                            // RESTART restarts the preview at once and does not arm the failure
                            // check.
                            mCaptureHandler.restartPreview();
                            break;
                        default:
                            break;
                    }

                } else {
                    Log.logger().info(TAG, "open camera is failed!!!");
                    // A failed open goes straight to proMessagefail, which retries once before
                    // showing the dialog.
                    prepareFailedDialog(0);
                }
            }
        }
    }

}
