/*
 * Adds one generic data payload to the retCode and retInfo envelope, and toString prints it after
 * the two codes.
 */
package com.galdarix.uhome.cam.bean;

/**
 * A camera cloud answer carrying one data object.
 */
public class BaseDataResult<T> extends BaseResult {

    public T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // data is concatenated through its own toString, and a null data prints as null.
        return "BaseDataResult{retCode='" + retCode + "', retInfo='" + retInfo + "', data=" + data + "}";
    }
}
