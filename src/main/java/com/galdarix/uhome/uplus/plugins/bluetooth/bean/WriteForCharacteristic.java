/*
 * Carries one characteristic write request as five strings: peripheral, service and characteristic
 * identifiers, the value and the write type. The write action fills it through the full
 * constructor, while the empty constructor and setters allow filling it field by field. Nothing is
 * checked, so any field may be null.
 */
package com.galdarix.uhome.uplus.plugins.bluetooth.bean;

public class WriteForCharacteristic {
    /**
     * Fields are package-private, so other classes in this package can read and change them
     * without the accessors.
     */
    String peripheralUuid;
    String serviceUuid;
    String characteristicUuid;
    String value;
    String writeType;

    public WriteForCharacteristic() {
    }

    public WriteForCharacteristic(String peripheralUuid, String serviceUuid, String characteristicUuid, String value, String writeType) {
        this.peripheralUuid = peripheralUuid;
        this.serviceUuid = serviceUuid;
        this.characteristicUuid = characteristicUuid;
        this.value = value;
        this.writeType = writeType;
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

    public String getWriteType() {
        return writeType;
    }

    public void setWriteType(String writeType) {
        this.writeType = writeType;
    }
}
