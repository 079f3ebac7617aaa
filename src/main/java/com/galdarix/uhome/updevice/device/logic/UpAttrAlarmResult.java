/*
 * An operation result whose status and text come from UpStringResult, with an attribute map keyed
 * by name and an alarm list added on. Both are filled by setters after construction, and either
 * may stay null.
 */
package com.galdarix.uhome.updevice.device.logic;

import com.galdarix.uhome.updevice.UpDeviceError;
import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.device.api.UpAlarm;
import com.galdarix.uhome.updevice.device.api.UpAttribute;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 包含属性数组和告警列表的操作结果类
 */
public class UpAttrAlarmResult extends UpStringResult {

    /**
     * Keyed by attribute name. Both the list view and the lookup by name read from it.
     */
    private Map<String, UpAttribute> attrMap;
    private List<UpAlarm> alarmList;

    public UpAttrAlarmResult(UpDeviceError error, String data) {
        super(error, data);
    }

    public void setAttrMap(Map<String, UpAttribute> attrMap) {
        this.attrMap = attrMap;
    }

    public void setAlarmList(List<UpAlarm> alarmList) {
        this.alarmList = alarmList;
    }

    /**
     * 获取结果中的属性列表
     */
    public List<UpAttribute> getAttrList() {
        // Returns null when the map is unset or empty. Otherwise each call builds a new list of
        // the map's values.
        List<UpAttribute> attrList = null;
        if (null != attrMap && !attrMap.isEmpty()) {
            attrList = new ArrayList<>();
            attrList.addAll(attrMap.values());
        }
        return attrList;
    }

    /**
     * 根据名称查找指定属性
     * @param name 属性名称
     */
    public UpAttribute getAttrByName(String name) {
        // Null when no map was set or the name is absent.
        return (null == attrMap) ? null :attrMap.get(name);
    }

    /**
     * 获取结果中的告警列表
     */
    public List<UpAlarm> getAlarmList() {
        return alarmList;
    }

    @Override
    public String toString() {
        return "UpAttrAlarmResult{" +
                "attrMap=" + attrMap +
                ", alarmList=" + alarmList +
                "} " + super.toString();
    }
}
