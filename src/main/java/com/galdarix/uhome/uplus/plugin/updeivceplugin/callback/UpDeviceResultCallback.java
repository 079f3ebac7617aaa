/*
 * Generic single-method callback that receives an UpDevicePluginResult carrying data of type Data.
 */
package com.galdarix.uhome.uplus.plugin.updeivceplugin.callback;

/**
 * <p>Description:定义一个泛型的回调接口</p>
 *
 *
 */
public interface UpDeviceResultCallback<Data> {
    void onResult(UpDevicePluginResult<Data> result);
}
