package com.galdarix.uhome.uplus.plugins.permission;

import android.bluetooth.BluetoothAdapter;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.hook.ShowDialogUtil;
import com.galdarix.uhome.uplus.log.Log;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

@SuppressWarnings("all")
class UpPermissionHelper$_lancet {
    private UpPermissionHelper$_lancet() {
    }

    /**
     * Wraps BluetoothAdapter.enable for openBluetooth. A SecurityException whose message names
     * BLUETOOTH_CONNECT also shows a dialog first. Every exception is logged and rethrown, so the
     * caller's catch decides the outcome.
     */
    @TargetClass("android.bluetooth.BluetoothAdapter")
    @Proxy("enable")
    static boolean com_galdarix_uhome_uplus_hook_BluetoothAdapterTool_enable(BluetoothAdapter adapter) {
        try {
            return adapter.enable();
        } catch (Exception e) {
            String meess = e.getMessage();
            if (e instanceof SecurityException && !TextUtils.isEmpty(meess) && meess.contains("android.permission.BLUETOOTH_CONNECT")) {
                ShowDialogUtil.bleEnableDialog();
            }
            Log.logger().error("BluetoothAdapterTool enable Exception", e);
            throw e;
        }
    }
}
