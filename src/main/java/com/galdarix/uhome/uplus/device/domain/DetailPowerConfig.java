package com.galdarix.uhome.uplus.device.domain;

/**
 * 详情页开机模式处理类
 */
public interface DetailPowerConfig {

    /**
     * 执行开机逻辑
     */
    void execPower();

    /**
     * 是否开机
     *
     * @return 状态
     */
    boolean isPowerOn();
}
