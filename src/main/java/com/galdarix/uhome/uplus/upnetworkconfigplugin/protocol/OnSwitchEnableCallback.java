/*
 * Callback that receives a SwitchStateResult saying whether a switch can be enabled.
 */
package com.galdarix.uhome.uplus.upnetworkconfigplugin.protocol;

import com.galdarix.uhome.uplus.upnetworkconfigplugin.model.SwitchStateResult;

public interface OnSwitchEnableCallback {
    void onSwitchEnableResult(SwitchStateResult result);
}
