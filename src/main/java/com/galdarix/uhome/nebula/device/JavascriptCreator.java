/*
 * Base for events that turn device data into a named JSON payload: a subclass implements
 * createJavaScript, and the returned JsonData's name and object are what a caller such as
 * DeviceMessageBatchManager sends to the page through the bridge.
 */
package com.galdarix.uhome.nebula.device;

import com.alibaba.fastjson.JSONObject;

public abstract class JavascriptCreator {

    protected NebulaDeviceInfo deviceJsonInfo;

    protected abstract JsonData createJavaScript();

    public NebulaDeviceInfo getDeviceJsonInfo() {
        return deviceJsonInfo;
    }

    public void setDeviceJsonInfo(NebulaDeviceInfo deviceJsonInfo) {
        this.deviceJsonInfo = deviceJsonInfo;
    }

    /**
     * A non-static inner class, so each instance needs an enclosing JavascriptCreator to be
     * created.
     */
    public class JsonData {
        public String name;
        public JSONObject jsonObject;

        public JsonData(String name, JSONObject jsonObject) {
            this.name = name;
            this.jsonObject = jsonObject;
        }

        @Override
        public String toString() {
            return "JsonData{" +
                    "name='" + name + '\'' +
                    ", jsonObject=" + jsonObject +
                    '}';
        }
    }
}
