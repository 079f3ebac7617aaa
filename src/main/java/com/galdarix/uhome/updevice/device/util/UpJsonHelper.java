/*
 * Converts cloud device descriptions between org.json objects and the device model, in both
 * directions. The generate methods read JSON into model objects top-down: generateCloudDevice
 * pulls each nested object by key and passes it to the matching generator, which returns null when
 * that object is absent. The createJsonObject overloads go the other way, each nesting the output
 * of the overload for its child. Most writes go through the two private put helpers, so a null
 * value becomes an empty string or JSON null instead of dropping the key. Key names match on both
 * sides, so parsed JSON can be written back with the same keys.
 */
package com.galdarix.uhome.updevice.device.util;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.UpSubDev;
import com.galdarix.uhome.updevice.device.api.UpAlarm;
import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceAttribute;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceBaseboardVersion;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceLocation;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceSmartLinkVersion;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceStatus;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceType;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceVersion;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and no state; the private constructor at the end keeps it from being
 * instantiated.
 */
public final class UpJsonHelper {

    /**
     * Returns null for null input. Otherwise the scalar fields use optString, so a missing "id",
     * "mac" or "name" becomes an empty string, and each nested part is null when its key is
     * missing or not an object. For example, {"id":"a1","status":{"online":true}} yields id "a1",
     * an empty mac and name, an online status, and a null type, version, baseboard, location and
     * attribute.
     */
    public static UpCloudDevice generateCloudDevice(JSONObject cloudDeviceObj) {
        UpCloudDevice cloudDevice;
        if (cloudDeviceObj == null) {
            cloudDevice = null;
        } else {
            cloudDevice = new UpCloudDevice();
            cloudDevice.setId(cloudDeviceObj.optString("id"));
            cloudDevice.setMac(cloudDeviceObj.optString("mac"));
            cloudDevice.setName(cloudDeviceObj.optString("name"));

            JSONObject deviceStatusObj = cloudDeviceObj.optJSONObject("status");
            UpCloudDeviceStatus deviceStatus = generateCloudDeviceStatus(deviceStatusObj);
            cloudDevice.setStatus(deviceStatus);

            JSONObject deviceTypeObj = cloudDeviceObj.optJSONObject("type");
            UpCloudDeviceType deviceType = generateCloudDeviceType(deviceTypeObj);
            cloudDevice.setType(deviceType);

            JSONObject deviceVersionObj = cloudDeviceObj.optJSONObject("version");
            UpCloudDeviceVersion deviceVersion = generateCloudDeviceVersion(deviceVersionObj);
            cloudDevice.setVersion(deviceVersion);

            JSONObject baseboardVersionObj = cloudDeviceObj.optJSONObject("baseboard");
            UpCloudDeviceBaseboardVersion baseboardVersion = generateCloudDeviceBaseboard(baseboardVersionObj);
            cloudDevice.setBaseboard(baseboardVersion);

            JSONObject deviceLocationObj = cloudDeviceObj.optJSONObject("location");
            UpCloudDeviceLocation deviceLocation = generateCloudDeviceLocation(deviceLocationObj);
            cloudDevice.setLocation(deviceLocation);

            JSONObject deviceAttributeObj = cloudDeviceObj.optJSONObject("attrs");
            UpCloudDeviceAttribute deviceAttribute = generateCloudDeviceAttribute(deviceAttributeObj);
            cloudDevice.setAttribute(deviceAttribute);
        }
        return cloudDevice;
    }

    /**
     * optBoolean treats a missing "online" as false, so an empty status object parses as offline.
     */
    public static UpCloudDeviceStatus generateCloudDeviceStatus(JSONObject deviceStatusObj) {
        UpCloudDeviceStatus deviceStatus;
        if (deviceStatusObj != null) {
            deviceStatus = new UpCloudDeviceStatus(deviceStatusObj.optBoolean("online"));
        } else {
            deviceStatus = null;
        }
        return deviceStatus;
    }

    public static UpCloudDeviceType generateCloudDeviceType(JSONObject deviceTypeObj) {
        UpCloudDeviceType deviceType;
        if (deviceTypeObj != null) {
            deviceType = new UpCloudDeviceType(deviceTypeObj.optString("type"),
                    deviceTypeObj.optString("subType"), deviceTypeObj.optString("specialCode"),
                    deviceTypeObj.optString("typeIdentifier"));
        } else {
            deviceType = null;
        }
        return deviceType;
    }

    /**
     * Nests the smartlink parse, so a version object without "smartlink" still yields a version,
     * with a null smart-link part and the "eProtocolVer" string, which is empty when missing.
     */
    public static UpCloudDeviceVersion generateCloudDeviceVersion(JSONObject deviceVersionObj) {
        UpCloudDeviceVersion deviceVersion;
        if (deviceVersionObj != null) {
            JSONObject smartLinkVersionObj = deviceVersionObj.optJSONObject("smartlink");
            UpCloudDeviceSmartLinkVersion smartLinkVersion = generateSmartLinkVersion(smartLinkVersionObj);
            deviceVersion = new UpCloudDeviceVersion(smartLinkVersion, deviceVersionObj.optString("eProtocolVer"));
        } else {
            deviceVersion = null;
        }
        return deviceVersion;
    }

    /**
     * Like the other part generators, null input gives null and each missing key gives an empty
     * string rather than null.
     */
    public static UpCloudDeviceSmartLinkVersion generateSmartLinkVersion(JSONObject smartLinkVersionObj) {
        UpCloudDeviceSmartLinkVersion smartLinkVersion;
        if (smartLinkVersionObj != null) {
            smartLinkVersion = new UpCloudDeviceSmartLinkVersion(smartLinkVersionObj.optString("smartLinkSoftwareVersion"),
                    smartLinkVersionObj.optString("smartLinkHardwareVersion"), smartLinkVersionObj.optString("smartLinkDevfileVersion"),
                    smartLinkVersionObj.optString("smartLinkPlatform"));
        } else {
            smartLinkVersion = null;
        }
        return smartLinkVersion;
    }

    public static UpCloudDeviceBaseboardVersion generateCloudDeviceBaseboard(JSONObject baseboardVersionObj) {
        UpCloudDeviceBaseboardVersion baseboardVersion;
        if (baseboardVersionObj != null) {
            baseboardVersion = new UpCloudDeviceBaseboardVersion(baseboardVersionObj.optString("software"),
                    baseboardVersionObj.optString("hardware"));
        } else {
            baseboardVersion = null;
        }
        return baseboardVersion;
    }

    public static UpCloudDeviceLocation generateCloudDeviceLocation(JSONObject deviceLocationObj) {
        UpCloudDeviceLocation deviceLocation;
        if (deviceLocationObj != null) {
            deviceLocation = new UpCloudDeviceLocation(deviceLocationObj.optString("longitude"), deviceLocationObj.optString("latitude"),
                    deviceLocationObj.optString("cityCode"));
        } else {
            deviceLocation = null;
        }
        return deviceLocation;
    }

    public static UpCloudDeviceAttribute generateCloudDeviceAttribute(JSONObject deviceAttributeObj) {
        UpCloudDeviceAttribute deviceAttribute;
        if (deviceAttributeObj != null) {
            deviceAttribute = new UpCloudDeviceAttribute(deviceAttributeObj.optString("brand"), deviceAttributeObj.optString("model"));
        } else {
            deviceAttribute = null;
        }
        return deviceAttribute;
    }

    /**
     * Copies every top-level key into an insertion-ordered map, so iteration follows the order in
     * which the JSON object reports its keys. Null input gives an empty map, never null.
     */
    public static Map<String, String> generateAttributeMap(JSONObject attributeMapObj) throws JSONException {
        Map<String, String> attributeMap = new LinkedHashMap<String, String>();
        if (attributeMapObj != null) {
            Iterator<?> iterator = attributeMapObj.keys();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                // The key comes from keys(), so it exists. Any JSONException from getString
                // propagates to the caller, and no partial map is returned.
                String value = attributeMapObj.getString(key);
                attributeMap.put(key, value);
            }
        }
        return attributeMap;
    }

    /**
     * Builds a full snapshot of a device: the cloud description under "deviceInfo", the connection
     * status, the ready flag as "subscribed", then attributes, alarms and sub-devices. A null
     * device gives null.
     */
    public static JSONObject createJsonObject(UpLegacyDevice device) throws JSONException {
        JSONObject deviceJsonObj;
        if (device == null) {
            deviceJsonObj = null;
        } else {
            deviceJsonObj = new JSONObject();

            JSONObject cloudDeviceObj = createJsonObject(device.getCloudDevice());
            // A device with no cloud description gets "deviceInfo": null rather than a missing
            // key, because the JSONObject argument selects the Object put overload.
            put(deviceJsonObj, "deviceInfo", cloudDeviceObj);

            // name() gives the enum constant's declared name, so the text written follows the
            // constant names of the connection-status enum.
            put(deviceJsonObj, "connection", device.getConnectionStatus().name());

            // The boolean is boxed and also goes through the Object overload.
            put(deviceJsonObj, "subscribed", device.isReady());

            // The attribute, alarm and sub-device helpers return empty containers for a null list,
            // so these three keys are always an object or an array, never null.
            JSONObject attributeListObj = createJsonObject(device.getAttributeList());
            put(deviceJsonObj, "attributes", attributeListObj);

            JSONArray alarmListArr = createJsonArray(device.getAlarmList());
            put(deviceJsonObj, "alarms", alarmListArr);

            JSONArray subDevListArr = createSubDevJsonArray(device.getSubDevList());
            put(deviceJsonObj, "subDevList", subDevListArr);
        }
        return deviceJsonObj;
    }

    /**
     * Mirrors generateCloudDevice using the same keys. The put overload that runs depends on the
     * static type of the value: getters whose static type is String write "" for null, while the
     * nested JSONObject results write JSON null. For example, a cloud device with no location
     * serializes "location": null.
     */
    public static JSONObject createJsonObject(UpCloudDevice cloudDevice) throws JSONException {
        JSONObject cloudDeviceObj;
        if (cloudDevice == null) {
            cloudDeviceObj = null;
        } else {
            cloudDeviceObj = new JSONObject();
            put(cloudDeviceObj, "id", cloudDevice.getId());
            put(cloudDeviceObj, "mac", cloudDevice.getMac());
            put(cloudDeviceObj, "name", cloudDevice.getName());

            JSONObject deviceStatusObj = createJsonObject(cloudDevice.getStatus());
            put(cloudDeviceObj, "status", deviceStatusObj);

            JSONObject deviceTypeObj = createJsonObject(cloudDevice.getType());
            put(cloudDeviceObj, "type", deviceTypeObj);

            JSONObject deviceVersionObj = createJsonObject(cloudDevice.getVersion());
            put(cloudDeviceObj, "version", deviceVersionObj);

            JSONObject baseboardVersionObj = createJsonObject(cloudDevice.getBaseboard());
            put(cloudDeviceObj, "baseboard", baseboardVersionObj);

            JSONObject deviceLocationObj = createJsonObject(cloudDevice.getLocation());
            put(cloudDeviceObj, "location", deviceLocationObj);

            JSONObject deviceAttributeObj = createJsonObject(cloudDevice.getAttribute());
            put(cloudDeviceObj, "attrs", deviceAttributeObj);
        }
        return cloudDeviceObj;
    }

    public static JSONObject createJsonObject(UpCloudDeviceStatus deviceStatus) throws JSONException {
        JSONObject deviceStatusObj;
        if (deviceStatus == null) {
            deviceStatusObj = null;
        } else {
            deviceStatusObj = new JSONObject();
            deviceStatusObj.put("online", deviceStatus.isOnline());
        }
        return deviceStatusObj;
    }

    public static JSONObject createJsonObject(UpCloudDeviceType deviceType) throws JSONException {
        JSONObject deviceTypeObj;
        if (deviceType == null) {
            deviceTypeObj = null;
        } else {
            deviceTypeObj = new JSONObject();
            put(deviceTypeObj, "type", deviceType.getTypeName());
            put(deviceTypeObj, "subType", deviceType.getSubTypeName());
            // specialCode is written as the fixed literal shown, not taken from the type object,
            // so whatever value was parsed is not carried back out.
            put(deviceTypeObj, "specialCode", "00000000");
            put(deviceTypeObj, "typeIdentifier", deviceType.getTypeId());
        }
        return deviceTypeObj;
    }

    public static JSONObject createJsonObject(UpCloudDeviceVersion deviceVersion) throws JSONException {
        JSONObject deviceVersionObj;
        if (deviceVersion == null) {
            deviceVersionObj = null;
        } else {
            deviceVersionObj = new JSONObject();
            put(deviceVersionObj, "eProtocolVer", deviceVersion.getEppProtocol());

            // Delegates to the smart-link overload, so a version without one gets "smartlink":
            // null.
            JSONObject smartLinkVersionObj = createJsonObject(deviceVersion.getSmartLink());
            put(deviceVersionObj, "smartlink", smartLinkVersionObj);
        }
        return deviceVersionObj;
    }

    public static JSONObject createJsonObject(UpCloudDeviceSmartLinkVersion smartLinkVersion) throws JSONException {
        JSONObject smartLinkVersionObj;
        if (smartLinkVersion == null) {
            smartLinkVersionObj = null;
        } else {
            smartLinkVersionObj = new JSONObject();
            put(smartLinkVersionObj, "smartLinkSoftwareVersion", smartLinkVersion.getSoftware());
            put(smartLinkVersionObj, "smartLinkHardwareVersion", smartLinkVersion.getHardware());
            put(smartLinkVersionObj, "smartLinkDevfileVersion", smartLinkVersion.getDevFile());
            put(smartLinkVersionObj, "smartLinkPlatform", smartLinkVersion.getPlatform());
        }
        return smartLinkVersionObj;
    }

    public static JSONObject createJsonObject(UpCloudDeviceBaseboardVersion baseboardVersion) throws JSONException {
        JSONObject baseboardVersionObj;
        if (baseboardVersion == null) {
            baseboardVersionObj = null;
        } else {
            baseboardVersionObj = new JSONObject();
            put(baseboardVersionObj, "hardware", baseboardVersion.getHardware());
            put(baseboardVersionObj, "software", baseboardVersion.getSoftware());
        }
        return baseboardVersionObj;
    }

    public static JSONObject createJsonObject(UpCloudDeviceLocation deviceLocation) throws JSONException {
        JSONObject deviceLocationObj;
        if (deviceLocation == null) {
            deviceLocationObj = null;
        } else {
            deviceLocationObj = new JSONObject();
            put(deviceLocationObj, "longitude", deviceLocation.getLongitude());
            put(deviceLocationObj, "latitude", deviceLocation.getLatitude());
            put(deviceLocationObj, "cityCode", deviceLocation.getCityCode());
        }
        return deviceLocationObj;
    }

    public static JSONObject createJsonObject(UpCloudDeviceAttribute deviceAttribute) throws JSONException {
        JSONObject deviceAttributeObj;
        if (deviceAttribute == null) {
            deviceAttributeObj = null;
        } else {
            deviceAttributeObj = new JSONObject();
            put(deviceAttributeObj, "brand", deviceAttribute.getBrand());
            put(deviceAttributeObj, "model", deviceAttribute.getModel());
        }
        return deviceAttributeObj;
    }

    /**
     * Flattens the attribute list into one object keyed by attribute name; a null list gives an
     * empty object. If two attributes share a name, JSONObject.put replaces the earlier value, so
     * the last one in list order wins.
     */
    public static JSONObject createJsonObject(List<UpAttribute> attributeList) throws JSONException {
        JSONObject attributeListObj = new JSONObject();
        if (attributeList != null) {
            for (UpAttribute attribute : attributeList) {
                put(attributeListObj, attribute.name(), attribute.value());
            }
        }
        return attributeListObj;
    }

    /**
     * Emits one object per alarm in list order; a null list gives an empty array rather than null.
     */
    public static JSONArray createJsonArray(List<UpAlarm> alarmList) throws JSONException {
        JSONArray alarmListArr = new JSONArray();
        if (alarmList != null) {
            for (UpAlarm alarm : alarmList) {
                JSONObject alarmObj = new JSONObject();
                put(alarmObj, "message", alarm.name());
                put(alarmObj, "name", alarm.name());
                put(alarmObj, "value", alarm.value());
                put(alarmObj, "time", alarm.time());
                alarmListArr.put(alarmObj);
            }
        }
        return alarmListArr;
    }

    /**
     * Follows the same pattern as the device snapshot but without cloud info or sub-devices, and
     * stores the parent's device id under "parentId". A null sub-device gives null.
     */
    public static JSONObject createSubDevJsonObject(UpSubDev subDev) throws JSONException {
        JSONObject subDevObj;
        if (subDev == null) {
            subDevObj = null;
        } else {
            subDevObj = new JSONObject();

            put(subDevObj, "deviceId", subDev.getDeviceId());
            put(subDevObj, "parentId", subDev.getParent().deviceId());

            put(subDevObj, "connection", subDev.getConnectionStatus().name());

            JSONObject attributeListObj = createJsonObject(subDev.getAttributeList());
            put(subDevObj, "attributes", attributeListObj);

            JSONArray alarmListArr = createJsonArray(subDev.getAlarmList());
            put(subDevObj, "alarms", alarmListArr);
        }
        return subDevObj;
    }

    /**
     * Null entries are skipped rather than written as JSON null, so the array can be shorter than
     * the list: [a, null, b] yields two elements, for a and b.
     */
    public static JSONArray createSubDevJsonArray(List<UpSubDev> subDevList) throws JSONException {
        JSONArray subDevListArr = new JSONArray();
        if (subDevList != null) {
            for (UpSubDev subDev : subDevList) {
                if (subDev != null) {
                    JSONObject subDevObj = createSubDevJsonObject(subDev);
                    subDevListArr.put(subDevObj);
                }
            }
        }
        return subDevListArr;
    }

    /**
     * Chosen for values whose static type is String: null becomes "", so the key is always present
     * as a string. Does nothing when the target object is null.
     */
    private static void put(JSONObject jsonObject, String name, String value) throws JSONException {
        if (jsonObject != null) {
            if (value == null) {
                jsonObject.put(name, "");
            } else {
                jsonObject.put(name, value);
            }
        }
    }

    /**
     * Chosen for every other static type, including nested JSONObject and JSONArray values and
     * boxed primitives. Null is replaced by JSONObject.NULL because org.json's put with a null
     * value removes the key instead of storing it.
     */
    private static void put(JSONObject jsonObject, String name, Object value) throws JSONException {
        if (jsonObject != null) {
            if (value == null) {
                jsonObject.put(name, JSONObject.NULL);
            } else {
                jsonObject.put(name, value);
            }
        }
    }

    private UpJsonHelper() {
    }

}
