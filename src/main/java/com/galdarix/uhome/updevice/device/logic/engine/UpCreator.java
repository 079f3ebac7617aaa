package com.galdarix.uhome.updevice.device.logic.engine;

/**
 * 创建者
 */
public interface UpCreator<T> {
    /**
     * 创建对象
     */
    T create();
}
