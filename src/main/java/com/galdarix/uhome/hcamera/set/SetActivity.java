/*
 * Shows the camera settings menu: it picks which entries appear from the camera type and
 * configuration, opens sub-screens only while the camera is connected, toggles motion alert push,
 * and shows the firmware version with an upgrade hint. Each onResume turns the version area into a
 * spinner, arms a ten-second timeout message on timeoutHandler and asks the player for device info
 * on a pool thread. onDeviceInfo arrives through the command listener registered in onCreate; it
 * cancels the timeout, shows the version and queries the update service, whose isUpgrade value of
 * 1 or 2 enables the upgrade entry. Without a reply in time, the handler shows a retry text that
 * repeats the same request.
 */
package com.galdarix.uhome.hcamera.set;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.galdarix.uhome.cam.ConnectService;
import com.galdarix.uhome.cam.HCamManager;
import com.galdarix.uhome.cam.bean.BaseResult;
import com.galdarix.uhome.cam.bean.CameraPushResult;
import com.galdarix.uhome.cam.bean.DeviceUpdateResult;
import com.galdarix.uhome.cam.interfaces.HCamCommandResultListener;
import com.galdarix.uhome.cam.net.BaseCallBack;
import com.galdarix.uhome.cam.p2p.QNCamPlayer;
import com.galdarix.uhome.cam.p2p.QNSAvEvent;
import com.galdarix.uhome.cam.p2p.QNSTimeHour;
import com.galdarix.uhome.cam.utils.BaseThreadPool;
import com.galdarix.uhome.cam.utils.StringUtil;
import com.galdarix.uhome.hcamera.R;
import com.galdarix.uhome.hcamera.ota.CameraUpdate1Activity;
import com.galdarix.uhome.hcommon.HCamLog;
import com.galdarix.uhome.hcommon.base.TitleBarActivity;
import com.galdarix.uhome.hcommon.util.ToastUtil;

import java.io.IOException;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/**
 * Registers itself as the camera command listener in onCreate and removes itself in onDestroy;
 * onDeviceInfo is the only callback it acts on.
 */
public class SetActivity extends TitleBarActivity implements View.OnClickListener, HCamCommandResultListener {

    private final String logTagPrefix = "hcamera_SetActivity_";

    private TextView settingText;

    private TextView storageSettingText;

    private RelativeLayout motionDetectLayout;

    private TextView wifiSettingText;

    private ImageView pushSwitchImage;

    private RelativeLayout pushMessageLayout;

    private TextView versionText;

    private RelativeLayout updateLayout;

    private TextView updateTipsText;

    private LinearLayout updateTipsIcon;

    private HCamManager cameraManager;

    /**
     * Push state as last read from or confirmed by the server; the switch sends the opposite of
     * this value.
     */
    private boolean pushEnabled;

    /**
     * Wait before the version request counts as failed: 10 * 1000 = 10000 ms.
     */
    private int loadTimeoutMs = 10 * 1000;

    /**
     * Message code for the version timeout; onDeviceInfo removes messages by this same code, so
     * posting and removal must share it.
     */
    private final int versionTimeoutWhat = 1002;

    private String firmwareVersion = "";

    /**
     * Upgrade flag from the update service; it stays -1 until a successful reply, so the upgrade
     * entry does nothing before then.
     */
    private int upgradeState = -1;

    private GifImageView versionLoadingView;

    private TextView versionFailedText;

    private RelativeLayout aiSettingLayout;

    private RelativeLayout cmiitLayout;

    private TextView cmiitText;

    /**
     * Request code used when the storage screen is opened for a result.
     */
    private final int SORAGE_SETTING_REQEUEST_CODE = 1001;

    /**
     * Created without an explicit looper while the activity is constructed, so it runs on the main
     * thread and may touch views even though the timeout is posted from a pool thread.
     */
    private Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Reached only if onDeviceInfo did not remove this message within loadTimeoutMs; the
            // failed text then acts as the retry button handled in onClick.
            if (msg.what == versionTimeoutWhat) {
                //超时
                versionFailedText.setVisibility(View.VISIBLE);
                versionText.setVisibility(View.GONE);
                versionLoadingView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Wires views and clicks, registers for command results and chooses which entries show; the
     * version request itself is made in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_set);
        setTitleBarCenter("功能设置");
        settingText = findViewById(R.id.camera_set_setting);
        storageSettingText = findViewById(R.id.camera_set_storage_setting);
        motionDetectLayout = findViewById(R.id.camera_set_motion_detect_setting_layout);
        wifiSettingText = findViewById(R.id.camera_set_wifi_setting);
        aiSettingLayout = findViewById(R.id.camera_ai_setting_layout);

        pushSwitchImage = findViewById(R.id.ai_push_message_switch);
        pushMessageLayout = findViewById(R.id.ai_push_message_layout);

        versionText = findViewById(R.id.camera_set_soft_version);
        updateLayout = findViewById(R.id.camera_set_update_layout);
        updateTipsText = findViewById(R.id.update_tips);
        updateTipsIcon = findViewById(R.id.update_tips_icon);
        versionLoadingView = findViewById(R.id.camera_set_soft_version_loading);
        versionFailedText = findViewById(R.id.camera_set_soft_version_failed);
        cmiitLayout = findViewById(R.id.camera_cmiit_layout);
        cmiitText = findViewById(R.id.tv_cmiit);

        updateLayout.setOnClickListener(this);
        storageSettingText.setOnClickListener(this);
        settingText.setOnClickListener(this);
        motionDetectLayout.setOnClickListener(this);
        wifiSettingText.setOnClickListener(this);
        aiSettingLayout.setOnClickListener(this);
        pushSwitchImage.setOnClickListener(this);
        versionFailedText.setOnClickListener(this);

        // The listener is added here, before onResume sends the first device info request, so that
        // reply can reach onDeviceInfo.
        cameraManager = HCamManager.getCameraManager();
        //添加命令返回注册
        cameraManager.addHCamCommandResultListener(this);
        // The camera type decides the layout: a type equal to this fixed string gets AI settings
        // and the push switch and loads the push status; any other type shows the certification
        // text and the motion detection entry instead.
        if ("201c80c70c50031c1201e1b74af8d50000004ae7d62a764804b6a7820d682940".equals(cameraManager.getCameraType())) {
            cmiitLayout.setVisibility(View.GONE);
            aiSettingLayout.setVisibility(View.VISIBLE);
            pushMessageLayout.setVisibility(View.VISIBLE);
            motionDetectLayout.setVisibility(View.GONE);


            //请求当前摄像机推送设置状态
            cameraManager.getPushStatus(new BaseCallBack() {
                @Override
                public void onSuccess(Object bean) {
                    CameraPushResult pushResult = (CameraPushResult) bean;
                    //判断请求是否成功
                    if ("00000".equals(pushResult.getRetCode())) {
                        if (pushResult.getData().getStatus() == 1) {
                            pushEnabled = true;
                            pushSwitchImage.setImageResource(R.drawable.btn_common_pitchon);
                        } else {
                            pushEnabled = false;
                            pushSwitchImage.setImageResource(R.drawable.btn_common_unchecked);
                        }
                    }
                    // Closes any progress dialog on either outcome.
                    cancelProgressDialog();
                }

                @Override
                public void onFailure(int code, IOException e) {
                    cancelProgressDialog();
                }
            });
        } else {
            cmiitLayout.setVisibility(View.VISIBLE);
            cmiitText.setText("2019DP5940");
            aiSettingLayout.setVisibility(View.GONE);
            pushMessageLayout.setVisibility(View.GONE);
            motionDetectLayout.setVisibility(View.VISIBLE);
        }
        //根据配置决定是否显示Wifi设置
        if (cameraManager.getCameraConfig().getIsCanGetWiFiInfo() == 1) {
            wifiSettingText.setVisibility(View.VISIBLE);
        } else {
            wifiSettingText.setVisibility(View.GONE);
        }

    }


    @Override
    public void onClick(View v) {
        // Reports the click to the tracking SDK before any early return below.
        ViewClickInjector.viewOnClick(this, v);
        // Every entry, including the push switch and version retry, is blocked with a toast while
        // the camera is not connected.
        if (cameraManager.getConnectStatus() != HCamManager.ConnectionStatus.CONNECTED) {
            ToastUtil.showShortCustomToast(this, "请在摄像机连接成功后再试！");
            return;
        }
        if (v.getId() == R.id.camera_set_setting) {
            startActivity(new Intent(this, CameraSetActivity.class));
        } else if (v.getId() == R.id.camera_set_motion_detect_setting_layout) {
            startActivity(new Intent(this, NurseAssistantActivity.class));
        } else if (v.getId() == R.id.camera_set_storage_setting) {
            //存储模式设置
            Intent intent = new Intent(this, StorageActivity.class);
            // The storage screen receives the camera's MAC under the "mac" extra.
            intent.putExtra("mac", cameraManager.getRealMac());
            startActivityForResult(intent, SORAGE_SETTING_REQEUEST_CODE);
        } else if (v.getId() == R.id.camera_set_wifi_setting) {
            //Wifi设置
            Intent intent = new Intent(this, WifiStatusActivtiy.class);
            startActivity(intent);
        } else if (v.getId() == R.id.camera_ai_setting_layout) {
            //Ai设置
            Intent intent = new Intent(this, AISettingsActivity.class);
            startActivity(intent);

        } else if (v.getId() == R.id.ai_push_message_switch) {
            //开启，关闭 推送
            showProgressDialog();
            // Sends the inverse of the current state, 0 when enabled and 1 when disabled;
            // pushEnabled flips only after the server reports success, so a failed call leaves
            // flag and image unchanged.
            cameraManager.setPushStatus(pushEnabled ? 0 : 1, new BaseCallBack() {
                @Override
                public void onSuccess(Object bean) {
                    BaseResult baseResult = (BaseResult) bean;
                    cancelProgressDialog();
                    if (baseResult.isSuccess()) {
                        pushEnabled = !pushEnabled;
                        if (pushEnabled) {
                            pushSwitchImage.setImageResource(R.drawable.btn_common_pitchon);
                        } else {
                            pushSwitchImage.setImageResource(R.drawable.btn_common_unchecked);
                        }
                    } else {
                        // An unsuccessful reply only shows a toast; the switch keeps its state.
                        ToastUtil.showShortCustomToast(SetActivity.this, "设置移动侦测推送失败");
                    }

                }

                @Override
                public void onFailure(int code, IOException e) {
                    cancelProgressDialog();
                    ToastUtil.showShortCustomToast(SetActivity.this, "设置移动侦测推送失败");
                }
            });
        } else if (v.getId() == R.id.camera_set_update_layout) {
            //固件升级

            if (cameraManager.getConnectStatus() != HCamManager.ConnectionStatus.CONNECTED || StringUtil.isNullOrEmpty(HCamManager.getCameraManager().getDeviceVersion())) {
                ToastUtil.showShortCustomToast(this, "请在摄像机连接成功后再试！");
                return;
            }
            // With upgradeState still -1, or any value other than 1 or 2, a tap does nothing.
            if (upgradeState == 1 || upgradeState == 2) {
                Intent intent = new Intent(this, CameraUpdate1Activity.class);
                intent.putExtra("mac", cameraManager.getRealMac());
                startActivity(intent);
            }
        } else if (v.getId() == R.id.camera_set_soft_version_failed) {
            // 重新获取固件版本
            versionLoadingView.setVisibility(View.VISIBLE);
            versionFailedText.setVisibility(View.GONE);
            versionText.setVisibility(View.GONE);
            // Same request as in onResume: the timeout is armed on the pool thread just before
            // getDeviceInfo, and whichever comes first, reply or timeout, decides the view shown.
            BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
                @Override
                public void run() {
                    timeoutHandler.sendEmptyMessageDelayed(versionTimeoutWhat, loadTimeoutMs);
                    QNCamPlayer.getInstance().getDeviceInfo();
                }
            }, logTagPrefix + "getDeviceInfo2"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending timeout so the handler cannot touch views after the activity is gone.
        timeoutHandler.removeCallbacksAndMessages(null);
        if (cameraManager != null) {
            //移除命令返回注册
            cameraManager.removeHCamCommandResultListener(this);
        }
    }

    /**
     * Required by HCamCommandResultListener; this and each callback below up to onDeviceInfo take
     * no action on this screen.
     */
    @Override
    public void onAudioTransportStart(boolean isSuccess) {

    }

    @Override
    public void onAudioTransportStop(boolean isSuccess) {

    }

    @Override
    public void onCurrentVideoQualityResult(int quality) {

    }

    @Override
    public void onCurrentVideoModeResult(int mode) {

    }

    @Override
    public void onCurrentIRCUTMode(int mode) {

    }

    @Override
    public void onCurrentPromptToneMode(int mode) {

    }

    @Override
    public void onCurrentStatusLedMode(int mode) {

    }

    @Override
    public void onCurrentSensitivityResult(int type, QNSTimeHour beginTime, QNSTimeHour endTime) {

    }

    @Override
    public void onCurrentAIFunctionStatusResult(int type, int switchValue, int sensitivityValue) {

    }

    @Override
    public void onCurrentPrivateMode(int mode) {

    }

    @Override
    public void onCurrentObjectMovementSensitivityResult(int splitPix, int sensitivityValue) {

    }

    @Override
    public void onCurrentSoundDetectSensitivityResult(int existFlag, int sensitivity) {

    }

    @Override
    public void onCommandSettingResult(int command, int result) {

    }

    @Override
    public void onEventListResult(List<QNSAvEvent> list, int sendId, byte status, byte result, boolean isOnly) {

    }

    @Override
    public void onMotorResetResult(byte result) {

    }

    @Override
    public void onMotorPrivateSetResult(byte result) {

    }

    @Override
    public void onPlayRecordCmdResult(int cmd, int result) {

    }

    @Override
    public void onGetNightVisionMode(int cmd, int result) {

    }

    @Override
    public void onSetNightVisionMode(int cmd, int result) {

    }

    @Override
    public void onGetAlarmOnOff(int cmd, int result) {

    }

    @Override
    public void onSetAlarmOnOff(int cmd, int result) {

    }

    @Override
    public void onGetAlarmVolume(int cmd, int result) {

    }

    @Override
    public void onSetAlarmVolume(int cmd, int result) {

    }

    @Override
    public void onSetSoundDetect(int cmd, int result) {

    }

    @Override
    public void onGetSoundDetect(int cmd, int result) {

    }

    @Override
    public void onGetWifiStatus(String ssid, int qualifyFlag, int signal, String error_str) {

    }

    @Override
    public void onStorageInfo(int totalSize, int usedSize, int freeSize, int recordState, int sdStatus) {

    }

    @Override
    public void onGetStorageQuality(int cmd, int result) {

    }

    @Override
    public void onSetStorageQuality(int cmd, int result) {

    }

    @Override
    public void onRebootDevice(int result) {

    }

    @Override
    public void onSDCardFormat(int result) {

    }

    @Override
    public void onGetWhiteLight(int cmd, int result) {

    }

    @Override
    public void onSetWhiteLight(int cmd, int result) {

    }

    @Override
    public void onStorageSettingResult(int type, int cmd, int result) {

    }

    /**
     * Reply to getDeviceInfo; it may come off the UI thread, hence runOnUiThread, and it is
     * ignored once the activity is finishing.
     */
    @Override
    public void onDeviceInfo(String imei, String nickName, String version, int resetFlag, int sysFlag) {
        //获取当前版本
        if (isFinishing()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Removing the timeout first keeps a pending message from replacing a shown
                // version with the failed text.
                timeoutHandler.removeMessages(versionTimeoutWhat);
                versionLoadingView.setVisibility(View.GONE);
                versionFailedText.setVisibility(View.GONE);
                versionText.setVisibility(View.VISIBLE);
                firmwareVersion = version;
                // Example: a reported version "2.1.0" is shown as "V2.1.0".
                versionText.setText("V" + firmwareVersion);

                // The update check needs the reported version, so it starts only after a reply;
                // its result sets upgradeState for the upgrade entry.
                ConnectService.getInstance().getCameraUpdateInfo(cameraManager.getRealMac(), firmwareVersion, new BaseCallBack() {
                    @Override
                    public void onSuccess(Object bean) {
                        DeviceUpdateResult deviceUpdateResult = (DeviceUpdateResult) bean;
                        // An unsuccessful result leaves upgradeState and the tips as they were.
                        if (deviceUpdateResult.isSuccess()) {
                            // Values 1 and 2 both show the update hint and icon; any other value
                            // shows the latest-version text.
                            upgradeState = deviceUpdateResult.getIsUpgrade();
                            if (upgradeState == 1 || upgradeState == 2) {
                                updateTipsText.setText("发现新版本，去更新");
                                updateTipsIcon.setVisibility(View.VISIBLE);
                            } else {
                                updateTipsText.setText("最新版本");
                                updateTipsIcon.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, IOException e) {
                        // A network failure is only logged; the tips keep their earlier text and
                        // upgradeState is unchanged.
                        HCamLog.logger().debug("onFailure: ".concat(String.valueOf(code)));
                    }
                });
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from a sub-screen, so version and upgrade
        // state are fetched again each time.
        versionLoadingView.setVisibility(View.VISIBLE);
        versionFailedText.setVisibility(View.GONE);
        versionText.setVisibility(View.GONE);
        BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
            @Override
            public void run() {
                // The timeout is armed before the request so that even a very fast reply finds the
                // message and removes it.
                timeoutHandler.sendEmptyMessageDelayed(versionTimeoutWhat, loadTimeoutMs);
                QNCamPlayer.getInstance().getDeviceInfo();
            }
        }, logTagPrefix + "getDeviceInfo1"));
    }
}
