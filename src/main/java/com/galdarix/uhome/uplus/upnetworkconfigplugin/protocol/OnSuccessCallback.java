/*
 * Callback carrying a single boolean result, such as reachability from pingIpAddress.
 */
package com.galdarix.uhome.uplus.upnetworkconfigplugin.protocol;

public interface OnSuccessCallback {
    void onSuccessResult(boolean success);
}
