/*
 * Starts a classic Bluetooth device scan after checking that the adapter exists, that it is on
 * and, where needed, that Bluetooth permission is held. When permission is needed it is first
 * checked. If it is not granted it is requested with this object as callback, so the class's own
 * onResult and onError settle the request. The scan runs the classic manager's startDiscovery on
 * an IO thread and reports its boolean on the main thread. The held subscription lets a repeated
 * call drop the previous scan's result.
 */
package com.galdarix.uhome.uplus.plugin.upbluetoothplugin.action.classic;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.UpBluetoothPluginManager;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.action.BluetoothBaseAction;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.log.Log;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.manager.BluetoothClassicManager;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.util.BluetoothClassicUtil;
import com.galdarix.uhome.uppermission.Permission;
import com.galdarix.uhome.uppermission.PermissionCallBack;
import com.galdarix.uhome.uppermission.PermissionManager;
import com.galdarix.uhome.uppermission.error.PermissionError;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.EnumSet;
import java.util.List;

import org.json.JSONObject;

/**
 * 扫描蓝牙设备
 */
public class StartDiscovery extends BluetoothBaseAction implements PermissionCallBack {

    public static final String ACTION_NAME = "classicStartSearchingDevice";

    /**
     * Subscription of the latest scan call, replaced every time executeScan runs.
     */
    private Disposable startDiscovery;

    public StartDiscovery(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String action, JSONObject argument, Activity activity) {
        super.execute(action, argument, activity);
        Log.logger().debug("StartDiscovery execute");
        if (!UpBluetoothPluginManager.getInstance().getAdapterProvider().isAvailable()) {
            onResult(createFailureResult("220003", "\u8bbe\u5907\u4e0d\u652f\u6301\u84dd\u7259"));
            return;
        }
        if (!UpBluetoothPluginManager.getInstance().getAdapterProvider().isEnabled()) {
            onResult(createFailureResult("220001", "\u84dd\u7259\u672a\u5f00\u542f"));
            return;
        }
        // When the utility says no runtime request is needed, the permission manager is skipped
        // and the scan starts at once.
        if (!BluetoothClassicUtil.isNeedRequestBlueToothPermission(activity)) {
            executeScan();
            return;
        }
        EnumSet<Permission> permissions = EnumSet.of(Permission.BLUETOOTH);
        PermissionManager permissionManager =
                UpBluetoothPluginManager.getInstance().getPermissionProvider().getPermissionManager();
        // This check callback only handles the state already granted; a denial leads to a request
        // rather than an immediate failure.
        permissionManager.checkPermission(activity, permissions, new PermissionCallBack() {
            // res -> is authorized
            @Override
            public void onResult(boolean res, List<String> grantedPermissions, List<String> deniedPermissions) {
                Log.logger().debug("StartDiscovery target sdk > 12 isGranted = {}", res);
                if (!res) {
                    // Passing StartDiscovery.this routes the request outcome to the outer
                    // onResult(boolean, ...) and onError below.
                    permissionManager.requestPermission(activity, EnumSet.of(Permission.BLUETOOTH), StartDiscovery.this);
                    return;
                }
                executeScan();
            }

            @Override
            public void onError(PermissionError error) {
                Log.logger().error("StartDiscovery target sdk > 12  checkPermission error {}", error);
                // Qualified with StartDiscovery.this because the anonymous class declares its own
                // onResult, which hides the outer overloads taking a result object.
                StartDiscovery.this.onResult(createFailureResult("220002", "\u84dd\u7259\u672a\u6388\u6743"));
            }
        });
    }

    private void executeScan() {
        Log.logger().debug("StartDiscovery executeScan");
        BluetoothClassicManager instance = BluetoothClassicManager.getInstance();
        // Disposing the previous subscription means a repeated execute only delivers the newest
        // scan's result.
        if (this.startDiscovery != null && !this.startDiscovery.isDisposed()) {
            this.startDiscovery.dispose();
        }
        // fromCallable runs the manager's scan call on the IO scheduler; observeOn moves both
        // outcomes to the main thread before onResult.
        this.startDiscovery = Observable.fromCallable(instance::startDiscovery)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(success -> {
                            Log.logger().debug("StartDiscovery success = {}", success);
                            onResult(createSuccessResult(success));
                        }
                        , throwable -> {
                            // A thrown error is still reported as a success carrying false, so
                            // callers always receive a boolean rather than an error code.
                            Log.logger().warn("StartDiscovery error {}", throwable.toString());
                            onResult(createSuccessResult(false));
                        }
                );
    }

    @Override
    public void onResult(boolean res, List<String> grantedPermissions, List<String> deniedPermissions) {
        Log.logger().debug("StartDiscovery request permission result is {}", res);
        if (res) {
            executeScan();
        } else {
            onResult(createFailureResult("220002", "\u84dd\u7259\u672a\u6388\u6743"));
        }
    }

    @Override
    public void onError(PermissionError error) {
        Log.logger().warn("StartDiscovery request permission error {}", error);
        onResult(createFailureResult("220002", "\u84dd\u7259\u672a\u6388\u6743"));
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }

}
