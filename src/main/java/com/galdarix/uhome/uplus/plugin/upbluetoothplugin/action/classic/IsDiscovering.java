/*
 * Reports whether a classic Bluetooth device search is in progress. After the adapter checks,
 * execute either answers at once or, when BluetoothClassicUtil says a permission is needed, asks
 * the permission manager to check it with this action as the callback. The answer then arrives at
 * onResult or onError. Unlike the connect action, a permission that is not granted is never
 * requested here; the call ends with a failure instead.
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

import java.util.EnumSet;
import java.util.List;

import org.json.JSONObject;

/**
 * 是否在搜索
 */
public class IsDiscovering extends BluetoothBaseAction implements PermissionCallBack {

    public static final String ACTION_NAME = "classicIsSearching";

    public IsDiscovering(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String action, JSONObject parameter, Activity activity) {
        super.execute(action, parameter, activity);
        Log.logger().debug("IsDiscovery execute");
        if (!UpBluetoothPluginManager.getInstance().getAdapterProvider().isAvailable()) {
            onResult(createFailureResult("220003", "\u8bbe\u5907\u4e0d\u652f\u6301\u84dd\u7259"));
            return;
        }
        if (!UpBluetoothPluginManager.getInstance().getAdapterProvider().isEnabled()) {
            onResult(createFailureResult("220001", "\u84dd\u7259\u672a\u5f00\u542f"));
            return;
        }
        if (BluetoothClassicUtil.isNeedRequestBlueToothPermission(activity)) {
            EnumSet<Permission> permissions = EnumSet.of(Permission.BLUETOOTH);
            PermissionManager manager = UpBluetoothPluginManager.getInstance().getPermissionProvider().getPermissionManager();
            // Passing this routes the check's answer to this class's three-argument onResult,
            // which decides between answering and failing.
            manager.checkPermission(activity, permissions, this);
        } else {
            isDiscovering();
        }
    }

    /**
     * Reads the manager's current search state and wraps it as a Boolean success payload. It is
     * reached either directly from execute or after a granted permission check.
     */
    private void isDiscovering() {
        boolean result = BluetoothClassicManager.getInstance().isDiscovering();
        Log.logger().debug("IsDiscovery = {}", result);
        onResult(createSuccessResult(Boolean.valueOf(result)));
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }

    /**
     * Callback for the permission check started in execute. The onResult calls below with a JSON
     * object resolve to the single-argument result overload, not back to this method.
     */
    @Override
    public void onResult(boolean isAllowed, List<String> granted, List<String> denyed) {
        Log.logger().debug("IsDiscovery check permission isAllowed = {}", isAllowed);
        if (!isAllowed) {
            onResult(createFailureResult("220002", "\u84dd\u7259\u672a\u6388\u6743"));
            return;
        }
        isDiscovering();
    }

    @Override
    public void onError(PermissionError permissionError) {
        // A check error is reported with the same 220002 failure as a denial.
        Log.logger().warn("IsDiscovery check permission error {}", permissionError);
        onResult(createFailureResult("220002", "\u84dd\u7259\u672a\u6388\u6743"));
    }
}
