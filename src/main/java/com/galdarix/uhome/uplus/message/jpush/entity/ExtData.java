/*
 * Maps the "extData" JSON object into typed fields, and hands the "api", "page", "device" and
 * "devControl" parts to the build methods of ExtDataApi, ExtDataPage, ExtDataDevice and
 * ExtDataDevControl. Scalar fields are read through org.json's opt getters, so absent keys give
 * default values instead of exceptions. Each nested part is built on its own, so one missing key
 * leaves only its own field null.
 */
package com.galdarix.uhome.uplus.message.jpush.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExtData implements Serializable {

    private int priority;

    private String expireTime;

    private int isMsgCenter;

    /**
     * build does not read this field, so it stays false unless setStatus is called.
     */
    private boolean status;

    private ExtDataPage page;

    private ExtDataApi api;

    private List<ExtDataDevice> devices;

    private ExtDataDevControl devControl;

    /**
     * Returns null for null input. optInt gives 0 when priority or isMsgCenter is absent or not
     * numeric, and optString never returns null for expireTime.
     */
    public static ExtData build(JSONObject json){
        ExtData extData = null;
        if (json != null){
            extData = new ExtData();
            extData.setPriority(json.optInt("priority"));
            extData.setExpireTime(json.optString("expireTime"));
            extData.setIsMsgCenter(json.optInt("isMsgCenter"));
            JSONObject api = json.optJSONObject("api");
            extData.setApi(ExtDataApi.build(api));
            JSONObject page = json.optJSONObject("page");
            extData.setPage(ExtDataPage.build(page));
            // The JSON key is "device" (singular). If it is absent or not an array, devices stays
            // null rather than becoming an empty list.
            JSONArray devices = json.optJSONArray("device");
            if(devices != null){
                List<ExtDataDevice> list = new ArrayList<>();
                for (int i = 0; i < devices.length(); i++){
                    // Every index is added, even one whose element is not an object and so reaches
                    // ExtDataDevice.build as null. A 3-element array always gives a 3-entry list.
                    JSONObject object = devices.optJSONObject(i);
                    ExtDataDevice device = ExtDataDevice.build(object);
                    list.add(device);
                }
                extData.setDevices(list);
            }
            JSONObject control = json.optJSONObject("devControl");
            extData.setDevControl(ExtDataDevControl.build(control));
        }
        return extData;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public int getIsMsgCenter() {
        return isMsgCenter;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setIsMsgCenter(int isMsgCenter) {
        this.isMsgCenter = isMsgCenter;
    }

    public ExtDataApi getApi() {
        return api;
    }

    public void setApi(ExtDataApi api) {
        this.api = api;
    }

    public ExtDataPage getPage() {
        return page;
    }

    public void setPage(ExtDataPage page) {
        this.page = page;
    }

    public List<ExtDataDevice> getDevices() {
        return devices;
    }

    public void setDevices(List<ExtDataDevice> devices) {
        this.devices = devices;
    }

    public ExtDataDevControl getDevControl() {
        return devControl;
    }

    public void setDevControl(ExtDataDevControl devControl) {
        this.devControl = devControl;
    }
}
