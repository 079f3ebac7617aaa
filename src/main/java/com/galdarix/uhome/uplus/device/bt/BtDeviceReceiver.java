/*
 * Dispatches five SDK broadcast actions to the single BtDeviceRecerverListener: device found,
 * connection changed, attribute changed, connection error and alarm. For each action the device is
 * unpacked and logged. It is then passed on with that action's payload: the state read from the
 * device, an Attribute, an error code or an Alarm. When no listener is registered, the event is
 * still logged but goes nowhere. Actions other than these five fall through every branch and are
 * ignored.
 */
package com.galdarix.uhome.uplus.device.bt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galdarix.uhome.uplus.log.Log;
import com.fensatra.bluetooth.thirdapi.Alarm;
import com.fensatra.bluetooth.thirdapi.Attribute;
import com.fensatra.bluetooth.thirdapi.Device;

/**
 * Turns broadcasts from the Bluetooth SDK into calls on the listener held by
 * BtDeviceChangeListener. Every action carries the device in the
 * "com.fensatra.bluetooth.abstractDevice" extra. Events whose device, or its abstract device, is null
 * are dropped without a log line.
 */
public class BtDeviceReceiver extends BroadcastReceiver{

	private static final String TAG = "BtDeviceReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		// The listener is looked up fresh on every broadcast, so one registered after the receiver
		// was created still gets later events.
		BtDeviceChangeListener mBtDeviceChangeListener = BtDeviceChangeListener.getInstance(context);
		BtDeviceChangeListener.BtDeviceRecerverListener mBtDeviceListener = mBtDeviceChangeListener.getBtDeviceReceiverListener();
		// Action strings are compared exactly and in this order; the first match wins and the
		// remaining branches are skipped.
		if(intent.getAction().equals("com.fensatra.bluetooth.onDeviceFound")){
			final Device device = (Device)intent.getParcelableExtra("com.fensatra.bluetooth.abstractDevice");
			if(device != null && device.getmAbstractDevice() != null){
				Log.i(TAG, "find device, mac=" + device.getmAbstractDevice().getMac()
						+ ",name="
						+ device.getmAbstractDevice().getName()
						+ ", deviceId="
						+ device.getmAbstractDevice().getDeviceId()
						+ ", typeid="
						+ device.getmAbstractDevice().getDeviceType());
				if(mBtDeviceListener != null){
					mBtDeviceListener.onDeviceFound(device);
				}
			}
		}else if(intent.getAction().equals("com.fensatra.bluetooth.onConnectChanged")){
			final Device device = (Device)intent.getParcelableExtra("com.fensatra.bluetooth.abstractDevice");
			if(device != null && device.getmAbstractDevice() != null){
				// The new connection state comes from the abstract device carried in the intent,
				// not from a separate extra.
				final int state = device.getmAbstractDevice().getState();
				Log.e(TAG, "connect changed mac="+ device.getmAbstractDevice().getMac()
						+ ", name="
						+ device.getmAbstractDevice().getName()
						+ ", state=" + state);
				if(mBtDeviceListener != null){
					mBtDeviceListener.onConnectChanged(device, state);
				}
			}
		}else if(intent.getAction().equals("com.fensatra.bluetooth.onAttrChanged")){
			final Device device = (Device)intent.getParcelableExtra("com.fensatra.bluetooth.abstractDevice");
			if(device != null && device.getmAbstractDevice() != null){
				final Attribute attr = (Attribute)intent.getParcelableExtra("com.fensatra.bluetooth.attribute");
				// An attribute event without an Attribute extra is logged as an error and never
				// reaches the listener.
				if(attr != null){
					Log.i(TAG , "attr changed, mac=" + device.getmAbstractDevice().getMac()
							+ ", name="
							+ device.getmAbstractDevice().getName()
							+ " attr=" + attr.getName() + "," + attr.getValue());
					if(mBtDeviceListener != null){
						mBtDeviceListener.onAttrChanged(device, attr);
					}
				}else
					Log.e(TAG, "attr changed null, device mac=" + device.getmAbstractDevice().getMac());
			}
		}else if(intent.getAction().equals("com.fensatra.bluetooth.onConnectError")){
			final Device device = (Device)intent.getParcelableExtra("com.fensatra.bluetooth.abstractDevice");
			if(device != null && device.getmAbstractDevice() != null){
				// Bundle.getInt yields 0 when the error extra is absent, so a missing code reaches
				// the listener as 0.
				final int errCode = intent.getExtras().getInt("com.fensatra.bluetooth.errorId");
				Log.i(TAG, "connect error mac=" + device.getmAbstractDevice().getMac()
						+ ", errCode=" + errCode);
				if(mBtDeviceListener != null){
					mBtDeviceListener.onConnectError(device, errCode);
				}
			}
		}else if(intent.getAction().equals("com.fensatra.bluetooth.onAlarmRepproted")){
			final Device device = (Device)intent.getParcelableExtra("com.fensatra.bluetooth.abstractDevice");
			if(device != null && device.getmAbstractDevice() != null){
				// As with attributes, an alarm broadcast that lacks its Alarm extra stops here
				// with an error log.
				final Alarm alarm = (Alarm)intent.getParcelableExtra("com.fensatra.bluetooth.alarm");
				if(alarm != null){
					Log.i(TAG, "alarm mac=" + device.getmAbstractDevice().getMac()
							+ ", alarm=" + alarm.getName());
					if(mBtDeviceListener != null){
						mBtDeviceListener.onAlarm(device, alarm);
					}
				}else
					Log.e(TAG, "alarm null, device mac=" + device.getmAbstractDevice().getMac());
			}
		}
	}

}
