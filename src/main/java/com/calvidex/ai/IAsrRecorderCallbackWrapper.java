/*
 * Decorates a user IAsrRecorderCallback so that error, event and volume notifications are packed
 * into Messages, posted to a main-Looper Handler and replayed there on the wrapped callback.
 * onResult skips the Handler and calls the wrapped callback directly on the calling thread.
 * getRawCallback returns the wrapped object.
 */
package com.calvidex.ai;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class IAsrRecorderCallbackWrapper extends IAsrRecorderCallback
{
    /**
     * Target of every replayed call; set once in the constructor, and a null value would throw on
     * the first delivery.
     */
    private IAsrRecorderCallback callback_ = null;
    /**
     * Codes stored in Message.what; they must stay distinct for the switch in handleMessage.
     */
    private static final int MSG_ON_EVENT = 0;
    private static final int MSG_ON_ERROR = 1;
    private static final int MSG_ON_RESULT = 2;
    private static final int MSG_ON_VOLUME = 3;

    /**
     * Bound to the main Looper, so the wrapped onError, onEvent and onVolume run on the main
     * thread whichever thread posted them.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case MSG_ON_ERROR: {
                    int errorCode = msg.arg1;
                    String errorDesc = (String) msg.obj;
                    callback_.onError(errorCode, errorDesc);
                    break;
                }
                case MSG_ON_EVENT: {
                    int eventId = msg.arg1;
                    int eventMsg = msg.arg2;
                    callback_.onEvent(eventId, eventMsg);
                    break;
                }

                case MSG_ON_RESULT: {
                    // results are delivered directly in onResult, not through the handler
                    break;
                }

                case MSG_ON_VOLUME: {
                    // Volume arrives as text because onVolume packs it with Double.toString;
                    // parseDouble gives back the same value, e.g. 0.25 to "0.25" to 0.25.
                    String strVolume = (String)msg.obj;
                    double volume = Double.parseDouble(strVolume);
                    callback_.onVolume(volume);
                    break;
                }

                default:
                    // Unknown codes fall back to Handler's default handling.
                    super.handleMessage(msg);
            }
        }
    };

    public IAsrRecorderCallbackWrapper(IAsrRecorderCallback callback)
    {
        callback_ = callback;
    }

    IAsrRecorderCallback  getRawCallback() {
        return callback_;
    }

    @Override
    public void onError(int errorCode, String errordesc) {
        // arg1 carries the code and obj the description, the fields the MSG_ON_ERROR case reads
        // back.
        Message msg = new Message();
        msg.what = MSG_ON_ERROR;
        msg.arg1 = errorCode;
        msg.obj = errordesc;
        handler.sendMessage(msg);
    }

    @Override
    public void onEvent(int eventId, int eventMsg) {
        Message msg = new Message();
        msg.what = MSG_ON_EVENT;
        msg.arg1 = eventId;
        msg.arg2 = eventMsg;
        handler.sendMessage(msg);
    }

    @Override
    public void onResult(int retCode, String result) {
        // Runs synchronously on the caller's thread, unlike the other three methods, so the
        // wrapped onResult must cope with whatever thread calls it.
        callback_.onResult(retCode, result);
    }

    @Override
    public void onVolume(double volume) {

        Message msg = new Message();
        msg.what = MSG_ON_VOLUME;
        // Message has only int argument slots, so the double travels as a String in obj.
        msg.obj =  Double.toString(volume);
        handler.sendMessage(msg);
    }
}
