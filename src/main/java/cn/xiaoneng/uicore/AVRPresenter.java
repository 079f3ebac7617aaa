/*
 * Runs the screen-side logic of a voice and video call through one shared instance. init resolves
 * the device type first, because the call activity, floating window, notification and AVRManager
 * setup all depend on it; it also starts a call timeout and registers this object as AVRManager's
 * listener. Call-engine callbacks are passed on both to the single attached CallUIListener and to
 * the float manager, and each is skipped when null. User actions go the other way, to AudioHelper,
 * RemoteVideoHelper and MsgSender. A MediaPlayer plays queued voice tips one after another, and on
 * TERMINATE the presenter either opens the evaluation screen and frees only UI and media, or
 * releases everything.
 */
package cn.xiaoneng.uicore;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;

import cn.xiaoneng.activity.avr.Call10InchActivity;
import cn.xiaoneng.activity.avr.Call21InchActivity;
import cn.xiaoneng.activity.avr.CallEvalueActivity;
import cn.xiaoneng.activity.avr.CallMirrorActivity;
import cn.xiaoneng.activity.avr.CallPhoneActivity;
import cn.xiaoneng.activity.avr.CallUHomeActivity;
import cn.xiaoneng.avr.audio.AudioHelper;
import cn.xiaoneng.avr.audio.AudioListener;
import cn.xiaoneng.avr.core.AVRListener;
import cn.xiaoneng.avr.core.AVRManager;
import cn.xiaoneng.avr.core.MsgSender;
import cn.xiaoneng.avr.core.TimeoutController;
import cn.xiaoneng.avr.remote.RemoteVideoHelper;
import cn.xiaoneng.avr.remote.RemoteVideoListener;
import cn.xiaoneng.chatcore.GlobalParam;
import cn.xiaoneng.coreapi.ChatBaseUser;
import cn.xiaoneng.coreapi.ChatParamsBody;
import cn.xiaoneng.floatview.FloatManager10;
import cn.xiaoneng.floatview.FloatManagerMirror;
import cn.xiaoneng.floatview.FloatManagerPhone;
import cn.xiaoneng.floatview.FloatManagerUHome;
import cn.xiaoneng.floatview.SimpleFloatManager;
import cn.xiaoneng.uiutils.HaierDeviceUtil;
import cn.xiaoneng.uiutils.ToastCenterUtil;
import cn.xiaoneng.utils.XNLOG;

import com.xiaoneng.xnchatui.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedDeque;

/**
 * 展示层 逻辑控制器
 */
public class AVRPresenter implements AVRListener, TimeoutController.TimeoutTarget, MediaPlayer.OnCompletionListener {

    // 外部事件监听器
    public interface CallUIListener {
        /**
         * Called when the status reaches CALL, after the tips have stopped and the timeout is
         * cancelled.
         */
        void joinChannel();  // 接入通道成功
        void leaveChannel();
        /**
         * Called when the status reaches OUT, after the dispatch tip and looping ring have been
         * queued.
         */
        void waitJoin();     // 等待接入
        /**
         * Called from releaseUI with a delay of 300.
         */
        void terminate(long delay); // 关闭界面
        void onNetInvalid();
        void onDivert(boolean success);  //改变当前坐席
        void onVolumeChanged(int volume);  //音频音量变化
        void onMuteChanged(boolean mute);  //音频静音变化
        void onRouteChanged(boolean speaker);  //音频输出设备变化
        void onTalkerChanged(ChatBaseUser user);  //音频发声人变化
        void onSecondChanged(String timeStr);  //当前通话时间变化
        /**
         * mode 0 selects the remote-screen strings and mode 1 the camera strings wherever this
         * presenter builds toasts or messages.
         */
        void onRemoteOrVideoTip(int mode, boolean request);  //远程/视频请求提示
        void onRemoteOrVideoStatus(int mode, boolean start);  //远程/视频状态监听
        void onRemoteOrVideoShare(int mode, boolean pause);
        void onRemoteOrVideoLight(int mode, boolean open);
        void onVideoChanged(Bitmap bitmap, int width, int height);  //视频图像监听
        void onFileTransfer(String fileName, boolean download);  //文件传输监听
        /**
         * id is a string resource; tail carries extra values such as the remote or camera duration
         * from RemoteVideoHelper.
         */
        void showToast(int id, String... tail);  //Toast消息提示
    }

    // 系统相关
    private Context mContext;
    /**
     * Created on the first getInstance call and then reused, so fields set by one call carry over
     * to the next unless init resets them.
     */
    private static AVRPresenter mInstance;
    /**
     * Reset to false by each init.
     */
    public boolean mCallingAnimHasPlayed; //避免重复播放 Calling 动画

    // 超时控制
    private TimeoutController mController;
    /**
     * Taken from HaierDeviceUtil, or 1 if that lookup throws. It picks the activity, the float
     * manager and the notification, and types 5 and 6 pass false as AVRManager's boolean flag.
     */
    public int mDeviceType;

    // 悬浮窗
    private SimpleFloatManager mFloatManager;

    // 通知栏
    private boolean mNeedNotification;
    private NotificationManager mNotificationManager;
    private Notification.Builder mNotificationBuilder;

    // 页面
    private Class<?> mActivityClass;

    // 初始化标记
    public boolean mHasInit;

    // 界面监听器
    private CallUIListener mUIListener;

    // 媒体文件
    private MediaPlayer mMediaPlayer = null;
    /**
     * FIFO of tag keys into mVoiceTipsUriMap. startPlay takes from the head, and a tag containing
     * "_loop" repeats until looping is switched off.
     */
    private ConcurrentLinkedDeque<String> readyForPlayList =  new ConcurrentLinkedDeque<>(); //多个提示等待播放
    /**
     * Filled by initVoiceTipsURI during init, so startPlay depends on init having run.
     */
    private Map<String, Uri> mVoiceTipsUriMap;  //提示音URI映射

    // 网络相关
    private boolean mNetInvalid = false; //网络是否不可用
    /**
     * Replaced by the MediaPlayer duration of each prepared tip, in milliseconds, so it holds the
     * length of the last tip started.
     */
    public long mDuration = 1000; //提示音文件时长，默认一秒

    //视频Bitmap
    private Bitmap mVideoBitmap;

    // 超时相关
    public String mTimeOutReason; //超时原因
    /**
     * String resource id shown by mToast. stopAVR and onBusy set it, and init resets it to 0.
     */
    public int mToastReason;  //通话Toast原因
    public String mToastTail;
    public Runnable mToast = new Runnable() {
        @Override
        public void run() {
            // 镜面展示界面不需要提示文本、网络无效了也不需要
            if (3 != mDeviceType && !mNetInvalid) {
                // For example, after stopAVR on a joined call with device type 1 and a working
                // network, this shows xn_call_toast_end.
                ToastCenterUtil.showToast(mContext, mToastReason, mToastTail);
            }
        }
    };

    /**
     * Private so the only instance comes from getInstance.
     */
    private AVRPresenter() {
    }

    public static AVRPresenter getInstance() {
        if (mInstance == null) {
            mInstance = new AVRPresenter();
        }
        return mInstance;
    }

    public void init(Context context, String settingid, ChatParamsBody chatParams) {
        try {
            // Order matters: initDeviceType must run before the AVRManager, float and notification
            // steps, since each reads mDeviceType. For type 5 AVRManager gets false and the
            // notification is built. An exception skips every later step and leaves mHasInit
            // false.
            XNLOG.d("AVRInfo", "AVRPresenter Init Start");
            // 准备参数数据
            mContext = context;

            // 初始化超时器
            initTimeOut();

            // 初始化设备类型
            initDeviceType();

            // 初始化AVR管理器
            AVRManager.getInstance().init(mContext, settingid, chatParams, mDeviceType != 5 && mDeviceType != 6, this);

            // 初始化浮窗
            initFloat();

            // 初始化通知栏
            initNotification(mDeviceType == 5 || mDeviceType == 6);

            // 初始化提示音
            initVoiceTipsURI();

            // 重置状态
            mToastReason = 0;
            // Clears per-call state left on the reused singleton by an earlier call.
            mCallingAnimHasPlayed = false;
            mNetInvalid = false;

            // Set only when every step above completed without throwing.
            mHasInit = true;
            XNLOG.d("AVRInfo", "AVRPresenter Init Success");
        } catch (Exception e) {
            XNLOG.e("AVRInfo" + "AVRPresenter init Failed : " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Closes UI and float, stops the player only if no tips are queued, then releases AVRManager.
     * If an earlier step throws, mHasInit keeps its old value.
     */
    public void release() {
        try {
            XNLOG.d("AVRInfo", "AVRPresenter Release Start");
            // 关闭界面和浮窗并释放媒体文件相关资源
            releaseUiAndMedia();
            // 释放相关句柄
            AVRManager.getInstance().release();
            mHasInit = false;
            XNLOG.d("AVRInfo", "AVRPresenter Release Success");
        } catch (Exception e) {
            XNLOG.e("AVRInfo" + "AVRPresenter Release Failed : " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * A null argument is ignored and the current listener is kept. A non-null one replaces it, and
     * syncStatus runs at once.
     */
    public void addListener(CallUIListener listener) {
        if (null != listener) {
            mUIListener = listener;
            XNLOG.d("AVRInfo", "AVRPresenter add listener, listener : " + mUIListener);
            syncStatus();
        }
    }

    /**
     * After this, callbacks reach only the float manager and toasts built here are dropped.
     */
    public void removeListener() {
        mUIListener = null;
        XNLOG.d("AVRInfo", "AVRPresenter remove listener, listener : " + mUIListener);
    }

    /**
     * Failures in AVRManager.syncStatus are logged and swallowed, so callers do not see them.
     */
    public void syncStatus() {
        try {
            XNLOG.d("AVRInfo", "AVRPresenter syncStatus Start");
            AVRManager.getInstance().syncStatus();
            XNLOG.d("AVRInfo", "AVRPresenter syncStatus Success");
        } catch (Exception e) {
            XNLOG.e("AVRInfo", "AVRPresenter syncStatus Failed : " + e.toString());
            e.printStackTrace();
        }
    }

    public Class<?> getActivityClass() {
        return mActivityClass;
    }

    public String getCurrentUserName() {
        return AVRManager.getInstance().mCurrentServiceUser.uname;
    }

    public String getCurrentUserIconUrl() {
        return AVRManager.getInstance().mCurrentServiceUser.usericon;
    }

    public String getCurrentTimeStr() {
        return AudioHelper.getInstance().mTimeString;
    }

    /**
     * Foreground hides the float and notification. Background shows them again unless the call
     * status is already TERMINATE.
     */
    public void onActivityForeground() {
        toggleFloat(false);
        toggleNotification(false);
    }

    public void onActivityBackground() {
        if (!AudioListener.CallStatus.TERMINATE.equals(AudioHelper.getInstance().mStatus)) {
            toggleFloat(true);
            toggleNotification(true);
        }
    }

    public void stopAVR() {
        XNLOG.w("AVRInfo", "StopAVR", "BtnHang has been clicked, CallStatus : " + AudioHelper.getInstance().mStatus);
        // Picks the toast before teardown: a call that was joined ends with xn_call_toast_end,
        // otherwise xn_call_toast_cancel.
        mToastReason = AudioHelper.getInstance().hasJoin() ? R.string.xn_call_toast_end : R.string.xn_call_toast_cancel;
        // Ends the ring loop and empties the tip queue before leaving, so the ring does not
        // continue after hang-up.
        stopPlayLoop();
        if (mHasInit) {
            XNLOG.d("AVRInfo", "StopAVR : " + "mHasInit = true");
            // Remote or video is stopped before audio, so its stop message with the duration is
            // sent first.
            if (isRemoteOrVideoStart()) {
                stopRemoteOrVideo();
            }
            stopAudio();
        } else {
            XNLOG.d("AVRInfo", "StopAVR : " + "mHasInit = false");
            // Without init there is nothing to leave, so only the release steps run.
            release();
        }
    }

    public void selectAudioModel(int channelModel) {
        AudioHelper.getInstance().selectAudioModel(channelModel);
    }

    public void toggleAudioMute() {
        AudioHelper.getInstance().toggleMute();
        if (null != mUIListener) {
            mUIListener.showToast(AudioHelper.getInstance().mMute ? R.string.xn_call_mute_on : R.string.xn_call_mute_off);
        }
    }

    public void turnOnAudioSpeaker() {
        AudioHelper.getInstance().toggleSpeaker(true);
    }

    public void turnOffAudioSpeaker() {
        AudioHelper.getInstance().toggleSpeaker(false);
    }

    public void toggleAudioSpeaker() {
        AudioHelper.getInstance().toggleSpeaker();
    }

    /**
     * Before join it sends a text: the timeout text if onTimeout set mWaitTooLong, otherwise the
     * cancel text. It then sets status -1 and leaves the audio channel.
     */
    public void stopAudio() {
        // 未接入时发送取消或超时消息
        if (!AudioHelper.getInstance().hasJoin()) {
            MsgSender.sendTextMsg(AVRManager.getInstance().mWaitTooLong ? mContext.getResources().getString(R.string.xn_call_message_timeout) : mContext.getResources().getString(R.string.xn_call_message_cancel));
            XNLOG.d("AVRInfo", "SendMsg", "Send call " + (AVRManager.getInstance().mWaitTooLong ? "timeout" : "cancel") + " msg");
        }
        // 置状态、离开通道
        AudioHelper.getInstance().updateStatus(-1);
        AudioHelper.getInstance().leaveChannel();
    }

    public int getRemoteMode() {
        return RemoteVideoHelper.getInstance().getMode();
    }

    public boolean isRemoteOrVideoStart() {
        return RemoteVideoHelper.getInstance().isStart();
    }

    /**
     * Answers the helper first, then sends the message and shows the toast for the current mode.
     * Modes other than 0 and 1 send nothing.
     */
    public void responseRemoteOrVideoTip(boolean accept) {
        RemoteVideoHelper.getInstance().responseRemoteScreenOrCameraTip(accept);
        switch (getRemoteMode()) {
            case 0:
                MsgSender.sendTextMsg(accept ? R.string.xn_remote_msg_accept : R.string.xn_remote_msg_reject);
                XNLOG.d("AVRInfo", "SendMsg", "Send " + (accept ? "accept" : "cancel") + " remote msg");
                if (null != mUIListener) {
                    mUIListener.showToast(accept ? R.string.xn_remote_toast_accept : R.string.xn_remote_toast_reject);
                }
                break;
            case 1:
                MsgSender.sendTextMsg(accept ? R.string.xn_camera_msg_accept : R.string.xn_camera_msg_reject);
                XNLOG.d("AVRInfo", "SendMsg", "Send " + (accept ? "accept" : "cancel") + " camera msg");
                if (null != mUIListener) {
                    mUIListener.showToast(accept ? R.string.xn_camera_toast_accept : R.string.xn_camera_toast_reject);
                }
                break;
            default:
                break;
        }
    }

    public void toggleRemoteOrVideoShare() {
        RemoteVideoHelper.getInstance().toggleShareStatus();
    }

    public void toggleVideoLight() {
        RemoteVideoHelper.getInstance().toggleLightStatus();
    }

    public Bitmap getVideoBitmap() {
        return mVideoBitmap;
    }

    /**
     * Leaves the channel first, then sends the stop message for mode 0 or 1 with the duration from
     * RemoteVideoHelper; any other mode only logs.
     */
    public void stopRemoteOrVideo() {
        // 离开通道、发送停止消息
        RemoteVideoHelper.getInstance().leaveChannel();
        switch (getRemoteMode()) {
            case 0:
                MsgSender.sendTextMsg(R.string.xn_remote_msg_stop, RemoteVideoHelper.getInstance().getDuration());
                break;
            case 1:
                MsgSender.sendTextMsg(R.string.xn_camera_msg_stop, RemoteVideoHelper.getInstance().getDuration());
                break;
            default:
                break;
        }
        XNLOG.d("AVRInfo", "SendMsg", "Send stop remote msg");
    }

    public void updateChatParams(Context context, String settingid, ChatParamsBody chatParams) {
        AVRManager.getInstance().updateChatParams(context, settingid, chatParams);
    }

    /**
     * Runs the invalid-network handling again, meaning the tip and the listener notice, if the
     * flag was set earlier.
     */
    public void checkNet() {
        if (mNetInvalid) {
            onNetInvalid();
        }
    }

    // 初始化浮窗(按设备类型选择)
    private void initFloat() {
        // Types 1, 2, 4 and unknown values use FloatManager10, 3 mirror, 5 phone and 6 UHome. Type
        // 8 leaves no float, so every float call is skipped.
        switch (mDeviceType) {
            case 1:
                mFloatManager = new FloatManager10(mContext);
                break;
            case 2:
                mFloatManager = new FloatManager10(mContext);
                break;
            case 3:
                mFloatManager = new FloatManagerMirror(mContext);
                break;
            case 5:
                mFloatManager = new FloatManagerPhone(mContext);
                break;
            case 6:
                mFloatManager = new FloatManagerUHome(mContext);
                break;
            case 8:
                mFloatManager = null;
                break;
            default:
                mFloatManager = new FloatManager10(mContext);
                break;
        }
    }

    // 初始化通知栏
    private void initNotification(boolean needNotification) {
        // init passes true only for types 5 and 6. With false nothing here changes, so
        // mNeedNotification and the builder keep whatever they held before.
        if (needNotification) {
            mNeedNotification = needNotification;
            mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationBuilder = new Notification.Builder(mContext);
            // Ongoing keeps the notification from being swiped away, and auto-cancel removes it
            // when tapped.
            mNotificationBuilder.setContentTitle(mContext.getPackageManager().getApplicationLabel(mContext.getApplicationInfo()))
                    .setContentText(mContext.getResources().getString(R.string.xn_call_notification_on))
                    .setTicker(mContext.getResources().getString(R.string.xn_call_notification_on))
                    .setPriority(Notification.PRIORITY_DEFAULT)
                    .setAutoCancel(true)
                    .setOngoing(true)
                    .setSmallIcon(R.drawable.head_sim_female);
        }
    }

    // 初始化超时处理(开启超时计时)
    private void initTimeOut() {
        // This object is the target, so onTimeout runs when the controller fires. It starts during
        // init and is cancelled on CALL or TERMINATE, so only a call that waits too long reaches
        // onTimeout.
        mController = new TimeoutController(this, 60000);
        mController.start();
    }

    // 初始化设备类型
    private void initDeviceType() {
        try {
            XNLOG.d("AVRInfo", "DeviceType Init Start");
            mDeviceType = HaierDeviceUtil.getDeviceType(mContext);
            // Types 3 and 4 share the mirror activity and type 8 has none. An unknown type leaves
            // mActivityClass as it was from any earlier init.
            switch (mDeviceType) {
                case 1:
                    mActivityClass = Call10InchActivity.class;
                    break;
                case 2:
                    mActivityClass = Call21InchActivity.class;
                    break;
                case 3:
                    mActivityClass = CallMirrorActivity.class;
                    break;
                case 4:
                    mActivityClass = CallMirrorActivity.class;
                    break;
                case 8:
                    mActivityClass = null;
                    break;
                case 5:
                    mActivityClass = CallPhoneActivity.class;
                    break;
                case 6:
                    mActivityClass = CallUHomeActivity.class;
                    break;
                default:
                    break;
            }
            XNLOG.d("AVRInfo", "DeviceType Init Success");
        } catch (Exception e) {
            XNLOG.e("AVRInfo" + "DeviceType init Failed : " + e.toString());
            // The fallback sets only the type, and mActivityClass is left untouched.
            mDeviceType = 1;
        }
    }


    // 初始化媒体文件相关资源
    private void initVoiceTipsURI() {
        mVoiceTipsUriMap = new HashMap<>();
        String protocolHead = "android.resource://";
        String packageName = mContext.getPackageName();
        mVoiceTipsUriMap.put("exception", Uri.parse(protocolHead + packageName + File.separator + R.raw.exception));
        mVoiceTipsUriMap.put("offline", Uri.parse(protocolHead + packageName + File.separator + R.raw.offline));
        mVoiceTipsUriMap.put("busy", Uri.parse(protocolHead + packageName + File.separator + R.raw.busy));
        mVoiceTipsUriMap.put("dispatch", Uri.parse(protocolHead + packageName + File.separator + R.raw.dispatch));
        mVoiceTipsUriMap.put("netinvalid", Uri.parse(protocolHead + packageName + File.separator + R.raw.netinvalid));
        mVoiceTipsUriMap.put("ring_loop", Uri.parse(protocolHead + packageName + File.separator + R.raw.ring));
    }

    // 初始化媒体播放器
    private void initMediaPlayer() {
        try {
            // Created on demand, including after stopPlay has released and nulled it. This object
            // is the completion listener, so each finished tip moves the queue on.
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setOnCompletionListener(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 释放音视频、界面相关资源
    private void releaseUiAndMedia() {
        // UI is closed first, then media is checked.
        releaseUI();
        releaseMedia();
    }

    // 释放界面相关资源
    private void releaseUI() {
        // Cancels notification 13 and asks the listener to close. The float is dismissed and
        // dropped, so later callbacks skip it until another init builds a new one.
        toggleNotification(false);
        if (null != mUIListener) {
            mUIListener.terminate(300);
        }
        if (mFloatManager != null) {
            mFloatManager.dismiss();
            mFloatManager = null;
        }
    }

    // 释放媒体相关资源
    private void releaseMedia() {
        // Stops only when nothing is queued and nothing is playing. Otherwise onCompletion stops
        // the player after the last tip once the status is TERMINATE.
        if (readyForPlayList.isEmpty()) {
            if (null != mMediaPlayer && (!mMediaPlayer.isPlaying())) {
                XNLOG.e("AVRMedia", "Release, Media Stop");
                stopPlay();
            }
        }
    }

    private void toggleFloat(boolean needShow) {
        // The manager is null for type 8 and after releaseUI, and then this only logs.
        if (null != mFloatManager) {
            XNLOG.d("AVRInfo", "Float : " + mFloatManager);
            if (needShow) {
                XNLOG.d("AVRInfo", "Float : " + (needShow ? "Foreground" : "Background"));
                mFloatManager.show();
            } else {
                XNLOG.d("AVRInfo", "Float : " + (needShow ? "Foreground" : "Background"));
                mFloatManager.dismiss();
            }
        } else {
            XNLOG.e("AVRInfo", "Float : " + mFloatManager);
        }
    }

    private void toggleNotification(boolean needShow) {
        try {
            // 不需要通知则跳过，页面为空则取消所有通知
            if (!mNeedNotification) {
                XNLOG.e("AVRInfo", "No need notification");
            } else if (null == mActivityClass) {
                XNLOG.e("AVRInfo", "Activity is null, cancel all notification");
                // With no activity to open, nothing can be shown, so every notification of this
                // app is cleared.
                mNotificationManager.cancelAll();
            } else if (needShow) {
                XNLOG.d("AVRInfo", "Show notification start");
                Intent intent = new Intent(mContext, mActivityClass);
                // NEW_TASK is needed because the activity starts from a context that is not an
                // activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Request code 9 with FLAG_UPDATE_CURRENT reuses the same PendingIntent on each
                // show.
                PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 9, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                mNotificationBuilder.setContentIntent(pendingIntent);
                // Id 13 matches the cancel below, so show and hide act on the same notification.
                mNotificationManager.notify(13, mNotificationBuilder.build());
                XNLOG.d("AVRInfo", "Show notification success");
            } else {
                XNLOG.d("AVRInfo", "Hide notification start");
                mNotificationManager.cancel(13);
                XNLOG.d("AVRInfo", "Hide notification success");
            }
        } catch (Exception e) {
            XNLOG.e("AVRInfo", needShow ? "Show" : "Hide", " notification exception : " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Plays voice tips one at a time from a FIFO queue. A null tag only moves the queue on, which
     * is how onCompletion advances it. While the network is invalid the queue is replaced with
     * just "netinvalid", whatever non-null tag was passed.
     */
    private void startPlay(String voiceFileTag) {
        try {
            // 网络无效则只播放网络无效提示音,否则顺序播放传入值
            if (mNetInvalid && null != voiceFileTag) {
                readyForPlayList.clear();
                readyForPlayList.add("netinvalid");
            } else if (null != voiceFileTag) {
                readyForPlayList.add(voiceFileTag);
            }
            XNLOG.d("AVRMedia", "List : " + readyForPlayList.toString());
            initMediaPlayer();
            // 正在播放或队列为空时不再开始播放
            if (!mMediaPlayer.isPlaying() && !readyForPlayList.isEmpty()) {
                // reset returns a used player to its idle state so that setDataSource is accepted.
                mMediaPlayer.reset();
                String fileTag = readyForPlayList.pollFirst();
                mMediaPlayer.setDataSource(mContext, mVoiceTipsUriMap.get(fileTag)); // 重新设置要播放的音乐文件的地址
                // A looping tip never completes, so the queue stalls until stopPlayLoop turns
                // looping off or stopPlay releases the player.
                mMediaPlayer.setLooping(fileTag.contains("_loop")); // 音频循环
                mMediaPlayer.prepare(); // 预加载音频
                mDuration = mMediaPlayer.getDuration();
                mMediaPlayer.start(); // 播放音乐
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases the player and nulls it, so the next startPlay builds a new one.
     */
    private void stopPlay() {
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                mMediaPlayer.reset();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turning off looping lets the current pass finish and fire onCompletion, and clearing the
     * queue leaves nothing to play after it. With no player, the queue is left as it is.
     */
    private void stopPlayLoop() {
        try {
            if (mMediaPlayer != null) {
                if (mMediaPlayer.isLooping()) {
                    mMediaPlayer.setLooping(false); // 停止循环
                }
                readyForPlayList.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * All four must hold. For example, _netType 0 or a call that never joined skips the
     * evaluation.
     */
    private boolean judgeEvaluate() {
        return 0 != GlobalParam.getInstance()._netType && //非断网时
                AudioHelper.getInstance().hasJoin() && //与客服进行过交互时
                1 == AVRManager.getInstance().mChatSession._chatScene.enableevaluation && //开启评价开关时
                AVRManager.getInstance().mNetAllowEvaluate; //收到强制评价时
    }

    /**
     * NEW_TASK is needed to start from the stored context, and the device type goes along as the
     * HAIER_DEVICE_TYPE extra.
     */
    private void startEvaluateActivity(int deviceType) {
        Intent intent = new Intent(mContext, CallEvalueActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("HAIER_DEVICE_TYPE", deviceType);
        mContext.startActivity(intent);
    }

    // 必须实现接口
    @Override
    public void onTimeout() {
        // Acts only before join. It marks the wait as too long so stopAudio sends the timeout
        // text, then plays the reason tip; after onConnectSuccess that tip is "offline".
        try {
            // 定时器超时，挂断并播放提示音
            if (!AudioHelper.getInstance().hasJoin()) {
                AVRManager.getInstance().mWaitTooLong = true;
                if (TextUtils.isEmpty(mTimeOutReason)) {
                    mTimeOutReason = "busy";
                }
                stopAudio();
                startPlay(mTimeOutReason);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // AVR 回调
    @Override
    public void onConnectSuccess() {
        // Also sends the request text to the chat once connected.
        mTimeOutReason = "offline";
        MsgSender.sendTextMsg(mContext.getResources().getString(R.string.xn_call_message_request));
    }

    @Override
    public void onConnectFailed() {
        mTimeOutReason = "exception";
    }

    @Override
    public void onConnectWeak() {
        // This and onConnectLost only show a toast, and nothing happens without a listener.
        if (null != mUIListener) {
            mUIListener.showToast(R.string.xn_call_toast_bad);
        }
    }

    @Override
    public void onConnectLost() {
        if (null != mUIListener) {
            mUIListener.showToast(R.string.xn_call_toast_terminate);
        }
    }

    @Override
    public void onNetInvalid() {
        // Set first so startPlay below replaces the queue with the invalid-network tip alone.
        mNetInvalid = true;
        // Stops the ring from looping and clears the queue, so the invalid-network tip is heard
        // without the ring.
        stopPlayLoop();
        startPlay("netinvalid");
        if (null != mUIListener) {
            mUIListener.onNetInvalid();
        }
    }

    @Override
    public void onDivert(boolean success) {
        // Same pattern as the callbacks below: the screen listener first, then the float manager,
        // each skipped when null.
        if (null != mUIListener) {
            mUIListener.onDivert(success);
        }
        if (null != mFloatManager) {
            mFloatManager.onDivert(success);
        }
    }

    @Override
    public void onTalkerChanged(ChatBaseUser user) {
        if (null != mUIListener) {
            mUIListener.onTalkerChanged(user);
        }
        if (null != mFloatManager) {
            mFloatManager.onTalkerChanged(user);
        }
    }

    @Override
    public void onMuteChanged(boolean mute) {
        if (null != mUIListener) {
            mUIListener.onMuteChanged(mute);
        }
        if (null != mFloatManager) {
            mFloatManager.onMuteChanged(mute);
        }
    }

    @Override
    public void onRouteChanged(boolean outside) {
        if (null != mUIListener) {
            mUIListener.onRouteChanged(outside);
        }
        if (null != mFloatManager) {
            mFloatManager.onRouteChanged(outside);
        }
    }

    @Override
    public void onEvaluate() {
        try {
            startEvaluateActivity(mDeviceType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBusy() {
        // Busy sets both the timeout tip and the toast shown at hang-up.
        mTimeOutReason = "busy";
        mToastReason = R.string.xn_call_toast_busy;
    }

    @Override
    public void onHangOff() {
        if (null != mUIListener) {
            mUIListener.showToast(R.string.xn_call_toast_end);
        }
    }

    @Override
    public void onCallStatusChanged(AudioListener.CallStatus stage) {
        try {
            XNLOG.w("AVRInfo", "CallStatus", "AVRPresenter CallStatus : " + stage);
            // Stages other than these three do nothing.
            switch (stage) {
                case OUT:
                    startPlay("dispatch");
                    startPlay("ring_loop");
                    if (null != mUIListener) {
                        mUIListener.waitJoin();
                    }
                    if (null != mFloatManager) {
                        mFloatManager.waitJoin();
                    }
                    break;

                case CALL:
                    // Stops and frees the player along with the ring. Cancelling the timer keeps
                    // onTimeout from firing after join.
                    stopPlay();
                    mController.cancel();
                    if (null != mUIListener) {
                        mUIListener.joinChannel();
                    }
                    if (null != mFloatManager) {
                        mFloatManager.joinChannel();
                    }
                    break;

                case TERMINATE:
                    // 停止计时，关闭UI、媒体相关资源
                    stopPlayLoop();
                    mController.cancel();
                    // On the evaluation path AVRManager is not released and mHasInit stays true.
                    // Otherwise release runs in full.
                    if (judgeEvaluate()) {
                        XNLOG.w("AVRInfo", "Terminate", "Force Evaluate : true");
                        onEvaluate();
                        releaseUiAndMedia();
                    } else {
                        XNLOG.w("AVRInfo", "Terminate", "Force Evaluate : false");
                        release();
                    }
                    break;
            }
        } catch (Exception e) {
            XNLOG.e("AVRInfo", "CallStatus", "Exception in AVRPresenter CallStatus : " + stage);
            e.printStackTrace();
        }
    }

    @Override
    public void onVolumeChanged(int type, int volume) {
        try {
            if (null != mUIListener) {
                mUIListener.onVolumeChanged(volume);
            }
            if (null != mFloatManager) {
                mFloatManager.onVolumeChanged(volume);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSecondChanged(long duration, String timeStr) {
        try {
            if (null != mUIListener) {
                mUIListener.onSecondChanged(timeStr);
            }
            if (null != mFloatManager) {
                mFloatManager.onSecondChanged(timeStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRemoteOrVideoTip(int mode, boolean request, boolean singleRequest) {
        try {
            if (null != mUIListener) {
                mUIListener.onRemoteOrVideoTip(mode, request);
            }
            if (null != mFloatManager) {
                mFloatManager.onRemoteOrVideoTip(mode, request);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRemoteOrVideoStatus(int mode, boolean start, boolean statusChange, RemoteVideoListener.StopReason reason) {
        try {
            if (null != mUIListener) {
                mUIListener.onRemoteOrVideoStatus(mode, start);
                // Toasts appear only when the status actually changed and a listener is attached.
                // The mode comes from getRemoteMode rather than the parameter, and LOST, LOCAL and
                // CLOUD add the duration.
                if (statusChange) {
                    switch (getRemoteMode()) {
                        case 0:
                            if (start) {
                                // 远程屏幕开启
                                mUIListener.showToast(R.string.xn_remote_toast_success);
                            } else {
                                // 远程屏幕离开通道
                                switch (reason) {
                                    case FAIL:
                                        mUIListener.showToast(R.string.xn_remote_toast_fail);
                                        break;
                                    case LOST:
                                        mUIListener.showToast(R.string.xn_remote_toast_stop_lost, RemoteVideoHelper.getInstance().getDuration());
                                        break;
                                    case LOCAL:
                                        // 本地主动停止远程屏幕
                                        mUIListener.showToast(R.string.xn_remote_toast_stop_local, RemoteVideoHelper.getInstance().getDuration());
                                        break;
                                    case CLOUD:
                                        // 云端主动停止远程屏幕
                                        mUIListener.showToast(R.string.xn_remote_toast_stop_cloud, RemoteVideoHelper.getInstance().getDuration());
                                        break;
                                }
                            }
                            break;
                        case 1:
                            if (start) {
                                // 视频开启
                                mUIListener.showToast(R.string.xn_camera_toast_success);
                            } else {
                                // 视频离开通道
                                switch (reason) {
                                    case FAIL:
                                        mUIListener.showToast(R.string.xn_camera_toast_fail);
                                        break;
                                    case LOST:
                                        mUIListener.showToast(R.string.xn_camera_toast_stop_lost, RemoteVideoHelper.getInstance().getDuration());
                                        break;
                                    case LOCAL:
                                        // 本地主动停止视频
                                        mUIListener.showToast(R.string.xn_camera_toast_stop_local, RemoteVideoHelper.getInstance().getDuration());
                                        break;
                                    case CLOUD:
                                        // 云端主动停止视频
                                        mUIListener.showToast(R.string.xn_camera_toast_stop_cloud, RemoteVideoHelper.getInstance().getDuration());
                                        break;
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
            // The float is updated even when no screen listener is attached.
            if (null != mFloatManager) {
                mFloatManager.onRemoteOrVideoStatus(mode, start);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRemoteOrVideoShare(int mode, boolean pause, boolean changeByLocal) {
        try {
            if (null != mUIListener) {
                mUIListener.onRemoteOrVideoShare(mode, pause);
                // Toasts only for changes made locally, and here the mode parameter picks the
                // strings.
                if (changeByLocal) {
                    switch (mode) {
                        case 0:
                            mUIListener.showToast(pause ? R.string.xn_remote_toast_resume : R.string.xn_remote_toast_pause);
                            break;
                        case 1:
                            mUIListener.showToast(pause ? R.string.xn_camera_toast_resume : R.string.xn_camera_toast_pause);
                            break;
                        default:
                            break;
                    }
                }
            }
            if (null != mFloatManager) {
                mFloatManager.onRemoteOrVideoShare(mode, pause);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRemoteOrVideoLight(int mode, boolean open, boolean changeByLocal) {
        try {
            if (null != mUIListener) {
                mUIListener.onRemoteOrVideoLight(mode, open);
            }
            if (null != mFloatManager) {
                mFloatManager.onRemoteOrVideoLight(mode, open);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onVideoChanged(Bitmap bitmap, int width, int height) {
        // Kept so getVideoBitmap returns the latest frame.
        mVideoBitmap = bitmap;
        if (null != mUIListener) {
            mUIListener.onVideoChanged(bitmap, width, height);
        }
        if (null != mFloatManager) {
            mFloatManager.onVideoChanged(bitmap, width, height);
        }
    }

    @Override
    public void onFileTransfer(String fileName, boolean download) {

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Moves the queue on to the next tip. After a timeout, for example, "busy" finishes with
        // an empty queue and status TERMINATE, so the player is freed.
        startPlay(null);
        if (AudioListener.CallStatus.TERMINATE.equals(AudioHelper.getInstance().mStatus) && readyForPlayList.isEmpty()
                && (!mMediaPlayer.isPlaying())) {
            XNLOG.d("AVRMedia", "OnCompletion, Media Stop");
            stopPlay();
        }
    }
}
