/*
 * Opens a classic Bluetooth connection to a device given its MAC address and service UUID. After
 * the adapter and parameter checks, execute either connects at once or first checks the Bluetooth
 * permission when BluetoothClassicUtil says one is needed, requesting it if the check is not
 * granted. The request uses this action as its PermissionCallBack, so the deviceMac and uuid
 * fields carry the arguments across to the later onResult. execConnect hands the connection to
 * BluetoothClassicManager and turns its ConnectListener outcome into a success result holding true
 * or false.
 */
package com.galdarix.uhome.uplus.plugin.upbluetoothplugin.action.classic;

import android.app.Activity;
import android.text.TextUtils;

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

import java.util.EnumSet;
import java.util.List;

import org.json.JSONObject;

/**
 * classic-连接蓝牙
 */
public class ConnectClassicDevice extends BluetoothBaseAction implements PermissionCallBack {

    public static final String ACTION_NAME = "classicConnectDevice";

    //蓝牙的mac地址
    private static final String PARAM_MAC = "mac";
    //服务inUuid
    private static final String PARAM_UUID = "uuid";

    /**
     * These are fields rather than locals because the permission request's callback runs later on
     * this object and needs them; each execute overwrites both.
     */
    private String deviceMac;
    private String uuid;
    public ConnectClassicDevice(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String action, JSONObject parameter, Activity activity) {
        super.execute(action, parameter, activity);
        Log.logger().debug("ConnectClassicDevice execute argument is {}", parameter);
        if (!UpBluetoothPluginManager.getInstance().getAdapterProvider().isAvailable()) {
            onResult(createFailureResult("220003", "\u8bbe\u5907\u4e0d\u652f\u6301\u84dd\u7259"));
            return;
        }
        if (!UpBluetoothPluginManager.getInstance().getAdapterProvider().isEnabled()) {
            onResult(createFailureResult("220001", "\u84dd\u7259\u672a\u5f00\u542f"));
            return;
        }
        deviceMac = parameter.optString(PARAM_MAC, "");
        uuid = parameter.optString(PARAM_UUID, "");
        // Both values are required. An empty uuid, or an address the manager rejects, ends with a
        // parameter failure before any permission work.
        if (TextUtils.isEmpty(uuid) || !BluetoothClassicManager.getInstance().checkBluetoothAddress(deviceMac)) {
            invokeParameterFailureResult(parameter);
            return;
        }
        if (BluetoothClassicUtil.isNeedRequestBlueToothPermission(activity)) {
            final PermissionManager manager = UpBluetoothPluginManager.getInstance().getPermissionProvider().getPermissionManager();
            manager.checkPermission(activity, EnumSet.of(Permission.BLUETOOTH), new PermissionCallBack() {
                @Override
                public void onResult(boolean isAllowed, List<String> granted, List<String> denyed) {
                    Log.logger().debug("ConnectClassicDevice target sdk > 12 isGranted = {}", isAllowed);
                    // A check that is not granted leads to a request rather than an immediate
                    // failure; the request's answer arrives at this class's own onResult and
                    // onError.
                    if (!isAllowed) {
                        manager.requestPermission(activity, EnumSet.of(Permission.BLUETOOTH), ConnectClassicDevice.this);
                    } else {
                        execConnect(deviceMac, uuid);
                    }
                }

                @Override
                public void onError(PermissionError permissionError) {
                    Log.logger().error("ConnectClassicDevice target sdk > 12  checkPermission error {}", permissionError);
                    // The call is qualified with ConnectClassicDevice.this because, inside this
                    // anonymous PermissionCallBack, the name onResult resolves to its own
                    // three-argument method and would hide the outer JSON overload.
                    ConnectClassicDevice.this.onResult(createFailureResult("220002", "\u84dd\u7259\u672a\u6388\u6743"));
                }
            });
        } else {
            execConnect(deviceMac, uuid);
        }
    }

    /**
     * A failed connection is not an error result: onFailure sends success with false, so callers
     * must read the boolean payload. The anonymous ConnectListener has no onResult of its own, so
     * the plain calls reach the action's JSON onResult.
     */
    private void execConnect(String mac, String uuid) {
        Log.logger().debug("ConnectClassicDevice execConnect mac {} uuid {}", mac, uuid);
        BluetoothClassicManager.getInstance().connectDevice(mac, uuid, new ConnectListener() {
            @Override
            public void onSuccess() {
                onResult(createSuccessResult(Boolean.valueOf(true)));
            }

            @Override
            public void onFailure() {
                onResult(createSuccessResult(Boolean.valueOf(false)));
            }
        });
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }

    /**
     * Receives the answer to the permission request made in execute. A grant connects with the
     * stored mac and uuid; a refusal returns code 220002.
     */
    @Override
    public void onResult(boolean isAllowed, List<String> granted, List<String> denyed) {
        Log.logger().debug("ConnectClassicDevice request permission result is {}", isAllowed);
        if (isAllowed) {
            execConnect(deviceMac, uuid);
        } else {
            onResult(createFailureResult("220002", "\u84dd\u7259\u672a\u6388\u6743"));
        }
    }

    @Override
    public void onError(PermissionError permissionError) {
        // Request errors get the same 220002 failure as a refusal, so callers cannot tell the two
        // apart by code.
        Log.logger().warn("ConnectClassicDevice request permission error {}", permissionError);
        onResult(createFailureResult("220002", "\u84dd\u7259\u672a\u6388\u6743"));
    }

    /**
     * Callback contract for BluetoothClassicManager.connectDevice; execConnect maps onSuccess to a
     * true payload and onFailure to false.
     */
    public interface ConnectListener {
        void onSuccess();
        void onFailure();
    }
}
