package com.galdarix.uhome.updevice.broker;

/**
 * 默认的 Broker 供应商
 *
 * @param <T> 目标类型
 */
public interface DefaultBrokerSupplier<T> {

    /**
     * 获取其中一个Broker
     *
     * @return Broker
     */
    T get();
}
