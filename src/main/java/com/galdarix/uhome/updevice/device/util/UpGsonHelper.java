/*
 * Converts cloud device records between JSON and model objects with Gson. Serializing hands the
 * whole UpCloudDevice to Gson's reflection. Parsing is done by hand: generateCloudDevice reads the
 * top-level strings, then passes each nested member ("status", "type", "version", "baseboard",
 * "location", "attrs") to its own builder, and the version builder passes "smartlink" on in the
 * same way. Each nested builder returns null when its element is absent or is not a JSON object,
 * so a missing section leaves a null field instead of failing. Leaf values go through getOptString
 * and getOptBoolean, which fall back to null or false, and the class keeps no state.
 */
package com.galdarix.uhome.updevice.device.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceAttribute;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceBaseboardVersion;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceLocation;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceSmartLinkVersion;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceStatus;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceType;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceVersion;

/**
 * The helper of gson.
 */

public final class UpGsonHelper {

    /**
     * Null input returns null rather than the JSON text "null". A new default Gson is built on
     * each call, so null model fields are left out of the output.
     */
    public static String createJsonString(UpCloudDevice cloudDevice) {
        String cloudDeviceJsonString = null;
        if (cloudDevice == null) {
            return cloudDeviceJsonString;
        }

        Gson gson = new Gson();
        cloudDeviceJsonString = gson.toJson(cloudDevice);
        return cloudDeviceJsonString;
    }

    /**
     * Null input returns null, but any non-null object yields a device, even an empty one whose
     * fields all stay null. For example, {"id":"1","status":{"online":true}} gives id "1", an
     * online status and null for every other field.
     */
    public static UpCloudDevice generateCloudDevice(JsonObject cloudDeviceObj) {
        UpCloudDevice cloudDevice = null;
        if (cloudDeviceObj == null) {
            return cloudDevice;
        }

        cloudDevice = new UpCloudDevice();
        // getAsString turns a JSON number into text, so an id of 42 becomes "42". A nested object
        // under one of these keys makes Gson throw instead of falling back.
        cloudDevice.setId(getOptString(cloudDeviceObj, "id"));
        cloudDevice.setMac(getOptString(cloudDeviceObj, "mac"));
        cloudDevice.setName(getOptString(cloudDeviceObj, "name"));
        // JsonObject.get returns null for a missing key, and the builder treats that like a
        // non-object value.
        JsonElement deviceStatusElement = cloudDeviceObj.get("status");
        UpCloudDeviceStatus deviceStatus = generateCloudDeviceStatus(deviceStatusElement);
        cloudDevice.setStatus(deviceStatus);
        JsonElement typeElement = cloudDeviceObj.get("type");
        UpCloudDeviceType deviceType = generateCloudDeviceType(typeElement);
        cloudDevice.setType(deviceType);
        JsonElement deviceVersionElement = cloudDeviceObj.get("version");
        UpCloudDeviceVersion deviceVersion = generateCloudDeviceVersion(deviceVersionElement);
        cloudDevice.setVersion(deviceVersion);
        JsonElement baseboardVersionElement = cloudDeviceObj.get("baseboard");
        UpCloudDeviceBaseboardVersion baseboardVersion =
                generateCloudDeviceBaseboard(baseboardVersionElement);
        cloudDevice.setBaseboard(baseboardVersion);
        JsonElement deviceLocationElement = cloudDeviceObj.get("location");
        UpCloudDeviceLocation deviceLocation = generateCloudDeviceLocation(deviceLocationElement);
        cloudDevice.setLocation(deviceLocation);
        JsonElement deviceAttributeElement = cloudDeviceObj.get("attrs");
        UpCloudDeviceAttribute deviceAttribute = generateCloudDeviceAttribute(deviceAttributeElement);
        cloudDevice.setAttribute(deviceAttribute);

        return cloudDevice;
    }

    public static UpCloudDeviceStatus generateCloudDeviceStatus(JsonElement deviceStatusElement) {
        UpCloudDeviceStatus deviceStatus = null;
        if (deviceStatusElement == null || !deviceStatusElement.isJsonObject()) {
            return deviceStatus;
        }

        JsonObject deviceStatusObj = deviceStatusElement.getAsJsonObject();
        // A present status object with no "online" member, or with a JSON null there, still yields
        // a status that is offline. A string value is parsed by Gson, so "true" reads as true and
        // "yes" reads as false.
        boolean isOnline = getOptBoolean(deviceStatusObj, "online");
        deviceStatus = new UpCloudDeviceStatus(isOnline);
        return deviceStatus;
    }

    public static UpCloudDeviceType generateCloudDeviceType(JsonElement deviceTypeElement) {
        UpCloudDeviceType deviceType = null;
        if (deviceTypeElement == null || !deviceTypeElement.isJsonObject()) {
            return deviceType;
        }

        JsonObject deviceTypeObj = deviceTypeElement.getAsJsonObject();
        String mainType =
                getOptString(deviceTypeObj, "type");
        String subType =
                getOptString(deviceTypeObj, "subType");
        String specialCode =
                getOptString(deviceTypeObj, "specialCode");
        String typeId =
                getOptString(deviceTypeObj, "typeIdentifier");
        // The "typeIdentifier" key feeds the fourth constructor argument, after main type, sub
        // type and special code.
        deviceType = new UpCloudDeviceType(mainType, subType, specialCode, typeId);
        return deviceType;
    }

    public static UpCloudDeviceVersion generateCloudDeviceVersion(JsonElement deviceVersionElement) {
        UpCloudDeviceVersion deviceVersion = null;
        if (deviceVersionElement == null || !deviceVersionElement.isJsonObject()) {
            return deviceVersion;
        }

        JsonObject deviceVersionObj = deviceVersionElement.getAsJsonObject();
        // The smartlink section sits one level deeper. When it is absent, smartLinkVersion is
        // null, but the version object is still built.
        JsonElement smartLinkVersionElement = deviceVersionObj.get("smartlink");
        UpCloudDeviceSmartLinkVersion smartLinkVersion = generateSmartLinkVersion(smartLinkVersionElement);
        // The version is built whenever "version" is an object, even if both smartlink and
        // "eProtocolVer" are missing.
        String eppProtocol = getOptString(deviceVersionObj, "eProtocolVer");
        deviceVersion = new UpCloudDeviceVersion(smartLinkVersion, eppProtocol);
        return deviceVersion;
    }

    public static UpCloudDeviceSmartLinkVersion generateSmartLinkVersion(JsonElement smartLinkVersionElement) {
        UpCloudDeviceSmartLinkVersion smartLinkVersion = null;
        if (smartLinkVersionElement == null || !smartLinkVersionElement.isJsonObject()) {
            return smartLinkVersion;
        }

        JsonObject smartLinkVersionObj = smartLinkVersionElement.getAsJsonObject();
        String software = getOptString(smartLinkVersionObj, "smartLinkSoftwareVersion");
        String hardware = getOptString(smartLinkVersionObj, "smartLinkHardwareVersion");
        String devFile = getOptString(smartLinkVersionObj, "smartLinkDevfileVersion");
        String platform = getOptString(smartLinkVersionObj, "smartLinkPlatform");
        smartLinkVersion = new UpCloudDeviceSmartLinkVersion(software, hardware, devFile, platform);
        return smartLinkVersion;
    }

    public static UpCloudDeviceBaseboardVersion generateCloudDeviceBaseboard(JsonElement baseboardVersionElement) {
        UpCloudDeviceBaseboardVersion baseboardVersion = null;
        if (baseboardVersionElement == null || !baseboardVersionElement.isJsonObject()) {
            return baseboardVersion;
        }

        // The cast holds because isJsonObject was checked just above. It has the same effect as
        // the getAsJsonObject call used by the other builders.
        JsonObject baseboardVersionObj = (JsonObject) baseboardVersionElement;
        String software = getOptString(baseboardVersionObj, "software");
        String hardware = getOptString(baseboardVersionObj, "hardware");
        baseboardVersion = new UpCloudDeviceBaseboardVersion(software, hardware);
        return baseboardVersion;
    }

    public static UpCloudDeviceLocation generateCloudDeviceLocation(JsonElement deviceLocationElement) {
        UpCloudDeviceLocation deviceLocation = null;
        if (deviceLocationElement == null || !deviceLocationElement.isJsonObject()) {
            return deviceLocation;
        }

        JsonObject deviceLocationObj = deviceLocationElement.getAsJsonObject();
        // Coordinates are kept as text without any numeric parsing, so a JSON number 120.5 is
        // stored as "120.5".
        String longitude =
                getOptString(deviceLocationObj, "longitude");
        String latitude =
                getOptString(deviceLocationObj, "latitude");
        String cityCode = getOptString(deviceLocationObj, "cityCode");
        deviceLocation = new UpCloudDeviceLocation(longitude, latitude, cityCode);
        return deviceLocation;
    }

    public static UpCloudDeviceAttribute generateCloudDeviceAttribute(JsonElement deviceAttributeElement) {
        UpCloudDeviceAttribute deviceAttribute = null;
        if (deviceAttributeElement == null || !deviceAttributeElement.isJsonObject()) {
            return deviceAttribute;
        }

        JsonObject deviceAttributeObj = deviceAttributeElement.getAsJsonObject();
        String brand = getOptString(deviceAttributeObj, "brand");
        String model = getOptString(deviceAttributeObj, "model");
        deviceAttribute = new UpCloudDeviceAttribute(brand, model);
        return deviceAttribute;
    }

    private static boolean getOptBoolean(JsonObject jsonObject, String name) {
        return getOptBoolean(jsonObject, name, false);
    }

    /**
     * The fallback is used only when the object is null, the member is missing or the member is
     * JSON null. Any other value goes through getAsBoolean, which can throw for an object or an
     * array.
     */
    private static boolean getOptBoolean(JsonObject jsonObject, String name, boolean fallback) {
        boolean optBoolean = fallback;
        if (jsonObject != null) {
            JsonElement jsonElement = jsonObject.get(name);
            // The isJsonNull test is needed because calling getAsBoolean on an explicit JSON null
            // would throw. With it, {"online":null} returns the fallback.
            if (jsonElement != null && !jsonElement.isJsonNull()) {
                optBoolean = jsonElement.getAsBoolean();
            }
        }
        return optBoolean;
    }

    private static String getOptString(JsonObject jsonObject,String name) {
        return getOptString(jsonObject, name, null);
    }

    /**
     * This works like the boolean reader, so a member that is missing or JSON null returns the
     * fallback. A number or a boolean becomes its text form, for example false becomes "false".
     */
    private static String getOptString(JsonObject jsonObject, String name, String fallback) {
        String optString = fallback;
        if (jsonObject != null) {
            JsonElement jsonElement = jsonObject.get(name);
            if (jsonElement != null && !jsonElement.isJsonNull()) {
                optString = jsonElement.getAsString();
            }
        }
        return optString;
    }

    /**
     * The private constructor stops instances from being made, so callers can only use the static
     * methods.
     */
    private UpGsonHelper() { }
}
