/*
 * Carries a proxy error code with an untyped payload, which getRetData returns as is without any
 * JSON conversion.
 */
package com.galdarix.uhome.uphybrid.plugin.device.impl;

import com.galdarix.uhome.uphybrid.plugin.device.UpDeviceProxyError;
import com.galdarix.uhome.uphybrid.plugin.device.UpDeviceProxyResult;

public class SimpleProxyResult extends UpDeviceProxyResult<Object> {

    /**
     * Error-only form: the payload is null.
     */
    public SimpleProxyResult(UpDeviceProxyError result) {
        this(result, null);
    }

    public SimpleProxyResult(UpDeviceProxyError error, Object data) {
        super(error, data);
    }

    @Override
    public Object getRetData() {
        return getData();
    }

}
