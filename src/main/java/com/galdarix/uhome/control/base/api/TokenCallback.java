/*
 * Callback that delivers a device token string with its error result.
 */
package com.galdarix.uhome.control.base.api;

import com.galdarix.uhome.usdk.base.api.ErrorConst;

public interface TokenCallback {

    void onDeviceTokenGet(ErrorConst error, String token);
}
