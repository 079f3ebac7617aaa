/*
 * Shows one camera's alarm messages for a single day and lets the user play each entry as a video
 * through a QNVodPlayer drawn on a TextureView, or view it as a picture through Glide. The page is
 * opened with a URL whose query parameters give the device, alarm type, push time and, optionally,
 * a pushed video or picture to show first. Every server request goes through runWithToken. It
 * keeps an expiry time per device MAC in SharedPreferences and fetches a fresh access token when
 * that time has passed, then runs the deferred action. loadAlarms fills messageList one page at a
 * time using a server marker, and the list adapter shares that list. Playback state lives in the
 * flags playing, playerReady and playComplete, which the player info listener, progressHandler
 * (polling every 200 ms) and the click handlers all read and write.
 */
package com.galdarix.uhome.hcamera.alarm;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.PhotoView;
import com.growingio.android.sdk.autotrack.inject.ViewChangeInjector;
import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.galdarix.uhome.cam.ConnectService;
import com.galdarix.uhome.cam.HCManager;
import com.galdarix.uhome.cam.bean.AccessData;
import com.galdarix.uhome.cam.bean.CameraAlarmsResult;
import com.galdarix.uhome.cam.bean.CameraEventTypeResult;
import com.galdarix.uhome.cam.bean.CameraResult;
import com.galdarix.uhome.cam.net.BaseCallBack;
import com.galdarix.uhome.cam.utils.BaseThreadPool;
import com.galdarix.uhome.cam.utils.EnvServiceUtil;
import com.galdarix.uhome.cam.utils.SharedPreferenceUtil;
import com.galdarix.uhome.cam.utils.StringUtil;
import com.galdarix.uhome.hcamera.R;
import com.galdarix.uhome.hcamera.helper.ImageSaver;
import com.galdarix.uhome.hcamera.helper.PlaybackUrlFetcher;
import com.galdarix.uhome.hcamera.history.DayCellPainter;
import com.galdarix.uhome.hcamera.listener.PlaybackListener;
import com.galdarix.uhome.hcamera.listener.StateListener;
import com.galdarix.uhome.hcamera.player.HistoryVideoPlayer;
import com.galdarix.uhome.hcamera.result.AssistantVideoBean;
import com.galdarix.uhome.hcamera.storage.StorageVideoAdapter;
import com.galdarix.uhome.hcamera.widget.WrapContentLinearLayoutManager;
import com.galdarix.uhome.hcommon.HCamLog;
import com.galdarix.uhome.hcommon.HCommon;
import com.galdarix.uhome.hcommon.base.TitleBarActivity;
import com.galdarix.uhome.hcommon.util.DateUtils;
import com.galdarix.uhome.hcommon.util.ToastUtil;
import com.galdarix.uhome.hcommon.widget.CustomPopWindow;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.device.DeviceInfo;
import com.galdarix.uhome.uplus.foundation.entity.Device;
import com.galdarix.uhome.uplus.uptrace.UpEventTrace;
import com.galdarix.uhome.vdn.util.VdnHelper;
import com.necer.calendar.BaseCalendar;
import com.necer.calendar.MonthCalendar;
import com.necer.entity.NDate;
import com.necer.listener.OnMonthSelectListener;
import com.necer.listener.OnYearMonthChangedListener;
import com.necer.utils.Util;
import com.qiniu.droid.camplayer.QNMediaPlayerInfoListener;
import com.qiniu.droid.camplayer.QNOnErrorListener;
import com.qiniu.droid.camplayer.QNVodPlayer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Receives TextureView surface events so the player can be attached to and detached from the video
 * view. Also acts as the single click handler for the page's controls, telling them apart by view
 * id in onClick.
 */
public class NewAlarmVideoActivity extends TitleBarActivity implements TextureView.SurfaceTextureListener, View.OnClickListener {
    /**
     * Updated only in onConfigurationChanged. onBackPressed reads it: in landscape, back returns
     * the player to portrait instead of closing the page.
     */
    public boolean isLandscape;
    HistoryVideoPlayer historyPlayer;
    RecyclerView historyList; //历史消息列表
    QNVodPlayer player;
    StorageVideoAdapter historyAdapter;
    SeekBar seekBar;
    CustomPopWindow datePopWindow;
    MonthCalendar calendar;
    TextView dateText, typeText, popDateText;
    private final String logPrefix = "hcamera_NewAlarmVideoActivity_";
    private final String typeVideo = "video";
    private final String typeImage = "image";
    private LinearLayout alarmMessageLayout;
    private TextView storageRetryButton;
    private TextView storageRetryAlt;
    private TextView emptyText, timeStartText, timeEndText, replayButton, nextButton;
    private ImageView playButton, muteButton, fullscreenButton, popDateLeft, popDateRight;
    private TextView popDateCancel, popDateOk, loadingText, retryText;
    private LinearLayout emptyLayout, loadingLayout, disconnectLayout, typeFilterLayout, dateFilterLayout, controlLayout;
    /**
     * The same list instance is handed to StorageVideoAdapter in onCreate, so clearing or sorting
     * it here changes what the adapter shows. After addAlarms it is always sorted newest event
     * first.
     */
    ArrayList<AssistantVideoBean> messageList = new ArrayList<>();
    private PhotoView mediaImage;
    private ImageView loadingIcon;

    /**
     * Starts true. While true, progressHandler keeps polling the player position; once false, the
     * poll stops re-posting itself.
     */
    private boolean playing = true;
    /**
     * Set true only when the info listener receives what 6, and cleared by resetPlaybackUi. The
     * play, mute, fullscreen and onReady paths return early while it is false.
     */
    private boolean playerReady;
    /**
     * Holds seconds, not milliseconds: it is copied from AssistantVideoBean times that addAlarms
     * has already divided by 1000, and the info listener also stores a millisecond timestamp
     * divided by 1000 here.
     */
    private long selectedStartTime = 0L;
    private long selectedEndTime = 0L;
    /**
     * Starts true to match player.setVolume(0) in onCreate. toggleMute flips it together with the
     * volume and the icons.
     */
    private Boolean muted = true;
    /**
     * The clip length in milliseconds, read from the player when playback starts. progressHandler
     * uses it both as the divisor for the seek bar and as the end-of-playback threshold.
     */
    private long duration;
    /**
     * Set when the position reaches duration or on player info 11, and cleared when playback
     * starts again. While it is set, togglePlayback reloads the URL instead of resuming.
     */
    private boolean playComplete = false;
    /**
     * Built in onSurfaceTextureAvailable and released in onSurfaceTextureDestroyed. onResume
     * reattaches it to the player after onPause detached it.
     */
    private Surface surface;
    /**
     * Written by the calendar's month-select listener. The popup's OK, left and right buttons read
     * its localDate.
     */
    NDate selectedDate;
    /**
     * Start and end of the day being shown, taken from DateUtils for pushTime or for the picked
     * calendar day. The pair bounds every getCameraAlarms request.
     */
    long dayStartTime;
    long dayEndTime;
    private ArrayList<String> typeNames = new ArrayList<>();

    OptionsPickerView typePicker;
    /**
     * videoUrl is either the pushed URL from the intent or one built from accessToken and the
     * selected item's times. picUrl is used only for a pushed picture. accessToken comes from
     * tokenCallback.
     */
    private String videoUrl, picUrl, accessToken;
    /**
     * Passed as the type filter to getCameraAlarms. parseIntent clears it to empty and the type
     * picker sets it to the chosen item's code.
     */
    String eventTypeCode;

    /**
     * Index in messageList of the item last opened by playItemAt. Replay, retry and "next" all
     * work from it.
     */
    private int currentIndex;
    private RelativeLayout seekBarLayout;
    private RelativeLayout playCompleteLayout;

    /**
     * The action deferred while a token request is running. tokenCallback runs it once the new
     * expiry time is stored.
     */
    private Runnable pendingAction;
    /**
     * Paging marker returned by the server. Fresh loads send an empty marker and page loads send
     * this value. A null marker after a response means there are no more pages, which the scroll
     * listener and loadAlarms both check.
     */
    private String marker = "";
    /**
     * Records whether the request most recently started by loadAlarms is a page append. The
     * success callback reads this field to decide whether to clear messageList first.
     */
    private boolean loadingMore = false;
    /**
     * Blocks a second page request until the current one's callback clears it, so repeated
     * idle-at-bottom scroll events start only one request.
     */
    private boolean pageRequestPending = false;
    private RelativeLayout wifiLoadingLayout;
    private RelativeLayout loadSuccessLayout;
    private RelativeLayout loadFailLayout;
    /**
     * True after parseIntent, so the first list response also shows the pushed video or picture,
     * and playRunnable replays videoUrl instead of building one. Every user action that picks an
     * item, type or date sets it false first.
     */
    boolean firstLoad = true;
    /**
     * Set after the pushed videoUrl has been URL-decoded once. Every onResume reloads the list
     * while firstLoad is still true, and this flag stops the same URL being decoded again on each
     * of those responses.
     */
    private boolean pushedUrlDecoded = false;
    private String apiType;

    // 用于接口界面传过来的参数
    private long expireTime;
    private long pushTime;
    /**
     * tutkId and deviceMac come from the token response and are cleared by parseIntent. deviceId
     * and alarmTypeId come from the launch URL.
     */
    private String tutkId, deviceMac, deviceId, alarmTypeId;


    /**
     * setCompoundDrawables draws a drawable only within the bounds already set on it, so the
     * bounds are first set to the drawable's minimum size before the icon is placed above the
     * empty-state text.
     */
    private void setEmptyIcon(int res) {
        Drawable drawable = getResources().getDrawable(res);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        emptyText.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * Stops the current clip, hides the failure and finished overlays, records the index and plays
     * it through the token gate, then highlights the row. In replay mode the "next" button keeps
     * its current visibility, so a pushed video that hid it does not show it again.
     * findViewByPosition returns null for a row that is not laid out, and that null is passed on
     * to selectPosition.
     */
    private void playItemAt(final int index, boolean isReplayMode) {
        if (player != null) {
            player.stop();
        }
        disconnectLayout.setVisibility(View.GONE);
        playCompleteLayout.setVisibility(View.GONE);
        if (!isReplayMode) {
            nextButton.setVisibility(View.VISIBLE);
        }
        emptyText.setVisibility(View.GONE);
        historyPlayer.setVisibility(View.VISIBLE);
        setControlsVisible(true);
        currentIndex = index;
        // playRunnable calls playVideo(firstLoad). While firstLoad is still true, replay and retry
        // therefore reuse the existing videoUrl instead of building a new one from the list item.
        runWithToken(playRunnable);
        View view = historyList.getLayoutManager().findViewByPosition(index);
        if (historyAdapter != null) {
            historyAdapter.selectPosition(view, currentIndex);
            historyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Formats a millisecond position, clamping negatives to 0 and adding an hours field only when
     * it is non-zero. For example, 65,000 ms gives 65 s, shown as "01:05", and 3,725,000 ms gives
     * 3725 s, shown as "01:02:05".
     */
    private static String formatTime(long ms) {
        if (ms < 0) {
            ms = 0;
        }
        int totalSeconds = (int) (ms / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return (hours > 0 ? String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds) : String.format(Locale.US, "%02d:%02d", minutes, seconds)).toString();
    }

    /**
     * Called from onCreate and onNewIntent. It reads the launch URL into fields, resets the date
     * and type labels to the push day and all types, clears the token inputs and starts loading
     * the event types. The list itself is loaded later by onResume through runWithToken.
     */
    private void parseIntent() {
        //SDK未初始化时先初始化
        if (!HCManager.getInstance().isSdkInited("100", EnvServiceUtil.getInstance().getUserId())) {
            HCommon.getInstance().initHsdk(this, 100, null, null);
        }
        Intent oldIntent = getIntent();
        if (oldIntent != null) {
            // A URL that is empty or equal to the local placeholder page leaves all URL-derived
            // fields as they were, so the push time, device id and type id keep their earlier
            // values.
            String url = VdnHelper.getPageOriginUrl(oldIntent);
            if (!StringUtil.isNullOrEmpty(url) && !url.equals("http://localhost/index.html")) {
                firstLoad = true;
                Uri uri = Uri.parse(url);
                apiType = uri.getQueryParameter("apiType");
                // The apiType value decides whether the pushed resource is a video URL or a
                // picture URL. Only one of the two is read from the query.
                if ("CAMREA_VIDEO".equals(apiType)) {
                    videoUrl = uri.getQueryParameter("videoUrl");
                    // The new URL has not been decoded yet, so the flag is cleared to let the
                    // first list response decode it once.
                    pushedUrlDecoded = false;
                } else {
                    picUrl = uri.getQueryParameter("picUrl");
                }
                String expireTimeString = uri.getQueryParameter("expireTime");
                if (!TextUtils.isEmpty(expireTimeString)) {
                    // Long.parseLong throws NumberFormatException for a non-numeric value. When
                    // the parameter is missing, expireTime keeps its previous value.
                    expireTime = Long.parseLong(expireTimeString);
                }
                String pushTimeString = uri.getQueryParameter("pushTime");
                // A missing pushTime falls back to now, so the page shows today's alarms.
                pushTime = TextUtils.isEmpty(pushTimeString) ? System.currentTimeMillis() : Long.parseLong(pushTimeString);
                deviceId = uri.getQueryParameter("devId");
                alarmTypeId = uri.getQueryParameter("typeId");
                HCamLog.logger().debug("deviceId =" + deviceId + ",typeId =" + alarmTypeId);
            }
        }
        // historyAdapter already exists when this runs from onCreate, because the adapter is
        // created before parseIntent is called there.
        if (historyAdapter != null && !TextUtils.isEmpty(alarmTypeId)) {
            historyAdapter.mode = alarmTypeId;
        }

        // The label uses the device's default time zone. dayStartTime and dayEndTime are taken
        // from DateUtils for the same instant, so the label and the query window refer to the same
        // day.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String date = sdf.format(pushTime);
        dateText.setText(date);
        typeText.setText("全部类型");
        dayStartTime = DateUtils.getTodayStart(pushTime);
        dayEndTime = DateUtils.getTodayEnd(pushTime);
        //保持获取token所需参数为空，防止影响最新的参数
        tutkId = "";
        deviceMac = "";
        eventTypeCode = "";
        loadEventTypes();
    }

    /**
     * Opens one list item. The item's type string, which addAlarms sets to "video" or "image",
     * picks between the video player path and the picture viewer path.
     */
    private void showItem(int position) {
        //获取选项类型
        if (typeVideo.equals(messageList.get(position).getType())) {
            setTitleBarCenter("视频");
            //视频
            mediaImage.setVisibility(View.GONE); //隐藏图片界面
            historyPlayer.setVisibility(View.VISIBLE); //显示视频
            controlLayout.setVisibility(View.VISIBLE); //显示控制区控制按钮
            playItemAt(position, false);

        } else {
            setTitleBarCenter("图片");
            //图片
            if (player != null) {
                player.stop();
            }
            // Clearing playing stops progressHandler's polling loop while a picture is shown.
            playing = false;
            historyPlayer.setVisibility(View.GONE); //隐藏视频
            controlLayout.setVisibility(View.GONE);//隐藏控制区控制按钮
            mediaImage.setVisibility(View.VISIBLE); //显示图片界面
            playCompleteLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);
            View view = historyList.getLayoutManager().findViewByPosition(position);
            historyAdapter.selectPosition(view, position);
            historyAdapter.notifyDataSetChanged();
            loadImage(messageList.get(position).getImg());
        }
    }

    /**
     * With replay false, it builds a new playback URL from accessToken and the selected item's
     * start and end times, which are in seconds. With replay true, it reuses videoUrl and returns
     * before touching the player when that URL is empty. Either way it hides the controls and
     * shows the loading spinner; the player info listener later starts playback and shows the
     * controls again.
     */
    private void playVideo(boolean replay) {
        if (!replay) {
            selectedStartTime = messageList.get(currentIndex).getStartTime();
            selectedEndTime = messageList.get(currentIndex).getEndTime();
            PlaybackUrlFetcher.SingletonHolder.getInstance();
            videoUrl = PlaybackUrlFetcher.buildPlaybackUrl(accessToken, selectedStartTime, selectedEndTime);
        } else {
            if (TextUtils.isEmpty(videoUrl)) {
                return;
            }
        }
        //播放视频时隐藏控制区
        setControlsVisible(false);
        loadingText.setText("视频加载中");
        loadingLayout.setVisibility(View.VISIBLE);
        ((Animatable) loadingIcon.getDrawable()).start();

        player.setPlaySpeed(ImageSaver.toRequestCode(1));
        player.setVideoPath(videoUrl);
        playButton.setImageResource(R.drawable.icon_zhanting);
        historyPlayer.getIvPlay().setImageResource(R.drawable.icon_zhanting);
        historyPlayer.getYunPlayIv().setImageResource(R.drawable.icon_zhanting);

        // playing is set before the player reports start, so progressHandler is ready to poll as
        // soon as info 3 arrives.
        playing = true;
    }

    /**
     * Converts epoch seconds to a time of day in the default time zone. For example, 3,661 s in a
     * UTC zone gives "01:01:01".
     */
    private static String formatClockTime(long epochSeconds) {
        Date date = new Date(epochSeconds * 1000L);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        return sdf.format(date);
    }

    /**
     * Clears playerReady and dims every playback control to half opacity until the player reports
     * ready again. When playComplete is set, it also replaces the player area with the finished
     * overlay. It runs in onCreate, at the end of a clip and on player info 11.
     */
    private void resetPlaybackUi() {
        playerReady = false;
        playButton.setAlpha(0.5f);
        muteButton.setAlpha(0.5f);
        historyPlayer.getIvMute().setAlpha(0.5f);
        fullscreenButton.setAlpha(0.5f);
        historyPlayer.getYunMuteIv().setAlpha(0.5f);
        historyPlayer.getYunPlayIv().setAlpha(0.5f);

        if (playComplete) {
            //UE给新的视频播放完毕效果
            playCompleteLayout.setVisibility(View.VISIBLE);
            historyPlayer.setVisibility(View.GONE);
            setControlsVisible(false);
            emptyLayout.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);
        }
    }

    /**
     * Uses GONE rather than INVISIBLE, so the hidden controls also give up their layout space.
     */
    private void setControlsVisible(boolean flag) {
        int vis = flag ? View.VISIBLE : View.GONE;
        playButton.setVisibility(vis);
        muteButton.setVisibility(vis);
        fullscreenButton.setVisibility(vis);
        seekBarLayout.setVisibility(vis);
    }

    /**
     * Created as an activity field, so it runs on the main thread and can update views directly.
     * Message 3 drives a loop that reads the player position, updates both time labels and both
     * seek bars, and re-posts itself every 200 ms until the position reaches duration.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 3) {
                if (player == null || messageList == null || messageList.size() <= 0) {
                    return;
                }
                // Nothing is re-posted while paused, so the loop stops. togglePlayback sends
                // message 3 again on resume.
                if (playing) {
                    long time = player.getCurrentPosition();
                    timeStartText.setText(formatTime(time));
                    historyPlayer.getTvTimeStart().setText(formatTime(time));

                    if (duration > 0) {
                        // The seek bar progress is in thousandths of the clip. For example, 15,000
                        // ms into a 60,000 ms clip gives 15,000 × 1000 / 60,000 = 250.
                        long progress = time * 1000 / duration; //time、duration的单位是ms,
                        seekBar.setProgress((int) progress);
                        historyPlayer.getSeekBar().setProgress((int) progress);
                    }

                    // When duration is still 0, any position fails this test, so the clip is
                    // treated as ended on the first poll.
                    if (time < duration) {
                        sendEmptyMessageDelayed(3, 200L);
                    } else {
                        playing = false;
                        player.stop();
                        // Only a known, non-zero duration marks the clip as finished, so the
                        // finished overlay is not shown when the length was never read.
                        if (duration != 0) {
                            playComplete = true;
                        }
                        resetPlaybackUi();

                        playButton.setImageResource(R.drawable.icon_his_bofang);
                        historyPlayer.getIvPlay().setImageResource(R.drawable.icon_his_bofang);
                        historyPlayer.getYunPlayIv().setImageResource(R.drawable.icon_his_bofang);
                    }
                }
            }
        }
    };

    /**
     * Does nothing when the intent gave no alarm type. Otherwise it fetches that type's event
     * types and builds the type picker from them. Until the fetch succeeds, typePicker stays null
     * and the type filter click is ignored.
     */
    private void loadEventTypes() {
        if (TextUtils.isEmpty(alarmTypeId)) {
            return;
        }
        ConnectService.getInstance().getCameraAlarmEventType(alarmTypeId, new BaseCallBack() {
            @Override
            public void onFailure(int code, IOException msg) {
                HCamLog.logger().debug("getCameraAlarmEventType :: onFailure " + code);
            }

            @Override
            public void onSuccess(final Object object) {
                CameraEventTypeResult result = (CameraEventTypeResult) object;
                // The callback can arrive after the page has closed. Returning early avoids
                // building a picker for a finishing activity.
                if (isFinishing()) {
                    return;
                }
                if (result.isSuccess()) {
                    final List<CameraEventTypeResult.DataBean> list = result.getData();
                    typeNames.clear();
                    // typeNames is filled in the same order as list, so the picker index options1
                    // picks the matching entry in list for its name and code.
                    for (CameraEventTypeResult.DataBean data : list) {
                        typeNames.add(data.getValue());
                    }

                    typePicker = new OptionsPickerBuilder(NewAlarmVideoActivity.this, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3, View v) {
                            if (player != null) {
                                player.stop();
                            }

                            // Setting the selected position to -1 removes the row highlight,
                            // because the list is about to be reloaded for the new type.
                            historyAdapter.selectedPosition = -1;
                            historyAdapter.notifyDataSetChanged();
                            typeText.setText(list.get(options1).getValue());
                            eventTypeCode = list.get(options1).getCode();
                            // firstLoad is cleared so the reload takes the normal list branch in
                            // loadAlarms and does not replay the pushed content.
                            firstLoad = false;
                            runWithToken(loadRunnable);
                            showProgressDialog(true);
                        }
                    }).setLayoutRes(R.layout.pickerview_option, new CustomListener() {
                        @Override
                        public void customLayout(View v) {
                            TextView ok = (TextView) v.findViewById(R.id.btnSubmit);
                            TextView cancel = (TextView) v.findViewById(R.id.btnCancel);

                            ok.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ViewClickInjector.viewOnClick(this, v);
                                    // returnData passes the current wheel selection to the
                                    // OnOptionsSelectListener above, which applies the filter. The
                                    // picker is dismissed afterwards.
                                    typePicker.returnData();
                                    typePicker.dismiss();
                                }
                            });
                            cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ViewClickInjector.viewOnClick(this, v);
                                    typePicker.dismiss();
                                }
                            });
                        }
                    }).setLineSpacingMultiplier(2.8f).build();
                    typePicker.setTitleText("类型筛选");
                    typePicker.setPicker(typeNames);
                } else {
                    ToastUtil.showShortCustomToast(NewAlarmVideoActivity.this, result.getRetInfo());
                }
            }
        });
    }

    /**
     * Loads the first page again for the current day and type. onResume, the retry text, the type
     * picker and the date popup all run it through runWithToken.
     */
    Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            showProgressDialog(true);
            loadAlarms(false);
        }
    };

    /**
     * Deferred through runWithToken by playItemAt, so a video plays only after the token check.
     */
    private Runnable playRunnable = new Runnable() {
        @Override
        public void run() {
            playVideo(firstLoad);
        }
    };

    /**
     * When scrolling stops with the last adapter item visible, requests the next page. A null
     * marker marks the end of the list instead. Page requests call loadAlarms directly and do not
     * go through runWithToken.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            }
            if (null!= historyAdapter && newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition + 1 == historyAdapter.getItemCount()) {
                if (marker == null) {
                    historyAdapter.setLoading(false);
                    historyAdapter.setEndOfList(true);
                    return;
                }
                if (pageRequestPending) {
                    return;
                }
                pageRequestPending = true;
                firstLoad = false;
                loadAlarms(true);
            }
        }
    };
    /**
     * Callbacks from the HistoryVideoPlayer's own buttons. onReady toggles playback, but only once
     * the player has reported ready. onPlay toggles the mute state. The remaining callbacks do
     * nothing.
     */
    PlaybackListener playerControlListener = new PlaybackListener() {
        @Override
        public void onReady() {

            if (!playerReady) {
                return;
            }
            togglePlayback();
        }

        @Override
        public void onPlay() {
            toggleMute();
        }

        @Override
        public void onPausePlayback() {

        }

        @Override
        public void onSeek() {

        }


        @Override
        public void onMute() {

        }

        @Override
        public void onFullscreen() {

        }

        @Override
        public void onSelect(int pos) {

        }
    };

    /**
     * Reacts to player info codes. On what 2 it starts playback, fills in the duration labels and
     * keeps the screen on. On what 3 it starts the progress poll. On what 6 it enables the
     * controls and hides the loading spinner. On what 11 it shows the finished state. Every code
     * is ignored once the activity is finishing.
     */
    private QNMediaPlayerInfoListener infoListener = new QNMediaPlayerInfoListener() {
        @Override
        public void onInfo(int what, int extra) {
            if (isFinishing()) {
                return;
            }
            switch (what) {
                case 2: {
                    if (player == null) {
                        return;
                    }
                    player.start();
                    timeStartText.setText("00:00");
                    historyPlayer.getTvTimeStart().setText("00:00");
                    timeEndText.setText(formatTime(player.getDuration()));
                    historyPlayer.getTvTimeEnd().setText(formatTime(player.getDuration()));
                    // duration is stored here, before any poll runs, because progressHandler
                    // divides by it and compares positions against it.
                    duration = player.getDuration();
                    playButton.setImageResource(R.drawable.icon_zhanting);
                    historyPlayer.getIvPlay().setImageResource(R.drawable.icon_zhanting);
                    historyPlayer.getYunPlayIv().setImageResource(R.drawable.icon_zhanting);
                    playing = true;
                    playComplete = false;
                    // Keeps the display on during playback. togglePlayback and onPause clear the
                    // flag when playback pauses.
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    break;
                }
                case 3: {
                    progressHandler.sendEmptyMessage(3);
                    break;
                }
                case 6: {
                    playerReady = true;
                    playButton.setAlpha(1.0f);
                    fullscreenButton.setAlpha(1.0f);
                    historyPlayer.getYunPlayIv().setAlpha(1.0f);
                    muteButton.setAlpha(1.0f);
                    historyPlayer.getIvMute().setAlpha(1.0f);
                    historyPlayer.getYunMuteIv().setAlpha(1.0f);
                    emptyText.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.GONE);
                    ((Animatable) loadingIcon.getDrawable()).stop();
                    setControlsVisible(true);


                    playButton.setImageResource(R.drawable.icon_zhanting);
                    historyPlayer.getIvPlay().setImageResource(R.drawable.icon_zhanting);
                    historyPlayer.getYunPlayIv().setImageResource(R.drawable.icon_zhanting);

                    playing = true;
                    break;
                }
                case 11: {
                    playComplete = true;
                    resetPlaybackUi();
                    break;
                }
            }
        }

        @Override
        public void onInfo(int key, int value, Object obj) {
            // For key 16, obj holds a millisecond timestamp, which is stored here as seconds.
            if (key == 16) {
                // 毫秒转为秒
                long timestamp = (Long) obj;
                selectedStartTime = timestamp / 1000;
            }
        }
    };

    /**
     * Always cancels the progress dialog. It shows the failure overlay and stops the spinner for
     * every error code except the two listed.
     */
    private QNOnErrorListener errorListener = new QNOnErrorListener() {
        @Override
        public void onError(int errorCode, String msg) {
            HCamLog.logger().debug("errorCode = " + errorCode);
            if (isFinishing()) {
                return;
            }
            cancelProgressDialog();
            if (errorCode != 285212752 && errorCode != 285212753) {
                disconnectLayout.setVisibility(View.VISIBLE); //显示加载失败框
                loadingLayout.setVisibility(View.GONE);
                ((Animatable) loadingIcon.getDrawable()).stop();
            }

        }
    };

    /**
     * Handles the token response. A retCode of "00000" with data counts as success, and null
     * fields become empty strings. When the MAC is empty, it loads the list directly and does not
     * store an expiry or run pendingAction. Otherwise it stores an expiry one hour ahead (1000 ×
     * 60 × 60 = 3,600,000 ms) under the MAC key and runs pendingAction.
     */
    BaseCallBack tokenCallback = new BaseCallBack() {
        @Override
        public void onFailure(int code, IOException msg) {
            ToastUtil.showShortCustomToast(NewAlarmVideoActivity.this, "网络请求失败，请重试");
        }

        @Override
        public void onSuccess(Object object) {
            CameraResult result = (CameraResult) object;
            if (result != null && "00000".equals(result.getRetCode())) {
                AccessData data = (AccessData) result.getData();
                if (data != null) {
                    accessToken = data.getAccessToken() == null ? "" : data.getAccessToken();
                    tutkId = data.getTutkid() == null ? "" : data.getTutkid();
                    deviceMac = data.getDeviceMac() == null ? "" : data.getDeviceMac();
                    if (TextUtils.isEmpty(deviceMac)) {
                        loadAlarms(false);
                        return;
                    }
                    SharedPreferenceUtil.setSharedlongData(NewAlarmVideoActivity.this, "camera_token_time" + deviceMac, System.currentTimeMillis() + (1000 * 60 * 60));//下次token获取时间
                    // The expiry just stored is now in the future, so runWithToken runs
                    // pendingAction immediately and does not request another token.
                    runWithToken(pendingAction);
                } else {
                    ToastUtil.showShortCustomToast(NewAlarmVideoActivity.this, "网络请求失败，请重试");
                }
            } else {
                ToastUtil.showShortCustomToast(NewAlarmVideoActivity.this, "网络请求失败，请重试");
            }
        }
    };

    /**
     * Runs the action at once while the stored expiry for the current MAC is still in the future.
     * For example, a stored value of 5,000 with a clock at 4,000 runs it directly. A missing key
     * reads as 0, which is never in the future, so it always starts a token request and parks the
     * action in pendingAction.
     */
    public final synchronized void runWithToken(Runnable runnable) {
        String key = "camera_token_time" + deviceMac;
        long nextTokenTime = SharedPreferenceUtil.getSharedlongData(this, key, 0);
        if (System.currentTimeMillis() >= nextTokenTime) {
            //过期，重新获取token
            pendingAction = runnable;

            ConnectService.getInstance().getCameraToken(tutkId, "0", deviceId, "", tokenCallback);

        } else {
            runnable.run();
        }
    }

    /**
     * Stops playback and requests one page of alarms for the day window and type filter. A fresh
     * load sends an empty marker and replaces messageList. A page load sends the saved marker,
     * appends to the list and shows the adapter's loading footer. The response then updates the
     * list panels and, on the first load, shows any pushed content.
     */
    public final void loadAlarms(boolean loadMore) {
        if (player != null) {
            player.stop();
        }
        playing = false;
        loadingMore = loadMore;
        String mMarker = loadMore ? marker : "";
        //设置加载view
        if (loadMore) {
            historyAdapter.setLoading(true);
            historyAdapter.setEndOfList(false);
        }
        ConnectService.getInstance().getCameraAlarms(EnvServiceUtil.getInstance().getUserId(), eventTypeCode, tutkId, dayStartTime, dayEndTime, mMarker, new BaseCallBack() {
            @Override
            public void onFailure(int code, IOException msg) {
                // Only a page request set pageRequestPending, so only a page request clears it.
                // That lets the scroll listener request the next page again.
                if (loadMore) {
                    pageRequestPending = false;
                }
                loadSuccessLayout.setVisibility(View.GONE);
                loadFailLayout.setVisibility(View.VISIBLE);
                wifiLoadingLayout.setVisibility(View.GONE);
                cancelProgressDialog();
            }

            @Override
            public void onSuccess(Object object) {
                CameraAlarmsResult result = (CameraAlarmsResult) object;
                if (loadMore) {
                    pageRequestPending = false;
                }
                // messageList changes only on a successful result. After a failed result the
                // panels below still update, using the list as it was.
                if (result.isSuccess()) {
                    if (!loadingMore) {
                        messageList.clear();
                    }
                    addAlarms(result);
                    historyAdapter.setLoading(false);
                    // addAlarms has just copied the new marker, so a null value here means this
                    // response held the last page.
                    if (marker == null) {
                        historyAdapter.setEndOfList(true);
                    }
                }
                // The first response after parseIntent. It shows the list panel and the player
                // area, then shows the pushed video or picture if the resource has not expired.
                if (firstLoad) {
                    // 首次进入页面
                    if (player != null) {
                        player.stop();
                    }
                    loadSuccessLayout.setVisibility(View.VISIBLE);
                    loadFailLayout.setVisibility(View.GONE);
                    wifiLoadingLayout.setVisibility(View.GONE);
                    playCompleteLayout.setVisibility(View.GONE);
                    disconnectLayout.setVisibility(View.GONE);
                    playCompleteLayout.setVisibility(View.GONE);
                    nextButton.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.GONE);
                    historyPlayer.setVisibility(View.VISIBLE);
                    if (messageList.size() == 0) {
                        emptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        emptyLayout.setVisibility(View.GONE);
                    }
                    setControlsVisible(true);
                    //推送消息打开页面
                    // 资源有效期内
                    if (System.currentTimeMillis() < expireTime) {
                        if ("CAMREA_VIDEO".equals(apiType)) {
                            if (!TextUtils.isEmpty(videoUrl)) {
                                setTitleBarCenter("视频");
                                mediaImage.setVisibility(View.GONE); //隐藏图片界面
                                historyPlayer.setVisibility(View.VISIBLE); //显示视频
                                controlLayout.setVisibility(View.VISIBLE);
                                try {
                                    // URLDecoder turns escapes such as "%3A" back into ":". The
                                    // flag makes sure this happens only once per pushed URL,
                                    // because later onResume loads can reach this branch again
                                    // while firstLoad is still true.
                                    if (!pushedUrlDecoded) {
                                        videoUrl = URLDecoder.decode(videoUrl, "UTF-8");
                                        pushedUrlDecoded = true;
                                    }
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                nextButton.setVisibility(View.GONE);
                                // Replay mode makes playVideo use the decoded pushed URL without
                                // building one from the list.
                                playVideo(true);
                            }
                        } else {
                            if (!TextUtils.isEmpty(picUrl)) {
                                setTitleBarCenter("图片");
                                historyPlayer.setVisibility(View.GONE); //隐藏视频
                                controlLayout.setVisibility(View.GONE);//隐藏控制区控制按钮
                                mediaImage.setVisibility(View.VISIBLE); //显示图片界面
                                playCompleteLayout.setVisibility(View.GONE);
                                loadImage(picUrl);
                            }
                        }
                    } else {

                        ToastUtil.showLong(NewAlarmVideoActivity.this, "消息已过期");
                    }
                } else {
                    // A fresh list load after a user change, not a page append. It shows either
                    // the empty state or a prompt to pick an item, and in both cases hides the
                    // player and picture until the user chooses.
                    if (!loadingMore) {
                        loadSuccessLayout.setVisibility(View.VISIBLE);
                        loadFailLayout.setVisibility(View.GONE);
                        wifiLoadingLayout.setVisibility(View.GONE);
                        playCompleteLayout.setVisibility(View.GONE);
                        if (messageList.size() == 0) {
                            emptyLayout.setVisibility(View.VISIBLE);
                            loadingLayout.setVisibility(View.GONE);
                            ((Animatable) loadingIcon.getDrawable()).stop();
                            emptyLayout.setVisibility(View.VISIBLE);
                            emptyText.setVisibility(View.VISIBLE);
                            emptyText.setText("暂无消息内容");
                            historyPlayer.setVisibility(View.GONE);
                            mediaImage.setVisibility(View.GONE);
                            setControlsVisible(false);

                            setEmptyIcon(R.drawable.cam_video_null);
                        } else {

                            emptyLayout.setVisibility(View.GONE);
                            historyList.scrollToPosition(0);
                            loadingLayout.setVisibility(View.GONE);
                            ((Animatable) loadingIcon.getDrawable()).stop();
                            emptyLayout.setVisibility(View.GONE);
                            emptyText.setVisibility(View.VISIBLE);
                            emptyText.setText("选择视频播放吧~");
                            historyPlayer.setVisibility(View.GONE);
                            mediaImage.setVisibility(View.GONE);
                            setControlsVisible(false);

                            setEmptyIcon(R.drawable.cam_video_select);
                        }
                    }

                }
                // Runs for both the success and the error results, so the dialog shown by the
                // filter and date actions is always cancelled.
                cancelProgressDialog();
            }
        });
    }

    /**
     * Saves the next-page marker, converts each server message into an AssistantVideoBean, appends
     * the beans and re-sorts the whole list.
     */
    public final synchronized void addAlarms(CameraAlarmsResult result) {
        //保存分页标记，下次请求传此值
        marker = result.getData().getMarker();

        List<AssistantVideoBean> listAssistantVideo = new ArrayList<>();
        for (int i = 0; i < result.getData().getMessages().size(); i++) {
            // The server times are in milliseconds and the beans hold seconds. playVideo passes
            // these second values on to buildPlaybackUrl.
            long startTime = result.getData().getMessages().get(i).getStartTime() / 1000;
            long endTime = result.getData().getMessages().get(i).getEndTime() / 1000;
            long eventTime = result.getData().getMessages().get(i).getEventTime() / 1000;

            AssistantVideoBean bean = new AssistantVideoBean();
            bean.setEndTime(endTime);
            bean.setContent(result.getData().getMessages().get(i).getMsg());
            bean.setTime(formatClockTime(eventTime));
            bean.setEventTime(eventTime);
            bean.setStartTime(startTime);
            bean.setDetailTime(formatClockTime(eventTime));
            // A gotoType of 1 makes the item a video and any other value makes it a picture.
            // showItem branches on this string.
            bean.setType(result.getData().getMessages().get(i).getGotoType() == 1 ? "video" : "image");//gotoType 为 1 时为视频
            bean.setImg(result.getData().getMessages().get(i).getPicUrl());
            bean.setActionCode(Integer.valueOf(result.getData().getMessages().get(i).getType()));
            bean.setFaceSetName(result.getData().getMessages().get(i).getFaceSetName());
            bean.setEventId(result.getData().getMessages().get(i).getId() + "");
            listAssistantVideo.add(bean);
        }
        messageList.addAll(listAssistantVideo);

        // The whole list is sorted, not just the new page, so items from all pages stay in one
        // newest-first order. For example, comparing event times 1,700 and 1,800 returns 1800 −
        // 1700 = 100, which places the 1,800 item first.
        Collections.sort(messageList, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                AssistantVideoBean emp1 = (AssistantVideoBean) o1;
                AssistantVideoBean emp2 = (AssistantVideoBean) o2;
                return (int) (emp2.getEventTime() - emp1.getEventTime());
            }
        });
    }

    /**
     * Does nothing until the player is ready, and asks the user to start playback first when
     * paused. Otherwise it swaps the volume between 50 and 0 and updates all three mute icons
     * together.
     */
    private void toggleMute() {
        if (!playerReady) {
            return;
        }
        if (!playing) {
            ToastUtil.showShortCustomToast(NewAlarmVideoActivity.this, "请播放视频后再试");
            return;
        }
        if (muted) {
            player.setVolume(50);
            muteButton.setImageResource(R.drawable.icon_bujingyin);
            historyPlayer.getIvMute().setImageResource(R.drawable.icon_bujingyin);
            historyPlayer.getYunMuteIv().setImageResource(R.drawable.icon_bujingyin);
            muted = false;
        } else {

            player.setVolume(0);
            muteButton.setImageResource(R.drawable.icon_jingyin);
            historyPlayer.getIvMute().setImageResource(R.drawable.icon_jingyin);
            historyPlayer.getYunMuteIv().setImageResource(R.drawable.icon_jingyin);
            muted = true;
        }
    }

    /**
     * Loads a picture into the zoomable view, showing the spinner until Glide reports a result.
     * The memory and disk caches are both skipped, so each open fetches the URL again. An empty
     * URL leaves the view unchanged and shows no spinner.
     */
    private void loadImage(String picUrl) {
        if (TextUtils.isEmpty(picUrl)) {
            return;
        }
        loadingText.setText("图片加载中");
        loadingLayout.setVisibility(View.VISIBLE);
        ((Animatable) loadingIcon.getDrawable()).start();

        Glide.with(NewAlarmVideoActivity.this).load(picUrl)
                .apply(new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        loadingLayout.setVisibility(View.GONE);
                        ((Animatable) loadingIcon.getDrawable()).stop();
                        mediaImage.setImageResource(R.drawable.assistant_default);
                        // Returning false lets Glide go on with its normal handling after this
                        // listener has hidden the spinner and set the default picture.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        loadingLayout.setVisibility(View.GONE);
                        ((Animatable) loadingIcon.getDrawable()).stop();
                        return false;
                    }
                }).into(mediaImage);
    }

    /**
     * Does nothing without a video URL. After a finished clip, it reloads the URL, and the info
     * listener starts the clip again from the beginning. Otherwise it flips between pause and
     * resume and updates all three play icons.
     */
    public final void togglePlayback() {
        if (StringUtil.isNullOrEmpty(videoUrl)) {
            return;
        }

        if (playComplete) {
            playing = true;

            player.setVideoPath(videoUrl);
            playButton.setImageResource(R.drawable.icon_zhanting);
            historyPlayer.getIvPlay().setImageResource(R.drawable.icon_zhanting);
            historyPlayer.getYunPlayIv().setImageResource(R.drawable.icon_zhanting);

        } else {
            if (!playing) {
                playing = true;
                playButton.setImageResource(R.drawable.icon_zhanting);
                historyPlayer.getIvPlay().setImageResource(R.drawable.icon_zhanting);
                historyPlayer.getYunPlayIv().setImageResource(R.drawable.icon_zhanting);

                // Restarts the position poll, which stopped re-posting itself while playing was
                // false.
                progressHandler.sendEmptyMessage(3);
                player.start();
            } else {
                playing = false;
                playButton.setImageResource(R.drawable.icon_his_bofang);
                historyPlayer.getIvPlay().setImageResource(R.drawable.icon_his_bofang);
                historyPlayer.getYunPlayIv().setImageResource(R.drawable.icon_his_bofang);

                player.pause();
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }

    }

    /**
     * In landscape, back only returns the player to portrait. In portrait, it drops pending
     * progress messages and player callbacks. It then stops and releases the player on a
     * single-thread pool, clears the field and finishes the page from that task, showing a
     * progress dialog meanwhile.
     */
    @Override
    public void onBackPressed() {
        if (!isLandscape) {
            progressHandler.removeCallbacksAndMessages(null);
            historyPlayer.clearPendingCallbacks();
            if (player != null) {

                showProgressDialog();
                // 在线程池中停止并释放播放器后关闭页面
                BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
                    public void run() {
                        player.stop();
                        player.release();
                        player = null;
                        NewAlarmVideoActivity.this.finish();
                    }
                }, logPrefix + "voidPlayerStop1"));

            } else {
                finish();
            }
        } else {
            //竖屏
            historyPlayer.setPortrait();
        }
    }

    /**
     * Dispatches clicks by view id. The play and fullscreen actions require playerReady, and
     * fullscreen also requires active playback.
     */
    @Override
    public void onClick(View v) {
        ViewClickInjector.viewOnClick(this, v);
        int id = v.getId();
        if (id == R.id.camera_video_bofang) {
            if (!playerReady) return;
            togglePlayback();
        } else if (id == R.id.camera_video_mute) {
            toggleMute();
        } else if (id == R.id.camera_video_full) {
            //全屏
            if (!playerReady) return;
            if (!playing) {
                ToastUtil.showShortCustomToast(NewAlarmVideoActivity.this, "请播放视频后再试");
                return;
            }
            historyPlayer.setOrientationLandscape(1003);
        } else if (id == R.id.camera_storage_retry) {
            //重新加载播放
            disconnectLayout.setVisibility(View.GONE);

            // Retries the current item in replay mode. With firstLoad still true, this reuses the
            // existing videoUrl.
            playItemAt(currentIndex, true);
        } else if (id == R.id.mn_iv_back) {
            //竖屏
            historyPlayer.setPortrait();
        } else if (id == R.id.button_replay) {
            //重新播放
            playItemAt(currentIndex, true);
        } else if (id == R.id.button_play_next) {
            //播放下一个
            int nextIndex = currentIndex + 1;
            if (nextIndex >= messageList.size()) {
                ToastUtil.showShortCustomToast(NewAlarmVideoActivity.this, "已播放最后一条视频");
                return;
            }
            firstLoad = false;
            showItem(nextIndex);
        } else if (v.getId() == R.id.lly_all_type) {
            //设置类型
            if (typePicker == null) {
                return;
            }

            typePicker.show();

        } else if (v.getId() == R.id.lly_data) {
            //设置日期
            String currentDate = dateText.getText().toString();
            final View popView = LayoutInflater.from(this).inflate(R.layout.pop_calendar_layout, null);
            datePopWindow = new CustomPopWindow.PopupWindowBuilder(this)
                    .setView(popView)
                    .setFocusable(true)
                    .size(Util.getScreenWith(this), (int) Util.dp2px(this, 250))
                    .setOutsideTouchable(true)
                    .setOnDissmissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            datePopWindow = null;
                        }
                    })
                    .create();

            calendar = popView.findViewById(R.id.camera_pop_calendar);
            popDateText = popView.findViewById(R.id.camera_pop_date);
            popDateLeft = popView.findViewById(R.id.camera_pop_date_left);
            popDateRight = popView.findViewById(R.id.camera_pop_date_right);
            popDateCancel = popView.findViewById(R.id.camera_pop_date_cancel);
            popDateOk = popView.findViewById(R.id.camera_pop_date_ok);

            calendarPainter = new DayCellPainter(this);
            // The painter and its display mode are applied before the initial date is set on the
            // calendar.
            calendarPainter.displayMode = 101;
            calendar.setCalendarPainter(calendarPainter);
            calendar.setInitializeDate(currentDate);
            popDateCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewClickInjector.viewOnClick(this, v);
                    datePopWindow.dissmiss();
                }
            });
            popDateOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewClickInjector.viewOnClick(this, v);
                    if (player != null) {
                        player.stop();
                    }
                    // Applies the picked day: it clears the list and highlight, recomputes the day
                    // window from the picked date at the current time of day, and reloads through
                    // the token gate.
                    dateText.setText(selectedDate.localDate.toString());
                    datePopWindow.dissmiss();
                    messageList.clear();

                    historyAdapter.selectedPosition = -1;
                    historyAdapter.notifyDataSetChanged();
                    // toDateTimeAtCurrentTime combines the picked date with the current time of
                    // day in the default zone, and DateUtils then takes that day's start and end.
                    long time = selectedDate.localDate.toDateTimeAtCurrentTime().getMillis();
                    dayStartTime = DateUtils.getTodayStart(time);
                    dayEndTime = DateUtils.getTodayEnd(time);
                    firstLoad = false;
                    runWithToken(loadRunnable);
                    showProgressDialog(true);
                }
            });
            calendar.setOnYearMonthChangeListener(new OnYearMonthChangedListener() {
                @Override
                public void onYearMonthChanged(BaseCalendar baseCalendar, int year, int month, boolean isLastMonth) {
                    // Header format is year + "年" + month + "月", for example "2024年3月", using the
                    // month number the calendar reports.
                    popDateText.setText(year + "年" + month + "月");
                }
            });
            calendar.setOnMonthSelectListener(new OnMonthSelectListener() {
                @Override
                public void onMonthSelect(NDate nDate, boolean isLastMonth) {
                    selectedDate = nDate;
                }
            });
            popDateLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewClickInjector.viewOnClick(this, v);
                    calendar.onClickLastMonth(selectedDate.localDate);
                }
            });
            popDateRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewClickInjector.viewOnClick(this, v);
                    calendar.onClickNextMonth(selectedDate.localDate);
                }
            });

            datePopWindow.showAtLocation(alarmMessageLayout, Gravity.BOTTOM, 0, 0);

        } else if (v.getId() == R.id.tv_retry) {
            // Retries the list load after a failure, going through runWithToken like every other
            // fresh load.
            runWithToken(loadRunnable);
        }
    }

    /**
     * Updated by scrollListener on every scroll state change and compared with the adapter's last
     * index.
     */
    private int lastVisiblePosition;

    /**
     * Records only the orientation. The video layout changes themselves are driven by
     * orientationListener.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Called by HistoryVideoPlayer when its full-screen mode opens or closes. It hides or shows
     * the title bar and the player's extra menus. The replay and next buttons are sized from
     * historyPlayer.landscape rather than from open or close: 190 dp wide with 42 dp inner and 40
     * dp bottom margins in landscape, and 100 dp wide with 16 dp inner margins otherwise.
     */
    StateListener orientationListener = new StateListener() {
        @Override
        public void onOpen() {
            setTitleBarVisibility(View.GONE);
            historyPlayer.getLlyControll().setVisibility(View.VISIBLE);
            historyPlayer.getYunPlayIv().setVisibility(View.GONE);
            historyPlayer.getYunMuteIv().setVisibility(View.GONE);
            historyPlayer.showTopMenu();
            historyPlayer.getYunCaptureIv().setVisibility(View.GONE);
            historyPlayer.getYunBeisuIv().setVisibility(View.GONE);
            historyPlayer.getYunCapturePicIv().setVisibility(View.GONE);
            historyPlayer.getRl_ruler().setVisibility(View.GONE);

            LinearLayout.LayoutParams replayLayoutParams = (LinearLayout.LayoutParams) replayButton.getLayoutParams();
            LinearLayout.LayoutParams nextLayoutParams = (LinearLayout.LayoutParams) nextButton.getLayoutParams();

            if (historyPlayer.landscape) {
                replayLayoutParams.width = dip2px(NewAlarmVideoActivity.this, 190);
                replayLayoutParams.setMargins(0, 0, dip2px(NewAlarmVideoActivity.this, 42), dip2px(NewAlarmVideoActivity.this, 40));
                nextLayoutParams.width = dip2px(NewAlarmVideoActivity.this, 190);
                nextLayoutParams.setMargins(dip2px(NewAlarmVideoActivity.this, 42), 0, 0, dip2px(NewAlarmVideoActivity.this, 40));

            } else {
                replayLayoutParams.width = dip2px(NewAlarmVideoActivity.this, 100);
                replayLayoutParams.setMargins(0, 0, dip2px(NewAlarmVideoActivity.this, 16), 0);
                nextLayoutParams.width = dip2px(NewAlarmVideoActivity.this, 100);
                nextLayoutParams.setMargins(dip2px(NewAlarmVideoActivity.this, 16), 0, 0, 0);

            }
            replayButton.setLayoutParams(replayLayoutParams);
            nextButton.setLayoutParams(nextLayoutParams);
        }

        @Override
        public void onClose() {
            setTitleBarVisibility(View.VISIBLE);
            historyPlayer.getLlyControll().setVisibility(View.GONE);
            historyPlayer.getRl_ruler().setVisibility(View.GONE);
            historyPlayer.hideTopMenu();
            LinearLayout.LayoutParams replayLayoutParams = (LinearLayout.LayoutParams) replayButton.getLayoutParams();
            LinearLayout.LayoutParams nextLayoutParams = (LinearLayout.LayoutParams) nextButton.getLayoutParams();

            if (historyPlayer.landscape) {
                replayLayoutParams.width = dip2px(NewAlarmVideoActivity.this, 190);
                replayLayoutParams.setMargins(0, 0, dip2px(NewAlarmVideoActivity.this, 42), dip2px(NewAlarmVideoActivity.this, 40));
                nextLayoutParams.width = dip2px(NewAlarmVideoActivity.this, 190);
                nextLayoutParams.setMargins(dip2px(NewAlarmVideoActivity.this, 42), 0, 0, dip2px(NewAlarmVideoActivity.this, 40));
            } else {
                replayLayoutParams.width = dip2px(NewAlarmVideoActivity.this, 100);
                replayLayoutParams.setMargins(0, 0, dip2px(NewAlarmVideoActivity.this, 16), 0);
                nextLayoutParams.width = dip2px(NewAlarmVideoActivity.this, 100);
                nextLayoutParams.setMargins(dip2px(NewAlarmVideoActivity.this, 16), 0, 0, 0);
            }

            replayButton.setLayoutParams(replayLayoutParams);
            nextButton.setLayoutParams(nextLayoutParams);
        }
    };

    /**
     * Binds the views and click listeners, creates the player, sets up the list and adapter, then
     * parses the launch URL and sends a trace event for the device. The first list load happens in
     * onResume, which follows onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_video_new);

        // init views
        alarmMessageLayout = (LinearLayout) findViewById(R.id.alram_message_layout);
        historyPlayer = (HistoryVideoPlayer) findViewById(R.id.storage_videoplayer);
        seekBar = (SeekBar) findViewById(R.id.assistant_seekBar);
        playButton = (ImageView) findViewById(R.id.camera_video_bofang);
        muteButton = (ImageView) findViewById(R.id.camera_video_mute);
        emptyLayout = (LinearLayout) findViewById(R.id.camera_his_null_ll);// 设备无历史视频时显示
        timeStartText = (TextView) findViewById(R.id.assistant_time_start);
        timeEndText = (TextView) findViewById(R.id.assistant_time_end);
        emptyText = (TextView) findViewById(R.id.cam_video_null_tv);
        fullscreenButton = (ImageView) findViewById(R.id.camera_video_full);
        historyList = (RecyclerView) findViewById(R.id.camera_history_list);
        replayButton = (TextView) findViewById(R.id.button_replay);
        nextButton = (TextView) findViewById(R.id.button_play_next);
        loadingLayout = (LinearLayout) findViewById(R.id.camera_storage_loading_layout);
        loadingIcon = (ImageView) findViewById(R.id.camera_loading_iv);
        disconnectLayout = (LinearLayout) findViewById(R.id.camera_storage_disconnect);
        storageRetryButton = (TextView) findViewById(R.id.camera_storage_retry);
        storageRetryAlt = (TextView) findViewById(R.id.camera_storage_retry);
        seekBarLayout = (RelativeLayout) findViewById(R.id.rl_seekbar);
        playCompleteLayout = (RelativeLayout) findViewById(R.id.lly_play_complete);
        typeFilterLayout = (LinearLayout) findViewById(R.id.lly_all_type);
        dateFilterLayout = (LinearLayout) findViewById(R.id.lly_data);
        dateText = (TextView) findViewById(R.id.tv_data);
        typeText = (TextView) findViewById(R.id.tv_select_type);
        mediaImage = (PhotoView) findViewById(R.id.camera_media_iv);
        controlLayout = (LinearLayout) findViewById(R.id.ll_control);
        wifiLoadingLayout = (RelativeLayout) findViewById(R.id.wifi_loading_layout);
        loadSuccessLayout = (RelativeLayout) findViewById(R.id.rl_load_success);
        loadFailLayout = (RelativeLayout) findViewById(R.id.rl_load_fail);
        retryText = (TextView) findViewById(R.id.tv_retry);
        loadingText = (TextView) findViewById(R.id.tv_loading);

        // init listeners
        retryText.setOnClickListener(this);
        typeFilterLayout.setOnClickListener(this);
        dateFilterLayout.setOnClickListener(this);
        storageRetryButton.setOnClickListener(this);
        storageRetryAlt.setOnClickListener(this);
        playButton.setOnClickListener(this);
        muteButton.setOnClickListener(this);
        emptyLayout.setOnClickListener(this);
        timeStartText.setOnClickListener(this);
        timeEndText.setOnClickListener(this);
        emptyText.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
        replayButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // Seeks only on user drags. For example, progress 333 of a 1000 maximum gives 0.333, which
        // rounds half-up to 0.33. In a 60,000 ms clip that is a seek to 19,800 ms, shown as
        // "00:19".
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                if (fromUser) {
                    if (player != null) {
                        float pro = ((float) progress / seekBar.getMax());
                        double pf = new BigDecimal(pro).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                        long totalSeek = (long) (player.getDuration() * pf);
                        player.seekTo(totalSeek);
                        timeStartText.setText(formatTime(totalSeek));
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                ViewChangeInjector.seekBarOnStopTrackingTouch(this, seekBar);
            }
        });
        // Applies the same seek calculation for the full-screen player's seek bar. It uses this
        // activity's seekBar maximum as the scale.
        historyPlayer.setOnSeekBarToVideoListener(new HistoryVideoPlayer.SeekListener() {
            @Override
            public void onSeek(int progress) {
                if (player != null) {
                    float pro = ((float) progress / seekBar.getMax());
                    double pf = new BigDecimal(pro).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    long totalSeek = (long) (player.getDuration() * pf);
                    player.seekTo(totalSeek);
                    timeStartText.setText(formatTime(totalSeek));
                }
            }
        });
        // The player is created once per activity and given the application context. The listeners
        // must be attached before any URL is set, because all playback state changes come through
        // them.
        player = new QNVodPlayer(this);
        // 设置初始化 Context
        player.init(getApplicationContext());

        player.setMediaPlayerInfoListener(infoListener);
        player.setOnErrorListener(errorListener);
        // Starts silent to match the initial value of muted.
        player.setVolume(0);

        historyPlayer.getMn_palyer_surfaceView().setSurfaceTextureListener(this);
        historyPlayer.setOnYunclickListener(playerControlListener);
        historyPlayer.resetAspectRatio();
        // Starts with the controls dimmed and playerReady false until the player reports ready.
        resetPlaybackUi();
        setTitleBarLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickInjector.viewOnClick(this, v);
                finish();
            }
        });
        setTitleBarCenter("消息");
        //RecyclerView预回收缓存View为零
        historyList.setItemViewCacheSize(0);

        historyList.setNestedScrollingEnabled(false);

        historyList.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        historyList.addItemDecoration(new DividerItemDecoration(NewAlarmVideoActivity.this, DividerItemDecoration.VERTICAL));
        historyAdapter = new StorageVideoAdapter(this, messageList);
        historyList.addOnScrollListener(scrollListener);
        historyList.setAdapter(historyAdapter);
        // A row tap leaves the first-load state, opens the item and scrolls it into view.
        historyAdapter.listener = new StorageVideoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                firstLoad = false;
                //播放
                showItem(position);
                //滚动到所选位置
                historyList.smoothScrollToPosition(position);
            }
        };
        // parseIntent runs after the adapter exists, so it can set the adapter's mode from
        // alarmTypeId.
        parseIntent();

        // Sends a trace event only when the device is found in the current user's device list. A
        // missing DeviceInfo gives empty property values.
        if (!TextUtils.isEmpty(deviceId)) {
            Device device = UpUserDomainInjection.provideUserDomain().getUser().getDeviceById(deviceId);
            if (device != null) {
                Map<String, Object> properties = new HashMap();
                DeviceInfo deviceInfo = device.getInfo();
                try {
                    properties.put("deviceid", deviceInfo == null ? "" : deviceInfo.deviceId());
                    properties.put("typeid", deviceInfo == null ? "" : deviceInfo.typeId());
                    properties.put("devno", deviceInfo == null ? "" : deviceInfo.prodNo());
                    properties.put("brandCode", deviceInfo == null ? "" : deviceInfo.brand());
                    properties.put("model", deviceInfo == null ? "" : deviceInfo.model());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                UpEventTrace.trace("MB15723", properties);
            }
        }
    }

    /**
     * Drops pending progress messages and player callbacks, then stops and releases the player on
     * the single-thread pool. The field is not cleared here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        progressHandler.removeCallbacksAndMessages(null);
        historyPlayer.clearPendingCallbacks();
        if (player != null) {

            BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
                public void run() {
                    player.stop();
                    player.release();
                }
            }, logPrefix + "vodPlayerStop2"));

        }
    }

    /**
     * setIntent must come first, because parseIntent reads getIntent(). The list reload for the
     * new intent happens in onResume, which follows onNewIntent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        parseIntent();
    }

    /**
     * Detaches the surface and pauses the player, lets the screen turn off, and hides the
     * TextureView. playing is cleared so the progress poll stops and the icons show play.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (player != null) {
            player.setSurface(null);
            player.pause();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        }
        if (historyPlayer.getMn_palyer_surfaceView() != null) {
            historyPlayer.resetMatrix();
            historyPlayer.getMn_palyer_surfaceView().setVisibility(View.GONE);
        }
        playButton.setImageResource(R.drawable.icon_his_bofang);
        historyPlayer.getIvPlay().setImageResource(R.drawable.icon_his_bofang);
        playing = false;
        historyPlayer.getYunPlayIv().setImageResource(R.drawable.icon_his_bofang);

    }

    /**
     * Shows the TextureView again when returning from the stopped state. onResume also does this.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (historyPlayer.getMn_palyer_surfaceView() != null) {
            historyPlayer.getMn_palyer_surfaceView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Registers the orientation listener, shows the video view and reattaches a surface that still
     * exists. It then reloads the first page through the token gate on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();

        historyPlayer.setOnScreenOrientationListener(orientationListener);
        if (historyPlayer.getMn_palyer_surfaceView() != null) {
            historyPlayer.getMn_palyer_surfaceView().setVisibility(View.VISIBLE);
        }
        if (surface != null) {
            player.setSurface(surface);
        }

        runWithToken(loadRunnable);
    }

    /**
     * Wraps the TextureView's SurfaceTexture in a Surface, keeps it in the field so onResume can
     * reattach it, and hands it to the player. Nothing happens when the player has already been
     * cleared.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (player != null) {
            if (historyPlayer != null && historyPlayer.getMn_palyer_surfaceView() != null) {
                this.surface = new Surface(historyPlayer.getMn_palyer_surfaceView().getSurfaceTexture());
                player.setSurface(this.surface);
            }
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    /**
     * Releases the wrapper Surface. Returning true tells the TextureView it may release the
     * SurfaceTexture itself.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (this.surface != null) {
            this.surface.release();
            this.surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * Created again each time the date popup opens and set on that popup's calendar.
     */
    private DayCellPainter calendarPainter;

}
