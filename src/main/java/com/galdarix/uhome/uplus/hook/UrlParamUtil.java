/*
 * Reads the URL of the topmost mPaaS H5 page, extracts and URL-decodes one query parameter, and
 * tests whether it names a Bluetooth communication mode; the no-argument isBleDevice chains these
 * three steps for the communicationMode parameter.
 */
package com.galdarix.uhome.uplus.hook;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.service.H5Service;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.log.Log;

import java.net.URLDecoder;

public class UrlParamUtil {

    /**
     * Returns null when the H5 service is not found or has no top page.
     */
    public static String getUrl(){
        String url=null;
        H5Service h5Service = (H5Service) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(H5Service.class.getName());
        if (h5Service != null && h5Service.getTopH5Page() != null) {
            url = h5Service.getTopH5Page().getUrl();
            Log.logger().info("BluetoothAdapterTool url={}",url);
        }else{
            Log.logger().info("BluetoothAdapterTool h5Service or H5Page is null,");
        }
        return url;
    }

    public static String getUrlParams(String url, String key) {
        Log.logger().info("BluetoothAdapterTool getUrlParams key={},url={}",key,url);
        String param = NebulaHelper.getUrlParams(url, key);
        String value = param;
        try {
            // If decoding throws, the raw value from NebulaHelper is returned instead, so callers
            // may receive an undecoded string.
            value =  URLDecoder.decode(param,"UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            Log.logger().error("BluetoothAdapterTool getUrlParams Exception",e);
        }
        Log.logger().info("BluetoothAdapterTool getUrlParams param={}",value);
        return value;
    }

    public static boolean isBleDevice(String value) {
        boolean result = false;
        // equalsIgnoreCase is called on the literals, so a null value yields false without an
        // exception.
        if ("BLE".equalsIgnoreCase(value) ||
                "BLEMesh".equalsIgnoreCase(value) ||
                "BLEBroadcast".equalsIgnoreCase(value)) {//蓝牙设备
            result = true;
        }
        Log.logger().info("BluetoothAdapterTool isBleDevice value={},result={}",value,result);
        return result;
    }

    public static boolean isBleDevice() {
        return UrlParamUtil.isBleDevice(UrlParamUtil.getUrlParams(UrlParamUtil.getUrl(),"communicationMode"));
    }
}
