/*
 * Describes one BLE operation as an immutable value: an Action saying what to do, plus the device
 * address, service, characteristic and descriptor identifiers, a byte payload and the ICallback
 * that receives a Bundle result. Callers build instances only through the static create methods.
 * Each of these fills in just the fields its action uses and leaves the rest null. Every private
 * constructor chains down to the seven-argument one, so each creation is logged there, and the
 * getters then hand the stored fields to whatever carries out the request.
 */
package com.galdarix.uhome.ble.hal.request;

import android.os.Bundle;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.usdk.base.api.ICallback;

public class BleRequestMode {

    /**
     * Fixed at creation; it decides which of the other fields a consumer can expect to be
     * non-null. For example, SEARCH leaves address through value all null.
     */
    private final Action type;
    private final String address;
    private final String service;
    private final String characteristic;
    private final String descriptor;
    /**
     * Stored as the caller's own array with no copy, and getValue returns that same array, so
     * changing it after creation changes the request's payload.
     */
    private final byte[] value;
    private final ICallback<Bundle> callback;

    /**
     * Used only by the search and search-stop factories, which target no device, so address,
     * service, characteristic, descriptor and value all end up null.
     */
    private BleRequestMode(Action type, ICallback<Bundle> callback) {
        this(type, null, null, null, callback);
    }

    private BleRequestMode(Action type, String address, String service, String characteristic, ICallback<Bundle> callback) {
        this(type, address, service, characteristic, null, (byte[]) null, callback);
    }

    /**
     * Shared by the two characteristic write factories. The descriptor is forced to null because
     * these writes address the characteristic itself.
     */
    private BleRequestMode(Action type, String address, String service, String characteristic, byte[] value, ICallback<Bundle> callback) {
        this(type, address, service, characteristic, null, value, callback);
    }

    private BleRequestMode(Action type, String address, String service, String characteristic,
                        String descriptor, byte[] value, ICallback<Bundle> callback) {
        // Sits in the constructor every other one delegates to, so each request built by a factory
        // is logged once.
        uSDKLogger.d("BLE", "HAL", "BleRequestMode init(%s,%s)", type, address);
        this.type = type;
        this.address = address;
        this.service = service;
        this.characteristic = characteristic;
        this.descriptor = descriptor;
        this.value = value;
        this.callback = callback;
    }

    /**
     * Ble request type.
     */
    public enum Action {
        /**
         * search devices
         */
        SEARCH,
        /**
         * search devices stop
         */
        SEARCH_STOP,
        /**
         * connect device
         */
        CONNECT,
        /**
         * disconnect device(to device)
         */
        DISCONNECT,
        /**
         * read from device feature
         */
        READ_CHARACTERISTIC,
        /**
         * write data to device and wait response
         */
        WRITE_CHARACTERISTIC,
        /**
         * just write data to device, have no response
         */
        WRITE_CHARACTERISTIC_NO_RSP,
        /**
         * read from device descriptor
         */
        READ_DESCRIPTOR,
        /**
         * write to device descriptor and wait response
         */
        WRITE_DESCRIPTOR,
        /**
         * The four notification and indication toggles are built with address, service and
         * characteristic only; their factories pass no descriptor and no value.
         */
        ENABLE_NOTIFICATION,
        ENABLE_INDICATION,
        DISABLE_NOTIFICATION,
        DISABLE_INDICATION
    }

    public static BleRequestMode createSearch(ICallback<Bundle> callback) {
        return new BleRequestMode(Action.SEARCH, callback);
    }

    public static BleRequestMode createSearchStop(ICallback<Bundle> callback) {
        return new BleRequestMode(Action.SEARCH_STOP, callback);
    }

    /**
     * Connect and disconnect identify the device by address alone; service and characteristic stay
     * null.
     */
    public static BleRequestMode createConnect(String address, ICallback<Bundle> callback) {
        return new BleRequestMode(Action.CONNECT, address, null, null, callback);
    }

    public static BleRequestMode createDisconnect(String address, ICallback<Bundle> callback) {
        return new BleRequestMode(Action.DISCONNECT, address, null, null, callback);
    }

    public static BleRequestMode createReadCharacteristic(String address, String service, String characteristic, ICallback<Bundle> callback) {
        return new BleRequestMode(Action.READ_CHARACTERISTIC, address, service, characteristic, callback);
    }

    public static BleRequestMode createWriteCharacteristic(String address, String service, String characteristic, byte[] value, ICallback<Bundle> callback) {
        return new BleRequestMode(Action.WRITE_CHARACTERISTIC, address, service, characteristic, value, callback);
    }

    public static BleRequestMode createWriteCharacteristicNoResponse(String address, String service, String characteristic, byte[] value, ICallback<Bundle> callback) {
        return new BleRequestMode(Action.WRITE_CHARACTERISTIC_NO_RSP, address, service, characteristic, value, callback);
    }

    /**
     * The only read that carries a descriptor identifier. Value is null because nothing is sent.
     */
    public static BleRequestMode createReadDescriptor(String address, String service, String characteristic, String descriptor, ICallback<Bundle> callback) {
        return new BleRequestMode(Action.READ_DESCRIPTOR, address, service, characteristic, descriptor, null, callback);
    }

    /**
     * The only factory that sets every field, with the descriptor and the payload together.
     */
    public static BleRequestMode createWriteDescriptor(String address, String service, String characteristic, String descriptor, byte[] value, ICallback<Bundle> callback) {
        return new BleRequestMode(Action.WRITE_DESCRIPTOR, address, service, characteristic, descriptor, value, callback);
    }

    public static BleRequestMode createEnableNotification(String address, String service, String characteristic, ICallback<Bundle> callback) {
        return new BleRequestMode(Action.ENABLE_NOTIFICATION, address, service, characteristic, callback);
    }

    public static BleRequestMode createEnableIndication(String address, String service, String characteristic, ICallback<Bundle> callback) {
        return new BleRequestMode(Action.ENABLE_INDICATION, address, service, characteristic, callback);
    }

    public static BleRequestMode createDisableNotification(String address, String service, String characteristic, ICallback<Bundle> callback) {
        return new BleRequestMode(Action.DISABLE_NOTIFICATION, address, service, characteristic, callback);
    }

    public static BleRequestMode createDisableIndication(String address, String service, String characteristic, ICallback<Bundle> callback) {
        return new BleRequestMode(Action.DISABLE_INDICATION, address, service, characteristic, callback);
    }

    public Action getType() {
        return type;
    }

    public String getAddress() {
        return address;
    }

    public String getService() {
        return service;
    }

    public String getCharacteristic() {
        return characteristic;
    }

    public String getDescriptor() {
        return descriptor;
    }

    public byte[] getValue() {
        return value;
    }

    public ICallback<Bundle> getCallback() {
        return callback;
    }

    @Override
    public String toString() {
        // Leaves out the payload bytes and the callback, so logging a request shows where it goes
        // but not what it writes.
        return "BleRequestMode{" + "type=" + type + ", address=" + address + ", service=" + service
                + ", character=" + characteristic + ", descriptor=" + descriptor + "}";
    }
}
