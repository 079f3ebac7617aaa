/*
 * Enum of two firmware update phases, each carrying a display description returned by
 * getStateDescription.
 */
package com.galdarix.uhome.control.local.api;

public enum UpdateProgress {

    // 连接中
    UPDATE_PROGRESS_CONNECTING("连接中"),
    // 更新中
    UPDATE_PROGRESS_UPDATING("更新中");

    private String stateDescription;

    UpdateProgress(String stateDescription) {
        this.stateDescription = stateDescription;
    }

    public String getStateDescription() {
        return stateDescription;
    }
}
