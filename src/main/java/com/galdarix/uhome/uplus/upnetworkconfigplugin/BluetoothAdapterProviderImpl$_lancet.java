package com.galdarix.uhome.uplus.upnetworkconfigplugin;

import android.bluetooth.BluetoothAdapter;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.hook.ShowDialogUtil;
import com.galdarix.uhome.uplus.log.Log;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

class BluetoothAdapterProviderImpl$_lancet {
    private BluetoothAdapterProviderImpl$_lancet() {
    }

    /**
     * Any exception is logged and rethrown. If it is a SecurityException naming BLUETOOTH_CONNECT,
     * the enable dialog is shown first.
     */
    @Proxy("enable")
    @TargetClass(value = "android.bluetooth.BluetoothAdapter")
    static boolean com_galdarix_uhome_uplus_hook_BluetoothAdapterTool_enable(BluetoothAdapter adapter) {
        boolean enable = false;
        try {
            enable = adapter.enable();
        } catch (Exception e) {
            String message = e.getMessage();
            if (e instanceof SecurityException && !TextUtils.isEmpty(message) && message.contains("android.permission.BLUETOOTH_CONNECT")) {
                ShowDialogUtil.bleEnableDialog();
            }
            Log.logger().error("BluetoothAdapterTool enable Exception", e);
            // Rethrown so the caller still sees the failure after the dialog and the log.
            throw e;
        }
        return enable;
    }

}
