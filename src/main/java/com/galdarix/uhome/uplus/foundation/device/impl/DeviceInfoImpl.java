/*
 * Holds one device's attributes in a key-sorted map and answers each DeviceInfo accessor by
 * looking up a key constant and converting the stored object to the wanted type. Callers fill the
 * map through putInfo or putAllInfo. The device id lives in a separate field set by setDeviceId,
 * and it alone drives equality and hashing. The lookup and update methods lock on the map itself,
 * and a stored value of the wrong type reads as null, false or 0 instead of failing.
 */
package com.galdarix.uhome.uplus.foundation.device.impl;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.foundation.UpUserDomainLog;
import com.galdarix.uhome.uplus.foundation.device.DeviceInfo;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DeviceInfoImpl implements DeviceInfo {

    /**
     * Kept apart from infoMap: deviceId() never reads Basic.DEVICE_ID, so storing that key does
     * not change the id.
     */
    private String deviceId;
    /**
     * TreeMap keeps keys sorted, which also orders the copy from cloneInfoMap and the toString
     * output; it rejects null keys, hence the null checks in putInfo and removeInfo.
     */
    private final Map<String, Object> infoMap = new TreeMap<>();

    /**
     * Must be given a non-null id before equals or hashCode is called, since both dereference it.
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public String deviceId() {
        return deviceId;
    }

    @Override
    public String deviceName() {
        return getText(Basic.DISPLAY_NAME);
    }

    @Override
    public boolean online() {
        // getBool yields null when the key is absent or holds a non-Boolean, and that is treated
        // as offline.
        final Boolean b = getBool(Basic.ONLINE);
        return b != null ? b : false;
    }

    @Override
    public String typeId() {
        return getText(Basic.TYPE_ID);
    }

    @Override
    public String typeCode() {
        return getText(Basic.TYPE_CODE);
    }

    @Override
    public String typeName() {
        return getText(Basic.TYPE_NAME);
    }

    @Override
    public String room() {
        return roomName();
    }

    @Override
    public String roomName() {
        return getText(Basic.ROOM);
    }

    @Override
    public String roomId() {
        return getText(Basic.ROOM_ID);
    }

    @Override
    public String bindTime() {
        return getText(Basic.BIND_TIME);
    }

    @Override
    public String deviceNetType() {
        return getText(Basic.DEVICE_NET_TYPE);
    }

    @Override
    public String deviceGroupId() {
        return getText(Basic.DEVICE_GROUP_ID);
    }

    @Override
    public String deviceGroupType() {
        return getText(Basic.DEVICE_GROUP_TYPE);
    }

    @Override
    public String brand() {
        return getText(Product.BRAND);
    }

    @Override
    public String model() {
        return getText(Product.MODEL);
    }

    @Override
    public String prodNo() {
        return getText(Product.PRODUCT_NO);
    }

    @Override
    public String barcode() {
        return getText(Product.BARCODE);
    }

    @Override
    public String category() {
        return getText(Product.CATEGORY);
    }

    @Override
    public String image1() {
        return getText(Product.IMAGE_1);
    }

    @Override
    public String image2() {
        return getText(Product.IMAGE_2);
    }

    @Override
    public String bindType() {
        return getText(Product.BIND_TYPE);
    }

    @Override
    public String categoryGrouping() {
        return getText(Product.CATEGORY_GROUPING);
    }

    @Override
    public String accessType() {
        return getText(Product.ACCESS_TYPE);
    }

    @Override
    public String comunicationMode() {
        return getText(Product.COMUNICATION_MODE);
    }

    @Override
    public String appTypeIcon() {
        return getText(Product.APP_TYPE_ICON);
    }

    @Override
    public String ownerId() {
        return getText(Relation.OWNER_ID);
    }

    @Override
    public String ownerPhone() {
        return getText(Relation.OWNER_PHONE);
    }

    @Override
    public String ucUserId() {
        return getText(Relation.OWNER_UC_USERID);
    }

    @Override
    public String familyId() {
        return getText(Relation.FAMILY_ID);
    }

    @Override
    public String familyDeviceName() {
        return getText(Relation.FAMILY_DEVICE_NAME);
    }

    @Override
    public String authType() {
        return getText(Permission.AUTH_TYPE);
    }

    @Override
    public String configType() {
        return getText(Product.CONFIG_TYPE);
    }

    @Override
    public boolean canCtrl() {
        final Boolean b = getBool(Permission.CTRL);
        return b != null ? b : false;
    }

    @Override
    public boolean canEdit() {
        final Boolean b = getBool(Permission.EDIT);
        return b != null ? b : false;
    }

    @Override
    public boolean canView() {
        final Boolean b = getBool(Permission.VIEW);
        return b != null ? b : false;
    }

    @Override
    public String[] subDevIds() {
        return getStringArray(Basic.SUB_DEV_IDS);
    }

    @Override
    public String parentId() {
        return getText(Basic.PARENT_ID);
    }

    @Override
    public String deviceRole() {
        return getText(Basic.DEVICE_ROLE);
    }

    @Override
    public String deviceRoleType() {
        return getText(Basic.DEVICE_ROLE_TYPE);
    }

    @Override
    public String categoryCode() {
        return getText(Product.CATEGORY_CODE);
    }

    @Override
    public String deviceFloorId() {
        return getText(Relation.DEV_FLOOR_ID);
    }

    @Override
    public String deviceFloorOrderId() {
        return getText(Relation.DEV_FLOOR_ORDER_ID);
    }

    @Override
    public String deviceFloorName() {
        return getText(Relation.DEV_FLOOR_NAME);
    }

    public String getText(final String key) {
        return getInfo(key, String.class);
    }

    /**
     * Returns the Boolean wrapper so callers can tell a missing flag (null) from false.
     */
    public Boolean getBool(final String key) {
        return getInfo(key, Boolean.class);
    }

    /**
     * Reads numbers stored as Integer or Double. A Double is truncated toward zero, so 3.9 gives 3
     * and -1.5 gives -1; any other type or a missing key gives 0.
     */
    public int getInt(final String key) {
        synchronized (infoMap) {
            Object object = infoMap.get(key);
            int result = 0;
            if (object instanceof Integer) {
                result = (int) object;
            } else if (object instanceof Double) {
                result = ((Double) object).intValue();
            }
            return result;
        }
    }

    /**
     * Accepts either a List or a String array under the key, and returns null for a missing key or
     * any other type.
     */
    public String[] getStringArray(final String key) {
        synchronized (infoMap) {
            Object object = infoMap.get(key);
            if (object instanceof List) {
                // Copies the list into a new String array, so every element must be a String or
                // toArray throws ArrayStoreException. The nested getInfo re-enters the same lock,
                // which Java monitors allow.
                return ((List<?>) getInfo(key, List.class)).toArray(new String[0]);
            } else if (object instanceof String[]) {
                // Returns the stored array itself, not a copy, so writes to it change the map's
                // value.
                return getInfo(key, String[].class);
            }
        }
        return null;
    }

    /**
     * Checks the runtime type with isInstance, so a mismatch such as an Integer under a text key
     * returns null rather than throwing ClassCastException.
     */
    public <Type> Type getInfo(final String key, final Class<Type> resultType) {
        synchronized (infoMap) {
            Object object = infoMap.get(key);
            return resultType.isInstance(object) ? resultType.cast(object) : null;
        }
    }

    /**
     * Returns the previous value for the key, or null if there was none; a null key is dropped
     * silently.
     */
    public Object putInfo(final String key, final Object value) {
        if (key == null) {
            return null;
        }
        synchronized (infoMap) {
            return infoMap.put(key, value);
        }
    }

    /**
     * Merges the given entries over existing ones, replacing values for keys already present; a
     * null map is ignored.
     */
    public void putAllInfo(final Map<String, ?> map) {
        if (map == null) {
            return;
        }
        synchronized (infoMap) {
            infoMap.putAll(map);
        }
    }

    public Object removeInfo(final String key) {
        if (key == null) {
            return null;
        }
        synchronized (infoMap) {
            return infoMap.remove(key);
        }
    }

    public void clearInfoMap() {
        synchronized (infoMap) {
            infoMap.clear();
        }
    }

    @Override
    public Map<String, Object> cloneInfoMap() {
        synchronized (infoMap) {
            // Copies under the lock so the snapshot is consistent; the values themselves are
            // shared, so a stored List or array is the same object in both maps.
            return new TreeMap<>(infoMap);
        }
    }

    @Override
    public int noKeepAlive() {
        // The value must be stored as text, so an Integer under this key reads as null and gives
        // 0. For example, "1" gives 1, while "yes" is logged and gives 0.
        final String value = getText(Product.NO_KEEP_ALIVE);
        if (!UpBaseHelper.isBlank(value)) {
            try {
                return Integer.parseInt(value);
            } catch (Exception e) {
                UpUserDomainLog.logger().error("NumberFormatException noKeepAlive error=", e);
            }
        }
        return 0;
    }

    @Override
    public String twoGroupingName() {
        return getText(Product.TWO_GROUPING_NAME);
    }

    @Override
    public String getCardPageImg() {
        return getText(Product.CARD_PAGE_IMG);
    }

    @Override
    public String getCardPageIcon() {
        return getText(Product.CARD_PAGE_ICON);
    }

    @Override
    public int getSmallCardSort() {
        return getInt(Product.SMALL_CARD_SORT);
    }

    @Override
    public int getLargeCardSort() {
        return getInt(Product.LARGE_CARD_SORT);
    }

    @Override
    public int getCardSort() {
        return getInt(Product.CARD_SORT);
    }

    @Override
    public int getCardStatus() {
        return getInt(Product.CARD_STATUS);
    }

    @Override
    public String getAggregationParentId() {
        return getText(Product.AGGREGATION_PARENT_ID);
    }

    @Override
    public int getSupportAggregationFlag() {
        // Read through getInt, so the flag must be stored as a number; a Boolean or text gives 0.
        return getInt(Product.AGGREGATION_SUPPORT_FLAG);
    }

    @Override
    public String getDeviceAggregateType() {
        return getText(Product.DEVICE_AGGREGATE_TYPE);
    }

    /**
     * Two instances are equal only when they are of exactly the same class and carry the same
     * device id. The attribute map is ignored, so two records of one device with different
     * attributes compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()){
            return false;
        }else {
            DeviceInfoImpl that = (DeviceInfoImpl) o;
            return deviceId.equals(that.deviceId);
        }
    }

    @Override
    public int hashCode() {
        // Hashes only the id to match equals, so the id must stay unchanged while the object is
        // held in a hash-based set or map.
        return deviceId.hashCode();
    }

    @Override
    public String toString() {
        return "DeviceInfoImpl{" +
                "deviceId='" + deviceId + '\'' +
                ", infoMap=" + infoMap +
                '}';
    }
}
