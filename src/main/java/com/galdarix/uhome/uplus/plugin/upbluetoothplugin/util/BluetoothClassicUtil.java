/*
 * Converts platform device wrappers into the plugin's BluetoothClassicDevice model and decides
 * whether Android 12 Bluetooth runtime permissions must be requested. The convertBluetoothDevice
 * overloads for a set, a list or one device all apply the same mapping: the name with an
 * empty-string fallback, the MAC, the bond state as a string and the UUIDs as strings. The
 * permission check combines the app's target SDK, the running SDK from the system API provider and
 * the manifest permissions read through that same provider.
 */
package com.galdarix.uhome.uplus.plugin.upbluetoothplugin.util;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.ParcelUuid;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.UpBluetoothPluginManager;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.log.Log;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.model.classic.BluetoothClassicDevice;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.provider.BluetoothDeviceWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class BluetoothClassicUtil {

    /**
     * A null set yields an empty list, not null. Otherwise there is one entry per wrapper, in the
     * set's iteration order.
     */
    public static List<BluetoothClassicDevice> convertBluetoothDevice(Set<BluetoothDeviceWrapper> devices) {
        List<BluetoothClassicDevice> classicDevices = new ArrayList<>();
        if (devices == null) {
            Log.logger().debug("convertBluetoothDevice devices is null");
        } else {
            for (BluetoothDeviceWrapper bluetoothDevice : devices) {
                BluetoothClassicDevice device = new BluetoothClassicDevice();
                // A null or empty name is stored as "", so names produced here are never null.
                device.setName(TextUtils.isEmpty(bluetoothDevice.getName()) ? "" : bluetoothDevice.getName());
                device.setMac(bluetoothDevice.getAddress());
                device.setBondState(getBondStateStr(bluetoothDevice.getBondState()));
                device.setUuids(convertParcelUuid(bluetoothDevice.getUuids()));
                classicDevices.add(device);
            }
        }
        return classicDevices;
    }

    /**
     * Uses the same mapping as the Set overload, but list order and duplicates are kept. A null
     * list also gives an empty list.
     */
    public static List<BluetoothClassicDevice> convertBluetoothDevice(List<BluetoothDeviceWrapper> devices) {
        List<BluetoothClassicDevice> classicDevices = new ArrayList<>();
        if (devices == null) {
            Log.logger().debug("convertBluetoothDevice devices is null");
        } else {
            for (BluetoothDeviceWrapper bluetoothDevice : devices) {
                BluetoothClassicDevice device = new BluetoothClassicDevice();
                device.setName(TextUtils.isEmpty(bluetoothDevice.getName()) ? "" : bluetoothDevice.getName());
                device.setMac(bluetoothDevice.getAddress());
                device.setBondState(getBondStateStr(bluetoothDevice.getBondState()));
                device.setUuids(convertParcelUuid(bluetoothDevice.getUuids()));
                classicDevices.add(device);
            }
        }
        return classicDevices;
    }

    public static BluetoothClassicDevice convertBluetoothDevice(BluetoothDeviceWrapper bluetoothDevice) {
        BluetoothClassicDevice device = new BluetoothClassicDevice();
        device.setName(TextUtils.isEmpty(bluetoothDevice.getName()) ? "" : bluetoothDevice.getName());
        device.setMac(bluetoothDevice.getAddress());
        device.setBondState(getBondStateStr(bluetoothDevice.getBondState()));
        device.setUuids(convertParcelUuid(bluetoothDevice.getUuids()));
        return device;
    }

    /**
     * A null UUID array becomes an empty list. Each ParcelUuid is written out with toString.
     */
    private static List<String> convertParcelUuid(ParcelUuid[] parcelUuids) {
        List<String> uuids = new ArrayList<>();
        if (parcelUuids == null) {
            return uuids;
        }
        for (ParcelUuid parcelUuid : parcelUuids) {
            uuids.add(parcelUuid.toString());
        }
        return uuids;
    }

    /**
     * Returns true only when the device runs API 31 or later and either the app targets 31 or
     * later or its manifest declares BLUETOOTH_CONNECT or BLUETOOTH_SCAN. Example: device 31,
     * target 30 and BLUETOOTH_SCAN declared gives true; device 30 gives false whatever the target
     * or manifest.
     */
    public static boolean isNeedRequestBlueToothPermission(final Context context) {
        int targetSdkVersion = context.getApplicationContext().getApplicationInfo().targetSdkVersion;
        List<String> declaredPermissions = getDeclaredPermissions(context);
        // The running SDK is read from the system API provider rather than from Build directly, so
        // a different provider can change the outcome.
        boolean isAndroid12 = UpBluetoothPluginManager.getInstance().getSystemApiProvider().getBuildVersion() >= Build.VERSION_CODES.S;

        if (targetSdkVersion >= Build.VERSION_CODES.S && isAndroid12) {
            return true;
        } else if (isAndroid12) {
            if (declaredPermissions.contains(Manifest.permission.BLUETOOTH_CONNECT) || declaredPermissions.contains(Manifest.permission.BLUETOOTH_SCAN)) {
                return true;
            }
        }
        return false;
    }

    private static List<String> getDeclaredPermissions(final Context context) {
        List<String> declaredPermissionList = new ArrayList<>();
        try {
            // A NameNotFoundException is logged and leaves the list empty, which makes the
            // manifest branch of the permission check false.
            PackageInfo packageInfo = UpBluetoothPluginManager.getInstance().getSystemApiProvider().getPermissionPackageInfo(context);
            String[] requestedPermissions = packageInfo.requestedPermissions;
            if (requestedPermissions != null) {
                Collections.addAll(declaredPermissionList, requestedPermissions);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.logger().warn("getDeclaredPermissions error", e);
        }
        return declaredPermissionList;
    }

    /**
     * Any value other than BOND_BONDED or BOND_BONDING, including unknown codes, maps to
     * "BOND_NONE".
     */
    private static String getBondStateStr(int bondState) {
        String bondStateStr = "BOND_NONE";
        if (bondState == BluetoothDevice.BOND_BONDED) {
            bondStateStr = "BOND_BONDED";
        } else if (bondState == BluetoothDevice.BOND_BONDING) {
            bondStateStr = "BOND_BONDING";
        }
        return bondStateStr;
    }
}
