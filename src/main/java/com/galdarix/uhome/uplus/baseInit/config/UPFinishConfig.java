/*
 * Final startup step: it ties user session changes to crash reporting, the remote device
 * connection, the trace user id and upgrade checks. The constructor already registers a local
 * broadcast receiver, so the main-page signal is caught even before configParamAndExecute runs.
 * configParamAndExecute then syncs an already logged-in user once and subscribes to user domain
 * actions. The upgrade check needs both a user id update and the main-page broadcast, in either
 * order, with isMainPageShow as the flag shared by the two paths.
 */
package com.galdarix.uhome.uplus.baseInit.config;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galdarix.uhome.crash.monitor.config.UpCrashManager;
import com.galdarix.uhome.updevice.UpDeviceInjection;
import com.galdarix.uhome.updevice.UpDeviceManager;
import com.galdarix.uhome.updevice.broker.UpDeviceBroker;
import com.galdarix.uhome.uplus.baseInit.Log;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.UpUserLoginState;
import com.galdarix.uhome.uplus.foundation.entity.User;
import com.galdarix.uhome.uplus.foundation.user.AuthData;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKit;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitEnvironment;
import com.galdarix.uhome.uplus.kit.upluskit.api.InitKitParam;
import com.galdarix.uhome.uplus.kit.upluskit.helper.NetTypeGetter;
import com.galdarix.uhome.uplus.resource.ResDownloadGifDelegate;
import com.galdarix.uhome.uplus.resource.UpResDownloadGifType;
import com.galdarix.uhome.uplus.storage.UpStorageInjection;
import com.galdarix.uhome.uplus.upgradeui.api.UpgradeUIApi;
import com.galdarix.uhome.uplus.uptrace.UpTraceInjection;
import com.galdarix.uhome.uplus.uptrace.UpTraceManager;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class UPFinishConfig extends UPBaseConfig {

    public static final String CONFIG_KEY = "config_finish";
    /**
     * app启动事件
     */
    private static final String UP_LAUNCH_TIME_REPORT = "flutter_package_did_launch";

    /**
     * Delay in milliseconds before the upgrade check runs.
     */
    private static final int DELAY_TIME = 500;

    /**
     * Set to true only by the broadcast receiver and never reset; until then, user id updates skip
     * the upgrade check.
     */
    private boolean isMainPageShow = false;

    public UPFinishConfig(Application application, UPlusKit uPlusKit) {
        super(application, uPlusKit);
        new NetTypeGetter(application);
        registerMainPageShowReceiver();
    }

    @Override
    public void configParamAndExecute(UPlusKitEnvironment uPlusKitEnvironment, InitKitParam param) {
        registerListener();
    }

    private void registerListener(){
        // Covers a user who is already logged in when this step runs, in addition to the actions
        // handled by the listener below.
        if (UpUserDomainInjection.provideUserDomain().getLoginState() == UpUserLoginState.LOGGED_IN) {
            Log.logger().info("UPFinishConfig.registerListener user is login updateUserId");
            updateUserId();
        }
        UpUserDomainInjection.provideUserDomain().registerListener(
                ((action, userDomain) -> {
                    Log.logger().info("UPFinishConfig  receive user domain listener action={}", action);
                    handleListener(action);
                })
            );
    }

    private void handleListener(String action) {
        // Three actions are handled: a user refresh updates the user id, a token refresh updates
        // the device token and the trace user id, and a cached token updates only the device
        // token; any other action is ignored.
        switch (action) {
            case "onRefreshUserSuccess":
                updateUserId();
                break;
            case "onRefreshTokenSuccess":
                updateAccessToken();
                UpTraceManager traceManager = UpTraceInjection.provideManager();
                UpUserDomain userDomain = UpUserDomainInjection.provideUserDomain();
                AuthData authData  = userDomain.getAuthData();
                // Either the trace manager or the auth data can be null here, in which case the
                // trace user id is left unchanged.
                if (traceManager != null && authData != null) {
                    traceManager.setUserId(authData.getUcUserId());
                }
                break;
            case "onLoadCachedToken":
                updateAccessToken();
                break;
            default:
                break;
        }
    }

    private void updateUserId() {
        String userId = fetchUserId();
        setUserIdToCrash(userId);
        updateUpgradeDataWhenMainShow(userId);
    }

    private void updateAccessToken() {
        UpDeviceManager deviceManager = UpDeviceInjection.getInstance().getManager();
        UpUserDomain userDomain = UpUserDomainInjection.provideUserDomain();
        AuthData data = userDomain.getAuthData();
        UpDeviceBroker broker = null;
        if (deviceManager != null) {
            broker = deviceManager.getBroker();
        }
        // Without a broker or auth data, the gateway is not updated and only an error is logged;
        // otherwise the user id and token are passed as gateway params and remote devices are
        // reconnected.
        if(broker == null || data == null) {
            Log.logger().error("update device token error broker={}, authData={}", broker, data);
        } else{
            Map<String, Object> params = new HashMap<>();
            params.put("usdk-user-id", data.getUHomeUserId());
            params.put("usdk-access-token", data.getUHomeToken());
            broker.setGatewayParams(params);
            UpDeviceInjection.getInstance().getManager().connectRemoteDevices();
        }
    }

    private void setUserIdToCrash(String userId) {
        // A missing user id is sent as an empty string.
        UpCrashManager.INSTANCE.setUserId(userId == null ? "" : userId);
    }

    private void updateUpgradeDataWhenMainShow(String userId) {
        // Before the main-page broadcast arrives nothing is scheduled, and the receiver later
        // repeats this call with the user id current at that time. For example, a user refresh at
        // startup is skipped, and the broadcast then triggers the check 500 ms after it arrives.
        if (!isMainPageShow) {
            return;
        }
        // Errors from the timer chain are swallowed by the empty error handler.
        Observable.timer(DELAY_TIME, TimeUnit.MILLISECONDS)
                .subscribe(aLong ->
                        updateUpgradeData(userId), throwable -> {
                });
    }

    private void updateUpgradeData(String userId) {
        UpgradeUIApi.getInstance().setUserId(userId);
        UpgradeUIApi.getInstance().checkServiceFullVersion(false, checkSuccess -> {
        });
    }

    private String fetchUserId() {
        User user = UpUserDomainInjection.provideUserDomain().getUser();
        // Returns null when there is no user or the user has no info.
        return user != null && user.getInfo() != null ? user.getInfo().getUserId() : null ;
    }

    private void registerMainPageShowReceiver() {
        LocalBroadcastManager.getInstance(application).registerReceiver(
                new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        isMainPageShow = true;
                        updateUpgradeDataWhenMainShow(fetchUserId());
                    }
                }, new IntentFilter(UP_LAUNCH_TIME_REPORT)
        );

    }
    /**
     * Chooses the resource download GIF type from a per-user storage switch. A null or empty user
     * id, a missing value (read as false) or any value other than exactly true gives the other
     * type; only true gives XIAO_YOU_GIF. For user id 42 the key read is 42_virtualman/switch.
     */
    private final ResDownloadGifDelegate resDownloadGifDelegate = () -> {
        String userId = fetchUserId();
        if (userId == null || userId.isEmpty()) {
            return UpResDownloadGifType.HAIER_BROTHER_GIF;
        }
        String switchName = userId+"_virtualman/switch";
        String isShowVirtualHuman = UpStorageInjection.INSTANCE.getStorage().getStringValue(switchName, "false");
        Log.logger().info("isShowVirtualHuman=" + isShowVirtualHuman);
        boolean enableVirtualHuman = "true".equals(isShowVirtualHuman);
        if (enableVirtualHuman){
            return UpResDownloadGifType.XIAO_YOU_GIF;
        } else {
            return UpResDownloadGifType.HAIER_BROTHER_GIF;
        }
    };

}
