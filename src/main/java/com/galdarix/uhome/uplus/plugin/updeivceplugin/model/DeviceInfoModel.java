/*
 * Builds a flat snapshot of one device's details for the plugin layer and turns it into a nested
 * string-keyed map. create reads most values out of the device info's extra map by dotted keys
 * such as "DI-Product.brand", and takes a few straight from info accessors. It fills the fields
 * plus nested OwnerInfo, Permission with Auth, and Room objects. Three private helpers return
 * null, false or 0 when a key is absent or holds another type. toMap then walks the model, letting
 * each nested class render itself through its own static toMap, so maps end up nested inside the
 * map.
 */
package com.galdarix.uhome.uplus.plugin.updeivceplugin.model;

import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.updevice.entity.UpDeviceRealOnline;
import com.galdarix.uhome.updevice.entity.UpDeviceRealOnlineV2;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.utils.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Fields are package-private, so create can assign them directly; code outside the package goes
 * through the getters and setters.
 */
public class DeviceInfoModel {
    String apptypeCode;
    String apptypeName;
    String brand;
    String prodNo;
    String bindType;
    String bindTime;
    String comunicationMode;
    String deviceId;
    String deviceName;
    /**
     * Primitive, so it reads false both when the device reports offline and when the
     * "DI-Basic.online" extra is missing or not a Boolean.
     */
    boolean online;
    String deviceType;
    String deviceRole;
    String imageAddr1;
    String imageAddr2;
    String model;
    String wifiType;
    String ownerId;
    OwnerInfo ownerInfo;
    Permission permission;
    Room room;

    String devFloorId;
    String devFloorOrderId;
    String devFloorName;

    String netType;

    /**
     * Both status fields keep the objects the device returned; toMap turns them into text only
     * when the map is built.
     */
    UpDeviceRealOnline deviceOnlineStatus;
    UpDeviceRealOnlineV2 deviceOnlineStatusV2;
    int noKeepAlive;
    String twoGroupingName;
    String categoryGrouping;
    String parentId;

    String deviceGroupType;
    String configType;

    String cardPageImg;
    String cardPageIcon;

    /**
     * Private unlike the surrounding fields, yet create still assigns it directly because create
     * runs inside the same class.
     */
    private int smallCardSort;
    private int largeCardSort;

    /**
     * Filled by create from the "DI-Product.cardSort" extra; it is 0 when that extra is absent or
     * not an Integer, so 0 also stands for no value.
     */
    int cardSort;               //默认的卡片排序
    int cardStatus;             //默认的卡片显示状态

    String deviceAggregateType;
    String aggregationParentId;
    /**
     * An int rather than a boolean: create stores the raw Integer extra, and 0 when it is missing.
     */
    int supportAggregationFlag; //是否支持聚合
    String deviceGroupId;       //设备组标识

    /**
     * Returns a new HashMap even for a null model, where it is empty rather than null, so callers
     * can read keys without a null check. Each key equals its field name except "onlineStateV2".
     * Primitives are boxed, and nested objects become nested maps.
     */
    public static Map<String, Object> toMap(DeviceInfoModel model) {
        Map<String, Object> map = new HashMap<>();
        if (model == null) {
            return map;
        }
        map.put("apptypeCode", model.getApptypeCode());
        map.put("apptypeName", model.getApptypeName());
        map.put("brand", model.getBrand());
        map.put("prodNo", model.getProdNo());
        map.put("bindType", model.getBindType());
        map.put("bindTime", model.getBindTime());
        map.put("comunicationMode", model.getComunicationMode());
        map.put("deviceId", model.getDeviceId());
        map.put("deviceName", model.getDeviceName());
        map.put("online", model.isOnline());
        map.put("deviceType", model.getDeviceType());
        map.put("deviceRole", model.getDeviceRole());
        map.put("imageAddr1", model.getImageAddr1());
        map.put("imageAddr2", model.getImageAddr2());
        map.put("model", model.getModel());
        map.put("wifiType", model.getWifiType());
        map.put("ownerId", model.getOwnerId());
        // A null owner, permission or room still produces its key, mapped to an empty map, because
        // each nested toMap returns an empty map on null.
        map.put("ownerInfo", OwnerInfo.toMap(model.getOwnerInfo()));
        map.put("permission", Permission.toMap(model.getPermission()));
        map.put("room", Room.toMap(model.getRoom()));
        map.put("devFloorId", model.getDevFloorId());
        map.put("devFloorOrderId", model.getDevFloorOrderId());
        map.put("devFloorName", model.getDevFloorName());
        map.put("netType", model.getNetType());
        // String.valueOf gives the status object's toString text, or the text "null" when no
        // status was stored, so this value is never a Java null.
        map.put("deviceOnlineStatus", String.valueOf(model.getOnlineStatus()));
        // This key differs from the field and getter names; readers of the map must ask for
        // "onlineStateV2".
        map.put("onlineStateV2", String.valueOf(model.getOnlineStatusV2()));
        map.put("noKeepAlive", model.getNoKeepAlive());

        map.put("twoGroupingName", model.getTwoGroupingName());
        map.put("categoryGrouping", model.getCategoryGrouping());

        map.put("parentId", model.getParentId());
        map.put("deviceGroupType", model.getDeviceGroupType());
        map.put("configType", model.getConfigType());

        map.put("cardPageImg", model.getCardPageImg());
        map.put("cardPageIcon", model.getCardPageIcon());

        map.put("smallCardSort", model.getSmallCardSort());
        map.put("largeCardSort", model.getLargeCardSort());
        map.put("cardSort", model.getCardSort());
        map.put("cardStatus", model.getCardStatus());
        map.put("deviceAggregateType", model.getDeviceAggregateType());
        map.put("aggregationParentId", model.getAggregationParentId());
        map.put("supportAggregationFlag", model.getSupportAggregationFlag());

        map.put("deviceGroupId", model.getDeviceGroupId());
        return map;
    }

    /**
     * A null device returns a fresh model with every String null, every boolean false, every int 0
     * and no nested objects; toMap renders those nested parts as empty maps. Otherwise each field
     * is read once from the device at call time.
     */
    public static DeviceInfoModel create(UpDevice device) {
        DeviceInfoModel model = new DeviceInfoModel();
        if (device == null) {
            return model;
        }
        // Each extra is looked up by its "section.name" key. The helper chosen fixes the expected
        // type, so a value stored under another Java type comes back as null, false or 0.
        model.apptypeCode = getStringValue(device, "DI-Product.categoryCode");
        model.apptypeName = getStringValue(device, "DI-Product.category");
        model.brand = getStringValue(device, "DI-Product.brand");
        // prodNo, typeCode and model come straight from the info object's accessors rather than
        // from the extra map.
        model.prodNo = device.getInfo().prodNo();
        model.bindType = getStringValue(device, "DI-Product.bindType");
        model.bindTime = getStringValue(device, "DI-Basic.bindTime");
        model.comunicationMode = getStringValue(device, "DI-Product.comunicationMode");
        model.deviceId = device.deviceId();
        model.deviceName = getStringValue(device, "DI-Basic.displayName");
        // online depends on the extra being a real Boolean; see getBoolValue for what counts as
        // false.
        model.online = getBoolValue(device, "DI-Basic.online");
        model.deviceType = device.getInfo().typeCode();
        model.deviceRole = getStringValue(device, "DI-Basic.deviceRole");
        model.imageAddr1 = getStringValue(device, "DI-Product.imageAddr1");
        model.imageAddr2 = getStringValue(device, "DI-Product.imageAddr2");
        model.model = device.getInfo().model();
        model.deviceGroupType = getStringValue(device, "DI-Basic.deviceGroupType");
        model.configType = getStringValue(device, "DI-Product.configType");
        // wifiType is filled from the "DI-Basic.typeId" extra, not from a key named after wifi.
        model.wifiType = getStringValue(device, "DI-Basic.typeId");
        model.netType = getStringValue(device, "DI-Basic.deviceNetType");
        model.deviceOnlineStatus = device.getDeviceOnlineStatus();
        model.deviceOnlineStatusV2 = device.getDeviceOnlineV2Status();
        model.cardPageImg = getStringValue(device, "DI-Product.cardPageImg");
        model.cardPageIcon = getStringValue(device, "DI-Product.cardPageIcon");
        // Both card sort values go through getIntValue, so a missing or non-Integer extra leaves
        // them at 0.
        model.smallCardSort = getIntValue(device, "DI-Product.smallCardSort");
        model.largeCardSort = getIntValue(device, "DI-Product.largeCardSort");
        // Logs the device id with both status values so their state at creation time can be
        // traced.
        Log.logger().debug("updevice-plugins deviceId={}, updevice-plugins create onlinestatus={}, onlinestatusV2={}", model.deviceId, model.deviceOnlineStatus, model.deviceOnlineStatusV2);
        // The "DI-Relation.ownerId" extra is read twice, here and again for ownerInfo's userId, so
        // after create both hold the same value; changing one later through a setter does not
        // change the other.
        model.ownerId = getStringValue(device, "DI-Relation.ownerId");
        model.ownerInfo = new OwnerInfo();
        model.ownerInfo.setMobile(getStringValue(device, "DI-Relation.ownerPhone"));
        model.ownerInfo.setUserId(getStringValue(device, "DI-Relation.ownerId"));
        model.permission = new Permission();
        model.permission.setAuthType(getStringValue(device, "DI-Permission.authType"));
        // The Auth object must be attached here before the three getAuth() calls below, or those
        // calls would dereference null.
        model.permission.setAuth(new Auth());
        model.permission.getAuth().setControl(getBoolValue(device, "DI-Permission.ctrl"));
        model.permission.getAuth().setEdit(getBoolValue(device, "DI-Permission.edit"));
        model.permission.getAuth().setView(getBoolValue(device, "DI-Permission.view"));
        model.room = new Room();
        // Room mixes sections: familyId comes from "DI-Relation", while roomId and roomName come
        // from "DI-Basic", with the name under the key "DI-Basic.room".
        model.room.setFamilyId(getStringValue(device, "DI-Relation.familyId"));
        model.room.setRoomId(getStringValue(device, "DI-Basic.roomId"));
        model.room.setRoomName(getStringValue(device, "DI-Basic.room"));

        model.devFloorId = getStringValue(device, "DI-Relation.devFloorId");
        model.devFloorOrderId = getStringValue(device, "DI-Relation.devFloorOrderId");
        model.devFloorName = getStringValue(device, "DI-Relation.devFloorName");
        // noKeepAlive, like the card values below, is an int read through getIntValue and stays 0
        // when absent.
        model.noKeepAlive = getIntValue(device, "DI-Product.noKeepAlive");
        model.twoGroupingName = getStringValue(device, "DI-Product.twoGroupingName");
        model.categoryGrouping = getStringValue(device, "DI-Product.categoryGrouping");

        model.parentId = getStringValue(device, "DI-Basic.parentId");
        // cardSort and cardStatus use getIntValue, so an extra stored as a Long or as a numeric
        // string ends up as 0 here.
        model.cardSort = getIntValue(device, "DI-Product.cardSort");
        model.cardStatus = getIntValue(device, "DI-Product.cardStatus");
        //聚合设备类型-聚合父或聚合子
        model.deviceAggregateType = getStringValue(device, "DI-Basic.deviceAggregateType");
        //聚合子设备的聚合父设备id
        model.aggregationParentId = getStringValue(device, "DI-Product.aggregationParentId");
        //是否支持聚合
        model.supportAggregationFlag = getIntValue(device, "DI-Product.supportAggregationFlag");
        //设备组标识
        model.deviceGroupId = getStringValue(device, "DI-Basic.deviceGroupId");
        // Logs the aggregation type read just above, paired with the device id so it can be
        // matched with the earlier status line.
        Log.logger().debug("updevice-plugins deviceId={}, updevice-plugins create deviceAggregateType={}", model.deviceId, model.deviceAggregateType );
        return model;
    }

    /**
     * Holds the family id, room id and room name that create reads from the extras.
     */
    static class Room {
        String familyId;
        String roomId;
        String roomName;

        /**
         * Keys are "familyId", "roomId" and "roomName"; a null field still produces its key with a
         * null value, while a null room gives an empty map.
         */
        public static Map<String, Object> toMap(Room room) {
            Map<String, Object> map = new HashMap<>();
            if (room == null) {
                return map;
            }
            map.put("familyId", room.getFamilyId());
            map.put("roomId", room.getRoomId());
            map.put("roomName", room.getRoomName());
            return map;
        }

        public String getFamilyId() {
            return familyId;
        }

        public void setFamilyId(String familyId) {
            this.familyId = familyId;
        }

        public String getRoomId() {
            return roomId;
        }

        public void setRoomId(String roomId) {
            this.roomId = roomId;
        }

        public String getRoomName() {
            return roomName;
        }

        public void setRoomName(String roomName) {
            this.roomName = roomName;
        }
    }

    /**
     * Pairs the auth type text with an Auth holding three flags; create attaches a fresh Auth to
     * each Permission it builds.
     */
    static class Permission {
        String authType;
        Auth auth;

        /**
         * The "auth" entry is itself a map from Auth.toMap, empty when auth is null, so permission
         * data sits two levels deep in the device map.
         */
        public static Map<String, Object> toMap(Permission permission) {
            Map<String, Object> map = new HashMap<>();
            if (permission == null) {
                return map;
            }
            map.put("authType", permission.getAuthType());
            map.put("auth", Auth.toMap(permission.getAuth()));
            return map;
        }

        public String getAuthType() {
            return authType;
        }

        public void setAuthType(String authType) {
            this.authType = authType;
        }

        public Auth getAuth() {
            return auth;
        }

        public void setAuth(Auth auth) {
            this.auth = auth;
        }
    }

    /**
     * Three flags filled from the "DI-Permission" extras; the field control comes from the key
     * "DI-Permission.ctrl".
     */
    static class Auth {
        boolean control;
        boolean edit;
        boolean view;

        /**
         * Each flag is boxed to Boolean; for a non-null Auth all three keys are present.
         */
        public static Map<String, Object> toMap(Auth auth) {
            Map<String, Object> map = new HashMap<>();
            if (auth == null) {
                return map;
            }
            map.put("control", auth.isControl());
            map.put("edit", auth.isEdit());
            map.put("view", auth.isView());
            return map;
        }

        public boolean isControl() {
            return control;
        }

        public void setControl(boolean control) {
            this.control = control;
        }

        public boolean isEdit() {
            return edit;
        }

        public void setEdit(boolean edit) {
            this.edit = edit;
        }

        public boolean isView() {
            return view;
        }

        public void setView(boolean view) {
            this.view = view;
        }
    }

    /**
     * Owner phone and id from the "DI-Relation" extras; the phone is stored in the field mobile.
     */
    static class OwnerInfo {
        String mobile;
        String userId;

        /**
         * Produces the "mobile" and "userId" keys, or an empty map when ownerInfo is null.
         */
        public static Map<String, Object> toMap(OwnerInfo ownerInfo) {
            Map<String, Object> map = new HashMap<>();
            if (ownerInfo == null) {
                return map;
            }
            map.put("mobile", ownerInfo.getMobile());
            map.put("userId", ownerInfo.getUserId());
            return map;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }

    /**
     * Returns the extra only when it is a real Boolean. A null device, null info, missing key or a
     * text value such as "true" all give false, so false cannot tell a denied flag from an absent
     * one.
     */
    private static boolean getBoolValue(UpDevice device, String key) {
        if (device != null && device.getInfo() != null) {
            Object obj = device.getInfo().getExtra(key);
            if (obj instanceof Boolean) {
                return (boolean) obj;
            }
        }
        return false;
    }

    /**
     * Returns the extra only when it is a String, with no conversion: a stored Integer 5 comes
     * back as null, not "5".
     */
    private static String getStringValue(UpDevice device, String key) {
        if (device != null && device.getInfo() != null) {
            Object obj = device.getInfo().getExtra(key);
            if (obj instanceof String) {
                return (String) obj;
            }
        }
        return null;
    }

    /**
     * Returns the extra only when it is an Integer. A Long 5L, a Double 5.0 or the text "5" all
     * give 0, as do a null device, null info or a missing value.
     */
    private static int getIntValue(UpDevice device, String key) {
        if (device != null && device.getInfo() != null) {
            Object obj = device.getInfo().getExtra(key);
            if (obj instanceof Integer) {
                return (int) obj;
            }
        }
        return 0;
    }

    public String getApptypeCode() {
        return apptypeCode;
    }

    public void setApptypeCode(String apptypeCode) {
        this.apptypeCode = apptypeCode;
    }

    public String getApptypeName() {
        return apptypeName;
    }

    public void setApptypeName(String apptypeName) {
        this.apptypeName = apptypeName;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getProdNo() {
        return prodNo;
    }

    public void setProdNo(String prodNo) {
        this.prodNo = prodNo;
    }

    public String getBindType() {
        return bindType;
    }

    public void setBindType(String bindType) {
        this.bindType = bindType;
    }

    public String getBindTime() {
        return bindTime;
    }

    public void setBindTime(String bindTime) {
        this.bindTime = bindTime;
    }

    public String getComunicationMode() {
        return comunicationMode;
    }

    public void setComunicationMode(String comunicationMode) {
        this.comunicationMode = comunicationMode;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceRole() {
        return deviceRole;
    }

    public void setDeviceRole(String deviceRole) {
        this.deviceRole = deviceRole;
    }

    public String getImageAddr1() {
        return imageAddr1;
    }

    public void setImageAddr1(String imageAddr1) {
        this.imageAddr1 = imageAddr1;
    }

    public String getImageAddr2() {
        return imageAddr2;
    }

    public void setImageAddr2(String imageAddr2) {
        this.imageAddr2 = imageAddr2;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getWifiType() {
        return wifiType;
    }

    public void setWifiType(String wifiType) {
        this.wifiType = wifiType;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public OwnerInfo getOwnerInfo() {
        return ownerInfo;
    }

    public void setOwnerInfo(OwnerInfo ownerInfo) {
        this.ownerInfo = ownerInfo;
    }

    public Permission getPermission() {
        return permission;
    }

    public void setPermission(Permission permission) {
        this.permission = permission;
    }

    public Room getRoom() {
        return room;
    }

    public void setRoom(Room room) {
        this.room = room;
    }

    public String getDevFloorId() {
        return devFloorId;
    }

    public void setDevFloorId(String devFloorId) {
        this.devFloorId = devFloorId;
    }

    public String getDevFloorOrderId() {
        return devFloorOrderId;
    }

    public void setDevFloorOrderId(String devFloorOrderId) {
        this.devFloorOrderId = devFloorOrderId;
    }

    public String getDevFloorName() {
        return devFloorName;
    }

    public void setDevFloorName(String devFloorName) {
        this.devFloorName = devFloorName;
    }

    public String getNetType() {
        return netType;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    /**
     * Getter and setter names drop the "device" prefix of the field; toMap reaches the field
     * through this getter.
     */
    public UpDeviceRealOnline getOnlineStatus() {
        return deviceOnlineStatus;
    }

    public void setOnlineStatus(UpDeviceRealOnline updeviceOnlineStatus) {
        this.deviceOnlineStatus = updeviceOnlineStatus;
    }

    /**
     * toMap writes this value under the key "onlineStateV2", not under a name matching this
     * getter.
     */
    public UpDeviceRealOnlineV2 getOnlineStatusV2() {
        return deviceOnlineStatusV2;
    }

    public void setOnlineStatusV2(UpDeviceRealOnlineV2 updeviceOnlineStatusV2) {
        this.deviceOnlineStatusV2 = updeviceOnlineStatusV2;
    }

    public int getNoKeepAlive() {
        return noKeepAlive;
    }

    public void setNoKeepAlive(int noKeepAlive) {
        this.noKeepAlive = noKeepAlive;
    }

    public void setTwoGroupingName(String twoGroupingName) {
        this.twoGroupingName = twoGroupingName;
    }

    public void setCategoryGrouping(String categoryGrouping) {
        this.categoryGrouping = categoryGrouping;
    }

    public String getTwoGroupingName() {
        return twoGroupingName;
    }

    public String getCategoryGrouping() {
        return categoryGrouping;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getDeviceGroupType() {
        return deviceGroupType;
    }

    public void setDeviceGroupType(String deviceGroupType) {
        this.deviceGroupType = deviceGroupType;
    }

    public String getConfigType() {
        return configType;
    }

    public void setConfigType(String configType) {
        this.configType = configType;
    }

    public String getCardPageImg() {
        return cardPageImg;
    }

    public void setCardPageImg(String cardPageImg) {
        this.cardPageImg = cardPageImg;
    }

    public String getCardPageIcon() {
        return cardPageIcon;
    }

    public void setCardPageIcon(String cardPageIcon) {
        this.cardPageIcon = cardPageIcon;
    }

    public int getSmallCardSort() {
        return smallCardSort;
    }

    public void setSmallCardSort(int smallCardSort) {
        this.smallCardSort = smallCardSort;
    }

    public int getLargeCardSort() {
        return largeCardSort;
    }

    public void setLargeCardSort(int largeCardSort) {
        this.largeCardSort = largeCardSort;
    }

    public int getCardSort() {
        return cardSort;
    }

    public void setCardSort(int cardSort) {
        this.cardSort = cardSort;
    }

    public int getCardStatus() {
        return cardStatus;
    }

    public void setCardStatus(int cardStatus) {
        this.cardStatus = cardStatus;
    }

    public String getDeviceAggregateType() {
        return deviceAggregateType;
    }

    public void setDeviceAggregateType(String deviceAggregateType) {
        this.deviceAggregateType = deviceAggregateType;
    }

    public String getAggregationParentId() {
        return aggregationParentId;
    }

    public void setAggregationParentId(String aggregationParentId) {
        this.aggregationParentId = aggregationParentId;
    }

    public int getSupportAggregationFlag() {
        return supportAggregationFlag;
    }

    public void setSupportAggregationFlag(int supportAggregationFlag) {
        this.supportAggregationFlag = supportAggregationFlag;
    }

    public String getDeviceGroupId() {
        return deviceGroupId;
    }

    public void setDeviceGroupId(String deviceGroupId) {
        this.deviceGroupId = deviceGroupId;
    }
}
