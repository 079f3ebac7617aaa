/*
 * Reports raw resource bytes for a device. setName and setData fill the fields, and
 * createJavaScript compresses and encodes the bytes into a payload named
 * onUplusReportDeviceReceive, tagged with the inherited device info's id. It returns null instead
 * of a payload when the device info, its id or the data is missing.
 */
package com.galdarix.uhome.nebula.device.report;

import com.alibaba.fastjson.JSONObject;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.device.JavascriptCreator;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.util.BinaryHelper;
import com.galdarix.uhome.updevice.common.UpDeviceHelper;

/**
 * 上报 DeviceResource 事件
 */
public class NotifyDeviceResourceReceive extends JavascriptCreator{


    String name;

    byte[] data;

    @Override
    public JsonData createJavaScript() {
        // Without a non-blank device id there is nothing to put under "mac", so the call logs and
        // yields no payload.
        if (deviceJsonInfo == null || deviceJsonInfo.baseInfo == null || UpDeviceHelper.isBlank(deviceJsonInfo.baseInfo.deviceId())) {
            NebulaLog.logger().error("The UpDevice is NULL. Do Nothing.");
            return null;
        }

        if(data == null){
            NebulaLog.logger().error( "The Resource data is NULL. Do Nothing." );
            return null;
        }

        // Compression comes before Base64, so the text holds the LZ4 output and a receiver must
        // Base64-decode and then decompress.
        final byte[] compressedData = BinaryHelper.lz4Compressor( data );
        final String dataEncodeText = BinaryHelper.base64Encode( compressedData );

        JSONObject object = new JSONObject();
        object.put("name",name);
        object.put("encode",dataEncodeText);
        object.put("mac",deviceJsonInfo.baseInfo.deviceId());
        return new JsonData("onUplusReportDeviceReceive", object);
    }

    public void setName(String name){
        this.name = name;
    }

    public void setData(byte[] data){
        this.data = data;
    }


}
