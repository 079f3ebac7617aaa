/*
 * Lets the user choose one of four object-movement sensitivity levels for the camera, held as 0 to
 * 3 for the close, high, middle and low rows, and writes the choice back to the device. onCreate
 * registers this activity with HCamManager as a command result listener. It then queues a
 * background read through QNCamPlayer and shows a progress dialog. The device's answer arrives in
 * onCurrentObjectMovementSensitivityResult, which hides the dialog and marks the current row. Row
 * taps only change the sensitivity field and the icons; nothing is sent until the title bar's
 * right button writes the field and closes the screen.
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

public class ObjectMovementActivity extends TitleBarActivity implements View.OnClickListener, HCamCommandResultListener {

    /**
     * Prefix for the names of the worker threads handed to BaseThreadPool, so each task carries
     * this activity and its action in its name.
     */
    private  final String logTagPrefix = "hcamera_ObjectMovementActivity_";

    /**
     * 控制
     */
    private HCamManager cameraManager;

    private RelativeLayout closeLayout;
    private RelativeLayout highLayout;
    private RelativeLayout middleLayout;
    private RelativeLayout lowLayout;
    private ImageView closeImage;
    private ImageView highImage;
    private ImageView middleImage;
    private ImageView lowImage;


    /**
     * Selected level, 0 to 3. It is set by row taps and by the device reply, and read on a worker
     * thread when the right title button is pressed. It stays at the int default 0 until one of
     * those sets it.
     */
    private int sensitivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_object_movement_detect);

        setTitleBarCenter("物体移动");
        setTitleBarRight("完成");
        setTitleBarRightColor(R.color.pop_blue);

        closeLayout = findViewById(R.id.object_movement_close_layout);
        highLayout = findViewById(R.id.object_movement_high_layout);
        middleLayout = findViewById(R.id.object_movement_middle_layout);
        lowLayout = findViewById(R.id.object_movement_low_layout);


        closeImage = findViewById(R.id.object_movement_close);
        highImage = findViewById(R.id.object_movement_high);
        middleImage = findViewById(R.id.object_movement_middle);
        lowImage = findViewById(R.id.object_movement_low);


        closeLayout.setOnClickListener(this);
        highLayout.setOnClickListener(this);
        middleLayout.setOnClickListener(this);
        lowLayout.setOnClickListener(this);


        cameraManager = HCamManager.getCameraManager();
        // Registered before the read below is queued, so the reply can reach this activity.
        // onDestroy removes it again.
        cameraManager.addHCamCommandResultListener(this);

        setTitleBarRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickInjector.viewOnClick(this, v);
                // The write and finish() run together on the worker thread. finish() follows as
                // soon as setObjectMovementSensitivity returns, with no result callback awaited.
                BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        QNCamPlayer cam = QNCamPlayer.getInstance();
                        cam.setObjectMovementSensitivity(sensitivity);
                        finish();
                    }
                }, logTagPrefix + "setObjectMovementSensitivity"));
            }
        });
        // The return value is discarded; the current level comes back later through
        // onCurrentObjectMovementSensitivityResult.
        BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
            @Override
            public void run() {
                QNCamPlayer.getInstance().getObjectMovementSensitivity();
            }
        }, logTagPrefix + "getObjectMovementSensitivity"));
        // Only onCurrentObjectMovementSensitivityResult cancels this dialog, so it stays up until
        // the device answers.
        showProgressDialog(true);
    }

    @Override
    public void onClick(View v) {
        ViewClickInjector.viewOnClick(this, v);
        // Local value that shadows the field. The field is only overwritten once the tapped view
        // matches one of the four row ids; any other id returns early and leaves both the field
        // and the icons as they were.
        int sensitivity;
        if(v.getId() == R.id.object_movement_close_layout){
            sensitivity = 0;
        }else if(v.getId() == R.id.object_movement_high_layout){
            sensitivity = 1;
        }else if(v.getId() == R.id.object_movement_middle_layout){
            sensitivity = 2;
        }else if(v.getId() == R.id.object_movement_low_layout){
            sensitivity = 3;
        }else {
            return;
        }

        this.sensitivity = sensitivity;
        showSensitivityChoice(sensitivity);
    }


    /**
     * Gives exactly one of the four icons the ty_choice image and the other three ty_not_choice.
     * For example, 2 marks only the middle icon. A value outside 0 to 3 hits default and leaves
     * the icons unchanged.
     */
    private void showSensitivityChoice(int sensitivity) {
        switch (sensitivity) {

            case 0:
                closeImage.setImageResource(R.drawable.ty_choice);
                highImage.setImageResource(R.drawable.ty_not_choice);
                middleImage .setImageResource(R.drawable.ty_not_choice);
                lowImage.setImageResource(R.drawable.ty_not_choice);
                break;
            case 1:
                closeImage.setImageResource(R.drawable.ty_not_choice);
                highImage.setImageResource(R.drawable.ty_choice);
                middleImage .setImageResource(R.drawable.ty_not_choice);
                lowImage.setImageResource(R.drawable.ty_not_choice);
                break;
            case 2:
                closeImage.setImageResource(R.drawable.ty_not_choice);
                highImage.setImageResource(R.drawable.ty_not_choice);
                middleImage .setImageResource(R.drawable.ty_choice);
                lowImage.setImageResource(R.drawable.ty_not_choice);
                break;
            case 3:
                closeImage.setImageResource(R.drawable.ty_not_choice);
                highImage.setImageResource(R.drawable.ty_not_choice);
                middleImage .setImageResource(R.drawable.ty_not_choice);
                lowImage.setImageResource(R.drawable.ty_choice);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, so the manager stops calling back into this
        // activity once it is destroyed.
        if (cameraManager != null) {
            cameraManager.removeHCamCommandResultListener(this);
        }
        super.onDestroy();
    }

    /**
     * Of the listener callbacks, only onCurrentObjectMovementSensitivityResult does any work in
     * this activity; the others are left empty.
     */
    @Override
    public void onCurrentVideoQualityResult(int liveQuality) {

    }

    @Override
    public void onPlayRecordCmdResult(int result, int recordingTime) {

    }

    @Override
    public void onCurrentIRCUTMode(int mode) {

    }

    @Override
    public void onCurrentAIFunctionStatusResult(int type, int mode, int status) {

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

    @Override
    public void onSDCardFormat(int result) {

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
    public void onCurrentVideoModeResult(int i) {

    }

    @Override
    public void onCurrentPrivateMode(int i) {

    }

    @Override
    public void onCurrentStatusLedMode(int i) {

    }

    @Override
    public void onCurrentPromptToneMode(int i) {

    }

    @Override
    public void onCurrentObjectMovementSensitivityResult(int result, final int currentSensitivity) {
        // Skips the UI update once the activity is closing, for example after the right title
        // button has already called finish().
        if (isFinishing()) {
            return;
        }
        // The dialog and image views are touched only inside this runnable, which runOnUiThread
        // runs on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cancelProgressDialog();
                // The field is synced too, so pressing the right title button without tapping a
                // row writes back the level the device reported.
                sensitivity = currentSensitivity;
                showSensitivityChoice(currentSensitivity);
            }
        });
    }

    @Override
    public void onCurrentSoundDetectSensitivityResult(int result, int sensitivity) {

    }

    @Override
    public void onCurrentSensitivityResult(int result, QNSTimeHour qnsTimeHour, QNSTimeHour qnsTimeHour1) {

    }

    @Override
    public void onGetWifiStatus(String curSSID, int signal, int quality, String netMask) {

    }

    @Override
    public void onDeviceInfo(String p2pid, String devId, String sn, int lensMode, int extDevType) {

    }

    @Override
    public void onGetStorageQuality(int result, int quality) {

    }

    @Override
    public void onSetStorageQuality(int result, int quality) {

    }

    @Override
    public void onStorageInfo(int i, int i1, int i2, int i3, int i4) {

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
    public void onGetSoundDetect(int result, int on_off ) {

    }

    @Override
    public void onGetNightVisionMode(int result, int mode) {

    }

    @Override
    public void onSetNightVisionMode(int result, int mode) {

    }

}
