/*
 * Handles "stopScan" by calling the delegate's stopScan with a callback built from the container
 * context; the arguments are not read.
 */
package com.galdarix.uhome.uplus.plugins.bluetooth.action;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;

public abstract class StopScan<Arguments, ContainerContext>  extends UpBlueToothPluginAction<Arguments, ContainerContext>{
    public static final String ACTION = "stopScan";

    public StopScan() {
        super(ACTION);
    }


    @Override
    public void execute(Arguments argument, ContainerContext containerContext) {
        UpBaseCallback callback=createBaseCallback(containerContext);
        delegate.stopScan(callback);
    }

}
