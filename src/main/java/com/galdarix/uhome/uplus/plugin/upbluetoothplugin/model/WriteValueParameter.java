package com.galdarix.uhome.uplus.plugin.upbluetoothplugin.model;

/**
 * What to write to a characteristic: the peripheral's address, the service and characteristic UUIDs,
 * the value and the write type.
 */
public class WriteValueParameter {
    private final String address;
    private final String serviceUuid;
    private final String characteristicUuid;
    private final String value;
    private final String writeType;

    public WriteValueParameter(String address, String serviceUuid, String characteristicUuid, String value, String writeType) {
        this.address = address;
        this.serviceUuid = serviceUuid;
        this.characteristicUuid = characteristicUuid;
        this.value = value;
        this.writeType = writeType;
    }

    public String getAddress() {
        return address;
    }

    public String getServiceUuid() {
        return serviceUuid;
    }

    public String getCharacteristicUuid() {
        return characteristicUuid;
    }

    public String getValue() {
        return value;
    }

    public String getWriteType() {
        return writeType;
    }
}
