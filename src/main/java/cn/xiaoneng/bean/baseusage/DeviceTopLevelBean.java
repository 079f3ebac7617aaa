/*
 * Holds a top-level group's id, name and icon as strings.
 */
package cn.xiaoneng.bean.baseusage;

public class DeviceTopLevelBean {

    public String groupId,groupName,groupIcon;


}
