/*
 * Handles five Bluetooth SDK broadcast actions: it fetches the BDeviceManager singleton, reads the
 * action's extras, logs them and calls the matching BtDeviceRecerverListener method on the
 * manager. The attribute and alarm actions also need their own extra, and the connect-changed
 * action takes its state from the device itself rather than from an extra. Actions that match none
 * of the five are ignored. BtDeviceRecerverListener, declared here, is the callback contract that
 * BDeviceManager implements.
 */
package com.galdarix.uhome.uplus.business.device.bluetooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galdarix.uhome.uplus.basic.log.Log;
import com.fensatra.bluetooth.thirdapi.Alarm;
import com.fensatra.bluetooth.thirdapi.Attribute;
import com.fensatra.bluetooth.thirdapi.Device;

/**
 * Turns the SDK's broadcasts into calls on the BDeviceManager singleton. Each action carries the
 * device under the "com.fensatra.bluetooth.abstractDevice" extra, and a broadcast is dropped when
 * that device or its abstract device is missing.
 */
public class BDeviceReceiver extends BroadcastReceiver {
	private static final String TAG = "BtDeviceReceiver";
	/**
	 * Reassigned on every broadcast and used only inside onReceive.
	 */
	private BDeviceManager mBtDeviceManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            Log.e(TAG, "BDeviceReceiver context=" + context + ", intent=" + intent);
            return;
        }
        // The first broadcast can create the manager, which then binds its Handler to this
        // thread's Looper.
        mBtDeviceManager = BDeviceManager.getInstance(context);
        // Actions are compared by exact string equality, so each string must match what the SDK
        // sends character for character.
        if ("com.fensatra.bluetooth.onDeviceFound".equals(intent.getAction())) {
            Device devicesBt = intent.getParcelableExtra("com.fensatra.bluetooth.abstractDevice");
            if (devicesBt != null && devicesBt.getmAbstractDevice() != null) {
                Log.i(TAG, "find device, mac=" + devicesBt.getmAbstractDevice().getMac() + ",name="
                        + devicesBt.getmAbstractDevice().getName() + ", deviceId="
                        + devicesBt.getmAbstractDevice().getDeviceId() + ", typeid="
                        + devicesBt.getmAbstractDevice().getDeviceType());
                if (mBtDeviceManager != null) {
                    mBtDeviceManager.onDeviceFound(devicesBt);
                }
            }
        } else if ("com.fensatra.bluetooth.onConnectChanged".equals(intent.getAction())) {
            Device connectDevicesBt = intent.getParcelableExtra("com.fensatra.bluetooth.abstractDevice");
            if (connectDevicesBt != null && connectDevicesBt.getmAbstractDevice() != null) {
                // BDeviceManager.onConnectChanged maps this raw SDK state to a local connection
                // state.
                int connectState = connectDevicesBt.getmAbstractDevice().getState();
                Log.e(TAG, "connect changed mac=" + connectDevicesBt.getmAbstractDevice().getMac() + ", name="
                        + connectDevicesBt.getmAbstractDevice().getName() + ", state=" + connectState);
                if (mBtDeviceManager != null) {
                    mBtDeviceManager.onConnectChanged(connectDevicesBt, connectState);
                }
            }
        } else if ("com.fensatra.bluetooth.onAttrChanged".equals(intent.getAction())) {
            Device attrDevicesBt = intent.getParcelableExtra("com.fensatra.bluetooth.abstractDevice");
            if (attrDevicesBt == null || attrDevicesBt.getmAbstractDevice() == null) {
                return;
            }
            // A null name or value can still pass this point; the manager rejects such attributes.
            Attribute attr = intent.getParcelableExtra("com.fensatra.bluetooth.attribute");
            if (attr == null) {
                Log.e(TAG, "attr changed null, device mac=" + attrDevicesBt.getmAbstractDevice().getMac());
                return;
            }
            Log.i(TAG, "attr changed, mac=" + attrDevicesBt.getmAbstractDevice().getMac() + ", name="
                    + attrDevicesBt.getmAbstractDevice().getName() + " attr=" + attr.getName() + "," + attr.getValue());

            if (mBtDeviceManager != null) {
                mBtDeviceManager.onAttrChanged(attrDevicesBt, attr);
            }
        } else if ("com.fensatra.bluetooth.onConnectError".equals(intent.getAction())) {
            Device connectDevesBt = intent.getParcelableExtra("com.fensatra.bluetooth.abstractDevice");
            if (connectDevesBt == null || connectDevesBt.getmAbstractDevice() == null) {
                return;
            }
            // The extras exist here because the device extra was read from them; Bundle.getInt
            // gives 0 if the key is absent, and the manager does not use this id.
            int errorId = intent.getExtras().getInt("com.fensatra.bluetooth.errorId");
            Log.i(TAG, "connect error mac=" + connectDevesBt.getmAbstractDevice().getMac() + ", errCode=" + errorId);
            if (mBtDeviceManager != null) {
                mBtDeviceManager.onConnectError(connectDevesBt, errorId);
            }
        }  else if ("com.fensatra.bluetooth.onAlarmRepproted".equals(intent.getAction())) {
            Device alarmDevicesBt = intent.getParcelableExtra("com.fensatra.bluetooth.abstractDevice");
            if (alarmDevicesBt == null || alarmDevicesBt.getmAbstractDevice() == null) {
                return;
            }
            Alarm alarm = intent.getParcelableExtra("com.fensatra.bluetooth.alarm");
            if (alarm == null) {
                Log.e(TAG, "alarm null, device mac=" + alarmDevicesBt.getmAbstractDevice().getMac());
                return;
            }
            Log.i(TAG, "alarm mac=" + alarmDevicesBt.getmAbstractDevice().getMac() + ", alarm="+alarm.getName());
            if (mBtDeviceManager != null) {
                mBtDeviceManager.onAlarm(alarmDevicesBt, alarm);
            }
        }
    }
    
    /**
     * Implemented by BDeviceManager; onReceive calls each method only after checking that the
     * device and its abstract device are non-null.
     */
    public interface BtDeviceRecerverListener {
        /**
         * Called for the alarm action, and only when the alarm extra is present as well.
         */
        void onAlarm(Device bluetooth, Alarm alarm);
        /**
         * 设备发现通知
         * 
         * @param bluetooth
         *            蓝牙设备对象
         */
        public void onDeviceFound(Device bluetooth);

        /**
         * 设备连接通知
         * 
         * @param bluetooth
         *            蓝牙设备对象
         * @param status
         *            连接状态
         */
        void onConnectChanged(Device bluetooth, int status);

        /**
         * 属性变化改变通知
         * 
         * @param bluetooth
         *            蓝牙设备对象
         * @param attr
         *            属性
         */
        void onAttrChanged(Device bluetooth, Attribute attr);

        /**
         * 错误信息通知
         * 
         * @param bluetooth
         *            蓝牙设备对象
         * @param status
         *            错误码
         */
        void onConnectError(Device bluetooth, int status);
    }
}
