/*
 * Registers a Bluetooth plugin class with the mPaaS Nebula container once per process, exposing a
 * fixed list of action names for H5 pages. A lazily built singleton keeps the Context from the
 * first initialize call, and later calls do nothing.
 */
package com.galdarix.uhome.nebula.bluetooth;

import android.content.Context;

import com.mpaas.nebula.adapter.api.MPNebula;

import java.util.concurrent.atomic.AtomicBoolean;

public class NebulaBlueToothManager {
    private Context context;
    /**
     * Static flag so onInit runs at most once; compareAndSet lets only one of several concurrent
     * callers through.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and JVM class
     * initialization makes that creation thread-safe.
     */
    private static class Singleton {
        final static NebulaBlueToothManager INSTANCE = new NebulaBlueToothManager();
    }

    public static NebulaBlueToothManager getInstance(){
        return Singleton.INSTANCE;
    }

    private NebulaBlueToothManager(){

    }

    public static void initialize(Context context) {
        // A later call, even with a different Context, leaves the first stored context in place.
        if (initialized.compareAndSet(false, true)) {
            getInstance().onInit(context);
        }
    }

    private void onInit(Context context){
        this.context = context;
        // Registers the plugin by class name with page scope; each string is an action the plugin
        // answers to.
        MPNebula.registerH5Plugin(UpBlueToothModule.class.getName(),null,
                "page",new String[]{
                        "initManager",
                        "scanBle",
                        "clean",
                        "getPeripheral",
                        "isScanning",
                        "stopScan",
                        "connect",
                        "connectPeripherals",
                        "disconnect",
                        "isConnected",
                        "discoverService",
                        "discoverCharacteristics",
                        "getPeripheralDescriptorsByUuids",
                        "setNotify",
                        "setSimpleNotify",
                        "getAllSimpleNotifyData",
                        "clearAllSimpleNotifyData",
                        "getPeripheralValueByUuids",
                        "getPeripheralValueByDescriptor",
                        "writeValueForCharacteristic",
                        "setPeripheralValueByDescriptor",
                        "attachBleStatusListener",
                        "attachBleDeviceListChangedListener",
                        "detchBluetoothStatusListener",
                        "detchBleDeviceListChangedListener",
                        "getCharacteristicsValue"
                });
    }
}
