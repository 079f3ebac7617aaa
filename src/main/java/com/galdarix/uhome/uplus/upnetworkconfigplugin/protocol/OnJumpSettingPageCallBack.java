/*
 * Callback reporting whether opening a settings page succeeded or failed.
 */
package com.galdarix.uhome.uplus.upnetworkconfigplugin.protocol;

public interface OnJumpSettingPageCallBack {
    void onSuccess();

    void onFailure();
}
