/*
 * Runs the live view of one camera. onCreate reads the device id from the page origin URL or from
 * an intent extra, gets the per-device HCamManager, registers this activity as its listener and
 * connects; the connect callback then loads cloud storage and version feature data. Playback goes
 * through the singleton QNCamPlayer, which renders into the TextureView surface kept in
 * playerSurface, and player, connection and command callbacks post their view work to the UI
 * thread. The pendingMessage string is the shared gate: empty means the stream plays and nothing
 * is busy, while any other value blocks most buttons and is the toast that says why. Lifecycle
 * order matters: onStart and onStop add and remove the image and media listeners, onPause stops
 * the player and ends any recording or talk, and onResume reattaches the surface and restarts
 * playback when connected.
 */
package com.galdarix.uhome.hcamera;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.galdarix.uhome.cam.bean.DeviceUpdateResult;
import com.galdarix.uhome.hcamera.ota.CameraUpdate1Activity;
import com.galdarix.uhome.hcamera.widget.CameraUpdateDialog;
import com.galdarix.uhome.cam.ConnectService;
import com.galdarix.uhome.cam.HCManager;
import com.galdarix.uhome.cam.HCamManager;
import com.galdarix.uhome.cam.bean.CameraConfig;
import com.galdarix.uhome.cam.bean.CameraResult;
import com.galdarix.uhome.cam.bean.VersionFunctionBean;
import com.galdarix.uhome.cam.interfaces.HCAbstractCallback;
import com.galdarix.uhome.cam.interfaces.HCamCommandResultListener;
import com.galdarix.uhome.cam.interfaces.HMediaPlayerInfoListener;
import com.galdarix.uhome.cam.interfaces.HOnConnectInfoListener;
import com.galdarix.uhome.cam.interfaces.HOnErrorListener;
import com.galdarix.uhome.cam.interfaces.HOnImageCapturedListener;
import com.galdarix.uhome.cam.interfaces.HVideoTimeStampListener;
import com.galdarix.uhome.cam.interfaces.IHCCallback;
import com.galdarix.uhome.cam.model.HCResult;
import com.galdarix.uhome.cam.net.BaseCallBack;
import com.galdarix.uhome.cam.p2p.QNCamPlayer;
import com.galdarix.uhome.cam.p2p.QNSAvEvent;
import com.galdarix.uhome.cam.p2p.QNSTimeHour;
import com.galdarix.uhome.cam.utils.BaseThreadPool;
import com.galdarix.uhome.cam.utils.EnvServiceUtil;
import com.galdarix.uhome.cam.utils.StringUtil;
import com.galdarix.uhome.hcamera.alarm.AlarmVideoAIListActivity;
import com.galdarix.uhome.hcamera.gallery.CameraGallerActivity;
import com.galdarix.uhome.hcamera.gallery.CameraGalleryPagerActivity;
import com.galdarix.uhome.hcamera.gallery.MediaBean;
import com.galdarix.uhome.hcamera.helper.ExtendInfoManager;
import com.galdarix.uhome.hcamera.listener.FullscreenControlListener;
import com.galdarix.uhome.hcamera.listener.ProgressListener;
import com.galdarix.uhome.hcamera.player.LiveVideoPlayer;
import com.galdarix.uhome.hcamera.listener.StateListener;
import com.galdarix.uhome.hcamera.result.StoregeData;
import com.galdarix.uhome.hcamera.set.SetActivity;
import com.galdarix.uhome.hcamera.storage.CameraHistoryActivity;
import com.galdarix.uhome.hcamera.storage.StorageVideoActivity;
import com.galdarix.uhome.hcamera.widget.MessageDialog;
import com.galdarix.uhome.hcommon.HCamLog;
import com.galdarix.uhome.hcommon.HCommon;
import com.galdarix.uhome.hcommon.base.TitleBarActivity;
import com.galdarix.uhome.hcommon.util.CameraUtil;
import com.galdarix.uhome.hcommon.util.DateUtils;
import com.galdarix.uhome.hcommon.util.DensityUtil;
import com.galdarix.uhome.hcommon.util.NetWorkChangeListener;
import com.galdarix.uhome.hcommon.util.PermissionChecker;
import com.galdarix.uhome.hcommon.util.SoundPoolUtil;
import com.galdarix.uhome.hcommon.util.ToastUtil;
import com.galdarix.uhome.hcommon.widget.CustomPopWindow;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.device.DeviceInfo;
import com.galdarix.uhome.uplus.foundation.entity.Device;
import com.galdarix.uhome.uplus.uptrace.UpEventTrace;
import com.galdarix.uhome.vdn.VirtualDomain;
import com.galdarix.uhome.vdn.util.VdnHelper;
import com.qiniu.droid.camplayer.QNCodecID;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import pl.droidsonroids.gif.GifImageView;

/**
 * 摄像机直播页
 *
 * <p>负责管理摄像机直播页相关业务</p>
 */

public class CameraDetailActivity extends TitleBarActivity implements TextureView.SurfaceTextureListener,
        View.OnClickListener, HCamCommandResultListener,
        HMediaPlayerInfoListener, HOnConnectInfoListener, HOnErrorListener,
        HOnImageCapturedListener {

    /**
     * Each of these texts does two jobs. It is the toast shown when an action is refused, and,
     * once stored in pendingMessage, it is the state value that handlers compare with equals to
     * decide which actions stay allowed. An edited text keeps the logic working only while all
     * such texts stay distinct.
     */
    private static final String ALARM_PRIVATE_MSG = "请关闭休眠模式后再试";
    private static final String TALK_MSG = "请等待视频播放后再试";
    private static final String MOTOR_ERROR = "设备离线，不可操作";
    private static final String RECORD_MSG = "请结束视频录制后再试";
    private static final String START_TALK = "请结束通话后再试";
    private static final String PALY_VIDEO_MSG = "请播放视频后再试";
    private static final String PERMISSION_NAME = "请允许应用相应权限";

    /**
     * Camera type key passed to HCamManager.setCameraType and to the SDK-initialized check in
     * onCreate; both uses read this one constant.
     */
    private static final String CAMERA_TYPE = "201c80c70c50031c12015df8edc75d000000c082b004cad0100284f234dc0b40";

    //埋点页面地址及页面名称
    private static final String MAIN_PAGE_URL_STRING = "http://app.example/app/hcamera/mainpage";
    private static final String FULL_PAGE_URL_STRING = "http://app.example/app/hcamera/fullscreen";
    private static final String CLOUD_STORAGE_URL_STRING = "http://app.example/app/hcamera/cloudstorage";
    /**
     * Page labels passed as the last argument of each trackClick call, paired with the main-page
     * or fullscreen URL constant of the same screen.
     */
    private static final String MAIN_PAGE_TYPE_STRING = "摄像头直播页（非全屏）";
    private static final String FULL_PAGE_TYPE_STRING = "摄像头直播页（全屏）";

    //云台控制命令
    private static final int HI_P2P_CMD_MOTOR_UP = 1;
    /**
     * These codes, with UP, are what sendPtzCommand forwards to setPtzControl; when
     * isSpecialVideoMode is set the method swaps UP with DOWN and LEFT with RIGHT before sending.
     */
    private static final int HI_P2P_CMD_MOTOR_DOWN = 2;
    private static final int HI_P2P_CMD_MOTOR_LEFT = 3;
    private static final int HI_P2P_CMD_MOTOR_RIGHT = 6;

    //权限检查类型
    private static final int PERMI_STORAGE_TYPE = 1;
    /**
     * Request codes for PermissionChecker: the audio check guards talk and recording, and the
     * storage check guards photo capture.
     */
    private static final int PERMI_AUDIO_TYPE = 2;

    //清晰度
    private static final int QNS_AV_VIDEO_QUALITY_HIGH = 1;
    /**
     * The same two values are sent to setVideoQuality and compared in onCurrentVideoQualityResult;
     * videoQuality starts at STANDARD, and a reported value that is neither leaves it unchanged.
     */
    private static final int QNS_AV_VIDEO_QUALITY_STANDARD = 2;

    /**
     * Event codes delivered to onConnectInfo: NET_OK triggers the settings queries and playback
     * start, and NET_LOST shows the disconnect layout unless the page is releasing.
     */
    private static final int MEDIA_INFO_NET_OK = 1002;
    private static final int MEDIA_INFO_NET_LOST = 1003;
    /**
     * Event codes delivered to the two-argument onInfo: BUFFERING_END reveals the controls once
     * video plays, and VIDEO_BITRATE carries the rate shown in the bitstream labels.
     */
    private static final int MEDIA_INFO_BUFFERING_END = 8;
    private static final int MEDIA_INFO_VIDEO_BITRATE = 9;
    /**
     * Divisor that turns the bit count reported with VIDEO_BITRATE into bytes, applied after the
     * division by 1024.
     */
    private static final int PER_BYTE = 8;
    /**
     * For this error code onError dismisses the progress dialog but skips the whole disconnect
     * handling.
     */
    private static final int ERROR_DARK_BACKGND_RESPOND = -20000;
    /**
     * Milliseconds before hideThumbnailLater hides the capture thumbnail.
     */
    private static final long HIDE_THUMBNAIL_DELAY = 5000;

    /**
     * Request code for the cloud storage web page; onActivityResult marks cloud storage enabled
     * when that page returns RESULT_OK.
     */
    public static int requestCodeCloud = 101;
    /**
     * Static, so every instance shares it. The orientation listener in onCreate sets it, and the
     * thumbnail code reads it to choose between the portrait captureImage and the fullscreen
     * capture view.
     */
    static Boolean sPortraitLayout = true;//是否是竖屏布局
    /**
     * Static storage state: onCreate sets 1, and onStorageInfo sets 2 when the reported state is 0
     * or 1 and 0 for any other state.
     */
    public static int storageStatus = 0;
    /**
     * Static flag that decides between opening the stored-video page and opening the cloud web
     * page; set by the storage query result and by a successful return from the cloud page.
     */
    public static boolean cloudStorageEnabled = false;
    /**
     * Static time of the last accepted talk press, shared by the portrait and fullscreen talk
     * buttons, so a press within 2000 ms of it is ignored on both.
     */
    private static long lastActionTime = 0;

    /**
     * 接收NetWorkChangeListener对象
     */
    private NetWorkChangeListener networkChangeListener;
    /**
     * Starts false, so the first call to checkDisconnect only arms it; after that each Wi-Fi or
     * mobile change disconnects a connected camera.
     */
    boolean shouldDisconnect;//再次触发时需要断开P2P链接
    HCamManager camManager;
    ImageView failBackButton;
    ImageView loadingBackButton;
    /**
     * True when onCurrentVideoModeResult reports mode 3; sendPtzCommand then swaps each direction
     * code for its opposite.
     */
    private boolean isSpecialVideoMode;
    /**
     * Origin URL from VdnHelper. When it is set and is not the local index page, its devId and
     * shareToken query parameters identify the camera.
     */
    private String pageOriginUrl;
    private CustomPopWindow morePopWindow;
    LiveVideoPlayer videoPlayer;
    private TextView fullVideoQualityText;
    private ImageView fullBackImage;
    private GifImageView fullVoiceGif;
    private ImageView fullVoiceImage;
    private ImageView fullCaptureImage;
    private ImageView fullRecorderImage;
    private ImageView fullMuteImage;
    View controlAllView;

    //云台方向控制按钮
    ImageView controlUpImage;
    ImageView controlDownImage;
    ImageView controlLeftImage;
    ImageView controlRightImage;

    private TextView replayText;
    private TextView alarmMessageLayout;
    private TextView galleryLayout;
    private RelativeLayout privateModeLayout;
    private TextView privateModeText;
    private TextView videoTimeRecordText;
    private ImageView videoCloseImage;
    private TextView retryButton;
    RelativeLayout videoTimeBar;
    RelativeLayout controlLayout;
    private TextView cloudStorageLayout;
    private TextView sdcardStorageLayout;
    private ImageView aiPrivateModeImage;
    RelativeLayout titleBarLayout;
    private ImageView titleBackImage;
    private ImageView titleMoreImage;
    private TextView titleNameText;
    LinearLayout cameraVideoControlLayout;
    private ImageView privateModeImage;
    private ImageView recordImage;
    private ImageView captureButton;
    private ImageView fullControlImage;
    private LinearLayout fullControlLayout;
    private ImageView fullCameraImage;
    private TextView fullVideoTimeText;
    private LinearLayout fullVideoTimeLayout;
    private TextView fullBitstreamText;
    private Button fullControlUpButton;
    private Button fullControlDownButton;
    private Button fullControlLeftButton;
    private Button fullControlRightButton;
    private RelativeLayout cameraControlLayout;
    private RelativeLayout disconnectLayout;
    private GifImageView aiVoiceGif;
    private TextView videoTimeText;
    private LinearLayout videoTimeLayout;
    TextView bitstreamText;
    private ImageView captureImage;
    private RelativeLayout loadingLayout;
    private ImageView loadingIcon;
    TextView videoQualityText;
    ImageView videoMuteImage;
    private ImageView videoFullImage;
    LinearLayout videoControlLayout;
    private ImageView videoCaptureImage;
    private ImageView voiceImage;
    private ImageView videoRecordImage;
    /**
     * Set in onPause and cleared in onResume; while it is true, a NET_OK connect event does not
     * start playback and leaves that to onResume.
     */
    public boolean isPaused;
    private ImageView videoFullButton;
    private TextView videoQualityTextBottom;
    ImageView videoMuteButton;
    /**
     * 是否属于无设备模式
     */
    private boolean noDeviceMode;
    /**
     * Set by exitPage so that the NET_LOST event raised while the camera is released does not
     * bring up the disconnect layout.
     */
    private boolean isReleasing;
    /**
     * Assigned only in updateTitle, when the device and its info are found, so it stays null in
     * no-device mode; that is why every trackClick call checks it first.
     */
    ExtendInfoManager statsReporter;
    TextView faceLayoutText;
    /**
     * Timer whose single task hides the thumbnail after the delay.
     */
    Timer hideTimer;
    /**
     * Timestamp of the first callback after resetPlayerTimer; later stamps minus this value give
     * the elapsed recording time.
     */
    long timeOffset;
    /**
     * True until the first timestamp after resetPlayerTimer arrives; that stamp is taken as the
     * offset and is not displayed.
     */
    boolean awaitingFirstTimestamp;
    /**
     * Surface built from the TextureView in onSurfaceTextureAvailable and kept so onResume can
     * hand it to the player again; onSurfaceTextureDestroyed releases and clears it.
     */
    private Surface playerSurface;
    private String deviceId;
    private String deviceMac;
    /**
     * Read from the shareToken query parameter and passed to setShareToken; it stays null when the
     * origin URL is not used.
     */
    private String shareToken;
    /**
     * Prefix for the names of the worker threads handed to BaseThreadPool, followed by a suffix
     * for each call site.
     */
    private final String threadNamePrefix = "hcamera_CameraDetailActivity_";
    /**
     * Starts true. onStart applies volume 0 or 50 from it and the mute buttons flip it. The talk
     * callbacks change the volume without changing this flag, so stopping a talk can restore the
     * level that was set before.
     */
    Boolean isMuted = true;
    /**
     * 设置页使用的版本号
     */
    private String version = "";
    /**
     * Current quality code, toggled by switchVideoQuality and overwritten when the camera reports
     * its quality.
     */
    int videoQuality = QNS_AV_VIDEO_QUALITY_STANDARD;
    //拍照，录视频写到文件的路径
    private String videoFilePath = "";
    /**
     * 云到期时间
     */
    int cloudExpireDays = 60;
    /**
     * 是否正在录制视频
     */
    private boolean isRecording = false;
    /**
     * Gate for almost every action. Empty means the stream plays and nothing is busy; otherwise it
     * holds the reason text that blocked actions show. It starts as TALK_MSG until BUFFERING_END
     * clears it. It becomes RECORD_MSG while recording, START_TALK while talking and
     * ALARM_PRIVATE_MSG in sleep mode, and pause, error and disconnect set it back to TALK_MSG.
     */
    private String pendingMessage = TALK_MSG;
    /**
     * Path of the newest photo or recording, used by openGallery and by the recording length
     * checks; it starts null and is set only when a recording starts or a photo arrives.
     */
    private String lastMediaPath = null;
    /**
     * Size handed to the gallery's MediaBean; it is assigned only 0, in onImageCaptured.
     */
    private long lastMediaSize = 0;
    /**
     * The enlarged portrait layout, separate from landscape, which videoPlayer.landscape tracks.
     */
    boolean isFullscreen = false;

    /**
     * Handles the cloud storage query started by connectCallback. A failure only toasts, and a
     * reply that reaches a finishing activity is dropped before any view is touched.
     */
    BaseCallBack storageInfoCallback = new BaseCallBack() {
        @Override
        public void onFailure(int errorCode, IOException exception) {
            // Dismisses the dialog shown in onCreate even when the query fails.
            cancelProgressDialog();
            ToastUtil.showShortCustomToast(getApplicationContext(), "请稍后重试");
        }

        @Override
        public void onSuccess(Object obj) {
            CameraResult result = (CameraResult) obj;
            if (isFinishing()) {
                return;
            }
            cancelProgressDialog();
            // Only return code 00000 counts as success; any other code shows the server's info
            // text and leaves cloudStorageEnabled as it was.
            if ("00000".equals(result.getRetCode())) {
                // A non-empty cloud storage info list means cloud storage is enabled; a null or
                // empty list disables it.
                if (null != ((StoregeData) result.getData()).getCloudStorageInfoList() && ((StoregeData) result.getData()).getCloudStorageInfoList().size() > 0) {
                    cloudStorageEnabled = true;
                    // The expiry banner is considered only when there is exactly one package and
                    // its end time is nonzero.
                    if ((((StoregeData) result.getData()).getCloudStorageInfoList().get(0).getOpenEndTime() != 0)
                            && ((StoregeData) result.getData()).getCloudStorageInfoList().size() == 1) {
                        try {
                            long time = ((StoregeData) result.getData()).getCloudStorageInfoList().get(0).getOpenEndTime();
                            long millisecond = time - System.currentTimeMillis();
                            // Whole days left, rounded up by adding one: 10.5 days left gives 10 +
                            // 1 = 11, shown in the banner; 30.2 days gives 31, which is over the
                            // 30-day limit, so no banner appears.
                            cloudExpireDays = (int) (millisecond / (1000 * 60 * 60 * 24)) + 1;
                            // The positive check matters for expired packages: half a day past
                            // expiry gives (int)(-0.5) + 1 = 1 day, which would otherwise pass the
                            // 30-day test.
                            if ((millisecond > 0) && (cloudExpireDays <= 30)) {
                                videoTimeBar.setVisibility(View.VISIBLE);
                                videoTimeRecordText.setText("云存储服务将在" + cloudExpireDays + "天后到期，请及时续费！");
                            }
                        } catch (Exception ignored) {
                        }
                    }
                } else {
                    cloudStorageEnabled = false;
                }
            } else {
                ToastUtil.showShortCustomToast(getApplicationContext(), result.getRetInfo());
            }
        }
    };

    /**
     * Result of connectCam, used both at page start and by the retry button.
     */
    HCAbstractCallback connectCallback = new HCAbstractCallback() {
        @Override
        public void onFailure(HCResult hcResult) {
            // A failed connect shows the error text and leaves the loading layout as it was.
            cancelProgressDialog();
            ToastUtil.showShortCustomToast(CameraDetailActivity.this, hcResult.getErrorInfo());
        }

        @Override
        public void onSuccess(Object o) {
            // A result that reaches a finishing page is dropped, so no queries start after exit.
            if (isFinishing()) {
                return;
            }
            //显示摄像机信息,存储信息，
            camManager.getStroageInfo(storageInfoCallback);
            // Loads the feature flags for the version the manager reports; onDeviceInfo fetches
            // again only if the camera later reports a different version.
            fetchVersionFunction(camManager.getDeviceCurrentVersion());
        }
    };

    /**
     * 视频区域手势：云台控制及缩放切换布局
     */
    ProgressListener gestureListener = new ProgressListener() {
        // The four press callbacks map to directions: onStart is up, onPause down, onResume left
        // and onStop right. Each is tracked as a fullscreen pan-tilt click and sent through
        // sendPtzCommand, which may still refuse or mirror it.
        @Override
        public void onStart() {
            if (statsReporter != null) {
                statsReporter.trackClick(FULL_PAGE_URL_STRING, "0008", "全屏页-云台控制-上", FULL_PAGE_TYPE_STRING);
            }
            sendPtzCommand(HI_P2P_CMD_MOTOR_UP);
        }

        // A pinch scale below 0.9 enters the enlarged portrait layout and one above 1.2 leaves it.
        // Values in between, or a repeat in the same direction, change nothing because of the
        // isFullscreen checks.
        @Override
        public void onProgress(float scale) {
            if ((scale < 0.9f) && !isFullscreen) {
                enterFullscreenMode();
            } else if ((scale > 1.2f) && isFullscreen) {
                exitFullscreenMode();
            }
        }

        @Override
        public void onPause() {
            if (statsReporter != null) {
                statsReporter.trackClick(FULL_PAGE_URL_STRING, "0009", "全屏页-云台控制-下", FULL_PAGE_TYPE_STRING);
            }
            sendPtzCommand(HI_P2P_CMD_MOTOR_DOWN);
        }

        @Override
        public void onResume() {
            if (statsReporter != null) {
                statsReporter.trackClick(FULL_PAGE_URL_STRING, "0010", "全屏页-云台控制-左", FULL_PAGE_TYPE_STRING);
            }
            sendPtzCommand(HI_P2P_CMD_MOTOR_LEFT);
        }

        @Override
        public void onStop() {
            if (statsReporter != null) {
                statsReporter.trackClick(FULL_PAGE_URL_STRING, "0011", "全屏页-云台控制-右", FULL_PAGE_TYPE_STRING);
            }
            sendPtzCommand(HI_P2P_CMD_MOTOR_RIGHT);
        }

        // Toggles between the enlarged and the normal portrait layout.
        @Override
        public void onComplete() {
            if (isFullscreen) {
                exitFullscreenMode();
                return;
            }
            enterFullscreenMode();
        }
    };

    /**
     * 全屏页按钮点击
     */
    FullscreenControlListener fullscreenListener = new FullscreenControlListener() {
        // Fullscreen mute toggle. Any pending reason blocks it, and it swaps only the fullscreen
        // icon and background; the portrait mute icons keep their old state.
        @Override
        public void onMuteClick() {
            if (!StringUtil.isNullOrEmpty(pendingMessage)) {
                ToastUtil.showShortCustomToast(getBaseContext(), pendingMessage);
                return;
            }
            // A showing fullscreen thumbnail is hidden before the press acts.
            if (videoPlayer.getFullCaptue().getVisibility() == View.VISIBLE) {
                videoPlayer.getFullCaptue().setVisibility(View.GONE);
            }
            // isMuted true means this press unmutes.
            if (isMuted) {
                if (statsReporter != null) {
                    statsReporter.trackClick(FULL_PAGE_URL_STRING, "0006", "直播-全屏页-取消静音", FULL_PAGE_TYPE_STRING);
                }
                // Volume 50 is the level used throughout for unmuted playback.
                QNCamPlayer.getInstance().setVolume(50);
                videoPlayer.getFullMute().setBackgroundResource(R.drawable.bg_button_click);
                videoPlayer.getFullMute().setImageResource(R.drawable.icon_bujingyin);
                isMuted = false;
                return;
            }
            if (statsReporter != null) {
                statsReporter.trackClick(FULL_PAGE_URL_STRING, "0006", "直播-全屏页-静音", FULL_PAGE_TYPE_STRING);
            }
            QNCamPlayer.getInstance().setVolume(0);
            videoPlayer.getFullMute().setBackgroundResource(R.drawable.bg_button);
            videoPlayer.getFullMute().setImageResource(R.drawable.icon_jingyin);
            isMuted = true;
        }

        @Override
        public void onRecordClick() {
            if (!StringUtil.isNullOrEmpty(pendingMessage) && !RECORD_MSG.equals(pendingMessage)) {
                ToastUtil.showShortCustomToast(getBaseContext(), pendingMessage);
                return;
            }
            if (!checkPermission(PERMI_AUDIO_TYPE)) {
                ToastUtil.showShortCustomToast(getBaseContext(), PERMISSION_NAME);
                return;
            }
            if (videoTimeLayout.getVisibility() == View.GONE) {
                if (statsReporter != null) {
                    statsReporter.trackClick(FULL_PAGE_URL_STRING, "0004", "直播-全屏页-录视频", FULL_PAGE_TYPE_STRING);
                }
                // The capture folder is created if it is missing. The file name is
                // DateUtils.getCurrentDate with an mp4 suffix, and lastMediaPath follows it so the
                // gallery and length checks see the new recording.
                File file = new File(CameraUtil.CAMERA_ABSOLUTE_PATH);
                if (!file.exists()) {
                    file.mkdirs();
                }
                isRecording = true;
                videoFilePath = CameraUtil.CAMERA_ABSOLUTE_PATH + DateUtils.getCurrentDate() + ".mp4";
                lastMediaPath = videoFilePath;
                HCamLog.logger().debug("mp4" + videoFilePath);
                // Restarting the player timeline before startSaveFile makes the first timestamp
                // after this point the zero of the recording timer.
                resetPlayerTimer();
                QNCamPlayer.getInstance().startSaveFile(videoFilePath);
                videoTimeLayout.setVisibility(View.VISIBLE);
                if (videoPlayer.getFullCaptue().getVisibility() == View.VISIBLE) {
                    videoPlayer.getFullCaptue().setVisibility(View.GONE);
                }
                videoPlayer.getLuxiangIv().setBackgroundResource(R.drawable.bg_button_click);
                // RECORD_MSG keeps the record button usable for stopping and refuses the other
                // gated actions until the recording ends.
                pendingMessage = RECORD_MSG;
                return;
            }
            // The stop order matters: the timer listener is removed, the file is closed, and only
            // then is its length read. A length of zero, which is also what a missing file
            // reports, means nothing was saved.
            QNCamPlayer.getInstance().setVideoTimeStampListener(null);
            isRecording = false;
            videoTimeText.setText("00:00:00");
            QNCamPlayer.getInstance().stopSaveFile();
            if (new File(lastMediaPath).length() > 0) {
                showCapturedThumbnail();
            } else {
                ToastUtil.showShortCustomToast(getBaseContext(), "视频录制时长太短，保存失败!");
            }
            // Clearing the gate after the stop allows the other actions again.
            videoTimeLayout.setVisibility(View.GONE);
            pendingMessage = "";
            videoPlayer.getLuxiangIv().setBackgroundResource(R.drawable.bg_button);
        }

        @Override
        public void onVoiceClick() {
            // Allowed when idle or while a talk runs, so the same button both starts and stops
            // talking.
            if (!StringUtil.isNullOrEmpty(pendingMessage) && !START_TALK.equals(pendingMessage)) {
                ToastUtil.showShortCustomToast(getBaseContext(), pendingMessage);
                return;
            }
            if (!checkPermission(PERMI_AUDIO_TYPE)) {
                ToastUtil.showShortCustomToast(getBaseContext(), PERMISSION_NAME);
                return;
            }
            if (videoPlayer.getFullCaptue().getVisibility() == View.VISIBLE) {
                videoPlayer.getFullCaptue().setVisibility(View.GONE);
            }
            long nowTime = System.currentTimeMillis();
            // A press within 2000 ms of the last accepted one is dropped without a toast; because
            // lastActionTime is static, the portrait talk button shares the limit.
            if (nowTime - lastActionTime > 2000) {
                lastActionTime = nowTime;
                showProgressDialog();
                // A visible talk animation means a talk is active, so this press stops it. The
                // audio calls run on a pool thread, and the result comes back in
                // onAudioTransportStart or onAudioTransportStop, which dismiss the progress dialog
                // shown just above.
                if (aiVoiceGif.getVisibility() == View.VISIBLE) {
                    videoPlayer.getFullYuyin().setBackgroundResource(R.drawable.bg_button);
                    //放入子线程中
                    BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
                        @Override
                        public void run() {
                            QNCamPlayer.getInstance().stopAudioTransport();
                        }
                    }, threadNamePrefix + "stopAudioTransport1"));
                    return;
                }
                if (statsReporter != null) {
                    statsReporter.trackClick(FULL_PAGE_URL_STRING, "0002", "直播-全屏页-语音通话", FULL_PAGE_TYPE_STRING);
                }
                videoPlayer.getFullYuyin().setBackgroundResource(R.drawable.bg_button_click);
                //放入子线程中
                BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        QNCamPlayer.getInstance().startAudioTransport();
                    }
                }, threadNamePrefix + "startAudioTransport1"));
            }
        }

        @Override
        public void onCaptureClick() {
            // Photo capture needs an empty gate and storage permission; the bitmap arrives later
            // in onImageCaptured, which shows the thumbnail.
            if (!StringUtil.isNullOrEmpty(pendingMessage)) {
                ToastUtil.showShortCustomToast(getBaseContext(), pendingMessage);
                return;
            }
            if (!checkPermission(PERMI_STORAGE_TYPE)) {
                ToastUtil.showShortCustomToast(getBaseContext(), PERMISSION_NAME);
                return;
            }
            if (videoPlayer.getFullCaptue().getVisibility() == View.VISIBLE) {
                videoPlayer.getFullCaptue().setVisibility(View.GONE);
            }
            if (statsReporter != null) {
                statsReporter.trackClick(FULL_PAGE_URL_STRING, "0003", "直播-全屏页-拍照", FULL_PAGE_TYPE_STRING);
            }
            // Highlights the fullscreen capture button; showCapturedThumbnail and the image
            // observer set it back to the normal background.
            videoPlayer.getFullCaptueControl().setBackgroundResource(R.drawable.bg_button_click);
            SoundPoolUtil.getInstance(getBaseContext()).play();
            QNCamPlayer.getInstance().captureImage();
        }

        @Override
        public void onQualityClick() {
            if (!StringUtil.isNullOrEmpty(pendingMessage)) {
                ToastUtil.showShortCustomToast(getBaseContext(), pendingMessage);
                return;
            }
            if (videoPlayer.getFullCaptue().getVisibility() == View.VISIBLE) {
                videoPlayer.getFullCaptue().setVisibility(View.GONE);
            }
            // Uses the same quality toggle as the portrait labels, so both layouts show the new
            // text.
            switchVideoQuality();
        }

        @Override
        public void onImageClick() {
            // Opens the newest capture and leaves fullscreen first if needed.
            openGallery();
        }

        @Override
        public void onBackClick() {
            // Leaving fullscreen is allowed when idle or when only PALY_VIDEO_MSG is pending;
            // other reasons, such as recording or talking, keep the user in fullscreen.
            if (!StringUtil.isNullOrEmpty(pendingMessage) && !PALY_VIDEO_MSG.equals(pendingMessage)) {
                ToastUtil.showShortCustomToast(getBaseContext(), pendingMessage);
                return;
            }
            if (statsReporter != null) {
                statsReporter.trackClick(FULL_PAGE_URL_STRING, "0012", "全屏页-返回", FULL_PAGE_TYPE_STRING);
            }
            videoPlayer.exitFullScreen();
        }

        @Override
        public boolean isDisconnected() {
            // LiveVideoPlayer reads this to learn whether the disconnect layout is showing.
            return disconnectLayout.getVisibility() == View.VISIBLE;
        }
    };

    /**
     * Limits the firmware update query in onDeviceInfo to the first device info report of this
     * activity instance.
     */
    private boolean firstDeviceInfo = true;

    //释放摄像机后关闭页面
    private IHCCallback releaseCallback = new IHCCallback() {
        // The release result can arrive on any thread, so finish is posted to the UI thread; the
        // page closes whatever the result holds.
        @Override
        public void onCallback(HCResult result) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }
    };

    //缩放视频区域后进入大视频布局
    private void enterFullscreenMode() {
        // isFullscreen must be set before updateLayoutMargins, which reads it to pick the 25 dp
        // margins.
        isFullscreen = true;
        updateLayoutMargins();
        // The portrait control bar and the custom title bar hide, while the base title bar and the
        // control row over the video appear.
        cameraVideoControlLayout.setVisibility(View.GONE);
        titleBarLayout.setVisibility(View.GONE);
        setTitleBarVisibility(View.VISIBLE);
        videoControlLayout.setVisibility(View.VISIBLE);
        // A 16:9 height from the screen width in integer math: a screen 1080 px wide gives 1080 *
        // 9 / 16 = 607 px.
        int height = DensityUtil.getScreenWidth(this) * 9 / 16;
        videoPlayer.setVideoHeight(height);
    }

    /**
     * 根据触摸点相对中心的偏移计算角度（0~360）
     */
    static double calculateAngle(int absX, int absY, int deltaX, int deltaY) {
        // The angle grows clockwise on screen: 0 is to the right, 90 below, 180 left and 270
        // above, because deltaY is positive above the center. For example, 30 px right and 10 px
        // below gives atan(10 / 30) = 18.4 degrees, and 10 px left and 30 px above gives 180 +
        // atan(30 / 10) = 251.6 degrees.
        double angle;
        if (deltaX > 0 && deltaY < 0) {
            angle = Math.toDegrees(Math.atan((double) absY / absX));
        } else {
            double partAngle;
            double baseAngle;
            if (deltaX <= 0 && deltaY <= 0) {
                // A touch exactly on the center, with both deltas zero, lands here and computes
                // atan(0 / 0), which is NaN; handleDirectionTouch then matches no sector and sends
                // nothing.
                partAngle = Math.toDegrees(Math.atan((double) absX / absY));
                baseAngle = 90.0;
            } else if (deltaX < 0 && deltaY >= 0) {
                partAngle = Math.toDegrees(Math.atan((double) absY / absX));
                baseAngle = 180.0;
            } else {
                // A touch straight to the right, with deltaY zero, also ends here: atan of absX /
                // 0 is 90, giving 360, which handleDirectionTouch treats as right.
                partAngle = Math.toDegrees(Math.atan((double) absX / absY));
                baseAngle = 270.0;
            }
            angle = partAngle + baseAngle;
        }
        return angle;
    }

    /**
     * 发送ptz命令
     */
    private void sendPtzCommand(int command) {
        // Sleep mode, not-yet-playing and the offline reasons refuse pan-tilt; recording and
        // talking do not block it.
        if ((ALARM_PRIVATE_MSG.equals(pendingMessage))
                || (TALK_MSG.equals(pendingMessage))
                || (PALY_VIDEO_MSG.equals(pendingMessage))
                || (MOTOR_ERROR.equals(pendingMessage))) {
            ToastUtil.showShortCustomToast(getBaseContext(), pendingMessage);
            return;
        }
        // Any pan-tilt press hides the portrait thumbnail.
        if (captureImage.getVisibility() == View.VISIBLE) {
            captureImage.setVisibility(View.GONE);
        }
        // In video mode 3 each direction is mirrored: DOWN is sent as UP, LEFT as RIGHT, and the
        // other way round.
        if (isSpecialVideoMode) {
            if (command == HI_P2P_CMD_MOTOR_DOWN) {
                command = HI_P2P_CMD_MOTOR_UP;
            } else if (command == HI_P2P_CMD_MOTOR_UP) {
                command = HI_P2P_CMD_MOTOR_DOWN;
            } else if (command == HI_P2P_CMD_MOTOR_RIGHT) {
                command = HI_P2P_CMD_MOTOR_LEFT;
            } else if (command == HI_P2P_CMD_MOTOR_LEFT) {
                command = HI_P2P_CMD_MOTOR_RIGHT;
            }
        }
        final int com = command;
        // The command runs on a pool thread so the UI thread does not wait on the player call.
        BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
            @Override
            public void run() {
                QNCamPlayer.getInstance().setPtzControl(com);
            }
        }, threadNamePrefix + "setPtzControl1"));
    }

    /**
     * 点击更多后展示的菜单
     *
     * @param anchor
     */
    private void showMorePopup(View anchor) {
        // Toggles the menu: with none showing it builds and shows one, otherwise it dismisses the
        // current one. The dismiss listener also clears the field, so a popup closed by an outside
        // tap is rebuilt on the next press.
        if (morePopWindow == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_more_pop_layout, null);
            morePopWindow = new CustomPopWindow.PopupWindowBuilder(this).setView(view).setFocusable(true)
                    .setTouchable(true).setOutsideTouchable(true).setOnDissmissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            morePopWindow = null;
                        }
                    }).create();
            // The popup is shown before its three item texts are set: device management, function
            // settings and my scenes.
            morePopWindow.showAsDropDown(anchor, 0, 10);
            TextView one = view.findViewById(R.id.menu1);
            one.setText("设备管理");
            TextView two = view.findViewById(R.id.menu2);
            two.setText("功能设置");
            TextView three = view.findViewById(R.id.menu3);
            three.setText("我的场景");
            // Item clicks go to onClick, which dismisses the popup before acting.
            view.findViewById(R.id.menu1).setOnClickListener(this);
            view.findViewById(R.id.menu2).setOnClickListener(this);
            view.findViewById(R.id.menu3).setOnClickListener(this);
        } else {
            morePopWindow.dissmiss();
            morePopWindow = null;
        }
    }

    /**
     * 根据触摸角度执行对应方向的云台控制
     */
    void handleDirectionTouch(double angle) {
        // Splits the clockwise angle from calculateAngle into four sectors: right for 0 to 45 and
        // above 315, down for 45 to 135, left for 135 to 225, and up for 225 to 315. Each
        // highlights its arrow, which the touch listener clears on release.
        int command;
        if (angle > 0.0 && angle <= 45.0 || angle > 315.0) {
            if (statsReporter != null) {
                statsReporter.trackClick(MAIN_PAGE_URL_STRING, "0011", "云台控制-右", MAIN_PAGE_TYPE_STRING);
            }
            controlRightImage.setActivated(true);
            command = HI_P2P_CMD_MOTOR_RIGHT;
        } else if (angle > 45.0 && angle <= 135.0) {
            if (statsReporter != null) {
                statsReporter.trackClick(MAIN_PAGE_URL_STRING, "0009", "云台控制-下", MAIN_PAGE_TYPE_STRING);
            }
            controlDownImage.setActivated(true);
            command = HI_P2P_CMD_MOTOR_DOWN;
        } else {
            // The up sector sends its command itself and returns; an angle in no sector, such as
            // the NaN from a center touch, returns without sending.
            if (!(angle > 135.0) || !(angle <= 225.0)) {
                if (angle > 225.0 && angle <= 315.0) {
                    if (statsReporter != null) {
                        statsReporter.trackClick(MAIN_PAGE_URL_STRING, "0008", "云台控制-上", MAIN_PAGE_TYPE_STRING);
                    }
                    controlUpImage.setActivated(true);
                    sendPtzCommand(HI_P2P_CMD_MOTOR_UP);
                }
                return;
            }
            if (statsReporter != null) {
                statsReporter.trackClick(MAIN_PAGE_URL_STRING, "0010", "云台控制-左", MAIN_PAGE_TYPE_STRING);
            }
            controlLeftImage.setActivated(true);
            command = HI_P2P_CMD_MOTOR_LEFT;
        }
        sendPtzCommand(command);
    }

    private void fetchVersionFunction(String version) {
        // Sends type 1007 with the given version; a failed request is ignored and leaves the
        // current config in place.
        ConnectService.getInstance().getVersionFunction("1007", version, new BaseCallBack() {
            @Override
            public void onFailure(int errorCode, IOException exception) {
            }

            @Override
            public void onSuccess(Object obj) {
                VersionFunctionBean bean = (VersionFunctionBean) obj;
                if (bean != null && bean.isSuccess() && !isFinishing()) {
                    if (bean.getData() != null) {
                        // When the reply carries no function info, a default CameraConfig is set
                        // instead, so the later null checks on the config pass.
                        camManager.setCameraConfig(bean.getData().getFunctionInfo());
                        if (camManager.getCameraConfig() == null) {
                            camManager.setCameraConfig(new CameraConfig());
                        }
                    }
                }
            }
        });
    }

    //开启控制
    private void setControlsVisible(boolean isVisible) {
        // Shows or hides the portrait and control-bar buttons together; the disconnect and error
        // paths hide them, and BUFFERING_END shows them again.
        if (isVisible) {
            videoMuteImage.setVisibility(View.VISIBLE);
            videoMuteButton.setVisibility(View.VISIBLE);
            videoFullImage.setVisibility(View.VISIBLE);
            videoQualityText.setVisibility(View.VISIBLE);
            videoQualityTextBottom.setVisibility(View.VISIBLE);
            videoRecordImage.setVisibility(View.VISIBLE);
            recordImage.setVisibility(View.VISIBLE);
            videoCaptureImage.setVisibility(View.VISIBLE);
            captureButton.setVisibility(View.VISIBLE);
        } else {
            videoMuteImage.setVisibility(View.GONE);
            videoMuteButton.setVisibility(View.GONE);
            videoFullImage.setVisibility(View.GONE);
            videoQualityText.setVisibility(View.GONE);
            videoQualityTextBottom.setVisibility(View.GONE);
            videoRecordImage.setVisibility(View.GONE);
            recordImage.setVisibility(View.GONE);
            videoCaptureImage.setVisibility(View.GONE);
            captureButton.setVisibility(View.GONE);
            videoQualityText.setVisibility(View.GONE);
        }
        // These three buttons follow the same flag in shorter form.
        aiPrivateModeImage.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        videoFullButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        privateModeImage.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * 检查权限
     *
     * @param requestCode
     * @return
     */
    private boolean checkPermission(int requestCode) {
        boolean permissionOk = true;
        PermissionChecker checker = new PermissionChecker(this, requestCode);
        // Before Android M permissions are granted at install, so the check is skipped and true is
        // returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionOk = checker.checkPermission();
        }
        if (!permissionOk) {
            ToastUtil.showShortCustomToast(this, PERMISSION_NAME);
        }
        return permissionOk;
    }

    /**
     * 更新标题
     */
    final void updateTitle() {
        // In no-device mode only the base title bar gets the fixed name. Otherwise the name comes
        // from the user's device list, with the fixed name as fallback when the device is not
        // found.
        if (noDeviceMode) {
            setTitleBarCenter("摄像机");
        } else {
            // The device is looked up by deviceId each time the title updates.
            Device deviceItem = UpUserDomainInjection.provideUserDomain().getUser().getDeviceById(deviceId);
            if (deviceItem != null) {
                if (deviceItem.getInfo() != null) {
                    // This is the one place statsReporter is created; without device info it stays
                    // null.
                    statsReporter = ExtendInfoManager.init(getApplication(), deviceItem.getInfo());
                }
                HCamLog.logger().debug("deviceName = " + deviceItem.deviceName());
                setTitleBarCenter(deviceItem.deviceName());
                titleNameText.setText(deviceItem.deviceName());
            } else {
                setTitleBarCenter("摄像机");
                titleNameText.setText("摄像机");
            }
        }
    }

    //已连接且再次触发时断开P2P链接
    void checkDisconnect() {
        // Disconnects only when a connection exists and an earlier network callback has already
        // armed the flag; the first callback after registration only sets it.
        if (camManager.getConnectStatus() == HCamManager.ConnectionStatus.CONNECTED && shouldDisconnect) {
            camManager.disconnectCam();
        }
        shouldDisconnect = true;
    }

    //设置拍照、语音、录制、清晰度、声音UI
    private void setControlsDimmed() {
        // Dims the buttons to half opacity but keeps the talk button bright while talking and the
        // record buttons bright while recording, so the active action can still be stopped.
        if (!START_TALK.equals(pendingMessage)) {
            voiceImage.setAlpha(.5f);
        }
        videoCaptureImage.setAlpha(.5f);
        captureButton.setAlpha(.5f);
        if (!RECORD_MSG.equals(pendingMessage)) {
            videoRecordImage.setAlpha(.5f);
            recordImage.setAlpha(.5f);
        }
        videoQualityText.setAlpha(.5f);
        videoQualityTextBottom.setAlpha(.5f);
        videoMuteImage.setAlpha(.5f);
        videoMuteButton.setAlpha(.5f);
        videoFullImage.setAlpha(.5f);
        aiPrivateModeImage.setAlpha(.5f);
        privateModeImage.setAlpha(.5f);
        videoFullButton.setAlpha(.5f);
        // Dimming also hides the portrait thumbnail.
        captureImage.setVisibility(View.GONE);
    }

    //恢复拍照、语音、录制、清晰度、声音UI
    private void restoreControlsAlpha() {
        // Restores all buttons to full opacity whatever the pending reason; callers clear or set
        // pendingMessage themselves.
        voiceImage.setAlpha(1.f);
        videoCaptureImage.setAlpha(1.f);
        captureButton.setAlpha(1.f);
        videoRecordImage.setAlpha(1.f);
        recordImage.setAlpha(1.f);
        videoQualityText.setAlpha(1.f);
        videoQualityTextBottom.setAlpha(1.f);
        videoMuteImage.setAlpha(1.f);
        videoMuteButton.setAlpha(1.f);
        videoFullImage.setAlpha(1.f);
        aiPrivateModeImage.setAlpha(1.f);
        privateModeImage.setAlpha(1.f);
        videoFullButton.setAlpha(1.f);
    }

    /**
     * 显示拍照、录制缩略图
     */
    private void showCapturedThumbnail() {
        // Works from videoFilePath, the path of the last recording, not from lastMediaPath; with
        // no recording yet it does nothing.
        if (!TextUtils.isEmpty(videoFilePath)) {
            //通知相册更新,并且显示缩略图
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            // The scan broadcast asks the media scanner to add the new file to the gallery.
            intent.setData(Uri.fromFile(new File(videoFilePath)));
            sendBroadcast(intent);
            // Portrait shows the thumbnail over the video, and landscape uses the fullscreen
            // capture view.
            if (sPortraitLayout) {
                videoCaptureImage.setImageResource(R.drawable.icon_paizhao);
                captureButton.setImageResource(R.drawable.icon_paizhao);
                // Glide loads the file into the portrait thumbnail.
                Glide.with(getBaseContext()).load(videoFilePath).into(captureImage);
                captureImage.setVisibility(View.VISIBLE);
            } else {
                videoPlayer.getFullCaptueControl().setBackgroundResource(R.drawable.bg_button);
                Glide.with(getBaseContext()).load(videoFilePath).into(videoPlayer.getFullCaptue());
                videoPlayer.getFullCaptue().setVisibility(View.VISIBLE);
            }
            // In either layout the thumbnail hides after HIDE_THUMBNAIL_DELAY.
            hideThumbnailLater();
        }
    }

    //退出页面
    final void exitPage() {
        // Marks the page as releasing and shows a dialog; the page closes through releaseCallback
        // once the camera is released.
        isReleasing = true;
        showProgressDialog();
        // A visible fullscreen talk time layout counts as an active talk, which is stopped on a
        // pool thread first.
        if (fullVideoTimeLayout.getVisibility() == View.VISIBLE) {
            //放入子线程中
            BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
                @Override
                public void run() {
                    QNCamPlayer.getInstance().stopAudioTransport();
                }
            }, threadNamePrefix + "stopAudioTransport3"));
            fullVideoTimeLayout.setVisibility(View.GONE);
        }
        camManager.releaseCam(releaseCallback);
    }

    /**
     * 查看图库，显示拍照，录像
     */
    private void openGallery() {
        // Builds a one-item list for the gallery pager from the newest capture path.
        if (videoPlayer.landscape) {
            videoPlayer.exitFullScreen();
        }
        ArrayList<MediaBean> mediaBeans = new ArrayList<>();
        // Paths ending in mp4 are typed as video, and every other path as a JPEG image.
        String type = lastMediaPath.endsWith("mp4") ? "video/quicktime" : "image/jpeg";
        Uri.parse(lastMediaPath);
        mediaBeans.add(new MediaBean(0L, type, lastMediaPath, 0L, lastMediaSize));
        // The pager opens at position 0 of the one-item list.
        startActivity(new Intent(this, CameraGalleryPagerActivity.class)
                .putParcelableArrayListExtra("mediaBeanList", mediaBeans)
                .putExtra("position", 0));
    }

    /**
     * 切换清晰度
     */
    private void switchVideoQuality() {
        // Flips between the two qualities, updating the portrait, bottom and fullscreen labels at
        // once and sending the new value on a pool thread; any other current value changes
        // nothing.
        if (videoQuality == QNS_AV_VIDEO_QUALITY_HIGH) {
            videoQuality = QNS_AV_VIDEO_QUALITY_STANDARD;
            videoQualityText.setText("标清");
            videoQualityTextBottom.setText("标清");
            videoPlayer.getMode().setText("标清");
            //放入子线程中
            BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
                @Override
                public void run() {
                    QNCamPlayer.getInstance().setVideoQuality(QNS_AV_VIDEO_QUALITY_STANDARD);
                }
            }, threadNamePrefix + "setVideoQuality1"));
            // The tracked event names its page by whether the player is in landscape.
            if (statsReporter != null) {
                if (videoPlayer.landscape) {
                    statsReporter.trackClick(FULL_PAGE_URL_STRING, "0005", "直播-全屏页-切换标清", FULL_PAGE_TYPE_STRING);
                } else {
                    statsReporter.trackClick(MAIN_PAGE_URL_STRING, "0005", "直播-切换标清", MAIN_PAGE_TYPE_STRING);
                }
            }
        } else if (videoQuality == QNS_AV_VIDEO_QUALITY_STANDARD) {
            videoQuality = QNS_AV_VIDEO_QUALITY_HIGH;
            videoQualityText.setText("高清");
            videoQualityTextBottom.setText("高清");
            videoPlayer.getMode().setText("高清");
            //放入子线程中
            BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
                @Override
                public void run() {
                    QNCamPlayer.getInstance().setVideoQuality(QNS_AV_VIDEO_QUALITY_HIGH);
                }
            }, threadNamePrefix + "setVideoQuality2"));
            if (statsReporter != null) {
                if (videoPlayer.landscape) {
                    statsReporter.trackClick(FULL_PAGE_URL_STRING, "0005", "直播-全屏页-切换高清", FULL_PAGE_TYPE_STRING);
                } else {
                    statsReporter.trackClick(MAIN_PAGE_URL_STRING, "0005", "直播-切换高清", MAIN_PAGE_TYPE_STRING);
                }
            }
        }
    }

    //设置进入竖屏或全屏时的不同布局边距
    final void updateLayoutMargins() {
        // Handles three layouts. Landscape sets only the top margins of the talk animation and the
        // record timer, both to 25 dp. The enlarged portrait layout gives those and the expiry
        // banner 25 dp tops with 25 dp bottom margins, and the normal portrait layout uses 85 dp
        // tops and 65 dp bottoms. The bitstream label and the thumbnail keep a 12 dp right margin.
        RelativeLayout.LayoutParams aiVoiceLayoutParams = (RelativeLayout.LayoutParams) aiVoiceGif.getLayoutParams();
        RelativeLayout.LayoutParams videoLayoutParams = (RelativeLayout.LayoutParams) videoTimeLayout.getLayoutParams();
        ConstraintLayout.LayoutParams bitstreamLayoutParams = (ConstraintLayout.LayoutParams) bitstreamText.getLayoutParams();
        ConstraintLayout.LayoutParams imageLayoutParams = (ConstraintLayout.LayoutParams) captureImage.getLayoutParams();
        ConstraintLayout.LayoutParams imageCloseParams = (ConstraintLayout.LayoutParams) videoTimeBar.getLayoutParams();
        float captureMargin = 25.0F;
        if (videoPlayer.landscape) {
            aiVoiceLayoutParams.setMargins(0, dip2px(this, 25.0F), 0, 0);
            videoLayoutParams.setMargins(0, dip2px(this, 25.0F), 0, 0);
        } else {
            int bitMargin;
            if (isFullscreen) {
                aiVoiceLayoutParams.setMargins(0, dip2px(this, 25.0F), 0, 0);
                videoLayoutParams.setMargins(0, dip2px(this, 25.0F), 0, 0);
                imageCloseParams.setMargins(0, dip2px(this, 25.0F), 0, 0);
                bitMargin = dip2px(this, 12.0F);
            } else {
                aiVoiceLayoutParams.setMargins(0, dip2px(this, 85.0F), 0, 0);
                videoLayoutParams.setMargins(0, dip2px(this, 85.0F), 0, 0);
                imageCloseParams.setMargins(0, dip2px(this, 85.0F), 0, 0);
                bitMargin = dip2px(this, 12.0F);
                captureMargin = 65.0F;
            }
            // The changed params are set back on the views so the layout is redone.
            bitstreamLayoutParams.setMargins(0, 0, bitMargin, dip2px(this, captureMargin));
            imageLayoutParams.setMargins(0, 0, dip2px(this, 12.0F), dip2px(this, captureMargin));
            bitstreamText.setLayoutParams(bitstreamLayoutParams);
            captureImage.setLayoutParams(imageLayoutParams);
            videoTimeBar.setLayoutParams(imageCloseParams);
        }
        aiVoiceGif.setLayoutParams(aiVoiceLayoutParams);
        videoTimeLayout.setLayoutParams(videoLayoutParams);
    }

    //恢复默认视频布局
    private void exitFullscreenMode() {
        // isFullscreen is cleared before updateLayoutMargins so the normal 85 dp margins apply.
        isFullscreen = false;
        updateLayoutMargins();
        cameraVideoControlLayout.setVisibility(View.VISIBLE);
        titleBarLayout.setVisibility(View.VISIBLE);
        setTitleBarVisibility(View.GONE);
        videoControlLayout.setVisibility(View.GONE);
        // 335 dp is the same height onCreate gives the player.
        videoPlayer.setVideoHeight(dip2px(this, 335.0F));
    }

    public final void hideThumbnailLater() {
        // The previous timer is cancelled so an older thumbnail's task cannot hide a newer
        // thumbnail early.
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
        }
        //缩略图5秒后消失
        hideTimer = new Timer();
        hideTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the timer's own thread, so the hiding is posted to the UI
                // thread; both thumbnail views are hidden, whichever layout showed one.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (captureImage != null) {
                            captureImage.setVisibility(View.GONE);
                        }
                        if (null != videoPlayer && null != videoPlayer.getFullCaptue()) {
                            videoPlayer.getFullCaptue().setVisibility(View.GONE);
                        }
                    }
                });
            }
        }, HIDE_THUMBNAIL_DELAY);
    }

    /**
     * 重置播放器时间轴，时间置0
     */
    public final void resetPlayerTimer() {
        // Stopping and starting the player restarts its timestamps; the first stamp that follows
        // becomes the zero point.
        QNCamPlayer.getInstance().stop();
        QNCamPlayer.getInstance().start();
        awaitingFirstTimestamp = true;
        // This listener replaces any earlier one; the record stop paths set it to null again.
        QNCamPlayer.getInstance().setVideoTimeStampListener(new HVideoTimeStampListener() {
            @Override
            public void onTimeStampCallback(long time) {
                if (awaitingFirstTimestamp) {
                    awaitingFirstTimestamp = false;
                    timeOffset = time;
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Elapsed seconds are the stamp difference in milliseconds divided by
                            // 1000: a difference of 65000 gives 65 seconds for
                            // CameraUtil.secToTime, shown in both timer labels.
                            videoTimeText.setText(CameraUtil.secToTime((int) (time - timeOffset) / 1000));
                            videoPlayer.getVideoTime().setText(CameraUtil.secToTime((int) (time - timeOffset) / 1000));
                        }
                    });
                }
            }
        });
        // Both labels show zero until the second timestamp arrives.
        videoTimeText.setText("00:00:00");
        videoPlayer.getVideoTime().setText("00:00:00");
    }

    /**
     * 处理返回
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == requestCodeCloud) {
            cloudStorageEnabled = true;
        }
    }

    @Override
    public void onAudioTransportStart(final boolean isSuccess) {
        // Result of starting a talk. A failure toasts and leaves the gate unchanged; a success
        // adjusts the volume by duplex mode, shows the talk animation and sets START_TALK.
        if (isFinishing() || camManager == null) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isSuccess) {
                    HCamLog.logger().debug("线路忙，开启对讲失败");
                    cancelProgressDialog();
                    ToastUtil.showShortCustomToast(CameraDetailActivity.this, "开启语音失败，请重试");
                } else {
                    cancelProgressDialog();
                    // Without a config the method returns early, so neither the talk animation nor
                    // START_TALK is set.
                    if (camManager == null || camManager.getCameraConfig() == null) {
                        return;
                    }
                    //半双工时对讲期间关闭声音，全双工且静音时打开声音
                    if (!isMuted && (camManager.getCameraConfig().getIsFullDuplex() == 0)) {
                        QNCamPlayer.getInstance().setVolume(0);
                    }
                    // isMuted is not changed here, so onAudioTransportStop can tell which level to
                    // go back to.
                    if (isMuted && (camManager.getCameraConfig().getIsFullDuplex() == 1)) {
                        QNCamPlayer.getInstance().setVolume(50);
                        //更换UI
                        videoMuteImage.setImageResource(R.drawable.icon_bujingyin_dianji);
                        videoMuteButton.setImageResource(R.drawable.icon_bujingyin_dianji);
                        videoPlayer.getFullMute().setImageResource(R.drawable.icon_bujingyin);
                    }
                    // START_TALK keeps the talk button usable for stopping while the other gated
                    // actions are refused.
                    aiVoiceGif.setVisibility(View.VISIBLE);
                    pendingMessage = START_TALK;
                    setControlsDimmed();
                }
            }
        });
    }

    @Override
    public void onAudioTransportStop(final boolean isSuccess) {
        // Mirror of the start callback: it undoes the start's volume and icon change and, if the
        // talk animation is showing, restores the buttons and clears the gate.
        if (isFinishing() || camManager == null) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isSuccess) {
                    cancelProgressDialog();
                    ToastUtil.showShortCustomToast(CameraDetailActivity.this, "关闭语音失败，请重试");
                } else {
                    cancelProgressDialog();
                    if (camManager == null || camManager.getCameraConfig() == null) {
                        return;
                    }

                    //结束对讲后恢复对讲前的音量
                    if (!isMuted && (camManager.getCameraConfig().getIsFullDuplex() == 0)) {
                        QNCamPlayer.getInstance().setVolume(50);
                    }
                    if (isMuted && (camManager.getCameraConfig().getIsFullDuplex() == 1)) {
                        QNCamPlayer.getInstance().setVolume(0);
                        //更换UI
                        videoMuteImage.setImageResource(R.drawable.icon_jingyin);
                        videoMuteButton.setImageResource(R.drawable.icon_jingyin);
                        videoPlayer.getFullMute().setImageResource(R.drawable.icon_jingyin);
                    }
                    if (aiVoiceGif.getVisibility() == View.VISIBLE) {
                        restoreControlsAlpha();
                        aiVoiceGif.setVisibility(View.GONE);
                        pendingMessage = "";
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // A requested portrait orientation closes the page. Otherwise back leaves fullscreen,
        // unless a pending reason other than PALY_VIDEO_MSG forbids it.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            exitPage();
        } else {
            if (!StringUtil.isNullOrEmpty(pendingMessage) && !PALY_VIDEO_MSG.equals(pendingMessage)) {
                ToastUtil.showShortCustomToast(getApplicationContext(), pendingMessage);
            } else {
                videoPlayer.exitFullScreen();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The click is reported to ViewClickInjector before dispatch.
        ViewClickInjector.viewOnClick(this, view);
        // Each portrait button and its bottom-bar twin share one branch, so both sets behave the
        // same.
        if (view.getId() == R.id.ai_camera_video_quality || view.getId() == R.id.camera_video_quality) {
            //点击清晰度
            if (!StringUtil.isNullOrEmpty(pendingMessage)) {
                ToastUtil.showShortCustomToast(getBaseContext(), pendingMessage);
                return;
            }
            // A showing thumbnail is hidden before the quality changes.
            if (captureImage.getVisibility() == View.VISIBLE) {
                captureImage.setVisibility(View.GONE);
            }
            switchVideoQuality();
        } else if (view.getId() == R.id.ai_camera_video_voice) {
            //点击声音对讲
            if (!StringUtil.isNullOrEmpty(pendingMessage) && !START_TALK.equals(pendingMessage)) {
                ToastUtil.showShortCustomToast(getBaseContext(), pendingMessage);
                return;
            }
            if (!checkPermission(PERMI_AUDIO_TYPE)) {
                ToastUtil.showShortCustomToast(getBaseContext(), PERMISSION_NAME);
                return;
            }
            // Uses the same static 2000 ms limit as the fullscreen talk button.
            long nowTime = System.currentTimeMillis();
            if (nowTime - lastActionTime > 2000) {
                lastActionTime = nowTime;
                showProgressDialog();
                // The talk animation shows only after a successful start, so its visibility
                // decides between stop and start.
                if (aiVoiceGif.getVisibility() == View.VISIBLE) {
                    //停止音频传输
                    voiceImage.setImageResource(R.drawable.yuyin_weidianji);
                    //放入子线程中
                    BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
                        @Override
                        public void run() {
                            QNCamPlayer.getInstance().stopAudioTransport();
                        }
                    }, threadNamePrefix + "stopAudioTransport4"));
                } else {
                    if (statsReporter != null) {
                        statsReporter.trackClick(MAIN_PAGE_URL_STRING, "0002", "直播-语音通话", MAIN_PAGE_TYPE_STRING);
                    }
                    //开始音频传输
                    voiceImage.setImageResource(R.drawable.icon_yuyin_dianji);
                    //放入子线程中
                    BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
                        @Override
                        public void run() {
                            QNCamPlayer.getInstance().startAudioTransport();
                        }
                    }, threadNamePrefix + "startAudioTransport2"));
                }
            }
        } else if (view.getId() == R.id.ai_camera_video || view.getId() == R.id.camera_video) {
            //点击录像
            if (!StringUtil.isNullOrEmpty(pendingMessage) && !RECORD_MSG.equals(pendingMessage)) {
                ToastUtil.showShortCustomToast(getBaseContext(), pendingMessage);
                return;
            }
            if (!checkPermission(PERMI_AUDIO_TYPE)) {
                ToastUtil.showShortCustomToast(getBaseContext(), PERMISSION_NAME);
                return;
            }
            // The timer layout serves as the recording flag here too.
            if (videoTimeLayout.getVisibility() == View.GONE) {
                if (statsReporter != null) {
                    statsReporter.trackClick(MAIN_PAGE_URL_STRING, "0004", "直播-录视频", MAIN_PAGE_TYPE_STRING);
                }
                File file = new File(CameraUtil.CAMERA_ABSOLUTE_PATH);
                if (!file.exists()) {
                    file.mkdirs();
                }
                isRecording = true;
                videoFilePath = CameraUtil.CAMERA_ABSOLUTE_PATH + DateUtils.getCurrentDate() + ".mp4";
                lastMediaPath = videoFilePath;
                // resetPlayerTimer runs before startSaveFile so the timer counts from the start of
                // the recording.
                resetPlayerTimer();
                QNCamPlayer.getInstance().startSaveFile(videoFilePath);
                videoTimeLayout.setVisibility(View.VISIBLE);
                videoRecordImage.setImageResource(R.drawable.icon_luxiang_dianji);
                recordImage.setImageResource(R.drawable.icon_luxiang_dianji);
                pendingMessage = RECORD_MSG;
                // Dimming runs after RECORD_MSG is set, so the record buttons stay bright for
                // stopping.
                setControlsDimmed();
            } else {
                // Removing the timestamp listener stops further timer updates before the file is
                // closed and checked.
                QNCamPlayer.getInstance().setVideoTimeStampListener(null);
                videoTimeText.setText("00:00:00");
                QNCamPlayer.getInstance().stopSaveFile();
                restoreControlsAlpha();
                if (new File(lastMediaPath).length() > 0) {
                    showCapturedThumbnail();
                } else {
                    ToastUtil.showShortCustomToast(getBaseContext(), "视频录制时长太短，保存失败!");
                }
                videoRecordImage.setImageResource(R.drawable.icon_camera_video);
                recordImage.setImageResource(R.drawable.icon_camera_video);
                videoTimeLayout.setVisibility(View.GONE);
                pendingMessage = "";
                isRecording = false;
            }
        } else if (view.getId() == R.id.ai_camera_video_capture || view.getId() == R.id.camera_video_capture) {
            //点击拍照
            if (!StringUtil.isNullOrEmpty(pendingMessage)) {
                ToastUtil.showShortCustomToast(getBaseContext(), pendingMessage);
                return;
            }
            if (!checkPermission(PERMI_STORAGE_TYPE)) {
                ToastUtil.showShortCustomToast(getBaseContext(), PERMISSION_NAME);
                return;
            }
            if (statsReporter != null) {
                statsReporter.trackClick(MAIN_PAGE_URL_STRING, "0003", "直播-拍照", MAIN_PAGE_TYPE_STRING);
            }
            // The shutter sound plays before the capture is requested; the bitmap comes back
            // through onImageCaptured.
            SoundPoolUtil.getInstance(getBaseContext()).play();
            QNCamPlayer.getInstance().captureImage();
            // The pressed icons stay until the thumbnail is shown.
            videoCaptureImage.setImageResource(R.drawable.icon_paizhao_dianji);
            captureButton.setImageResource(R.drawable.icon_paizhao_dianji);
        } else if (view.getId() == R.id.ai_camera_video_mute || view.getId() == R.id.camera_video_mute) {
            //点击静音按钮
            if (!StringUtil.isNullOrEmpty(pendingMessage)) {
                ToastUtil.showShortCustomToast(getBaseContext(), pendingMessage);
                return;
            }
            if (captureImage.getVisibility() == View.VISIBLE) {
                captureImage.setVisibility(View.GONE);
            }
            // Same toggle as the fullscreen mute button, but it swaps the portrait icons and
            // leaves the fullscreen mute icon as it is.
            if (isMuted) {
                if (statsReporter != null) {
                    statsReporter.trackClick(MAIN_PAGE_URL_STRING, "0006", "直播-取消静音", MAIN_PAGE_TYPE_STRING);
                }
                QNCamPlayer.getInstance().setVolume(50);
                videoMuteImage.setImageResource(R.drawable.icon_bujingyin_dianji);
                videoMuteButton.setImageResource(R.drawable.icon_bujingyin_dianji);
                isMuted = false;
            } else {
                if (statsReporter != null) {
                    statsReporter.trackClick(MAIN_PAGE_URL_STRING, "0006", "直播-静音", MAIN_PAGE_TYPE_STRING);
                }
                QNCamPlayer.getInstance().setVolume(0);
                videoMuteImage.setImageResource(R.drawable.icon_jingyin);
                videoMuteButton.setImageResource(R.drawable.icon_jingyin);
                isMuted = true;
            }
        } else if (view.getId() == R.id.ai_camera_video_full || view.getId() == R.id.camera_video_full) {
            //点击全屏
            if (!StringUtil.isNullOrEmpty(pendingMessage)) {
                ToastUtil.showShortCustomToast(getBaseContext(), pendingMessage);
                return;
            }
            // An open menu is closed before switching to landscape.
            if (morePopWindow != null) {
                morePopWindow.dissmiss();
                morePopWindow = null;
            }
            if (statsReporter != null) {
                statsReporter.trackClick(MAIN_PAGE_URL_STRING, "0007", "直播-全屏", MAIN_PAGE_TYPE_STRING);
            }
            // Landscape is requested through the player; the orientation listener from onCreate
            // then updates the window and the layout.
            captureImage.setVisibility(View.GONE);
            //设置横屏
            videoPlayer.setOrientationLandscape(1001);
        } else if (view.getId() == R.id.full_ty_control_up) {
            //全屏页上
            if (!ALARM_PRIVATE_MSG.equals(pendingMessage) && !TALK_MSG.equals(pendingMessage) && !PALY_VIDEO_MSG.equals(pendingMessage) && !MOTOR_ERROR.equals(pendingMessage)) {
                // sendPtzCommand checks the same four reasons again; checking here keeps refused
                // presses out of the tracking.
                if (statsReporter != null) {
                    statsReporter.trackClick(FULL_PAGE_URL_STRING, "0008", "全屏页-云台控制-上", FULL_PAGE_TYPE_STRING);
                }
                sendPtzCommand(HI_P2P_CMD_MOTOR_UP);
            } else {
                ToastUtil.showShortCustomToast(getBaseContext(), pendingMessage);
            }
        } else if (view.getId() == R.id.full_ty_control_down) {
            //全屏页下
            if (!ALARM_PRIVATE_MSG.equals(pendingMessage) && !TALK_MSG.equals(pendingMessage) && !PALY_VIDEO_MSG.equals(pendingMessage) && !MOTOR_ERROR.equals(pendingMessage)) {
                if (statsReporter != null) {
                    statsReporter.trackClick(FULL_PAGE_URL_STRING, "0009", "全屏页-云台控制-下", FULL_PAGE_TYPE_STRING);
                }
                //PTZ 操作
                sendPtzCommand(HI_P2P_CMD_MOTOR_DOWN);
            } else {
                ToastUtil.showShortCustomToast(getBaseContext(), pendingMessage);
            }
        } else if (view.getId() == R.id.full_ty_control_left) {
            //全屏页左
            if (!ALARM_PRIVATE_MSG.equals(pendingMessage) && !TALK_MSG.equals(pendingMessage) && !PALY_VIDEO_MSG.equals(pendingMessage) && !MOTOR_ERROR.equals(pendingMessage)) {
                if (statsReporter != null) {
                    statsReporter.trackClick(FULL_PAGE_URL_STRING, "0010", "全屏页-云台控制-左", FULL_PAGE_TYPE_STRING);
                }
                //PTZ 操作
                sendPtzCommand(HI_P2P_CMD_MOTOR_LEFT);
            } else {
                ToastUtil.showShortCustomToast(getBaseContext(), pendingMessage);
            }
        } else if (view.getId() == R.id.full_ty_control_right) {
            //全屏页右
            if (!ALARM_PRIVATE_MSG.equals(pendingMessage) && !TALK_MSG.equals(pendingMessage) && !PALY_VIDEO_MSG.equals(pendingMessage) && !MOTOR_ERROR.equals(pendingMessage)) {
                if (statsReporter != null) {
                    statsReporter.trackClick(FULL_PAGE_URL_STRING, "0011", "全屏页-云台控制-右", FULL_PAGE_TYPE_STRING);
                }
                //PTZ 操作
                sendPtzCommand(HI_P2P_CMD_MOTOR_RIGHT);
            } else {
                ToastUtil.showShortCustomToast(getBaseContext(), pendingMessage);
            }
        } else if (view.getId() == R.id.camera_video_close) {
            //关闭云存储到期提示
            videoTimeBar.setVisibility(View.GONE);
        } else if (view.getId() == R.id.mn_fail_back) {
            // The back buttons on the failure and loading layouts only leave fullscreen; the page
            // stays open.
            videoPlayer.exitFullScreen();
        } else if (view.getId() == R.id.mn_iv_back2) {
            videoPlayer.exitFullScreen();
        } else if (view.getId() == R.id.ai_camera_image) {
            openGallery();
        } else if (view.getId() == R.id.ai_camera_video_time_layout) {
            // Tapping the running timer ends the recording like the record button does, and also
            // resets the fullscreen record background.
            videoTimeText.setText("00:00:00");
            QNCamPlayer.getInstance().stopSaveFile();
            if (new File(lastMediaPath).length() > 0) {
                showCapturedThumbnail();
            } else {
                ToastUtil.showShortCustomToast(getBaseContext(), "视频录制时长太短，保存失败!");
            }
            restoreControlsAlpha();
            videoRecordImage.setImageResource(R.drawable.icon_camera_video);
            recordImage.setImageResource(R.drawable.icon_camera_video);
            videoPlayer.getLuxiangIv().setBackgroundResource(R.drawable.bg_button);
            videoTimeLayout.setVisibility(View.GONE);
            pendingMessage = "";
            isRecording = false;
        } else if (view.getId() == R.id.menu1) {
            if (morePopWindow != null) {
                morePopWindow.dissmiss();
                morePopWindow = null;
            }
            // Opens the device edit page with the device id as its mac parameter.
            VirtualDomain.getInstance().goToPage("http://app.example/app/DeviceList/DeviceEditView.html?mac=" + deviceId);
        } else if (view.getId() == R.id.menu2) {
            if (morePopWindow != null) {
                morePopWindow.dissmiss();
                morePopWindow = null;
            }
            // The settings page gets the real mac from the manager and the version field.
            Intent intent = new Intent(this, SetActivity.class);
            intent.putExtra("devId", camManager.getRealMac());
            intent.putExtra("version", version);
            startActivityForResult(intent, 130);
        } else if (view.getId() == R.id.menu3) {
            if (morePopWindow != null) {
                morePopWindow.dissmiss();
                morePopWindow = null;
            }
            // If the device is not in the user's list, the scene page cannot be built and nothing
            // happens.
            Device deviceItem = UpUserDomainInjection.provideUserDomain().getUser()
                    .getDeviceById(deviceId);
            if (deviceItem == null) {
                return;
            }
            String url = "http://app.example/app/scene/listForDevice.html?deviceId="
                    + deviceId + "&familyId=" + deviceItem.getInfo().familyId();
            VirtualDomain.getInstance().goToPage(url);
        } else if (view.getId() == R.id.ai_camera_retry) {
            //断开重连
            disconnectLayout.setVisibility(View.GONE);
            // The back button on the loading layout is shown only in landscape.
            if (videoPlayer.landscape) {
                loadingBackButton.setVisibility(View.VISIBLE);
            } else {
                loadingBackButton.setVisibility(View.GONE);
            }
            loadingLayout.setVisibility(View.VISIBLE);
            ((Animatable) loadingIcon.getDrawable()).start();
            // Playback is silenced while reconnecting; on success connectCallback reloads the
            // storage and feature data.
            QNCamPlayer.getInstance().setVolume(0);
            camManager.connectCam(connectCallback);
        } else if (view.getId() == R.id.ai_gallery_layout) {
            //相册
            if (statsReporter != null) {
                statsReporter.trackClick(MAIN_PAGE_URL_STRING, "0015", "相册", MAIN_PAGE_TYPE_STRING);
            }
            Intent intent = new Intent(this, CameraGallerActivity.class);
            startActivity(intent);
        } else if (view.getId() == R.id.ai_alarm_message_layout) {
            //消息
            if (statsReporter != null) {
                statsReporter.trackClick(MAIN_PAGE_URL_STRING, "0014", "消息（报警消息）", MAIN_PAGE_TYPE_STRING);
            }
            Intent intent = new Intent(this, AlarmVideoAIListActivity.class);
            startActivity(intent);
        } else if (view.getId() == R.id.private_mode) {
            //关闭休眠
            restoreControlsAlpha();
            // The wake press clears the gate and restores the buttons at once.
            // onMotorPrivateSetResult then queries the new state, and onCurrentPrivateMode sets
            // the final UI and closes the dialog.
            pendingMessage = "";
            //放入子线程中
            BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
                @Override
                public void run() {
                    // The wake command goes through the same pool-thread setPtzControl path as the
                    // direction codes.
                    QNCamPlayer.getInstance().setPtzControl(37);
                }
            }, threadNamePrefix + "setPtzControl2"));

            showProgressDialog(true);
        } else if (view.getId() == R.id.ai_camera_cloud_storages_layout) {
            // Without cloud storage the web page opens for a result, so a successful return can
            // set cloudStorageEnabled.
            if (cloudStorageEnabled) {
                //已经开通云存储
                Intent intent = new Intent(this, StorageVideoActivity.class);
                startActivity(intent);
            } else {
                //开通云存储
                if (null != ExtendInfoManager.getInstance()) {
                    ExtendInfoManager.getInstance().trackClick(CLOUD_STORAGE_URL_STRING, "0014", "开通云服务", "开通云服务");
                }
                Intent intent = new Intent(getApplicationContext(), CameraWebActivity.class);
                startActivityForResult(intent, requestCodeCloud);
            }
        } else if (view.getId() == R.id.ai_camera_sdcard_storage_layout) {
            //进入存储页面
            Intent intent = new Intent(this, CameraHistoryActivity.class);
            // The storage history page receives the device mac and whether cloud storage is open.
            intent.putExtra("mac", deviceMac);
            intent.putExtra("isYunOpen", cloudStorageEnabled);
            startActivity(intent);
        } else if (view.getId() == R.id.ai_camera_private_mode || view.getId() == R.id.camera_private_mode) {
            //点击休眠
            if (ALARM_PRIVATE_MSG.equals(pendingMessage)) {
                // Sleep cannot be requested again while the camera is already asleep.
                ToastUtil.showShortCustomToast(getBaseContext(), pendingMessage);
                return;
            }
            // The sleep warning dialog sends the command only on confirm; the negative button is
            // added without a handler.
            final MessageDialog dialog = new MessageDialog(this);
            dialog.builder().setTitle("提示").setMsg("摄像机休眠期间，将无法实时查看监控区域变化，通话、拍照、回放等功能将暂停使用").setPositiveButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击确定休眠，发送命令
                    setControlsDimmed();
                    // The gate becomes ALARM_PRIVATE_MSG before the command is sent, so pan-tilt
                    // and the other gated actions are refused while the camera goes to sleep.
                    pendingMessage = ALARM_PRIVATE_MSG;
                    BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
                        @Override
                        public void run() {
                            QNCamPlayer.getInstance().setPtzControl(36);
                        }
                    }, threadNamePrefix + "setMotorPrivateMode1"));
                    // As with waking, onCurrentPrivateMode closes the dialog once the new state is queried.
                    showProgressDialog(true);
                }
            }).setNegativeButton();
            dialog.show();
        } else if (view.getId() == R.id.camera_titlebar_back) {
            //点击返回
            exitPage();
        } else if (view.getId() == R.id.camera_titlebar_more) {
            //点击更多
            showMorePopup(view);
        } else {
            //其余按钮交给LiveVideoPlayer处理
            videoPlayer.onClick(view);
        }
    }

    //命令设置结果
    @Override
    public void onCommandSettingResult(int cmdCode, int result) {

    }

    /**
     * Connection events from the manager; for a lost connection the recording and layout work is
     * posted to the player view.
     */
    @Override
    public void onConnectInfo(int event, final int value) {
        // Events that reach a finishing page are dropped.
        if (isFinishing()) {
            return;
        }
        switch (event) {
            //P2P连接成功
            case MEDIA_INFO_NET_OK:
                //获取视频质量（高/标清）
                QNCamPlayer.getInstance().getVideoQuality();
                //灵敏度
                QNCamPlayer.getInstance().getMotionDetectSensitivity();
                //视频模式
                QNCamPlayer.getInstance().getCurrentVideoMode();
                //休眠模式
                QNCamPlayer.getInstance().getPrivateMode();
                //请求设备信息，用于查看软件版本等
                QNCamPlayer.getInstance().getDeviceInfo();
                // Playback starts here only while the page is not paused; otherwise onResume
                // starts it.
                if (!isPaused) {
                    QNCamPlayer.getInstance().start();
                    //开启屏幕常亮
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        }
                    });
                }
                break;
            //连接断开
            case MEDIA_INFO_NET_LOST:
                if (!isReleasing) {
                    videoPlayer.post(new Runnable() {
                        @Override
                        public void run() {
                            // A recording cut off by the lost connection is closed without the
                            // length check or thumbnail.
                            if (isRecording) {
                                isRecording = false;
                                videoTimeText.setText("00:00:00");
                                QNCamPlayer.getInstance().stopSaveFile();
                                videoRecordImage.setImageResource(R.drawable.icon_camera_video);
                                recordImage.setImageResource(R.drawable.icon_camera_video);
                                videoTimeLayout.setVisibility(View.GONE);
                            }
                            // The lost connection sets the gate back to TALK_MSG and hides the
                            // sleep overlay until the state is known again.
                            pendingMessage = TALK_MSG;
                            setControlsDimmed();
                            if (videoPlayer.landscape) {
                                failBackButton.setVisibility(View.VISIBLE);
                            } else {
                                failBackButton.setVisibility(View.GONE);
                            }
                            disconnectLayout.setVisibility(View.VISIBLE);
                            loadingLayout.setVisibility(View.GONE);
                            ((Animatable) loadingIcon.getDrawable()).stop();
                            setControlsVisible(false);
                            privateModeLayout.setVisibility(View.GONE);
                        }
                    });
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up and wired first, then the intent is read, then the manager is set
        // up. connectCam runs only after the listeners are registered, so early callbacks reach
        // this activity.
        setContentView(R.layout.activity_camera_live);
        setTitleBarVisibility(View.GONE);
        // The player view and most controls send their clicks to onClick; ids that onClick does
        // not match fall through to videoPlayer.onClick.
        videoPlayer = findViewById(R.id.mn_videoplayer);
        videoPlayer.setOnClickListener(this);
        fullVideoQualityText = findViewById(R.id.full_camera_video_quality);
        fullVideoQualityText.setOnClickListener(this);
        fullBackImage = findViewById(R.id.full_camera_back);
        fullBackImage.setOnClickListener(this);
        fullVoiceGif = findViewById(R.id.full_camera_voice_gif);
        fullVoiceGif.setOnClickListener(this);
        fullVoiceImage = findViewById(R.id.full_voice);
        fullVoiceImage.setOnClickListener(this);
        fullCaptureImage = findViewById(R.id.full_capture);
        fullCaptureImage.setOnClickListener(this);
        fullRecorderImage = findViewById(R.id.full_recorder);
        fullRecorderImage.setOnClickListener(this);
        fullMuteImage = findViewById(R.id.full_mute);
        fullMuteImage.setOnClickListener(this);
        fullControlImage = findViewById(R.id.full_control);
        fullControlImage.setOnClickListener(this);
        fullControlLayout = findViewById(R.id.full_camera_control_layout);
        fullControlLayout.setOnClickListener(this);
        fullCameraImage = findViewById(R.id.full_camera_image);
        fullCameraImage.setOnClickListener(this);
        fullVideoTimeText = findViewById(R.id.full_camera_video_time);
        fullVideoTimeText.setOnClickListener(this);
        fullVideoTimeLayout = findViewById(R.id.full_camera_video_time_layout);
        fullVideoTimeLayout.setOnClickListener(this);
        fullBitstreamText = findViewById(R.id.full_camera_bitstream);
        fullBitstreamText.setOnClickListener(this);
        fullControlUpButton = findViewById(R.id.full_ty_control_up);
        fullControlUpButton.setOnClickListener(this);
        fullControlDownButton = findViewById(R.id.full_ty_control_down);
        fullControlDownButton.setOnClickListener(this);
        fullControlLeftButton = findViewById(R.id.full_ty_control_left);
        fullControlLeftButton.setOnClickListener(this);
        fullControlRightButton = findViewById(R.id.full_ty_control_right);
        fullControlRightButton.setOnClickListener(this);
        cameraControlLayout = findViewById(R.id.camera_control_rl);
        cameraControlLayout.setOnClickListener(this);
        disconnectLayout = findViewById(R.id.ai_camera_disconnect);
        disconnectLayout.setOnClickListener(this);
        aiVoiceGif = findViewById(R.id.ai_camera_voice);
        aiVoiceGif.setOnClickListener(this);
        videoTimeText = findViewById(R.id.ai_camera_video_time);
        videoTimeText.setOnClickListener(this);
        videoTimeLayout = findViewById(R.id.ai_camera_video_time_layout);
        videoTimeLayout.setOnClickListener(this);
        bitstreamText = findViewById(R.id.ai_camera_bitstream);
        bitstreamText.setOnClickListener(this);
        captureImage = findViewById(R.id.ai_camera_image);
        captureImage.setOnClickListener(this);
        loadingLayout = findViewById(R.id.ai_camera_loading_layout);
        loadingIcon = findViewById(R.id.camera_loading_iv);
        loadingLayout.setOnClickListener(this);
        videoQualityText = findViewById(R.id.ai_camera_video_quality);
        videoQualityText.setOnClickListener(this);
        videoMuteImage = findViewById(R.id.ai_camera_video_mute);
        videoMuteImage.setOnClickListener(this);
        videoFullImage = findViewById(R.id.ai_camera_video_full);
        videoFullImage.setOnClickListener(this);
        videoControlLayout = findViewById(R.id.ai_camera_video_control);
        videoCaptureImage = findViewById(R.id.ai_camera_video_capture);
        videoCaptureImage.setOnClickListener(this);
        voiceImage = findViewById(R.id.ai_camera_video_voice);
        voiceImage.setOnClickListener(this);
        videoRecordImage = findViewById(R.id.ai_camera_video);
        videoRecordImage.setOnClickListener(this);
        //云台方向控制部分
        controlUpImage = findViewById(R.id.ai_control_up);
        controlUpImage.setOnClickListener(this);
        controlDownImage = findViewById(R.id.ai_control_down);
        controlDownImage.setOnClickListener(this);
        controlLeftImage = findViewById(R.id.ai_control_left);
        controlLeftImage.setOnClickListener(this);
        controlRightImage = findViewById(R.id.ai_control_right);
        controlRightImage.setOnClickListener(this);
        replayText = findViewById(R.id.ai_camera_video_replay_layout);
        replayText.setVisibility(View.GONE);
        //消息
        alarmMessageLayout = findViewById(R.id.ai_alarm_message_layout);
        alarmMessageLayout.setOnClickListener(this);
        //相册
        galleryLayout = findViewById(R.id.ai_gallery_layout);
        galleryLayout.setOnClickListener(this);
        //休眠
        privateModeLayout = findViewById(R.id.private_mode_layout);
        privateModeText = findViewById(R.id.private_mode);
        privateModeText.setOnClickListener(this);
        videoTimeRecordText = findViewById(R.id.camera_video_time);
        videoCloseImage = findViewById(R.id.camera_video_close);
        videoCloseImage.setOnClickListener(this);
        videoTimeBar = findViewById(R.id.rl_video_time);
        retryButton = findViewById(R.id.ai_camera_retry);
        retryButton.setOnClickListener(this);
        controlAllView = findViewById(R.id.ai_control_all);
        controlLayout = findViewById(R.id.control_layout);
        failBackButton = findViewById(R.id.mn_fail_back);
        failBackButton.setOnClickListener(this);
        //视频加载的时候显示返回按钮
        loadingBackButton = findViewById(R.id.mn_iv_back2);
        loadingBackButton.setOnClickListener(this);
        faceLayoutText = findViewById(R.id.face_layout);
        //点击云存储
        cloudStorageLayout = findViewById(R.id.ai_camera_cloud_storages_layout);
        //点击存储
        sdcardStorageLayout = findViewById(R.id.ai_camera_sdcard_storage_layout);
        sdcardStorageLayout.setVisibility(View.VISIBLE);
        //点击休眠
        aiPrivateModeImage = findViewById(R.id.ai_camera_private_mode);
        //标题栏
        titleBarLayout = findViewById(R.id.camera_titlebar);
        titleBackImage = findViewById(R.id.camera_titlebar_back);
        titleMoreImage = findViewById(R.id.camera_titlebar_more);
        //标题
        titleNameText = findViewById(R.id.camera_titlebar_name);
        //竖屏控制布局
        cameraVideoControlLayout = findViewById(R.id.camera_video_control);
        captureButton = findViewById(R.id.camera_video_capture);
        //录像
        recordImage = findViewById(R.id.camera_video);
        //休眠
        privateModeImage = findViewById(R.id.camera_private_mode);
        //点击全屏
        videoFullButton = findViewById(R.id.camera_video_full);
        videoQualityTextBottom = findViewById(R.id.camera_video_quality);
        videoMuteButton = findViewById(R.id.camera_video_mute);
        videoMuteButton.setOnClickListener(this);
        captureButton.setOnClickListener(this);
        recordImage.setOnClickListener(this);
        privateModeImage.setOnClickListener(this);
        videoFullButton.setOnClickListener(this);
        videoQualityTextBottom.setOnClickListener(this);
        titleBackImage.setOnClickListener(this);
        titleMoreImage.setOnClickListener(this);
        aiPrivateModeImage.setOnClickListener(this);
        cloudStorageLayout.setOnClickListener(this);
        sdcardStorageLayout.setOnClickListener(this);

        // Direction touch pad: one command per press, computed from the touch point relative to
        // the pad center.
        controlAllView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        //以控制区域中心为原点，计算触摸点的方向
                        int deltaX = (int) motionEvent.getX() - v.getWidth() / 2;
                        // deltaY is measured upward, so a touch above the center is positive.
                        int deltaY = v.getHeight() / 2 - (int) motionEvent.getY();
                        handleDirectionTouch(calculateAngle(Math.abs(deltaX), Math.abs(deltaY), deltaX, deltaY));
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        controlUpImage.setActivated(false);
                        controlDownImage.setActivated(false);
                        controlLeftImage.setActivated(false);
                        controlRightImage.setActivated(false);
                        break;
                }
                // Returning true consumes the gesture, so the UP or CANCEL that clears the
                // highlight reaches this listener.
                return true;
            }
        });
        //获取传来的数据
        if (getIntent() != null) {
            Intent intent = getIntent();
            pageOriginUrl = VdnHelper.getPageOriginUrl(intent);
            // A usable origin URL supplies devId and shareToken. Otherwise the id comes from the
            // deviceId extra and the page runs in no-device mode, which skips the SDK
            // initialization below and uses a fixed title.
            if (!StringUtil.isNullOrEmpty(pageOriginUrl) && !pageOriginUrl.equals("http://localhost/index.html")) {
                Uri initialUri = Uri.parse(pageOriginUrl);
                deviceId = initialUri.getQueryParameter("devId");
                shareToken = initialUri.getQueryParameter("shareToken");
                deviceMac = deviceId;
            } else {
                deviceId = intent.getStringExtra("deviceId");
                deviceMac = deviceId;
                noDeviceMode = true;
            }
        }
        // One manager per mac; the device id serves as the mac in both branches.
        camManager = HCamManager.getCameraManager(deviceMac);
        camManager.init(getApplicationContext());
        // These three listeners stay registered until onDestroy; the image and media listeners are
        // added in onStart.
        camManager.addHCamCommandResultListener(this);
        camManager.addHOnErrorListener(this);
        camManager.addHOnConnectInfoListener(this);
        camManager.setShareToken(shareToken);
        camManager.setCameraType(CAMERA_TYPE);
        //更新标题.
        updateTitle();
        // The buttons start dimmed because the gate starts as TALK_MSG until video plays.
        setControlsDimmed();
        faceLayoutText.setVisibility(View.GONE);
        SoundPoolUtil.getInstance(getBaseContext());
        setTitleBarRight(R.drawable.camera_more);
        // The base title bar's more button also requires an empty gate; the custom title bar's
        // more button goes through onClick without that check.
        setTitleBarRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!StringUtil.isNullOrEmpty(pendingMessage)) {
                    ToastUtil.showShortCustomToast(getBaseContext(), pendingMessage);
                    return;
                }
                showMorePopup(view);
            }
        });

        setTitleBarLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitPage();
            }
        });
        // The page starts muted, and onStart applies volume 0 from this flag.
        isMuted = true;
        videoPlayer.initPlayerView();
        // onOpen means the player left landscape and onClose means it entered landscape, as the
        // argument passed to onSizeChanged shows.
        videoPlayer.setOnScreenOrientationListener(new StateListener() {
            @Override
            public void onOpen() {
                onSizeChanged(false);
            }

            @Override
            public void onClose() {
                onSizeChanged(true);
            }

            private void onSizeChanged(boolean landScape) {
                sPortraitLayout = !landScape;
                if (landScape) {
                    // Landscape hides the status bar and the portrait controls, portrait restores
                    // both, and the margins are recomputed for the new orientation.
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    setTitleBarVisibility(View.GONE);
                    cameraVideoControlLayout.setVisibility(View.GONE);
                } else {
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    setTitleBarVisibility(View.GONE);
                    cameraVideoControlLayout.setVisibility(View.VISIBLE);
                }
                updateLayoutMargins();
            }
        });
        // This activity receives the TextureView's surface events and hands the surface to the
        // player.
        videoPlayer.getMn_palyer_surfaceView().setSurfaceTextureListener(this);
        // The fullscreen buttons and the video gestures go to the two listener fields declared
        // above.
        videoPlayer.setOnFullclickListener(fullscreenListener);
        videoPlayer.setOnGestureDetectorListener(gestureListener);
        videoPlayer.setVideoHeight(dip2px(this, 335.0F));
        networkChangeListener = new NetWorkChangeListener(this);
        // Wi-Fi and mobile changes go through checkDisconnect, while losing all networks
        // disconnects a connected camera at once.
        networkChangeListener.begin(new NetWorkChangeListener.OnNetChangeListener() {
            @Override
            public void onWifi() {
                checkDisconnect();
            }

            @Override
            public void onMobile() {
                checkDisconnect();
            }

            @Override
            public void onNoAvailable() {
                if (camManager.getConnectStatus() == HCamManager.ConnectionStatus.CONNECTED) {
                    camManager.disconnectCam();
                }
            }
        });
        //设备名称修改回调
        HCommon.getInstance().setModifyDeviceCallBack(new HCommon.ModifyDeviceCallBack() {
            @Override
            public void nameBack(String s) {
                // A rename elsewhere updates the custom title directly.
                titleNameText.setText(s);
            }
        });
        // Storage state is 1 until onStorageInfo reports.
        storageStatus = 1;
        // The dialog and the loading animation shown here are dismissed by later callbacks, such
        // as BUFFERING_END for the loading layout.
        showProgressDialog(true);
        loadingLayout.setVisibility(View.VISIBLE);
        if (videoPlayer.landscape) {
            loadingBackButton.setVisibility(View.VISIBLE);
        } else {
            loadingBackButton.setVisibility(View.GONE);
        }
        ((Animatable) loadingIcon.getDrawable()).start();
        //判断是否已经初始化SDK，否则初始化SDK
        if (!HCManager.getInstance().isSdkInited(CAMERA_TYPE, EnvServiceUtil.getInstance().getUserId()) && !noDeviceMode) {
            HCamLog.logger().debug("initHsdk");
            HCommon.getInstance().initHsdk(this, 1, null, null);
        }
        //连接摄像机，连接成功后获取存储信息和版本功能
        camManager.connectCam(connectCallback);
        //埋点
        if (!TextUtils.isEmpty(deviceId)) {
            // The page-open event is traced only when the device is in the user's list; missing
            // info fields are sent as empty strings.
            Device device = UpUserDomainInjection.provideUserDomain().getUser().getDeviceById(deviceId);
            if (null != device) {
                DeviceInfo deviceInfo = device.getInfo();
                Map<String, Object> data = new HashMap<>();
                try {
                    data.put("deviceid", (deviceInfo == null) ? "" : deviceInfo.deviceId());
                    data.put("typeid", (deviceInfo == null) ? "" : deviceInfo.typeId());
                    data.put("devno", (deviceInfo == null) ? "" : deviceInfo.prodNo());
                    data.put("brandCode", (deviceInfo == null) ? "" : deviceInfo.brand());
                    data.put("industryCode", "17_006");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                UpEventTrace.trace("MB14556", data);
            }
        }
    }

    /**
     * Not used on this screen: the AI function status, IR-cut mode and object movement sensitivity
     * results are ignored.
     */
    @Override
    public void onCurrentAIFunctionStatusResult(int i, int i1, int i2) {
    }

    @Override
    public void onCurrentIRCUTMode(int i) {
    }

    @Override
    public void onCurrentObjectMovementSensitivityResult(int i, int i1) {
    }

    //休眠
    @Override
    public void onCurrentPrivateMode(final int i) {
        // Reply to getPrivateMode: 0 means awake, and any other value means sleep mode.
        if (isFinishing()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HCamLog.logger().debug("onCurrentPrivateMode = " + i);
                // Dismisses the dialog shown by the sleep and wake requests.
                cancelProgressDialog();
                if (i == 0) {
                    bitstreamText.setVisibility(View.VISIBLE);
                    cameraVideoControlLayout.setBackground(getResources().getDrawable(R.drawable.bg_control_layout));
                    privateModeLayout.setVisibility(View.GONE);
                    //正在实时播放视频中
                    if (loadingLayout.getVisibility() == View.GONE) {
                        // The gate and the buttons are restored only when video is already
                        // playing, that is when the loading layout is gone; otherwise
                        // BUFFERING_END does it later.
                        restoreControlsAlpha();
                        pendingMessage = "";
                    }
                } else {
                    // Sleep dims the buttons, hides the bitrate, shows the sleep overlay and sets
                    // the gate that sendPtzCommand and the sleep button refuse.
                    setControlsDimmed();
                    bitstreamText.setVisibility(View.GONE);
                    cameraVideoControlLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                    privateModeLayout.setVisibility(View.VISIBLE);
                    pendingMessage = ALARM_PRIVATE_MSG;
                }
            }
        });
    }

    @Override
    public void onCurrentPromptToneMode(int i) {
    }

    //灵敏度
    @Override
    public void onCurrentSensitivityResult(int cmdCode, QNSTimeHour startTime, QNSTimeHour endTime) {
        // Only the finishing check runs; the sensitivity values are not used.
        if (isFinishing()) {
            return;
        }
    }

    @Override
    public void onCurrentSoundDetectSensitivityResult(int i, int i1) {
    }

    @Override
    public void onCurrentStatusLedMode(int i) {
    }

    //模式为3时云台方向需要反转
    @Override
    public void onCurrentVideoModeResult(final int aiModeStatus) {
        if (isFinishing()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only mode 3 mirrors the pan-tilt directions; any other mode clears the flag.
                isSpecialVideoMode = 3 == aiModeStatus;
            }
        });
    }

    //视频分辨率
    @Override
    public void onCurrentVideoQualityResult(final int quality) {
        // A value other than the two known codes leaves the labels and videoQuality as they were.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                if (quality == QNS_AV_VIDEO_QUALITY_STANDARD) {
                    videoQuality = QNS_AV_VIDEO_QUALITY_STANDARD;
                    videoQualityText.setText("标清");
                    videoQualityTextBottom.setText("标清");
                    videoPlayer.getMode().setText("标清");
                } else if (quality == QNS_AV_VIDEO_QUALITY_HIGH) {
                    videoQuality = QNS_AV_VIDEO_QUALITY_HIGH;
                    videoQualityText.setText("高清");
                    videoQualityTextBottom.setText("高清");
                    videoPlayer.getMode().setText("高清");
                }
            }
        });
    }

    /**
     * Observer that waits for the saved photo to appear in MediaStore; kept so it can be replaced
     * or removed in onDestroy.
     */
    private ContentObserver captureObserver;

    @Override
    protected void onDestroy() {
        // Tear-down removes the observer, detaches the surface, removes the three listeners added
        // in onCreate, stops network watching and drops the rename callback.
        super.onDestroy();
        if (captureObserver != null) {
            getContentResolver().unregisterContentObserver(captureObserver);
            captureObserver = null;
        }
        if (QNCamPlayer.getInstance() != null) {
            //置空播放器的surface
            QNCamPlayer.getInstance().setSurface(null);
        }
        camManager.removeHCamCommandResultListener(this);
        camManager.removeHOnErrorListener(this);
        camManager.removeHOnConnectInfoListener(this);
        networkChangeListener.unregisterListener();
        HCommon.getInstance().clearModifyDeviceCallBack();
        if (videoPlayer != null) {
            videoPlayer.releaseListeners();
        }
        cancelProgressDialog();
    }

    /**
     * Reported after connecting; a version that differs from the manager's current one triggers a
     * new feature config fetch.
     */
    @Override
    public void onDeviceInfo(String productName, String manufactureName, String version, final int madeInWhichYear, final int soundOrNot) {
        //版本变化时重新获取支持的功能
        if (!version.equals(camManager.getDeviceCurrentVersion())) {
            fetchVersionFunction(version);
        }
        // The update-info request is sent once per page instance. An offered update (1) can be put
        // off; a required one (2) has no cancel button.
        if (firstDeviceInfo) {
            ConnectService.getInstance().getCameraUpdateInfo(camManager.getRealMac(), version, new BaseCallBack() {
                @Override
                public void onSuccess(Object obj) {
                    DeviceUpdateResult deviceUpdateResult = (DeviceUpdateResult) obj;
                    // Only upgrade codes 1 and 2 show the dialog; 1 adds a dismissing negative
                    // button, and 2 hides it.
                    if (deviceUpdateResult.isSuccess() && (deviceUpdateResult.getIsUpgrade() == 1 || deviceUpdateResult.getIsUpgrade() == 2)) {
                        final CameraUpdateDialog cameraUpdateDialog = new CameraUpdateDialog(CameraDetailActivity.this);
                        // The description is a fixed escaped text with the reported update version
                        // inserted.
                        cameraUpdateDialog.create().setDescription("\u68c0\u6d4b\u5230\u8bbe\u5907\u6709\u6700\u65b0\u56fa\u4ef6\u7248\u672cV" + deviceUpdateResult.getUpdateVersion() + "\uff0c\u662f\u5426\u5347\u7ea7\uff1f").setPosButtonListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Dialog button clicks are also reported to ViewClickInjector.
                                ViewClickInjector.viewOnClick(this, view);
                                cameraUpdateDialog.dismiss();
                                Intent intent = new Intent(getApplicationContext(), CameraUpdate1Activity.class);
                                intent.putExtra("deviceTypeid", "1007");
                                // The upgrade page gets the same type code as
                                // fetchVersionFunction, together with the real mac.
                                intent.putExtra("mac", camManager.getRealMac());
                                startActivity(intent);
                            }
                        });
                        if (deviceUpdateResult.getIsUpgrade() == 1) {
                            cameraUpdateDialog.setNegButtonDismiss();
                        } else {
                            cameraUpdateDialog.hideNegButton();
                        }
                        cameraUpdateDialog.show();
                    }
                }

                @Override
                public void onFailure(int errorCode, IOException exception) {

                }
            });
            // The flag is cleared as soon as the request is sent, so a failed request is not
            // retried on this page.
            firstDeviceInfo = false;
        }
    }

    /**
     * Player errors other than the dark background code end any recording, disconnect, and show
     * the disconnect layout with the retry button.
     */
    @Override
    public void onError(final int what, String extra) {
        if (isFinishing()) {
            return;
        }
        HCamLog.logger().debug("onError :: errorCode = " + what);
        // The dialog is dismissed even for the ignored code.
        cancelProgressDialog();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (what != ERROR_DARK_BACKGND_RESPOND) {
                    if (isRecording) {
                        isRecording = false;
                        videoTimeText.setText("00:00:00");
                        QNCamPlayer.getInstance().stopSaveFile();
                        videoRecordImage.setImageResource(R.drawable.icon_camera_video);
                        recordImage.setImageResource(R.drawable.icon_camera_video);
                        videoTimeLayout.setVisibility(View.GONE);
                    }
                    // After this disconnect, reconnecting is left to the retry button.
                    camManager.disconnectCam();
                    setControlsDimmed();
                    setControlsVisible(false);
                    loadingLayout.setVisibility(View.GONE);
                    ((Animatable) loadingIcon.getDrawable()).stop();
                    privateModeLayout.setVisibility(View.GONE);
                    pendingMessage = TALK_MSG;
                    if (videoPlayer.landscape) {
                        failBackButton.setVisibility(View.VISIBLE);
                    } else {
                        failBackButton.setVisibility(View.GONE);
                    }
                    disconnectLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Not used on this screen: event lists, alarm, night vision, sound detection, storage quality,
     * white light and Wi-Fi status results.
     */
    @Override
    public void onEventListResult(List<QNSAvEvent> list, int i, byte i1, byte i2, boolean b) {

    }

    @Override
    public void onGetAlarmOnOff(int i, int i1) {

    }

    @Override
    public void onGetAlarmVolume(int i, int i1) {

    }

    @Override
    public void onGetNightVisionMode(int i, int i1) {

    }

    @Override
    public void onGetSoundDetect(int i, int i1) {

    }

    @Override
    public void onGetStorageQuality(int i, int i1) {

    }

    @Override
    public void onGetWhiteLight(int i, int i1) {

    }

    @Override
    public void onGetWifiStatus(String wifiName, int ret, int wifiLevel, String wifiVersion) {
    }

    /**
     * Receives the captured bitmap, saves it to the gallery and waits for a MediaStore change
     * before showing it.
     */
    @Override
    public void onImageCaptured(final Bitmap bitmap) {
        if (isFinishing()) {
            return;
        }
        //显示图片方法的执行
        try {
            String mediaName = DateUtils.getCurrentDate();
            // lastMediaPath is built from the same date-based name that saveBmp2Gallery receives.
            lastMediaPath = CameraUtil.CAMERA_ABSOLUTE_PATH + mediaName + ".jpg";
            lastMediaSize = 0;
            //保存到相册，相册更新后显示缩略图
            CameraUtil.saveBmp2Gallery(this, bitmap, mediaName);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only one observer is kept: a pending one from an earlier capture is removed
                    // first.
                    if (captureObserver != null) {
                        getContentResolver().unregisterContentObserver(captureObserver);
                    }
                    // Any change under the external images collection, descendants included, shows
                    // the thumbnail once, and the observer then removes itself.
                    getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            true, captureObserver = new ContentObserver(new Handler()) {
                                @Override
                                public void onChange(boolean selfChange, Uri uri) {
                                    super.onChange(selfChange, uri);
                                    if (sPortraitLayout) {
                                        videoCaptureImage.setImageResource(R.drawable.icon_paizhao);
                                        captureButton.setImageResource(R.drawable.icon_paizhao);
                                        captureImage.setImageBitmap(bitmap);
                                        captureImage.setVisibility(View.VISIBLE);
                                    } else {
                                        videoPlayer.getFullCaptueControl().setBackgroundResource(R.drawable.bg_button);
                                        videoPlayer.getFullCaptue().setImageBitmap(bitmap);
                                        videoPlayer.getFullCaptue().setVisibility(View.VISIBLE);
                                    }
                                    hideThumbnailLater();
                                    getContentResolver().unregisterContentObserver(this);
                                }
                            });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //播放器信息回调
    @Override
    public void onInfo(int event, final int value) {
        // Player info events; the view work is posted to the player view.
        if (isFinishing()) {
            return;
        }
        switch (event) {
            case MEDIA_INFO_BUFFERING_END:
                //视频开始播放
                videoPlayer.post(new Runnable() {
                    @Override
                    public void run() {
                        // First buffered frame: the controls appear and the loading state ends.
                        cancelProgressDialog();
                        setControlsVisible(true);
                        loadingLayout.setVisibility(View.GONE);
                        ((Animatable) loadingIcon.getDrawable()).stop();
                        videoPlayer.getFullDefaultIv().setVisibility(View.GONE);
                        // Sleep and recording keep their gate; any other reason, TALK_MSG
                        // included, is cleared here.
                        if (!ALARM_PRIVATE_MSG.equals(pendingMessage) && !RECORD_MSG.equals(pendingMessage)) {
                            pendingMessage = "";
                            restoreControlsAlpha();
                        }
                    }
                });
                break;
            case MEDIA_INFO_VIDEO_BITRATE:
                //码率
                videoPlayer.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!videoPlayer.landscape) {
                            bitstreamText.setVisibility(View.VISIBLE);
                        }
                        // Integer math: a reported 1048576 gives 1048576 / 1024 / 8 = 128 KB/s.
                        bitstreamText.setText((value / 1024 / PER_BYTE) + "KB/s");
                        videoPlayer.getMaliu().setText((value / 1024 / PER_BYTE) + "KB/s");
                    }
                });
                break;
        }
    }

    /**
     * The three-argument info event is not used.
     */
    @Override
    public void onInfo(int i, int i1, Object object) {

    }

    //休眠设置返回结果，0 表示成功
    @Override
    public void onMotorPrivateSetResult(byte i) {
        // Reply to the sleep or wake command sent through setPtzControl; 0 means the command was
        // accepted.
        if (isFinishing()) {
            return;
        }
        // Success queries the state again, and onCurrentPrivateMode sets the UI; failure puts back
        // the sleep gate and dimmed buttons that the wake press had cleared.
        if (i == 0) {
            //设置成功之后，获取休眠的状态，做UI控制
            QNCamPlayer.getInstance().getPrivateMode();
        } else {
            //处理失败的情况
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setControlsDimmed();
                    pendingMessage = ALARM_PRIVATE_MSG;
                    ToastUtil.showShortCustomToast(getBaseContext(), "关闭休眠模式失败");
                }
            });
        }
    }

    @Override
    public void onMotorResetResult(byte i) {
        // Only a nonzero result is reported; success is silent.
        if (i != 0) {
            ToastUtil.showShortCustomToast(getBaseContext(), "云台校准失败");
        }
    }

    @Override
    protected void onPause() {
        // Pausing stops playback and ends talk and recording, because the player is stopped and
        // the surface hidden until onRestart or onResume.
        super.onPause();
        isPaused = true;
        bitstreamText.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        ((Animatable) loadingIcon.getDrawable()).stop();
        captureImage.setVisibility(View.GONE);
        // The gate goes back to TALK_MSG so actions wait for BUFFERING_END after resume.
        pendingMessage = TALK_MSG;
        if (QNCamPlayer.getInstance() != null) {
            QNCamPlayer.getInstance().stop();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // A running recording is closed and checked like a user stop, inside a try so a
            // failure does not interrupt pausing.
            if (isRecording) {
                try {
                    QNCamPlayer.getInstance().stopSaveFile();
                    //视频录制太短时
                    if (new File(lastMediaPath).length() > 0) {
                        showCapturedThumbnail();
                    } else {
                        ToastUtil.showShortCustomToast(getBaseContext(), "视频录制时长太短，保存失败!");
                    }
                    videoRecordImage.setImageResource(R.drawable.icon_camera_video);
                    recordImage.setImageResource(R.drawable.icon_camera_video);
                    videoTimeLayout.setVisibility(View.GONE);
                    isRecording = false;
                } catch (Exception ignored) {

                }
            }
        }
        // A showing talk animation means a talk is active; the stop runs on a pool thread and the
        // animation hides at once.
        if (aiVoiceGif.getVisibility() == View.VISIBLE) {
            //放入子线程中
            BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
                @Override
                public void run() {
                    QNCamPlayer.getInstance().stopAudioTransport();
                }
            }, threadNamePrefix + "stopAudioTransport2"));
            aiVoiceGif.setVisibility(View.GONE);
        }
        setControlsDimmed();
        // Hiding the TextureView here is undone in onRestart and onResume.
        if (videoPlayer.getMn_palyer_surfaceView() != null) {
            videoPlayer.getMn_palyer_surfaceView().setVisibility(View.GONE);
        }
        if (videoCaptureImage.getVisibility() == View.VISIBLE || captureButton.getVisibility() == View.VISIBLE) {
            captureImage.setVisibility(View.GONE);
        }
        // The fullscreen thumbnail is hidden too.
        if (videoPlayer.getFullCaptue().getVisibility() == View.VISIBLE) {
            videoPlayer.getFullCaptue().setVisibility(View.GONE);
        }
    }

    @Override
    public void onPlayRecordCmdResult(int i, int i1) {

    }

    @Override
    public void onRebootDevice(int i) {

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (videoPlayer.getMn_palyer_surfaceView() != null) {
            videoPlayer.getMn_palyer_surfaceView().setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        // Resume switches the player back to live H.264, reattaches the kept surface and, when
        // connected, shows the loading state, queries sleep mode if supported and starts playback
        // after 50 ms.
        super.onResume();
        //切换为直播播放
        QNCamPlayer.getInstance().transformPlayerToLive(QNCodecID.QN_CODEC_ID_H264);
        // Clearing isPaused lets a later NET_OK start playback.
        isPaused = false;
        if (videoPlayer.getMn_palyer_surfaceView() != null) {
            videoPlayer.getMn_palyer_surfaceView().setVisibility(View.VISIBLE);
        }
        //恢复时，把surface设置给播放器
        if (playerSurface != null) {
            // playerSurface is null until onSurfaceTextureAvailable has run, and in that case
            // nothing is set here.
            QNCamPlayer.getInstance().setSurface(playerSurface);
        }
        // When not connected nothing is started; the connect flow or the retry button handles
        // playback.
        if (camManager.getConnectStatus() == HCamManager.ConnectionStatus.CONNECTED) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            //放入子线程中
            BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
                @Override
                public void run() {
                    //支持休眠功能时才查询休眠状态
                    if (camManager.getCameraConfig() != null && camManager.getCameraConfig().getIsHavePrivateFunction() == 1) {
                        QNCamPlayer.getInstance().getPrivateMode();
                    }
                }
            }, threadNamePrefix + "getPrivateMode"));
            disconnectLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            if (videoPlayer.landscape) {
                loadingBackButton.setVisibility(View.VISIBLE);
            } else {
                loadingBackButton.setVisibility(View.GONE);
            }
            ((Animatable) loadingIcon.getDrawable()).start();
            videoPlayer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    QNCamPlayer.getInstance().start();
                }
            }, 50);
        }
        // Controls start hidden and dimmed on every resume, and BUFFERING_END reveals them.
        setControlsVisible(false);
        setControlsDimmed();
    }

    @Override
    public void onSDCardFormat(int i) {

    }

    @Override
    public void onSetAlarmOnOff(int i, int i1) {

    }

    @Override
    public void onSetAlarmVolume(int i, int i1) {

    }

    @Override
    public void onSetNightVisionMode(int i, int i1) {

    }

    @Override
    public void onSetSoundDetect(int i, int i1) {

    }

    @Override
    public void onSetStorageQuality(int i, int i1) {

    }

    @Override
    public void onSetWhiteLight(int i, int i1) {

    }

    @Override
    protected void onStart() {
        // Applies the volume that matches isMuted each time the page becomes visible.
        super.onStart();
        // These two listeners are active only between onStart and onStop, so captures and media
        // info that arrive while stopped are not received.
        camManager.addHOnImageCapturedListener(this);
        camManager.addHMediaPlayerInfoListener(this);
        //当前静音
        if (isMuted) {
            QNCamPlayer.getInstance().setVolume(0);
        } else {
            QNCamPlayer.getInstance().setVolume(50);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        camManager.removeHOnImageCapturedListener(this);
        camManager.removeHMediaPlayerInfoListener(this);
    }

    @Override
    public void onStorageInfo(int totalSize, int leftSize, int size, int state, int structureVersion) {
        // The storage reply dismisses the progress dialog, and the status is written directly on
        // the calling thread.
        if (isFinishing()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cancelProgressDialog();
            }
        });
        // State 0 or 1 gives storageStatus 2; any other state, such as 3, gives 0.
        storageStatus = (state != 1 && state != 0) ? 0 : 2;
    }

    @Override
    public void onStorageSettingResult(int i, int i1, int i2) {

    }

    @Override
    public void onSurfaceTextureAvailable(final SurfaceTexture surfaceTexture, int i, int i1) {
        // A Surface is built from the view's texture and given to the player; without the view
        // nothing is set.
        if (null == videoPlayer || null == videoPlayer.getMn_palyer_surfaceView()) {
            return;
        }
        playerSurface = new Surface(videoPlayer.getMn_palyer_surfaceView().getSurfaceTexture());
        //把surface设置到播放器
        QNCamPlayer.getInstance().setSurface(playerSurface);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Playback stops and the player drops the surface before it is released, and the field is
        // cleared so onResume does not reuse it.
        QNCamPlayer.getInstance().stop();
        QNCamPlayer.getInstance().setSurface(null);
        if (playerSurface != null) {
            playerSurface.release();
            playerSurface = null;
        }
        // Returning true lets TextureView release the SurfaceTexture itself.
        return true;
    }

    /**
     * Size changes and frame updates need no handling.
     */
    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }
}
