/*
 * Wraps a caller's ITtsPlayerCallback and moves every onEvent, onError and onResult call onto the
 * main thread. Each override packs its arguments into a Message and sends it to the handler. The
 * handler unpacks the message and calls the wrapped callback. The overrides return at once, and
 * the wrapped callback sees the calls in the order they were sent.
 */
package com.calvidex.ai;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class ITtsPlayerCallbackWrapper extends ITtsPlayerCallback {

    /**
     * These what codes link each override to its case in the handler, so each pair must match.
     */
    private final static int MSG_ON_EVENT = 0;
    private final static int MSG_ON_ERROR = 1;
    private final static int MSG_ON_RESULT = 2;

    private ITtsPlayerCallback callback_;

    public ITtsPlayerCallbackWrapper(ITtsPlayerCallback callback) {
        this.callback_ = callback;
    }

    public ITtsPlayerCallback getRawCallback() {
        return callback_;
    }

    /**
     * Bound to the main looper, so the wrapped callback runs there whatever thread raised the
     * call.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case MSG_ON_EVENT: {
                    int event = msg.arg1;
                    int seq = msg.arg2;
                    callback_.onEvent(event, seq);
                    break;
                }
                case MSG_ON_ERROR: {
                    int result = msg.arg1;
                    String errInfo = (String) msg.obj;
                    callback_.onError(result, errInfo);
                    break;
                }
                case MSG_ON_RESULT: {
                    // For a result, arg1 carries the sequence id; for an error, it carries the
                    // error code.
                    int seq = msg.arg1;
                    String result = (String) msg.obj;
                    callback_.onResult(seq, result);
                    break;
                }
                // Unknown codes fall through to the default Handler behaviour.
                default:
                    super.handleMessage(msg);
            }
        }
    };

    @Override
    public void onEvent(int event, int seq_id) {
        // The event code goes in arg1 and the sequence id in arg2; the handler reads them back
        // from those same slots.
        Message msg = new Message();
        msg.what = MSG_ON_EVENT;
        msg.arg1 = event;
        msg.arg2 = seq_id;
        handler.sendMessage(msg);
    }

    @Override
    public void onError(int err, String errinfo) {
        Message msg = new Message();
        msg.what = MSG_ON_ERROR;
        msg.arg1 = err;
        // The string travels in obj, and the handler casts it back to String.
        msg.obj = errinfo;
        handler.sendMessage(msg);
    }

    @Override
    public void onResult(int seq_id, String info) {
        Message msg = new Message();
        msg.what = MSG_ON_RESULT;
        msg.arg1 = seq_id;
        msg.obj = info;
        handler.sendMessage(msg);
    }
}
