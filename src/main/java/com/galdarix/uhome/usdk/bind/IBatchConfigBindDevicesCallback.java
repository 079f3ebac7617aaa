/*
 * Callback for a batch bind: progress stages, a bound-or-error result per device, and a completion
 * handler that takes one error for the whole batch.
 */
package com.galdarix.uhome.usdk.bind;

import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.scanner.ConfigurableDevice;

public interface IBatchConfigBindDevicesCallback {
    void progressNotify(BindProgress state, ConfigurableDevice device);

    void boundNotify(ConfigurableDevice device, uSDKDevice boundDevice, uSDKError error);

    void completionHandler(uSDKError error);
}
