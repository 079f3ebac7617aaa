/*
 * Serves as the process-wide singleton front end of the SDK. init hooks AppMonitor into activity
 * lifecycle callbacks and then delegates to SDKBaseService, and start registers ScreenMonitor for
 * screen on/off broadcasts before delegating in turn. Both hooks need SDKRuntime to already hold a
 * context and skip silently when it is null. uninit, startModule and the version queries only
 * forward to SDKBaseService or VersionManager. It also keeps a lock-guarded list of SystemListener
 * objects that callers read as a copy.
 */
package com.galdarix.uhome.usdk.base.api;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.usdk.base.service.AppMonitor;
import com.galdarix.uhome.usdk.base.service.SDKBaseService;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;
import com.galdarix.uhome.usdk.base.service.ScreenMonitor;

import java.util.ArrayList;
import java.util.List;

/**
 * uSDK控制类
 * 提供uSDK初始化、启动等功能。
 */
public class SDKManager {

    /**
     * 中国数据中心
     */
    public static final int IDC_AREA_CHINA = 0x00;

    /**
     * 北美数据中心
     */
    public static final int IDC_AREA_NORTH_AMERICA = 0x01;

    /**
     * 欧洲数据中心
     */
    public static final int IDC_AREA_EUROPE = 0x02;

    /**
     * 东南亚数据中心
     */
    public static final int IDC_AREA_SOUTHEAST_ASIA = 0x03;

    /**
     * 自定义数据中心
     */
    public static final int IDC_AREA_CUSTOM = 0x04;

    /**
     * Guarded by this object's monitor: every access goes through a synchronized method, and
     * readers get a copy, so callers can iterate while others add or remove.
     */
    private List<SystemListener> mSystemListeners = new ArrayList<>();

    /**
     * The holder class is loaded, and the instance built, on the first getInstance call. JVM class
     * initialization makes that thread-safe without explicit locking.
     */
    private static final class SDKManagerHolder {
        private static SDKManager instance = new SDKManager();
    }

    public static SDKManager getInstance() {
        return SDKManagerHolder.instance;
    }

    private SDKManager() {

    }

    /**
     * 初始化uSDK。
     */
    public ErrorConst init() {
        registerActivityLifecycle();
        return SDKBaseService.getInstance().init();
    }

    private void registerActivityLifecycle() {
        // The context must be an Application, since it is cast without a check and a
        // ClassCastException would escape init.
        Context context = SDKRuntime.getInstance().getContext();
        if (context != null) {
            // A repeated init must not add the same callbacks twice.
            ((Application) context).unregisterActivityLifecycleCallbacks(AppMonitor.getSingleInstance());
            ((Application) context).registerActivityLifecycleCallbacks(AppMonitor.getSingleInstance());
        }
    }

    private void unregisterActivityLifecycle() {
        Context context = SDKRuntime.getInstance().getContext();
        if (context != null) {
            ((Application) context).unregisterActivityLifecycleCallbacks(AppMonitor.getSingleInstance());
        }
    }

    private void registerReceiver() {
        Context context = SDKRuntime.getInstance().getContext();
        if (context != null) {
            try {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(Intent.ACTION_SCREEN_ON);
                intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
                // A failure here is logged and swallowed, so start still goes on to
                // SDKBaseService.
                context.registerReceiver(ScreenMonitor.getSingleInstance(), intentFilter);
            } catch (Exception e) {
                uSDKLogger.e("registerReceiver<%s> exception<%s>", ScreenMonitor.getSingleInstance(), e.getMessage());
            }
        }
    }

    public void unregisterReceiver() {
        Context context = SDKRuntime.getInstance().getContext();
        if (context != null) {
            try {
                // Android throws if this receiver was never registered, and the catch turns that
                // into a log line.
                context.unregisterReceiver(ScreenMonitor.getSingleInstance());
            } catch (Exception e) {
                uSDKLogger.e("unregisterReceiver<%s> exception<%s>", ScreenMonitor.getSingleInstance(), e.getMessage());
            }
        }
    }

    /**
     * 启动uSDK。
     */
    public uSDKError start() {
        registerReceiver();
        return SDKBaseService.getInstance().start();
    }

    /**
     * 反初始化uSDK。
     */
    public ErrorConst uninit() {
        return SDKBaseService.getInstance().unInit();
    }

    /**
     * 启动关闭模块。
     *
     * @param start    是否启动模块，参考值：
     *                 启动模块：true
     *                 关闭模块：false
     * @param callback 回调接口，在该接口中返回操作结果的详细信息。
     */
    public void startModule(boolean start, ISimpleCallback callback) {
        SDKBaseService.getInstance().startModule(start, callback);
    }

    /**
     * 获取uSDK的版本号。
     */
    public String getSDKVersion() {
        return VersionManager.getInstance().getSDKVersion();
    }

    /**
     * 获取uSDK的发布日期。
     */
    public String getReleaseDate() {
        return VersionManager.getInstance().getSDKReleaseDate();
    }

    public synchronized List<SystemListener> getSystemListeners() {
        return new ArrayList<>(mSystemListeners);
    }

    /**
     * Null is ignored, while the same listener may be added more than once and is then held that
     * many times.
     */
    public synchronized void addSystemListener(SystemListener systemListener) {
        if (systemListener != null) {
            mSystemListeners.add(systemListener);
        }
    }

    public synchronized void rmSystemListener(SystemListener systemListener) {
        if (systemListener != null) {
            // List.remove drops only the first match, so a listener added twice needs two
            // removals.
            mSystemListeners.remove(systemListener);
        }
    }
}
