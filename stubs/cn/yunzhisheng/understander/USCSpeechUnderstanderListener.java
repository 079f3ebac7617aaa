// Stand-in for the speech SDK's listener (cn.yunzhisheng, not served by any registry).
package cn.yunzhisheng.understander;

import cn.yunzhisheng.common.USCError;

public interface USCSpeechUnderstanderListener {
    void onSpeechStart();

    void onRecordingStart();

    void onRecordingStop();

    void onVADTimeout();

    void onRecognizerResult(String text, boolean isLast);

    void onUpdateVolume(int volume);

    void onUnderstanderResult(USCUnderstanderResult result);

    /** The session ended: null after a normal end, else the error. */
    void onEnd(USCError error);
}
