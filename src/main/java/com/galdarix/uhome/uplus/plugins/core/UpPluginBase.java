/*
 * Gives plugins shared helpers that build UpBaseResult values, mostly by delegating to
 * UpPluginHelper, and deliver them to UpBaseCallback instances. Every delivery path, including the
 * RxJava consumers from onNextConsumer and throwableConsumer, ends in invokeCallback, which posts
 * to the Android main looper. So callbacks run on the UI thread after the current call returns,
 * not inline. throwableConsumer maps an UpException to a failure result with its extra code and
 * info, and any other error to the unknown code.
 */
package com.galdarix.uhome.uplus.plugins.core;

import android.os.Handler;
import android.os.Looper;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseCode;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.upbase.exception.UpException;

import io.reactivex.functions.Consumer;

/**
 * 插件基类，提供通用方法<br/>
 */
public class UpPluginBase {

    /**
     * 创建成功的业务结果
     */
    protected <ExtraData> UpBaseResult<ExtraData> createSuccessResult(ExtraData extraData) {
        return UpPluginHelper.createSuccessResult(extraData);
    }

    /**
     * 创建失败的业务结果
     */
    protected <ExtraData> UpBaseResult<ExtraData> createFailureResult(String extraCode, String extraInfo) {
        // Calls createResult directly, so extraInfo is stored as given rather than prefixed with
        // the generic failure text the way UpPluginHelper.createFailureResult does it.
        return UpPluginHelper.createResult(UpBaseCode.FAILURE, null, extraCode, extraInfo);
    }

    /**
     * 创建未知异常的业务结果
     */
    protected UpBaseResult<String> createUnknownResult(String extraData) {
        // Unlike the other failure builders this keeps the given string as extra data, paired with
        // code 999999 and its message.
        return createResult(UpBaseCode.FAILURE, extraData, UpPluginErrors.ExtraCode.UNKNOWN, UpPluginErrors.ExtraInfo.UNKNOWN);
    }

    /**
     * 创建业务结果
     */
    protected <ExtraData> UpBaseResult<ExtraData> createResult(UpBaseCode errorCode, ExtraData extraData, String extraCode, String extraInfo) {
        return UpPluginHelper.createResult(errorCode, extraData, extraCode, extraInfo);
    }

    /**
     * 克隆一个剔除附加数据的新结果对象
     */
    protected <ExtraData> UpBaseResult<ExtraData> cloneResultWithoutData(UpBaseResult<?> result) {
        // Copies error code, extra code and extra info with null data; the wildcard input lets a
        // result of one data type be re-typed for a callback of another.
        return UpPluginHelper.createResult(result.getErrorCode(), null, result.getExtraCode(), result.getExtraInfo());
    }

    /**
     * 调用回调：非法参数错误
     */
    protected <ExtraData> void invokeIllegalArgument(UpBaseCallback<ExtraData> callback) {
        // Reports UpBaseCode.INVALID with extra code 900003 and no data, posted on the UI thread
        // like every other delivery.
        invokeCallback(new UpBaseResult<ExtraData>(UpBaseCode.INVALID,
                null,
                UpPluginErrors.ExtraCode.ILLEGAL_ARGUMENT,
                UpPluginErrors.ExtraInfo.ILLEGAL_ARGUMENT), callback);
    }

    /**
     * 调用回调：非法参数错误
     */
    protected <ExtraData> void invokeIllegalArgument(UpBaseCallback<ExtraData> callback, ExtraData extraData) {
        invokeCallback(new UpBaseResult<ExtraData>(UpBaseCode.INVALID,
                extraData,
                UpPluginErrors.ExtraCode.ILLEGAL_ARGUMENT,
                UpPluginErrors.ExtraInfo.ILLEGAL_ARGUMENT), callback);
    }

    /**
     * 在UI线程调用回调
     */
    protected <ExtraData> void invokeCallback(final UpBaseResult<ExtraData> result, final UpBaseCallback<ExtraData> callback) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null callback is skipped silently, so the result is dropped.
                if (null != callback) {
                    callback.onResult(result);
                }
            }
        });
    }

    /**
     * UI线程运行
     */
    private void runOnUiThread(Runnable runnable) {
        // A new Handler is created per post; even from the main thread the runnable is deferred to
        // a later pass of the looper.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * onNext回调
     */
    public <ExtraData> Consumer<UpBaseResult<ExtraData>> onNextConsumer(final UpBaseCallback<ExtraData> callback) {
        return new Consumer<UpBaseResult<ExtraData>>() {
            @Override
            public void accept(UpBaseResult<ExtraData> result) throws Exception {
                invokeCallback(result, callback);
            }
        };
    }

    /**
     * throwable回调
     */
    public <ExtraData> Consumer<Throwable> throwableConsumer(final UpBaseCallback<ExtraData> callback) {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Logs before mapping; a null message is rendered as the text null by string
                // concatenation.
                UpPluginLog.logger().warn("throwableConsumer: " + throwable.getMessage(), throwable);

                UpBaseResult<ExtraData> result;
                if (throwable instanceof UpException) {
                    UpException up = (UpException) throwable;
                    String extraCode = up.getExtraCode();
                    String extraInfo = up.getExtraInfo();

                    // Uses this class's createFailureResult, so the exception's extra info passes
                    // unchanged and data is null.
                    result = createFailureResult(extraCode, extraInfo);
                } else {
                    //未知异常
                    result = createFailureResult(UpPluginErrors.ExtraCode.UNKNOWN, UpPluginErrors.ExtraInfo.UNKNOWN);
                }

                // Errors thus reach the same callback as normal results, also on the UI thread.
                invokeCallback(result, callback);
            }
        };
    }

}
