/*
 * Keeps a single Bluetooth-state listener in a synchronized lazy singleton. Setting a listener
 * replaces the previous one. Callers fetch it through the getter and call onBluetoothStateChanged
 * themselves.
 */
package com.galdarix.uhome.uplus.manager;

/**
 * 蓝牙管理器（单例）
 * 
 */
public class BluetoothManager {

	private static BluetoothManager mBluetoothManager = null;
	
	private OnBluetoothStateReceiver mOnBluetoothStateReceiver;
	
	private BluetoothManager() {
		
	}
	
	public static synchronized BluetoothManager getInstance() {
		if (null == mBluetoothManager) {
			mBluetoothManager = new BluetoothManager();
		}
		return mBluetoothManager;
	}
	
	public OnBluetoothStateReceiver getOnBluetoothStateReceiver() {
		// Returns null when no receiver has been set or after removeOnBluetoothStateReceiver.
		return mOnBluetoothStateReceiver;
	}
	
	public void removeOnBluetoothStateReceiver() {
		mOnBluetoothStateReceiver = null;
	}
	
	public void setOnBluetoothStateReceiver(OnBluetoothStateReceiver receiver) {
		mOnBluetoothStateReceiver = receiver;
	}
	
	public interface OnBluetoothStateReceiver {
		
		public void onBluetoothStateChanged(boolean isEnabled);
	}
}
