/*
 * Implements the debug hooks: toggling test data, switching the log levels of analytics and of the
 * device SDK together, and reporting the push id. The SDK level is applied only after polling, for
 * up to about four seconds, for the SDK to reach the started state.
 */
package com.galdarix.uhome.uplus.application;

import android.content.Context;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.uAnalytics.LogLevel;
import com.galdarix.uhome.uAnalytics.MobEvent;
import com.galdarix.uhome.uplus.binding.BindInjectionKt;
import com.galdarix.uhome.uplus.debug.DebugProvider;
import com.galdarix.uhome.uppush.PushCenter;
import com.galdarix.uhome.usdk.api.uSDKLogLevelConst;
import com.galdarix.uhome.usdk.api.uSDKManager;
import com.galdarix.uhome.usdk.api.uSDKState;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKCallback;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class DebugServiceProvider extends DebugProvider {

    @Override
    public void setTestDataEnable(Boolean isTest) {
        BindInjectionKt.setTestDataEnable(isTest);
    }

    @Override
    public void setLogDebug(Context context, boolean isDebug) {
        setAnalyticsLogDebug(context, isDebug);
        loopSetUsdkLogDebug(isDebug);
    }

    @Override
    public String getPushId() {
        // Returns an empty string when PushCenter has no instance.
        return PushCenter.getInstance() == null ? "" : PushCenter.getInstance().getPushId();
    }

    private void setAnalyticsLogDebug(Context context, Boolean isDebug) {
        // Debug selects the DEBUG level; otherwise only errors are logged.
        MobEvent.setLogLevel(context, isDebug ? LogLevel.DEBUG : LogLevel.ERROR);
    }

    private void loopSetUsdkLogDebug(Boolean isDebug) {
        // 常量时间  connector 未初始化 count
        final int constTimeInitCount = 6;
        // 触发基本间隔时间
        long intervalPeriodMill = 500;

        // Ticks start at count 0 after 500 ms. takeUntil completes on the first tick where the SDK
        // is started or the count exceeds 6, so at worst count 7 ends it, after about 4000 ms.
        Observable.interval(intervalPeriodMill, TimeUnit.MILLISECONDS)
                .takeUntil(new Predicate<Long>() {
                    @Override
                    public boolean test(Long count) throws Exception {
                        return uSDKManager.getSingleInstance().getSDKState() == uSDKState.STATE_STARTED
                                || count > constTimeInitCount;
                    }
                })
                .subscribeOn(Schedulers.computation())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Long aLong) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // The level is set on completion whether or not the SDK has started.
                        // Errors are dropped in onError, so in that case no level is set.
                        setUsdkLogDebug(isDebug);
                    }
                });
    }

    private void setUsdkLogDebug(boolean isDebug) {

        uSDKLogLevelConst logLevel = uSDKLogLevelConst.USDK_LOG_ERROR;

        if (isDebug) {
            logLevel = uSDKLogLevelConst.USDK_LOG_DEBUG;
        }

        // The local logger and the SDK get the same level id. The SDK reports its outcome through
        // the callback, which only logs it.
        uSDKLogger.setLogLevel(logLevel.getLevelId());

        uSDKManager
                .getSingleInstance()
                .initLog(logLevel, false, new IuSDKCallback() {
                    @Override
                    public void onCallback(uSDKErrorConst result) {
                        DebugServiceProviderLogHook.info("Uplus", "set usdk result = " + result);
                    }
                });
    }
}
