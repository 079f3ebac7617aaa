/*
 * Lets the user choose the sound detection sensitivity, where 0 is off, 1 high, 2 medium and 3
 * low. onCreate registers as the command listener, asks the player for the current level on a pool
 * thread and shows a progress dialog; the reply callback stores the level, ticks the matching icon
 * and closes the dialog. Tapping a row changes only sensitivityLevel and the icons. The title
 * bar's done button sends sensitivityLevel to the camera on a pool thread and then finishes the
 * screen.
 */
package com.galdarix.uhome.hcamera.set;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.galdarix.uhome.cam.HCamManager;
import com.galdarix.uhome.cam.interfaces.HCamCommandResultListener;
import com.galdarix.uhome.cam.p2p.QNCamPlayer;
import com.galdarix.uhome.cam.p2p.QNSAvEvent;
import com.galdarix.uhome.cam.p2p.QNSTimeHour;
import com.galdarix.uhome.cam.utils.BaseThreadPool;
import com.galdarix.uhome.hcamera.R;
import com.galdarix.uhome.hcommon.base.TitleBarActivity;

import java.util.List;

/**
 * Registered as the camera command listener from onCreate until onDestroy; only the sound detect
 * sensitivity reply is acted on.
 */
public class SoundDetectActivity extends TitleBarActivity implements View.OnClickListener, HCamCommandResultListener {

    private RelativeLayout closeLayout;

    private RelativeLayout highLayout;

    private RelativeLayout midLayout;

    private RelativeLayout lowLayout;

    private HCamManager cameraManager;

    //声音检测灵敏度 0 关闭 1 高 2 中  3 低
    private int sensitivityLevel;

    private ImageView closeIcon, highIcon, midIcon, lowIcon;
    private final String logTagPrefix = "hcamera_SoundDetectActivity_";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sound_detect);
        setTitleBarCenter("响声侦测");
        setTitleBarRight("完成");
        setTitleBarRightColor(R.color.pop_blue);


        closeLayout = findViewById(R.id.sound_detect_close_layout);
        highLayout = findViewById(R.id.sound_detect_high_layout);
        midLayout = findViewById(R.id.sound_detect_mid_layout);
        lowLayout = findViewById(R.id.sound_detect_low_layout);
        closeIcon = findViewById(R.id.sound_detect_close);
        highIcon = findViewById(R.id.sound_detect_high);
        midIcon = findViewById(R.id.sound_detect_mid);
        lowIcon = findViewById(R.id.sound_detect_low);
        closeLayout.setOnClickListener(this);
        highLayout.setOnClickListener(this);
        midLayout.setOnClickListener(this);
        lowLayout.setOnClickListener(this);
        cameraManager = HCamManager.getCameraManager();
        //添加命令返回注册
        cameraManager.addHCamCommandResultListener(this);

        //点击完成按钮后，使用此接口设定声音检测灵敏度：
        setTitleBarRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickInjector.viewOnClick(this, v);
                BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // sensitivityLevel is read when the task runs, so the last row tapped
                        // before done is what gets sent.
                        QNCamPlayer.getInstance().setSoundDetectSensitivity(sensitivityLevel);
                        finish();
                    }
                }, logTagPrefix + "setSoundDetectSensitivity"));
            }
        });
        //获取声音检测灵敏度
        BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
            @Override
            public void run() {
                QNCamPlayer.getInstance().getSoundDetectSensitivity();
            }
        }, logTagPrefix + "getSoundDetectSensitivity"));
        // The dialog stays up until the reply callback cancels it.
        showProgressDialog(true);
    }

    /**
     * Required by HCamCommandResultListener; this and the other empty callbacks in this class take
     * no action here.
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

    /**
     * Only level is used; existFlag is not read.
     */
    @Override
    public void onCurrentSoundDetectSensitivityResult(int existFlag, int level) {

        // Skips UI work once the activity is finishing, for example after done was tapped.
        if (isFinishing()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cancelProgressDialog();
                //当前声音检测状态
                sensitivityLevel = level;
                // A level outside 0 to 3 is still stored but leaves every icon unchanged.
                updateLevelIcons(level);
            }
        });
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
    public void onSetSoundDetect(int result, int level) {

    }

    @Override
    public void onGetSoundDetect(int cmd, int result) {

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
    public void onDeviceInfo(String imei, String nickName, String version, int resetFlag, int sysFlag) {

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

    @Override
    public void onGetWifiStatus(String ssid, int qualifyFlag, int signal, String error_str) {

    }

    //声音检测的状态
    @Override
    public void onClick(View v) {
        ViewClickInjector.viewOnClick(this, v);
        // Each matched row writes its own level; a click on any other view leaves sensitivityLevel
        // and the icons untouched.
        int level = 0;
        if (v.getId() == R.id.sound_detect_close_layout) {
            level = 0;
            sensitivityLevel = level;
            updateLevelIcons(level);
        } else if (v.getId() == R.id.sound_detect_high_layout) {
            level = 1;
            sensitivityLevel = level;
            updateLevelIcons(level);
        } else if (v.getId() == R.id.sound_detect_mid_layout) {
            level = 2;
            sensitivityLevel = level;
            updateLevelIcons(level);
        } else if (v.getId() == R.id.sound_detect_low_layout) {
            level = 3;
            sensitivityLevel = level;
            updateLevelIcons(level);
        }
    }


    /**
     * Exactly one of the four icons gets the chosen drawable and the other three the unselected
     * one; values outside 0 to 3 match no case and change nothing.
     */
    private void updateLevelIcons(int level) {
        switch (level) {
            case 0:
                closeIcon.setImageResource(R.drawable.ty_choice);
                highIcon.setImageResource(R.drawable.ty_not_choice);
                midIcon.setImageResource(R.drawable.ty_not_choice);
                lowIcon.setImageResource(R.drawable.ty_not_choice);
                break;
            case 1:
                closeIcon.setImageResource(R.drawable.ty_not_choice);
                highIcon.setImageResource(R.drawable.ty_choice);
                midIcon.setImageResource(R.drawable.ty_not_choice);
                lowIcon.setImageResource(R.drawable.ty_not_choice);
                break;
            case 2:
                closeIcon.setImageResource(R.drawable.ty_not_choice);
                highIcon.setImageResource(R.drawable.ty_not_choice);
                midIcon.setImageResource(R.drawable.ty_choice);
                lowIcon.setImageResource(R.drawable.ty_not_choice);
                break;
            case 3:
                closeIcon.setImageResource(R.drawable.ty_not_choice);
                highIcon.setImageResource(R.drawable.ty_not_choice);
                midIcon.setImageResource(R.drawable.ty_not_choice);
                lowIcon.setImageResource(R.drawable.ty_choice);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the superclass teardown so later command results no longer reach this
        // screen.
        if (cameraManager != null) {
            cameraManager.removeHCamCommandResultListener(this);
        }
        super.onDestroy();
    }

}
