/*
 * Listens for system bluetooth broadcasts and, on adapter state changes, maps the new state to one
 * of four status strings. It pushes that string, as the status field of a JSON object, to every
 * status listener through BluetoothNotifyManager.
 */
package com.galdarix.uhome.uplus.plugins.bluetooth.bluetoothnotify;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galdarix.uhome.uplus.plugins.core.UpPluginLog;

import org.json.JSONException;
import org.json.JSONObject;

public class BluetoothStateBroadcastReceive extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        UpPluginLog.logger().info("blue action={}", action);
        // Connect and disconnect broadcasts also arrive here because the manager's filter includes
        // them, but no case handles them, so they are only logged.
        switch (action) {
            case BluetoothAdapter.ACTION_STATE_CHANGED:
                // A missing extra gives 0, which matches no case in notify and is reported as
                // unknown.
                int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                notify(blueState);
                break;
        }

    }

    private void notify(int newState) {
        String type = "";
        switch (newState) {
            case BluetoothAdapter.STATE_OFF:
                UpPluginLog.logger().info("blue poweredOff");
                type = "poweredOff";
                break;
            // All in-between states, connection and power transitions alike, are reported as
            // resetting.
            case BluetoothAdapter.STATE_CONNECTING:
            case BluetoothAdapter.STATE_DISCONNECTING:
            case BluetoothAdapter.STATE_TURNING_ON:
            case BluetoothAdapter.STATE_TURNING_OFF:
                UpPluginLog.logger().info("blue resetting");
                type = "resetting";
                break;
            case BluetoothAdapter.STATE_ON:
                UpPluginLog.logger().info("blue poweredOn");
                type = "poweredOn";
                break;
            default:
                UpPluginLog.logger().info("blue unknown");
                type = "unknown";
                break;
        }
        JSONObject dataJson = new JSONObject();
        try {
            dataJson.put("status", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BluetoothNotifyManager.getInstance().notifyBluetoothStatusChanged(dataJson);
    }
}
