/*
 * Runs a periodic step-upload check while the observed lifecycle is started. The timer is created
 * on ON_START and disposed on ON_STOP. Each tick uploads only when StepHelper reports that the
 * last successful upload is old enough.
 */
package com.galdarix.uhome.uplus.step.presentation;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.galdarix.uhome.uplus.step.UpStepLog;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class AppLifecycleObserver implements LifecycleObserver {

    private Disposable disposable;


    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onEnterForeground() {
        // The null check keeps repeated ON_START events from stacking a second timer.
        if (disposable == null) {
            disposable = initTimer();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onEnterBackground() {
        UpStepLog.logger().info("App退出后台");
        if (disposable != null) {
            disposable.dispose();
            // Cleared so the next ON_START creates a fresh timer.
            disposable = null;
            UpStepLog.logger().info("上传步数定时器取消");
        }
    }

    private Disposable initTimer() {
        // The first tick fires immediately, then one every 15 minutes, on RxJava's computation
        // scheduler. The upload itself subscribes on the io scheduler.
        return Observable.interval(0, 15L, TimeUnit.MINUTES)
                .subscribe(aLong -> {
                    boolean needUploadStep = StepHelper.needUploadStep();
                    UpStepLog.logger().info("上传步数定时器ThreadName:{}", Thread.currentThread().getName());
                    UpStepLog.logger().info("上传步数定时器检查是否需要上传数据:{}", needUploadStep);
                    if (needUploadStep) {
                        StepHelper.uploadStep();
                    }
                }, throwable -> UpStepLog.logger().info("上传步数定时器Error:{}", throwable.getMessage()));
    }
}
