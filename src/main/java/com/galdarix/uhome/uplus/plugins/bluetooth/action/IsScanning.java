/*
 * Handles "isScanning" by calling the delegate with only a callback built from the container
 * context. The arguments are ignored, and the answer arrives through the callback.
 */
package com.galdarix.uhome.uplus.plugins.bluetooth.action;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;

public abstract class IsScanning<Arguments, ContainerContext> extends UpBlueToothPluginAction<Arguments, ContainerContext> {
    public static final String ACTION = "isScanning";

    public IsScanning() {
        super(ACTION);
    }


    @Override
    public void execute(Arguments argument, ContainerContext containerContext) {
        UpBaseCallback callback=createBaseCallback(containerContext);
        delegate.isScanning(callback);
    }

}
