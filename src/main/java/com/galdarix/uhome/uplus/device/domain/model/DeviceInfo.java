/*
 * Aggregates what is known about one device: the legacy device object, its identifiers, type and
 * connection mode, plus basic, order, product, relation, warranty and permission records. Every
 * field starts null and is filled through setters in any order. Equality and hashing depend only
 * on identify, so it must be set before an instance is compared or put into a hash-based
 * collection.
 */
package com.galdarix.uhome.uplus.device.domain.model;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.model.DevicePermission;
import com.galdarix.uhome.updevice.model.DeviceRelation;

public class DeviceInfo {

    private UpLegacyDevice device;

    /**
     * Sole key for equals and hashCode. It must be non-null before either is called, because both
     * dereference it directly. It should not change while the object sits in a HashSet or HashMap,
     * or the object can no longer be found there.
     */
    private String identify;

    private String deviceId;

    private String typeId;

    /**
     * The setter does no validation, so any string is stored; the values the project names are
     * those in ConnectionMode, such as "wifi" or "nonintel".
     */
    private String connectionMode;

    private DeviceBasic basic;

    private DeviceOrder order;

    private DeviceProduct product;

    private DeviceRelation relation;

    private DeviceWarranty warranty;

    private DevicePermission permission;

    public UpLegacyDevice getDevice() {
        return device;
    }

    public void setDevice(UpLegacyDevice device) {
        this.device = device;
    }

    public String getIdentify() {
        return identify;
    }

    public void setIdentify(String identify) {
        this.identify = identify;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public @ConnectionModeValue String getConnectionMode() {
        return connectionMode;
    }

    public void setConnectionMode(@ConnectionModeValue String connectionMode) {
        this.connectionMode = connectionMode;
    }

    public DeviceBasic getBasic() {
        return basic;
    }

    public void setBasic(DeviceBasic basic) {
        this.basic = basic;
    }

    public DeviceOrder getOrder() {
        return order;
    }

    public void setOrder(DeviceOrder order) {
        this.order = order;
    }

    public DeviceProduct getProduct() {
        return product;
    }

    public void setProduct(DeviceProduct product) {
        this.product = product;
    }

    public DeviceRelation getRelation() {
        return relation;
    }

    public void setRelation(DeviceRelation relation) {
        this.relation = relation;
    }

    public DeviceWarranty getWarranty() {
        return warranty;
    }

    public void setWarranty(DeviceWarranty warranty) {
        this.warranty = warranty;
    }

    public DevicePermission getPermission() {
        return permission;
    }

    public void setPermission(DevicePermission permission) {
        this.permission = permission;
    }

    /**
     * Embeds each nested object's own toString output; any unset part prints as "null".
     */
    @Override
    public String toString() {
        return "DeviceInfo{" +
                "device=" + device +
                ", identify='" + identify + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", typeId='" + typeId + '\'' +
                ", connectionMode='" + connectionMode + '\'' +
                ", basic=" + basic +
                ", order=" + order +
                ", product=" + product +
                ", relation=" + relation +
                ", warranty=" + warranty +
                ", permission=" + permission +
                '}';
    }

    /**
     * Uses exact class comparison, so an instance of a subclass never equals a plain DeviceInfo.
     * Two records with the same identify are equal even when deviceId or the other fields differ.
     * A null identify on the other side gives false through String.equals, but a null identify on
     * this side throws.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DeviceInfo that = (DeviceInfo) o;
        return identify.equals(that.identify);
    }

    /**
     * Matches equals by hashing only identify, so equal objects share a bucket.
     */
    @Override
    public int hashCode() {
        return identify.hashCode();
    }


}
