/*
 * Wraps the string outcome of a device operation with a proxy error code. Besides the direct
 * constructors, it can be built from an UpStringResult: that result's error is mapped onto the
 * proxy error set and its data is copied. getRetData hands back the string unchanged.
 */
package com.galdarix.uhome.uphybrid.plugin.device.impl;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.uphybrid.plugin.device.UpDeviceProxyError;
import com.galdarix.uhome.uphybrid.plugin.device.UpDeviceProxyResult;

public class OperationProxyResult extends UpDeviceProxyResult<String> {

    public OperationProxyResult(UpDeviceProxyError result) {
        this(result, null);
    }

    public OperationProxyResult(UpDeviceProxyError result, String data) {
        super(result, data);
    }

    /**
     * The implicit superclass no-argument constructor runs first, and the error and data are then
     * filled in through setters. A null stringResult leaves the data unset and the error UNKNOWN.
     */
    public OperationProxyResult(UpStringResult stringResult) {
        // 默认值(UpStringResult 为 null 或错误类型未匹配时使用)
        UpDeviceProxyError result = UpDeviceProxyError.UNKNOWN;

        if (stringResult != null) {

            // The four known codes map one to one, for example TIMEOUT becomes EXEC_TIMEOUT. Any
            // other code keeps UNKNOWN, while the data is still copied.
            switch (stringResult.getError()) {
                case SUCCESS:
                    result = UpDeviceProxyError.SUCCESS;
                    break;
                case FAILURE:
                    result = UpDeviceProxyError.EXEC_FAILURE;
                    break;
                case INVALID:
                    result = UpDeviceProxyError.EXEC_INVALID;
                    break;
                case TIMEOUT:
                    result = UpDeviceProxyError.EXEC_TIMEOUT;
                    break;
                default:
                    break;
            }

            setData(stringResult.getData());

        }

        // Set after the branch so the null path and the unmatched path both end with an error
        // value.
        setError(result);
    }

    @Override
    public Object getRetData() {
        return getData();
    }

}
