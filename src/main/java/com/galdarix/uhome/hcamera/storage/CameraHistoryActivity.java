/*
 * Plays back video recorded on a camera's SD card, one day at a time, chosen from a calendar and a
 * time ruler. Once the camera reports its storage info, the page fetches the day's event list and
 * turns it into sorted ruler segments. Dragging a ruler calls seekTo, which stops any record being
 * played and asks the camera to start the chosen one. Command results, player info codes and frame
 * info then arrive through listener callbacks that send the next command and update the UI. Fields
 * such as sessionKey, startTime, speedCmd, recordPlaying, exitPending and stopForMotion carry
 * state from a command that is sent to its result, which comes later from another thread.
 * Listeners are registered in onStart and removed in onStop, and snapshot, local MP4 recording,
 * 1x/4x speed, mute and a fullscreen player share these controls.
 */
package com.galdarix.uhome.hcamera.storage;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.galdarix.uhome.cam.utils.SharedPreferenceUtil;
import com.galdarix.uhome.hcamera.CameraAIDetailActivity;
import com.galdarix.uhome.hcamera.R;
import com.galdarix.uhome.hcamera.gallery.CameraGalleryPagerActivity;
import com.galdarix.uhome.hcamera.gallery.MediaBean;
import com.galdarix.uhome.hcamera.helper.ExtendInfoManager;
import com.galdarix.uhome.hcamera.helper.ImageSaver;
import com.galdarix.uhome.hcamera.history.DayCellPainter;
import com.galdarix.uhome.hcamera.history.HistoryMotionActivity;
import com.galdarix.uhome.hcamera.listener.PlaybackListener;
import com.galdarix.uhome.hcamera.listener.StateListener;
import com.galdarix.uhome.hcamera.player.HistoryVideoPlayer;
import com.galdarix.uhome.hcamera.widget.TimeRuleView;
import com.galdarix.uhome.hcommon.HCamLog;
import com.galdarix.uhome.hcommon.base.TitleBarActivity;
import com.galdarix.uhome.hcommon.util.DateUtils;
import com.galdarix.uhome.hcommon.util.PermissionChecker;
import com.galdarix.uhome.hcommon.util.SoundPoolUtil;
import com.galdarix.uhome.hcommon.util.ToastUtil;
import com.necer.calendar.Miui10Calendar;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CameraHistoryActivity extends TitleBarActivity implements TextureView.SurfaceTextureListener,
        View.OnClickListener, HCamCommandResultListener, HMediaPlayerInfoListener,
        HOnErrorListener, HOnFrameInfoListener, HOnImageCapturedListener {
    /**
     * Prefix for the names of worker tasks given to the shared single-thread pool; each task adds
     * a short suffix, so its purpose can be read from the thread name.
     */
    private final String threadNamePrefix = "hcamera_CameraHistoryActivity_";
    /**
     * UTC start in seconds sent with play and stop record commands. seekTo sets it either to the
     * seek point or to the event's own start, and it is also handed to the download and motion
     * pages.
     */
    int startTime = 0;
    /**
     * A time in milliseconds inside the day being browsed. Every day-start and day-end computation
     * is derived from it. It starts as now and is replaced when a calendar day is picked.
     */
    long selectedDay = 0L;
    /**
     * Ruler position in seconds from the start of selectedDay, e.g. 3600 for one hour in. When
     * fullscreen opens or closes, the ruler on the other side is moved back to this value.
     */
    int currentTime = 0;
    /**
     * Speed code reapplied when the player reports info code 2; onRecoredPlayFrameInfo updates it
     * on every frame-info callback.
     */
    private int lastSpeed;
    /**
     * Day buffer taken from the selected event's start time, identifying the record to the camera.
     * It stays null until the first seek, and play/pause and the download button do nothing while
     * it is null.
     */
    byte[] sessionKey;
    /**
     * While true, timestamp updates from the player do not move the rulers.
     */
    boolean userDragging;
    public boolean isLandscape = false;
    /**
     * True once a start command has gone out. After that, the next seek, back press or motion
     * request must first stop the record with command 1 and wait for its result.
     */
    private boolean recordPlaying;
    /**
     * Set by onBackPressed; when the command-1 result arrives, the page finishes instead of
     * starting another record.
     */
    private boolean exitPending;
    /**
     * Set while a stop is pending so that the command-1 result opens the motion history.
     * Cancelling the progress dialog clears it, so a late result does not open the page.
     */
    private boolean stopForMotion;
    /**
     * Ruler segments for the selected day, in seconds from day start and sorted by startSecond.
     * The same list object is passed to both rulers.
     */
    List<TimeRuleView.TimePart> timePartList = new ArrayList<>();
    /**
     * Raw events added from every event-list packet; eventForPart maps a segment back to the event
     * it came from.
     */
    List<QNSAvEvent> avEvents = new ArrayList<>();
    /**
     * Becomes true only when the first frame is rendered (info code 6). dimControls and a day
     * change clear it, and most controls return early while it is false.
     */
    private boolean playerReady;
    /**
     * Set by seekTo and cleared one second later, so ruler changes within that second are dropped.
     */
    private boolean seeking;
    /**
     * Set after the first storage-info answer, so onResume does not ask again.
     */
    private boolean storageLoaded;
    /**
     * Starts true, so playback is silent until the user turns sound on. Volume 50 means sound on
     * and 0 means muted throughout this class.
     */
    private Boolean muted = Boolean.TRUE;
    /**
     * Chooses where a snapshot thumbnail appears: the page's image view when true, or the
     * fullscreen player's image view when false.
     */
    private Boolean captureInPage = Boolean.TRUE;
    private Boolean firstLoad = Boolean.TRUE;
    private boolean capturing = false;
    private Boolean isPlaying = Boolean.FALSE;
    /**
     * Start time of the record that was playing before the latest seek. The stop command for that
     * record uses it, including in the failure retry path.
     */
    private Integer savedStartTime;

    /**
     * UTC start of the selected event. Speed-change and automatic pause/resume commands use this
     * value rather than startTime.
     */
    private int utcStartTime;
    private String deviceMac;
    private Surface playerSurface;
    private RelativeLayout cloudSdcardLayout;
    private TextView sdcardInactiveText;
    /**
     * Code from ImageSaver.toRequestCode for the chosen speed; onRecoredPlayFrameInfo compares it
     * against 0x40001.
     */
    private int currentSpeedCode = 0;
    /**
     * Counts resends of the start command (0x10) after a negative result; once it exceeds 1, the
     * page gives up and shows a toast.
     */
    private int retryCount;
    /**
     * speedMode is the multiplier shown on the label (toggleSpeed sets 1 or 4). speedCmd is the
     * value sent with play commands: 2 for 1x and 3 for 4x.
     */
    private int speedMode = 1;
    private int speedCmd = 2;
    /**
     * Path of the MP4 being recorded or last recorded; while it is empty, scanSavedFile does
     * nothing.
     */
    private String savePath = "";
    private String lastImagePath = null;
    /**
     * Timer that hides a snapshot thumbnail; it is replaced on each schedule, so only the latest
     * 5-second countdown fires.
     */
    Timer hideTimer;
    /**
     * Limits compared with the extra value of info code 14. The gap between 60 000 and 10 000
     * means a small change around one limit never flips between pause and resume.
     */
    private final int pauseThresholdMs = 60 * 1000;
    private final int resumeThresholdMs = 10 * 1000;

    /**
     * True from the automatic pause command until a resume command or a fresh start clears it.
     */
    private boolean autoPaused = false;
    DayCellPainter calendarPainter;
    TimeRuleView timeRuleView;
    HistoryVideoPlayer historyVideoPlayer;
    CameraHistoryActivity activity;
    ImageView playButton;
    ImageView muteButton;
    LinearLayout recordingLayout;
    ImageView capturedImageView;
    TextView motionButton;
    LinearLayout emptyLayout;
    ImageView defaultImage;
    TextView hintText;
    ImageView fullscreenButton;
    ImageView photoButton;
    RelativeLayout calendarOrderLayout;
    TextView calendarMonthText;
    Miui10Calendar calendar;
    RelativeLayout tutorialLayout;
    TextView speedText;
    ImageView loadingImage;
    LinearLayout loadingLayout;
    HCamManager cameraManager;

    /**
     * Handles the fullscreen player's controls, going by what each callback does: onPlay toggles
     * sound, onSeek opens the last snapshot, onPausePlayback takes a snapshot, onReady toggles
     * play/pause and onMute toggles speed.
     */
    PlaybackListener playerControlListener = new PlaybackListener() {
        @Override
        public void onPlay() {
            // Sound can only be toggled after the first frame, at 1x and while playing;
            // toggleSpeed forces other speeds to silent.
            if (!playerReady) {
                return;
            }
            if (speedMode != 1) {
                return;
            }
            if (!isPlaying) {
                ToastUtil.showShortCustomToast(activity, "请播放视频后再试");
                return;
            }
            if (muted) {
                if (ExtendInfoManager.getInstance() != null) {
                    ExtendInfoManager.getInstance().trackClick("http://tracking.example/app/hcamera/SDcardstoragefullscreen", "0003", "SD卡（全屏）-取消静音", "SD卡回放（全屏）");
                }
                // Both the page's and the fullscreen mute icons are updated on every change, so
                // they stay in step whichever view is showing.
                QNCamPlayer.getInstance().setVolume(50);
                muteButton.setImageResource(R.drawable.icon_bujingyin);
                historyVideoPlayer.getYunMuteIv().setImageResource(R.drawable.icon_bujingyin);
                muted = false;
            } else {
                if (ExtendInfoManager.getInstance() != null) {
                    ExtendInfoManager.getInstance().trackClick("http://tracking.example/app/hcamera/SDcardstoragefullscreen", "0003", "SD卡（全屏）-静音", "SD卡回放（全屏）");
                }
                QNCamPlayer.getInstance().setVolume(0);
                muteButton.setImageResource(R.drawable.icon_jingyin);
                historyVideoPlayer.getYunMuteIv().setImageResource(R.drawable.icon_jingyin);
                muted = true;
            }

        }

        @Override
        public void onSeek() {
            // Shows the last captured snapshot in the gallery pager.
            openCapturedImage();
        }

        @Override
        public void onSelect(int time) {
            // Seeks are refused while a record is loading.
            if (loadingLayout.getVisibility() == View.VISIBLE) {
                ToastUtil.showShortCustomToast(activity, "加载中，请勿重复操作！");
                return;
            }
            seekTo(time);
        }

        @Override
        public void onPausePlayback() {
            if (!playerReady) {
                return;
            }
            if (!isPlaying) {
                ToastUtil.showShortCustomToast(activity, "请播放视频后再试");
                return;
            }
            if (!hasPermission(1)) {
                ToastUtil.showShortCustomToast(activity, "请允许应用相应权限");
                return;
            }
            if (ExtendInfoManager.getInstance() != null) {
                ExtendInfoManager.getInstance().trackClick("http://tracking.example/app/hcamera/SDcardstoragefullscreen", "0005", "SD卡（全屏）-拍照", "SD卡回放（全屏）");
            }
            SoundPoolUtil.getInstance(activity).play();
            // A false captureInPage sends the thumbnail to the fullscreen player's image view. The
            // hide timer starts now and is restarted when the thumbnail actually appears.
            captureInPage = false;
            QNCamPlayer.getInstance().captureImage();
            scheduleHideCapture();
        }

        @Override
        public void onReady() {
            if (!playerReady) {
                return;
            }
            // Without a session key no record has been selected yet, so there is nothing to start
            // or pause.
            if (sessionKey == null) {
                return;
            }
            if (isPlaying) {
                if (ExtendInfoManager.getInstance() != null) {
                    ExtendInfoManager.getInstance().trackClick("http://tracking.example/app/hcamera/SDcardstoragefullscreen", "0002", "SD卡（全屏）-暂停", "SD卡回放（全屏）");
                }
                pausePlayback();
            } else {
                if (ExtendInfoManager.getInstance() != null) {
                    ExtendInfoManager.getInstance().trackClick("http://tracking.example/app/hcamera/SDcardstoragefullscreen", "0001", "SD卡（全屏）-播放", "SD卡回放（全屏）");
                }
                startPlayback();
            }

        }

        @Override
        public void onMute() {
            if (!playerReady) {
                return;
            }
            if (ExtendInfoManager.getInstance() != null) {
                ExtendInfoManager.getInstance().trackClick("http://tracking.example/app/hcamera/SDcardstoragefullscreen", "0004", "SD卡（全屏）-倍速", "SD卡回放（全屏）");
            }
            // Speed can change before the first play as long as a frame has shown; toggleSpeed
            // sends the command itself.
            toggleSpeed();
        }

        @Override
        public void onFullscreen() {

        }
    };

    /**
     * Builds a PermissionChecker for the request code (1 for snapshots and 2 for recording on this
     * page). Below Android M, permissions are granted at install, so it returns true there; when
     * it returns false it shows a toast.
     */
    private boolean hasPermission(int requestCode) {
        PermissionChecker permissionChecker = new PermissionChecker(activity, requestCode);
        boolean hasPermission = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !permissionChecker.checkPermission()) {
            hasPermission = false;
        }
        if (!hasPermission) {
            ToastUtil.showShortCustomToast(activity, "请允许应用相应权限");
        }
        return hasPermission;
    }

    /**
     * Leaves fullscreen first, then opens the gallery pager at position 0 with one JPEG entry
     * pointing at lastImagePath, the file written by onImageCaptured.
     */
    private void openCapturedImage() {
        if (historyVideoPlayer.landscape) {
            historyVideoPlayer.exitFullScreen();
        }
        ArrayList<MediaBean> list = new ArrayList<>();
        String url = lastImagePath;
        Uri.parse(url);
        list.add(new MediaBean(0L, "image/jpeg", url, 0L, 0L));
        startActivity(new Intent(this, CameraGalleryPagerActivity.class).putParcelableArrayListExtra("mediaBeanList", list).putExtra("position", 0));
    }

    /**
     * Shows or hides the five page controls together. GONE is used rather than INVISIBLE, so
     * hidden controls take no space.
     */
    private void setControlsVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        photoButton.setVisibility(visibility);
        playButton.setVisibility(visibility);
        muteButton.setVisibility(visibility);
        fullscreenButton.setVisibility(visibility);
        speedText.setVisibility(visibility);
    }

    /**
     * Switches the record playback between 1x and 4x; sound is only available at 1x.
     */
    private void toggleSpeed() {
        // Going back to 1x sends command 17 with 2, and going to 4x sends it with 3, both for the
        // event starting at utcStartTime. The result reaches the 17 branch of
        // onPlayRecordCmdResult, which restarts the player. The labels change at once, before the
        // command is sent.
        if (speedMode == 4) {
            speedText.setText("1x");
            historyVideoPlayer.getYunBeisuIv().setText("1x");
            speedMode = 1;
            speedCmd = 2;
            BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
                @Override
                public void run() {
                    currentSpeedCode = ImageSaver.toRequestCode(1);
                    QNCamPlayer.getInstance().sendPlayRecordCmd(17, 2, sessionKey, utcStartTime);
                }
            }, threadNamePrefix + "recordPlayMultiSpeed1"));
        } else {
            speedText.setText("4x");
            historyVideoPlayer.getYunBeisuIv().setText("4x");
            speedMode = 4;
            speedCmd = 3;
            BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
                @Override
                public void run() {
                    currentSpeedCode = ImageSaver.toRequestCode(4);
                    QNCamPlayer.getInstance().sendPlayRecordCmd(17, 3, sessionKey, utcStartTime);
                }
            }, threadNamePrefix + "recordPlayMultiSpeed2"));
        }
        // At 4x the mute icons are forced to the muted image at half alpha. Back at 1x, the stored
        // muted flag is applied again to the volume and icons, so the user's choice survives a
        // trip to 4x.
        float alpha;
        if (speedMode != 1) {
            muteButton.setImageResource(R.drawable.icon_jingyin);
            historyVideoPlayer.getYunMuteIv().setImageResource(R.drawable.icon_jingyin);
            alpha = 0.5f;
        } else {
            if (muted) {
                QNCamPlayer.getInstance().setVolume(0);
                muteButton.setImageResource(R.drawable.icon_jingyin);
                historyVideoPlayer.getYunMuteIv().setImageResource(R.drawable.icon_jingyin);
                muted = true;
            } else {
                QNCamPlayer.getInstance().setVolume(50);
                muteButton.setImageResource(R.drawable.icon_bujingyin);
                historyVideoPlayer.getYunMuteIv().setImageResource(R.drawable.icon_bujingyin);
                muted = false;
            }
            alpha = 1.0f;
        }
        muteButton.setAlpha(alpha);
        historyVideoPlayer.getYunMuteIv().setAlpha(alpha);
    }

    /**
     * Resumes the player and marks a user action. Keep-screen-on stays set until pausePlayback,
     * onPause or the end of a record clears it.
     */
    private void startPlayback() {
        isPlaying = true;
        QNCamPlayer.getInstance().start();
        defaultImage.setVisibility(View.GONE);
        historyVideoPlayer.getFull_camera_his_default().setVisibility(View.GONE);
        historyVideoPlayer.getYunPlayIv().setImageResource(R.drawable.icon_zhanting);
        playButton.setImageResource(R.drawable.icon_zhanting);
        QNCamPlayer.getInstance().setUserAction(true);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Pauses the player, swaps both play icons back to the play image and lets the screen turn off
     * again.
     */
    private void pausePlayback() {
        isPlaying = false;
        QNCamPlayer.getInstance().pause();
        historyVideoPlayer.getYunPlayIv().setImageResource(R.drawable.icon_his_bofang);
        playButton.setImageResource(R.drawable.icon_his_bofang);
        QNCamPlayer.getInstance().setUserAction(false);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Handles only a negative send result; a successful send is followed later by
     * onPlayRecordCmdResult. It is called from pool threads, so the dialog and toast are posted to
     * the ruler view.
     */
    private void onPlayRecordCmdSent(int result) {
        if (result < 0) {
            // 请求播放回放失败
            timeRuleView.post(new Runnable() {
                @Override
                public void run() {
                    activity.cancelProgressDialog();
                    ToastUtil.showShortCustomToast(activity, "播放失败了，请重新选择时间哦~");
                }
            });
        }
    }

    /**
     * Hides the snapshot thumbnail after 5 seconds on the UI thread. Which view is hidden depends
     * on captureInPage when the timer fires, not when it was scheduled.
     */
    public final void scheduleHideCapture() {
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
        }
        hideTimer = new Timer();
        hideTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (captureInPage == null) {
                            return;
                        }
                        if(captureInPage) {
                            if(capturedImageView != null) {
                                capturedImageView.setVisibility(View.GONE);
                            }
                        }else {
                            if(historyVideoPlayer != null && historyVideoPlayer.getYunCapturePicIv() != null) {
                                historyVideoPlayer.getYunCapturePicIv().setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }
        }, 5000);
    }

    @Override
    public void onAudioTransportStart(boolean successful) {

    }

    @Override
    public void onAudioTransportStop(boolean successful) {

    }

    /**
     * Feeds a synthetic down at (5,5), and an up 1000 ms later in uptime, straight to the view's
     * onTouchEvent without going through dispatch. Both events are recycled afterwards.
     */
    private static void simulateTap(View view) {
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5f, 5f, 0);
        MotionEvent up = MotionEvent.obtain(t + 1000, t + 1000, MotionEvent.ACTION_UP, 5f, 5f, 0);
        view.onTouchEvent(down);
        view.onTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    /**
     * In fullscreen, back only leaves fullscreen. Otherwise, if a record is playing, a stop
     * command is sent and the page finishes when its result arrives with exitPending set; if the
     * send throws, the page finishes at once. With nothing playing it finishes immediately.
     */
    @Override
    public void onBackPressed() {
        if (!isLandscape) {
            historyVideoPlayer.clearPendingCallbacks();
            exitPending = true;
            QNCamPlayer.getInstance().stop();
            if (recordPlaying) {
                activity.showProgressDialog();
                BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            QNCamPlayer.getInstance().sendPlayRecordCmd(1, sessionKey, startTime);
                        } catch (Exception e) {
                            // If sending throws, the dialog is dismissed and the page closes.
                            activity.cancelProgressDialog();
                            activity.finish();
                        }
                    }
                }, threadNamePrefix + "recordPlayStop1"));
            } else {
                activity.finish();
            }
        } else {
            historyVideoPlayer.exitFullScreen();
        }
    }

    @Override
    public void onClick(View view) {
        // The click is forwarded to the injected click tracker before it is handled here.
        ViewClickInjector.viewOnClick(this, view);
        int id = view.getId();
        // Play/pause button: ignored until a frame has shown and a record key exists.
        if (id == R.id.camera_video_bofang) {
            if (!playerReady) {
                return;
            }
            if (sessionKey == null) {
                return;
            }
            if (isPlaying) {
                if (ExtendInfoManager.getInstance() != null) {
                    ExtendInfoManager.getInstance().trackClick("http://tracking.example/app/hcamera/SDcardstorage", "0002", "SD卡（非全屏）-暂停", "SD卡回放（非全屏）");
                }
                pausePlayback();
            } else {
                if (ExtendInfoManager.getInstance() != null) {
                    ExtendInfoManager.getInstance().trackClick("http://tracking.example/app/hcamera/SDcardstorage", "0001", "SD卡（非全屏）-播放", "SD卡回放（非全屏）");
                }
                startPlayback();
            }
        } else if (id == R.id.camera_video_mute) {
            if (!playerReady) {
                return;
            }
            if (speedMode != 1) {
                return;
            }
            if (!isPlaying) {
                ToastUtil.showShortCustomToast(activity, "请播放视频后再试");
                return;
            }
            if (muted) {
                if (ExtendInfoManager.getInstance() != null) {
                    ExtendInfoManager.getInstance().trackClick("http://tracking.example/app/hcamera/SDcardstorage", "0003", "SD卡（非全屏）-取消静音", "SD卡回放（非全屏）");
                }
                QNCamPlayer.getInstance().setVolume(50);
                muteButton.setImageResource(R.drawable.icon_bujingyin);
                historyVideoPlayer.getYunMuteIv().setImageResource(R.drawable.icon_bujingyin);
            } else {
                if (ExtendInfoManager.getInstance() != null) {
                    ExtendInfoManager.getInstance().trackClick("http://tracking.example/app/hcamera/SDcardstorage", "0003", "SD卡（非全屏）-静音", "SD卡回放（非全屏）");
                }
                QNCamPlayer.getInstance().setVolume(0);
                muteButton.setImageResource(R.drawable.icon_jingyin);
                historyVideoPlayer.getYunMuteIv().setImageResource(R.drawable.icon_jingyin);
            }
            // muted is flipped after the branch has used its old value to pick the new volume and
            // icons.
            muted = !muted;
        } else if (id == R.id.camera_video_full) {
            if (!playerReady) {
                return;
            }
            if (!isPlaying) {
                ToastUtil.showShortCustomToast(activity, "请播放视频后再试");
                return;
            }
            if (ExtendInfoManager.getInstance() != null) {
                ExtendInfoManager.getInstance().trackClick("http://tracking.example/app/hcamera/SDcardstorage", "0007", "SD卡（非全屏）-全屏", "SD卡回放（非全屏）");
            }
            // The page thumbnail is hidden before switching to landscape, where snapshots use the
            // player's own image view.
            capturedImageView.setVisibility(View.GONE);
            historyVideoPlayer.setOrientationLandscape(1002);
        } else if (id == R.id.camera_his_image) {
            openCapturedImage();
        } else if (id == R.id.camera_history_beisu) {
            if (!playerReady) {
                return;
            }
            if (ExtendInfoManager.getInstance() != null) {
                ExtendInfoManager.getInstance().trackClick("http://tracking.example/app/hcamera/SDcardstorage", "0004", "SD卡（非全屏）-倍速", "SD卡回放（非全屏）");
            }
            toggleSpeed();
        } else if (id == R.id.camera_his_time_layout) {
            // Tapping the recording indicator stops the MP4 save and asks the media scanner to
            // index the file.
            QNCamPlayer.getInstance().stopSaveFile();
            scanSavedFile();
            recordingLayout.setVisibility(View.GONE);
        } else if (id == R.id.camera_video) {
            // Recording toggles on the indicator's visibility. When it is GONE, a new file named
            // by the current date is started in the album directory, which is created if missing.
            // When it is VISIBLE, the save stops and the file is scanned.
            if (!hasPermission(2)) {
                ToastUtil.showShortCustomToast(activity, "没有获取相应权限");
            } else if (recordingLayout.getVisibility() == View.GONE) {
                File file = new File(ImageSaver.albumDir);
                if (!file.exists()) {
                    file.mkdirs();
                }
                savePath = ImageSaver.albumDir + DateUtils.getCurrentDate() + ".mp4";
                QNCamPlayer.getInstance().startSaveFile(savePath);
                recordingLayout.setVisibility(View.VISIBLE);
            } else {
                QNCamPlayer.getInstance().stopSaveFile();
                scanSavedFile();
                recordingLayout.setVisibility(View.GONE);
            }
        } else if (id == R.id.camera_video_photo) {
            if (!playerReady) {
                return;
            }
            if (!isPlaying) {
                ToastUtil.showShortCustomToast(activity, "请播放视频后再试");
                return;
            }
            if (!hasPermission(1)) {
                ToastUtil.showShortCustomToast(activity, "请允许应用相应权限");
                return;
            }
            if (ExtendInfoManager.getInstance() != null) {
                ExtendInfoManager.getInstance().trackClick("http://tracking.example/app/hcamera/SDcardstorage", "0005", "SD卡（非全屏）-拍照", "SD卡回放（非全屏）");
            }
            // Snapshot from the page: the thumbnail will appear in the page's image view, and the
            // hide timer starts only when that image appears.
            captureInPage = true;
            SoundPoolUtil.getInstance(activity).play();
            QNCamPlayer.getInstance().captureImage();
        } else if (id == R.id.iv_motion) {
            // A playing record must be stopped first. The dialog is cancelable, and cancelling it
            // clears stopForMotion. If the send returns negative or throws, the motion page opens
            // directly; otherwise the command-1 branch of onPlayRecordCmdResult opens it.
            if (recordPlaying) {
                activity.showProgressDialog("", new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        stopForMotion = false;
                    }
                }, true);
                stopForMotion = true;
                BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Runnable openDirectly = new Runnable() {
                            @Override
                            public void run() {
                                activity.cancelProgressDialog();
                                stopForMotion = false;
                                recordPlaying = false;
                                openMotionHistory();
                            }
                        };
                        try {
                            int result = QNCamPlayer.getInstance().sendPlayRecordCmd(1, sessionKey, startTime);
                            if (result < 0) {
                                timeRuleView.post(openDirectly);
                            }
                        } catch (Exception e) {
                            timeRuleView.post(openDirectly);
                        }
                    }
                }, threadNamePrefix + "recordPlayStop3"));
                return;
            }
            openMotionHistory();
        } else if (id == R.id.tutorial_layout) {
            // Any tap on the tutorial overlay dismisses it; the shared-preference flag already
            // stops it from showing again.
            tutorialLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Dispatches a down and an up through the activity's whole touch pipeline. Each uses the wall
     * clock as its down time, with an event time 100 ms later, and both are recycled afterwards.
     */
    private void dispatchTapPair() {
        MotionEvent touchEvent1 = MotionEvent.obtain(System.currentTimeMillis(), System.currentTimeMillis() + 100, MotionEvent.ACTION_DOWN, 5f, 5f, 0);
        activity.dispatchTouchEvent(touchEvent1);
        MotionEvent touchEvent2 = MotionEvent.obtain(System.currentTimeMillis(), System.currentTimeMillis() + 100, MotionEvent.ACTION_UP, 5f, 5f, 0);
        activity.dispatchTouchEvent(touchEvent2);
        touchEvent1.recycle();
        touchEvent2.recycle();
    }

    /**
     * Broadcasts a media-scan request for the saved MP4 so media-store readers can find it. Does
     * nothing while no file has been saved.
     */
    private void scanSavedFile() {
        if (!TextUtils.isEmpty(savePath)) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(new File(savePath));
            intent.setData(uri);
            activity.sendBroadcast(intent);
        }
    }

    @Override
    public void onCommandSettingResult(int cmdType, int errorCode) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // isLandscape makes onBackPressed leave fullscreen instead of closing the page.
        isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity points at this instance so the anonymous listeners below can reach it.
        activity = this;
        cameraManager = HCamManager.getCameraManager();
        if (cameraManager != null) {
            // deviceMac is passed on to the download and motion pages.
            deviceMac = cameraManager.getRealMac();
        }
        selectedDay = System.currentTimeMillis();
        // Playback starts at 1x, so the speed code starts at its 1x value.
        currentSpeedCode = ImageSaver.toRequestCode(1);
        setContentView(R.layout.activity_camera_his);
        setTitleBarCenter("回看");
        setTitleBarLeftClick(new TitleBarActivity.OnLeftbBarClickListener() {
            @Override
            public void click() {
                activity.finish();
            }
        });
        setTitleBarRight(R.drawable.camera_more);
        setTitleBarRightClick(new TitleBarActivity.OnRightBarClickListener() {
            @Override
            public void click() {
                // The download page needs a selected record, so nothing happens before the first
                // seek sets sessionKey.
                if (sessionKey != null) {
                    if (ExtendInfoManager.getInstance() != null) {
                        ExtendInfoManager.getInstance().trackClick("http://tracking.example/app/hcamera/SDcardstorage", "0006", "SD卡（非全屏）-定时视频下载", "SD卡回放（非全屏）");
                    }
                    activity.startActivity(new Intent(activity, TimingVideoDownActivity.class)
                            .putExtra("mac", deviceMac)
                            .putExtra("recordTime", sessionKey)
                            .putExtra("startTime", startTime)
                            .putExtra("selectDay", selectedDay));
                }
            }
        });

        capturedImageView = findViewById(R.id.camera_his_image);
        historyVideoPlayer = findViewById(R.id.storage_videoplayer);
        playButton = findViewById(R.id.camera_video_bofang);
        muteButton = findViewById(R.id.camera_video_mute);
        recordingLayout = findViewById(R.id.camera_his_time_layout);
        emptyLayout = findViewById(R.id.camera_his_null_ll);
        defaultImage = findViewById(R.id.camera_his_default);
        hintText = findViewById(R.id.cam_video_null_tv);
        fullscreenButton = findViewById(R.id.camera_video_full);
        photoButton = findViewById(R.id.camera_video_photo);
        calendarOrderLayout = findViewById(R.id.calendar_order_layout);
        calendarMonthText = findViewById(R.id.calendar_month);
        calendar = findViewById(R.id.camera_calendar);
        tutorialLayout = findViewById(R.id.tutorial_layout);
        speedText = findViewById(R.id.camera_history_beisu);
        loadingImage = findViewById(R.id.camera_loading_iv);
        loadingLayout = findViewById(R.id.camera_sdcard_loading_layout);
        sdcardInactiveText = findViewById(R.id.tv_sdcard_storage_nonactivated);
        cloudSdcardLayout = findViewById(R.id.ty_cloud_sdcard_nonactivated_layout);
        motionButton = findViewById(R.id.iv_motion);

        playButton.setOnClickListener(this);
        muteButton.setOnClickListener(this);
        recordingLayout.setOnClickListener(this);
        capturedImageView.setOnClickListener(this);
        emptyLayout.setOnClickListener(this);
        defaultImage.setOnClickListener(this);
        hintText.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
        photoButton.setOnClickListener(this);
        calendarOrderLayout.setOnClickListener(this);
        calendarMonthText.setOnClickListener(this);
        calendar.setOnClickListener(this);
        tutorialLayout.setOnClickListener(this);
        speedText.setOnClickListener(this);
        motionButton.setOnClickListener(this);

        // The speed labels appear only when the camera config reports multi-speed SD playback as
        // 1.
        int subSpeed = cameraManager.getCameraConfig().getIsSupportSDMutiSpeed() == 1 ? View.VISIBLE : View.GONE;
        speedText.setVisibility(subSpeed);
        historyVideoPlayer.getYunBeisuIv().setVisibility(subSpeed);

        historyVideoPlayer.setRulerData(timePartList);
        // Surface callbacks come to this activity, which hands each new Surface to the player.
        historyVideoPlayer.getMn_palyer_surfaceView().setSurfaceTextureListener(this);
        historyVideoPlayer.initPlayerView();
        simulateTap(historyVideoPlayer.getRulerView());
        dispatchTapPair();
        historyVideoPlayer.setOnYunclickListener(playerControlListener);

        timeRuleView = findViewById(R.id.trv_time);
        // Seconds elapsed since the start of today, e.g. a clock at 14:30:00 gives 52 200, so the
        // ruler opens at the current time.
        int cTime = (int) (System.currentTimeMillis() / 1000 - DateUtils.getTodayStart(selectedDay) / 1000);
        currentTime = cTime;
        timeRuleView.setCurrentTime(cTime);
        // Dragging the page ruler seeks, unless a record is still loading; plain clicks on the
        // ruler are ignored.
        timeRuleView.setOnTimeChangedListener(new TimeRuleView.OnTimeChangeListener() {
            @Override
            public void onTimeChanged(int time) {
                if (loadingLayout.getVisibility() == View.VISIBLE) {
                    ToastUtil.showShortCustomToast(activity, "加载中，请勿重复操作！");
                    return;
                }
                seekTo(time);
            }

            @Override
            public void onClick(int time) {

            }
        });
        timeRuleView.setOnTouchDownListener(new TimeRuleView.OnTouchDownListener() {
            @Override
            public void touchDown() {
                if (loadingLayout.getVisibility() == View.VISIBLE) {
                    ToastUtil.showShortCustomToast(activity, "加载中，请勿重复操作！");
                    return;
                }
                // Touching a ruler that already has a position while paused turns sound on and
                // resumes. A ruler time of 0, as set on a day change, skips this.
                if (timeRuleView.getCurrentTime() != 0 && !isPlaying) {
                    QNCamPlayer.getInstance().setVolume(50);
                    muteButton.setImageResource(R.drawable.icon_bujingyin);
                    historyVideoPlayer.getYunMuteIv().setImageResource(R.drawable.icon_bujingyin);
                    muted = false;
                    startPlayback();
                }
            }
        });
        // The same touch rule for the fullscreen ruler; here only the volume and the muted flag
        // are changed before resuming.
        historyVideoPlayer.getRulerView().setOnTouchDownListener(new TimeRuleView.OnTouchDownListener() {
            @Override
            public void touchDown() {
                if (loadingLayout.getVisibility() == View.VISIBLE) {
                    ToastUtil.showShortCustomToast(activity, "加载中，请勿重复操作！");
                    return;
                }
                if (historyVideoPlayer.getRulerView().getCurrentTime() != 0 && !isPlaying) {
                    QNCamPlayer.getInstance().setVolume(50);
                    muted = false;
                    startPlayback();
                }
            }
        });
        simulateTap(timeRuleView);
        dispatchTapPair();

        calendarPainter = new DayCellPainter(activity);
        calendar.setCalendarPainter(calendarPainter);
        calendar.setOnCalendarYearMonthChangedListener(new Miui10Calendar.OnCalendarYearMonthChanged() {
            @Override
            public void onYearMonthChanged(int year, int month, int day) {
                // The month is zero-padded, so month 3 is shown as 03 in the title.
                calendarMonthText.setText(year + "年" + (month < 10 ? "0" + month : month) + "月");
            }
        });
        calendar.setOnCalendarChangedListener(new Miui10Calendar.OnCalendarChanged() {
            @Override
            public void onCalendarDateChanged(int year, int month, int day) {
                // Picking a day resets the page: the ruler goes to 0, thumbnails are cleared, the
                // player stops, and any local recording is stopped and scanned. Controls are
                // hidden and disabled, sound is turned on, and the segment and event lists are
                // emptied. Only then is the day's event list requested; the answer arrives in
                // onEventListResult.
                if (loadingLayout.getVisibility() == View.VISIBLE) {
                    ToastUtil.showShortCustomToast(activity, "加载中，请勿重复操作！");
                    return;
                }
                selectedDay = DateUtils.getTimeMillis(year + "-" + (month < 10 ? "0" + month : month) + "-" + day, DateUtils.DEFAULT_PATTERN);
                currentTime = 0;
                timeRuleView.setCurrentTime(currentTime);
                defaultImage.setBackground(getResources().getDrawable(R.drawable.camera_his_default));
                capturedImageView.setImageDrawable(null);
                capturedImageView.setVisibility(View.GONE);
                QNCamPlayer.getInstance().stop();
                hintText.setVisibility(View.VISIBLE);
                historyVideoPlayer.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                if (recordingLayout.getVisibility() == View.VISIBLE) {
                    QNCamPlayer.getInstance().stopSaveFile();
                    scanSavedFile();
                    recordingLayout.setVisibility(View.GONE);
                }
                setControlsVisible(false);
                QNCamPlayer.getInstance().setVolume(50);
                muted = false;
                setHintDrawable(R.drawable.cam_video_null);
                hintText.setText("当天无存储视频");
                playerReady = false;
                timePartList.clear();
                timeRuleView.setTimePartList(timePartList);
                timeRuleView.setCurrentTime(currentTime);
                avEvents.clear();
                BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Asks for the events between the start and the end of the chosen day.
                        cameraManager.getEventList(DateUtils.getTodayStart(selectedDay), DateUtils.getTodayEnd(selectedDay), 0);
                    }
                }, threadNamePrefix + "getMonthOfEvent"));
            }
        });
    }

    /**
     * The device-setting callbacks required by the listener interfaces play no part on this page
     * and are left empty.
     */
    @Override
    public void onCurrentAIFunctionStatusResult(int functionType, int commandResult, int functionStatus) {

    }

    @Override
    public void onCurrentIRCUTMode(int mode) {

    }

    @Override
    public void onCurrentObjectMovementSensitivityResult(int errorCode, int sensitivity) {

    }

    @Override
    public void onCurrentPrivateMode(int mode) {

    }

    @Override
    public void onCurrentPromptToneMode(int mode) {

    }

    @Override
    public void onCurrentSensitivityResult(int errorCode, QNSTimeHour startTime, QNSTimeHour endTime) {

    }

    @Override
    public void onCurrentSoundDetectSensitivityResult(int errorCode, int sensitive) {

    }

    @Override
    public void onCurrentStatusLedMode(int mode) {

    }

    @Override
    public void onCurrentVideoModeResult(int mode) {

    }

    @Override
    public void onCurrentVideoQualityResult(int quality) {

    }

    /**
     * Observer registered by onImageCaptured that shows the thumbnail once the image reaches the
     * media store; onDestroy unregisters it if it is still waiting.
     */
    private ContentObserver captureObserver;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (captureObserver != null) {
            getContentResolver().unregisterContentObserver(captureObserver);
            captureObserver = null;
        }
        activity.cancelProgressDialog();
    }

    @Override
    public void onDeviceInfo(final String vendor, final String firmVersion, final String hardVersion, final int firmSupport, final int hardSupport) {

    }

    @Override
    public void onError(int errorFlag, String errorMsg) {
        // Player errors are only logged; the UI is left as it is.
        HCamLog.logger().debug("code " + errorFlag + "msg " + errorMsg);
    }

    /**
     * Events may come in several packets. Each packet's events are added to avEvents, but segments
     * are built only from the last packet, over everything collected. Each event becomes a segment
     * in seconds from day start, and the result is sorted by start before being given to the
     * ruler.
     */
    @Override
    public void onEventListResult(final List<QNSAvEvent> events, int totalCount, byte startIndex, byte endIndex, final boolean isLastPacket) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                // Cleared on every packet, so only the rebuild from the last packet remains.
                timePartList.clear();
                avEvents.addAll(events);
                if (isLastPacket) {
                    activity.cancelProgressDialog();
                    for (int i = 0; i < avEvents.size(); i++) {
                        long startTime = (long) avEvents.get(i).getUtcStartTime();
                        long endTime = (long) avEvents.get(i).getUtcEndTime();
                        long timeStart = DateUtils.getTodayStart(selectedDay) / 1000;
                        TimeRuleView.TimePart t = new TimeRuleView.TimePart();
                        t.startSecond = (int) (startTime - timeStart);
                        t.endSecond = (int) (endTime - timeStart);
                        t.startUtc = startTime;
                        t.endUtc = endTime;
                        // An event from dayStart+3600 to dayStart+5400 gives the segment
                        // 3600–5400. Segments that start before the day or after 86 400, or that
                        // have no length, are dropped.
                        if (t.startSecond >= 0 && t.startSecond <= 24 * 60 * 60 && t.endSecond - t.startSecond > 0)
                            timePartList.add(t);
                    }
                    Collections.sort(timePartList, new Comparator<TimeRuleView.TimePart>() {
                        @Override
                        public int compare(TimeRuleView.TimePart o1, TimeRuleView.TimePart o2) {
                            return o1.startSecond - o2.startSecond;
                        }
                    });
                    timeRuleView.setTimePartList(timePartList);
                    if (firstLoad) {
                        firstLoad = false;
                    }
                    if (timePartList.size() == 0) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        hintText.setVisibility(View.VISIBLE);
                        historyVideoPlayer.setVisibility(View.GONE);
                        setControlsVisible(false);
                        setHintDrawable(R.drawable.cam_video_null);
                        hintText.setText("当天无存储视频");
                    } else {
                        // With the ruler at 0, as after a day change, the cursor goes to the first
                        // segment's start; otherwise it goes to the last segment's end. With
                        // segments 3600–5400 and 7200–9000, that is 3600 or 9000.
                        int position = timeRuleView.getCurrentTime() == 0 ? timePartList.get(0).startSecond : timePartList.get(timePartList.size() - 1).endSecond;
                        currentTime = position;
                        timeRuleView.setCurrentTime(currentTime);
                        emptyLayout.setVisibility(View.GONE);
                        hintText.setVisibility(View.VISIBLE);
                        historyVideoPlayer.setVisibility(View.GONE);
                        setControlsVisible(false);
                        setHintDrawable(R.drawable.cam_video_select);
                        hintText.setText("滑动进度条播放视频吧~");
                    }
                }
            }
        });
    }

    @Override
    public void onGetAlarmOnOff(int errorCode, int onOff) {

    }

    @Override
    public void onGetAlarmVolume(int errorCode, int volume) {

    }

    @Override
    public void onGetNightVisionMode(int errorCode, int mode) {

    }

    @Override
    public void onGetSoundDetect(int errorCode, int onOff) {

    }

    @Override
    public void onGetStorageQuality(int errorCode, int quality) {

    }

    @Override
    public void onGetWhiteLight(int errorCode, int onOff) {

    }

    @Override
    public void onGetWifiStatus(String ssid, int singalStrength, int commandResult, String ip) {

    }

    /**
     * Saves the bitmap to the album under the current date and remembers its path for
     * openCapturedImage. On the UI thread, it then waits for a change in external images before
     * showing the thumbnail. An earlier observer is dropped first, so only the latest capture is
     * shown, and the observer unregisters itself after its first change.
     */
    @Override
    public void onImageCaptured(final Bitmap bitmap) {
        if (activity.isFinishing()) {
            return;
        }
        if (capturing) {
            return;
        }

        String imageName = DateUtils.getCurrentDate();
        ImageSaver.saveBitmapToAlbum(activity, bitmap, imageName);
        lastImagePath = ImageSaver.albumDir + imageName + ".jpg";
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (captureObserver != null) {
                    activity.getContentResolver().unregisterContentObserver(captureObserver);
                }
                activity.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, captureObserver = new ContentObserver(new Handler()) {
                    @Override
                    public void onChange(boolean selfChange, Uri uri) {
                        super.onChange(selfChange, uri);
                        ImageView currentImageView;
                        // captureInPage is read when the change arrives; closing fullscreen in
                        // between resets it to true.
                        if (captureInPage) {
                            capturedImageView.setImageBitmap(bitmap);
                            currentImageView = capturedImageView;
                        } else {
                            historyVideoPlayer.getYunCapturePicIv().setImageBitmap(bitmap);
                            currentImageView = historyVideoPlayer.getYunCapturePicIv();
                        }
                        currentImageView.setVisibility(View.VISIBLE);
                        scheduleHideCapture();
                        activity.getContentResolver().unregisterContentObserver(this);
                    }
                });
            }
        });
    }

    /**
     * Player info codes: 2 applies lastSpeed again and restarts the player if playing; 12 marks
     * the end of a record and asks for the next one with command 8; 6 is the first frame and
     * enables the controls. Other codes are ignored.
     */
    @Override
    public void onInfo(int what, int extra) {
        if (activity.isFinishing()) {
            return;
        }
        switch (what) {
            case 2:
                if (isPlaying) {
                    HCamLog.logger().debug("set last spped 0x" + Integer.toHexString(lastSpeed) + " and start");
                    QNCamPlayer.getInstance().setPlaySpeed(lastSpeed);
                    QNCamPlayer.getInstance().start();
                }
                break;
            case 12:
                // playback reached the end, request the next record
                HCamLog.logger().debug("play complete!!!");
                QNCamPlayer.getInstance().stop();
                activity.showProgressDialog();
                BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The command-8 result goes to the 8 branch of onPlayRecordCmdResult,
                        // which starts the player on success.
                        int result = QNCamPlayer.getInstance().sendPlayRecordCmd(8, sessionKey, startTime);
                        onPlayRecordCmdSent(result);
                    }
                }, threadNamePrefix + "recordPlayNext"));
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                break;
            case 6:
                // first frame rendered
                defaultImage.setVisibility(View.GONE);
                historyVideoPlayer.getFull_camera_his_default().setVisibility(View.GONE);
                isPlaying = true;
                hintText.setVisibility(View.GONE);
                // Only the first frame hides the loading layout, so seeks and ruler touches are
                // refused until a frame appears. The loading drawable must implement Animatable
                // for the cast to work.
                historyVideoPlayer.setVisibility(View.VISIBLE);
                ((Animatable) loadingImage.getDrawable()).stop();
                loadingLayout.setVisibility(View.GONE);
                setControlsVisible(true);
                playerReady = true;
                playButton.setAlpha(1.0f);
                photoButton.setAlpha(1.0f);
                fullscreenButton.setAlpha(1.0f);
                speedText.setAlpha(1.0f);
                historyVideoPlayer.getYunPlayIv().setAlpha(1.0f);
                historyVideoPlayer.getYunCaptureIv().setAlpha(1.0f);
                historyVideoPlayer.getYunBeisuIv().setAlpha(1.0f);

                // At speeds other than 1x, sound stays off, so the mute icons show the muted image
                // at half alpha.
                if (speedMode == 1) {
                    muteButton.setAlpha(1.0f);
                    historyVideoPlayer.getYunMuteIv().setAlpha(1.0f);
                } else {
                    muteButton.setAlpha(0.5f);
                    historyVideoPlayer.getYunMuteIv().setAlpha(0.5f);

                    muteButton.setImageResource(R.drawable.icon_jingyin);
                    historyVideoPlayer.getYunMuteIv().setImageResource(R.drawable.icon_jingyin);
                }
                playButton.setImageResource(R.drawable.icon_zhanting);
                historyVideoPlayer.getYunPlayIv().setImageResource(R.drawable.icon_zhanting);
                QNCamPlayer.getInstance().setUserAction(true);
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                break;
        }
    }

    /**
     * Info 16 carries a timestamp in milliseconds in obj. Both rulers move to its offset from day
     * start, e.g. dayStart plus 4000 s gives 4000, unless the user is dragging or a record is
     * loading. Info 14 compares extra with the two limits.
     */
    @Override
    public void onInfo(int what, int extra, Object obj) {
        if (activity.isFinishing()) {
            return;
        }
        switch (what) {
            case 16:
                final long time = (Long) obj;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HCamLog.logger().debug("ts " + time);
                        if (!userDragging && loadingLayout.getVisibility() == View.GONE) {
                            timeRuleView.setCurrentTime((int) ((time / 1000) - (DateUtils.getTodayStart(selectedDay) / 1000)));
                            historyVideoPlayer.getRulerView().setCurrentTime((int) ((time / 1000) - (DateUtils.getTodayStart(selectedDay) / 1000)));
                        }
                    }
                });
                break;
            case 14:
                // Above 60 000 a pause (command 0) is sent once; later, below 10 000, a resume
                // (0x10 at the current speedCmd) is sent once. Values between the limits change
                // nothing, and autoPaused stops either command from repeating.
                if (extra > pauseThresholdMs && !autoPaused) {
                    // 暂停
                    BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
                        @Override
                        public void run() {
                            QNCamPlayer.getInstance().sendPlayRecordCmd(0, sessionKey, utcStartTime);
                        }
                    }, threadNamePrefix + "recordPlayPause"));
                    autoPaused = true;
                }
                if (extra < resumeThresholdMs && autoPaused) {
                    // resume play
                    BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
                        @Override
                        public void run() {
                            QNCamPlayer.getInstance().sendPlayRecordCmd(0x10, speedCmd, sessionKey, utcStartTime);
                        }
                    }, threadNamePrefix + "recordPlayStart2"));
                    autoPaused = false;
                }
                break;
        }
    }

    @Override
    public void onMotorPrivateSetResult(byte result) {

    }

    @Override
    public void onMotorResetResult(byte result) {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Detaching the Surface and stopping the player first keeps frames from being drawn while
        // the page is hidden.
        QNCamPlayer.getInstance().setSurface(null);
        QNCamPlayer.getInstance().stop();
        if(historyVideoPlayer.landscape) {
            historyVideoPlayer.getFull_camera_his_default().setVisibility(View.VISIBLE);
        }else {
            defaultImage.setVisibility(View.VISIBLE);
        }
        playButton.setImageResource(R.drawable.icon_his_bofang);
        historyVideoPlayer.getYunPlayIv().setImageResource(R.drawable.icon_his_bofang);
        QNCamPlayer.getInstance().setUserAction(false);
        this.isPlaying = false;
        // Any exception from stopping the save is swallowed, so the rest of the teardown still
        // runs.
        try {
            QNCamPlayer.getInstance().stopSaveFile();
            scanSavedFile();
            recordingLayout.setVisibility(View.GONE);
        } catch (Exception e) {
        }
        // The texture view is hidden and its matrix reset; onRestart and onResume show it again.
        if (historyVideoPlayer.getMn_palyer_surfaceView() != null) {
            historyVideoPlayer.resetMatrix();
            historyVideoPlayer.getMn_palyer_surfaceView().setVisibility(View.GONE);
        }
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (capturedImageView.getVisibility() == View.VISIBLE) {
            capturedImageView.setVisibility(View.GONE);
        }
        if(historyVideoPlayer.getYunCapturePicIv().getVisibility() == View.VISIBLE) {
            historyVideoPlayer.getYunCapturePicIv().setVisibility(View.GONE);
        }
    }

    /**
     * Drives the command sequence. Command 8 starts the player on success. Command 1 (stop) resets
     * speed to 1x unless the camera supports multi-speed drag, then finishes the page, opens
     * motion history, reports a failure, or sends the start (0x10) for the record seekTo chose.
     * Command 0x10 starts the player or retries, and command 17 (speed change) restarts it. The
     * progress dialog stays up while a follow-up command is pending.
     */
    @Override
    public void onPlayRecordCmdResult(final int cmdType, final int errorCode) {
        if (activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HCamLog.logger().debug("onPlayRecordCmdResult =" + cmdType + ",code = " + errorCode);
                if (8 == cmdType && errorCode == 0) {
                    QNCamPlayer.getInstance().start();
                }
                if (1 == cmdType) {
                    if(cameraManager.getCameraConfig().getIsMutiSpeedDrag() != 1) {
                        speedText.setText("1x");
                        historyVideoPlayer.getYunBeisuIv().setText("1x");
                        speedMode = 1;
                        speedCmd = 2;
                        currentSpeedCode = ImageSaver.toRequestCode(1);
                    }
                    // The order matters: a pending exit is checked before a pending motion
                    // request, and both come before the error check, so either still happens when
                    // the stop fails.
                    if (exitPending) {
                        activity.cancelProgressDialog();
                        activity.finish();
                        return;
                    }
                    if (stopForMotion) {
                        activity.cancelProgressDialog();
                        stopForMotion = false;
                        recordPlaying = false;
                        openMotionHistory();
                        return;
                    }
                    if (-1 == errorCode) {
                        activity.cancelProgressDialog();
                        ToastUtil.showShortCustomToast(activity, "视频加载失败");
                        return;
                    }
                    BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (sessionKey == null) {
                                return;
                            }
                            // sessionKey and startTime now hold the record picked by seekTo, not
                            // the one that was just stopped.
                            int result = QNCamPlayer.getInstance().sendPlayRecordCmd(0x10, speedCmd, sessionKey, startTime);
                            onPlayRecordCmdSent(result);
                        }
                    }, threadNamePrefix + "recordPlayStart3"));
                    // A fresh start clears any automatic pause.
                    autoPaused = false;
                    return;
                } else if (0x10 == cmdType) {
                    // With retryCount at 0, a -3 result leads to two resends 1 s apart (count 1,
                    // then 2). The third failure gives up with a toast and resets the count.
                    if(errorCode == -3) {
                        if(retryCount > 1) {
                            retryCount = 0;
                            activity.cancelProgressDialog();
                            ToastUtil.showShortCustomToast(activity, "视频加载失败");
                        }else {
                            BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try{
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    if (activity.isFinishing()) {
                                        return;
                                    }
                                    retryCount ++;
                                    if (sessionKey == null) {
                                        return;
                                    }
                                    int result = QNCamPlayer.getInstance().sendPlayRecordCmd(0x10, speedCmd, sessionKey, startTime);
                                    onPlayRecordCmdSent(result);
                                }
                            }, threadNamePrefix + "recordPlayStart4"));
                        }
                        return;
                    }else if (errorCode < 0) {
                        if(retryCount > 1) {
                            retryCount = 0;
                            activity.cancelProgressDialog();
                            ToastUtil.showShortCustomToast(activity, "视频加载失败");
                        }else {
                            BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try{
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    if (activity.isFinishing()) {
                                        return;
                                    }
                                    retryCount ++;
                                    QNCamPlayer.getInstance().stop();
                                    BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            int result = QNCamPlayer.getInstance().sendPlayRecordCmd(1, sessionKey, savedStartTime.intValue());
                                            onPlayRecordCmdSent(result);
                                        }
                                    }, threadNamePrefix + "recordPlayStop4"));
                                }
                            }, threadNamePrefix + "recordPlayStop5"));
                        }
                        return;
                    }else{
                        // Success resets the retry budget for the next seek.
                        retryCount = 0;
                        QNCamPlayer.getInstance().start();
                    }
                } else if (17 == cmdType) {
                    activity.cancelProgressDialog();
                    QNCamPlayer.getInstance().start();
                    return;
                }
                activity.cancelProgressDialog();
            }
        });
    }

    @Override
    public void onRebootDevice(int commandResult) {

    }

    /**
     * Adjusts speed for each frame type. Frame type 2 while the code is at or above 0x40001 drops
     * to the 1x code; type 1 while it is below raises it to the 4x code; anything else keeps
     * currentSpeedCode. The code in use is stored in lastSpeed so that info code 2 can apply it
     * again.
     */
    @Override
    public void onRecoredPlayFrameInfo(int frameType) {
        if (frameType == 2 && currentSpeedCode >= 0x40001) {
            lastSpeed = ImageSaver.toRequestCode(1);
            QNCamPlayer.getInstance().setPlaySpeed(ImageSaver.toRequestCode(1));
            HCamLog.logger().debug("temp change speed 1");
        } else if (frameType == 1 && currentSpeedCode < 0x40001) {
            lastSpeed = ImageSaver.toRequestCode(4);
            QNCamPlayer.getInstance().setPlaySpeed(ImageSaver.toRequestCode(4));
            HCamLog.logger().debug("temp change speed 4");
        } else {
            lastSpeed = currentSpeedCode;
        }

    }

    /**
     * Shows the texture view that onPause hid; onResume does the same.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        if (historyVideoPlayer.getMn_palyer_surfaceView() != null) {
            historyVideoPlayer.getMn_palyer_surfaceView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reattaches a Surface that survived the pause and asks for storage info once per page; that
     * answer starts the event-list fetch. It then applies the volume again and dims the controls
     * until a new first frame. The hint is reset from timePartList alone, so after returning the
     * player stays hidden until the user seeks again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (historyVideoPlayer.getMn_palyer_surfaceView() != null) {
            historyVideoPlayer.getMn_palyer_surfaceView().setVisibility(View.VISIBLE);
        }
        if (playerSurface != null) {
            QNCamPlayer.getInstance().setSurface(playerSurface);
        }
        // When the camera is not connected, only a toast is shown and no storage request goes out.
        if (cameraManager.getConnectStatus() == HCamManager.ConnectionStatus.CONNECTED) {
            if(!storageLoaded) {
                activity.showProgressDialog(true);
                BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        cameraManager.getExtStorageInfo(0);
                    }
                }, threadNamePrefix + "getExtStorageInfo"));
            }
        } else {
            ToastUtil.showShortCustomToast(activity.getApplicationContext(), "摄像机尚未连接");
        }
        historyVideoPlayer.setOnScreenOrientationListener(orientationListener);
        if (muted) {
            QNCamPlayer.getInstance().setVolume(0);
        } else {
            QNCamPlayer.getInstance().setVolume(50);
        }
        dimControls();
        if (timePartList.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            hintText.setVisibility(View.VISIBLE);
            setHintDrawable(R.drawable.cam_video_null);
            historyVideoPlayer.setVisibility(View.GONE);
            setControlsVisible(false);
            hintText.setText("当天无存储视频");
        } else {
            emptyLayout.setVisibility(View.GONE);
            hintText.setVisibility(View.VISIBLE);
            setHintDrawable(R.drawable.cam_video_select);
            historyVideoPlayer.setVisibility(View.GONE);
            setControlsVisible(false);
            hintText.setText("滑动进度条播放视频吧~");
        }
    }

    /**
     * Places the drawable above the hint text. setCompoundDrawables needs explicit bounds, so its
     * minimum size is used.
     */
    private void setHintDrawable(int resId) {
        Drawable drawable = getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        hintText.setCompoundDrawables(null, drawable, null, null);
    }

    private void openMotionHistory() {
        if (ExtendInfoManager.getInstance() != null) {
            ExtendInfoManager.getInstance().trackClick("http://tracking.example/app/hcamera/SDcardstorage", "0008", "SD卡（非全屏）-报警事件", "SD卡回放（非全屏）");
        }
        dimControls();
        // Only the command-result listener is removed before leaving; onStart adds it back on
        // return.
        cameraManager.removeHCamCommandResultListener(this);
        startActivity(new Intent(activity, HistoryMotionActivity.class).
                putExtra("selectDay", selectedDay).putExtra("mac", deviceMac)
                .putExtra("recordTime", sessionKey).putExtra("startTime", startTime));
    }

    /**
     * Marks the player not ready and greys out every control at half alpha; code 6 in onInfo
     * restores them.
     */
    final void dimControls() {
        playerReady = false;
        speedText.setAlpha(0.5f);
        playButton.setAlpha(0.5f);
        photoButton.setAlpha(0.5f);
        muteButton.setAlpha(0.5f);
        fullscreenButton.setAlpha(0.5f);
        historyVideoPlayer.getYunPlayIv().setAlpha(0.5f);
        historyVideoPlayer.getYunMuteIv().setAlpha(0.5f);
        historyVideoPlayer.getYunCaptureIv().setAlpha(0.5f);
        historyVideoPlayer.getYunBeisuIv().setAlpha(0.5f);
    }

    @Override
    public void onSDCardFormat(int error) {

    }

    @Override
    public void onSetAlarmOnOff(int errorCode, int onOff) {

    }

    @Override
    public void onSetAlarmVolume(int errorCode, int volume) {

    }

    @Override
    public void onSetNightVisionMode(int errorCode, int mode) {

    }

    @Override
    public void onSetSoundDetect(int errorCode, int onOff) {

    }

    @Override
    public void onSetStorageQuality(int errorCode, int quality) {

    }

    @Override
    public void onSetWhiteLight(int errorCode, int onOff) {

    }

    /**
     * Registers the five listener types that onStop removes. The volume, dimmed controls and hint
     * are reset the same way as in onResume.
     */
    @Override
    public void onStart() {
        super.onStart();
        QNCamPlayer.getInstance().transformPlayerToTs();
        cameraManager.addHCamCommandResultListener(this);
        cameraManager.addHOnImageCapturedListener(this);
        cameraManager.addHOnErrorListener(this);
        cameraManager.addHMediaPlayerInfoListener(this);
        cameraManager.addHOnFrameInfoListener(this);
        if (muted) {
            QNCamPlayer.getInstance().setVolume(0);
        } else {
            QNCamPlayer.getInstance().setVolume(50);
        }
        dimControls();
        if (timePartList.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            hintText.setVisibility(View.VISIBLE);
            setHintDrawable(R.drawable.cam_video_null);
            historyVideoPlayer.setVisibility(View.GONE);
            setControlsVisible(false);
            hintText.setText("当天无存储视频");
        } else {
            emptyLayout.setVisibility(View.GONE);
            hintText.setVisibility(View.VISIBLE);
            setHintDrawable(R.drawable.cam_video_select);
            historyVideoPlayer.setVisibility(View.GONE);
            setControlsVisible(false);
            hintText.setText("滑动进度条播放视频吧~");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        cameraManager.removeHCamCommandResultListener(this);
        cameraManager.removeHOnImageCapturedListener(this);
        cameraManager.removeHOnErrorListener(this);
        cameraManager.removeHMediaPlayerInfoListener(this);
        cameraManager.removeHOnFrameInfoListener(this);
    }

    /**
     * An sdState of 0 or 1 sets the static storageStatus on CameraAIDetailActivity to 2; any other
     * state sets it to 0. On the UI thread, a device that is neither online nor connected gets the
     * not-activated notice. With status 2 the day's event list is requested; otherwise the notice
     * is shown and a toast explains why.
     */
    @Override
    public void onStorageInfo(int errorCode, int total, int used, final int sdState, int avail) {
        if (activity.isFinishing()) {
            return;
        }
        CameraAIDetailActivity.storageStatus = (sdState == 1 || sdState == 0) ? 2 : 0;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!cameraManager.isDeviceOnline()
                        && (cameraManager.getConnectStatus() != HCamManager.ConnectionStatus.CONNECTED)) {
                    hintText.setVisibility(View.GONE);
                    sdcardInactiveText.setVisibility(View.VISIBLE);
                    cloudSdcardLayout.setVisibility(View.VISIBLE);
                } else {
                    if (CameraAIDetailActivity.storageStatus == 2) {
                        sdcardInactiveText.setVisibility(View.GONE);
                        cloudSdcardLayout.setVisibility(View.GONE);
                        QNCamPlayer.getInstance().setVolume(0);
                        BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
                            @Override
                            public void run() {
                                int year = DateUtils.getYear(selectedDay);
                                int month = DateUtils.getMonth(selectedDay);
                                cameraManager.getEventList(DateUtils.getTodayStart(selectedDay), DateUtils.getTodayEnd(selectedDay), 0);
                            }
                        }, threadNamePrefix + "getEventList1"));

                        // The preference default of true shows the tutorial on first entry, and
                        // the flag is set to false straight away.
                        if (SharedPreferenceUtil.getSharedBooleanData(activity, "camera_history_first", true)) {
                            tutorialLayout.setVisibility(View.VISIBLE);
                            SharedPreferenceUtil.setSharedBooleanData(activity, "camera_history_first", false);
                        }
                    } else {
                        sdcardInactiveText.setVisibility(View.VISIBLE);
                        cloudSdcardLayout.setVisibility(View.VISIBLE);
                        hintText.setVisibility(View.GONE);
                    }
                }
                // Set however the answer turned out, so onResume will not request storage info
                // again for this page.
                storageLoaded = true;
                if (CameraAIDetailActivity.storageStatus != 2) {
                    if (CameraAIDetailActivity.storageStatus == 1) {
                        activity.cancelProgressDialog();
                        ToastUtil.showShortCustomToast(activity, "正在获取SD卡信息，请稍后！");
                    } else {
                        activity.cancelProgressDialog();
                        ToastUtil.showShortCustomToast(activity, "没有插入SD卡");
                    }
                }
            }
        });
    }

    @Override
    public void onStorageSettingResult(int cmdType, int errorCode, int value) {

    }

    /**
     * Wraps the view's texture in a Surface and gives it to the player. The Surface is kept for
     * onResume and released in onSurfaceTextureDestroyed.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (historyVideoPlayer != null && historyVideoPlayer.getMn_palyer_surfaceView() != null) {
            playerSurface = new Surface(historyVideoPlayer.getMn_palyer_surfaceView().getSurfaceTexture());
            QNCamPlayer.getInstance().setSurface(playerSurface);
        }
    }

    /**
     * Releases the Surface kept in playerSurface and returns true, so the TextureView releases
     * the SurfaceTexture.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (playerSurface != null) {
            playerSurface.release();
            playerSurface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * onOpen runs on entering fullscreen: it hides the title bar, moves the fullscreen ruler to
     * currentTime, swaps the placeholder for the fullscreen one and copies the speed label.
     * onClose reverses these steps and sets captureInPage back to true. A speedMode of 0 is
     * labelled 1x.
     */
    StateListener orientationListener = new StateListener() {
        @Override
        public void onOpen() {
            setTitleBarVisibility(View.GONE);
            historyVideoPlayer.setCurrentTime(currentTime);
            historyVideoPlayer.showTopMenu();
            if (defaultImage.getVisibility() == View.VISIBLE) {
                historyVideoPlayer.getFull_camera_his_default().setVisibility(View.VISIBLE);
                defaultImage.setVisibility(View.GONE);
            }
            switch (speedMode) {
                case 0:
                case 1:
                    historyVideoPlayer.getYunBeisuIv().setText("1x");
                    break;
                case 4:
                    historyVideoPlayer.getYunBeisuIv().setText("4x");
                    break;
                case 8:
                    historyVideoPlayer.getYunBeisuIv().setText("8x");
                    break;
                case 16:
                    historyVideoPlayer.getYunBeisuIv().setText("16x");
                    break;
            }
        }

        @Override
        public void onClose() {
            setTitleBarVisibility(View.VISIBLE);
            timeRuleView.setCurrentTime(currentTime);
            captureInPage = true;
            if(historyVideoPlayer.getFull_camera_his_default().getVisibility() == View.VISIBLE) {
                historyVideoPlayer.getFull_camera_his_default().setVisibility(View.GONE);
                defaultImage.setVisibility(View.VISIBLE);
            }
            switch (speedMode) {
                case 0:
                case 1:
                    speedText.setText("1x");
                    break;
                case 4:
                    speedText.setText("4x");
                    break;
                case 8:
                    speedText.setText("8x");
                    break;
                case 16:
                    speedText.setText("16x");
                    break;
            }
        }
    };


    /**
     * Returns the event a ruler segment was built from.
     */
    private QNSAvEvent eventForPart(TimeRuleView.TimePart part) {
        // Matches on both UTC bounds and returns null when no event has them, for example after
        // avEvents has been cleared.
        for (QNSAvEvent e : avEvents) {
            if (e.getUtcStartTime() == part.startUtc && e.getUtcEndTime() == part.endUtc) {
                return e;
            }
        }
        return null;
    }

    /**
     * Maps a ruler time to a segment and starts its record. The scan keeps the lowest index whose
     * end is at or after the time. With segments 100–200 and 300–400, 350 plays from dayStart+350
     * and 280, within 30 s of 300, plays from the event start. A time of 250 is 50 s short, and a
     * time past 400 has no segment, so both are ignored.
     */
    public final void seekTo(int time) {
        currentTime = time;
        int index = -1;
        for (int i = timePartList.size() - 1; i >= 0; i--) {
            if (timePartList.get(i).endSecond >= time) {
                index = i;
            }
        }
        if (index == -1) return;
        // Drops calls that come within one second of the last accepted seek.
        if (seeking) return;
        QNSAvEvent event = eventForPart(timePartList.get(index));
        if (30 > Math.abs((int) ((DateUtils.getTodayStart(selectedDay) / 1000) + (long) time - event.getUtcStartTime())) || time > timePartList.get(index).startSecond) {
            if (muted) {
                QNCamPlayer.getInstance().setVolume(0);
                muteButton.setImageResource(R.drawable.icon_jingyin);
                historyVideoPlayer.getYunMuteIv().setImageResource(R.drawable.icon_jingyin);
                muted = true;
            } else {
                QNCamPlayer.getInstance().setVolume(50);
                muteButton.setImageResource(R.drawable.icon_bujingyin);
                historyVideoPlayer.getYunMuteIv().setImageResource(R.drawable.icon_bujingyin);
                muted = false;
            }

            hintText.setVisibility(View.GONE);
            historyVideoPlayer.setVisibility(View.VISIBLE);
            setControlsVisible(false);

            loadingLayout.setVisibility(View.VISIBLE);
            ((Animatable) loadingImage.getDrawable()).start();

            // The running key and start are kept before being replaced, because the stop command
            // must name the record that is being stopped.
            final byte[] runningKey = sessionKey;
            savedStartTime = startTime;
            sessionKey = event.getStStartTime().getTimeDayBuf();
            utcStartTime = event.getUtcStartTime();
            if (time > timePartList.get(index).startSecond) {
                startTime = (int) ((long) time + (DateUtils.getTodayStart(selectedDay) / 1000));
            } else {
                startTime = event.getUtcStartTime();
            }
            seeking = true;
            // With a record playing, only the stop is sent here, and its result in
            // onPlayRecordCmdResult sends the start for the new key. Otherwise the start goes out
            // directly, and recordPlaying is set on the pool thread.
            if (recordPlaying) {
                historyVideoPlayer.setVisibility(View.GONE);
                QNCamPlayer.getInstance().stop();
                BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        int result = QNCamPlayer.getInstance().sendPlayRecordCmd(1, runningKey, savedStartTime.intValue());
                        onPlayRecordCmdSent(result);
                    }
                }, threadNamePrefix + "recordPlayStop2"));
            } else {
                BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        recordPlaying = true;
                        int result = QNCamPlayer.getInstance().sendPlayRecordCmd(0x10, speedCmd, sessionKey, startTime);
                        onPlayRecordCmdSent(result);
                    }
                }, threadNamePrefix + "recordPlayStart1"));
            }
            // Allows seeking again one second later, on the ruler view's thread.
            timeRuleView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    seeking = false;
                }
            }, 1000);
        }
    }

}
