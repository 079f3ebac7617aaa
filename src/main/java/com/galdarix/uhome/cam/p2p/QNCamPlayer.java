/*
 * Bridges a P2P camera connection to a media player, feeding received frames into the player and
 * exposing camera settings as simple calls. A single shared instance extends QNPlayer and
 * registers itself as every callback of a TutkCamManager. In live mode, raw video and audio frames
 * are wrapped in a 16-byte header and pushed with sendExtData. In recording mode, TS chunks are
 * pushed the same way and checked against a digest at the end of each batch. Call init before
 * anything else: it creates the camera manager, audio recorder and audio manager that most methods
 * use, and release tears them down in a fixed order.
 */
package com.galdarix.uhome.cam.p2p;

import android.content.Context;
import android.view.Surface;

import com.galdarix.uhome.cam.interfaces.HVideoTimeStampListener;
import com.galdarix.uhome.cam.utils.Files;
import com.qiniu.droid.camplayer.QNAVType;
import com.qiniu.droid.camplayer.QNAudioFormat;
import com.qiniu.droid.camplayer.QNCodecID;
import com.qiniu.droid.camplayer.QNLogger;
import com.qiniu.droid.camplayer.QNPlayer;
import com.qiniu.droid.camplayer.QNPlayerOption;
import com.qiniu.droid.camplayer.audio.QNAudioManager;
import com.qiniu.droid.camplayer.audio.QNAudioRecord;
import com.qiniu.droid.camplayer.core.PlayerState;
import com.qiniu.droid.camplayer.encode.G711Encoder;
import com.qiniu.droid.camplayer.network.NetworkChangedObserver;
import com.qiniu.droid.camplayer.network.NetworkChangedReceiver;
import com.qiniu.droid.camplayer.network.NetworkType;

import java.nio.ByteBuffer;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as player, camera-callback sink, microphone listener and network observer at once, so the
 * frame, status, speaker and network events from its collaborators all arrive here and change the
 * shared fields below.
 */
public class QNCamPlayer extends QNPlayer implements TutkCamManager.CamPlayerStatusCallback,
        TutkCamManager.VideoFrameCallback, TutkCamManager.AudioFrameCallback, TutkCamManager.TsFrameCallback,
        TutkCamManager.CamSpeakerControlCallback, QNAudioRecord.AudioRecordListener,
        NetworkChangedObserver {
    private static final String TAG = "QNCamPlayer";
    /**
     * Flag value 8 written at offset 12 of the extra-data header when a video frame is a key
     * frame.
     */
    private static final int QCBUFF_KEY_FRAME = 0x1 << 3;
    /**
     * A TS header must reach byte 47, because onTsFrameArrived reads an int at offset 4 and 32
     * bytes from offset 16.
     */
    private static final int TS_HEADER_MIN_LENGTH = 16 + 32;
    /**
     * Static yet assigned on each successful init call; release stops whatever instance was stored
     * last.
     */
    private static QNAudioManager mQNAudioManager;
    private TutkCamManager mCamManager;
    /**
     * True while the player takes TS recording data, false while it takes raw live frames. The
     * frame callbacks check it to decide which stream to forward, and it is volatile because those
     * callbacks may run on other threads.
     */
    private volatile boolean mIsPlaybackOn;
    /**
     * Copied from the eof flag of the latest TS chunk so that handleBuffering can report a
     * different info code once the end of a recording has arrived.
     */
    private boolean mIsPlaybackComplete;
    private boolean mIsVideoMute;
    private QNAudioRecord mAudioRecord;
    /**
     * Stays 0 until init succeeds, is then set to 1, and is afterwards overwritten with each
     * status ID the camera manager reports. closeConnectWithCam and onNetworkConnected read it.
     */
    private int mCamPlayerStatus = 0;
    private QNOnConnectInfoListener mConnectInfoListener;
    private HVideoTimeStampListener mVideoTimeStampListener;
    /**
     * Volume saved when audio is muted, so that unmuting can restore it.
     */
    private int mCurrentVolume = 100;
    private QNCamFrameInfoListener mCamFrameInfoListener;
    /**
     * Set while the camera speaker is active and the microphone is recording, so that closing the
     * connection can stop the audio transport first.
     */
    private boolean mIsLocalAudioTransport;
    /**
     * When true, init prepares a dump file and every TS chunk forwarded to the player is also
     * written out through Files.
     */
    private boolean mFileDump = false;
    private boolean mUserStop = false;//用户手动暂停
    /**
     * Accumulates TS chunk bytes until a header carries the end flag, at which point the whole
     * batch is hashed and the buffer is cleared.
     */
    private byte[] tsbytes;
    /**
     * False after a batch digest mismatch; the next completed batch sets it back to true and
     * restarts the player.
     */
    private boolean authMD5 = true;
    /**
     * Packet type of the last TS chunk. -1 means no chunk has been seen, which keeps the first
     * chunk from triggering a player reset.
     */
    private int mPacketType = -1;

    /**
     * Private so that instances come only from getInstance.
     */
    private QNCamPlayer() {
    }

    /**
     * The holder class is initialized on the first call to this method, so the instance is created
     * then and the same object is returned afterwards.
     */
    public static QNCamPlayer getInstance() {
        return QNCamPlayerHolder.instance;
    }

    @Override
    public boolean init(Context context) {
        // Defaults to raw H.264 video with G.711 A-law audio rather than TS input.
        return init(context, true);
    }

    /**
     * 初始化媒体播放器，开启所需服务
     *
     * @param context 应用程序的上下文
     * @param useAv   播放器是否以音频和视频流播放，是-使用音频和视频流播放，否-使用 TS 流播放
     * @return 媒体播放器初始化是否成功，true-成功，false-失败
     */
    public boolean init(Context context, boolean useAv) {
        // The order matters: the network observer is registered before the base player starts, and
        // the camera manager is created only after the player is configured. If any step fails,
        // false is returned and mCamPlayerStatus stays at 0.
        QNLogger.i(TAG, "init +");
        //注册网络监听
        NetworkChangedReceiver.registerReceiver(context);
        NetworkChangedReceiver.registerObserver(this);
        if (false == super.init(context)) {
            return false;
        }
        if (useAv) {
            setVideoAV(QNCodecID.QN_CODEC_ID_H264, QNCodecID.QN_CODEC_ID_G711A);
        } else {
            setVideoIO(QNAVType.QN_AV_MUX_TS);
        }
        mAudioRecord = new QNAudioRecord(getContext());
        mAudioRecord.setOnAudioManagerListener(this);
        mQNAudioManager = QNAudioManager.get(context);
        mQNAudioManager.start();
        mCamManager = new TutkCamManager();
        mCamManager.setOnVideoFrameCallback(this);
        mCamManager.setOnAudioFrameCallback(this);
        mCamManager.setOnTsFrameCallback(this);
        mCamManager.setOnCamPlayerStatusCallback(this);
        mCamManager.setOnCamSpeakerControlCallback(this);
        // If the camera manager fails to initialise, the recorder and audio manager created above
        // stay in place and the method still returns false.
        if (false == mCamManager.init()) {
            return false;
        }
        mCamPlayerStatus = 1;
        QNLogger.i(TAG, "init -");
        if (mFileDump) {
            Files.getInstance().initFile();
        }
        return true;
    }


    /**
     * 转为录像流播放器
     */
    public void transformPlayerToTs() {
        // Returns without change when no media player exists. Otherwise it stops a running player
        // before switching input to TS, using larger cache values than live mode. It then marks
        // playback mode so that raw live frames are ignored and TS chunks are forwarded.
        QNLogger.i(TAG, "transformPlayerToTs");
        if (null == getMediaPlayer()) {
            QNLogger.i(TAG, "Player is null!");
            return;
        }
        if (getCurPlayerStatus() != PlayerState.STOPPED) {
            super.stop();
        }
        QNPlayerOption option = new QNPlayerOption();
        option.setInteger("cache-buffer-duration", 2000);
        option.setInteger("max-cache-buffer-duration", 5000);
        setVideoIO(QNAVType.QN_AV_MUX_TS, option);
        mIsPlaybackOn = true;
    }

    /**
     * 转为直播流播放器，开启之前先停止当前播放
     *
     * @param codecID 视频流编码格式
     */
    public void transformPlayerToLive(QNCodecID codecID) {
        // Stops a running player, then configures TS I/O followed by raw AV input with the given
        // video codec, G.711 A-law audio at 8000 Hz, and a small cache. Clearing mIsPlaybackOn
        // makes the video and audio callbacks feed the player and makes the TS callback drop its
        // data.
        QNLogger.i(TAG, "transformPlayerToLive");
        if (null == getMediaPlayer()) {
            QNLogger.i(TAG, "Player is null!");
            return;
        }
        if (getCurPlayerStatus() != PlayerState.STOPPED) {
            super.stop();
        }
        QNAudioFormat format = new QNAudioFormat();
        format.setSampleRate(8000);
        QNPlayerOption option = new QNPlayerOption();
        option.setInteger("cache-buffer-duration", 100);
        option.setInteger("max-cache-buffer-duration", 2000);
        setVideoIO(QNAVType.QN_AV_MUX_TS, option);
        setVideoAV(codecID, QNCodecID.QN_CODEC_ID_G711A, format, option);
        mIsPlaybackOn = false;
    }

    /**
     * 设置摄像头命令返回接口
     *
     * @param listener 摄像头命令返回接口
     */
    public void setOnCamCommandResultListener(QNCamCommandResultListener listener) {
        // Calls made before init, when there is no camera manager, are silently ignored.
        if (null != mCamManager) {
            mCamManager.setOnCamCommandResultListener(listener);
        }
    }

    /**
     * 设置连接信息监听接口
     *
     * @param mConnectInfoListener 连接信息监听接口
     */
    public void setQNOnConnectInfoListener(QNOnConnectInfoListener mConnectInfoListener) {
        this.mConnectInfoListener = mConnectInfoListener;
    }

    /**
     * 设置数据帧监听接口
     *
     * @param listener 数据帧监听接口
     */
    public void setQNCamFrameInfoListener(QNCamFrameInfoListener listener) {
        this.mCamFrameInfoListener = listener;
    }

    /**
     * 设置视频时间戳监听接口
     *
     * @param listener 视频时间戳监听接口
     */
    public void setVideoTimeStampListener(HVideoTimeStampListener listener) {
        this.mVideoTimeStampListener = listener;
    }

    /**
     * 检测设备是否在线
     *
     * @param devUID   设备 UID
     * @param timeout  查询超时时间
     * @param callback 在离线状态回调接口
     */
    public void checkDeviceOnLine(final String devUID, int timeout, QNDeviceOnlineCallback callback) {
        QNLogger.i(TAG, "checkDeviceOnline");
        // Forwards directly on the caller's thread, unlike startConnectWithCam.
        if (null != mCamManager) {
            mCamManager.checkDeviceOnline(devUID, timeout, callback);
        }
    }

    /**
     * 启动连接 P2P 服务端
     *
     * @param devUID   设备 UID
     * @param devToken 验证 Token
     */
    public void startConnectWithCam(final String devUID, final String devToken) {
        QNLogger.i(TAG, "startConnectWithCam");
        if (null == mCamManager) {
            return;
        }
        // The connection is started on a new thread so the caller is not blocked. Each call starts
        // another thread, and the outcome arrives later through onStatusChanged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mCamManager.startConnectWithCam(devUID, devToken);
            }
        }).start();
    }

    /**
     * 关闭与摄像头之间的连接
     */
    public void closeConnectWithCam() {
        QNLogger.i(TAG, "closeConnectWithCam");
        if (null == mCamManager) {
            return;
        }
        // Status 6 is one of the IDs recorded by onStatusChanged; while it is the current status,
        // no close request is sent.
        if (mCamPlayerStatus == 6) {
            return;
        }
        // Stops the microphone-to-camera audio first if it is running, before the connection is
        // closed.
        if (mIsLocalAudioTransport) {
            stopAudioTransport();
        }
        mCamManager.closeConnectWithCam();
    }

    /**
     * 启动流播放器。
     */
    @Override
    public void start() {
        QNLogger.i(TAG, "start");
        // Drops any partly gathered TS batch so that data from a new playback is not hashed
        // together with stale bytes.
        tsbytes = null;
        super.start();
    }

    /**
     * 暂停流播放器。
     */
    @Override
    public void pause() {
        QNLogger.i(TAG, "pause");
        super.pause();
    }

    /**
     * 停止流播放器。
     */
    @Override
    public void stop() {
        QNLogger.i(TAG, "stop");
        super.stop();
    }

    /**
     * 设置流播放速度
     *
     * @param rate 视频播放的倍数
     */
    @Override
    public void setPlaySpeed(int rate) {
        super.setPlaySpeed(rate);
    }

    /**
     * 设置是否为用户手动暂停
     *
     * @param stop 是否手动操作
     */
    public void setUserAction(boolean stop) {
        // Read only in onTsFrameArrived: when set, the player is not restarted automatically after
        // a digest mismatch recovers.
        mUserStop = stop;
    }

    /**
     * 渲染器窗口绑定
     *
     * @param surface 渲染用的 Surface
     */
    @Override
    public void setSurface(Surface surface) {
        QNLogger.i(TAG, "setSurface");
        super.setSurface(surface);
    }

    /**
     * 设置播放音量
     *
     * @param volume 音频设备的音量
     */
    @Override
    public void setVolume(int volume) {
        QNLogger.i(TAG, "setVolume : " + volume);
        super.setVolume(volume);
    }

    /**
     * 获取播放音量
     *
     * @return 音频设备的音量
     */
    @Override
    public int getVolume() {
        QNLogger.i(TAG, "getVolume");
        return super.getVolume();
    }

    /**
     * 停止播放视频
     *
     * @param isVideoMute 视频是否停止播放
     */
    public void muteVideo(boolean isVideoMute) {
        QNLogger.i(TAG, "muteVideo : " + isVideoMute);
        // Only affects live video: onVideoFrameArrived drops frames while this is set, but audio
        // frames and timestamp callbacks continue.
        mIsVideoMute = isVideoMute;
    }

    /**
     * 停止播放音频
     *
     * @param isAudioMute 音频是否停止播放
     */
    public void muteAudio(final boolean isAudioMute) {
        QNLogger.i(TAG, "muteAudio : " + isAudioMute);
        // The change is applied about 1000 ms later on a one-shot Timer thread, which cancels
        // itself after running. Muting saves the current volume, but a volume of 0 or less is
        // saved as 100. For example, volume 60 is saved and then set to 0, and unmuting restores
        // 60. A second mute while already at 0 would save 100 instead.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isAudioMute) {
                    mCurrentVolume = getVolume() <= 0 ? 100 : getVolume();
                    setVolume(0);
                } else {
                    setVolume(mCurrentVolume);
                }
                timer.cancel();
            }
        }, 1000);
    }

    /**
     * 视频截图
     */
    @Override
    public void captureImage() {
        QNLogger.i(TAG, "captureImage");
        super.captureImage();
    }

    /**
     * 释放播放资源。
     */
    @Override
    public void release() {
        QNLogger.i(TAG, "release +");
        // A null media player is treated as already released, so a repeated call returns early.
        // The steps run in order: stop the audio manager, de-initialise the camera manager, drop
        // the connect listener, detach network monitoring, and release the base player last.
        if (null == getMediaPlayer()) {
            QNLogger.i(TAG, "Already released!!!");
            return;
        }
        mQNAudioManager.stop();
        mCamManager.deInit();
        mConnectInfoListener = null;
        NetworkChangedReceiver.unregisterReceiver(getContext());
        NetworkChangedReceiver.unregisterObserver(this);
        super.release();
        QNLogger.i(TAG, "release -");
    }

    /**
     * 保存当前正在播放的流数据
     *
     * @param path 数据文件保存路径
     */
    @Override
    public void startSaveFile(String path) {
        super.startSaveFile(path);
    }

    /**
     * 停止保存流数据
     */
    @Override
    public void stopSaveFile() {
        super.stopSaveFile();
    }

    /**
     * 启动本地播音功能
     */
    public void startAudioTransport() {
        // Only asks the camera to start its speaker. Recording begins in onCamSpeakerStarted when
        // the camera confirms.
        QNLogger.i(TAG, "startAudioTransport");
        if (null == mCamManager) {
            return;
        }
        mCamManager.startAudioTransport();
    }

    /**
     * 停止本地播音功能
     */
    public void stopAudioTransport() {
        QNLogger.i(TAG, "stopAudioTransport");
        if (null == mCamManager) {
            return;
        }
        mCamManager.stopAudioTransport();
    }

    /**
     * 发送录像回放命令
     *
     * @param command   命令类型
     * @param param     命令参数
     * @param seek_time 跳转时间
     * @param utcTime   UTC 时间
     * @return 返回结果
     */
    public int sendPlayRecordCmd(int command, int param, byte[] seek_time, int utcTime) {
        // Commands 0 and 1 are forwarded unchanged. Command 8 is refused with -1 unless the player
        // is stopped, and then resets input to TS. Command 16 resets input to TS only if the
        // player is already stopped. All other commands are forwarded with no player change, and
        // the result is whatever the camera manager returns.
        QNLogger.i(TAG, "sendPlayRecordCmd command = " + command + " utcTime = " + utcTime);
        if (null == mCamManager) {
            return -1;
        }
        if (command != 1 && command != 0) {
            if (command == 8) {
                if (getCurPlayerStatus() != PlayerState.STOPPED) {
                    QNLogger.e(TAG, "Need to stop the player before playing next!!!");
                    return -1;
                }
                setVideoIO(QNAVType.QN_AV_MUX_TS);
            } else if (command == 16 && getCurPlayerStatus() == PlayerState.STOPPED) {
                setVideoIO(QNAVType.QN_AV_MUX_TS);
            }
        }
        return mCamManager.sendPlayRecordCmd(mCamManager.getAvIndex(), command, param, seek_time, utcTime);
    }

    /**
     * 发送录像回放命令
     *
     * @param command   命令类型
     * @param seek_time 跳转时间
     * @param utcTime   UTC 时间
     * @return 返回结果
     */
    public int sendPlayRecordCmd(int command, byte[] seek_time, int utcTime) {
        // Convenience form that sends 0 as the command parameter.
        return sendPlayRecordCmd(command, 0, seek_time, utcTime);
    }

    /**
     * 设置视频流清晰度
     *
     * @param value 视频流清晰度
     * @return 0：设置成功，其它：设置失败
     */
    public int setVideoMode(int value) {
        // This method and the settings calls that follow share one pattern: they return -1 before
        // init, and otherwise forward to the camera manager with the AV index it reports at call
        // time, returning its result unchanged.
        QNLogger.i(TAG, "setVideoMode : " + value);
        if (null == mCamManager) {
            return -1;
        }
        return mCamManager.setVideoMode(mCamManager.getAvIndex(), value);
    }

    /**
     * 获取当前视频流清晰度
     *
     * @return 当前视频流信息
     */
    public int getCurrentVideoMode() {
        QNLogger.i(TAG, "getCurrentVideoMode");
        if (null == mCamManager) {
            return -1;
        }
        return mCamManager.getCurrentVideoMode(mCamManager.getAvIndex());
    }

    /**
     * 设置 SD 卡格式化
     *
     * @return 0:设置成功，其它:设置失败
     */
    public int setSDCardFormat() {
        QNLogger.i(TAG, "setSDCardFormat:");
        if (null == mCamManager) {
            return -1;
        }
        return mCamManager.setSDCardFormat(mCamManager.getAvIndex());
    }

    /**
     * 设置视频流画质
     *
     * @param value 视频流画质
     * @return 0：设置成功，其它：设置失败
     */
    public int setVideoQuality(int value) {
        QNLogger.i(TAG, "setVideoQuality : " + value);
        if (null == mCamManager) {
            return -1;
        }
        return mCamManager.setVideoQuality(mCamManager.getAvIndex(), value);
    }

    /**
     * 获取当前设备的视频流画质
     *
     * @return 视频流画质
     */
    public int getVideoQuality() {
        QNLogger.i(TAG, "getVideoQuality");
        if (null == mCamManager) {
            return -1;
        }
        return mCamManager.getVideoQuality(mCamManager.getAvIndex());
    }

    /**
     * 设置移动侦测
     *
     * @param value     移动侦测灵敏度
     * @param beginTime 移动侦测开始时间
     * @param count     移动侦测结束时间
     * @return 0：设置成功，其它：设置失败
     */
    public int setMotionDetectSensitivity(int value, long beginTime, long count) {
        QNLogger.i(TAG, "setMotionDetectSensitivity : sensitivity = " + value + " startTime = " + beginTime
                + "endTime = " + count);
        if (null == mCamManager) {
            return -1;
        }
        return mCamManager.setMotionDetectSensitivity(mCamManager.getAvIndex(), value, beginTime, count);
    }

    /**
     * 获取当前移动侦测
     *
     * @return 返回状态
     */
    public int getMotionDetectSensitivity() {
        QNLogger.i(TAG, "getMotionDetectSensitivity");
        if (null == mCamManager) {
            return -1;
        }
        return mCamManager.getMotionDetectSensitivity(mCamManager.getAvIndex());
    }

    /**
     * 云台旋转控制
     *
     * @param cmd 云台控制命令
     * @return 0：设置成功，其它：设置失败
     */
    public int setPtzControl(int cmd) {
        QNLogger.i(TAG, "setPtzControl : " + cmd);
        if (null == mCamManager) {
            return -1;
        }
        return mCamManager.setPtzControl(mCamManager.getAvIndex(), cmd);
    }

    /**
     * 是否支持云台控制
     *
     * @return true：设备支持云台控制，false：设备不支持云台控制
     */
    public boolean isPanTiltSupported() {
        // Reports false, rather than -1, when there is no camera manager.
        return (null != mCamManager) && mCamManager.isPanTiltSupported();
    }

    /**
     * 是否支持设置视频流清晰度
     *
     * @return true：设备支持视频流清晰度设置，false：设备不支持视频流清晰度设置
     */
    public boolean isVideoQualitySettingSupported() {
        return (null != mCamManager) && mCamManager.isVideoQualitySettingSupported();
    }

    /**
     * 是否支持画面翻转设置
     *
     * @return true：设备支持画面翻转，false：设备不支持画面翻转
     */
    public boolean isVideoFlipSupported() {
        return (null != mCamManager) && mCamManager.isVideoFlipSupported();
    }

    /**
     * 获取设备信息
     *
     * @return 0：设置成功，其它：设置失败
     */
    public int getDeviceInfo() {
        QNLogger.i(TAG, "getDeviceInfo");
        if (null == mCamManager) {
            return -1;
        }
        return mCamManager.getDeviceInfo(mCamManager.getAvIndex());
    }

    /**
     * 获取扩展储存信息
     *
     * @param value 扩展存储索引
     * @return 0：设置成功，其它：设置失败
     */
    public int getExtStorageInfo(int value) {
        QNLogger.i(TAG, "getExtStorageInfo : " + value);
        if (null == mCamManager) {
            return -1;
        }
        return mCamManager.getExtStorageInfo(mCamManager.getAvIndex(), value);
    }

    /**
     * 设置扩展储存状态
     *
     * @param value  扩展存储索引
     * @param status 是否开启
     * @return 0：设置成功，其它：设置失败
     */
    public int setExtStorageStatus(int value, boolean status) {
        QNLogger.i(TAG, "setExtStorageStatus : storageIndex = " + value + " isOn = " + status);
        if (null == mCamManager) {
            return -1;
        }
        return mCamManager.setExtStorageStatus(mCamManager.getAvIndex(), value, status);
    }

    /**
     * 设置扩展的储存类型
     *
     * @param value 扩展存储索引
     * @param type  扩展存储类型
     * @return 0：设置成功，其它：设置失败
     */
    public int setExtStorageType(int value, int type) {
        QNLogger.i(TAG, "setExtStorageType : storageIndex = " + value + " type = " + type);
        if (null == mCamManager) {
            return -1;
        }
        return mCamManager.setExtStorageType(mCamManager.getAvIndex(), value, type);
    }

    /**
     * 设置红外夜视模式
     *
     * @param value 红外夜视模式
     * @return 0：设置成功，其它：设置失败
     */
    public int setIRCUTMode(int value) {
        QNLogger.i(TAG, "setIRCUTMode : " + value);
        if (null == mCamManager) {
            return -1;
        }
        return mCamManager.setIRCUTMode(mCamManager.getAvIndex(), value);
    }

    /**
     * 获取当前红外夜视模式
     *
     * @return 返回当前夜视模式值
     */
    public int getIRCUTMode() {
        QNLogger.i(TAG, "getIRCUTMode");
        if (null == mCamManager) {
            return -1;
        }
        return mCamManager.getIRCUTMode(mCamManager.getAvIndex());
    }

    /**
     * 设置提示音模式
     *
     * @param value 提示音模式
     * @return 0：设置成功，其它：设置失败
     */
    public int setPromptToneMode(int value) {
        QNLogger.i(TAG, "setPromptToneMode : " + value);
        if (null == mCamManager) {
            return -1;
        }
        return mCamManager.setPromptToneMode(mCamManager.getAvIndex(), value);
    }

    /**
     * 获取当前提示音模式
     *
     * @return 返回状态值
     */
    public int getPromptToneMode() {
        QNLogger.i(TAG, "getPromptToneMode");
        if (null == mCamManager) {
            return -1;
        }
        return mCamManager.getPromptToneMode(mCamManager.getAvIndex());
    }

    /**
     * 获取当前私密模式
     *
     * @return 返回状态值
     */
    public int getPrivateMode() {
        QNLogger.i(TAG, "getPrivateMode");
        if (null == mCamManager) {
            return -1;
        }
        return mCamManager.getPrivateMode(mCamManager.getAvIndex());
    }

    /**
     * 设置系统指示灯模式
     *
     * @param value 系统指示灯模式
     * @return 0：设置成功，其它：设置失败
     */
    public int setStatusLedMode(int value) {
        QNLogger.i(TAG, "setStatusLedMode : " + value);
        if (null == mCamManager) {
            return -1;
        }
        return mCamManager.setStatusLedMode(mCamManager.getAvIndex(), value);
    }

    /**
     * 获取当前设备指示灯模式
     *
     * @return 返回状态值
     */
    public int getStatusLedMode() {
        QNLogger.i(TAG, "getStatusLedMode");
        if (null == mCamManager) {
            return -1;
        }
        return mCamManager.getStatusLedMode(mCamManager.getAvIndex());
    }

    /**
     * 获取事件列表
     *
     * @param begin_time 开始时间
     * @param count      结束时间
     * @param type       事件类型
     * @return 0：设置成功，其它：设置失败
     */
    public int getEventList(long begin_time, long count, int type) {
        QNLogger.i(TAG, "getEventList : startTime = " + begin_time + " endTime = " + count + " eventType = " + type);
        if (null == mCamManager) {
            return -1;
        }
        return mCamManager.getEventList(mCamManager.getAvIndex(), begin_time, count, type);
    }

    /**
     * 遥控设备重启
     *
     * @return 0：设置成功，其它：设置失败
     */
    public int setRebootDevice() {
        QNLogger.i(TAG, "setRebootDevice : ");
        if (null == mCamManager) {
            return -1;
        }
        return mCamManager.setRebootDevice(mCamManager.getAvIndex());
    }

    /**
     * 设置声音监测
     *
     * @param value 声音监测状态
     * @return 0：设置成功，其它：设置失败
     */
    public int setSoundDetect(int value) {
        QNLogger.i(TAG, "setSoundDetect : " + value);
        if (null == mCamManager) {
            return -1;
        }
        return mCamManager.setSoundDetect(mCamManager.getAvIndex(), value);
    }

    /**
     * 获取声音监测状态
     *
     * @return 返回状态值
     */
    public int getSoundDetect() {
        QNLogger.i(TAG, "getSoundDetect : ");
        if (null == mCamManager) {
            return -1;
        }
        return mCamManager.getSoundDetect(mCamManager.getAvIndex());
    }

    /**
     * 设置警报开关
     *
     * @param value 警报开关状态
     * @return 0：设置成功，其它：设置失败
     */
    public int setAlarmOnOff(int value) {
        QNLogger.i(TAG, "setSoundDetect : " + value);
        if (null == mCamManager) {
            return -1;
        }
        return mCamManager.setAlarmOnOff(mCamManager.getAvIndex(), value);
    }

    /**
     * 获取警报当前状态
     *
     * @return 返回状态值
     */
    public int getAlarmOnOff() {
        QNLogger.i(TAG, "getSoundDetect : ");
        if (null == mCamManager) {
            return -1;
        }
        return mCamManager.getAlarmOnOff(mCamManager.getAvIndex());
    }

    /**
     * 设置警报音量
     *
     * @param value 警报音量大小
     * @return 0：设置成功，其它：设置失败
     */
    public int setAlarmVolume(int value) {
        QNLogger.i(TAG, "setAlarmVolume : " + value);
        if (null == mCamManager) {
            return -1;
        }
        return mCamManager.setAlarmVolume(mCamManager.getAvIndex(), value);
    }

    /**
     * 获取警报当前音量
     *
     * @return 返回音量值
     */
    public int getAlarmVolume() {
        QNLogger.i(TAG, "getAlarmVolume : ");
        if (null == mCamManager) {
            return -1;
        }
        return mCamManager.getAlarmVolume(mCamManager.getAvIndex());
    }

    /**
     * 设置存储画质
     *
     * @param value 存储画质状态
     * @return 0：设置成功，其它：设置失败
     */
    public int setStorageQuality(int value) {
        QNLogger.i(TAG, "setStorageQuality : " + value);
        if (null == mCamManager) {
            return -1;
        }
        return mCamManager.setStorageQuality(mCamManager.getAvIndex(), value);
    }

    /**
     * 获取存储画质当前状态
     *
     * @return 返回状态值
     */
    public int getStorageQuality() {
        QNLogger.i(TAG, "getStorageQuality : ");
        if (null == mCamManager) {
            return -1;
        }
        return mCamManager.getStorageQuality(mCamManager.getAvIndex());
    }

    /**
     * 设置夜视模式
     *
     * @param value 夜视模式状态
     * @return 0：设置成功，其它：设置失败
     */
    public int setNightVisionMode(int value) {
        QNLogger.i(TAG, "setNightVisionMode : " + value);
        if (null == mCamManager) {
            return -1;
        }
        return mCamManager.setNightVisionMode(mCamManager.getAvIndex(), value);
    }

    /**
     * 获取夜视模式当前状态
     *
     * @return 返回状态值
     */
    public int getNightVisionMode() {
        QNLogger.i(TAG, "getNightVisionMode : ");
        if (null == mCamManager) {
            return -1;
        }
        return mCamManager.getNightVisionMode(mCamManager.getAvIndex());
    }

    /**
     * 设置白光灯模式
     *
     * @param value 白光灯模式状态
     * @return 0：设置成功，其它：设置失败
     */
    public int setWhiteLight(int value) {
        QNLogger.i(TAG, "setWhiteLight : " + value);
        if (null == mCamManager) {
            return -1;
        }
        return mCamManager.setWhiteLight(mCamManager.getAvIndex(), value);
    }

    /**
     * 获取白光灯模式当前状态
     *
     * @return 返回状态值
     */
    public int getWhiteLight() {
        QNLogger.i(TAG, "getWhiteLight : ");
        if (null == mCamManager) {
            return -1;
        }
        return mCamManager.getWhiteLight(mCamManager.getAvIndex());
    }

    /**
     * 获取当前 WiFi 状态
     *
     * @return 返回状态值
     */
    public int getWifiStatus() {
        QNLogger.i(TAG, "getWifiStatus : ");
        if (null == mCamManager) {
            return -1;
        }
        return mCamManager.getWifiStatus(mCamManager.getAvIndex());
    }

    /**
     * 设置 AI 功能开启状态
     *
     * @param type  功能类型
     * @param value 开启状态
     * @return 0：设置成功，其它：设置失败
     */
    public int setAIFunctionStatus(int type, int value) {
        QNLogger.i(TAG, "setAIFunctionStatus : ");
        if (null == mCamManager) {
            return -1;
        }
        return mCamManager.setAIFuctionStatus(mCamManager.getAvIndex(), type, value);
    }

    /**
     * 获取 AI 功能开启状态
     *
     * @param type 功能类型
     * @return 返回查询结果，返回-1表示命令下发失败
     */
    public int getAIFunctionStatus(int type) {
        QNLogger.i(TAG, "getAIFunctionStatus : ");
        if (null == mCamManager) {
            return -1;
        }
        return mCamManager.getAIFuctionStatus(mCamManager.getAvIndex(), type);
    }

    /**
     * 设置目标移动灵敏度
     *
     * @param value 灵敏度
     * @return 0：设置成功，其它：设置失败
     */
    public int setObjectMovementSensitivity(int value) {
        QNLogger.i(TAG, "setObjectMovementSensitivity: ");
        if (null == mCamManager) {
            return -1;
        }
        return mCamManager.setObjectMovementSensitivity(mCamManager.getAvIndex(), value);
    }

    /**
     * 获取目标移动灵敏度
     *
     * @return 返回查询结果，返回-1表示命令下发失败
     */
    public int getObjectMovementSensitivity() {
        QNLogger.i(TAG, "getObjectMovementSensitivity: ");
        if (null == mCamManager) {
            return -1;
        }
        return mCamManager.getObjectMovementSensitivity(mCamManager.getAvIndex());
    }

    /**
     * 设置声音探测灵敏度
     *
     * @param value 灵敏度值
     * @return 0：设置成功，其它：设置失败
     */
    public int setSoundDetectSensitivity(int value) {
        QNLogger.i(TAG, "setSoundDetectSensitivity :");
        if (null == mCamManager) {
            return -1;
        }
        return mCamManager.setSoundDetectSensitivity(mCamManager.getAvIndex(), value);
    }

    /**
     * 获取声音探测灵敏度
     *
     * @return 返回查询结果，返回-1表示命令下发失败
     */
    public int getSoundDetectSensitivity() {
        QNLogger.i(TAG, "getSoundDetectSensitivity: ");
        if (null == mCamManager) {
            return -1;
        }
        return mCamManager.getSoundDetectSensitivity(mCamManager.getAvIndex());
    }

    /**
     * 取消当前命令
     *
     * @return 0：设置成功，其它：设置失败
     */
    public int cancelCommand() {
        QNLogger.i(TAG, "cancelCommand");
        if (null == mCamManager) {
            return -1;
        }
        return mCamManager.cancelCommand(mCamManager.getAvIndex());
    }

    /**
     * 回调播放器缓冲状态信息。
     *
     * @param what 缓冲信息
     * @param arg1 附加参数
     * @param arg2 附加参数
     */
    @Override
    protected void handleBuffering(int what, int arg1, Object arg2) {
        // Reports info code 12 once the latest TS chunk was marked end-of-file and 4 otherwise,
        // with the buffering code as the extra value.
        onInfo((mIsPlaybackComplete) ? 12 : 4, what);
    }

    /**
     * 视频帧数据接收回调接口
     *
     * @param header    视频帧数据头
     * @param frameData 读取的视频帧数据
     * @param timestamp 视频帧时间戳
     */
    @Override
    public void onVideoFrameArrived(byte[] header, byte[] frameData, long timestamp) {
        // header[2] is read below, so at least 3 header bytes are required; a value of 1 there
        // marks a key frame.
        if (null == header || header.length < 3 || null == frameData) {
            QNLogger.e(TAG, "onVideoFrameArrived : invalid frame header");
            return;
        }
        QNLogger.v(TAG, "onVideoFrameArrived : frameType = " + (header[2] == 1 ? "I frame" : "B/P frame")
                + " timestamp = " + timestamp);
        if (null != getMediaPlayer()) {
            if (!mIsPlaybackOn) {
                // The timestamp listener is called before the stopped and mute checks, so it still
                // sees live timestamps while the player is stopped or video is muted.
                if (null != mVideoTimeStampListener) {
                    mVideoTimeStampListener.onTimeStampCallback(timestamp);
                }
                if (getCurPlayerStatus() == PlayerState.STOPPED) {
                    return;
                }
                if (mIsVideoMute) {
                    return;
                }
                // Extra-data header layout, in Java's default big-endian order: int frame length
                // at 0, long timestamp at 4, int flags at 12. For example, a 1200-byte key frame
                // at timestamp 5000 gives length 1200, timestamp 5000 and flags 8.
                ByteBuffer bufDate = ByteBuffer.wrap(new byte[16]);
                bufDate.putInt(0, frameData.length);
                bufDate.putLong(4, timestamp);
                bufDate.putInt(12, (header[2] == 1 ? QCBUFF_KEY_FRAME : 0X0));
                sendExtData(QNAVType.QN_AV_RAW_VIDEO, bufDate.array(), frameData);
            }
        }
    }

    /**
     * 音频帧数据接收回调接口
     *
     * @param header    音频帧数据头
     * @param frameData 读取的音频帧数据
     * @param timestamp 音频帧时间戳
     */
    @Override
    public void onAudioFrameArrived(byte[] header, byte[] frameData, long timestamp) {
        QNLogger.v(TAG, "onAudioFrameArrived : timestamp = " + timestamp);
        // Audio is forwarded only in live mode while the player is running, with the same 16-byte
        // layout and flags always 0. Video mute does not apply here.
        if ((null != getMediaPlayer()) && (!mIsPlaybackOn)) {
            if (getCurPlayerStatus() == PlayerState.STOPPED) {
                return;
            }
            ByteBuffer bufDate = ByteBuffer.wrap(new byte[16]);
            bufDate.putInt(0, frameData.length);
            bufDate.putLong(4, timestamp);
            bufDate.putInt(12, 0);
            sendExtData(QNAVType.QN_AV_RAW_AUDIO, bufDate.array(), frameData);
        }
    }

    /**
     * ts 流数据接收回调接口
     *
     * @param header     接收到的数据头
     * @param frameData  接收到的 ts 流数据
     * @param pos        ts 流数据偏移量
     * @param eof        ts 流数据是否结束
     * @param packetType 媒体流类型
     */
    @Override
    public void onTsFrameArrived(byte[] header, byte[] frameData, long pos, boolean eof, int packetType) {
        QNLogger.v(TAG, "onTsFrameArrived : data.length = " + frameData.length + " pos = " + pos
                + " eof = " + eof);
        // Chunks are used only in playback mode, and the header must hold the fields read below.
        if ((null != getMediaPlayer()) && mIsPlaybackOn) {
            if (null == header || header.length < TS_HEADER_MIN_LENGTH) {
                QNLogger.e(TAG, "onTsFrameArrived : invalid frame header");
                return;
            }
            mIsPlaybackComplete = eof;
            ByteBuffer bufDate = ByteBuffer.wrap(new byte[16]);
            bufDate.putInt(0, frameData.length);
            // The stream offset takes the timestamp slot of the extra-data header for TS input.
            bufDate.putLong(4, pos);
            bufDate.putInt(12, 0);
            // A change of packet type between chunks stops the player and reconfigures TS input,
            // so that the player starts fresh for the new stream. The new type is then remembered
            // for the next comparison.
            if ((mPacketType != -1) && (mPacketType != packetType)) {
                stop();
                setVideoIO(QNAVType.QN_AV_MUX_TS);
                QNLogger.i(TAG, "restart player packet type from " + mPacketType
                        + " to " + packetType);
            }
            mPacketType = packetType;
            if (null != mCamFrameInfoListener) {
                mCamFrameInfoListener.onRecoredPlayFrameInfo(packetType);
            }
            // Little-endian int at header offset 4; a value of 1 closes the current batch and
            // triggers the digest check.
            int byrate = byteArrayToInt(header, 4);//TS流校验结束标识
            // 数据头中 16 起的 32 字节为校验用的 MD5 字符串
            byte[] bytes = subByte(header, 16, 32);
            // Decoded with the platform default charset, then compared with the digest string of
            // the batch.
            String str = new String(bytes);

            // Each chunk is appended to the pending batch. Chunks are still forwarded to the
            // player as they arrive, so verification covers data that was already sent. For
            // example, with three 1000-byte chunks whose end flags are 0, 0 and 1, the first two
            // are sent at once, and the third triggers hashing of all 3000 bytes.
            if (tsbytes == null) {
                tsbytes = frameData;
            } else {
                tsbytes = byteMerger(tsbytes, frameData);
            }
            QNLogger.v(TAG, "endFlag = " + byrate);
            if (byrate == 1) {
                String md5str = CrcUtil.MD5(tsbytes);
                QNLogger.v(TAG, "md5str = " + md5str + "," + "str = " + str);
                tsbytes = null;
                // Recovery from an earlier mismatch happens when the next batch completes, before
                // that batch is itself compared. The base start is used so that the pending buffer
                // is not cleared, and a user pause blocks the restart.
                if (!authMD5) { //上次校验失败
                    authMD5 = true;
                    if (!mUserStop) {
                        super.start();
                    }
                }

                // On a mismatch the player is stopped and TS input is reconfigured, and this final
                // chunk is not forwarded. authMD5 stays false until the next batch completes.
                if (!md5str.equals(str)) {
                    authMD5 = false;
                    super.stop();
                    setVideoIO(QNAVType.QN_AV_MUX_TS);
                    return;
                }
            }

            if (mFileDump) {
                Files.getInstance().dumpByteData(frameData, frameData.length);
            }
            sendExtData(QNAVType.QN_AV_MUX_TS, bufDate.array(), frameData);
        }
    }

    /**
     * Reads src[pos..pos+3], so pos+3 must lie inside the array. For example, bytes 01 00 00 00
     * give 1, and 00 01 00 00 give 256.
     */
    private int byteArrayToInt(byte[] src, int pos) {
        // 按小端序读取 4 字节整数
        byte[] bytes = new byte[4];
        bytes[0] = src[pos];
        bytes[1] = src[pos + 1];
        bytes[2] = src[pos + 2];
        bytes[3] = src[pos + 3];
        return (((bytes[0] & 0xff) << 0) |
                ((bytes[1] & 0xff) << 8) |
                ((bytes[2] & 0xff) << 16) |
                ((bytes[3] & 0xff) << 24));
    }

    /**
     * Returns a new array holding length bytes copied from offset off. System.arraycopy throws if
     * that range runs past the end of b.
     */
    public byte[] subByte(byte[] b, int off, int length) {
        byte[] b1 = new byte[length];
        System.arraycopy(b, off, b1, 0, length);
        return b1;
    }

    /**
     * Builds a new array with bt1 followed by bt2, so each append copies the whole batch gathered
     * so far. Neither input is changed.
     */
    public byte[] byteMerger(byte[] bt1, byte[] bt2) {
        byte[] bt3 = new byte[bt1.length + bt2.length];
        System.arraycopy(bt1, 0, bt3, 0, bt1.length);
        System.arraycopy(bt2, 0, bt3, bt1.length, bt2.length);
        return bt3;
    }

    /**
     * P2P 服务端状态变化回调接口
     *
     * @param ID           状态码
     * @param sessionID    附加信息
     * @param errorMessage 错误信息
     */
    @Override
    public void onStatusChanged(int ID, int sessionID, String errorMessage) {
        // Status IDs 2, 3 and 6 become connect events 1001, 1002 and 1003, with the session ID as
        // the extra value. ID 7 goes to the error path with its message, and other IDs raise no
        // event. Every ID, including unmapped ones, is then stored as the current status.
        switch (ID) {
            case 2:
                onConnectInfo(1001, sessionID);
                break;
            case 3:
                onConnectInfo(1002, sessionID);
                break;
            case 6:
                onConnectInfo(1003, sessionID);
                break;
            case 7:
                onErrorHappened(sessionID, errorMessage);
                break;
            default:
                break;
        }
        mCamPlayerStatus = ID;
    }

    /**
     * 网络断开回调
     */
    @Override
    public void onNetworkDisconnected() {
        // Reported whatever the current status is, unlike the connected case below.
        onInfo(101, 0);
    }

    /**
     * 网络连接回调
     *
     * @param type 网络类型
     */
    @Override
    public void onNetworkConnected(NetworkType type) {
        QNLogger.i(TAG, "onNetworkConnected networkType = " + type.name());
        // Connection events are suppressed until init has set the status above 0. The extra value
        // is the enum ordinal, so it depends on the declaration order of NetworkType.
        if (mCamPlayerStatus != 0) {
            onInfo(100, type.ordinal());
        }
    }

    /**
     * 音频数据输入
     *
     * @param audio  音频数据
     * @param size   数组长度
     * @param stamp  音频 PCM 数据时间戳，单位微秒
     * @param endFlg 是否到数据尾
     */
    @Override
    public void audioDataAvailable(ByteBuffer audio, int size, long stamp, boolean endFlg) {
        // Reads size PCM bytes from the buffer, advancing its position. It then G.711-encodes them
        // into a half-size array, since each 16-bit sample becomes one byte, and sends the encoded
        // length with the original timestamp to the camera. The camera manager must exist, which
        // holds once init has run.
        QNLogger.v(TAG, "size = " + size + " timestampUs = " + stamp);
        byte[] packet = new byte[size];
        audio.get(packet, 0, size);
        byte[] encPacket = new byte[size / 2];
        int length = G711Encoder.encode(packet, 0, size, encPacket);
        mCamManager.sendAudioData(encPacket, length, stamp);
    }

    /**
     * 读取音频数据错误
     *
     * @param error 错误号
     */
    @Override
    public void readAudioDataFailed(int error) {

    }

    /**
     * 获取第一帧数据
     *
     * @param state 是否获取到第一帧数据
     */
    @Override
    public void notifyFirstAudioFrame(boolean state) {

    }

    /**
     * 摄像机本地播音开始
     */
    @Override
    public void onCamSpeakerStarted() {
        // Microphone capture starts only after the camera confirms that its speaker is on, so
        // audioDataAvailable begins sending from this point.
        mAudioRecord.startRecording();
        mIsLocalAudioTransport = true;
    }

    /**
     * 摄像机本地播音停止
     */
    @Override
    public void onCamSpeakerStopped() {
        // Clears the flag that closeConnectWithCam checks.
        mAudioRecord.stopRecording();
        mIsLocalAudioTransport = false;
    }

    /**
     * Events are dropped when no listener is set, which includes any event arriving after release.
     */
    protected void onConnectInfo(int event, int extra) {
        if (null != mConnectInfoListener) {
            mConnectInfoListener.onConnectInfo(event, extra);
        }
    }

    @Override
    public String getTag() {
        return TAG;
    }

    /**
     * Holder class: its static field is initialised on the first access from getInstance.
     */
    private static class QNCamPlayerHolder {
        private static final QNCamPlayer instance = new QNCamPlayer();
    }
}
