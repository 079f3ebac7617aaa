/*
 * Lancet proxy for BluetoothAdapter.enable(): woven calls run through enableBluetooth, which
 * returns the real result. A SecurityException whose message names BLUETOOTH_CONNECT shows a
 * dialog first; every exception is logged and rethrown, so callers still see the failure.
 */
package com.galdarix.uhome.uppermission.executor;

import android.bluetooth.BluetoothAdapter;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.hook.ShowDialogUtil;
import com.galdarix.uhome.uplus.log.Log;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

class BluetoothAdapterHook {
    private BluetoothAdapterHook(){
    }

    @Proxy("enable")
    @TargetClass("android.bluetooth.BluetoothAdapter")
    static boolean enableBluetooth(BluetoothAdapter bluetoothAdapter){
        try {
            return bluetoothAdapter.enable();
        }catch (Exception e){
            String message = e.getMessage();
            // The dialog needs a non-empty message that names the permission; any other exception
            // skips it.
            if( e instanceof SecurityException  && !TextUtils.isEmpty(message) && message.contains("android.permission.BLUETOOTH_CONNECT")){
                ShowDialogUtil.bleEnableDialog();
            }
            Log.logger().error("BluetoothAdapterTool enable Exception", e);
            throw e;
        }
    }
}
