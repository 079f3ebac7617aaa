/*
 * Forwards the "attachBluetoothStatus" action to the delegate's attachBluetoothStatusListener. It
 * passes an id taken from the arguments and a callback built from the container context.
 */
package com.galdarix.uhome.uplus.plugins.bluetooth.action;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;

public abstract class AttachBluetoothStatusListener<Arguments, ContainerContext> extends UpBlueToothPluginAction<Arguments, ContainerContext> {
    public static final String ACTION = "attachBluetoothStatus";

    public AttachBluetoothStatusListener() {
        super(ACTION);
    }

    /**
     * Subclasses pull the id out of their own argument type, and it goes to the delegate
     * unchanged.
     */
    protected abstract String getUnid(Arguments argument);

    @Override
    public void execute(Arguments argument, ContainerContext containerContext) {
        UpBaseCallback callback=createBaseCallback(containerContext);
        delegate.attachBluetoothStatusListener(getUnid(argument),callback);
    }
}
