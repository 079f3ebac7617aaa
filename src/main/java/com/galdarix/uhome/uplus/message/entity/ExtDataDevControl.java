/*
 * Parses the devControl part of extData into a callback id, an optional target device id or group
 * name, and the command list flattened into a string map.
 */
package com.galdarix.uhome.uplus.message.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * name	Type	Required	Explanation
 * callId	int	是	回调 ID
 * deviceId	string	否	注意本次 control 设备 ID 命令的设备 ID字段参数说明：
 * 按照设备 ID 下发，则填入对应的 deviceId
 * 道群组下发，可以不填写，或者填写再 cmdList 的命令下填写
 * groupName	string	否	按照群组下发，可以不填写，或者填写再 cmdList 的命令下填写
 * cmdList	json	是	控制命令
 * cmd1
 */
public class ExtDataDevControl implements Serializable{
    private int callId;
    private String deviceId;
    private String groupName;
    private Map<String,String> cmdList;

    /**
     * Returns null for null input and otherwise always returns an object. When their keys are
     * absent, callId is 0 and deviceId and groupName are empty strings, so an absent target and an
     * empty one look the same.
     */
    public static ExtDataDevControl build(JSONObject jsonObject){
        ExtDataDevControl extDataDevControl = null;
        if(jsonObject != null){
            extDataDevControl = new ExtDataDevControl();
            extDataDevControl.setCallId(jsonObject.optInt("callId"));
            extDataDevControl.setDeviceId(jsonObject.optString("deviceId"));
            extDataDevControl.setGroupName(jsonObject.optString("groupName"));

            JSONObject cmdListObj = jsonObject.optJSONObject("cmdList");
            // cmdList stays null when the key is missing or is not an object. Nested values are
            // stored as their JSON text through optString, so {"power":{"on":1}} gives
            // power="{"on":1}".
            if(cmdListObj != null){
                Iterator<String> iterator = cmdListObj.keys();
                Map<String,String> params = new HashMap<String, String>();
                while (iterator.hasNext()){
                    String key = iterator.next();
                    String value = cmdListObj.optString(key);
                    params.put(key,value);
                }
                extDataDevControl.setCmdList(params);
            }
        }
        return extDataDevControl;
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
