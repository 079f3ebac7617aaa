/*
 * Receives the outcome of a configuration: a `Device` on success or a `ConfigException` on
 * failure.
 */
package com.galdarix.uhome.sdk.inter;

import com.galdarix.uhome.sdk.exception.ConfigException;
import com.galdarix.uhome.sdk.model.Device;

public interface OperateCallBack {
    public void onSuccess(Device device);

    public void onFailure(ConfigException exception);
}
