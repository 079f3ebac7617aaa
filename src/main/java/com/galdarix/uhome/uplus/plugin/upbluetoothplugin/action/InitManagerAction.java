/*
 * Prepares Bluetooth use by checking BLE support, requesting location permissions and reporting
 * the adapter's power state. execute fails at once with 220003 when BLE is not supported.
 * Otherwise it requests PERMISSIONS and observes the answer on the Android main thread. A denial
 * gives 220002, and a grant moves on to initCallBackElse, which maps the adapter state to a
 * result. Errors from the permission stream go through throwableConsumer, so each path ends in one
 * onResult call.
 */
package com.galdarix.uhome.uplus.plugin.upbluetoothplugin.action;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.UpBluetoothPluginManager;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.log.Log;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.json.JSONObject;

public class InitManagerAction extends BluetoothBaseAction {

    public static final String ACTION = "initManagerAction";

    /**
     * Coarse and fine location are requested together, as a single grant result for the pair.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    public InitManagerAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String action, JSONObject param, Activity context) {
        super.execute(action, param, context);

        // The support check runs before the permission request, so unsupported devices never see a
        // permission prompt.
        if (!UpBluetoothPluginManager.getInstance().getSystemApiProvider().isBleSupported(context)) {
            Log.logger().info("blue unsupported");
            onResult(createFailureResult("220003", "\u8bbe\u5907\u4e0d\u652f\u6301\u84dd\u7259"));
            return;
        }

        // observeOn moves the grant handling, including the adapter state read in
        // initCallBackElse, onto the main thread.
        UpBluetoothPluginManager.getInstance().getPermissionProvider().requestPermissions(context,PERMISSIONS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        // Only a true value continues to the state check; a false value ends with
                        // the unauthorized failure.
                        if (!granted) {
                            Log.logger().info("blue unauthorized");
                            onResult(createFailureResult("220002", "\u84dd\u7259\u672a\u6388\u6743"));
                        } else {
                            initCallBackElse();
                        }
                    }
                }, throwableConsumer());

    }

    private void initCallBackElse() {
        // The default adapter is passed to the system API provider, which returns the state as one
        // of the BluetoothAdapter state constants.
        final BluetoothAdapter bleAdapter = BluetoothAdapter.getDefaultAdapter();

        JSONObject result;
        int state = UpBluetoothPluginManager.getInstance().getSystemApiProvider().getBleState(bleAdapter);
        // Both transitional states map to 220004, off maps to 220001 and on is the only success;
        // any other value, such as an unexpected state code, falls through to 220000.
        switch (state) {
            case BluetoothAdapter.STATE_TURNING_OFF:
            case BluetoothAdapter.STATE_TURNING_ON:
                Log.logger().info("blue resetting");
                result = createFailureResult("220004", "\u6b63\u5728\u91cd\u7f6e\u72b6\u6001");
                break;
            case BluetoothAdapter.STATE_OFF:
                Log.logger().info("blue poweredOff");
                result = createFailureResult("220001", "\u84dd\u7259\u672a\u5f00\u542f");
                break;
            case BluetoothAdapter.STATE_ON:
                Log.logger().info("blue poweredOn");
                result = createSuccessResult(null);
                break;
            default:
                Log.logger().info("blue unknown");
                result = createFailureResult("220000", "\u84dd\u7259\u521d\u59cb\u5316\u5931\u8d25");
                break;
        }

        // Exactly one result is sent, whichever branch ran.
        onResult(result);
    }

    @Override
    public String getAction() {
        return ACTION;
    }

}
