/*
 * Formats the camera's SD card, gated by the status field. onCreate registers this activity with
 * HCamManager and queues a storage query on a worker thread. onStorageInfo then switches status
 * from querying to either no card or ready (statusFormatting). A tap on the icon or the button
 * shows a toast in the querying and no-card states. In the ready state it sends the format
 * command, moves to statusFormatRunning and greys the button. onSDCardFormat shows the outcome and
 * restores the ready state and blue button, so the card can be formatted again. onDestroy
 * unregisters the listener.
 */
package com.galdarix.uhome.hcamera.set;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.galdarix.uhome.cam.HCamManager;
import com.galdarix.uhome.cam.interfaces.HCamCommandResultListener;
import com.galdarix.uhome.cam.p2p.QNCamPlayer;
import com.galdarix.uhome.cam.p2p.QNSAvEvent;
import com.galdarix.uhome.cam.p2p.QNSTimeHour;
import com.galdarix.uhome.cam.utils.BaseThreadPool;
import com.galdarix.uhome.hcamera.R;
import com.galdarix.uhome.hcommon.base.TitleBarActivity;
import com.galdarix.uhome.hcommon.util.ToastUtil;

import java.util.List;

public class SDCardFromatterActivity extends TitleBarActivity implements View.OnClickListener, HCamCommandResultListener {

    private final String logTagPrefix = "hcamera_SDCardFromatterActivity_";
    private final String simpleClassName = getClass().getSimpleName();


    private ImageView iconImage;

    private Button formatButton;

    /**
     * statusFormatting means a card is present and a format may be started; statusFormatRunning
     * means a format command is outstanding. In statusFormatRunning, onClick matches none of its
     * branches, so taps are ignored.
     */
    private final int statusQuerying = 1;
    private final int statusFormatting = 2;
    private final int statusNoSdCard = 3;
    private final int statusFormatRunning = 4;
    /**
     * Stays querying until onStorageInfo answers, so early taps only produce the waiting toast.
     */
    private int status = statusQuerying;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_sdcard_formatter);

        iconImage = findViewById(R.id.sdcard_formatter_icon);
        formatButton = findViewById(R.id.formatter);

        // The icon and the button share one handler, so tapping either can start a format.
        iconImage.setOnClickListener(this);
        formatButton.setOnClickListener(this);

        setTitleBarCenter("格式化");
        setTitleBarLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickInjector.viewOnClick(this, v);
                finish();
            }
        });
        // Registered before the storage query is queued, so onStorageInfo can receive the answer.
        // onDestroy removes it.
        HCamManager.getCameraManager().addHCamCommandResultListener(this);

        BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
            @Override
            public void run() {
                QNCamPlayer cam = QNCamPlayer.getInstance();

                // The answer is not returned here; it comes back through onStorageInfo.
                cam.getExtStorageInfo(0);
            }
        }, logTagPrefix + "getExtStorageInfo"));
    }

    @Override
    public void onClick(View v) {
        ViewClickInjector.viewOnClick(this, v);
        if (status == statusQuerying) {
            ToastUtil.showLong(this, "正在获取SD卡状态...");
            return;
        } else if (status == statusFormatting) {
            // Status changes before the command is sent, so a second tap while the format is
            // pending falls through and does nothing.
            status = statusFormatRunning;
            QNCamPlayer.getInstance().setSDCardFormat();
            // The button turns grey while formatting runs. onSDCardFormat restores the blue style,
            // the text and the state.
            formatButton.setTextColor(getResources().getColor(R.color.color_BBBBBB));
            formatButton.setBackground(getResources().getDrawable(R.drawable.bg_gray_button_circle));
            formatButton.setText("格式化中...");
        } else if (status == statusNoSdCard) {
            ToastUtil.showLong(this, "无SD卡!!!");
            return;
        }
    }

    @Override
    public void onAudioTransportStart(boolean isRecord) {

    }

    @Override
    public void onAudioTransportStop(boolean isRecord) {

    }

    @Override
    public void onRebootDevice(int result) {

    }

    /**
     * A result of 0 shows the completion toast and any other value the failure toast. In both
     * cases the status returns to statusFormatting and the button gets its blue style and start
     * text back.
     */
    @Override
    public void onSDCardFormat(final int result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked inside the UI runnable so that a screen that started closing after the
                // post is not updated.
                if (isFinishing()) {
                    return;
                }
                ToastUtil.showLong(getBaseContext(), result == 0 ? "摄像机格式化完成！" : "摄像机格式化失败");
                status = statusFormatting;
                formatButton.setText("开始格式化");
                formatButton.setTextColor(getResources().getColor(R.color.colorPlayerProgress));
                formatButton.setBackground(getResources().getDrawable(R.drawable.bg_blue_button_circle));
            }
        });
    }

    @Override
    public void onMotorResetResult(byte result) {

    }

    @Override
    public void onMotorPrivateSetResult(byte result) {

    }

    @Override
    public void onCommandSettingResult(int i, int i1) {

    }

    @Override
    public void onEventListResult(List<QNSAvEvent> list, int i, byte b, byte b1, boolean b2) {

    }

    @Override
    public void onCurrentVideoQualityResult(int i) {

    }

    @Override
    public void onCurrentVideoModeResult(int i) {

    }

    @Override
    public void onCurrentPrivateMode(int i) {

    }

    @Override
    public void onPlayRecordCmdResult(int i, int i1) {

    }

    @Override
    public void onCurrentStatusLedMode(int i) {

    }

    @Override
    public void onCurrentIRCUTMode(int i) {

    }

    @Override
    public void onCurrentPromptToneMode(int i) {

    }

    @Override
    public void onCurrentObjectMovementSensitivityResult(int i, int i1) {

    }

    @Override
    public void onCurrentSoundDetectSensitivityResult(int i, int i1) {

    }

    @Override
    public void onCurrentSensitivityResult(int i, QNSTimeHour qnsTimeHour, QNSTimeHour qnsTimeHour1) {

    }

    @Override
    public void onCurrentAIFunctionStatusResult(int functionType, int result, int status) {

    }

    @Override
    public void onGetWifiStatus(String curSSID, int signal, int quality, String netMask) {

    }

    @Override
    public void onDeviceInfo(String p2pid, String devId, String sn, int lensMode, int extDevType) {

    }

    @Override
    public void onGetStorageQuality(int result, int mode) {

    }

    @Override
    public void onSetStorageQuality(int result, int mode) {

    }

    /**
     * Only exist is used: 0 gives statusNoSdCard, and any other value gives statusFormatting. The
     * status parameter shadows the field, which is why the field is written through this.
     */
    @Override
    public void onStorageInfo(int result, int exist, int status, int total, int free) {
        if (isFinishing()) {
            return;
        }
        this.status = exist == 0 ? statusNoSdCard : statusFormatting;
    }

    @Override
    public void onStorageSettingResult(int result, int type, int value) {

    }

    @Override
    public void onGetAlarmOnOff(int result, int on_off) {

    }

    @Override
    public void onSetAlarmOnOff(int result, int on_off) {

    }

    @Override
    public void onGetAlarmVolume(int result, int volume) {

    }

    @Override
    public void onSetAlarmVolume(int result, int volume) {

    }

    @Override
    public void onGetWhiteLight(int result, int on_off) {

    }

    @Override
    public void onSetWhiteLight(int result, int on_off) {

    }

    @Override
    public void onSetSoundDetect(int result, int on_off) {

    }

    @Override
    public void onGetSoundDetect(int result, int on_off) {

    }

    @Override
    public void onGetNightVisionMode(int result, int mode) {

    }

    @Override
    public void onSetNightVisionMode(int result, int mode) {

    }


    /**
     * Back simply closes the screen, the same as the title bar's left button.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, so the manager stops calling back into this
        // activity once it is destroyed.
        HCamManager.getCameraManager().removeHCamCommandResultListener(this);
        super.onDestroy();
    }


}
