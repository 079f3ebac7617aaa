/*
 * Process-wide bridge from the Bluetooth SDK's device callbacks to the app's own Bluetooth device
 * models. homeDeviceChanged fills a static map with the home devices whose type identifier is in
 * TYPEID_LIST. The receiver returned by getBtDeviceReceiverListener looks each callback up in that
 * map by MAC, updates the matching BtDevice, and tells every registered BtDeviceListener which
 * attribute changed. Devices missing from the map are ignored, except that discovery is always
 * forwarded.
 */
package com.galdarix.uhome.uplus.device.bt;

import android.content.Context;

import com.galdarix.uhome.uplus.device.DeviceAlarm;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.manager.HomeManager;
import com.fensatra.bluetooth.thirdapi.Alarm;
import com.fensatra.bluetooth.thirdapi.Attribute;
import com.fensatra.bluetooth.thirdapi.Device;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class BtDeviceChangeListener {
	private static final String TAG = "BtDeviceChangeListener";

	private static BtDeviceChangeListener sInstance;
	private ArrayList<BtDeviceListener> mBtDeviceListeners;
	/**
	 * Static and shared by every caller. The callbacks cast values to BtDevice, so only BtDevice
	 * instances may be stored. Lookups use the MAC, so an entry matches only when its home-map key
	 * equals the device MAC.
	 */
	private static Map<String, com.galdarix.uhome.uplus.device.Device> mHomeBtDevMap = new HashMap<String, com.galdarix.uhome.uplus.device.Device>();
	private Context mContext;

	public interface BtDeviceListener {
		void onDeviceFound(BtDevice btDevice);

		void onAttrChanged(String mac, String key);
	}
	
	public interface BtDeviceRecerverListener {
		public void onDeviceFound(Device dev);
		public void onAttrChanged(Device dev, Attribute attr);
		public void onConnectChanged(Device dev, int connectState);
		public void onAlarm(Device dev, Alarm alarm);
		public void onConnectError(Device dev, int error);
	}
	
	private BtDeviceRecerverListener mBtListener  = new BtDeviceRecerverListener() {
		
		@Override
		public void onDeviceFound(Device dev) {
			// Refreshes the SDK handle on a known device so that later execOperation calls use the
			// current one. Listeners then get a new BtDevice built from the handle, not the mapped
			// instance.
			String mac = dev.getmAbstractDevice().getMac();
			if (mHomeBtDevMap.containsKey(mac)) {
				BtDevice btDevice = (BtDevice) mHomeBtDevMap.get(mac);
				btDevice.setAbsDevice(dev.getmAbstractDevice());
			}     
			for (BtDeviceListener l : mBtDeviceListeners) {
				l.onDeviceFound(new BtDevice(dev.getmAbstractDevice()));
			}
		}
		
		@Override
		public void onAttrChanged(Device dev, Attribute attr) {
			String mac = dev.getmAbstractDevice().getMac();
			// Incomplete attributes are dropped before parsing, so a subclass's setAttributeValues
			// can rely on a non-null name and value.
			if (attr == null || attr.getName() == null || attr.getValue() == null) {
				Log.e(TAG, "onAttrChanged attr is null, mac=" + mac);
				return;
			}
			if (mHomeBtDevMap.containsKey(mac)) {
				BtDevice btDevice = (BtDevice) mHomeBtDevMap.get(mac);
				btDevice.setAttributeValues(attr);
				for (BtDeviceListener l : mBtDeviceListeners) {
					l.onAttrChanged(mac, attr.getName());
				}
			}
		}
		
		@Override
		public void onConnectChanged(Device dev, int connectState) {
			String mac = dev.getmAbstractDevice().getMac();
			if (mHomeBtDevMap.containsKey(mac)) {
				BtDevice btDevice = (BtDevice) mHomeBtDevMap.get(mac);
				int state = BtDevice.CONNECT_STATE_DISCONNECTED;
				// Maps SDK connect codes onto BtDevice constants: 2 connected, 1 connecting, 5
				// error, 0 disconnected, 3 disconnecting. Anything else, for example 4, counts as
				// disconnected.
				switch (connectState) {
				case 2:
					state = BtDevice.CONNECT_STATE_CONNECTED;
					break;
				case 1:
					state = BtDevice.CONNECT_STATE_CONNECTING;
					break;
				case 5:
					state = BtDevice.CONNECT_STATE_CONNECT_ERROR;
					break;
				case 0:
					state = BtDevice.CONNECT_STATE_DISCONNECTED;
					break;
				case 3:
					state = BtDevice.CONNECT_STATE_DISCONNECTING;
					break;
				default:
					state = BtDevice.CONNECT_STATE_DISCONNECTED;
					break;
				}
				btDevice.setConnectState(state);
				// Every transition clears readings. Status is set to 2 only for connected and to 1
				// for all other states; BtDevice.fouce reads this status to decide whether to keep
				// scanning.
				if (state == BtDevice.CONNECT_STATE_CONNECTED) {
					btDevice.clearData();
					btDevice.setStatus(2);
				} else {
					btDevice.clearData();
					btDevice.setStatus(1);
				}
				// Each listener gets two notifications, one for the connect state attribute and
				// one for status.
				for (BtDeviceListener l : mBtDeviceListeners) {
					l.onAttrChanged(mac, BtDeviceConstants.BtDevice.ATTR_BT_CONNTECT_STATE);
					l.onAttrChanged(mac, "status");
				}
			}
		}
		
		@Override
		public void onAlarm(Device dev, Alarm alarm) {
			String mac = dev.getmAbstractDevice().getMac();
			if (mHomeBtDevMap.containsKey(mac)) {
				BtDevice btDevice = (BtDevice) mHomeBtDevMap.get(mac);
				ArrayList<DeviceAlarm> alarms = new ArrayList<DeviceAlarm>();
				// Replaces any earlier alarms with this single one and sets status 16.
				alarms.add(new DeviceAlarm(alarm.getName(), alarm.getTimestamp()));
				btDevice.setAlarm(alarms);
				btDevice.setStatus(16);
				for (BtDeviceListener l : mBtDeviceListeners) {
					l.onAttrChanged(mac, "status");
				}
			}
		}

		@Override
		public void onConnectError(Device dev, int errCode) {
			// The error code is not passed on. The device is treated as SDK connect code 5, which
			// gives CONNECT_STATE_CONNECT_ERROR and status 1.
			onConnectChanged(dev, 5);
		}
	};
	
	private BtDeviceChangeListener(Context context) {
		mContext = context;
		mBtDeviceListeners = new ArrayList<BtDeviceChangeListener.BtDeviceListener>();
	}

	/**
	 * Only the first call's context is kept. Later calls return the same instance whatever context
	 * they pass.
	 */
	public static BtDeviceChangeListener getInstance(Context context) {
		if (sInstance == null) {
			synchronized (BtDeviceChangeListener.class) {
				if (sInstance == null) {
					sInstance = new BtDeviceChangeListener(context);
				}
			}
		}
		return sInstance;
	}
	
	private boolean isBtDevice(com.galdarix.uhome.uplus.device.Device dev) {
		boolean isBtDev = false;
		// Matching is case-insensitive. A device whose type or type identifier is null throws
		// here.
		Log.i(TAG, "isBtDevice dev=" + dev.getType().getTypeIdentifier());
		for (String typeId: BtDeviceConstants.TYPEID_LIST) {
			if (dev.getType().getTypeIdentifier().equalsIgnoreCase(typeId)) {
				isBtDev = true;
				break;
			} 
		}
		return isBtDev;
	}

	public void homeDeviceChanged(Set<String> add, Set<String> del) {
		Log.i(TAG, "homeDeviceChanged");
		HomeManager manager = new HomeManager(mContext);
		Map<String, com.galdarix.uhome.uplus.device.Device> homeDevice = manager.getDevicesMap();
		// The map is rebuilt from the full home device list on every change rather than patched
		// from the given sets.
		mHomeBtDevMap.clear();
		for (Map.Entry<String, com.galdarix.uhome.uplus.device.Device> entry : homeDevice
				.entrySet()) {
			if (isBtDevice(entry.getValue())) {
				mHomeBtDevMap.put(entry.getKey(), entry.getValue());
			}
		}
	}

	public Map<String, com.galdarix.uhome.uplus.device.Device> getBtDevices() {
		// Returns the live static map, so callers see later rebuilds, and any changes they make
		// affect the callbacks.
		return mHomeBtDevMap;
	}

	public void removeBtDeviceListener(BtDeviceListener listener) {
		mBtDeviceListeners.remove(listener);
	}

	public BtDeviceRecerverListener getBtDeviceReceiverListener() {
		return mBtListener;
	}

	public void setBtDeviceListener(BtDeviceListener l) {
		// Null and already registered listeners are ignored, so each listener is notified once per
		// event.
		if (l != null && !mBtDeviceListeners.contains(l)) {
			mBtDeviceListeners.add(l);
		}
	}

}
