/*
 * Mutable bean for a mesh group; MeshNetInfo uses groupId as the key in its group map.
 */
package com.galdarix.uhome.control.base.mesh;

public class MeshGroup {
    private String groupId;
    private int mode;
    private long updateTime;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
