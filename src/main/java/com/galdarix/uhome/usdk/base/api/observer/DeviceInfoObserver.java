package com.galdarix.uhome.usdk.base.api.observer;

/**
 * Called on the notifying thread while the observer list is locked, so implementations should
 * return quickly.
 */
public interface DeviceInfoObserver {

    /**
     * 数据通道变化
     * @param infoType 数据通道
     */
    void onChanged(int infoType);
}
