/*
 * String action names for the storage plugin: put and get for int and String values, plus one to
 * delete a node. Each is "UpStoragePlugin." followed by the method name.
 */
package com.galdarix.uhome.uplus.ipc.pluginapi.storage.constants;

public class UpStoragePluginAction {

    /**存数据 int*/
    public final static String UP_STORAGE_PUT_INT = "UpStoragePlugin.putIntValue";
    /**存数据 String*/
    public final static String UP_STORAGE_PUT_STRING = "UpStoragePlugin.putStringValue";
    /**获取数据 int*/
    public final static String UP_STORAGE_GET_INT = "UpStoragePlugin.getIntValue";
    /**获取数据 String*/
    public final static String UP_STORAGE_GET_STRING = "UpStoragePlugin.getStringValue";
    /**删除数据*/
    public final static String UP_STORAGE_DELETE_NODE = "UpStoragePlugin.deleteNode";

}
