/*
 * Runs the helper's ping on RxJava's io scheduler and delivers the outcome on the Android main
 * thread. A finished ping answers success with the boolean. If the ping throws, the error is
 * logged and answered as the generic failure with its message. execute returns before the ping
 * finishes.
 */
package com.galdarix.uhome.uplus.plugin.upnetworkplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upnetworkplugin.UpPluginNetworkHelper;
import com.galdarix.uhome.uplus.plugin.upnetworkplugin.log.Log;

import org.json.JSONObject;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * isOnlinePingForNetwork: answers whether a ping gets through, pinging off the main thread.
 */
public class UpOnLinePingAction extends UpNetworkPluginAction {

    public static final String ACTION_NAME = "isOnlinePingForNetwork";

    public UpOnLinePingAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }

    @Override
    public void execute(String action, JSONObject arguments, Activity activity) {
        super.execute(action, arguments, activity);
        // fromCallable defers the ping until subscription, so the ping runs on the io thread
        // chosen by subscribeOn rather than on the caller's thread.
        Single.fromCallable(UpPluginNetworkHelper::pingIpAddress)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(online -> onResult(createSuccessResult(online)), throwable -> {
                    Log.logger().error("isOnlinePing error", throwable);
                    invokeFailResult("执行失败", throwable.getMessage());
                });
    }
}
