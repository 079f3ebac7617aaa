/*
 * Handles the "connect" action by passing three things to the delegate's connect: the peripheral
 * uuid from the arguments, an Activity from the subclass and a callback built from the container
 * context.
 */
package com.galdarix.uhome.uplus.plugins.bluetooth.action;

import android.app.Activity;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;

public abstract class ConnectBle<Arguments, ContainerContext> extends UpBlueToothPluginAction<Arguments, ContainerContext> {
    public static final String ACTION = "connect";

    public ConnectBle() {
        super(ACTION);
    }

    protected abstract String getPeripheralUuid(Arguments argument);
    /**
     * This takes no arguments, so the subclass must reach its Activity from its own state.
     */
    protected abstract Activity getActivity();

    @Override
    public void execute(Arguments argument, ContainerContext containerContext) {
        UpBaseCallback callback=createBaseCallback(containerContext);
        delegate.connect(getPeripheralUuid(argument),getActivity(),callback);
    }
}
