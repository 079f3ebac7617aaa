/*
 * Lets plugin callers read and write simple named int and string values and delete them, through
 * the storage object from UpStorageInjection. execute parses the JSON params for each registered
 * action, calls the matching method and returns that method's result as JSON text. Every answer is
 * synchronous, so the ICallback is never used. The class implements BasePlugin directly, so it
 * must supply the listener methods, which are empty here.
 */
package com.galdarix.uhome.uplus.ipc.pluginimpl.storage;

import com.galdarix.uhome.uplus.ipc.pluginaidl.ICallback;
import com.galdarix.uhome.uplus.ipc.pluginapi.BasePlugin;
import com.galdarix.uhome.uplus.ipc.pluginapi.JsonHelper;
import com.galdarix.uhome.uplus.ipc.pluginapi.PluginManager;
import com.galdarix.uhome.uplus.ipc.pluginapi.storage.request.UpStorageDeleteParam;
import com.galdarix.uhome.uplus.ipc.pluginapi.storage.request.UpStorageGetIntParam;
import com.galdarix.uhome.uplus.ipc.pluginapi.storage.request.UpStorageGetStringParam;
import com.galdarix.uhome.uplus.ipc.pluginapi.storage.request.UpStoragePutIntParam;
import com.galdarix.uhome.uplus.ipc.pluginapi.storage.request.UpStoragePutStringParam;
import com.galdarix.uhome.uplus.storage.UpStorageInjection;

public class UpStoragePlugin implements BasePlugin {

    /**
     * desc : 保存整形数据
     *
     * @param name  数据名称
     * @param value 数据值
     * @return 保存状态
     */
    public boolean putIntValue(String name, int value) {
        // Each storage method fetches the storage from UpStorageInjection.INSTANCE on every call,
        // so no storage reference is kept in this class.
        return UpStorageInjection.INSTANCE.getStorage().putIntValue(name, value);
    }

    /**
     * desc : 读取存储值
     *
     * @param name         数据名称
     * @param defaultValue 默认值
     * @return 数据值
     */
    public int getIntValue(String name, int defaultValue) {
        return UpStorageInjection.INSTANCE.getStorage().getIntValue(name, defaultValue);
    }

    /**
     * desc : 保存字符串数据
     *
     * @param name:  数据名称
     * @param value: 数据值
     * @return 保存状态
     */
    public boolean putStringValue(String name, String value) {
        return UpStorageInjection.INSTANCE.getStorage().putStringValue(name, value);
    }
    /**
     * desc : 读取存储值
     *
     * @param name:         数据名称
     * @param defaultValue: 默认值
     * @return 数据值
     */
    public String getStringValue(String name, String defaultValue) {
        return UpStorageInjection.INSTANCE.getStorage().getStringValue(name, defaultValue);
    }

    /**
     * desc : 移除指定名称数据
     *
     * @param name 数据名称
     * @return 移除状态
     */
    public boolean deleteNode(String name) {
        return UpStorageInjection.INSTANCE.getStorage().deleteNode(name);
    }

    @Override
    public void registerPlugin() {
        // These strings must match the cases in execute; an action registered here but missing
        // there would get an empty string back.
        PluginManager.getInstance().registerPlugin("UpStoragePlugin.putIntValue", this);
        PluginManager.getInstance().registerPlugin("UpStoragePlugin.getIntValue", this);
        PluginManager.getInstance().registerPlugin("UpStoragePlugin.putStringValue", this);
        PluginManager.getInstance().registerPlugin("UpStoragePlugin.getStringValue", this);
        PluginManager.getInstance().registerPlugin("UpStoragePlugin.deleteNode", this);
    }

    @Override
    public String execute(String pluginAction, String params, ICallback callback) {
        // The boolean, int or String from each method is serialized by JsonHelper, so callers must
        // decode JSON even for a single value.
        switch (pluginAction) {
            case "UpStoragePlugin.putIntValue":
                UpStoragePutIntParam intParam = JsonHelper.getInstance().fromJson(params, UpStoragePutIntParam.class);
                return JsonHelper.getInstance().toJson(putIntValue(intParam.getName(), intParam.getValue()));
            case "UpStoragePlugin.getIntValue":
                UpStorageGetIntParam getIntParam = JsonHelper.getInstance().fromJson(params, UpStorageGetIntParam.class);
                // The caller's default travels in the params and is handed to the storage's
                // getIntValue unchanged.
                return JsonHelper.getInstance().toJson(getIntValue(getIntParam.getName(), getIntParam.getDefaultValue()));
            case "UpStoragePlugin.putStringValue":
                UpStoragePutStringParam putStringParam = JsonHelper.getInstance().fromJson(params, UpStoragePutStringParam.class);
                return JsonHelper.getInstance().toJson(putStringValue(putStringParam.getName(), putStringParam.getValue()));
            case "UpStoragePlugin.getStringValue":
                UpStorageGetStringParam getStringParam = JsonHelper.getInstance().fromJson(params, UpStorageGetStringParam.class);
                return JsonHelper.getInstance().toJson(getStringValue(getStringParam.getName(), getStringParam.getDefaultValue()));
            case "UpStoragePlugin.deleteNode":
                UpStorageDeleteParam deleteParam = JsonHelper.getInstance().fromJson(params, UpStorageDeleteParam.class);
                // deleteNode's boolean status is returned as JSON, the same way as the put
                // results.
                return JsonHelper.getInstance().toJson(deleteNode(deleteParam.getName()));
        }
        // Unknown actions return an empty string rather than null, unlike the permission plugin.
        return "";
    }

    /**
     * Registering a listener has no effect, because this plugin never sends events.
     */
    @Override
    public void registerListener(String pluginAction, ICallback callback) {

    }

    /**
     * Like registerListener, this does nothing, so unregistering is always a no-op.
     */
    @Override
    public void unregisterListener(String pluginAction, ICallback callback) {

    }
}
