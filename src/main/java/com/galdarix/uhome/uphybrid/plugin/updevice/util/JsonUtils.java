/*
 * Converts device models into org.json objects and arrays for the hybrid plugin, and parses JSON
 * arrays back into cloud-device and remote-device models. deviceInfo2JsonObject and
 * cloudDevice2JsonObject share the private builders for attrs, baseboard, location, type and
 * version, so changing one builder changes both outputs. The methods keep no state and can be
 * called in any order. Handling of null input and of missing fields differs from method to method,
 * as noted at each one.
 */
package com.galdarix.uhome.uphybrid.plugin.updevice.util;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpAlarm;
import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceAttribute;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceLocation;
import com.galdarix.uhome.updevice.device.model.UpRemoteDevice;
import com.galdarix.uhome.updevice.adapter.usdk.SoftAccessPoint;
import com.galdarix.uhome.updevice.adapter.usdk.SoftAccessPointConfigInfo;
import com.galdarix.uhome.updevice.device.util.UpJsonHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    /**
     * Builds {deviceInfo, subscribed, attributes, alarms}. deviceInfo nests the cloud-device
     * sections together with an online flag taken from the connection status. A null device yields
     * null rather than an empty object.
     */
    public static JSONObject deviceInfo2JsonObject(UpLegacyDevice device) throws JSONException {
        if (device == null) {
            return null;
        }
        UpCloudDevice deviceInfo = device.getCloudDevice();

        JSONObject deviceInfoJsonObject = new JSONObject();

        JSONObject attrs = createDeviceAttrs(deviceInfo);

        deviceInfoJsonObject.put("attrs", attrs);

        JSONObject baseboard = createDeviceBaseboard(deviceInfo);
        deviceInfoJsonObject.put("baseboard", baseboard);

        // id, mac and name are read from the legacy device itself, not from the cloud device that
        // feeds the other sections.
        String id = device.getId();
        deviceInfoJsonObject.put("id", id);

        JSONObject location = createDeviceLocation(deviceInfo);

        deviceInfoJsonObject.put("location", location);

        String mac = device.getMac();
        deviceInfoJsonObject.put("mac", mac);

        String name = device.getName();
        deviceInfoJsonObject.put("name", name);

        JSONObject status = createDeviceStatus(device);
        deviceInfoJsonObject.put("status", status);

        JSONObject type = createDeviceType(deviceInfo);
        deviceInfoJsonObject.put("type", type);

        JSONObject version = createDeviceVersion(deviceInfo);
        deviceInfoJsonObject.put("version", version);

        JSONObject attrListJsonObject = attrList2JsonObject(device.getAttributeList());
        JSONArray alarmListJsonArray = alarmList2JsonArray(device.getAlarmList());

        JSONObject deviceDataJsonObject = new JSONObject();
        deviceDataJsonObject.put("deviceInfo", deviceInfoJsonObject);
        // subscribed comes from isReady(), which is separate from the connection status used for
        // status.online.
        deviceDataJsonObject.put("subscribed", device.isReady());
        deviceDataJsonObject.put("attributes", attrListJsonObject);
        deviceDataJsonObject.put("alarms", alarmListJsonArray);

        return deviceDataJsonObject;
    }

    /**
     * With no attribute, brand and model stay null. org.json's put removes a key whose value is
     * null, so the result is then {} rather than an object holding empty strings.
     */
    private static JSONObject createDeviceAttrs(UpCloudDevice deviceInfo) throws JSONException {

        JSONObject attrs = new JSONObject();

        UpCloudDeviceAttribute attribute = deviceInfo.getAttribute();
        String brand = null;
        String model = null;
        if (attribute != null) {
            brand = attribute.getBrand();
            model = attribute.getModel();
        }
        attrs.put("brand", brand);
        attrs.put("model", model);
        return attrs;
    }

    /**
     * Does the reverse of the builder above. A missing attrs object or a missing key defaults to
     * "", so the model is built with strings rather than nulls.
     */
    private static UpCloudDeviceAttribute createDeviceAttrs(JSONObject jsonObject) {
        String brand = "";
        String model = "";
        JSONObject attrsJsonObject = jsonObject.optJSONObject("attrs");
        if (attrsJsonObject != null) {
            brand = attrsJsonObject.optString("brand", "");
            model = attrsJsonObject.optString("model", "");
        }
        UpCloudDeviceAttribute attribute = new UpCloudDeviceAttribute(brand, model);
        return attribute;
    }

    private static JSONObject createDeviceBaseboard(UpCloudDevice deviceInfo)
            throws JSONException {
        JSONObject baseboard = new JSONObject();

        baseboard.put("hardware", deviceInfo.getBaseboard().getHardware());
        baseboard.put("software", deviceInfo.getBaseboard().getSoftware());
        return baseboard;
    }

    /**
     * Follows the same null-dropping rule as createDeviceAttrs: with no location, all three keys
     * are left out and the result is {}.
     */
    private static JSONObject createDeviceLocation(UpCloudDevice deviceInfo)
            throws JSONException {
        JSONObject jsonLocation = new JSONObject();

        UpCloudDeviceLocation location = deviceInfo.getLocation();
        String latitude = null;
        String longitude = null;
        String cityCode = null;
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            cityCode = location.getCityCode();
        }

        jsonLocation.put("latitude", latitude);
        jsonLocation.put("longitude", longitude);
        jsonLocation.put("cityCode", cityCode);
        return jsonLocation;
    }

    /**
     * Defaults each field to "" when the location object or a key is absent. The constructor takes
     * longitude before latitude, and the call passes them in that order.
     */
    private static UpCloudDeviceLocation createDeviceLocation(JSONObject jsonObject) {
        String longitude = "";
        String latitude = "";
        String cityCode = "";
        JSONObject locationJsonObject = jsonObject.optJSONObject("location");
        if (locationJsonObject != null) {
            longitude = locationJsonObject.optString("longitude", "");
            latitude = locationJsonObject.optString("latitude", "");
            cityCode = locationJsonObject.optString("cityCode", "");
        }
        UpCloudDeviceLocation location = new UpCloudDeviceLocation(longitude, latitude, cityCode);
        return location;
    }

    /**
     * online is true only for CONNECTED and READY. Every other connection status goes to the
     * default branch and reports false.
     */
    private static JSONObject createDeviceStatus(UpLegacyDevice device) throws JSONException {
        JSONObject status = new JSONObject();

        boolean online;
        switch (device.getConnectionStatus()) {
            case CONNECTED:
            case READY:
                online = true;
                break;
            default:
                online = false;
                break;
        }
        status.put("online", online);
        return status;
    }

    /**
     * The JSON key names differ from the getters: "type" holds getTypeName(), "subType" holds
     * getSubTypeName() and "typeIdentifier" holds getTypeId().
     */
    private static JSONObject createDeviceType(UpCloudDevice deviceInfo) throws JSONException {
        JSONObject type = new JSONObject();

        type.put("specialCode", deviceInfo.getType().getSpecialCode());
        type.put("subType", deviceInfo.getType().getSubTypeName());
        type.put("type", deviceInfo.getType().getTypeName());
        type.put("typeIdentifier", deviceInfo.getType().getTypeId());

        return type;
    }

    /**
     * Produces {"eProtocolVer": ..., "smartlink": {"smartLinkDevfileVersion",
     * "smartLinkHardwareVersion", "smartLinkPlatform", "smartLinkSoftwareVersion"}}, with the four
     * smart-link values read from getVersion().getSmartLink().
     */
    private static JSONObject createDeviceVersion(UpCloudDevice deviceInfo) throws JSONException {
        JSONObject version = new JSONObject();

        version.put("eProtocolVer", deviceInfo.getVersion().getEppProtocol());

        JSONObject smartlink = new JSONObject();

        smartlink.put("smartLinkDevfileVersion", deviceInfo.getVersion().getSmartLink().getDevFile());
        smartlink.put("smartLinkHardwareVersion", deviceInfo.getVersion().getSmartLink().getHardware());
        smartlink.put("smartLinkPlatform", deviceInfo.getVersion().getSmartLink().getPlatform());
        smartlink.put("smartLinkSoftwareVersion", deviceInfo.getVersion().getSmartLink().getSoftware());
        version.put("smartlink", smartlink);

        return version;
    }


    /**
     * Flattens the attributes into one object keyed by name, and a null list yields {}. When two
     * attributes share a name the later one wins: for example, [(temp, 20), (temp, 22)] leaves
     * temp mapped to 22. An attribute whose value is null is left out.
     */
    public static JSONObject attrList2JsonObject(List<UpAttribute> attrList) throws JSONException {
        JSONObject obj = new JSONObject();

        if (attrList != null) {
            for (UpAttribute attr : attrList) {
                obj.put(attr.name(), attr.value());
            }
        }

        return obj;
    }

    /**
     * Emits one object per alarm, in list order. Both message and name are filled from
     * alarm.name(). A null list yields [].
     */
    public static JSONArray alarmList2JsonArray(List<UpAlarm> alarmList) throws JSONException {
        JSONArray alarms = new JSONArray();
        if (alarmList != null) {
            for (UpAlarm alarm : alarmList) {
                JSONObject obj = new JSONObject();
                obj.put("message", alarm.name());
                obj.put("name", alarm.name());
                obj.put("value", alarm.value());
                obj.put("time", alarm.time());

                alarms.put(obj);
            }
        }

        return alarms;
    }

    /**
     * Copies every key into the map in the order keys() yields them, reading each value with
     * getString. A null object gives an empty map.
     */
    public static LinkedHashMap<String, String> jsonObject2LinkedHashMap(JSONObject obj) throws JSONException {
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<String, String>();
        if (obj != null) {
            for (Iterator<String> it = obj.keys(); it.hasNext(); ) {
                String key = it.next();
                String value = obj.getString(key);
                linkedHashMap.put(key, value);
            }
        }
        return linkedHashMap;
    }

    /**
     * Summarises each legacy device as one flat entry. status and connection are the name()
     * strings of the device-status and connection-status enums. A null array yields [].
     */
    public static JSONArray deviceArray2DeviceListJsonArray(UpLegacyDevice[] devices) throws JSONException {
        JSONArray devs = new JSONArray();
        if (devices != null) {
            for (UpLegacyDevice dev : devices) {
                JSONObject obj = new JSONObject();
                obj.put("id", dev.getId());
                obj.put("mac", dev.getMac());
                obj.put("name", dev.getName());
                obj.put("typeIdentifier", dev.getTypeId());

                obj.put("status", dev.getDeviceStatus().name());
                obj.put("connection", dev.getConnectionStatus().name());

                devs.put(obj);
            }
        }
        return devs;
    }

    /**
     * Cloud devices carry only an online flag, so status is derived from it: online maps to
     * STANDBY, anything else to OFFLINE. isBound is true only when boundDeviceMacSet is non-null
     * and contains the device's MAC. For example, with the set {"AA"}, mac "AA" gets true and "BB"
     * gets false, and a null set marks every device false.
     */
    public static JSONArray cloudDeviceArray2DeviceListJsonArray(UpCloudDevice[] cloudDevices, Set<String> boundDeviceMacSet) throws JSONException {
        JSONArray devs = new JSONArray();
        if (cloudDevices != null) {
            for (UpCloudDevice dev : cloudDevices) {
                JSONObject obj = new JSONObject();
                obj.put("id", dev.getId());
                obj.put("mac", dev.getMac());
                obj.put("name", dev.getName());
                obj.put("typeIdentifier", dev.getType().getTypeId());
                UpDeviceStatus deviceStatus;
                if (dev.getStatus().isOnline()) {
                    deviceStatus = UpDeviceStatus.STANDBY;
                } else {
                    deviceStatus = UpDeviceStatus.OFFLINE;
                }
                obj.put("status", deviceStatus.name());

                boolean isBounded = (boundDeviceMacSet != null && boundDeviceMacSet.contains(dev.getMac())) ? true : false;
                obj.put("isBound", isBounded);
                devs.put(obj);
            }
        }
        return devs;
    }

    /**
     * Lists each soft access point as wifiName, power and the name() of its encryption enum. A
     * null config yields null, while a null access-point list still yields {"apList": []}.
     */
    public static JSONObject deviceConfigInfo2JsonObject(SoftAccessPointConfigInfo deviceConfigInfo) throws JSONException {
        if (deviceConfigInfo == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();

        JSONArray wifiJsonArray = new JSONArray();

        List<SoftAccessPoint> accessPoints = deviceConfigInfo.getAccessPointList();
        if (accessPoints != null) {
            for (SoftAccessPoint accessPoint : accessPoints) {
                JSONObject wifiJsonObject = new JSONObject();
                wifiJsonObject.put("wifiName", accessPoint.getName());
                wifiJsonObject.put("power", accessPoint.getPower());
                wifiJsonObject.put("encryptionType", accessPoint.getEncryption().name());
                wifiJsonArray.put(wifiJsonObject);
            }
        }
        jsonObject.put("apList", wifiJsonArray);
        return jsonObject;
    }

    /**
     * Hands each entry to UpJsonHelper.generateCloudDevice. optJSONObject gives null for entries
     * that are not objects, and any entry the helper returns null for is dropped, so the result
     * can be shorter than the input. Null input returns null, and an empty array returns a
     * zero-length array.
     */
    public static UpCloudDevice[] jsonArray2CloudDeviceArray(JSONArray jsonArray) throws JSONException {
        if (jsonArray == null) {
            return null;
        }
        List<UpCloudDevice> deviceList = new ArrayList<UpCloudDevice>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);

            UpCloudDevice device = UpJsonHelper.generateCloudDevice(jsonObject);

            if (device != null) {
                deviceList.add(device);
            }
        }
        UpCloudDevice[] cloudDevices = deviceList.toArray(new UpCloudDevice[deviceList.size()]);
        return cloudDevices;
    }

    /**
     * A null element produces null from cloudDevice2JsonObject and is skipped, so positions in the
     * output need not match positions in cloudDevices. Null input returns null.
     */
    public static JSONArray cloudDeviceArray2JsonArray(UpCloudDevice[] cloudDevices) throws JSONException {
        if (cloudDevices == null) {
            return null;
        }
        JSONArray jsonArray = new JSONArray();

        for (int i = 0; i < cloudDevices.length; i++) {
            JSONObject jsonObject = cloudDevice2JsonObject(cloudDevices[i]);
            if (jsonObject != null) {
                jsonArray.put(jsonObject);
            }
        }
        return jsonArray;
    }

    /**
     * id, mac and name go through putNameValuePair, so they are always present, written as "" when
     * null. The nested sections keep the null-dropping behaviour of put. The result has no status
     * section, unlike the deviceInfo built by deviceInfo2JsonObject.
     */
    public static JSONObject cloudDevice2JsonObject(UpCloudDevice cloudDevice) throws JSONException {
        if (cloudDevice == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();

        putNameValuePair(jsonObject, "id", cloudDevice.getId());
        putNameValuePair(jsonObject, "mac", cloudDevice.getMac());
        putNameValuePair(jsonObject, "name", cloudDevice.getName());

        JSONObject attributeJsonObject = createDeviceAttrs(cloudDevice);
        jsonObject.put("attrs", attributeJsonObject);

        JSONObject locationJsonObject = createDeviceLocation(cloudDevice);
        jsonObject.put("location", locationJsonObject);

        JSONObject baseboardJsonObject = createDeviceBaseboard(cloudDevice);
        jsonObject.put("baseboard", baseboardJsonObject);

        JSONObject typeJsonObject = createDeviceType(cloudDevice);
        jsonObject.put("type", typeJsonObject);

        JSONObject versionJsonObject = createDeviceVersion(cloudDevice);
        jsonObject.put("version", versionJsonObject);

        return jsonObject;
    }

    /**
     * Replaces null with "" so the key is always written; a plain put with null would remove the
     * key instead.
     */
    private static void putNameValuePair(JSONObject jsonObject, String name, String value) throws JSONException {
        jsonObject.put(name, value == null ? "" : value);
    }

    /**
     * Each entry must be an object with deviceId, uplusId and a boolean online. The get* calls
     * throw JSONException on a missing or mistyped field, which ends the whole conversion rather
     * than skipping that entry. Null or empty input returns an empty list, not null.
     */
    public static List<UpRemoteDevice> jsonArray2RemoteDeviceList(JSONArray jsonArray) throws JSONException {
        List<UpRemoteDevice> remoteDeviceList = new ArrayList<UpRemoteDevice>();

        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (jsonObject != null) {
                    String deviceId = jsonObject.getString("deviceId");
                    String uplusId = jsonObject.getString("uplusId");
                    boolean online = jsonObject.getBoolean("online");
                    UpRemoteDevice remoteDevice = new UpRemoteDevice(deviceId, uplusId, online);
                    remoteDeviceList.add(remoteDevice);
                }
            }
        }
        return remoteDeviceList;
    }
}
