/*
 * Runs a camera barcode scanner and can also decode a picked or cropped image. When the preview
 * surface appears, an AsyncTask opens the camera through CameraManager, and afterwards a
 * CaptureActivityHandler runs decoding and reports back through the OnCaptureListener callbacks. A
 * main-thread AnimationHandler orders the delayed steps: starting the scan line, a 10 s init
 * timeout, one silent retry after a failure, restarting after an image pick, and recovery after a
 * failed crop. Shared flags (mHasSurface, mCreateHolder, isPaused, mScanPause, mRequestCode,
 * mIsCamearAvailable, mStatus) tie the lifecycle callbacks, surface callbacks and the task
 * together.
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
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.binding.R;
import com.galdarix.uhome.uplus.binding.presentation.scan.camera.CameraManager;
import com.galdarix.uhome.uplus.binding.presentation.scan.decoding.DecodeImageUtils;
import com.galdarix.uhome.uplus.binding.presentation.scan.decoding.InactivityTimer;
import com.galdarix.uhome.uplus.binding.presentation.scan.listener.OnCaptureListener;
import com.galdarix.uhome.uplus.phone.ui.widget.MAlertDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MProgressDialog;

import java.io.IOException;
import java.util.Vector;

/**
 * This activity opens the camera on a background task and scans barcodes
 * from the camera preview or from a chosen image.
 */
@SuppressLint("HandlerLeak")
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, OnCaptureListener {
    /**
     * What codes handled by AnimationHandler; several of them are posted with delays and removed
     * again when the lifecycle changes.
     */
    protected static final int MSG_START_ANIMATION = 9000;
    protected static final int MSG_INIT_CAMERA_FAILED = 9001;
    protected static final int MSG_INIT_CAMERA_TIMEOUT = 9002;
    protected static final int MSG_CROP_ERROR_PIC = 9003;
    protected static final int MSG_RESTART_SCAN = 9004;
    protected static final int MSG_START_SCAN = 9005;
    protected static final int MSG_INIT_REFUSE_CAMERA = 9009;
    /**
     * These three are request codes rather than handler messages: they go to DecodeImageUtils or
     * startActivityForResult and come back through onActivityResult.
     */
    protected static final int MSG_CHOOSE_BARCODE_IMAGE = 3000;
    protected static final int MSG_BACK = 4000;
    protected static final int MSG_CROP_PIC = 5000;

    /**
     * -6666 ,解析图片后就不再解析图片，代表已经解析过了
     */
    private static final int REQUEST_CODE_IGNORE = -6666;
    private static final String TAG = "CaptureActivity";

    /**
     * Milliseconds passed to Vibrator.vibrate, so each accepted camera decode gives a 200 ms buzz.
     */
    private static final long VIBRATE_DURATION = 200L;
    /**
     * Set true only in startAnimation and reset by initCamera and prepareFailedDialog;
     * handleDecode uses it to accept a result or bounce it as decode_failed.
     */
    protected boolean mIsCamearAvailable = false;
    private CaptureActivityHandler mCaptureHandler;
    private InactivityTimer mInactivityTimer;
    /**
     * True once camera init has been started for the current surface, so later surfaceChanged
     * calls do not open the camera again; cleared when the surface is destroyed.
     */
    private boolean mHasSurface;
    private Vector<BarcodeFormat> mDecodeFormats;
    private String mCharacterSet;
    private boolean mIsVibrate;
    private TranslateAnimation mAnimation;
    private MProgressDialog mProgressDialog;
    private DecodeImageUtils mDecodeImageHelper;
    /**
     * Last request code seen in onActivityResult, or REQUEST_CODE_IGNORE or -555 set here;
     * onResume, surfaceChanged, startAnimation and handleDecode branch on it.
     */
    private int mRequestCode;
    /**
     * True only when the last returned activity result carried a data Uri.
     */
    private boolean mHasResultData;
    private OpenCameraTask mOpenCameraTask;
    /**
     * True between onPause and onResume; initCamera and OpenCameraTask both check it so no camera
     * is opened while the activity is in the background.
     */
    private boolean isPaused = false;
    private SurfaceHolder mCreateHolder;
    /**
     * Tracks an explicit pauseScan; clearScanAnimation leaves it unchanged, so only pauseScan,
     * startScanAnimation, restartScan and a return from MSG_BACK change it.
     */
    private boolean mScanPause;
    private AnimationHandler mAnimationHandler;
    private SurfaceView mSurfaceView;
    private MAlertDialog mInitFailedDialog;
    /**
     * FAILED, set by the timeout or the refused-camera message, makes onPostExecute drop a late
     * result.
     */
    private CameraStatus mStatus = CameraStatus.INITING;
    /**
     * Set when an image decode arrived before the camera was ready, so startAnimation decodes the
     * image once the camera comes up.
     */
    private boolean mDelayHandleResult;
    /**
     * Counts consecutive init failures in proMesageFail; startAnimation resets it on success.
     */
    private int mCount = 0;
    private MAlertDialog mAlertDialog;
    private RelativeLayout mScannerFrame;// 扫描区域
    private RelativeLayout mSplashFrame;// 启动页面
    private ScannerSurfaceView mScannerView;
 // 扫描动画
    private String phoneName;
    /**
     * Model string compared case-insensitively with Build.MODEL; a match enables the extra camera
     * close in surfaceCreated and the refused-camera dialog on a RuntimeException.
     */
    private String originPhoName="MX5";

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_scan);
        // Initialised before any surface callback can fire, because OpenCameraTask calls
        // CameraManager.get(); the task initialises again if get() returns null.
        CameraManager.init(getApplication(), this);
        mProgressDialog = new MProgressDialog(this);
        mDecodeImageHelper = new DecodeImageUtils(this);
        mHasSurface = false;
        mInactivityTimer = new InactivityTimer(this);
        mDecodeFormats = null;
        mCharacterSet = "UTF-8";
        mIsVibrate = true;// 默认采用震动
        mAnimationHandler = new AnimationHandler();
        mSurfaceView = (SurfaceView) findViewById(R.id.capturePreview);
        // With this activity as callback, the first surfaceChanged starts the camera open.
        mSurfaceView.getHolder().addCallback(this);
        mSurfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        initScanAnimation();
        initCameraFailedDialog();
        phoneName  = Build.MODEL;// 手机型号
        Log.logger().debug(TAG,"current device is ====>:"+phoneName);
    }

    /**
     * 初始化动画，闪烁动画
     */
    private void initScanAnimation() {
        mSurfaceView = (SurfaceView) findViewById(R.id.capturePreview);
        mScannerFrame = (RelativeLayout) findViewById(R.id.captureCropLayout);
        mSplashFrame = (RelativeLayout) findViewById(R.id.splashLayout);
        // An UNSPECIFIED spec of size 0 lets the frame measure at its preferred size before
        // layout, so getMeasuredHeight already has a value in onCreate.
        int width = View.MeasureSpec.makeMeasureSpec(0,
            View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0,
            View.MeasureSpec.UNSPECIFIED);
        mScannerFrame.measure(width, height);
        mScannerView = (ScannerSurfaceView) findViewById(R.id.scanner_view);
        // The scan line's travel height is the frame height minus 20; for example a 580-pixel
        // frame gives 560.
        mScannerView.config(getApplicationContext(), 5.0f, 10.0f,
            mScannerFrame.getMeasuredHeight() - 20);
        mScannerView.startAnimation();
    }

    @Override
    public void onBackPressed() {
        // Default back handling runs first; pressBackKey is a protected hook whose base version
        // finishes.
        super.onBackPressed();
        pressBackKey();
    }

    protected void pressBackKey() {
        finish();
    }

    /**
     * Resumes both the visible scan line and decoding in the capture handler, and clears
     * mScanPause so a later pauseScan takes effect again.
     */
    protected void startScanAnimation() {
        mScannerView.setAnimationStatus(true);
        mScanPause = false;
        if (mCaptureHandler != null) {
            mCaptureHandler.setScanPause(false);
        }
    }

    /**
     * Stops the line and pauses decoding but keeps mScanPause, so a temporary stop (pause, reopen,
     * surface creation) is not mistaken for an explicit pause.
     */
    protected void clearScanAnimation() {
        mScannerView.setAnimationStatus(false);
        if (mCaptureHandler != null) {
            mCaptureHandler.setScanPause(true);
        }
    }

    /**
     * 暂停扫描
     */
    protected void pauseScan() {
        // 暂停后不需要把数据都清除，当再次进入的时候可以继续支持解析
        if (!mScanPause) {
            // The guard makes repeated calls no-ops until startScanAnimation or restartScan clears
            // mScanPause.
            if (mCaptureHandler != null) {
                mCaptureHandler.setScanPause(true);
            }
            Log.logger().debug(TAG, "the scan status is pause");
            mScanPause = true;
            clearScanAnimation();
        }

    }

    /**
     * Reopens the camera with RESTART when a holder exists but no init was started for it;
     * otherwise it just resumes the line. restartPreview runs only if a capture handler currently
     * exists.
     */
    protected void restartScan() {
        Log.logger().debug(TAG, "restartScan--------mScanPause=" + mScanPause
            + ",mHasSurface=" + mHasSurface + ",mCreateHolder=" + mCreateHolder);
        mScanPause = false;
        // surfaceChanged leaves this state when it skips init after an image pick, so the delayed
        // MSG_RESTART_SCAN from onResume opens the camera here.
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

        String log = "onResume,request code=" + mRequestCode + ",mHasSurface=" + mHasSurface
            + ",mCreateHolder=" + mCreateHolder;
        Log.logger().debug(TAG, log);
        // 处理扫描
        isPaused = false;
        // Tells CameraManager the activity is in front again; onPause sets the opposite.
        if (CameraManager.get() != null) {
            CameraManager.get().setActivityPausing(false);
        }
        // Back from the image picker: a restart is posted 1000 ms later, and onPause removes it if
        // the activity leaves first.
        if (mRequestCode == MSG_CHOOSE_BARCODE_IMAGE) {
            mAnimationHandler.removeMessages(MSG_RESTART_SCAN);
            mAnimationHandler.sendEmptyMessageDelayed(MSG_RESTART_SCAN, 1000);
        }
        // A crop that returned no data counts as failed; MSG_CROP_ERROR_PIC reopens the camera
        // 1000 ms later.
        if (mRequestCode == MSG_CROP_PIC && !mHasResultData) {
            // 如果是裁剪图片,表示裁剪图片出错
            mAnimationHandler.removeMessages(MSG_CROP_ERROR_PIC);
            mAnimationHandler.sendEmptyMessageDelayed(MSG_CROP_ERROR_PIC, 1000);
        }
        // The surface survived the pause (no surfaceDestroyed), so no surface callback will come
        // and scanning is resumed directly.
        if (mHasSurface && mCreateHolder != null) {
            Log.logger().debug(TAG, "onResume,----restartScan----");
            restartScan();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.logger().debug(TAG, "onPause,----mCaptureHandler=" + mCaptureHandler);
        isPaused = true;
        // Restart, timeout and failure messages are dropped so none fires while paused;
        // MSG_CROP_ERROR_PIC and MSG_START_ANIMATION are not removed.
        mAnimationHandler.removeMessages(MSG_RESTART_SCAN);
        mAnimationHandler.removeMessages(MSG_INIT_CAMERA_TIMEOUT);
        mAnimationHandler.removeMessages(MSG_INIT_CAMERA_FAILED);
        // Only decoding and the line stop here; the capture handler is shut down in
        // surfaceDestroyed.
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
        Log.logger().debug(TAG, "capture activity will be destory");
        // Stops the inactivity timer started in onCreate.
        mInactivityTimer.shutdown();
        super.onDestroy();
    }

    /**
     * 初始化相机
     *
     * @param surfaceHolder
     * @param initType      SURFACECREATED, RESUME 或 RESTART
     */
    private void initCamera(SurfaceHolder surfaceHolder, InitType initType) {
        // Returns before showing progress or starting the task; onResume later reaches
        // restartScan, which can call this again.
        if (isPaused) {
            Log.logger().debug(TAG, "init camera but activity is paused, so return");
            return;
        }
        // Decoding stays paused while the camera reopens; startAnimation or onStartPreview resumes
        // it.
        clearScanAnimation();
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.show(R.string.device_scan_initing, false);
        }
        if (mAnimationHandler == null) {
            mAnimationHandler = new AnimationHandler();
        }
        // Decode results that arrive during the reopen go to the decode_failed path in
        // handleDecode.
        mIsCamearAvailable = false;
        // A running earlier task is cancelled with interruption and replaced, so only the newest
        // open is tracked.
        if (mOpenCameraTask != null) {
            if (mOpenCameraTask.getStatus() == AsyncTask.Status.RUNNING) {
                mOpenCameraTask.cancel(true);

            }
            mOpenCameraTask = null;
        }
        // An AsyncTask instance can execute only once, so each init builds a new task.
        mOpenCameraTask = new OpenCameraTask(surfaceHolder, initType);
        mOpenCameraTask.execute();
        Log.logger().debug(TAG, "execute the open camera task");
    }

    /**
     * Schedules MSG_INIT_CAMERA_FAILED after delayTime ms; onStartPreview removes it, so a preview
     * that starts within 2000 ms of a good open cancels it, while 0 sends the failure straight to
     * proMesageFail.
     */
    private void prepareFailedDialog(int delayTime) {
        mIsCamearAvailable = false;
        Log.logger().debug(TAG,
            "will send failed message after " + delayTime + ",Camear is available="
                + mIsCamearAvailable);
        mAnimationHandler.removeMessages(MSG_INIT_CAMERA_FAILED);
        mAnimationHandler.sendEmptyMessageDelayed(MSG_INIT_CAMERA_FAILED, delayTime);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        String log = "surface changed,mHasSurface=" + mHasSurface + ",mRequestCode=" + mRequestCode
            + ",==mCreateHolder=" + mCreateHolder + ",holder=" + holder;
        Log.logger().debug(TAG, log);
        // The holder is kept even when init is skipped, so restartScan can open the camera on it
        // later.
        mCreateHolder = holder;
        // After an image pick with data, camera init is left to the delayed MSG_RESTART_SCAN from
        // onResume.
        if (isChooseImageBack()) {
            return;
        }
        // Only the first change after creation or destruction opens the camera; later size changes
        // find mHasSurface true.
        if (!mHasSurface) {
            mAnimationHandler.removeMessages(MSG_RESTART_SCAN);
            mAnimationHandler.removeMessages(MSG_CROP_ERROR_PIC);
            mHasSurface = true;
            initCamera(holder, InitType.SURFACECREATED);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        String log = "surface of scan is created and the scan status is " + mScanPause
            + ",request Code=" + mRequestCode + "mHasSurface=" + mHasSurface;
        Log.logger().debug(TAG, log);
        clearScanAnimation();
        // On the model held in originPhoName, any camera left over is stopped and its driver
        // closed before surfaceChanged reopens it.
        if(phoneName.equalsIgnoreCase(originPhoName)){
        	if(CameraManager.get()!=null){
        		CameraManager.get().stopPreview();
        		CameraManager.get().closeDriver();
        	}
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.logger().debug(TAG, "surfaceDestroyed");
        mAnimationHandler.removeMessages(MSG_RESTART_SCAN);
        // Clearing both flags makes the next surfaceChanged reopen the camera; closeCamera shuts
        // down the decode handler.
        mHasSurface = false;
        mCreateHolder = null;
        closeCamera();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Read by isChooseImageBack and by onResume's crop-error check.
        mHasResultData = data != null && data.getData() != null;
        Log.logger().debug(TAG,
            "base onActivityResult,mRequestcode=" + mRequestCode + ",current requestCode="
                + requestCode + ",data=" + data);
        mRequestCode = requestCode;
        // 没有数据且不是取消时，不再解析图片
        if (data != null) {
            mRequestCode = requestCode;
        } else if (resultCode != RESULT_CANCELED) {
            mRequestCode = REQUEST_CODE_IGNORE;
        }
        // Returning from any activity started through startActivity clears the explicit pause.
        if (requestCode == MSG_BACK) {
            mScanPause = false;
        }
    }

    /**
     * Routes every plain start, including onStartActivity, through startActivityForResult with
     * MSG_BACK so onActivityResult sees the return.
     */
    @Override
    public void startActivity(Intent intent) {
        // 发送一个指定的requestCode,方便onActivityResult回调传回requestCode
        startActivityForResult(intent, MSG_BACK);
    }

    /**
     * 震动
     */
    private void playBeepSoundAndVibrate() {
        // Only vibrates, for VIBRATE_DURATION, while mIsVibrate is set; onCreate sets it true.
        if (mIsVibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    /**
     * Null until the first open task completes and again after closeCamera.
     */
    @Override
    public Handler getHandler() {
        return mCaptureHandler;
    }

    @Override
    public void handleDecode(com.google.zxing.Result rawResult, DecodeType type) {
        // Each decode resets the inactivity timer.
        mInactivityTimer.onActivity();
        Log.logger().info(TAG, "the decode type is " + type + ",result=" + rawResult);
        mDelayHandleResult = false;
        // With the camera ready, the result gets a vibration unless the current request is a crop.
        if (mIsCamearAvailable) {
            if(mRequestCode != MSG_CROP_PIC){
                playBeepSoundAndVibrate();
            }
        } else {
            // Camera not ready: an image result is kept for startAnimation, and a single
            // decode_failed replaces any pending one on the capture handler.
            if (type == DecodeType.IMAGE) {
                mDelayHandleResult = true;
            }
            Log.logger().debug(TAG,
                "handle decode camera available is=" + mIsCamearAvailable + ", so send decode failed");
            mCaptureHandler.removeMessages(R.id.decode_failed);
            mCaptureHandler.sendEmptyMessage(R.id.decode_failed);
        }
    }

    /**
     * Empty here; startAnimation calls it with true after pausing the scan, and the failed
     * dialog's OK button with false, both only while a crop or delayed image result is pending.
     */
    protected void decodeImage(boolean type) {
    }

    /**
     * INITING is set as each open starts; FAILED comes from the timeout or the refused-camera
     * message.
     */
    public enum CameraStatus {
        INITING, SUCCESS, FAILED
    }

    /**
     * Chooses what onPostExecute does after a successful open.
     */
    public enum InitType {
        SURFACECREATED, RESUME, RESTART
    }

    protected void chooseBarcodeImage() {
        // The picker result comes back to onActivityResult with MSG_CHOOSE_BARCODE_IMAGE.
        mDecodeImageHelper.openLocalImage(MSG_CHOOSE_BARCODE_IMAGE);
    }

    protected void cropPic(Uri dataUri) {
        // If the crop comes back without data, onResume treats it as a failed crop.
        mDecodeImageHelper.cropPic(dataUri, MSG_CROP_PIC);
    }

    /**
     * Compresses the image at the stored barcode path and passes the bitmap to the capture handler
     * for decoding; an empty path only logs.
     */
    protected String parseBarcodeBitmap() {
        String dataString = null;
        if (!TextUtils.isEmpty(mDecodeImageHelper.getBarcodePath())) {
            Bitmap bitmap = mDecodeImageHelper.compressBitmap(mDecodeImageHelper
                .getBarcodePath());
            mCaptureHandler.decodeImage(bitmap);
        } else {
            Log.logger().debug(TAG, "there is no barcode image");
        }
        return dataString;
    }

    /**
     * 开始扫描信息提示
     *
     * @param isShow
     */
    protected void startScanTipsAnimation(boolean isShow) {
        // 动画
        AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
        // With isShow the frame fades from opaque to transparent and back every 500 ms without
        // end; otherwise the new animation is cancelled and any animation on the frame cleared.
        if (isShow) {
            aa.setDuration(500);
            aa.setInterpolator(new LinearInterpolator());
            aa.setRepeatCount(Animation.INFINITE);
            aa.setRepeatMode(Animation.REVERSE);
            mScannerFrame.setAnimation(aa);
        } else {
            aa.cancel();
            mScannerFrame.clearAnimation();
        }
        // Whatever isShow is, the scan frame shows and the splash hides 8000 ms later; the Handler
        // binds to the calling thread's looper, so this must run on a looper thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                mScannerFrame.setVisibility(View.VISIBLE);
                mSplashFrame.setVisibility(View.GONE);
            }
        }, 8000);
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
        // A started preview cancels the pending init failure armed by prepareFailedDialog.
        mAnimationHandler.removeMessages(MSG_INIT_CAMERA_FAILED);
        mAnimationHandler.removeMessages(MSG_START_ANIMATION);
        // After a fresh open, startAnimation runs 500 ms later and marks the camera available; if
        // it is already available, loading is hidden and scanning resumes at once.
        if (!mIsCamearAvailable) {
            mAnimationHandler.sendEmptyMessageDelayed(MSG_START_ANIMATION, 500);
        } else {
            closeLoading();
            startScanAnimation();
        }
        Log.logger().debug(TAG,
            "start preview and the camear is availables =" + mIsCamearAvailable
                + ", request code =" + mRequestCode);
    }

    /**
     * 是否从选择图片返回并带有数据
     *
     * @return
     */
    private boolean isChooseImageBack() {
        // True only when the picker returned an image.
        return mRequestCode == MSG_CHOOSE_BARCODE_IMAGE && mHasResultData;
    }

    /**
     * 加载动画
     */
    private void startAnimation() {
        closeLoading();
        if (mInitFailedDialog != null && mInitFailedDialog.isShowing()) {
            mInitFailedDialog.dismiss();
        }
        // Availability is declared here, not in onPostExecute; mCount restarts so the next failure
        // gets a silent retry again.
        mIsCamearAvailable = true;
        mCount = 0;
        // A pending crop or early image result is decoded now, with timers stopped and scanning
        // paused; marking REQUEST_CODE_IGNORE makes this run only once.
        if (mRequestCode == MSG_CROP_PIC || mDelayHandleResult) {
            // 如果是裁剪图片
            mAnimationHandler.removeMessages(MSG_INIT_CAMERA_TIMEOUT);
            mAnimationHandler.removeMessages(MSG_INIT_CAMERA_FAILED);
            pauseScan();
            decodeImage(true);
            mRequestCode = REQUEST_CODE_IGNORE;
        } else if (mRequestCode != REQUEST_CODE_IGNORE) {
            startScanAnimation();
        }
    }

    /**
     * 关闭提示框
     */
    protected void closeLoading() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    private void closeCamera() {
        // Nulling the handler makes the next onPostExecute build a new one.
        if (mCaptureHandler != null) {
            mCaptureHandler.quitSynchronously();
            mCaptureHandler = null;
        }
    }

    /**
     * 打开摄像头的时候做耗时处理的时候使用的AsyncTask
     *
     */
    public class OpenCameraTask extends AsyncTask<Boolean, Integer, Boolean> {
        /**
         * Holder and init type are captured at creation so onPostExecute acts on the surface this
         * open was meant for.
         */
        SurfaceHolder surfaceHolder;
        InitType initType;

        public OpenCameraTask(SurfaceHolder surfaceHolder, InitType initType) {
            this.surfaceHolder = surfaceHolder;
            this.initType = initType;
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            try {
                // A cancelled or paused task returns false without touching the camera.
                if (!isCancelled() && !isPaused) {
                    if (CameraManager.get() == null) {
                        CameraManager.init(getApplication(), CaptureActivity.this);
                    }
                    // The 10 s timeout is armed before openDriver, so a hang there ends in the
                    // timeout dialog; a successful onPostExecute removes it.
                    mStatus = CameraStatus.INITING;
                    mAnimationHandler.removeMessages(MSG_INIT_CAMERA_TIMEOUT);
                    mAnimationHandler.sendEmptyMessageDelayed(MSG_INIT_CAMERA_TIMEOUT, 10*1000);
                    boolean result = CameraManager.get().openDriver(surfaceHolder);
                    try {
                        // Waits 500 ms after opening before reporting; an interrupt from
                        // cancel(true) is only logged.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    return result;
                }else{
                	return false;
                }
            } catch (IOException ioe) {
                Log.logger().debug(TAG, "open camera has IOException, the message is " + ioe.getMessage());
                return false;
            } catch (RuntimeException e1) {
                Log.logger().debug(TAG, "open camera has RuntimeException, the message is " + e1.getMessage());
                // On the originPhoName model the task cancels itself, so AsyncTask calls
                // onCancelled instead of onPostExecute, and posts MSG_INIT_REFUSE_CAMERA for the
                // refusal dialog.
                if(phoneName.equalsIgnoreCase(originPhoName)){
                	if(!isCancelled()){
                		cancel(false);
                    	mAnimationHandler.sendEmptyMessage(MSG_INIT_REFUSE_CAMERA);
                    	Log.logger().debug(TAG, "MX5 open camera has  exception");
                	}
                }
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            Log.logger().debug(TAG, "on post execute, camera status="
                + mStatus + ",is activity paused="
                + isPaused + ",init type=" + initType
                + ",result=" + result + ",mScanPause="
                + mScanPause + ",mCaptureHandler="
                + mCaptureHandler);
            // A paused activity drops the result; onResume leads to a new open.
            if (isPaused) {
                return;
            }
            if (mAnimationHandler == null) {
                mAnimationHandler = new AnimationHandler();
            }
            // The decode handler is created before the status checks and reused if present,
            // starting with the current mScanPause.
            if (mCaptureHandler == null) {
                mCaptureHandler = new CaptureActivityHandler(CaptureActivity.this, mDecodeFormats, mCharacterSet,
                    mScanPause);
            }
            // Timeout or refusal already handled the failure, so a late result is ignored.
            if (mStatus == CameraStatus.FAILED) {
                return;
            }
            if (result) {
                mStatus = CameraStatus.SUCCESS;
                mAnimationHandler.removeMessages(MSG_INIT_CAMERA_TIMEOUT);
                Log.logger().debug(TAG, "initType----------------------------==" + initType);
                // SURFACECREATED and RESUME arm a failure after 2000 ms that onStartPreview
                // cancels; RESTART restarts the preview directly; a false result fails at once.
                switch (initType) {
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
                Log.logger().debug(TAG, "open camera is failed!!!");
                prepareFailedDialog(0);
            }
        }
    }

    private void initCameraFailedDialog() {
        // Built once in onCreate and reused; its OK button decodes a pending crop or delayed image
        // result with false.
        mInitFailedDialog = new MAlertDialog(this,
            1, new MAlertDialog.DialogClickListener() {

            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.right_btn) {
                    if (mRequestCode == MSG_CROP_PIC || mDelayHandleResult) {
                        decodeImage(false);
                        mRequestCode = REQUEST_CODE_IGNORE;
                    }
                }
            }
        });
    }

    /**
     * 展示打开相机失败的对话框
     *
     * @param message
     */
    private void showInitCameraFailedDialog(int message) {
        // Loading and scanning stop first; the message and OK label are set after show, and the
        // dialog cannot be cancelled, so the user must press the button.
        closeLoading();
        clearScanAnimation();
        mInitFailedDialog.show();
        mInitFailedDialog.setCancelable(false);
        if (mInitFailedDialog.isShowing()) {
            mInitFailedDialog.getMsg().setText(message);
            mInitFailedDialog.getRightButton().setText(R.string.ok);

        }
    }

    /**
     * 拒绝访问摄像头提示
     */
    private void refuseCameraDialog() {
        // A new dialog each time; OK clears the surface state, stops decoding and finishes the
        // activity.
        mAlertDialog = new MAlertDialog(this,
            1, new MAlertDialog.DialogClickListener() {

            @Override
            public void onClick(View v) {
                final int id = v.getId();
                if (id == R.id.right_btn) {
                    mAlertDialog.dismiss();
                    // 销毁activity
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

    /*
     * 描述：主线程handler
     */
    private class AnimationHandler extends Handler {

        /**
         * Created on the main thread in onCreate, so messages sent from OpenCameraTask's
         * background thread are handled on the main thread.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String log = "the request code=" + mRequestCode + ",mDelayHandleResult="
                + mDelayHandleResult + ",mssage=" + msg.what;
            Log.logger().debug(TAG, log);
            switch (msg.what) {
                case MSG_START_ANIMATION:
                    startAnimation();
                    break;
                case MSG_INIT_CAMERA_FAILED:
                    proMesageFail();
                    break;
                case MSG_INIT_CAMERA_TIMEOUT:
                    Log.logger().debug(TAG, "init camera timeout so show failed dialog");
                    // FAILED makes a later onPostExecute ignore its result.
                    mStatus = CameraStatus.FAILED;
                    showInitCameraFailedDialog(R.string.device_scan_init_timeout);
                    break;
                case MSG_CROP_ERROR_PIC:
                    Log.logger().debug(TAG, "try to crop a error pic but failed. so reopen camera!");
                    // With a holder, the camera is reopened with RESUME and mRequestCode set to
                    // -555, which matches none of the request-code constants here; restartScan
                    // then sees mHasSurface true and only resumes the line.
                    if (mCreateHolder != null) {
                        mRequestCode = -555;
                        mHasSurface = true;
                        initCamera(mCreateHolder, InitType.RESUME);
                    }
                    restartScan();
                    break;
                case MSG_RESTART_SCAN:
                    Log.logger().debug(TAG, "handle message, try to restart scan");
                    restartScan();
                    break;
                case MSG_INIT_REFUSE_CAMERA:
                	// Refusal stops the restart and timeout messages and replaces the loading
                	// dialog with the refusal dialog.
                	mStatus = CameraStatus.FAILED;
                    mAnimationHandler.removeMessages(MSG_RESTART_SCAN);
                    mAnimationHandler.removeMessages(MSG_INIT_CAMERA_TIMEOUT);
                    closeLoading();
                    refuseCameraDialog();
                    break;

            }
        }

        /**
         * Ignored after an image pick with data. Example: a first failure sets mCount to 1 and
         * reopens silently; if that fails too, mCount reaches 2, the dialog shows and mCount
         * returns to 0.
         */
        private void proMesageFail() {
            if (!isChooseImageBack()) {
                removeMessages(MSG_INIT_CAMERA_TIMEOUT);
                removeMessages(MSG_INIT_CAMERA_FAILED);
                mCount++;
                if (mCount == 1) { // 第一次失败，不提示，重新打开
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
    }

}
