/*
 * A camera settings screen that reads the camera's status LED, prompt tone, image flip, IR-cut
 * and, when supported, private mode, and lets the user toggle them. onCreate registers the
 * activity as the command-result listener, then queues queries on a single-thread pool and shows a
 * progress dialog. The replies arrive through the listener callbacks, which switch to the UI
 * thread, update the icons and the boolean copies of each setting, and bump responseCount; the
 * dialog closes once that count reaches expectedResponses. A toggle sends the opposite of the
 * stored value, then queries again, so the same callbacks redraw the switch. The volume seek bar
 * sends its value when released.
 */
package com.galdarix.uhome.hcamera.set;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.growingio.android.sdk.autotrack.inject.DialogInjector;
import com.growingio.android.sdk.autotrack.inject.ViewChangeInjector;
import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.galdarix.uhome.cam.HCamManager;
import com.galdarix.uhome.cam.interfaces.HCamCommandResultListener;
import com.galdarix.uhome.cam.p2p.QNCamPlayer;
import com.galdarix.uhome.cam.p2p.QNSAvEvent;
import com.galdarix.uhome.cam.p2p.QNSTimeHour;
import com.galdarix.uhome.cam.utils.BaseThreadPool;
import com.galdarix.uhome.cam.utils.StringUtil;
import com.galdarix.uhome.hcamera.R;
import com.galdarix.uhome.hcamera.helper.ExtendInfoManager;
import com.galdarix.uhome.hcamera.widget.MessageDialog;
import com.galdarix.uhome.hcommon.base.TitleBarActivity;
import com.galdarix.uhome.hcommon.util.ToastUtil;

import java.util.List;

public class CameraSetActivity extends TitleBarActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, HCamCommandResultListener {
    /**
     * Prefix for the names of the tasks queued on BaseThreadPool; each task adds a suffix naming
     * its command.
     */
    private final String threadNamePrefix = "hcamera_CameraSetActivity_";

    ImageView lightSwitch;
    ImageView voiceSwitch;
    TextView infraredStatus;
    RelativeLayout calibrationLayout;
    RelativeLayout infraredLayout;
    ImageView picSwitch;
    ImageView privateModeSwitch;
    RelativeLayout privateModeLayout;
    private ImageView explainIcon;
    /**
     * Copies of the last state the camera reported. A click reads them to choose which value to
     * send, so before the first reply they hold these defaults.
     */
    private Boolean picSwitchOn = true;
    private Boolean lightSwitchOn = true;
    private Boolean voiceSwitchOn = true;
    /**
     * Counts query replies since onCreate, the only place it is reset. After the initial load it
     * stays at or above expectedResponses, so any later reply closes the progress dialog straight
     * away.
     */
    private int responseCount = 0;
    /**
     * Raised to 4 on the worker thread when the camera has the private function. With the default
     * of 3, the dialog closes on the third counted reply.
     */
    private int expectedResponses = 3; // 需要等待的查询回调数
    /**
     * Also set when a private-mode command is sent and when it fails, not only when the camera
     * reports the mode.
     */
    private Boolean privateModeOn = false;

    private RelativeLayout volumeSettingLayout;
    private SeekBar volumeSeekBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cameradetail_set);
        setTitleBarCenter("摄像机设置");
        lightSwitch = findViewById(R.id.cameraset_light_switch);
        voiceSwitch = findViewById(R.id.cameraset_voice_switch);
        infraredStatus = findViewById(R.id.hongwai_status);
        picSwitch = findViewById(R.id.cameraset_pic_switch);
        privateModeSwitch = findViewById(R.id.cameraset_private_mode_switch);
        calibrationLayout = findViewById(R.id.cameraset_jiaozhun);
        infraredLayout = findViewById(R.id.cameraset_hongwai);
        privateModeLayout = findViewById(R.id.camera_private_mode_layout);
        explainIcon = findViewById(R.id.iv_explain);

        volumeSettingLayout = findViewById(R.id.camera_set_vloume_setting);
        volumeSeekBar = findViewById(R.id.volume_seekbar);
        // Of the seek bar callbacks, only onStopTrackingTouch does anything, so the volume is sent
        // once per drag.
        volumeSeekBar.setOnSeekBarChangeListener(this);
        explainIcon.setOnClickListener(this);
        lightSwitch.setOnClickListener(this);
        voiceSwitch.setOnClickListener(this);
        picSwitch.setOnClickListener(this);
        privateModeSwitch.setOnClickListener(this);
        calibrationLayout.setOnClickListener(this);
        infraredLayout.setOnClickListener(this);

        // A value of 1 means the camera has the private function. The worker thread repeats the
        // same check to decide whether to query private mode.
        if (HCamManager.getCameraManager().getCameraConfig()
                .getIsHavePrivateFunction() == 1) {
            privateModeLayout.setVisibility(View.VISIBLE);
        } else {
            privateModeLayout.setVisibility(View.GONE);
        }
        //先设置监听器，再查状态
        HCamManager.getCameraManager().addHCamCommandResultListener(this);
        // Cleared before the queries are queued so the count starts from zero for this screen.
        responseCount = 0;
        // Closed by whichever callback first brings responseCount up to expectedResponses.
        showProgressDialog(true);
        //查询摄像机当前各项设置状态
        BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
            @Override
            public void run() {
                // The getters run one after another on the pool thread and their return values are
                // ignored; the listener callbacks below, such as onCurrentStatusLedMode, apply the
                // results.
                QNCamPlayer.getInstance().getStatusLedMode();

                QNCamPlayer.getInstance().getPromptToneMode();

                QNCamPlayer.getInstance().getCurrentVideoMode();

                QNCamPlayer.getInstance().getIRCUTMode();

                if (HCamManager.getCameraManager().getCameraConfig().getIsHavePrivateFunction() == 1) {
                    // Set before getPrivateMode is sent so the higher target is in place when the
                    // private-mode reply is counted.
                    expectedResponses = 4;
                    QNCamPlayer.getInstance().getPrivateMode();
                }
            }
        }, threadNamePrefix + "getCameraAllSettingStatus"));

        // Only this camera type shows the volume row and queries the alarm volume; the reply goes
        // to onGetAlarmVolume.
        if ("201c80c70c50031c1201e1b74af8d50000004ae7d62a764804b6a7820d682940".equals(HCamManager.getCameraManager().getCameraType())) {
            volumeSettingLayout.setVisibility(View.VISIBLE);
            BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
                @Override
                public void run() {
                    QNCamPlayer.getInstance().getAlarmVolume();
                }
            }, threadNamePrefix + "getAlarmVolume"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelProgressDialog();
        // Unregisters the listener so later command results no longer reach this activity; each
        // callback also returns early when isFinishing() is true.
        HCamManager.getCameraManager().removeHCamCommandResultListener(this);
    }

    /**
     * 设置隐私模式
     */
    final void setPrivateMode(boolean NowPrivateModeStatus) {
        // The requested state is stored before the command is sent. onMotorPrivateSetResult later
        // either queries the real mode (on success) or flips this flag back (on failure).
        privateModeOn = NowPrivateModeStatus;
        BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
            @Override
            public void run() {
                if (NowPrivateModeStatus) {
                    if (ExtendInfoManager.getInstance() != null) {
                        ExtendInfoManager.getInstance().trackClick("http://tracking.example/app/hcamera/camerasetting", "0006", "隐私模式开启", "摄像机设置");
                    }
                    // 36 is sent to enable the mode and 37 to disable it; the result arrives in
                    // onMotorPrivateSetResult.
                    QNCamPlayer.getInstance().setPtzControl(36);
                } else {
                    if (ExtendInfoManager.getInstance() != null) {
                        ExtendInfoManager.getInstance().trackClick("http://tracking.example/app/hcamera/camerasetting", "0006", "隐私模式关闭", "摄像机设置");
                    }
                    QNCamPlayer.getInstance().setPtzControl(37);
                }
            }
        }, threadNamePrefix + "setPrivatePosition"));


    }

    @Override
    public void onClick(View v) {
        ViewClickInjector.viewOnClick(this, v);
        // Every click, including the explain icon, is ignored with a toast while the camera is not
        // connected.
        if (HCamManager.getCameraManager().getConnectStatus() != HCamManager.ConnectionStatus.CONNECTED) {
            ToastUtil.showShortCustomToast(this, "请在摄像机连接成功后再试！");
            return;
        }

        if (v.getId() == R.id.cameraset_jiaozhun) {
            Intent intent = new Intent(this, CalibrationActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.cameraset_hongwai) {
            // The IR screen opens only after onCurrentIRCUTMode has filled the status text. The
            // text is passed as the "IRCUT" extra, and request code 101 matches the check in
            // onActivityResult.
            if (!StringUtil.isNullOrEmpty(infraredStatus.getText().toString())) {
                Intent intent = new Intent(this, InfraredSettingsActivity.class);
                intent.putExtra("IRCUT", infraredStatus.getText().toString());
                startActivityForResult(intent, 101);
            }
        } else if (v.getId() == R.id.cameraset_pic_switch) {
            BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
                @Override
                public void run() {
                    // Mode 3 means flip on, as onCurrentVideoModeResult treats it. For example,
                    // with the switch on, a click sends 0, the query reports 0, and the icon turns
                    // unchecked.
                    if (picSwitchOn) {
                        if (ExtendInfoManager.getInstance() != null) {
                            ExtendInfoManager.getInstance().trackClick("http://tracking.example/app/hcamera/camerasetting", "0004", "图像翻转关闭状态切换", "摄像机设置");
                        }
                        QNCamPlayer.getInstance().setVideoMode(0);
                    } else {
                        if (ExtendInfoManager.getInstance() != null) {
                            ExtendInfoManager.getInstance().trackClick("http://tracking.example/app/hcamera/camerasetting", "0004", "图像翻转开启状态切换", "摄像机设置");
                        }
                        QNCamPlayer.getInstance().setVideoMode(3);
                    }
                    // Queried again so that onCurrentVideoModeResult redraws the switch from the
                    // camera's actual state instead of guessing it.
                    QNCamPlayer.getInstance().getCurrentVideoMode();
                }
            }, threadNamePrefix + "setCameraVideoMode"));

            // The reply to the query closes this dialog, because responseCount is already at or
            // above expectedResponses after the initial load.
            showProgressDialog(true);

        } else if (v.getId() == R.id.cameraset_light_switch) {
            BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
                @Override
                public void run() {
                    // The LED uses 1 for on and 0 for off, the same values onCurrentStatusLedMode
                    // reads.
                    if (lightSwitchOn) {
                        if (ExtendInfoManager.getInstance() != null) {
                            ExtendInfoManager.getInstance().trackClick("http://tracking.example/app/hcamera/camerasetting", "0003", "状态指示灯关闭状态切换", "摄像机设置");
                        }
                        QNCamPlayer.getInstance().setStatusLedMode(0);
                    } else {
                        if (ExtendInfoManager.getInstance() != null) {
                            ExtendInfoManager.getInstance().trackClick("http://tracking.example/app/hcamera/camerasetting", "0003", "状态指示灯开启状态切换", "摄像机设置");
                        }
                        QNCamPlayer.getInstance().setStatusLedMode(1);
                    }
                    QNCamPlayer.getInstance().getStatusLedMode();
                }
            }, threadNamePrefix + "setStatusLedMode"));

            showProgressDialog(true);
        } else if (v.getId() == R.id.cameraset_voice_switch) {
            BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
                @Override
                public void run() {
                    // The prompt tone uses 1 for on and 0 for off, matching
                    // onCurrentPromptToneMode.
                    if (voiceSwitchOn) {
                        if (ExtendInfoManager.getInstance() != null) {
                            ExtendInfoManager.getInstance().trackClick("http://tracking.example/app/hcamera/camerasetting", "0002", "提示音关闭", "摄像机设置");
                        }
                        QNCamPlayer.getInstance().setPromptToneMode(0);
                    } else {
                        if (ExtendInfoManager.getInstance() != null) {
                            ExtendInfoManager.getInstance().trackClick("http://tracking.example/app/hcamera/camerasetting", "0002", "提示音开启", "摄像机设置");
                        }
                        QNCamPlayer.getInstance().setPromptToneMode(1);
                    }
                    QNCamPlayer.getInstance().getPromptToneMode();
                }
            }, threadNamePrefix + "setPromptToneMode"));

            showProgressDialog(true);
        } else if (v.getId() == R.id.cameraset_private_mode_switch) {
            // Turning the mode off sends the command at once, with no confirmation and no progress
            // dialog; turning it on first needs the user to confirm in the dialog.
            if (privateModeOn) {
                setPrivateMode(false);
            } else {
                final MessageDialog messageDialog = new MessageDialog(this);
                messageDialog.getBuilder().setTitle("提示").setMessage("摄像机休眠期间，将无法实时查看监控区域变化，通话、拍照、回放等功能将暂停使用").setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewClickInjector.viewOnClick(this, v);
                        messageDialog.dismiss();
                        // Called only after the dialog is dismissed. The progress dialog is then
                        // closed by onMotorPrivateSetResult on failure, or by the private-mode
                        // reply on success.
                        setPrivateMode(true);
                        showProgressDialog(true);
                    }
                }).build();
                messageDialog.show();
            }
        } else if (v.getId() == R.id.iv_explain) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            //获取dialog布局
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_indicator_light, null);
            TextView mTvKnow = view.findViewById(R.id.btn_know);
            builder.setView(view);
            // The explain dialog can also be closed with back or by touching outside it, not only
            // with the know button.
            builder.setCancelable(true);

            final AlertDialog dialog = builder.create();
            mTvKnow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewClickInjector.viewOnClick(this, v);
                    dialog.dismiss();// 关闭dialog
                }
            });

            dialog.show();
            DialogInjector.alertDialogShow(dialog);
            //设置弹出框背景
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setBackgroundDrawableResource(R.drawable.bg_light_explain);
        }
    }

    /**
     * activity之间的回调，从InfraredSettingsActivity回到此Activity
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The dialog is closed by the next IR-cut callback, because
        // responseCount is already at or above expectedResponses.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            showProgressDialog(true);
        }
    }

    /**
     * Callbacks this screen does not handle have empty bodies; the listener interface requires
     * them.
     */
    @Override
    public void onCommandSettingResult(int i, int i1) {

    }

    @Override
    public void onDeviceInfo(String s, String s1, String s2, int i, int i1) {

    }

    @Override
    public void onEventListResult(List<QNSAvEvent> list, int idx, byte stream, byte triggerType, boolean eventEnd) {

    }

    @Override
    public void onGetWifiStatus(String s, int i, int i1, String b) {

    }

    @Override
    public void onCurrentSensitivityResult(int i, QNSTimeHour b, QNSTimeHour b1) {

    }

    @Override
    public void onGetAlarmVolume(int status, int vol) {
        // This reply does not add to responseCount. It only closes the dialog if the count has
        // already reached the target.
        if (isFinishing()) return;
        if (responseCount >= expectedResponses) {
            cancelProgressDialog();
        }
        // Status 0 is treated as success; for any other status the seek bar keeps its current
        // position.
        if (status == 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    volumeSeekBar.setProgress(vol);
                }
            });
        }
    }

    @Override
    public void onSetAlarmVolume(int status, int vol) {
        if (isFinishing()) return;
        // On success the camera's reported volume is written back, so the bar shows what was
        // applied rather than where the thumb was let go.
        if (status == 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    volumeSeekBar.setProgress(vol);
                }
            });
        }
    }

    @Override
    public void onGetAlarmOnOff(int i, int i1) {

    }

    @Override
    public void onSetAlarmOnOff(int i, int i1) {

    }

    @Override
    public void onGetStorageQuality(int i, int i1) {

    }

    @Override
    public void onSetStorageQuality(int i, int i1) {

    }

    @Override
    public void onCurrentIRCUTMode(final int mode) {
        // The IR-cut reply fills the text that the IR row click checks for; 0, 1 and 2 map to off,
        // always on and auto.
        if (isFinishing()) return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (mode) {
                    case 0:
                        infraredStatus.setText("关闭");
                        break;
                    case 1:
                        infraredStatus.setText("常开模式");
                        break;
                    case 2:
                        infraredStatus.setText("自动模式");
                        break;
                    // An unknown mode leaves the text unchanged, but the reply is still counted
                    // below.
                    default:
                        break;
                }
                // The counter is changed only on the UI thread, inside runOnUiThread, so these
                // updates do not interleave.
                responseCount++;
                if (responseCount >= expectedResponses) {
                    cancelProgressDialog();
                }
            }
        });
    }

    @Override
    public void onCurrentVideoQualityResult(int i) {

    }

    @Override
    public void onCurrentObjectMovementSensitivityResult(int i, int i1) {

    }

    @Override
    public void onCurrentSoundDetectSensitivityResult(int i, int i1) {

    }

    @Override
    public void onCurrentVideoModeResult(final int mode) {
        if (isFinishing()) return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only mode 3 counts as flip on; 0 or any other value shows the switch off.
                if (mode == 3) {
                    picSwitchOn = true;
                    picSwitch.setImageResource(R.drawable.btn_common_pitchon);
                } else {
                    picSwitchOn = false;
                    picSwitch.setImageResource(R.drawable.btn_common_unchecked);
                }
                responseCount++;
                if (responseCount >= expectedResponses) {
                    cancelProgressDialog();
                }
            }
        });
    }

    @Override
    public void onStorageInfo(int i, int i1, int i2, int i3, int i4) {

    }

    @Override
    public void onRebootDevice(int i) {

    }

    @Override
    public void onSDCardFormat(int i) {

    }

    @Override
    public void onCurrentStatusLedMode(final int mode) {
        if (isFinishing()) return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only 1 counts as LED on; any other value shows it off.
                if (mode == 1) {
                    lightSwitchOn = true;
                    lightSwitch.setImageResource(R.drawable.btn_common_pitchon);
                } else {
                    lightSwitchOn = false;
                    lightSwitch.setImageResource(R.drawable.btn_common_unchecked);
                }
                responseCount++;
                if (responseCount >= expectedResponses) {
                    cancelProgressDialog();
                }
            }
        });
    }

    @Override
    public void onCurrentPromptToneMode(final int mode) {
        if (isFinishing()) return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only 1 counts as tone on; any other value shows it off.
                if (mode == 1) {
                    voiceSwitchOn = true;
                    voiceSwitch.setImageResource(R.drawable.btn_common_pitchon);
                } else {
                    voiceSwitchOn = false;
                    voiceSwitch.setImageResource(R.drawable.btn_common_unchecked);
                }
                responseCount++;
                if (responseCount >= expectedResponses) {
                    cancelProgressDialog();
                }

            }
        });
    }

    @Override
    public void onCurrentPrivateMode(final int mode) {
        if (isFinishing()) return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Here 0 is off and any other value is on, which is the reverse of the LED and
                // tone checks, where only 1 is on.
                if (mode == 0) {
                    privateModeOn = false;
                    privateModeSwitch.setImageResource(R.drawable.btn_common_unchecked);
                } else {
                    privateModeOn = true;
                    privateModeSwitch.setImageResource(R.drawable.btn_common_pitchon);
                }
                responseCount++;
                if (responseCount >= expectedResponses) {
                    cancelProgressDialog();
                }
            }
        });
    }

    @Override
    public void onMotorResetResult(byte result) {

    }

    @Override
    public void onMotorPrivateSetResult(byte result) {
        if (isFinishing()) return;
        Runnable action;
        // Result 0 is success: the mode is queried again from this callback, and
        // onCurrentPrivateMode then redraws the switch and closes the dialog, because the count is
        // already at or above the target.
        if (result == 0) {
            QNCamPlayer.getInstance().getPrivateMode();
            action = new Runnable() {
                @Override
                public void run() {
                    // getBaseContext() is used as the toast context here and in the failure
                    // branch.
                    ToastUtil.showShortCustomToast(getBaseContext(), "设置成功");
                }
            };
        } else {
            action = new Runnable() {
                @Override
                public void run() {
                    Context baseContext;
                    String message;
                    // privateModeOn holds the requested state, so true means enabling failed. The
                    // flag is reverted, but the icon never changed, because only
                    // onCurrentPrivateMode sets it.
                    if (privateModeOn) {
                        privateModeOn = false;
                        baseContext = getBaseContext();
                        message = "开启休眠模式失败";
                    } else {
                        privateModeOn = true;
                        baseContext = getBaseContext();
                        message = "关闭休眠模式失败";
                    }
                    // On failure no query follows, so the dialog must be closed here.
                    cancelProgressDialog();
                    ToastUtil.showShortCustomToast(baseContext, message);
                }
            };

        }
        // Both outcomes touch the UI and privateModeOn, so the action is posted to the UI thread.
        runOnUiThread(action);
    }

    @Override
    public void onCurrentAIFunctionStatusResult(int i, int i1, int i2) {

    }

    @Override
    public void onSetNightVisionMode(int i, int i1) {

    }

    @Override
    public void onAudioTransportStart(boolean b) {

    }

    @Override
    public void onAudioTransportStop(boolean b) {

    }

    @Override
    public void onPlayRecordCmdResult(int i, int i1) {

    }

    @Override
    public void onStorageSettingResult(int i, int i1, int i2) {

    }

    @Override
    public void onGetNightVisionMode(int i, int i1) {

    }

    @Override
    public void onGetSoundDetect(int i, int i1) {

    }

    @Override
    public void onSetSoundDetect(int i, int i1) {

    }

    @Override
    public void onGetWhiteLight(int i, int i1) {

    }

    @Override
    public void onSetWhiteLight(int i, int i1) {

    }

    /**
     * Left empty so that dragging sends nothing; the value is sent once, on release.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
        ViewChangeInjector.seekBarOnStopTrackingTouch(this, seekBar);
        BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
            @Override
            public void run() {
                // The progress is read when the pool task runs, not at release time. The camera's
                // answer comes back through onSetAlarmVolume.
                QNCamPlayer.getInstance().setAlarmVolume(seekBar.getProgress());
            }
        }, threadNamePrefix + "setAlarmVolume"));
    }
}
