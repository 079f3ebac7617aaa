/*
 * Broadcast receiver that turns Bluetooth SDK broadcasts into calls on the BDeviceManager
 * singleton. Each intent must carry the SDK device extra with a non-null abstract device. The
 * action string then selects which manager callback runs, and an unknown action is ignored. Any
 * Exception raised while unpacking extras or inside the manager is caught, and only its message is
 * logged, so exceptions never escape onReceive.
 */
package com.galdarix.uhome.uplus.device.domain;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galdarix.uhome.uplus.base.Log;
import com.fensatra.bluetooth.thirdapi.Alarm;
import com.fensatra.bluetooth.thirdapi.Attribute;
import com.fensatra.bluetooth.thirdapi.Device;

public class BDeviceReceiver extends BroadcastReceiver {

    /**
     * Assigned on each valid broadcast before dispatch, which onReceiveExtend relies on.
     */
    private BDeviceManager mBtDeviceManager;

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent == null) {
            Log.logger().error("BDeviceReceiver context=" + context + ", intent=" + intent);
            return;
        }

        try {
            Device device = intent.getParcelableExtra("com.fensatra.bluetooth.abstractDevice");

            // Broadcasts without a device or its abstract device are dropped silently; every
            // handler below reads the MAC from the abstract device.
            if (device != null && device.getmAbstractDevice() != null) {
                mBtDeviceManager = BDeviceManager.getInstance(context);
                if ("com.fensatra.bluetooth.onDeviceFound".equals(intent.getAction())) {
                    Log.logger().info("find device, mac={},name={}, deviceId={}, typeid={}",
                            device.getmAbstractDevice().getMac(),
                            device.getmAbstractDevice().getName(),
                            device.getmAbstractDevice().getDeviceId(),
                            device.getmAbstractDevice().getDeviceType());
                    mBtDeviceManager.onDeviceFound(device);
                } else if ("com.fensatra.bluetooth.onConnectChanged".equals(intent.getAction())) {
                    // The connection state comes from the abstract device itself, not from a
                    // separate extra.
                    int state = device.getmAbstractDevice().getState();
                    Log.logger().error("connect changed mac={}, name={}, state={}",
                            device.getmAbstractDevice().getMac(),
                            device.getmAbstractDevice().getName(),
                            state);
                    mBtDeviceManager.onConnectChanged(device, state);
                } else if ("com.fensatra.bluetooth.onAttrChanged".equals(intent.getAction())) {
                    onReceiveExtend(device, intent);
                } else if ("com.fensatra.bluetooth.onConnectError".equals(intent.getAction())) {
                    // A broadcast with no extras bundle throws here and ends in the catch below.
                    int errCode = intent.getExtras().getInt("com.fensatra.bluetooth.errorId");
                    Log.logger().info("connect error mac={}, errCode={}", device.getmAbstractDevice().getMac(), errCode);
                    mBtDeviceManager.onConnectError(device, errCode);
                } else if ("com.fensatra.bluetooth.onAlarmRepproted".equals(intent.getAction())) {
                    // A missing alarm extra makes alarm.getName() throw, so the manager is not
                    // called for that broadcast.
                    Alarm alarm = intent.getParcelableExtra("com.fensatra.bluetooth.alarm");
                    Log.logger().info("alarm mac={}, alarm={}", device.getmAbstractDevice().getMac(), alarm.getName());
                    mBtDeviceManager.onAlarm(device, alarm);
                }
            }
        } catch (Exception e) {
            Log.logger().error(e.getMessage());
        }

    }

    /**
     * Handles the attribute action. A missing attribute extra is logged and not passed on, and the
     * manager then drops attributes whose name or value is null.
     */
    private void onReceiveExtend(Device device, Intent intent) {
        Attribute attr = (Attribute) intent.getParcelableExtra("com.fensatra.bluetooth.attribute");
        if (attr != null) {
            Log.logger().info("attr changed, mac={}, name={}, attr={}, attrvalue={}", device.getmAbstractDevice().getMac(),
                    device.getmAbstractDevice().getName(),
                    attr.getName(),
                    attr.getValue());
            mBtDeviceManager.onAttrChanged(device, attr);
        } else {
            Log.logger().error("attr changed null, device mac={}", device.getmAbstractDevice().getMac());
        }
    }


    /**
     * Callbacks implemented by BDeviceManager; the receiver calls them directly on the singleton
     * rather than through a registered listener.
     */
    public interface BtDeviceRecerverListener {

        void onDeviceFound(Device device);

        void onAttrChanged(Device device, Attribute attr);

        void onConnectChanged(Device device, int state);

        void onAlarm(Device device, Alarm alarm);

        void onConnectError(Device device, int errCode);
    }
}
