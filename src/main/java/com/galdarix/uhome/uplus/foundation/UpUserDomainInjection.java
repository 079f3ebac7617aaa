/*
 * Process-wide holder of the single UpUserFoundation. initialize builds it with the application
 * context, the environment and a shared scheduler, publishes it, then starts it. provideUserDomain
 * hands it out afterwards. The scheduler pairs RxJava's io pool with a main-thread scheduler. The
 * gray-mode flag is stored separately and does not depend on initialization.
 */
package com.galdarix.uhome.uplus.foundation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galdarix.uhome.upbase.rx.UpScheduler;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * 用户领域的入口: 应用启动时 initialize 一次, 之后由 provideUserDomain 取得用户领域.
 */
public final class UpUserDomainInjection {

    private static volatile UpUserFoundation userDomain;
    private static volatile boolean grayMode;

    /**
     * io 为 RxJava 的 io 线程池, ui 把任务投递到主线程.
     */
    private static final UpScheduler SCHEDULER = new UpScheduler() {
        // Handler.post used as an Executor makes this scheduler run its work on the main looper;
        // it is created once, together with the anonymous instance.
        private final Scheduler main = Schedulers.from(new Handler(Looper.getMainLooper())::post);

        @Override
        public Scheduler io() {
            return Schedulers.io();
        }

        @Override
        public Scheduler ui() {
            return main;
        }
    };

    private UpUserDomainInjection() {
    }

    public static void initialize(Context context) {
        initialize(context, UpUserDomainEnv.CHINA);
    }

    /**
     * 仅首次调用生效; 之后的调用(包括换环境)被忽略.
     */
    public static void initialize(Context context, UpUserDomainEnv env) {
        // Fast path without locking; the volatile read sees a domain that has already been
        // published.
        if (userDomain != null) {
            return;
        }
        synchronized (UpUserDomainInjection.class) {
            // Checked again under the lock, so two racing first calls build only one domain.
            if (userDomain == null) {
                // The application context is passed, so the domain does not keep a reference to a
                // calling activity.
                UpUserFoundation domain = new UpUserFoundation(context.getApplicationContext(), env, SCHEDULER);
                // Assigned before start, so code reached from start that calls provideUserDomain
                // already finds the domain.
                userDomain = domain;
                domain.start();
            }
        }
    }

    public static boolean isInitialized() {
        return userDomain != null;
    }

    /**
     * @throws IllegalStateException 未初始化时
     */
    public static UpUserDomain provideUserDomain() {
        // Read once into a local variable, so the null check and the return use the same value.
        UpUserFoundation domain = userDomain;
        if (domain == null) {
            throw new IllegalStateException("UpUserDomain is not initialized");
        }
        return domain;
    }

    public static UpScheduler provideScheduler() {
        return SCHEDULER;
    }

    public static void setGrayMode(boolean isGrayMode) {
        grayMode = isGrayMode;
    }

    public static boolean isGrayMode() {
        return grayMode;
    }
}
