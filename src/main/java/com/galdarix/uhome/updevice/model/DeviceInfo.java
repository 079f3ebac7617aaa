/*
 * Wraps a device's fixed base info with a string-keyed extras store and a unique identity built
 * from protocol and device ID. Section setters such as setBasic or setProduct store the whole
 * section object under a section key, then copy selected fields under dotted keys like
 * "DI-Basic.displayName". Callers can therefore read either the object or single values, and the
 * section getters return the object only if its type matches. Equality and hashing use the
 * identity alone, while updateInfo merges extras only when the base info update reports a change
 * and cloneForSubDev builds a child that inherits blank type fields.
 */
package com.galdarix.uhome.updevice.model;

import com.galdarix.uhome.updevice.common.UpDeviceHelper;
import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.updevice.entity.UpDeviceBaseInfo;
import com.galdarix.uhome.updevice.entity.UpDeviceInfo;
import com.galdarix.uhome.updevice.entity.impl.DeviceBaseInfo;
import com.galdarix.uhome.updevice.entity.impl.DeviceExtras;

import java.util.Map;

public class DeviceInfo implements UpDeviceInfo {
    /**
     * Computed once in the constructor from protocol and deviceId; later updateBaseInfo calls do
     * not recompute it, so equals and hashCode stay stable while the object sits in a hash set or
     * map.
     */
    private final String identify;
    private final DeviceBaseInfo deviceBaseInfo;
    private final DeviceExtras deviceExtras;
    /**
     * Attached after construction through setDevice and null until then; not part of equality.
     */
    private UpDevice device;

    /**
     * Starts at -1 until setClickCount is called; this class only stores and returns it.
     */
    private int clickCount = -1;

    /**
     * Keys are compile-time constants built as section + '.' + field, so DISPLAY_NAME is
     * "DI-Basic.displayName" and OWNER_ID is "DI-Relation.ownerId"; the section keys themselves
     * hold whole objects.
     */
    public interface ExtraKey {
        String CONNECTION_MODE = "DI-ConnectionMode";

        String BASIC = "DI-Basic";
        String PRODUCT = "DI-Product";
        String ORDER = "DI-Order";
        String RELATION = "DI-Relation";
        String WARRANTY = "DI-Warranty";
        String PERMISSION = "DI-Permission";

        String DISPLAY_NAME = BASIC + '.' + "displayName";
        String ROOM = BASIC + '.' + "room";
        String ROOM_NAME = BASIC + '.' + "roomName";
        String ROOM_ID = BASIC + '.' + "roomId";
        String BIND_TIME = BASIC + '.' + "bindTime";
        String ONLINE = BASIC + '.' + "online";
        String SUB_DEV_IDS = BASIC + '.' + "subDevIds";
        String PARENT_ID = BASIC + '.' + "parentId";
        String DEVICE_ROLE = BASIC + '.' + "deviceRole";
        String DEVICE_ROLE_TYPE = BASIC + '.' + "deviceRoleType";
        String DEVICE_NET_TYPE = BASIC + '.' + "deviceNetType";
        String DEVICE_AGGREGATE_TYPE = BASIC + '.' + "deviceAggregateType";
        String DEVICE_GROUP_ID = BASIC + '.' + "deviceGroupId";
        String DEVICE_GROUP_TYPE = BASIC + '.' + "deviceGroupType";
        String TYPE_ID = BASIC + '.' + "typeId";

        String BARCODE = PRODUCT + '.' + "barcode";
        String BRAND = PRODUCT + '.' + "brand";
        String BINDTYPE = PRODUCT + '.' + "bindType";
        String ACCESSTYPE = PRODUCT + '.' + "accessType";
        String COMMUNICATION_MODE = PRODUCT + '.' + "comunicationMode";

        String CONFIG_TYPE= PRODUCT + '.' + "configType";
        String CATEGORYGROUPING= PRODUCT + '.' + "categoryGrouping";
        String TWOGROUPINGNAME= PRODUCT + '.' + "twoGroupingName";
        String CATEGORY= PRODUCT + '.' + "category";
        String CATEGORY_CODE= PRODUCT + '.' + "categoryCode";

        String IMAGE1= PRODUCT + '.' + "imageAddr1";
        String IMAGE2= PRODUCT + '.' + "imageAddr2";
        String APP_TYPE_ICON= PRODUCT + '.' + "apptypeIcon";
        String CARD_PAGE_IMG= PRODUCT + '.' + "cardPageImg";
        String CARD_PAGE_ICON= PRODUCT + '.' + "cardPageIcon";

        String SMALL_CARD_SORT= PRODUCT + '.' + "smallCardSort";
        String LARGE_CARD_SORT= PRODUCT + '.' + "largeCardSort";
        String CARD_SORT= PRODUCT + '.' + "cardSort";
        String CARD_STATUS= PRODUCT + '.' + "cardStatus";

        String AGGREGATION_PARENT_ID= PRODUCT + '.' + "aggregationParentId";
        String SUPPORT_AGGREGATION_FLAG= PRODUCT + '.' + "supportAggregationFlag";
        String NO_KEEP_ALIVE= PRODUCT + '.' + "noKeepAlive";

        String OWNER_ID = RELATION + '.' + "ownerId";
        String OWNER_PHONE = RELATION + '.' + "ownerPhone";
        String FAMILY_ID = RELATION + '.' + "familyId";
        String FLOOR_ID = RELATION + '.' + "devFloorId";
        String FLOOR_ORDER_ID = RELATION + '.' + "devFloorOrderId";
        String FLOOR_NAME_ID = RELATION + '.' + "devFloorName";
        String UCUSREID = RELATION + '.' + "ucUserId";

        String AUTH_TYPE = PERMISSION + '.' + "authType";
        String CTRL = PERMISSION + '.' + "ctrl";
        String EDIT = PERMISSION + '.' + "edit";
        String VIEW = PERMISSION + '.' + "view";
    }

    /**
     * Rejects a null base info with IllegalArgumentException before any field is set, and starts
     * with an empty extras store.
     */
    public DeviceInfo(DeviceBaseInfo baseInfo) {
        if (baseInfo == null) {
            throw new IllegalArgumentException("UpDeviceBaseInfo cannot be NULL.");
        }
        this.deviceBaseInfo = baseInfo;
        this.deviceExtras = new DeviceExtras();
        this.identify = UpDeviceHelper.genUniqueId(baseInfo.protocol(), baseInfo.deviceId());
    }

    public String getIdentify() {
        return identify;
    }

    public int getClickCount() {
        return clickCount;
    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    /**
     * getDeviceId and getTypeId read the base info, not the BASIC section's typeId, which is a
     * separate value.
     */
    public String getDeviceId() {
        return deviceId();
    }

    public String getTypeId() {
        return this.typeId();
    }

    public UpDevice getDevice() {
        return device;
    }

    public void setDevice(UpDevice device) {
        this.device = device;
    }

    /**
     * Returns null when no BASIC entry exists or it holds another type, through the typed
     * getExtra.
     */
    public DeviceBasic getBasic() {
        return this.getExtra(ExtraKey.BASIC, DeviceBasic.class);
    }

    /**
     * Stores the object first, then snapshots each getter into its flat key, so later changes to
     * the DeviceBasic object show through getBasic but not through the flat keys. A null argument
     * stores null under BASIC and then throws NullPointerException.
     */
    public void setBasic(DeviceBasic basic) {
        this.putExtra(ExtraKey.BASIC, basic);
        this.putExtra(ExtraKey.DISPLAY_NAME, basic.getDisplayName());
        this.putExtra(ExtraKey.ROOM, basic.getPosition());
        this.putExtra(ExtraKey.ROOM_NAME, basic.getPosition());
        this.putExtra(ExtraKey.ROOM_ID, basic.getRoomId());
        // getBindTime never returns null, so this key always holds a string, empty when unset.
        this.putExtra(ExtraKey.BIND_TIME, basic.getBindTime());
        // Autoboxed to Boolean, so getExtra(ONLINE, Boolean.class) returns it while a String class
        // argument returns the default.
        this.putExtra(ExtraKey.ONLINE, basic.isOnline());
        this.putExtra(ExtraKey.SUB_DEV_IDS, basic.getSubDevIds());

        this.putExtra(ExtraKey.PARENT_ID, basic.getParentId());
        this.putExtra(ExtraKey.DEVICE_ROLE, basic.getDeviceRole());
        this.putExtra(ExtraKey.DEVICE_ROLE_TYPE, basic.getDeviceRoleType());
        this.putExtra(ExtraKey.DEVICE_AGGREGATE_TYPE, basic.getDeviceAggregateType());
        this.putExtra(ExtraKey.DEVICE_NET_TYPE, basic.getDeviceNetType());
        this.putExtra(ExtraKey.DEVICE_GROUP_ID, basic.getDeviceGroupId());
        this.putExtra(ExtraKey.DEVICE_GROUP_TYPE, basic.getDeviceGroupType());
        this.putExtra(ExtraKey.TYPE_ID, basic.getTypeId());
    }

    /**
     * ORDER and WARRANTY are stored only as whole objects, with no flat keys.
     */
    public DeviceOrder getOrder() {
        return this.getExtra(ExtraKey.ORDER, DeviceOrder.class);
    }

    public void setOrder(DeviceOrder order) {
        this.putExtra(ExtraKey.ORDER, order);
    }

    public DeviceProduct getProduct() {
        return this.getExtra(ExtraKey.PRODUCT, DeviceProduct.class);
    }

    /**
     * Same pattern as setBasic: the whole object goes under PRODUCT, then one flat key per copied
     * getter. A product field that callers read by key needs both a new ExtraKey constant and a
     * line here.
     */
    public void setProduct(DeviceProduct product) {
        this.putExtra(ExtraKey.PRODUCT, product);
        this.putExtra(ExtraKey.BARCODE, product.getBarcode());
        this.putExtra(ExtraKey.BRAND, product.getBrand());
        this.putExtra(ExtraKey.BINDTYPE, product.getBindType());
        this.putExtra(ExtraKey.ACCESSTYPE, product.getAccessType());
        this.putExtra(ExtraKey.COMMUNICATION_MODE, product.getCommunicationMode());
        this.putExtra(ExtraKey.CONFIG_TYPE, product.getConfigType());
        this.putExtra(ExtraKey.CATEGORYGROUPING, product.getCategoryGrouping());
        this.putExtra(ExtraKey.TWOGROUPINGNAME, product.getTwoGroupingName());
        this.putExtra(ExtraKey.CATEGORY, product.getCategory());
        this.putExtra(ExtraKey.CATEGORY_CODE, product.getCategoryCode());

        this.putExtra(ExtraKey.IMAGE1, product.getImageAddr1());
        this.putExtra(ExtraKey.IMAGE2, product.getImageAddr2());
        this.putExtra(ExtraKey.APP_TYPE_ICON, product.getAppTypeIcon());
        this.putExtra(ExtraKey.NO_KEEP_ALIVE, product.getNoKeepAlive());

        this.putExtra(ExtraKey.CARD_PAGE_IMG, product.getCardPageImg());
        this.putExtra(ExtraKey.CARD_PAGE_ICON, product.getCardPageIcon());

        this.putExtra(ExtraKey.SMALL_CARD_SORT, product.getSmallCardSort());
        this.putExtra(ExtraKey.LARGE_CARD_SORT, product.getLargeCardSort());
        this.putExtra(ExtraKey.CARD_SORT, product.getCardSort());
        this.putExtra(ExtraKey.CARD_STATUS, product.getCardStatus());

        this.putExtra(ExtraKey.AGGREGATION_PARENT_ID, product.getAggregationParentId());
        this.putExtra(ExtraKey.SUPPORT_AGGREGATION_FLAG, product.getSupportAggregationFlag());
    }

    public DeviceRelation getRelation() {
        return this.getExtra(ExtraKey.RELATION, DeviceRelation.class);
    }

    /**
     * Flattens the relation's owner, family, floor and user fields under RELATION keys; a null
     * relation throws after null is stored under RELATION.
     */
    public void setRelation(DeviceRelation relation) {
        this.putExtra(ExtraKey.RELATION, relation);
        this.putExtra(ExtraKey.OWNER_ID, relation.getOwnerId());
        this.putExtra(ExtraKey.OWNER_PHONE, relation.getOwnerPhone());
        this.putExtra(ExtraKey.FAMILY_ID, relation.getFamilyId());
        this.putExtra(ExtraKey.FLOOR_ID, relation.getDeviceFloorId());
        this.putExtra(ExtraKey.FLOOR_ORDER_ID, relation.getDeviceFloorOrderId());
        this.putExtra(ExtraKey.FLOOR_NAME_ID, relation.getDeviceFloorName());
        this.putExtra(ExtraKey.UCUSREID, relation.getUcUserId());
    }

    public DeviceWarranty getWarranty() {
        return this.getExtra(ExtraKey.WARRANTY, DeviceWarranty.class);
    }

    public void setWarranty(DeviceWarranty warranty) {
        this.putExtra(ExtraKey.WARRANTY, warranty);
    }

    public DevicePermission getPermission() {
        return this.getExtra(ExtraKey.PERMISSION, DevicePermission.class);
    }

    /**
     * The three capability results go under CTRL, EDIT and VIEW beside the auth type, for lookup
     * without the DevicePermission object.
     */
    public void setPermission(DevicePermission permission) {
        this.putExtra(ExtraKey.PERMISSION, permission);
        this.putExtra(ExtraKey.AUTH_TYPE, permission.getAuthType());
        this.putExtra(ExtraKey.CTRL, permission.canCtrl());
        this.putExtra(ExtraKey.EDIT, permission.canEdit());
        this.putExtra(ExtraKey.VIEW, permission.canView());
    }

    /**
     * The base-info accessors below delegate directly to the wrapped DeviceBaseInfo.
     */
    @Override
    public String protocol() {
        return deviceBaseInfo.protocol();
    }

    @Override
    public String deviceId() {
        return deviceBaseInfo.deviceId();
    }

    @Override
    public String typeId() {
        return deviceBaseInfo.typeId();
    }

    @Override
    public String typeName() {
        return deviceBaseInfo.typeName();
    }

    @Override
    public String typeCode() {
        return deviceBaseInfo.typeCode();
    }

    @Override
    public String model() {
        return deviceBaseInfo.model();
    }

    @Override
    public String prodNo() {
        return deviceBaseInfo.prodNo();
    }

    @Override
    public String parentId() {
        return deviceBaseInfo.parentId();
    }

    @Override
    public String subDevNo() {
        return deviceBaseInfo.subDevNo();
    }

    @Override
    public int getExtrasCount() {
        if (deviceExtras != null) {
            return deviceExtras.getExtrasCount();
        }
        return 0;
    }

    public <T> T getExtra(String key, Class<T> claz) {
        return getExtra(key, claz, null);
    }

    /**
     * A blank key returns the default without a lookup. Otherwise the stored value is returned
     * only if claz.isInstance accepts it; a missing key or a null value fails that test, so both
     * also return the default. Example: ONLINE holding Boolean.TRUE with claz String.class gives
     * defaultValue.
     */
    public <T> T getExtra(String key, Class<T> claz, T defaultValue) {
        if (UpDeviceHelper.isBlank(key)) {
            return defaultValue;
        }
        Object value = this.getExtra(key);
        return claz.isInstance(value) ? claz.cast(value) : defaultValue;
    }

    @Override
    public Object getExtra(String key) {
        if (deviceExtras != null) {
            return deviceExtras.getExtra(key);
        }
        return null;
    }

    /**
     * Any value type is accepted; type checking happens only on the typed read.
     */
    @Override
    public void putExtra(String key, Object value) {
        if (deviceExtras != null) {
            deviceExtras.putExtra(key, value);
        }
    }

    @Override
    public Map<String, Object> getExtras() {
        if (deviceExtras != null) {
            return deviceExtras.getExtras();
        }
        return null;
    }

    @Override
    public void putExtras(Map<String, Object> extras) {
        if (deviceExtras != null) {
            deviceExtras.putExtras(extras);
        }
    }

    /**
     * Extras are merged only when updateBaseInfo returns true; when it returns false, the other
     * info's extras are ignored.
     */
    @Override
    public void updateInfo(UpDeviceInfo deviceInfo) {
        if (updateBaseInfo(deviceInfo)) {
            putExtras(deviceInfo.getExtras());
        }
    }

    @Override
    public boolean updateBaseInfo(UpDeviceBaseInfo baseInfo) {
        return deviceBaseInfo.updateBaseInfo(baseInfo);
    }

    /**
     * Fills the given base info's blank typeId, typeName, model and prodNo from this device,
     * changing that argument in place. It then wraps the argument in a new DeviceInfo whose
     * identity comes from the child's protocol and deviceId. The new info starts with empty
     * extras, because nothing from this device's extras is copied. Any other base-info type, or
     * null, returns null.
     */
    @Override
    public UpDeviceInfo cloneForSubDev(UpDeviceBaseInfo baseInfo) {
        if (baseInfo instanceof DeviceBaseInfo) {
            DeviceBaseInfo subBaseInfo = (DeviceBaseInfo) baseInfo;
            if (UpDeviceHelper.isBlank(subBaseInfo.typeId())) {
                subBaseInfo.setTypeId(this.typeId());
            }
            if (UpDeviceHelper.isBlank(subBaseInfo.typeName())) {
                subBaseInfo.setTypeName(this.typeName());
            }
            if (UpDeviceHelper.isBlank(subBaseInfo.model())) {
                subBaseInfo.setModel(this.model());
            }
            if (UpDeviceHelper.isBlank(subBaseInfo.prodNo())) {
                subBaseInfo.setProdNo(this.prodNo());
            }
            return new DeviceInfo(subBaseInfo);
        }
        return null;
    }

    /**
     * Omits extras, device and clickCount.
     */
    @Override
    public String toString() {
        return "DeviceInfo{" +
                "identify='" + identify + '\'' +
                "deviceBaseInfo='" + deviceBaseInfo.toString() + '\'' +
                '}';
    }

    /**
     * Requires the exact same class, so a subclass instance never equals a DeviceInfo, and then
     * compares only identify. Two infos with the same protocol and device ID are equal whatever
     * their extras.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DeviceInfo that = (DeviceInfo) o;
        return identify.equals(that.identify);
    }

    @Override
    public int hashCode() {
        return identify.hashCode();
    }
}
