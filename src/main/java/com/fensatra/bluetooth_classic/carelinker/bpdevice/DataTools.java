package com.fensatra.bluetooth_classic.carelinker.bpdevice;

import android.content.Context;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Shared state of the meter SDK: the current serial link (set by CarelinkerBluetooth when it is
 * made) and the blood-pressure protocol that writes to it. Device types are the numbers Device
 * gives its meters as text: 1 for the blood-pressure meter, 3 for the "sinocare" glucose meter.
 */
class DataTools {
    private static DataTools sInstance;
    private static BeilisBPProtocol sBeilisBPProtocol;

    private final LocalBroadcastManager mLocalBroadcastManager;
    CarelinkerBluetooth mBluetoothService;

    DataTools(Context context) {
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
        sInstance = this;
    }

    static DataTools getInstance() {
        return sInstance;
    }

    synchronized void setBluetoothService(CarelinkerBluetooth service) {
        mBluetoothService = service;
        sBeilisBPProtocol = null;
    }

    /** The protocol over the current link, made on first use; null before DataTools is made. */
    static BeilisBPProtocol get_mBeilisBPProtocol() {
        DataTools tools = sInstance;
        if (tools == null) return null;
        synchronized (tools) {
            if (sBeilisBPProtocol == null) {
                sBeilisBPProtocol = new BeilisBPProtocol(tools.mLocalBroadcastManager, tools.mBluetoothService);
            }
            return sBeilisBPProtocol;
        }
    }

    static String getDeviceType(int type) {
        return String.valueOf(type);
    }
}
