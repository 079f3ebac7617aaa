/*
 * Bridges the device layer's UpStringResult into the plugin's error codes and keeps its string
 * data unchanged as the return value.
 */
package com.galdarix.uhome.uphybrid.plugin.updevice.impl;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.uphybrid.plugin.updevice.UpDeviceProxyError;
import com.galdarix.uhome.uphybrid.plugin.updevice.UpDeviceProxyResult;

public class OperationProxyResult extends UpDeviceProxyResult<String> {

    /**
     * 构造方法
     *
     * @param error 操作结果
     */
    public OperationProxyResult(UpDeviceProxyError error) {
        this(error, null);
    }

    /**
     * 构造方法
     *
     * @param error 操作结果
     * @param data  操作结果数据（如果有）
     */
    public OperationProxyResult(UpDeviceProxyError error, String data) {
        super(error, data);
    }

    public OperationProxyResult(UpStringResult upStringResult) {
        // Starts as UNKNOWN so that a null input, or an error constant the switch does not cover,
        // still leaves a defined error.
        UpDeviceProxyError deviceProxyError = UpDeviceProxyError.UNKNOWN;

        if(upStringResult!=null ){
            switch (upStringResult.getError()) {
                case SUCCESS:
                    deviceProxyError =UpDeviceProxyError.OK;
                    break;
                case FAILURE:
                    deviceProxyError =UpDeviceProxyError.EXEC_FAIL;
                    break;
                case INVALID:
                    deviceProxyError =UpDeviceProxyError.EXEC_INVALID;
                    break;
                case TIMEOUT:
                    deviceProxyError =UpDeviceProxyError.EXEC_TIMEOUT;
                    break;
            }
            // Data is copied whatever the error, so a FAILURE result keeps its string alongside
            // EXEC_FAIL, and a SUCCESS result keeps its string alongside OK.
            setData(upStringResult.getData());
        }
        // Set after the null check, so a null input gives UNKNOWN with no data.
        setError(deviceProxyError);
    }

    @Override
    public Object getRetData() {
        return getData();
    }
}
