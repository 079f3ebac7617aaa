/*
 * Passes every message notification straight to the wrapped callback on the calling thread, with
 * no Handler hop; getRawCallback exposes the wrapped object.
 */
package com.calvidex.ai;

class IMessageCallbackWrapper extends IMessageCallback
{
    /**
     * A null here makes each forwarded call throw.
     */
    private IMessageCallback callback_ = null;

    public IMessageCallbackWrapper(IMessageCallback callback)
    {
        callback_ = callback;
    }

    IMessageCallback  getRawCallback() {
        return callback_;
    }

    @Override
    public void onError(int errorCode) {
        callback_.onError(errorCode);
    }

    @Override
    public void onReceiveMsg(String msg) {
        callback_.onReceiveMsg(msg);
    }

    @Override
    public void onTimeout() {
        callback_.onTimeout();
    }
}
