/*
 * Shows the media list passed in the intent as a swipeable pager and plays the current video item
 * through a QNVodPlayer that draws onto the CloudVideoPlayer's TextureView. The user can also
 * delete the current item. Pager adapter callbacks, buttons and seek bars all go through
 * togglePlayback. Its first call only sets the video path. The player's info listener then starts
 * playback and reads the duration. After that, handler message 3 ticks every 200 ms to advance
 * position and update both the inline controls and the full-screen assistant controls. The fields
 * playing, needsReload, position, duration and muted are shared by the handler, the player
 * listeners and the UI callbacks. Leaving always goes through exitWithResult, which returns the
 * list, including any deletions, under "mediaBeanList".
 */
package com.galdarix.uhome.hcamera.gallery;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.github.chrisbanes.photoview.PhotoView;
import com.github.chrisbanes.photoview.PhotoViewAttacher;
import com.galdarix.uhome.cam.utils.BaseThreadPool;
import com.galdarix.uhome.hcamera.R;
import com.galdarix.uhome.hcamera.adapter.GalleryPagerAdapter;
import com.galdarix.uhome.hcamera.helper.ConfirmDialog;
import com.galdarix.uhome.hcamera.listener.PlayerListener;
import com.galdarix.uhome.hcamera.listener.ProgressListener;
import com.galdarix.uhome.hcamera.listener.StateListener;
import com.galdarix.uhome.hcamera.player.CloudVideoPlayer;
import com.galdarix.uhome.hcamera.replay.PhotoViewPager;
import com.galdarix.uhome.hcommon.HCamLog;
import com.galdarix.uhome.hcommon.base.TitleBarActivity;
import com.galdarix.uhome.hcommon.util.CameraUtil;
import com.galdarix.uhome.hcommon.util.ToastUtil;
import com.qiniu.droid.camplayer.QNMediaPlayerInfoListener;
import com.qiniu.droid.camplayer.QNOnErrorListener;
import com.qiniu.droid.camplayer.QNVodPlayer;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 相册分页查看
 */
public class CameraGalleryPagerActivity extends TitleBarActivity implements ViewPager.OnPageChangeListener, TextureView.SurfaceTextureListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener, GalleryPagerAdapter.PlayerListener {

    PhotoViewPager pager;
    RelativeLayout videoPlayLayout;
    ImageView muteButton;
    ImageView playButton;
    private ImageView fullscreenButton;
    SeekBar progressBar;
    TextView startTimeText;
    private TextView endTimeText;
    RelativeLayout controlLayout;
    /**
     * Hosts the TextureView and a second, full-screen set of assistant controls, so every icon,
     * time label and progress change below is applied to both sets.
     */
    CloudVideoPlayer videoPlayer;
    LinearLayout deleteLayout;
    private LinearLayout deleteButton;

    /**
     * Comes from the intent, is shared with the adapter, shrinks on delete and is handed back as
     * the activity result.
     */
    private ArrayList<MediaBean> mediaList;
    private GalleryPagerAdapter adapter;
    QNVodPlayer vodPlayer;

    // 视频播放静音
    Boolean muted = true;

    // 是否在播放视频
    public boolean playing = false;

    //是否需要初始化播放资源
    boolean needsReload = true;

    /**
     * Estimated playback position in ms, advanced by 200 per handler tick rather than read from
     * the player; reset to 0 on reload and at the end.
     */
    private long position = 0;
    /**
     * Stays 0 until info code 2 arrives, so before that every progress-to-time conversion yields 0
     * and the tick loop does nothing.
     */
    private long duration;

    private Surface surface;

    /**
     * Written on the pool thread in exitWithResult and read on the main thread in onPause, which
     * uses it to avoid pausing a player that has already been released.
     */
    private volatile boolean playerReleased = false;

    private final String tagPrefix = "hcamera_CameraGalleryPagerActivity_";

    /**
     * Example: 3725000 ms gives 3725 s, so hour 1, min 2, sec 5 and "01:02:05"; 65000 ms gives
     * "01:05"; negative input is clamped to "00:00".
     */
    private static String formatTime(long position) {
        position = position < 0 ? 0 : position;
        int seconds = (int) (position / 1000);
        int hour = seconds / 60 / 60;
        int min = seconds / 60 % 60;
        int sec = seconds % 60;
        String timeText = hour <= 0 ? String.format(Locale.US, "%02d:%02d", min, sec)
                : String.format(Locale.US, "%02d:%02d:%02d", hour, min, sec);
        return timeText.toString();
    }

    // Message 3 refreshes the playback progress every 200 ms
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The next tick is scheduled only while the player exists, is playing and has a
            // duration, so clearing playing ends the loop without any removal.
            if (msg.what == 3) {
                if (vodPlayer != null && playing && duration > 0) {
                    if (position < duration) {
                        // Progress runs 0..1000 and multiplying before dividing keeps precision:
                        // position 30000 of duration 120000 gives kk 250.
                        long kk = (position * 1000) / duration;
                        progressBar.setProgress((int) kk);
                        videoPlayer.getAssistant_seekbar().setProgress((int) kk);
                        startTimeText.setText(formatTime(position));
                        videoPlayer.getAssistant_full_time_current().setText(formatTime(position));
                        position += 200;
                        sendEmptyMessageDelayed(3, 200);
                    } else if (position >= duration) {
                        playing = false;
                        vodPlayer.stop();
                        progressBar.setProgress(1000);
                        playButton.setImageResource(R.drawable.bofang);
                        videoPlayer.getAssistant_play_iv().setImageResource(R.drawable.bofang);
                        position = 0;
                        if(handler.hasMessages(3)){
                            handler.removeMessages(3);
                        }
                    }
                }
            }
        }
    };

    private QNMediaPlayerInfoListener infoListener = new QNMediaPlayerInfoListener() {
        @Override
        public void onInfo(int what, int msg) {
            // exitWithResult calls finish from a pool thread, so events arriving after that skip
            // all view and player work.
            if (isFinishing()) {
                return;
            }
            switch (what) {
                // Starts playback and shows the duration. If the bar was dragged before loading,
                // it seeks there: progress 500 of duration 60000 gives position 30000. The tick
                // loop is not started here.
                case 2:
                    vodPlayer.start();
                    startTimeText.setText("00:00");
                    endTimeText.setText(formatTime(vodPlayer.getDuration()));
                    videoPlayer.getAssistant_full_time_total().setText(formatTime(vodPlayer.getDuration()));
                    duration = vodPlayer.getDuration();
                    playButton.setImageResource(R.drawable.zanting);
                    videoPlayer.getAssistant_play_iv().setImageResource(R.drawable.zanting);
                    playing = true;
                    if(progressBar.getProgress()!=0)
                    {
                        position=progressBar.getProgress()*duration/1000;
                        vodPlayer.seekTo(position);
                    }
                    break;

                // Marks playback as running and posts the first tick, starting the 200 ms refresh
                // loop.
                case 8:
                    playButton.setImageResource(R.drawable.zanting);
                    videoPlayer.getAssistant_play_iv().setImageResource(R.drawable.zanting);
                    playing = true;
                    handler.sendEmptyMessage(3);
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onInfo(int what, int msg, Object data) {

        }
    };

    private QNOnErrorListener errorListener = new QNOnErrorListener() {
        @Override
        public void onError(int errorCode, String errorMsg) {
            HCamLog.logger().debug("errorCode = " + errorCode);
            if (isFinishing()) {
                return;
            }
            // One specific error code is only logged; every other code also shows a load-failed
            // toast.
            if (errorCode != 285212752) {
                ToastUtil.showShortCustomToast(getBaseContext(), "视频加载失败");
            }
        }
    };

    /**
     * Pending ticks and the view's callbacks are cleared first so nothing touches the player after
     * release. With a player, stop and release run on a single-pool thread, and setResult and
     * finish follow there once playerReleased is set; without one, the result is set directly.
     */
    private void exitWithResult()
    {
        handler.removeCallbacksAndMessages(null);
        videoPlayer.clearPendingCallbacks();
        if(vodPlayer!=null)
        {
            BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
                @Override
                public void run() {
                    vodPlayer.stop();
                    vodPlayer.release();
                    playerReleased = true;
                    // The result carries the current list, so the caller sees any deletions.
                    setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("mediaBeanList", mediaList));
                    finish();
                }
            },tagPrefix+"VodPlayerStop"));
        }
        else
        {
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("mediaBeanList", mediaList));
            finish();
        }
    }

    public CameraGalleryPagerActivity() {
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int position) {
        // The title picks the video label when the mime type contains "video/", and the picture
        // label otherwise.
        setTitleBarCenter(mediaList.get(position).mimeType.indexOf("video/") != -1 ? "视频" :"图片");

        // Only attached children are visited: the current page plus at most one neighbour on each
        // side. Each PhotoView is reset to its minimum scale so a page never reappears zoomed.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View v = pager.getChildAt(i);
            PhotoView iv = v.findViewById(R.id.camera_media_iv);
            if (iv != null) {
                PhotoViewAttacher mAttacher = iv.getAttacher();
                float minscale = mAttacher.getMinimumScale();
                mAttacher.setScale(minscale, 0, 0, true);
            }
        }

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * First call after a reload: sets the current page's path, resets position and returns,
     * leaving playing false; playback actually starts in info code 2. While playing: stops the
     * player and cancels ticks but keeps position. Otherwise: starts the player, and the tick loop
     * resumes only when info code 8 arrives.
     */
    void togglePlayback() {
        if (needsReload) {
            vodPlayer.setVideoPath(mediaList.get(pager.getCurrentItem()).path);
            needsReload = false;
            position = 0;
            return;
        }

        if (playing) {
            vodPlayer.stop();
            playing = false;
            playButton.setImageResource(R.drawable.bofang);
            videoPlayer.getAssistant_play_iv().setImageResource(R.drawable.bofang);
            if(handler.hasMessages(3)){
                handler.removeMessages(3);
            }
            return;
        }
        playing = true;
        playButton.setImageResource(R.drawable.zanting);
        videoPlayer.getAssistant_play_iv().setImageResource(R.drawable.zanting);
        vodPlayer.start();
    }

    @Override
    public void onPlay() {
        // The play layout must be visible before playback, because delete and page-change resets
        // hide it.
        videoPlayLayout.setVisibility(View.VISIBLE);
        togglePlayback();
    }

    @Override
    public void onSeek(int value) {
        // Both bars are set first so that, if togglePlayback only loads the path, info code 2
        // seeks to this value.
        progressBar.setProgress(value);
        videoPlayer.getAssistant_seekbar().setProgress(value);
        videoPlayLayout.setVisibility(View.VISIBLE);
        togglePlayback();
    }

    @Override
    public void onMuteChanged(boolean mute) {
        // Keeps muted in step with the mute button handler; volume is 0 when muted and 50
        // otherwise.
        muted = mute;
        if (mute) {
            vodPlayer.setVolume(0);
            muteButton.setImageResource(R.drawable.jingyin);
            videoPlayer.getAssistant_full_mute().setImageResource(R.drawable.jingyin);
        }
        else {
            vodPlayer.setVolume(50);
            muteButton.setImageResource(R.drawable.icon_bujingyin);
            videoPlayer.getAssistant_full_mute().setImageResource(R.drawable.icon_bujingyin);
        }
    }

    @Override
    public void onFullScreen() {
        // Uses the same orientation argument that onCreate passes to setOrientationMode.
        videoPlayer.setOrientationLandscape(1003);
    }

    @Override
    public void onExitFullScreen() {
        videoPlayer.exitFullScreen();
    }

    @Override
    public void onBackPressed() {
        // Only portrait leaves the screen; in any other orientation Back just exits full screen,
        // and the default back handling is never called.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            exitWithResult();
            return;
        }
        videoPlayer.exitFullScreen();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_video_play) {
            togglePlayback();
        } else if (v.getId() == R.id.btn_video_mute) {
            // Starts from muted = true, matching the volume of 0 set in onCreate; both mute icons
            // change together.
            if(muted)
            {
                vodPlayer.setVolume(50);
                muteButton.setImageResource(R.drawable.icon_bujingyin);
                videoPlayer.getAssistant_full_mute().setImageResource(R.drawable.icon_bujingyin);
                muted=false;
            }
            else {
                vodPlayer.setVolume(0);
                muteButton.setImageResource(R.drawable.jingyin);
                videoPlayer.getAssistant_full_mute().setImageResource(R.drawable.jingyin);
                muted=true;
            }
        } else if (v.getId() == R.id.btn_video_full) {
            videoPlayer.setOrientationLandscape(1003);
        } else if (v.getId() == R.id.camera_gallery_pager_del) {
            ConfirmDialog.show(CameraGalleryPagerActivity.this, "确定要删除这1项吗？", "取消", "确定", Color.parseColor("#ed2856"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirmed delete: stops playback and resets it so the item that takes this
                    // slot is loaded fresh.
                    if(playing) {
                        vodPlayer.stop();
                        playing = false;
                    }
                    needsReload = true;
                    progressBar.setProgress(0);
                    videoPlayer.getAssistant_seekbar().setProgress(0);
                    startTimeText.setText("00:00");
                    playButton.setImageResource(R.drawable.bofang);
                    videoPlayer.getAssistant_play_iv().setImageResource(R.drawable.bofang);
                    videoPlayLayout.setVisibility(View.GONE);
                    // Captured before removal; this local shadows the position field.
                    final int position = pager.getCurrentItem();
                    MediaBean mediaBean = mediaList.get(position);
                    String delFilePath = mediaBean.path;

                    // The file is deleted before the list entry is removed, and the adapter is
                    // notified so the pager rebuilds its pages.
                    CameraUtil.deleteSingleFile(delFilePath);
                    mediaList.remove(position);
                    adapter.notifyDataSetChanged();

                    ToastUtil.showShortCustomToast(getBaseContext(), "删除成功");

                    // Deleting the last item leaves at once with an empty list; otherwise the
                    // title follows whatever item the pager now shows.
                    if (mediaList.size() == 0) {
                        exitWithResult();
                    } else {
                        setTitleBarCenter(mediaList.get(pager.getCurrentItem()).mimeType.indexOf("video/") != -1 ? "视频" :"图片");
                    }
                }
            });
        }
    }

    /**
     * Order matters: views are bound first, then the intent list feeds the adapter, then the
     * player is created and wired, and finally the player view's listeners are attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_camera_gallert_pager);

        setTitleBarLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitWithResult();
            }
        });
        videoPlayer = findViewById(R.id.camera_gallery_player);
        pager = findViewById(R.id.view_pager);
        videoPlayLayout = findViewById(R.id.video_play);
        muteButton = findViewById(R.id.btn_video_mute);
        playButton = findViewById(R.id.btn_video_play);
        fullscreenButton = findViewById(R.id.btn_video_full);
        progressBar = findViewById(R.id.video_seekBar);
        startTimeText = findViewById(R.id.video_time_start);
        endTimeText = findViewById(R.id.video_time_end);
        controlLayout = findViewById(R.id.camera_gallery_control);
        deleteLayout = findViewById(R.id.camera_gallery_pager_del_layout);
        deleteButton = findViewById(R.id.camera_gallery_pager_del);
        deleteButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
        muteButton.setOnClickListener(this);
        pager.setOffscreenPageLimit(1);
        pager.addOnPageChangeListener(this);

        Intent intent = getIntent();
        mediaList = intent.getParcelableArrayListExtra("mediaBeanList");
        adapter = new GalleryPagerAdapter(this, mediaList);
        // The adapter reports play, seek, mute and full-screen requests back to this activity.
        adapter.listener = this;
        pager.setAdapter(adapter);
        // With the default of -1 the pager stays on item 0 and no title is set here.
        int position = intent.getIntExtra("position", -1);
        if (position != -1) {
            setTitleBarCenter(mediaList.get(position).mimeType.indexOf("video/") != -1 ? "视频" :"图片");
            pager.setCurrentItem(position);
        }

        progressBar.setOnSeekBarChangeListener(this);
        videoPlayer.getAssistant_seekbar().setOnSeekBarChangeListener(this);

        vodPlayer = new QNVodPlayer(this);
        vodPlayer.init(this);
        vodPlayer.setMediaPlayerInfoListener(infoListener);
        vodPlayer.setOnErrorListener(errorListener);
        // Starts silent, matching muted = true.
        vodPlayer.setVolume(0);

        videoPlayer.getAssistant_play_iv().setImageResource(R.drawable.bofang);
        videoPlayer.setOrientationMode(1003);
        // Outside landscape, these gestures stop and reset playback and then move the pager:
        // onResume goes one page back and onStop one page forward.
        videoPlayer.setOnGestureDetectorListener(new ProgressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(float distance) {

            }

            @Override
            public void onPause() {

            }

            @Override
            public void onResume() {
                if (videoPlayer.landscape == false) {
                    vodPlayer.stop();
                    playing = false;
                    needsReload = true;
                    progressBar.setProgress(0);
                    videoPlayer.getAssistant_seekbar().setProgress(0);
                    startTimeText.setText("00:00");
                    playButton.setImageResource(R.drawable.bofang);
                    videoPlayer.getAssistant_play_iv().setImageResource(R.drawable.bofang);
                    videoPlayLayout.setVisibility(View.GONE);
                    // At item 0 the ViewPager clamps the index, so the page does not change.
                    pager.setCurrentItem(pager.getCurrentItem() - 1);
                }
            }

            @Override
            public void onStop() {
                if (videoPlayer.landscape == false) {
                    vodPlayer.stop();
                    playing = false;
                    needsReload = true;
                    progressBar.setProgress(0);
                    videoPlayer.getAssistant_seekbar().setProgress(0);
                    startTimeText.setText("00:00");
                    playButton.setImageResource(R.drawable.bofang);
                    videoPlayer.getAssistant_play_iv().setImageResource(R.drawable.bofang);
                    videoPlayLayout.setVisibility(View.GONE);
                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                }
            }

            @Override
            public void onComplete() {
            }

        });

        // onShow toggles playback, onHide toggles mute in the same way as the mute button, and
        // onCancel leaves full screen.
        videoPlayer.setOnAssClickListeners(new PlayerListener() {
            @Override
            public void onShow() {
                togglePlayback();
            }

            @Override
            public void onHide() {
                if(muted)
                {
                    vodPlayer.setVolume(50);
                    muteButton.setImageResource(R.drawable.icon_bujingyin);
                    videoPlayer.getAssistant_full_mute().setImageResource(R.drawable.icon_bujingyin);
                    muted=false;
                }
                else {
                    vodPlayer.setVolume(0);
                    muteButton.setImageResource(R.drawable.jingyin);
                    videoPlayer.getAssistant_full_mute().setImageResource(R.drawable.jingyin);
                    muted=true;
                }
            }

            @Override
            public void onCancel() {
                videoPlayer.exitFullScreen();
            }
        });
        // The listener is registered before initPlayerView so the first surface callback is not
        // missed.
        videoPlayer.getMn_palyer_surfaceView().setSurfaceTextureListener(this);
        videoPlayer.initPlayerView();
        videoPlayer.setOnScreenOrientationListener(new StateListener() {
            @Override
            public void onOpen() {
                videoPlayer.post(new Runnable() {
                    @Override
                    public void run() {
                        // The new layout params are posted so they apply after the current
                        // orientation change has been laid out.
                        videoPlayer.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
                    }
                });
                // Full screen hides the title bar, the controls and the
                // delete bar. It also locks paging, so a swipe cannot change the item mid-video.
                setTitleBarVisibility(View.GONE);
                controlLayout.setVisibility(View.GONE);
                deleteLayout.setVisibility(View.GONE);
                pager.setScrollable(false);
            }

            @Override
            public void onClose() {
                // This undoes onOpen.
                setTitleBarVisibility(View.VISIBLE);
                deleteLayout.setVisibility(View.VISIBLE);
                controlLayout.setVisibility(View.VISIBLE);
                pager.setScrollable(true);
            }
        });
    }

    /**
     * The view's texture is wrapped in a Surface and given to the player; it is kept so onResume
     * can reattach it and onSurfaceTextureDestroyed can release it.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (vodPlayer != null && videoPlayer != null && videoPlayer.getMn_palyer_surfaceView() != null) {
            this.surface = new Surface(videoPlayer.getMn_palyer_surfaceView().getSurfaceTexture());
            vodPlayer.setSurface(this.surface);
        }

    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets TextureView release the SurfaceTexture when it is destroyed.
        if (this.surface != null) {
            // Nulling the field stops onResume from handing a released Surface back to the player.
            this.surface.release();
            this.surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags update the time labels; the player is not sought until the touch ends.
        // For example, progress 250 of duration 120000 gives 30000 ms, shown as "00:30".
        if (fromUser) {
            long kk = (progress*duration)/1000;
            startTimeText.setText(formatTime(kk));
            videoPlayer.getAssistant_full_time_current().setText(formatTime(kk));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Example: progress 500 of duration 60000 gives position 30000.
        position = (seekBar.getProgress()*duration)/1000;
        if (playing) {
            vodPlayer.seekTo(position);
        } else {
            // Read before togglePlayback, which clears needsReload. If the path was not yet
            // loaded, the seek happens later in info code 2, using the bar's progress.
            boolean loaded = !needsReload;
            togglePlayback();
            if (loaded) {
                vodPlayer.seekTo(position);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Undoes onPause: shows the texture view again and reattaches the surface kept from
        // onSurfaceTextureAvailable.
        if(videoPlayer.getMn_palyer_surfaceView()!=null)
        {
            videoPlayer.getMn_palyer_surfaceView().setVisibility(View.VISIBLE);
        }
        if (surface != null) {
            vodPlayer.setSurface(surface);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player is skipped once exitWithResult has released it.
        if (vodPlayer != null && !playerReleased) {
            vodPlayer.setSurface(null);
            vodPlayer.pause();
        }
        if(videoPlayer.getMn_palyer_surfaceView()!=null)
        {
            videoPlayer.getMn_palyer_surfaceView().setVisibility(View.GONE);
        }
        playButton.setImageResource(R.drawable.bofang);
        videoPlayer.getAssistant_play_iv().setImageResource(R.drawable.bofang);
        if(handler.hasMessages(3)){
            handler.removeMessages(3);
        }
        // needsReload is left as it is, so after the pause the play button calls start on the
        // already loaded video.
        playing = false;
    }

}
