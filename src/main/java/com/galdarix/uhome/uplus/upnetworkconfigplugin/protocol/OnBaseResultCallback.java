/*
 * Callback that receives a BaseResult code and message from an operation.
 */
package com.galdarix.uhome.uplus.upnetworkconfigplugin.protocol;

import com.galdarix.uhome.uplus.upnetworkconfigplugin.model.BaseResult;

public interface OnBaseResultCallback {
    void onResult(BaseResult result);
}
