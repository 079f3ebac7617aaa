/*
 * A mutable holder filled field by field through setters; every field stays null until it is set.
 */
package com.galdarix.uhome.uplus.plugin.upbluetoothplugin.model.classic;

import java.util.List;

/**
 * A classic Bluetooth device as the plugin answers it: name, address, bond state and service UUIDs.
 */
public class BluetoothClassicDevice {
    private String name;
    private String mac;
    /**
     * Bond state kept as text, not as a number.
     */
    private String bondState;
    /**
     * setUuids stores the caller's list itself, not a copy, so later changes to that list show
     * through getUuids.
     */
    private List<String> uuids;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getBondState() {
        return bondState;
    }

    public void setBondState(String bondState) {
        this.bondState = bondState;
    }

    public List<String> getUuids() {
        return uuids;
    }

    public void setUuids(List<String> uuids) {
        this.uuids = uuids;
    }
}
