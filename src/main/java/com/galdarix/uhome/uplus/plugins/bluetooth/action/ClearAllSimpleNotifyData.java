/*
 * Handles "clearAllSimpleNotifyData" by calling the delegate's clearAllSimpleNotifyData with a
 * callback built from the container context. The arguments are ignored, so subclasses need supply
 * nothing.
 */
package com.galdarix.uhome.uplus.plugins.bluetooth.action;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;

public abstract class ClearAllSimpleNotifyData<Arguments, ContainerContext>  extends UpBlueToothPluginAction<Arguments, ContainerContext>{
    public static final String ACTION = "clearAllSimpleNotifyData";

    public ClearAllSimpleNotifyData() {
        super(ACTION);
    }


    @Override
    public void execute(Arguments argument, ContainerContext containerContext) {
        UpBaseCallback callback=createBaseCallback(containerContext);
        delegate.clearAllSimpleNotifyData(callback);
    }

}
