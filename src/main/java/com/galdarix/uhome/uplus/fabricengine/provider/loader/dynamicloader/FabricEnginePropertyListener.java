/*
 * Callback receiving the list of FabricEngineProperty entries when dynamically generated
 * properties are added.
 */
package com.galdarix.uhome.uplus.fabricengine.provider.loader.dynamicloader;

import com.galdarix.uhome.uplus.fabricengine.fabric.engine.FabricEngineProperty;

import java.util.List;

/**
 * 动态生成的属性被添加后的回调
 */
public interface FabricEnginePropertyListener {
    void onPropertyAdd(List<FabricEngineProperty> propertyList);
}
