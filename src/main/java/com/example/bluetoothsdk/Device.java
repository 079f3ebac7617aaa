/*
 * Pairs a platform BluetoothDevice with the ThirdPartyModel it was matched to, as an
 * AbstractDevice. State and bond state are plain ints kept for callers to set and read; nothing
 * here derives them. Attributes and alarms are not held per device. They are read on each call
 * from the static DeviceService.conversion, so every Device sees the same lists and gets null
 * while that field is unset.
 */
package com.example.bluetoothsdk;

import android.bluetooth.BluetoothDevice;

import com.fensatra.bluetooth.sdk.model.ThirdPartyModel;
import com.fensatra.bluetooth.thirdapi.AbstractDevice;
import com.fensatra.bluetooth.thirdapi.Alarm;
import com.fensatra.bluetooth.thirdapi.Attribute;
import com.fensatra.bluetooth.thirdapi.IDeviceDataUtil;

import java.util.List;

/**
 * A classic-Bluetooth meter found by DeviceService. State is what DeviceService and
 * BluetoothService set (0 off, 2 connected); attributes and alarms are those of the data
 * conversion chosen for the vendor. The meter takes no commands, so operations answer -1.
 */
public class Device extends AbstractDevice {
    private static final long serialVersionUID = 1L;

    /**
     * Transient, so it is skipped when the object is serialized and is null in a deserialized
     * copy.
     */
    private final transient BluetoothDevice mBluetoothDevice;
    private final ThirdPartyModel mThirdPartyModel;
    private int mState;
    private int mBondState;

    public Device(BluetoothDevice bluetoothDevice, ThirdPartyModel thirdPartyModel) {
        mBluetoothDevice = bluetoothDevice;
        mThirdPartyModel = thirdPartyModel;
    }

    public BluetoothDevice getBluetoothDevices() {
        return mBluetoothDevice;
    }

    public ThirdPartyModel getThirdPartyModel() {
        return mThirdPartyModel;
    }

    @Override
    public int getState() {
        return mState;
    }

    public void setState(int state) {
        mState = state;
    }

    public int getBondState() {
        return mBondState;
    }

    public void setBondState(int bondState) {
        mBondState = bondState;
    }

    @Override
    public List<Attribute> getAttributeList() {
        IDeviceDataUtil conversion = DeviceService.conversion;
        return conversion == null ? null : conversion.getAttributeList();
    }

    @Override
    public Attribute getAttribute(String name) {
        List<Attribute> attributes = getAttributeList();
        if (attributes != null) {
            for (Attribute attribute : attributes) {
                // The first exact, case-sensitive name match wins. Entries with a null name are
                // skipped, and a null argument matches nothing.
                if (attribute.getName() != null && attribute.getName().equals(name)) {
                    return attribute;
                }
            }
        }
        return null;
    }

    @Override
    public List<Alarm> getAlarmList() {
        IDeviceDataUtil conversion = DeviceService.conversion;
        return conversion == null ? null : conversion.getAlarmList();
    }

    @Override
    protected int execOperation(List<Attribute> attributes, String key, Object para) {
        // The same answer is given for every key and argument, and the attributes are left
        // untouched.
        return -1;
    }
}
