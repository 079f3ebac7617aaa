package com.galdarix.uhome.hcamera.storage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.galdarix.uhome.cam.ConnectService;
import com.galdarix.uhome.cam.HCamManager;
import com.galdarix.uhome.cam.bean.ArrayResult;
import com.galdarix.uhome.cam.bean.BaseDataResult;
import com.galdarix.uhome.cam.bean.CameraEventResult;
import com.galdarix.uhome.cam.bean.CameraEventTypeResult;
import com.galdarix.uhome.cam.bean.FaceGroupBean;
import com.galdarix.uhome.cam.interfaces.HCAbstractCallback;
import com.galdarix.uhome.cam.model.HCResult;
import com.galdarix.uhome.cam.net.BaseCallBack;
import com.galdarix.uhome.cam.utils.BaseThreadPool;
import com.galdarix.uhome.cam.utils.EnvServiceUtil;
import com.galdarix.uhome.cam.utils.SharedPreferenceUtil;
import com.galdarix.uhome.cam.utils.StringUtil;
import com.galdarix.uhome.hcamera.CameraWebActivity;
import com.galdarix.uhome.hcamera.R;
import com.galdarix.uhome.hcamera.adapter.AssistantVideoListAdapter;
import com.galdarix.uhome.hcamera.adapter.ItemCallBackListener;
import com.galdarix.uhome.hcamera.gallery.CameraGalleryPagerActivity;
import com.galdarix.uhome.hcamera.gallery.MediaBean;
import com.galdarix.uhome.hcamera.helper.ExtendInfoManager;
import com.galdarix.uhome.hcamera.helper.ImageSaver;
import com.galdarix.uhome.hcamera.helper.PlaybackUrlFetcher;
import com.galdarix.uhome.hcamera.history.DayCellPainter;
import com.galdarix.uhome.hcamera.listener.PlaybackListener;
import com.galdarix.uhome.hcamera.listener.StateListener;
import com.galdarix.uhome.hcamera.player.HistoryVideoPlayer;
import com.galdarix.uhome.hcamera.replay.ReplayActivity;
import com.galdarix.uhome.hcamera.replay.ReplayFragment;
import com.galdarix.uhome.hcamera.result.AssistantVideoBean;
import com.galdarix.uhome.hcamera.widget.WrapContentLinearLayoutManager;
import com.galdarix.uhome.hcommon.HCamLog;
import com.galdarix.uhome.hcommon.util.DateUtils;
import com.galdarix.uhome.hcommon.util.PermissionChecker;
import com.galdarix.uhome.hcommon.util.SoundPoolUtil;
import com.galdarix.uhome.hcommon.util.ToastUtil;
import com.galdarix.uhome.hcommon.widget.CustomPopWindow;
import com.necer.calendar.MonthCalendar;
import com.necer.entity.NDate;
import com.necer.listener.OnMonthSelectListener;
import com.necer.listener.OnYearMonthChangeListener;
import com.necer.utils.Util;
import com.qiniu.droid.camplayer.QNMediaPlayerInfoListener;
import com.qiniu.droid.camplayer.QNOnErrorListener;
import com.qiniu.droid.camplayer.QNOnImageCapturedListener;
import com.qiniu.droid.camplayer.QNVodPlayer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements SurfaceTextureListener to hand the TextureView's surface to the player,
 * OnClickListener for every portrait control and picker row, and QNOnImageCapturedListener to
 * receive the bitmap that captureImage produces.
 */
public final class StorageVideoAiFragment extends ReplayFragment implements TextureView.SurfaceTextureListener, View.OnClickListener, QNOnImageCapturedListener {
    /**
     * Request code for a child screen; a RESULT_OK result for it clears the list and reloads the
     * day through onEditResult.
     */
    public static int requestRefresh = 100;
    /**
     * Request code for CameraWebActivity: RESULT_OK finishes the host activity, while result code
     * 1 reruns the full player and list setup of onStorageSettingResult.
     */
    public static int requestCameraWeb = 101;
    private LinearLayout allTypeLayout;
    private LinearLayout dateLayout;
    TextView dateTv;
    TextView selectTypeTv;
    /**
     * Gate for most controls: enableControls sets it once the player reports it has left loading,
     * and dimControls clears it at clip end and in onCreateView, so taps before the first clip
     * loads are ignored.
     */
    private boolean ready;
    ReplayActivity replayActivity;
    private DayCellPainter calendarPainter;
    /**
     * Clip length as reported by vodPlayer.getDuration(); formatDuration and the seek code treat
     * it as milliseconds, and VideoHandler compares elapsed milliseconds against it.
     */
    long videoDuration;
    /**
     * Surface wrapping the TextureView's texture; made in onSurfaceTextureAvailable, released and
     * cleared in onSurfaceTextureDestroyed, and handed back to the player in onResume after
     * onPause detached it.
     */
    private Surface surface;
    RelativeLayout rightControl;
    RelativeLayout playCompleteLayout;
    private TextView retryBtn;
    private ImageView playIv;
    private ImageView muteIv;
    private ImageView captureIv;
    private ImageView photoIv;
    private ImageView fullscreenIv;
    private RelativeLayout calendarOrderLayout;
    private TextView calendarMonthTv;
    RecyclerView historyList;
    private TextView replayBtn;
    private TextView playNextBtn;
    private RelativeLayout nonActivatedLayout;
    private TextView nonActivatedTv;
    private TextView openCloudTv;
    LinearLayout disconnectLayout;
    private TextView retryTv;
    private RelativeLayout seekBarLayout;
    LinearLayout loadingLayout;
    ImageView loadingIv;
    String deviceKey;
    /**
     * The same list object is passed to the AssistantVideoListAdapter constructor, so clearing it
     * or refilling it through addVideos changes what the adapter's rows index into.
     */
    ArrayList<AssistantVideoBean> videoList = new ArrayList<>();
    SeekBar seekBar;
    LinearLayout nullLayout;
    TextView timeStartTv;
    private TextView timeEndTv;
    TextView nullTv;
    TextView speedTv;
    /**
     * Holds at most one pending hide of the snapshot preview; showCaptureHint cancels the previous
     * timer, so only the latest five-second countdown runs.
     */
    Timer hideTimer;
    /**
     * Value returned by getSelectDay: the current time after loadFaceGroups, then the start of the
     * chosen day once a calendar query succeeds.
     */
    long nowTime;
    private final String tagPrefix = "hcamera_StorageVideoAIFragment_";
    private String videoUrl;
    /**
     * True while the clip is meant to be running; VideoHandler stops its progress loop when this
     * is false, and snapshot and full-screen actions refuse to run without it.
     */
    boolean playing = true;
    AssistantVideoListAdapter historyAdapter;
    /**
     * Storage password taken from cameraManager in prepareLoading and after each token refresh;
     * every playback and frame address is built with it.
     */
    private String password = "";
    /**
     * Start and end of the queried day: today after loadFaceGroups, the chosen day after the
     * calendar's confirm button; the type filter reuses whatever range is current.
     */
    long todayStart;
    long todayEnd;
    /**
     * Playback multiplier chosen in the speed popup (1, 4, 8, 16 or 32); at 1 the playback address
     * is used and sound is allowed, any other value uses the frame address and forces the volume
     * to 0.
     */
    int playSpeed = 1;
    CustomPopWindow calendarPopWindow;
    private CustomPopWindow speedPopWindow;
    MonthCalendar monthCalendar;
    TextView popDateTv;
    private ImageView popDateLeftIv;
    private ImageView popDateRightIv;
    private TextView popDateCancelTv;
    private TextView popDateOkTv;
    NDate selectedDate;
    private LinearLayout alarmMessageLayout;
    String faceImage;
    Bitmap faceBitmap;
    private long enterTime = 0L;
    boolean faceGroupExists = false;
    private long currentPosition = 0L;
    private long endTime = 0L;
    /**
     * While TRUE, a successful list load in CloudVideoListCallback resets the type label to all
     * videos; dateTv is refreshed from selectedDate there only when this is false and no old list
     * had to be cleared.
     */
    Boolean pendingFlag = Boolean.TRUE;
    /**
     * Starts TRUE to match the volume 0 set in initPlayer; toggleMute flips it, and speeds other
     * than 1 silence the player without touching it, so going back to 1x restores the user's own
     * choice.
     */
    private Boolean muted = Boolean.TRUE;
    /**
     * Set when a clip has played to its end; dimControls then swaps the player for the completion
     * layout, and togglePlay reloads the address instead of resuming.
     */
    private boolean playbackEnded = false;
    /**
     * Album path of the last saved snapshot, built in onImageCaptured and opened in the gallery by
     * openCapturedImage.
     */
    private String capturedImagePath = null;
    /**
     * Labels kept in the same order as the event-type list passed to setupTypePicker, so one
     * picker index selects both the shown label and the matching type code.
     */
    private ArrayList<String> typeNames = new ArrayList<>();
    /**
     * Face groups fetched by loadFaceGroups; addFaceToGroup matches a group by set name to choose
     * between adding a face and creating the group.
     */
    List<FaceGroupBean> faceGroups = new ArrayList<>();
    /**
     * Index into videoList of the clip to play; it must be set before playCurrentTask runs,
     * because VodPlayTask reads the clip at this index.
     */
    private int currentIndex;
    /**
     * The single task waiting for a storage token; a second request made before the token callback
     * arrives replaces the first.
     */
    private Runnable pendingAction;
    private Handler progressHandler;
    Runnable loadEventsTask;
    private Runnable playCurrentTask;
    HistoryVideoPlayer videoPlayer;
    QNVodPlayer vodPlayer;
    PlaybackListener playerControlListener;
    private QNMediaPlayerInfoListener playerInfoListener;
    private QNOnErrorListener errorListener;
    HCamManager cameraManager;
    HCAbstractCallback tokenCallback;
    OptionsPickerView typePicker;
    View.OnClickListener speedClickListener;
    StateListener screenOrientationListener;

    /**
     * Builds the handler, tasks and listeners up front; they touch views only when invoked, which
     * happens after onCreateView has bound every view field.
     */
    public StorageVideoAiFragment() {
        progressHandler = new VideoHandler();
        loadEventsTask = new CameraEventTask();
        playCurrentTask = new VodPlayTask();
        // Callbacks from the full-screen HistoryVideoPlayer; their names do not match what they
        // trigger here: onReady toggles play, onPlay toggles mute, onPausePlayback takes a
        // snapshot, onSeek opens the last snapshot and onMute opens the speed popup.
        playerControlListener = new PlaybackListener() {
            @Override
            public void onReady() {
                // Ignored until enableControls has marked the player ready.
                if (!ready) {
                    return;
                }
                togglePlay();
            }

            @Override
            public void onSelect(int progress) {
                seekToProgress(progress);
            }

            @Override
            public void onPlay() {
                toggleMute();
            }

            @Override
            public void onPausePlayback() {
                if (!ready) {
                    return;
                }
                // A snapshot needs a running clip and storage permission; after the click report,
                // the shutter sound plays, captureImage asks the player for a frame that arrives
                // in onImageCaptured, and showCaptureHint schedules the preview to hide after five
                // seconds.
                if (!playing) {
                    ToastUtil.showShortCustomToast(replayActivity, "请播放视频后再试");
                    return;
                }
                if (!hasStoragePermission()) {
                    ToastUtil.showShortCustomToast(replayActivity, "请允许应用相应权限");
                    return;
                }
                if (ExtendInfoManager.getInstance() != null) {
                    ExtendInfoManager.getInstance().trackClick("http://app.example/hcamera/cloudstoragefullscreen", "0013", "云存储-全屏-拍照", "云存储回放（全屏）");
                }
                SoundPoolUtil.getInstance(replayActivity).play();
                vodPlayer.captureImage();
                showCaptureHint();
            }

            @Override
            public void onSeek() {
                openCapturedImage();
            }

            @Override
            public void onMute() {
                if (!ready) {
                    return;
                }
                if (ExtendInfoManager.getInstance() != null) {
                    ExtendInfoManager.getInstance().trackClick("http://app.example/hcamera/cloudstoragefullscreen", "0012", "云存储-全屏-倍速", "云存储回放（全屏）");
                }
                showSpeedPopup();
            }

            @Override
            public void onFullscreen() {
            }
        };
        // Drives the UI from the player's info codes; each branch below is described by what it
        // does, not by what the code value stands for.
        playerInfoListener = new QNMediaPlayerInfoListener() {
            @Override
            public void onInfo(int what, int extra) {
                // Nothing is touched once the host activity is finishing, since the views may
                // already be going away.
                if (replayActivity.isFinishing()) {
                    return;
                }
                // This branch starts the player, reads the clip duration, resets both start labels
                // to 00:00 and sets both end labels, for example 125000 ms shows as 02:05; it
                // switches every play icon to pause, clears playbackEnded and keeps the screen on.
                if (what == 2) {
                    vodPlayer.start();
                    videoDuration = vodPlayer.getDuration();
                    timeStartTv.setText("00:00");
                    videoPlayer.getTvTimeStart().setText("00:00");
                    timeEndTv.setText(formatDuration(videoDuration));
                    videoPlayer.getTvTimeEnd().setText(formatDuration(videoDuration));
                    playIv.setImageResource(R.drawable.icon_zhanting);
                    videoPlayer.getIvPlay().setImageResource(R.drawable.icon_zhanting);
                    videoPlayer.getYunPlayIv().setImageResource(R.drawable.icon_zhanting);
                    playing = true;
                    playbackEnded = false;
                    replayActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else if (what == 3) {
                    // Hands off to VideoHandler with message 3, which updates time and progress
                    // and reposts itself every 200 ms while the clip is playing.
                    progressHandler.sendEmptyMessage(3);
                } else if (what == 6) {
                    // This branch ends the loading state: controls become usable, the loading
                    // spinner stops, and the right-hand control column reappears only in portrait
                    // because full screen has its own controls.
                    enableControls();
                    nullTv.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.GONE);
                    if (!videoPlayer.landscape) {
                        rightControl.setVisibility(View.VISIBLE);
                    }
                    ((Animatable) loadingIv.getDrawable()).stop();
                    setControlsVisible(true);
                    playIv.setImageResource(R.drawable.icon_zhanting);
                    videoPlayer.getIvPlay().setImageResource(R.drawable.icon_zhanting);
                    videoPlayer.getYunPlayIv().setImageResource(R.drawable.icon_zhanting);
                    playing = true;
                } else if (what == 11) {
                    // The flag is set before dimControls runs, because dimControls shows the
                    // completion layout only when playbackEnded is already true.
                    playbackEnded = true;
                    dimControls();
                }
            }

            @Override
            public void onInfo(int what, int extra, Object value) {
                // The value is a Long position; dividing by 1000 puts currentPosition in the same
                // unit as the clip start times it is compared with in VideoHandler, where the
                // difference is multiplied back by 1000.
                if (what == 16) {
                    long position = (Long) value;
                    currentPosition = position / 1000L;
                }
            }
        };
        // On any error the progress dialog is dismissed; for every code except the two listed, the
        // disconnect layout with its retry button replaces the loading spinner.
        errorListener = new QNOnErrorListener() {
            @Override
            public void onError(int errorCode, String message) {
                HCamLog.logger().debug("errorCode = " + errorCode);
                if (!replayActivity.isFinishing()) {
                    replayActivity.cancelProgressDialog();
                    if (errorCode != 285212752 && errorCode != 285212753) {
                        disconnectLayout.setVisibility(View.VISIBLE);
                        loadingLayout.setVisibility(View.GONE);
                        ((Animatable) loadingIv.getDrawable()).stop();
                    }
                }
            }
        };
        tokenCallback = new CameraTokenCallback();
        // Changing speed rebuilds the address from currentPosition to the clip's end, so the new
        // speed continues from the current point instead of the clip start; 1x uses
        // buildPlaybackUrl and every other speed buildFrameUrl, with ImageSaver.toRequestCode
        // mapping the multiplier for setPlaySpeed.
        speedClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                speedTv.setAlpha(1.0F);
                photoIv.setAlpha(1.0F);
                int id = view.getId();
                // Reads the current clip, so this relies on videoList holding currentIndex; the
                // popup is opened only while ready, which in turn needs a loaded clip.
                long clipEnd = videoList.get(currentIndex).getEndTime();
                if (id == R.id.tv_speed_1) {
                    speedTv.setText("1x");
                    videoPlayer.getYunBeisuIv().setText("1x");
                    playSpeed = 1;
                    videoUrl = PlaybackUrlFetcher.SingletonHolder.getInstance().buildPlaybackUrl(password, currentPosition, clipEnd);
                    vodPlayer.setPlaySpeed(ImageSaver.toRequestCode(1));
                } else if (id == R.id.tv_speed_8) {
                    speedTv.setText("8x");
                    videoPlayer.getYunBeisuIv().setText("8x");
                    playSpeed = 8;
                    videoUrl = PlaybackUrlFetcher.SingletonHolder.getInstance().buildFrameUrl(password, currentPosition, clipEnd);
                    vodPlayer.setPlaySpeed(ImageSaver.toRequestCode(8));
                } else if (id == R.id.tv_speed_16 || id == R.id.tv_speed_32 || id == R.id.tv_speed_4) {
                    int speed;
                    if (id == R.id.tv_speed_16) {
                        speedTv.setText("16x");
                        videoPlayer.getYunBeisuIv().setText("16x");
                        speed = 16;
                    } else if (id == R.id.tv_speed_32) {
                        speedTv.setText("32x");
                        videoPlayer.getYunBeisuIv().setText("32x");
                        speed = 32;
                    } else {
                        speedTv.setText("4x");
                        videoPlayer.getYunBeisuIv().setText("4x");
                        speed = 4;
                    }
                    playSpeed = speed;
                    videoUrl = PlaybackUrlFetcher.SingletonHolder.getInstance().buildFrameUrl(password, currentPosition, clipEnd);
                    vodPlayer.setPlaySpeed(ImageSaver.toRequestCode(speed));
                }
                // The player is stopped before the new address is loaded; the volume and mute
                // icons then follow the speed: other speeds are silent with mute icons at half
                // opacity, while 1x restores the volume chosen in muted.
                if (vodPlayer != null) {
                    vodPlayer.stop();
                    float alpha = 1.0F;
                    if (playSpeed != 1) {
                        // sound is only available at normal speed
                        vodPlayer.setVolume(0);
                        muteIv.setImageResource(R.drawable.icon_jingyin);
                        videoPlayer.getIvMute().setImageResource(R.drawable.icon_jingyin);
                        videoPlayer.getYunMuteIv().setImageResource(R.drawable.icon_jingyin);
                        alpha = 0.5F;
                    } else if (muted) {
                        vodPlayer.setVolume(0);
                        muteIv.setImageResource(R.drawable.icon_jingyin);
                        videoPlayer.getIvMute().setImageResource(R.drawable.icon_jingyin);
                        videoPlayer.getYunMuteIv().setImageResource(R.drawable.icon_jingyin);
                        muted = Boolean.TRUE;
                    } else {
                        vodPlayer.setVolume(50);
                        muteIv.setImageResource(R.drawable.icon_bujingyin);
                        videoPlayer.getIvMute().setImageResource(R.drawable.icon_bujingyin);
                        videoPlayer.getYunMuteIv().setImageResource(R.drawable.icon_bujingyin);
                        muted = Boolean.FALSE;
                    }
                    muteIv.setAlpha(alpha);
                    videoPlayer.getIvMute().setAlpha(alpha);
                    videoPlayer.getYunMuteIv().setAlpha(alpha);
                }
                // Shows the loading state until the player's info callback ends it again through
                // enableControls.
                setControlsVisible(false);
                loadingLayout.setVisibility(View.VISIBLE);
                rightControl.setVisibility(View.GONE);
                ((Animatable) loadingIv.getDrawable()).start();
                // Loading the new address restarts playback; the popup is closed last so its
                // dismiss listener restores the speed and photo buttons.
                vodPlayer.setVideoPath(videoUrl);
                dismissSpeedPopup();
            }
        };
        // Listener for entering and leaving full screen; each side shows its own control set,
        // relays out the end-of-clip buttons and copies the current speed label into the controls
        // that become visible.
        screenOrientationListener = new StateListener() {
            @Override
            public void onOpen() {
                videoPlayer.getLlyControll().setVisibility(View.VISIBLE);
                videoPlayer.getYunPlayIv().setVisibility(View.GONE);
                videoPlayer.getYunMuteIv().setVisibility(View.GONE);
                rightControl.setVisibility(View.GONE);
                videoPlayer.startAutoHide();
                // While the speed popup is open its buttons cover the full-screen capture and
                // speed buttons, so those stay transparent until the popup's dismiss listener
                // restores them.
                float alpha = speedPopWindow == null ? 1.0F : 0.0F;
                videoPlayer.getYunCaptureIv().setAlpha(alpha);
                videoPlayer.getYunBeisuIv().setAlpha(alpha);
                updateEndButtonsLayout();
                switch (playSpeed) {
                    case 1:
                        videoPlayer.getYunBeisuIv().setText("1x");
                        break;
                    case 2:
                        videoPlayer.getYunBeisuIv().setText("2x");
                        break;
                    case 4:
                        videoPlayer.getYunBeisuIv().setText("4x");
                        break;
                    case 8:
                        videoPlayer.getYunBeisuIv().setText("8x");
                        break;
                    case 16:
                        videoPlayer.getYunBeisuIv().setText("16x");
                        break;
                    case 32:
                        videoPlayer.getYunBeisuIv().setText("32x");
                        break;
                    default:
                        break;
                }
            }

            // Leaving full screen hides the player's own controls, stops their auto-hide and
            // brings back the portrait column.
            @Override
            public void onClose() {
                videoPlayer.getLlyControll().setVisibility(View.GONE);
                videoPlayer.cancelAutoHide();
                rightControl.setVisibility(View.VISIBLE);
                updateEndButtonsLayout();
                switch (playSpeed) {
                    case 1:
                        speedTv.setText("1x");
                        break;
                    case 2:
                        speedTv.setText("2x");
                        break;
                    case 4:
                        speedTv.setText("4x");
                        break;
                    case 8:
                        speedTv.setText("8x");
                        break;
                    case 16:
                        speedTv.setText("16x");
                        break;
                    case 32:
                        speedTv.setText("32x");
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Marks the player ready and restores full opacity; the mute icons are restored only at 1x, so
     * at other speeds they stay half transparent to show that sound is unavailable.
     */
    private void enableControls() {
        ready = true;
        photoIv.setAlpha(1.0F);
        playIv.setAlpha(1.0F);
        fullscreenIv.setAlpha(1.0F);
        speedTv.setAlpha(1.0F);
        videoPlayer.getYunPlayIv().setAlpha(1.0F);
        videoPlayer.getYunCaptureIv().setAlpha(1.0F);
        videoPlayer.getYunBeisuIv().setAlpha(1.0F);
        if (playSpeed == 1) {
            muteIv.setAlpha(1.0F);
            videoPlayer.getIvMute().setAlpha(1.0F);
            videoPlayer.getYunMuteIv().setAlpha(1.0F);
        }
    }

    /**
     * Drops the reference so the next showSpeedPopup builds a fresh popup; the return value is
     * always null.
     */
    private CustomPopWindow clearSpeedPopWindow() {
        speedPopWindow = null;
        return null;
    }

    /**
     * Converts density-independent pixels to pixels with the display's density, truncating the
     * fraction; for example 190 dp at density 2.0 gives 380 px.
     */
    private static int dpToPx(Context mContext, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
    }

    /**
     * Encodes the bitmap as PNG (the quality argument has no effect for this lossless format),
     * then as Base64 without line breaks, then URL-encodes it so characters such as + / = survive
     * inside a request parameter.
     */
    static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return urlEncode(Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP));
    }

    /**
     * Empty or null input gives an empty string; the catch is not expected to run because every
     * Java platform supports UTF-8, but if it did the result would be null.
     */
    private static String urlEncode(String str) {
        if (TextUtils.isEmpty(str)) return "";
        String strResult = null;
        try {
            strResult = URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return strResult;
    }

    /**
     * Stops the current clip first, so even an index past the end leaves the player stopped and
     * only shows a toast; for example playAt(3) with three clips plays nothing. Otherwise it
     * clears the error and completion overlays, stores the index, plays through the token gate and
     * recolors the list rows.
     */
    void playAt(int index) {
        if (vodPlayer != null) {
            vodPlayer.stop();
        }
        if (index >= videoList.size()) {
            ToastUtil.showShortCustomToast(getActivity(), "已播放最后一条视频");
            return;
        }
        disconnectLayout.setVisibility(View.GONE);
        playCompleteLayout.setVisibility(View.GONE);
        nullTv.setVisibility(View.GONE);
        videoPlayer.setVisibility(View.VISIBLE);
        setControlsVisible(true);
        if (videoPlayer.landscape) {
            rightControl.setVisibility(View.GONE);
        } else {
            rightControl.setVisibility(View.VISIBLE);
        }
        currentIndex = index;
        runWhenTokenReady(playCurrentTask);
        // Returns null when the row is scrolled off screen; the row is then recolored only through
        // selectedPosition when notifyDataSetChanged rebinds it.
        View itemView = historyList.getLayoutManager().findViewByPosition(index);
        // The previously selected row goes back to its grey text before the new row turns blue.
        if (historyAdapter.selectedHolder != null) {
            historyAdapter.selectedHolder.timeText.setTextColor(Color.parseColor("#999999"));
            historyAdapter.selectedHolder.contentText.setTextColor(Color.parseColor("#666666"));
        }
        historyAdapter.selectedPosition = currentIndex;
        if (itemView != null) {
            TextView timeTv = (TextView) itemView.findViewById(R.id.assistant_video_time);
            TextView contentTv = (TextView) itemView.findViewById(R.id.assistant_video_content);
            timeTv.setTextColor(Color.parseColor("#5f84ee"));
            contentTv.setTextColor(Color.parseColor("#5f84ee"));
        }

        historyAdapter.notifyDataSetChanged();
    }

    /**
     * Needs faceImage to be set; if a group with the given name exists in faceGroups the face is
     * added to it, otherwise a new group is created with the face, using the current time in
     * milliseconds as the id strings. Both callbacks only dismiss the progress dialog.
     */
    void addFaceToGroup(String groupName, String faceName) {
        if (TextUtils.isEmpty(faceImage)) {
            return;
        }
        replayActivity.showProgressDialog(true);
        faceGroupExists = false;
        for (FaceGroupBean bean : faceGroups) {
            if (bean.getSetName().equals(groupName)) {
                faceGroupExists = true;
                break;
            }
        }
        if (faceGroupExists) {
            ConnectService.getInstance().addFaceGroupFace(cameraManager.getDeviceId(), EnvServiceUtil.getInstance().getUserId(), groupName, faceImage,
                    "" + System.currentTimeMillis(), faceName, new BaseCallBack() {
                        public void onSuccess(Object result) {
                            replayActivity.cancelProgressDialog();
                        }

                        public void onFailure(int code, IOException exception) {
                            replayActivity.cancelProgressDialog();
                        }
                    });
            return;
        }
        ConnectService.getInstance().createFaceGroup(cameraManager.getDeviceId(), EnvServiceUtil.getInstance().getUserId(), groupName,
                "" + System.currentTimeMillis(), faceImage, "" + System.currentTimeMillis(), faceName, new BaseCallBack() {
                    public void onSuccess(Object result) {
                        replayActivity.cancelProgressDialog();
                    }

                    public void onFailure(int code, IOException exception) {
                        replayActivity.cancelProgressDialog();
                    }
                });
    }

    /**
     * Rebuilds the type picker from the event types; typeNames is refilled in the same order, so
     * OptionsSelectListener can use one index into both lists.
     */
    void setupTypePicker(List<CameraEventTypeResult.DataBean> eventTypes) {
        typeNames.clear();
        for (CameraEventTypeResult.DataBean bean : eventTypes) {
            typeNames.add(bean.getValue());
        }
        typePicker = new OptionsPickerBuilder(replayActivity, new OptionsSelectListener(eventTypes))
                .setLayoutRes(R.layout.pickerview_option, new PickerCustomLayoutListener())
                .setLineSpacingMultiplier(2.8F)
                .build();
        typePicker.setTitleText("类型筛选");
        typePicker.setPicker(typeNames);
    }

    /**
     * Shows or hides the portrait play, mute and full-screen buttons and the seek bar as one
     * group.
     */
    void setControlsVisible(boolean visible) {
        int visibility;
        if (visible) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }

        playIv.setVisibility(visibility);
        muteIv.setVisibility(visibility);
        fullscreenIv.setVisibility(visibility);
        seekBarLayout.setVisibility(visibility);
    }

    /**
     * Full screen uses 190 dp buttons with a 42 dp gap on each inner side and 40 dp bottom margin;
     * portrait uses 100 dp buttons with a 16 dp gap on each inner side, so the buttons stand 84 dp
     * or 32 dp apart.
     */
    void updateEndButtonsLayout() {
        LinearLayout.LayoutParams replayParams = (LinearLayout.LayoutParams) replayBtn.getLayoutParams();
        LinearLayout.LayoutParams nextParams = (LinearLayout.LayoutParams) playNextBtn.getLayoutParams();
        if (videoPlayer.landscape) {
            replayParams.width = dpToPx(getActivity(), 190.0F);
            replayParams.setMargins(0, 0, dpToPx(getActivity(), 42.0F), dpToPx(getActivity(), 40.0F));
            nextParams.width = dpToPx(getActivity(), 190.0F);
            nextParams.setMargins(dpToPx(getActivity(), 42.0F), 0, 0, dpToPx(getActivity(), 40.0F));
        } else {
            replayParams.width = dpToPx(getActivity(), 100.0F);
            replayParams.setMargins(0, 0, dpToPx(getActivity(), 16.0F), 0);
            nextParams.width = dpToPx(getActivity(), 100.0F);
            nextParams.setMargins(dpToPx(getActivity(), 16.0F), 0, 0, 0);
        }
        replayBtn.setLayoutParams(replayParams);
        playNextBtn.setLayoutParams(nextParams);
    }

    /**
     * Treats the argument as seconds since the epoch and prints the time of day in the device's
     * default time zone, so the same value prints differently in different zones.
     */
    static String formatClock(long seconds) {
        Date date = new Date(seconds * 1000L);
        return new SimpleDateFormat("HH:mm:ss").format(date);
    }

    /**
     * Negative durations count as zero; hours appear only when non-zero, for example 3725000 ms
     * gives 01:02:05 and 65000 ms gives 01:05.
     */
    static String formatDuration(long millis) {
        int totalSeconds = (int) ((millis < 0L ? 0L : millis) / 1000L);
        int seconds = totalSeconds % 60;
        int minutes = totalSeconds / 60 % 60;
        int hours = totalSeconds / 3600;
        return hours > 0
                ? String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * The position ratio is rounded half up to two decimals, for example progress 337 of a maximum
     * 1000 gives 0.34, and with a 120000 ms clip the player seeks to 40800 ms and the label shows
     * 00:40.
     */
    void seekToProgress(int progress) {
        double ratio = new BigDecimal((float) progress / seekBar.getMax()).setScale(2, 4).doubleValue();
        vodPlayer.seekTo((long) (videoDuration * ratio));
        timeStartTv.setText(formatDuration((long) (videoDuration * ratio)));
    }

    /**
     * setCompoundDrawables uses the drawable's own bounds, so they are set to its minimum size
     * first; without bounds the icon above the text would not show.
     */
    void setNullTipIcon(int drawableRes) {
        Drawable drawable = getResources().getDrawable(drawableRes);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        nullTv.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * Hides the not-activated notice, reads the password and loads the day's events through the
     * token gate; todayStart and todayEnd must already be set, which loadFaceGroups does when it
     * runs first.
     */
    private void prepareLoading() {
        nonActivatedTv.setVisibility(View.GONE);
        nonActivatedLayout.setVisibility(View.GONE);
        videoPlayer.getRl_ruler().setVisibility(View.GONE);
        password = cameraManager.getmPassword();
        runWhenTokenReady(loadEventsTask);
        speedTv.setVisibility(View.VISIBLE);
        photoIv.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the query range and date label to today before fetching face groups; loaded groups are
     * appended to faceGroups, not replacing it, and an empty or failed result leaves it as it was.
     */
    private void loadFaceGroups() {
        todayStart = DateUtils.getTodayStart(System.currentTimeMillis());
        todayEnd = DateUtils.getTodayEnd(System.currentTimeMillis());
        nowTime = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String today = format.format(System.currentTimeMillis());
        dateTv.setText(today);
        ConnectService.getInstance().getFaceGroups(cameraManager.getDeviceId(), EnvServiceUtil.getInstance().getUserId(), new BaseCallBack<BaseDataResult<ArrayResult<FaceGroupBean>>>() {
            public void onSuccess(BaseDataResult<ArrayResult<FaceGroupBean>> result) {
                replayActivity.dismissLoadingDialog();
                if (result != null && result.isSuccess() && result.getData() != null
                        && result.getData().getItems() != null && !result.getData().getItems().isEmpty()) {
                    faceGroups.addAll(result.getData().getItems());
                }
            }

            public void onFailure(int code, IOException exception) {
                replayActivity.dismissLoadingDialog();
            }
        });
    }

    /**
     * Creates and wires the player; starting at volume 0 matches muted being TRUE, so the icons
     * and the sound agree from the start.
     */
    private void initPlayer() {
        vodPlayer = new QNVodPlayer(replayActivity);
        vodPlayer.init(replayActivity.getApplicationContext());
        vodPlayer.setMediaPlayerInfoListener(playerInfoListener);
        vodPlayer.setOnErrorListener(errorListener);
        vodPlayer.setOnImageCapturedListener(this);
        vodPlayer.setVolume(0);
    }

    /**
     * Works only when ready, playing and at 1x; at other speeds the tap is ignored without a
     * message, because sound is kept off there. Unmuting sets the volume to 50 and switches all
     * three mute icons together.
     */
    private void toggleMute() {
        if (!ready) {
            return;
        }

        if (!playing) {
            ToastUtil.showShortCustomToast(replayActivity, "请播放视频后再试");
            return;
        }
        if (playSpeed != 1) {
            return;
        }
        if (muted) {
            if (videoPlayer.landscape) {
                if (ExtendInfoManager.getInstance() != null) {
                    ExtendInfoManager.getInstance().trackClick("http://app.example/hcamera/cloudstoragefullscreen", "0011", "云存储-全屏-取消静音", "云存储回放（全屏）");
                }
            } else {
                if (ExtendInfoManager.getInstance() != null) {
                    ExtendInfoManager.getInstance().trackClick("http://app.example/hcamera/cloudstorage", "0003", "云存储-非全屏-取消静音", "云存储回放（非全屏）");
                }
            }
            vodPlayer.setVolume(50);
            muteIv.setImageResource(R.drawable.icon_bujingyin);
            videoPlayer.getIvMute().setImageResource(R.drawable.icon_bujingyin);
            videoPlayer.getYunMuteIv().setImageResource(R.drawable.icon_bujingyin);
            muted = false;
        } else {
            if (videoPlayer.landscape) {
                if (ExtendInfoManager.getInstance() != null) {
                    ExtendInfoManager.getInstance().trackClick("http://app.example/hcamera/cloudstoragefullscreen", "0011", "云存储-全屏-静音", "云存储回放（全屏）");
                }
            } else {
                if (ExtendInfoManager.getInstance() != null) {
                    ExtendInfoManager.getInstance().trackClick("http://app.example/hcamera/cloudstorage", "0003", "云存储-非全屏-静音", "云存储回放（非全屏）");
                }
            }
            vodPlayer.setVolume(0);
            muteIv.setImageResource(R.drawable.icon_jingyin);
            videoPlayer.getIvMute().setImageResource(R.drawable.icon_jingyin);
            videoPlayer.getYunMuteIv().setImageResource(R.drawable.icon_jingyin);
            muted = true;
        }
    }

    /**
     * Routes the TextureView's surface events to this fragment and the full-screen buttons to
     * playerControlListener, then switches the player into its cloud layout.
     */
    private void bindPlayerListeners() {
        videoPlayer.getMn_palyer_surfaceView().setSurfaceTextureListener(this);
        videoPlayer.setOnYunclickListener(playerControlListener);
        videoPlayer.getYunBeisuIv().setVisibility(View.VISIBLE);
        videoPlayer.initCloudMode();
    }

    /**
     * On failure only a log line is written; typePicker then stays null and taps on the type row
     * are ignored.
     */
    private void loadEventTypes() {
        ConnectService.getInstance().getCameraEventType(new BaseCallBack<CameraEventTypeResult>() {
            public void onSuccess(CameraEventTypeResult result) {
                if (!replayActivity.isFinishing()) {
                    if (result.isSuccess()) {
                        setupTypePicker(result.getData());
                    } else {
                        ToastUtil.showShortCustomToast(getActivity(), result.getRetInfo());
                    }
                }
            }

            public void onFailure(int code, IOException exception) {
                HCamLog.logger().debug("getCameraEventType :: onFailure" + code);
            }
        });
    }

    /**
     * Leaves full screen first so the gallery opens from portrait, then shows the last snapshot as
     * a one-item list starting at position 0.
     */
    private void openCapturedImage() {
        if (videoPlayer.landscape) {
            videoPlayer.exitFullScreen();
        }

        ArrayList<MediaBean> mediaBeanList = new ArrayList<>();
        String imagePath = capturedImagePath;
        Uri.parse(imagePath);
        MediaBean mediaBean = new MediaBean(0L, "image/jpeg", imagePath, 0L, 0L);
        mediaBeanList.add(mediaBean);
        Intent intent = (new Intent(getActivity(), CameraGalleryPagerActivity.class)).
                putParcelableArrayListExtra("mediaBeanList", mediaBeanList).putExtra("position", 0);
        startActivity(intent);
    }

    /**
     * Runtime checks exist only from Android 6.0 on; on older versions permissions are granted at
     * install, so the method reports true there.
     */
    private boolean hasStoragePermission() {
        PermissionChecker permissionChecker = new PermissionChecker(replayActivity, 1);

        boolean granted = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !permissionChecker.checkPermission()) {
            ToastUtil.showShortCustomToast(replayActivity, "请允许应用相应权限");
            granted = false;
        }
        return granted;
    }

    /**
     * Marks the player not ready, fades every control to half opacity, hides both snapshot
     * previews and closes the speed popup; at clip end it also swaps the player for the completion
     * layout with the replay and next buttons.
     */
    private void dimControls() {
        ready = false;
        playIv.setAlpha(0.5F);
        photoIv.setAlpha(0.5F);
        muteIv.setAlpha(0.5F);
        videoPlayer.getIvMute().setAlpha(0.5F);
        fullscreenIv.setAlpha(0.5F);
        speedTv.setAlpha(0.5F);
        videoPlayer.getYunMuteIv().setAlpha(0.5F);
        videoPlayer.getYunPlayIv().setAlpha(0.5F);
        videoPlayer.getYunCaptureIv().setAlpha(0.5F);
        videoPlayer.getYunBeisuIv().setAlpha(0.5F);
        captureIv.setVisibility(View.GONE);
        videoPlayer.getYunCapturePicIv().setVisibility(View.GONE);
        dismissSpeedPopup();
        if (playbackEnded) {
            playCompleteLayout.setVisibility(View.VISIBLE);
            videoPlayer.setVisibility(View.GONE);
            setControlsVisible(false);
            rightControl.setVisibility(View.GONE);
            nullLayout.setVisibility(View.GONE);
            nullTv.setVisibility(View.GONE);
        }
    }

    /**
     * The speed and photo buttons are hidden even when a popup already exists, and only one popup
     * is built at a time; its dismiss listener restores them and clears the reference so the next
     * call builds again.
     */
    private void showSpeedPopup() {
        speedTv.setAlpha(0.0F);
        photoIv.setAlpha(0.0F);
        if (speedPopWindow != null) {
            return;
        }
        View popView = LayoutInflater.from(replayActivity).inflate(R.layout.pop_speed_layout, null);
        CustomPopWindow.PopupWindowBuilder builder = new CustomPopWindow.PopupWindowBuilder(replayActivity);
        builder.setView(popView).setFocusable(true).setTouchable(true).setOutsideTouchable(true)
                .setAnimationStyle(R.style.popwin_anim_style)
                .setOnDissmissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        speedTv.setAlpha(1.0F);
                        photoIv.setAlpha(1.0F);
                        if (videoPlayer.landscape) {
                            videoPlayer.getYunCaptureIv().setAlpha(1.0F);
                            videoPlayer.getYunBeisuIv().setAlpha(1.0F);
                            videoPlayer.startAutoHide();
                        }
                        clearSpeedPopWindow();
                    }
                });
        // In portrait the popup is as tall as the player and is dropped down with a negative
        // offset of that height, so it covers the player's right edge; gravity 5 is Gravity.RIGHT.
        int measuredHeight = videoPlayer.getMeasuredHeight();
        if (videoPlayer.landscape) {
            builder.size(getResources().getDimensionPixelOffset(R.dimen.dp_75), -1);
        } else {
            builder.size(getResources().getDimensionPixelOffset(R.dimen.dp_75), measuredHeight);
        }
        speedPopWindow = builder.create();
        // Full screen stops the auto-hide so the controls stay while the popup is open, and
        // anchors it with gravity 53, which is Gravity.TOP | Gravity.RIGHT.
        if (videoPlayer.landscape) {
            videoPlayer.cancelAutoHide();
            speedPopWindow.showAtLocation(videoPlayer, 53, 0, 0);
        } else {
            speedPopWindow.showAsDropDown(videoPlayer, 0, -measuredHeight, 5);
        }
        // highlight the current speed item
        if (playSpeed == 1) {
            popView.findViewById(R.id.tv_speed_1).setBackgroundColor(Color.parseColor("#20FFFFFF"));
            popView.findViewById(R.id.tv_speed_4).setBackgroundColor(Color.parseColor("#70000000"));
            popView.findViewById(R.id.tv_speed_8).setBackgroundColor(Color.parseColor("#70000000"));
            popView.findViewById(R.id.tv_speed_16).setBackgroundColor(Color.parseColor("#70000000"));
            popView.findViewById(R.id.tv_speed_32).setBackgroundColor(Color.parseColor("#70000000"));
        } else if (playSpeed == 4) {
            popView.findViewById(R.id.tv_speed_1).setBackgroundColor(Color.parseColor("#70000000"));
            popView.findViewById(R.id.tv_speed_4).setBackgroundColor(Color.parseColor("#20FFFFFF"));
            popView.findViewById(R.id.tv_speed_8).setBackgroundColor(Color.parseColor("#70000000"));
            popView.findViewById(R.id.tv_speed_16).setBackgroundColor(Color.parseColor("#70000000"));
            popView.findViewById(R.id.tv_speed_32).setBackgroundColor(Color.parseColor("#70000000"));
        } else if (playSpeed == 8) {
            popView.findViewById(R.id.tv_speed_1).setBackgroundColor(Color.parseColor("#70000000"));
            popView.findViewById(R.id.tv_speed_4).setBackgroundColor(Color.parseColor("#70000000"));
            popView.findViewById(R.id.tv_speed_8).setBackgroundColor(Color.parseColor("#20FFFFFF"));
            popView.findViewById(R.id.tv_speed_16).setBackgroundColor(Color.parseColor("#70000000"));
            popView.findViewById(R.id.tv_speed_32).setBackgroundColor(Color.parseColor("#70000000"));
        } else if (playSpeed == 16) {
            popView.findViewById(R.id.tv_speed_1).setBackgroundColor(Color.parseColor("#70000000"));
            popView.findViewById(R.id.tv_speed_4).setBackgroundColor(Color.parseColor("#70000000"));
            popView.findViewById(R.id.tv_speed_8).setBackgroundColor(Color.parseColor("#70000000"));
            popView.findViewById(R.id.tv_speed_16).setBackgroundColor(Color.parseColor("#20FFFFFF"));
            popView.findViewById(R.id.tv_speed_32).setBackgroundColor(Color.parseColor("#70000000"));
        } else if (playSpeed == 32) {
            popView.findViewById(R.id.tv_speed_1).setBackgroundColor(Color.parseColor("#70000000"));
            popView.findViewById(R.id.tv_speed_4).setBackgroundColor(Color.parseColor("#70000000"));
            popView.findViewById(R.id.tv_speed_8).setBackgroundColor(Color.parseColor("#70000000"));
            popView.findViewById(R.id.tv_speed_16).setBackgroundColor(Color.parseColor("#70000000"));
            popView.findViewById(R.id.tv_speed_32).setBackgroundColor(Color.parseColor("#20FFFFFF"));
        }
        // All five items share one listener, which tells the speeds apart by view id.
        popView.findViewById(R.id.tv_speed_1).setOnClickListener(speedClickListener);
        popView.findViewById(R.id.tv_speed_4).setOnClickListener(speedClickListener);
        popView.findViewById(R.id.tv_speed_8).setOnClickListener(speedClickListener);
        popView.findViewById(R.id.tv_speed_16).setOnClickListener(speedClickListener);
        popView.findViewById(R.id.tv_speed_32).setOnClickListener(speedClickListener);
    }

    /**
     * Drops the calendar popup reference, always returning null; the popup's dismiss listener
     * calls it.
     */
    CustomPopWindow clearCalendarPopWindow() {
        calendarPopWindow = null;
        return null;
    }

    /**
     * Dismissing also fires the popup's own dismiss listener, which restores the buttons; the
     * reference is cleared here as well.
     */
    private void dismissSpeedPopup() {
        if (speedPopWindow != null) {
            speedPopWindow.dissmiss();
            speedPopWindow = null;
        }
    }

    /**
     * Seek-bar drags of the full-screen player (onSeek), and the handlers for drags and taps on its
     * time ruler.
     */
    class HistoryPlayerListener implements HistoryVideoPlayer.SeekListener {
        /**
         * Uses the same two-decimal ratio as the portrait seek bar.
         */
        public void onSeek(int progress) {
            seekToProgress(progress);
        }

        /**
         * Seeks to the time picked on the ruler, but only when there is at least one clip.
         */
        public void scrollEndTimeListener(long time) {
            if (vodPlayer != null && videoList != null) {
                if (videoList.size() <= 0) {
                    return;
                }

                vodPlayer.seekTo(time);
            }
        }

        /**
         * Dragging the ruler pauses the player and shows play icons; the playing flag is not
         * changed here.
         */
        public void scrollStartTimeListener(long time) {
            videoPlayer.getYunPlayIv().setImageResource(R.drawable.icon_his_bofang);
            videoPlayer.getIvPlay().setImageResource(R.drawable.icon_his_bofang);
            vodPlayer.pause();
        }

        /**
         * In full screen a tap toggles between the control buttons and the title bar; in portrait
         * it toggles the cursor row and starts or stops the auto-hide to match.
         */
        public void justClickListener() {
            if (videoPlayer.landscape) {
                if (videoPlayer.getLlyControll().getVisibility() == View.GONE) {
                    videoPlayer.getYunPlayIv().setVisibility(View.VISIBLE);
                    videoPlayer.getYunMuteIv().setVisibility(View.VISIBLE);
                    videoPlayer.getYunCaptureIv().setVisibility(View.VISIBLE);
                    videoPlayer.getYunBeisuIv().setVisibility(View.VISIBLE);
                    videoPlayer.getRl_ry_cursor().setVisibility(View.VISIBLE);
                    videoPlayer.getRl_title().setVisibility(View.GONE);
                } else {
                    videoPlayer.getYunPlayIv().setVisibility(View.GONE);
                    videoPlayer.getYunMuteIv().setVisibility(View.GONE);
                    videoPlayer.getYunCaptureIv().setVisibility(View.GONE);
                    videoPlayer.getYunCapturePicIv().setVisibility(View.GONE);
                    videoPlayer.getYunBeisuIv().setVisibility(View.GONE);
                    videoPlayer.getRl_ry_cursor().setVisibility(View.INVISIBLE);
                    videoPlayer.getRl_title().setVisibility(View.VISIBLE);
                }
            } else {
                if (videoPlayer.getRl_ry_cursor().getVisibility() == View.VISIBLE) {
                    videoPlayer.getRl_ry_cursor().setVisibility(View.GONE);
                    videoPlayer.startAutoHide();
                } else {
                    videoPlayer.getRl_ry_cursor().setVisibility(View.VISIBLE);
                    videoPlayer.cancelAutoHide();
                }
            }

        }
    }

    /**
     * Only the release of a drag seeks, so the player is not asked to seek on every intermediate
     * progress change.
     */
    class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
        public void onStartTrackingTouch(SeekBar bar) {
        }

        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        }

        /**
         * Same rounding as seekToProgress: the ratio is kept to two decimals, so with a 60000 ms
         * clip the seek lands on a multiple of 600 ms.
         */
        public void onStopTrackingTouch(SeekBar bar) {
            if (vodPlayer != null) {
                double ratio = (new BigDecimal((float) bar.getProgress() / seekBar.getMax())).setScale(2, 4).doubleValue();
                vodPlayer.seekTo((long) ((double) videoDuration * ratio));
                timeStartTv.setText(formatDuration((long) ((double) videoDuration * ratio)));
            }
        }
    }

    /**
     * Both row kinds show the loading state and play the clip at the row position through the
     * token gate; non-header rows also hide the empty notice and refresh the list, and only
     * TYPE_TIME taps move the selection highlight.
     */
    class HistoryItemClickListener implements ItemCallBackListener {
        public void listener(int position, int type) {
            setControlsVisible(false);
            if (historyAdapter.getItemViewType(position) == ItemCallBackListener.ITEM_TYPE_HISTORY_HEADER) {
                loadingLayout.setVisibility(View.VISIBLE);
                rightControl.setVisibility(View.GONE);
                ((Animatable) loadingIv.getDrawable()).start();
                currentIndex = position;
                runWhenTokenReady(playCurrentTask);
            } else {
                loadingLayout.setVisibility(View.VISIBLE);
                rightControl.setVisibility(View.GONE);
                nullLayout.setVisibility(View.GONE);
                nullTv.setVisibility(View.GONE);
                ((Animatable) loadingIv.getDrawable()).start();
                currentIndex = position;
                if (type == ItemCallBackListener.TYPE_TIME) {
                    historyAdapter.selectedPosition = currentIndex;
                }

                runWhenTokenReady(playCurrentTask);
                historyAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Filters the current day by the chosen event type and keeps the old label so it can be
     * restored when the request fails.
     */
    class OptionsSelectListener implements OnOptionsSelectListener {
        private final List<CameraEventTypeResult.DataBean> eventTypes;

        OptionsSelectListener(List<CameraEventTypeResult.DataBean> eventTypes) {
            this.eventTypes = eventTypes;
        }

        public void onOptionsSelect(int option1, int option2, int option3, View view) {
            final CharSequence previousType = selectTypeTv.getText();
            selectTypeTv.setText(typeNames.get(option1));
            // The label comes from typeNames and the request code from the same index in
            // eventTypes, so both lists must keep the order set in setupTypePicker.
            String typeName = eventTypes.get(option1).getCode();
            ConnectService.getInstance().getCameraEvent(deviceKey, cameraManager.getDeviceId(), todayStart, todayEnd, typeName, new BaseCallBack<CameraEventResult<List<CameraEventResult.DataBean>>>() {
                public void onSuccess(CameraEventResult<List<CameraEventResult.DataBean>> result) {
                    replayActivity.cancelProgressDialog();
                    // Marks the old clip as stopped so the progress loop ends before the new list
                    // is shown.
                    playing = false;
                    Boolean success = result.isSuccess();
                    if (success) {
                        // The list is emptied before the response is checked, so an empty list
                        // leaves no clips to play.
                        videoList.clear();
                        if (result.getData() != null && !result.getData().isEmpty()) {
                            ArrayList<AssistantVideoBean> typeVideoList = new ArrayList<>();
                            Iterator iterator = result.getData().iterator();

                            while (iterator.hasNext()) {
                                CameraEventResult.DataBean event = (CameraEventResult.DataBean) iterator.next();
                                typeVideoList.add(AssistantVideoBean.create(event));
                            }

                            addVideos(typeVideoList);
                            if (!typeVideoList.isEmpty()) {
                                // The newest clip sits at index 0 after addVideos, so it is the
                                // one that plays.
                                currentIndex = 0;
                                playAt(currentIndex);
                            } else {
                                // With no clips, every control and the player are hidden and the
                                // empty notice is shown, and the speed label falls back to 1x.
                                setControlsVisible(false);
                                speedTv.setVisibility(View.GONE);
                                photoIv.setVisibility(View.GONE);
                                videoPlayer.getRl_ry_cursor().setVisibility(View.GONE);
                                videoPlayer.getLlyControll().setVisibility(View.GONE);
                                videoPlayer.getRl_title().setVisibility(View.GONE);
                                videoPlayer.getRl_ruler().setVisibility(View.GONE);
                                videoPlayer.getYunBeisuIv().setVisibility(View.GONE);
                                videoPlayer.getYunMuteIv().setVisibility(View.GONE);
                                videoPlayer.getYunPlayIv().setVisibility(View.GONE);
                                videoPlayer.getYunCaptureIv().setVisibility(View.GONE);
                                videoPlayer.getIvPlay().setVisibility(View.GONE);
                                nullTv.setVisibility(View.VISIBLE);
                                nullLayout.setVisibility(View.VISIBLE);
                                videoPlayer.setVisibility(View.GONE);
                                speedTv.setText("1x");
                                historyAdapter.setTypeData(result.getData());
                            }
                        } else {
                            videoList.clear();
                            setControlsVisible(false);
                            rightControl.setVisibility(View.GONE);
                            speedTv.setVisibility(View.GONE);
                            photoIv.setVisibility(View.GONE);
                            videoPlayer.getRl_ry_cursor().setVisibility(View.GONE);
                            videoPlayer.getLlyControll().setVisibility(View.GONE);
                            videoPlayer.getRl_title().setVisibility(View.GONE);
                            videoPlayer.getRl_ruler().setVisibility(View.GONE);
                            videoPlayer.getYunBeisuIv().setVisibility(View.GONE);
                            videoPlayer.getYunMuteIv().setVisibility(View.GONE);
                            videoPlayer.getYunPlayIv().setVisibility(View.GONE);
                            videoPlayer.getYunCaptureIv().setVisibility(View.GONE);
                            videoPlayer.getIvPlay().setVisibility(View.GONE);
                            nullTv.setVisibility(View.VISIBLE);
                            nullLayout.setVisibility(View.VISIBLE);
                            videoPlayer.setVisibility(View.GONE);
                            historyAdapter.setTypeData(result.getData());
                        }
                    } else {
                        ToastUtil.showShortCustomToast(replayActivity, result.getRetInfo());
                    }
                }

                public void onFailure(int code, IOException exception) {
                    HCamLog.logger().debug("getCameraEvent :: onFailure" + code);
                    // Restores the label that was shown before the pick, so it still matches the
                    // list on screen.
                    selectTypeTv.setText(previousType);
                    ToastUtil.showShortCustomToast(replayActivity, "网络请求失败，请重试");
                }
            });
        }
    }

    class PickerCustomLayoutListener implements CustomListener {
        public void customLayout(View view) {
        }
    }

    /**
     * Moves the calendar forward one month; the year-month listener updates both month labels.
     */
    class NextMonthClickListener implements View.OnClickListener {
        public void onClick(View view) {
            monthCalendar.toNext();
        }
    }

    class MonthSelectListener implements OnMonthSelectListener {
        /**
         * Month selection is not acted on; the confirm button reads the selection instead.
         */
        public void onMonthSelect(String date) {
        }
    }

    /**
     * Uses the first selected date and queries from that day's start to its last millisecond; the
     * popup closes right away without waiting for the reply, and a failure is only logged.
     */
    class DateConfirmClickListener implements View.OnClickListener {
        public void onClick(View view) {
            List<NDate> dateList = monthCalendar.getAllSelectDateList();
            if (dateList != null && dateList.size() != 0) {
                selectedDate = dateList.get(0);
                long dayStartMillis = selectedDate.localDate.toDate().getTime();
                todayStart = DateUtils.getTodayStart(dayStartMillis);
                // For example a local midnight of T ms gives an end argument of T + 86399999, the
                // last millisecond of the same day, which DateUtils.getTodayEnd then uses.
                todayEnd = DateUtils.getTodayEnd(dayStartMillis + (long) 86400 * (long) 1000 - (long) 1);
                ConnectService.getInstance().getCameraEvent(deviceKey, cameraManager.getDeviceId(), todayStart, todayEnd, new BaseCallBack<CameraEventResult<List<CameraEventResult.DataBean>>>() {
                    public void onSuccess(CameraEventResult<List<CameraEventResult.DataBean>> result) {
                        replayActivity.cancelProgressDialog();
                        playing = false;
                        Boolean success = result.isSuccess();
                        if (success) {
                            // nowTime follows the selected day, and getSelectDay reports it to the
                            // host.
                            nowTime = selectedDate.localDate.toDate().getTime();
                            videoList.clear();
                            // A non-empty reply plays the newest clip and updates the date and
                            // type labels; an empty one hides the player and controls and shows
                            // the empty notice.
                            if (result.data != null && !result.data.isEmpty()) {
                                ArrayList<AssistantVideoBean> dayVideoList = new ArrayList<>();
                                Iterator iterator = result.data.iterator();

                                while (iterator.hasNext()) {
                                    CameraEventResult.DataBean event = (CameraEventResult.DataBean) iterator.next();
                                    AssistantVideoBean bean = AssistantVideoBean.create(event);
                                    dayVideoList.add(bean);
                                }

                                addVideos(dayVideoList);
                                if (!dayVideoList.isEmpty()) {
                                    currentIndex = 0;
                                    playAt(currentIndex);
                                    dateTv.setText(selectedDate.localDate.toString());
                                    selectTypeTv.setText("全部视频");
                                    historyAdapter.setData(result.data);
                                } else {
                                    setControlsVisible(false);
                                    rightControl.setVisibility(View.GONE);
                                    speedTv.setVisibility(View.GONE);
                                    photoIv.setVisibility(View.GONE);
                                    videoPlayer.getRl_ry_cursor().setVisibility(View.GONE);
                                    videoPlayer.getLlyControll().setVisibility(View.GONE);
                                    videoPlayer.getRl_title().setVisibility(View.GONE);
                                    videoPlayer.getRl_ruler().setVisibility(View.GONE);
                                    videoPlayer.getYunBeisuIv().setVisibility(View.GONE);
                                    videoPlayer.getYunMuteIv().setVisibility(View.GONE);
                                    videoPlayer.getYunPlayIv().setVisibility(View.GONE);
                                    videoPlayer.getYunCaptureIv().setVisibility(View.GONE);
                                    videoPlayer.getIvPlay().setVisibility(View.GONE);
                                    nullTv.setVisibility(View.VISIBLE);
                                    nullLayout.setVisibility(View.VISIBLE);
                                    videoPlayer.setVisibility(View.GONE);
                                    historyAdapter.setData(result.data);
                                }
                            } else {
                                setControlsVisible(false);
                                rightControl.setVisibility(View.GONE);
                                speedTv.setVisibility(View.GONE);
                                photoIv.setVisibility(View.GONE);
                                videoPlayer.getRl_ry_cursor().setVisibility(View.GONE);
                                videoPlayer.getLlyControll().setVisibility(View.GONE);
                                videoPlayer.getRl_title().setVisibility(View.GONE);
                                videoPlayer.getRl_ruler().setVisibility(View.GONE);
                                videoPlayer.getYunBeisuIv().setVisibility(View.GONE);
                                videoPlayer.getYunMuteIv().setVisibility(View.GONE);
                                videoPlayer.getYunPlayIv().setVisibility(View.GONE);
                                videoPlayer.getYunCaptureIv().setVisibility(View.GONE);
                                videoPlayer.getIvPlay().setVisibility(View.GONE);
                                nullTv.setVisibility(View.VISIBLE);
                                nullLayout.setVisibility(View.VISIBLE);
                                videoPlayer.setVisibility(View.GONE);
                                historyAdapter.setData(result.data);
                            }
                        } else {
                            ToastUtil.showShortCustomToast(replayActivity, result.retInfo);
                        }

                    }

                    public void onFailure(int code, IOException exception) {
                        HCamLog.logger().debug("getCameraEvent :: onFailure" + code);
                    }
                });
                calendarPopWindow.dissmiss();
            } else {
                ToastUtil.showShortCustomToast(replayActivity, "请选择日期");
            }
        }
    }

    /**
     * Moves the calendar back one month.
     */
    class LastMonthClickListener implements View.OnClickListener {
        public void onClick(View view) {
            monthCalendar.toLast();
        }
    }

    /**
     * Closes the calendar without changing the range; the dismiss listener brings the month bar
     * back.
     */
    class DismissClickListener implements View.OnClickListener {
        public void onClick(View view) {
            calendarPopWindow.dissmiss();
        }
    }

    class YearMonthChangeListener implements OnYearMonthChangeListener {
        /**
         * Both labels show year, 年, month and 月 without zero padding, so month 3 appears as 3, not
         * 03.
         */
        public void onYearMonthChange(int year, int month) {
            calendarMonthTv.setText("" + year + "年" + month + "月");
            popDateTv.setText("" + year + "年" + month + "月");
        }
    }

    /**
     * Shows the month bar again and drops the popup reference whenever the calendar closes,
     * whichever way it was closed.
     */
    class PopupDismissListener implements PopupWindow.OnDismissListener {
        public void onDismiss() {
            calendarOrderLayout.setVisibility(View.VISIBLE);
            clearCalendarPopWindow();
        }
    }

    class PlayerTouchListener implements View.OnTouchListener {
        /**
         * Acts only on ACTION_DOWN and returns false, so the player view's own touch handling
         * still runs.
         */
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (videoPlayer.mn_iv_play == view) {
                    videoPlayer.exitFullScreen();
                } else {
                    // In full screen the cursor row's visibility decides whether the buttons
                    // appear with the title hidden or vanish with the title shown; in portrait
                    // only the cursor row toggles along with the auto-hide.
                    if (videoPlayer.landscape) {
                        if (videoPlayer.getRl_ry_cursor().getVisibility() == View.GONE) {
                            videoPlayer.getYunPlayIv().setVisibility(View.VISIBLE);
                            videoPlayer.getYunMuteIv().setVisibility(View.VISIBLE);
                            videoPlayer.getYunCaptureIv().setVisibility(View.VISIBLE);
                            videoPlayer.getYunBeisuIv().setVisibility(View.VISIBLE);
                            videoPlayer.getRl_ry_cursor().setVisibility(View.VISIBLE);
                            videoPlayer.getRl_title().setVisibility(View.GONE);
                        } else {
                            videoPlayer.getRl_ry_cursor().setVisibility(View.GONE);
                            videoPlayer.getYunPlayIv().setVisibility(View.GONE);
                            videoPlayer.getYunMuteIv().setVisibility(View.GONE);
                            videoPlayer.getYunCaptureIv().setVisibility(View.GONE);
                            videoPlayer.getYunBeisuIv().setVisibility(View.GONE);
                            videoPlayer.getRl_title().setVisibility(View.VISIBLE);
                        }
                    } else if (videoPlayer.getRl_ry_cursor().getVisibility() == View.GONE) {
                        videoPlayer.getRl_ry_cursor().setVisibility(View.VISIBLE);
                        videoPlayer.cancelAutoHide();
                    } else {
                        videoPlayer.getRl_ry_cursor().setVisibility(View.GONE);
                        videoPlayer.startAutoHide();
                    }
                }
            }
            return false;
        }
    }

    /**
     * Edits the face of a list row: full screen is left and the face's name dialog opens for the
     * row position.
     */
    class FaceEditDialogListener implements AssistantVideoListAdapter.FaceEditListener {
        public void onFaceEdit(int position) {
            // The dialog is skipped once the activity is gone or finishing.
            if (replayActivity != null && !replayActivity.isFinishing()) {
                videoPlayer.exitFullScreen();
                // The name dialog of the face (its add-face button opens the face page, whose
                // result 9 reloads the day).
                new com.galdarix.uhome.hcamera.storage.FaceEditDialogListener(StorageVideoAiFragment.this).onFaceEdit(position);
            }
        }
    }

    /**
     * Result of the main day load (CameraEventTask): it rebuilds videoList, plays the newest clip
     * or shows the empty notice, and refreshes the adapter and labels.
     */
    class CloudVideoListCallback extends BaseCallBack<CameraEventResult<List<CameraEventResult.DataBean>>> {
        public void onSuccess(CameraEventResult<List<CameraEventResult.DataBean>> result) {
            boolean cleared = false;
            replayActivity.cancelProgressDialog();
            playing = false;
            Boolean success = result.isSuccess();
            if (success) {
                // cleared records whether an old list existed; it decides below whether dateTv is
                // refreshed and whether the adapter is refreshed on an empty reply.
                if (!videoList.isEmpty()) {
                    videoList.clear();
                    cleared = true;
                }

                // A non-empty list always produces clips through AssistantVideoBean.create, so the
                // empty-list branch below runs only if addVideos ends up with nothing.
                if (result.data != null && !result.data.isEmpty()) {
                    nullTv.setVisibility(View.GONE);
                    nullLayout.setVisibility(View.GONE);
                    videoPlayer.setVisibility(View.VISIBLE);
                    setControlsVisible(true);
                    if (videoPlayer.landscape) {
                        rightControl.setVisibility(View.GONE);
                    } else {
                        rightControl.setVisibility(View.VISIBLE);
                    }

                    ArrayList<AssistantVideoBean> loadedVideos = new ArrayList<>();
                    Iterator iterator = result.data.iterator();

                    while (iterator.hasNext()) {
                        CameraEventResult.DataBean event = (CameraEventResult.DataBean) iterator.next();
                        loadedVideos.add(AssistantVideoBean.create(event));
                    }

                    addVideos(loadedVideos);
                    if (loadedVideos.isEmpty()) {
                        setControlsVisible(false);
                        rightControl.setVisibility(View.GONE);
                        speedTv.setVisibility(View.GONE);
                        photoIv.setVisibility(View.GONE);
                        videoPlayer.getRl_ry_cursor().setVisibility(View.GONE);
                        videoPlayer.getLlyControll().setVisibility(View.GONE);
                        videoPlayer.getRl_title().setVisibility(View.GONE);
                        videoPlayer.getRl_ruler().setVisibility(View.GONE);
                        videoPlayer.getYunBeisuIv().setVisibility(View.GONE);
                        videoPlayer.getYunMuteIv().setVisibility(View.GONE);
                        videoPlayer.getYunPlayIv().setVisibility(View.GONE);
                        videoPlayer.getYunCaptureIv().setVisibility(View.GONE);
                        videoPlayer.getIvPlay().setVisibility(View.GONE);
                        selectTypeTv.setText("全部视频");
                        nullTv.setVisibility(View.VISIBLE);
                        nullLayout.setVisibility(View.VISIBLE);
                        videoPlayer.setVisibility(View.GONE);
                        historyAdapter.setData(result.data);
                    } else {
                        playAt(0);
                        if (pendingFlag) {
                            selectTypeTv.setText("全部视频");
                        }

                        historyAdapter.setData(result.data);
                    }

                    // The date label is refreshed from selectedDate only on a first load with
                    // pendingFlag false; selectedDate is then expected to have been set by the
                    // calendar.
                    if (!cleared && !pendingFlag) {
                        dateTv.setText(selectedDate.localDate.toString());
                    }
                } else {
                    setControlsVisible(false);
                    rightControl.setVisibility(View.GONE);
                    speedTv.setVisibility(View.GONE);
                    photoIv.setVisibility(View.GONE);
                    videoPlayer.getRl_ry_cursor().setVisibility(View.GONE);
                    videoPlayer.getLlyControll().setVisibility(View.GONE);
                    videoPlayer.getRl_title().setVisibility(View.GONE);
                    videoPlayer.getRl_ruler().setVisibility(View.GONE);
                    videoPlayer.getYunBeisuIv().setVisibility(View.GONE);
                    videoPlayer.getYunMuteIv().setVisibility(View.GONE);
                    videoPlayer.getYunPlayIv().setVisibility(View.GONE);
                    videoPlayer.getYunCaptureIv().setVisibility(View.GONE);
                    videoPlayer.getIvPlay().setVisibility(View.GONE);
                    videoPlayer.setVisibility(View.GONE);
                    nullTv.setVisibility(View.VISIBLE);
                    nullLayout.setVisibility(View.VISIBLE);
                    // An empty reply refreshes the adapter and type label only when no old list
                    // was cleared.
                    if (!cleared) {
                        historyAdapter.setData(result.data);
                        if (pendingFlag) {
                            selectTypeTv.setText("全部视频");
                        }
                    }
                }
            } else {
                ToastUtil.showShortCustomToast(replayActivity, result.retInfo);
            }

        }

        public void onFailure(int code, IOException exception) {
            HCamLog.logger().debug("getCameraEvent :: onFailure" + code);
        }
    }

    /**
     * On success the password is refreshed and the parked task goes back through
     * runWhenTokenReady, so it runs only if the stored token time is now ahead of the clock; on
     * failure only a toast appears and the task stays parked.
     */
    class CameraTokenCallback extends HCAbstractCallback {
        public void onSuccess(Object result) {
            password = cameraManager.getmPassword();
            runWhenTokenReady(pendingAction);
        }

        public void onFailure(HCResult result) {
            ToastUtil.showShortCustomToast(replayActivity, "网络请求失败，请重试");
        }
    }

    /**
     * Runs on a pool thread so stopping the player does not block the UI thread; the dialog is
     * dismissed and the host told to finish only after the stop returns, back on the UI thread.
     */
    class PlayerReleaseTask implements Runnable {
        public void run() {
            vodPlayer.stop();
            replayActivity.runOnUiThread(new Runnable() {
                public void run() {
                    replayActivity.cancelProgressDialog();
                    replayActivity.onChildFinished();
                }
            });
        }
    }

    /**
     * Plays the clip at currentIndex from its start to its end, choosing the address by speed; the
     * speed is applied before setVideoPath so the new clip starts at it, and a value of 2 or
     * anything unlisted leaves the player's speed unchanged.
     */
    class VodPlayTask implements Runnable {
        public void run() {
            currentPosition = videoList.get(currentIndex).getStartTime();
            endTime = videoList.get(currentIndex).getEndTime();
            if (playSpeed == 1) {
                videoUrl = PlaybackUrlFetcher.SingletonHolder.getInstance().buildPlaybackUrl(password, currentPosition, endTime);
            } else {
                videoUrl = PlaybackUrlFetcher.SingletonHolder.getInstance().buildFrameUrl(password, currentPosition, endTime);
            }
            setControlsVisible(false);
            loadingLayout.setVisibility(View.VISIBLE);
            rightControl.setVisibility(View.GONE);
            ((Animatable) loadingIv.getDrawable()).start();
            switch (playSpeed) {
                case 1:
                    vodPlayer.setPlaySpeed(ImageSaver.toRequestCode(1));
                    break;
                case 2:
                default:
                    break;
                case 4:
                    vodPlayer.setPlaySpeed(ImageSaver.toRequestCode(4));
                    break;
                case 8:
                    vodPlayer.setPlaySpeed(ImageSaver.toRequestCode(8));
                    break;
                case 16:
                    vodPlayer.setPlaySpeed(ImageSaver.toRequestCode(16));
                    break;
                case 32:
                    vodPlayer.setPlaySpeed(ImageSaver.toRequestCode(32));
            }
            if (ExtendInfoManager.getInstance() != null) {
                ExtendInfoManager.getInstance().trackClick("http://app.example/hcamera/cloudstorage", "0001", "云存储-非全屏-播放", "云存储回放（非全屏）");
            }
            vodPlayer.setVideoPath(videoUrl);
            playIv.setImageResource(R.drawable.icon_zhanting);
            videoPlayer.getIvPlay().setImageResource(R.drawable.icon_zhanting);
            videoPlayer.getYunPlayIv().setImageResource(R.drawable.icon_zhanting);
            // Setting playing here lets the progress loop run once the player reports it has
            // started.
            playing = true;
        }
    }

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that built the fragment; only message 3, the progress tick, is handled.
     */
    class VideoHandler extends Handler {
        public void handleMessage(Message message) {
            switch (message.what) {
                case 3:
                    // Stops the loop when there is no player or clip, or when playback was paused;
                    // togglePlay sends message 3 again on resume.
                    if (vodPlayer == null || videoList == null || videoList.size() <= 0) {
                        return;
                    }

                    if (!playing) {
                        return;
                    }

                    // For example a clip starting at 1000 with currentPosition 1030 gives 30000 ms
                    // elapsed; with a 120000 ms clip the label shows 00:30 and both seek bars get
                    // 250, that is elapsed per mille of the duration.
                    long elapsed = (currentPosition - videoList.get(currentIndex).getStartTime()) * (long) 1000;
                    timeStartTv.setText(formatDuration(elapsed));
                    videoPlayer.getTvTimeStart().setText(formatDuration(elapsed));
                    if (videoDuration > 0L) {
                        long progress = elapsed * (long) 1000 / videoDuration;
                        seekBar.setProgress((int) progress);
                        videoPlayer.getSeekBar().setProgress((int) progress);
                    }

                    // At or past the end the player stops and the controls dim; with a zero
                    // duration the check passes at once but playbackEnded is not set, so the
                    // completion layout stays hidden.
                    if (elapsed >= videoDuration) {
                        playing = false;
                        vodPlayer.stop();
                        if (videoDuration != 0L) {
                            playbackEnded = true;
                        }
                        dimControls();
                        playIv.setImageResource(R.drawable.icon_his_bofang);
                        videoPlayer.getIvPlay().setImageResource(R.drawable.icon_his_bofang);
                        videoPlayer.getYunPlayIv().setImageResource(R.drawable.icon_his_bofang);
                    } else {
                        this.sendEmptyMessageDelayed(3, 200L);
                    }
            }

        }
    }

    /**
     * Shows the progress dialog, marks playback stopped and requests the events between todayStart
     * and todayEnd, with CloudVideoListCallback handling the reply.
     */
    class CameraEventTask implements Runnable {
        public void run() {
            replayActivity.showProgressDialog(true);
            playing = false;
            ConnectService.getInstance().getCameraEvent(deviceKey, cameraManager.getDeviceId(), todayStart, todayEnd, new CloudVideoListCallback());
        }
    }

    @Override
    public final void onPageRestart() {
        if (videoPlayer.getMn_palyer_surfaceView() != null) {
            videoPlayer.getMn_palyer_surfaceView().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final long getSelectDay() {
        return nowTime;
    }

    @Override
    public final void onStorageSettingResult() {
        initPlayer();
        bindPlayerListeners();
        loadFaceGroups();
        prepareLoading();
        loadEventTypes();
    }

    /**
     * The TimerTask runs on the timer's own thread, so the preview views are hidden through
     * runOnUiThread five seconds after the latest snapshot.
     */
    public final void showCaptureHint() {
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
        }
        hideTimer = new Timer();
        hideTimer.schedule(new TimerTask() {
            public void run() {
                replayActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        if (videoPlayer != null && videoPlayer.getYunCapturePicIv() != null) {
                            videoPlayer.getYunCapturePicIv().setVisibility(View.GONE);
                        }
                        if (captureIv != null) {
                            captureIv.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }, 5000L);
    }

    @Override
    public final void onBackClick() {
        if (replayActivity == null) {
            return;
        }

        if (!replayActivity.isLandscape) {
            progressHandler.removeCallbacksAndMessages(null);
            videoPlayer.clearPendingCallbacks();
            if (vodPlayer != null) {
                replayActivity.showProgressDialog();
                BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new PlayerReleaseTask(), "hcamera_StorageVideoAIFragment_vodPlayerStop"));
            } else {
                replayActivity.onChildFinished();
            }
        } else {
            if (videoPlayer != null) {
                videoPlayer.exitFullScreen();
            }
        }
    }

    @Override
    public final void onEditResult() {
        videoList.clear();
        replayActivity.showProgressDialog();
        runWhenTokenReady(loadEventsTask);
    }

    /**
     * The expiry is stored per camera under camera_token_time plus the MAC; a missing value reads
     * as 0, so the first call always fetches a token. Synchronized on the fragment so two callers
     * cannot interleave reading the time and setting pendingAction.
     */
    public final synchronized void runWhenTokenReady(Runnable action) {
        long tokenExpireTime = SharedPreferenceUtil.getSharedlongData(replayActivity, "camera_token_time" + cameraManager.getRealMac(), 0L);
        if (System.currentTimeMillis() < tokenExpireTime) {
            action.run();
        } else {
            pendingAction = action;
            cameraManager.getStroageToken(tokenCallback);
        }

    }

    public final synchronized void addVideos(List<AssistantVideoBean> videos) {
        // Appends, then sorts by start time with the latest first; for example starts 100, 300,
        // 200 end up as 300, 200, 100.
        videoList.addAll(videos);
        Collections.sort(videoList, new Comparator<AssistantVideoBean>() {
            public int compare(AssistantVideoBean first, AssistantVideoBean second) {
                return (int) (second.getStartTime() - first.getStartTime());
            }
        });
    }

    public final void togglePlay() {
        // Nothing happens before an address has been built, that is before the first clip was
        // asked to play.
        if (StringUtil.isNullOrEmpty(videoUrl)) {
            return;
        }

        // 视频播放完毕状态：点击后重置到起始位置播放
        if (playbackEnded) {
            // After the clip's end the player was stopped, so the stored address is loaded again
            // rather than resumed.
            playing = true;
            vodPlayer.setVideoPath(videoUrl);
            playIv.setImageResource(R.drawable.icon_zhanting);
            videoPlayer.getIvPlay().setImageResource(R.drawable.icon_zhanting);
            videoPlayer.getYunPlayIv().setImageResource(R.drawable.icon_zhanting);
        } else if (playing) {
            if (videoPlayer.landscape) {
                if (ExtendInfoManager.getInstance() != null) {
                    ExtendInfoManager.getInstance().trackClick("http://app.example/hcamera/cloudstoragefullscreen", "0010", "云存储-全屏-暂停", "云存储回放（全屏）");
                }
            } else {
                if (ExtendInfoManager.getInstance() != null) {
                    ExtendInfoManager.getInstance().trackClick("http://app.example/hcamera/cloudstorage", "0002", "云存储-非全屏-暂停", "云存储回放（非全屏）");
                }
            }
            playing = false;
            playIv.setImageResource(R.drawable.icon_his_bofang);
            videoPlayer.getIvPlay().setImageResource(R.drawable.icon_his_bofang);
            videoPlayer.getYunPlayIv().setImageResource(R.drawable.icon_his_bofang);
            vodPlayer.pause();
            replayActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            if (videoPlayer.landscape) {
                if (ExtendInfoManager.getInstance() != null) {
                    ExtendInfoManager.getInstance().trackClick("http://app.example/hcamera/cloudstoragefullscreen", "0009", "云存储-全屏-播放", "云存储回放（全屏）");
                }
            } else {
                if (ExtendInfoManager.getInstance() != null) {
                    ExtendInfoManager.getInstance().trackClick("http://app.example/hcamera/cloudstorage", "0001", "云存储-非全屏-播放", "云存储回放（非全屏）");
                }
            }
            playing = true;
            playIv.setImageResource(R.drawable.icon_zhanting);
            videoPlayer.getIvPlay().setImageResource(R.drawable.icon_zhanting);
            videoPlayer.getYunPlayIv().setImageResource(R.drawable.icon_zhanting);
            // The progress loop exits while paused, so resuming must send message 3 again to
            // restart it.
            progressHandler.sendEmptyMessage(3);
            vodPlayer.start();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result code is checked independently; request 9 with RESULT_OK reloads the day
        // without clearing the list first.
        if (requestCode == requestRefresh && resultCode == Activity.RESULT_OK) {
            onEditResult();
        }
        if (requestCode == requestCameraWeb && resultCode == Activity.RESULT_OK) {
            replayActivity.finish();
        }
        if (requestCode == 9 && resultCode == Activity.RESULT_OK) {
            runWhenTokenReady(loadEventsTask);
        }
        if (requestCode == requestCameraWeb && resultCode == 1) {
            onStorageSettingResult();
        }
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        // Portrait controls; most actions need ready, and snapshot and full screen also need a
        // running clip.
        if (id == R.id.camera_video_bofang) {
            if (!ready) {
                return;
            }
            togglePlay();
        } else if (id == R.id.camera_capture_iv) {
            if (!ready) {
                return;
            }
            if (!playing) {
                ToastUtil.showShortCustomToast(replayActivity, "请播放视频后再试");
                return;
            }
            if (!hasStoragePermission()) {
                ToastUtil.showShortCustomToast(replayActivity, "请允许应用相应权限");
                return;
            }
            SoundPoolUtil.getInstance(replayActivity).play();
            vodPlayer.captureImage();
            showCaptureHint();
        } else if (id == R.id.camera_video_beisu) {
            if (!ready) {
                return;
            }
            if (ExtendInfoManager.getInstance() != null) {
                ExtendInfoManager.getInstance().trackClick("http://app.example/hcamera/cloudstorage", "0004", "云存储-非全屏-倍速", "云存储回放（非全屏）");
            }
            showSpeedPopup();
        } else if (id == R.id.camera_video_photo) {
            if (!ready) {
                return;
            }
            if (!playing) {
                ToastUtil.showShortCustomToast(replayActivity, "请播放视频后再试");
                return;
            }
            if (!hasStoragePermission()) {
                ToastUtil.showShortCustomToast(replayActivity, "请允许应用相应权限");
                return;
            }
            if (ExtendInfoManager.getInstance() != null) {
                ExtendInfoManager.getInstance().trackClick("http://app.example/hcamera/cloudstorage", "0005", "云存储-非全屏-拍照", "云存储回放（非全屏）");
            }
            SoundPoolUtil.getInstance(replayActivity).play();
            vodPlayer.captureImage();
        } else if (id == R.id.camera_video_mute) {
            toggleMute();
        } else if (id == R.id.camera_video_full) {
            if (!ready) {
                return;
            }

            if (!playing) {
                ToastUtil.showShortCustomToast(replayActivity, "请播放视频后再试");
                return;
            }
            if (ExtendInfoManager.getInstance() != null) {
                ExtendInfoManager.getInstance().trackClick("http://app.example/hcamera/cloudstorage", "0008", "云存储-非全屏-全屏切换", "云存储回放（非全屏）");
            }
            captureIv.setVisibility(View.GONE);
            rightControl.setVisibility(View.GONE);
            // Argument 1003 is passed to the player's landscape switch; the right column and
            // preview are hidden first because full screen has its own controls.
            videoPlayer.setOrientationLandscape(1003);
        } else if (id == R.id.camera_video_image) {
            openCapturedImage();
        } else if (id == R.id.camera_storage_retry) {
            disconnectLayout.setVisibility(View.GONE);
            playAt(currentIndex);
        } else if (id == R.id.mn_iv_back) {
            videoPlayer.exitFullScreen();
        } else if (id == R.id.button_replay) {
            playAt(currentIndex);
        } else if (id == R.id.button_play_next) {
            speedTv.setText("1x");
            videoPlayer.getYunBeisuIv().setText("1x");
            playSpeed = 1;
            playAt(currentIndex + 1);
        } else if (id == R.id.tv_cloud_storage_open) {
            if (ExtendInfoManager.getInstance() != null) {
                ExtendInfoManager.getInstance().trackClick("http://app.example/hcamera/cloudstorage", "0014", "开通云服务", "开通云服务");
            }
            // Opens the storage service page for this camera's MAC; its result is handled with
            // requestCameraWeb in onActivityResult.
            Intent intent = (new Intent(replayActivity.getApplicationContext(), CameraWebActivity.class)).putExtra("title", "云存储服务").putExtra("mac", cameraManager.getRealMac()).putExtra("from", "live");
            startActivityForResult(intent, requestCameraWeb);
        } else if (view.getId() != R.id.camera_storage_retry) {
            // The type row opens the picker only after loadEventTypes has built it.
            if (view.getId() == R.id.lly_all_type) {
                if (typePicker == null) {
                    return;
                }
                typePicker.show();
            } else if (view.getId() == R.id.lly_data) {
                // The calendar popup is built anew on each tap, opens on the date shown in dateTv,
                // spans the screen width at 250 dp high, and is anchored at the bottom (gravity 80
                // is Gravity.BOTTOM) of the message layout.
                String currentDate = dateTv.getText().toString();
                View popView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_calendar_layout, null);
                calendarPopWindow = (new CustomPopWindow.PopupWindowBuilder(replayActivity))
                        .setView(popView).setFocusable(true).size(Util.getScreenWith(replayActivity), (int) Util.dp2px(replayActivity, 250))
                        .setOutsideTouchable(true).setOnDissmissListener(new PopupDismissListener()).create();
                monthCalendar = (MonthCalendar) popView.findViewById(R.id.camera_pop_calendar);
                popDateTv = (TextView) popView.findViewById(R.id.camera_pop_date);
                popDateLeftIv = (ImageView) popView.findViewById(R.id.camera_pop_date_left);
                popDateRightIv = (ImageView) popView.findViewById(R.id.camera_pop_date_right);
                popDateCancelTv = (TextView) popView.findViewById(R.id.camera_pop_date_cancel);
                popDateOkTv = (TextView) popView.findViewById(R.id.camera_pop_date_ok);

                calendarPainter = new DayCellPainter(replayActivity);
                calendarPainter.displayMode = 101;
                monthCalendar.setCalendarPainter(calendarPainter);
                monthCalendar.setInitializeDate(currentDate);
                popDateCancelTv.setOnClickListener(new DismissClickListener());
                popDateOkTv.setOnClickListener(new DateConfirmClickListener());
                monthCalendar.setOnYearMonthChangeListener(new YearMonthChangeListener());
                monthCalendar.setOnMonthSelectListener(new MonthSelectListener());
                popDateLeftIv.setOnClickListener(new LastMonthClickListener());
                popDateRightIv.setOnClickListener(new NextMonthClickListener());

                calendarPopWindow.showAtLocation(alarmMessageLayout, 80, 0, 0);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        replayActivity = (ReplayActivity) getActivity();
        cameraManager = HCamManager.getCameraManager();
        enterTime = System.currentTimeMillis();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds every view, wires clicks and the list adapter, and disables the controls with
        // dimControls until a clip loads; with cloud service the player and first load start here,
        // otherwise the not-activated notice is shown.
        View root = inflater.inflate(R.layout.activity_camera_ai_storagevideo, null);
        alarmMessageLayout = (LinearLayout) root.findViewById(R.id.alram_message_layout);
        videoPlayer = (HistoryVideoPlayer) root.findViewById(R.id.storage_videoplayer);
        videoPlayer.setOnTouchListener(new PlayerTouchListener());
        videoPlayer.setOnSeekBarToVideoListener(new HistoryPlayerListener());
        captureIv = (ImageView) root.findViewById(R.id.camera_video_image);
        seekBar = (SeekBar) root.findViewById(R.id.assistant_seekBar);
        playIv = (ImageView) root.findViewById(R.id.camera_video_bofang);
        speedTv = (TextView) root.findViewById(R.id.camera_video_beisu);
        muteIv = (ImageView) root.findViewById(R.id.camera_video_mute);
        nullLayout = (LinearLayout) root.findViewById(R.id.camera_his_null_ll);
        timeStartTv = (TextView) root.findViewById(R.id.assistant_time_start);
        timeEndTv = (TextView) root.findViewById(R.id.assistant_time_end);
        photoIv = (ImageView) root.findViewById(R.id.camera_video_photo);
        nullTv = (TextView) root.findViewById(R.id.cam_video_null_tv);
        fullscreenIv = (ImageView) root.findViewById(R.id.camera_video_full);
        calendarOrderLayout = (RelativeLayout) root.findViewById(R.id.storage_calendar_order_layout);
        calendarMonthTv = (TextView) root.findViewById(R.id.storage_calendar_month);
        historyList = (RecyclerView) root.findViewById(R.id.camera_history_list);
        rightControl = (RelativeLayout) root.findViewById(R.id.rl_right_control);
        replayBtn = (TextView) root.findViewById(R.id.button_replay);
        playNextBtn = (TextView) root.findViewById(R.id.button_play_next);
        nonActivatedLayout = (RelativeLayout) root.findViewById(R.id.ty_cloud_storage_nonactivated_layout);
        nonActivatedTv = (TextView) root.findViewById(R.id.tv_nonactivated);
        openCloudTv = (TextView) root.findViewById(R.id.tv_cloud_storage_open);
        captureIv = (ImageView) root.findViewById(R.id.camera_video_image);
        loadingLayout = (LinearLayout) root.findViewById(R.id.camera_storage_loading_layout);
        loadingIv = (ImageView) root.findViewById(R.id.camera_loading_iv);
        disconnectLayout = (LinearLayout) root.findViewById(R.id.camera_storage_disconnect);
        retryTv = (TextView) root.findViewById(R.id.camera_storage_retry);
        seekBarLayout = (RelativeLayout) root.findViewById(R.id.rl_seekbar);
        playCompleteLayout = (RelativeLayout) root.findViewById(R.id.lly_play_complete);
        allTypeLayout = (LinearLayout) root.findViewById(R.id.lly_all_type);
        dateLayout = (LinearLayout) root.findViewById(R.id.lly_data);
        dateTv = (TextView) root.findViewById(R.id.tv_data);
        selectTypeTv = (TextView) root.findViewById(R.id.tv_select_type);

        allTypeLayout.setOnClickListener(this);
        dateLayout.setOnClickListener(this);

        retryBtn = (TextView) root.findViewById(R.id.camera_storage_retry);
        retryBtn.setOnClickListener(this);
        retryTv.setOnClickListener(this);
        captureIv.setOnClickListener(this);
        playIv.setOnClickListener(this);
        speedTv.setOnClickListener(this);
        muteIv.setOnClickListener(this);
        nullLayout.setOnClickListener(this);
        timeStartTv.setOnClickListener(this);
        timeEndTv.setOnClickListener(this);
        photoIv.setOnClickListener(this);
        nullTv.setOnClickListener(this);
        fullscreenIv.setOnClickListener(this);
        calendarOrderLayout.setOnClickListener(this);
        calendarMonthTv.setOnClickListener(this);
        openCloudTv.setOnClickListener(this);
        replayBtn.setOnClickListener(this);
        playNextBtn.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(new ProgressSeekListener());
        // A zero view cache makes scrolled-out rows rebind, so their colors follow
        // selectedPosition after each notifyDataSetChanged.
        historyList.setItemViewCacheSize(0);
        historyList.setNestedScrollingEnabled(false);
        historyList.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        historyList.addItemDecoration(new DividerItemDecoration(replayActivity, DividerItemDecoration.VERTICAL));
        historyAdapter = new AssistantVideoListAdapter(replayActivity, videoList);
        historyList.setAdapter(historyAdapter);
        // Row taps play the tapped clip; face edits open the face name dialog.
        historyAdapter.itemListener = new HistoryItemClickListener();
        historyAdapter.faceEditListener = new FaceEditDialogListener();

        dimControls();

        if (replayActivity.hasCloudService) {
            initPlayer();
            bindPlayerListeners();
            loadFaceGroups();
            prepareLoading();
            loadEventTypes();
        } else {
            nonActivatedTv.setVisibility(View.VISIBLE);
            nonActivatedLayout.setVisibility(View.VISIBLE);
            setControlsVisible(false);
            speedTv.setVisibility(View.GONE);
            photoIv.setVisibility(View.GONE);
        }
        loadEventTypes();
        return root;
    }

    /**
     * The observer waiting for the album to change after the last snapshot; a new snapshot
     * replaces it, and onDestroy unregisters it.
     */
    private ContentObserver captureObserver;

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (captureObserver != null) {
            replayActivity.getContentResolver().unregisterContentObserver(captureObserver);
            captureObserver = null;
        }
        replayActivity.cancelProgressDialog();
    }

    @Override
    public final void onImageCaptured(Bitmap bitmap) {
        // Saves the frame to the album under a name from the current date, then waits for
        // MediaStore to report a change before showing the preview; the observer removes itself
        // after its first change.
        if (getActivity().isFinishing()) {
            return;
        }
        String captureName = DateUtils.getCurrentDate();
        capturedImagePath = ImageSaver.albumDir + captureName + ".jpg";
        ImageSaver.saveBitmapToAlbum(replayActivity, bitmap, captureName);
        replayActivity.runOnUiThread(new Runnable() {
            public void run() {
                // Only one observer is kept: an earlier one still waiting is removed before the
                // new one is registered.
                if (captureObserver != null) {
                    getActivity().getContentResolver().unregisterContentObserver(captureObserver);
                }
                getActivity().getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        true,
                        //第一个参数 uri 为要监听的 Uri
                        //第三个参数为一个 ContentObserver 对象
                        captureObserver = new ContentObserver(new Handler()) {

                            @Override
                            public void onChange(boolean selfChange, Uri uri) {
                                super.onChange(selfChange, uri);
                                // The preview goes to the full-screen or portrait image view
                                // depending on the orientation at the moment the album changes.
                                if (videoPlayer.landscape) {
                                    videoPlayer.getYunCapturePicIv().setImageBitmap(bitmap);
                                    videoPlayer.getYunCapturePicIv().setVisibility(View.VISIBLE);
                                } else {
                                    captureIv.setImageBitmap(bitmap);
                                    captureIv.setVisibility(View.VISIBLE);
                                }
                                showCaptureHint();
                                getActivity().getContentResolver().unregisterContentObserver(this);

                            }
                        }
                );
            }
        });
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (vodPlayer != null) {
            vodPlayer.setSurface(null);
            vodPlayer.pause();
            replayActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        if (videoPlayer.getMn_palyer_surfaceView() != null) {
            videoPlayer.onHostPause();
            videoPlayer.getMn_palyer_surfaceView().setVisibility(View.GONE);
        }

        playIv.setImageResource(R.drawable.icon_his_bofang);
        videoPlayer.getIvPlay().setImageResource(R.drawable.icon_his_bofang);

        playing = false;
        videoPlayer.getYunPlayIv().setImageResource(R.drawable.icon_his_bofang);
        if (captureIv.getVisibility() == View.VISIBLE) {
            captureIv.setVisibility(View.GONE);
        }

        if (videoPlayer.getYunCapturePicIv().getVisibility() == View.VISIBLE) {
            videoPlayer.getYunCapturePicIv().setVisibility(View.GONE);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        videoPlayer.setOnScreenOrientationListener(screenOrientationListener);
        long tokenExpireTime = SharedPreferenceUtil.getSharedlongData(replayActivity, "camera_token_time" + cameraManager.getRealMac(), 0L);

        if (System.currentTimeMillis() > tokenExpireTime && replayActivity.hasCloudService) {
            pendingAction = loadEventsTask;
            cameraManager.getStroageToken(tokenCallback);
        }

        if (videoPlayer.getMn_palyer_surfaceView() != null) {
            videoPlayer.getMn_palyer_surfaceView().setVisibility(View.VISIBLE);
        }
        if (surface != null) {
            vodPlayer.setSurface(surface);
        }
    }

    @Override
    public final void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        if (vodPlayer != null && videoPlayer != null && videoPlayer.getMn_palyer_surfaceView() != null) {
            if (surface != null) {
                surface.release();
            }
            surface = new Surface(videoPlayer.getMn_palyer_surfaceView().getSurfaceTexture());
            vodPlayer.setSurface(surface);
        }
    }

    @Override
    public final void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public final boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (vodPlayer != null) {
            vodPlayer.setSurface(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public final void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (historyList != null && replayActivity.hasCloudService) {
                videoList.clear();
                historyAdapter.selectedPosition = -1;
                historyList.scrollToPosition(0);
                enterTime = System.currentTimeMillis();
                runWhenTokenReady(loadEventsTask);
                videoPlayer.setOnScreenOrientationListener(screenOrientationListener);
            }
        } else {
            if (vodPlayer != null) {
                vodPlayer.pause();
            }
            if (playIv != null && videoPlayer != null) {
                playIv.setImageResource(R.drawable.icon_his_bofang);
                videoPlayer.getIvPlay().setImageResource(R.drawable.icon_his_bofang);
                videoPlayer.getYunPlayIv().setImageResource(R.drawable.icon_his_bofang);
                if (captureIv.getVisibility() == View.VISIBLE) {
                    captureIv.setVisibility(View.GONE);
                }
                if (videoPlayer.getYunCapturePicIv().getVisibility() == View.VISIBLE) {
                    videoPlayer.getYunCapturePicIv().setVisibility(View.GONE);
                }
                videoPlayer.setOnScreenOrientationListener(null);
            }
            playing = false;
        }
    }
}
