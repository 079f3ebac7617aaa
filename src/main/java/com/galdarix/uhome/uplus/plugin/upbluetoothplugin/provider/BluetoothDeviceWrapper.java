/*
 * Declares the remote-device operations used here: name, address, bond state, service UUIDs,
 * starting a bond, and opening an RFCOMM socket returned as a BluetoothSocketWrapper.
 */
package com.galdarix.uhome.uplus.plugin.upbluetoothplugin.provider;

import android.os.ParcelUuid;

import java.io.IOException;
import java.util.UUID;

public interface BluetoothDeviceWrapper {
    String getName();
    String getAddress();
    int getBondState();
    ParcelUuid[] getUuids();
    boolean createBond();
    BluetoothSocketWrapper createRfcommSocketToServiceRecord(UUID uuid) throws IOException;
}
