/*
 * Generic envelope that holds data as a T, where DataResponse keeps data as JSON text.
 */
package com.galdarix.library.sumhttp.response;

import com.galdarix.library.json.annotation.JSONField;

/**
 * A cloud reply whose data field is read as T.
 */
public class TypedResponse<T> extends CommonResponse {

    @JSONField(name = "data")
    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Prints data through its own toString, followed by retCode and retInfo from the parent
        // class.
        return "TypedResponse{" +
                "data=" + data +
                ", retCode='" + retCode + '\'' +
                ", retInfo='" + retInfo + '\'' +
                '}';
    }
}
