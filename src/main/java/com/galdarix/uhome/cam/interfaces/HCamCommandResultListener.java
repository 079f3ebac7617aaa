/*
 * Re-declares the camera command-result callbacks of QNCamCommandResultListener under this
 * package's type and adds two sound-detection callbacks. Each callback reports the outcome of a
 * camera command or query. These cover settings, recorded-event lists, playback, SD card and
 * storage, reboot, device info, alarms, lights, night vision and Wi-Fi status. Because every
 * re-declared method carries @Override, compilation fails if a parent signature changes.
 */
package com.galdarix.uhome.cam.interfaces;

import com.galdarix.uhome.cam.p2p.QNCamCommandResultListener;
import com.galdarix.uhome.cam.p2p.QNSAvEvent;
import com.galdarix.uhome.cam.p2p.QNSTimeHour;

import java.util.List;

public  interface HCamCommandResultListener extends QNCamCommandResultListener {

    /**
     * Parameter names such as i and i1 are copied from the parent type and carry no meaning here.
     * Only their types and order must match the parent signature.
     */
    @Override
    void onCommandSettingResult(int i, int i1);

    /**
     * Receives the event list along with further values whose meaning this interface does not
     * state.
     */
    @Override
    void onEventListResult(List<QNSAvEvent> list, int i, byte b, byte b1, boolean b2);

    @Override
    void onPlayRecordCmdResult(int i, int i1);

    @Override
    void onSDCardFormat(int i);

    @Override
    void onStorageInfo(int i, int i1, int i2, int i3, int i4);

    @Override
    void onRebootDevice(int i);

    @Override
    void onDeviceInfo(String s, String s1, String s2, int i, int i1);

    @Override
    void onCurrentVideoModeResult(int i);

    @Override
    void onCurrentIRCUTMode(int i);

    @Override
    void onCurrentVideoQualityResult(int i);

    @Override
    void onAudioTransportStart(boolean b);

    @Override
    void onAudioTransportStop(boolean b);

    @Override
    void onMotorResetResult(byte b);

    @Override
    void onMotorPrivateSetResult(byte b);

    @Override
    void onCurrentSensitivityResult(int i, QNSTimeHour qnsTimeHour, QNSTimeHour qnsTimeHour1);

    @Override
    void onGetAlarmOnOff(int i, int i1);

    @Override
    void onSetAlarmOnOff(int i, int i1);

    @Override
    void onSetAlarmVolume(int i, int i1);

    @Override
    void onGetAlarmVolume(int i, int i1);

    @Override
    void onStorageSettingResult(int i, int i1, int i2);

    @Override
    void onCurrentStatusLedMode(int i);

    public void onGetSoundDetect(int value, int code);

    public void onSetSoundDetect(int value, int code);

    @Override
    void onCurrentSoundDetectSensitivityResult(int i, int i1);

    @Override
    void onCurrentObjectMovementSensitivityResult(int i, int i1);
    @Override
    void onCurrentAIFunctionStatusResult(int i, int i1, int i2);

    @Override
    void onGetWifiStatus(String s, int i, int i1, String s1);

    @Override
    void onCurrentPrivateMode(int i);

    @Override
    void onCurrentPromptToneMode(int i);

    @Override
    void onSetWhiteLight(int i, int i1);

    @Override
    void onGetWhiteLight(int i, int i1);

    @Override
    void onSetNightVisionMode(int i, int i1);

    @Override
    void onGetNightVisionMode(int i, int i1);

    @Override
    void onSetStorageQuality(int i, int i1);

    @Override
    void onGetStorageQuality(int i, int i1);

}
