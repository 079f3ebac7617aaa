/*
 * Runs one asynchronous user-domain operation through a fixed lifecycle and delivers its result to
 * registered callbacks on the UI thread. operate() starts it once; doOperate checks login state,
 * builds the subclass's Observable through createOperation, subscribes on the io scheduler and
 * keeps the Disposable so dispose() can cancel it. The success and failure handlers let subclasses
 * intercept the result, mark the operator finished, remove it from the operator manager and
 * otherwise notify callbacks, with failures mapped to result codes. A scheduler must be set before
 * operate(), because both the subscription and notifyResult use it.
 */
package com.galdarix.uhome.uplus.foundation.operator;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseCallbackWrapper;
import com.galdarix.uhome.upbase.callback.UpBaseCode;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.upbase.rx.UpScheduler;
import com.galdarix.uhome.uplus.foundation.UpUserDomainLog;
import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.UpUserLoginState;
import com.galdarix.uhome.uplus.foundation.event.Event;
import com.galdarix.uhome.uplus.foundation.source.UserDataException;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 算子抽象类，用来耦合具体的操作行为。
 *
 */

public abstract class Operator<Data> {

    public static final int ST_CREATED = 0;             // 算子创建后状态
    public static final int ST_RUNNING = 1;             // 算子执行中状态
    public static final int ST_FINISHED = 9;            // 算子结束后状态

    public static final String EXTRA_CODE_SUCCESS = "00000";
    public static final String EXTRA_CODE_CANCEL = "C00000";

    public static final String ERROR_MESSAGE_NO_LOGIN = "只有已登录时才可以操作";

    public static final String EXTRA_CODE_CLIENT_ID_CHANGED = "21016";  // 账户在其他客户端登录
    public static final String EXTRA_CODE_TOKEN_CLIENT_ID_CHANGED = "43005";  // ClientID与订阅所用的sid绑定关系被改变，请重新订阅

    public static final String EXTRA_INFO_SUCCESS = "执行成功";
    public static final String EXTRA_INFO_CANCEL = "请求被取消";

    /**
     * Moves from created to running only through the compare-and-set in operate(), and is set to
     * finished by the success and failure handlers; setArgs, canAppendCallback and doOnDispose all
     * read it.
     */
    private final AtomicInteger status = new AtomicInteger(ST_CREATED);        // 回调状态表示
    /**
     * Stays null until doOperate stores the subscription after subscribe() returns, so dispose()
     * has no effect before then.
     */
    private final AtomicReference<Disposable> disposableRef = new AtomicReference<>();   // 需要cancel时需要dispose该方法
    private final UpBaseCallbackWrapper<Data> callbackWrapper = new UpBaseCallbackWrapper<>();  // 支持各种回调方式
    /**
     * A random value per instance, and the sole basis of equals and hashCode.
     */
    private final String uuid = UUID.randomUUID().toString();   //unique
    private final String operatorKey; // 算子的key

    protected final UpUserDomainProvider userDomainProvider;   // 上下文，这个算子中需要的数据都从这里去要

    /**
     * Read by doOperate and notifyResult without a null check, so it has to be assigned before
     * operate().
     */
    protected UpScheduler scheduler;   // 线程调度器

    protected OperatorArgs operatorArgs;   //算子参数信息

    protected Operator(String operatorKey, UpUserDomainProvider userDomainProvider) {
        this.operatorKey = operatorKey;
        this.userDomainProvider = userDomainProvider;
    }

    /**
     * 设置线程切换工具
     */
    public final void setScheduler(UpScheduler scheduler) {
        this.scheduler = scheduler;
    }


    /**
     * 设置算子参数信息，仅在算子创建后、执行前有效
     */
    public void setArgs(OperatorArgs operatorArgs){
        // Once the operator is running or finished, new args are silently ignored, because
        // createOperation has already received the old ones.
        if (status.get() == ST_CREATED){
            this.operatorArgs = operatorArgs;
        }
    }

    public final String getUuid() {
        return uuid;
    }

    public final String operatorKey() {
        return operatorKey;
    }

    /**
     * 当前的任务是否可以追加回调
     * 1. 已结束的不可以
     * 2. 未结束的，要看子类有无实现多次回调，未实现时只能有一个回调
     */
    public final boolean canAppendCallback() {
        if (status.get() == ST_FINISHED) {
            return false;
        }
        // For example, a subclass without multi-callback support that already holds one callback
        // gets false; appendCallback itself does not consult this check.
        return supportMultiCallback() || callbackWrapper.size() == 0;
    }

    /**
     * 追加回调
     *
     * @param callback 回调
     */
    public final void appendCallback(UpBaseCallback<Data> callback) {
        if (callback != null) {
            callbackWrapper.append(callback);
        }
    }

    /**
     * 开始执行算子
     */
    public final void operate() {
        // The compare-and-set makes repeat calls no-ops, so each instance executes at most once,
        // even across threads.
        if (status.compareAndSet(ST_CREATED, ST_RUNNING)) {
            doOperate();
        }
    }

    /**
     * 算子的执行动作
     */
    protected void doOperate() {
        UpUserDomainLog.logger().debug("doOperate: OpKey={}", this.operatorKey);
        // checkState emits a single boolean; false turns into an error that handleFailure maps to
        // a FAILURE result with code 999999 and the no-login message.
        Disposable disposable = checkState().flatMap(state -> {
            if (state) {
                return createOperation(this.operatorArgs);
            } else {
                return Observable.error(new Exception(ERROR_MESSAGE_NO_LOGIN));
            }
        }).subscribeOn(scheduler.io()).doOnDispose(this::doOnDispose)
                .subscribe(this::handleSuccess
                        , this::handleFailure
                        , () -> UpUserDomainLog.logger().debug("onComplete: OpKey={}", operatorKey)
                );

        disposableRef.set(disposable);
    }

    protected void doOnDispose() {
        // Runs when the subscription is disposed; the status guard keeps an operator that has
        // already finished from reporting a cancel after its real result.
        UpUserDomainLog.logger().debug("doOnDispose: OpKey={}, status={}", this.operatorKey, status.get());
        //未结束时被取消
        if (status.get() != ST_FINISHED) {
            //上层取消
            notifyResult(new UpBaseResult<>(UpBaseCode.INVALID, null, EXTRA_CODE_CANCEL, EXTRA_INFO_CANCEL));
        }
    }

    protected Observable<Boolean> checkState() {
        return Observable.create(emitter -> {
            UpUserLoginState loginState = userDomainProvider.provideUpUserDomainStore().getLoginState();
            // The operator keyed "op-log_in" passes regardless of login state; every other key
            // requires LOGGED_IN.
            emitter.onNext(UpBaseHelper.equals(operatorKey, "op-log_in") || loginState == UpUserLoginState.LOGGED_IN);
            emitter.onComplete();
        });
    }

    /**
     * 创建算子的Observable
     */
    public abstract Observable<UpBaseResult<Data>> createOperation(OperatorArgs operatorArgs);

    /**
     * @return 是否支持接受多次回调
     */
    protected abstract boolean supportMultiCallback();

    /**
     * 订阅成功
     */
    private void handleSuccess(UpBaseResult<Data> result) {
        UpUserDomainLog.logger().debug("handleSuccess result: {},OpKey:{}", result,this.operatorKey);
        // Either of these two extra codes disposes the other operators, clears stored user data
        // and sends a matching event, but the result still goes on to onSuccess and the callbacks
        // afterwards.
        if(UpBaseHelper.equals(EXTRA_CODE_CLIENT_ID_CHANGED, result.getExtraCode())) {
            userDomainProvider.provideOperatorManager().disposeAll(this);
            userDomainProvider.provideUpUserDomainStore().clearUserData();
            userDomainProvider.provideEventManager().sendEvent(Event.NOTIFY_TOKEN_MISMATCH_DEVICE);
        } else if(UpBaseHelper.equals(EXTRA_CODE_TOKEN_CLIENT_ID_CHANGED, result.getExtraCode())) {
            userDomainProvider.provideOperatorManager().disposeAll(this);
            userDomainProvider.provideUpUserDomainStore().clearUserData();
            userDomainProvider.provideEventManager().sendEvent(Event.NOTIFY_TOKEN_INVALID);
        }
        boolean successResult = onSuccess(result);

        // Finished is set before removal and notification, so a later dispose no longer triggers a
        // cancel result.
        status.set(ST_FINISHED);
        userDomainProvider.provideOperatorManager().removeOperator(this);

        UpUserDomainLog.logger().debug("handleSuccess successResult={}, OpKey:{}", successResult,this.operatorKey);
        if (!successResult) {
            notifyResult(result);
        }
    }

    /**
     * 订阅失败
     */
    private void handleFailure(Throwable throwable) {
        UpUserDomainLog.logger().debug("handleFailure OpKey:{}",this.operatorKey);
        UpUserDomainLog.logger().debug("handleFailure throwable: " + throwable);
        // A true return means the subclass delivered its own callback, so the default error
        // mapping below is skipped.
        boolean canceledResult = onFailure(throwable);

        status.set(ST_FINISHED);
        userDomainProvider.provideOperatorManager().removeOperator(this);

        if (!canceledResult) {
            invokeCallbackWithThrowable(throwable);
        }
    }

    /**
     * 回调成功的接口
     *
     * @param result 回调内容
     * @return false: 后续将把结果通知给回调，如果子类处理后要自己处理回调，可以返回true
     */
    protected boolean onSuccess(UpBaseResult<Data> result) {
        return false;
    }

    /**
     * 回调失败的接口
     *
     * @param throwable 描述异常内容
     * @return false: 后续根据异常类型生成默认结果并通知给回调
     */
    protected boolean onFailure(Throwable throwable) {
        return false;
    }


    protected void invokeCallbackWithThrowable(Throwable throwable) {

        UpUserDomainLog.logger().debug("invokeCallbackWithThrowable OpKey:{}",this.operatorKey);
        UpUserDomainLog.logger().debug("invokeCallbackWithThrowable throwable: " + throwable);
        UpBaseResult<Data> result;
        // The two token exceptions are tested first, so they get the fixed codes AT0003 and AT0004
        // rather than the status-code mapping of the generic UserDataException branch.
        if (throwable instanceof UserDataException.AccessTokenException) {
            //AccessToken非法或者失效
            result = new UpBaseResult<Data>(UpBaseCode.INVALID, null, "AT0003", "服务器返回AccessToken非法或失效！");
        }else if (throwable instanceof UserDataException.RefreshTokenException) {
            //RefreshToken非法
            result = new UpBaseResult<Data>(UpBaseCode.INVALID, null, "AT0004", "服务器返回RefreshToken非法！");
        } else if (throwable instanceof UserDataException) {
            // Uses the server status code as the extra code and its error text as the info, with
            // code INVALID.
            UserDataException userDataException = (UserDataException) throwable;
            result = new UpBaseResult<>(UpBaseCode.INVALID, null
                    , String.valueOf(userDataException.getStatusCode()), userDataException.getError());
        } else {
            // A null throwable still produces a result: code 999999 with a null message.
            String errorMessage = throwable != null ? throwable.getMessage() : null;
            result = new UpBaseResult<>(UpBaseCode.FAILURE, null, "999999", errorMessage);
        }
        notifyResult(result);
    }

    /**
     * 在UI线程把结果通知给回调
     */
    protected void notifyResult(final UpBaseResult<Data> result) {
        // Callbacks always run on the UI scheduler, never on the io thread that produced the
        // result.
        scheduler.ui().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                callbackWrapper.onResult(result);
            }
        });
    }

    /**
     * 解除订阅
     */
    protected void dispose() {
        Disposable disposable = disposableRef.get();
        // Skipping an already disposed subscription makes repeated dispose() calls harmless;
        // disposing triggers doOnDispose.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * 同一类型且uuid相同时视为同一算子
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing exact classes means instances of different subclasses are never equal, even
        // with the same key.
        if (o == null || getClass() != o.getClass()) return false;
        Operator<?> operator = (Operator<?>) o;
        return uuid.equals(operator.uuid);
    }

    @Override
    public int hashCode() {
        // Matches equals, so operators can serve as hash keys identified by uuid alone.
        return uuid.hashCode();
    }

    protected <T> void paramReplace(T param, Task<T> task) {
        // The task runs only for a non-null param, so callers can pass optional values without
        // checking them first.
        if (param == null) {
            return;
        }

        task.apply(param);
    }

    protected void stringParamReplace(String param, Task<String> task) {
        // Like paramReplace, but an empty string is skipped as well; for example, "" never reaches
        // the task.
        if (param == null || param.isEmpty()) {
            return;
        }

        task.apply(param);
    }

    /**
     * Receives a param that has passed the null or empty check of paramReplace or
     * stringParamReplace.
     */
    public interface Task<T> {

        void apply(T param);
    }
}
