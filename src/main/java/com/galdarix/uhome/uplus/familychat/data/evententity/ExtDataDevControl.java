package com.galdarix.uhome.uplus.familychat.data.evententity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 未读消息事件通知，设备控制
 */
public class ExtDataDevControl implements Serializable{
    private int callId;
    private String deviceId;
    private String groupName;
    private Map<String,String> cmdList;

    /**
     * Returns null for null json. An absent callId gives 0; an absent deviceId or groupName gives
     * an empty string.
     */
    public static ExtDataDevControl build(JSONObject json) {
        ExtDataDevControl devControl = null;
        if(json != null){
            devControl = new ExtDataDevControl();
            devControl.setCallId(json.optInt("callId"));
            devControl.setDeviceId(json.optString("deviceId"));
            devControl.setGroupName(json.optString("groupName"));
            // cmdList stays null without a "cmdList" object. Otherwise every value is stored as
            // its text form, and key order is lost in the HashMap.
            JSONObject obj = json.optJSONObject("cmdList");
            if(null != obj){
                Iterator<String> it = obj.keys();
                Map<String, String> map = new HashMap<>();
                while (it.hasNext()){
                    String key = it.next();
                    map.put(key, obj.optString(key));
                }
                devControl.setCmdList(map);
            }
        }
        return devControl;
    }

    public int getCallId() {
        return callId;
    }

    public void setCallId(int callId) {
        this.callId = callId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public Map<String, String> getCmdList() {
        return cmdList;
    }

    public void setCmdList(Map<String, String> cmdList) {
        this.cmdList = cmdList;
    }
}
