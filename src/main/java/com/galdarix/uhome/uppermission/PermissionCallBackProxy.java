/*
 * Sits between a permission request and the caller's callback: it logs each result or error
 * together with the requested items, then delivers it to the callback on the main thread.
 * runOnMain runs the delivery at once on the main thread and posts it to the main looper from any
 * other thread, so the callback may run after onResult has returned. A null callback is allowed,
 * and the outcome is then only logged.
 */
package com.galdarix.uhome.uppermission;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galdarix.uhome.uppermission.error.PermissionError;
import com.galdarix.uhome.uppermission.log.UpPermissionLog;

import java.util.EnumSet;
import java.util.List;

/**
 * 包装调用方的回调：记录申请的权限与结果，并保证回调在主线程执行。
 */
public class PermissionCallBackProxy implements PermissionCallBack {
    private final Context context;

    private final EnumSet<Permission> groupSet;

    private final PermissionCallBack callBack;

    /**
     * Bound to the main looper when it is created, so the proxy can be built on any thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public PermissionCallBackProxy(Context context, EnumSet<Permission> groupSet, PermissionCallBack callBack) {
        this.context = context;
        this.groupSet = groupSet;
        this.callBack = callBack;
    }

    @Override
    public void onResult(boolean isAllAllow, List<String> allowList, List<String> disAllowList) {
        UpPermissionLog.logger().debug("permission result of {} in {}: isAllAllow = {}, allow = {}, disAllow = {}",
                groupSet, context, isAllAllow, allowList, disAllowList);
        runOnMain(() -> {
            if (callBack != null) {
                callBack.onResult(isAllAllow, allowList, disAllowList);
            }
        });
    }

    @Override
    public void onError(PermissionError permissionError) {
        UpPermissionLog.logger().debug("permission error of {}: {}", groupSet, permissionError);
        runOnMain(() -> {
            if (callBack != null) {
                callBack.onError(permissionError);
            }
        });
    }

    private void runOnMain(Runnable runnable) {
        // Checking the current looper skips the post when already on the main thread, which keeps
        // delivery synchronous for main-thread callers.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
