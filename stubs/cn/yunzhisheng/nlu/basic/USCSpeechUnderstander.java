// Stand-in for the speech recognition and understanding engine (cn.yunzhisheng, not served by any
// registry; its recognizer is native code and a cloud service). There is no engine here: a session
// that starts ends at once, on the main thread, with the error NO_ENGINE and no text.
package cn.yunzhisheng.nlu.basic;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.yunzhisheng.common.USCError;
import cn.yunzhisheng.understander.USCSpeechUnderstanderListener;

public class USCSpeechUnderstander {
    /** The error a session ends with: no recognition engine. */
    public static final int NO_ENGINE = -1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private USCSpeechUnderstanderListener listener;
    private boolean running;

    public USCSpeechUnderstander(Context context, String appKey, String secret) {
    }

    /** Silence limits (ms) before and after speech; the stand-in has no voice detection. */
    public void setVADTimeout(int frontTimeout, int backTimeout) {
    }

    public void setListener(USCSpeechUnderstanderListener listener) {
        this.listener = listener;
    }

    public void start() {
        running = true;
        handler.post(() -> {
            if (running && listener != null) {
                running = false;
                listener.onEnd(new USCError(NO_ENGINE, "no speech engine"));
            }
        });
    }

    public void stop() {
        cancel();
    }

    public void cancel() {
        running = false;
    }
}
