/*
 * Handles "isConnected" by passing the peripheral uuid from the arguments and a callback built
 * from the container context to the delegate. The answer comes back only through that callback,
 * not as a return value.
 */
package com.galdarix.uhome.uplus.plugins.bluetooth.action;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;

public abstract class IsConnected<Arguments, ContainerContext> extends UpBlueToothPluginAction<Arguments, ContainerContext> {
    public static final String ACTION = "isConnected";

    public IsConnected() {
        super(ACTION);
    }

    protected abstract String getPeripheralUuid(Arguments argument);

    @Override
    public void execute(Arguments argument, ContainerContext containerContext) {
        UpBaseCallback callback=createBaseCallback(containerContext);
        delegate.isConnected(getPeripheralUuid(argument),callback);
    }

}
