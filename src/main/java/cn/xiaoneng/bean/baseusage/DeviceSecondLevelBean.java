/*
 * Holds a second-level group's id and name as public strings.
 */
package cn.xiaoneng.bean.baseusage;

public class DeviceSecondLevelBean {

    public String secondGroupId,secondGroupName;

}
