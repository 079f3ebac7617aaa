package com.galdarix.uhome.uplus.familychat.data.evententity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 未读消息扩展数据
 */
public class ExtData implements Serializable{
    private int priority;
    private String expireTime;
    private int isMsgCenter;
    /**
     * Never set by build, so it stays false on parsed instances.
     */
    private boolean status;
    private ExtDataApi api;
    private ExtDataPage page;
    private List<ExtDataDevice> devices;
    private ExtDataDevControl devControl;

    /**
     * Returns null for null json. Absent keys give 0 for priority and isMsgCenter and an empty
     * string for expireTime.
     */
    public static ExtData build(JSONObject json) {
        ExtData extData = null;
        if(json != null){
            extData = new ExtData();
            extData.setPriority(json.optInt("priority"));
            extData.setExpireTime(json.optString("expireTime"));
            extData.setIsMsgCenter(json.optInt("isMsgCenter"));
            extData.setApi(ExtDataApi.build(json.optJSONObject("api")));
            extData.setPage(ExtDataPage.build(json.optJSONObject("page")));
            // The JSON key is "device" while the field is devices. Without the array devices stays
            // null; an empty array gives an empty list.
            JSONArray dev = json.optJSONArray("device");
            if(null != dev){
                List<ExtDataDevice> devList = new ArrayList<>();
                for(int i=0; i<dev.length(); i++){
                    // Non-object elements pass null to ExtDataDevice.build; list order follows the
                    // array order.
                    devList.add(ExtDataDevice.build(dev.optJSONObject(i)));
                }
                extData.setDevices(devList);
            }
            extData.setDevControl(ExtDataDevControl.build(json.optJSONObject("devControl")));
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
