package com.galdarix.uhome.uplus.fabricengine.adapter;

import java.util.List;

/**
 * Both callbacks identify the source by alias. One reports the changed attribute names, the other
 * a list change.
 */
public interface IDeviceChangeListener {
    /**
     * 设备属性变化回调
     *
     * @param alias          别名
     * @param changeAttrList 变化的属性列表
     */
    void onDeviceAttributeChanged(String alias, List<String> changeAttrList);

    /**
     * 设备列表变化回调
     *
     * @param alias 别名
     */
    void onDeviceListChanged(String alias);
}
