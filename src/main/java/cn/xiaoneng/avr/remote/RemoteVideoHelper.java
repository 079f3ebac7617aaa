/*
 * Runs one remote-assistance session, in screen or camera mode, between the
 * RemoteAssistanceManager engine, AVRManager status and one UI listener, all held in a lazily
 * created singleton. init builds the timeout controller, starts the engine and registers this
 * instance for its callbacks. tip() starts a 60-second timer and raises a prompt. The user's
 * answer, or the timeout acting as a refusal, either joins the channel or reports status -1, and
 * then cancels the timer. Engine callbacks and leaveChannel record times and a stop reason,
 * forward status to AVRManager by mode, and notify the listener. mMode must be set before these
 * calls, because it picks the status route, the share toggle and the connect mode.
 */
package cn.xiaoneng.avr.remote;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.xiaoneng.avr.core.AVRManager;
import cn.xiaoneng.avr.core.TimeoutController;
import cn.xiaoneng.avr.signal.ISignal;
import cn.xiaoneng.utils.XNLOG;

import com.zalnolio.cchelper.b2b.ControlledCallbacks;
import com.zalnolio.cchelper.b2b.RemoteAssistanceManager;

public class RemoteVideoHelper implements ISignal, TimeoutController.TimeoutTarget, ControlledCallbacks {

    private final String REMOTE_URL = "https://remote-assist.example/remote/User_main_point";

    private final String REMOTE_SERVICE_OTA_URL = "https://remote-assist.example/service-api/B2bserviceupdate/newserviceversionupdate";

    //远程屏幕和视频通话
    public static final int REMOTE_MODE_SCREEN = 0;

    public static final int REMOTE_MODE_CAMERA = 1;

    private Context mContext;

    private TimeoutController mController;

    /**
     * mTip is true while an agent's request awaits an answer. mShared tracks whether desktop or
     * camera sharing is on; it is reset to true and flipped by toggleShareStatus.
     */
    private boolean mTip, mShared;

    //开始时间，停止时间
    private long mStartTime, mStopTime;

    /**
     * Set only by onConnectSuccess and cleared by resetStatus. onConnectError reads it to report
     * LOST instead of FAIL.
     */
    public boolean mHasJoin;

    /**
     * Overwritten by leaveChannel, onStopConnect and onConnectError before each status
     * notification.
     */
    public RemoteVideoListener.StopReason mStopReason;

    /**
     * Holds 0 for screen or 1 for camera. It defaults to 0, so a helper whose mode was never set
     * behaves as screen mode.
     */
    private int mMode;

    /**
     * Sent to the engine by joinChannel, so setCode must run before a join.
     */
    private String mCode;

    private RemoteVideoListener mRemoteVideoListener;

    //单利模式
    private static RemoteVideoHelper mInstance;

    private RemoteVideoHelper() {
    }

    /**
     * initRemote registers the object this returns as the engine callback, and releaseRemote
     * unregisters the same object.
     */
    public static RemoteVideoHelper getInstance() {
        if (mInstance == null) {
            mInstance = new RemoteVideoHelper();
        }
        return mInstance;
    }

    /**
     * The timer is built before the engine, so tip() always finds mController. initRemote catches
     * its own exceptions, so an engine failure still lets the listener and status steps run.
     */
    public void init(Context context, RemoteVideoListener listener) {
        try {
            XNLOG.d("AVRInfo", "RemoteVideoHelper Init Start");
            mContext = context;
            initTimeout();
            initRemote(mContext);
            addListener(listener);
            resetStatus();
            XNLOG.d("AVRInfo", "RemoteVideoHelper Init Success");
        } catch (Exception e) {
            XNLOG.e("AVRInfo", "RemoteVideoHelper Init Failed : " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Callbacks are unregistered before the engine is released, so no engine event reaches this
     * object during teardown.
     */
    public void release() {
        try {
            XNLOG.d("AVRInfo", "RemoteVideoHelper Release Start");
            releaseRemote();
            removeListener();
            resetStatus();
            XNLOG.d("AVRInfo", "RemoteVideoHelper Release Success");
        } catch (Exception e) {
            XNLOG.e("AVRInfo", "RemoteVideoHelper Release Failed : " + e.toString());
            e.printStackTrace();
        }
    }

    public void addListener(RemoteVideoListener listener) {
        mRemoteVideoListener = listener;
        XNLOG.d("AVRInfo", "RemoteVideoHelper add listener, listener : " + mRemoteVideoListener);
    }

    public void removeListener() {
        mRemoteVideoListener = null;
        XNLOG.d("AVRInfo", "RemoteVideoHelper remove listener, listener : " + mRemoteVideoListener);
    }

    /**
     * Every notification passes show=false, so the UI can redraw its current state without a toast
     * or prompt.
     */
    public void syncStatus() {
        try {
            XNLOG.d("AVRInfo", "RemoteVideoHelper syncStatus Start");
            notifyRemoteStatus(false);
            notifyRemoteScreenOrCameraTip(false);
            notifyRemoteShare(false);
            XNLOG.d("AVRInfo", "RemoteVideoHelper syncStatus Success");
        } catch (Exception e) {
            XNLOG.e("AVRInfo", "RemoteVideoHelper syncStatus Failed : " + e.toString());
            e.printStackTrace();
        }
    }

    public boolean isStart() {
        return RemoteAssistanceManager.getInstance().isStart();
    }

    //屏幕共享或者摄像头共享
    public void toggleShareStatus() {
        try {
            // The flag is flipped first and its new value is sent to the engine. With a mode other
            // than 0 or 1, only the flag flips, but the listener is still notified.
            mShared = !mShared;
            if (mMode == 0){
                RemoteAssistanceManager.getInstance().toggleDesktop(mShared);
            }else if(mMode == 1){
                RemoteAssistanceManager.getInstance().toggleCamera(mShared);
            }
            notifyRemoteShare(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void toggleLightStatus() {
    }

    //远程屏幕弹窗回应
    public void responseRemoteScreenOrCameraTip(boolean joined) {
        try {
            //取消状态
            mTip = false;
            //通知UI更新
            notifyRemoteScreenOrCameraTip(true);
            if (joined) {
                //同意远程屏幕之后
                joinChannel();
                // Status 1 goes to AVRManager through updateStatus, routed by mMode.
                updateStatus(1);
            } else {
                //拒绝视频请求之后
                updateStatus(-1);
            }
            //取消定时器
            mController.cancel();
            XNLOG.d("AVRInfo", "RemoteVideoHelper responseRemoteScreenOrCameraTip Success, Agree : " + joined);
        } catch (Exception e) {
            XNLOG.e("AVRInfo", "RemoteVideoHelper responseRemoteScreenOrCameraTip Failed, Agree : " + joined + ", Exception : " + e.toString());
            e.printStackTrace();
        }
    }

    //远程屏幕文件传输
    public void responseFileTransfer(boolean agree, boolean download) {
        RemoteAssistanceManager.getInstance().respondFileTransfer(agree, download);
    }

    //初始化超时机制
    private void initTimeout() {
        //初始化定时器
        mController = new TimeoutController(this, 60 * 1000);
    }

    //重置远程屏幕状态
    private void resetStatus() {
        mTip = false;
        // Sharing starts on, so the first toggleShareStatus turns it off.
        mShared = true;
        mStartTime = 0;
        mStopTime = 0;
        mHasJoin = false;
        mStopReason = RemoteVideoListener.StopReason.FAIL;
    }

    private void initRemote(Context context) {
        try {
            XNLOG.d("AVRInfo", "Remote Engine Init Start");
            // A null context skips all engine setup; only the start line is logged.
            if (context != null) {
                //远程屏幕
                RemoteAssistanceManager.getInstance().init(context);
                //设置DEBUG开关
                RemoteAssistanceManager.getInstance().setDebugMode(true);
                //设置服务地址
                RemoteAssistanceManager.getInstance().setInitUrl(REMOTE_URL);
                //检查更新（非阻塞）
                RemoteAssistanceManager.getInstance().checkServiceComponent(mContext,REMOTE_SERVICE_OTA_URL,null);
                //注册远程屏幕回调
                RemoteAssistanceManager.getInstance().registerControlledCallbacks(getInstance());
                XNLOG.d("AVRInfo", "Remote Engine Init Success");
            }
        } catch (Exception e) {
            XNLOG.e("AVRInfo", "Remote Engine Init Failed : " + e.toString());
            e.printStackTrace();
        }
    }

    private void releaseRemote() {
        try {
            RemoteAssistanceManager.getInstance().unRegisterControlledCallbacks(getInstance());
            RemoteAssistanceManager.getInstance().release();
            XNLOG.d("AVRInfo", "Remote Engine Release Success");
        } catch (Exception e) {
            XNLOG.e("AVRInfo", "Remote Engine Release Failed : " + e.toString());
            e.printStackTrace();
        }
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public int getMode() {
        return mMode;
    }

    public void setCode(String code) {
        mCode = code;
    }

    public String getDuration() {
        // Example: start 1000 ms and stop 3726000 ms give 3725 s, which formats as "01:02:05".
        // Before any session both times are 0, giving "00:00:00".
        return formatTime((mStopTime - mStartTime) / 1000);
    }

    private void notifyRemoteStatus(boolean show) {
        if (mRemoteVideoListener != null) {
            mRemoteVideoListener.onRemoteOrVideoStatus(mMode, isStart(), show, mStopReason);
        }
    }

    private void notifyRemoteScreenOrCameraTip(boolean show) {
        if (mRemoteVideoListener != null) {
            mRemoteVideoListener.onRemoteOrVideoTip(mMode, mTip, show);
        }
    }

    private void notifyRemoteShare(boolean show) {
        if (mRemoteVideoListener != null) {
            mRemoteVideoListener.onRemoteOrVideoShare(mMode, mShared, show);
        }
    }

    private void notifyRemoteLight(boolean show) {
        if (mRemoteVideoListener != null) {
        }
    }

    private String formatTime(long time) {
        long second = time % 60;
        long minute = time / 60 % 60;
        // Hours do not wrap, so 100 or more hours print three or more digits.
        long hour = time / 3600;

        // Each part below 10 gets a leading zero, so 5 seconds prints as "05".
        String strSecond = (second < 10 ? "0" : "") + second;
        String strMinute = (minute < 10 ? "0" : "") + minute;
        String strHour = (hour < 10 ? "0" : "") + hour;

        return strHour + ":" + strMinute + ":" + strSecond;
    }

    public void updateStatus(int mStatus) {
        // Status changes made on this side always send id 0 and nodeId -10000.
        updateStatus(mStatus, 0, -10000);
    }

    @Override
    public void updateStatus(int mStatus, long id, int nodeId) {
        // A mode other than the two constants sends no status at all.
        switch (mMode){
            case REMOTE_MODE_SCREEN:
                updateRStatus(mStatus,id,nodeId);
                break;
            case REMOTE_MODE_CAMERA:
                updateVStatus(mStatus,id,nodeId);
                break;
        }
    }

    public void updateRStatus(int mStatus, long id, int nodeId) {
        try {
            // Exceptions are logged and swallowed, so status reporting never stops the caller's
            // next steps.
            AVRManager.getInstance().updateRStatus(mStatus, id, nodeId);
            XNLOG.d("AVRInfo", "Remote Screen Update Status Success, RStatus : " + mStatus);
        } catch (Exception e) {
            XNLOG.e("AVRInfo", "Remote Screen Update Status Failed, RStatus : " + mStatus);
            e.printStackTrace();
        }
    }

    public void updateVStatus(int mStatus, long id, int nodeId) {
        try {
            AVRManager.getInstance().updateVStatus(mStatus, id, nodeId);
            XNLOG.d("AVRInfo", "Remote Camera Update Status Success, VStatus : " + mStatus);
        } catch (Exception e) {
            XNLOG.e("AVRInfo", "Remote Camera Update Status Failed, VStatus : " + mStatus);
            e.printStackTrace();
        }
    }


    /**
     * 定时器超时回调
     */
    @Override
    public void onTimeout() {
        XNLOG.d("AVRInfo", "RemoteVideoHelper Timeout");
        // Runs on the Timer's background thread and treats a missed answer exactly as a refusal.
        responseRemoteScreenOrCameraTip(false);
    }

    /**
     * ISignal Callback
     */
    @Override
    public void waitJoin() {

    }

    /**
     * SIGNAL TIP
     */
    @Override
    public void tip() {
        //开启定时器
        mController.start();
        //更新状态
        mTip = true;
        //通知UI更新
        notifyRemoteScreenOrCameraTip(true);
    }

    @Override
    public void joinChannel() {
        try {
            XNLOG.d("AVRInfo", "mMode : " + mMode + ", mCode : " + mCode);
            // The current mode is passed as the connect mode, with two empty strings for the last
            // arguments.
            RemoteAssistanceManager.getInstance().startConnectServiceCodeMode(mMode, mCode, "", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void leaveChannel() {
        try {
            XNLOG.d("AVRInfo", "Remote Local Leave Start");
            //更新相关信息
            mStopTime = System.currentTimeMillis();
            //更新AVRManager状态
            updateStatus(-1);
            //停止远程屏幕通话
            RemoteAssistanceManager.getInstance().stop();
            //更新停止原因
            mStopReason = RemoteVideoListener.StopReason.LOCAL;
            //通知模块外部UI更新
            notifyRemoteStatus(true);
            XNLOG.d("AVRInfo", "Remote Local Leave Success");
        } catch (Exception e) {
            XNLOG.e("AVRInfo", "Remote Local Leave Failed : " + e.toString());
            e.printStackTrace();
        }
    }

    /** Call As Observer */
    //失败或者坐席主动退出
    @Override
    public void onStopConnect() {
        try {
            XNLOG.d("AVRInfo", "Remote Cloud Leave Start");
            //更新AVRManager状态
            updateStatus(-1);
            //更新相关信息
            mStopTime = System.currentTimeMillis();
            //更新停止原因
            mStopReason = RemoteVideoListener.StopReason.CLOUD;
            //通知模块外部UI更新
            notifyRemoteStatus(true);
            XNLOG.d("AVRInfo", "Remote Cloud Leave Success");
        } catch (Exception e) {
            XNLOG.e("AVRInfo", "Remote Cloud Leave Failed : " + e.toString());
            e.printStackTrace();
        }
    }

    //连接失败
    @Override
    public void onConnectError(String error) {
        try {
            //更新AVRManager状态
            updateStatus(-1);
            //更新相关信息
            mStopTime = System.currentTimeMillis();
            //更新停止原因
            mStopReason = mHasJoin ? RemoteVideoListener.StopReason.LOST : RemoteVideoListener.StopReason.FAIL;
            //通知模块外部UI更新
            notifyRemoteStatus(true);
            XNLOG.d("AVRInfo", "Remote" + (mHasJoin ? " Connection Lost" : " Connect Failed") + ", RemoteError : " + error);
        } catch (Exception e) {
            XNLOG.e("AVRInfo", "Remote Join Failed Exception, RemoteError : " + error + "Exception : " + e.toString());
            e.printStackTrace();
        }
    }

    //连接成功
    @Override
    public void onConnectSuccess() {
        try {
            XNLOG.d("AVRInfo", "Remote Join Success");
            //更新相关信息
            mStartTime = System.currentTimeMillis();
            //通知模块外部UI更新
            mHasJoin = true;
            // Sharing is forced back on for every new connection. The share notification then uses
            // show=false, so the UI syncs silently.
            mShared = true;
            notifyRemoteStatus(true);
            notifyRemoteShare(false);
        } catch (Exception e) {
            XNLOG.e("AVRInfo", "Remote Join Success Exception : " + e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestFileTransfer(String filePath, boolean fileType) {
        if (mRemoteVideoListener != null) {
            // The user's answer goes back to the engine through responseFileTransfer.
            mRemoteVideoListener.onFileTransfer(filePath, fileType);
        }
    }

    // 获取视频流
    @Override
    public void onCameraData(byte[] data, int width, int height) {
        XNLOG.d("Width : " + width + ", Height : " + height);
        if (data != null) {
            XNLOG.d("Size : " + data.length);
            // Each frame is decoded into a new Bitmap. Data that decodeByteArray cannot decode
            // yields null, and that frame is dropped.
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap != null && mRemoteVideoListener != null) {
                mRemoteVideoListener.onVideoChanged(bitmap, width, height);
            }
        }
    }
}
