/*
 * Result type whose return data is the stored object itself with no JSON conversion, for payloads
 * that need no serializing.
 */
package com.galdarix.uhome.uphybrid.plugin.updevice.impl;

import com.galdarix.uhome.uphybrid.plugin.updevice.UpDeviceProxyError;
import com.galdarix.uhome.uphybrid.plugin.updevice.UpDeviceProxyResult;

/**
 * 简单的代理执行结果，直接返回结果数据
 */
public class SimpleProxyResult extends UpDeviceProxyResult<Object> {

    /**
     * 构造方法
     *
     * @param error 操作结果
     */
    public SimpleProxyResult(UpDeviceProxyError error) {
        this(error, null);
    }

    /**
     * 构造方法
     *
     * @param error 操作结果
     * @param data  操作结果数据（如果有）
     */
    public SimpleProxyResult(UpDeviceProxyError error, Object data) {
        super(error, data);
    }

    @Override
    public Object getRetData() {
        // Returned exactly as stored, so a null payload stays null.
        return getData();
    }
}
