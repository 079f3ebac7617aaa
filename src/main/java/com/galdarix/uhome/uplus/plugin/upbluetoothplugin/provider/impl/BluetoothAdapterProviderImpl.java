/*
 * Implements the adapter provider on top of the default BluetoothAdapter, which is null on devices
 * without Bluetooth; most methods then return false, null or an empty set. Scanning and GATT each
 * use one shared platform callback object. startScan and connectGatt store the caller's listener
 * in a field, and each system event is forwarded to whichever listener is stored at that moment.
 * Only one listener of each kind is held, so a later startScan or connectGatt replaces the earlier
 * caller's listener. stopScan clears the scan listener before stopping the scanner.
 */
package com.galdarix.uhome.uplus.plugin.upbluetoothplugin.provider.impl;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;

import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.listener.BleGattCallback;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.listener.BleScanCallback;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.log.Log;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.provider.BluetoothAdapterProvider;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.provider.BluetoothDeviceWrapper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BluetoothAdapterProviderImpl implements BluetoothAdapterProvider {
    /**
     * Null when the device has no Bluetooth; every method that uses it checks it first, except
     * connectGatt.
     */
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Listener for the current scan: set by startScan, cleared by stopScan, and read by
     * notifyChanged and notifyFailed.
     */
    private BleScanCallback bleScanCallback;
    /**
     * Listener from the latest connectGatt, read by every gattCallback event; this class never
     * clears it.
     */
    private BleGattCallback bleGattCallback;
    /**
     * Handle from the latest connectGatt. disconnectBluetoothConnect closes it but leaves the
     * reference set, so hasBluetoothGatt still returns true afterwards.
     */
    private BluetoothGatt bluetoothGatt;
    public BluetoothAdapterProviderImpl() {
        // getDefaultAdapter returns null when the hardware has no Bluetooth, which is the case
        // isAvailable reports.
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }
    /**
     * One instance is reused so stopScan passes the same object startScan registered; the platform
     * scanner identifies a scan by its callback object.
     */
    private ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            notifyChanged(result);
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
            Log.logger().error("system ble scan onScanFailed errorCode={}", errorCode);
            notifyFailed(errorCode);
        }
    };
    /**
     * Each event wraps the raw BluetoothGatt in a new BluetoothGattProviderImpl, so two events on
     * one connection carry different provider objects sharing the same BluetoothGatt.
     */
    private BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            Log.logger().info("BluetoothGattCallback onConnectionStateChange");
            // With no listener stored, the event is only logged and is lost.
            if(bleGattCallback != null){
                BluetoothGattProviderImpl bluetoothGattProvider = new BluetoothGattProviderImpl(gatt);
                bleGattCallback.onConnectionStateChange(bluetoothGattProvider,status,newState);
            }else{
                Log.logger().error("BluetoothGattCallback onConnectionStateChange bleGattCallback =null");
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            Log.logger().info("BluetoothGattCallback onServicesDiscovered");
            if(bleGattCallback != null){
                BluetoothGattProviderImpl bluetoothGattProvider = new BluetoothGattProviderImpl(gatt);
                bleGattCallback.onServicesDiscovered(bluetoothGattProvider,status);
            }else{
                Log.logger().error("BluetoothGattCallback onServicesDiscovered bleGattCallback =null");
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
            Log.logger().info("BluetoothGattCallback onCharacteristicRead");
            if(bleGattCallback != null){
                BluetoothGattProviderImpl bluetoothGattProvider = new BluetoothGattProviderImpl(gatt);
                bleGattCallback.onCharacteristicRead(bluetoothGattProvider,characteristic,status);
            }else{
                Log.logger().error("BluetoothGattCallback onCharacteristicRead bleGattCallback =null");
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            Log.logger().info("BluetoothGattCallback onCharacteristicWrite");
            if(bleGattCallback != null){
                BluetoothGattProviderImpl bluetoothGattProvider = new BluetoothGattProviderImpl(gatt);
                bleGattCallback.onCharacteristicWrite(bluetoothGattProvider,characteristic,status);
            }else{
                Log.logger().error("BluetoothGattCallback onCharacteristicWrite bleGattCallback =null");
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            Log.logger().info("BluetoothGattCallback onCharacteristicChanged");
            if(bleGattCallback != null){
                BluetoothGattProviderImpl bluetoothGattProvider = new BluetoothGattProviderImpl(gatt);
                bleGattCallback.onCharacteristicChanged(bluetoothGattProvider,characteristic);
            }else{
                Log.logger().error("BluetoothGattCallback onCharacteristicChanged bleGattCallback =null");
            }
        }
    };
    @Override
    public boolean isAvailable() {
        return this.bluetoothAdapter != null;
    }

    @Override
    public boolean isEnabled() {
        return this.bluetoothAdapter != null ? this.bluetoothAdapter.isEnabled() : false;
    }

    @Override
    public void startScan(List<ScanFilter> filters, ScanSettings settings, BleScanCallback callback) {
        if(bluetoothAdapter != null){
            // The listener is stored before the scan starts so the first result delivered can find
            // it.
            this.bleScanCallback = callback;
            // Goes through LancetHook so a SecurityException naming the scan permission triggers
            // its dialog before propagating back to this caller.
            LancetHook.startScan(bluetoothAdapter.getBluetoothLeScanner(),filters,settings,scanCallback);
        }
    }

    @Override
    public void stopScan(BleScanCallback callback) {
        if(bluetoothAdapter != null){
            // Cleared first, so any result delivered during or after the stop reaches
            // notifyChanged with no listener and is logged and dropped.
            this.bleScanCallback = null;
            BluetoothLeScanner scanner = bluetoothAdapter.getBluetoothLeScanner();
            // getBluetoothLeScanner returns null when Bluetooth is off; the stop is skipped in
            // that case.
            if(scanner != null){
                scanner.stopScan(scanCallback);
            }
        }
    }

    @Override
    public boolean hasRemoteDevice(String address) {
        // For a malformed address the platform getRemoteDevice throws IllegalArgumentException,
        // which propagates from here; getRemoteDevice below catches it instead.
        return this.bluetoothAdapter != null && this.bluetoothAdapter.getRemoteDevice(address) != null;
    }

    @Override
    public BluetoothDeviceWrapper getRemoteDevice(String deviceId) {
        if (this.bluetoothAdapter == null) {
            return null;
        } else {
            BluetoothDeviceWrapper bluetoothDeviceWrapper = null;

            // Any exception, e.g. IllegalArgumentException for an address like "12:34", is logged
            // and turned into a null return.
            try {
                BluetoothDevice device = this.bluetoothAdapter.getRemoteDevice(deviceId);
                if (device != null) {
                    bluetoothDeviceWrapper = new RealBluetoothDeviceWrapper(device);
                }
            } catch (Exception e) {
                Log.logger().warn("BluetoothAdapter get remote device error", e);
            }

            return bluetoothDeviceWrapper;
        }
    }

    @Override
    public void connectGatt(String deviceId, Context context, boolean autoConnect, BleGattCallback bleGattCallback) {
        // Neither the adapter nor the lookup is guarded here, so callers must pass a valid address
        // while an adapter exists.
        BluetoothDevice device = this.bluetoothAdapter.getRemoteDevice(deviceId);
        // Stored before connecting so the first connection-state event already finds the listener.
        this.bleGattCallback = bleGattCallback;
        this.bluetoothGatt = device.connectGatt(context,false, gattCallback);
    }

    @Override
    public boolean hasBluetoothGatt() {
        return this.bluetoothGatt != null;
    }

    @Override
    public void disconnectBluetoothConnect() {
        if(this.bluetoothGatt != null){
            // Disconnect is requested before close; once closed, the handle cannot be reused.
            this.bluetoothGatt.disconnect();
            this.bluetoothGatt.close();
        }
    }

    @Override
    public Set<BluetoothDeviceWrapper> getBondedDevices() {
        // A fresh set for the caller, returned empty when there is no adapter.
        Set<BluetoothDeviceWrapper> bluetoothDeviceWrappers = new HashSet<>();
        if (this.bluetoothAdapter == null) {
            return bluetoothDeviceWrappers;
        } else {
            Set<BluetoothDevice> deviceSet = this.bluetoothAdapter.getBondedDevices();
            for (BluetoothDevice device : deviceSet) {
                // Each bonded platform device is wrapped so callers only see
                // BluetoothDeviceWrapper.
                BluetoothDeviceWrapper wrapper = new RealBluetoothDeviceWrapper(device);
                bluetoothDeviceWrappers.add(wrapper);
            }
            return bluetoothDeviceWrappers;
        }
    }

    @Override
    public boolean isDiscovering() {
        return this.bluetoothAdapter != null && this.bluetoothAdapter.isDiscovering();
    }

    @Override
    public boolean startDiscovery() {
        // Returns false both when there is no adapter and when the platform refuses to start
        // discovery.
        return this.bluetoothAdapter != null ? this.bluetoothAdapter.startDiscovery() : false;
    }

    @Override
    public boolean cancelDiscovery() {
        return this.bluetoothAdapter != null ? this.bluetoothAdapter.cancelDiscovery() : false;
    }

    @Override
    public boolean checkBluetoothAddress(String address) {
        // Static format check only, so it works with no adapter. E.g. "00:11:22:AA:BB:CC" passes,
        // while lowercase hex digits or a missing colon fail.
        return BluetoothAdapter.checkBluetoothAddress(address);
    }
    /**
     * Takes the advertised name and raw advertisement bytes from the scan record, and the address
     * and RSSI from the result, then passes them to the stored listener. The name is null when the
     * advertisement carries none.
     */
    private void notifyChanged(ScanResult result){
        if(bleScanCallback != null){
            String name = result.getScanRecord().getDeviceName();
            String address = result.getDevice().getAddress();
            byte[] data = result.getScanRecord().getBytes();
            int rssi = result.getRssi();
            Log.logger().warn("system ble scan onScanResult address={},name={}",address,name);
            bleScanCallback.onScanResult(address,name,data,rssi);
        }else{
            Log.logger().error("bleScanCallback is null, don't notifyChanged");
        }
    }
    /**
     * Failures arriving with no listener stored are dropped here; onScanFailed has already logged
     * the error code.
     */
    private void notifyFailed(int errorCode){
        if(bleScanCallback != null){
            bleScanCallback.onScanFailed(errorCode);
        }
    }
}
