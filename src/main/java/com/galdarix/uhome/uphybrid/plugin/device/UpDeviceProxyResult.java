package com.galdarix.uhome.uphybrid.plugin.device;

/**
 * Result of UpDeviceProxy
 * <p>
 * This class has two fields: error and data.
 * The {@link UpDeviceProxyError} must not be null, it stores the operation error code and message.
 * The data may store some result data of the operation.
 * <p>
 * Note: This class is a parent of the result classes of UpDeviceProxy. The "getRetData" method is
 * implemented by each subclass and supplies the "retData" value of the response.
 */
public abstract class UpDeviceProxyResult<T> {

    private UpDeviceProxyError error;

    private T data;

    /**
     * This constructor leaves error null. getRetCode and getRetInfo then throw, which
     * UpDeviceProxyCallback reports as INVALID_RESULT.
     */
    protected UpDeviceProxyResult() {

    }

    protected UpDeviceProxyResult(UpDeviceProxyError error, T data) {
        this.error = error;
        this.data = data;
    }

    public UpDeviceProxyError getError() {
        return error;
    }

    public void setError(UpDeviceProxyError error) {
        this.error = error;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getRetCode() {
        return error.getCode();
    }

    public String getRetInfo() {
        return error.getInfo();
    }

    /**
     * Each subclass decides what the page receives as "retData". Returning null sends JSON null.
     */
    public abstract Object getRetData();

}
