/*
 * Builds the full-screen playback control layer: a layout that fills the parent at child index 1
 * of parentLayout, whose buttons, seek bar and time ruler feed two listeners. Clicks go to a
 * PlaybackListener set by setOnYunclickListener. Seek bar drags go to a SeekListener set by
 * setOnSeekBarToVideoListener. Ruler scrolls go to PlaybackListener.onSelect in seconds. The ruler
 * and the seek bar are alternatives: setRulerData and setRulerEventData show the ruler with its
 * red centre mark, while initCloudMode hides them and shows the seek bar. A posted Runnable hides
 * the layer after a delay, and clearPendingCallbacks removes it and drops the click listener.
 */
package com.galdarix.uhome.hcamera.player;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.growingio.android.sdk.autotrack.inject.ViewChangeInjector;
import com.galdarix.uhome.hcamera.R;
import com.galdarix.uhome.hcamera.listener.PlaybackListener;
import com.galdarix.uhome.hcamera.widget.TimeRuleView;

import java.util.List;

/**
 * 云播放界面播放器，包括手势事件，全屏，底部按钮，声音处理，视频暂停，开始事件
 */
public class HistoryVideoPlayer extends VideoPlayerView {

    private ImageView bottomMuteIv;
    private ImageView bottomPlayIv;
    private RelativeLayout seekBarLayout;
    private TextView timeStartTv;
    private TextView timeEndTv;
    private SeekBar seekBar;
    private LinearLayout controlLayout;
    private LinearLayout videoTimeLayout;
    private TextView videoTimeTv;
    private View rootView;
    private RelativeLayout rulerLayout;
    private TimeRuleView rulerView;
    private ImageView redIndicatorIv;
    private RelativeLayout typeLayout;
    private TextView typeTv;
    private ImageView captureIv;
    private ImageView muteIv;
    private ImageView playIv;
    private TextView speedTv;
    private ImageView capturePicIv;
    /**
     * Holds the last value passed to setCurrentTime. The ruler receives its own copy of the same
     * value.
     */
    private int currentTime = 0;
    private PlaybackListener yunClickListener;
    private ImageView defaultIv;
    /**
     * Must be set before the user drags the seek bar, because onProgressChanged calls it with no
     * null check.
     */
    private SeekListener seekListener;
    private View cursorLayout;
    private View titleLayout;
    /** The image area over the video; the cloud page leaves full screen when it is touched. */
    public ImageView mn_iv_play;
    /** Hides the full-screen controls; posted by startAutoHide. */
    private final Runnable autoHideTask = new Runnable() {
        @Override
        public void run() {
            hideTopMenu();
        }
    };

    public HistoryVideoPlayer(Context context) {
        this(context, null);
    }

    public HistoryVideoPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HistoryVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        rootView = View.inflate(context, R.layout.camera_full_layout_playback, null);
        // MATCH_PARENT params are set by hand because inflating with a null parent drops the root
        // params from the layout file. With them the layer covers the whole parent.
        rootView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        parentLayout.addView(rootView, 1);
        captureIv = (ImageView) rootView.findViewById(R.id.yunfull_capture);
        muteIv = (ImageView) rootView.findViewById(R.id.yunfull_mute);
        playIv = (ImageView) rootView.findViewById(R.id.yunfull_iv_pause);
        speedTv = (TextView) rootView.findViewById(R.id.yunfull_iv_speed);
        capturePicIv = (ImageView) rootView.findViewById(R.id.yunfull_capture_image);
        videoTimeLayout = (LinearLayout) rootView.findViewById(R.id.yunfull_camera_video_time_layout);
        videoTimeTv = (TextView) rootView.findViewById(R.id.yunfull_camera_video_time_luxiang);
        defaultIv = (ImageView) rootView.findViewById(R.id.full_camera_his_default);
        typeTv = (TextView) rootView.findViewById(R.id.yunfull_type);
        seekBarLayout = (RelativeLayout) rootView.findViewById(R.id.rl_seekbar2);
        timeStartTv = (TextView) rootView.findViewById(R.id.assistant_time_start2);
        timeEndTv = (TextView) rootView.findViewById(R.id.assistant_time_end2);
        seekBar = (SeekBar) rootView.findViewById(R.id.seekBar);
        controlLayout = (LinearLayout) rootView.findViewById(R.id.ll_control2);

        bottomPlayIv = (ImageView) rootView.findViewById(R.id.camera_video_play);
        bottomMuteIv = (ImageView) rootView.findViewById(R.id.camera_mute);
        typeLayout = (RelativeLayout) rootView.findViewById(R.id.yunfull_type_layout);
        cursorLayout = rootView.findViewById(R.id.rl_ry_cursor);
        titleLayout = rootView.findViewById(R.id.rl_title);
        mn_iv_play = (ImageView) rootView.findViewById(R.id.mn_iv_play);

        typeTv.setOnClickListener(this);
        bottomPlayIv.setOnClickListener(this);
        bottomMuteIv.setOnClickListener(this);
        captureIv.setOnClickListener(this);
        muteIv.setOnClickListener(this);
        playIv.setOnClickListener(this);
        speedTv.setOnClickListener(this);
        capturePicIv.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            //触发操作，拖动
            @Override
            public void onProgressChanged(SeekBar bar, int progress,
                                          boolean fromUser) {
                // Only drags made by the user reach seekListener. Progress set from code with
                // setProgress does not trigger a seek.
                if (fromUser) {
                    seekListener.onSeek(progress);
                }
            }

            //表示进度条刚开始拖动，开始拖动时候触发的操作
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            //停止拖动时候
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Stop-tracking is only forwarded to the analytics auto-tracking injector, because
                // the seek already went out in onProgressChanged.
                ViewChangeInjector.seekBarOnStopTrackingTouch(this, seekBar);
            }
        });


        rulerView = (TimeRuleView) rootView.findViewById(R.id.full_trv_time);
        // The ruler is styled for the full-screen layer: a dark background with white gradation
        // lines and labels.
        rulerView.setBackgroudColor(Color.parseColor("#222222"));
        rulerView.setGradationTextColor(Color.parseColor("#ffffff"));
        rulerView.setGradationColor(Color.parseColor("#ffffff"));
        redIndicatorIv = (ImageView) rootView.findViewById(R.id.center_red_iv);
        rulerLayout = (RelativeLayout) rootView.findViewById(R.id.rl_ruler);
        rulerView.setOnTimeChangedListener(new TimeRuleView.OnRulerTimeSelectListener() {
            @Override
            public void onTimeChanged(int seconds) {
                // Ruler changes that arrive before a listener is set, or after releaseListeners,
                // are dropped.
                if (yunClickListener != null) {
                    yunClickListener.onSelect(seconds);
                }
            }
        });
    }

    @Override
    public final void onSingleTap() {
        super.onSingleTap();
        // The layer appears only in landscape, and only while the top menu is hidden. Any other
        // tap hides it.
        if (topMenuLayout.getVisibility() == View.GONE && landscape) {
            showTopMenu();
        } else {
            hideTopMenu();
        }
    }

    @Override
    public final void clearPendingCallbacks() {
        super.clearPendingCallbacks();
        // The pending auto-hide is removed first, so hideTopMenu cannot fire after cleanup.
        // Releasing the listeners then drops yunClickListener.
        cancelAutoHide();
        releaseListeners();
    }

    @Override
    public final void releaseListeners() {
        super.releaseListeners();
        if (yunClickListener != null) {
            yunClickListener = null;
        }
    }

    @Override
    public final void showTopMenu() {
        super.showTopMenu();
        rootView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void hideTopMenu() {
        super.hideTopMenu();
        rootView.setVisibility(View.GONE);
    }

    /** Hides the full-screen controls 5 s from now, unless cancelAutoHide comes first. */
    public void startAutoHide() {
        // Removing the task first restarts the countdown. For example, calls to startAutoHide 3 s
        // apart hide the layer 5 s after the second call, not 2 s after it.
        removeCallbacks(autoHideTask);
        postDelayed(autoHideTask, 5000L);
    }

    public void cancelAutoHide() {
        // This has no effect when no hide is pending. onHostPause and clearPendingCallbacks both
        // rely on it.
        removeCallbacks(autoHideTask);
    }

    /** The host page pauses: nothing is hidden while it is away. */
    public void onHostPause() {
        cancelAutoHide();
    }

    /**
     * Cloud clips play one at a time from a URL: the seek bar and its times take the place of the
     * recording ruler.
     */
    public void initCloudMode() {
        // The red indicator marks the ruler's centre, so it is hidden together with the ruler.
        rulerLayout.setVisibility(View.GONE);
        redIndicatorIv.setVisibility(View.GONE);
        seekBarLayout.setVisibility(View.VISIBLE);
    }

    /** The cursor row of the controls. */
    public View getRl_ry_cursor() {
        return cursorLayout;
    }

    /** The title row, shown while the full-screen controls are hidden. */
    public View getRl_title() {
        return titleLayout;
    }

    public ImageView getFull_camera_his_default() {
        return defaultIv;
    }

    /**
     * These are the bottom-row icons. In onClick, camera_video_play shares its callback with
     * yunfull_iv_pause, and camera_mute shares its callback with yunfull_mute.
     */
    public ImageView getIvMute() {
        return bottomMuteIv;
    }

    public ImageView getIvPlay() {
        return bottomPlayIv;
    }

    public LinearLayout getLlyControll() {
        return controlLayout;
    }

    public RelativeLayout getRlSeekbar() {
        return seekBarLayout;
    }

    public RelativeLayout getRl_ruler() {
        return rulerLayout;
    }

    public TimeRuleView getRulerView() {
        return rulerView;
    }

    public SeekBar getSeekBar() {
        return seekBar;
    }

    public TextView getTvTimeEnd() {
        return timeEndTv;
    }

    public TextView getTvTimeStart() {
        return timeStartTv;
    }

    public TextView getYunBeisuIv() {
        return speedTv;
    }

    public ImageView getYunCaptureIv() {
        return captureIv;
    }

    public ImageView getYunCapturePicIv() {
        return capturePicIv;
    }

    public ImageView getYunMuteIv() {
        return muteIv;
    }

    public ImageView getYunPlayIv() {
        return playIv;
    }

    public RelativeLayout getYunTypeLayout() {
        return typeLayout;
    }

    public TextView getYunTypeTv() {
        return typeTv;
    }

    public LinearLayout getYunVideoLayout() {
        return videoTimeLayout;
    }

    public TextView getYunVideoTime() {
        return videoTimeTv;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Back always returns to portrait, whether or not a listener is set. Every other id below
        // reports only when yunClickListener is non-null.
        if (v.getId() == R.id.mn_iv_back) {
            setPortrait();
        }
        if (yunClickListener != null) {
            // Each id maps to exactly one PlaybackListener callback. Ids not listed, including the
            // back button, get no callback here.
            if (v.getId() == R.id.yunfull_capture) {
                yunClickListener.onPausePlayback();
            } else if (v.getId() == R.id.yunfull_mute) {
                yunClickListener.onPlay();
            } else if (v.getId() == R.id.yunfull_iv_speed) {
                yunClickListener.onMute();
            } else if (v.getId() == R.id.yunfull_iv_pause) {
                yunClickListener.onReady();
            } else if (v.getId() == R.id.yunfull_capture_image) {
                yunClickListener.onSeek();
            } else if (v.getId() == R.id.camera_video_play) {
                yunClickListener.onReady();
            } else if (v.getId() == R.id.camera_mute) {
                yunClickListener.onPlay();
            } else if (v.getId() == R.id.yunfull_type) {
                yunClickListener.onFullscreen();
            }
        }

    }

    public void setCurrentTime(int mCurrentTime) {
        this.currentTime = mCurrentTime;
        // Besides storing the value, this moves the ruler so it shows the given time.
        rulerView.setCurrentTime(mCurrentTime);
    }

    /**
     * Only one seek listener is kept, so a later call replaces the earlier one.
     */
    public void setOnSeekBarToVideoListener(SeekListener seekListener) {
        this.seekListener = seekListener;
    }

    public void setOnYunclickListener(PlaybackListener yunClickListener) {
        this.yunClickListener = yunClickListener;
    }

    public void setRulerData(List<TimeRuleView.TimePart> list) {
        // Setting ruler data shows the ruler again even after initCloudMode hid it, but it leaves
        // the seek bar layout visible if it was shown.
        rulerView.setTimePartList(list);
        redIndicatorIv.setVisibility(View.VISIBLE);
        rulerLayout.setVisibility(View.VISIBLE);
    }

    public void setRulerEventData(List<TimeRuleView.TimePart> list) {
        // This sets the event parts on the ruler, which are kept apart from the recording parts
        // set by setRulerData. It changes visibility in the same way.
        rulerView.setTimePartEventList(list);
        redIndicatorIv.setVisibility(View.VISIBLE);
        rulerLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The listener gets the raw SeekBar progress, in the range that the bar's max sets. Turning it
     * into a playback position is up to the implementation.
     */
    public interface SeekListener {
        void onSeek(int progress);
    }
}
