/*
 * Shows cloud-stored camera recordings for one calendar day inside the replay pager, and plays the
 * chosen segment in a VOD player drawn on a TextureView. Several events clear the segment lists
 * and hand loadRunnable to requestToken: a calendar tap, the page becoming visible, an edit
 * result, or a resume with an expired token. List taps, retry, replay and play-next all go through
 * playAt, which stops the player, restores the playing layout and hands playRunnable to
 * requestToken. requestToken runs the action at once while tokenExpireTime lies ahead; otherwise
 * it parks the action in pendingRunnable and asks the camera manager for a new token. onClick
 * drives the player and keeps the fragment's buttons and the player's overlay icons in step
 * through the shared playing, muted, speed and currentIndex fields. Captured frames are saved to
 * the album, previewed once the media store reports a change, and hidden again after five seconds.
 */
package com.galdarix.uhome.hcamera.storage;

import android.app.Activity;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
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
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autotrack.inject.ViewChangeInjector;
import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.galdarix.uhome.cam.HCamManager;
import com.galdarix.uhome.cam.interfaces.HCAbstractCallback;
import com.galdarix.uhome.cam.net.BaseCallBack;
import com.galdarix.uhome.cam.p2p.QNCamPlayer;
import com.galdarix.uhome.cam.utils.BaseThreadPool;
import com.galdarix.uhome.cam.utils.SharedPreferenceUtil;
import com.galdarix.uhome.cam.utils.StringUtil;
import com.galdarix.uhome.hcamera.R;
import com.galdarix.uhome.hcamera.adapter.AssistantTimeAdapter;
import com.galdarix.uhome.hcamera.gallery.CameraGalleryPagerActivity;
import com.galdarix.uhome.hcamera.gallery.MediaBean;
import com.galdarix.uhome.hcamera.helper.ExtendInfoManager;
import com.galdarix.uhome.hcamera.helper.ImageSaver;
import com.galdarix.uhome.hcamera.history.DayCellPainter;
import com.galdarix.uhome.hcamera.listener.PlaybackListener;
import com.galdarix.uhome.hcamera.listener.StateListener;
import com.galdarix.uhome.hcamera.ota.CameraUpdate1Activity;
import com.galdarix.uhome.hcamera.player.HistoryVideoPlayer;
import com.galdarix.uhome.hcamera.replay.PhotoViewPager;
import com.galdarix.uhome.hcamera.replay.ReplayActivity;
import com.galdarix.uhome.hcamera.replay.ReplayFragment;
import com.galdarix.uhome.hcamera.CameraWebActivity;
import com.galdarix.uhome.hcamera.result.AssistantVideoBean;
import com.galdarix.uhome.hcamera.widget.DialogBuilder;
import com.galdarix.uhome.hcamera.widget.TimeRuleView;
import com.galdarix.uhome.hcamera.widget.WrapContentLinearLayoutManager;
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

import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.joda.time.DateTimeZone;

/**
 * 云存储视频回放页面：按日历日期加载回放列表，并提供播放、倍速、拍照、静音、全屏等控制
 */
public final class StorageVideoFragment extends ReplayFragment implements TextureView.SurfaceTextureListener, View.OnClickListener, QNOnImageCapturedListener
{
    /**
     * 刷新存储列表的requestCode
     */
    public static int REQUEST_REFRESH = 100;

    /**
     * 开通云服务页面的requestCode
     */
    public static int REQUEST_EXIT = 101;

    /**
     * 当日的云存储视频片段
     */
    ArrayList<AssistantVideoBean> videos;

    /**
     * 云存储回放播放器
     */
    HistoryVideoPlayer videoPlayer;

    /**
     * 安全凭证的失效时间
     */
    long tokenExpireTime;

    /**
     * 是否静音
     */
    private Boolean muted = true;

    /**
     * 播放 暂停按钮
     */
    ImageView playButton;

    /**
     * 倍速按钮
     */
    TextView speedText;

    /**
     * 静音按钮
     */
    ImageView muteButton;

    /**
     * 没有云存储播放数据时显示的提示
     */
    LinearLayout emptyLayout;

    /**
     * 播放器下方的seekbar
     */
    SeekBar seekBar;

    /**
     * 播放进度时间与结束时间
     */
    TextView startTimeText, endTimeText;

    /**
     * 拍照按钮
     */
    ImageView photoButton;

    /**
     * 拍照时的截图
     */
    ImageView snapshotView;

    /**
     * 没有云存储播放数据时显示的文字
     */
    TextView emptyText;

    /**
     * 播放错误时显示的重试按钮
     */
    private TextView retryView;

    /**
     * 全屏按钮
     */
    ImageView fullButton;

    /**
     * 日历控件
     */
    Miui10Calendar calendar;

    /**
     * 日历所在layout
     */
    RelativeLayout calendarLayout;

    /**
     * 日历上方月份标题
     */
    TextView monthText;

    /**
     * 视频回放列表
     */
    RecyclerView historyList;

    /**
     * 回放列表adapter
     */
    private AssistantTimeAdapter adapter;

    /**
     * 是否正在播放
     */
    private boolean playing;

    /**
     * 播放第几个视频
     */
    int currentIndex;

    /**
     * 播放某个视频时的回调
     */
    private Runnable playRunnable;

    /**
     * 加载视频列表的任务
     */
    private Runnable loadRunnable;

    /**
     * 视频路径缓存，切换日期或刷新列表时置空
     */
    private String pendingPath;

    /**
     * 拿到token后待执行的操作
     */
    private Runnable pendingRunnable;

    /**
     * 隐藏拍照截图用的计时器
     */
    Timer hideTimer;

    /**
     * 所在的回放页面
     */
    ReplayActivity activity;

    /**
     * 设置倍速的黑色弹框
     */
    CustomPopWindow speedPopup;

    /**
     * 日历控件的绘制帮助类
     */
    private DayCellPainter calendarPainter;

    /**
     * 是否处于恢复状态，恢复时点击播放会重新设置视频路径
     */
    private boolean restored;

    /**
     * 播放器使用的Surface
     */
    private Surface surface;

    /**
     * 右侧控制按钮布局
     */
    private RelativeLayout rightControlLayout;

    /**
     * 播放结束layout
     */
    private RelativeLayout playCompleteLayout;

    /**
     * 截屏本地存储路径
     */
    private String imagePath;

    /**
     * 重新回放
     */
    private TextView replayButton;

    /**
     * 播放下一个
     */
    private TextView playNextButton;

    /**
     * 是否启用控制按钮 禁用时按钮的ui透明度降低，且不响应点击事件
     */
    private boolean controlsEnabled;

    /**
     * 当前倍速
     */
    private int speed;

    /**
     * 日历选中日期的时间戳
     */
    private long selectedDateMillis;

    /**
     * 云存储未激活时显示的布局
     */
    private RelativeLayout nonActivatedLayout;

    /**
     * 此设备未开通云服务
     */
    private TextView nonActivatedText;

    /**
     * 云存储开通按钮
     */
    private TextView openCloudButton;

    /**
     * 摄像机管理，用于获取token、设备mac和密码
     */
    private HCamManager cameraManager;

    /**
     * 设备密码
     */
    private String password;

    /**
     * 播放进度消息处理
     */
    private Handler handler;

    /**
     * 加载中提示布局
     */
    private LinearLayout loadingLayout;

    /**
     * 连接断开提示层
     */
    private LinearLayout disconnectLayout;

    /**
     * 连接断开时的重试
     */
    private TextView retryText;

    /**
     * 加载中转换图片
     */
    private ImageView loadingIcon;

    /**
     * 视频底部拉动条布局
     */
    RelativeLayout seekBarLayout;

    /**
     * 当前视频的播放地址
     */
    private String videoPath;

    /**
     * 当前播放的视频的开始时间
     */
    private int currentSegmentStart;

    /**
     * 各个视频片段
     */
    private List<TimeRuleView.TimePart> timeRules;

    /**
     * 倍速选项点击监听
     */
    View.OnClickListener speedClickListener;

    /**
     * 七牛回放视频播放器
     */
    QNVodPlayer vodPlayer;

    /**
     * 七牛回放视频播放器播放状态信息监听
     */
    private QNMediaPlayerInfoListener infoListener;

    /**
     * 七牛回放视频播放器播放错误信息监听
     */
    private QNOnErrorListener errorListener;

    /**
     * 当前视频总时长
     */
    long durationMs;

    /**
     * 云存储播放器控制按钮点击监听
     */
    PlaybackListener yunClickListener;

    /**
     * 横竖屏切换
     */
    StateListener orientationListener;

    /**
     * 获取云存储安全凭证的回调
     */
    HCAbstractCallback tokenCallback;

    /**
     * Switches playback to the segment at index in timeRules. The current video is stopped first,
     * so an out-of-range index still stops playback and then only shows a toast. Otherwise the
     * playing layout is restored, the segment start and index are recorded, and the real start is
     * deferred to playRunnable through requestToken, so an expired token is renewed first.
     * Example: with five segments, play-next from index 4 asks for index 5; 5 >= 5, so the toast
     * appears and nothing restarts.
     */
    private void playAt(int index)
    {
        if (vodPlayer != null)
        {
            vodPlayer.stop();
        }
        if (index >= timeRules.size())
        {
            ToastUtil.showShortCustomToast(getActivity(), "已播放最后一条视频");
            return;
        }

        // 播放视频，设置开始播放状态
        playCompleteLayout.setVisibility(View.GONE);
        // Any of these views may have been left hidden by the restored-state or no-service setup
        // in onCreateView, or by the completion layout, so playAt resets all of them before a new
        // start.
        emptyText.setVisibility(View.GONE);
        videoPlayer.setVisibility(View.VISIBLE);
        setControlsVisible(true);
        // The right-hand control column is shown only in portrait; in landscape it stays hidden,
        // matching what the full-screen button does before it switches orientation.
        if (videoPlayer.landscape)
        {
            rightControlLayout.setVisibility(View.GONE);
        }
        else
        {
            rightControlLayout.setVisibility(View.VISIBLE);
        }

        // 记录当前播放视频的开始时间
        currentSegmentStart = timeRules.get(index).start;
        // currentIndex is written before the token request, because retry, replay and play-next
        // all call playAt with currentIndex and must act on this segment even if the token fetch
        // is still pending.
        currentIndex = index;
        historyList.scrollToPosition(index);
        requestToken(playRunnable);

        // 标记选中项并刷新列表
        View itemView = historyList.getLayoutManager().findViewByPosition(index);
        adapter.selectItem(itemView, currentIndex);
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows or hides the play, mute and full-screen buttons and the seek bar row as one group. The
     * speed and photo buttons are switched separately by initHistoryList and by the no-service
     * branch of onCreateView.
     */
    private void setControlsVisible(boolean visible)
    {
        int state = visible ? View.VISIBLE : View.GONE;
        playButton.setVisibility(state);
        muteButton.setVisibility(state);
        fullButton.setVisibility(state);
        seekBarLayout.setVisibility(state);
    }

    /**
     * 根据滑动后的progress 获取某时间点的视频画面
     *
     * @param progress 滑动后的进度
     */
    private void seekToProgress(int progress)
    {
        // The ratio is rounded half-up to two decimals, so seeks move in steps of one hundredth of
        // the segment. Example: progress 37 of max 100 gives 0.37; for a segment whose start and
        // end are 1000 s and 1600 s, durationMs is 600000 and the seek target is 222000 ms. A very
        // small drag such as 1 of 300 (0.0033) rounds to 0.00 and seeks to the start.
        BigDecimal b1 = new BigDecimal((float) progress / (float) seekBar.getMax());
        double p = b1.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        long position = 0;
        // durationMs is recomputed on every seek from the current video's start and end seconds,
        // so it follows currentIndex. With no videos the position stays 0 and the player is sent
        // to the beginning.
        if (videos != null && videos.size() > 0)
        {
            durationMs = (videos.get(currentIndex).getEndTime() - videos.get(currentIndex).getStartTime()) * 1000L;
            position = (long) (durationMs * p);
        }
        vodPlayer.seekTo(position);
        if (position < 0)
        {
            position = 0;
        }
        // The label shows hours only once the position reaches 3600 s. For example, 3725 s gives
        // h=1, m=2, s=5 and the label 01:02:05, while 222 s gives m=3, s=42 and the label 03:42.
        int sec = (int) (position / 1000);
        int s = sec % 60;
        int m = (sec / 60) % 60;
        int h = sec / 3600;
        String timeStr;
        if (h > 0)
        {
            timeStr = String.format(Locale.US, "%02d:%02d:%02d", h, m, s);
        }
        else
        {
            timeStr = String.format(Locale.US, "%02d:%02d", m, s);
        }
        startTimeText.setText(timeStr.toString());
    }

    /**
     * 视频回放列表初始化，并获取一次视频回放列表
     */
    private void initHistoryList()
    {
        // 隐藏未激活提示
        nonActivatedText.setVisibility(View.GONE);
        nonActivatedLayout.setVisibility(View.GONE);
        // 不缓存
        historyList.setItemViewCacheSize(0);
        // 隐藏时间刻度尺
        videoPlayer.getRl_ruler().setVisibility(View.GONE);
        // 禁用嵌套滑动
        historyList.setNestedScrollingEnabled(false);
        // 布局管理器
        historyList.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        // 设置分隔线
        historyList.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        // 设置adapter
        adapter = new AssistantTimeAdapter(activity, videos);
        // The adapter is created over the videos list, and each call here also adds another
        // divider decoration to historyList.
        historyList.setAdapter(adapter);
        // 列表点击回调
        adapter.itemListener = new AssistantTimeAdapter.ItemClickListener()
        {
            @Override
            public void onItemClick(int position)
            {
                // A list tap resets the speed to 1x in the fragment's speed button, in the
                // player's overlay speed button and in the speed field, so all three agree before
                // playAt starts the chosen segment.
                speedText.setText("1x");
                // 云存储播放器倍速重置为1x
                videoPlayer.getYunBeisuIv().setText("1x");
                speed = 1;
                playAt(position);
            }
        };

        // 从sharedPreference 中获取token有效期 当前时间超期则重新获取token 获取视频
        tokenExpireTime = SharedPreferenceUtil.getSharedlongData(activity, "camera_token_time" + cameraManager.getRealMac(), 0L);
        //设备的密码
        password = cameraManager.getmPassword();

        // The token expiry is stored per camera, under a key built from the real MAC, so a later
        // visit can reuse a still-valid token. When nothing is stored, the value reads as 0, which
        // is always in the past, so requestToken fetches a token before loadRunnable runs.
        requestToken(loadRunnable);
        // The speed and photo buttons become visible only on this cloud-service path; onCreateView
        // hides them when the service is absent.
        speedText.setVisibility(View.VISIBLE);
        photoButton.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化某日有视频的日历样式及视频列表
     */
    private void initCalendar()
    {
        // The painter is kept in a field because the month/week callback below changes its
        // displayMode and then asks the calendar to redraw with it.
        calendarPainter = new DayCellPainter(activity);
        calendar.setCalendarPainter(calendarPainter);
        calendar.setOnCalendarYearMonthChangedListener(new OnCalendarYearMonthChangedListener()
        {
            @Override
            public void onCalendarYearMonthChanged(int year, int month)
            {
                // Keeps the header text in step with the year and month page the calendar
                // currently shows.
                monthText.setText(year + "年" + month + "月");
            }
        });
        calendar.setOnCalendarChangedListener(new OnCalendarChangedListener()
        {
            @Override
            public void onCalendarDateChanged(NDate date, boolean isClick)
            {
                // Only date changes flagged as clicks reload. Other date changes leave the player,
                // the lists and selectedDateMillis untouched.
                if (isClick)
                {
                    if (vodPlayer != null)
                    {
                        vodPlayer.stop();
                    }

                    // Stale data is dropped before the new load: the cached path, the segment
                    // rules and the video list are cleared, and the adapter is notified so the old
                    // rows vanish at once. selectedDateMillis then becomes midnight of the tapped
                    // day in the device's default time zone, which is the value getSelectDay
                    // reports.
                    pendingPath = null;
                    timeRules.clear();
                    videos.clear();
                    adapter.notifyDataSetChanged();

                    // 获取当前日历选中那天0点的时间戳
                    selectedDateMillis = date.localDate.toDateTimeAtStartOfDay(DateTimeZone.getDefault()).toInstant().getMillis();
                    // 加载指定天的视频
                    requestToken(loadRunnable);
                }
            }

            @Override
            public void onCalendarStateChanged(boolean isMonthMode)
            {
                // Month mode shows calendarLayout and week mode hides it. The painter's
                // displayMode is set to the matching constant, 101 or 100, and notifyAllView
                // redraws every cell with the new mode.
                if (isMonthMode)
                {
                    calendarLayout.setVisibility(View.VISIBLE);
                    calendarPainter.displayMode = 101;
                }

                else
                {
                    calendarLayout.setVisibility(View.GONE);
                    calendarPainter.displayMode = 100;
                }
                calendar.notifyAllView();
            }
        });
    }

    /**
     * 初始化七牛回放视频播放器
     */
    private void initPlayer()
    {
        // Builds a new VOD player and wires the shared info and error listeners plus this fragment
        // as the capture listener. onStorageSettingResult calls this again, which replaces the
        // field with a fresh instance.
        vodPlayer = new QNVodPlayer(activity);
        vodPlayer.init(activity.getApplicationContext());
        vodPlayer.setMediaPlayerInfoListener(infoListener);
        vodPlayer.setOnErrorListener(errorListener);
        vodPlayer.setOnImageCapturedListener(this);
        // Volume 0 matches the initial value of muted (true), so the mute icons and the sound
        // agree from the start.
        vodPlayer.setVolume(0);
    }

    /**
     * 初始化播放器控件监听
     */
    private void initVideoView()
    {
        // 监听surface
        videoPlayer.getMn_palyer_surfaceView().setSurfaceTextureListener(this);
        // 云存储播放控制点击监听
        videoPlayer.setOnYunclickListener(yunClickListener);
        videoPlayer.getYunBeisuIv().setVisibility(View.VISIBLE);
        videoPlayer.resetAspectRatio();
    }

    /**
     * 权限判断，已获取返回true,未返回false
     *
     * @return 权限判断，已获取返回true,未返回false
     */
    private boolean checkStoragePermission()
    {
        // Below Android 6.0 the check always passes; from 6.0 up the result comes from
        // PermissionChecker.checkPermission. When it fails, a toast is shown here before false is
        // returned to the capture and photo branches of onClick.
        PermissionChecker checker = new PermissionChecker(activity, 1);
        boolean isPermission = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {//只有6.0以上需要动态申请权限
            boolean permission = checker.checkPermission();
            if (permission)
            {
                isPermission = true;
            }
        }
        else
        {
            isPermission = true;
        }
        if (!isPermission)
        {
            ToastUtil.showShortCustomToast(activity, "请允许应用相应权限");
        }
        return isPermission;
    }

    /**
     * Makes the player surface visible again after onPause hid it. The null check covers a player
     * whose surface view is absent.
     */
    @Override
    public void onPageRestart()
    {
        if (videoPlayer.getMn_palyer_surfaceView() != null)
        {
            videoPlayer.getMn_palyer_surfaceView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * 判断token是否过期 如果过期请求新的token
     *
     * @param runnable 拿到有效token后执行的操作
     */
    public synchronized void requestToken(Runnable runnable)
    {
        // synchronized, so concurrent callers do not interleave their reads and writes of
        // pendingRunnable. While the token is valid (now strictly before tokenExpireTime), the
        // action runs immediately on the caller's thread. Otherwise it is parked in
        // pendingRunnable and a new token is requested through tokenCallback. Only one action can
        // wait: a second call before the token arrives replaces the first, so a date tap right
        // after a list tap leaves only loadRunnable pending.
        if (System.currentTimeMillis() < tokenExpireTime)
        {
            runnable.run();
        }
        else
        {
            pendingRunnable = runnable;
            cameraManager.getStroageToken(tokenCallback);
        }
    }

    /**
     * 5秒后隐藏截图预览
     */
    public void hideCaptureLater()
    {
        // Any earlier timer is cancelled first, so a new capture restarts the five-second window
        // instead of having its preview hidden early by an older timer.
        if (hideTimer != null)
        {
            hideTimer.cancel();
            hideTimer = null;
        }
        hideTimer = new Timer();
        hideTimer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                // Timer runs its task on its own background thread, so the hide is posted to the
                // UI thread. Both the landscape overlay preview and the portrait snapshotView are
                // hidden, whichever one is showing.
                activity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (videoPlayer != null && videoPlayer.getYunCapturePicIv() != null)
                            videoPlayer.getYunCapturePicIv().setVisibility(View.GONE);
                        if (snapshotView != null)
                        {
                            snapshotView.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }, 5 * 1000);// 毫秒
    }

    @Override
    public void onBackClick()
    {
        //点击退出时如果处于横屏 直接切换为竖屏
        if (!activity.isLandscape)
        {
            // Pending handler messages and player callbacks are dropped first, so queued progress
            // work does not touch views while the page is closing.
            handler.removeCallbacksAndMessages(null);
            videoPlayer.clearPendingCallbacks();
            if (vodPlayer != null)
            {
                // 释放播放器为耗时操作，显示加载框
                activity.showProgressDialog();
                // stop and release run on the single-thread pool while a progress dialog shows,
                // and onChildFinished is called only after release returns. When there is no
                // player, for example on the no-service path, the child finishes at once.
                BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        vodPlayer.stop();
                        vodPlayer.release();
                        activity.onChildFinished();
                    }
                }, "hcamera_StorageVideoFragment_vodPlayerStop"));
            }
            else
            {
                activity.onChildFinished();
            }
        }
        else
        {
            // Back in landscape only returns to portrait; the page stays open.
            videoPlayer.setPortrait();
        }
    }

    /**
     * Returns the creation time until a day is tapped, and the tapped day's local midnight after
     * that.
     */
    @Override
    public long getSelectDay()
    {
        return selectedDateMillis;
    }

    /**
     * Reloads after an edit: the cached path and both lists are cleared and a progress dialog is
     * shown, then loadRunnable runs, either directly or after a token refresh.
     */
    @Override
    public void onEditResult()
    {
        pendingPath = null;
        timeRules.clear();
        videos.clear();
        activity.showProgressDialog();
        requestToken(loadRunnable);
    }


    /**
     * Runs the same four setup steps as the cloud branch of onCreateView, in the same order. The
     * player comes first, so the surface callback registered by initVideoView finds a player; then
     * come the calendar and the list, whose token request starts the day's load.
     */
    @Override
    public void onStorageSettingResult()
    {
        initPlayer();
        initVideoView();
        initCalendar();
        initHistoryList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The conditions are separate checks, but each pairs a request code with a distinct result
        // code, so one result triggers at most one branch. REQUEST_EXIT with RESULT_OK closes the
        // whole replay activity, while REQUEST_EXIT with 1 (the platform's RESULT_FIRST_USER)
        // re-runs the setup in place.
        if (requestCode == REQUEST_REFRESH && resultCode == Activity.RESULT_OK)
        {
            onEditResult();
        }
        if (requestCode == REQUEST_EXIT && resultCode == Activity.RESULT_OK)
        {
            activity.finish();
        }
        // 刷新本页面
        if (requestCode == REQUEST_EXIT && resultCode == 1)
        {
            onStorageSettingResult();
        }
    }

    @Override
    public void onClick(View v)
    {
        // Single handler for every view registered in onCreateView. Each click is first forwarded
        // to the analytics injector. The play, capture, speed, photo, mute and full-screen
        // branches do nothing while controlsEnabled is false, which is how onCreateView leaves it.
        ViewClickInjector.viewOnClick(this, v);
        int id = v.getId();
        if (id == R.id.camera_video_bofang)
        {
            if (!controlsEnabled)
                return;
            // Without a videoPath there is nothing to play or pause, so the tap is ignored.
            if (StringUtil.isNullOrEmpty(videoPath))
            {
                return;
            }
            // In the restored state a tap reloads videoPath into the player rather than toggling.
            // It sets playing and shows the pause icons, then returns before the normal toggle.
            if (restored)
            {
                playing = true;
                vodPlayer.setVideoPath(videoPath);
                playButton.setImageResource(R.drawable.icon_zhanting);
                videoPlayer.getIvPlay().setImageResource(R.drawable.icon_zhanting);
                videoPlayer.getYunPlayIv().setImageResource(R.drawable.icon_zhanting);
                return;
            }
            // playing decides which way the toggle goes. Each direction updates three icons
            // together (the fragment's button and the player's two overlay play icons) so they
            // always show the same state.
            if (playing)
            {
                // 设置埋点
                if (videoPlayer.landscape)
                {
                    if (ExtendInfoManager.getInstance() != null)
                    {
                        ExtendInfoManager.getInstance().trackClick("http://tracking.example/app/hcamera/cloudstoragefullscreen", "0010", "云存储-全屏-暂停", "云存储回放（全屏）");
                    }
                }
                else
                {
                    if (ExtendInfoManager.getInstance() != null)
                    {
                        ExtendInfoManager.getInstance().trackClick("http://tracking.example/app/hcamera/cloudstorage", "0002", "云存储-非全屏-暂停", "云存储回放（非全屏）");
                    }
                }
                playing = false;
                playButton.setImageResource(R.drawable.icon_his_bofang);
                videoPlayer.getIvPlay().setImageResource(R.drawable.icon_his_bofang);
                videoPlayer.getYunPlayIv().setImageResource(R.drawable.icon_his_bofang);
                vodPlayer.pause();
                // 取消屏幕常亮
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            else
            {
                //设置埋点
                if (videoPlayer.landscape)
                {
                    if (ExtendInfoManager.getInstance() != null)
                    {
                        ExtendInfoManager.getInstance().trackClick("http://tracking.example/app/hcamera/cloudstoragefullscreen", "0009", "云存储-全屏-播放", "云存储回放（全屏）");
                    }
                }
                else
                {
                    if (ExtendInfoManager.getInstance() != null)
                    {
                        ExtendInfoManager.getInstance().trackClick("http://tracking.example/app/hcamera/cloudstorage", "0001", "云存储-非全屏-播放", "云存储回放（非全屏）");
                    }
                }
                playing = true;
                playButton.setImageResource(R.drawable.icon_zhanting);
                videoPlayer.getIvPlay().setImageResource(R.drawable.icon_zhanting);
                videoPlayer.getYunPlayIv().setImageResource(R.drawable.icon_zhanting);
                // When resuming, the progress handler gets message 3 before the player starts; no
                // keep-screen-on flag is set on this path.
                handler.sendEmptyMessage(3);
                vodPlayer.start();
            }
        }
        else if (id == R.id.camera_capture_iv)
        {
            if (!controlsEnabled)
                return;
            // Capture from the player overlay needs active playback and storage permission. It
            // then plays the shutter sound, asks the player for a frame and restarts the hide
            // timer; the bitmap arrives later in onImageCaptured.
            if (!playing)
            {
                ToastUtil.showShortCustomToast(activity, "请播放视频后再试");
                return;
            }
            if (!checkStoragePermission())
            {
                ToastUtil.showShortCustomToast(activity, "请允许应用相应权限");
                return;
            }
            SoundPoolUtil.getInstance(activity).play();
            vodPlayer.captureImage();
            hideCaptureLater();
        }
        else if (id == R.id.camera_video_beisu)
        {
            if (!controlsEnabled)
                return;
            //设置埋点
            if (ExtendInfoManager.getInstance() != null)
            {
                ExtendInfoManager.getInstance().trackClick("http://tracking.example/app/hcamera/cloudstorage", "0004", "云存储-非全屏-倍速", "云存储回放（非全屏）");
            }
            // The popup is built only when none exists. Its dismiss listener clears speedPopup, so
            // the next tap builds a fresh one, and in landscape it shows the top menu again, since
            // that menu was hidden when the popup opened.
            if (speedPopup == null)
            {
                View contentView = LayoutInflater.from(activity).inflate(R.layout.pop_speed_layout, null);
                CustomPopWindow.PopupWindowBuilder popupWindowBuilder = new CustomPopWindow.PopupWindowBuilder(activity);
                popupWindowBuilder.setView(contentView)
                        .setFocusable(true)
                        .setTouchable(true)
                        .setOutsideTouchable(true)
                        .setAnimationStyle(R.style.popwin_anim_style)
                        .setOnDissmissListener(new PopupWindow.OnDismissListener()
                        {
                            @Override
                            public void onDismiss()
                            {
                                if (videoPlayer.landscape)
                                {
                                    videoPlayer.showTopMenu();
                                }
                                speedPopup = null;
                            }
                        });
                // 拿到视频播放高度
                int containHeight = videoPlayer.getMeasuredHeight();
                int w = getResources().getDimensionPixelOffset(R.dimen.dp_75);
                // 横屏时设置布局为全屏
                if (videoPlayer.landscape)
                {
                    popupWindowBuilder.size(w, ViewGroup.LayoutParams.MATCH_PARENT);
                }
                // 竖屏时高度与播放器一致
                else
                {
                    popupWindowBuilder.size(w, containHeight);
                }
                speedPopup = popupWindowBuilder.create();
                if (videoPlayer.landscape)
                {
                    // 横屏状态，隐藏顶部的菜单
                    videoPlayer.hideTopMenu();
                    // 展示在右侧
                    speedPopup.showAtLocation(videoPlayer, Gravity.RIGHT | Gravity.TOP, 0, 0);
                }
                else
                {
                    // 竖屏状态 在播放器上面
                    speedPopup.showAsDropDown(videoPlayer, 0, -containHeight, 5);
                }
                // 根据speed 展示出不同的选择速率视图背景
                switch (speed)
                {
                    case 1:
                        contentView.findViewById(R.id.tv_speed_1).setBackgroundColor(Color.parseColor("#80EEEEEE"));
                        contentView.findViewById(R.id.tv_speed_4).setBackgroundColor(Color.parseColor("#80000000"));
                        contentView.findViewById(R.id.tv_speed_8).setBackgroundColor(Color.parseColor("#80000000"));
                        contentView.findViewById(R.id.tv_speed_16).setBackgroundColor(Color.parseColor("#80000000"));
                        contentView.findViewById(R.id.tv_speed_32).setBackgroundColor(Color.parseColor("#80000000"));
                        break;
                    case 4:
                        contentView.findViewById(R.id.tv_speed_1).setBackgroundColor(Color.parseColor("#80000000"));
                        contentView.findViewById(R.id.tv_speed_4).setBackgroundColor(Color.parseColor("#80EEEEEE"));
                        contentView.findViewById(R.id.tv_speed_8).setBackgroundColor(Color.parseColor("#80000000"));
                        contentView.findViewById(R.id.tv_speed_16).setBackgroundColor(Color.parseColor("#80000000"));
                        contentView.findViewById(R.id.tv_speed_32).setBackgroundColor(Color.parseColor("#80000000"));
                        break;
                    case 8:
                        contentView.findViewById(R.id.tv_speed_1).setBackgroundColor(Color.parseColor("#80000000"));
                        contentView.findViewById(R.id.tv_speed_4).setBackgroundColor(Color.parseColor("#80000000"));
                        contentView.findViewById(R.id.tv_speed_8).setBackgroundColor(Color.parseColor("#80EEEEEE"));
                        contentView.findViewById(R.id.tv_speed_16).setBackgroundColor(Color.parseColor("#80000000"));
                        contentView.findViewById(R.id.tv_speed_32).setBackgroundColor(Color.parseColor("#80000000"));
                        break;
                    case 16:
                        contentView.findViewById(R.id.tv_speed_1).setBackgroundColor(Color.parseColor("#80000000"));
                        contentView.findViewById(R.id.tv_speed_4).setBackgroundColor(Color.parseColor("#80000000"));
                        contentView.findViewById(R.id.tv_speed_8).setBackgroundColor(Color.parseColor("#80000000"));
                        contentView.findViewById(R.id.tv_speed_16).setBackgroundColor(Color.parseColor("#80EEEEEE"));
                        contentView.findViewById(R.id.tv_speed_32).setBackgroundColor(Color.parseColor("#80000000"));
                        break;
                    case 32:
                        contentView.findViewById(R.id.tv_speed_1).setBackgroundColor(Color.parseColor("#80000000"));
                        contentView.findViewById(R.id.tv_speed_4).setBackgroundColor(Color.parseColor("#80000000"));
                        contentView.findViewById(R.id.tv_speed_8).setBackgroundColor(Color.parseColor("#80000000"));
                        contentView.findViewById(R.id.tv_speed_16).setBackgroundColor(Color.parseColor("#80000000"));
                        contentView.findViewById(R.id.tv_speed_32).setBackgroundColor(Color.parseColor("#80EEEEEE"));
                        break;
                }

                // All five rows share speedClickListener and are wired up only when the popup is
                // built.
                contentView.findViewById(R.id.tv_speed_1).setOnClickListener(speedClickListener);
                contentView.findViewById(R.id.tv_speed_4).setOnClickListener(speedClickListener);
                contentView.findViewById(R.id.tv_speed_8).setOnClickListener(speedClickListener);
                contentView.findViewById(R.id.tv_speed_16).setOnClickListener(speedClickListener);
                contentView.findViewById(R.id.tv_speed_32).setOnClickListener(speedClickListener);
            }
        }
        else if (id == R.id.camera_video_photo)
        {
            // Same preconditions as the overlay capture, plus a tracking event. The preview timer
            // is started later by the media-store observer in onImageCaptured, once the saved
            // image appears.
            if (!controlsEnabled)
                return;
            if (!playing)
            {
                ToastUtil.showShortCustomToast(activity, "请播放视频后再试");
                return;
            }
            if (!checkStoragePermission())
            {
                ToastUtil.showShortCustomToast(activity, "请允许应用相应权限");
                return;
            }
            //设置埋点
            if (ExtendInfoManager.getInstance() != null)
            {
                ExtendInfoManager.getInstance().trackClick("http://tracking.example/app/hcamera/cloudstorage", "0005", "云存储-非全屏-拍照", "云存储回放（非全屏）");
            }
            //增加音效
            SoundPoolUtil.getInstance(activity).play();
            vodPlayer.captureImage();
        }
        else if (id == R.id.camera_video_mute)
        {
            if (!controlsEnabled)
                return;
            if (!playing)
            {
                ToastUtil.showShortCustomToast(activity, "请播放视频后再试");
                return;
            }
            //更改静音或播放状态
            if (speed == 1)
            {
                if (muted)
                {
                    //设置埋点
                    if (videoPlayer.landscape)
                    {
                        if (ExtendInfoManager.getInstance() != null)
                        {
                            ExtendInfoManager.getInstance().trackClick("http://tracking.example/app/hcamera/cloudstoragefullscreen", "0011", "云存储-全屏-取消静音", "云存储回放（全屏）");
                        }
                    }
                    else
                    {
                        if (ExtendInfoManager.getInstance() != null)
                        {
                            ExtendInfoManager.getInstance().trackClick("http://tracking.example/app/hcamera/cloudstorage", "0003", "云存储-非全屏-取消静音", "云存储回放（非全屏）");
                        }
                    }
                    vodPlayer.setVolume(50);
                    muteButton.setImageResource(R.drawable.icon_bujingyin);
                    videoPlayer.getIvMute().setImageResource(R.drawable.icon_bujingyin);
                    videoPlayer.getYunMuteIv().setImageResource(R.drawable.icon_bujingyin);
                    muted = false;
                }
                else
                {
                    //设置埋点
                    if (videoPlayer.landscape)
                    {
                        if (ExtendInfoManager.getInstance() != null)
                        {
                            ExtendInfoManager.getInstance().trackClick("http://tracking.example/app/hcamera/cloudstoragefullscreen", "0011", "云存储-全屏-静音", "云存储回放（全屏）");
                        }
                    }
                    else
                    {
                        if (ExtendInfoManager.getInstance() != null)
                        {
                            ExtendInfoManager.getInstance().trackClick("http://tracking.example/app/hcamera/cloudstorage", "0003", "云存储-非全屏-静音", "云存储回放（非全屏）");
                        }
                    }
                    vodPlayer.setVolume(0);
                    muteButton.setImageResource(R.drawable.icon_jingyin);
                    videoPlayer.getIvMute().setImageResource(R.drawable.icon_jingyin);
                    videoPlayer.getYunMuteIv().setImageResource(R.drawable.icon_jingyin);
                    muted = true;
                }
            }
        }
        else if (id == R.id.camera_video_full)
        {
            if (!controlsEnabled)
                return;
            if (!playing)
            {
                ToastUtil.showShortCustomToast(activity, "请播放视频后再试");
                return;
            }
            //设置埋点
            if (ExtendInfoManager.getInstance() != null)
            {
                ExtendInfoManager.getInstance().trackClick("http://tracking.example/app/hcamera/cloudstorage", "0008", "云存储-非全屏-全屏切换", "云存储回放（非全屏）");
            }
            // The portrait snapshot and the right column are hidden before the player switches to
            // landscape, so they do not stay visible behind the full-screen player.
            snapshotView.setVisibility(View.GONE);
            rightControlLayout.setVisibility(View.GONE);
            videoPlayer.setOrientationLandscape(1003);
        }
        else if (id == R.id.camera_video_image)
        {
            // The snapshot tap first leaves landscape, then opens the gallery viewer on a one-item
            // list holding imagePath, the file named by the latest onImageCaptured.
            if (videoPlayer.landscape)
            {
                videoPlayer.setPortrait();
            }
            ArrayList<MediaBean> list = new ArrayList<>();
            Uri.parse(imagePath);
            list.add(new MediaBean(0L, "image/jpeg", imagePath, 0L, 0L));
            FragmentActivity activity = getActivity();
            Intent intent = new Intent(activity, CameraGalleryPagerActivity.class);
            intent.putParcelableArrayListExtra("mediaBeanList", list);
            intent.putExtra("position", 0);
            startActivity(intent);
        }
        else if (id == R.id.camera_storage_retry)
        {
            // Retry hides the disconnect layer and restarts the current segment from the beginning
            // through playAt. Replay below does the same without touching that layer.
            disconnectLayout.setVisibility(View.GONE);
            playAt(currentIndex);
        }
        else if (id == R.id.mn_iv_back)
        {
            videoPlayer.setPortrait();
        }
        else if (id == R.id.button_replay)
        {
            playAt(currentIndex);
        }
        else if (id == R.id.button_play_next)
        {
            // Play-next resets speed to 1x, as a list tap does, then asks for currentIndex + 1.
            // Past the last segment, playAt stops playback and shows a toast.
            speedText.setText("1x");
            // 云存储播放器倍速重置为1x
            videoPlayer.getYunBeisuIv().setText("1x");
            speed = 1;
            playAt(currentIndex + 1);
        }
        else if (id == R.id.tv_cloud_storage_open)
        {
            // check2JumpCloud decides whether the service page may open. On success it opens with
            // REQUEST_EXIT, whose result onActivityResult uses to finish or to reinitialise.
            // Failure types pick the reaction: -2 offers to fetch the firmware version, -4 offers
            // the upgrade page, -1 and -3 only show a toast, and any other type does nothing.
            cameraManager.check2JumpCloud(new BaseCallBack()
            {
                @Override
                public void onFailure(int type, IOException e)
                {
                    if (type == -2)
                    {
                        new DialogBuilder(activity)
                                .init()
                                .setMessage("未获取到固件版本号，请点击获取版本号")
                                .setNegativeButton("取消", new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        ViewClickInjector.viewOnClick(this, v);
                                    }
                                })
                                .setPositiveButton("获取版本号", new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        ViewClickInjector.viewOnClick(this, v);
                                        // The device info request runs on the single-thread pool,
                                        // off the UI thread.
                                        BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                QNCamPlayer.getInstance().getDeviceInfo();
                                            }
                                        }, "hcamera_StorageVideoFragment_getDeviceInfo"));
                                    }
                                })
                                .show();
                    }
                    else if (type == -4)
                    {
                        new DialogBuilder(activity)
                                .init()
                                .setMessage("检测到设备有最新固件版本，升级后可使用云存储付费套餐，是否升级？")
                                .setNegativeButton("取消", new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        ViewClickInjector.viewOnClick(this, v);
                                    }
                                })
                                .setPositiveButton("升级", new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        ViewClickInjector.viewOnClick(this, v);
                                        BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                Intent intent = new Intent(activity.getApplicationContext(), CameraUpdate1Activity.class);
                                                startActivity(intent);
                                            }
                                        }, "hcamera_StorageVideoFragment_startActivity"));
                                    }
                                })
                                .show();
                    }
                    else if (type == -1)
                    {
                        ToastUtil.showShortCustomToast(activity.getApplicationContext(), "请连接摄像机后再试!");
                    }
                    else if (type == -3)
                    {
                        ToastUtil.showShortCustomToast(activity.getApplicationContext(), "敬请期待");
                    }
                }

                @Override
                public void onSuccess(Object obj)
                {
                    //跳转云存储开通页面
                    if (ExtendInfoManager.getInstance() != null)
                    {
                        ExtendInfoManager.getInstance().trackClick("http://tracking.example/app/hcamera/cloudstorage", "0014", "开通云服务", "开通云服务");
                    }
                    // The web page receives the title, the real MAC and a fixed "from" marker as
                    // extras.
                    Intent intent = new Intent(activity.getApplicationContext(), CameraWebActivity.class);
                    intent.putExtra("title", "云存储服务");
                    intent.putExtra("mac", cameraManager.getRealMac());
                    intent.putExtra("from", "live");
                    startActivityForResult(intent, REQUEST_EXIT);
                }

            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The host must be a ReplayActivity; the cast throws otherwise. Until a date is tapped,
        // the selected day is the creation moment, not midnight.
        activity = (ReplayActivity) getActivity();
        // 获取到当前实例
        cameraManager = HCamManager.getCameraManager();
        // 选中日期默认为系统当前时间
        selectedDateMillis = System.currentTimeMillis();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.activity_camera_storagevideo, null);
        // 云存储回放播放器
        videoPlayer = v.findViewById(R.id.storage_videoplayer);
        // In portrait, a touch down on the player stops the surrounding pager from swiping and a
        // touch up allows it again, so horizontal drags on the video do not change page; in
        // landscape the pager is left alone. Every event still goes to the player's own onTouch,
        // and its result is returned.
        videoPlayer.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                //在非横屏的情况下忽略ViewPage的touch事件
                if (!videoPlayer.landscape)
                {
                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                    {
                        //ACTION_DOWN 禁止viewpage 左右滑动
                        PhotoViewPager mViewPager = getActivity().findViewById(R.id.view_pager);
                        mViewPager.setScrollable(false);
                    }
                    else if (event.getAction() == MotionEvent.ACTION_UP)
                    {
                        //ACTION_UP 开启viewpage 左右滑动
                        PhotoViewPager mViewPager = getActivity().findViewById(R.id.view_pager);
                        mViewPager.setScrollable(true);
                    }
                }
                // 云存储播放器接收ontouch 方法处理view上的单击双击
                return videoPlayer.onTouch(videoPlayer, event);
            }
        });
        // Seeks from the player's own seek bar go through seekToProgress, the same path the
        // fragment's seekBar listener uses below.
        videoPlayer.setOnSeekBarToVideoListener(new HistoryVideoPlayer.SeekListener()
        {
            @Override
            public void onSeek(int progress)
            {
                seekToProgress(progress);
            }
        });
        // 截图预览
        snapshotView = v.findViewById(R.id.camera_video_image);
        seekBar = v.findViewById(R.id.assistant_seekBar);
        // 回放开始暂停播放按钮
        playButton = v.findViewById(R.id.camera_video_bofang);
        // 播放倍速
        speedText = v.findViewById(R.id.camera_video_beisu);
        // 播放静音
        muteButton = v.findViewById(R.id.camera_video_mute);
        // 无视频提示
        emptyLayout = v.findViewById(R.id.camera_his_null_ll);
        // 播放时长
        startTimeText = v.findViewById(R.id.assistant_time_start);
        // 视频结束时间
        endTimeText = v.findViewById(R.id.assistant_time_end);
        // 播放截取当前播放画面
        photoButton = v.findViewById(R.id.camera_video_photo);
        // 无视频提示文字
        emptyText = v.findViewById(R.id.cam_video_null_tv);
        // 回放播放全屏按钮
        fullButton = v.findViewById(R.id.camera_video_full);
        // 日历控件
        calendar = v.findViewById(R.id.camera_storage_calendar);
        calendarLayout = v.findViewById(R.id.storage_calendar_order_layout);
        monthText = v.findViewById(R.id.storage_calendar_month);
        // 时间列表
        historyList = v.findViewById(R.id.camera_history_list);
        rightControlLayout = v.findViewById(R.id.rl_right_control);
        replayButton = v.findViewById(R.id.button_replay);
        playNextButton = v.findViewById(R.id.button_play_next);
        nonActivatedLayout = v.findViewById(R.id.ty_cloud_storage_nonactivated_layout);
        nonActivatedText = v.findViewById(R.id.tv_nonactivated);
        // 开通云存储按钮
        openCloudButton = v.findViewById(R.id.tv_cloud_storage_open);
        snapshotView = v.findViewById(R.id.camera_video_image);
        // 加载中提示
        loadingLayout = v.findViewById(R.id.camera_storage_loading_layout);
        // 加载动画图标
        loadingIcon = v.findViewById(R.id.camera_loading_iv);
        disconnectLayout = v.findViewById(R.id.camera_storage_disconnect);
        retryText = v.findViewById(R.id.camera_storage_retry);
        seekBarLayout = v.findViewById(R.id.rl_seekbar);
        playCompleteLayout = v.findViewById(R.id.lly_play_complete);
        // 播放异常时 界面上展示出重试的按钮
        retryView = v.findViewById(R.id.camera_storage_retry);

        retryView.setOnClickListener(this);
        retryText.setOnClickListener(this);
        snapshotView.setOnClickListener(this);
        playButton.setOnClickListener(this);
        speedText.setOnClickListener(this);
        muteButton.setOnClickListener(this);
        emptyLayout.setOnClickListener(this);
        startTimeText.setOnClickListener(this);
        endTimeText.setOnClickListener(this);
        photoButton.setOnClickListener(this);
        emptyText.setOnClickListener(this);
        fullButton.setOnClickListener(this);
        calendar.setOnClickListener(this);
        calendarLayout.setOnClickListener(this);
        monthText.setOnClickListener(this);
        openCloudButton.setOnClickListener(this);
        replayButton.setOnClickListener(this);
        playNextButton.setOnClickListener(this);
        // seekbar进度监听
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                //停止拖动progressBar
                ViewChangeInjector.seekBarOnStopTrackingTouch(this, seekBar);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
                //开始拖动progressBar
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                //进度变化
                if (!fromUser)
                {
                    return;
                }
                seekToProgress(progress);
            }
        });

        // 初始化时禁用控制按钮
        controlsEnabled = false;
        // Controls start disabled and dimmed to alpha 0.5, both the fragment's buttons and four of
        // the player's overlay icons.
        playButton.setAlpha(0.5F);
        photoButton.setAlpha(0.5F);
        muteButton.setAlpha(0.5F);
        fullButton.setAlpha(0.5F);
        speedText.setAlpha(0.5F);
        videoPlayer.getYunMuteIv().setAlpha(0.5F);
        videoPlayer.getYunPlayIv().setAlpha(0.5F);
        videoPlayer.getYunCaptureIv().setAlpha(0.5F);
        videoPlayer.getYunBeisuIv().setAlpha(0.5F);
        // A popup left over from an earlier view is closed, because it was anchored to the
        // previous player view.
        if (speedPopup != null)
        {
            speedPopup.dissmiss();
            speedPopup = null;
        }

        // 恢复状态时显示回放完成ui
        if (restored)
        {
            // With restored set, the page opens on the playback-finished layout, with the player,
            // its controls and the empty-state views hidden.
            playCompleteLayout.setVisibility(View.VISIBLE);
            videoPlayer.setVisibility(View.GONE);
            setControlsVisible(false);
            rightControlLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);
        }

        // 已开通云服务
        if (activity.hasCloudService)
        {
            // hasCloudService chooses between the full setup and the not-activated layout. On the
            // not-activated path no player is created here, so the surface callback and the
            // lifecycle null checks skip player calls.
            initPlayer();
            initVideoView();
            initCalendar();
            initHistoryList();
        }
        else
        {
            // 无云服务未激活逻辑
            nonActivatedText.setVisibility(View.VISIBLE);
            nonActivatedLayout.setVisibility(View.VISIBLE);
            setControlsVisible(false);
            speedText.setVisibility(View.GONE);
            photoButton.setVisibility(View.GONE);
        }
        return v;
    }


    /**
     * Holds the one-shot media-store observer of the latest capture, so a newer capture or
     * onDestroy can unregister it.
     */
    private ContentObserver captureObserver;

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (captureObserver != null)
        {
            activity.getContentResolver().unregisterContentObserver(captureObserver);
            captureObserver = null;
        }
        activity.cancelProgressDialog();
    }

    @Override
    public void onImageCaptured(final Bitmap bitmap)
    {
        // Frames that arrive while the activity is finishing are dropped. imagePath is overwritten
        // on each capture, so the snapshot tap opens the newest file.
        if (getActivity().isFinishing())
            return;
        // The stored path and the saved file name come from one getCurrentDate call.
        String captureName = DateUtils.getCurrentDate();
        imagePath = ImageSaver.albumDir + captureName + ".jpg";
        ImageSaver.saveBitmapToAlbum(activity, bitmap, captureName);
        // The observer is registered on the UI thread, so its Handler binds to the main looper and
        // onChange runs there, where the preview views can be changed safely.
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // 监听相册变化，图片保存完成后显示截图
                if (captureObserver != null)
                {
                    // A previous observer that is still waiting is removed first, so only the
                    // newest capture's bitmap gets shown.
                    getActivity().getContentResolver().unregisterContentObserver(captureObserver);
                }
                getActivity().getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, captureObserver = new ContentObserver(new Handler())
                {
                    @Override
                    public void onChange(boolean selfChange, Uri uri)
                    {
                        super.onChange(selfChange, uri);
                        // The first media-store change after registration shows the bitmap: on the
                        // player's overlay image in landscape, or on snapshotView in portrait. It
                        // then restarts the five-second hide timer and removes the observer.
                        if (videoPlayer.landscape)
                        {
                            videoPlayer.getYunCapturePicIv().setImageBitmap(bitmap);
                            videoPlayer.getYunCapturePicIv().setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            snapshotView.setImageBitmap(bitmap);
                            snapshotView.setVisibility(View.VISIBLE);
                        }
                        hideCaptureLater();
                        // 只监听一次
                        getActivity().getContentResolver().unregisterContentObserver(this);
                    }
                });
            }
        });
    }

    @Override
    public void onPause()
    {
        super.onPause();

        if (vodPlayer != null)
        {
            // The surface is detached and playback paused; onResume hands the stored Surface back
            // if it still exists.
            vodPlayer.setSurface(null);
            vodPlayer.pause();
            // 清除屏幕常亮
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        }

        // 重置画面并隐藏播放器surface
        if (videoPlayer.getMn_palyer_surfaceView() != null)
        {
            // The matrix reset and the hidden surface view are undone when the page comes back,
            // through onResume or onPageRestart.
            videoPlayer.resetMatrix();
            videoPlayer.getMn_palyer_surfaceView().setVisibility(View.GONE);
        }

        // 设置播放按钮的状态
        playButton.setImageResource(R.drawable.icon_his_bofang);
        videoPlayer.getIvPlay().setImageResource(R.drawable.icon_his_bofang);
        // playing is cleared together with the icons, so the next play tap takes the start path
        // instead of pausing.
        playing = false;
        videoPlayer.getYunPlayIv().setImageResource(R.drawable.icon_his_bofang);

        if (snapshotView.getVisibility() == View.VISIBLE)
        {
            snapshotView.setVisibility(View.GONE);
        }

        if (videoPlayer.getYunCapturePicIv().getVisibility() == View.VISIBLE)
        {
            videoPlayer.getYunCapturePicIv().setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // 监听横屏状态
        videoPlayer.setOnScreenOrientationListener(orientationListener);

        //判断token是否过期 过期获取新的token加载日历
        if ((System.currentTimeMillis() > tokenExpireTime) && activity.hasCloudService)
        {
            // On an expired token with the service active, loadRunnable becomes the pending action
            // and a new token is requested, replacing any action already waiting.
            pendingRunnable = loadRunnable;
            cameraManager.getStroageToken(tokenCallback);
        }

        // 显示播放器surface
        if (videoPlayer.getMn_palyer_surfaceView() != null)
        {
            videoPlayer.getMn_palyer_surfaceView().setVisibility(View.VISIBLE);
        }

        // 恢复播放器的surface
        if (surface != null)
        {
            // surface is null after onSurfaceTextureDestroyed; otherwise the same Surface made
            // when the texture became available is attached again.
            vodPlayer.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height)
    {
        // Wraps the view's texture in a Surface kept in the field, so onResume can reattach it and
        // onSurfaceTextureDestroyed can release it. Without a player nothing is stored, as on the
        // no-service path.
        if (vodPlayer != null && videoPlayer != null && videoPlayer.getMn_palyer_surfaceView() != null)
        {
            // 把SurfaceTexture对象转换成Surface对象
            this.surface = new Surface(videoPlayer.getMn_palyer_surfaceView().getSurfaceTexture());
            // 将该Surface对象设置给播放器
            vodPlayer.setSurface(this.surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height)
    {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface)
    {
        //返回true，SurfaceTexture由系统自动释放
        if (this.surface != null)
        {
            // The wrapper Surface is released and the field cleared, so onResume does not hand a
            // dead Surface to the player.
            this.surface.release();
            this.surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface)
    {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        // The pager calls this as the page gains or loses visibility, possibly before the views
        // exist. The historyList null check skips the reload until onCreateView has run.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser)
        {
            if (historyList != null && activity.hasCloudService)
            {
                // On becoming visible with the service active, both lists are cleared and the list
                // scrolls to the top. The calendar then jumps to the selected day, formatted as
                // yyyy-MM-dd, and loadRunnable goes through requestToken.
                timeRules.clear();
                videos.clear();
                historyList.scrollToPosition(0);
                // 加载指定天的视频 传入选中时间戳
                if (selectedDateMillis == 0L)
                {
                    // A zero timestamp is replaced by the current time, so the calendar jump and
                    // the load target today.
                    selectedDateMillis = System.currentTimeMillis();
                }
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                // 日历定位到选中日期
                calendar.jumpDate(format.format(selectedDateMillis));
                //判断token是否过期 过期获取新的token加载日历
                requestToken(loadRunnable);
                videoPlayer.setOnScreenOrientationListener(orientationListener);
            }
        }
        else
        {
            if (vodPlayer != null)
            {
                // When the page is hidden, playback pauses, the play icons reset, any capture
                // preview disappears, and the orientation listener is removed so rotations stop
                // reaching this page. playing is cleared even when the views do not exist yet.
                vodPlayer.pause();
            }

            if (playButton != null && videoPlayer != null)
            {
                playButton.setImageResource(R.drawable.icon_his_bofang);
                videoPlayer.getIvPlay().setImageResource(R.drawable.icon_his_bofang);
                videoPlayer.getYunPlayIv().setImageResource(R.drawable.icon_his_bofang);
                if (snapshotView.getVisibility() == View.VISIBLE)
                {
                    snapshotView.setVisibility(View.GONE);
                }

                if (videoPlayer.getYunCapturePicIv().getVisibility() == View.VISIBLE)
                {
                    videoPlayer.getYunCapturePicIv().setVisibility(View.GONE);
                }
                videoPlayer.setOnScreenOrientationListener(null);
            }
            playing = false;
        }
    }
}
