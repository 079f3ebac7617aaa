/*
 * Builds the javascript: URL publishSubDevListChange(mac, subDevArray), which sends a parent
 * device's whole sub-device list to the page; setSubDevList and setDevice must be called before
 * createJavaScript runs.
 */
package com.galdarix.uhome.uphybrid.plugin.device;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.UpSubDev;
import com.galdarix.uhome.updevice.device.util.UpJsonHelper;
import com.galdarix.uhome.uphybrid.util.UpHybridLog;

import java.util.List;

import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 子设备列表变化 JavaScript 回调封装类.
 */
class UpSubDevListChangeRunnable extends JavascriptRunnable {

    /**
     * Parent device, read only for its MAC in the script.
     */
    private UpLegacyDevice device;

    private List<UpSubDev> subDevList;

    UpSubDevListChangeRunnable(CordovaWebView webView) {
        super(webView);
    }

    /**
     * 创建 JavaScript 脚本.
     */
    @Override
    protected String createJavaScript() {

        // A null list means there is nothing to publish, so null is returned instead of a script.
        if (subDevList == null) {
            UpHybridLog.logger().error("The UpLegacyDevice list is NULL. Do Nothing.");
            return null;
        }

        // Stays null if the list cannot be turned into a JSONArray.
        String jsScript = null;
        try {
            JSONArray deviceListJson = UpJsonHelper.createSubDevJsonArray(subDevList);
            // The array goes in as a literal after the quoted MAC, for example
            // publishSubDevListChange('AA', [...]).
            jsScript = "javascript:publishSubDevListChange('" + device.getMac() + "', " + deviceListJson + ")";

        } catch (JSONException e) {
            UpHybridLog.logger().error("Cannot convert UpLegacyDevice list into json array.", e);
        }
        return jsScript;
    }

    public void setDevice(UpLegacyDevice device) {
        this.device = device;
    }

    public List<UpSubDev> getSubDevList() {
        return subDevList;
    }

    public void setSubDevList(List<UpSubDev> subDevList) {
        this.subDevList = subDevList;
    }
}
