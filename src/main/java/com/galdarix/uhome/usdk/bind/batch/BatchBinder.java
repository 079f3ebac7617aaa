/*
 * Base lifecycle for a batch bind that runs once against a timer. start validates, arms the
 * timeout and calls execute. The first of succeed, fail, timeout or cancel ends the run.
 */
package com.galdarix.uhome.usdk.bind.batch;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.util.BaseTimer;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.bind.BaseBindInfo;

import java.util.concurrent.TimeUnit;

/**
 * 批量绑定
 */
public abstract class BatchBinder<T extends BaseBindInfo<?>, N> extends BaseTimer implements BindTask {

    /**
     * Guards the end calls: only while this is true do fail and succeed call the subclass hooks,
     * so a late result after a timeout is ignored.
     */
    protected boolean running = false;

    private final T bindInfo;

    public BatchBinder(T bindInfo) {
        this.bindInfo = bindInfo;
        // prepare runs inside this constructor, before subclass field initializers have run.
        prepare(bindInfo);
    }

    protected abstract void prepare(T bindInfo);


    @Override
    public void start() {
        // Set before validation so that fail below passes its guard and reports the validation
        // error.
        running = true;
        uSDKError error = validate(bindInfo);
        if (error != null) {
            uSDKLogger.d("BatchBinder: error = %s!", error);
            fail(error);
            return;
        }
        // Uses the base info's timeout in seconds; when it fires, timeout() fails with the bind
        // timeout error.
        startTimer(bindInfo.getTimeout(), TimeUnit.SECONDS);
        execute(bindInfo);
    }

    protected abstract uSDKError validate(T bindInfo);

    public void cancel() {
        if (!isBinding()) {
            return;
        }
        // A cancel ends the run with a null error.
        fail((uSDKError) null);
    }

    @Override
    public boolean isBinding() {
        return running;
    }

    protected T getBindInfo() {
        return bindInfo;
    }

    @Override
    protected void timeout() {
        uSDKLogger.d("BatchBinder: timeout!");
        fail(ErrorConst.ERR_USDK_BIND_DEVICE_TIMEOUT.toError());
    }

    protected void fail(uSDKError error) {
        if (!isBinding()) {
            return;
        }
        onBindFailure(error);
        cleanup();
        running = false;
    }

    protected abstract void onBindFailure(uSDKError error);

    protected void succeed(N result) {
        if (!isBinding()) {
            return;
        }
        onBindSuccess(result);
        cleanup();
        running = false;
    }

    protected abstract void onBindSuccess(N result);

    protected abstract void execute(T bindInfo);

    protected abstract void cleanup();

}
