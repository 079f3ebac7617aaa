/*
 * Base of the bluetooth actions here, which fixes the delegate type to UpBlueToothDelegate and
 * passes each action name up to UpPluginAction.
 */
package com.galdarix.uhome.uplus.plugins.bluetooth.action;

import com.galdarix.uhome.uplus.plugins.bluetooth.UpBlueToothDelegate;
import com.galdarix.uhome.uplus.plugins.core.UpPluginAction;

public abstract class UpBlueToothPluginAction<Arguments, ContainerContext> extends UpPluginAction<UpBlueToothDelegate, Arguments, ContainerContext> {
    /**
     * The constructor is package-private, so only classes in this package can extend this class.
     */
    UpBlueToothPluginAction(String action) {
        super(action);
    }
}
