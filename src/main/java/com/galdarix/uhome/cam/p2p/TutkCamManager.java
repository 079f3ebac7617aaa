/*
 * Manages one peer-to-peer camera connection through the IOTC and AV libraries: it initializes
 * both modules, opens a session and an AV client to a camera by UID, sends numbered control
 * requests, and streams live video, audio and recorded playback to caller-supplied listeners.
 * startConnectWithCam runs on the caller's thread and blocks while it connects. It then starts
 * worker threads: IOCtrlThread dispatches camera replies to QNCamCommandResultListener and drives
 * the playback and speaker state, and VideoThread and AudioThread push frames. A PlayRecordThread
 * is added when a playback reply opens a second AV client. The threads share volatile flags
 * (mIsClosed, mCurrentTsStatus) and plain index fields, and each status change passes through
 * onStatusChanged. The expected order is init, startConnectWithCam, then commands, then
 * closeConnectWithCam and finally deInit.
 */
package com.galdarix.uhome.cam.p2p;

import com.qiniu.droid.camplayer.QNLogger;
import com.tutk.IOTC.AVAPIs;
import com.tutk.IOTC.IOTCAPIs;
import com.tutk.IOTC.OnLineResultCBListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * TUTK摄像头管理类
 */
public class TutkCamManager {
    /**
     * Connection status codes kept in mCurrentStatus and reported through CamPlayerStatusCallback.
     * This class itself sets CONNECTING, CONNECTED, CLOSE, ERROR and UNINITIALIZED; the field
     * starts at UNKNOWN.
     */
    public static final int UNKNOWN = 0;
    public static final int INITIALIZED = 1;
    public static final int CONNECTING = 2;
    public static final int CONNECTED = 3;
    public static final int DISCONNECT = 4;
    public static final int RECONNECTING = 5;
    public static final int CLOSE = 6;
    public static final int ERROR = 7;
    public static final int UNINITIALIZED = 8;
    public static final int OFFLINE = 9;

    /**
     * Playback state, changed by replies in IOCtrlThread, by the end of PlayRecordThread and by
     * closeConnectWithCam.
     */
    public static final int TS_STATUS_PLAYING = 1000;
    public static final int TS_STATUS_PAUSED = 1001;
    public static final int TS_STATUS_STOPPED = 1002;
    /**
     * Channel number that sendPlayRecordCmd writes into every playback request payload, whatever
     * avIndex the caller passes.
     */
    private static final int TS_CHANNEL = 4;

    private static final String TAG = "TutkCamManager";
    /**
     * The listener fields are read by worker threads at each frame or reply; when a listener is
     * null, the matching event is dropped without any error.
     */
    private AudioFrameCallback mAudioFrameCallback;
    private VideoFrameCallback mVideoFrameCallback;
    private TsFrameCallback mTsFrameCallback;
    private CamPlayerStatusCallback mCamPlayerStatusCallback;
    private QNCamCommandResultListener mCamCommandResultListener;
    private CamSpeakerControlCallback mCamSpeakerControlCallback;
    /**
     * AV client index from avClientStart2 for the live connection. It holds 0 until the first
     * connect and keeps its last value after close. Worker threads get a copy when they are
     * constructed, so reassigning this field does not redirect threads that are already running.
     */
    private int mAvIndex;
    /**
     * AV client index of the playback stream, -1 when none. IOCtrlThread sets it after a type 795
     * reply with command 16; it is reset to -1 by sendPlayRecordCmd with command 1 and by
     * closeConnectWithCam.
     */
    private int mTsIndex = -1;
    /**
     * IOTC session id, -1 when none. A negative error code from IOTC_Get_SessionID is stored here
     * as it is, which makes closeConnectWithCam skip IOTC_Session_Close for it.
     */
    private int mSid = -1;
    /**
     * One-element output array that avClientStart2 fills during connect. The isXxxSupported
     * methods test bits of element 0, so it stays null until a connect reaches that call.
     */
    private int[] mSrvType;
    /**
     * View password, saved only after the live AV client starts. IOCtrlThread reuses it when it
     * opens the playback client.
     */
    private String mViewPwd;
    /**
     * Shared stop flag for VideoThread, AudioThread and IOCtrlThread. It is set by
     * closeConnectWithCam and also by VideoThread or AudioThread when either exits, so one of them
     * ending stops the others as well.
     */
    private volatile boolean mIsClosed;
    /**
     * Loop condition of PlayRecordThread: any value other than TS_STATUS_STOPPED keeps it
     * receiving.
     */
    private volatile int mCurrentTsStatus = TS_STATUS_STOPPED;
    /**
     * Speaker channel, -1 when none. startAudioTransport fills it, a type 850 stop reply or
     * closeConnectWithCam clears it, and sendAudioData needs both this field and mAvIndexForAudio
     * to be set.
     */
    private int mChannelForAudio = -1;
    /**
     * AV server index for sending speaker audio, -1 when none. It is created in IOCtrlThread on a
     * successful type 850 start reply and cleared with mChannelForAudio.
     */
    private int mAvIndexForAudio = -1;
    /**
     * Last status passed to onStatusChanged. It is written from the caller's thread and from
     * worker threads. It decides whether startConnectWithCam proceeds, which session call
     * closeConnectWithCam makes, whether deInit closes first, and whether the status callback
     * fires.
     */
    private int mCurrentStatus = UNKNOWN;
    /**
     * True only while IOTC_Connect_ByUID_Parallel is blocking. This lets closeConnectWithCam,
     * called from another thread, abort the connect by SID.
     */
    private volatile boolean mIsConnectingByUid = false;
    /**
     * True only during deInit, so a startConnectWithCam racing with it returns early.
     */
    private volatile boolean mIsUnInitializing = false;

    private final String BASE_THREAD_NAME = "hcameraSdk_tutkCamManager";

    /**
     * A single static instance shared by every manager. It holds the online-check listener, so
     * checkDeviceOnline on any instance replaces that listener for all of them, and deInit on any
     * instance clears it.
     */
    private static IOTCAPIs mIotcApis = new IOTCAPIs();

    /**
     * Each setter just stores the reference; the next event handled after the call sees the new
     * listener.
     */
    public void setOnVideoFrameCallback(VideoFrameCallback videoFrameCallback) {
        this.mVideoFrameCallback = videoFrameCallback;
    }

    public void setOnAudioFrameCallback(AudioFrameCallback audioFrameCallback) {
        this.mAudioFrameCallback = audioFrameCallback;
    }

    public void setOnTsFrameCallback(TsFrameCallback tsFrameCallback) {
        this.mTsFrameCallback = tsFrameCallback;
    }

    public void setOnCamPlayerStatusCallback(CamPlayerStatusCallback camPlayerStatusCallback) {
        this.mCamPlayerStatusCallback = camPlayerStatusCallback;
    }

    public void setOnCamCommandResultListener(QNCamCommandResultListener camCommandResultListener) {
        this.mCamCommandResultListener = camCommandResultListener;
    }

    public void setOnCamSpeakerControlCallback(CamSpeakerControlCallback camSpeakerControlCallback) {
        this.mCamSpeakerControlCallback = camSpeakerControlCallback;
    }

    /**
     * 初始化
     *
     * @return 是否初始化成功
     */
    public boolean init() {
        QNLogger.i(TAG, "init +");
        IOTCAPIs.IOTC_Setup_Session_Alive_Timeout(10);

        // Both 0 and -3 count as success, so calling init a second time continues to avInitialize
        // instead of failing. Any other code is reported through onErrorHappened, which sets
        // status ERROR.
        int result = IOTCAPIs.IOTC_Initialize2(0);
        // -3: 已经初始化过
        if (result != 0 && result != -3) {
            QNLogger.e(TAG, "initialize failed!!! errorCode = " + result);
            onErrorHappened(result);
            return false;
        }

        // A negative result also undoes the IOTC initialization made just above, so init returns
        // false with neither module left initialized by this call.
        result = AVAPIs.avInitialize(3);
        if (result < 0) {
            QNLogger.e(TAG, "initialize failed!!! errorCode = " + result);
            onErrorHappened(result);
            IOTCAPIs.IOTC_DeInitialize();
            return false;
        }

        QNLogger.i(TAG, "init -");
        return true;
    }

    /**
     * 检查设备是否在线，结果通过回调返回
     */
    public void checkDeviceOnline(String camUid, int nTimeout, final QNDeviceOnlineCallback callback){
        // The listener is replaced on every call, so only the most recent callback receives
        // results, even if an earlier check is still pending.
        mIotcApis.setOnLineResultCBListener(new OnLineResultCBListener() {
            @Override
            public void onLineResultCB(int value, byte[] data) {
                callback.onlineResult(value, data);
            }
        });

        // The call returns before the result exists; the outcome comes later through the listener.
        // camUid must be non-null, because its bytes (default charset) are taken here as the third
        // argument.
        IOTCAPIs.IOTC_Check_Device_On_Line(camUid, nTimeout, camUid.getBytes(), mIotcApis);
    }

    /**
     * 启动与摄像头连接
     *
     * @param camUid 摄像头UID
     * @param camPwd 摄像头观看密码
     */
    public void startConnectWithCam(String camUid, String camPwd) {
        QNLogger.i(TAG, "startConnectWithCam +");

        // Returns without any status change. A successful init does not alter mCurrentStatus, so
        // after deInit this instance keeps refusing to connect until some later call moves it out
        // of UNINITIALIZED.
        if (mIsUnInitializing || mCurrentStatus == UNINITIALIZED) {
            QNLogger.i(TAG, "unInitialized");
            return;
        }

        // CONNECTING is reported before a session id exists, so listeners see it even when the
        // next step fails and the status turns into ERROR.
        onStatusChanged(CONNECTING, 0, null);

        mSid = IOTCAPIs.IOTC_Get_SessionID();
        if (mSid < 0) {
            QNLogger.e(TAG, "get session failed!!! errorCode = " + mSid);
            onErrorHappened(mSid);
            return;
        }

        // The flag brackets the blocking connect, so closeConnectWithCam knows to use
        // IOTC_Connect_Stop_BySID rather than closing a session that is not finished.
        mIsConnectingByUid = true;
        int result = IOTCAPIs.IOTC_Connect_ByUID_Parallel(camUid, mSid);
        mIsConnectingByUid = false;

        // On failure mSid still holds the valid session id and the status is ERROR.
        // closeConnectWithCam then matches its ERROR-with-mSid branch and closes the session.
        if (result < 0) {
            QNLogger.e(TAG, "IOTC_Connect_ByUID_Parallel failed!!! errorCode = " + result);
            onErrorHappened(result);
            return;
        }

        // A fresh array is made on each connect. avClientStart2 writes the camera's service-type
        // bits into element 0, and isPanTiltSupported and its siblings read them later.
        mSrvType = new int[1];
        mAvIndex = AVAPIs.avClientStart2(mSid, "admin", camPwd, 20, mSrvType,
                0, new int[]{1});
        if (mAvIndex < 0) {
            QNLogger.e(TAG, "start av client failed!!! errorCode = " + mAvIndex);
            onErrorHappened(mAvIndex);
            return;
        }

        // Kept only after a successful AV start, so the playback client opened by IOCtrlThread
        // logs in with the same password.
        mViewPwd = camPwd;

        // CONNECTED is reported before any thread runs, so listeners can already issue commands
        // when they receive it.
        onStatusChanged(CONNECTED, 0, null);

        // 开启线程
        mIsClosed = false;
        // The reply thread starts even if the stream requests below fail, so command replies still
        // arrive. Like the frame threads, it receives mAvIndex by value.
        new Thread(new IOCtrlThread(mAvIndex), BASE_THREAD_NAME + "_IoCtrl Thread").start();

        // Video and audio threads start only if all three stream requests succeed. On failure
        // nothing is reported and the status stays CONNECTED.
        if (startIpcamStream(mAvIndex)) {
            Thread videoThread = new Thread(new VideoThread(mAvIndex), BASE_THREAD_NAME + "_Video Thread");
            Thread audioThread = new Thread(new AudioThread(mAvIndex), BASE_THREAD_NAME + "_Audio Thread");
            videoThread.start();
            audioThread.start();
        }

        QNLogger.i(TAG, "startConnectWithCam -");
    }

    /**
     * 停止与摄像头连接
     */
    public void closeConnectWithCam() {
        QNLogger.i(TAG, "closeConnectWithCam +");

        // Set first so the frame loops see it on their next iteration. IOCtrlThread sees it only
        // after avRecvIOCtrl returns, which can take up to its 10000 timeout.
        mIsClosed = true;

        AVAPIs.avClientStop(mAvIndex);

        // Playback and speaker transport are released with the connection.
        mCurrentTsStatus = TS_STATUS_STOPPED;
        // mCurrentTsStatus is set to stopped before the playback client is stopped, so
        // PlayRecordThread's loop condition already fails when its receive call returns.
        if (mTsIndex >= 0) {
            AVAPIs.avClientStop(mTsIndex);
            mTsIndex = -1;
        }
        // Stopping the speaker server and resetting both audio fields makes any later
        // sendAudioData return early until a new start reply arrives.
        if (mAvIndexForAudio >= 0) {
            AVAPIs.avServStop(mAvIndexForAudio);
            mAvIndexForAudio = -1;
            mChannelForAudio = -1;
        }

        // Three cases. While the connect is still blocking, it is aborted by SID. When CONNECTED,
        // or after ERROR with a session id obtained, the session is closed. In any other status
        // no session call is made here.
        if (mIsConnectingByUid) {
            // This branch covers a close issued from another thread while startConnectWithCam is
            // still blocked; mSid is left as it is here.
            IOTCAPIs.IOTC_Connect_Stop_BySID(mSid);
        } else if (mCurrentStatus == CONNECTED || (mCurrentStatus == ERROR && mSid >= 0)) {
            // This branch is taken after a normal connect, or after a failure that left a valid
            // session id. mSid is reset so a second close does not release the same session twice.
            IOTCAPIs.IOTC_Session_Close(mSid);
            mSid = -1;
        }

        // If the previous status was ERROR, onStatusChanged does not fire the callback for CLOSE,
        // but mCurrentStatus still becomes CLOSE.
        onStatusChanged(TutkCamManager.CLOSE, 0, null);

        QNLogger.i(TAG, "closeConnectWithCam -");

    }

    /**
     * 反初始化，使用完成后必须主动调用，释放资源
     */
    public void deInit() {
        QNLogger.i(TAG, "deInit");

        // Cleared at the end of this method. While it is set, startConnectWithCam on another
        // thread returns without connecting.
        mIsUnInitializing = true;

        mIotcApis.setOnLineResultCBListener(null);

        // Example: after closeConnectWithCam the status is CLOSE and this call is skipped. From
        // CONNECTED or ERROR the full close runs first, so threads and the session are released
        // before the modules go down.
        if (mCurrentStatus != CLOSE) {
            closeConnectWithCam();
        }

        // The AV module is released before IOTC, the reverse of the order in init.
        AVAPIs.avDeInitialize();
        IOTCAPIs.IOTC_DeInitialize();

        // Leaves the instance in UNINITIALIZED, which startConnectWithCam checks.
        onStatusChanged(UNINITIALIZED, 0, null);

        // Only the command listener is dropped; the frame, status and speaker listeners stay
        // registered.
        mCamCommandResultListener = null;

        mIsUnInitializing = false;

    }

    /**
     * 获取AvIndex,当前与摄像头连接的索引
     *
     * @return AvIndex
     */
    public int getAvIndex() {
        // Returns the raw field: 0 before any connect, a negative error code after a failed
        // avClientStart2, and the old index after close.
        return mAvIndex;
    }

    // region 语音传输相关

    /**
     * 啟動從app到攝像頭的單對話模式語音傳輸
     */
    public void startAudioTransport() {
        // The speaker server itself is not started here. IOCtrlThread starts it on this same
        // channel when a type 850 reply arrives with result 0 and command 0, and until then
        // sendAudioData drops its data.
        mChannelForAudio = IOTCAPIs.IOTC_Session_Get_Free_Channel(mSid);

        // The channel goes inside the request payload. As in every avSendIOCtrl call in this
        // class, the last argument is the number of payload bytes sent, and the return value
        // reports only the send.
        AVAPIs.avSendIOCtrl(
                mAvIndex,
                848,
                TutkUtils.SMsgAVIoctrlAVStream.parseContent(mChannelForAudio),
                20);
    }

    /**
     * 停止從app到攝像頭的單對話模式語音傳輸
     */
    public void stopAudioTransport() {
        // The speaker fields are not reset here; IOCtrlThread resets them when the type 850 reply
        // with a nonzero command arrives, or closeConnectWithCam does.
        AVAPIs.avServStop(mAvIndexForAudio);

        AVAPIs.avSendIOCtrl(
                mAvIndex,
                849,
                TutkUtils.SMsgAVIoctrlAVStream.parseContent(mChannelForAudio),
                20);
    }

    /**
     * 發送語音到攝像頭
     *
     * @param data 語音資料
     */
    public void sendAudioData(byte[] data, int startPos, long frameInfo) {
        // This catches both "never started" and "start reply not yet received", because both
        // fields must have left -1.
        if (mChannelForAudio == -1 || mAvIndexForAudio == -1) {
            QNLogger.i(TAG, "Need to start connect first!!!");
            return;
        }

        // frameInfo is narrowed to int, which keeps its low 32 bits: 0x100000005L becomes 5. The
        // last argument of the send below is the byte length of this header.
        byte[] fi = TutkUtils.SFrameInfo.parseContent((short) 0x8a, (byte) 2, (byte) 0, (byte) 0, (int) frameInfo);
        AVAPIs.avSendAudioData(mAvIndexForAudio, data, startPos, fi, 16);
    }

    /**
     * 发送播放录像指令
     *
     * @param avIndex        AvIndex,与摄像头连接索引
     * @param nPlayCmd       播放指令，为 1 时先停止当前时移连接
     * @param nTime          播放时间戳
     * @param userCustomData 需要传输的自定义数据
     * @param dataLen        自定义数据长度
     * @return 发送结果
     */
    public int sendPlayRecordCmd(int avIndex, int nPlayCmd, int nTime, byte[] userCustomData, int dataLen) {
        // Command 1 tears down the current playback client before the request goes out, so
        // PlayRecordThread's next receive on the old index no longer yields frames.
        if (nPlayCmd == 1) {
            AVAPIs.avClientStop(mTsIndex);
            mTsIndex = -1;
        }

        // The return value is only the local send result. The camera's answer comes later as a
        // type 795 reply, which updates mCurrentTsStatus in IOCtrlThread.
        return AVAPIs.avSendIOCtrl(
                avIndex,
                794,
                TutkUtils.SMsgAVIoctrlPlayRecord.parseContent(TS_CHANNEL, nPlayCmd, nTime, userCustomData, dataLen),
                28);
    }

    /**
     * 设置视频模式
     *
     * @param avIndex      AvIndex,与摄像头连接索引
     * @param videoModeCmd 视频模式
     * @return 发送结果
     */
    public int setVideoMode(int avIndex, int videoModeCmd) {
        int mode;

        // Only 0 to 3 pass, each unchanged. Any other value returns -1 before anything is sent;
        // for example 4 gives -1.
        switch (videoModeCmd) {
            case 3:
                mode = 3;
                break;
            case 2:
                mode = 2;
                break;
            case 1:
                mode = 1;
                break;
            case 0:
                mode = 0;
                break;
            default:
                return -1;
        }

        // avIndex is both the target connection and a field inside the payload.
        return AVAPIs.avSendIOCtrl(
                avIndex,
                880,
                TutkUtils.SMsgAVIoctrlSetVideoModeReq.parseContent(avIndex, (byte) mode),
                8);
    }

    /**
     * 获取当前视频模式
     *
     * @param avIndex AvIndex,与摄像头连接索引
     * @return 发送结果
     */
    public int getCurrentVideoMode(int avIndex) {
        return AVAPIs.avSendIOCtrl(
                avIndex,
                882,
                TutkUtils.SMsgAVIoctrlGetVideoModeReq.parseContent(avIndex),
                8);
    }

    /**
     * 设置SD卡格式化
     *
     * @param avIndex AvIndex,与摄像头连接索引
     * @return 发送结果
     */
    public int setSDCardFormat(int avIndex) {
        // The payload comes from the same builder getExtStorageInfo uses, filled with avIndex
        // rather than a storage index; only the request type differs.
        return AVAPIs.avSendIOCtrl(
                avIndex,
                896,
                TutkUtils.SMsgAVIoctrlExtStorageInfoReq.parseContent(avIndex),
                8);
    }

    /**
     * 设置视频品质
     *
     * @param avIndex          AvIndex,与摄像头连接索引
     * @param videoQualityCmd 视频品质指令
     * @return 发送结果
     */
    public int setVideoQuality(int avIndex, int videoQualityCmd) {
        int quality;

        // Only 0 to 5 pass, each unchanged; for example 6 returns -1 without sending.
        switch (videoQualityCmd) {
            case 5:
                quality = 5;
                break;
            case 4:
                quality = 4;
                break;
            case 3:
                quality = 3;
                break;
            case 2:
                quality = 2;
                break;
            case 1:
                quality = 1;
                break;
            case 0:
                quality = 0;
                break;
            default:
                return -1;
        }

        return AVAPIs.avSendIOCtrl(
                avIndex,
                800,
                TutkUtils.SMsgAVIoctrlSetStreamCtrlReq.parseContent(avIndex, (byte) quality),
                8);
    }

    /**
     * 获取视频品质
     *
     * @param avIndex AvIndex,与摄像头连接索引
     * @return 发送结果
     */
    public int getVideoQuality(int avIndex) {
        // The result reaches onCurrentVideoQualityResult only when IOCtrlThread sees a reply of
        // type 801 or 803 carrying 0 to 5 at byte 4.
        return AVAPIs.avSendIOCtrl(
                avIndex,
                802,
                TutkUtils.SMsgAVIoctrlGetStreamCtrlReq.parseContent(avIndex),
                8);
    }

    /**
     * 设置监测灵敏度
     *
     * @param avIndex          AvIndex,与摄像头连接索引
     * @param detectSensitivity 灵敏度
     * @param startHour        开始监测时间
     * @param endHour          结束监测时间
     * @return 发送结果
     */
    public int setMotionDetectSensitivity(int avIndex, int detectSensitivity, long startHour, long endHour) {
        return AVAPIs.avSendIOCtrl(
                mAvIndex,
                804,
                TutkUtils.SMsgAVIoctrlSetMotionDetectReq.parseContent(avIndex, detectSensitivity, startHour, endHour),
                28);
    }

    /**
     * 获取检测灵敏度
     *
     * @param avIndex AvIndex,与摄像头连接索引
     * @return 发送结果
     */
    public int getMotionDetectSensitivity(int avIndex) {
        return AVAPIs.avSendIOCtrl(
                avIndex,
                806,
                TutkUtils.SMsgAVIoctrlGetMotionDetectReq.parseContent(avIndex),
                20);
    }

    /**
     * 发送摄像头运动控制指令
     *
     * @param avIndex AvIndex,与摄像头连接索引
     * @param ptzCmd  指令
     * @return 发送结果
     */
    public int setPtzControl(int avIndex, int ptzCmd) {
        int control;

        // Accepted commands are 1, 2, 3, 6, 35, 36 and 37, sent as a single byte; any other value,
        // such as 4, returns -1 without sending.
        switch (ptzCmd) {
            case 1:
                control = 1;
                break;
            case 2:
                control = 2;
                break;
            case 3:
                control = 3;
                break;
            case 6:
                control = 6;
                break;
            case 35:
                control = 35;
                break;
            case 36:
                control = 36;
                break;
            case 37:
                control = 37;
                break;
            default:
                return -1;
        }

        return AVAPIs.avSendIOCtrl(
                avIndex,
                4097,
                TutkUtils.SMsgAVIoctrlPtzCmd.parseContent((byte) control),
                8);
    }

    /**
     * 获取摄像头设备信息
     *
     * @param avIndex AvIndex,与摄像头连接索引
     * @return 发送结果
     */
    public int getDeviceInfo(int avIndex) {
        return AVAPIs.avSendIOCtrl(
                avIndex,
                816,
                TutkUtils.SMsgAVIoctrlDeviceInfoReq.parseContent(),
                4);
    }

    /**
     * 获取Sd卡信息
     *
     * @param avIndex      AvIndex,与摄像头连接索引
     * @param nStorageIndex sd卡索引
     * @return 发送结果
     */
    public int getExtStorageInfo(int avIndex, int nStorageIndex) {
        // nStorageIndex is the only payload field; avIndex only picks the connection.
        return AVAPIs.avSendIOCtrl(
                avIndex,
                898,
                TutkUtils.SMsgAVIoctrlExtStorageInfoReq.parseContent(nStorageIndex),
                8);
    }

    /**
     * 设置SD卡状态
     *
     * @param avIndex      AvIndex,与摄像头连接索引
     * @param nStorageIndex SD卡索引
     * @param bOnOff       SD卡状态
     * @return 发送结果
     */
    public int setExtStorageStatus(int avIndex, int nStorageIndex, boolean bOnOff) {
        return AVAPIs.avSendIOCtrl(
                avIndex,
                900,
                TutkUtils.SMsgAVIoctrlExtStorageOnoffReq.parseContent(nStorageIndex, (byte) (bOnOff ? 1 : 0)),
                8);
    }

    /**
     * 设置SD卡类型
     *
     * @param avIndex      AvIndex,与摄像头连接索引
     * @param nStorageIndex SD卡索引
     * @param nStorageType  存储类型，非 0 时按 2 发送
     * @return 发送结果
     */
    public int setExtStorageType(int avIndex, int nStorageIndex, int nStorageType) {
        // The value is reduced to two cases before the builder sees it: 0 stays 0, and any nonzero
        // value, such as 1 or 5, becomes 2.
        nStorageType = nStorageType == 0 ? (byte) 0 : (byte) 2;

        return AVAPIs.avSendIOCtrl(
                avIndex,
                902,
                TutkUtils.SMsgAVIoctrlExtStorageTypeReq.parseContent(nStorageIndex,(byte)nStorageType),
                8);
    }

    /**
     * ircut 模式设置
     *
     * @param avIndex AvIndex,与摄像头连接索引
     * @param nMode   0、1 原样发送，其余值按 2 发送
     * @return 发送结果
     */
    public int setIRCUTMode(int avIndex, int nMode) {
        byte byMode;

        switch (nMode){
            case 0:
                byMode = 0;
                break;
            case 1:
                byMode = 1;
                break;
            default:
                byMode = 2;
        }

        return AVAPIs.avSendIOCtrl(
                avIndex,
                992,
                TutkUtils.SMsgAVIoctrlIRCut.parseContent(byMode),
                4);
    }

    /**
     * 获取ircut模式
     *
     * @param avIndex AvIndex,与摄像头连接索引
     * @return 发送结果
     */
    public int getIRCUTMode(int avIndex) {
        return AVAPIs.avSendIOCtrl(
                avIndex,
                994,
                TutkUtils.SMsgAVIoctrlIRCut.parseContent(),
                4);
    }

    /**
     * 设置语音报警模式
     *
     * @param avIndex AvIndex,与摄像头连接索引
     * @param nMode   报警模式
     * @return 发送结果
     */
    public int setPromptToneMode(int avIndex, int nMode) {
        // Reduced to one byte: 0 stays 0 and any other value becomes 1.
        return AVAPIs.avSendIOCtrl(
                avIndex,
                976,
                TutkUtils.SMsgAVIoctrlPromptTone.parseContent(nMode == 0 ? (byte) 0 : (byte) 1),
                4);
    }

    /**
     * 获取语音报警模式
     *
     * @param avIndex AvIndex,与摄像头连接索引
     * @return 发送结果
     */
    public int getPromptToneMode(int avIndex) {
        return AVAPIs.avSendIOCtrl(
                avIndex,
                978,
                TutkUtils.SMsgAVIoctrlPromptTone.parseContent(),
                4);
    }

    /**
     * 获取隐私模式
     *
     * @param avIndex AvIndex,与摄像头连接索引
     * @return 发送结果
     */
    public int getPrivateMode(int avIndex) {
        return AVAPIs.avSendIOCtrl(
                avIndex,
                1012,
                TutkUtils.SMsgAVIoctrlPromptTone.parseContent(),
                4);
    }

    /**
     * 设置状态灯模式
     *
     * @param avIndex AvIndex,与摄像头连接索引
     * @param nMode   灯状态模式
     * @return 发送结果
     */
    public int setStatusLedMode(int avIndex, int nMode) {
        // Same 0-or-1 reduction; the payload is 4 bytes.
        return AVAPIs.avSendIOCtrl(
                avIndex,
                960,
                TutkUtils.SMsgAVIoctrlStatusLED.parseContent(nMode == 0 ? (byte) 0 : (byte) 1),
                4);
    }

    /**
     * 获取状态灯模式
     *
     * @param avIndex AvIndex,与摄像头连接索引
     * @return 发送结果
     */
    public int getStatusLedMode(int avIndex) {
        return AVAPIs.avSendIOCtrl(
                avIndex,
                962,
                TutkUtils.SMsgAVIoctrlStatusLED.parseContent(),
                4);
    }

    /**
     * 设置 摄像头重启
     *
     * @param avIndex AvIndex,与摄像头连接索引
     * @return 发送结果
     */
    public int setRebootDevice(int avIndex) {
        return AVAPIs.avSendIOCtrl(
                avIndex,
                1952,
                TutkUtils.SMsgAVIoctrlBaseReq.parseContent(avIndex),
                4);
    }

    /**
     * 设置声音检测
     *
     * @param avIndex AvIndex,与摄像头连接索引
     * @param nMode   设为 0 关闭声音检测，其余值打开
     * @return 发送结果
     */
    public int setSoundDetect(int avIndex, int nMode) {
        // The payload comes from the same one-byte builder as setStatusLedMode, with the same
        // 0-or-1 reduction; only the request type differs.
        return AVAPIs.avSendIOCtrl(
                avIndex,
                1968,
                TutkUtils.SMsgAVIoctrlStatusLED.parseContent(nMode == 0 ? (byte) 0 : (byte) 1),
                4);
    }

    /**
     * 获取声音检测状态
     *
     * @param avIndex AvIndex,与摄像头连接索引
     * @return 发送结果
     */
    public int getSoundDetect(int avIndex) {
        return AVAPIs.avSendIOCtrl(
                avIndex,
                1970,
                TutkUtils.SMsgAVIoctrlBaseReq.parseContent(avIndex),
                4);
    }

    /**
     * 设置监测功能开关
     *
     * @param avIndex AvIndex,与摄像头连接索引
     * @param nMode   设为 0 关闭，其余值打开
     * @return 发送结果
     */
    public int setAlarmOnOff(int avIndex, int nMode) {
        return AVAPIs.avSendIOCtrl(
                avIndex,
                1984,
                TutkUtils.SMsgAVIoctrlStatusLED.parseContent(nMode == 0 ? (byte) 0 : (byte) 1),
                4);
    }

    /**
     * 获取监测功能状态
     *
     * @param avIndex AvIndex,与摄像头连接索引
     * @return 发送结果
     */
    public int getAlarmOnOff(int avIndex) {
        return AVAPIs.avSendIOCtrl(
                avIndex,
                1986,
                TutkUtils.SMsgAVIoctrlBaseReq.parseContent(avIndex),
                4);
    }

    /**
     * 设置报警音量
     *
     * @param avIndex AvIndex,与摄像头连接索引
     * @param nMode   volume_value
     * @return 发送结果
     */
    public int setAlarmVolume(int avIndex, int nMode) {
        // nMode is passed to the builder unchanged, with no range check.
        return AVAPIs.avSendIOCtrl(
                avIndex,
                2000,
                TutkUtils.SMsgAVIoctrlAlarmVolumeReq.parseContent(nMode),
                4);
    }

    /**
     * 获取报警音量
     *
     * @param avIndex AvIndex,与摄像头连接索引
     * @return 发送结果
     */
    public int getAlarmVolume(int avIndex) {
        return AVAPIs.avSendIOCtrl(
                avIndex,
                2002,
                TutkUtils.SMsgAVIoctrlBaseReq.parseContent(avIndex),
                4);
    }

    /**
     * 设置存储品质
     *
     * @param avIndex AvIndex,与摄像头连接索引
     * @param nMode   品质值
     * @return 发送结果
     */
    public int setStorageQuality(int avIndex, int nMode) {
        return AVAPIs.avSendIOCtrl(
                avIndex,
                2016,
                TutkUtils.SMsgAVIoctrlStorageQualityReq.parseContent(nMode),
                4);
    }

    /**
     * 获取存储品质
     *
     * @param avIndex AvIndex,与摄像头连接索引
     * @return 发送结果
     */
    public int getStorageQuality(int avIndex) {
        return AVAPIs.avSendIOCtrl(
                avIndex,
                2018,
                TutkUtils.SMsgAVIoctrlBaseReq.parseContent(avIndex),
                4);
    }

    /**
     * 夜视模式
     *
     * @param avIndex AvIndex,与摄像头连接索引
     * @param nMode   夜视模式
     * @return 发送结果
     */
    public int setNightVisionMode(int avIndex, int nMode) {
        // nMode is passed unchanged, like setStorageQuality and setAlarmVolume.
        return AVAPIs.avSendIOCtrl(
                avIndex,
                2032,
                TutkUtils.SMsgAVIoctrlNightVisionModeReq.parseContent(nMode),
                4);
    }

    /**
     * 获取夜视模式
     *
     * @param avIndex AvIndex,与摄像头连接索引
     * @return 发送结果
     */
    public int getNightVisionMode(int avIndex) {
        return AVAPIs.avSendIOCtrl(
                avIndex,
                2034,
                TutkUtils.SMsgAVIoctrlBaseReq.parseContent(avIndex),
                4);
    }

    /**
     * 设置白光
     *
     * @param avIndex AvIndex,与摄像头连接索引
     * @param nMode   设为 0 关闭白光灯，其余值打开
     * @return 发送结果
     */
    public int setWhiteLight(int avIndex, int nMode) {
        // Uses the shared one-byte builder: 0 stays 0, anything else becomes 1.
        return AVAPIs.avSendIOCtrl(
                avIndex,
                1936,
                TutkUtils.SMsgAVIoctrlStatusLED.parseContent(nMode == 0 ? (byte) 0 : (byte) 1),
                4);
    }

    /**
     * 获取白光状态
     *
     * @param avIndex AvIndex,与摄像头连接索引
     * @return 发送结果
     */
    public int getWhiteLight(int avIndex) {
        return AVAPIs.avSendIOCtrl(
                avIndex,
                1938,
                TutkUtils.SMsgAVIoctrlBaseReq.parseContent(avIndex),
                4);
    }

    /**
     * 获取wifi状态
     *
     * @param avIndex AvIndex,与摄像头连接索引
     * @return 发送结果
     */
    public int getWifiStatus(int avIndex) {
        return AVAPIs.avSendIOCtrl(
                avIndex,
                1920,
                TutkUtils.SMsgAVIoctrlBaseReq.parseContent(avIndex),
                4);
    }

    /**
     * 设置AI功能开关状态
     *
     * @param avIndex       AvIndex,与摄像头连接索引
     * @param nStorageIndex 卡索引
     * @param nCmd          指令
     * @return 发送结果
     */
    public int setAIFuctionStatus(int avIndex, int nStorageIndex, int nCmd) {
        // The builder receives avIndex as well as the caller's values; the payload is 32 bytes.
        return AVAPIs.avSendIOCtrl(
                avIndex,
                1922,
                TutkUtils.SMsgAVIoctrlSetAIFuctionStatusReq.parseContent(avIndex, nStorageIndex, nCmd),
                32);
    }

    /**
     * 获取AI功能状态
     *
     * @param avIndex        AvIndex,与摄像头连接索引
     * @param nStorageIndex  卡索引
     * @return 发送结果
     */
    public int getAIFuctionStatus(int avIndex, int nStorageIndex) {
        return AVAPIs.avSendIOCtrl(
                avIndex,
                1924,
                TutkUtils.SMsgAVIoctrlGetAIFuctionStatusReq.parseContent(avIndex, nStorageIndex),
                32);
    }

    /**
     * 设置运动物体检测灵敏度
     *
     * @param avIndex       AvIndex,与摄像头连接索引
     * @param nStorageIndex 卡索引
     * @return 发送结果
     */
    public int setObjectMovementSensitivity(int avIndex, int nStorageIndex) {
        // setSoundDetectSensitivity sends the same payload from the same builder; the request type
        // alone distinguishes the two.
        return AVAPIs.avSendIOCtrl(
                avIndex,
                1926,
                TutkUtils.SMsgAVIoctrlSetAIFunctioSensitivityReq.parseContent(avIndex, nStorageIndex),
                28);
    }

    /**
     * 获取运动物体检测灵敏度
     *
     * @param avIndex AvIndex,与摄像头连接索引
     * @return 发送结果
     */
    public int getObjectMovementSensitivity(int avIndex) {
        return AVAPIs.avSendIOCtrl(
                avIndex,
                1928,
                TutkUtils.SMsgAVIoctrlGetAIFunctioSensitivityReq.parseContent(avIndex),
                28);
    }

    /**
     * 設置聲音偵測靈敏度
     * @param avIndex       AvIndex,與摄像头连接索引
     * @param nStorageIndex 卡索引
     * @return 发送结果
     */
    public int setSoundDetectSensitivity(int avIndex, int nStorageIndex){
        return AVAPIs.avSendIOCtrl(
                avIndex,
                1930,
                TutkUtils.SMsgAVIoctrlSetAIFunctioSensitivityReq.parseContent(avIndex, nStorageIndex),
                28);
    }

    /**
     * 獲取聲音偵測靈敏度
     * @param avIndex       AvIndex,與摄像头连接索引
     * @return 发送结果
     */
    public int getSoundDetectSensitivity(int avIndex){
        return AVAPIs.avSendIOCtrl(
                avIndex,
                1932,
                TutkUtils.SMsgAVIoctrlGetAIFunctioSensitivityReq.parseContent(avIndex),
                28);
    }



    /**
     * 获取某段时间内的事件列表,需在初始化后调用
     *
     * @param avIndex   AvIndex,与摄像头连接索引
     * @param starttime 开始时间
     * @param endtime   结束时间
     * @param event     事件类型
     * @return 发送结果
     */
    public int getEventList(int avIndex, long starttime, long endtime, int event) {
        int eventInternap;
        // Values 1 to 9 pass unchanged. Values 10 to 15 map to hexadecimal 0x10 to 0x15, so 12
        // becomes 0x12, which is 18 decimal. Any other input, including 0 and negatives, becomes
        // 0.
        switch (event) {
            case 1:
                eventInternap = 1;
                break;
            case 2:
                eventInternap = 2;
                break;
            case 3:
                eventInternap = 3;
                break;
            case 4:
                eventInternap = 4;
                break;
            case 5:
                eventInternap = 5;
                break;
            case 6:
                eventInternap = 6;
                break;
            case 7:
                eventInternap = 7;
                break;
            case 8:
                eventInternap = 8;
                break;
            case 9:
                eventInternap = 9;
                break;
            case 10:
                eventInternap = 0x10;
                break;
            case 11:
                eventInternap = 0x11;
                break;
            case 12:
                eventInternap = 0x12;
                break;
            case 13:
                eventInternap = 0x13;
                break;
            case 14:
                eventInternap = 0x14;
                break;
            case 15:
                eventInternap = 0x15;
                break;
            default:
                eventInternap = 0x00;
        }

        // The last builder argument is always 0 and the payload is 32 bytes. If events come back
        // as a type 793 reply, IOCtrlThread parses them into QNSAvEvent objects.
        return AVAPIs.avSendIOCtrl(
                avIndex,
                792,
                TutkUtils.SMsgAVIoctrlListEventReq.parseConent(avIndex, starttime, endtime, (byte) eventInternap, (byte) 0),
                32);
    }

    /**
     * 是否支持云台控制
     *
     * @return 对应功能位为 0 时返回 true
     */
    public boolean isPanTiltSupported() {
        // Precondition: startConnectWithCam must already have reached avClientStart2, otherwise
        // mSrvType is null and this throws NullPointerException. For example, element 0 equal to
        // 0x20000000 gives false, and 0 gives true.
        return (mSrvType[0] & 0x20000000) == 0;
    }

    /**
     * 是否支持视频质量设置
     *
     * @return 对应功能位为 0 时返回 true
     */
    public boolean isVideoQualitySettingSupported() {
        // The same precondition and zero-bit test as isPanTiltSupported, applied to mask 0x40000.
        return (mSrvType[0] & 0x40000) == 0;
    }

    /**
     * 是否支持视频角度
     *
     * @return 对应功能位为 0 时返回 true
     */
    public boolean isVideoFlipSupported() {
        // The same test again with mask 0x400000; when the bit is set, the result is false.
        return (mSrvType[0] & 0x400000) == 0;
    }

    /**
     * 取消正在执行的Command
     *
     * @param avIndex AvIndex,与摄像头连接索引
     * @return 取消结果
     */
    public int cancelCommand(int avIndex) {
        // Returns the library's result for the given index.
        return AVAPIs.avSendIOCtrlExit(avIndex);
    }

    /**
     * 获取当前时移状态
     *
     * @return 当前时移状态
     */
    public int getCurrentTsStatus() {
        return mCurrentTsStatus;
    }

    /**
     * 开始拉流请求
     *
     * @param avIndex AvIndex,与摄像头连接索引
     * @return 是否开始拉流
     */
    private boolean startIpcamStream(int avIndex) {
        QNLogger.i(TAG, "startIpcamStream +");
        // The three requests go out in a fixed order and the method stops at the first negative
        // result. For example, if the second send fails, it returns false and the third is never
        // sent. The first payload is two zero bytes.
        if (AVAPIs.avSendIOCtrl(avIndex, 255, new byte[2], 2) < 0) {
            return false;
        }

        if (AVAPIs.avSendIOCtrl(avIndex, 511, TutkUtils.SMsgAVIoctrlCamStart.parseContent(avIndex), 20) < 0) {
            return false;
        }
        if (AVAPIs.avSendIOCtrl(avIndex, 768, TutkUtils.SMsgAVIoctrlAVStream.parseContent(avIndex), 8) < 0) {
            return false;
        }

        QNLogger.i(TAG, "startIpcamStream -");
        return true;
    }

    /**
     * 当摄像头状态发生改变，进行触发
     *
     * @param status    状态
     * @param errorCode 发生错误时的错误码
     * @param message   错误信息
     */
    private void onStatusChanged(int status, int errorCode, String message) {
        if (status == ERROR) {
            QNLogger.e(TAG, "Error happened!!! errorCode = " + errorCode + " message = " + message);

        } else {
            QNLogger.i(TAG, "onStatusChanged!!! status = " + status);
        }

        // The callback is skipped whenever the previous status was ERROR, but the new status is
        // still stored below. Example: ERROR and then a close means the CLOSE callback is skipped.
        // A following CONNECTING is delivered, and a second ERROR right after the first is not.
        if (mCamPlayerStatusCallback != null && mCurrentStatus != ERROR) {
            mCamPlayerStatusCallback.onStatusChanged(status, errorCode, message);
        }

        mCurrentStatus = status;
    }

    /**
     * 根据错误码生成错误信息，并切换到错误状态
     *
     * @param errorCode 发生错误时的错误码
     */
    private void onErrorHappened(int errorCode) {
        // Known codes append a fixed English message after the prefix. For example, -20009 gives
        // the prefix followed by the authentication-failure text.
        StringBuilder errorBuilder = new StringBuilder(TAG).append(" : ");

        switch (errorCode) {
            case -20023:
                errorBuilder.append("The AV module does not support Lite UID!!!");
                break;
            case -20007:
                errorBuilder.append("The AV server has no response!!!");
                break;
            case -20004:
                errorBuilder.append("Fails to create AV threads!!!");
                break;
            case -20002:
                errorBuilder.append("The number of AV channels has reached maximum!!!");
                break;
            case -20000:
                errorBuilder.append("The IOTC session ID is incorrect or reuse of IOTC session ID and IOTC channel ID!!!");
                break;
            case -58:
                errorBuilder.append("Not enough memory!!!");
                break;
            case -32:
                errorBuilder.append("Cannot connect to masters in neither UDP nor TCP!!!");
                break;
            case -18:
                errorBuilder.append("The number of sessions has reached maximum in client side!!!");
                break;
            case -12:
                errorBuilder.append("Not initialized yet!!!");
                break;
            case -20019:
                errorBuilder.append("AV module is not initialized yet!!!");
                break;
            case -20018:
                errorBuilder.append("Users stop this function with avClientExit() in another thread!!!");
                break;
            case -20016:
                errorBuilder.append("The timeout expires because remote site has no response!!!");
                break;
            case -20015:
                errorBuilder.append("The remote site already closes this IOTC session!!!");
                break;
            case -5:
                errorBuilder.append("Fails to create threads!!!");
                break;
            case -4:
                errorBuilder.append("Fails to create Mutexes!!!");
                break;
            case -3:
                errorBuilder.append("Already initialized!!!");
                break;
            case -20011:
                errorBuilder.append("The timeout specified by nTimeout expires before AV start is performed completely!!!");
                break;
            case -20010:
                errorBuilder.append("The IOTC session ID is not valid!!!");
                break;
            case -20009:
                errorBuilder.append("The client fails in authentication due to incorrect view account or password!!!");
                break;
            // Unlisted codes still move the status to ERROR; the message then holds only the
            // "TutkCamManager : " prefix.
            default:
                break;
        }

        onStatusChanged(ERROR, errorCode, errorBuilder.toString());
    }

    /**
     * Reads four bytes as a little-endian int: bytes 01 02 00 00 give 0x0201, which is 513, and FF
     * FF FF FF gives -1. offset + 4 must not exceed b.length, or the array access throws.
     */
    private int byteArrayToInt(byte[] b, int offset) {
        byte[] tmp = new byte[4];

        tmp[0] = b[0 + offset];
        tmp[1] = b[1 + offset];
        tmp[2] = b[2 + offset];
        tmp[3] = b[3 + offset];

        return (tmp[0] & 0xFF) | (tmp[1] & 0xFF) << 8 | (tmp[2] & 0xFF) << 16 | (tmp[3] & 0xFF) << 24;
    }

    /**
     * Each byte becomes two upper-case hex digits, with a leading 0 below 16. For example, bytes
     * 0x0A and -1 give "0AFF", and an empty array gives "".
     */
    private static String byteArrayToHexString(byte b[]) {
        StringBuilder ret = new StringBuilder(b.length * 2);

        for (byte aB : b) {
            int v = aB & 0xFF;

            if (v < 16) {
                ret.append('0');
            }

            ret.append(Integer.toHexString(v));
        }

        return ret.toString().toUpperCase(Locale.US);
    }

    /**
     * Finds the end of a zero-terminated C string inside a fixed field. For example, {65, 66, 0,
     * 67} gives 2, and an array with no zero gives its full length.
     */
    private int indexOfNull(byte[] data) {
        for (int i = 0; i < data.length; i++) {
            if (data[i] == 0) {
                return i;
            }
        }
        return data.length;
    }

    /**
     * Reinterprets the int as unsigned: -1 becomes 4294967295 and 5 stays 5.
     */
    private static long getUnsignedInt(int x) {
        return x & 0x00000000ffffffffL;
    }

    /**
     * The inverse of byteArrayToInt: 513 becomes {1, 2, 0, 0}, least significant byte first.
     */
    private byte[] intTobyteArray(int ai) {
        byte[] buffer = new byte[4];

        buffer[0] = (byte) (ai & 0x000000FF);
        buffer[1] = (byte) ((ai >> 8) & 0x000000FF);
        buffer[2] = (byte) ((ai >> 16) & 0x000000FF);
        buffer[3] = (byte) ((ai >> 24) & 0x000000FF);

        return buffer;
    }

    /**
     * Maps a signed byte to 0 to 255: -64 becomes 192.
     */
    public int getUnsignedByte(byte data){
        return data & 0xff;
    }

    /**
     * 时移循环接收数据线程
     */
    class PlayRecordThread implements Runnable {
        /**
         * A 1 MiB frame buffer. The 52-byte frame info leaves room for the offsets 49 and 50 read
         * below.
         */
        static final int TS_BUF_SIZE = 1048576;
        static final int FRAME_INFO_SIZE = 52;

        /**
         * Playback client index captured at start. The loop keeps using it even after mTsIndex is
         * reassigned.
         */
        private int avIndex;

        public PlayRecordThread(int avIndex) {
            this.avIndex = avIndex;
        }

        @Override
        public void run() {
            byte[] frameInfo = new byte[FRAME_INFO_SIZE];
            byte[] videoBuffer = new byte[TS_BUF_SIZE];
            int[] outBufSize = new int[1];
            int[] outFrameSize = new int[1];
            int[] outFrameInfoSize = new int[1];
            // 已回调的数据字节数，作为回调中的位置值
            long receivedBytes = 0;
            boolean isKeyFrame;

            // The loop runs until some path sets the stopped state: a type 795 stop reply,
            // sendPlayRecordCmd's caller flow, closeConnectWithCam, or this thread's own exit.
            while (mCurrentTsStatus != TS_STATUS_STOPPED) {
                // A fresh frame-number slot is made each pass, and its value is never read.
                int[] pFrmNo = new int[1];

                int ret = AVAPIs.avRecvFrameData2(avIndex, videoBuffer, TS_BUF_SIZE, outBufSize, outFrameSize, frameInfo, FRAME_INFO_SIZE, outFrameInfoSize, pFrmNo);

                // On -20012 the thread sleeps 10 ms and polls again; an interrupt during the sleep
                // ends playback.
                if (ret == -20012) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                } else if (ret == -20014 || ret == -20013 || ret == -20001 || ret == -20003) {
                    // These codes are logged and the loop polls again at once, with no sleep.
                    QNLogger.w(TAG, "avRecvFrameData2 invalid result : " + ret);
                } else if (ret == -20015 || ret == -20016 || ret == -14 || ret == -20017 || ret == -20018
                        || ret == -20023 || ret == -20025 || ret == -20026 || ret == -20000) {
                    // These codes end playback and move the whole connection status to ERROR
                    // through onErrorHappened.
                    onErrorHappened(ret);
                    break;
                } else {
                    // The int at offset 4 must equal 1 and byte 49 must equal 1 for the frame to
                    // count as a key frame. Byte 50 is passed on as the sequence value.
                    int frameFlag = byteArrayToInt(frameInfo, 4);
                    isKeyFrame = frameFlag == 1 && frameInfo[49] == (byte) 1;
                    byte seq = frameInfo[50];

                    // A result of 0 or another negative code reaches this branch too, but nothing
                    // is delivered and the position does not advance.
                    if (mTsFrameCallback != null && ret > 0) {
                        mTsFrameCallback.onTsFrameArrived(
                                frameInfo,
                                Arrays.copyOf(videoBuffer, ret),
                                receivedBytes,
                                isKeyFrame,
                                seq);
                        // The position counts the bytes already delivered. For frames of 1000 and
                        // then 500 bytes, the callbacks get 0 and 1000, and the next frame gets
                        // 1500.
                        receivedBytes += ret;
                    }
                }
            }

            // Every exit, whether by an error or an interrupt, leaves the stopped state, so a
            // later command 16 reply can open a new playback client.
            mCurrentTsStatus = TS_STATUS_STOPPED;
        }
    }

    /**
     * 视频接收线程
     */
    class VideoThread implements Runnable {
        /**
         * A 2,000,000-byte buffer holds one video frame, and the frame info is 16 bytes, so the
         * timestamp read at offset 12 fits.
         */
        static final int VIDEO_BUF_SIZE = 2000000;
        static final int FRAME_INFO_SIZE = 16;

        private int avIndex;

        public VideoThread(int avIndex) {
            this.avIndex = avIndex;
        }

        @Override
        public void run() {
            byte[] frameInfo = new byte[FRAME_INFO_SIZE];
            byte[] videoBuffer = new byte[VIDEO_BUF_SIZE];
            int[] outBufSize = new int[1];
            int[] outFrameSize = new int[1];
            int[] outFrameInfoSize = new int[1];

            // This loop and AudioThread's both test mIsClosed, so each one stops the other by
            // setting it when it exits.
            while (!mIsClosed) {
                int[] pFrmNo = new int[1];
                int ret = AVAPIs.avRecvFrameData2(
                        avIndex,
                        videoBuffer,
                        VIDEO_BUF_SIZE,
                        outBufSize,
                        outFrameSize,
                        frameInfo,
                        FRAME_INFO_SIZE,
                        outFrameInfoSize,
                        pFrmNo);

                // On -20012 the thread sleeps 5 ms; an interrupt ends the thread, which then
                // closes the others through mIsClosed.
                if (ret == -20012) {
                    try {
                        Thread.sleep(5);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                } else if (ret == -20014 || ret == -20013 || ret == -20001 || ret == -20003) {
                    // These codes are skipped with no delay and no log.
                    continue;
                } else if (ret == -20015 || ret == -20016 || ret == -14 || ret == -20017 || ret == -20018
                        || ret == -20023 || ret == -20025 || ret == -20026 || ret == -20000) {
                    onErrorHappened(ret);
                    break;
                } else {
                    if (mVideoFrameCallback != null && ret > 0) {
                        // The buffer is reused for every frame, so only a copy of the first ret
                        // bytes is handed out. The timestamp is the unsigned little-endian int at
                        // frame-info offset 12.
                        mVideoFrameCallback.onVideoFrameArrived(frameInfo, Arrays.copyOf(videoBuffer, ret), getUnsignedInt(byteArrayToInt(frameInfo, 12)));
                    }
                }
            }
            // Setting this on any exit is what shuts down AudioThread and IOCtrlThread when video
            // fails.
            mIsClosed = true;
        }
    }

    /**
     * 音频接收线程
     */
    class AudioThread implements Runnable {
        /**
         * Each audio frame must fit in 1024 bytes.
         */
        static final int AUDIO_BUF_SIZE = 1024;
        static final int FRAME_INFO_SIZE = 16;

        private int avIndex;

        public AudioThread(int avIndex) {
            this.avIndex = avIndex;
        }

        @Override
        public void run() {
            byte[] frameInfo = new byte[FRAME_INFO_SIZE];
            byte[] audioBuffer = new byte[AUDIO_BUF_SIZE];

            while (!mIsClosed) {
                // A negative buffer count ends the thread without reporting an error, but
                // mIsClosed is still set below.
                int ret = AVAPIs.avCheckAudioBuf(avIndex);
                if (ret < 0)
                    break;

                // 缓冲帧数不足时等待
                if (ret < 3) {
                    try {
                        // Fewer than 3 buffered frames makes the thread wait 120 ms before
                        // checking again, so it reads only when at least three are queued.
                        Thread.sleep(120);
                    } catch (InterruptedException e2) {
                        e2.printStackTrace();
                        break;
                    }
                    continue;
                }

                int[] outFrmNo = new int[1];
                ret = AVAPIs.avRecvAudioData(avIndex,
                        audioBuffer,
                        AUDIO_BUF_SIZE,
                        frameInfo,
                        FRAME_INFO_SIZE,
                        outFrmNo);

                // Same 5 ms retry as the video loop.
                if (ret == -20012) {
                    try {
                        Thread.sleep(5);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                } else if (ret == -20014 || ret == -20001) {
                    continue;
                } else if (ret == -20015 || ret == -20016 || ret == -14 || ret == -20017 || ret == -20018
                        || ret == -20023 || ret == -20025 || ret == -20026 || ret == -20000) {
                    onErrorHappened(ret);
                    break;
                } else {
                    if (mAudioFrameCallback != null && ret > 0) {
                        // As in the video thread, the data is copied out of the shared buffer and
                        // the timestamp comes from offset 12.
                        mAudioFrameCallback.onAudioFrameArrived(frameInfo, Arrays.copyOf(audioBuffer, ret), getUnsignedInt(byteArrayToInt(frameInfo, 12)));
                    }
                }
            }
            // Ending here stops the video and reply threads too.
            mIsClosed = true;
        }
    }

    /**
     * IOCtrl接收线程
     */
    class IOCtrlThread implements Runnable {
        private int avIndex;

        public IOCtrlThread(int avIndex) {
            this.avIndex = avIndex;
        }

        @Override
        public void run() {
            // Unlike the frame threads, this one does not set mIsClosed when it exits.
            while (!mIsClosed) {
                int[] ioType = new int[1];
                // A new 1024-byte buffer is made for each receive, so every reply is parsed from
                // zeros plus whatever the camera wrote this time.
                byte[] ioCtrlBuf = new byte[1024];
                // The call waits up to 10000 for a reply. A timeout or any other negative code not
                // named below simply loops again.
                int ret = AVAPIs.avRecvIOCtrl(avIndex, ioType, ioCtrlBuf, ioCtrlBuf.length, 10000);

                // This check discards a reply that arrives after closeConnectWithCam started, so
                // listeners get nothing after close.
                if (mIsClosed) {
                    break;
                }

                if (ret > 0) {
                    switch (ioType[0]) {
                        // Layout: an int at offset 4, bytes at offsets 8, 9 and 10 (10 holds the
                        // count), and then 28-byte records from offset 12. Within each record
                        // there are two 8-byte time values, ints at +16 and +20, and bytes at +24
                        // and +25.
                        case 793:
                            int starttime = byteArrayToInt(ioCtrlBuf, 4);
                            byte totalEvent = ioCtrlBuf[10];
                            List<QNSAvEvent> eventList = new ArrayList<>();
                            // At most (1024 - 12) / 28 = 36 records fit in the buffer. For
                            // example, a count of 5 reads records at offsets 12, 40, 68, 96 and
                            // 124. A negative byte count gives no records.
                            int eventCount = Math.min(totalEvent, (ioCtrlBuf.length - 12) / 28);
                            for(int i = 0; i < eventCount ; i++){
                                int startPos = 12 + i * 28;
                                QNSTimeDay startTime = new QNSTimeDay(ioCtrlBuf, startPos);
                                QNSTimeDay endTime = new QNSTimeDay(ioCtrlBuf,startPos + 8);
                                int eventTime = byteArrayToInt(ioCtrlBuf,startPos + 16);
                                int eventID = byteArrayToInt(ioCtrlBuf,startPos + 20);
                                byte eventTye = ioCtrlBuf[startPos + 24];
                                byte eventType = ioCtrlBuf[startPos + 25];
                                QNSAvEvent tmp = new QNSAvEvent(startTime, endTime, eventTime, eventID, eventTye, eventType);
                                eventList.add(tmp);
                            }

                            if(mCamCommandResultListener != null){
                                // Byte 9 is passed on as a boolean that is true only when it
                                // equals 1.
                                mCamCommandResultListener.onEventListResult(eventList, starttime, ioCtrlBuf[8],ioCtrlBuf[10], ioCtrlBuf[9] == 1);
                            }
                            break;
                        case 795:
                            // Two little-endian ints: the command at offset 0 and the result at
                            // offset 4.
                            int playCmd = byteArrayToInt(ioCtrlBuf, 0);
                            int result = byteArrayToInt(ioCtrlBuf, 4);

                            if(mCamCommandResultListener != null){
                                // A command 16 reply received while stopped is not forwarded here.
                                // The listener instead hears about it below, with the new playback
                                // index as the result.
                                if(!(playCmd == 16 && mCurrentTsStatus == TS_STATUS_STOPPED)){
                                    mCamCommandResultListener.onPlayRecordCmdResult(playCmd, result);
                                }
                            }

                            if(result < 0){
                                QNLogger.e(TAG, "failed to operate the playback file!!!");
                            }else {
                                if(playCmd == 16){
                                    if(mCurrentTsStatus == TS_STATUS_STOPPED){
                                        // The camera's result goes in as the channel argument;
                                        // where the live client passes 0, this one passes the
                                        // camera's value. The same session and saved password are
                                        // used.
                                        mTsIndex = AVAPIs.avClientStart2(mSid, "admin", mViewPwd, 20, new int[1], result, new int[]{1});
                                        if(mCamCommandResultListener != null){
                                            mCamCommandResultListener.onPlayRecordCmdResult(playCmd, mTsIndex);
                                        }

                                        if(mTsIndex >= 0){
                                            mCurrentTsStatus = TS_STATUS_PLAYING;
                                            new Thread(new PlayRecordThread(mTsIndex), BASE_THREAD_NAME + "_play record thread").start();
                                        }else {
                                            QNLogger.e(TAG, "avClientStart2 failed!!!");
                                            mTsIndex = -1;
                                            // On failure the status stays stopped, because this
                                            // break skips the assignment after the if.
                                            break;
                                        }
                                    }

                                    // Command 16 while already playing or paused only switches the
                                    // state to playing, with no new client.
                                    mCurrentTsStatus = TS_STATUS_PLAYING;
                                }else if(playCmd == 0){
                                    mCurrentTsStatus = TS_STATUS_PAUSED;
                                }else if(playCmd == 1){
                                    // Stopping ends PlayRecordThread's loop at its next check.
                                    mCurrentTsStatus = TS_STATUS_STOPPED;
                                }
                            }
                            break;
                        case 850:
                            // Byte 0 is the result and byte 1 the command. Result 0 with command 0
                            // starts the speaker, result 0 with a nonzero command stops it, -1
                            // reports failure, and any other result is ignored.
                            byte audioResult = ioCtrlBuf[0];
                            byte audioCmd = ioCtrlBuf[1];
                            if (audioResult == 0) {
                                if (audioCmd == 0) {
                                    // The speaker server runs on the channel chosen in
                                    // startAudioTransport, with null account and password. A
                                    // negative index is still stored, and both the speaker
                                    // callback and onAudioTransportStart then report the failure.
                                    mAvIndexForAudio = AVAPIs.avServStart3(mSid, null, null, 10, 0, mChannelForAudio, new int[]{1});
                                    if (mAvIndexForAudio >= 0 && mCamSpeakerControlCallback != null) {
                                        mCamSpeakerControlCallback.onCamSpeakerStarted();
                                    }
                                    if (mCamCommandResultListener != null) {
                                        mCamCommandResultListener.onAudioTransportStart(mAvIndexForAudio >= 0);
                                    }
                                } else {
                                    // Both speaker fields are reset, so sendAudioData returns
                                    // early from now on.
                                    mChannelForAudio = -1;
                                    mAvIndexForAudio = -1;
                                    if (mCamSpeakerControlCallback != null) {
                                        mCamSpeakerControlCallback.onCamSpeakerStopped();
                                    }
                                    if (mCamCommandResultListener != null) {
                                        mCamCommandResultListener.onAudioTransportStop(true);
                                    }
                                }
                            } else if (audioResult == -1) {
                                if (audioCmd == 0) {
                                    if (mCamCommandResultListener != null) {
                                        mCamCommandResultListener.onAudioTransportStart(false);
                                    }
                                } else {
                                    if (mCamCommandResultListener != null) {
                                        mCamCommandResultListener.onAudioTransportStop(false);
                                    }
                                }
                            }
                            break;
                        case 881:
                            if (mCamCommandResultListener != null) {
                                byte setVideoModeResult = ioCtrlBuf[4];
                                // The first argument, 0, identifies this reply to the listener;
                                // the result byte is taken from offset 4.
                                mCamCommandResultListener.onCommandSettingResult(
                                        0,
                                        setVideoModeResult);
                            }
                            break;
                        case 883:
                            if (mCamCommandResultListener != null) {
                                byte videoMode = ioCtrlBuf[4];
                                // Only modes 0 to 3 are forwarded; any other byte is dropped
                                // without notice.
                                switch (videoMode) {
                                    case 0:
                                        mCamCommandResultListener.onCurrentVideoModeResult(0);
                                        break;
                                    case 1:
                                        mCamCommandResultListener.onCurrentVideoModeResult(1);
                                        break;
                                    case 2:
                                        mCamCommandResultListener.onCurrentVideoModeResult(2);
                                        break;
                                    case 3:
                                        mCamCommandResultListener.onCurrentVideoModeResult(3);
                                        break;
                                    default:
                                        break;
                                }
                            }
                            break;
                        case 801:
                        case 803:
                            if (mCamCommandResultListener != null) {
                                // Types 801 and 803 share this handler; only quality values 0 to 5
                                // at byte 4 are forwarded.
                                switch (ioCtrlBuf[4]) {
                                    case 0:
                                        mCamCommandResultListener.onCurrentVideoQualityResult(0);
                                        break;
                                    case 1:
                                        mCamCommandResultListener.onCurrentVideoQualityResult(1);
                                        break;
                                    case 2:
                                        mCamCommandResultListener.onCurrentVideoQualityResult(2);
                                        break;
                                    case 3:
                                        mCamCommandResultListener.onCurrentVideoQualityResult(3);
                                        break;
                                    case 4:
                                        mCamCommandResultListener.onCurrentVideoQualityResult(4);
                                        break;
                                    case 5:
                                        mCamCommandResultListener.onCurrentVideoQualityResult(5);
                                        break;
                                    default:
                                        break;
                                }
                            }
                            break;
                        case 805:
                        case 807:
                            // Types 805 and 807 share this layout: an int result at offset 4, then
                            // hour and minute byte pairs at 8 to 9 and 10 to 11.
                            int result_code = byteArrayToInt(ioCtrlBuf,4);
                            QNSTimeHour startTime = new QNSTimeHour(ioCtrlBuf[8], ioCtrlBuf[9]);
                            QNSTimeHour endTime = new QNSTimeHour(ioCtrlBuf[10], ioCtrlBuf[11]);
                            if(mCamCommandResultListener != null){
                                mCamCommandResultListener.onCurrentSensitivityResult(
                                        result_code, startTime, endTime);
                            }
                            break;
                        case 817:
                            // Layout: UID text in bytes 0 to 15 and name text in bytes 16 to 31,
                            // both zero-terminated and read with the default charset, then IP at
                            // 32 to 35, mask at 40 to 43 and DNS at 44 to 47.
                            byte[] uID = new byte[16];
                            System.arraycopy(ioCtrlBuf, 0, uID, 0, uID.length);
                            String hexStringUID = new String(uID, 0, indexOfNull(uID));
                            //IP
                            byte[] ip = new byte[4];
                            System.arraycopy(ioCtrlBuf, 32, ip, 0, ip.length);
                            String hexStringIP = getUnsignedByte(ip[3])+"."+getUnsignedByte(ip[2])+"."+getUnsignedByte(ip[1])+"."+getUnsignedByte(ip[0]);
                            byte[] ipMask = new byte[4];
                            System.arraycopy(ioCtrlBuf, 40, ipMask, 0, ipMask.length);

                            byte[] firstDNS = new byte[4];
                            System.arraycopy(ioCtrlBuf, 44, firstDNS, 0, firstDNS.length);

                            byte[] uName = new byte[16];
                            System.arraycopy(ioCtrlBuf, 16, uName, 0, uName.length);
                            String hexStringName = new String(uName, 0, indexOfNull(uName));

                            if(mCamCommandResultListener != null){

                                mCamCommandResultListener.onDeviceInfo(hexStringUID, hexStringName, hexStringIP, byteArrayToInt(ipMask,0), byteArrayToInt(firstDNS,0));
                            }

                            break;
                        case 897:
                            // The byte at offset 4 is forwarded unchanged.
                            byte formatResult = ioCtrlBuf[4];
                            if(mCamCommandResultListener != null){
                                mCamCommandResultListener.onSDCardFormat(formatResult);
                            }
                            break;
                        case 899:
                            // Total, available and used sizes are little-endian ints at offsets 0,
                            // 4 and 8. Byte 12 passes through raw, and byte 13 is reduced to 0 or
                            // 1.
                            byte[] tatolSize = new byte[4];
                            System.arraycopy(ioCtrlBuf, 0, tatolSize, 0, tatolSize.length);

                            byte[] avaSize = new byte[4];
                            System.arraycopy(ioCtrlBuf,4, avaSize, 0, avaSize.length);

                            byte[] useSize = new byte[4];
                            System.arraycopy(ioCtrlBuf,8, useSize, 0, useSize.length);


                            if(mCamCommandResultListener != null){
                                mCamCommandResultListener.onStorageInfo(byteArrayToInt(tatolSize,0), byteArrayToInt(avaSize,0), byteArrayToInt(useSize,0),ioCtrlBuf[12], ioCtrlBuf[13] == 0 ? 0 : 1);
                            }
                            break;
                        case 901:
                            byte onOffResult = ioCtrlBuf[4];
                            if(mCamCommandResultListener != null){
                                // Types 901 and 903 share this shape: the storage index int at
                                // offset 0 and a result byte at offset 4, mapped to 0, -1 or -2
                                // for any other value. The first argument, 3 or 4, tells the
                                // listener which setting replied.
                                mCamCommandResultListener.onStorageSettingResult(3, byteArrayToInt(ioCtrlBuf, 0),
                                        onOffResult == 0 ? 0 : onOffResult == -1 ? -1 : -2);
                            }
                            break;
                        case 903:
                            byte typeResult = ioCtrlBuf[4];
                            if(mCamCommandResultListener != null){
                                mCamCommandResultListener.onStorageSettingResult(4, byteArrayToInt(ioCtrlBuf, 0),
                                        typeResult == 0 ? 0 : typeResult == -1 ? -1 : -2);
                            }
                            break;
                        case 961:
                        case 963:
                            if(mCamCommandResultListener != null){
                                // Types 961 and 963 both report byte 0, reduced to 0 or 1.
                                mCamCommandResultListener.onCurrentStatusLedMode(ioCtrlBuf[0] == 0 ? 0 : 1);
                            }
                            break;
                        case 977:
                        case 979:
                            if(mCamCommandResultListener != null){
                                mCamCommandResultListener.onCurrentPromptToneMode(ioCtrlBuf[0] == 0 ? 0 : 1);
                            }
                            break;
                        case 993:
                        case 995:
                            byte ircutMode = ioCtrlBuf[0];
                            if(mCamCommandResultListener != null){
                                // Byte 0 is reduced to 0, 1 or 2 for anything else, matching what
                                // setIRCUTMode sends.
                                mCamCommandResultListener.onCurrentIRCUTMode(ircutMode == 0 ? 0 : ircutMode == 1 ? 1 : 2);
                            }
                            break;
                        case 2017:
                            if(mCamCommandResultListener != null){
                                // These storage-quality, alarm-volume and night-vision handlers
                                // all forward bytes 0 and 1 raw, with no mapping.
                                mCamCommandResultListener.onSetStorageQuality(ioCtrlBuf[0], ioCtrlBuf[1]);
                            }
                            break;
                        case 2019:
                            if(mCamCommandResultListener != null){
                                mCamCommandResultListener.onGetStorageQuality(ioCtrlBuf[0], ioCtrlBuf[1]);
                            }
                            break;
                        case 2001:
                            if(mCamCommandResultListener != null){
                                mCamCommandResultListener.onSetAlarmVolume(ioCtrlBuf[0], ioCtrlBuf[1]);
                            }
                            break;
                        case 2003:
                            if(mCamCommandResultListener != null){
                                mCamCommandResultListener.onGetAlarmVolume(ioCtrlBuf[0], ioCtrlBuf[1]);
                            }
                            break;
                        case 2033:
                            if(mCamCommandResultListener != null){
                                mCamCommandResultListener.onSetNightVisionMode(ioCtrlBuf[0], ioCtrlBuf[1]);
                            }
                            break;
                        case 2035:
                            if(mCamCommandResultListener != null){
                                mCamCommandResultListener.onGetNightVisionMode(ioCtrlBuf[0], ioCtrlBuf[1]);
                            }
                            break;
                        case 1013:
                            if(mCamCommandResultListener != null){
                                mCamCommandResultListener.onCurrentPrivateMode(ioCtrlBuf[0] == 0 ? 0 : 1);
                            }
                            break;
                        case 1009:
                            if(mCamCommandResultListener != null){
                                mCamCommandResultListener.onMotorPrivateSetResult(ioCtrlBuf[0]);
                            }
                            break;

                        case 1008:
                            if(mCamCommandResultListener != null){
                                mCamCommandResultListener.onMotorResetResult(ioCtrlBuf[0]);
                            }
                            break;

                        case 1953:
                            if(mCamCommandResultListener != null){
                                mCamCommandResultListener.onRebootDevice(ioCtrlBuf[0]);
                            }
                            break;

                        case 1969:
                            if(mCamCommandResultListener != null){
                                // The sound-detect, alarm and white-light replies forward byte 0
                                // raw and reduce byte 1 to 0 or 1.
                                mCamCommandResultListener.onSetSoundDetect(ioCtrlBuf[0], ioCtrlBuf[1] == 0 ? 0 : 1);

                            }
                            break;

                        case 1971:
                            if(mCamCommandResultListener != null){
                                mCamCommandResultListener.onGetSoundDetect(ioCtrlBuf[0], ioCtrlBuf[1] == 0 ? 0 : 1);
                            }
                            break;

                        case 1985:
                            if(mCamCommandResultListener != null){
                                mCamCommandResultListener.onSetAlarmOnOff(ioCtrlBuf[0], ioCtrlBuf[1] == 0 ? 0 : 1);

                            }
                            break;

                        case 1987:
                            if(mCamCommandResultListener != null){
                                mCamCommandResultListener.onGetAlarmOnOff(ioCtrlBuf[0], ioCtrlBuf[1] == 0 ? 0 : 1);
                            }
                            break;

                        case 1937:
                            if(mCamCommandResultListener != null){
                                mCamCommandResultListener.onSetWhiteLight(ioCtrlBuf[0] ,ioCtrlBuf[1] == 0 ? 0 : 1);
                            }
                            break;

                        case 1939:
                            if(mCamCommandResultListener != null){
                                mCamCommandResultListener.onGetWhiteLight(ioCtrlBuf[0], ioCtrlBuf[1] == 0 ? 0 : 1);
                            }
                            break;

                        case 1921:
                            // Layout: a 32-byte zero-terminated SSID, signal at byte 32, mode at
                            // byte 33, then 16 password bytes at 34 to 49. Both strings use the
                            // default charset.
                            byte[] ssid = new byte[32];
                            System.arraycopy(ioCtrlBuf, 0, ssid, 0, ssid.length);

                            byte signal = ioCtrlBuf[32];
                            byte mode = ioCtrlBuf[33];

                            byte[] password = new byte[16];
                            System.arraycopy(ioCtrlBuf, 34, password, 0, password.length);

                            if(mCamCommandResultListener != null){
                                mCamCommandResultListener.onGetWifiStatus(new String(ssid, 0, indexOfNull(ssid)), signal, mode, new String(password, 0, indexOfNull(password)));
                            }
                            break;

                        case 1923:
                        case 1925:
                            // Three little-endian ints at offsets 4, 8 and 12. The listener
                            // receives them in the order offset 12, then 4, then 8.
                            int respCode = byteArrayToInt(ioCtrlBuf,4);
                            int aiFuction = byteArrayToInt(ioCtrlBuf,8);
                            int aiStatus = byteArrayToInt(ioCtrlBuf,12);
                            if(mCamCommandResultListener != null){
                                mCamCommandResultListener.onCurrentAIFunctionStatusResult(aiStatus, respCode, aiFuction);
                            }
                            break;

                        case 1927:
                        case 1929:
                            int cmdCode = byteArrayToInt(ioCtrlBuf,4);
                            int _aiFuction = byteArrayToInt(ioCtrlBuf,8);

                            if(mCamCommandResultListener != null){
                                mCamCommandResultListener.onCurrentObjectMovementSensitivityResult(_aiFuction, cmdCode);
                            }
                            break;
                        case 1931:
                        case 1933:

                            // cmdCode is the variable declared in the 1927 case. The switch body
                            // is one scope in Java, so removing or moving that declaration breaks
                            // this case.
                            cmdCode = byteArrayToInt(ioCtrlBuf,4);
                            int snd_det_sense_value = byteArrayToInt(ioCtrlBuf,8);

                            if(mCamCommandResultListener != null){
                                mCamCommandResultListener.onCurrentSoundDetectSensitivityResult(snd_det_sense_value, cmdCode);
                            }

                            break;

                        default:
                            break;
                    }

                } else if (ret == -20006) {
                    // This code is only logged, and the loop keeps receiving.
                    QNLogger.e(TAG, "The IO control data and type to be sent exceeds 1024!!!");
                } else if (ret == -20015 || ret == -20016 || ret == -20023 || ret == -14 || ret == -20025
                        || ret == -20026 || ret == -20017 || ret == -20018 || ret == -20000) {
                    // A fatal code moves the status to ERROR and ends this thread, but leaves
                    // mIsClosed unchanged, so the frame threads continue until they fail or close
                    // is called.
                    onErrorHappened(ret);
                    break;
                }
            }
        }
    }

    /**
     * Called on the video thread. videoBuffer is a fresh copy, but frameInfo is the thread's own
     * 16-byte array and is refilled by the next receive, so copy it if you keep it. The timestamp
     * is the unsigned int from frame-info offset 12.
     */
    public interface VideoFrameCallback {
        void onVideoFrameArrived(byte[] frameInfo, byte[] videoBuffer, long timestamp);
    }

    /**
     * Called on the audio thread, with the same ownership as video: the data array is a copy, and
     * frameInfo is the thread's reused 16-byte buffer.
     */
    public interface AudioFrameCallback {
        void onAudioFrameArrived(byte[] frameInfo, byte[] videoBuffer, long timestamp);
    }

    /**
     * Called on the playback thread. The timestamp argument carries the running byte position, not
     * a time, and frameInfo is the thread's reused 52-byte buffer.
     */
    public interface TsFrameCallback {
        void onTsFrameArrived(byte[] frameInfo, byte[] videoBuffer, long timestamp, boolean isKeyFrame, int seq);
    }

    /**
     * May be called from the caller's thread or from any worker thread, and is not called while
     * the previous status is ERROR.
     */
    public interface CamPlayerStatusCallback {
        void onStatusChanged(int status, int errorCode, String message);
    }

    /**
     * Both methods are called from IOCtrlThread. Started fires only when the speaker server index
     * is non-negative.
     */
    public interface CamSpeakerControlCallback {
        void onCamSpeakerStarted();

        void onCamSpeakerStopped();
    }
}
