/*
 * Loads the washer configuration for a type id from UpWashDeviceManager on the RxJava IO
 * scheduler. The result's extra data, together with the type id, is wrapped in
 * FabricDynamicRuleWashBeanApp and handed to convertWashConfigData with the caller's callback.
 */
package com.galdarix.uhome.uplus.fabricengineadapterapp;

import com.galdarix.uhome.updevice.net.UpWashDeviceManager;
import com.galdarix.uhome.uplus.fabricengine.adapter.DeviceAttributeFormatterRule;
import com.galdarix.uhome.uplus.fabricengine.provider.loader.dynamicloader.FabricDynamicRuleCallback;
import com.galdarix.uhome.uplus.fabricengine.provider.loader.dynamicloader.washloader.FabricDynamicRuleWashLoader;
import com.galdarix.uhome.uplus.fabricengineadapterapp.util.Log;

import io.reactivex.schedulers.Schedulers;

/**
 * 类描述：SDK 使用者实现 获取洗涤配置的逻辑
 */
public class WashConfigLoaderApp extends FabricDynamicRuleWashLoader {
    /**
     * The query runs asynchronously, so this method returns before any result arrives. Within this
     * method the callback is reached only through convertWashConfigData.
     */
    @Override
    public void loadConfig(String typeId, FabricDynamicRuleCallback<DeviceAttributeFormatterRule> callback) {
        //通过服务获取洗衣机的配置
        UpWashDeviceManager.getInstance().queryWashDeviceConfigWithTypeId(typeId)
                .subscribeOn(Schedulers.io())
                .subscribe(washDeviceConfigResult -> {
                    // When the result has no extra data, the method only logs and returns, and the
                    // callback is never given this result here.
                    if (washDeviceConfigResult.getExtraData() == null) {
                        Log.logger().error("[FE_FabricAdapter] :::WashConfigLoaderApp loadConfig is null");
                        return;
                    }
                    //数据转型为FabricDynamicRuleWashBeanApp
                    convertWashConfigData(new FabricDynamicRuleWashBeanApp(typeId, washDeviceConfigResult.getExtraData()), callback);
                }, throwable -> {
                    // Errors from the query are only logged and are not passed on to the callback.
                    Log.logger().error("[FE_FabricAdapter] :::WashConfigLoaderApp loadConfig is error: {}", throwable);
                });

    }
}
