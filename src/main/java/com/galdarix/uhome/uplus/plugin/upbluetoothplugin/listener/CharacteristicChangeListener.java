package com.galdarix.uhome.uplus.plugin.upbluetoothplugin.listener;

import org.json.JSONObject;

/**
 * 监听特征被更改的监听器
 */
public interface CharacteristicChangeListener {

    /**
     * 被改值的回调
     * @param result 改的值的实体
     */
    void onValueChanged(JSONObject result);

}
