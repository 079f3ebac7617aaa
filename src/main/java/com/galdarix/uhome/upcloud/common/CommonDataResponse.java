/*
 * Response type that adds a typed data payload to the retCode and retInfo fields, with a toString
 * that prints all three.
 */
package com.galdarix.uhome.upcloud.common;

/**
 * 带data字段的云端接口应答
 */
public class CommonDataResponse<T> extends CommonResponse {
    private T data;

    public CommonDataResponse() {
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{retCode='" + getRetCode() + "', retInfo='" + getRetInfo() + "', data=" + data + '}';
    }
}
