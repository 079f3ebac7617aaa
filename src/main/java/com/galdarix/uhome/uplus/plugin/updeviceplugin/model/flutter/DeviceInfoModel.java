/*
 * Builds a flat snapshot of one smart device from an UpDevice and turns it into a JSONObject for
 * the Flutter side. create reads most values from the device info's extras by "DI-..." keys
 * through three typed helpers, takes a few others from direct info accessors, and fills nested
 * owner, permission and room objects. toJson writes each field back out under its own key and
 * hands the nested objects to their static toJsonObject methods. The two static steps share no
 * state, so a model can be created, adjusted through its setters, then serialized.
 */
package com.galdarix.uhome.uplus.plugin.updeviceplugin.model.flutter;

import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.updevice.entity.UpDeviceRealOnline;
import com.galdarix.uhome.updevice.entity.UpDeviceRealOnlineV2;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plain package-private fields with getters; the only values set outside create are through the
 * few setters below.
 */
public class DeviceInfoModel {

    String apptypeName;

    String apptypeCode;

    String brand;//厂商
    String prodNo;//厂商商品编号
    String bindType;//绑定类型
    String bindTime;//绑定时间

    String comunicationMode;

    String deviceId; // 从控制器获取
    String deviceName;
    boolean online;
    String deviceType;
    String netType;
    String deviceRole;

    String imageAddr1;
    String imageAddr2;

    String model; // 从控制器获取
    String wifiType; // 从控制器获取

    String ownerId;
    OwnerInfo ownerInfo;
    Permission permission;
    Room room;

    String devFloorId;
    String devFloorOrderId;
    String devFloorName;

    String configType;

    String cardPageImg;
    String cardPageIcon;

    /**
     * Both online-status objects are kept as they come from the device and only become text in
     * toJson.
     */
    UpDeviceRealOnline deviceOnlineStatus;
    UpDeviceRealOnlineV2 deviceOnlineStatusV2;

    String deviceGroupId;
    String deviceGroupType;

    // 是否长连接：0：长连接，1：短连接
    int noKeepAlive;

    /**
     * Never returns null: a null model gives an empty object. Any JSONException ends the filling
     * early, so the caller may get a partly filled object with no sign of the failure beyond the
     * printed stack trace.
     */
    public static JSONObject toJson(DeviceInfoModel deviceInfo) {
        JSONObject jsonObject = new JSONObject();

        if (deviceInfo == null) {
            return jsonObject;
        }

        try {
            jsonObject.put("apptypeName", deviceInfo.getApptypeName());
            jsonObject.put("apptypeCode", deviceInfo.getApptypeCode());

            jsonObject.put("brand", deviceInfo.getBrand());
            jsonObject.put("prodNo", deviceInfo.getProdNo());
            jsonObject.put("bindType", deviceInfo.getBindType());
            jsonObject.put("bindTime", deviceInfo.getBindTime());

            jsonObject.put("comunicationMode", deviceInfo.getComunicationMode());

            jsonObject.put("deviceId", deviceInfo.getDeviceId());
            jsonObject.put("deviceName", deviceInfo.getDeviceName());
            // The boolean is always written, so "online" is present even when the extra was
            // missing, as false.
            jsonObject.put("online", deviceInfo.isOnline());
            jsonObject.put("deviceType", deviceInfo.getDeviceType());
            jsonObject.put("netType", deviceInfo.getNetType());
            jsonObject.put("deviceRole", deviceInfo.getDeviceRole());

            jsonObject.put("imageAddr1", deviceInfo.getImageAddr1());
            jsonObject.put("imageAddr2", deviceInfo.getImageAddr2());

            jsonObject.put("model", deviceInfo.getModel());
            jsonObject.put("wifiType", deviceInfo.getWifiType());
            jsonObject.put("ownerId", deviceInfo.getOwnerId());

            // Each nested helper may throw JSONException, which lands in the catch below; a null
            // nested object becomes an empty JSON object rather than a missing key.
            jsonObject.put("ownerInfo", OwnerInfo.toJsonObject(deviceInfo.getOwnerInfo()));
            jsonObject.put("permission", Permission.toJsonObject(deviceInfo.getPermission()));
            jsonObject.put("room", Room.toJsonObject(deviceInfo.getRoom()));

            jsonObject.put("devFloorId", deviceInfo.getDevFloorId());
            jsonObject.put("devFloorOrderId", deviceInfo.getDevFloorOrderId());
            jsonObject.put("devFloorName", deviceInfo.getDevFloorName());
            // String.valueOf turns a null status into the text "null", so this key is always
            // present; note the V2 status goes out under "onlineStateV2", not its field name.
            jsonObject.put("deviceOnlineStatus", String.valueOf(deviceInfo.getDeviceOnlineStatus()));
            jsonObject.put("onlineStateV2", String.valueOf(deviceInfo.getDeviceOnlineStatusV2()));

            // Unlike the plain string fields, where a null value leaves the key out under
            // org.json's put, these two are wrapped in String.valueOf and become the text "null"
            // when the extra was absent.
            jsonObject.put("deviceGroupId", String.valueOf(deviceInfo.getDeviceGroupId()));
            jsonObject.put("deviceGroupType", String.valueOf(deviceInfo.getDeviceGroupType()));

            // Written as an int, so an absent extra shows up as 0.
            jsonObject.put("noKeepAlive", deviceInfo.getNoKeepAlive());

            jsonObject.put("configType", deviceInfo.getConfigType());

            jsonObject.put("cardPageImg", deviceInfo.getCardPageImg());
            jsonObject.put("cardPageIcon", deviceInfo.getCardPageIcon());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Always returns a new model; a null device gives one with every field at its default (null
     * strings, false, 0, null nested objects).
     */
    public static DeviceInfoModel create(UpDevice device) {
        DeviceInfoModel deviceInfo = new DeviceInfoModel();

        if (device == null) {
            return deviceInfo;
        }
        deviceInfo.apptypeName = getStringValue(device, "DI-Product.category");
        deviceInfo.apptypeCode = getStringValue(device, "DI-Product.categoryCode");
        deviceInfo.brand = getStringValue(device, "DI-Product.brand");

        // These reads go straight to getInfo() instead of the extras helpers, so they need
        // getInfo() to return an object, which the helpers themselves do not require.
        deviceInfo.prodNo = device.getInfo().prodNo();
        deviceInfo.bindType = getStringValue(device, "DI-Product.bindType");
        deviceInfo.bindTime = getStringValue(device, "DI-Basic.bindTime");

        deviceInfo.comunicationMode = getStringValue(device, "DI-Product.comunicationMode");

        deviceInfo.deviceId = device.deviceId();
        deviceInfo.deviceName = getStringValue(device, "DI-Basic.displayName");
        // Only a real Boolean extra counts: a stored string "true" fails the instanceof test in
        // getBoolValue and yields false.
        deviceInfo.online = getBoolValue(device, "DI-Basic.online");
        deviceInfo.deviceType = device.getInfo().typeCode();
        deviceInfo.netType = getStringValue(device, "DI-Basic.deviceNetType");
        deviceInfo.deviceRole = getStringValue(device, "DI-Basic.deviceRole");

        deviceInfo.imageAddr1 = getStringValue(device, "DI-Product.imageAddr1");
        deviceInfo.imageAddr2 = getStringValue(device, "DI-Product.imageAddr2");

        deviceInfo.model = device.getInfo().model();
        // wifiType is filled from the info's typeId, not from an extras key.
        deviceInfo.wifiType = device.getInfo().typeId();
        deviceInfo.ownerId = getStringValue(device, "DI-Relation.ownerId");

        // The nested objects are always created here, so a model from a non-null device always
        // serializes ownerInfo, permission and room as filled objects.
        deviceInfo.ownerInfo = new OwnerInfo();
        deviceInfo.ownerInfo.mobile = getStringValue(device, "DI-Relation.ownerPhone");
        // Same key as ownerId above, so userId always equals the top-level ownerId.
        deviceInfo.ownerInfo.userId = getStringValue(device, "DI-Relation.ownerId");

        deviceInfo.permission = new Permission();
        deviceInfo.permission.authType = getStringValue(device, "DI-Permission.authType");
        deviceInfo.permission.auth = new Auth();
        deviceInfo.permission.auth.control = getBoolValue(device, "DI-Permission.ctrl");
        deviceInfo.permission.auth.edit = getBoolValue(device, "DI-Permission.edit");
        deviceInfo.permission.auth.view = getBoolValue(device, "DI-Permission.view");

        deviceInfo.room = new Room();
        deviceInfo.room.familyId = getStringValue(device, "DI-Relation.familyId");
        deviceInfo.room.roomId = getStringValue(device, "DI-Basic.roomId");
        deviceInfo.room.roomName = getStringValue(device, "DI-Basic.room");

        deviceInfo.devFloorId = getStringValue(device, "DI-Relation.devFloorId");
        deviceInfo.devFloorOrderId = getStringValue(device, "DI-Relation.devFloorOrderId");
        deviceInfo.devFloorName = getStringValue(device, "DI-Relation.devFloorName");

        // Online status comes from the device's own methods rather than the extras map.
        deviceInfo.deviceOnlineStatus = device.getDeviceOnlineStatus();
        deviceInfo.deviceOnlineStatusV2 = device.getDeviceOnlineV2Status();

        deviceInfo.deviceGroupId = getStringValue(device, "DI-Basic.deviceGroupId");
        deviceInfo.deviceGroupType = getStringValue(device, "DI-Basic.deviceGroupType");
        Log.logger().debug("updevice-plugins deviceId={}, updevice-plugins create onlinestatus={}, onlinestatusV2={}",
                deviceInfo.deviceId, deviceInfo.deviceOnlineStatus, deviceInfo.deviceOnlineStatusV2);

        // getIntValue accepts only Integer; a Long or String extra, or none, gives 0.
        deviceInfo.noKeepAlive = getIntValue(device, "DI-Product.noKeepAlive");

        deviceInfo.configType = getStringValue(device, "DI-Product.configType");

        deviceInfo.cardPageImg = getStringValue(device, "DI-Product.cardPageImg");
        deviceInfo.cardPageIcon = getStringValue(device, "DI-Product.cardPageIcon");
        return deviceInfo;
    }

    /**
     * Owner contact pair read from the relation extras.
     */
    static class OwnerInfo {
        String mobile;
        String userId;

        /**
         * Declares JSONException instead of catching it, so failures reach the catch in toJson.
         */
        public static JSONObject toJsonObject(OwnerInfo ownerInfo) throws JSONException {
            JSONObject jsonObject = new JSONObject();

            if (ownerInfo == null) {
                return jsonObject;
            }
            jsonObject.put("mobile", ownerInfo.getMobile());
            jsonObject.put("userId", ownerInfo.getUserId());
            return jsonObject;
        }

        public String getMobile() {
            return mobile;
        }

        public String getUserId() {
            return userId;
        }
    }

    /**
     * Authorization type plus the three flag values held in Auth.
     */
    static class Permission {
        String authType;

        Auth auth;

        public static JSONObject toJsonObject(Permission permission) throws JSONException {
            JSONObject jsonObject = new JSONObject();
            if (permission == null) {
                return jsonObject;
            }
            jsonObject.put("authType", permission.getAuthType());
            // The nested Auth is serialized under "auth"; a null Auth gives an empty object.
            jsonObject.put("auth", Auth.toJsonObject(permission.getAuth()));
            return jsonObject;
        }

        public String getAuthType() {
            return authType;
        }
        public Auth getAuth() {
            return auth;
        }
    }

    /**
     * Each flag is false unless the matching extra is a real Boolean true.
     */
    static class Auth {
        boolean control;
        boolean edit;
        boolean view;

        public static JSONObject toJsonObject(Auth auth) throws JSONException {
            JSONObject jsonObject = new JSONObject();
            if (auth == null) {
                return jsonObject;
            }
            jsonObject.put("control", auth.isControl());
            jsonObject.put("edit", auth.isEdit());
            jsonObject.put("view", auth.isView());

            return jsonObject;
        }

        public boolean isControl() {
            return control;
        }
        public boolean isEdit() {
            return edit;
        }
        public boolean isView() {
            return view;
        }
    }

    static class Room {
        String familyId;
        String roomId;
        String roomName;

        /**
         * A null room gives an empty object, so "familyId", "roomId" and "roomName" are then
         * absent.
         */
        public static JSONObject toJsonObject(Room room) throws JSONException {
            JSONObject jsonObject = new JSONObject();

            if (room == null) {
                return jsonObject;
            }
            jsonObject.put("familyId", room.getFamilyId());
            jsonObject.put("roomId", room.getRoomId());
            jsonObject.put("roomName", room.getRoomName());

            return jsonObject;
        }

        public String getFamilyId() {
            return familyId;
        }

        /**
         * The only setter in Room; roomId and roomName can be set only through create.
         */
        public void setFamilyId(String familyId) {
            this.familyId = familyId;
        }

        public String getRoomId() {
            return roomId;
        }

        public String getRoomName() {
            return roomName;
        }
    }

    /**
     * Looks up one extra and returns it only if it is a Boolean; a null device, null info, missing
     * key or other type all give false.
     */
    private static boolean getBoolValue(UpDevice device, String key) {
        if (device != null && device.getInfo() != null) {
            Object object = device.getInfo().getExtra(key);
            if (object instanceof Boolean) {
                return (Boolean) object;
            }
        }
        return false;
    }

    /**
     * Same lookup for strings; any miss or other type gives null, which toJson then leaves out of
     * the object.
     */
    private static String getStringValue(UpDevice device, String key) {
        if (device != null && device.getInfo() != null) {
            Object object = device.getInfo().getExtra(key);
            if (object instanceof String) {
                return (String) object;
            }
        }
        return null;
    }

    /**
     * Same lookup for integers; any miss or other type gives 0, which by the field comment reads
     * as a long connection for noKeepAlive.
     */
    private static int getIntValue(UpDevice device, String key) {
        if (device != null && device.getInfo() != null) {
            Object object = device.getInfo().getExtra(key);
            if (object instanceof Integer) {
                return (int) object;
            }
        }
        return 0;
    }

    public String getApptypeName() {
        return apptypeName;
    }

    public String getApptypeCode() {
        return apptypeCode;
    }

    public String getBrand() {
        return brand;
    }

    public String getProdNo() {
        return prodNo;
    }

    public String getBindType() {
        return bindType;
    }

    public String getBindTime() {
        return bindTime;
    }

    public String getComunicationMode() {
        return comunicationMode;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Setters such as this one let a caller overwrite values after create; toJson reads the
     * current field values at call time.
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public boolean isOnline() {
        return online;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getNetType() {
        return netType;
    }

    public String getDeviceRole() {
        return deviceRole;
    }

    public String getImageAddr1() {
        return imageAddr1;
    }

    public String getImageAddr2() {
        return imageAddr2;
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

    public String getOwnerId() {
        return ownerId;
    }

    public OwnerInfo getOwnerInfo() {
        return ownerInfo;
    }

    public Permission getPermission() {
        return permission;
    }

    public Room getRoom() {
        return room;
    }

    public String getDevFloorId() {
        return devFloorId;
    }

    public String getDevFloorOrderId() {
        return devFloorOrderId;
    }

    public String getDevFloorName() {
        return devFloorName;
    }

    public UpDeviceRealOnlineV2 getDeviceOnlineStatusV2() {
        return deviceOnlineStatusV2;
    }

    public UpDeviceRealOnline getDeviceOnlineStatus() {
        return deviceOnlineStatus;
    }

    public String getDeviceGroupId() {
        return deviceGroupId;
    }

    public String getDeviceGroupType() {
        return deviceGroupType;
    }

    public int getNoKeepAlive() {
        return noKeepAlive;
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
}
