/*
 * A thread that repeats doWorking until the attempt succeeds, hits a parse failure, or is stopped.
 * Each attempt's Response code picks the outcome: CODE_OK completes, CODE_ERROR fails at once, and
 * anything else sleeps for delay ms and tries again. A stop comes from outside, by clearing the
 * running flag or interrupting, as RetryExecutor does after its limit, and it reports
 * CODE_TIMEOUT. Every listener call is posted to the main looper.
 */
package com.galdarix.library.sumhttp.plugin;

import android.os.Handler;
import android.os.Looper;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.uSDKError;

public abstract class RetryTask extends Thread {

    private static final long DEFAULT_RETRY_DELAY = 1000L ;
    /**
     * Cleared from another thread by setRunning; it is checked before each attempt, after it and
     * before sleeping.
     */
    private boolean mIsRunning ;
    /**
     * Pause between attempts in milliseconds; 1000 unless a value is given.
     */
    private long delay ;
    private static final Handler mHandler = new Handler(Looper.getMainLooper());

    protected final OnCompletedListener mCompleted ;
    protected final OnErrorListener mError ;
    protected OnErrorReasonListener mErrorReason;

    public RetryTask(OnCompletedListener completed, OnErrorListener error) {
        this (completed, error, DEFAULT_RETRY_DELAY) ;
    }

    public RetryTask(OnCompletedListener completed, OnErrorListener error, long delay) {
        this.mCompleted = completed ;
        this.mError = error ;
        this.delay = delay ;
        this.mIsRunning = true ;
    }


    public void setOnErrorReasonListener(OnErrorReasonListener errorReasonListener){
        this.mErrorReason = errorReasonListener;
    }


    protected abstract Response doWorking() ;

    @Override
    public void run() {
        Response response = null ;
        try {
            int code ;
            String message ;

            while (!isInterrupted() && mIsRunning) {
                try {
                    // A Throwable from doWorking is only logged. response then keeps the previous
                    // attempt's value, or stays null on the first attempt.
                    response = doWorking();
                } catch (Throwable e) {
                    uSDKLogger.d("on doWorking error!");
                    e.printStackTrace();
                }

                // A null response, or a stop during the attempt, ends the task at once with
                // CODE_TIMEOUT. The reason listener gets the response's error if there is a
                // response, otherwise the common cloud error.
                if (null == response || !mIsRunning) {
                    uSDKLogger.d("resp is null!");
                    setError(Response.CODE_TIMEOUT, "连接超时！");
                    uSDKError commonError = ErrorConst.ERR_USDK_CLOUD_COMMON_ERROR.toError();
                    setErrorReason(null != response ? response.getError() : commonError,
                            Response.CODE_TIMEOUT, "连接超时！");
                    return;
                }

                code = response.getCode();
                message = response.getMessage();

                if (Response.CODE_ERROR == code) {
                    // 数据解析异常
                    uSDKLogger.d("正常失败，直接结束  message:" + message);
                    uSDKError error = response.getError() ;
                    setError(code, message);
                    setErrorReason(error, code, message);
                    return;
                } else if (Response.CODE_OK == code) {
                    // 直接返回
                    uSDKLogger.d("成功，直接结束");
                    setCompleted(response.getData());
                    return;
                }

                // Any other code, such as HTTP 500 or CODE_ERROR_LOOP 10003, waits for delay and
                // retries; with the default 1000 ms the log shows 1 second.
                if (mIsRunning) {
                    uSDKLogger.d("请求异常  %d %s  %d秒后重试", code, message, delay / 1000);
                    Thread.sleep(delay);
                }
            }
        } catch (InterruptedException e) {
        }

        // Reached when the loop ends through an interrupt or a cleared flag, or when sleep is
        // interrupted. Every such case reports CODE_TIMEOUT with the last response's error, or the
        // common cloud error when there is none.
        uSDKLogger.d("连接超时");
        setError(Response.CODE_TIMEOUT, "连接超时！");
        uSDKError error = null != response ? response.getError() : null;
        if(null == error){
            error = ErrorConst.ERR_USDK_CLOUD_COMMON_ERROR.toError();
        }
        setErrorReason(error, Response.CODE_TIMEOUT, "连接超时！");
    }

    public void setRunning(boolean running){
        this.mIsRunning = running ;
    }

    /**
     * Callbacks are posted to the main-looper handler, so listeners run on that thread and the
     * worker does not wait for them. A null listener is skipped.
     */
    protected void setCompleted(final Object obj){
        if (null == mCompleted) {
            return;
        }

        mHandler.post(() -> mCompleted.completed(obj));
    }

    protected void setError(final int code, final String message) {
        if (null == mError) {
            return;
        }

        mHandler.post(() -> mError.error(code, message));
    }
    protected void setErrorReason(final uSDKError error, final int code, final String message) {
        if (null == mErrorReason) {
            return;
        }

        mHandler.post(() -> mErrorReason.error(error, code, message));
    }
}
