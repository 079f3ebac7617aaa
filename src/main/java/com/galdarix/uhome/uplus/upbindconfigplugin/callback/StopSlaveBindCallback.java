/*
 * Reports whether a request to stop slave binding succeeded or failed.
 */
package com.galdarix.uhome.uplus.upbindconfigplugin.callback;

import com.galdarix.uhome.uplus.upbindconfigplugin.model.BindFailure;

public interface StopSlaveBindCallback {

    void onSuccess();

    void onFailure(final BindFailure failure);
}
