/*
 * Holds a device model's code and name with its group identifiers.
 */
package cn.xiaoneng.bean.baseusage;

/**
 * 设备型号
 */
public class DeviceModalBean {

    public String groupCode,groupName,secondGroupId,secondGroupName,modelCode,model;
}
