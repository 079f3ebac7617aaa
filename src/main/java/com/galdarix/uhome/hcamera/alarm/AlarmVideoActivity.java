/*
 * Pages through a list of alarm media items passed in the intent and plays items of type "cloud"
 * with a QNVodPlayer drawn onto the TextureView inside CloudVideoPlayer, while other items are
 * shown as images. Page selection, the replay button and the adapter's play callback all go
 * through loadCurrentVideo, which builds a playback URL for the current item and hands it to the
 * player. The player's info callback then drives the shared state (playing, duration, needsReload)
 * and starts the handler's progress ticks. Play, mute and seek controls exist twice, in the
 * portrait bar and the full-screen player, and every handler updates both. Leaving by back, title
 * bar or delete returns the possibly shortened list as the activity result.
 */
package com.galdarix.uhome.hcamera.alarm;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.github.chrisbanes.photoview.PhotoView;
import com.github.chrisbanes.photoview.PhotoViewAttacher;
import com.growingio.android.sdk.autotrack.inject.ViewChangeInjector;
import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.galdarix.uhome.cam.ConnectService;
import com.galdarix.uhome.cam.HCManager;
import com.galdarix.uhome.cam.HCamManager;
import com.galdarix.uhome.cam.bean.BaseResult;
import com.galdarix.uhome.cam.bean.CameraResult;
import com.galdarix.uhome.cam.net.BaseCallBack;
import com.galdarix.uhome.cam.utils.BaseThreadPool;
import com.galdarix.uhome.cam.utils.EnvServiceUtil;
import com.galdarix.uhome.hcamera.CameraWebActivity;
import com.galdarix.uhome.hcamera.R;
import com.galdarix.uhome.hcamera.adapter.AssistantVideoAdapter;
import com.galdarix.uhome.hcamera.helper.ConfirmDialog;
import com.galdarix.uhome.hcamera.helper.PlaybackUrlFetcher;
import com.galdarix.uhome.hcamera.listener.PlayerListener;
import com.galdarix.uhome.hcamera.listener.ProgressListener;
import com.galdarix.uhome.hcamera.listener.StateListener;
import com.galdarix.uhome.hcamera.player.CloudVideoPlayer;
import com.galdarix.uhome.hcamera.replay.PhotoViewPager;
import com.galdarix.uhome.hcamera.result.AssistantVideoBean;
import com.galdarix.uhome.hcamera.result.StoregeData;
import com.galdarix.uhome.hcommon.HCamLog;
import com.galdarix.uhome.hcommon.HCommon;
import com.galdarix.uhome.hcommon.base.TitleBarActivity;
import com.galdarix.uhome.hcommon.util.ToastUtil;
import com.qiniu.droid.camplayer.QNMediaPlayerInfoListener;
import com.qiniu.droid.camplayer.QNOnErrorListener;
import com.qiniu.droid.camplayer.QNVodPlayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

public class AlarmVideoActivity extends TitleBarActivity implements ViewPager.OnPageChangeListener, TextureView.SurfaceTextureListener,
        View.OnClickListener, SeekBar.OnSeekBarChangeListener, AssistantVideoAdapter.OnPlayClickListener {

    /**
     * Request code used both when launching the cloud storage page and when matching its result in
     * onActivityResult.
     */
    public static int requestCode = 101;
    private final String logTag="hcamera_AlarmVideoActivity_";
    /**
     * Items read from the intent's "mediaBeanList" extra. The same list is handed to the adapter,
     * shrunk by a delete and sent back as the result.
     */
    ArrayList<AssistantVideoBean> mediaBeans;
    PhotoViewPager viewPager;
    HCamManager cameraManager;
    AssistantVideoAdapter pagerAdapter;
    /**
     * Index of the selected page. It is set only in onPageSelected and read by the swipe and
     * gesture handlers and by onResume.
     */
    int currentPage;
    /**
     * X positions of the last touch down and up, compared in the pager's touch listener to detect
     * a swipe past the first or last page.
     */
    float touchDownX, touchUpX;
    /**
     * Stays false until onCreate has finished wiring the player, so the play, mute and full-screen
     * handlers ignore taps made before then.
     */
    boolean ready;
    /**
     * Starts true to match the player's initial volume of 0 set in onCreate.
     */
    Boolean muted = true;
    /**
     * Gates the progress ticks: the handler stops rescheduling itself as soon as this is false, so
     * every path that resumes playback must set it to true before sending a tick.
     */
    boolean playing = true;
    private Button speedButton, videoButton, photoButton;
    private ImageView fullImage;
    ImageView muteImage;
    QNVodPlayer player;
    /**
     * Starts true so the open-storage prompt stays hidden until storageCallback reports an empty
     * storage list.
     */
    private boolean hasCloudStorage = true;
    /**
     * Progress ticker. Each message 3 refreshes both time labels and both seek bars, then
     * schedules itself again after 200 ms for as long as playing is true.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public final void handleMessage(final Message msg) {
            switch (msg.what) {
                case 3:
                    if (player!=null&&playing) {
                        long position = player.getCurrentPosition();
                        currentTimeText.setText(formatTime(position));
                        cloudPlayer.getAssistant_full_time_current().setText(formatTime(position));
                        // Skipped while duration is still 0 before the first load, which also
                        // keeps the division below from dividing by zero.
                        if (duration > 0) {
                            // Scales the position to the 0..1000 range used by both seek bars. For
                            // example, 30000 ms into a 120000 ms clip gives 1000 * 30000 / 120000
                            // = 250.
                            long pos = 1000 * position / duration;
                            seekBar.setProgress((int) pos);
                            cloudPlayer.getAssistant_seekbar().setProgress((int) pos);
                        }
                        // Rescheduling happens only inside the guard, so one tick sent while
                        // playing keeps the loop alive and a single missed guard ends it.
                        sendEmptyMessageDelayed(3, 200);
                    }
                    break;
            }
        }
    };

    // 播放进度 SeekBar
    SeekBar seekBar;
    // 视频播放时间显示
    TextView currentTimeText;
    private TextView totalTimeText;
    // 重新播放按钮
    TextView replayText;
    TextView nextText;
    // 播放控制按钮
    ImageView playImage;
    // 播放控制栏
    LinearLayout controlLayout;
    // 视频播放中->视频播放控件
    RelativeLayout videoPlayLayout;
    ImageView deleteImage;
    // 视频播放中-控制面板
    CloudVideoPlayer cloudPlayer;
    // 横竖屏切换
    private boolean isLandscape = false;
    // 当前视频的时长
    private long duration;
    private Surface surface;
    // 视频播放完成显示框
    private RelativeLayout playCompleteLayout;
    private ImageView backImage;
    private TextView openStorageText;

    /**
     * Storage query result, requested from onResume for cloud items. It only decides whether the
     * open-storage prompt is shown when playback starts or completes.
     */
    BaseCallBack storageCallback = new BaseCallBack() {
        @Override
        public void onSuccess(Object result) {
            CameraResult cameraResult = (CameraResult) result;
            if (!isFinishing()) {
                // Only retCode "00000" is treated as success. Any other code shows the server's
                // retInfo and leaves hasCloudStorage unchanged.
                if ("00000".equals(cameraResult.getRetCode())) {
                    // A null or empty storage list counts as no cloud storage.
                    if (((StoregeData) cameraResult.getData()).getCloudStorageInfoList() != null && ((StoregeData) cameraResult.getData()).getCloudStorageInfoList().size() > 0) {
                        hasCloudStorage = true;
                    } else {
                        hasCloudStorage = false;
                    }
                } else {
                    ToastUtil.showShortCustomToast(getApplicationContext(), cameraResult.getRetInfo());
                }
            }
        }

        @Override
        public void onFailure(int code, IOException e) {
            // A network failure also leaves hasCloudStorage at its previous value.
            ToastUtil.showShortCustomToast(getApplicationContext(), "请稍后重试");
        }
    };
    private String videoPath;
    /**
     * Player info callback that drives the playback state. Every branch returns early once the
     * activity is finishing, so no view is touched after finish.
     */
    QNMediaPlayerInfoListener playerInfoListener = new QNMediaPlayerInfoListener() {
        @Override
        public final void onInfo(final int type, final int extra) {
            if (isFinishing()) return;
            switch (type) {
                // Dismisses the loading dialog shown by loadCurrentVideo and switches both play
                // icons to the pause image.
                case 8:
                    cancelProgressDialog();
                    playImage.setImageResource(R.drawable.icon_zhanting);
                    cloudPlayer.getAssistant_play_iv().setImageResource(R.drawable.icon_zhanting);
                    playing = true;
                    break;
                // Starts the progress tick loop. This only runs the loop while playing is already
                // true.
                case 3:
                    progressHandler.sendEmptyMessage(3);
                    break;
                // The only branch that calls start() after a new path is set. It hides the
                // completion layer, shows the controls, resets the time labels, records duration
                // for the seek math and clears needsReload.
                case 2:
                    playCompleteLayout.setVisibility(View.GONE);
                    if (!cloudPlayer.landscape) {
                        controlLayout.setVisibility(View.VISIBLE);
                    }
                    if (hasCloudStorage) {
                        openStorageText.setVisibility(View.GONE);
                    } else {
                        openStorageText.setVisibility(View.VISIBLE);
                    }
                    cloudPlayer.setVisibility(View.VISIBLE);
                    // Playback starts here and not in loadCurrentVideo, which only sets the path.
                    player.start();
                    // 更新界面上头显示的的时间
                    currentTimeText.setText("00:00");
                    totalTimeText.setText(formatTime(player.getDuration()));
                    cloudPlayer.getAssistant_full_time_current().setText("00:00");
                    cloudPlayer.getAssistant_full_time_total().setText(formatTime(player.getDuration()));

                    // Stored for the seek-bar conversions in the tick handler and in
                    // onProgressChanged.
                    duration = player.getDuration();

                    playImage.setImageResource(R.drawable.icon_zhanting);
                    cloudPlayer.getAssistant_play_iv().setImageResource(R.drawable.icon_zhanting);
                    playing = true;

                    needsReload = false;
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    break;
                // Stops the player and shows the completion layer with replay and next buttons.
                // Setting playing false also ends the tick loop on its next run.
                case 11:
                    playing = false;
                    player.stop();
                    playImage.setImageResource(R.drawable.icon_his_bofang);
                    cloudPlayer.getAssistant_play_iv().setImageResource(R.drawable.icon_his_bofang);
                    // needsReload is set only once a clip has loaded (duration is non-zero), so
                    // the play button reloads the path rather than calling start on a stopped
                    // player.
                    if (duration != 0) {
                        needsReload = true;
                    }
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    if (!cloudPlayer.landscape) {
                        controlLayout.setVisibility(View.INVISIBLE);
                    }
                    cloudPlayer.setVisibility(View.INVISIBLE);
                    playCompleteLayout.setVisibility(View.VISIBLE);
                    // The back icon on the completion layer is shown only in landscape, matching
                    // onConfigurationChanged.
                    if (!isLandscape) {
                        backImage.setVisibility(View.GONE);
                    } else {
                        backImage.setVisibility(View.VISIBLE);
                    }

                    // The open-storage prompt appears on the completion layer only when the last
                    // storage query found no cloud storage.
                    if (hasCloudStorage) {
                        openStorageText.setVisibility(View.GONE);
                    } else {
                        openStorageText.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }

        @Override
        public final void onInfo(final int type, final int extra, final Object object) {

        }

    };
    /**
     * Logs every error and dismisses the loading dialog even while finishing. The toast is skipped
     * after finish and for the single code compared below.
     */
    private QNOnErrorListener errorListener = new QNOnErrorListener() {
        @Override
        public final void onError(final int errorCode, final String msg) {
            HCamLog.logger().debug("errorCode = " + errorCode);
            cancelProgressDialog();
            if (isFinishing()) {
                return;
            }
            // Errors with this code are logged but show no toast.
            if (errorCode != 285212752) {
                ToastUtil.showShortCustomToast(getBaseContext(), "视频加载失败");
            }
        }
    };


    /**
     * Formats milliseconds as MM:SS, or HH:MM:SS once an hour is reached. The local names do not
     * match their contents: mm ends up holding seconds and second holds minutes. For example,
     * 3725000 ms gives second 3725, mm 5, hh 1 and second 2, so the result is "01:02:05".
     */
    private static String formatTime(final long dmillisecond) {
        // Negative input is clamped to 0, so it formats as "00:00".
        long millisecond = dmillisecond < 0 ? 0 : dmillisecond;
        int second = (int) (millisecond / 1000);
        int mm = second % 60;
        // Integer-divides the total seconds into total minutes and then hours. The next line keeps
        // only the minutes within the hour.
        int hh = (second /= 60) / 60;
        second %= 60;
        if (hh > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hh, second, mm);
        }
        return String.format(Locale.US, "%02d:%02d", second, mm);
    }

    /**
     * Builds the playback URL for the page the pager currently shows, sets it on the player and
     * shows the loading dialog. Playback itself starts in the info callback's start branch once
     * the player reports back.
     */
    private void loadCurrentVideo() {
        videoPlayLayout.setVisibility(View.VISIBLE);

        //生成vod点播 url
        PlaybackUrlFetcher instance = PlaybackUrlFetcher.SingletonHolder.getInstance();
        String mPassword = cameraManager.getmPassword();
        // The URL is built from the camera password and the current item's start and end times. It
        // is kept in videoPath so togglePlayPause can reload the same clip after completion.
        videoPath = instance.buildPlaybackUrl(mPassword, mediaBeans.get(viewPager.getCurrentItem()).getStartTime(), mediaBeans.get(viewPager.getCurrentItem()).getEndTime());
        player.setVideoPath(videoPath);
        playImage.setImageResource(R.drawable.icon_zhanting);
        cloudPlayer.getAssistant_play_iv().setImageResource(R.drawable.icon_zhanting);
        // playing is set early so the tick loop is already allowed to run once the player begins.
        showProgressDialog(true);
        playing = true;
    }

    /**
     * Set by the completion branch and cleared by the start branch. While true, the play button
     * reloads videoPath instead of resuming.
     */
    private boolean needsReload;

    /**
     * Common exit for the back press and the title bar back button. It always returns the current
     * list with RESULT_OK.
     */
    private void finishWithResult() {
        // Pending progress ticks and CloudVideoPlayer callbacks are dropped first, so none runs
        // while the player is being stopped and released.
        progressHandler.removeCallbacksAndMessages(null);
        cloudPlayer.clearPendingCallbacks();
        if (player != null) {
            // Stop and release run as one task on the shared single-thread pool. The result is set
            // and the activity finished only after release returns.
            BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
                @Override
                public void run() {
                    player.stop();
                    player.release();
                    setResult(RESULT_OK, new Intent().putExtra("mediaBeanList", mediaBeans));
                    finish();
                }
            }, "hcamera_AlarmVideoActivity_vodPlayerStop"));
        } else {
            // With no player, which happens when onCreate returned early for a null camera
            // manager, the activity finishes directly.
            setResult(RESULT_OK, new Intent().putExtra("mediaBeanList", mediaBeans));
            finish();
        }
    }

    /**
     * Pausing uses pause(). Resuming must restart the progress ticks, because they
     * stopped when playing went false. playing is set before the tick is sent, so the tick's guard
     * passes.
     */
    final void togglePlayPause() {

        // After completion the player has been stopped, so the path is set again and the info
        // callback's start branch restarts playback from the beginning.
        if (needsReload) {
            player.setVideoPath(videoPath);
            playImage.setImageResource(R.drawable.icon_zhanting);
            cloudPlayer.getAssistant_play_iv().setImageResource(R.drawable.icon_zhanting);
            playing = true;
        } else {
            // Pausing sets playing to false, and the next tick then sees the false flag and stops
            // rescheduling.
            if (playing) {
                player.pause();
                playing = false;
                playImage.setImageResource(R.drawable.icon_his_bofang);
                cloudPlayer.getAssistant_play_iv().setImageResource(R.drawable.icon_his_bofang);
            } else {
                playing = true;
                playImage.setImageResource(R.drawable.icon_zhanting);
                cloudPlayer.getAssistant_play_iv().setImageResource(R.drawable.icon_zhanting);
                // The tick is queued before start(). Both run on the main thread, so the tick only
                // runs after this method returns.
                progressHandler.sendEmptyMessage(3);
                player.start();
            }
        }
    }

    /**
     * Called by the adapter when its play control is tapped. It loads whatever page the pager
     * currently shows.
     */
    @Override
    public final void onPlayClick() {//Adapter传递的播放点击事件
        loadCurrentVideo();
    }

    /**
     * Lets normal dispatch happen first, then records the down position.
     */
    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {
        super.dispatchTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Stored truncated to a whole pixel, unlike the pager's own touch listener, which
            // keeps the fraction.
            touchDownX = (int) ev.getX();
        }
        return false;
    }

    /**
     * On a RESULT_OK return from the cloud storage page, the controls are hidden and the
     * completion layer is shown again.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AlarmVideoActivity.requestCode && resultCode == RESULT_OK) {
            controlLayout.setVisibility(View.INVISIBLE);
            cloudPlayer.setVisibility(View.INVISIBLE);
            playCompleteLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The requested orientation decides the action: portrait leaves the screen with a result, and
     * any other orientation only leaves full screen.
     */
    @Override
    public void onBackPressed() {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            finishWithResult();
        } else {
            cloudPlayer.exitFullScreen();
        }
    }

    /**
     * Both click analytics and the control dispatch run for every click. Play, mute and full
     * screen do nothing until onCreate has set ready.
     */
    @Override
    public void onClick(final View view) {
        ViewClickInjector.viewOnClick(this, view);
        if (view.getId() == R.id.camera_video_bofang) {
            if (!ready) return;
            togglePlayPause();

        } else if (view.getId() == R.id.camera_video_mute) {
            if (!ready) return;
            // Toggles between volume 50 and 0 and updates the portrait and full-screen mute icons
            // together, so they never disagree.
            if (muted) {
                player.setVolume(50);
                muteImage.setImageResource(R.drawable.icon_bujingyin);
                cloudPlayer.getAssistant_full_mute().setImageResource(R.drawable.icon_bujingyin);
                muted = false;
            } else {
                player.setVolume(0);
                muteImage.setImageResource(R.drawable.icon_jingyin);
                cloudPlayer.getAssistant_full_mute().setImageResource(R.drawable.icon_jingyin);
                muted = true;
            }

        } else if (view.getId() == R.id.camera_video_full) {
            if (!ready) return;
            // Passes the same mode value 1003 that onCreate gives to setOrientationMode.
            cloudPlayer.setOrientationLandscape(1003);
        } else if (view.getId() == R.id.camera_media_del) {
            // Asks for confirmation, then deletes the current item's start-to-end range for this
            // device on the server.
            ConfirmDialog.show(this, "确定要删除这1项吗？", "取消", "确定", Color.parseColor("#ed2856"),
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            ViewClickInjector.viewOnClick(this, v);
                            ConnectService.getInstance().deleteStorageVideo(cameraManager.getDeviceId(), mediaBeans.get(viewPager.getCurrentItem()).getStartTime(),
                                    mediaBeans.get(viewPager.getCurrentItem()).getEndTime(), new BaseCallBack() {

                                        @Override
                                        public void onSuccess(Object result) {
                                            BaseResult rs = (BaseResult) result;
                                            if (!isFinishing()) {
                                                if ("00000".equals(rs.getRetCode())) {
                                                    ToastUtil.showShortCustomToast(getBaseContext(), "删除成功");
                                                    // Removes the current item locally only after the
                                                    // server returns "00000", then finishes with the
                                                    // shortened list as the result.
                                                    mediaBeans.remove(mediaBeans.get(viewPager.getCurrentItem()));
                                                    setResult(RESULT_OK, new Intent().putExtra("mediaBeanList", mediaBeans));
                                                    pagerAdapter.notifyDataSetChanged();
                                                    finish();
                                                } else {
                                                    ToastUtil.showShortCustomToast(getBaseContext(), "删除失败");
                                                }
                                            }
                                        }

                                        @Override
                                        public void onFailure(int code, IOException e) {
                                            ToastUtil.showShortCustomToast(getBaseContext(), "删除失败");
                                        }
                                    });
                        }
                    });
        } else if (view.getId() == R.id.button_replay) {
            loadCurrentVideo();
            if (!cloudPlayer.landscape) {
                controlLayout.setVisibility(View.VISIBLE);
            }
        } else if (view.getId() == R.id.button_play_next) {
            // On the last page this only shows a toast. Otherwise, advancing the pager triggers
            // onPageSelected, which loads the next item.
            if (viewPager.getCurrentItem() == mediaBeans.size() - 1) {
                ToastUtil.showShortCustomToast(this, "已经是最后一个了");
            } else {
                //如果有下一个就跳转到下一个
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
        } else if (view.getId() == R.id.tv_open_storage) {
            // Opens the cloud storage web page for this camera, and onActivityResult handles the
            // return.
            startActivityForResult(new Intent(getApplicationContext(), CameraWebActivity.class).putExtra("title", "云存储服务").putExtra("mac", cameraManager.getRealMac()).putExtra("from", "live"), AlarmVideoActivity.requestCode);
        } else if (view.getId() == R.id.iv_back) {
            cloudPlayer.exitFullScreen();
        }
    }

    /**
     * Keeps isLandscape in step with the device orientation, which the completion branch also
     * reads for the back icon.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
            backImage.setVisibility(View.VISIBLE);

        } else {
            isLandscape = false;
            backImage.setVisibility(View.GONE);
        }
    }

    /**
     * Binds views and listeners, reads the item list from the intent, creates the player muted
     * and, if the intent gives a position, opens that item. Callers must supply the
     * "mediaBeanList" extra, since the loop over it runs before any null check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_alarm_pager);
        viewPager = findViewById(R.id.view_pager);
        cloudPlayer = findViewById(R.id.camera_media_mnv);

        playImage = findViewById(R.id.camera_video_bofang);
        seekBar = findViewById(R.id.assistant_seekBar);
        currentTimeText = findViewById(R.id.assistant_time_start);
        totalTimeText = findViewById(R.id.assistant_time_end);
        speedButton = findViewById(R.id.camera_video_beisu);
        videoButton = findViewById(R.id.camera_video);
        photoButton = findViewById(R.id.camera_video_photo);
        muteImage = findViewById(R.id.camera_video_mute);
        fullImage = findViewById(R.id.camera_video_full);

        controlLayout = findViewById(R.id.camera_media_control);
        videoPlayLayout = findViewById(R.id.video_play);
        deleteImage = findViewById(R.id.camera_media_del);

        playCompleteLayout = findViewById(R.id.rl_play_complete);
        replayText = findViewById(R.id.button_replay);
        nextText = findViewById(R.id.button_play_next);
        openStorageText = findViewById(R.id.tv_open_storage);
        backImage = findViewById(R.id.iv_back);

        playImage.setOnClickListener(this);
        speedButton.setOnClickListener(this);
        videoButton.setOnClickListener(this);
        photoButton.setOnClickListener(this);

        muteImage.setOnClickListener(this);
        fullImage.setOnClickListener(this);
        replayText.setOnClickListener(this);
        nextText.setOnClickListener(this);
        openStorageText.setOnClickListener(this);
        backImage.setOnClickListener(this);

        setTitleBarLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickInjector.viewOnClick(this, v);
                finishWithResult();
            }
        });

        cameraManager = HCamManager.getCameraManager();
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(this);
        //SDK未初始化时先初始化
        if (!HCManager.getInstance().isSdkInited("100", EnvServiceUtil.getInstance().getUserId())) {
            HCommon.getInstance().initHsdk(this, 100, null, null);
        }
        // -1 means no starting position was given, so no item is opened at startup.
        int position = getIntent().getIntExtra("position", -1);
        String cameraType = null;

        mediaBeans = (ArrayList<AssistantVideoBean>) getIntent().getSerializableExtra("mediaBeanList");

        // Every item is tagged with source "LIST" before it reaches the adapter.
        for (AssistantVideoBean assistantVideoBean : mediaBeans) {
            //标记来源为列表
            assistantVideoBean.setMessageSource("LIST");
        }
        // Without a camera manager, setup stops here: no adapter and no player are created, and
        // ready stays false.
        if (cameraManager == null) {
            return;
        }
        cameraType = cameraManager.getCameraType();
        pagerAdapter = new AssistantVideoAdapter(this, mediaBeans, cameraType);
        pagerAdapter.playListener = this;
        viewPager.setAdapter(pagerAdapter);

        // Shows an end-of-list toast when a swipe of at least a quarter of the screen width goes
        // past the first or last page. For example, on a 1080 px wide screen a 270 px leftward
        // swipe on the last page shows the toast.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownX = motionEvent.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        touchUpX = motionEvent.getX();

                        WindowManager manager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                        Point outSize = new Point();
                        manager.getDefaultDisplay().getSize(outSize);
                        int width = outSize.x;
                        // On the last page, a leftward swipe (down X greater than up X) is
                        // checked. On the first page, the rightward case below is checked. A
                        // single-item list checks both.
                        if (currentPage == mediaBeans.size() - 1) {
                            if (touchDownX - touchUpX >= width / 4) {
                                ToastUtil.showShortCustomToast(getApplicationContext(), "已播放到最后一个视频");
                            }
                        }
                        if (currentPage == 0) {
                            if (touchUpX - touchDownX >= width / 4) {
                                ToastUtil.showShortCustomToast(getApplicationContext(), "已播放到第一个视频");
                            }
                        }
                        break;
                    default:
                        break;
                }
                // Returns false so the pager still handles the swipe itself.
                return false;
            }
        });
        seekBar.setOnSeekBarChangeListener(this);
        deleteImage.setOnClickListener(this);
        cloudPlayer.getAssistant_seekbar().setOnSeekBarChangeListener(this);
        // The player is created only after the adapter exists, so onPageSelected, which returns
        // early while player is null, cannot load video before this point.
        player = new QNVodPlayer(this);
        player.init(this);
        player.setMediaPlayerInfoListener(playerInfoListener);
        player.setOnErrorListener(errorListener);
        // Starts at volume 0 to match muted being true.
        player.setVolume(0);

        cloudPlayer.getAssistant_play_iv().setImageResource(R.drawable.icon_his_bofang);
        cloudPlayer.setOrientationMode(1003);
        // Gesture callbacks from the player view. onPause moves to the next item and onResume to
        // the previous one, in portrait only.
        cloudPlayer.setOnGestureDetectorListener(new ProgressListener() {
            @Override
            public void onPause() {
                // At the last item, or past it, this only shows a toast and keeps playing.
                if (currentPage >= mediaBeans.size() - 1) {
                    ToastUtil.showShortCustomToast(getApplicationContext(), "已播放到最后一个视频");
                    return;
                } else {
                    // In landscape the gesture is ignored. In portrait, the player is stopped and
                    // the seek bars, time label and icons are reset before the pager moves, so the
                    // new page starts from a clean state.
                    if (!cloudPlayer.landscape) {
                        player.stop();
                        playing = false;
                        seekBar.setProgress(0);
                        cloudPlayer.getAssistant_seekbar().setProgress(0);
                        currentTimeText.setText("00:00");
                        playImage.setImageResource(R.drawable.icon_his_bofang);
                        cloudPlayer.getAssistant_play_iv().setImageResource(R.drawable.icon_his_bofang);
                        videoPlayLayout.setVisibility(View.GONE);

                        //手动切换到下一个
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    }
                }
            }

            @Override
            public void onResume() {
                // At the first page this only shows a toast. Otherwise it mirrors onPause,
                // stepping back one page.
                if (currentPage <= 0) {
                    ToastUtil.showShortCustomToast(getApplicationContext(), "已播放到第一个视频");
                    return;
                } else {
                    if (!cloudPlayer.landscape) {
                        player.stop();
                        playing = false;
                        seekBar.setProgress(0);
                        cloudPlayer.getAssistant_seekbar().setProgress(0);
                        currentTimeText.setText("00:00");
                        playImage.setImageResource(R.drawable.icon_his_bofang);
                        cloudPlayer.getAssistant_play_iv().setImageResource(R.drawable.icon_his_bofang);
                        videoPlayLayout.setVisibility(View.GONE);

                        //手动切换到上一个
                        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                    }
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onProgress(float percent) {
            }

            @Override
            public void onStop() {
            }
        });

        // Click callbacks from the full-screen player: onShow toggles play, onHide toggles mute
        // and onCancel leaves full screen. These mirror the portrait buttons and their ready
        // guard.
        cloudPlayer.setOnAssClickListeners(new PlayerListener() {
            @Override
            public void onShow() {
                if (!ready) return;
                togglePlayPause();
            }

            @Override
            public void onHide() {
                if (!ready) return;
                if (muted) {
                    player.setVolume(50);
                    muteImage.setImageResource(R.drawable.icon_bujingyin);
                    cloudPlayer.getAssistant_full_mute().setImageResource(R.drawable.icon_bujingyin);
                    muted = false;
                } else {
                    player.setVolume(0);
                    muteImage.setImageResource(R.drawable.icon_jingyin);
                    cloudPlayer.getAssistant_full_mute().setImageResource(R.drawable.icon_jingyin);
                    muted = true;
                }
            }

            @Override
            public void onCancel() {
                cloudPlayer.exitFullScreen();
            }
        });

        // Registers this activity as the TextureView's listener so the player gets a Surface once
        // one exists.
        cloudPlayer.getMn_palyer_surfaceView().setSurfaceTextureListener(AlarmVideoActivity.this);
        cloudPlayer.initPlayerView();
        // onOpen and onClose are called by CloudVideoPlayer as the full-screen state changes. They
        // swap the title bar, delete icon, pager scrolling and the replay and next button sizing.
        cloudPlayer.setOnScreenOrientationListener(new StateListener() {
            @Override
            public void onOpen() {
                setTitleBarVisibility(View.VISIBLE);
                deleteImage.setVisibility(View.INVISIBLE);
                String cameraType = " ";
                if (cameraManager != null) {
                    cameraType = cameraManager.getCameraType();
                }
                // A fresh adapter is created for the current list and the saved currentPage is
                // restored on it.
                pagerAdapter = new AssistantVideoAdapter(AlarmVideoActivity.this, mediaBeans, cameraType);
                viewPager.setAdapter(pagerAdapter);
                viewPager.setCurrentItem(currentPage);

                cloudPlayer.hideTopMenu();
                viewPager.setScrollable(true);
                // Button sizing depends on cloudPlayer.landscape: 190 dp wide with 42 dp inner
                // margins in landscape, and 100 dp with 16 dp otherwise. onClose repeats the same
                // rule.
                LinearLayout.LayoutParams replayParams = (LinearLayout.LayoutParams) replayText.getLayoutParams();
                LinearLayout.LayoutParams nextParams = (LinearLayout.LayoutParams) nextText.getLayoutParams();
                if (cloudPlayer.landscape) {
                    replayParams.width = dip2px(AlarmVideoActivity.this, 190);
                    replayParams.setMargins(0, 0, dip2px(AlarmVideoActivity.this, 42), 0);
                    nextParams.width = dip2px(AlarmVideoActivity.this, 190);
                    nextParams.setMargins(dip2px(AlarmVideoActivity.this, 42), 0, 0, 0);
                } else {
                    replayParams.width = dip2px(AlarmVideoActivity.this, 100);
                    replayParams.setMargins(0, 0, dip2px(AlarmVideoActivity.this, 16), 0);
                    nextParams.width = dip2px(AlarmVideoActivity.this, 100);
                    nextParams.setMargins(dip2px(AlarmVideoActivity.this, 16), 0, 0, 0);
                }
                replayText.setLayoutParams(replayParams);
                nextText.setLayoutParams(nextParams);
                controlLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onClose() {
                // Posted so the match-parent (-1, -1) layout params are applied after the current
                // layout pass.
                cloudPlayer.post(new Runnable() {
                    @Override
                    public void run() {
                        cloudPlayer.setLayoutParams(new ConstraintLayout.LayoutParams(-1, -1));
                    }
                });
                setTitleBarVisibility(View.GONE);
                deleteImage.setVisibility(View.GONE);
                cloudPlayer.showTopMenu();
                // Paging is disabled while in this state, so only the gesture callbacks can change
                // the item.
                viewPager.setScrollable(false);
                LinearLayout.LayoutParams replayParams = (LinearLayout.LayoutParams) replayText.getLayoutParams();
                LinearLayout.LayoutParams nextParams = (LinearLayout.LayoutParams) nextText.getLayoutParams();
                if (cloudPlayer.landscape) {
                    replayParams.width = dip2px(AlarmVideoActivity.this, 190);
                    replayParams.setMargins(0, 0, dip2px(AlarmVideoActivity.this, 42), 0);
                    nextParams.width = dip2px(AlarmVideoActivity.this, 190);
                    nextParams.setMargins(dip2px(AlarmVideoActivity.this, 42), 0, 0, 0);
                } else {
                    replayParams.width = dip2px(AlarmVideoActivity.this, 100);
                    replayParams.setMargins(0, 0, dip2px(AlarmVideoActivity.this, 16), 0);
                    nextParams.width = dip2px(AlarmVideoActivity.this, 100);
                    nextParams.setMargins(dip2px(AlarmVideoActivity.this, 16), 0, 0, 0);
                }
                replayText.setLayoutParams(replayParams);
                nextText.setLayoutParams(nextParams);
                controlLayout.setVisibility(View.GONE);
            }
        });

        // From here the play, mute and full-screen handlers respond, and their icons are shown at
        // full opacity.
        ready = true;
        playImage.setAlpha(1f);
        muteImage.setAlpha(1f);
        fullImage.setAlpha(1f);
        cloudPlayer.getAssistant_full_mute().setAlpha(1f);
        cloudPlayer.getAssistant_play_iv().setAlpha(1f);
        if (position != -1) {
            // A "cloud" item starts loading at once. Any other type only sets the title. Selecting
            // the position afterwards lets onPageSelected load again when the position differs
            // from the current page.
            String message_sourse = mediaBeans.get(position).getType();
            if ("cloud".equals(message_sourse)) {
                setTitleBarCenter("视频");
                loadCurrentVideo();
                videoPlayLayout.setVisibility(View.VISIBLE);
            } else {
                setTitleBarCenter("图片");
            }
            viewPager.setCurrentItem(position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Records the page, sets the title from the item type, resets the zoom of every attached photo
     * view and then either loads the clip or hides the video layers.
     */
    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        String message_sourse = mediaBeans.get(position).getType();
        String title = "cloud".equals(message_sourse) ? "视频" : "图片";
        setTitleBarCenter(title);
        // Only attached pages are visited. With an offscreen limit of 1, that is the current page
        // and its neighbours.
        int count = viewPager.getChildCount();

        for (int i = 0; i < count; i++) {
            View child = viewPager.getChildAt(i);
            PhotoView mPhoto = (PhotoView) child.findViewById(R.id.camera_media_iv);
            if (mPhoto != null) {
                PhotoViewAttacher mAttacher = mPhoto.getAttacher();
                mAttacher.setScale(mAttacher.getMinimumScale(), 0, 0, true);
            }
        }
        // Stops here while the player is not yet created, which covers any selection during
        // onCreate before the player exists.
        if (player == null) {
            return;
        }

        if ("cloud".equals(mediaBeans.get(viewPager.getCurrentItem()).getType())) {
            loadCurrentVideo();
            if (!cloudPlayer.landscape) {
                controlLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // For image items the player view and the completion layer are hidden. The control bar
            // is hidden only in portrait.
            videoPlayLayout.setVisibility(View.GONE);
            playCompleteLayout.setVisibility(View.GONE);
            if (!cloudPlayer.landscape) {
                controlLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Detaches the surface and pauses the player. Clearing playing ends the tick loop, and the
     * icons then show the play state.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            player.setSurface(null);
            player.pause();
        }
        if (cloudPlayer.getMn_palyer_surfaceView() != null) {
            cloudPlayer.getMn_palyer_surfaceView().setVisibility(View.GONE);
        }
        playImage.setImageResource(R.drawable.icon_his_bofang);
        playing = false;
        cloudPlayer.getAssistant_play_iv().setImageResource(R.drawable.icon_his_bofang);
    }

    /**
     * Seeks only for user drags and ignores progress set by the tick handler. It maps 0..1000 back
     * to milliseconds: progress 250 on a 120000 ms clip seeks to 30000.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            long position = progress * duration / 1000;
            player.seekTo(position);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (cloudPlayer.getMn_palyer_surfaceView() != null) {
            cloudPlayer.getMn_palyer_surfaceView().setVisibility(View.VISIBLE);
        }
        //若surface被销毁，重新设置surface
        if (surface != null) {
            // Reattaches the surface kept from onSurfaceTextureAvailable, which onPause detached
            // from the player.
            player.setSurface(surface);
        }
        // Re-queries cloud storage status on each resume, but only when the current item is a
        // "cloud" item and a camera manager exists.
        String message_sourse = mediaBeans.get(currentPage).getType();
        if ("cloud".equals(message_sourse) && cameraManager != null) {
            cameraManager.getStroageInfo(storageCallback);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        ViewChangeInjector.seekBarOnStopTrackingTouch(this,seekBar);
    }

    /**
     * Wraps the new SurfaceTexture in a Surface and gives it to the player. The Surface is kept in
     * a field so onResume can reattach it and onSurfaceTextureDestroyed can release it.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        if (player != null && cloudPlayer != null && cloudPlayer.getMn_palyer_surfaceView() != null) {
            surface = new Surface(cloudPlayer.getMn_palyer_surfaceView().getSurfaceTexture());
            player.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // The Surface is released and true returned, so the TextureView releases the
        // SurfaceTexture.
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }
}
