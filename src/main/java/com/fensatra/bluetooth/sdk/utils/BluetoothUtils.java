/*
 * Reports whether Bluetooth is on: false when there is no default BluetoothAdapter, otherwise
 * whether the adapter is enabled.
 */
package com.fensatra.bluetooth.sdk.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

public class BluetoothUtils {

	public static boolean isOpenBluetooch(Context context) {
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		
		if (mBluetoothAdapter == null) {
			return false;
		} else {
			return mBluetoothAdapter.isEnabled();
		}
	}
	
}
