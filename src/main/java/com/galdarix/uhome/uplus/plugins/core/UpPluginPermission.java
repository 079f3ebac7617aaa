/*
 * Wraps runtime-permission requests and checks for plugins. The request methods start a one-item
 * Observable, switch to the main thread to call PermissionManager with the converted permission
 * set, then move the result to an IO thread, so downstream subscribers do not run on the main
 * thread. The isGranted overloads check already-granted state synchronously through ContextCompat,
 * log the outcome through UpPluginLog and return false when the check throws.
 */
package com.galdarix.uhome.uplus.plugins.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.galdarix.uhome.uppermission.PermissionManager;
import com.galdarix.uhome.uppermission.util.NativeConvertUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class UpPluginPermission {

    public static Observable<Boolean> requestPermissions(final Activity host, final String[] permissions) {
        // The seed value only triggers the chain; the request itself is issued on the main thread
        // because the inner flatMap runs after observeOn(mainThread).
        return Observable.just(true).observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(final Boolean pass) throws Exception {
                        return PermissionManager.getInstance()
                                .requestObserverPermission(host, NativeConvertUtil.getPermissionSet(permissions));
                    }
                }).observeOn(Schedulers.io());
    }

    /**
     * Same chain as the two-argument overload, except that needRequestNow is forwarded unchanged
     * to PermissionManager.
     */
    public static Observable<Boolean> requestPermissions(final Activity host, final String[] permissions, final boolean needRequestNow) {
        return Observable.just(true).observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(final Boolean pass) throws Exception {
                        return PermissionManager.getInstance()
                                .requestObserverPermission(host, NativeConvertUtil.getPermissionSet(permissions), needRequestNow);
                    }
                }).observeOn(Schedulers.io());
    }

    /**
     * 判断权限是否授权
     */
    public static boolean isGranted(Context context, String permission) {
        // Starts false, so any exception from checkSelfPermission yields "not granted" instead of
        // propagating to the caller.
        boolean isGranted = false;
        try {
            isGranted = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
            UpPluginLog.logger().debug("UpPluginPermission permission {} isGranted = {}", permission, isGranted);
        } catch (Exception e) {
            UpPluginLog.logger().error("UpPluginPermission permission {} check error", permission, e);
        }
        return isGranted;
    }

    /**
     * 判断权限是否授权
     */
    public static boolean isGranted(Activity context, String[] permissions) {
        UpPluginLog.logger().debug("UpPluginPermission issGranted permission is " + permissions);
        boolean isGranted = false;
        try {
            // Every permission must be granted; the loop stops at the first one that is not, and
            // an empty array leaves allGranted true.
            boolean allGranted = true;
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    UpPluginLog.logger().debug("UpPluginPermission permission {} is disabled", permission);
                    break;
                }
            }
            // Assigned only after the loop completes, so an exception part-way through still
            // returns false.
            isGranted = allGranted;
        } catch (Exception e) {
            UpPluginLog.logger().error("UpPluginPermission permission {} check error", permissions, e);
        }
        UpPluginLog.logger().debug("UpPluginPermission permission {} isGranted is {}", permissions, isGranted);
        return isGranted;
    }
}
