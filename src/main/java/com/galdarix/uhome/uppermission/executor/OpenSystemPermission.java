/*
 * Handles requests to switch on a system feature, which here means only turning Bluetooth on, and
 * answers through a SinglePermissionCallBack. The singleton keeps the last caller's callback and
 * name in fields, so overlapping calls overwrite each other.
 */
package com.galdarix.uhome.uppermission.executor;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.galdarix.uhome.uppermission.SupportSystemOption;
import com.galdarix.uhome.uppermission.callback.SinglePermissionCallBack;
import com.galdarix.uhome.uppermission.config.ContainerParamConfig;
import com.galdarix.uhome.uppermission.error.PermissionError;
import com.galdarix.uhome.uppermission.log.UpPermissionLog;

public class OpenSystemPermission {

    private static class Singleton {
        private static final OpenSystemPermission INSTANCE = new OpenSystemPermission();
    }

    public static OpenSystemPermission getInstance() {
        return Singleton.INSTANCE;
    }

    private SinglePermissionCallBack mCallBack = null;

    public String mPermission = null;

    private static final int openAllow = -1;


    public static int openBlueToothCode = 1; // 打开蓝牙的code

    public void execute(Activity activity, String permission, SinglePermissionCallBack callBack) {

        mCallBack = callBack;

        mPermission = permission;

        // Names missing from SupportSystemOption's map fail with 10003, "this feature is not
        // supported yet".
        if (!SupportSystemOption.getMap().containsKey(permission)) {
            mCallBack.onError(new PermissionError(10003, "该功能暂不支持 :  " + permission));
            return;
        }

        if (permission.equals(ContainerParamConfig.BLUETOOTH)) {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // No default adapter means the device has no Bluetooth, which gives error 10002.
            if (bluetoothAdapter == null) {
                mCallBack.onError(new PermissionError(10002, "手机不支持蓝牙！"));
                return;
            }
            if (bluetoothAdapter.isEnabled()) {
                mCallBack.onResult(true);
                return;
            }
            // Stays false when enable throws, so an exception raised through the hook reports
            // false instead of propagating.
            boolean bl = false;
            try {
                bl = BluetoothAdapterHook.enableBluetooth(bluetoothAdapter);
            } catch (Exception e) {
            }
            // On Android, a true result from enable means turning on has started, not that the
            // adapter is already on.
            mCallBack.onResult(bl);
        } else {
            // Supported names other than bluetooth also end with 10003, with the name in
            // parentheses.
            mCallBack.onError(new PermissionError(10003,
                    "该功能暂不支持 :  " + String.format("(%s)" , permission)));
        }
    }

    /**
     * Only logs the codes; no callback is called.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        UpPermissionLog.logger().debug("onActivityResult {}, {}", resultCode, requestCode);
    }

}
