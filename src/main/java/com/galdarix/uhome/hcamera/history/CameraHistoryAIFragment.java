/*
 * Plays back one day of SD-card recordings from a camera, laid out as parts on a time ruler, with
 * event marks from a web service drawn on top. When the page becomes visible it asks for storage
 * info; onStorageInfo calls loadSdCardEvents, which queries the day's recordings.
 * onEventListResult turns them into ruler parts and, once the stored token has not expired,
 * requestCameraEvents fetches the marks for the selected type. Dragging a ruler calls seekTo,
 * which sends record-play commands from a single pool thread. Their results come back through
 * onPlayRecordCmdResult and the onInfo callbacks, which start the local player and switch the
 * layout. The flags playing, recordPlaying, seeking and buffering, together with timeDayBuf and
 * playTimeSec, are shared between these paths.
 */
package com.galdarix.uhome.hcamera.history;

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
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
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
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.galdarix.uhome.cam.ConnectService;
import com.galdarix.uhome.cam.HCamManager;
import com.galdarix.uhome.cam.bean.CameraEventResult;
import com.galdarix.uhome.cam.bean.CameraEventTypeResult;
import com.galdarix.uhome.cam.interfaces.HCAbstractCallback;
import com.galdarix.uhome.cam.net.BaseCallBack;
import com.galdarix.uhome.cam.interfaces.HCamCommandResultListener;
import com.galdarix.uhome.cam.interfaces.HMediaPlayerInfoListener;
import com.galdarix.uhome.cam.interfaces.HOnErrorListener;
import com.galdarix.uhome.cam.interfaces.HOnFrameInfoListener;
import com.galdarix.uhome.cam.interfaces.HOnImageCapturedListener;
import com.galdarix.uhome.cam.model.HCResult;
import com.galdarix.uhome.cam.p2p.QNCamPlayer;
import com.galdarix.uhome.cam.p2p.QNSAvEvent;
import com.galdarix.uhome.cam.p2p.QNSTimeHour;
import com.galdarix.uhome.cam.utils.BaseThreadPool;
import com.galdarix.uhome.cam.utils.SharedPreferenceUtil;
import com.galdarix.uhome.hcamera.CameraAIDetailActivity;
import com.galdarix.uhome.hcamera.R;
import com.galdarix.uhome.hcamera.listener.PlaybackListener;
import com.galdarix.uhome.hcamera.listener.StateListener;
import com.galdarix.uhome.hcamera.helper.ExtendInfoManager;
import com.galdarix.uhome.hcamera.helper.ImageSaver;
import com.galdarix.uhome.hcamera.gallery.CameraGalleryPagerActivity;
import com.galdarix.uhome.hcamera.gallery.MediaBean;
import com.galdarix.uhome.hcamera.player.HistoryVideoPlayer;
import com.galdarix.uhome.hcamera.replay.PhotoViewPager;
import com.galdarix.uhome.hcamera.replay.ReplayActivity;
import com.galdarix.uhome.hcamera.replay.ReplayFragment;
import com.galdarix.uhome.hcamera.widget.TimeRuleView;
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

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the page's own listener for the TextureView surface, for every click on the page, and
 * for the camera manager's command, player-info, error, frame and capture callbacks; the five
 * camera listeners are added in onCreateView and removed in onDestroyView.
 */
public final class CameraHistoryAIFragment extends ReplayFragment
        implements TextureView.SurfaceTextureListener, View.OnClickListener, HCamCommandResultListener,
        HMediaPlayerInfoListener, HOnErrorListener, HOnFrameInfoListener, HOnImageCapturedListener {
    /**
     * Prefix for the names of the tasks given to the single-thread pool; each suffix names the
     * command that task sends, which helps when reading logs.
     */
    private static final String THREAD_TAG_PREFIX = "hcamera_CameraHistoryAIFragment_";
    /**
     * Upper and lower limits for the buffer time reported with info 14, in the same unit as that
     * value (60000 and 10000). Having two limits stops the code from pausing and resuming on every
     * report while the level sits between them.
     */
    private static final int HIGH_BUFFER = 60 * 1000;
    private static final int LOW_BUFFER = 10 * 1000;

    HistoryVideoPlayer videoPlayer;
    ImageView playButton;
    LinearLayout timeLayout;
    ImageView captureView;
    ImageView muteButton;
    LinearLayout nullLayout;
    LinearLayout loadingLayout;
    ImageView defaultImage;
    ImageView fullButton;
    ImageView photoButton;
    ImageView loadingImage;
    HCamManager camManager;
    RelativeLayout tutorialLayout;
    TimeRuleView timeRuleView;
    TextView hintText;
    TextView speedText;
    OptionsPickerView typePicker;
    // 全屏时的类型筛选弹窗
    CustomPopWindow typePopWindow;
    CustomPopWindow datePopWindow;
    private LinearLayout aiHisLayout;
    Timer myTimer;
    ReplayActivity activity;
    /**
     * 是否能操作播放控制按钮
     */
    private boolean controlsEnabled;

    List<CameraEventTypeResult.DataBean> eventTypeList = new ArrayList<>();
    /**
     * True while the local player is meant to be running. Capture, full screen and mute refuse to
     * act while it is false.
     */
    Boolean playing = false;
    long today;
    MonthCalendar calendar;
    private LinearLayout lly_all_type;
    private LinearLayout lly_date;
    TextView tv_select_type;
    TextView tv_select_date;
    ArrayList<String> typeList = new ArrayList<>();
    /**
     * Event type code sent to the event query; the empty string is the value before the user picks
     * a type from the picker or the full-screen list.
     */
    String typeCode = "";
    private ImageView imgViewLeft;
    private ImageView imgViewRight;
    private TextView tv_cancel;
    private TextView tv_ok;
    TextView dateTitle;
    NDate selectedDate;
    /**
     * Day identifier taken from the selected recording event. Every record-play command sends it,
     * and the play buttons do nothing while it is null, which is the case until the first seek.
     */
    byte[] timeDayBuf;
    private TextView nonActivatedText;
    private RelativeLayout nonActivatedLayout;
    /**
     * Recording events for the selected day as the camera returned them, across pages. The list is
     * cleared only in loadSdCardEvents, and seekTo looks it up with the same index it uses for
     * timeParts.
     */
    List<QNSAvEvent> events = new ArrayList<>();
    /**
     * Query window for the event-mark request, in milliseconds: the start of the first received
     * event and the end of the last one.
     */
    private long queryStartTime;
    private long queryEndTime;
    /**
     * Speed shown to the user, 1 or 4 in this class; it is paired with playSpeedCode (2 for 1x, 3
     * for 4x), which is the value the record commands actually send.
     */
    private int modeCode = 1;
    /**
     * Absolute UTC seconds at which the next start command begins playback. seekTo sets it, and
     * the stop and next-clip commands reuse it.
     */
    int playTimeSec; // 根据时间计算得到
    /**
     * Ruler parts in seconds from the start of the selected day, sorted by start. The same list is
     * given to the full-screen player's ruler.
     */
    List<TimeRuleView.TimePart> timeParts = new ArrayList<>();
    // 第一次加载
    private Boolean firstLoad = true;
    /**
     * Counts automatic retries of a failed start command. Values 0 and 1 allow another try, so at
     * most two retries happen before the failure toast.
     */
    private int retryCount;
    private String localPlayName = "";
    /**
     * Chooses where the next capture thumbnail appears: true for the portrait capture view, false
     * for the full-screen one. The portrait photo button and closing full screen set it to true;
     * the full-screen capture sets it to false.
     */
    private Boolean pic = true; // 预览图显示在屏幕
    private String captureImageFilePath;
    /**
     * Runnable waiting for a storage token. Only one can wait: a second call to runWhenTokenValid
     * during an expired token replaces it.
     */
    private Runnable popcamera;
    /**
     * playTimeSec from before the latest seek. The stop commands sent while a session runs use it,
     * so the camera is stopped at the position it was actually playing.
     */
    private Integer time;
    /**
     * Set while a seek is in progress; seekTo ignores new requests until a delayed task clears it
     * one second later.
     */
    private boolean seeking;
    /**
     * True while a finger is on either ruler. Player timestamps then leave the rulers alone, so
     * they don't jump under the finger.
     */
    boolean dragging;
    /**
     * Set only by stopPlayer. When the stop command's result arrives, it makes that result close
     * the activity instead of restarting playback.
     */
    private boolean exitPending;
    /**
     * Becomes true on the pool thread just before the first start command goes out. After that,
     * seeks stop the running session first instead of starting a new one.
     */
    private boolean recordPlaying;
    /**
     * Ruler position in seconds since the start of the selected day. It is copied between the page
     * ruler and the full-screen ruler when full screen opens or closes.
     */
    int cuperTime;
    private Boolean mute = true;
    /**
     * Speed request code for the current mode, taken from ImageSaver.toRequestCode.
     * onRecoredPlayFrameInfo compares it with a fixed threshold.
     */
    private int currentSpeedCode;
    /**
     * True after a buffer report above HIGH_BUFFER has sent command 0. A later report below
     * LOW_BUFFER sends the start command again and clears it.
     */
    private boolean buffering;
    /**
     * UTC start second of the event chosen by the last seek. The speed, pause and buffer-resume
     * commands send it.
     */
    private int utcStartTime; // 录像播放起始时间
    private int playSpeedCode = 2;
    /**
     * Speed last applied for a frame type in onRecoredPlayFrameInfo. Info 2 applies it again
     * before the player restarts.
     */
    private int frameSpeed;
    /**
     * Set by every path through loadSdCardEvents. Storage-info answers and becoming visible again
     * then stop reloading; date changes and card formatting call the loader directly.
     */
    private boolean storageLoaded;
    private boolean userVisible;
    /**
     * Surface built over the player's TextureView. It is kept so onResume can hand it back to the
     * player after onPause set the player's surface to null.
     */
    private Surface mySurface;
    private DayCellPainter provide;
    private boolean captureDisabled;

    // 模拟一次点击
    private static void tapView(View view) {
        // Builds a down and an up event at (5, 5), one second apart, and gives them straight to
        // the view's onTouchEvent without going through the parent views. Both events are recycled
        // afterwards, since MotionEvent.obtain takes them from a pool.
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5.0f, 5.0f, 0);
        long upTime = now + 1000L;
        MotionEvent up = MotionEvent.obtain(upTime, upTime, MotionEvent.ACTION_UP, 5.0f, 5.0f, 0);
        view.onTouchEvent(down);
        view.onTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    /**
     * Token-request callback for runWhenTokenValid. On success it runs the same check again, so
     * the waiting runnable runs only if the stored expiry is now later than the current time; if
     * not, another token request goes out. On failure the dialog closes and a network-error toast
     * is shown.
     */
    HCAbstractCallback clouCallback = new HCAbstractCallback() {

        @Override
        public void onSuccess(Object result) {
            runWhenTokenValid(popcamera);
        }

        @Override
        public void onFailure(HCResult failure) {
            activity.cancelProgressDialog();
            ToastUtil.showShortCustomToast(getActivity(), "网络请求失败，请重试");
        }
    };

    /**
     * token有效时直接运行，否则先获取token，成功后再运行
     *
     * @param runnable 需要在token生效时间之内运行的代码
     */
    private synchronized void runWhenTokenValid(Runnable runnable) {
        long tokenExpire = SharedPreferenceUtil.getSharedlongData(
                getActivity(), "camera_token_time" + camManager.getRealMac(), 0L);
        long now = System.currentTimeMillis();
        // The expiry is read as epoch milliseconds for this camera's MAC. The default of 0 means a
        // camera with no stored expiry always requests a token first.
        if (now < tokenExpire) {
            runnable.run();
        } else {
            // token失效的话，等待token验证结果
            popcamera = runnable;
            camManager.getStroageToken(clouCallback);
        }
    }

    /**
     * Shows or hides the five portrait controls together. It only sets visibility; whether the
     * controls can be used is decided separately by controlsEnabled.
     */
    private void setControlsVisible(boolean visible) {
        int vis = visible ? View.VISIBLE : View.GONE;
        photoButton.setVisibility(vis);
        playButton.setVisibility(vis);
        muteButton.setVisibility(vis);
        fullButton.setVisibility(vis);
        speedText.setVisibility(vis);
    }

    /**
     * setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds are set to
     * the drawable's own minimum size before it is placed above the hint text.
     */
    private void setHintIcon(int resId) {
        Drawable drawable = getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        hintText.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * Switches between 1x and 4x, updating both the portrait and full-screen labels. The speed
     * command with code 17 goes out on the pool thread, and its result starts the player and
     * closes the dialog in onPlayRecordCmdResult. Example: at 1x, a tap sets modeCode 4 and
     * playSpeedCode 3, sends (17, 3, timeDayBuf, utcStartTime) and sets currentSpeedCode to the 4x
     * request code.
     */
    private void toggleSpeed() {
        if (modeCode == 4) {
            speedText.setText("1x");
            videoPlayer.getYunBeisuIv().setText("1x");
            modeCode = 1;
            playSpeedCode = 2;
            BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
                @Override
                public void run() {
                    currentSpeedCode = ImageSaver.toRequestCode(1);
                    QNCamPlayer.getInstance().sendPlayRecordCmd(17, 2, timeDayBuf, utcStartTime);
                }
            }, THREAD_TAG_PREFIX + "recordPlayMultiSpeed1"));
        } else {
            speedText.setText("4x");
            videoPlayer.getYunBeisuIv().setText("4x");
            modeCode = 4;
            playSpeedCode = 3;
            BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
                @Override
                public void run() {
                    currentSpeedCode = ImageSaver.toRequestCode(4);
                    QNCamPlayer.getInstance().sendPlayRecordCmd(17, 3, timeDayBuf, utcStartTime);
                }
            }, THREAD_TAG_PREFIX + "recordPlayMultiSpeed2"));

        }
        // At 4x the mute icons show muted and are faded, but the volume and the mute flag are left
        // unchanged. Going back to 1x sets the volume again from the mute flag (0 or 50) and makes
        // the icons fully opaque.
        if (modeCode != 1) {
            muteButton.setImageResource(R.drawable.icon_jingyin);
            videoPlayer.getYunMuteIv().setImageResource(R.drawable.icon_jingyin);
            muteButton.setAlpha(0.5f);
            videoPlayer.getYunMuteIv().setAlpha(0.5f);
        } else {
            if (mute) {
                QNCamPlayer.getInstance().setVolume(0);
                muteButton.setImageResource(R.drawable.icon_jingyin);
                videoPlayer.getYunMuteIv().setImageResource(R.drawable.icon_jingyin);
                mute = true;
            } else {
                QNCamPlayer.getInstance().setVolume(50);
                muteButton.setImageResource(R.drawable.icon_bujingyin);
                videoPlayer.getYunMuteIv().setImageResource(R.drawable.icon_bujingyin);
                mute = false;
            }
            muteButton.setAlpha(1f);
            videoPlayer.getYunMuteIv().setAlpha(1f);
        }
    }

    /**
     * Fades every portrait and full-screen control and clears controlsEnabled. Each click handler
     * checks that flag and returns early, so the controls stay visible but do nothing until
     * enableControls runs at info 6.
     */
    void disableControls() {
        controlsEnabled = false;
        speedText.setAlpha(0.5f);
        playButton.setAlpha(0.5f);
        fullButton.setAlpha(0.5f);
        muteButton.setAlpha(0.5f);
        photoButton.setAlpha(0.5f);
        videoPlayer.getYunPlayIv().setAlpha(0.5f);
        videoPlayer.getYunMuteIv().setAlpha(0.5f);
        videoPlayer.getYunCaptureIv().setAlpha(0.5f);
        videoPlayer.getYunBeisuIv().setAlpha(0.5f);
        videoPlayer.getYunTypeTv().setAlpha(0.5f);
    }
    /**
     * 启用按钮操作
     */
    private void enableControls() {
        controlsEnabled = true;
            playButton.setAlpha(1f);
            fullButton.setAlpha(1f);
            photoButton.setAlpha(1f);
            speedText.setAlpha(1f);
            videoPlayer.getYunPlayIv().setAlpha(1f);
            videoPlayer.getYunCaptureIv().setAlpha(1f);
            videoPlayer.getYunBeisuIv().setAlpha(1f);
            videoPlayer.getYunTypeTv().setAlpha(1f);
        // Mute stays faded and shows the muted icon at any speed other than 1x, matching the mute
        // handlers, which return while modeCode is not 1.
        if (modeCode == 1) {
            muteButton.setAlpha(1f);
            videoPlayer.getYunMuteIv().setAlpha(1f);
        } else {
            muteButton.setAlpha(0.5f);
            videoPlayer.getYunMuteIv().setAlpha(0.5f);
            muteButton.setImageResource(R.drawable.icon_jingyin);
            videoPlayer.getYunMuteIv().setImageResource(R.drawable.icon_jingyin);
        }
    }
    /**
     * Resumes the local player only and sends no record command to the camera. The keep-screen-on
     * flag is added here and cleared by pausePlayback, onPause and the end of a clip.
     */
    private void startPlayback() {
        playing = true;
        QNCamPlayer.getInstance().start();
        // 背景置空
        defaultImage.setVisibility(View.GONE);
        videoPlayer.getFull_camera_his_default().setVisibility(View.GONE);
        // 播放按钮置为暂停
        videoPlayer.getYunPlayIv().setImageResource(R.drawable.icon_zhanting);
        playButton.setImageResource(R.drawable.icon_zhanting);
        QNCamPlayer.getInstance().setUserAction(true);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    /**
     * Counterpart of startPlayback: the local player is paused, the buttons show the play icon
     * again, and the screen may turn off once more.
     */
    void pausePlayback() {
        playing = false;
        QNCamPlayer.getInstance().pause();
        // 播放按钮置为播放
        videoPlayer.getYunPlayIv().setImageResource(R.drawable.icon_his_bofang);
        playButton.setImageResource(R.drawable.icon_his_bofang);
        QNCamPlayer.getInstance().setUserAction(false);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    /**
     * Returns false and shows a toast when, on Android 6 or later, PermissionChecker reports the
     * permission as not granted. Below that version the check is skipped and true is returned.
     */
    private boolean checkStoragePermission() {
        boolean ok = true;
        PermissionChecker permissionChecker = new PermissionChecker(activity, 1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !permissionChecker.checkPermission()) {
            ok = false;
        }
        if (!ok) {
            ToastUtil.showShortCustomToast(activity, "请允许应用相应权限");
        }
        return ok;
    }
    /**
     * Leaves full screen first, then opens the gallery pager at position 0 with a single JPEG
     * entry for the last capture path.
     */
    private void openCapturedImage() {
        if (videoPlayer.landscape) {
            videoPlayer.setPortrait();
        }
        ArrayList<MediaBean> mediaBeanList = new ArrayList<>();
        String path = captureImageFilePath;
        Uri.parse(path);
        mediaBeanList.add(new MediaBean(0L, "image/jpeg", path, 0L, 0L));
        Intent intent = new Intent(getActivity(), CameraGalleryPagerActivity.class);
        intent.putParcelableArrayListExtra("mediaBeanList", mediaBeanList);
        intent.putExtra("position", 0);
        startActivity(intent);
    }
    /**
     * Asks the media scanner to index the file named by localPlayName, and does nothing while the
     * name is empty.
     */
    private void scanSavedFile() {
        if (!TextUtils.isEmpty(localPlayName)) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File file = new File(localPlayName);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            activity.sendBroadcast(intent);
        }
    }
    /**
     * Unlike tapView, sends the down and up events through the activity's dispatchTouchEvent, so
     * they travel down the whole view tree from the window.
     */
    private void dispatchTapOnActivity() { // 在界面上模拟一次点击
        MotionEvent mv1 = MotionEvent.obtain(System.currentTimeMillis(), System.currentTimeMillis() + 100, MotionEvent.ACTION_DOWN, 5.0f,
                5.0f, 0);
        activity.dispatchTouchEvent(mv1);
        MotionEvent mv2 = MotionEvent.obtain(System.currentTimeMillis(), System.currentTimeMillis() + 100, MotionEvent.ACTION_UP, 5.0f, 5.0f,
                0);
        activity.dispatchTouchEvent(mv2);
        mv1.recycle();
        mv2.recycle();
    }
    /**
     * Makes the player's TextureView visible again; the view is checked for null first.
     */
    public void showSurface() {
        if (videoPlayer != null && videoPlayer.getMn_palyer_surfaceView() != null) {
            videoPlayer.getMn_palyer_surfaceView().setVisibility(View.VISIBLE);
        }
    }
    public void seekTo(int desTime) {
        cuperTime = desTime;
        Integer index = -1;
        // The loop walks from the last part down to the first and overwrites index each time, so
        // it ends on the lowest-index part whose end is at or after desTime. Example: parts ending
        // at 300, 900 and 2000 with desTime 800 give index 1.
        for (int i = timeParts.size() - 1; i >= 0; i--) {
            if (timeParts.get(i).end >= desTime) {
                index = i;
            }
        }

        // A seek is ignored when no part ends at or after desTime, or while the previous seek is
        // still inside its one-second lock.
        if (index != -1 && !seeking) {
            // The seek goes ahead when desTime is inside the part, or when the target second is
            // within 30 seconds of the event's UTC start. Example: with the day starting at UTC
            // second D, an event starting at D+3600 and desTime 3590, the gap is 10, so playback
            // starts at the event start.
            if (30 > Math
                    .abs((int) (DateUtils.getTodayStart(today) / 1000 + desTime
                            - events.get(index).getUtcStartTime()))
                    || desTime > timeParts.get(index).start) {
                if (mute) {
                    QNCamPlayer.getInstance().setVolume(0);
                    muteButton.setImageResource(R.drawable.icon_jingyin);
                    videoPlayer.getYunMuteIv().setImageResource(R.drawable.icon_jingyin);
                    mute = true;
                } else {
                    QNCamPlayer.getInstance().setVolume(50);
                    muteButton.setImageResource(R.drawable.icon_bujingyin);
                    videoPlayer.getYunMuteIv().setImageResource(R.drawable.icon_bujingyin);
                    mute = false;
                }
                hintText.setVisibility(View.GONE);
                videoPlayer.setVisibility(View.VISIBLE);
                setControlsVisible(false);
                loadingLayout.setVisibility(View.VISIBLE);
                ((Animatable) loadingImage.getDrawable()).start();
                // The previous position is saved before playTimeSec is changed, so the stop
                // command below stops the session where it actually was.
                time = playTimeSec;
                timeDayBuf = events.get(index).getStStartTime().getTimeDayBuf();
                utcStartTime = events.get(index).getUtcStartTime();
                // Gives absolute UTC seconds. Example: desTime 3700 inside a part that starts at
                // 3600 gives D+3700; a desTime before the part start uses the event's own UTC
                // start instead.
                playTimeSec = desTime > timeParts.get(index).start
                        ? (int) (desTime + DateUtils.getTodayStart(today) / 1000)
                        : events.get(index).getUtcStartTime();
                seeking = true;
                // With a session already running, the stream is stopped and command 1 is sent. Its
                // result in onPlayRecordCmdResult then sends the start command for the new
                // playTimeSec, so a seek takes two round trips.
                if (recordPlaying) {
                    videoPlayer.setVisibility(View.GONE);
                    QNCamPlayer.getInstance().stop();
                    BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
                        @Override
                        public void run() {
                            int c = QNCamPlayer.getInstance().sendPlayRecordCmd(1, timeDayBuf, time.intValue());
                            checkPlayResult(c);
                        }
                    }, THREAD_TAG_PREFIX + "recordPlayStop2"));
                } else {
                    BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // recordPlaying is set on the pool thread, just before the first start command
                            // goes out. From then on, seeks and stopPlayer go through the stop
                            // command first.
                            recordPlaying = true;
                            int code = QNCamPlayer.getInstance().sendPlayRecordCmd(16, playSpeedCode, timeDayBuf, playTimeSec);
                            checkPlayResult(code);
                            if (videoPlayer.landscape) {
                                if (ExtendInfoManager.getInstance() != null) {
                                    ExtendInfoManager.getInstance().trackClick(
                                            "http://tracking.example/hcamera/SDcardstoragefullscreen", "0001",
                                            "SD卡（全屏）-播放", "SD卡回放（全屏）");
                                }
                            } else if (ExtendInfoManager.getInstance() != null) {
                                ExtendInfoManager.getInstance().trackClick(
                                        "http://tracking.example/hcamera/SDcardstorage", "0001",
                                        "SD卡（非全屏）-播放", "SD卡回放（非全屏）");
                            }
                        }
                    }, THREAD_TAG_PREFIX + "recordPlayStart1"));
                }
                // Clears the seek lock one second after posting. Any ruler release in between is
                // ignored by the seeking check.
                timeRuleView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        seeking = false;
                    }
                }, 1000L);
            }
        }
    }
    /**
     * Restarts a five-second countdown, cancelling any earlier Timer, so only the most recent
     * capture's countdown is running. When it fires, it hides the thumbnail that pic points to, on
     * the UI thread.
     */
    public void hide() {
        if (myTimer != null) {
            myTimer.cancel();
            myTimer = null;
        }
        myTimer = new Timer();
        myTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // pic is a Boolean object, so it is checked for null before it is unboxed.
                        if (pic == null)
                            return;
                        if (pic) {
                            if (captureView != null) {
                                captureView.setVisibility(View.GONE);
                            }
                        } else {
                            if (videoPlayer != null && videoPlayer.getYunCapturePicIv() != null) {
                                videoPlayer.getYunCapturePicIv().setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }
        }, 5000L);
    }
    /**
     * In portrait, a session that already sent a start command is stopped first, and the command 1
     * result then finishes the activity through exitPending. Without one, the child finishes at once. In
     * landscape, back only returns to portrait.
     */
    public void stopPlayer() {
        if (activity == null)
            return;
        if (!activity.isLandscape) {
            // exitPending is set before the local stop, so the result of the command 1 sent below
            // ends the activity. When no session has started there is nothing to wait for.
            videoPlayer.clearPendingCallbacks();
            exitPending = true;
            QNCamPlayer.getInstance().stop();
            if (recordPlaying) {
                activity.showProgressDialog();
                BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // 等待onPlayRecordCmdResult
                        int code = QNCamPlayer.getInstance().sendPlayRecordCmd(1, timeDayBuf, playTimeSec);
                        checkPlayResult(code);
                    }
                }, THREAD_TAG_PREFIX + "recordPlayStop1"));
            } else
                activity.onChildFinished();
        } else if (videoPlayer != null) {
            videoPlayer.setPortrait();
        }
    }
    /**
     * 录像播放错误
     */
    private Runnable replayPlayFailed = new Runnable() {
        @Override
        public void run() {
            retryCount = 0;
            activity.cancelProgressDialog();
            ToastUtil.showShortCustomToast(activity, "视频加载失败");
        }
    };
    @Override
    public void onClick(View view) {
        // Reports the click to the analytics injector before any branch runs, so clicks are
        // recorded even when the controls are disabled.
        ViewClickInjector.viewOnClick(this, view);
        int i = view.getId();
        // Full screen needs enabled controls and a playing video. The portrait capture thumbnail
        // is hidden before the player turns to landscape.
        if (i == R.id.camera_video_full) {
            if (!controlsEnabled)
                return;
            if (!playing) {
                ToastUtil.showShortCustomToast(activity, "请播放视频后再试");
                return;
            }
            if (ExtendInfoManager.getInstance() != null) {
                ExtendInfoManager.getInstance().trackClick("http://tracking.example/hcamera/SDcardstorage", "0007",
                        "SD卡（非全屏）-全屏", "SD卡回放（非全屏）");
            }
            captureView.setVisibility(View.GONE);
            videoPlayer.setOrientationLandscape(1002);
        } else if (i == R.id.camera_video_bofang) {
            if (!controlsEnabled)
                return;
            // timeDayBuf stays null until the first seek, so the button can't play before a
            // recording has been chosen on the ruler.
            if (timeDayBuf == null) {
                return;
            }
            if (playing) {
                // 暂停
                if (ExtendInfoManager.getInstance() != null) {
                    ExtendInfoManager.getInstance().trackClick("http://tracking.example/hcamera/SDcardstorage", "0002",
                            "SD卡（非全屏）-暂停", "SD卡回放（非全屏）");
                }
                pausePlayback();
            } else {
                // 播放
                if (ExtendInfoManager.getInstance() != null) {
                    ExtendInfoManager.getInstance().trackClick("http://tracking.example/hcamera/SDcardstorage", "0001",
                            "SD卡（非全屏）-播放", "SD卡回放（非全屏）");
                }
                startPlayback();
            }
        } else if (i == R.id.camera_video_photo) { // 拍照
            if (!controlsEnabled)
                return;
            if (!playing) {
                ToastUtil.showShortCustomToast(activity, "请播放视频后再试");
                return;
            }
            if (!checkStoragePermission()) {
                ToastUtil.showShortCustomToast(activity, "请允许应用相应权限");
                return;
            }
            if (ExtendInfoManager.getInstance() != null) {
                ExtendInfoManager.getInstance().trackClick("http://tracking.example/hcamera/SDcardstorage", "0005",
                        "SD卡（非全屏）-拍照", "SD卡回放（非全屏）");
            }
            // Sends the thumbnail to the portrait view. The bitmap arrives later in
            // onImageCaptured, and the thumbnail is shown only after the media store reports the
            // saved image.
            pic = true;
            SoundPoolUtil.getInstance(activity).play();
            QNCamPlayer.getInstance().captureImage(); // 抓拍的图片在onImageCaptured里设置到界面
        } else if (i == R.id.camera_video_mute) {
            if (!controlsEnabled)
                return;
            // Mute can only be changed at 1x, matching the faded mute icon that toggleSpeed and
            // enableControls show at 4x.
            if (modeCode != 1)
                return;
            if (!playing) {
                ToastUtil.showShortCustomToast(activity, "请播放视频后再试");
                return;
            }
            if (mute) {
                if (ExtendInfoManager.getInstance() != null) {
                    ExtendInfoManager.getInstance().trackClick("http://tracking.example/hcamera/SDcardstorage", "0003",
                            "SD卡（非全屏）-取消静音", "SD卡回放（非全屏）");
                }
                QNCamPlayer.getInstance().setVolume(50);
                muteButton.setImageResource(R.drawable.icon_bujingyin);
                videoPlayer.getYunMuteIv().setImageResource(R.drawable.icon_bujingyin);
                mute = false;
            } else {
                if (ExtendInfoManager.getInstance() != null) {
                    ExtendInfoManager.getInstance().trackClick("http://tracking.example/hcamera/SDcardstorage", "0003",
                            "SD卡（非全屏）-静音", "SD卡回放（非全屏）");
                }
                QNCamPlayer.getInstance().setVolume(0);
                muteButton.setImageResource(R.drawable.icon_jingyin);
                videoPlayer.getYunMuteIv().setImageResource(R.drawable.icon_jingyin);
                mute = true;
            }
        } else if (i == R.id.camera_his_image) {
            openCapturedImage();
        } else if (i == R.id.camera_his_time_layout) { // 停止录制
            // Stops the local file recording and asks for the saved file to be scanned so it shows
            // up in the gallery, then hides the recording timer.
            QNCamPlayer.getInstance().stopSaveFile();
            scanSavedFile();
            timeLayout.setVisibility(View.GONE);
        } else if (i == R.id.tutorial_layout) {
            tutorialLayout.setVisibility(View.GONE);
        } else if (i == R.id.camera_history_beisu) {
            if (!controlsEnabled)
                return;
            // 倍速
            if (ExtendInfoManager.getInstance() != null) {
                ExtendInfoManager.getInstance().trackClick("http://tracking.example/hcamera/SDcardstorage", "0004",
                        "SD卡（非全屏）-倍速", "SD卡回放（非全屏）");
            }
            toggleSpeed();
        } else if (i == R.id.lly_all_type) {
            if (typePicker != null) {
                typePicker.show();
            } else {
                ToastUtil.showShort(activity.getApplicationContext(), "获取类型失败，请稍后再试！");
            }
        } else if (i == R.id.lly_date) {
            // The date popup is built again from scratch on each tap, and the calendar opens on
            // the date in the label. selectedDate is a field that keeps its value, so pressing OK
            // without picking a day reuses the previous pick.
            String date = tv_select_date.getText().toString();
            View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_calendar_layout, null);
            //处理popWindow 显示内容
            datePopWindow = new CustomPopWindow.PopupWindowBuilder(getActivity())
                    .setView(contentView)
                    .setFocusable(true)//是否获取焦点
                    .size(Util.getScreenWith(getActivity()), (int) Util.dp2px(getActivity(), 294))//显示大小
                    .setOutsideTouchable(false)//是否PopupWindow 以外触摸dissmiss
                    .enableBackgroundDark(true) //弹出popWindow时，背景是否变暗
                    .setBgDarkAlpha(0.5f) // 控制亮度
                    .setOnDissmissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            datePopWindow = null;
                        }
                    })
                    .create();
            calendar = (MonthCalendar) contentView.findViewById(R.id.camera_pop_calendar);
            dateTitle = (TextView) contentView.findViewById(R.id.camera_pop_date);
            imgViewLeft = (ImageView) contentView.findViewById(R.id.camera_pop_date_left);
            imgViewRight = (ImageView) contentView.findViewById(R.id.camera_pop_date_right);
            tv_cancel = (TextView) contentView.findViewById(R.id.camera_pop_date_cancel);
            tv_ok = (TextView) contentView.findViewById(R.id.camera_pop_date_ok);
            provide = new DayCellPainter(getActivity());
            provide.displayMode = 101;
            calendar.setCalendarPainter(provide);
            calendar.setInitializeDate(date);
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    datePopWindow.dissmiss();
                }
            });
            tv_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    datePopWindow.dissmiss();
                    // selectedDate is set only by the calendar's select listener. Pressing OK
                    // before any day has ever been picked closes the popup and changes nothing.
                    if (selectedDate == null) {
                        return;
                    }
                    // Switching day needs a connected camera and no clip still loading.
                    if (camManager.getConnectStatus() != HCamManager.ConnectionStatus.CONNECTED) {
                        ToastUtil.showShort(activity.getApplicationContext(), "摄像机尚未连接");
                        return;
                    }
                    if (loadingLayout.getVisibility() == View.VISIBLE) {
                        ToastUtil.showShort(activity.getApplicationContext(), "请等待视频加载完成后再切换！");
                        return;
                    }
                    disableControls();
                    // today is moved to the chosen day in epoch milliseconds. Every later
                    // conversion between ruler seconds and UTC seconds uses this day's start.
                    today = selectedDate.localDate.toDate().getTime();
                    tv_select_date.setText(new SimpleDateFormat("yyyy-MM-dd").format(today));
                    // Today's rulers start at the current time of day (seconds since midnight), a
                    // past day's at its start.
                    int rulerTime = Util.isToday(selectedDate.localDate) ? (int) (System.currentTimeMillis() / 1000L - DateUtils.getTodayStart(today) / 1000L) : 0;
                    timeRuleView.setCurrentTime(rulerTime);
                    videoPlayer.getRulerView().setCurrentTime(rulerTime);
                    // The current stream stops before the new day is queried.
                    QNCamPlayer.getInstance().stop();
                    activity.showProgressDialog(true);
                    loadSdCardEvents();
                }
            });
            calendar.setOnYearMonthChangeListener(new OnYearMonthChangeListener() {
                @Override
                public void onYearMonthChange(int year, int month) {
                    dateTitle.setText(year + "年" + month + "月");
                }
            });
            // Stores the tapped day only. Nothing reloads until OK is pressed.
            calendar.setOnMonthSelectListener(new OnMonthSelectListener() {
                @Override
                public void onMonthSelect(NDate date) {
                    selectedDate = date;
                }
            });
            imgViewLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    calendar.toLastPager();
                }
            });
            imgViewRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    calendar.toNextPager();
                }
            });
            //显示PopupWindow
            datePopWindow.showAtLocation(aiHisLayout, Gravity.BOTTOM, 0, 0);
        }
    }
    @Override
    public void onCommandSettingResult(int cmd, int result) {
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (ReplayActivity) getActivity();
        camManager = HCamManager.getCameraManager();
        today = System.currentTimeMillis();
        currentSpeedCode = ImageSaver.toRequestCode(1);
    }
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRoot = inflater.inflate(R.layout.activity_camera_ai_his, null);
        aiHisLayout = (LinearLayout) mRoot.findViewById(R.id.camera_ai_his_layout);
        captureView = (ImageView) mRoot.findViewById(R.id.camera_his_image);
        videoPlayer = (HistoryVideoPlayer) mRoot.findViewById(R.id.storage_videoplayer);
        // Returns the player's own onTouchEvent result, so the player still handles gestures after
        // the pager's scrolling has been turned off or on.
        videoPlayer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Stop the pager from scrolling while the player is being touched; in full screen
                // the pager's scroll state is left alone.
                if (!videoPlayer.landscape) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        ((PhotoViewPager) getActivity().findViewById(R.id.view_pager)).setScrollable(false);
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        ((PhotoViewPager) getActivity().findViewById(R.id.view_pager)).setScrollable(true);
                    }
                }
                return videoPlayer.onTouchEvent(motionEvent);
            }
        });

        videoPlayer.getYunTypeLayout().setVisibility(View.VISIBLE);

        playButton = (ImageView) mRoot.findViewById(R.id.camera_video_bofang);
        muteButton = (ImageView) mRoot.findViewById(R.id.camera_video_mute);
        timeLayout = (LinearLayout) mRoot.findViewById(R.id.camera_his_time_layout);
        nullLayout = (LinearLayout) mRoot.findViewById(R.id.camera_his_null_ll);
        defaultImage = (ImageView) mRoot.findViewById(R.id.camera_his_default);
        hintText = (TextView) mRoot.findViewById(R.id.cam_video_null_tv);
        fullButton = (ImageView) mRoot.findViewById(R.id.camera_video_full);
        photoButton = (ImageView) mRoot.findViewById(R.id.camera_video_photo);
        tutorialLayout = (RelativeLayout) mRoot.findViewById(R.id.tutorial_layout);
        speedText = (TextView) mRoot.findViewById(R.id.camera_history_beisu);
        loadingImage = (ImageView) mRoot.findViewById(R.id.camera_loading_iv);
        loadingLayout = (LinearLayout) mRoot.findViewById(R.id.camera_sdcard_loading_layout);
        nonActivatedText = (TextView) mRoot.findViewById(R.id.tv_sdcard_storage_nonactivated);
        nonActivatedLayout = (RelativeLayout) mRoot.findViewById(R.id.ty_cloud_sdcard_nonactivated_layout);
        // 加筛选
        lly_all_type = (LinearLayout) mRoot.findViewById(R.id.lly_all_type);
        lly_date = (LinearLayout) mRoot.findViewById(R.id.lly_date);
        tv_select_type = (TextView) mRoot.findViewById(R.id.tv_select_type);
        tv_select_date = (TextView) mRoot.findViewById(R.id.tv_select_date);
        lly_all_type.setOnClickListener(CameraHistoryAIFragment.this);
        lly_date.setOnClickListener(CameraHistoryAIFragment.this);
        playButton.setOnClickListener(this);
        muteButton.setOnClickListener(this);
        timeLayout.setOnClickListener(this);
        captureView.setOnClickListener(this);
        nullLayout.setOnClickListener(this);
        defaultImage.setOnClickListener(this);
        hintText.setOnClickListener(this);
        fullButton.setOnClickListener(this);
        photoButton.setOnClickListener(this);
        tutorialLayout.setOnClickListener(this);
        speedText.setOnClickListener(this);
        // These five registrations are undone in onDestroyView. From here until then, camera
        // callbacks reach this fragment, often on threads other than the UI thread.
        camManager.addHCamCommandResultListener(this);
        camManager.addHOnImageCapturedListener(this);
        camManager.addHOnErrorListener(this);
        camManager.addHMediaPlayerInfoListener(this);
        camManager.addHOnFrameInfoListener(this);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        tv_select_date.setText(format.format(today));
        // 获取所有类型
        ConnectService.getInstance().getCameraEventType(new BaseCallBack<CameraEventTypeResult>() {
            @Override
            public void onSuccess(CameraEventTypeResult result) {
                // The answer can arrive after the user has left; then no UI work is done.
                if (activity.isFinishing()) {
                    return;
                }
                if (result.isSuccess()) {
                    initTypePicker(result.getData());
                } else {
                    // A server-side failure shows the server's text; the type list stays as it was.
                    ToastUtil.showShortCustomToast(getActivity(), result.getRetInfo());
                }
            }

            @Override
            public void onFailure(int code, IOException e) {
                HCamLog.logger().debug("getCameraEventType :: onFailure" + code);
            }
        });
        // The speed toggle is shown only when the camera configuration reports the value 1 for
        // multi-speed SD playback.
        if (camManager.getCameraConfig().getIsSupportSDMutiSpeed() == 1) {
            speedText.setVisibility(View.VISIBLE);
            videoPlayer.getYunBeisuIv().setVisibility(View.VISIBLE);
        } else {
            speedText.setVisibility(View.GONE);
            videoPlayer.getYunBeisuIv().setVisibility(View.GONE);
        }
        // Hands the parts list to the full-screen player before the surface listener is set and
        // the player view is initialised.
        videoPlayer.setRulerData(timeParts);
        videoPlayer.getMn_palyer_surfaceView().setSurfaceTextureListener(this);
        videoPlayer.initPlayerView();
        // 模拟点击
        tapView(videoPlayer.getRulerView());
        dispatchTapOnActivity();
        videoPlayer.setOnYunclickListener(clickListener);
        timeRuleView = (TimeRuleView) mRoot.findViewById(R.id.trv_time);
        timeRuleView.setGradationTextColor(Color.parseColor("#333333"));
        // Seconds since the start of the selected day, for example 36000 at 10:00. The page ruler
        // starts at the current time of day until events arrive.
        cuperTime = (int) (System.currentTimeMillis() / 1000 - DateUtils.getTodayStart(today) / 1000);
        timeRuleView.setCurrentTime(cuperTime);
        // Dragging the page ruler keeps the full-screen ruler in step while moving; releasing it
        // is what calls seekTo.
        timeRuleView.setOnTimeChangedListener(new TimeRuleView.OnTimeChangedListener() {
            @Override
            public void onTimeStart(boolean change) {
                dragging = true;
            }

            @Override
            public void onTimeChanged(int currentTime, boolean change) {
                // 同步全屏的进度条
                videoPlayer.getRulerView().setCurrentTime(currentTime);
            }
            @Override
            public void onTimeEnd(int currentTime, boolean change) {
                // 滑动进度条seek
                dragging = false;
                seekTo(currentTime);
            }
        });
        // The touch-down and touch-up callbacks of both rulers keep dragging accurate, including
        // touches that end without a time change.
        timeRuleView.setOnTouchDownListener(new TimeRuleView.OnTouchDownListener() {
            @Override
            public void down() {
                dragging = true;
            }

            @Override
            public void up(boolean hasDown) {
                dragging = false;
            }
        });
        videoPlayer.getRulerView().setOnTouchDownListener(new TimeRuleView.OnTouchDownListener() {
            @Override
            public void down() {
                dragging = true;
            }

            @Override
            public void up(boolean hasDown) {
                dragging = false;
            }
        });
        tapView(timeRuleView);
        dispatchTapOnActivity();
        return mRoot;
    }
    /**
     * Keeps the two layouts in step when full screen opens or closes. The ruler position, the
     * placeholder image and the speed label move from one layout to the other.
     */
    StateListener stateListener = new StateListener() {
        @Override
        public void onOpen() { //全屏
            videoPlayer.setCurrentTime(cuperTime);
            videoPlayer.showTopMenu();
            if (defaultImage.getVisibility() == View.VISIBLE) {
                videoPlayer.getFull_camera_his_default().setVisibility(View.VISIBLE);
                defaultImage.setVisibility(View.GONE);
            }
            if (modeCode == 4) {
                videoPlayer.getYunBeisuIv().setText("4x");
            } else if (modeCode == 16) {
                videoPlayer.getYunBeisuIv().setText("16x");
            } else if (modeCode == 8) {
                videoPlayer.getYunBeisuIv().setText("8x");
            } else if (modeCode == 0 || modeCode == 1) {
                videoPlayer.getYunBeisuIv().setText("1x");
            }
        }

        @Override
        public void onClose() {
            timeRuleView.setCurrentTime(cuperTime);
            // Capture thumbnails go back to the portrait view once full screen has closed.
            pic = true;
            if (videoPlayer.getFull_camera_his_default().getVisibility() == View.VISIBLE) {
                videoPlayer.getFull_camera_his_default().setVisibility(View.GONE);
                defaultImage.setVisibility(View.VISIBLE);
            }
            if (modeCode == 4) {
                speedText.setText("4x");
            } else if (modeCode == 16) {
                speedText.setText("16x");
            } else if (modeCode == 8) {
                speedText.setText("8x");
            } else if (modeCode == 0 || modeCode == 1) {
                speedText.setText("1x");
            }
        }
    };

    /**
     * Fullscreen control callbacks: onReady toggles play, onPlay toggles mute, onPausePlayback captures,
     * onSeek opens the capture, onMute toggles speed, onFullscreen opens the type filter.
     */
    PlaybackListener clickListener = new PlaybackListener() {
        @Override
        public void onReady() { // 播放
            if (!controlsEnabled)
                return;
            if (timeDayBuf == null) {
                return;
            }
            if (playing) {
                if (ExtendInfoManager.getInstance() != null) {
                    ExtendInfoManager.getInstance().trackClick("http://tracking.example/hcamera/SDcardstoragefullscreen", "0002",
                            "SD卡（全屏）-暂停", "SD卡回放（全屏）");
                }
                // 暂停
                pausePlayback();
            } else {
                if (ExtendInfoManager.getInstance() != null) {
                    ExtendInfoManager.getInstance().trackClick("http://tracking.example/hcamera/SDcardstoragefullscreen", "0001",
                            "SD卡（全屏）-播放", "SD卡回放（全屏）");
                }
                startPlayback();
            }
        }

        @Override
        public void onSelect(int seek) {
            if (loadingLayout.getVisibility() == View.VISIBLE) {
                ToastUtil.showShortCustomToast(getActivity(), "加载中，请勿重复操作！");
            } else
                seekTo(seek);
        }

        @Override
        public void onPlay() {
            if (!controlsEnabled)
                return;
            if (modeCode != 1)
                return;
            if (!playing) {
                ToastUtil.showShortCustomToast(activity, "请播放视频后再试");
                return;
            }
            if (mute) {
                if (ExtendInfoManager.getInstance() != null) {
                    ExtendInfoManager.getInstance().trackClick("http://tracking.example/hcamera/SDcardstoragefullscreen", "0003",
                            "SD卡（全屏）-取消静音", "SD卡回放（全屏）");
                }
                QNCamPlayer.getInstance().setVolume(50);
                muteButton.setImageResource(R.drawable.icon_bujingyin);
                videoPlayer.getYunMuteIv().setImageResource(R.drawable.icon_bujingyin);
                mute = false;
            } else {
                if (ExtendInfoManager.getInstance() != null) {
                    ExtendInfoManager.getInstance().trackClick("http://tracking.example/hcamera/SDcardstoragefullscreen", "0003",
                            "SD卡（全屏）-静音", "SD卡回放（全屏）");
                }
                QNCamPlayer.getInstance().setVolume(0);
                muteButton.setImageResource(R.drawable.icon_jingyin);
                videoPlayer.getYunMuteIv().setImageResource(R.drawable.icon_jingyin);
                mute = true;
            }
        }

        @Override
        public void onPausePlayback() { // 截图
            if (!controlsEnabled)
                return;
            if (!playing) {
                ToastUtil.showShortCustomToast(activity, "请播放视频后再试");
                return;
            }
            if (!checkStoragePermission()) {
                ToastUtil.showShortCustomToast(activity, "请允许应用相应权限");
                return;
            }
            if (ExtendInfoManager.getInstance() != null) {
                ExtendInfoManager.getInstance().trackClick("http://tracking.example/hcamera/SDcardstoragefullscreen", "0005",
                        "SD卡（全屏）-拍照", "SD卡回放（全屏）");
            }
            SoundPoolUtil.getInstance(activity).play();
            // Sends this capture's thumbnail to the full-screen view. hide is also called right
            // away, and onImageCaptured calls it again once the image is stored, which restarts
            // the five seconds.
            pic = false;
            QNCamPlayer.getInstance().captureImage();
            hide();
        }

        @Override
        public void onSeek() {
            openCapturedImage();
        }

        @Override
        public void onMute() {
            if (!controlsEnabled)
                return;
            // 倍速
            if (ExtendInfoManager.getInstance() != null) {
                ExtendInfoManager.getInstance().trackClick("http://tracking.example/hcamera/SDcardstoragefullscreen", "0004",
                        "SD卡（全屏）-倍速", "SD卡回放（全屏）");
            }
            toggleSpeed();
        }

        @Override
        public void onFullscreen() {
            showTypePopWindow();
        }
    };
    /**
     * Empty bodies here and further down mean those camera results cause no change on this page.
     */
    @Override
    public void onCurrentAIFunctionStatusResult(int cmd, int result1, int result2) {

    }
    @Override
    public void onCurrentIRCUTMode(int result) {
    }

    @Override
    public void onCurrentPrivateMode(int result) {
    }

    @Override
    public void onCurrentPromptToneMode(int result) {
    }

    @Override
    public void onCurrentSensitivityResult(int level, QNSTimeHour st, QNSTimeHour et) {
    }
    @Override
    public void onCurrentSoundDetectSensitivityResult(int status, int sensitivity) {
    }
    @Override
    public void onCurrentStatusLedMode(int result) {
    }

    @Override
    public void onCurrentVideoModeResult(int result) {
    }

    @Override
    public void onCurrentVideoQualityResult(int result) {
    }


    @Override
    public void onGetAlarmOnOff(int on, int sensitivity) {

    }

    @Override
    public void onGetAlarmVolume(int status, int volume) {

    }

    @Override
    public void onGetNightVisionMode(int mode, int status) {

    }

    @Override
    public void onSetAlarmOnOff(int sensitivityLevel, int result) {

    }

    @Override
    public void onSetAlarmVolume(int volume, int result) {

    }

    @Override
    public void onSetNightVisionMode(int curMode, int status) {

    }

    @Override
    public void onSetSoundDetect(int sensitivityLevel, int result) {

    }

    @Override
    public void onSetStorageQuality(int curQuality, int status) {

    }

    @Override
    public void onSetWhiteLight(int enableStatus, int result) {

    }

    @Override
    public void onGetSoundDetect(int static_dynamic_flag, int sensitivity_level) {

    }

    @Override
    public void onGetStorageQuality(int curQuality, int status) {

    }

    @Override
    public void onMotorPrivateSetResult(byte result) {

    }

    @Override
    public void onMotorResetResult(byte result) {

    }

    @Override
    public void onRebootDevice(int param) {

    }

    @Override
    public void onGetWifiStatus(String cur_ssid, int start_timeHour, int start_timeMinute, String wifi_list) {

    }

    @Override
    public void onGetWhiteLight(int enableStatus, int status) {

    }

    @Override
    public void onCurrentObjectMovementSensitivityResult(int sensitivity, int status) {

    }

    @Override
    public void onAudioTransportStart(boolean status) {
    }
    @Override
    public void onAudioTransportStop(boolean status) {
    }

    private ContentObserver captureObserver;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (captureObserver != null) {
            activity.getContentResolver().unregisterContentObserver(captureObserver);
            captureObserver = null;
        }
        activity.cancelProgressDialog();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        camManager.removeHCamCommandResultListener(this);
        camManager.removeHOnImageCapturedListener(this);
        camManager.removeHOnErrorListener(this);
        camManager.removeHMediaPlayerInfoListener(this);
        camManager.removeHOnFrameInfoListener(this);
    }
    @Override
    public void onDeviceInfo(String modifyTime, String hostDomain, String hostUrl, int listenPort, int wifiStationEnable) {
    }

    @Override
    public void onError(int errorCode, String description) {
        HCamLog.logger().debug("code " + errorCode + "msg " + description);
    }

    @Override
    public void onEventListResult(final List<QNSAvEvent> eventList, int width, byte total, byte page, final boolean state) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                // Each page is appended to events, while timeParts is cleared every time. Parts
                // are rebuilt from all events received so far, but only when state is true;
                // otherwise timeParts stays empty until such a page arrives.
                timeParts.clear();
                events.addAll(eventList);
                if (state) {
                    for (int i = 0; i < events.size(); i++) {
                        long startTime = events.get(i).getUtcStartTime();
                        long endTime = events.get(i).getUtcEndTime();
                        long dayStart = DateUtils.getTodayStart(today) / 1000;
                        TimeRuleView.TimePart part = new TimeRuleView.TimePart();
                        // Converts UTC seconds to seconds from the day's start. Example: a day
                        // starting at D with an event from D+3600 to D+3900 gives a part from 3600
                        // to 3900.
                        part.start = (int) (startTime - dayStart);
                        part.end = (int) (endTime - dayStart);
                        part.startUtc = startTime;
                        part.endUtc = endTime;
                        // Keeps only parts that start within the selected day (0 to 86400) and
                        // have a positive length. A part that starts the day before or has no
                        // length is dropped.
                        if (part.start >= 0 && part.start <= 86400 && part.end - part.start > 0) {
                            timeParts.add(part);
                        }
                    }
                    // Sorted by start so that seekTo's search and the ruler drawing work in time
                    // order. The comparator subtracts starts, which can't overflow for values in 0
                    // to 86400.
                    Collections.sort(timeParts, new Comparator() {
                        @Override
                        public int compare(Object o1, Object o2) {
                            TimeRuleView.TimePart t1 = (TimeRuleView.TimePart) o1;
                            TimeRuleView.TimePart t2 = (TimeRuleView.TimePart) o2;
                            return (t1.start - t2.start);
                        }
                    });

                    timeRuleView.setTimePartList(timeParts);
                    if (firstLoad) {
                        firstLoad = false;
                    }
                    // With no usable part, the page shows the no-video hint and closes the dialog.
                    // No event-mark request is made.
                    if (timeParts.size() == 0) {
                        activity.cancelProgressDialog();
                        nullLayout.setVisibility(View.VISIBLE);
                        hintText.setVisibility(View.VISIBLE);
                        videoPlayer.setVisibility(View.GONE);
                        setControlsVisible(false);
                        setHintIcon(R.drawable.cam_video_null);
                        hintText.setText("当天无存储视频");
                    } else {
                        // 显示点开始的点
                        if (timeRuleView.getCurrentTime() == 0) {
                            // A ruler at 0 (a past day) puts the cursor at the first part's start;
                            // otherwise (today) it goes to the last part's end.
                            cuperTime = timeParts.get(0).start;
                        } else {
                            cuperTime = timeParts.get(timeParts.size() - 1).end;
                        }
                        timeRuleView.setCurrentTime(cuperTime);
                        // The mark query window uses the first and last events in the order they
                        // were received, turned from seconds into milliseconds.
                        queryStartTime = events.get(0).getUtcStartTime() * 1000L; // 第一个开始时间
                        queryEndTime = events.get(events.size() - 1).getUtcEndTime() * 1000L; // 最后一个结束时间
                        nullLayout.setVisibility(View.GONE);
                        hintText.setVisibility(View.VISIBLE);
                        videoPlayer.setVisibility(View.GONE);
                        setControlsVisible(false);
                        setHintIcon(R.drawable.cam_video_select);
                        hintText.setText("滑动进度条播放视频吧~");
                        // The event-mark request needs a valid storage token, so it is routed
                        // through the token check.
                        runWhenTokenValid(runnableq);
                    }
                }
            }
        });
    }
    /**
     * Shared by the first load and by both type pickers. It shows the dialog and requests the
     * event marks; the request callback closes the dialog.
     */
    Runnable runnableq = new Runnable() {
        @Override
        public void run() {
            ((ReplayActivity) getActivity()).showProgressDialog(true);
            requestCameraEvents();
        }
    };
    @Override
    public void onImageCaptured(final Bitmap bitmap) {
        if (activity.isFinishing())
            return;
        if (!captureDisabled) {
            String captureName = DateUtils.getCurrentDate();
            ImageSaver.saveBitmapToAlbum(activity, bitmap, captureName); // 保存到相册
            // The path is built the same way ImageSaver names the file; openCapturedImage later
            // hands this path to the gallery.
            captureImageFilePath = ImageSaver.albumDir + captureName + ".jpg";
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (captureObserver != null) {
                        getActivity().getContentResolver().unregisterContentObserver(captureObserver);
                    }
                    getActivity().getContentResolver().registerContentObserver(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, captureObserver = new ContentObserver(new Handler()) {
                                @Override
                                public void onChange(boolean selfChange, Uri uri) {
                                    super.onChange(selfChange, uri);
                                    // Reads pic when the change arrives, not when the capture was
                                    // taken. The observer unregisters itself after its first
                                    // change, so later media changes don't show the thumbnail
                                    // again.
                                    if (pic) {
                                        captureView.setImageBitmap(bitmap);
                                        captureView.setVisibility(View.VISIBLE);
                                    } else {
                                        videoPlayer.getYunCapturePicIv().setImageBitmap(bitmap);
                                        videoPlayer.getYunCapturePicIv().setVisibility(View.VISIBLE);
                                    }
                                    hide();
                                    getActivity().getContentResolver().unregisterContentObserver(this);
                                }
                            });
                }
            });
        }
    }
    @Override
    public void onInfo(int info, int extra) {
        if (activity.isFinishing()) {
            return;
        }
        switch (info) {
            // Applies the last frame-based speed again before restarting, but only if playback was
            // running.
            case 2:
                if (playing) {
                    HCamLog.logger().debug("set last spped 0x" + Integer.toHexString(frameSpeed) + " and start");
                    QNCamPlayer.getInstance().setPlaySpeed(frameSpeed);
                    QNCamPlayer.getInstance().start();
                }
                break;
            // Switches from the loading layout to the playing layout and enables the controls.
            // This is the only place in this class where controls are enabled while in portrait.
            case 6:
                defaultImage.setVisibility(View.GONE);
                videoPlayer.getFull_camera_his_default().setVisibility(View.GONE);
                playing = true;
                hintText.setVisibility(View.GONE);
                videoPlayer.setVisibility(View.VISIBLE);
                ((Animatable) loadingImage.getDrawable()).stop();
                loadingLayout.setVisibility(View.GONE);
                setControlsVisible(true);
                enableControls();
                playButton.setImageResource(R.drawable.icon_zhanting);
                videoPlayer.getYunPlayIv().setImageResource(R.drawable.icon_zhanting);
                QNCamPlayer.getInstance().setUserAction(true);
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                break;
            // Stops the local stream and sends command 8 with the current position. A zero result
            // for command 8 restarts the player in onPlayRecordCmdResult, and any command-8 result
            // closes the dialog.
            case 12:
                HCamLog.logger().debug("play complete!!!");
                // 播放完成后继续播放下一段
                QNCamPlayer.getInstance().stop();
                activity.showProgressDialog();
                BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        int c = QNCamPlayer.getInstance().sendPlayRecordCmd(8, timeDayBuf, playTimeSec);
                        checkPlayResult(c);
                    }
                }, THREAD_TAG_PREFIX + "recordPlayNext"));
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                break;
            default:
                break;
        }
    }
    @Override
    public void onInfo(int info, int errorCode, Object extraData) {
        if (activity.isFinishing()) {
            return;
        }
        if (info == 14) {
            HCamLog.logger().debug("video buffer time " + errorCode);
            // Example: a report of 65000 while not buffering sends command 0 and sets buffering;
            // later reports between 10000 and 65000 do nothing; a report of 9000 sends the start
            // command at playSpeedCode and clears buffering.
            if (errorCode > HIGH_BUFFER && !buffering) {
                BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        QNCamPlayer.getInstance().sendPlayRecordCmd(0, timeDayBuf, utcStartTime);
                    }
                }, THREAD_TAG_PREFIX + "recordPlayPause"));
                buffering = true;
            } else if (errorCode < LOW_BUFFER && buffering) {
                BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        QNCamPlayer.getInstance().sendPlayRecordCmd(16, playSpeedCode, timeDayBuf, utcStartTime);
                    }
                }, THREAD_TAG_PREFIX + "recordPlayStart2"));
                buffering = false;
            }
        } else if (info == 16) {
            // The timestamp is taken as milliseconds. Example: D*1000 + 3700500 puts both rulers
            // at 3700 seconds.
            final long ts = (Long) extraData;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HCamLog.logger().debug("ts " + ts);
                    // Timestamps are ignored while a finger is on a ruler or while a clip is still
                    // loading, so the cursor isn't pulled away from where the user placed it.
                    if (!dragging &&
                            loadingLayout.getVisibility()== View.GONE) {
                        timeRuleView.setCurrentTime((int) (ts / 1000 - DateUtils.getTodayStart(today) / 1000));
                        videoPlayer.getRulerView().setCurrentTime((int) (ts / 1000 - DateUtils.getTodayStart(today) / 1000));
                    }
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The player's surface is cleared before it stops. onResume gives it mySurface back,
        // provided the TextureView hasn't destroyed it by then.
        QNCamPlayer.getInstance().setSurface(null);
        QNCamPlayer.getInstance().stop();
        if (videoPlayer.landscape) {
            videoPlayer.getFull_camera_his_default().setVisibility(View.VISIBLE);
        } else {
            defaultImage.setVisibility(View.VISIBLE);
        }
        playButton.setImageResource(R.drawable.icon_his_bofang);
        videoPlayer.getYunPlayIv().setImageResource(R.drawable.icon_his_bofang);
        QNCamPlayer.getInstance().setUserAction(false);
        playing = false;
        // Any exception from stopping the file recording is discarded, so the rest of the pause
        // cleanup still runs.
        try {
            QNCamPlayer.getInstance().stopSaveFile();
            scanSavedFile();
            timeLayout.setVisibility(View.GONE);
        } catch (Exception ignored) {
        }
        if (videoPlayer.getMn_palyer_surfaceView() != null) {
            videoPlayer.resetMatrix();
            videoPlayer.getMn_palyer_surfaceView().setVisibility(View.GONE);
        }
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (captureView.getVisibility() == View.VISIBLE) {
            captureView.setVisibility(View.GONE);
        }
        if (videoPlayer.getYunCapturePicIv().getVisibility() == View.VISIBLE) {
            videoPlayer.getYunCapturePicIv().setVisibility(View.GONE);
        }
        if (videoPlayer.landscape) {
            videoPlayer.hideTopMenu();
        }
    }

    @Override
    public void onPlayRecordCmdResult(final int cmd, final int result) {
        if (activity.isFinishing()) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HCamLog.logger().debug("onPlayRecordCmdResult =" + cmd + ",code = " + result);
                // Command 8 is sent when a clip ends. A zero result restarts the local player on
                // the next clip.
                if (8 == cmd && result == 0) {
                    QNCamPlayer.getInstance().start();
                }
                if (1 == cmd) {
                    // 收到设置回复后重新播放
                    if (camManager.getCameraConfig().getIsMutiSpeedDrag() != 1) { // 拖动不支持倍速
                        // When the configuration doesn't report 1 for multi-speed drag, each stop
                        // resets both labels and all three speed fields to 1x before restarting.
                        speedText.setText("1x");
                        videoPlayer.getYunBeisuIv().setText("1x");
                        modeCode = 1;
                        playSpeedCode = 2;
                        currentSpeedCode = ImageSaver.toRequestCode(1);
                    }
                    // exitPending is only set by stopPlayer, so a stop issued while leaving closes the
                    // activity instead of restarting.
                    if (exitPending) {
                        activity.cancelProgressDialog();
                        activity.finish();
                        return;
                    }
                    // Checked after exitPending, so leaving the page still finishes even when the
                    // stop itself failed.
                    if (-1 == result) {
                        activity.cancelProgressDialog();
                        ToastUtil.showShortCustomToast(activity, "视频加载失败");
                        return;
                    }
                    // Starts again at playTimeSec, which seekTo or stopPlayer set, and clears
                    // buffering so the buffer limits start from a known state.
                    BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (timeDayBuf != null) {
                                int code = QNCamPlayer.getInstance().sendPlayRecordCmd(16, playSpeedCode, timeDayBuf, playTimeSec);
                                checkPlayResult(code);
                            }
                        }
                    }, THREAD_TAG_PREFIX + "recordPlayStart3"));
                    buffering = false;
                    return;
                } else if (16 == cmd) {
                    // Result -3 retries the same start command after one second. Example:
                    // retryCount 0 retries and becomes 1, 1 retries and becomes 2, and a third -3
                    // resets the count and shows the failure toast.
                    if (result == -3) {
                        if (retryCount <= 1) {
                            BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(1000L);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    if (activity.isFinishing()) {
                                        return;
                                    }
                                    retryCount++;
                                    if (timeDayBuf != null) {
                                        int code = QNCamPlayer.getInstance().sendPlayRecordCmd(16, playSpeedCode, timeDayBuf, playTimeSec);
                                        checkPlayResult(code);
                                    }
                                }
                            }, THREAD_TAG_PREFIX + "recordPlayStart4"));
                        } else {
                            retryCount = 0;
                            activity.cancelProgressDialog();
                            ToastUtil.showShortCustomToast(activity, "视频加载失败");
                        }
                        return;
                    } else if (result < 0) {
                        if (retryCount <= 1) {
                            BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(1000L);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    if (activity.isFinishing()) {
                                        return;
                                    }
                                    retryCount++;
                                    QNCamPlayer.getInstance().stop();
                                    BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            int code = QNCamPlayer.getInstance().sendPlayRecordCmd(1, timeDayBuf, time.intValue());
                                            checkPlayResult(code);
                                        }
                                    }, THREAD_TAG_PREFIX + "recordPlayStop3"));
                                }
                            }, THREAD_TAG_PREFIX + "recordPlayStop4"));
                        } else {
                            retryCount = 0;
                            activity.cancelProgressDialog();
                            ToastUtil.showShortCustomToast(activity, "视频加载失败");
                        }
                        return;
                    } else {
                        // A successful start resets the retry budget and starts the local player.
                        // The shared dialog close below then runs.
                        retryCount = 0;
                        QNCamPlayer.getInstance().start();
                    }
                } else if (17 == cmd) {
                    activity.cancelProgressDialog();
                    QNCamPlayer.getInstance().start();
                    return;
                }
                // Reached by command 8 with any result, by a successful command 16 and by any
                // other command code.
                activity.cancelProgressDialog();
            }
        });
    }

    @Override
    public void onRecoredPlayFrameInfo(int type) {
        if (type == 2 && currentSpeedCode >= 262145) {
            frameSpeed = ImageSaver.toRequestCode(1);
            QNCamPlayer.getInstance().setPlaySpeed(ImageSaver.toRequestCode(1));
            HCamLog.logger().debug("temp change speed 1");
        } else if (type == 1 && currentSpeedCode < 262145) {
            frameSpeed = ImageSaver.toRequestCode(4);
            QNCamPlayer.getInstance().setPlaySpeed(ImageSaver.toRequestCode(4));
            HCamLog.logger().debug("temp change speed 4");
        } else {
            frameSpeed = currentSpeedCode;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        if (videoPlayer.getMn_palyer_surfaceView() != null) {
            videoPlayer.getMn_palyer_surfaceView().setVisibility(View.VISIBLE);
        }
        if (videoPlayer.landscape) {
            videoPlayer.showTopMenu();
        }
        if (mySurface != null) {
            QNCamPlayer.getInstance().setSurface(mySurface);
        }

    }
    @Override
    public void onSDCardFormat(final int result) {
        if (activity.isFinishing()) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result == 0) {
                    loadSdCardEvents();
                }
            }
        });
    }
    @Override
    public void onStart() {
        super.onStart();
        QNCamPlayer.getInstance().transformPlayerToTs();
        if (mute) {
            QNCamPlayer.getInstance().setVolume(0);
        } else {
            QNCamPlayer.getInstance().setVolume(50);
        }
        disableControls();
        if (timeParts.size() == 0) {
            nullLayout.setVisibility(View.VISIBLE);
            hintText.setVisibility(View.VISIBLE);
            setHintIcon(R.drawable.cam_video_null);
            videoPlayer.setVisibility(View.GONE);
            setControlsVisible(false);
            hintText.setText("当天无存储视频");
        } else if (videoPlayer.landscape) {
            enableControls();
        } else {
            nullLayout.setVisibility(View.GONE);
            hintText.setVisibility(View.VISIBLE);
            setHintIcon(R.drawable.cam_video_select);
            videoPlayer.setVisibility(View.GONE);
            setControlsVisible(false);
            hintText.setText("滑动进度条播放视频吧~");
        }
    }

    @Override
    public void onStorageInfo(int isMount, int totalM, int leftM, int recordBitMask, int recordStatus) {
        if (activity.isFinishing())
            return;
        CameraAIDetailActivity.storageStatus = (recordBitMask == 1 || recordBitMask == 0) ? 2 : 0;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (CameraAIDetailActivity.storageStatus == 2) { // STORAGE_ADD:2
                    // Events are loaded only once per fragment here; storageLoaded stops repeated
                    // storage answers from querying the day again.
                    if (!storageLoaded) {
                        loadSdCardEvents();
                    }
                } else if (CameraAIDetailActivity.storageStatus == 1) {
                    activity.cancelProgressDialog();
                    ToastUtil.showShortCustomToast(activity, "正在获取SD卡信息，请稍后！");
                } else { // 没有插入SD卡
                    activity.cancelProgressDialog();
                    ToastUtil.showShortCustomToast(activity, "没有插入SD卡");
                }
            }
        });
    }

    @Override
    public void onStorageSettingResult(int cmd, int result1, int result2) {
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture arg0, int arg1, int arg2) {
        if (videoPlayer != null && videoPlayer.getMn_palyer_surfaceView() != null) {
            SurfaceTexture texture = videoPlayer.getMn_palyer_surfaceView().getSurfaceTexture();
            mySurface = new Surface(texture);
            QNCamPlayer.getInstance().setSurface(mySurface);
        }
    }
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (mySurface != null) {
            mySurface.release();
            mySurface = null;
        }
        // Returning true tells the TextureView to release its SurfaceTexture itself. The Surface
        // built over it was released just above.
        return true;
    }
    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }
    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        if (!isVisibleToUser) {
            // Only the volume and the icons go to muted; the mute flag keeps its value, so showing
            // the page again brings back volume 50 if sound was on.
            if (!mute) {
                QNCamPlayer.getInstance().setVolume(0);
                muteButton.setImageResource(R.drawable.icon_jingyin);
                videoPlayer.getYunMuteIv().setImageResource(R.drawable.icon_jingyin);
            }
            // The views are null when the pager calls this before onCreateView. Hiding a created
            // page stops the stream and detaches the orientation listener.
            if (playButton != null && videoPlayer != null) {
                QNCamPlayer.getInstance().stop();
                playButton.setImageResource(R.drawable.icon_his_bofang);
                videoPlayer.getYunPlayIv().setImageResource(R.drawable.icon_his_bofang);
                QNCamPlayer.getInstance().setUserAction(false);
                if (captureView.getVisibility() == View.VISIBLE) {
                    captureView.setVisibility(View.GONE);
                }
                if (videoPlayer.getYunCapturePicIv().getVisibility() == View.VISIBLE) {
                    videoPlayer.getYunCapturePicIv().setVisibility(View.GONE);
                }
                videoPlayer.setOnScreenOrientationListener(null);
            }
            playing = false;
        } else {
            if (camManager.getConnectStatus() != HCamManager.ConnectionStatus.CONNECTED) {
                ToastUtil.showShortCustomToast(activity.getApplicationContext(), "摄像机尚未连接");
            } else {
                // Storage info is requested only until loadSdCardEvents has run once; the answer
                // arrives in onStorageInfo.
                if (!storageLoaded) {
                    activity.showProgressDialog(true);
                    BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
                        @Override
                        public void run() {
                            camManager.getExtStorageInfo(0);
                        }
                    }, THREAD_TAG_PREFIX + "getExtStorageInfo"));
                }
            }
            // Adds again the orientation listener that was removed when the page was hidden, so
            // full screen works again for this page.
            videoPlayer.setOnScreenOrientationListener(stateListener);
            if (mute) {
                QNCamPlayer.getInstance().setVolume(0);
            } else {
                QNCamPlayer.getInstance().setVolume(50);
            }
            disableControls();
            if (timeParts.size() == 0) {
                nullLayout.setVisibility(View.VISIBLE);
                hintText.setVisibility(View.VISIBLE);
                setHintIcon(R.drawable.cam_video_null);
                videoPlayer.setVisibility(View.GONE);
                setControlsVisible(false);
                hintText.setText("当天无存储视频");
            } else {
                nullLayout.setVisibility(View.GONE);
                hintText.setVisibility(View.VISIBLE);
                setHintIcon(R.drawable.cam_video_select);
                videoPlayer.setVisibility(View.GONE);
                setControlsVisible(false);
                hintText.setText("滑动进度条播放视频吧~");
            }
        }
    }

    /**
     * 根据设备在线状态和SD卡状态加载当天的录像列表
     */
    private void loadSdCardEvents() {
        // The not-activated layout is shown only when the device is offline and also not
        // connected. Being connected is enough to carry on.
        if (!camManager.isDeviceOnline() && camManager.getConnectStatus() != HCamManager.ConnectionStatus.CONNECTED) {
            hintText.setVisibility(View.GONE);
            nonActivatedText.setVisibility(View.VISIBLE);
            nonActivatedLayout.setVisibility(View.VISIBLE);
        } else if (CameraAIDetailActivity.storageStatus == 2) {
            nonActivatedText.setVisibility(View.GONE);
            nonActivatedLayout.setVisibility(View.GONE);
            QNCamPlayer.getInstance().setVolume(0);
            // Both lists are emptied before the query, because onEventListResult appends pages to
            // events and doesn't clear it.
            timeParts.clear();
            events.clear();
            BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
                @Override
                public void run() {
                    // Asks for the whole selected day, from its start to its end, on the pool
                    // thread. The answer comes back through onEventListResult.
                    camManager.getEventList(DateUtils.getTodayStart(today), DateUtils.getTodayEnd(today), 0);
                }
            }, THREAD_TAG_PREFIX + "getEventList1"));
            // The tutorial is shown once per install: the saved flag starts true and is set to
            // false the first time it is shown.
            if (SharedPreferenceUtil.getSharedBooleanData(activity, "camera_history_first", true)) {
                tutorialLayout.setVisibility(View.VISIBLE);
                SharedPreferenceUtil.setSharedBooleanData(activity, "camera_history_first", false);
            }
        } else {
            nonActivatedText.setVisibility(View.VISIBLE);
            nonActivatedLayout.setVisibility(View.VISIBLE);
            hintText.setVisibility(View.GONE);
        }
        storageLoaded = true;
    }

    private void showTypePopWindow() {
        // Built only when no popup is open. The dismiss listener resets the field, so the next tap
        // builds a fresh list with the current selection marked.
        if (typePopWindow == null) {
            View view = LayoutInflater.from(activity).inflate(R.layout.pop_camera_his_type_layout, null);
            for (int i = 0; i < eventTypeList.size(); i++) {
                final String value = eventTypeList.get(i).getValue();
                final String code = eventTypeList.get(i).getCode();
                final int index = i;
                TextView typeView = new TextView(activity);
                typeView.setLayoutParams(new LinearLayout.LayoutParams(-1, 0, 1.0f));
                typeView.setGravity(Gravity.CENTER);
                typeView.setTextColor(getResources().getColor(R.color.white_fff));
                typeView.setTextSize(12.0f);
                typeView.setText(value);
                LinearLayout layout = (LinearLayout) view;
                layout.addView(typeView);
                // A one-pixel divider goes between entries but not after the last one. Each entry
                // gets an equal share of the popup's height through its weight of 1.
                if (i < eventTypeList.size() - 1) {
                    View divider = new View(activity);
                    divider.setLayoutParams(new LinearLayout.LayoutParams(-1, 1));
                    divider.setBackgroundColor(-2131824914);
                    layout.addView(divider);
                }
                // The entry whose code matches typeCode gets the first background colour; every
                // other entry gets the second.
                typeView.setBackgroundColor(typeCode.equals(code) ? 1358954496 : -1090519040);
                typeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The picker wheel follows this quick option, so reopening the picker shows
                        // the same type.
                        typePicker.setSelectOptions(index);
                        typeCode = code;
                        tv_select_type.setText(value);
                        videoPlayer.getYunTypeTv().setText(value);
                        pausePlayback();
                        runWhenTokenValid(runnableq);
                        activity.showProgressDialog(true);
                        dismissTypePopWindow();
                    }
                });
            }
            CustomPopWindow.PopupWindowBuilder builder = new CustomPopWindow.PopupWindowBuilder(activity);
            builder.setView(view).setFocusable(true).setTouchable(true).setOutsideTouchable(true)
                    .setAnimationStyle(R.style.popwin_anim_style).setOnDissmissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            typePopWindow = null;
                        }
                    });
            // Width is 75 dp rounded to the nearest pixel (at density 3.0 that is 225), and the
            // height fills the parent.
            builder.size((int) (getResources().getDisplayMetrics().density * 75.0f + 0.5f), -1);
            typePopWindow = builder.create();
            videoPlayer.hideTopMenu();
            typePopWindow.showAtLocation(videoPlayer, Gravity.TOP | Gravity.RIGHT, 0, 0);
        }
    }

    private void dismissTypePopWindow() {
        if (typePopWindow != null) {
            typePopWindow.dissmiss();
            typePopWindow = null;
        }
    }

    /**
     * Fills eventTypeList and typeList side by side so a picker option index maps straight to its
     * bean. Entries that follow a face type are also left out, because the loop breaks instead of
     * skipping.
     */
    private void initTypePicker(List<CameraEventTypeResult.DataBean> list) {
        typeList.clear();
        eventTypeList.clear();
        for (CameraEventTypeResult.DataBean bean : list) {
            // 遇到人脸类型后不再加入筛选项
            if ("标记人脸".equals(bean.getValue()) || "陌生人脸".equals(bean.getValue())) {
                break;
            }
            eventTypeList.add(bean);
            typeList.add(bean.getValue());
        }
        typePicker = new OptionsPickerBuilder(activity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                CameraEventTypeResult.DataBean bean = eventTypeList.get(options1);
                // Playback pauses first, so it does not carry on under the old type while events
                // reload.
                if (playing) {
                    pausePlayback();
                }
                typeCode = bean.getCode();
                tv_select_type.setText(bean.getValue());
                videoPlayer.getYunTypeTv().setText(bean.getValue());
                typePicker.setSelectOptions(options1);
                runWhenTokenValid(runnableq);
                activity.showProgressDialog(true);
            }
        }).setLayoutRes(R.layout.pickerview_option, new CustomListener() {
            @Override
            public void customLayout(View v) {
                v.findViewById(R.id.tv_finish).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // returnData sends the wheel's current option to onOptionsSelect before
                        // the picker closes; the cancel button closes it without doing that.
                        typePicker.returnData();
                        typePicker.dismiss();
                    }
                });
                v.findViewById(R.id.iv_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        typePicker.dismiss();
                    }
                });
            }
        }).setLineSpacingMultiplier(2.8f).build();
        typePicker.setTitleText("类型筛选");
        typePicker.setPicker(typeList);
    }

    /**
     * 将事件列表转换为进度条上的时间段，重叠的事件会被合并
     */
    private List<TimeRuleView.TimePart> buildEventParts(List<CameraEventResult.DataBean> list) {
        List<TimeRuleView.TimePart> eventParts = new ArrayList<>();
        long dayStart = DateUtils.getTodayStart(today) / 1000L;
        // lastEnd starts at 0, so an event at offset 0 or earlier in the day joins that empty run
        // instead of starting a new mark.
        long lastEnd = 0L;
        for (int i = 0; i < list.size(); i++) {
            int actionCode = list.get(i).getActionCode();
            // Events with action code 9 or 10 are left off the ruler. Every other event is given a
            // fixed 10-second span.
            if (actionCode != 9 && actionCode != 10) {
                long startTime = list.get(i).getStartTime() / 1000L;
                int offset = (int) (startTime - dayStart);
                // An event starting at or before lastEnd adds no mark and only moves lastEnd to
                // its own start plus 10. Example: events at 100, 105, 112 and 130 give marks
                // 100–110 and 130–140, with lastEnd going 110, 115, 122, 140.
                if (offset <= lastEnd) {
                    offset += 10;
                    lastEnd = offset;
                } else {
                    int end = offset + 10;
                    TimeRuleView.TimePart part = new TimeRuleView.TimePart();
                    part.start = offset;
                    part.end = end;
                    part.startUtc = startTime;
                    part.endUtc = startTime + 10L;
                    eventParts.add(part);
                    lastEnd = end;
                }
            }
        }
        return eventParts;
    }

    /**
     * Sends run on pool threads, so a negative code posts replayPlayFailed through a view to reach
     * the UI thread.
     */
    private void checkPlayResult(int code) {
        if (code < 0) {
            timeRuleView.post(replayPlayFailed);
        }
    }

    private void requestCameraEvents() {
        // Uses the chosen type code and the millisecond window from onEventListResult. On success,
        // the result is cast to a list of event beans and turned into marks for both rulers.
        ConnectService.getInstance().getCameraEvent(typeCode, camManager.getDeviceId(), queryStartTime, queryEndTime,
                new HCAbstractCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        if (activity.isFinishing()) {
                            return;
                        }
                        activity.cancelProgressDialog();
                        // Event marks are drawn over the recording parts on both rulers, the
                        // page's and the full-screen player's.
                        List<TimeRuleView.TimePart> eventParts = buildEventParts(((CameraEventResult<List<CameraEventResult.DataBean>>) result).getData());
                        timeRuleView.setEventPartList(eventParts);
                        videoPlayer.setRulerEventData(eventParts);
                    }

                    @Override
                    public void onFailure(HCResult failure) {
                        activity.cancelProgressDialog();
                        ToastUtil.showShortCustomToast(activity, "网络请求失败，请重试");
                    }
                });
    }
}
