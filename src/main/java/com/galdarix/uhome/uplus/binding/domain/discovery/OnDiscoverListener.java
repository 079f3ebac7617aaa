package com.galdarix.uhome.uplus.binding.domain.discovery;

/**
 * 发现回调监听
 */
public interface OnDiscoverListener {

    /**
     * 状态发生改变
     *
     * @param discoverType 状态
     * @param deviceId     设备id
     */
    void onDiscoverChanged(DiscoverType discoverType, String deviceId);

    /**
     * 监听key
     *
     * @return key
     */
    String getListenerKey();
}
