package com.galdarix.uhome.updevice.broker;

/**
 * {@link UpDeviceBroker} 代理持有者
 */
public interface UpDeviceBrokerHolder {

    /**
     * 获取其中一个 {@link UpDeviceBroker}
     *
     * @return {@link UpDeviceBroker}
     */
    UpDeviceBroker getBroker();
}
