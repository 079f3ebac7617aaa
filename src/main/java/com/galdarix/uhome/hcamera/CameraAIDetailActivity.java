package com.galdarix.uhome.hcamera;

import android.app.Dialog;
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
import com.galdarix.uhome.cam.ConnectService;
import com.galdarix.uhome.cam.HCManager;
import com.galdarix.uhome.cam.HCamManager;
import com.galdarix.uhome.cam.bean.CameraConfig;
import com.galdarix.uhome.cam.bean.CameraResult;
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
import com.galdarix.uhome.hcamera.listener.FullscreenControlListener;
import com.galdarix.uhome.hcamera.listener.ProgressListener;
import com.galdarix.uhome.hcamera.helper.ExtendInfoManager;
import com.galdarix.uhome.hcamera.helper.DismissThenDelegateListener;
import com.galdarix.uhome.hcamera.helper.DismissOnlyListener;
import com.galdarix.uhome.hcamera.facerecognition.FaceRecognitionListActivity;
import com.galdarix.uhome.hcamera.gallery.CameraGallerActivity;
import com.galdarix.uhome.hcamera.gallery.CameraGalleryPagerActivity;
import com.galdarix.uhome.hcamera.gallery.MediaBean;
import com.galdarix.uhome.hcamera.player.LiveVideoPlayer;
import com.galdarix.uhome.hcamera.listener.StateListener;
import com.galdarix.uhome.hcamera.replay.ReplayActivity;
import com.galdarix.uhome.cam.bean.DeviceUpdateResult;
import com.galdarix.uhome.hcamera.result.StoregeData;
import com.galdarix.uhome.hcamera.set.SetActivity;
import com.galdarix.uhome.hcamera.widget.MessageDialog;
import com.galdarix.uhome.hcommon.HCamLog;
import com.galdarix.uhome.hcommon.HCommon;
import com.galdarix.uhome.hcommon.base.TitleBarActivity;
import com.galdarix.uhome.hcommon.callback.ModifyDeviceCallBack;
import com.galdarix.uhome.hcommon.util.CameraUtil;
import com.galdarix.uhome.hcommon.util.DateUtils;
import com.galdarix.uhome.hcommon.util.DensityUtil;
import com.galdarix.uhome.hcommon.util.NetWorkChangeListener;
import com.galdarix.uhome.hcommon.util.PermissionChecker;
import com.galdarix.uhome.hcommon.util.ScreenListener;
import com.galdarix.uhome.hcommon.util.SoundPoolUtil;
import com.galdarix.uhome.hcommon.util.ToastUtil;
import com.galdarix.uhome.hcommon.widget.CustomPopWindow;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.entity.Device;
import com.galdarix.uhome.vdn.VirtualDomain;
import com.galdarix.uhome.vdn.util.VdnHelper;
import com.qiniu.droid.camplayer.QNCodecID;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import pl.droidsonroids.gif.GifImageView;

/**
 * Registers itself with the camera manager as command-result, connect, error, image and media-info
 * listener, as the TextureView's surface listener, and as the click listener for nearly every
 * control, so one instance receives all of these callbacks.
 */
public class CameraAIDetailActivity extends TitleBarActivity implements TextureView.SurfaceTextureListener, View.OnClickListener,
        HCamCommandResultListener, HMediaPlayerInfoListener, HOnConnectInfoListener, HOnErrorListener, HOnImageCapturedListener {
    /**
     * Each pool task is named with this prefix plus a suffix such as "setPtzControl1", so every
     * thread started here carries a distinct name.
     */
    private final String threadNamePrefix = "hcamera_CameraAIDetailActivity_";
    /**
     * True unless the player reports landscape; the orientation listener sets it, and
     * onImageCaptured and showCapturedMedia read it to pick the portrait thumbnail or the
     * full-screen one. Being static, it is shared by every instance of this activity.
     */
    static Boolean isNormalView = true;
    TextView camQualityText;
    ImageView camMuteView;
    int unusedInt1;
    int unusedInt2;
    int unusedInt3;
    int unusedInt4;
    int unusedInt5;
    int unusedInt6;
    int unusedInt7;
    int unusedInt8;
    /**
     * Holds only the latest hide timer; hideCapturedImageLater cancels the old one first, so a new
     * capture restarts the 5-second countdown instead of adding a second one.
     */
    Timer hideTimer;
    /**
     * First stream timestamp seen after restartStream; the recording clock shows ts minus this
     * value, and isFirstTimeStamp marks that it still has to be captured.
     */
    long startTimeStamp;
    boolean isFirstTimeStamp;
    /**
     * Surface wrapping the TextureView's texture; it is created in onSurfaceTextureAvailable,
     * handed to the player again in onResume, and released when replaced or when the texture is
     * destroyed.
     */
    private Surface videoSurface;
    /**
     * Pending MediaStore observer for the last snapshot; at most one is kept, because a new
     * capture and onDestroy both unregister it first.
     */
    private ContentObserver captureObserver;
    /**
     * Taken from the intent extra or from the page URL's devId parameter; mac is set to the same
     * value and is the key for the camera manager.
     */
    private String deviceId;
    private String mac;
    private String shareToken;
    /**
     * Starts true; onStart and the retry button reapply the volume from it (0 when muted, 50
     * otherwise), so the new stream matches the button state.
     */
    Boolean isMuted = true;
    private ImageView fullView;
    /**
     * Quality code as shown in the labels: 2 is displayed as standard definition and 1 as high
     * definition; toggleVideoQuality flips between them.
     */
    int videoQuality = 2;
    /**
     * Path of the most recent recording; showCapturedMedia scans and previews this path, and does
     * nothing while it is empty.
     */
    private String recordFilePath = "";
    private boolean isRecording = false;
    /**
     * Gate shared by every handler: empty means all actions are allowed, otherwise it holds the
     * toast text that explains why not. The exact texts double as state markers ("wait for the
     * video", "end the recording", "end the call", "turn off sleep mode"), so any wording change
     * must be made everywhere the strings are compared.
     */
    private String blockingMessage = "请等待视频播放后再试";
    /**
     * Last snapshot or recording path; openGallery builds its one-item list from it and chooses
     * the media type by its extension. It stays null until the first capture or recording.
     */
    private String lastMediaPath = null;
    /**
     * Duration passed to the gallery; a snapshot resets it to 0.
     */
    private long lastMediaDuration = 0;
    LinearLayout controlLayout;
    private ImageView videoView;
    private ImageView captureView;
    private ImageView voiceView;
    private ImageView camVideoView;
    private ImageView camCaptureView;
    private ImageView camFullView;
    private TextView replayText;
    private TextView alarmMessageText;
    private TextView galleryText;
    private TextView faceText;
    private TextView retryView;
    RelativeLayout videoTimeTipLayout;
    RelativeLayout controlFrameLayout;
    private TextView cloudStorageText;
    private TextView sdcardStorageText;
    /**
     * Static, so other screens can read it: onCreate sets it to 1 and onStorageInfo then sets it
     * to 0 or 2 from the reported capacity.
     */
    public static int storageStatus = 0;
    /**
     * Set by storageInfoCallback; it decides whether the face button opens the face list or the
     * purchase dialog, and it is passed to the replay screen.
     */
    public static boolean cloudStorageOpen = false;
    private ImageView privateModeView;
    private ImageView camPrivateModeView;
    ImageView ptzUpView;
    ImageView ptzDownView;
    ImageView ptzLeftView;
    ImageView ptzRightView;
    View controlAllView;
    LinearLayout videoControlLayout;
    private GifImageView voiceGifView;
    private TextView videoTimeText;
    private LinearLayout videoTimeLayout;
    TextView bitstreamText;
    private ImageView capturedImageView;
    private RelativeLayout loadingLayout;
    private ImageView loadingIconView;
    TextView qualityText;
    ImageView muteView;
    private TextView fullQualityText;
    private ImageView fullBackView;
    private GifImageView fullVoiceGif;
    private ImageView fullVoiceView;
    private ImageView fullCaptureView;
    private ImageView fullRecordView;
    private ImageView fullMuteView;
    private ImageView fullControlView;
    private LinearLayout fullControlLayout;
    private ImageView fullImageView;
    private TextView fullVideoTimeText;
    private LinearLayout fullVideoTimeLayout;
    private TextView fullBitstreamText;
    private Button fullPtzUpButton;
    private Button fullPtzDownButton;
    private Button fullPtzLeftButton;
    private Button fullPtzRightButton;
    private RelativeLayout cameraControlLayout;
    private RelativeLayout fullVideoLayout;
    /**
     * Static time of the last accepted voice tap, shared by the portrait and full-screen voice
     * buttons for their 2-second debounce.
     */
    private static long lastVoiceClickTime = 0;
    /**
     * Filled from the update check in onDeviceInfo and passed to SetActivity as "version"; it
     * stays empty until that request succeeds.
     */
    private String firmwareVersion = "";
    private RelativeLayout disconnectLayout;
    /**
     * Days left on cloud storage; it keeps 60 until storageInfoCallback computes a real value.
     */
    int cloudExpireDays = 60;
    LiveVideoPlayer livePlayer;
    /**
     * Manager for this mac; it owns the connection, the listeners and the camera config read by
     * the audio callbacks.
     */
    HCamManager camManager;
    /**
     * Stays false until the first Wi-Fi or mobile network callback; disconnectOnNetworkChange
     * reads it before it sets it.
     */
    boolean camConnected;
    private RelativeLayout privateModeLayout;
    private TextView privateModeText;
    RelativeLayout titleBarLayout;
    private ImageView titleBarBackView;
    private ImageView titleBarMoreView;
    private TextView titleBarNameText;
    /**
     * Created by updateTitle only when the device and its info are found, so it can be null; every
     * tracking call checks for that first.
     */
    ExtendInfoManager eventTracker;
    /**
     * Non-null while the "more" popup is shown; its dismiss listener, the menu clicks and the
     * full-screen button all set it back to null.
     */
    private CustomPopWindow popupWindow;
    private TextView cloudTipText;
    private ImageView videoCloseView;
    ImageView failBackView;
    ImageView backView2;
    /**
     * Origin URL from the intent; if empty or the local index page, the screen runs standalone and
     * reads deviceId from an extra.
     */
    private String pageOriginUrl;
    /**
     * True in the standalone case; it skips SDK initialisation and makes updateTitle use the fixed
     * title text for "camera".
     */
    private boolean isStandalone;
    /**
     * Set by releaseCamera so a disconnect report that arrives during release does not bring up
     * the disconnect overlay.
     */
    private boolean isReleasing;
    /**
     * True when the camera reports video mode 3; sendPtzDirection then swaps up/down and
     * left/right.
     */
    private boolean isFlipped;
    private ScreenListener screenListener;
    private NetWorkChangeListener networkListener;
    /**
     * Set in onPause and cleared in onResume; onConnectInfo starts playback only while it is
     * false.
     */
    public boolean isPaused;
    /**
     * Portrait "full" layout in which the video fills 16:9 of the screen width;
     * updateLayoutMargins and the gesture listener read it.
     */
    boolean isFullscreen = false;

    /**
     * Binds all views, works out the device from the intent, wires the manager and system
     * listeners, shows the loading state and starts the connection. Views stay dimmed and blocked
     * until the player's info key 8 arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base title bar is hidden because the layout has its own title bar; enterFullscreen
        // shows the base one and hides the layout's.
        setContentView(R.layout.activity_ai_camera_live);
        setTitleBarVisibility(View.GONE);

        // Clicks on views with no branch in onClick, including most full-screen controls, are
        // forwarded to livePlayer.onClick.
        livePlayer = findViewById(R.id.mn_videoplayer);
        livePlayer.setOnClickListener(this);

        // Full-screen controls also use this activity as click listener; only the four direction
        // buttons have their own branches in onClick.
        fullQualityText = findViewById(R.id.full_camera_video_quality);
        fullQualityText.setOnClickListener(this);

        fullBackView = findViewById(R.id.full_camera_back);
        fullBackView.setOnClickListener(this);

        fullVoiceGif = findViewById(R.id.full_camera_voice_gif);
        fullVoiceGif.setOnClickListener(this);

        fullVoiceView = findViewById(R.id.full_voice);
        fullVoiceView.setOnClickListener(this);
        fullCaptureView = findViewById(R.id.full_capture);
        fullCaptureView.setOnClickListener(this);
        fullRecordView = findViewById(R.id.full_recorder);
        fullRecordView.setOnClickListener(this);
        fullMuteView = findViewById(R.id.full_mute);
        fullMuteView.setOnClickListener(this);
        fullControlView = findViewById(R.id.full_control);
        fullControlView.setOnClickListener(this);

        fullControlLayout = findViewById(R.id.full_camera_control_layout);
        fullControlLayout.setOnClickListener(this);

        fullImageView = findViewById(R.id.full_camera_image);
        fullImageView.setOnClickListener(this);

        fullVideoTimeText = findViewById(R.id.full_camera_video_time);
        fullVideoTimeText.setOnClickListener(this);
        fullVideoTimeLayout = findViewById(R.id.full_camera_video_time_layout);
        fullVideoTimeLayout.setOnClickListener(this);
        fullBitstreamText = findViewById(R.id.full_camera_bitstream);
        fullBitstreamText.setOnClickListener(this);

        fullPtzUpButton = findViewById(R.id.full_ty_control_up);
        fullPtzUpButton.setOnClickListener(this);
        fullPtzDownButton = findViewById(R.id.full_ty_control_down);
        fullPtzDownButton.setOnClickListener(this);
        fullPtzLeftButton = findViewById(R.id.full_ty_control_left);
        fullPtzLeftButton.setOnClickListener(this);
        fullPtzRightButton = findViewById(R.id.full_ty_control_right);
        fullPtzRightButton.setOnClickListener(this);


        cameraControlLayout = findViewById(R.id.camera_control_rl);
        cameraControlLayout.setOnClickListener(this);

        fullVideoLayout = findViewById(R.id.ty_camera_video_full_layout);
        fullVideoLayout.setOnClickListener(this);

        disconnectLayout = findViewById(R.id.ai_camera_disconnect);
        disconnectLayout.setOnClickListener(this);

        voiceGifView = findViewById(R.id.ai_camera_voice);
        voiceGifView.setOnClickListener(this);

        videoTimeText = findViewById(R.id.ai_camera_video_time);
        videoTimeText.setOnClickListener(this);

        videoTimeLayout = findViewById(R.id.ai_camera_video_time_layout);
        videoTimeLayout.setOnClickListener(this);

        bitstreamText = findViewById(R.id.ai_camera_bitstream);
        bitstreamText.setOnClickListener(this);

        capturedImageView = findViewById(R.id.ai_camera_image);
        capturedImageView.setOnClickListener(this);

        // The loading layout also gets this listener; with no branch of its own, its taps reach
        // livePlayer.onClick.
        loadingLayout = findViewById(R.id.ai_camera_loading_layout);
        loadingIconView = findViewById(R.id.camera_loading_iv);
        loadingLayout.setOnClickListener(this);


        qualityText = findViewById(R.id.ai_camera_video_quality);
        qualityText.setOnClickListener(this);

        muteView = findViewById(R.id.ai_camera_video_mute);
        muteView.setOnClickListener(this);

        fullView = findViewById(R.id.ai_camera_video_full);
        fullView.setOnClickListener(this);

        controlLayout = findViewById(R.id.ai_camera_video_control);
        controlLayout.setOnClickListener(this);

        captureView = findViewById(R.id.ai_camera_video_capture);
        captureView.setOnClickListener(this);

        voiceView = findViewById(R.id.ai_camera_video_voice);
        voiceView.setOnClickListener(this);

        videoView = findViewById(R.id.ai_camera_video);
        videoView.setOnClickListener(this);

        ptzUpView = findViewById(R.id.ai_control_up);
        ptzUpView.setOnClickListener(this);

        ptzDownView = findViewById(R.id.ai_control_down);
        ptzDownView.setOnClickListener(this);

        ptzLeftView = findViewById(R.id.ai_control_left);
        ptzLeftView.setOnClickListener(this);

        ptzRightView = findViewById(R.id.ai_control_right);
        ptzRightView.setOnClickListener(this);

        replayText = findViewById(R.id.ai_camera_video_replay_layout);
        replayText.setVisibility(View.VISIBLE);
        replayText.setOnClickListener(this);

        alarmMessageText = findViewById(R.id.ai_alarm_message_layout);
        alarmMessageText.setOnClickListener(this);

        galleryText = findViewById(R.id.ai_gallery_layout);
        galleryText.setOnClickListener(this);

        faceText = findViewById(R.id.face_layout);
        faceText.setVisibility(View.VISIBLE);
        faceText.setOnClickListener(this);

        privateModeLayout = findViewById(R.id.private_mode_layout);
        privateModeText = findViewById(R.id.private_mode);
        privateModeText.setOnClickListener(this);

        cloudTipText = findViewById(R.id.camera_video_time);
        videoCloseView = findViewById(R.id.camera_video_close);
        videoCloseView.setOnClickListener(this);
        videoTimeTipLayout = findViewById(R.id.rl_video_time);

        retryView = findViewById(R.id.ai_camera_retry);
        retryView.setOnClickListener(this);

        controlAllView = findViewById(R.id.ai_control_all);
        controlFrameLayout = findViewById(R.id.control_layout);
        failBackView = findViewById(R.id.mn_fail_back);
        failBackView.setOnClickListener(this);
        backView2 = findViewById(R.id.mn_iv_back2);
        backView2.setOnClickListener(this);

        cloudStorageText = findViewById(R.id.ai_camera_cloud_storages_layout);
        sdcardStorageText = findViewById(R.id.ai_camera_sdcard_storage_layout);
        // Both storage entries start hidden and nothing shown here makes them visible again.
        sdcardStorageText.setVisibility(View.GONE);
        cloudStorageText.setVisibility(View.GONE);
        privateModeView = findViewById(R.id.ai_camera_private_mode);

        titleBarLayout = findViewById(R.id.camera_titlebar);
        titleBarBackView = findViewById(R.id.camera_titlebar_back);
        titleBarMoreView = findViewById(R.id.camera_titlebar_more);
        titleBarNameText = findViewById(R.id.camera_titlebar_name);

        videoControlLayout = findViewById(R.id.camera_video_control);
        camCaptureView = findViewById(R.id.camera_video_capture);
        camVideoView = findViewById(R.id.camera_video);
        camPrivateModeView = findViewById(R.id.camera_private_mode);
        camFullView = findViewById(R.id.camera_video_full);
        camQualityText = findViewById(R.id.camera_video_quality);

        camMuteView = findViewById(R.id.camera_video_mute);
        camMuteView.setOnClickListener(this);

        camCaptureView.setOnClickListener(this);
        camVideoView.setOnClickListener(this);
        camPrivateModeView.setOnClickListener(this);
        camFullView.setOnClickListener(this);
        camQualityText.setOnClickListener(this);
        titleBarBackView.setOnClickListener(this);
        titleBarMoreView.setOnClickListener(this);
        privateModeView.setOnClickListener(this);
        cloudStorageText.setOnClickListener(this);
        sdcardStorageText.setOnClickListener(this);

        // Round pan/tilt pad: a press sends one direction from the touch angle, and release or
        // cancel clears every arrow highlight. Returning true for every event keeps the gesture
        // with this view, which is needed for the UP event to arrive here.
        controlAllView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_DOWN) {
                    // Offset from the centre of the control, y pointing up
                    int offsetX = (int) event.getX() - v.getWidth() / 2;
                    int offsetY = v.getHeight() / 2 - (int) event.getY();
                    // Example: on a 200x200 pad a touch at (130, 180) gives offsetX 30 and offsetY
                    // -80, an angle of about 69.4 degrees, which handleControlAngle sends as down
                    // (2).
                    handleControlAngle(computeAngle(Math.abs(offsetX), Math.abs(offsetY), offsetX, offsetY));
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    ptzUpView.setActivated(false);
                    ptzDownView.setActivated(false);
                    ptzLeftView.setActivated(false);
                    ptzRightView.setActivated(false);
                }
                return true;
            }
        });

        if (getIntent() != null) {
            Intent intent = getIntent();
            pageOriginUrl = VdnHelper.getPageOriginUrl(intent);

            // Standalone case: no usable page URL, so the id comes from the "deviceId" extra and
            // isStandalone skips SDK setup and the device lookup.
            if (StringUtil.isNullOrEmpty(pageOriginUrl) || pageOriginUrl.equals("http://localhost/index.html")) {
                deviceId = intent.getStringExtra("deviceId");
                mac = deviceId;
                isStandalone = true;
            } else {
                // Page case: the device id and the share token are query parameters of the origin
                // URL; a missing parameter yields null.
                Uri uri = Uri.parse(pageOriginUrl);
                deviceId = uri.getQueryParameter("devId");
                shareToken = uri.getQueryParameter("shareToken");
                mac = deviceId;
            }
        }

        // Listeners added here are removed in onDestroy; the image and media-info listeners are
        // added separately in onStart.
        camManager = HCamManager.getCameraManager(mac);
        camManager.init(this.getApplicationContext());
        camManager.addHCamCommandResultListener(this);
        camManager.addHOnErrorListener(this);
        camManager.addHOnConnectInfoListener(this);
        camManager.setShareToken(shareToken);
        camManager.setCameraType("201c80c70c50031c1201e1b74af8d50000004ae7d62a764804b6a7820d682940");
        // Dims the buttons before any video arrives; blockingMessage already holds the waiting
        // text, so taps show that toast.
        dimControls();
        // Besides the title, this creates eventTracker when the device info is available.
        updateTitle();

        SoundPoolUtil.getInstance(this.getBaseContext());

        setTitleBarRight(R.drawable.camera_more);
        setTitleBarRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickInjector.viewOnClick(this, v);
                toggleMorePopup(v);
            }
        });

        setTitleBarLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickInjector.viewOnClick(this, v);
                releaseCamera();
            }
        });

        // Starts muted; the player volume is set to match in onStart.
        isMuted = true;
        livePlayer.resetAspectRatio();
        // onOpen sets isNormalView from the player's landscape flag and onClose resets it, and
        // both recompute the overlay margins.
        livePlayer.setOnScreenOrientationListener(new StateListener() {
            @Override
            public void onOpen() {
                isNormalView = !livePlayer.landscape;
                updateLayoutMargins();
            }

            @Override
            public void onClose() {
                isNormalView = true;
                updateLayoutMargins();
            }
        });

        // Makes this activity receive surface creation and destruction, where the player's output
        // Surface is created and released.
        livePlayer.getMn_palyer_surfaceView().setSurfaceTextureListener(this);
        livePlayer.setOnFullclickListener(fullscreenListener);
        livePlayer.setOnGestureDetectorListener(gestureListener);
        // 335 dp is the normal height that exitFullscreen restores.
        livePlayer.setVideoHeight(dip2px(CameraAIDetailActivity.this, 335));

        // Both listeners are unregistered in onDestroy.
        networkListener = new NetWorkChangeListener(this);
        screenListener = new ScreenListener(this);

        // Wi-Fi and mobile changes go through disconnectOnNetworkChange, which skips the first
        // one; losing the network disconnects right away if connected.
        networkListener.begin(new NetWorkChangeListener.OnNetChangeListener() {
            @Override
            public void onWifi() {
                disconnectOnNetworkChange();
            }

            @Override
            public void onMobile() {
                disconnectOnNetworkChange();
            }

            @Override
            public void onNoAvailable() {
                if (camManager.getConnectStatus() == HCamManager.ConnectionStatus.CONNECTED) {
                    camManager.disconnectCam();
                }
            }
        });

        screenListener.begin(new ScreenListener.ScreenStateListener() {
            @Override
            public void onScreenOn() {
            }

            @Override
            public void onScreenOff() {
                // Screen off stops the player; onResume or onUserPresent brings it back.
                if (QNCamPlayer.getInstance() != null) {
                    QNCamPlayer.getInstance().stop();
                }
            }

            @Override
            public void onUserPresent() {
                if (QNCamPlayer.getInstance() != null) {
                    // Restarts the live stream here only below Android 5.0; on newer versions the
                    // restart is left to onResume.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        QNCamPlayer.getInstance().transformPlayerToLive(QNCodecID.QN_CODEC_ID_H264);
                        QNCamPlayer.getInstance().start();
                    }
                }
            }
        });

        // Refreshes the title when this device is renamed elsewhere; the mac is compared ignoring
        // case, and an empty new name is ignored. Cleared in onDestroy.
        HCommon.getInstance().setModifyDeviceCallBack(new ModifyDeviceCallBack() {
            @Override
            public void onSuccess(String deviceMac, String deviceId, String typeId, String name) {
                if (deviceMac.equalsIgnoreCase(mac) && !StringUtil.isNullOrEmpty(name)) {
                    updateTitle();
                }
            }
        });

        // Preset to 1 until onStorageInfo reports a real value.
        storageStatus = 1;
        alarmMessageText.setVisibility(View.VISIBLE);
        // The progress dialog and the spinning loading icon stay until the player's info key 8, a
        // connect failure, an error or a disconnect arrives.
        showProgressDialog(true);
        loadingLayout.setVisibility(View.VISIBLE);
        ((Animatable) loadingIconView.getDrawable()).start();

        // Initialises the SDK only for the page-launched case and only if it is not already set up
        // for this user.
        if (!HCManager.getInstance().isSdkInited("201c80c70c50031c12015df8edc75d000000c082b004cad0100284f234dc0b40", EnvServiceUtil.getInstance().getUserId()) && !isStandalone) {
            HCamLog.logger().debug("initHsdk");
            HCommon.getInstance().initHsdk(this, 1, null, null);
        }

        // On success connectCallback loads storage info; the stream itself starts from
        // onConnectInfo when status 1002 arrives.
        camManager.connectCam(connectCallback);
    }

    /**
     * Handles the storage-info reply: a retCode of "00000" counts as success, and a non-empty
     * cloud list marks cloud storage as open. The expiry tip shows only when that list has exactly
     * one entry with a non-zero end time, 30 days or fewer ahead.
     */
    BaseCallBack storageInfoCallback = new BaseCallBack() {
        @Override
        public void onFailure(int code, IOException e) {
            cancelProgressDialog();
            ToastUtil.showShortCustomToast(getApplicationContext(), "请稍后重试");
        }

        @Override
        public void onSuccess(Object data) {
            CameraResult storageData = (CameraResult) data;
            // A reply that arrives after the activity starts finishing is dropped, and the
            // progress dialog is then left as it is.
            if (!isFinishing()) {
                cancelProgressDialog();
                if ("00000".equals(storageData.getRetCode())) {

                    if (((StoregeData) storageData.getData()).getCloudStorageInfoList() != null
                            && ((StoregeData) storageData.getData()).getCloudStorageInfoList().size() > 0) {
                        cloudStorageOpen = true;

                        if (((StoregeData) storageData.getData()).getCloudStorageInfoList().get(0).getOpenEndTime() != 0 &&
                                ((StoregeData) storageData.getData()).getCloudStorageInfoList().size() == 1) {

                            try {
                                long cloudExpire = ((StoregeData) storageData.getData()).getCloudStorageInfoList().get(0).getOpenEndTime() - System.currentTimeMillis();
                                // Days left round up: 2.5 days left is 216,000,000 ms, divided by
                                // 86,400,000 gives 2, plus 1 gives 3, so the tip reads 3 days.
                                cloudExpireDays = (int) (cloudExpire / 86400000L) + 1;
                                // The cloudExpire > 0 check keeps an already passed end time from
                                // showing the tip, since integer division would otherwise give 1
                                // day for anything under a day overdue.
                                if (cloudExpire > 0 && cloudExpireDays <= 30) {
                                    videoTimeTipLayout.setVisibility(View.VISIBLE);
                                    cloudTipText.setText("云存储服务将在" + cloudExpireDays + "天后到期，请及时续费！");
                                }
                            } catch (Exception ignore) {

                            }
                        }

                    } else {
                        cloudStorageOpen = false;
                    }
                } else {
                    // Any other return code shows the server's own message.
                    ToastUtil.showShortCustomToast(getApplicationContext(), storageData.getRetInfo());
                }
            }
        }
    };

    /**
     * Connect result: success goes on to the storage query, failure dismisses the dialog and shows
     * the error text. The loading layout is not hidden here.
     */
    HCAbstractCallback connectCallback = new HCAbstractCallback() {
        @Override
        public void onSuccess(Object data) {
            if (isFinishing()) {
                return;
            }
            camManager.getStroageInfo(storageInfoCallback);
        }

        @Override
        public void onFailure(HCResult result) {
            cancelProgressDialog();
            ToastUtil.showShortCustomToast(CameraAIDetailActivity.this, result.getErrorInfo());
        }

    };

    /**
     * Places the voice icon, the recording clock, the bit-rate text, the thumbnail and the expiry
     * tip for the three layouts: landscape, portrait full (25 dp offsets) and portrait normal (85
     * dp from the top, 65 dp from the bottom).
     */
    final void updateLayoutMargins() {
        RelativeLayout.LayoutParams voiceParam = (RelativeLayout.LayoutParams) voiceGifView.getLayoutParams();
        RelativeLayout.LayoutParams videoTimeParam = (RelativeLayout.LayoutParams) videoTimeLayout.getLayoutParams();
        ConstraintLayout.LayoutParams bitstreamParam = (ConstraintLayout.LayoutParams) bitstreamText.getLayoutParams();
        ConstraintLayout.LayoutParams capturedParam = (ConstraintLayout.LayoutParams) capturedImageView.getLayoutParams();
        ConstraintLayout.LayoutParams videoTipParam = (ConstraintLayout.LayoutParams) videoTimeTipLayout.getLayoutParams();

        // In landscape only the voice icon and the clock are moved; the other three views keep
        // their last portrait margins.
        if (livePlayer.landscape) {
            voiceParam.setMargins(0, dip2px(this, 25), 0, 0);
            videoTimeParam.setMargins(0, dip2px(this, 25), 0, 0);
        } else {
            if (isFullscreen) {
                voiceParam.setMargins(0, dip2px(this, 25), 0, 0);
                videoTimeParam.setMargins(0, dip2px(this, 25), 0, 0);
                videoTipParam.setMargins(0, dip2px(this, 25), 0, 0);
                bitstreamParam.setMargins(0, 0, dip2px(this, 12), dip2px(this, 25));
                capturedParam.setMargins(0, 0, dip2px(this, 12), dip2px(this, 25));
            } else {
                voiceParam.setMargins(0, dip2px(this, 85), 0, 0);
                videoTimeParam.setMargins(0, dip2px(this, 85), 0, 0);
                videoTipParam.setMargins(0, dip2px(this, 85), 0, 0);
                bitstreamParam.setMargins(0, 0, dip2px(this, 12), dip2px(this, 65));
                capturedParam.setMargins(0, 0, dip2px(this, 12), dip2px(this, 65));
            }

            // These three parameter sets are applied only in portrait, because the landscape
            // branch does not change them.
            bitstreamText.setLayoutParams(bitstreamParam);
            capturedImageView.setLayoutParams(capturedParam);
            videoTimeTipLayout.setLayoutParams(videoTipParam);
        }

        voiceGifView.setLayoutParams(voiceParam);
        videoTimeLayout.setLayoutParams(videoTimeParam);
    }

    /**
     * Portrait full layout: hides the custom title bar and control strip, shows the base title bar
     * and the in-video control row, and sizes the video to 16:9 of the screen width. Example: a
     * 1080 px wide screen gives 1080 * 9 / 16 = 607 px in integer arithmetic.
     */
    private void enterFullscreen() {
        isFullscreen = true;

        updateLayoutMargins();

        videoControlLayout.setVisibility(View.GONE);
        titleBarLayout.setVisibility(View.GONE);
        setTitleBarVisibility(View.VISIBLE);
        controlLayout.setVisibility(View.VISIBLE);
        int height = DensityUtil.getScreenWidth(this) * 9 / 16;
        livePlayer.setVideoHeight(height);
    }

    /**
     * Undoes enterFullscreen and restores the 335 dp video height set in onCreate.
     */
    private void exitFullscreen() {
        isFullscreen = false;

        updateLayoutMargins();

        videoControlLayout.setVisibility(View.VISIBLE);
        titleBarLayout.setVisibility(View.VISIBLE);
        setTitleBarVisibility(View.GONE);
        controlLayout.setVisibility(View.GONE);
        livePlayer.setVideoHeight(dip2px(this, 335));
    }

    /**
     * The player's progress callbacks double as gestures: start, pause, resume and stop send up
     * (1), down (2), left (3) and right (6), and progress or complete switch the portrait full
     * layout.
     */
    ProgressListener gestureListener = new ProgressListener() {
        @Override
        public void onStart() {
            if (eventTracker != null) {
                eventTracker.trackClick("http://app.example/mobileapp/hcamera/fullscreen", "0008", "全屏页-云台控制-上", "摄像头直播页（全屏）");
            }
            sendPtzDirection(1);
        }

        // Below 0.9 enters and above 1.2 leaves the full layout; between those values nothing
        // changes, so a value near 1 does not flip the layout back and forth.
        @Override
        public void onProgress(float currentPosition) {
            if (currentPosition < 0.9F && !isFullscreen) {
                enterFullscreen();
            } else if (currentPosition > 1.2F && isFullscreen) {
                exitFullscreen();
            }
        }

        @Override
        public void onPause() {
            if (eventTracker != null) {
                eventTracker.trackClick("http://app.example/mobileapp/hcamera/fullscreen", "0009", "全屏页-云台控制-下", "摄像头直播页（全屏）");
            }
            sendPtzDirection(2);
        }

        @Override
        public void onResume() {
            if (eventTracker != null) {
                eventTracker.trackClick("http://app.example/mobileapp/hcamera/fullscreen", "0010", "全屏页-云台控制-左", "摄像头直播页（全屏）");
            }
            sendPtzDirection(3);
        }

        @Override
        public void onStop() {
            if (eventTracker != null) {
                eventTracker.trackClick("http://app.example/mobileapp/hcamera/fullscreen", "0011", "全屏页-云台控制-右", "摄像头直播页（全屏）");
            }
            sendPtzDirection(6);
        }

        // Toggles the full layout either way.
        @Override
        public void onComplete() {
            if (isFullscreen) {
                exitFullscreen();
            } else {
                enterFullscreen();
            }
        }
    };

    /**
     * Full-screen counterparts of the portrait buttons; they keep the same blockingMessage rules
     * but change the player's own full-screen views.
     */
    FullscreenControlListener fullscreenListener = new FullscreenControlListener() {
        @Override
        public boolean isDisconnectShown() {
            return disconnectLayout.getVisibility() == View.VISIBLE;
        }

        // Any non-empty blocking text stops muting, including during a call or a recording. Volume
        // 50 means sound on and 0 means muted, the same values used in onClick and onStart.
        @Override
        public void onMuteClick() {
            if (!StringUtil.isNullOrEmpty(blockingMessage)) {
                ToastUtil.showShortCustomToast(getBaseContext(), blockingMessage);
                return;
            }
            if (livePlayer.getFullCaptue().getVisibility() == View.VISIBLE) {
                livePlayer.getFullCaptue().setVisibility(View.GONE);
            }
            if (isMuted) {
                if (eventTracker != null) {
                    eventTracker.trackClick("http://app.example/mobileapp/hcamera/fullscreen", "0006", "直播-全屏页-取消静音", "摄像头直播页（全屏）");
                }
                QNCamPlayer.getInstance().setVolume(50);
                livePlayer.getFullMute().setBackgroundResource(R.drawable.bg_button_click);
                livePlayer.getFullMute().setImageResource(R.drawable.icon_bujingyin);
                isMuted = false;
            } else {
                if (eventTracker != null) {
                    eventTracker.trackClick("http://app.example/mobileapp/hcamera/fullscreen", "0006", "直播-全屏页-静音", "摄像头直播页（全屏）");
                }
                QNCamPlayer.getInstance().setVolume(0);
                livePlayer.getFullMute().setBackgroundResource(R.drawable.bg_button);
                livePlayer.getFullMute().setImageResource(R.drawable.icon_jingyin);
                isMuted = true;
            }
        }

        @Override
        public void onRecordClick() {
            // Runs when nothing blocks or when the block is the recording itself, so the same
            // button can stop the recording.
            if (!StringUtil.isNullOrEmpty(blockingMessage) && !"请结束视频录制后再试".equals(blockingMessage)) {
                ToastUtil.showShortCustomToast(getBaseContext(), blockingMessage);
                return;
            }
            if (!checkPermission(2)) {
                ToastUtil.showShortCustomToast(getBaseContext(), "请允许应用相应权限");
                return;
            }

            // Start or stop is chosen by the portrait clock's visibility, the same view the
            // portrait record button checks, so both buttons share one recording.
            if (videoTimeLayout.getVisibility() == View.GONE) {
                if (eventTracker != null) {
                    eventTracker.trackClick("http://app.example/mobileapp/hcamera/fullscreen", "0004", "直播-全屏页-录视频", "摄像头直播页（全屏）");
                }
                File file = new File(CameraUtil.CAMERA_ABSOLUTE_PATH);
                if (!file.exists()) {
                    file.mkdirs();
                }
                isRecording = true;

                recordFilePath = CameraUtil.CAMERA_ABSOLUTE_PATH + DateUtils.getCurrentDate() + ".mp4";
                lastMediaPath = recordFilePath;
                // The stream is restarted before saving starts, so the timestamp listener measures
                // from the first frame of the new stream and the clock starts at zero.
                restartStream();
                QNCamPlayer.getInstance().startSaveFile(recordFilePath);
                videoTimeLayout.setVisibility(View.VISIBLE);
                if (livePlayer.getFullCaptue().getVisibility() == View.VISIBLE) {
                    livePlayer.getFullCaptue().setVisibility(View.GONE);
                }
                livePlayer.getLuxiangIv().setBackgroundResource(R.drawable.bg_button_click);
                // From here on every other guarded action is refused with the "end the recording"
                // text until the recording is stopped.
                blockingMessage = "请结束视频录制后再试";
            } else {
                isRecording = false;
                // Detaches the timestamp listener so the clock stops updating before it is reset.
                QNCamPlayer.getInstance().setVideoTimeStampListener(null);
                videoTimeText.setText("00:00:00");

                QNCamPlayer.getInstance().stopSaveFile();
                File videoFile = new File(lastMediaPath);
                // A missing or empty file has length 0, so a recording stopped too soon shows the
                // "too short, save failed" toast instead of a preview.
                if (videoFile.length() > 0) {
                    showCapturedMedia();
                } else {
                    ToastUtil.showShortCustomToast(getBaseContext(), "视频录制时长太短，保存失败!");
                }
                videoTimeLayout.setVisibility(View.GONE);
                livePlayer.getLuxiangIv().setBackgroundResource(R.drawable.bg_button);
                blockingMessage = "";
            }
        }

        @Override
        public void onVoiceClick() {
            // Allowed with no block or during a call, so the same button ends the call.
            if (StringUtil.isNullOrEmpty(blockingMessage) || "请结束通话后再试".equals(blockingMessage)) {
                if (!checkPermission(2)) {
                    ToastUtil.showShortCustomToast(getBaseContext(), "请允许应用相应权限");
                    return;
                }
                if (livePlayer.getFullCaptue().getVisibility() == View.VISIBLE) {
                    livePlayer.getFullCaptue().setVisibility(View.GONE);
                }
                long curtime = System.currentTimeMillis();
                // Debounce: taps at 10,000 ms and 11,500 ms are 1,500 ms apart, not over 2,000, so
                // the second is ignored.
                if ((curtime - lastVoiceClickTime) > 2000) {
                    lastVoiceClickTime = curtime;
                    showProgressDialog();
                    // The voice animation is visible only between a successful start and stop
                    // report, so it tells whether a call is running; the progress dialog is
                    // dismissed in those audio callbacks.
                    if (voiceGifView.getVisibility() == View.VISIBLE) {
                        livePlayer.getFullYuyin().setBackgroundResource(R.drawable.bg_button);

                        BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
                            @Override
                            public void run() {
                                QNCamPlayer.getInstance().stopAudioTransport();
                            }
                        }, threadNamePrefix + "stopAudioTransport1"));
                    } else {
                        if (eventTracker != null) {
                            eventTracker.trackClick("http://app.example/mobileapp/hcamera/fullscreen", "0002", "直播-全屏页-语音通话", "摄像头直播页（全屏）");
                        }
                        livePlayer.getFullYuyin().setBackgroundResource(R.drawable.bg_button_click);

                        BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
                            @Override
                            public void run() {
                                QNCamPlayer.getInstance().startAudioTransport();
                            }
                        }, threadNamePrefix + "startAudioTransport1"));
                    }
                }
            } else {
                ToastUtil.showShortCustomToast(getBaseContext(), blockingMessage);
            }
        }

        @Override
        public void onCaptureClick() {
            // Snapshots are refused while anything blocks, including a call or a recording.
            if (!StringUtil.isNullOrEmpty(blockingMessage)) {
                ToastUtil.showShortCustomToast(getBaseContext(), blockingMessage);
                return;
            }
            if (!checkPermission(1)) {
                ToastUtil.showShortCustomToast(getBaseContext(), "请允许应用相应权限");
                return;
            }

            if (livePlayer.getFullCaptue().getVisibility() == View.VISIBLE) {
                livePlayer.getFullCaptue().setVisibility(View.GONE);
            }

            if (eventTracker != null) {
                eventTracker.trackClick("http://app.example/mobileapp/hcamera/fullscreen", "0003", "直播-全屏页-拍照", "摄像头直播页（全屏）");
            }
            livePlayer.getFullCaptueControl().setBackgroundResource(R.drawable.bg_button_click);
            SoundPoolUtil.getInstance(getBaseContext()).play();
            // The bitmap arrives later in onImageCaptured, which saves it and shows the thumbnail.
            QNCamPlayer.getInstance().captureImage();
        }

        @Override
        public void onQualityClick() {
            if (!StringUtil.isNullOrEmpty(blockingMessage)) {
                ToastUtil.showShortCustomToast(getBaseContext(), blockingMessage);
                return;
            }
            if (livePlayer.getFullCaptue().getVisibility() == View.VISIBLE) {
                livePlayer.getFullCaptue().setVisibility(View.GONE);
            }
            // Hides the full-screen thumbnail first, then shares the toggle with the portrait
            // quality button.
            toggleVideoQuality();
        }

        @Override
        public void onImageClick() {
            // Opens the pager on the last snapshot or recording.
            openGallery();
        }

        @Override
        public void onBackClick() {
            // Leaving landscape is allowed with no block or while still waiting for video; during
            // a recording, call or sleep mode the block text is shown instead.
            if (StringUtil.isNullOrEmpty(blockingMessage) || "请等待视频播放后再试".equals(blockingMessage)) {
                if (eventTracker != null) {
                    eventTracker.trackClick("http://app.example/mobileapp/hcamera/fullscreen", "0012", "全屏页-返回", "摄像头直播页（全屏）");
                }
                livePlayer.setPortrait();
            } else {
                ToastUtil.showShortCustomToast(getBaseContext(), blockingMessage);
            }
        }
    };

    @Override
    public void onBackPressed() {
        // In portrait, back releases the camera and finishes from the release callback; in
        // landscape it only returns to portrait, under the same rule as the full-screen back
        // button.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            releaseCamera();
        } else {
            if (!StringUtil.isNullOrEmpty(blockingMessage) && !"请等待视频播放后再试".equals(blockingMessage)) {
                ToastUtil.showShortCustomToast(getBaseContext(), blockingMessage);
            } else {
                livePlayer.setPortrait();
            }
        }
    }

    /**
     * Code 1 is used before snapshots and code 2 before recording and voice. Below Android 6.0 the
     * check passes without asking, since permissions are granted at install.
     */
    private boolean checkPermission(int intValue) {
        PermissionChecker permissionChecker = new PermissionChecker(this, intValue);
        boolean gotPermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? permissionChecker.checkPermission() : true;
        if (!gotPermission) {
            ToastUtil.showShortCustomToast(this, "请允许应用相应权限");
        }
        return gotPermission;
    }


    /**
     * Routes every click by view id. Most branches first test blockingMessage, then request
     * permission, send tracking and change state; views with no branch are passed to
     * livePlayer.onClick.
     */
    @Override
    public void onClick(View view) {
        ViewClickInjector.viewOnClick(this, view);

        // Quality is refused under any block; an open thumbnail is hidden before the switch.
        if (view.getId() == R.id.ai_camera_video_quality || view.getId() == R.id.camera_video_quality) {
            if (!StringUtil.isNullOrEmpty(blockingMessage)) {
                ToastUtil.showShortCustomToast(getBaseContext(), blockingMessage);
                return;
            }
            if (capturedImageView.getVisibility() == View.VISIBLE) {
                capturedImageView.setVisibility(View.GONE);
            }
            toggleVideoQuality();
        } else if (view.getId() == R.id.ai_camera_video_voice) {
            if (StringUtil.isNullOrEmpty(blockingMessage) || "请结束通话后再试".equals(blockingMessage)) {
                if (!checkPermission(2)) {
                    ToastUtil.showShortCustomToast(getBaseContext(), "请允许应用相应权限");
                    return;
                }
                long curtime = System.currentTimeMillis();
                if ((curtime - lastVoiceClickTime) > 2000) {
                    lastVoiceClickTime = curtime;
                    showProgressDialog();
                    if (voiceGifView.getVisibility() == View.VISIBLE) {
                        voiceView.setImageResource(R.drawable.yuyin);

                        BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
                            @Override
                            public void run() {
                                QNCamPlayer.getInstance().stopAudioTransport();
                            }
                        }, threadNamePrefix + "stopAudioTransport4"));
                    } else {
                        if (eventTracker != null) {
                            eventTracker.trackClick("http://app.example/mobileapp/hcamera/mainpage", "0002", "直播-语音通话", "摄像头直播页（全屏）");
                        }
                        voiceView.setImageResource(R.drawable.yuyin_dianji);

                        BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
                            @Override
                            public void run() {
                                QNCamPlayer.getInstance().startAudioTransport();
                            }
                        }, threadNamePrefix + "startAudioTransport2"));
                    }
                }
            } else {
                ToastUtil.showShortCustomToast(getBaseContext(), blockingMessage);
            }
        } else if (view.getId() == R.id.ai_camera_video || view.getId() == R.id.camera_video) {
            // Portrait record button: allowed with no block or while recording, and the portrait
            // clock's visibility says which way to toggle.
            if (StringUtil.isNullOrEmpty(blockingMessage) || "请结束视频录制后再试".equals(blockingMessage)) {
                if (!checkPermission(2)) {
                    ToastUtil.showShortCustomToast(getBaseContext(), "请允许应用相应权限");
                    return;
                }
                if (videoTimeLayout.getVisibility() == View.GONE) {
                    if (eventTracker != null) {
                        eventTracker.trackClick("http://app.example/mobileapp/hcamera/mainpage", "0004", "直播-录视频", "摄像头直播页（非全屏）");
                    }
                    File file = new File(CameraUtil.CAMERA_ABSOLUTE_PATH);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    isRecording = true;

                    recordFilePath = CameraUtil.CAMERA_ABSOLUTE_PATH + DateUtils.getCurrentDate() + ".mp4";
                    lastMediaPath = recordFilePath;
                    restartStream();
                    QNCamPlayer.getInstance().startSaveFile(recordFilePath);
                    videoTimeLayout.setVisibility(View.VISIBLE);
                    videoView.setImageResource(R.drawable.icon_luxiang_dianji);
                    camVideoView.setImageResource(R.drawable.icon_luxiang_dianji);
                    // The block text is set before dimControls, so dimControls leaves both record
                    // buttons bright while the others fade.
                    blockingMessage = "请结束视频录制后再试";

                    dimControls();
                } else {
                    QNCamPlayer.getInstance().setVideoTimeStampListener(null);
                    videoTimeText.setText("00:00:00");

                    QNCamPlayer.getInstance().stopSaveFile();
                    // All controls are restored before the preview, and the block is cleared
                    // further down once the icons are reset.
                    restoreControls();

                    File videoFile = new File(lastMediaPath);
                    if (videoFile.length() > 0) {
                        showCapturedMedia();
                    } else {
                        ToastUtil.showShortCustomToast(getBaseContext(), "视频录制时长太短，保存失败!");
                    }

                    videoView.setImageResource(R.drawable.icon_camera_video);
                    camVideoView.setImageResource(R.drawable.icon_camera_video);
                    videoTimeLayout.setVisibility(View.GONE);
                    blockingMessage = "";
                    isRecording = false;
                }
            } else {
                ToastUtil.showShortCustomToast(getBaseContext(), blockingMessage);
            }
        } else if (view.getId() == R.id.ai_camera_video_capture || view.getId() == R.id.camera_video_capture) {
            // Snapshots need an empty block; the capture icons switch to their pressed state until
            // the thumbnail arrives.
            if (StringUtil.isNullOrEmpty(blockingMessage)) {
                if (!checkPermission(1)) {
                    ToastUtil.showShortCustomToast(getBaseContext(), "请允许应用相应权限");
                    return;
                }
                if (eventTracker != null) {
                    eventTracker.trackClick("http://app.example/mobileapp/hcamera/mainpage", "0003", "直播-拍照", "摄像头直播页（非全屏）");
                }

                SoundPoolUtil.getInstance(this.getBaseContext()).play();
                QNCamPlayer.getInstance().captureImage();
                captureView.setImageResource(R.drawable.icon_paizhao_dianji);
                camCaptureView.setImageResource(R.drawable.icon_paizhao_dianji);
            } else {
                ToastUtil.showShortCustomToast(getBaseContext(), blockingMessage);
            }
        } else if (view.getId() == R.id.ai_camera_video_mute || view.getId() == R.id.camera_video_mute) {
            if (!StringUtil.isNullOrEmpty(blockingMessage)) {
                ToastUtil.showShortCustomToast(getBaseContext(), blockingMessage);
                return;
            }
            if (capturedImageView.getVisibility() == View.VISIBLE) {
                capturedImageView.setVisibility(View.GONE);
            }
            // Flips the player volume between 50 and 0 and keeps both portrait mute icons in step;
            // the full-screen mute icon is not updated here.
            if (isMuted) {
                if (eventTracker != null) {
                    eventTracker.trackClick("http://app.example/mobileapp/hcamera/mainpage", "0006", "直播-取消静音", "摄像头直播页（非全屏）");
                }
                QNCamPlayer.getInstance().setVolume(50);
                muteView.setImageResource(R.drawable.icon_bujingyin_dianji);
                camMuteView.setImageResource(R.drawable.icon_bujingyin_dianji);
                isMuted = false;
            } else {
                if (eventTracker != null) {
                    eventTracker.trackClick("http://app.example/mobileapp/hcamera/mainpage", "0006", "直播-静音", "摄像头直播页（非全屏）");
                }
                QNCamPlayer.getInstance().setVolume(0);
                muteView.setImageResource(R.drawable.icon_jingyin);
                camMuteView.setImageResource(R.drawable.icon_jingyin);
                isMuted = true;
            }
        } else if (view.getId() == R.id.ai_camera_video_full || view.getId() == R.id.camera_video_full) {
            if (!StringUtil.isNullOrEmpty(blockingMessage)) {
                ToastUtil.showShortCustomToast(getBaseContext(), blockingMessage);
            } else {
                // Closes the "more" popup before switching, so it is not left anchored to a view
                // that moves.
                if (popupWindow != null) {
                    popupWindow.dissmiss();
                    popupWindow = null;
                }

                if (eventTracker != null) {
                    eventTracker.trackClick("http://app.example/mobileapp/hcamera/mainpage", "0007", "直播-全屏", "摄像头直播页（非全屏）");
                }
                capturedImageView.setVisibility(View.GONE);
                livePlayer.setOrientationLandscape(1001);
            }
        } else if (view.getId() == R.id.full_ty_control_up) {
            // Pan/tilt is refused only for sleep mode, waiting for video, a stopped video or an
            // offline device; a recording or call does not block it. sendPtzDirection repeats this
            // check.
            if ("请关闭休眠模式后再试".equals(blockingMessage) || "请等待视频播放后再试".equals(blockingMessage) || "请播放视频后再试".equals(blockingMessage) || "设备离线，不可操作".equals(blockingMessage)) {
                ToastUtil.showShortCustomToast(getBaseContext(), blockingMessage);
                return;
            }
            if (eventTracker != null) {
                eventTracker.trackClick("http://app.example/mobileapp/hcamera/fullscreen", "0008", "全屏页-云台控制-上", "摄像头直播页（全屏）");
            }
            sendPtzDirection(1);
        } else if (view.getId() == R.id.full_ty_control_down) {
            if ("请关闭休眠模式后再试".equals(blockingMessage) || "请等待视频播放后再试".equals(blockingMessage) || "请播放视频后再试".equals(blockingMessage) || "设备离线，不可操作".equals(blockingMessage)) {
                ToastUtil.showShortCustomToast(getBaseContext(), blockingMessage);
                return;
            }
            if (eventTracker != null) {
                eventTracker.trackClick("http://app.example/mobileapp/hcamera/fullscreen", "0009", "全屏页-云台控制-下", "摄像头直播页（全屏）");
            }
            sendPtzDirection(2);
        } else if (view.getId() == R.id.full_ty_control_left) {
            if ("请关闭休眠模式后再试".equals(blockingMessage) || "请等待视频播放后再试".equals(blockingMessage) || "请播放视频后再试".equals(blockingMessage) || "设备离线，不可操作".equals(blockingMessage)) {
                ToastUtil.showShortCustomToast(getBaseContext(), blockingMessage);
                return;
            }
            if (eventTracker != null) {
                eventTracker.trackClick("http://app.example/mobileapp/hcamera/fullscreen", "0010", "全屏页-云台控制-左", "摄像头直播页（全屏）");
            }
            sendPtzDirection(3);
        } else if (view.getId() == R.id.full_ty_control_right) {
            if ("请关闭休眠模式后再试".equals(blockingMessage) || "请等待视频播放后再试".equals(blockingMessage) || "请播放视频后再试".equals(blockingMessage) || "设备离线，不可操作".equals(blockingMessage)) {
                ToastUtil.showShortCustomToast(getBaseContext(), blockingMessage);
                return;
            }
            if (eventTracker != null) {
                eventTracker.trackClick("http://app.example/mobileapp/hcamera/fullscreen", "0011", "全屏页-云台控制-右", "摄像头直播页（全屏）");
            }
            sendPtzDirection(6);
        } else if (view.getId() == R.id.camera_video_close) {
            videoTimeTipLayout.setVisibility(View.GONE);
        } else if (view.getId() == R.id.mn_fail_back) {
            if (eventTracker != null) {
                eventTracker.trackClick("http://app.example/mobileapp/hcamera/fullscreen", "0012", "全屏页-返回", "摄像头直播页（全屏）");
            }
            livePlayer.setPortrait();
        } else if (view.getId() == R.id.mn_iv_back2) {
            if (eventTracker != null) {
                eventTracker.trackClick("http://app.example/mobileapp/hcamera/fullscreen", "0012", "全屏页-返回", "摄像头直播页（全屏）");
            }
            livePlayer.setPortrait();
        } else if (view.getId() == R.id.ai_camera_image) {
            openGallery();
        } else if (view.getId() == R.id.ai_camera_video_time_layout) {
            videoTimeText.setText("00:00:00");
            QNCamPlayer.getInstance().stopSaveFile();
            File videoFile = new File(lastMediaPath);
            if (videoFile.length() > 0) {
                showCapturedMedia();
            } else {
                ToastUtil.showShortCustomToast(getBaseContext(), "视频录制时长太短，保存失败!");
            }
            restoreControls();

            videoView.setImageResource(R.drawable.icon_camera_video);
            camVideoView.setImageResource(R.drawable.icon_camera_video);
            livePlayer.getLuxiangIv().setBackgroundResource(R.drawable.bg_button);
            videoTimeLayout.setVisibility(View.GONE);
            blockingMessage = "";
            isRecording = false;
        } else if (view.getId() == R.id.menu1) {
            if (popupWindow != null) {
                popupWindow.dissmiss();
                popupWindow = null;
            }

            String url = "http://app.example/mobileapp/DeviceList/DeviceEditView.html?mac=" + deviceId;
            VirtualDomain.getInstance().goToPage(url);
        } else if (view.getId() == R.id.menu2) {
            if (popupWindow != null) {
                popupWindow.dissmiss();
                popupWindow = null;
            }

            Intent intent = new Intent(this, SetActivity.class);
            intent.putExtra("devId", camManager.getRealMac());
            intent.putExtra("version", firmwareVersion);
            startActivityForResult(intent, 130);
        } else if (view.getId() == R.id.menu3) {
            if (popupWindow != null) {
                popupWindow.dissmiss();
                popupWindow = null;
            }
            // "My scenes" needs the device's family id, so nothing happens if the current user's
            // device list has no such device.
            Device device = UpUserDomainInjection.provideUserDomain().getUser().getDeviceById(deviceId);
            if (device == null) {
                return;
            }
            String url = "http://app.example/mobileapp/scene/listForDevice.html?deviceId=" +
                    deviceId + "&familyId=" + device.getInfo().familyId();
            VirtualDomain.getInstance().goToPage(url);
        } else if (view.getId() == R.id.ai_camera_retry) {
            // Retry returns to loading and reconnects with the same callback as onCreate, with the
            // volume reapplied from isMuted for the new stream.
            disconnectLayout.setVisibility(View.GONE);
            if (livePlayer.landscape) {
                backView2.setVisibility(View.VISIBLE);
            } else {
                backView2.setVisibility(View.GONE);
            }
            loadingLayout.setVisibility(View.VISIBLE);
            ((Animatable) loadingIconView.getDrawable()).start();
            QNCamPlayer.getInstance().setVolume(isMuted ? 0 : 50);
            camManager.connectCam(connectCallback);
        } else if (view.getId() == R.id.ai_camera_video_replay_layout) {
            if (eventTracker != null) {
                eventTracker.trackClick("http://app.example/mobileapp/hcamera/mainpage", "0013", "回放", "摄像头直播页（非全屏）");
            }
            // The replay screen also gets the cloud flag so it knows whether cloud storage is
            // open.
            startActivity(new Intent(this, ReplayActivity.class).putExtra("mac", mac).putExtra("isYunOpen", cloudStorageOpen));
        } else if (view.getId() == R.id.ai_gallery_layout) {
            if (eventTracker != null) {
                eventTracker.trackClick("http://app.example/mobileapp/hcamera/mainpage", "0015", "相册", "摄像头直播页（非全屏）");
            }
            startActivity(new Intent(this, CameraGallerActivity.class));
        } else if (view.getId() == R.id.ai_alarm_message_layout) {
            if (eventTracker != null) {
                eventTracker.trackClick("http://app.example/mobileapp/hcamera/mainpage", "0014", "消息（报警消息）",
                        "摄像头直播页（非全屏）");
            }
            startActivity(new Intent(this, AlarmVideoAIListActivity.class));
        } else if (view.getId() == R.id.face_layout) {
            // The face list needs cloud storage; otherwise a purchase dialog offers the cloud
            // storage web page ("去购买" buy, "取消" cancel).
            if (cloudStorageOpen) {
                startActivity(new Intent(this, FaceRecognitionListActivity.class).putExtra("deviceId", camManager.getDeviceId()));
            } else {
                //未开通云存储
                View.OnClickListener cloudStorage = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewClickInjector.viewOnClick(this, v);
                        CameraAIDetailActivity.this.startActivity(new Intent(CameraAIDetailActivity.this, CameraWebActivity.class)
                                .putExtra("title", "云存储服务").putExtra("mac", camManager.getRealMac())
                                .putExtra("from", "live"));
                    }
                };
                Dialog dialog = new Dialog(this);
                dialog.setCanceledOnTouchOutside(false);
                LayoutInflater inflater = LayoutInflater.from(this);
                View root = inflater.inflate(R.layout.dialog_storage_open, null);

                TextView title = root.findViewById(R.id.title);
                TextView agree = root.findViewById(R.id.ok);
                agree.setText("去购买");
                TextView refuse = root.findViewById(R.id.cancel);
                refuse.setText("取消");

                title.setText("购买云存储后才可使用该功能");

                dialog.setContentView(root);
                dialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_tuya_dialog);
                // The buy button first dismisses the dialog and then runs cloudStorage; cancel
                // only dismisses.
                agree.setOnClickListener(new DismissThenDelegateListener(dialog, cloudStorage));
                refuse.setOnClickListener(new DismissOnlyListener(dialog));

                dialog.show();
            }
        } else if (view.getId() == R.id.private_mode) {
            // Leaving sleep mode: the controls are brightened and the block cleared right away,
            // before the camera answers, and command 37 is sent from the pool. If the camera
            // reports failure, onMotorPrivateSetResult dims and blocks again.
            restoreControls();
            blockingMessage = "";
            BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
                @Override
                public void run() {
                    QNCamPlayer.getInstance().setPtzControl(37);
                }
            }, threadNamePrefix + "setPtzControl2"));


            showProgressDialog(true);
        } else if (view.getId() == R.id.ai_camera_private_mode || view.getId() == R.id.camera_private_mode) {
            // Entering sleep mode is refused while already asleep; otherwise a dialog explaining
            // that live view, calls, snapshots and replay pause asks for confirmation.
            if ("请关闭休眠模式后再试".equals(blockingMessage)) {
                ToastUtil.showShortCustomToast(getBaseContext(), blockingMessage);
            } else {
                MessageDialog messageDialog = new MessageDialog(CameraAIDetailActivity.this);
                messageDialog.builder().setTitle("提示").setMessage("摄像机休眠期间，将无法实时查看监控区域变化，通话、拍照、回放等功能将暂停使用")
                        .setOnOkClickListener(new MessageDialog.OnOkClickListener() {
                            @Override
                            public void onOkClick(Dialog dialog, View v) {
                                BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // On confirm, command 36 is sent and the private mode
                                        // queried again, so onCurrentPrivateMode redraws the
                                        // overlay from the camera's answer.
                                        QNCamPlayer.getInstance().setPtzControl(36);
                                        QNCamPlayer.getInstance().getPrivateMode();
                                    }
                                }, threadNamePrefix + "setPtzControl3"));
                                showProgressDialog(true);
                                dialog.dismiss();
                            }
                        }).build();
                messageDialog.show();
            }
        } else if (view.getId() == R.id.camera_titlebar_back) {
            releaseCamera();
        } else if (view.getId() == R.id.camera_titlebar_more) {
            toggleMorePopup(view);
        } else {
            livePlayer.onClick(view);
        }
    }

    /**
     * Sends one pan/tilt step using the codes paired with the arrows in handleControlAngle: 1 up,
     * 2 down, 3 left, 6 right. It refuses under the four device-state blocks and hides an open
     * thumbnail first.
     */
    private void sendPtzDirection(int direction) {
        if ("请关闭休眠模式后再试".equals(blockingMessage) || "请等待视频播放后再试".equals(blockingMessage) || "请播放视频后再试".equals(blockingMessage) || "设备离线，不可操作".equals(blockingMessage)) {
            ToastUtil.showShortCustomToast(getBaseContext(), blockingMessage);
            return;
        }
        if (capturedImageView.getVisibility() == View.VISIBLE) {
            capturedImageView.setVisibility(View.GONE);
        }

        // Flipped picture: swap up/down and left/right
        if (isFlipped) {
            // Example: with a flipped picture, pressing up (1) sends 2 and pressing left (3) sends
            // 6.
            if (direction == 2) {
                direction = 1;
            } else if (direction == 1) {
                direction = 2;
            } else if (direction == 6) {
                direction = 3;
            } else if (direction == 3) {
                direction = 6;
            }
        }

        // A final copy is needed because the reassigned parameter cannot be used inside the
        // Runnable.
        final int ptzCode = direction;
        BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
            @Override
            public void run() {
                QNCamPlayer.getInstance().setPtzControl(ptzCode);
            }
        }, threadNamePrefix + "setPtzControl1"));
    }

    /**
     * Angle in degrees of a touch offset, measured clockwise from the right,
     * from the absolute offsets and the signed offsets (y pointing up).
     */
    static double computeAngle(int absX, int absY, int offsetX, int offsetY) {
        double angle;
        // Right and below: the angle runs from 0 at the right toward 90 straight down.
        if (offsetX > 0 && offsetY < 0) {
            angle = Math.toDegrees(Math.atan((double) absY / absX));
        } else {
            double quadrantAngle;
            double base;
            // Left and below, including the axes: 90 straight down to 180 at the left. At the
            // exact centre both offsets are 0, so 0/0 gives NaN and the angle is NaN.
            if (offsetX <= 0 && offsetY <= 0) {
                quadrantAngle = Math.toDegrees(Math.atan((double) absX / absY));
                base = 90.0;
            } else if (offsetX < 0 && offsetY >= 0) {
                quadrantAngle = Math.toDegrees(Math.atan((double) absY / absX));
                base = 180.0;
            } else {
                // Above on the right or straight up: 270 up to 360. A touch exactly to the right
                // (offsetY 0) divides by zero, atan gives 90 and the angle is 360.
                quadrantAngle = Math.toDegrees(Math.atan((double) absX / absY));
                base = 270.0;
            }
            angle = quadrantAngle + base;
        }
        return angle;
    }

    /**
     * Sectors of 90 degrees centred on each axis: above 315 or up to 45 is right, 45 to 135 down,
     * 135 to 225 left, 225 to 315 up. A NaN angle from a touch at the exact centre fails every
     * test, so no command is sent.
     */
    private void handleControlAngle(double angle) {
        if (angle > 0.0 && angle <= 45.0 || angle > 315.0) {
            ptzRightView.setActivated(true);
            sendPtzDirection(6);
            if (eventTracker != null) {
                eventTracker.trackClick("http://app.example/mobileapp/hcamera/mainpage", "0011", "云台控制-右", "摄像头直播页（非全屏）");
            }
        } else if (angle > 45.0 && angle <= 135.0) {
            if (eventTracker != null) {
                eventTracker.trackClick("http://app.example/mobileapp/hcamera/mainpage", "0009", "云台控制-下", "摄像头直播页（非全屏）");
            }
            ptzDownView.setActivated(true);
            sendPtzDirection(2);
        } else if (angle > 135.0 && angle <= 225.0) {
            if (eventTracker != null) {
                eventTracker.trackClick("http://app.example/mobileapp/hcamera/mainpage", "0010", "云台控制-左", "摄像头直播页（非全屏）");
            }
            ptzLeftView.setActivated(true);
            sendPtzDirection(3);
        } else if (angle > 225.0 && angle <= 315.0) {
            if (eventTracker != null) {
                eventTracker.trackClick("http://app.example/mobileapp/hcamera/mainpage", "0008", "云台控制-上", "摄像头直播页（非全屏）");
            }
            ptzUpView.setActivated(true);
            sendPtzDirection(1);
        }
    }

    // Disconnects on every network change after the first one
    private void disconnectOnNetworkChange() {
        // Both are needed: the manager must report CONNECTED and camConnected must already be set
        // by an earlier call.
        if (camManager.getConnectStatus() == HCamManager.ConnectionStatus.CONNECTED && camConnected) {
            camManager.disconnectCam();
        }
        camConnected = true;
    }

    /**
     * Opens the "more" menu below the anchor view, or closes it if it is already open. Its three
     * items use this activity as listener and are handled by the menu branches in onClick, each of
     * which closes the popup first.
     */
    private void toggleMorePopup(View view) {
        if (popupWindow == null) {
            View contentView = LayoutInflater.from(CameraAIDetailActivity.this).inflate(R.layout.item_more_pop_layout, null);
            popupWindow = new CustomPopWindow.PopupWindowBuilder(CameraAIDetailActivity.this)
                    .setView(contentView)
                    .setFocusable(true)
                    .setTouchable(true)
                    .setOutsideTouchable(true)
                    .setOnDissmissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            popupWindow = null;
                        }
                    })
                    .create();


            // The popup is shown 10 px below the anchor; its texts and listeners are set right
            // after on the same content view.
            popupWindow.showAsDropDown(view, 0, 10);
            ((TextView) contentView.findViewById(R.id.menu1)).setText("设备管理");
            ((TextView) contentView.findViewById(R.id.menu2)).setText("功能设置");
            ((TextView) contentView.findViewById(R.id.menu3)).setText("我的场景");
            contentView.findViewById(R.id.menu1).setOnClickListener(this);
            contentView.findViewById(R.id.menu2).setOnClickListener(this);
            contentView.findViewById(R.id.menu3).setOnClickListener(this);
        } else {
            popupWindow.dissmiss();
            popupWindow = null;
        }
    }

    @Override
    public void onCommandSettingResult(int command, int value) {

    }

    @Override
    public void onStorageSettingResult(int format, int result, int storageStatus) {

    }

    /**
     * Dismisses the progress dialog on the UI thread and records a storage status in the static
     * field.
     */
    @Override
    public void onStorageInfo(int deviceType, int processSize, int formatResult, int curStorageCapacity, int totalStorageCapacity) {
        if (isFinishing()) {
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cancelProgressDialog();
            }
        });

        // A capacity of 0 or 1 sets status 2, any other value sets 0.
        if (curStorageCapacity != 1 && curStorageCapacity != 0) {
            storageStatus = 0;
        } else {
            storageStatus = 2;
        }
    }

    /**
     * Handles the connection reports: 1002 queries the camera's settings and starts playback
     * unless paused, and 1003 shows the disconnect overlay unless the screen is being released.
     */
    @Override
    public void onConnectInfo(int currorder, int errorcode) {
        if (isFinishing()) {
            return;
        }
        switch (currorder) {
            case 1002: // connected
                QNCamPlayer.getInstance().getVideoQuality();
                QNCamPlayer.getInstance().getMotionDetectSensitivity();
                QNCamPlayer.getInstance().getCurrentVideoMode();
                QNCamPlayer.getInstance().getPrivateMode();

                QNCamPlayer.getInstance().getDeviceInfo();

                // If the connection completes while paused, playback waits for onResume, which
                // starts the player itself.
                if (!isPaused) {
                    QNCamPlayer.getInstance().start();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The screen is kept on only while the stream plays; onPause clears
                            // the flag.
                            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        }
                    });
                }
                break;
            case 1003: // disconnected
                if (!isReleasing) {
                    // Posted to the player view so views change on the UI thread.
                    livePlayer.post(new Runnable() {
                        @Override
                        public void run() {
                            // A running recording is stopped here without a preview or a size
                            // check; only the button and clock are reset.
                            if (isRecording) {
                                isRecording = false;
                                videoTimeText.setText("00:00:00");
                                QNCamPlayer.getInstance().stopSaveFile();

                                videoView.setImageResource(R.drawable.icon_camera_video);
                                camVideoView.setImageResource(R.drawable.icon_camera_video);
                                videoTimeLayout.setVisibility(View.GONE);
                            }

                            // Going back to the waiting block before dimControls makes it dim
                            // every button, the record and voice buttons included.
                            blockingMessage = "请等待视频播放后再试";
                            dimControls();

                            if (livePlayer.landscape) {
                                failBackView.setVisibility(View.VISIBLE);
                            } else {
                                failBackView.setVisibility(View.GONE);
                            }

                            disconnectLayout.setVisibility(View.VISIBLE);

                            loadingLayout.setVisibility(View.GONE);
                            ((Animatable) loadingIconView.getDrawable()).stop();

                            // Hides the player buttons and the sleep overlay so only the
                            // disconnect layout with its retry button remains.
                            setPlayerControlsVisible(false);
                            privateModeLayout.setVisibility(View.GONE);
                        }
                    });
                }
                break;
        }
    }

    @Override
    public void onCurrentSensitivityResult(int error, QNSTimeHour beginTime, QNSTimeHour endTime) {
        if (isFinishing()) {
            return;
        }
        // Only logs the sensitivity schedule reported by the camera.
        HCamLog.logger().debug("onCurrentSensitivityResult" + error + " time" + beginTime.getHour() + ":" + beginTime.getMinute() + " end " + endTime.getHour() + ":" + endTime.getMinute());
    }

    @Override
    public void onEventListResult(List<QNSAvEvent> list, int i, byte b, byte b1, boolean b2) {

    }

    @Override
    public void onPlayRecordCmdResult(int i, int i1) {

    }

    @Override
    public void onRebootDevice(int i) {

    }

    @Override
    public void onSDCardFormat(int i) {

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
    public void onGetWifiStatus(String s, int i, int i1, String s1) {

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

    /**
     * A result of 0 queries the private mode again, so onCurrentPrivateMode updates the overlay.
     * Any other value re-dims the controls and restores the sleep block on the UI thread, undoing
     * the early restore done by the private_mode click.
     */
    @Override
    public void onMotorPrivateSetResult(byte result) {
        if (isFinishing()) {
            return;
        }
        if (result == 0) {
            QNCamPlayer.getInstance().getPrivateMode();
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dimControls();
                    blockingMessage = "请关闭休眠模式后再试";
                    ToastUtil.showShortCustomToast(getBaseContext(), "关闭休眠模式失败");
                }
            });
        }
    }

    /**
     * A non-zero result shows a "pan/tilt calibration failed" toast.
     */
    @Override
    public void onMotorResetResult(byte result) {
        if (result != 0) {
            ToastUtil.showShortCustomToast(getBaseContext(), "云台校准失败");
        }
    }

    /**
     * Handles player info keys 8 and 9 on the UI thread; other keys are ignored.
     */
    @Override
    public void onInfo(int key, final int value) {
        if (isFinishing()) {
            return;
        }
        if (key == 8) {
            livePlayer.post(new Runnable() {
                @Override
                public void run() {
                    // Key 8 ends loading: shows the player buttons, hides the disconnect, loading
                    // and full-screen placeholder views, and stops the spinner.
                    setPlayerControlsVisible(true);
                    disconnectLayout.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.GONE);
                    ((Animatable) loadingIconView.getDrawable()).stop();
                    livePlayer.getFullDefaultIv().setVisibility(View.GONE);
                    // A sleep or recording block is kept; any other block, such as the initial
                    // waiting text, is cleared and the controls brightened.
                    if (!"请关闭休眠模式后再试".equals(blockingMessage) && !"请结束视频录制后再试".equals(blockingMessage)) {
                        blockingMessage = "";
                        restoreControls();
                    }
                }
            });
        } else if (key == 9) {
            livePlayer.post(new Runnable() {
                @Override
                public void run() {
                    if (!livePlayer.landscape) {
                        bitstreamText.setVisibility(View.VISIBLE);
                    }
                    // Value treated as bits per second: 819,200 / 1024 = 800, / 8 = 100, shown as
                    // "100KB/s" (integer division, so remainders are dropped).
                    bitstreamText.setText(value / 1024 / 8 + "KB/s");
                    livePlayer.getMaliu().setText(value / 1024 / 8 + "KB/s");
                }
            });
        }
    }

    @Override
    public void onInfo(int key, int value, Object objValue) {
    }

    /**
     * Saves the snapshot under a time-based name and shows its thumbnail once the media store
     * reports a change. Exceptions are only printed, so a failed save shows nothing.
     */
    @Override
    public void onImageCaptured(final Bitmap bitmap) {
        if (isFinishing()) {
            return;
        }
        try {
            String mediaName = DateUtils.getCurrentDate();
            // The path is built from the same name given to the saver, so openGallery later opens
            // this snapshot, with duration 0.
            lastMediaPath = CameraUtil.CAMERA_ABSOLUTE_PATH + mediaName + ".jpg";
            lastMediaDuration = 0;
            CameraUtil.saveBmp2Gallery(this, bitmap, mediaName);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Show the picture once the gallery has it
                    if (captureObserver != null) {
                        // Only one observer is kept pending; an older one that never fired is
                        // dropped here.
                        getContentResolver().unregisterContentObserver(captureObserver);
                    }
                    // The Handler is created inside runOnUiThread, so it is bound to the main
                    // looper and onChange can touch views.
                    captureObserver = new ContentObserver(new Handler()) {
                                @Override
                                public void onChange(boolean selfChange, Uri uri) {
                                    super.onChange(selfChange, uri);
                                    ImageView imageView;
                                    // Portrait shows the small thumbnail and resets the capture
                                    // icons; landscape uses the player's full-screen thumbnail
                                    // instead.
                                    if (isNormalView) {
                                        captureView.setImageResource(R.drawable.icon_paizhao);
                                        camCaptureView.setImageResource(R.drawable.icon_paizhao);
                                        capturedImageView.setImageBitmap(bitmap);
                                        imageView = capturedImageView;
                                    } else {
                                        livePlayer.getFullCaptue().setImageBitmap(bitmap);
                                        imageView = livePlayer.getFullCaptue();
                                    }
                                    imageView.setVisibility(View.VISIBLE);
                                    hideCapturedImageLater();
                                    // One-shot: the observer removes itself after the first
                                    // change, so later media-store changes do not reshow this
                                    // bitmap.
                                    getContentResolver().unregisterContentObserver(this);
                                }
                            };
                    // With notifyForDescendants true, changes to any item under the external
                    // images URI trigger onChange.
                    getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, captureObserver);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Start report for two-way audio: false shows a failure toast, true adjusts playback volume
     * for the camera's duplex mode and shows the call animation. The progress dialog opened by the
     * voice tap is dismissed in both cases.
     */
    @Override
    public void onAudioTransportStart(final boolean result) {
        if (isFinishing() || camManager == null) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!result) {
                    HCamLog.logger().debug("线路忙，开启对讲失败");
                    cancelProgressDialog();
                    ToastUtil.showShortCustomToast(CameraAIDetailActivity.this, "开启语音失败，请重试");
                } else {
                    cancelProgressDialog();
                    if (camManager == null || camManager.getCameraConfig() == null) {
                        return;
                    }

                    // Half duplex (0): a listening user is silenced during the call; isMuted is
                    // not changed, so the stop callback can turn the sound back on.
                    if (!isMuted && camManager.getCameraConfig().getIsFullDuplex() == 0) {
                        QNCamPlayer.getInstance().setVolume(0);
                    }

                    // Full duplex (1): a muted user gets sound during the call and the mute icons
                    // show unmuted, but isMuted stays true so the stop callback mutes again.
                    if (isMuted && camManager.getCameraConfig().getIsFullDuplex() == 1) {
                        QNCamPlayer.getInstance().setVolume(50);
                        muteView.setImageResource(R.drawable.icon_bujingyin_dianji);
                        camMuteView.setImageResource(R.drawable.icon_bujingyin_dianji);
                        livePlayer.getFullMute().setImageResource(R.drawable.icon_bujingyin);
                    }

                    voiceGifView.setVisibility(View.VISIBLE);
                    // The call block is set before dimControls, so the voice button stays bright
                    // to end the call while the other buttons fade.
                    blockingMessage = "请结束通话后再试";

                    dimControls();
                }
            }
        });
    }

    /**
     * Stop report: false shows a "failed to close voice" toast, true reverses the volume changes
     * made by the start report and clears the call block.
     */
    @Override
    public void onAudioTransportStop(final boolean error) {
        if (isFinishing() || camManager == null) {
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!error) {
                    cancelProgressDialog();
                    ToastUtil.showShortCustomToast(CameraAIDetailActivity.this, "关闭语音失败，请重试");
                } else {
                    cancelProgressDialog();
                    if (camManager == null || camManager.getCameraConfig() == null) {
                        return;
                    }

                    if (!isMuted && camManager.getCameraConfig().getIsFullDuplex() == 0) {
                        QNCamPlayer.getInstance().setVolume(50);
                    }

                    if (isMuted && camManager.getCameraConfig().getIsFullDuplex() == 1) {
                        QNCamPlayer.getInstance().setVolume(0);
                        muteView.setImageResource(R.drawable.icon_jingyin);
                        camMuteView.setImageResource(R.drawable.icon_jingyin);
                        livePlayer.getFullMute().setImageResource(R.drawable.icon_jingyin);
                    }

                    // The block and controls are reset only if a call was showing, so a stop
                    // report with no call running leaves any other block in place.
                    if (voiceGifView.getVisibility() == View.VISIBLE) {
                        restoreControls();

                        voiceGifView.setVisibility(View.GONE);
                        blockingMessage = "";
                    }
                }
            }
        });
    }

    /**
     * Error -20000 is ignored; any other error stops a recording, disconnects, dims and hides the
     * controls, and shows the disconnect overlay with the waiting block. The progress dialog is
     * dismissed before the UI work is posted.
     */
    @Override
    public void onError(final int type, String msg) {
        if (isFinishing()) {
            return;
        }
        HCamLog.logger().debug("onError :: errorCode = " + type);
        cancelProgressDialog();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (type != -20000) {

                    if (isRecording) {
                        isRecording = false;
                        videoTimeText.setText("00:00:00");
                        QNCamPlayer.getInstance().stopSaveFile();

                        videoView.setImageResource(R.drawable.icon_camera_video);
                        camVideoView.setImageResource(R.drawable.icon_camera_video);
                        videoTimeLayout.setVisibility(View.GONE);
                    }

                    // Disconnecting here means the retry button has to connect again from scratch.
                    camManager.disconnectCam();
                    dimControls();


                    setPlayerControlsVisible(false);

                    loadingLayout.setVisibility(View.GONE);
                    ((Animatable) loadingIconView.getDrawable()).stop();

                    privateModeLayout.setVisibility(View.GONE);

                    blockingMessage = "请等待视频播放后再试";

                    if (livePlayer.landscape) {
                        failBackView.setVisibility(View.VISIBLE);
                    } else {
                        failBackView.setVisibility(View.GONE);
                    }
                    disconnectLayout.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Pauses playback: sets the waiting block, stops the player, finishes a running recording with
     * the same size check as the record button, ends a running call, and hides the video surface
     * and thumbnails.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
        bitstreamText.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        ((Animatable) loadingIconView.getDrawable()).stop();
        capturedImageView.setVisibility(View.GONE);
        blockingMessage = "请等待视频播放后再试";

        if (QNCamPlayer.getInstance() != null) {
            QNCamPlayer.getInstance().stop();

            // Stops keeping the screen on now that the stream is stopped.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // A recording cut off by pausing is still saved and previewed if the file has data;
            // any exception is swallowed so the rest of onPause still runs.
            if (isRecording) {
                try {
                    QNCamPlayer.getInstance().stopSaveFile();

                    File videoFile = new File(lastMediaPath);
                    if (videoFile.length() > 0) {
                        showCapturedMedia();
                    } else {
                        ToastUtil.showShortCustomToast(getBaseContext(), "视频录制时长太短，保存失败!");
                    }

                    videoView.setImageResource(R.drawable.icon_camera_video);
                    camVideoView.setImageResource(R.drawable.icon_camera_video);
                    videoTimeLayout.setVisibility(View.GONE);
                    isRecording = false;
                } catch (Exception ignored) {

                }
            }
        }

        // The call is judged running from the voice animation, and stopAudioTransport is sent from
        // the pool; the icon and animation are reset here without waiting for the stop report.
        if (voiceGifView.getVisibility() == View.VISIBLE) {
            BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
                @Override
                public void run() {
                    QNCamPlayer.getInstance().stopAudioTransport();
                }
            }, threadNamePrefix + "stopAudioTransport2"));

            voiceGifView.setVisibility(View.GONE);
            voiceView.setImageResource(R.drawable.yuyin);
        }

        dimControls();

        if (livePlayer.getMn_palyer_surfaceView() != null) {
            livePlayer.getMn_palyer_surfaceView().setVisibility(View.GONE);
        }

        if (captureView.getVisibility() == View.VISIBLE || camCaptureView.getVisibility() == View.VISIBLE) {
            capturedImageView.setVisibility(View.GONE);
        }
        if (livePlayer.getFullCaptue().getVisibility() == View.VISIBLE) {
            livePlayer.getFullCaptue().setVisibility(View.GONE);
        }
        if (livePlayer.landscape) {
            livePlayer.hideTopMenu();
        }
    }

    /**
     * Switches the player back to live mode, reattaches the kept Surface and, if still connected,
     * shows loading and starts playback 50 ms later. Otherwise only the disconnect overlay is
     * shown and playback waits for retry.
     */
    @Override
    protected void onResume() {
        super.onResume();
        QNCamPlayer.getInstance().transformPlayerToLive(QNCodecID.QN_CODEC_ID_H264);
        isPaused = false;
        if (livePlayer.getMn_palyer_surfaceView() != null) {
            livePlayer.getMn_palyer_surfaceView().setVisibility(View.VISIBLE);
        }

        if (videoSurface != null) {
            QNCamPlayer.getInstance().setSurface(videoSurface);
        }

        if (camManager.getConnectStatus() == HCamManager.ConnectionStatus.CONNECTED) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
                @Override
                public void run() {
                    // The private mode is queried only when the camera config says the camera has
                    // that function; onDeviceInfo sets that flag to 1.
                    if (camManager.getCameraConfig() != null && camManager.getCameraConfig().getIsHavePrivateFunction() == 1) {
                        QNCamPlayer.getInstance().getPrivateMode();
                    }
                }
            }, threadNamePrefix + "getPrivateMode"));
            disconnectLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            if (livePlayer.landscape) {
                livePlayer.showTopMenu();
            }
            ((Animatable) loadingIconView.getDrawable()).start();
            livePlayer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    QNCamPlayer.getInstance().start();
                }
            }, 50);
        } else {
            disconnectLayout.setVisibility(View.VISIBLE);
        }

        // Buttons stay hidden and dimmed until the player's info key 8 arrives.
        setPlayerControlsVisible(false);
        dimControls();
    }

    /**
     * Replaces the camera config with a fixed set of flags (full duplex and the other features all
     * 1) whatever the camera reports, and checks for a firmware update only on the first report.
     */
    @Override
    public void onDeviceInfo(String deviceModel, String serialNumber, String softwareVersion, int cloudStatus, int cloudRetentionDays) {
        CameraConfig cameraConfig = new CameraConfig();
        cameraConfig.setIsFullDuplex(1);// 默认全双工
        cameraConfig.setIsCanGetWiFiInfo(1);
        cameraConfig.setIsHavePrivateFunction(1);//休眠模式
        cameraConfig.setIsHaveFormatter(1);
        cameraConfig.setIsHaveAlarmMessage(1);
        cameraConfig.setIsMutiSpeedDrag(1);
        cameraConfig.setIsSupportSDMutiSpeed(1);
        camManager.setCameraConfig(cameraConfig);

        if (isFirstDeviceInfo) {
            ConnectService.getInstance().getCameraUpdateInfo(camManager.getRealMac(), softwareVersion, new BaseCallBack() {
                @Override
                public void onFailure(int code, IOException e) {
                }

                @Override
                public void onSuccess(Object data) {
                    DeviceUpdateResult cameraResult = (DeviceUpdateResult) data;
                    if (!"00000".equals(cameraResult.getRetCode())) {
                        ToastUtil.showShortCustomToast(getBaseContext(), cameraResult.getRetInfo());
                        return;
                    }
                    DeviceUpdateResult.DataBean upPackageInfo = cameraResult.getData();
                    if (upPackageInfo != null) {

                        // Prefers the offered update version; if it is empty, the camera's current
                        // software version from the reply is shown instead.
                        firmwareVersion = !StringUtil.isNullOrEmpty(upPackageInfo.getUpdateVersion()) ? upPackageInfo.getUpdateVersion() : upPackageInfo.getDeviceSoftwareVersion();
                    }
                }
            });
            isFirstDeviceInfo = false;
        }
    }

    /**
     * Cleared after the first update request, so reconnects do not repeat the request.
     */
    private boolean isFirstDeviceInfo = true;

    @Override
    public void onCurrentVideoModeResult(final int currMode) {
        if (isFinishing()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Mode 3 marks the picture as flipped; any other mode clears it.
                if (currMode == 3) {
                    isFlipped = true;
                } else {
                    isFlipped = false;
                }
            }
        });
    }

    /**
     * Syncs the quality labels and the toggle state with the camera; codes other than 1 and 2
     * leave both unchanged.
     */
    @Override
    public void onCurrentVideoQualityResult(final int videoQualityTemp) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    if (videoQualityTemp == 2) {
                        videoQuality = 2;
                        qualityText.setText("标清");
                        camQualityText.setText("标清");
                        livePlayer.getMode().setText("标清");
                    } else if (videoQualityTemp == 1) {
                        videoQuality = 1;
                        qualityText.setText("高清");
                        camQualityText.setText("高清");
                        livePlayer.getMode().setText("高清");
                    }
                }
            }
        });
    }

    @Override
    public void onCurrentObjectMovementSensitivityResult(int i, int i1) {

    }

    @Override
    public void onCurrentSoundDetectSensitivityResult(int i, int i1) {

    }

    @Override
    public void onCurrentStatusLedMode(int mode) {

    }

    @Override
    public void onCurrentIRCUTMode(int mode) {

    }

    /**
     * Mode 0 means awake: hides the sleep overlay and lifts the block only if loading already
     * finished, otherwise key 8 will. Any other mode dims the controls, shows the overlay and sets
     * the sleep block, which key 8 keeps.
     */
    @Override
    public void onCurrentPrivateMode(final int mode) {
        if (isFinishing()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HCamLog.logger().debug("onCurrentPrivateMode = " + mode);
                cancelProgressDialog();
                if (mode == 0) {
                    bitstreamText.setVisibility(View.VISIBLE);
                    videoControlLayout.setBackground(getResources().getDrawable(R.drawable.bg_control_layout));
                    privateModeLayout.setVisibility(View.GONE);
                    if (loadingLayout.getVisibility() == View.GONE) {
                        restoreControls();
                        blockingMessage = "";
                    }
                } else {
                    dimControls();

                    bitstreamText.setVisibility(View.GONE);
                    videoControlLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                    privateModeLayout.setVisibility(View.VISIBLE);
                    blockingMessage = "请关闭休眠模式后再试";
                }
            }
        });
    }

    @Override
    public void onCurrentPromptToneMode(int mode) {

    }

    @Override
    public void onCurrentAIFunctionStatusResult(int error, int functionid, int enable) {

    }

    /**
     * Image and media-info listeners live only while visible, so snapshot and playback info
     * arriving while stopped are not delivered here.
     */
    @Override
    protected void onStop() {
        super.onStop();
        camManager.removeHOnImageCapturedListener(this);
        camManager.removeHMediaPlayerInfoListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        camManager.addHOnImageCapturedListener(this);
        camManager.addHMediaPlayerInfoListener(this);

        // Reapplies the mute state to the player each time the screen becomes visible.
        QNCamPlayer.getInstance().setVolume(isMuted ? 0 : 50);
    }

    @Override
    protected void onRestart() {
        // Makes the surface view visible again, since onPause hides it.
        super.onRestart();
        if (livePlayer.getMn_palyer_surfaceView() != null) {
            livePlayer.getMn_palyer_surfaceView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Detaches the surface from the player, removes the listeners added in onCreate, unregisters
     * the system and rename listeners and the snapshot observer, and clears pending player
     * callbacks.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (QNCamPlayer.getInstance() != null) {
            QNCamPlayer.getInstance().setSurface(null);
        }

        camManager.removeHCamCommandResultListener(this);
        camManager.removeHOnErrorListener(this);
        camManager.removeHOnConnectInfoListener(this);

        networkListener.unregisterListener();
        screenListener.unregisterListener();

        HCommon.getInstance().clearModifyDeviceCallBack();

        if (captureObserver != null) {
            getContentResolver().unregisterContentObserver(captureObserver);
        }

        if (livePlayer != null) {
            livePlayer.clearPendingCallbacks();
        }

        cancelProgressDialog();
    }

    /**
     * Wraps the surface view's texture in a new Surface and hands it to the player; a previous
     * Surface is released first, so only one is kept.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (livePlayer != null) {
            if (livePlayer.getMn_palyer_surfaceView() != null) {
                if (videoSurface != null) {
                    videoSurface.release();
                }
                videoSurface = new Surface(livePlayer.getMn_palyer_surfaceView().getSurfaceTexture());
                QNCamPlayer.getInstance().setSurface(videoSurface);
            }
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // The player is stopped because its output is going away, and the kept Surface is
        // released. Returning true lets the TextureView release the SurfaceTexture itself.
        QNCamPlayer.getInstance().stop();
        if (videoSurface != null) {
            videoSurface.release();
            videoSurface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /**
     * Standalone screens use the fixed title for "camera". Otherwise the name comes from the
     * current user's device list, falling back to "camera" when the device is not found; this is
     * also where eventTracker gets created.
     */
    final void updateTitle() {
        if (isStandalone) {
            setTitleBarCenter("摄像机");
        } else {
            Device user = UpUserDomainInjection.provideUserDomain().getUser().getDeviceById(deviceId);
            if (user != null) {
                HCamLog.logger().debug("deviceName = " + user.deviceName());
                if (user.getInfo() != null) {
                    eventTracker = ExtendInfoManager.init(getApplication(), user.getInfo());
                }

                titleBarNameText.setText(user.deviceName());
                setTitleBarCenter(user.deviceName());
            } else {
                titleBarNameText.setText("摄像机");
                setTitleBarCenter("摄像机");
            }
        }
    }

    /**
     * Fades the action buttons to half opacity and hides the thumbnail; only the look changes,
     * while blockingMessage does the blocking. The voice or record buttons stay bright while a
     * call or recording block is set, so they can still end it.
     */
    private void dimControls() {
        if (!"请结束通话后再试".equals(blockingMessage)) {
            voiceView.setAlpha(0.5f);
        }
        captureView.setAlpha(0.5f);
        camCaptureView.setAlpha(0.5f);

        if (!"请结束视频录制后再试".equals(blockingMessage)) {
            videoView.setAlpha(0.5f);
            camVideoView.setAlpha(0.5f);
        }

        qualityText.setAlpha(0.5f);
        camQualityText.setAlpha(0.5f);
        muteView.setAlpha(0.5f);
        camMuteView.setAlpha(0.5f);
        fullView.setAlpha(0.5f);
        privateModeView.setAlpha(0.5f);
        camPrivateModeView.setAlpha(0.5f);
        camFullView.setAlpha(0.5f);

        capturedImageView.setVisibility(View.GONE);
    }

    /**
     * Brings every action button back to full opacity without checking blockingMessage; callers
     * decide when this is right.
     */
    private void restoreControls() {
        voiceView.setAlpha(1f);
        captureView.setAlpha(1f);
        camCaptureView.setAlpha(1f);
        videoView.setAlpha(1f);
        camVideoView.setAlpha(1f);
        qualityText.setAlpha(1f);
        camQualityText.setAlpha(1f);
        muteView.setAlpha(1f);
        camMuteView.setAlpha(1f);
        fullView.setAlpha(1f);
        privateModeView.setAlpha(1f);
        camPrivateModeView.setAlpha(1f);
        camFullView.setAlpha(1f);
    }


    /**
     * Asks the media scanner to index the recorded file, then shows its Glide thumbnail in the
     * portrait or full-screen view and hides it after 5 seconds. It does nothing while
     * recordFilePath is empty.
     */
    private void showCapturedMedia() {
        if (!TextUtils.isEmpty(recordFilePath)) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(new File(recordFilePath));
            mediaScanIntent.setData(contentUri);
            CameraAIDetailActivity.this.sendBroadcast(mediaScanIntent);

            if (isNormalView) {
                captureView.setImageResource(R.drawable.icon_paizhao);
                camCaptureView.setImageResource(R.drawable.icon_paizhao);
                Glide.with(getBaseContext()).load(recordFilePath).into(capturedImageView);
                capturedImageView.setVisibility(View.VISIBLE);
            } else {
                livePlayer.getFullCaptueControl().setBackgroundResource(R.drawable.bg_button);
                Glide.with(getBaseContext()).load(recordFilePath).into(livePlayer.getFullCaptue());
                livePlayer.getFullCaptue().setVisibility(View.VISIBLE);
            }

            hideCapturedImageLater();
        }
    }

    /**
     * Marks the screen as releasing, so disconnect reports no longer show the overlay, and
     * releases the camera. The activity finishes only when releaseCallback runs, whatever the
     * result.
     */
    final void releaseCamera() {
        isReleasing = true;
        showProgressDialog();
        // When the full-screen clock is showing, audio transport is stopped from the pool and the
        // clock hidden before the release.
        if (fullVideoTimeLayout.getVisibility() == View.VISIBLE) {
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
     * Finishes the activity on the UI thread once the manager reports release, ignoring the
     * result.
     */
    private IHCCallback releaseCallback = new IHCCallback() {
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

    /**
     * Returns to portrait if needed, then opens the gallery pager on a one-item list holding the
     * last snapshot or recording.
     */
    private void openGallery() {
        if (livePlayer.landscape) {
            livePlayer.setPortrait();
        }

        ArrayList<MediaBean> mediaList = new ArrayList<>();
        // Only the extension decides the type: a path ending in "mp4" is a video, anything else a
        // JPEG image.
        String type = lastMediaPath.endsWith("mp4") ? "video/quicktime" : "image/jpeg";
        String path = lastMediaPath;
        long duration = lastMediaDuration;
        Uri.parse(path);

        mediaList.add(new MediaBean(0, type, path, 0, duration));

        startActivity(new Intent(this, CameraGalleryPagerActivity.class).putParcelableArrayListExtra("mediaBeanList", mediaList).putExtra("position", 0));
    }

    /**
     * Flips between the two quality codes, updates all three labels at once and sends the new code
     * from the pool. A later onCurrentVideoQualityResult overwrites the labels with the camera's
     * value.
     */
    private void toggleVideoQuality() {
        if (videoQuality == 1) {
            videoQuality = 2;
            qualityText.setText("标清");
            camQualityText.setText("标清");
            livePlayer.getMode().setText("标清");

            BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
                @Override
                public void run() {
                    QNCamPlayer.getInstance().setVideoQuality(2);
                }
            }, threadNamePrefix + "setVideoQualityHigh"));

            if (eventTracker != null) {
                if (livePlayer.landscape) {
                    eventTracker.trackClick("http://app.example/mobileapp/hcamera/fullscreen", "0005", "直播-全屏页-切换标清", "http://app.example/mobileapp/hcamera/fullscreen");
                } else {
                    eventTracker.trackClick("http://app.example/mobileapp/hcamera/mainpage", "0005", "直播-切换标清", "http://app.example/mobileapp/hcamera/mainpage");
                }
            }
        } else if (videoQuality == 2) {
            videoQuality = 1;
            qualityText.setText("高清");
            camQualityText.setText("高清");
            livePlayer.getMode().setText("高清");

            BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
                @Override
                public void run() {
                    QNCamPlayer.getInstance().setVideoQuality(1);
                }
            }, threadNamePrefix + "setVideoQualityMax"));

            if (eventTracker != null) {
                if (livePlayer.landscape) {
                    eventTracker.trackClick("http://app.example/mobileapp/hcamera/fullscreen", "0005", "直播-全屏页-切换高清", "http://app.example/mobileapp/hcamera/fullscreen");
                } else {
                    eventTracker.trackClick("http://app.example/mobileapp/hcamera/mainpage", "0005", "直播-切换高清", "http://app.example/mobileapp/hcamera/mainpage");
                }
            }
        }
    }

    /**
     * Hides both thumbnail views 5,000 ms from now. The timer runs on its own thread, so the
     * hiding is posted to the UI thread.
     */
    public final void hideCapturedImageLater() {
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
        }

        hideTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (capturedImageView != null) {
                            capturedImageView.setVisibility(View.GONE);
                        }
                        if (livePlayer != null && livePlayer.getFullCaptue() != null) {
                            livePlayer.getFullCaptue().setVisibility(View.GONE);
                        }
                    }
                });
            }
        };
        hideTimer.schedule(task, 5000);
    }

    /**
     * Restarts the stream and arms a timestamp listener for the recording clock: the first
     * timestamp after the restart becomes the start, and later ones show the elapsed whole seconds
     * in both clocks.
     */
    public final void restartStream() {
        QNCamPlayer.getInstance().stop();
        QNCamPlayer.getInstance().start();

        isFirstTimeStamp = true;
        QNCamPlayer.getInstance().setVideoTimeStampListener(new HVideoTimeStampListener() {
            @Override
            public void onTimeStampCallback(final long ts) {
                // The first callback only records the start, so the clock stays at the 00:00:00
                // set below until a second timestamp arrives.
                if (isFirstTimeStamp) {
                    isFirstTimeStamp = false;
                    startTimeStamp = ts;
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Example: start 1,000,000 and ts 1,065,000 differ by 65,000 ms, which
                            // gives 65 seconds for secToTime.
                            videoTimeText.setText(CameraUtil.secToTime(((int) (ts - startTimeStamp)) / 1000));
                            livePlayer.getVideoTime().setText(CameraUtil.secToTime(((int) (ts - startTimeStamp)) / 1000));
                        }
                    });
                }
            }
        });

        videoTimeText.setText("00:00:00");
        livePlayer.getVideoTime().setText("00:00:00");
    }

    /**
     * Shows or hides the action buttons of the portrait strip and the custom control bar together;
     * the voice button is not part of this group.
     */
    private void setPlayerControlsVisible(boolean visible) {
        if (visible) {
            muteView.setVisibility(View.VISIBLE);
            camMuteView.setVisibility(View.VISIBLE);
            fullView.setVisibility(View.VISIBLE);
            qualityText.setVisibility(View.VISIBLE);
            camQualityText.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.VISIBLE);
            camVideoView.setVisibility(View.VISIBLE);
            captureView.setVisibility(View.VISIBLE);
            camCaptureView.setVisibility(View.VISIBLE);
        } else {
            muteView.setVisibility(View.GONE);
            camMuteView.setVisibility(View.GONE);
            fullView.setVisibility(View.GONE);
            qualityText.setVisibility(View.GONE);
            camQualityText.setVisibility(View.GONE);
            videoView.setVisibility(View.GONE);
            camVideoView.setVisibility(View.GONE);
            captureView.setVisibility(View.GONE);
            camCaptureView.setVisibility(View.GONE);
            qualityText.setVisibility(View.GONE);
        }

        privateModeView.setVisibility(visible ? View.VISIBLE : View.GONE);
        camFullView.setVisibility(visible ? View.VISIBLE : View.GONE);
        camPrivateModeView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
