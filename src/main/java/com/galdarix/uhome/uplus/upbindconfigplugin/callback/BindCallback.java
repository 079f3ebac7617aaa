/*
 * Delivers a bind's outcome as a success or failure object, and its progress as plain event
 * strings.
 */
package com.galdarix.uhome.uplus.upbindconfigplugin.callback;

import com.galdarix.uhome.uplus.upbindconfigplugin.model.BindFailure;
import com.galdarix.uhome.uplus.upbindconfigplugin.model.BindSuccess;

public interface BindCallback {

    void onSuccess(BindSuccess bindSuccess);

    void onFailure(BindFailure bindFailure);

    void onEvent(String event);
}
