/*
 * Static converters between device-layer objects and org.json structures for the hybrid plugin.
 * Three of them turn device arrays or configuration into JSON for the proxy results. One flattens
 * a JSON object into an ordered string map, and one parses remote device records. Each accepts a
 * null container and returns an empty or null result for it. Elements inside a container are read
 * without null checks, and JSON errors propagate to the caller as JSONException.
 */
package com.galdarix.uhome.uphybrid.plugin.device.util;

import com.galdarix.uhome.updevice.adapter.usdk.SoftAccessPoint;
import com.galdarix.uhome.updevice.adapter.usdk.SoftAccessPointConfigInfo;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.UpSubDev;
import com.galdarix.uhome.updevice.device.model.UpRemoteDevice;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * Copies every key of the object into an insertion-ordered map, so entries follow the order of
     * the JSONObject's key iterator. A null object yields an empty map.
     */
    public static LinkedHashMap<String, String> jsonObject2LinkedHashMap(JSONObject jsonObject) throws JSONException {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        if (jsonObject != null) {
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = jsonObject.getString(key);
                map.put(key, value);
            }
        }
        return map;
    }

    /**
     * Builds one JSON object per device with the fields id, mac, name, typeIdentifier, status and
     * connection. A null array yields an empty array.
     */
    public static JSONArray deviceArray2DeviceListJsonArray(UpLegacyDevice[] deviceArray) throws JSONException {
        JSONArray jsonArray = new JSONArray();

        if (deviceArray != null) {
            for (UpLegacyDevice device : deviceArray) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id", device.getId());
                jsonObject.put("mac", device.getMac());
                jsonObject.put("name", device.getName());
                jsonObject.put("typeIdentifier", device.getTypeId());
                // Status and connection are sent as enum constant names rather than ordinals, so
                // renaming a constant changes the JSON the hybrid layer sees.
                jsonObject.put("status", device.getDeviceStatus().name());
                jsonObject.put("connection", device.getConnectionStatus().name());
                jsonArray.put(jsonObject);
            }
        }

        return jsonArray;
    }

    /**
     * Same pattern for sub-devices, with only deviceId and connection in each entry. A null array
     * gives an empty array.
     */
    public static JSONArray subDevArray2SubDevListJsonArray(UpSubDev[] subDevArray) throws JSONException {
        JSONArray jsonArray = new JSONArray();

        if (subDevArray != null) {
            for (UpSubDev subDevice : subDevArray) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("deviceId", subDevice.getDeviceId());
                jsonObject.put("connection", subDevice.getConnectionStatus().name());
                jsonArray.put(jsonObject);
            }
        }

        return jsonArray;
    }

    /**
     * Returns null for null input. Otherwise it returns an object whose apList is present even
     * when the access point list is null or empty, in which case apList is an empty array.
     */
    public static JSONObject deviceConfigInfo2JsonObject(SoftAccessPointConfigInfo deviceConfigInfo) throws JSONException {
        JSONObject jsonObject = null;
        if (null != deviceConfigInfo) {
            jsonObject = new JSONObject();
            JSONArray wifiJsonArray = new JSONArray();
            List<SoftAccessPoint> wifiAccessPointList = deviceConfigInfo.getAccessPointList();
            if (null != wifiAccessPointList) {
                for (SoftAccessPoint softAccessPoint : wifiAccessPointList) {
                    JSONObject wifiJsonObject = new JSONObject();
                    wifiJsonObject.put("wifiName", softAccessPoint.getName());
                    wifiJsonObject.put("power", softAccessPoint.getPower());
                    // Each access point contributes wifiName, power and encryptionType, the last
                    // being the encryption enum's constant name.
                    wifiJsonObject.put("encryptionType", softAccessPoint.getEncryption().name());
                    wifiJsonArray.put(wifiJsonObject);
                }
            }
            jsonObject.put("apList", wifiJsonArray);
        }
        return jsonObject;
    }

    /**
     * Parses records that must each carry deviceId, uplusId and online. A missing or mistyped
     * field throws JSONException and discards the whole list. Null or empty input yields an empty
     * list.
     */
    public static List<UpRemoteDevice> jsonArray2RemoteDeviceList(JSONArray remoteDevicesJsonArray) throws JSONException {
        List<UpRemoteDevice> remoteDeviceList = new ArrayList<>();
        if (remoteDevicesJsonArray != null && remoteDevicesJsonArray.length() > 0) {
            for (int i = 0; i < remoteDevicesJsonArray.length(); i++) {
                JSONObject dataJsonObject = remoteDevicesJsonArray.getJSONObject(i);
                if (dataJsonObject != null) {
                    String deviceId = dataJsonObject.getString("deviceId");
                    String uplusId = dataJsonObject.getString("uplusId");
                    boolean online = dataJsonObject.getBoolean("online");
                    UpRemoteDevice remoteDevice = new UpRemoteDevice(deviceId, uplusId, online);
                    remoteDeviceList.add(remoteDevice);
                }
            }
        }
        return remoteDeviceList;
    }

}
