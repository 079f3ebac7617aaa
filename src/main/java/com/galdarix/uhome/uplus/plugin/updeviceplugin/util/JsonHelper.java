/*
 * Builds the JSON payloads sent to the Flutter side from devices, and offers small org.json
 * utilities. Device lists are mapped through DeviceInfoModel or DeviceAttributeModel and
 * serialized with their toJson; null input yields an empty array or object. The remaining helpers
 * guard puts against blank keys, flatten a JSONArray into strings and rewrite a connection state
 * in place.
 */
package com.galdarix.uhome.uplus.plugin.updeviceplugin.util;

import com.galdarix.uhome.updevice.common.UpDeviceHelper;
import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.model.flutter.DeviceAttributeModel;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.model.flutter.DeviceInfoModel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {
    /**
     * Wraps one device's info in a one-element array; a null device gives an empty array.
     */
    public static JSONArray createFlutterDeviceInfo(UpDevice upDevice) {
        JSONArray array = new JSONArray();
        if (null != upDevice) {
            DeviceInfoModel model = DeviceInfoModel.create(upDevice);
            array.put(DeviceInfoModel.toJson(model));
        }
        return array;
    }

    public static JSONArray createFlutterDeviceInfoArray(List<UpDevice> upDeviceList) {
        JSONArray array = new JSONArray();
        if (null != upDeviceList) {
            for (UpDevice device : upDeviceList) {
                DeviceInfoModel model = DeviceInfoModel.create(device);
                array.put(DeviceInfoModel.toJson(model));
            }
        }
        return array;
    }

    /**
     * Keys each serialized attribute model by deviceId, so two devices with the same id leave only
     * the later one.
     */
    public static JSONObject createFlutterDeviceAttributeArray(List<UpDevice> upDeviceList) {
        JSONObject object = new JSONObject();
        if (null == upDeviceList) {
            return object;
        }
        for (UpDevice upDevice : upDeviceList) {
            DeviceAttributeModel model = DeviceAttributeModel.createByUpDevice(upDevice);
            try {
                object.put(upDevice.deviceId(), DeviceAttributeModel.toJson(model));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return object;
    }

    // 因为key不能为空。
    public static void put(JSONObject jo, String key, Object value) throws JSONException {
        // A null target or blank key makes the call a silent no-op.
        if (jo == null || UpDeviceHelper.isBlank(key)) {
            return;
        }
        jo.put(key, value);
    }

    public static String[] convertToStringArray(JSONArray ja) throws JSONException {
        // Both null and empty arrays give null, not an empty array.
        if (ja == null || ja.length() == 0) {
            return null;
        }
        String[] result = new String[ja.length()];
        for (int i = 0; i < ja.length(); i++) {
            Object o = ja.get(i);
            // Non-string elements leave a null slot at the same index, so the result keeps the
            // input length: ["a", 1] gives {"a", null}.
            if (o instanceof String) {
                result[i] = (String) o;
            }
        }
        return result;
    }

    // 转换连接值
    public static JSONObject convertConnectValue(JSONObject jsonObject) {
        if (jsonObject == null) {
            Log.logger().info("convertConnectValue object is null ");
            return null;
        }
        String oldValue = null;
        try {
            // getString throws when connection is missing; the exception is printed and oldValue
            // stays null, which then maps to OFFLINE.
            oldValue = jsonObject.getString("connection");
            Log.logger().info("convertConnectValue oldValue = " + oldValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only READY maps to ONLINE; every other value, and a missing one, becomes OFFLINE.
        String newValue = "OFFLINE";
        if (oldValue != null) {
            if ("READY".equals(oldValue)) {
                newValue = "ONLINE";
            }
        }
        try {
            Log.logger().info("convertConnectValue newValue = " + newValue);
            // Overwrites the key in the caller's object, and that same instance is returned.
            put(jsonObject, "connection", newValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

}
