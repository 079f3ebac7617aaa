/*
 * Plays back a camera's cloud-stored recordings for one calendar day, with a list of segments, a
 * calendar picker, speed, mute, screenshot, delete and fullscreen controls. onCreate binds the
 * views and, when isActivated, builds the player, video view, calendar and list, and a day load
 * starts through runWithToken, which first fetches a token whenever tokenTime has passed and parks
 * the work in pendingTask until tokenCallback runs it again. Segment pages arrive in
 * segmentCallback, are merged into videoList (newest first) and shown; tapping a row calls
 * playSegment, which sets currentIndex and builds a URL for QNVodPlayer. Player info events then
 * start a 200 ms polling loop in progressHandler that moves both seek bars and stops playback at
 * the end. The flags isPlaying, playerReady and isPlayCompleted are shared by all handlers and
 * decide which buttons respond.
 */
package com.galdarix.uhome.hcamera.storage;

import android.content.Intent;
import android.content.res.Configuration;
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
import android.view.Gravity;
import android.view.LayoutInflater;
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

import com.google.gson.Gson;
import com.galdarix.uhome.cam.ConnectService;
import com.galdarix.uhome.cam.HCamManager;
import com.galdarix.uhome.cam.interfaces.HCAbstractCallback;
import com.galdarix.uhome.cam.model.HCResult;
import com.galdarix.uhome.cam.utils.BaseThreadPool;
import com.galdarix.uhome.cam.utils.SharedPreferenceUtil;
import com.galdarix.uhome.cam.utils.StringUtil;
import com.galdarix.uhome.hcamera.CameraWebActivity;
import com.galdarix.uhome.hcamera.R;
import com.galdarix.uhome.hcamera.adapter.AssistantTimeAdapter;
import com.galdarix.uhome.hcamera.gallery.CameraGalleryPagerActivity;
import com.galdarix.uhome.hcamera.gallery.MediaBean;
import com.galdarix.uhome.hcamera.helper.ConfirmDialog;
import com.galdarix.uhome.hcamera.helper.ExtendInfoManager;
import com.galdarix.uhome.hcamera.helper.ImageSaver;
import com.galdarix.uhome.hcamera.helper.PlaybackUrlFetcher;
import com.galdarix.uhome.hcamera.history.DayCellPainter;
import com.galdarix.uhome.hcamera.listener.PlaybackListener;
import com.galdarix.uhome.hcamera.listener.StateListener;
import com.galdarix.uhome.hcamera.player.HistoryVideoPlayer;
import com.galdarix.uhome.hcamera.result.AssistantVideoBean;
import com.galdarix.uhome.hcamera.result.SegmentResult;
import com.galdarix.uhome.hcamera.widget.WrapContentLinearLayoutManager;
import com.galdarix.uhome.hcommon.HCamLog;
import com.galdarix.uhome.hcommon.base.TitleBarActivity;
import com.galdarix.uhome.hcommon.util.DateUtils;
import com.galdarix.uhome.hcommon.util.PermissionChecker;
import com.galdarix.uhome.hcommon.util.SoundPoolUtil;
import com.galdarix.uhome.hcommon.util.ToastUtil;
import com.galdarix.uhome.hcommon.widget.CustomPopWindow;
import com.necer.calendar.Miui10Calendar;
import com.necer.entity.NDate;
import com.necer.listener.OnCalendarChangedListener;
import com.necer.listener.OnCalendarYearMonthChangedListener;
import com.qiniu.droid.camplayer.QNMediaPlayerInfoListener;
import com.qiniu.droid.camplayer.QNOnErrorListener;
import com.qiniu.droid.camplayer.QNOnImageCapturedListener;
import com.qiniu.droid.camplayer.QNVodPlayer;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.joda.time.DateTimeZone;

/**
 * 云存储回放页面
 */
public class StorageVideoActivity extends TitleBarActivity implements TextureView.SurfaceTextureListener, View.OnClickListener, QNOnImageCapturedListener {

    /**
     * Request code checked in onActivityResult: a RESULT_OK result for it resets marker and
     * videoList and reloads the selected day.
     */
    public static int refreshRequestCode = 100;
    /**
     * Request code used when opening CameraWebActivity. A RESULT_OK result finishes this activity,
     * and result code 1 runs initPlayer, initVideoView, initCalendar and initHistoryList again.
     */
    public static int webRequestCode = 101;

    /**
     * True while playback counts as running. The progress poll only reschedules itself while this
     * is true, and capture, mute and fullscreen refuse with a toast while it is false.
     */
    private boolean isPlaying = true;
    ImageView captureImageView;
    ImageView playButton;
    /**
     * Set from the orientation in onConfigurationChanged. It decides whether the back button is
     * shown and whether a back press leaves the activity or only returns the video view to
     * portrait.
     */
    public boolean isFullscreen;
    LinearLayout titleBarRightLayout;
    CustomPopWindow replayPopWindow;

    /**
     * Created only in initPlayer, so it stays null when the activity is not activated; most
     * playback paths dereference it without a check and depend on initPlayer having run.
     */
    QNVodPlayer player;

    /**
     * Custom view that hosts the TextureView and the fullscreen control set; its landscape flag
     * picks between the portrait and fullscreen variant of each control throughout this class.
     */
    HistoryVideoPlayer videoPlayer;
    StorageVideoActivity activity;

    /**
     * The same list instance is handed to AssistantTimeAdapter, so it is always cleared and
     * refilled in place and followed by notifyDataSetChanged; replacing the reference would detach
     * the adapter from the data.
     */
    private ArrayList<AssistantVideoBean> videoList;
    HCamManager camManager;

    /**
     * Credential from camManager, passed to the segment fetcher and to both URL builders;
     * tokenCallback refreshes it whenever a new token arrives.
     */
    private String password = "";

    ImageView photoButton;

    private DayCellPainter calendarPainter;

    RecyclerView historyList;
    Miui10Calendar calendar;
    TextView monthText;
    TextView emptyText;

    SeekBar progressSeekBar;
    TextView startTimeText;
    TextView endTimeText;

    RelativeLayout calendarLayout;
    /**
     * Last URL given to the player. togglePlay does nothing while it is null or empty and reloads
     * it after playback completed; a speed change rebuilds it from the current position.
     */
    private String playUrl;

    private CustomPopWindow speedPopWindow;
    ImageView muteButton;
    TextView speedText;
    ImageView fullscreenButton;

    private RelativeLayout playCompleteLayout;

    private TextView replayButton;
    private TextView playNextButton;
    private ImageView deleteButton;
    private ImageView backButton;

    private AssistantTimeAdapter historyAdapter;

    /**
     * Index into videoList. startPlayback and delete also read their time range from videoList with it.
     */
    private int currentIndex;

    /**
     * Current speed multiplier. The popup sets it to 1, 4, 8, 16 or 32; at 1 the normal playback
     * URL is used and sound may play, any other value uses the frame URL and forces volume 0.
     */
    private int playSpeed = 1;

    /**
     * Wraps the TextureView's SurfaceTexture. Created in onSurfaceTextureAvailable, released in
     * onSurfaceTextureDestroyed, and handed to the player again in onResume after onPause detached
     * it.
     */
    private Surface surface;
    /**
     * Set true by player info code 6 and false by onPlayCompleted; while false, play, capture,
     * speed, mute, fullscreen and delete return without acting.
     */
    private boolean playerReady;

    private TextView retryTextView;

    /**
     * Paging cursor from the last segment response. A null or empty value makes the next response
     * clear videoList first, so every date change, delete and refresh resets it to null.
     */
    private String marker;

    private RelativeLayout rightControlLayout;

    // token有效期截止时间
    long tokenTime = 0;
    // 当前选中的日期
    long selectedDate = 0;
    /**
     * Clip length reported by the player after info code 2; formatDuration and the seek math treat
     * it as milliseconds, and it stays 0 until a clip has loaded.
     */
    long duration;
    /**
     * Playback position in epoch seconds: set to the row's start in startPlayback and then
     * replaced by each info code 16 timestamp divided by 1000.
     */
    long currentTime;
    long currentEndTime;

    /**
     * Handles only message 3, which polls the position every 200 ms while playing. Example: row
     * start 1000, currentTime 1030 gives currentPosition (1030 - 1000) * 1000 = 30000 ms; with
     * duration 60000 the bar value is 1000 * 30000 / 60000 = 500, the middle of a 0 to 1000 scale.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            if (msg.what == 3) {
                if (player != null && videoList != null && videoList.size() > 0 && isPlaying) {
                    long currentPosition = (currentTime - videoList.get(currentIndex).getStartTime()) * 1000;
                    startTimeText.setText(formatDuration(currentPosition));
                    videoPlayer.getTvTimeStart().setText(formatDuration(currentPosition));
                    if (duration > 0) {
                        // The bar value is per mille of the clip, the same scale
                        // onStopTrackingTouch divides by 1000 when seeking.
                        long pos = 1000L * currentPosition / duration;
                        progressSeekBar.setProgress((int) pos);

                        videoPlayer.getSeekBar().setProgress((int)pos);

                    }
                    // Once the computed position reaches duration the loop stops rescheduling, the
                    // player is stopped and the controls switch to the play icon.
                    if (currentPosition < duration) {
                        progressHandler.sendEmptyMessageDelayed(3, 200);
                    } else {
                        isPlaying = false;
                        player.stop();
                        // With duration still 0 the first poll already lands here; isPlayCompleted
                        // then stays false, so onPlayCompleted only dims the controls and does not
                        // show the completion panel.
                        if (duration != 0) {
                            isPlayCompleted = true;
                        }
                        onPlayCompleted();
                        playButton.setImageResource(R.drawable.icon_his_bofang);
                        videoPlayer.getIvPlay().setImageResource(R.drawable.icon_his_bofang);
                        videoPlayer.getYunPlayIv().setImageResource(R.drawable.icon_his_bofang);
                    }
                }
            }
        }
    };


    private ImageView loadingIcon;

    private LinearLayout loadingLayout;
    private LinearLayout disconnectLayout;

    private TextView retryButton;

    private final String logTag = "hcamera_StorageVideoActivity_";

    /**
     * token有效时直接执行任务，否则先获取token再执行
     *
     * @param euclidCommonTask
     */
    public final synchronized void runWithToken(final Runnable euclidCommonTask) {

        if (System.currentTimeMillis() < tokenTime) {
            euclidCommonTask.run();
            return;
        }
        // There is a single pending slot: a second call before the token arrives replaces the
        // first task, and if the token request fails the parked task is not run.
        pendingTask = euclidCommonTask;
        camManager.getStroageToken(tokenCallback);
    }

    /**
     * 视频清单
     */
    private List<AssistantVideoBean> segmentList;


    private Runnable pendingTask;

    /**
     * Requests the segment list for the whole selected day, passing marker so later pages continue
     * where the previous response stopped. Must run through runWithToken so password is current.
     */
    Runnable loadTask = new Runnable() {

        @Override
        public final void run() {
            activity.showProgressDialog(true);
            // DateUtils gives the day bounds in milliseconds for the day holding selectedDate;
            // dividing by 1000 turns them into the seconds the fetcher receives.
            long currentDate = DateUtils.getTodayStart(selectedDate) / 1000;
            long endDate = DateUtils.getTodayEnd(selectedDate) / 1000;
            PlaybackUrlFetcher.SingletonHolder.getInstance()
                    .fetchSegments(password, currentDate, endDate, marker, segmentCallback);
        }
    };

    /**
     * 分页回调
     */
    private PlaybackUrlFetcher.SegmentCallback segmentCallback = new PlaybackUrlFetcher.SegmentCallback() {
        // Only the progress dialog is closed and the message shown; videoList keeps whatever it
        // held before.
        @Override
        public final void onError(String errorMessage) {
            activity.cancelProgressDialog();
            ToastUtil.showShortCustomToast(StorageVideoActivity.this.activity, errorMessage);
        }

        @Override
        public final void onFailure() {
            activity.cancelProgressDialog();
        }

        @Override
        public final void onSuccess(String response) {
            // Responses arriving after the activity started finishing are dropped so no view of a
            // closing screen is touched.
            if (activity.isFinishing()) {
                return;
            }
            HCamLog.logger().debug("response = " + response);
            Gson gson = new Gson();
            SegmentResult result = gson.fromJson(response, SegmentResult.class);
            HCamLog.logger().debug("result = " + result);
            // An empty marker means this is the first page of a load, so the old list is cleared;
            // later pages append instead.
            if (TextUtils.isEmpty(marker)) {
                videoList.clear();
            }
            // The new marker is stored before the beans are built so a follow-up loadTask
            // continues from this page.
            marker = result.getMarker();
            segmentList = new ArrayList<>();
            for (int i = 0; i < result.getItems().size(); i++) {
                // Item bounds are epoch seconds; formatClock multiplies by 1000 for display and
                // the progress math subtracts the start in seconds.
                long startTime = result.getItems().get(i).getFrom();
                long endTime = result.getItems().get(i).getTo();
                HCamLog.logger().debug("s " + startTime + " e " + endTime + "\n");
                AssistantVideoBean videoBean = new AssistantVideoBean();
                videoBean.setContent("监控区域有异常");
                videoBean.setTime(formatClock(startTime));
                videoBean.setStartTime(startTime);
                videoBean.setEndTime(endTime);
                videoBean.setType("cloud");
                videoBean.setImg(result.getItems().get(i).getFrame());
                segmentList.add(videoBean);
            }
            // Sorting reorders rows, so the adapter's highlighted position is reset to -1 rather
            // than left pointing at a different row.
            addSegments(segmentList);
            historyAdapter.selectedPosition = -1;
            historyAdapter.notifyDataSetChanged();
            int size = videoList.size();
            // Another page is requested only when the accumulated list holds exactly 1000 entries
            // and the response carried a marker.
            // The method returns before touching the empty or select state, which the last page
            // sets.
            if (size == 1000 && !TextUtils.isEmpty(marker)) {
                runWithToken(loadTask);
                return;
            }

            if (firstLoad) {
                firstLoad = false;
            }

            playCompleteLayout.setVisibility(View.GONE);
            // An empty day hides the spinner, the player and its controls and shows the empty
            // message with the no-video picture.
            if (videoList.size() == 0) {
                loadingLayout.setVisibility(View.GONE);
                ((Animatable) loadingIcon.getDrawable()).stop();
                emptyLayout.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.VISIBLE);
                emptyText.setText("当天无存储视频");
                videoPlayer.setVisibility(View.GONE);
                StorageVideoActivity.this.setControlsVisible(false);

                Drawable topDrawable = StorageVideoActivity.this.getResources().getDrawable(R.drawable.cam_video_null);
                topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
                emptyText.setCompoundDrawables(null, topDrawable, null, null);
                StorageVideoActivity.this.rightControlLayout.setVisibility(View.GONE);

            } else {

                // A day with recordings scrolls to the newest row and shows a prompt to pick one;
                // the player stays hidden until a row is tapped.
                historyList.scrollToPosition(0);
                // Posted so it runs after layout, when getMeasuredHeight is valid; the calendar is
                // then fixed to that measured height.
                calendar.post(new Runnable() {
                    @Override
                    public final void run() {
                        int h = calendar.getMeasuredHeight();
                        calendar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h));
                    }
                });

                loadingLayout.setVisibility(View.GONE);
                ((Animatable) loadingIcon.getDrawable()).stop();
                emptyLayout.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
                emptyText.setText("选择视频播放吧~");
                rightControlLayout.setVisibility(View.GONE);
                videoPlayer.setVisibility(View.GONE);
                StorageVideoActivity.this.setControlsVisible(false);

                Drawable topDrawable = StorageVideoActivity.this.getResources().getDrawable(R.drawable.cam_video_select);
                topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
                emptyText.setCompoundDrawables(null, topDrawable, null, null);
            }
            // Reached only on the last page, since earlier pages returned above, so the dialog
            // stays up through the whole paging run.
            activity.cancelProgressDialog();
        }
    };
    /**
     * 获取token回调
     */
    HCAbstractCallback tokenCallback = new HCAbstractCallback() {
        @Override
        public final void onFailure(HCResult result) {
            ToastUtil.showShortCustomToast(StorageVideoActivity.this.activity, "网络请求失败，请重试");
        }

        @Override
        public final void onSuccess(Object o) {
            StorageVideoActivity.this.password = camManager.getmPassword();
            // The expiry is read from shared preferences under a key made of "camera_token_time"
            // and the device's real MAC, the same key initHistoryList reads.
            StorageVideoActivity.this.tokenTime = SharedPreferenceUtil.getSharedlongData(activity, "camera_token_time" + camManager.getRealMac(), 0L);
            StorageVideoActivity.this.runWithToken(pendingTask);
        }

    };


    /**
     * Starting state: muted, not completed, no screenshot yet and portrait. isMuted true matches
     * the volume 0 set in initPlayer.
     */
    public StorageVideoActivity() {
        this.videoList = new ArrayList<AssistantVideoBean>();
        this.firstLoad = Boolean.TRUE;
        this.isMuted = Boolean.TRUE;
        this.isPlayCompleted = false;
        this.capturedImagePath = null;
        this.isFullscreen = false;
    }

    private Boolean firstLoad;

    /**
     * Shows or hides the four portrait playback controls together, including the seek bar row; the
     * right-hand controls and the fullscreen set are handled separately.
     */
    private void setControlsVisible(final boolean visible) {
        short visibility;
        if (visible) {
            visibility = ImageView.VISIBLE;
        } else {
            visibility = ImageView.GONE;
        }
        this.playButton.setVisibility(visibility);
        this.muteButton.setVisibility(visibility);
        this.fullscreenButton.setVisibility(visibility);
        this.seekBarLayout.setVisibility(visibility);

    }

    /**
     * 该变量为是否静音标识
     * 默认静音
     */
    private Boolean isMuted;

    RelativeLayout seekBarLayout;

    /**
     * Hides the not-activated views, builds the list over videoList and starts the first day load.
     * Needs camManager, which onCreate sets before calling it.
     */
    private void initHistoryList() {
        nonActivatedText.setVisibility(View.GONE);
        nonActivatedLayout.setVisibility(View.GONE);
        // No off-screen row views are kept, so rows scrolled back into view are always bound again
        // from the adapter.
        historyList.setItemViewCacheSize(0);
        videoPlayer.getRl_ruler().setVisibility(View.GONE);
        historyList.setNestedScrollingEnabled(false);
        historyList.setLayoutManager(new WrapContentLinearLayoutManager(this.activity, RecyclerView.VERTICAL, false));
        // The divider runs the same way as the list.
        historyList.addItemDecoration(new DividerItemDecoration(this.activity, DividerItemDecoration.VERTICAL));
        historyAdapter = new AssistantTimeAdapter(this.activity, videoList);
        historyList.setAdapter(historyAdapter);
        // A tapped row always starts at 1x: both speed labels and playSpeed are reset before
        // playSegment builds its URL.
        historyAdapter.itemListener = new AssistantTimeAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // 点击列表，重置倍速为1x
                speedText.setText("1x");
                videoPlayer.getYunBeisuIv().setText("1x");
                playSpeed = 1;
                playSegment(position);
            }
        };
        // Reading the stored expiry first lets runWithToken skip the token request when a saved
        // token is still valid.
        tokenTime = SharedPreferenceUtil.getSharedlongData(activity, "camera_token_time" + camManager.getRealMac(), 0L);
        password = camManager.getmPassword();
        runWithToken(loadTask);
        speedText.setVisibility(View.VISIBLE);
        photoButton.setVisibility(View.VISIBLE);
        deleteButton.setVisibility(View.VISIBLE);
    }

    /**
     * Turns epoch seconds into an HH:mm:ss clock time in the device's default zone; for example
     * 3661 in UTC gives 01:01:01. A new formatter is made per call.
     */
    static String formatClock(long s) {
        Date date = new Date(s * 1000);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        return simpleDateFormat.format(date);
    }

    LinearLayout emptyLayout;


    /**
     * Installs the day painter, keeps the month title in the "year年month月" form, reloads on tapped
     * dates and switches the painter's displayMode when the calendar changes between month and
     * week view.
     */
    private void initCalendar() {
        calendarPainter = new DayCellPainter(this.activity);
        calendar.setCalendarPainter(calendarPainter);
        calendar.setOnCalendarYearMonthChangedListener(new OnCalendarYearMonthChangedListener() {
            @Override
            public void onCalendarYearMonthChanged(int year, int month) {
                monthText.setText(year + "年" + month + "月");
            }
        });
        calendar.setOnCalendarChangedListener(new OnCalendarChangedListener() {
            @Override
            public void onCalendarDateChanged(NDate date, boolean isClick) {
                // Only user taps reload; date changes not made by a tap, such as the jumpDate in
                // onResume, are ignored here.
                if (isClick) {
                    if (player != null) {
                        player.stop();
                    }
                    // Clearing marker and the list together makes the coming response start a
                    // fresh list for the new day.
                    marker = null;
                    videoList.clear();
                    historyAdapter.notifyDataSetChanged();

                    // Stores the start of the tapped day in milliseconds, in the device's default
                    // zone, for loadTask and onResume.
                    selectedDate = date.localDate.toDateTimeAtStartOfDay(DateTimeZone.getDefault()).toInstant().getMillis();
                    runWithToken(loadTask);
                }
            }

            @Override
            public void onCalendarStateChanged(boolean isMonthMode) {
                // Month view shows calendarLayout and sets displayMode 101; week view hides it and
                // sets 100, then every cell is repainted.
                if (isMonthMode) {
                    calendarLayout.setVisibility(View.VISIBLE);
                    calendarPainter.displayMode = 101;
                } else {
                    calendarLayout.setVisibility(View.GONE);
                    calendarPainter.displayMode = 100;
                }
                calendar.notifyAllView();
            }
        });
    }

    /**
     * 播放是否已结束
     */
    private boolean isPlayCompleted = false;

    /**
     * Album path of the last saved screenshot, built as albumDir + name + ".jpg";
     * openCapturedImage passes it to the gallery.
     */
    private String capturedImagePath = null;

    /**
     * Builds the player with the info, error and capture listeners; the volume starts at 0 to
     * match the muted default.
     */
    private void initPlayer() {
        player = new QNVodPlayer(activity);
        player.init(this.activity.getApplicationContext());//播放器配置
        player.setMediaPlayerInfoListener(StorageVideoActivity.this.mediaInfoListener);

        player.setOnErrorListener(errorListener);//播放器错误回调监听
        player.setOnImageCapturedListener(this);//截图回调监听
        player.setVolume(0);//设置音量
    }

    /**
     * This activity becomes the TextureView listener, so surface creation and release arrive in
     * the onSurfaceTexture methods below.
     */
    private void initVideoView() {
        videoPlayer.getMn_palyer_surfaceView().setSurfaceTextureListener(this);
        videoPlayer.setOnYunclickListener(yunListener);
        videoPlayer.getYunBeisuIv().setVisibility(View.VISIBLE);
        videoPlayer.resetAspectRatio();
    }


    /**
     * 播放指定的时间段视频
     */
    private void playSegment(int position) {
        //停止播放
        if (null != player) {
            player.stop();
        }

        //判断是否是最后一条
        if (position >= videoList.size()) {
            ToastUtil.showShortCustomToast(activity, "已播放最后一条视频");
            return;
        }


        playCompleteLayout.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
        videoPlayer.setVisibility(View.VISIBLE);
        setControlsVisible(true);
        if (videoPlayer.landscape) {
            rightControlLayout.setVisibility(View.GONE);
        } else {
            rightControlLayout.setVisibility(View.VISIBLE);
        }

        //刷新列表
        currentIndex = position;
        historyList.scrollToPosition(position);

        // The URL needs the current password, so playback may wait for a token request; the list
        // and controls are updated right away either way.
        runWithToken(playSegmentTask);

        // findViewByPosition returns null for a row that is not laid out at this moment;
        // selectItem receives whatever it returns together with the index.
        View vh = historyList.getLayoutManager().findViewByPosition(position);
        historyAdapter.selectItem(vh, currentIndex);
        historyAdapter.notifyDataSetChanged();
    }

    private Runnable playSegmentTask = new Runnable() {
        @Override
        public final void run() {
            startPlayback();
        }
    };

    /**
     * Builds the URL for the current row, shows the spinner until info code 6 and hands the URL to
     * the player. The pause icon and isPlaying are set before the player has actually started.
     */
    private void startPlayback() {
        // Start and end are read from the tapped videoList row.
        currentTime = (long) videoList.get(currentIndex).getStartTime();
        currentEndTime = (long) videoList.get(currentIndex).getEndTime();
        //建立数据源
        playUrl = playSpeed == 1 ? (PlaybackUrlFetcher.SingletonHolder.getInstance()
                .buildPlaybackUrl(password, currentTime, currentEndTime)) :
                PlaybackUrlFetcher.SingletonHolder.getInstance()
                        .buildFrameUrl(password, currentTime, currentEndTime);

        setControlsVisible(false);
        loadingLayout.setVisibility(View.VISIBLE);
        ((Animatable) loadingIcon.getDrawable()).start();
        // Only the five listed speeds set a player speed; any other value leaves the player's
        // previous setting.
        switch (playSpeed) {
            case 1:
                player.setPlaySpeed(ImageSaver.toRequestCode(1));
                break;
            case 4:
                player.setPlaySpeed(ImageSaver.toRequestCode(4));
                break;
            case 8:
                player.setPlaySpeed(ImageSaver.toRequestCode(8));
                break;
            case 16:
                player.setPlaySpeed(ImageSaver.toRequestCode(16));
                break;
            case 32:
                player.setPlaySpeed(ImageSaver.toRequestCode(32));
                break;
        }
        if (ExtendInfoManager.getInstance() != null) ExtendInfoManager.getInstance().trackClick("http://analytics.example/app/hcamera/cloudstorage", "0001", "云存储-非全屏-播放", "云存储回放（非全屏）");
        // Loading begins here; player.start is called only when info code 2 arrives in
        // mediaInfoListener.
        player.setVideoPath(playUrl);
        playButton.setImageResource(R.drawable.icon_zhanting);
        videoPlayer.getIvPlay().setImageResource(R.drawable.icon_zhanting);
        videoPlayer.getYunPlayIv().setImageResource(R.drawable.icon_zhanting);
        isPlaying = true;
    }

    boolean isActivated = true;
    private RelativeLayout nonActivatedLayout;
    private TextView nonActivatedText;
    private TextView openServiceText;

    /**
     * Three paths: after completion the clip is loaded again from its start; while playing it
     * pauses and lets the screen sleep; while paused it restarts the poll and the player. Each
     * path also records an analytics click for the current orientation.
     */
    public final void togglePlay() {
        if (StringUtil.isNullOrEmpty(this.playUrl)) {
            return;
        }
        // isPlayCompleted is left true here; info code 2 clears it once the reloaded clip is
        // ready.
        if (this.isPlayCompleted) {
            isPlaying = true;
            this.player.setVideoPath(this.playUrl);
            this.playButton.setImageResource(R.drawable.icon_zhanting);
            this.videoPlayer.getIvPlay().setImageResource(R.drawable.icon_zhanting);
            this.videoPlayer.getYunPlayIv().setImageResource(R.drawable.icon_zhanting);

        } else {
            if (isPlaying) {
                if (videoPlayer.landscape) {
                    if (ExtendInfoManager.getInstance() != null) ExtendInfoManager.getInstance().trackClick("http://analytics.example/app/hcamera/cloudstoragefullscreen", "0010", "云存储-全屏-暂停", "云存储回放（全屏）");
                } else {
                    if (ExtendInfoManager.getInstance() != null) ExtendInfoManager.getInstance().trackClick("http://analytics.example/app/hcamera/cloudstorage", "0002", "云存储-非全屏-暂停", "云存储回放（非全屏）");
                }
                isPlaying = false;
                this.playButton.setImageResource(R.drawable.icon_his_bofang);
                videoPlayer.getIvPlay().setImageResource(R.drawable.icon_his_bofang);
                videoPlayer.getYunPlayIv().setImageResource(R.drawable.icon_his_bofang);
                this.player.pause();
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                if (videoPlayer.landscape) {
                    if (ExtendInfoManager.getInstance() != null) ExtendInfoManager.getInstance().trackClick("http://analytics.example/app/hcamera/cloudstoragefullscreen", "0009", "云存储-全屏-播放", "云存储回放（全屏）");
                } else {
                    if (ExtendInfoManager.getInstance() != null)
                        ExtendInfoManager.getInstance().trackClick("http://analytics.example/app/hcamera/cloudstorage", "0001", "云存储-非全屏-播放", "云存储回放（非全屏）");
                }
                isPlaying = true;
                this.playButton.setImageResource(R.drawable.icon_zhanting);
                videoPlayer.getIvPlay().setImageResource(R.drawable.icon_zhanting);
                videoPlayer.getYunPlayIv().setImageResource(R.drawable.icon_zhanting);

                // The poll stopped rescheduling when isPlaying went false, so it must be
                // restarted; isPlaying is already true when the message is handled.
                this.progressHandler.sendEmptyMessage(3);
                this.player.start();
            }
        }

    }

    /**
     * 播放器监听事件
     */
    private QNMediaPlayerInfoListener mediaInfoListener = new QNMediaPlayerInfoListener() {
        @Override
        public final void onInfo(final int what, final int extra) {
            // Events arriving after the activity started finishing are ignored so no closing views
            // are touched.
            if (activity.isFinishing()) {
                return;
            }
            switch (what) {
                case 2:
                    StorageVideoActivity.this.player.start();
                    // Read only after the clip is prepared here, so before this event duration
                    // keeps its previous value or 0.
                    StorageVideoActivity.this.duration = StorageVideoActivity.this.player.getDuration();
                    StorageVideoActivity.this.startTimeText.setText("00:00");
                    StorageVideoActivity.this.videoPlayer.getTvTimeStart().setText("00:00");
                    StorageVideoActivity.this.endTimeText.setText(formatDuration(duration));
                    videoPlayer.getTvTimeEnd().setText(formatDuration(duration));
                    StorageVideoActivity.this.playButton.setImageResource(R.drawable.icon_zhanting);
                    videoPlayer.getIvPlay().setImageResource(R.drawable.icon_zhanting);
                    videoPlayer.getYunPlayIv().setImageResource(R.drawable.icon_zhanting);
                    StorageVideoActivity.this.isPlaying = true;
                    StorageVideoActivity.this.isPlayCompleted = false;
                    // The screen is kept on while a clip plays; togglePlay's pause and onPause
                    // clear the flag again.
                    StorageVideoActivity.this.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    break;
                case 3:
                    progressHandler.sendEmptyMessage(3);
                    break;
                case 6:
                    // Buttons dimmed by onPlayCompleted return to full opacity here, which also
                    // lets the playerReady checks in onClick pass.
                    playerReady = true;
                    photoButton.setAlpha(1f);
                    deleteButton.setAlpha(1f);
                    playButton.setAlpha(1f);
                    fullscreenButton.setAlpha(1f);
                    speedText.setAlpha(1f);
                    videoPlayer.getYunPlayIv().setAlpha(1f);
                    videoPlayer.getYunCaptureIv().setAlpha(1f);
                    videoPlayer.getYunBeisuIv().setAlpha(1f);
                    // 倍速播放时声音按钮保持半透明
                    if (playSpeed == 1) {
                        muteButton.setAlpha(1f);
                        videoPlayer.getYunMuteIv().setAlpha(1f);
                    }
                    emptyText.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.GONE);
                    ((Animatable) loadingIcon.getDrawable()).stop();
                    setControlsVisible(true);
                    playButton.setImageResource(R.drawable.icon_zhanting);
                    videoPlayer.getIvPlay().setImageResource(R.drawable.icon_zhanting);
                    videoPlayer.getYunPlayIv().setImageResource(R.drawable.icon_zhanting);
                    isPlaying = true;
                    break;
                case 11:
                    // The end reported by the player takes the same completion path as the
                    // progress poll's end check.
                    isPlayCompleted = true;
                    onPlayCompleted();
                    break;
            }
        }


        @Override
        public final void onInfo(final int what, final int extra, final Object ex) {
            // Code 16 delivers the playback timestamp in milliseconds; storing it in seconds keeps
            // currentTime comparable to the row's start and end.
            if (what == 16) {
                long timestamp = (Long) ex;
                currentTime = timestamp / 1000;
            }
        }
    };

    /**
     * 播放完成
     */
    private void onPlayCompleted() {
        playerReady = false;
        playButton.setAlpha(0.5f);
        photoButton.setAlpha(0.5f);
        deleteButton.setAlpha(0.5f);
        muteButton.setAlpha(0.5f);
        fullscreenButton.setAlpha(0.5f);
        speedText.setAlpha(0.5f);

        videoPlayer.getYunMuteIv().setAlpha(0.5f);
        videoPlayer.getYunPlayIv().setAlpha(0.5f);
        videoPlayer.getYunCaptureIv().setAlpha(0.5f);
        videoPlayer.getYunBeisuIv().setAlpha(0.5f);


        dismissSpeedPopup();
        if (isPlayCompleted) {
            playCompleteLayout.setVisibility(RelativeLayout.VISIBLE);
            // The panel's back button only matters in fullscreen, where it returns to portrait.
            if (!isFullscreen) {
                backButton.setVisibility(View.GONE);
            } else {
                backButton.setVisibility(View.VISIBLE);
            }
            videoPlayer.setVisibility(View.GONE);
            setControlsVisible(false);
            rightControlLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
            StorageVideoActivity.this.emptyText.setVisibility(View.GONE);
        }
    }

    /**
     * 显示倍速控制菜单
     */
    private void showSpeedPopup() {
        if (speedPopWindow == null) {
            View v = LayoutInflater.from(activity).inflate(R.layout.pop_speed_layout, null);
            CustomPopWindow.PopupWindowBuilder popupWindowBuilder = new CustomPopWindow.PopupWindowBuilder(this.activity);
            popupWindowBuilder.setView(v)
                    .setFocusable(true)
                    .setTouchable(true)
                    .setOutsideTouchable(true)
                    .setAnimationStyle(R.style.popwin_anim_style)
                    .setOnDissmissListener(new PopupWindow.OnDismissListener() {

                        @Override
                        public final void onDismiss() {
                            // In landscape the top menu was hidden while the popup was open and
                            // comes back when it closes.
                            if (videoPlayer.landscape) {
                                videoPlayer.showTopMenu();
                            }

                            speedPopWindow = null;
                        }
                    });
            int sh = videoPlayer.getMeasuredHeight();
            if (videoPlayer.landscape) {
                popupWindowBuilder.size(this.getResources().getDimensionPixelOffset(R.dimen.dp_75), ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                popupWindowBuilder.size(this.getResources().getDimensionPixelOffset(R.dimen.dp_75), sh);
            }

            this.speedPopWindow = popupWindowBuilder.create();
            if (videoPlayer.landscape) {
                videoPlayer.hideTopMenu();
                speedPopWindow.showAtLocation(this.videoPlayer, Gravity.TOP | Gravity.RIGHT, 0, 0);
            } else {
                // A drop-down normally starts below the anchor; the -sh offset moves it up by the
                // player's height. Example: with a 600 px player the popup's top lines up with the
                // player's top, covering its right side.
                speedPopWindow.showAsDropDown(this.videoPlayer, 0, -sh, Gravity.RIGHT);
            }

            // The current speed's entry gets the light background and the other four the dark one;
            // a speed outside these five leaves the layout's default backgrounds.
            switch (playSpeed) {
                case 4:
                    v.findViewById(R.id.tv_speed_1).setBackgroundColor(Color.parseColor("#80000000"));
                    v.findViewById(R.id.tv_speed_4).setBackgroundColor(Color.parseColor("#80EEEEEE"));
                    v.findViewById(R.id.tv_speed_8).setBackgroundColor(Color.parseColor("#80000000"));
                    v.findViewById(R.id.tv_speed_16).setBackgroundColor(Color.parseColor("#80000000"));
                    v.findViewById(R.id.tv_speed_32).setBackgroundColor(Color.parseColor("#80000000"));
                    break;

                case 8:
                    v.findViewById(R.id.tv_speed_1).setBackgroundColor(Color.parseColor("#80000000"));
                    v.findViewById(R.id.tv_speed_4).setBackgroundColor(Color.parseColor("#80000000"));
                    v.findViewById(R.id.tv_speed_8).setBackgroundColor(Color.parseColor("#80EEEEEE"));
                    v.findViewById(R.id.tv_speed_16).setBackgroundColor(Color.parseColor("#80000000"));
                    v.findViewById(R.id.tv_speed_32).setBackgroundColor(Color.parseColor("#80000000"));
                    break;

                case 16:
                    v.findViewById(R.id.tv_speed_1).setBackgroundColor(Color.parseColor("#80000000"));
                    v.findViewById(R.id.tv_speed_4).setBackgroundColor(Color.parseColor("#80000000"));
                    v.findViewById(R.id.tv_speed_8).setBackgroundColor(Color.parseColor("#80000000"));
                    v.findViewById(R.id.tv_speed_16).setBackgroundColor(Color.parseColor("#80EEEEEE"));
                    v.findViewById(R.id.tv_speed_32).setBackgroundColor(Color.parseColor("#80000000"));
                    break;
                case 32:
                    v.findViewById(R.id.tv_speed_1).setBackgroundColor(Color.parseColor("#80000000"));
                    v.findViewById(R.id.tv_speed_4).setBackgroundColor(Color.parseColor("#80000000"));
                    v.findViewById(R.id.tv_speed_8).setBackgroundColor(Color.parseColor("#80000000"));
                    v.findViewById(R.id.tv_speed_16).setBackgroundColor(Color.parseColor("#80000000"));
                    v.findViewById(R.id.tv_speed_32).setBackgroundColor(Color.parseColor("#80EEEEEE"));
                    break;
                case 1:
                    v.findViewById(R.id.tv_speed_1).setBackgroundColor(Color.parseColor("#80EEEEEE"));
                    v.findViewById(R.id.tv_speed_4).setBackgroundColor(Color.parseColor("#80000000"));
                    v.findViewById(R.id.tv_speed_8).setBackgroundColor(Color.parseColor("#80000000"));
                    v.findViewById(R.id.tv_speed_16).setBackgroundColor(Color.parseColor("#80000000"));
                    v.findViewById(R.id.tv_speed_32).setBackgroundColor(Color.parseColor("#80000000"));
                    break;
            }

            v.findViewById(R.id.tv_speed_1).setOnClickListener(speedClickListener);
            v.findViewById(R.id.tv_speed_4).setOnClickListener(speedClickListener);
            v.findViewById(R.id.tv_speed_8).setOnClickListener(speedClickListener);
            v.findViewById(R.id.tv_speed_16).setOnClickListener(speedClickListener);
            v.findViewById(R.id.tv_speed_32).setOnClickListener(speedClickListener);
        }
    }

    /**
     * Restarts the stream at the chosen speed from the current position to the row's end. Example:
     * row 1000 to 1600, currently at 1300, tap 8x gives a frame URL for 1300 to 1600.
     */
    View.OnClickListener speedClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int i = v.getId();
            // The row's end is read with currentIndex, so a valid row must be selected before the
            // popup is opened.
            long endTime = videoList.get(currentIndex).getEndTime();
            if (i == R.id.tv_speed_1) {
                speedText.setText("1x");
                videoPlayer.getYunBeisuIv().setText("1x");
                playSpeed = 1;
                playUrl = PlaybackUrlFetcher.SingletonHolder.getInstance()
                        .buildPlaybackUrl(password, currentTime, endTime);
                player.setPlaySpeed(ImageSaver.toRequestCode(1));
            } else if (i == R.id.tv_speed_8) {
                speedText.setText("8x");
                videoPlayer.getYunBeisuIv().setText("8x");
                playSpeed = 8;
                playUrl = PlaybackUrlFetcher.SingletonHolder.getInstance()
                        .buildFrameUrl(password, currentTime, endTime);
                player.setPlaySpeed(ImageSaver.toRequestCode(8));
            } else if (i == R.id.tv_speed_16) {
                speedText.setText("16x");
                videoPlayer.getYunBeisuIv().setText("16x");
                playSpeed = 16;
                playUrl = PlaybackUrlFetcher.SingletonHolder.getInstance()
                        .buildFrameUrl(password, currentTime, endTime);
                player.setPlaySpeed(ImageSaver.toRequestCode(16));
            } else if (i == R.id.tv_speed_32) {
                speedText.setText("32x");
                videoPlayer.getYunBeisuIv().setText("32x");
                playSpeed = 32;
                playUrl = PlaybackUrlFetcher.SingletonHolder.getInstance()
                        .buildFrameUrl(password, currentTime, endTime);
                player.setPlaySpeed(ImageSaver.toRequestCode(32));
            } else if (i == R.id.tv_speed_4) {
                speedText.setText("4x");
                videoPlayer.getYunBeisuIv().setText("4x");
                playSpeed = 4;
                playUrl = PlaybackUrlFetcher.SingletonHolder.getInstance()
                        .buildFrameUrl(password, currentTime, endTime);
                player.setPlaySpeed(ImageSaver.toRequestCode(4));
            }

            // 倍速变化之后重新播放，倍速时静音
            if (player != null) {
                player.stop();
                // Non-1x speeds force volume 0 and dim the mute buttons but leave isMuted as it
                // was, so the 1x branch below can restore the user's choice.
                if (playSpeed != 1) {
                    // 倍速播放时静音
                    player.setVolume(0);
                    muteButton.setImageResource(R.drawable.icon_jingyin);
                    videoPlayer.getIvMute().setImageResource(R.drawable.icon_jingyin);
                    videoPlayer.getYunMuteIv().setImageResource(R.drawable.icon_jingyin);
                    muteButton.setAlpha(0.5f);
                    videoPlayer.getYunMuteIv().setAlpha(0.5f);
                } else {
                    // 1倍速时恢复之前的静音状态
                    if (isMuted) {
                        player.setVolume(0);
                        muteButton.setImageResource(R.drawable.icon_jingyin);
                        videoPlayer.getIvMute().setImageResource(R.drawable.icon_jingyin);
                        videoPlayer.getYunMuteIv().setImageResource(R.drawable.icon_jingyin);
                        isMuted = true;
                    } else {
                        player.setVolume(50);
                        muteButton.setImageResource(R.drawable.icon_bujingyin);
                        videoPlayer.getIvMute().setImageResource(R.drawable.icon_bujingyin);
                        videoPlayer.getYunMuteIv().setImageResource(R.drawable.icon_bujingyin);
                        isMuted = false;
                    }
                    muteButton.setAlpha(1f);
                    videoPlayer.getYunMuteIv().setAlpha(1f);
                }
            }
            // Controls are hidden and the spinner shown until info code 6 reports the new stream
            // ready.
            setControlsVisible(false);
            loadingLayout.setVisibility(View.VISIBLE);
            ((Animatable) loadingIcon.getDrawable()).start();

            player.setVideoPath(playUrl);
            HCamLog.logger().debug("mPlayUrl = " + playUrl);

            dismissSpeedPopup();
        }
    };

    /**
     * Clears the field as well as closing the popup, so calling it again, or after onDismiss
     * already ran, does nothing.
     */
    private void dismissSpeedPopup() {
        if (speedPopWindow != null) {
            speedPopWindow.dissmiss();
            speedPopWindow = null;
        }
    }

    /**
     * 播放器截图回调
     */
    @Override
    public void onImageCaptured(final Bitmap bitmap) {
        if (activity.isFinishing()) {
            return;
        }
        String captureName = DateUtils.getCurrentDate();
        capturedImagePath = ImageSaver.albumDir
                + captureName
                + ".jpg";
        ImageSaver.saveBitmapToAlbum(activity, bitmap, captureName);

        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                // Only one observer waits at a time; an earlier one from a previous capture is
                // removed first.
                if (captureObserver != null) {
                    StorageVideoActivity.this.activity.getContentResolver().unregisterContentObserver(captureObserver);
                }
                captureObserver = new ContentObserver(new Handler()) {
                    @Override
                    public void onChange(boolean selfChange, Uri uri) {
                        super.onChange(selfChange, uri);
                        if (videoPlayer.landscape) {
                            videoPlayer.getYunCapturePicIv().setImageBitmap(bitmap);
                            videoPlayer.getYunCapturePicIv().setVisibility(View.VISIBLE);
                        } else {
                            captureImageView.setImageBitmap(bitmap);
                            captureImageView.setVisibility(View.VISIBLE);
                        }

                        hideCaptureIconLater();
                        StorageVideoActivity.this.activity.getContentResolver().unregisterContentObserver(this);
                        // The field is cleared only if it still refers to this observer, so a
                        // newer observer registered by a later capture is kept.
                        if (captureObserver == this) {
                            captureObserver = null;
                        }
                    }
                };
                StorageVideoActivity.this.activity.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, captureObserver);
            }
        });
    }

    Timer hideTimer;

    private ContentObserver captureObserver;

    /**
     * Hides both thumbnails 5000 ms after the last call. Each call cancels the previous timer, so
     * the countdown restarts when the thumbnail actually appears.
     */
    public final void hideCaptureIconLater() {
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
        }
        hideTimer = new Timer();
        hideTimer.schedule(new TimerTask() {
            @Override
            public final void run() {
                // Timer tasks run on a background thread, so the visibility changes are posted to
                // the UI thread.
                StorageVideoActivity.this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        if (videoPlayer != null && videoPlayer.getYunCapturePicIv() != null)
                            videoPlayer.getYunCapturePicIv().setVisibility(View.GONE);
                        if (StorageVideoActivity.this.captureImageView != null)
                            StorageVideoActivity.this.captureImageView.setVisibility(View.GONE);
                    }
                });
            }
        }, 5000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A refresh clears the paging state and the list before reloading, so the first response
        // rebuilds the day from scratch.
        if (requestCode == refreshRequestCode && resultCode == RESULT_OK) {
            this.marker = null;
            this.videoList.clear();
            this.activity.showProgressDialog();
            runWithToken(loadTask);
        }
        if (requestCode == webRequestCode && resultCode == RESULT_OK) {
            this.activity.finish();
        }
        if (requestCode == webRequestCode && resultCode == 1) {
            initPlayer();
            initVideoView();
            initCalendar();
            initHistoryList();
        }
    }

    @Override
    public void onBackPressed() {
        if (!isFullscreen) {
            this.progressHandler.removeCallbacksAndMessages(null);
            videoPlayer.clearPendingCallbacks();
            if (player != null) {
                this.activity.showProgressDialog();
                BaseThreadPool.getInstance()
                        .doTaskBySinglePool(new Thread(new Runnable() {
                            @Override
                            public void run() {
                                player.stop();
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        activity.cancelProgressDialog();
                                        finish();
                                    }
                                });
                            }
                        }, logTag + "vodPlayerStop"));
            } else {
                this.finish();
            }
        } else {
            videoPlayer.setPortrait();
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.camera_video_bofang) {
            if (!playerReady) {
                return;
            }
            togglePlay();
        } else if (id == R.id.camera_capture_iv) {
            if (!playerReady) {
                return;
            }
            if (!isPlaying) {
                ToastUtil.showShortCustomToast(this.activity, "请播放视频后再试");
                return;
            }
            if (!checkPermission()) {
                ToastUtil.showShortCustomToast(this.activity, "请允许应用相应权限");
                return;
            }
            SoundPoolUtil.getInstance(this.activity)
                    .play();
            player.captureImage();
            hideCaptureIconLater();
        } else if (id == R.id.camera_video_beisu) {
            if (!playerReady) {
                return;
            }
            if (ExtendInfoManager.getInstance() != null) ExtendInfoManager.getInstance().trackClick("http://analytics.example/app/hcamera/cloudstorage", "0004", "云存储-非全屏-倍速", "云存储回放（非全屏）");
            showSpeedPopup();
        } else if (id == R.id.camera_video_photo) {
            if (!playerReady) {
                return;
            }
            if (!isPlaying) {
                ToastUtil.showShortCustomToast(this.activity, "请播放视频后再试");
                return;
            }
            if (!checkPermission()) {
                ToastUtil.showShortCustomToast(this.activity, "请允许应用相应权限");
                return;
            }
            if (ExtendInfoManager.getInstance() != null) ExtendInfoManager.getInstance().trackClick("http://analytics.example/app/hcamera/cloudstorage", "0005", "云存储-非全屏-拍照", "云存储回放（非全屏）");
            SoundPoolUtil.getInstance(this.activity)
                    .play();
            player.captureImage();
        } else if (id == R.id.camera_video_mute) {
            toggleMute();
        } else if (id == R.id.camera_video_full) {
            if (!playerReady) {
                return;
            }
            if (!isPlaying) {
                ToastUtil.showShortCustomToast(this.activity, "请播放视频后再试");
                return;
            }
            if (ExtendInfoManager.getInstance() != null) ExtendInfoManager.getInstance().trackClick("http://analytics.example/app/hcamera/cloudstorage", "0008", "云存储-非全屏-全屏切换", "云存储回放（非全屏）");

            // The portrait thumbnail and right controls are hidden before switching so they do not
            // show over the fullscreen view.
            captureImageView.setVisibility(View.GONE);
            rightControlLayout.setVisibility(View.GONE);
            videoPlayer.setOrientationLandscape(1003);

        } else if (id == R.id.camera_video_image) {
            openCapturedImage();

        } else if (id == R.id.camera_storage_retry) {
            disconnectLayout.setVisibility(View.GONE);
            // Retry hides the disconnect panel and starts the same row again with the current
            // speed.
            playSegment(currentIndex);

        } else if (id == R.id.mn_iv_back) {
            videoPlayer.setPortrait();
        } else if (id == R.id.button_replay) {
            playSegment(currentIndex);

        } else if (id == R.id.button_play_next) {
            //播放下一条视频，重置倍速为1x
            speedText.setText("1x");
            videoPlayer.getYunBeisuIv().setText("1x");
            playSpeed = 1;
            playSegment(currentIndex + 1);

        } else if (id == R.id.tv_cloud_storage_open) {
            if (ExtendInfoManager.getInstance() != null) ExtendInfoManager.getInstance().trackClick("http://analytics.example/app/hcamera/cloudstorage", "0014", "开通云服务", "开通云服务");
            // The web page's result comes back with webRequestCode and is handled in
            // onActivityResult.
            startActivityForResult(new Intent(activity.getApplicationContext(), CameraWebActivity.class), webRequestCode);

        } else if (v.getId() == R.id.camera_storage_retry) {
        } else if (v.getId() == R.id.camera_video_delete) {
            // Delete needs at least one row and a ready player; playback is paused while the
            // confirm dialog is open.
            if (videoList.size() == 0) {
                return;
            }
            if (!playerReady) {
                return;
            }
            if (player != null) {
                isPlaying = false;
                player.pause();
                playButton.setImageResource(R.drawable.icon_his_bofang);
                videoPlayer.getIvPlay().setImageResource(R.drawable.icon_his_bofang);
            }
            // The row's range is copied into these fields now; the confirm callback reads them
            // when the user confirms.
            currentTime = (long) videoList.get(currentIndex).getStartTime();
            currentEndTime = (long) videoList.get(currentIndex).getEndTime();
            ConfirmDialog.show(activity, "确定要删除此视频吗", "取消", "确定", Color.parseColor("#ed2856"), new ConfirmDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    // deleteVideo receives the device id from camManager as its first argument,
                    // plus the copied start and end seconds.
                    deleteVideo(camManager.getDeviceId(), currentTime, currentEndTime);
                }
            });
        } else if (v.getId() == R.id.iv_back) {
            videoPlayer.setPortrait();
        }
    }

    /**
     * Shows the dialog, asks ConnectService to delete the given time range, then on success resets
     * paging and reloads the day through the token path; on failure it shows a toast and the list
     * stays as it is.
     */
    private void deleteVideo(String password, long startTime, long endTime) {
        showProgressDialog(true);
        ConnectService.getInstance().deleteStorageVideo(password, startTime, endTime, new HCAbstractCallback() {
            @Override
            public void onFailure(HCResult result) {
                activity.cancelProgressDialog();
                ToastUtil.showShortCustomToast(activity, "网络请求失败，请重试");
            }

            @Override
            public void onSuccess(Object o) {
                activity.cancelProgressDialog();
                marker = null;
                videoList.clear();
                runWithToken(loadTask);
            }
        });
    }

    /**
     * Returns to portrait first, then opens the gallery pager with a one-item list holding the
     * last screenshot as an image/jpeg entry, starting at position 0.
     */
    private void openCapturedImage() {
        if (videoPlayer.landscape) {
            videoPlayer.setPortrait();
        }
        ArrayList<MediaBean> listToPlay = new ArrayList<>();
        Uri.parse(capturedImagePath);
        MediaBean e = new MediaBean(0, "image/jpeg", capturedImagePath, 0, 0);
        listToPlay.add(e);

        startActivity(new Intent(this, CameraGalleryPagerActivity.class)
                .putParcelableArrayListExtra("mediaBeanList", listToPlay)
                .putExtra("position", 0));
    }

    /**
     * Below Android M it always returns true; from M on it asks PermissionChecker, created with
     * request code 1, and shows a toast when permission is missing.
     */
    private boolean checkPermission() {
        boolean permissionCheckResult;
        PermissionChecker permissionChecker = new PermissionChecker(this.activity, 1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && !permissionChecker.checkPermission()) {
            permissionCheckResult = false;
        } else {
            permissionCheckResult = true;
        }
        if (!permissionCheckResult) {
            ToastUtil.showShortCustomToast(this.activity, "请允许应用相应权限");
        }
        return permissionCheckResult;
    }

    /**
     * Flips sound between volume 0 and 50 and updates all three mute icons. It needs a ready,
     * playing player and only reacts at 1x.
     */
    private void toggleMute() {
        if (!playerReady) {
            return;
        }
        if (!isPlaying) {
            ToastUtil.showShortCustomToast(this.activity, "请播放视频后再试");
            return;
        }
        if (playSpeed != 1) {
            // 倍速播放时声音按钮不响应
            return;
        }
        // isMuted is flipped after the volume change, so it always describes what the player was
        // last set to.
        if (isMuted) {
            if (videoPlayer.landscape) {
                if (ExtendInfoManager.getInstance() != null) ExtendInfoManager.getInstance().trackClick("http://analytics.example/app/hcamera/cloudstoragefullscreen", "0011", "云存储-全屏-取消静音", "云存储回放（全屏）");
            } else {
                if (ExtendInfoManager.getInstance() != null) ExtendInfoManager.getInstance().trackClick("http://analytics.example/app/hcamera/cloudstorage", "0003", "云存储-非全屏-取消静音", "云存储回放（非全屏）");
            }
            player.setVolume(50);
            muteButton.setImageResource(R.drawable.icon_bujingyin);
            videoPlayer.getIvMute().setImageResource(R.drawable.icon_bujingyin);
            videoPlayer.getYunMuteIv().setImageResource(R.drawable.icon_bujingyin);
            isMuted = false;
        } else {
            if (videoPlayer.landscape) {
                if (ExtendInfoManager.getInstance() != null) ExtendInfoManager.getInstance().trackClick("http://analytics.example/app/hcamera/cloudstoragefullscreen", "0011", "云存储-全屏-静音", "云存储回放（全屏）");
            } else {
                if (ExtendInfoManager.getInstance() != null) ExtendInfoManager.getInstance().trackClick("http://analytics.example/app/hcamera/cloudstorage", "0003", "云存储-非全屏-静音", "云存储回放（非全屏）");
            }
            player.setVolume(0);
            muteButton.setImageResource(R.drawable.icon_jingyin);
            videoPlayer.getIvMute().setImageResource(R.drawable.icon_jingyin);
            videoPlayer.getYunMuteIv().setImageResource(R.drawable.icon_jingyin);
            isMuted = true;
        }
    }

    /**
     * Every error closes the progress dialog. Two specific codes stop there; any other code shows
     * the disconnect panel with its retry button and stops the spinner.
     */
    private QNOnErrorListener errorListener = new QNOnErrorListener() {
        @Override
        public final void onError(int errorCode, String i1) {
            HCamLog.logger().debug("errorCode = " + errorCode);
            if (!StorageVideoActivity.this.activity.isFinishing()) {
                StorageVideoActivity.this.activity.cancelProgressDialog();
                if (errorCode == 285212752 || errorCode == 285212753) {
                    return;
                }
                StorageVideoActivity.this.disconnectLayout.setVisibility(View.VISIBLE);
                StorageVideoActivity.this.loadingLayout.setVisibility(View.GONE);
                ((Animatable) StorageVideoActivity.this.loadingIcon.getDrawable()).stop();
            }
        }
    };

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isFullscreen = true;
            backButton.setVisibility(View.VISIBLE);
        } else {
            isFullscreen = false;
            backButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = this;

        camManager = HCamManager.getCameraManager();
        // The first load uses today; onResume and date taps may replace it later.
        selectedDate = System.currentTimeMillis();
        setContentView(R.layout.activity_camera_storagevideo);

        titleBarRightLayout = findViewById(R.id.title_bar_right);
        videoPlayer = findViewById(R.id.storage_videoplayer);
        // Seeks made on the video view's own bar go through the same seekToProgress as the
        // fullscreen controls.
        videoPlayer.setOnSeekBarToVideoListener(new HistoryVideoPlayer.SeekListener() {
            @Override
            public void onSeek(int curProgress) {
                seekToProgress(curProgress);
            }
        });
        captureImageView = findViewById(R.id.camera_video_image);
        progressSeekBar = findViewById(R.id.assistant_seekBar);
        playButton = findViewById(R.id.camera_video_bofang);
        speedText = findViewById(R.id.camera_video_beisu);
        muteButton = findViewById(R.id.camera_video_mute);
        emptyLayout = findViewById(R.id.camera_his_null_ll);
        startTimeText = findViewById(R.id.assistant_time_start);
        endTimeText = findViewById(R.id.assistant_time_end);
        photoButton = findViewById(R.id.camera_video_photo);
        emptyText = findViewById(R.id.cam_video_null_tv);
        fullscreenButton = findViewById(R.id.camera_video_full);
        calendar = findViewById(R.id.camera_storage_calendar);
        calendarLayout = findViewById(R.id.storage_calendar_order_layout);
        monthText = findViewById(R.id.storage_calendar_month);
        historyList = findViewById(R.id.camera_history_list);
        rightControlLayout = findViewById(R.id.rl_right_control);
        replayButton = findViewById(R.id.button_replay);
        playNextButton = findViewById(R.id.button_play_next);
        nonActivatedLayout = findViewById(R.id.ty_cloud_storage_nonactivated_layout);
        nonActivatedText = findViewById(R.id.tv_nonactivated);
        openServiceText = findViewById(R.id.tv_cloud_storage_open);
        captureImageView = findViewById(R.id.camera_video_image);
        loadingLayout = findViewById(R.id.camera_storage_loading_layout);
        loadingIcon = findViewById(R.id.camera_loading_iv);
        disconnectLayout = findViewById(R.id.camera_storage_disconnect);
        retryButton = findViewById(R.id.camera_storage_retry);
        seekBarLayout = findViewById(R.id.rl_seekbar);

        playCompleteLayout = findViewById(R.id.lly_play_complete);
        deleteButton = findViewById(R.id.camera_video_delete);
        backButton = findViewById(R.id.iv_back);

        retryTextView = findViewById(R.id.camera_storage_retry);
        retryTextView.setOnClickListener(this);
        retryButton.setOnClickListener(this);
        captureImageView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        speedText.setOnClickListener(this);
        muteButton.setOnClickListener(this);
        emptyLayout.setOnClickListener(this);
        startTimeText.setOnClickListener(this);
        endTimeText.setOnClickListener(this);
        photoButton.setOnClickListener(this);
        emptyText.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
        calendar.setOnClickListener(this);
        calendarLayout.setOnClickListener(this);
        monthText.setOnClickListener(this);
        openServiceText.setOnClickListener(this);
        replayButton.setOnClickListener(this);
        playNextButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Example: progress 250 with duration 80000 seeks to 250 / 1000 * 80000 = 20000
                // ms, and the label shows 00:20.
                player.seekTo((long) (seekBar.getProgress() / 1000.0f * duration));
                startTimeText.setText(formatDuration((long) (seekBar.getProgress() / 1000.0f * duration)));
            }
        });

        setTitleBarCenter("云存储");
        setTitleBarLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StorageVideoActivity.this.finish();
            }
        });

        setTitleBarRight(R.drawable.camera_more);
        // A new popup is built on each tap. The settings entry opens the web page for a result;
        // the edit entry flips the list's edit state and hides or shows the replay, next and
        // delete buttons.
        setTitleBarRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final View layout = LayoutInflater.from(StorageVideoActivity.this).inflate(R.layout.popup_replay, null);
                replayPopWindow = new CustomPopWindow.PopupWindowBuilder(StorageVideoActivity.this)
                        .setView(layout)
                        .setFocusable(true)
                        .setTouchable(true)
                        .enableBackgroundDark(true)
                        .setOutsideTouchable(true)
                        .create();
                TextView tvSetting = (TextView) layout.findViewById(R.id.tv_setting);
                TextView tvEdit = (TextView) layout.findViewById(R.id.tv_edit);
                tvSetting.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        replayPopWindow.dissmiss();
                        StorageVideoActivity.this.startActivityForResult(new Intent(StorageVideoActivity.this.activity, CameraWebActivity.class), webRequestCode);
                    }
                });
                tvEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        StorageVideoActivity.this.historyAdapter.setEditState(!historyAdapter.getEditState());
                        if (isActivated) {
                            if (historyAdapter.getEditState()) {
                                rightControlLayout.setVisibility(View.GONE);
                                replayButton.setVisibility(View.GONE);
                                playNextButton.setVisibility(View.GONE);
                                deleteButton.setVisibility(View.GONE);
                                replayPopWindow.dissmiss();
                                // In fullscreen the view is switched to landscape again after the
                                // popup closes, with the portrait thumbnail and right controls
                                // hidden.
                                if (isFullscreen) {
                                    captureImageView.setVisibility(View.GONE);
                                    rightControlLayout.setVisibility(View.GONE);
                                    videoPlayer.setOrientationLandscape(1003);
                                }
                            } else {
                                replayButton.setVisibility(View.VISIBLE);
                                playNextButton.setVisibility(View.VISIBLE);
                                deleteButton.setVisibility(View.VISIBLE);
                                replayPopWindow.dissmiss();
                                if (isFullscreen) {
                                    captureImageView.setVisibility(View.GONE);
                                    rightControlLayout.setVisibility(View.GONE);
                                    videoPlayer.setOrientationLandscape(1003);
                                }
                            }
                        } else {
                            ToastUtil.showShortCustomToast(StorageVideoActivity.this.activity, "您还未开通云存储服务");
                        }
                    }
                });
                replayPopWindow.showAsDropDown(titleBarRightLayout, 0, 5);
            }
        });

        // With isPlayCompleted still false this only dims the controls and marks the player not
        // ready, so the buttons stay inactive until the first clip is ready.
        onPlayCompleted();

        if (isActivated) {
            initPlayer();
            initVideoView();
            initCalendar();
            initHistoryList();
        } else {
            nonActivatedText.setVisibility(View.VISIBLE);
            nonActivatedLayout.setVisibility(View.VISIBLE);
            setControlsVisible(false);
            speedText.setVisibility(View.GONE);
            photoButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        activity.cancelProgressDialog();
        if (captureObserver != null) {
            getContentResolver().unregisterContentObserver(captureObserver);
            captureObserver = null;
        }
        if (player != null) {
            progressHandler.removeCallbacksAndMessages(null);
            BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
                @Override
                public void run() {
                    player.stop();
                    player.release();
                }
            }, logTag + "vodPlayerRelease"));
        }
    }

    /**
     * Formats milliseconds as MM:SS, or HH:MM:SS once there is a full hour; negative input counts
     * as 0. Examples: 65000 gives 01:05 and 3725000 gives 01:02:05. Locale.US keeps ASCII digits.
     */
    static String formatDuration(final long ms) {
        long clampedMs;
        if ((clampedMs = ms) < 0L) {
            clampedMs = 0L;
        }
        final int totalSeconds = (int) (clampedMs / 1000L);
        final int seconds = totalSeconds % 60;
        final int minutes = totalSeconds / 60 % 60;
        final int hours = totalSeconds / 3600;
        String text;
        if (hours > 0) {
            text = String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            text = String.format(Locale.US, "%02d:%02d", minutes, seconds);
        }
        return text.toString();
    }

    /**
     * Turns a bar position into a fraction of max rounded half-up to two decimals, then seeks to
     * that share of duration. Example: 333 of 1000 gives 0.33, so with duration 60000 it seeks to
     * 19800 ms and the label shows 00:19.
     */
    private void seekToProgress(int progress) {
        double progressAmend = new BigDecimal((float) progress / progressSeekBar.getMax()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        player.seekTo((long) (duration * progressAmend));
        startTimeText.setText(formatDuration((long) (duration * progressAmend)));
    }

    @Override
    public void onPause() {
        super.onPause();
        if (player != null) {
            player.setSurface(null);
            player.pause();
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        if (videoPlayer.getMn_palyer_surfaceView() != null) {
            videoPlayer.resetMatrix();
            videoPlayer.getMn_palyer_surfaceView().setVisibility(View.GONE);
        }
        playButton.setImageResource(R.drawable.icon_his_bofang);
        videoPlayer.getIvPlay().setImageResource(R.drawable.icon_his_bofang);
        isPlaying = false;

        videoPlayer.getYunPlayIv().setImageResource(R.drawable.icon_his_bofang);

        if (this.captureImageView.getVisibility() == View.VISIBLE) {
            this.captureImageView.setVisibility(View.GONE);
        }
        if (videoPlayer.getYunCapturePicIv().getVisibility() == View.VISIBLE) {
            videoPlayer.getYunCapturePicIv().setVisibility(View.GONE);
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (videoPlayer.getMn_palyer_surfaceView() != null) {
            videoPlayer.getMn_palyer_surfaceView().setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        videoPlayer.setOnScreenOrientationListener(orientationListener);

        if (System.currentTimeMillis() > this.tokenTime) {
            if (isActivated) {
                this.pendingTask = loadTask;
                this.camManager.getStroageToken(this.tokenCallback);
            }
        }
        if (videoPlayer.getMn_palyer_surfaceView() != null)
            videoPlayer.getMn_palyer_surfaceView().setVisibility(View.VISIBLE);
        // The surface kept from onSurfaceTextureAvailable is handed back after onPause set it to
        // null.
        if (surface != null)
            player.setSurface(surface);

        if (historyList != null && isActivated) {
            videoList.clear();
            historyList.scrollToPosition(0);
            // A selectedDate of 0 falls back to the current time.
            if (selectedDate == 0)
                selectedDate = System.currentTimeMillis();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            // The long is passed boxed as a Long, which DateFormat accepts as epoch milliseconds,
            // so the calendar jumps to the selected day.
            calendar.jumpDate(simpleDateFormat.format(selectedDate));
            runWithToken(loadTask);

            videoPlayer.setOnScreenOrientationListener(orientationListener);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height) {
        if (player != null && videoPlayer != null && videoPlayer.getMn_palyer_surfaceView() != null) {
            surface = new Surface(videoPlayer.getMn_palyer_surfaceView().getSurfaceTexture());
            player.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture st, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
        // The Surface is released and true returned, so the TextureView releases the
        // SurfaceTexture.
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture st) {

    }

    // 追加请求段清单
    public final synchronized void addSegments(List<AssistantVideoBean> segmentList) {
        // 添加到视频队列
        this.videoList.addAll(segmentList);
        // 排序
        Collections.sort(videoList, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                AssistantVideoBean c1 = (AssistantVideoBean) o1;
                AssistantVideoBean c2 = (AssistantVideoBean) o2;
                // Subtracting the first start from the second puts the larger start first.
                return (int) (c2.getStartTime() - c1.getStartTime());
            }
        });

    }

    /**
     * onOpen hides the title bar and shows the video view's own control row and top menu; onClose
     * reverses both. Each sizes the replay and next buttons from the view's landscape flag and
     * copies playSpeed into that mode's speed label.
     */
    StateListener orientationListener = new StateListener() {
        @Override
        public void onOpen() {
            setTitleBarVisibility(View.GONE);
            videoPlayer.getLlyControll().setVisibility(View.VISIBLE);
            videoPlayer.getYunPlayIv().setVisibility(View.GONE);
            videoPlayer.getYunMuteIv().setVisibility(View.GONE);
            videoPlayer.showTopMenu();

            rightControlLayout.setVisibility(View.GONE);

            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) replayButton.getLayoutParams();
            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) playNextButton.getLayoutParams();
            // Landscape gives each button a width of 190 dp and a 42 dp gap toward the other with
            // a 40 dp bottom margin; otherwise 100 dp wide with a 16 dp gap.
            if (videoPlayer.landscape) {
                params1.width = dip2px(activity, 190);
                params1.setMargins(0, 0, dip2px(activity, 42), dip2px(activity, 40));
                params2.width = dip2px(activity, 190);
                params2.setMargins(dip2px(activity, 42), 0, 0, dip2px(activity, 40));
            } else {
                params1.width = dip2px(activity, 100);
                params1.setMargins(0, 0, dip2px(activity, 16), 0);
                params2.width = dip2px(activity, 100);
                params2.setMargins(dip2px(activity, 16), 0, 0, 0);
            }
            replayButton.setLayoutParams(params1);
            playNextButton.setLayoutParams(params2);
            switch (playSpeed) {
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
                case 2:
                    videoPlayer.getYunBeisuIv().setText("2x");
                    break;
                case 1:
                    videoPlayer.getYunBeisuIv().setText("1x");
                    break;
            }
        }

        @Override
        public void onClose() {
            setTitleBarVisibility(View.VISIBLE);
            videoPlayer.getLlyControll().setVisibility(View.GONE);
            videoPlayer.hideTopMenu();
            rightControlLayout.setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) replayButton.getLayoutParams();
            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) playNextButton.getLayoutParams();

            if (videoPlayer.landscape) {
                params1.width = dip2px(activity, 190);
                params1.setMargins(0, 0, dip2px(activity, 42), dip2px(activity, 40));

                params2.width = dip2px(activity, 190);
                params2.setMargins(dip2px(activity, 42), 0, 0, dip2px(activity, 40));
            } else {
                params1.width = dip2px(activity, 100);
                params1.setMargins(0, 0, dip2px(activity, 16), 0);
                params2.width = dip2px(activity, 100);
                params2.setMargins(dip2px(activity, 16), 0, 0, 0);
            }
            replayButton.setLayoutParams(params1);
            playNextButton.setLayoutParams(params2);

            switch (playSpeed) {
                case 4:
                    speedText.setText("4x");
                    break;
                case 8:
                    speedText.setText("8x");
                    break;
                case 16:
                    speedText.setText("16x");
                    break;
                case 32:
                    speedText.setText("32x");
                    break;
                case 2:
                    speedText.setText("2x");
                    break;
                case 1:
                    speedText.setText("1x");
                    break;
            }
        }
    };
    /**
     * Maps the video view's callbacks onto this screen's actions: onReady toggles play, onSelect
     * seeks, onPlay toggles mute, onPausePlayback takes a screenshot, onSeek opens the last
     * screenshot and onMute opens the speed popup.
     */
    PlaybackListener yunListener = new PlaybackListener() {
        @Override
        public void onReady() {
            if (!playerReady) {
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
            if (!playerReady) {
                return;
            }
            if (!isPlaying) {
                ToastUtil.showShortCustomToast(StorageVideoActivity.this.activity, "请播放视频后再试");
                return;
            }
            if (!checkPermission()) {
                ToastUtil.showShortCustomToast(StorageVideoActivity.this.activity, "请允许应用相应权限");
                return;
            }
            // Same screenshot path as the portrait capture button, with the fullscreen analytics
            // click and the hide countdown started at once.
            if (ExtendInfoManager.getInstance() != null) ExtendInfoManager.getInstance().trackClick("http://analytics.example/app/hcamera/cloudstoragefullscreen", "0013", "云存储-全屏-拍照", "云存储回放（全屏）");

            SoundPoolUtil.getInstance(StorageVideoActivity.this.activity)
                    .play();
            player.captureImage();
            hideCaptureIconLater();
        }

        @Override
        public void onSeek() {
            openCapturedImage();
        }

        @Override
        public void onMute() {
            // The popup's highlight and size depend on a loaded clip, so it only opens once the
            // player is ready.
            if (!playerReady) {
                return;
            }
            showSpeedPopup();
            if (ExtendInfoManager.getInstance() != null) ExtendInfoManager.getInstance().trackClick("http://analytics.example/app/hcamera/cloudstoragefullscreen", "0012", "云存储-全屏-倍速", "云存储回放（全屏）");
        }

        @Override
        public void onFullscreen() {

        }
    };
}
