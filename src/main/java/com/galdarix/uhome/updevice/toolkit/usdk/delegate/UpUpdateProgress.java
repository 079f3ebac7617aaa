/*
 * Stages passed to UpUpdateRouterSsIdCallBack while the router SSID is updated, each with a fixed
 * Chinese description from getStateDescription.
 */
package com.galdarix.uhome.updevice.toolkit.usdk.delegate;

public enum UpUpdateProgress {
    UPDATE_PROGRESS_CONNECTING ("连接中"),
    UPDATE_PROGRESS_UPDATING ("更新中");

    private String mStateDescription;

    UpUpdateProgress(String stateDescription) {
        this.mStateDescription = stateDescription;
    }

    public String getStateDescription() {
        return this.mStateDescription;
    }
}
