/*
 * Declares what a shadow resource manager offers. It pulls shadow entries out of a preset file
 * loader and looks them up by keyword, name or filter. It upgrades a named list with a detail
 * callback and clears resources against a base version code. Results come back either as return
 * values or through the callback types passed in. The nested InjectionConfig carries the preset
 * loader and plugin handler that an implementation is given.
 */
package com.galdarix.uhome.uplus.resource;

import com.galdarix.uhome.uplus.resource.delegate.handler.ShadowPluginHandler;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.preset.PresetFileLoader;
import com.galdarix.uhome.uplus.resource.preset.ShadowPresetFileLoader;

import java.util.List;

public interface UpShadowResManager {

    /**
     * 从预设列表中抽取shadow资源列表
     *
     * @param presetFileLoader 预置资源loader
     * @param callback         回调
     */
    void extractPresetShadowResList(ShadowPresetFileLoader presetFileLoader, ShadowResListCallback callback);

    /**
     * 根据关键字查询shadow资源
     *
     * @param keyword 关键词
     * @return Shadow资源
     */
    List<UpResourceInfo> searchShadowResList(String keyword);

    UpResourceInfo getLatestInstalledShadowInfo(String name);

    UpResourceInfo getLatestShadowInfo(String name);

    List<UpResourceInfo> getLatestInstalledShadowList(UpResourceFilter filter);

    List<UpResourceInfo> getLatestShadowList(UpResourceFilter filter);

    List<UpResourceInfo> getShadowList(UpResourceFilter filter);

    void reportResourceLoaded(String path, String versionCode);

    void upgradeShadowResList(List<String> shadowResNameList, ShadowListDetailCallBack shadowResultCallback);

    void upgradeShadowResList(List<String> shadowResNameList, ShadowListDetailCallBack shadowResultCallback, boolean isSilent);

    void cleanUselessResource(long baseVersionCode);

    /**
     * Takes the same base version code as cleanUselessResource but reports completion through a
     * callback whose result carries no value.
     */
    void deleteAllShadowResource(final long baseVersionCode, UpResourceResultCallback<Void> callback);
    UpResourceManager.Settings getSettings();

    void autoBatchUpdateShadowInfoList(UpResourceListCallback callback);
    /**
     * 注入预置资源loader和shadow插件处理器等配置
     */
    interface InjectionConfig {

        void setPresetFileLoader(PresetFileLoader presetFileLoader);

        boolean hasValidBlockShadowResInfo(ShadowPresetFileLoader presetFileLoader);

        void setShadowPluginHandler(ShadowPluginHandler shadowPluginHandler);

    }

}
