/*
 * SSID-update callback: an Integer result on success, with stage updates while it runs.
 */
package com.galdarix.uhome.updevice.toolkit.usdk.delegate;

public interface UpUpdateRouterSsIdCallBack extends ICallbackDelegate<Integer> {
    // 当前流程进度
    void updateSsIdProgress(UpUpdateProgress currentProgress);
}
