/*
 * Lists the alarm events one camera recorded on a chosen calendar day and plays them back through
 * the shared QNCamPlayer singleton onto a TextureView surface. It also offers mute, 1x/4x speed,
 * snapshots, mp4 recording, fullscreen and a gallery jump. onCreate or a calendar click asks the
 * player for the day's events on a BaseThreadPool thread. The pages come back in onEventListResult
 * and become AssistantVideoBean rows sorted newest first. Tapping a row sends record-play
 * commands, and their outcomes come back through onPlayRecordCmdResult, the two onInfo overloads
 * and onRecoredPlayFrameInfo. Those callbacks share fields such as dayBuffer, startTime, seekTime,
 * playSpeedCode, speedMode, isPlaying and playerReady with the UI and pool threads; listeners are
 * registered with HCamManager in onStart and removed in onStop.
 */
package com.galdarix.uhome.hcamera.history;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.galdarix.uhome.cam.HCamManager;
import com.galdarix.uhome.cam.interfaces.HCamCommandResultListener;
import com.galdarix.uhome.cam.interfaces.HMediaPlayerInfoListener;
import com.galdarix.uhome.cam.interfaces.HOnErrorListener;
import com.galdarix.uhome.cam.interfaces.HOnFrameInfoListener;
import com.galdarix.uhome.cam.interfaces.HOnImageCapturedListener;
import com.galdarix.uhome.cam.p2p.QNCamPlayer;
import com.galdarix.uhome.cam.p2p.QNSAvEvent;
import com.galdarix.uhome.cam.p2p.QNSTimeHour;
import com.galdarix.uhome.cam.utils.BaseThreadPool;
import com.galdarix.uhome.hcamera.R;
import com.galdarix.uhome.hcamera.adapter.AssistantTimeAdapter;
import com.galdarix.uhome.hcamera.gallery.CameraGalleryPagerActivity;
import com.galdarix.uhome.hcamera.gallery.MediaBean;
import com.galdarix.uhome.hcamera.helper.ImageSaver;
import com.galdarix.uhome.hcamera.listener.PlaybackListener;
import com.galdarix.uhome.hcamera.listener.StateListener;
import com.galdarix.uhome.hcamera.player.HistoryVideoPlayer;
import com.galdarix.uhome.hcamera.result.AssistantVideoBean;
import com.galdarix.uhome.hcommon.HCamLog;
import com.galdarix.uhome.hcommon.base.TitleBarActivity;
import com.galdarix.uhome.hcommon.util.CameraUtil;
import com.galdarix.uhome.hcommon.util.DateUtils;
import com.galdarix.uhome.hcommon.util.PermissionChecker;
import com.galdarix.uhome.hcommon.util.SoundPoolUtil;
import com.galdarix.uhome.hcommon.util.ToastUtil;
import com.galdarix.uhome.uplog.hook.LogSysTool;
import com.necer.calendar.Miui10Calendar;
import com.necer.entity.NDate;
import com.necer.listener.OnCalendarChangedListener;
import com.necer.listener.OnCalendarYearMonthChangedListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is its own click handler and TextureView surface listener, and it is the
 * HCamManager callback target for command results, player info, errors, frame info and captured
 * images.
 */
public class HistoryMotionActivity extends TitleBarActivity
        implements TextureView.SurfaceTextureListener, View.OnClickListener, HCamCommandResultListener,
        HMediaPlayerInfoListener, HOnErrorListener, HOnFrameInfoListener, HOnImageCapturedListener {

    /**
     * Prefix for the names of the Threads handed to BaseThreadPool's single pool; each use appends
     * an action tag, giving names such as "hcamera_HistoryMotionActivity_getEventList1".
     */
    private final String threadNamePrefix = "hcamera_HistoryMotionActivity_";

    HistoryVideoPlayer videoPlayer;

    private HCamManager camManager;

    /**
     * Surface wrapping the player view's SurfaceTexture. It is created in
     * onSurfaceTextureAvailable and handed to QNCamPlayer, then released and nulled in
     * onSurfaceTextureDestroyed, so at most one wrapper is alive at a time.
     */
    private Surface previewSurface;

    TextView videoTimeText;
    /**
     * Shown while an mp4 recording is running; onClick uses its visibility as the recording on/off
     * state, so GONE means no recording is in progress.
     */
    LinearLayout timeLayout;
    TextView recordTimeText;
    /**
     * Thumbnail of the latest portrait snapshot; tapping it opens the gallery on
     * capturedImagePath.
     */
    ImageView imageButton;
    ImageView photoButton;
    /**
     * Raw events gathered across every page of one event-list query. It is cleared only on a
     * calendar click, and assistantVideos is rebuilt from the whole list when the last page
     * arrives.
     */
    List<QNSAvEvent> eventList = new ArrayList<>();
    ImageView nextButton;
    Miui10Calendar calendarView;
    TextView monthText;
    RecyclerView listView;
    LinearLayout emptyLayout;
    TextView emptyText;
    RelativeLayout emptyTextLayout;
    View videoButton;
    /**
     * Start time of the tapped event. It is sent with dayBuffer in command 16 and in the stop-path
     * command 1, and previousTime keeps the value it had before the latest tap.
     */
    int startTime = 0;
    ImageView defaultImage;

    /**
     * True after a buffer report above bufferHighMs made the activity send command 0. It is
     * cleared when a report below bufferLowMs sends command 0x10, and after every command 1
     * result, so pause and resume are each sent once per crossing.
     */
    private boolean isPaused = false;

    /**
     * Speed last chosen in onRecoredPlayFrameInfo; onInfo code 2 re-applies it before restarting
     * the player.
     */
    private int lastPlaySpeed;

    /**
     * Boxed flag flipped by togglePlaybackState, set true on info code 8 and false in onPause. The
     * photo, mute and fullscreen actions refuse with a toast while it is false.
     */
    private Boolean isPlaying = false;
    long selectedDay = 0;

    /**
     * Starts true, so onStart first sets the player volume to 0 and the sound stays off until the
     * user unmutes.
     */
    private Boolean isMuted = true;

    /**
     * Day buffer taken from the tapped event's start-time struct and sent with every record
     * command. It stays null until a row is tapped, and togglePlayback does nothing while it is
     * null.
     */
    byte[] dayBuffer;


    // 默认是1
    int speedMode = 1;
    /**
     * Number of delayed re-sends after a failed command 0x10. Re-sends happen while it is below 2,
     * and it goes back to 0 on success or once the failure toast is shown.
     */
    private int retryCount;

    private Boolean firstLoad = true;
    /**
     * Set by stopPlayback so that the next command 1 result finishes the activity instead of
     * starting the next event.
     */
    private boolean stopRequested;
    /**
     * False after dimControls and true after info code 8. Most control handlers return silently
     * while it is false, so nothing acts before the player reports it is ready.
     */
    private boolean playerReady;
    /**
     * Position sent with the pause (0), resume (0x10) and speed (0x11) commands. A row tap sets it
     * to the event's start, and nothing in this class advances it afterwards.
     */
    int seekTime;
    /**
     * Speed code sent with commands 16, 0x10 and 0x11. toggleSpeed pairs 2 with speedMode 1 and 3
     * with speedMode 4, and the reset in onPlayRecordCmdResult uses 2.
     */
    int playSpeedCode = 2;

    /**
     * Player-side speed value from CameraUtil.speedValueToPlayer or ImageSaver.toRequestCode.
     * onRecoredPlayFrameInfo compares it with 262145 to choose a temporary override.
     */
    private int speedValue = 0;

    /**
     * Shown while the calendar is expanded and hidden when it collapses (see
     * onCalendarStateChanged).
     */
    RelativeLayout calendarOrderLayout;

    AssistantTimeAdapter eventAdapter;

    /**
     * Timer that hides the snapshot thumbnail 5 seconds after it appears. Each new snapshot
     * cancels the previous timer, so only the latest one can hide the thumbnail.
     */
    Timer captureHideTimer;
    /**
     * Path of the last saved snapshot, built as CAMERA_ABSOLUTE_PATH + timestamp + ".jpg". It
     * stays null until the first capture and is the only item openGallery passes on.
     */
    private String capturedImagePath = null;
    /**
     * One-shot MediaStore observer that waits for the saved snapshot to land before the thumbnail
     * is shown. It removes itself after the first change, and onDestroy unregisters any that is
     * still pending.
     */
    private ContentObserver captureObserver;

    /**
     * Buffer thresholds in milliseconds, used as a hysteresis pair. A report of 65000 sends a
     * pause, a later 30000 changes nothing, and a following 8000 sends a resume, so reports
     * between the two values never re-send commands.
     */
    private final int bufferHighMs = 60 * 1000;
    private final int bufferLowMs = 10 * 1000;

    /**
     * Painter for the calendar's day cells; its displayMode is switched between 101 when expanded
     * and 100 when collapsed.
     */
    DayCellPainter calendarPainter;

    LinearLayout controlLayout;
    ImageView muteButton;
    ImageView playButton;
    /** 速度切换 */
    TextView speedText;
    /** 全屏 */
    ImageView fullButton;

    /**
     * Path of the mp4 being recorded, empty until the first recording starts. It is not cleared
     * after a stop, so a later scanSavedFile rescans the same file.
     */
    private String savedVideoPath = "";

    /**
     * Backing list of eventAdapter; the adapter was built on this same instance. It must be
     * changed in place and followed by notifyDataSetChanged, never replaced.
     */
    ArrayList<AssistantVideoBean> assistantVideos = new ArrayList<>();

    /**
     * startTime as it was before the latest row tap; the event-switch command 1 and the failure
     * retry path send it.
     */
    Integer previousTime;

    /**
     * Static time stamp set to the current time each time onCreate runs.
     */
    public static long lastSyncTime = 0;

    /**
     * Chooses where a snapshot thumbnail appears: true means the portrait imageButton, false means
     * the fullscreen YunCapturePicIv. The fullscreen capture button sets it false, and leaving
     * fullscreen sets it back to true.
     */
    Boolean isPhotoCapture = true;

    /**
     * Handles the fullscreen player's buttons by what the code does: onReady toggles playback,
     * onPlay toggles mute, onPausePlayback takes a snapshot, onSeek opens the gallery and onMute
     * switches speed. Each mirrors the matching portrait button in onClick.
     */
    PlaybackListener playerControlListener = new PlaybackListener() {

        /**
         * 播放按钮
         */
        @Override
        public void onReady() {
            if (!playerReady) {
                return;
            }
            togglePlayback();
        }

        @Override
        public void onSelect(int orientation) {
        }

        /**
         * 静音选项
         */
        @Override
        public void onPlay() {
            if (!playerReady) {
                return;
            }
            // Mute can be toggled only at 1x; toggleSpeed gives the mute icons a muted,
            // half-transparent look at 4x.
            if (speedMode != 1) {
                return;
            }
            if (!isPlaying) {
                ToastUtil.showShortCustomToast(getBaseContext(), "请播放视频后再试");
                return;
            }
            // The volume switches between 50 and 0. Both the portrait and fullscreen icons are
            // updated so the two views never disagree.
            if (isMuted) {
                QNCamPlayer.getInstance().setVolume(50);
                muteButton.setImageResource(R.drawable.icon_bujingyin);
                videoPlayer.getYunMuteIv().setImageResource(R.drawable.icon_bujingyin);
                isMuted = false;
            } else {
                QNCamPlayer.getInstance().setVolume(0);
                muteButton.setImageResource(R.drawable.icon_jingyin);
                videoPlayer.getYunMuteIv().setImageResource(R.drawable.icon_jingyin);
                isMuted = true;
            }
        }

        /**
         * 拍照
         */
        @Override
        public void onPausePlayback() {
            if (!playerReady) {
                return;
            }
            if (!isPlaying) {
                ToastUtil.showShortCustomToast(getBaseContext(), "请播放视频后再试");
                return;
            }
            // hasPermission already shows its own toast when permission is denied, so a denial
            // shows two toasts.
            if (!hasPermission(1)) {
                ToastUtil.showShortCustomToast(getBaseContext(), "请允许应用相应权限");
                return;
            }
            SoundPoolUtil.getInstance(getBaseContext()).play();

            // False sends the thumbnail to the fullscreen view in onImageCaptured; the shutter
            // sound plays before the capture is requested.
            isPhotoCapture = false;
            QNCamPlayer.getInstance().captureImage();
        }

        /**
         * 进入图库
         */
        @Override
        public void onSeek() {
            openGallery();
        }

        /**
         * 倍速切换
         */
        @Override
        public void onMute() {
            if (!playerReady) {
                return;
            }
            toggleSpeed();
        }

        @Override
        public void onFullscreen() {

        }
    };
    /**
     * Set just before the capture triggered by info code 6, so onImageCaptured drops that poster
     * frame instead of saving it.
     */
    private boolean ignoreCapture = false;

    /**
     * Switches between the two supported speeds: from speedMode 4 it goes to 1, and from any other
     * mode it goes to 4. Labels and fields change at once on the UI thread. Command 0x11 with the
     * new speed code goes out on a pool thread, which also computes speedValue, and its result in
     * onPlayRecordCmdResult cancels the dialog and starts the player.
     */
    private void toggleSpeed() {
        if (speedMode == 4) {
            speedText.setText("1x");
            videoPlayer.getYunBeisuIv().setText("1x");
            speedMode = 1;
            playSpeedCode = 2;
            BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
                @Override
                public void run() {
                    speedValue = CameraUtil.speedValueToPlayer(1, 1);
                    QNCamPlayer.getInstance().sendPlayRecordCmd(0x11, 2, dayBuffer, seekTime);
                }
            }, threadNamePrefix + "recordPlayMultiSpeed1"));


        } else {
            speedText.setText("4x");
            videoPlayer.getYunBeisuIv().setText("4x");
            speedMode = 4;
            playSpeedCode = 3;
            BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
                @Override
                public void run() {
                    speedValue = CameraUtil.speedValueToPlayer(4, 1);
                    QNCamPlayer.getInstance().sendPlayRecordCmd(0x11, 3, dayBuffer, seekTime);
                }
            }, threadNamePrefix + "recordPlayMultiSpeed2"));
        }

        // At 4x the mute icons take the muted look at half alpha, and the mute handlers refuse to
        // act. Back at 1x the volume and icon are re-applied from the unchanged isMuted, so the
        // user's earlier mute choice comes back.
        if (speedMode != 1) {
            muteButton.setImageResource(R.drawable.icon_jingyin);
            videoPlayer.getYunMuteIv().setImageResource(R.drawable.icon_jingyin);
            muteButton.setAlpha(0.5f);
            videoPlayer.getYunMuteIv().setAlpha(0.5f);
        } else {
            if (isMuted) {
                QNCamPlayer.getInstance().setVolume(0);
                muteButton.setImageResource(R.drawable.icon_jingyin);
                videoPlayer.getYunMuteIv().setImageResource(R.drawable.icon_jingyin);
                isMuted = true;
            } else {
                QNCamPlayer.getInstance().setVolume(50);
                muteButton.setImageResource(R.drawable.icon_bujingyin);
                videoPlayer.getYunMuteIv().setImageResource(R.drawable.icon_bujingyin);
                isMuted = false;
            }
            muteButton.setAlpha(1.0f);
            videoPlayer.getYunMuteIv().setAlpha(1.0f);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_his_motion);

        camManager = HCamManager.getCameraManager();

        videoPlayer = findViewById(R.id.storage_videoplayer);
        videoTimeText = findViewById(R.id.assistant_video_time);
        playButton = findViewById(R.id.camera_video_bofang);
        muteButton = findViewById(R.id.camera_video_mute);
        recordTimeText = findViewById(R.id.camera_his_time_luxiang);
        timeLayout = findViewById(R.id.camera_his_time_layout);
        imageButton = findViewById(R.id.camera_his_image);
        imageButton.setOnClickListener(this);

        controlLayout = findViewById(R.id.ll_control);
        nextButton = findViewById(R.id.assistant_video_next);
        calendarView = findViewById(R.id.camera_history_calendar);
        calendarOrderLayout = findViewById(R.id.history_calendar_order_layout);
        monthText = findViewById(R.id.history_calendar_month);

        listView = findViewById(R.id.camera_history_list);
        emptyLayout = findViewById(R.id.camera_his_null_ll);
        defaultImage = findViewById(R.id.camera_his_default);
        emptyText = findViewById(R.id.cam_video_null_tv);
        emptyTextLayout = findViewById(R.id.cam_video_null_layout);

        fullButton = findViewById(R.id.camera_video_full);
        photoButton = findViewById(R.id.camera_video_photo);
        speedText = findViewById(R.id.camera_history_beisu);
        videoButton = findViewById(R.id.camera_video);


        fullButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        videoButton.setOnClickListener(this);
        photoButton.setOnClickListener(this);
        muteButton.setOnClickListener(this);
        imageButton.setOnClickListener(this);
        timeLayout.setOnClickListener(this);
        speedText.setOnClickListener(this);
        setTitleBarCenter("报警事件");
        setTitleBarLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickInjector.viewOnClick(this, v);
                // The title-bar back arrow goes through stopPlayback rather than finish(), so an
                // open record session is closed before the activity ends.
                stopPlayback();
            }
        });

        videoTimeText.setText(DateUtils.getStringDate());
        // The "selectDay" extra is in milliseconds and defaults to now. It seeds both the
        // calendar's first date, formatted yyyy-MM-dd, and the day bounds passed to getEventList.
        selectedDay = getIntent().getLongExtra("selectDay", System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        calendarView.setInitializeDate(sdf.format(Long.valueOf(selectedDay)));
        lastSyncTime = System.currentTimeMillis();

        // The speed control is shown in both views only when the camera config reports 1 for
        // multi-speed support.
        if (camManager.getCameraConfig().getIsSupportSDMutiSpeed() == 1) {
            speedText.setVisibility(View.VISIBLE);
            videoPlayer.getYunBeisuIv().setVisibility(View.VISIBLE);
        } else {
            speedText.setVisibility(View.GONE);
            videoPlayer.getYunBeisuIv().setVisibility(View.GONE);
        }
        videoPlayer.getMn_palyer_surfaceView().setSurfaceTextureListener(this);
        videoPlayer.initPlayerView();
        // onClose hides the portrait chrome and moves the placeholder image into the fullscreen
        // view; onOpen restores the portrait chrome and moves the placeholder back.
        videoPlayer.setOnScreenOrientationListener(new StateListener() {
            @Override
            public void onClose() {
                setTitleBarVisibility(View.GONE);
                photoButton.setVisibility(View.GONE);
                speedText.setVisibility(View.GONE);
                videoPlayer.showTopMenu();
                if (defaultImage.getVisibility() == View.VISIBLE) {
                    videoPlayer.getFull_camera_his_default().setVisibility(View.VISIBLE);
                    defaultImage.setVisibility(View.GONE);
                }
                // speedMode 0 and 1 both show "1x"; any value not listed leaves the label
                // unchanged. toggleSpeed itself only ever produces 1 or 4.
                switch (speedMode) {
                    case 0:
                    case 1:
                        videoPlayer.getYunBeisuIv().setText("1x");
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
                }
            }

            @Override
            public void onOpen() {
                setTitleBarVisibility(View.VISIBLE);
                photoButton.setVisibility(View.VISIBLE);
                // Visibility is worked out again from the config flag because onClose hid the
                // button whatever the flag said.
                speedText.setVisibility(camManager.getCameraConfig().getIsSupportSDMutiSpeed() == 1
                        ? View.VISIBLE : View.GONE);
                isPhotoCapture = true;
                if (videoPlayer.getFull_camera_his_default().getVisibility() == View.VISIBLE) {
                    videoPlayer.getFull_camera_his_default().setVisibility(View.GONE);
                    defaultImage.setVisibility(View.VISIBLE);
                }

                switch (speedMode) {
                    case 0:
                    case 1:
                        videoPlayer.getYunBeisuIv().setText("1x");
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
                }

            }
        });
        videoPlayer.setOnYunclickListener(playerControlListener);

        calendarPainter = new DayCellPainter(HistoryMotionActivity.this);
        calendarView.setCalendarPainter(calendarPainter);
        calendarView.setOnCalendarYearMonthChangedListener(
                new OnCalendarYearMonthChangedListener() {
                    @Override
                    public void onCalendarYearMonthChanged(int year, int month) {
                        // The month header is written as year + "年" + month + "月", for example
                        // 2024年3月.
                        monthText.setText(year + "年" + month + "月");
                    }
                });
        calendarView.setOnCalendarChangedListener(
                new OnCalendarChangedListener() {
                    @Override
                    public void onCalendarDateChanged(NDate mdate, boolean isClick) {
                        // Only taps reload data, so the programmatic initial date set in onCreate
                        // does not start a second query.
                        if (isClick) {
                            //清除之前的内容
                            dimControls();
                            assistantVideos.clear();
                            eventList.clear();
                            eventAdapter.notifyDataSetChanged();
                            // The clicked date is taken at the current time of day; getTodayStart
                            // and getTodayEnd then derive that day's bounds from it.
                            selectedDay = mdate.localDate.toDateTimeAtCurrentTime().getMillis();
                            // The player is stopped and the controls dimmed before the new query.
                            // The progress dialog stays up until the last page arrives in
                            // onEventListResult.
                            QNCamPlayer.getInstance().stop();
                            showProgressDialog();
                            BaseThreadPool
                                    .getInstance()
                                    .doTaskBySinglePool(
                                            new Thread(
                                                    new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            QNCamPlayer.getInstance()
                                                                    .getEventList(
                                                                            DateUtils
                                                                                    .getTodayStart(selectedDay),
                                                                            DateUtils
                                                                                    .getTodayEnd(selectedDay),
                                                                            1);
                                                        }
                                                    },
                                                    threadNamePrefix +
                                                            "getEventList2"));
                        }
                    }

                    @Override
                    public void onCalendarStateChanged(boolean isExpand) {
                        if (isExpand) {
                            calendarOrderLayout.setVisibility(View.VISIBLE);
                            calendarPainter.displayMode = 101;
                        } else {
                            calendarOrderLayout.setVisibility(View.GONE);
                            calendarPainter.displayMode = 100;
                        }
                        calendarView.notifyAllView();
                    }
                });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,
                false);
        listView.setLayoutManager(linearLayoutManager);
        // 创建适配器，将数据传递给适配器
        AssistantTimeAdapter timeAdapter = new AssistantTimeAdapter(this, assistantVideos);
        listView.setAdapter(timeAdapter);
        eventAdapter = timeAdapter;
        eventAdapter.itemListener = new AssistantTimeAdapter.ItemClickListener() {

            /**
             * 事件点击后播放回放
             * @param position
             */
            @Override
            public void onItemClick(int position) {

                // Loads the tapped event. The position comes from the adapter and indexes
                // assistantVideos directly.
                AssistantVideoBean data = assistantVideos.get(position);
                // previousTime is saved before startTime is overwritten, so the switch command
                // below can still refer to the old event.
                previousTime = startTime;// 记录旧视频播放的时间
                dayBuffer = data.getStStartTime().getTimeDayBuf();
                startTime = (int) data.getStartTime();
                seekTime = (int) data.getStartTime();
                showProgressDialog();
                // After the first tap, a switch sends command 1 with the new dayBuffer and
                // previousTime, and its result (the 0x01 branch) then sends command 16 for
                // startTime. Example: tap A sends 16 with A.start; tap B sets previousTime to
                // A.start, sends 1, then 16 with B.start.
                if (hasPlayRecord) {
                    QNCamPlayer.getInstance().stop();
                    BaseThreadPool
                            .getInstance()
                            .doTaskBySinglePool(
                                    new Thread(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    int result =
                                                            QNCamPlayer
                                                                    .getInstance()
                                                                    .sendPlayRecordCmd(1,
                                                                            dayBuffer,
                                                                            previousTime);
                                                    // A negative return means the command was not sent,
                                                    // so no result callback will dismiss the dialog. It
                                                    // is dismissed here, posted to the UI thread because
                                                    // this runs on a pool thread.
                                                    if (result < 0) {
                                                        controlLayout
                                                                .post(
                                                                        new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                cancelProgressDialog();
                                                                            }
                                                                        });
                                                    }
                                                }
                                            },
                                            threadNamePrefix +
                                                    "recordPlayStop1"));
                } else {
                    // The first tap has no session to close, so command 16 goes straight out with
                    // the current speed code and the event's start.
                    hasPlayRecord = true;
                    BaseThreadPool
                            .getInstance()
                            .doTaskBySinglePool(
                                    new Thread(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    int result =
                                                            QNCamPlayer
                                                                    .getInstance().sendPlayRecordCmd(16, playSpeedCode, dayBuffer, startTime);

                                                    if (result < 0) {
                                                        controlLayout
                                                                .post(
                                                                        new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                cancelProgressDialog();
                                                                                ToastUtil
                                                                                        .showShortCustomToast(
                                                                                                getBaseContext(),
                                                                                                "视频加载失败");
                                                                            }
                                                                        });
                                                    }
                                                }
                                            },
                                            threadNamePrefix + "recordPlayStart1"));
                }
            }
        };

        showProgressDialog(true);
        BaseThreadPool
                .getInstance()
                .doTaskBySinglePool(
                        new Thread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        QNCamPlayer.getInstance().getEventList(
                                                DateUtils.getTodayStart(
                                                        selectedDay),
                                                DateUtils.getTodayEnd(selectedDay),
                                                1);
                                    }
                                },
                                threadNamePrefix + "getEventList1"));
        // Initial player speed value is the 1x code, the same one onPlayRecordCmdResult restores
        // when speed drag is unsupported.
        speedValue = ImageSaver.toRequestCode(1);
    }

    /**
     * 退出回放界面
     */
    private void stopPlayback() {
        // Pending player-view callbacks are cleared first, so none fire after the activity begins
        // to close.
        videoPlayer.clearPendingCallbacks();
        // Set before the command goes out, so the result cannot arrive before the flag is seen.
        stopRequested = true;
        QNCamPlayer.getInstance().stop();
        if (hasPlayRecord) {
            showProgressDialog();
            BaseThreadPool
                    .getInstance()
                    .doTaskBySinglePool(
                            new Thread(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                int result =
                                                        QNCamPlayer
                                                                .getInstance()
                                                                .sendPlayRecordCmd(
                                                                        1, dayBuffer, startTime);
                                                if (result < 0) {
                                                    finish();
                                                }
                                            } catch (Exception e) {
                                            }
                                        }
                                    },
                                    threadNamePrefix +
                                            "recordPlayStop2"));
        } else {
            finish();
        }
    }

    /**
     * Appends the new beans, sorts the whole list by start time, newest first, and resets the
     * adapter's highlight. Start times 100, 300, 200 come out as 300, 200, 100. It is synchronized
     * on the activity.
     */
    public final synchronized void updateVideoList(List<AssistantVideoBean> items) {
        for (int index = 0; index < items.size(); index++) {
            assistantVideos.add(items.get(index));
        }
        Collections.sort(
                assistantVideos,
                new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        AssistantVideoBean p1 = (AssistantVideoBean) o1;
                        AssistantVideoBean p2 = (AssistantVideoBean) o2;
                        return (int) (p2.getStartTime() - p1.getStartTime());
                    }
                });
        // -1 means no row is highlighted after a reload.
        eventAdapter.selectedPosition = -1;
        eventAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        ViewClickInjector.viewOnClick(this, v);
        // Fullscreen needs a ready, playing player; the portrait snapshot thumbnail is hidden
        // before the switch.
        if (v.getId() == R.id.camera_video_full) {
            if (!playerReady) {
                return;
            }
            if (!isPlaying) {
                ToastUtil.showShortCustomToast(getBaseContext(), "请播放视频后再试");
                return;
            }
            imageButton.setVisibility(View.GONE);
            videoPlayer.setOrientationLandscape(1002);
        } else if (v.getId() == R.id.camera_video_bofang) {
            if (!playerReady) {
                return;
            }
            togglePlayback();
        } else if (v.getId() == R.id.camera_video) {
            // Recording needs permission type 2 and is toggled by timeLayout's visibility.
            // Starting creates the folder if needed and names the file with
            // DateUtils.getCurrentDate() plus ".mp4". Stopping ends the save, asks the media
            // scanner to index the file, and hides the timer.
            if (!hasPermission(2)) {
                ToastUtil.showShortCustomToast(getBaseContext(), "没有获取相应权限");
                return;
            }
            // 开始录像
            if (timeLayout.getVisibility() == View.GONE) {
                File fileDir = new File(CameraUtil.CAMERA_ABSOLUTE_PATH);
                if (!fileDir.exists()) {
                    fileDir.mkdirs();
                }
                savedVideoPath = CameraUtil.CAMERA_ABSOLUTE_PATH + DateUtils.getCurrentDate() + ".mp4";

                QNCamPlayer.getInstance().startSaveFile(savedVideoPath);

                timeLayout.setVisibility(View.VISIBLE);
            } else {

                QNCamPlayer.getInstance().stopSaveFile();
                scanSavedFile();
                timeLayout.setVisibility(View.GONE);
            }
        } else if (v.getId() == R.id.camera_video_photo) {
            if (!playerReady) {
                return;
            }

            if (!isPlaying) {
                ToastUtil.showShortCustomToast(getBaseContext(), "请播放视频后再试");
                return;
            }
            if (!hasPermission(1)) {
                ToastUtil.showShortCustomToast(getBaseContext(), "请允许应用相应权限");
                return;
            }

            // True routes the thumbnail to the portrait imageButton; the shutter sound plays
            // before the capture is requested.
            isPhotoCapture = true;
            SoundPoolUtil.getInstance(getBaseContext()).play();

            QNCamPlayer.getInstance().captureImage();

        } else if (v.getId() == R.id.camera_video_mute) {
            if (!playerReady) {
                return;
            }
            if (speedMode != 1) {
                return;
            }
            if (!isPlaying) {
                ToastUtil.showShortCustomToast(getBaseContext(), "请播放视频后再试");
                return;
            }
            if (isMuted) {
                QNCamPlayer.getInstance().setVolume(50);
                muteButton.setImageResource(R.drawable.icon_bujingyin);
                videoPlayer.getYunMuteIv().setImageResource(R.drawable.icon_bujingyin);
                isMuted = false;
            } else {
                QNCamPlayer.getInstance().setVolume(0);
                muteButton.setImageResource(R.drawable.icon_jingyin);
                videoPlayer.getYunMuteIv().setImageResource(R.drawable.icon_jingyin);
                isMuted = true;
            }

        } else if (v.getId() == R.id.camera_his_image) {
            openGallery();
        } else if (v.getId() == R.id.camera_his_time_layout) {
            // Tapping the recording timer stops recording the same way the record button does.
            QNCamPlayer.getInstance().stopSaveFile();
            scanSavedFile();
            timeLayout.setVisibility(View.GONE);
        } else if (v.getId() == R.id.camera_history_beisu) {
            if (!playerReady) {
                return;
            }
            toggleSpeed();
        }
    }

    /**
     * Below Android M, runtime permissions do not exist, so the result is true. Otherwise it is
     * PermissionChecker's answer for the given type, and a denial also shows a toast here.
     */
    private boolean hasPermission(int type) {
        boolean isGranted = true;
        PermissionChecker permissionsChecker = new PermissionChecker(this, type);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                !permissionsChecker.checkPermission()) {
            isGranted = false;
        }

        if (!isGranted) {
            ToastUtil.showShortCustomToast(getBaseContext(), "请允许应用相应权限");
        }
        return isGranted;
    }

    /**
     * Affects only the play, mute and fullscreen buttons; the photo and speed controls keep their
     * own visibility.
     */
    private void setControlsVisibility(boolean isVisible){
        playButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        muteButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        fullButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Starts or stops the local player without sending any record command. The screen is kept on
     * only while playing, and isPlaying is flipped after the icons are updated, so the branch
     * follows the old state.
     */
    private void togglePlaybackState(){
        if(isPlaying){
            QNCamPlayer.getInstance().stop();
            videoPlayer.getYunPlayIv().setImageResource(R.drawable.icon_his_bofang);
            playButton.setImageResource(R.drawable.icon_his_bofang);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            QNCamPlayer.getInstance().start();
            defaultImage.setVisibility(View.GONE);
            videoPlayer.getFull_camera_his_default().setVisibility(View.GONE);
            videoPlayer.getYunPlayIv().setImageResource(R.drawable.icon_his_zhanting);
            playButton.setImageResource(R.drawable.icon_his_zhanting);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        isPlaying = !isPlaying;
    }

    /**
     * Disables every control by clearing playerReady and fading the buttons to half alpha without
     * hiding them. Info code 8 undoes this.
     */
    final void dimControls() {
        playerReady=false;
        speedText.setAlpha(0.5f);
        playButton.setAlpha(0.5f);
        photoButton.setAlpha(0.5f);
        muteButton.setAlpha(0.5f);
        fullButton.setAlpha(0.5f);
        videoPlayer.getYunPlayIv().setAlpha(0.5f);
        videoPlayer.getYunMuteIv().setAlpha(0.5f);
        videoPlayer.getYunCaptureIv().setAlpha(0.5f);
    }

    /**
     * Does nothing until a row has been tapped, because dayBuffer is null until then.
     */
    private void togglePlayback() {
        if(dayBuffer==null)
            return;

        togglePlaybackState();

    }

    /**
     * Leaves fullscreen first, then opens the gallery pager with a single image entry at position
     * 0 built from capturedImagePath.
     */
    private void openGallery() {
        if (videoPlayer.landscape) {
            videoPlayer.exitFullScreen();
        }
        ArrayList mediaBeanlist = new ArrayList();

        String path = capturedImagePath;
        Uri.parse(path);
        mediaBeanlist.add(new MediaBean(0L, "image/jpeg",
                path, 0L, 0L));

        Intent intent = new Intent(HistoryMotionActivity.this, CameraGalleryPagerActivity.class);
        startActivity(intent.putParcelableArrayListExtra("mediaBeanList", mediaBeanlist)
                .putExtra("position", 0));

    }
    /**
     * Asks the media scanner to index the recorded mp4 so it shows up in galleries. Nothing is
     * sent while no recording path has been set.
     */
    private void scanSavedFile(){
        if(!TextUtils.isEmpty(savedVideoPath)){
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File file = new File(savedVideoPath);
            Uri contentUri = Uri.fromFile(file);
            mediaScanIntent.setData(contentUri);
            HistoryMotionActivity.this.sendBroadcast(mediaScanIntent);
        }
    }
    /**
     * Returning true tells the TextureView to release the SurfaceTexture itself; the Surface
     * wrapper is released here first.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (previewSurface != null) {
            previewSurface.release();
            previewSurface = null;
        }
        return true;
    }

    /**
     * Any earlier wrapper is released before a new Surface is built on the view's current texture
     * and handed to the player, which renders the video onto it.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (videoPlayer != null && videoPlayer.getMn_palyer_surfaceView() != null) {
            if (previewSurface != null) {
                previewSurface.release();
            }
            previewSurface = new Surface(
                    videoPlayer.getMn_palyer_surfaceView().getSurfaceTexture());
            QNCamPlayer.getInstance().setSurface(previewSurface);

        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * Arrives once per page. Each page is added to eventList and assistantVideos is cleared, so
     * the list is rebuilt only when isLast is true. Example: pages of 10 and 5 events leave 15 in
     * eventList, and the last page produces 15 beans. Pages arriving after finishing begins are
     * ignored.
     */
    @Override
    public void onEventListResult(final List<QNSAvEvent> infos, final int total,
                                  final byte currIndex, final byte pageSize,
                                  final boolean isLast) {
        if(isFinishing()){
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                assistantVideos.clear();
                eventList.addAll(infos);
                if (isLast) {
                    cancelProgressDialog();
                    HCamLog.logger().debug("assistantList :: size" + infos.size());

                    List<AssistantVideoBean> tempList = new ArrayList<>();
                    for (int index = 0; index < eventList.size(); index++) {
                        tempList.add(new AssistantVideoBean(eventList.get(index)));
                    }

                    updateVideoList(tempList);
                    if (firstLoad) {
                        firstLoad = false;
                    }

                    // An empty day shows the "no events" layout; otherwise a prompt asks the user
                    // to pick a video.
                    if (assistantVideos.size() == 0) {
                        //无事件视频时，空页面应该显示，控制条应该隐藏
                        emptyLayout.setVisibility(View.VISIBLE);
                        emptyTextLayout.setVisibility(View.VISIBLE);
                        emptyText.setText("当天无事件视频");
                    } else {
                        emptyLayout.setVisibility(View.GONE);
                        emptyTextLayout.setVisibility(View.VISIBLE);
                        emptyText.setText("选择视频播放吧~");
                    }

                    // The controls stay hidden until info code 8 reports playback.
                    setControlsVisibility(false);
                    // Posted so that layout has run, then the list's height is fixed at its
                    // measured value, with width -1 (MATCH_PARENT).
                    listView.post(new Runnable() {
                        @Override
                        public void run() {
                            int height = listView.getMeasuredHeight();
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1,height);
                            listView.setLayoutParams(layoutParams);
                        }
                    });
                }
            }

        });

    }

    /**
     * Acts on the player info code in the first argument. On 2 it re-applies lastPlaySpeed and
     * restarts if playing. On 6 it grabs a poster frame that is not saved. On 12 it stops and dims
     * the controls without changing isPlaying. On 8 it enables the controls and marks playback
     * running. Other codes are ignored.
     */
    @Override
    public void onInfo(int errorCode, int msgCode) {
        if(isFinishing()){
            return;
        }
        switch (errorCode) {
            case 2: {
                if (isPlaying) {
                    HCamLog.logger().
                            debug("set last spped 0x" + Integer.toHexString(lastPlaySpeed) + " and start");
                    QNCamPlayer.getInstance().setPlaySpeed(lastPlaySpeed);
                    QNCamPlayer.getInstance().start();
                }
                break;
            }
            case 6:
                defaultImage.setVisibility(View.GONE);
                videoPlayer.getFull_camera_his_default().setVisibility(View.GONE);
                ignoreCapture = true;
                QNCamPlayer.getInstance().captureImage();
                break;
            case 12: {
                QNCamPlayer.getInstance().stop();
                dimControls();
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                break;
            }
            case 8: {
                playerReady = true;
                speedText.setAlpha(1f);
                playButton.setAlpha(1f);
                photoButton.setAlpha(1f);
                fullButton.setAlpha(1f);

                videoPlayer.getYunPlayIv().setAlpha(1f);
                // The mute button regains full alpha only at 1x, since muting is blocked at 4x.
                if(speedMode == 1){
                    muteButton.setAlpha(1f);
                    videoPlayer.getYunMuteIv().setAlpha(1f);
                }

                videoPlayer.getYunCaptureIv().setAlpha(1f);
                // The "pick a video" prompt is hidden once a video is actually playing.
                emptyTextLayout.setVisibility(View.GONE);
                playButton.setImageResource(R.drawable.icon_his_zhanting);

                isPlaying = true;

                setControlsVisibility(true);

                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                break;
            }
        }

    }

    /**
     * Code 14 reports the buffered time in milliseconds in extra. Above bufferHighMs it sends
     * command 0 once, and below bufferLowMs it sends command 0x10 at the current speed once;
     * isPaused prevents repeats.
     */
    @Override
    public void onInfo(int what, int extra, Object info) {
        if(isFinishing()){
            return;
        }
        if (what == 14) {
            HCamLog.logger().debug("video buffer time " + extra);
            if (extra > bufferHighMs && !isPaused) {
                // LogSysTool decides whether this message goes to logcat or to its upload logger.
                if (LogSysTool.isNeedOriginPrint("HistoryMotionActivity", "send pause")) {
                    Log.i("HistoryMotionActivity", "send pause");
                } else {
                    LogSysTool.UpHookLogger.logger().info("[" + "HistoryMotionActivity" + "]" + "send pause");
                }
                BaseThreadPool
                        .getInstance()
                        .doTaskBySinglePool(
                                new Thread(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                QNCamPlayer.getInstance().sendPlayRecordCmd(
                                                        0,
                                                        dayBuffer,
                                                        seekTime);
                                            }
                                        },
                                        threadNamePrefix +
                                                "recordPlayPause"));
                isPaused = true;
            } else if (extra < bufferLowMs && isPaused) {
                BaseThreadPool
                        .getInstance()
                        .doTaskBySinglePool(
                                new Thread(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                QNCamPlayer.getInstance().sendPlayRecordCmd(
                                                        0x10,
                                                        playSpeedCode,
                                                        dayBuffer,
                                                        seekTime);
                                            }
                                        },
                                        threadNamePrefix +
                                                "recordPlayStart2"));
                isPaused = false;
            }
        }
    }

    /**
     * Result of a record command, handled on the UI thread. 0x08 with 0 starts the player. 0x01
     * finishes or reloads. 0x10 retries, or starts playback on success. 0x11 starts the player.
     * Any other command just drops the dialog. Results that arrive while finishing are ignored.
     */
    @Override
    public void onPlayRecordCmdResult(final int command, final int result) {
        if(isFinishing()){
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HCamLog.logger().debug("onPlayRecordCmdResult =" + command + ",code = " + result);

                if (0x08 == command && result == 0) {
                    QNCamPlayer.getInstance().start();
                }
                if (0x01 == command) {

                    // Cameras that report anything but 1 for speed drag go back to 1x after every
                    // command 1, so labels, speedMode, playSpeedCode and speedValue are reset
                    // together.
                    if(camManager.getCameraConfig().getIsMutiSpeedDrag() != 1){
                        //如不支持拖动，切换时停止后需要恢复到1x
                        speedText.setText("1x");
                        videoPlayer.getYunBeisuIv().setText("1x");
                        speedMode = 1;
                        playSpeedCode = 2;
                        speedValue = ImageSaver.toRequestCode(1);
                    }

                    // A pending exit wins over the result code, so stopPlayback always ends with
                    // finish() once command 1 answers.
                    if (stopRequested) {
                        cancelProgressDialog();
                        finish();
                        return;
                    }
                    if (-1 == result) {
                        cancelProgressDialog();
                        ToastUtil.showShortCustomToast(getBaseContext(), "视频加载失败");
                        return;
                    }
                    // Command 1 succeeded, so the tapped event is started at startTime with the
                    // current speed code; a send failure dismisses the dialog with a toast.
                    BaseThreadPool.getInstance().doTaskBySinglePool(
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    if (dayBuffer != null) {
                                        int result1 = QNCamPlayer.getInstance()
                                                .sendPlayRecordCmd(16, playSpeedCode, dayBuffer,
                                                        startTime);
                                        if (result1 < 0) {
                                            controlLayout.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    cancelProgressDialog();
                                                    ToastUtil.showShortCustomToast(getBaseContext()
                                                            , "视频加载失败");
                                                }
                                            });
                                        }
                                    }
                                }
                            }, threadNamePrefix + "recordPlayStart3")
                    );
                    isPaused = false;
                } else if (0x10 == command) {
                    // A result of -3 resends command 16 after a one-second pause. With retryCount
                    // starting at 0 that allows two resends: the third -3 resets the count and
                    // shows the failure toast.
                    if (result == -3) {
                        //播放失败
                        if (retryCount < 2) {
                            BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    if(isFinishing()){
                                        return;
                                    }
                                    retryCount++;
                                    if (dayBuffer != null) {
                                        int result2 = QNCamPlayer.getInstance()
                                                .sendPlayRecordCmd(16, playSpeedCode, dayBuffer, startTime);
                                        if (result2 < 0) {
                                            controlLayout.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    cancelProgressDialog();
                                                    ToastUtil.showShortCustomToast(getBaseContext(), "视频加载失败");
                                                }
                                            });
                                        }
                                    }
                                }
                            }, threadNamePrefix + "recordPlayStart4"));

                        } else {
                            retryCount = 0;
                            cancelProgressDialog();
                            ToastUtil.showShortCustomToast(getBaseContext(), "视频加载失败");
                        }
                    } else if (result < 0) {
                        //播放失败
                        if (retryCount < 2) {
                            BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    if(isFinishing()){
                                        return;
                                    }
                                    retryCount++;
                                    QNCamPlayer.getInstance().stop();
                                    BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            int result = QNCamPlayer.getInstance().sendPlayRecordCmd(
                                                    1,
                                                    dayBuffer,
                                                    previousTime);
                                            if (result < 0) {
                                                controlLayout.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        cancelProgressDialog();
                                                        ToastUtil.showShortCustomToast(getBaseContext(), "视频加载失败");
                                                    }
                                                });
                                            }
                                        }
                                    }, threadNamePrefix + "recordPlayStop3"));
                                }
                            }, threadNamePrefix + "recordPlayStop4"));
                        } else {
                            retryCount = 0;
                            cancelProgressDialog();
                            ToastUtil.showShortCustomToast(getBaseContext(), "视频加载失败");
                        }
                    } else {
                        // Success clears the retry count, starts the player and shows the pause
                        // icon in both views.
                        retryCount = 0;
                        QNCamPlayer.getInstance().start();
                        cancelProgressDialog();
                        playButton.setImageResource(R.drawable.icon_his_zhanting);
                        videoPlayer.getYunPlayIv().setImageResource(R.drawable.icon_his_zhanting);
                    }
                } else if (0x11 == command) {
                    cancelProgressDialog();
                    QNCamPlayer.getInstance().start();
                } else {
                    cancelProgressDialog();
                }
            }
        });
    }

    /**
     * Adjusts speed from the frame-info report. A count of 2 while speedValue is at or above
     * 262145 forces the 1x code, and a count of 1 while it is below forces the 4x code. Otherwise
     * speedValue is only stored in lastPlaySpeed for info code 2 to re-apply.
     */
    @Override
    public void onRecoredPlayFrameInfo(final int frame1Xcount) {
        if (frame1Xcount == 2) {
            if (speedValue >= 262145) {
                lastPlaySpeed = ImageSaver.toRequestCode(1);
                QNCamPlayer.getInstance().setPlaySpeed(ImageSaver.toRequestCode(1));
                HCamLog.logger().debug("temp change speed 1");
                return;
            }
        } else if (frame1Xcount == 1) {
            if (speedValue < 262145) {
                lastPlaySpeed = ImageSaver.toRequestCode(4);
                QNCamPlayer.getInstance().setPlaySpeed(ImageSaver.toRequestCode(4));
                HCamLog.logger().debug("temp change speed 4");
                return;
            }
        }
        lastPlaySpeed = speedValue;
    }

    @Override
    public void onBackPressed() {

        // In portrait, back goes through stopPlayback. Any other requested orientation leaves
        // fullscreen instead, and super is not called, so the activity never closes without
        // stopPlayback.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            stopPlayback();
        } else {
            videoPlayer.exitFullScreen();
        }
    }
    /**
     * Set on the first row tap and never reset here. From then on, a tap or an exit sends command
     * 1 before anything else.
     */
    boolean hasPlayRecord;
    @Override
    protected void onStart() {
        super.onStart();
        // The player is switched to TS before the listeners are registered, so callbacks start
        // only after the switch.
        QNCamPlayer.getInstance().transformPlayerToTs();

        camManager.addHCamCommandResultListener(this);
        camManager.addHOnImageCapturedListener(this);
        camManager.addHOnErrorListener(this);
        camManager.addHMediaPlayerInfoListener(this);
        camManager.addHOnFrameInfoListener(this);
        if (isMuted) {
            QNCamPlayer.getInstance().setVolume(0);
        } else {
            QNCamPlayer.getInstance().setVolume(50);
        }
        dimControls();
        if(assistantVideos.size() == 0) {
            //无事件视频时，空页面应该显示，控制条应该隐藏
            emptyLayout.setVisibility(View.VISIBLE);
            emptyTextLayout.setVisibility(View.VISIBLE);
            emptyText.setText("当天无事件视频");
        } else {
            emptyLayout.setVisibility(View.GONE);
            emptyTextLayout.setVisibility(View.VISIBLE);
            emptyText.setText("选择视频播放吧~");
        }
        setControlsVisibility(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        camManager.removeHCamCommandResultListener(this);
        camManager.removeHOnImageCapturedListener(this);
        camManager.removeHOnErrorListener(this);
        camManager.removeHMediaPlayerInfoListener(this);
        camManager.removeHOnFrameInfoListener(this);
    }

    @Override
    protected void onDestroy() {
        // Dismisses any open progress dialog and unregisters a snapshot observer that is still
        // waiting.
        super.onDestroy();
        cancelProgressDialog();
        if (captureObserver != null) {
            getContentResolver().unregisterContentObserver(captureObserver);
            captureObserver = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Brings back the texture view hidden in onPause.
        if (videoPlayer.getMn_palyer_surfaceView() != null) {
            videoPlayer.getMn_palyer_surfaceView().setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (videoPlayer.getMn_palyer_surfaceView() != null) {
            videoPlayer.getMn_palyer_surfaceView().setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        QNCamPlayer.getInstance().setSurface(null);
        QNCamPlayer.getInstance().stop();
        if(videoPlayer.landscape){
            videoPlayer.getFull_camera_his_default().setVisibility(View.VISIBLE);
        }else {
            defaultImage.setVisibility(View.VISIBLE);
        }
        playButton.setImageResource(R.drawable.icon_his_bofang);
        videoPlayer.getYunPlayIv().setImageResource(R.drawable.icon_his_bofang);
        isPlaying = false;
        try {
            QNCamPlayer.getInstance().stopSaveFile();
            scanSavedFile();
            timeLayout.setVisibility(View.GONE);
        } catch (Exception exp) {

        }
        if (videoPlayer.getMn_palyer_surfaceView() != null) {
            videoPlayer.getMn_palyer_surfaceView().setVisibility(View.GONE);
        }

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (imageButton.getVisibility() == View.VISIBLE) {
            imageButton.setVisibility(View.GONE);
        }
        if (videoPlayer.getYunCapturePicIv().getVisibility() == View.VISIBLE) {
            videoPlayer.getYunCapturePicIv().setVisibility(View.GONE);
        }
    }

    @Override
    public void onImageCaptured(final Bitmap bitmap) {
        if (isFinishing()) {
            return;
        }
        //视频开始播放，拍摄一张海报
        if (ignoreCapture) {
            ignoreCapture = false;
            return;
        }

        String captureName = DateUtils.getCurrentDate();
        CameraUtil.saveBmp2Gallery(this, bitmap,
                captureName);
        capturedImagePath =
                CameraUtil.CAMERA_ABSOLUTE_PATH + captureName + ".jpg";

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only one observer waits at a time; an earlier one is unregistered before it is
                // replaced.
                if (captureObserver != null) {
                    getContentResolver().unregisterContentObserver(captureObserver);
                }
                // Handler() binds to the current Looper, which is the main thread inside
                // runOnUiThread, so onChange runs on the main thread and may touch views.
                captureObserver = new ContentObserver(new Handler()) {
                                    @Override
                                    public void onChange(boolean selfChange, Uri uri) {
                                        super.onChange(selfChange, uri);

                                        if (isPhotoCapture) {
                                            imageButton.setImageBitmap(bitmap);
                                            imageButton.setVisibility(View.VISIBLE);
                                        } else {
                                            videoPlayer.getYunCapturePicIv().setImageBitmap(bitmap);
                                            videoPlayer.getYunCapturePicIv().setVisibility(View.VISIBLE);
                                        }

                                        // A new snapshot cancels the previous timer, so the
                                        // thumbnail always gets a full 5 seconds.
                                        if (captureHideTimer != null) {
                                            captureHideTimer.cancel();
                                            captureHideTimer = null;
                                        }
                                        captureHideTimer = new Timer();
                                        captureHideTimer
                                                .schedule(
                                                        new TimerTask() {
                                                            @Override
                                                            public void run() {
                                                                // TimerTask runs on the Timer's own thread, so
                                                                // hiding the thumbnail is posted back to the UI
                                                                // thread.
                                                                runOnUiThread(
                                                                        new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                // isPhotoCapture is a boxed Boolean and is checked
                                                                                // for null before it is unboxed.
                                                                                if (isPhotoCapture == null) {
                                                                                    return;
                                                                                }
                                                                                if (isPhotoCapture) {
                                                                                    if (imageButton != null) {
                                                                                        imageButton.setVisibility(View.GONE);
                                                                                    }
                                                                                } else {
                                                                                    if (videoPlayer != null &&
                                                                                            videoPlayer.getYunCapturePicIv() != null) {
                                                                                        videoPlayer.getYunCapturePicIv().setVisibility(View.GONE);
                                                                                    }
                                                                                }

                                                                            }
                                                                        });
                                                            }
                                                        },
                                                        5 * 1000);

                                        getContentResolver()
                                                .unregisterContentObserver(this);
                                        // The field is cleared only if it still points at this
                                        // observer, so a newer one registered in the meantime is
                                        // kept.
                                        if (captureObserver == this) {
                                            captureObserver = null;
                                        }
                                    }
                                };
                getContentResolver()
                        .registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                true,
                                captureObserver);
            }
        });
    }

    @Override
    public void onError(int error, String errorMsg) {
        // Errors are only logged; the screen state does not change.
        HCamLog.logger().debug("onError:: code " + error + "msg " + errorMsg);
    }

    /**
     * The remaining listener callbacks (audio transport, device settings, storage and similar) are
     * left empty on this screen.
     */
    @Override
    public void onAudioTransportStart(boolean resp) {

    }

    @Override
    public void onAudioTransportStop(boolean resp) {

    }

    @Override
    public void onRebootDevice(int result) {

    }

    @Override
    public void onSDCardFormat(int result) {

    }

    @Override
    public void onDeviceInfo(String name, String macAddr, String version,
                             int ledStatus, int w90PcsStatus) {

    }

    @Override
    public void onStorageInfo(int totalSize, int freeSize, int statusCode, int usedPercent,
                              int mutiSpeedRecord) {

    }

    @Override
    public void onGetNightVisionMode(int mode, int switchState) {

    }

    @Override
    public void onSetNightVisionMode(int mode, int result) {

    }

    @Override
    public void onGetSoundDetect(int switchState, int sensitivity) {

    }

    @Override
    public void onSetSoundDetect(int result, int code) {

    }

    @Override
    public void onGetWhiteLight(int switchState, int sensitivity) {

    }

    @Override
    public void onSetWhiteLight(int result, int code) {

    }

    @Override
    public void onGetAlarmVolume(int switchState, int volume) {

    }

    @Override
    public void onSetAlarmVolume(int result, int volume) {

    }

    @Override
    public void onGetAlarmOnOff(int switchState, int volume) {

    }

    @Override
    public void onSetAlarmOnOff(int result, int code) {

    }


    @Override
    public void onGetStorageQuality(int result, int code) {

    }

    @Override
    public void onSetStorageQuality(int result, int code) {

    }

    @Override
    public void onGetWifiStatus(String result1, int result2, int result3, String result4) {

    }

    @Override
    public void onCommandSettingResult(int samplePeriod, int frequency2min) {

    }

    @Override
    public void onStorageSettingResult(int type, int status, int percent) {

    }

    @Override
    public void onCurrentVideoModeResult(int videoMode) {

    }

    @Override
    public void onCurrentVideoQualityResult(int videoQuality) {

    }

    @Override
    public void onCurrentSensitivityResult(int result, QNSTimeHour startTime, QNSTimeHour endTime) {

    }

    @Override
    public void onCurrentPrivateMode(int privateMode) {

    }

    @Override
    public void onCurrentStatusLedMode(int statusLedMode) {

    }

    @Override
    public void onCurrentSoundDetectSensitivityResult(int sensitivitySwitch, int sensitivity) {

    }

    @Override
    public void onCurrentObjectMovementSensitivityResult(int objectMovementSwitch,
                                                         int objectMovementSensitivity) {

    }

    @Override
    public void onCurrentAIFunctionStatusResult(int AIFunctionSwitch, int startTime, int endTime) {

    }

    @Override
    public void onCurrentIRCUTMode(int cut) {

    }

    @Override
    public void onMotorResetResult(byte result) {

    }

    @Override
    public void onMotorPrivateSetResult(byte value) {

    }

    @Override
    public void onCurrentPromptToneMode(int enable) {

    }
}
