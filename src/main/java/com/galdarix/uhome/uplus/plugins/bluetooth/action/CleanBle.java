/*
 * Handles the "cleanBle" action by calling the delegate's clean with a callback built from the
 * container context; no value is read from the arguments.
 */
package com.galdarix.uhome.uplus.plugins.bluetooth.action;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;

public abstract class CleanBle<Arguments, ContainerContext>  extends UpBlueToothPluginAction<Arguments, ContainerContext>{
    public static final String ACTION = "cleanBle";

    public CleanBle() {
        super(ACTION);
    }


    @Override
    public void execute(Arguments argument, ContainerContext containerContext) {
        UpBaseCallback callback=createBaseCallback(containerContext);
        delegate.clean(callback);
    }

}
