/*
 * Turns a device's base info into a JSON object for the plugin. The static execute gets the cached
 * instance from UpDevicePluginAdapterFactory and calls convert. When DeviceHelper can find the
 * device, convert uses the full rendering from UpDeviceToNebulaAdapter. When the lookup throws
 * UpDeviceNotFoundException, convert builds a fallback object with baseInfo and attributes keys,
 * from the base info itself and from the usdk device's attribute map.
 */
package com.galdarix.uhome.uplus.plugin.updeviceplugin.adapter;

import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.updevice.entity.UpDeviceAttribute;
import com.galdarix.uhome.updevice.entity.UpDeviceBaseInfo;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceAttributeDelegate;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.UpDeviceNotFoundException;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.util.DeviceHelper;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.util.JsonHelper;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UpBaseInfoToJsonObjectAdapter extends UpDevicePluginNebulaAdapter implements UpDevicePluginAdapter<UpDeviceBaseInfo, JSONObject> {

    /**
     * Factory key; it must equal the case label in UpDevicePluginAdapterFactory, or execute finds
     * no instance and returns null.
     */
    public final static String KEY = "UpBaseInfoToJsonObjectAdapter";

    public static JSONObject execute(UpDeviceBaseInfo upDeviceBaseInfo) throws JSONException {

        UpDevicePluginAdapter pluginAdapter = UpDevicePluginAdapterFactory.getAdapter(KEY);
        // The instanceof test also fails on a null from the factory, so execute returns null
        // instead of throwing.
        if (pluginAdapter instanceof UpBaseInfoToJsonObjectAdapter) {
            UpBaseInfoToJsonObjectAdapter adapter = (UpBaseInfoToJsonObjectAdapter) pluginAdapter;
            return adapter.convert(upDeviceBaseInfo);
        }
        return null;
    }

    @Override
    public JSONObject convert(UpDeviceBaseInfo upDeviceBaseInfo) throws JSONException {

        if (upDeviceBaseInfo == null) {
            return null;
        }

        JSONObject jsonObject = null;
        try {
            // Only UpDeviceNotFoundException switches to the fallback; any other exception from
            // here reaches the caller.
            UpDevice upDevice = DeviceHelper.getDevice(upDeviceBaseInfo.deviceId());
            jsonObject = UpDeviceToNebulaAdapter.execute(upDevice);

        } catch (UpDeviceNotFoundException e) {
            // 获取不到设备时, 组合 ((UpDeviceBaseInfo)) 与 ((属性)) 信息
            e.printStackTrace();
            jsonObject = new JSONObject();
            JsonHelper.put(jsonObject, "baseInfo", createNebulaJsonObject(upDeviceBaseInfo));
            // If the usdk device is also missing, getDeviceAttr returns an empty list, so
            // attributes becomes an empty object rather than being left out.
            JsonHelper.put(jsonObject, "attributes", createAttributeJsonObject(getDeviceAttr(upDeviceBaseInfo.deviceId())));
        }

        return jsonObject;
    }

    // 获取属性信息
    private List<UpDeviceAttribute> getDeviceAttr(String did) {
        List<UpDeviceAttribute> upAttributes = new ArrayList<>();
        try {
            final HashMap<String, UsdkDeviceAttributeDelegate> attributeDelegateMap = DeviceHelper.getUsdkDevice(did).getAttributeMap();
            if (attributeDelegateMap == null) {
                Log.logger().error("getDeviceAttr attrMap error");
                return upAttributes;
            }

            for (final UsdkDeviceAttributeDelegate attributeDelegate : attributeDelegateMap.values()) {
                if (attributeDelegate != null) {
                    upAttributes.add(new UpDeviceAttribute() {
                        @Override
                        public String name() {
                            return attributeDelegate.getName();
                        }

                        @Override
                        public String value() {
                            return attributeDelegate.getValue();
                        }
                    });
                }
            }
        } catch (UpDeviceNotFoundException e) {
            Log.logger().error("getDeviceAttr UpDeviceNotFoundException e = " + e);
        }

        return upAttributes;
    }

}
