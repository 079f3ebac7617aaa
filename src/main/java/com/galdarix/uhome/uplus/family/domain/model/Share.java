/*
 * One device offered for sharing. The id, name and permission are final and set once by the
 * constructor; only selected changes. selected is transient, so Java serialization leaves it out
 * and it comes back false after deserialization.
 */
package com.galdarix.uhome.uplus.family.domain.model;

import java.io.Serializable;

/**
 * 要共享给家庭的一个设备: 设备id, 名称与权限; 列表中可勾选.
 */
public class Share implements Serializable {
    private final String deviceId;
    private final String name;
    private final ShareDevicePermAuth permission;
    private transient boolean selected;

    public Share(String deviceId, String name, ShareDevicePermAuth permission) {
        this.deviceId = deviceId;
        this.name = name;
        this.permission = permission;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getName() {
        return name;
    }

    public ShareDevicePermAuth getPermission() {
        return permission;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * ShareDeviceAdapter reads this flag to check each row's box, so a change shows only when the
     * list is drawn again.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
