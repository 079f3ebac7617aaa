package com.fensatra.bluetooth_classic.carelinker.bpdevice;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

/**
 * Pairing with a meter that asks for a fixed PIN: calls the BluetoothDevice pairing methods by
 * reflection (setPin is not public API). Each returns what the device method returned.
 */
public class ClsUtils {

    public static boolean createBond(Class<?> btClass, BluetoothDevice btDevice) throws Exception {
        Method createBondMethod = btClass.getMethod("createBond");
        return (Boolean) createBondMethod.invoke(btDevice);
    }

    public static boolean setPin(Class<?> btClass, BluetoothDevice btDevice, String str) throws Exception {
        Method setPinMethod = btClass.getDeclaredMethod("setPin", byte[].class);
        return (Boolean) setPinMethod.invoke(btDevice, new Object[]{str.getBytes()});
    }

    public static boolean cancelPairingUserInput(Class<?> btClass, BluetoothDevice btDevice) throws Exception {
        Method cancelMethod = btClass.getMethod("cancelPairingUserInput");
        return (Boolean) cancelMethod.invoke(btDevice);
    }

    public static boolean cancelBondProcess(Class<?> btClass, BluetoothDevice btDevice) throws Exception {
        Method cancelMethod = btClass.getMethod("cancelBondProcess");
        return (Boolean) cancelMethod.invoke(btDevice);
    }
}
