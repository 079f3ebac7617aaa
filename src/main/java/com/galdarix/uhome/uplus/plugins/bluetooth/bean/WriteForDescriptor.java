/*
 * Carries one descriptor write request as five strings: peripheral, service, characteristic and
 * descriptor identifiers and the value to write. The write action builds it through the full
 * constructor, and the empty constructor with setters also works. No field is checked, so any may
 * be null.
 */
package com.galdarix.uhome.uplus.plugins.bluetooth.bean;

public class WriteForDescriptor {
    String peripheralUuid;
    String serviceUuid;
    String characteristicUuid;
    String value;
    String descriptorUuid;

    public WriteForDescriptor() {
    }

    /**
     * The descriptor identifier is the last parameter, after the value, not beside the other
     * identifiers; callers must keep that order.
     */
    public WriteForDescriptor(String peripheralUuid, String serviceUuid, String characteristicUuid, String value, String descriptorUuid) {
        this.peripheralUuid = peripheralUuid;
        this.serviceUuid = serviceUuid;
        this.characteristicUuid = characteristicUuid;
        this.value = value;
        this.descriptorUuid = descriptorUuid;
    }

    public String getPeripheralUuid() {
        return peripheralUuid;
    }

    public void setPeripheralUuid(String peripheralUuid) {
        this.peripheralUuid = peripheralUuid;
    }

    public String getServiceUuid() {
        return serviceUuid;
    }

    public void setServiceUuid(String serviceUuid) {
        this.serviceUuid = serviceUuid;
    }

    public String getCharacteristicUuid() {
        return characteristicUuid;
    }

    public void setCharacteristicUuid(String characteristicUuid) {
        this.characteristicUuid = characteristicUuid;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDescriptorUuid() {
        return descriptorUuid;
    }

    public void setDescriptorUuid(String descriptorUuid) {
        this.descriptorUuid = descriptorUuid;
    }
}
