package cn.yunzhisheng.understander;

import cn.yunzhisheng.common.USCError;

/*
 * Stand-in for the Yunzhisheng speech SDK's listener (not served by any registry): the stages of one
 * utterance, the recognized text as it comes, the volume, and the end (error null on success).
 */
public interface USCSpeechUnderstanderListener {

    void onSpeechStart();

    void onRecordingStart();

    void onRecordingStop();

    void onVADTimeout();

    void onRecognizerResult(String text, boolean isLast);

    void onUpdateVolume(int volume);

    void onUnderstanderResult(USCUnderstanderResult result);

    void onEnd(USCError error);
}
