/*
 * SDK lifecycle states with Chinese descriptions; getInstance maps a constant name to a state.
 */
package com.galdarix.uhome.updevice.toolkit.usdk.delegate;

/**
 * SDK状态
 *
 */
public enum UpuSDKState {
    STATE_UNSTART("uSDK未启动"),
    STATE_STARTING("uSDK启动中"),
    STATE_STARTED("uSDK已启动");

    private String description;

    UpuSDKState(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public static UpuSDKState getInstance(String name) {
        // valueOf throws for null as well as for names that match no constant, such as "STOPPED",
        // and both cases land in the catch.
        try {
            return UpuSDKState.valueOf(name);
        }catch (Exception e){
            // 无法识别的名称按未启动处理
        }
        return STATE_UNSTART;
    }
}
