/*
 * Reports slave-device binding through failure objects, events carrying a name and bound device,
 * and a completion call.
 */
package com.galdarix.uhome.uplus.upbindconfigplugin.callback;

import com.galdarix.uhome.uplus.upbindconfigplugin.model.BindFailure;
import com.galdarix.uhome.uplus.upbindconfigplugin.model.SlaveBindEvent;

public interface SlaveBindCallback {

    void onFailure(BindFailure failure);

    void onSlaveEvent(SlaveBindEvent event);

    void onComplete();
}
