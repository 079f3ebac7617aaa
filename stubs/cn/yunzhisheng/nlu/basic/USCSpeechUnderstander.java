package cn.yunzhisheng.nlu.basic;

import android.content.Context;

import cn.yunzhisheng.common.USCError;
import cn.yunzhisheng.understander.USCSpeechUnderstanderListener;

/*
 * Stand-in for the Yunzhisheng (Unisound) speech recognizer, an engine no registry serves. It holds
 * no recognition engine: start() ends the utterance at once with ERROR_NO_ENGINE, so callers take
 * their error path; stop() and cancel() end nothing further.
 */
public class USCSpeechUnderstander {

    /** Made-up code of the stand-in: no speech engine in this build. */
    public static final int ERROR_NO_ENGINE = -1;

    private USCSpeechUnderstanderListener listener;

    public USCSpeechUnderstander(Context context, String appKey, String secret) {
    }

    public void setVADTimeout(int frontTimeoutMs, int backTimeoutMs) {
    }

    public void setListener(USCSpeechUnderstanderListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (listener != null) {
            listener.onEnd(new USCError(ERROR_NO_ENGINE, "no speech recognition engine"));
        }
    }

    public void stop() {
    }

    public void cancel() {
    }
}
