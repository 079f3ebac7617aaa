/*
 * Base for proxy results. The error supplies both the return code and the info, while each
 * subclass decides what getRetData returns.
 */
package com.galdarix.uhome.uphybrid.plugin.updevice;

public abstract class UpDeviceProxyResult<T> {
    private UpDeviceProxyError error;
    private T data;

    /**
     * Leaves error null. getRetCode then throws NullPointerException, which UpDeviceProxyCallback
     * reports as INVALID_RESULT.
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

    /**
     * @return 代理结果的回复码
     */
    public String getRetCode() {
        return this.error.getCode();
    }

    /**
     * @return 代理结果的回复信息
     */
    public String getRetInfo() {
        return this.error.getInfo();
    }

    /**
     * @return 代理结果的回复数据
     */
    public abstract Object getRetData();
}
