/*
 * Declares the callbacks that report camera command results: event lists, playback control,
 * storage, video mode and quality, detection, lighting and alarm, two-way audio, motor and device
 * info. Being a plain interface without default methods, an implementer must supply every
 * callback, even those it ignores. Some parameters are marked with QNCamCommand annotations to
 * show which code set they carry. Each onGet and onSet pair takes a result code first and the
 * setting value second.
 */
package com.galdarix.uhome.cam.p2p;

import java.util.List;

public interface QNCamCommandResultListener {

    /**
     * eventList holds QNSAvEvent entries; the remaining arguments describe the query the list
     * answers.
     */
    void onEventListResult(
            List<QNSAvEvent> eventList, int nBegDay, byte nFileType, byte nAssociateId, boolean bIsEnd);

    void onPlayRecordCmdResult(int nCmd, int nCount);

    void onRebootDevice(int result);

    void onSDCardFormat(int result);

    void onStorageInfo(int storageType, int totalSpace, int freeSpace, int status, int reseve);

    void onStorageSettingResult(int result, int type, int status);

    /**
     * videoMode is one of the four VIDEO_MODE codes, 0 to 3.
     */
    void onCurrentVideoModeResult(@QNCamCommand.VIDEO_MODE int videoMode);

    void onCurrentVideoQualityResult(int videoQuality);

    void onCurrentSensitivityResult(
            int motionDetectSensitivity, QNSTimeHour startTime, QNSTimeHour endTime);

    void onCurrentIRCUTMode(@QNCamCommand.IRCUT_MODE int ircutModeStatus);

    /**
     * commandType is a COMMAND_TYPE code telling which setting the result belongs to.
     */
    void onCommandSettingResult(@QNCamCommand.COMMAND_TYPE int commandType, int result);

    void onCurrentPromptToneMode(@QNCamCommand.PROMPT_TONE_MODE int promptToneStatus);

    void onCurrentStatusLedMode(@QNCamCommand.STATUS_LED_MODE int statusLedStatus);

    void onCurrentPrivateMode(@QNCamCommand.PRIVATE_MODE int privateStatus);

    void onGetWifiStatus(String address0, int bandwidth, int channel, String index);

    void onCurrentSoundDetectSensitivityResult(int result ,int in_iSensitivity);

    void onGetNightVisionMode(int result,int mode);
    void onSetNightVisionMode(int result,int mode);

    void onGetWhiteLight(int result,int status);
    void onSetWhiteLight(int result ,int status);

    void onGetAlarmOnOff(int result ,int status);
    void onSetAlarmOnOff(int result,int status);

    void onGetAlarmVolume(int result ,int i);
    void onSetAlarmVolume(int result ,int i);

    void onGetSoundDetect(int result, int status);

    void onSetSoundDetect(int result ,int status);

    void onGetStorageQuality(int result ,int quality);

    void onSetStorageQuality(int result ,int quality);

    void onCurrentAIFunctionStatusResult(int result ,int type, int status);
    /**
     * The sensitivity uses the OBJECT_MOVEMENT_SENSITIVITY scale, where 0 means off and 1 means
     * high.
     */
    void onCurrentObjectMovementSensitivityResult(int result,
                                                  @QNCamCommand.OBJECT_MOVEMENT_SENSITIVITY int i);

    void onAudioTransportStart(boolean result);

    void onAudioTransportStop(boolean result);

    void onMotorPrivateSetResult(byte result);

    void onMotorResetResult(byte result);

    void onDeviceInfo(String deviceId,String deviceModel,String firmwareVersion,int hwId ,int hwVersion);
}
