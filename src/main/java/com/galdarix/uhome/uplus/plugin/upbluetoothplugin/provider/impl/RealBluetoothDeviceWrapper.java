/*
 * Adapts a platform BluetoothDevice to BluetoothDeviceWrapper by forwarding each call. The RFCOMM
 * socket it creates is wrapped in RealBluetoothSocketWrapper, so callers only deal with the
 * wrapper interfaces. BluetoothAdapterProviderImpl creates these for remote-device lookups and
 * bonded-device lists.
 */
package com.galdarix.uhome.uplus.plugin.upbluetoothplugin.provider.impl;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.ParcelUuid;

import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.provider.BluetoothDeviceWrapper;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.provider.BluetoothSocketWrapper;

import java.io.IOException;
import java.util.UUID;

public class RealBluetoothDeviceWrapper implements BluetoothDeviceWrapper {
    /**
     * Must be non-null; every method forwards to it without checks.
     */
    private BluetoothDevice bluetoothDevice;
    public RealBluetoothDeviceWrapper(BluetoothDevice device){
        this.bluetoothDevice = device;
    }
    @Override
    public String getName() {
        return bluetoothDevice.getName();
    }

    @Override
    public String getAddress() {
        return bluetoothDevice.getAddress();
    }

    @Override
    public int getBondState() {
        return bluetoothDevice.getBondState();
    }

    @Override
    public ParcelUuid[] getUuids() { return bluetoothDevice.getUuids(); }

    @Override
    public boolean createBond() {
        // True means bonding was started; the outcome shows up later as a bond state change.
        return bluetoothDevice.createBond();
    }

    @Override
    public BluetoothSocketWrapper createRfcommSocketToServiceRecord(UUID uuid) throws IOException {
        // The socket is created but not connected, so callers must call connect on the wrapper
        // before getOutputStream.
        BluetoothSocket bluetoothSocket = bluetoothDevice.createRfcommSocketToServiceRecord(uuid);
        RealBluetoothSocketWrapper realBluetoothSocketWrapper = new RealBluetoothSocketWrapper(bluetoothSocket);
        return realBluetoothSocketWrapper;
    }
}
