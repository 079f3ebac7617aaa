/*
 * Casts one video to a remote device through the HpplayLinkControl singleton and mirrors the
 * device's playback state on screen. onCreate builds the views, starts playback from the intent
 * extras and registers a state callback. State objects arrive in onStateChanged and are applied by
 * updateUi on the UI thread. Moving the seek or volume bar sends commands back, unless
 * progressUpdating is set. Command results come back to onResultDate keyed by the request code
 * passed with each call. The cancel button, a "stoped" state, a failed start and onDestroy all
 * lead to stopping or closing.
 */
package com.galdarix.uhome.uplus.circle.presentation.leboscreen.lebovideo;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galdarix.uhome.uplus.circle.presentation.CircleUtil;
import com.galdarix.uhome.uplus.circle.presentation.widget.imageselector.bean.MediaItem;
import com.galdarix.uhome.uplus.community.R;
import com.galdarix.uhome.uplus.community.view.TipsDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;
import com.hpplay.bean.MediaStateInfo;
import com.hpplay.callback.ExecuteResultCallBack;
import com.hpplay.link.HpplayLinkControl;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class VideoScaneActivty extends AppCompatActivity implements ExecuteResultCallBack {
  /**
   * The GMT zone set in updateUi makes this format show elapsed time rather than a clock time.
   */
  SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
  /**
   * Holds the latest state from the device. It stays null until the first callback, which
   * togglePlayPause checks.
   */
  MediaStateInfo mediaState;
  private View volumePanel;
  private Button cancelButton;
  private ImageView scanToolbarButton;
  private ImageView playButton;
  private ImageView volumeButton;
  private SeekBar progressBar;
  private TextView startTimeView;
  private TextView totalTimeView;
  private TextView titleView;
  private VolumeView volumeBar;

  /**
   * Set when a "playing" update arrives, so the setProgress calls in updateUi do not echo back as
   * seek or volume commands. A touch on either bar clears it, so the user's changes are sent.
   */
  private boolean progressUpdating = false;
  private MediaItem videoItem;
  private HpplayLinkControl linkControl;
  private TipsDialog errorDialog;

  @Override
  protected void onCreate(@Nullable Bundle instanceState) {
    super.onCreate(instanceState);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams
            .FLAG_SECURE);
    setContentView(R.layout.activity_lebo_video_scan);
    linkControl = HpplayLinkControl.getInstance();
    // Order matters here. initToolbar creates titleView and errorDialog, which startPlayback and
    // onResultDate use. The controls must exist before registerCastCallback, because updateUi
    // writes to them.
    initToolbar();
    initPlayControls();
    initVolumeControls();
    startPlayback();
    registerCastCallback();
  }

  private void registerCastCallback() {
    linkControl.castDeviceCallback(e -> onStateChanged(e));
  }

  void onStateChanged(final Object state) {
    mediaState = (MediaStateInfo) state;
    // runOnUiThread runs updateUi directly on the main thread, or posts it there from another
    // thread, since it touches views.
    runOnUiThread(() -> updateUi());
  }

  void updateUi() {
    // States are matched ignoring case, using the strings as the device sends them.
    if (mediaState.getState().equalsIgnoreCase("loading")) {
      titleView.setText("正在加载：" + videoItem.getName());
      playButton.setBackgroundResource(R.drawable.lebo_video_play_icon);
    } else if (mediaState.getState().equalsIgnoreCase("playing")) {
      // The flag is raised before setMax and setProgress so that the listeners below skip sending
      // commands.
      progressUpdating = true;
      titleView.setText("正在播放：" + videoItem.getName());
      volumeBar.setMax(mediaState.getVolumemax());
      volumeBar.setProgress(mediaState.getCurrentvolume());

      progressBar.setMax(mediaState.getDuration());
      progressBar.setProgress(mediaState.getPosition());
      playButton.setBackgroundResource(R.drawable.lebo_video_pause);
    } else if (mediaState.getState().equalsIgnoreCase("stoped")) {
      // The times below are still written after finish, because finish only schedules the close.
      finish();
    } else if (mediaState.getState().equalsIgnoreCase("error")) {
      errorDialog.show();
    }
    // Position and duration are taken as seconds and turned into milliseconds. A position of 125
    // gives 125000 ms, shown as 00:02:05; in a non-GMT zone the hour field would carry that zone's
    // offset.
    timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
    startTimeView.setText(timeFormat.format(mediaState.getPosition() * 1000));
    totalTimeView.setText(timeFormat.format(mediaState.getDuration() * 1000));
  }

  private void initVolumeControls() {
    volumeButton = (ImageView) findViewById(R.id.id_circle_lebo_video_volume);
    volumePanel = findViewById(R.id.id_circle_lebo_video_volum_view);
    volumeBar = (VolumeView) findViewById(R.id.id_circle_lebo_video_volum_progress);
    volumeButton.setOnClickListener(e -> toggleVolumePanel(e));
    volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        if (!progressUpdating) {
          // Request code 1 makes onResultDate show a toast with the volume result.
          linkControl.castDeviceVolume(VideoScaneActivty.this, 1, seekBar.getProgress());
        }
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
        progressUpdating = false;
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {

      }
    });
  }

  // 控制声音

  void toggleVolumePanel(View e) {
    if (volumePanel.getVisibility() == View.VISIBLE) {
      volumePanel.setVisibility(View.GONE);
    } else {
      volumePanel.setVisibility(View.VISIBLE);
    }
  }


  // 控制播放
  private void initPlayControls() {
    playButton = (ImageView) findViewById(R.id.id_circle_lebo_video_play);
    startTimeView = (TextView) findViewById(R.id.id_circle_lebo_video_start_time);
    totalTimeView = (TextView) findViewById(R.id.id_circle_lebo_video_totle_time);
    progressBar = (SeekBar) findViewById(R.id.id_circle_lebo_video_play_seekbar);

    playButton.setOnClickListener(e -> togglePlayPause(e));
    progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        if (!progressUpdating) {
          // Request code 2 has no branch in onResultDate, so seek results are ignored.
          linkControl.castSeek(VideoScaneActivty.this, 2, seekBar.getProgress());
        }
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
        progressUpdating = false;
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {

      }
    });
  }

  /**
   * Nothing happens before the first state arrives. Only the exact strings "playing" and "paused"
   * send a command (false to stop playing, true to resume). The icon changes at once, before the
   * device confirms.
   */
  void togglePlayPause(View e) {
    if (mediaState == null) {
      return;
    }
    if (mediaState.getState().equals("playing")) {
      playButton.setBackgroundResource(R.drawable.lebo_video_play_icon);
      linkControl.castPlayControl(VideoScaneActivty.this, 4, false);
    } else if (mediaState.getState().equals("paused")) {
      playButton.setBackgroundResource(R.drawable.lebo_video_pause);
      linkControl.castPlayControl(VideoScaneActivty.this, 4, true);
    }
  }

  private void startPlayback() {
    String url = "";
    // These extras are the ones put by LeboVideoActivity.openVideoScanner.
    videoItem = (MediaItem) getIntent().getSerializableExtra("videoList");
    String type = getIntent().getStringExtra("videoType");
    if (type.equalsIgnoreCase("localUrl")) {
      CircleUtil.localVideoPath = videoItem.getPath();
      url = "http://" + getLocalIpAddress() + ":8232" + File.separator +
              videoItem.getName();
    } else if (type.equalsIgnoreCase("netUrl")) {
      // Any type other than these two leaves url as the empty string.
      url = videoItem.getPath();
    }
    titleView.setText("正在播放：" + videoItem.getName());
    // Request code 10 is matched in onResultDate; a false result there shows errorDialog.
    linkControl.castStartMediaPlay(VideoScaneActivty.this, 10, url, 4);
  }

  private void initToolbar() {
    errorDialog = new TipsDialog(this, 4);
    errorDialog.setMessage("设备不可用");
    errorDialog.setConfirmClickListener(view -> onErrorConfirm(view));

    scanToolbarButton = (ImageView) findViewById(R.id.id_circle_lebo_video_scan_toolbar);
    titleView = (TextView) findViewById(R.id.id_circle_lebo_video_push_title);
    cancelButton = (Button) findViewById(R.id.id_circle_lebo_video_cancel);
    scanToolbarButton.setOnClickListener(e -> onCloseClick(e));
    //触发停止投屏
    cancelButton.setOnClickListener(e -> onStopClick(e));
  }

  /**
   * The screen closes only if the dialog is still showing when it is confirmed.
   */
  void onErrorConfirm(View view) {
    if (errorDialog.isShowing()) {
      errorDialog.dismiss();
      finish();
    }
  }

  void onCloseClick(View e) {
    finish();
  }

  void onStopClick(View e) {
    // After stopPlay returns, onStopResult closes the screen.
    stopCasting();
  }

  private void stopCasting() {
    if (linkControl != null) {
      // The stop result goes to this lambda, not to onResultDate, and onStopResult finishes
      // whatever the outcome.
      linkControl.stopPlay((e, i) -> onStopResult(e, i), 1);
    }
  }

  void onStopResult(final Object e, final int i) {
    finish();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // A stop request is sent each time the activity is destroyed, including after the cancel
    // button has already sent one.
    stopCasting();
  }

  @Override
  public void onResultDate(final Object e, final int i) {
    // The result object is cast to boolean, so callbacks with codes 1 and 10 must carry a Boolean.
    if (i == 1) {
      String result = (boolean) e ? "成功" : "失败";
      new MToast(this, "声音调节:" + result);
    } else if (i == 10) {
      boolean condition = (boolean) e;
      if (!condition) {
        errorDialog.show();
      }
    }
  }

  public String getLocalIpAddress() {
    // The string "NULL" is returned here and below. startPlayback then uses it as the host in the
    // URL.
    if (linkControl.getContext() == null) {
      return "NULL";
    }

    WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService
            (Context.WIFI_SERVICE);
    if (!wifiManager.isWifiEnabled()) {
      return "NULL";
    }

    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
    int ipAddress = wifiInfo.getIpAddress();
    // WifiInfo gives the address with the first octet in the lowest byte, so 0x0501A8C0 is read as
    // 192.168.1.5.
    String ip = (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "." + ((ipAddress >> 16) & 0xFF)
            + "." + (ipAddress >> 24 & 0xFF);

    return ip;
  }
}
