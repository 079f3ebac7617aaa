/*
 * An App server response: the shared retCode and retInfo plus a data payload of a type T chosen by
 * the caller.
 */
package com.galdarix.uhome.upengine.network.appserver;

import com.galdarix.uhome.upengine.network.CommonResponse;

/**
 * App服务的应答：retCode、retInfo和data。
 */
public class AppServerResponse<T> extends CommonResponse {
    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Replaces the base toString to append data, with the class name written out here rather
        // than read from the runtime class.
        return "AppServerResponse{retCode='" + getRetCode() + "', retInfo='" + getRetInfo() + "', data=" + data + '}';
    }
}
