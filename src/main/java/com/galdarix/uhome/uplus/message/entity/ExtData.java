/*
 * Parses the extData part of a push message. Scalar settings are read with the org.json opt
 * getters, and the api, page, device list and devControl sub-objects are each passed to their own
 * build method. build returns null for null input and otherwise always returns an object, even
 * when every key is missing. The status flag is never read from JSON; it stays false until
 * setStatus is called.
 */
package com.galdarix.uhome.uplus.message.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * name	Type	Required	Explanation
 * priority	int	否	0 - 优先级最高。
 * 1 - 高优先级。
 * 2 - 普通优先级
 * expireTime	string	否	消息过期
 * api	object	是	api接口参数
 * page	object	是	引导页
 * device	array	否	附加设备参数
 * devControl	object	否	设备控制指令
 * isMsgCenter	int	否	状态参数:0表示悬挂框，1表示消息中心
 * 设置此flag状态默认为悬挂框
 */
public class ExtData implements Serializable{
    private int priority;
    private String expireTime;
    private int isMsgCenter;
    private boolean status; // 是否推送状态
    private ExtDataApi api;
    private ExtDataPage page;
    private List<ExtDataDevice> devices;
    private ExtDataDevControl devControl;

    public static ExtData build(JSONObject jsonObject){
        ExtData extData = null;
        if(jsonObject != null){
            extData = new ExtData();
            // optInt gives 0 when priority is missing or not numeric, and the table above lists 0
            // as the highest priority.
            extData.setPriority(jsonObject.optInt("priority"));
            // optString yields an empty string when the key is missing, so callers cannot tell a
            // missing expireTime from an empty one.
            String expireTime = jsonObject.optString("expireTime");
            extData.setExpireTime(expireTime);
            // A missing isMsgCenter reads as 0, the hanging-box default described above.
            extData.setIsMsgCenter(jsonObject.optInt("isMsgCenter"));

            JSONObject apiObj = jsonObject.optJSONObject("api");
            extData.setApi(ExtDataApi.build(apiObj));

            JSONObject pageObj = jsonObject.optJSONObject("page");
            extData.setPage(ExtDataPage.build(pageObj));

            JSONArray objArray = jsonObject.optJSONArray("device");
            // devices stays null when there is no "device" array, and an empty array gives an
            // empty list. Each entry that is not an object reaches ExtDataDevice.build as null.
            if(objArray != null){
                List<ExtDataDevice> devices = new ArrayList<ExtDataDevice>();
                for (int i = 0; i < objArray.length(); i++){
                    JSONObject obj = objArray.optJSONObject(i);
                    devices.add(ExtDataDevice.build(obj));
                }
                extData.setDevices(devices);
            }

            JSONObject devControlObj = jsonObject.optJSONObject("devControl");
            extData.setDevControl(ExtDataDevControl.build(devControlObj));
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
