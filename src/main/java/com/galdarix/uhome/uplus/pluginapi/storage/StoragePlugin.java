package com.galdarix.uhome.uplus.pluginapi.storage;

import com.galdarix.uhome.uplus.pluginapi.core.BasePlugin;

/**
 * @ClassName StoragePlugin
 * @description 存储插件
 */
public interface StoragePlugin extends BasePlugin {

    /**
     * 存入 基本数据
     *
     * @param key  标记
     * @param value 基本数据
     */
    boolean putStringValue(String key, String value);


    /**
     * 存入 基本数据
     *
     * @param key  标记
     * @param value 基本数据
     */
    boolean putIntValue(String key, int value);

    /**
     * 获取 基本数据
     *
     * @param key 标记
     */
    String getStringValue(String key, String defaultValue);

    /**
     * 获取 基本数据
     *
     * @param key 标记
     */
    int getIntValue(String key, int defaultValue);


    /**
     * 删除 基本数据
     *
     * @param key 标记
     */
    boolean deleteNode(String key);
}
