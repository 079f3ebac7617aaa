/*
 * Holds the bridge action names an H5 page uses to call native speech code. NebulaSpeechManager
 * uses them for plugin registration, and UpSpeechRecognitionModule uses them for its event filter
 * and dispatch. The string values, not the constant names, are what the page sends. Changing a
 * value therefore changes the protocol the page must use, even though the Java code still
 * compiles.
 */
package com.galdarix.uhome.nebula.speech.recognition;

public class SpeechRecognitionConst {
    // H5 调用Native的协议名称定义
    public static final String SDK_INIT = "sdkInit";
    public static final String SDK_RELEASE = "sdkRelease";
    public static final String CREATE_ASR_RECORDER = "createAsrRecorder"; // 创建录音对象
    public static final String CREATE_NLU = "createNlu";  // 创建语义理解对象
    public static final String CREATE_TTS_PLAYER = "createTtsPlayer"; // 创建语音播放对象
    public static final String START_ASR_RECORDER = "startAsrRecorder"; // 开启录音识别
    public static final String CANCEL_ASR_RECORDER = "cancelAsrRecorder"; // 终止录音识别
    public static final String STOP_ASR_RECORDER = "stopAsrRecorder";// 停止录音识别
    public static final String START_NLU = "startNlu"; // 开始语义理解
    public static final String STOP_NLU = "stopNlu"; // 停止语义理解
    public static final String RECOG_NLU = "recogNlu"; // 识别语义理解
    public static final String START_TTS = "startTts"; // 开始语音合成
    public static final String STOP_TTS = "stopTts"; // 停止语音合成
    public static final String PLAY_TTS = "playTts"; // 播放语音合成
    public static final String PAUSE_TTS = "pauseTts"; // 暂停播放语音合成
    public static final String ATTACH_ASR_RECORDER = "attachAsrRecorder"; // 设置录音回调
    public static final String DETACH_ASR_RECORDER = "detachAsrRecorder"; // 删除录音回调
    public static final String ATTACH_NLU = "attachNlu"; // 设置语义理解回调
    public static final String DETACH_NLU = "detachNlu"; // 删除语义理解回调
    public static final String ATTACH_TTS = "attachTts"; // 设置语音合成回调
    public static final String DETACH_TTS = "detachTts"; // 删除语音合成回调
    /**
     * The value differs from the constant name: the page sends openSpeechView, which the module
     * answers by navigating to the HomeGPT page.
     */
    public static final String SHOW_AI_ASSISTANT_VIEW = "openSpeechView";
    /**
     * The page sends closeSpeechView; the module answers it with a success result and takes no
     * other action.
     */
    public static final String DISMISS_AI_ASSISTANT_VIEW = "closeSpeechView";
    /**
     * Registered and filtered like the other actions, but dispatched in the first switch alongside
     * sdkInit and sdkRelease.
     */
    public static final String INIT_OK = "initOk";


}
