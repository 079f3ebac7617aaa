/*
 * Carries an error, a payload and an optional map of extra values. The error is stored as
 * uSDKError but can also be read and set as ErrorConst, converted by error code.
 */
package com.galdarix.uhome.usdk.base.api;

import java.util.HashMap;
import java.util.Map;

public class CommonResult<T> {

    private uSDKError ret;
    private T data;
    /**
     * Stays null until the first putExtra.
     */
    private Map<String, Object> extraMap;

    public CommonResult() {
    }

    public CommonResult(uSDKError ret) {
        this.ret = ret;
    }

    public CommonResult(uSDKError ret, T data) {
        this.ret = ret;
        this.data = data;
    }

    public ErrorConst getRet() {
        // Converts by error code on every call, and returns null when no error has been set.
        return ret == null ? null : ErrorConst.getErrorConstById(ret.getCode());
    }

    public void setRet(ErrorConst ret) {
        // A null ErrorConst is ignored and keeps the current error, unlike setError(null), which
        // clears it.
        if (ret == null) {
            return;
        }

        this.ret = ret.toError();
    }

    /**
     * The map is created lazily under the lock. getExtra reads under the same lock.
     */
    public synchronized void putExtra(String key, Object val) {
        if (extraMap == null) {
            extraMap = new HashMap<>();
        }
        this.extraMap.put(key, val);
    }

    public synchronized Object getExtra(String key) {

        if (extraMap == null) {
            return null;
        }

        return extraMap.get(key);
    }

    public uSDKError getError() {
        return ret;
    }

    public void setError(uSDKError err) {
        this.ret = err;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "CommonResult{" +
                "ret=" + ret +
                ", data=" + data +
                ", extraMap=" + extraMap +
                '}';
    }
}
