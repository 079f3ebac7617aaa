/*
 * Wraps a user INluCallback so that both onError and onResult are posted as Messages to a
 * main-Looper Handler. The Handler delivers them to the wrapped callback on the main thread, in
 * the order they were posted. INlu creates one wrapper per attach and finds it again through
 * getRawCallback.
 */
package com.calvidex.ai;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class INluCallbackWrapper extends INluCallback
{
    private INluCallback callback_ = null;
    private static final int MSG_ON_ERROR = 0;
    private static final int MSG_ON_RESULT = 1;

    /**
     * The main-Looper binding moves delivery off the calling thread; for both codes arg1 carries
     * the int and obj the String.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case MSG_ON_ERROR: {
                    int errorCode = msg.arg1;
                    String errorStr = (String)msg.obj;
                    callback_.onError(errorCode, errorStr);
                    break;
                }

                case MSG_ON_RESULT: {
                    int ret = msg.arg1;
                    String str = (String)msg.obj;
                    callback_.onResult(ret, str);
                    break;
                }

                default:
                    super.handleMessage(msg);
            }
        }
    };

    public INluCallbackWrapper(INluCallback callback)
    {
        callback_ = callback;
    }

    /**
     * INlu.delRef compares this result by reference to find the wrapper to detach.
     */
    public INluCallback  getRawCallback() {
        return callback_;
    }

    @Override
    public void onError(int code, String error) {
        Message msg = new Message();
        msg.what = MSG_ON_ERROR;
        msg.arg1 = code;
        msg.obj = error;
        handler.sendMessage(msg);
    }

    @Override
    public void onResult(int ret, String nlu_result) {
        Message msg = new Message();
        msg.what = MSG_ON_RESULT;
        msg.arg1 = ret;
        msg.obj = nlu_result;
        handler.sendMessage(msg);
    }
}
