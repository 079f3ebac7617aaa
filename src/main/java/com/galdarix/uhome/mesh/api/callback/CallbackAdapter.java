/*
 * Wraps an ICallback so that at most one result reaches it: a success, a failure, or a timeout
 * after 2500 ms. The watchdog starts in the constructor. Okio's AsyncTimeout thread calls timedOut
 * unless exit runs first. onSuccess, onFailure and timedOut race through one atomic flag, and only
 * the first of them delivers. On timeout, the wrapped callback gets ERR_USDK_TIMEOUT and the
 * optional Timeout listener gets this adapter.
 */
package com.galdarix.uhome.mesh.api.callback;

import okio.AsyncTimeout;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class CallbackAdapter<T> extends AsyncTimeout implements ICallback<T> {

    private static final int TIMEOUT = 2500;

    public static final int FUN_SET = 1;
    public static final int FUN_GET = 2;

    /**
     * Set by whichever of onSuccess, onFailure or timedOut runs first. Later calls find it true
     * and return at once, so a reply that arrives after the timeout is dropped.
     */
    private final AtomicBoolean cbExecuted = new AtomicBoolean(false);

    private final short dst;
    private final ICallback<T> callback;
    private final int type;

    /**
     * Optional listener that is told only on timeout. The watchdog is already running when the
     * constructor returns, so set this right after construction.
     */
    private Timeout timeout;

    public CallbackAdapter(int type, short dst, ICallback<T> callback) {
        this.type = type;
        this.dst = dst;
        this.callback = callback;

        timeout(TIMEOUT, TimeUnit.MILLISECONDS);
        // Arms the watchdog here, so the 2500 ms count starts when the adapter is built, not when
        // a request is sent.
        enter();
    }

    public void setTimeout(Timeout timeout) {
        this.timeout = timeout;
    }

    public short getDst() {
        return dst;
    }

    public int getFunctionType() {
        return type;
    }

    @Override
    protected void timedOut() {
        if (cbExecuted.compareAndSet(false, true)) {
            if (callback != null) {
                this.callback.onFailure(ErrorConst.ERR_USDK_TIMEOUT.toError());
            }
            if (timeout != null) {
                timeout.timeout(this);
            }
        }
    }

    @Override
    public void onSuccess(T t) {
        if (!cbExecuted.compareAndSet(false, true)) {
            return;
        }
        if (callback != null) {
            this.callback.onSuccess(t);
        }
        // Cancels the pending watchdog so timedOut is not scheduled after delivery.
        exit();
    }

    @Override
    public void onFailure(uSDKError error) {
        if (!cbExecuted.compareAndSet(false, true)) {
            return;
        }
        if (callback != null) {
            this.callback.onFailure(error);
        }
        exit();
    }

    @Override
    public String toString() {
        return "CallbackAdapter(" + hashCode() + "){" +
                "dst=" + dst +
                ", callback=" + callback +
                ", type=" + type +
                '}';
    }

    /**
     * Receives the expired adapter, so the owner can read its getDst and getFunctionType.
     */
    public interface Timeout {
        void timeout(CallbackAdapter<?> adapter);
    }
}
