/*
 * Shared helpers for adapters that build the plugin's JSON view of a device. One turns base info
 * into a flat object of identity fields. The other turns an attribute list into a name-to-value
 * object.
 */
package com.galdarix.uhome.uplus.plugin.updeviceplugin.adapter;

import com.galdarix.uhome.updevice.common.UpDeviceHelper;
import com.galdarix.uhome.updevice.entity.UpDeviceAttribute;
import com.galdarix.uhome.updevice.entity.UpDeviceBaseInfo;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.util.JsonHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UpDevicePluginNebulaAdapter {

    /**
     * Returns null for null input. Otherwise it writes all nine fields, replacing each null value
     * with an empty string before it reaches JsonHelper.put.
     */
    protected JSONObject createNebulaJsonObject(UpDeviceBaseInfo baseInfo) throws JSONException {
        if (baseInfo == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        //协议
        JsonHelper.put(jsonObject, "protocol", baseInfo.protocol() == null ? "" : baseInfo.protocol());
        //设备号
        JsonHelper.put(jsonObject, "deviceId", baseInfo.deviceId() == null ? "" : baseInfo.deviceId());
        //设备的型号
        JsonHelper.put(jsonObject, "model", baseInfo.model() == null ? "" : baseInfo.model());
        //设备的类型号
        JsonHelper.put(jsonObject, "typeId", baseInfo.typeId() == null ? "" : baseInfo.typeId());
        //类型名
        JsonHelper.put(jsonObject, "typeName", baseInfo.typeName() == null ? "" : baseInfo.typeName());
        //产品编号
        JsonHelper.put(jsonObject, "prodNo", baseInfo.prodNo() == null ? "" : baseInfo.prodNo());
        //父设备
        JsonHelper.put(jsonObject, "parentId", baseInfo.parentId() == null ? "" : baseInfo.parentId());
        //设备子编号
        JsonHelper.put(jsonObject, "subDevNo", baseInfo.subDevNo() == null ? "" : baseInfo.subDevNo());
        //设备类型码
        JsonHelper.put(jsonObject, "typeCode", baseInfo.typeCode() == null ? "" : baseInfo.typeCode());
        return jsonObject;
    }

    /**
     * Writes one key per attribute name, skipping null attributes and names that
     * UpDeviceHelper.isBlank rejects; for example, [power=on, null] gives {"power":"on"}.
     */
    protected JSONObject createAttributeJsonObject(List<UpDeviceAttribute> attributes) throws JSONException {
        // A null list gives null, while an empty list gives an empty object.
        if (attributes == null) {
            return null;
        }

        JSONObject jsonObject = new JSONObject();
        for (UpDeviceAttribute attribute : attributes) {
            if (attribute != null && !UpDeviceHelper.isBlank(attribute.name())) {
                JsonHelper.put(jsonObject, attribute.name(), attribute.value());
            }
        }

        return jsonObject;

    }

}
