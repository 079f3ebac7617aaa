/*
 * Builds a device-control descriptor from JSON: a call id, a device id, a group name, and a
 * command map whose keys and values are all strings. Its build follows the same null-in, null-out
 * pattern as the other entity builders.
 */
package com.galdarix.uhome.uplus.message.jpush.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class ExtDataDevControl implements Serializable {

    private int callId;

    private String deviceId;

    private String groupName;

    private Map<String, String> cmdList;

    /**
     * callId defaults to 0 when absent, because optInt supplies that value instead of throwing.
     * deviceId and groupName come from optString, so they are never null after build.
     */
    public static ExtDataDevControl build(JSONObject json){
        ExtDataDevControl devControl = null;
        if (json != null){
            devControl = new ExtDataDevControl();
            devControl.setCallId(json.optInt("callId"));
            devControl.setDeviceId(json.optString("deviceId"));
            devControl.setGroupName(json.optString("groupName"));
            JSONObject cmdList = json.optJSONObject("cmdList");
            if (cmdList != null){
                // Each key of "cmdList" is copied once, since a JSONObject holds unique keys. A
                // nested object value is stored as its JSON text.
                Iterator<String> itr = cmdList.keys();
                Map<String, String> map = new HashMap<>();
                while (itr.hasNext()){
                    String key = itr.next();
                    String value = cmdList.optString(key);
                    map.put(key, value);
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
