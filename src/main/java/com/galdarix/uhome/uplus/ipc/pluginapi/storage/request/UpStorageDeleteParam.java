/*
 * Request holder carrying the name of the field to delete; it is null until set.
 */
package com.galdarix.uhome.uplus.ipc.pluginapi.storage.request;

public class UpStorageDeleteParam {
    //删除的字段名称
    String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
