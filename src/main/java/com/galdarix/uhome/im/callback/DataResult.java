package com.galdarix.uhome.im.callback;

/**
 * An operation result that also carries the data the operation fetched.
 *
 * @param <T> the type of the data
 */
public class DataResult<T> extends OperationResult {

    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
