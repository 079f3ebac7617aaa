/*
 * Mutable holder that ties one peripheral UUID, service id and characteristic UUID to the callback
 * that should receive the result for them. The constructor sets every field, and each field can be
 * replaced through its setter. Nothing is validated or null-checked.
 */
package com.galdarix.uhome.uplus.plugins.bluetooth;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;

import org.json.JSONObject;

public class Ble {
    private String peripheralUuid;
    private String serviceId;
    private String characteristicUuid;
    private UpBaseCallback<JSONObject> callback;

    public Ble(String peripheralUuid, String serviceId, String characteristicUuid, UpBaseCallback<JSONObject> callback) {
        this.peripheralUuid = peripheralUuid;
        this.serviceId = serviceId;
        this.characteristicUuid = characteristicUuid;
        this.callback = callback;
    }

    public String getPeripheralUuid() {
        return peripheralUuid;
    }

    public void setPeripheralUuid(String peripheralUuid) {
        this.peripheralUuid = peripheralUuid;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getCharacteristicUuid() {
        return characteristicUuid;
    }

    public void setCharacteristicUuid(String characteristicUuid) {
        this.characteristicUuid = characteristicUuid;
    }

    /**
     * Despite the H5 bridge context naming, this getter and its setter read and write the same
     * callback field the constructor sets.
     */
    public UpBaseCallback<JSONObject> getH5BridgeContext() {
        return callback;
    }

    public void setH5BridgeContext(UpBaseCallback<JSONObject> callback) {
        this.callback = callback;
    }
}
