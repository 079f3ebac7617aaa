/*
 * Wraps an ISpeechSynthesisCallback so it can stand in for it, and forwards each onCallback
 * straight to the wrapped callback on the thread that called it.
 */
package com.calvidex.ai;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class ISpeechSynthesisCallbackWrapper extends ISpeechSynthesisCallback {

    private ISpeechSynthesisCallback callback_;

    public ISpeechSynthesisCallbackWrapper(ISpeechSynthesisCallback callback) {
        this.callback_ = callback;
    }

    /**
     * Returns the wrapped callback, so a caller can match this wrapper to the object it
     * registered.
     */
    public ISpeechSynthesisCallback getRawCallback() {
        return callback_;
    }

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

        }
    };

    @Override
    public void onCallback(int event, int seq_id, byte[] data) {

        callback_.onCallback(event, seq_id, data);

    }
}
