/*
 * Handles "discoverService" by passing the peripheral uuid from the arguments and a callback built
 * from the container context to the delegate's discoverService. Nothing else is read from the
 * arguments.
 */
package com.galdarix.uhome.uplus.plugins.bluetooth.action;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;

public abstract class DiscoverService<Arguments, ContainerContext>  extends UpBlueToothPluginAction<Arguments, ContainerContext>{
    public static final String ACTION = "discoverService";

    public DiscoverService() {
        super(ACTION);
    }
    protected abstract String getPeripheralUuid(Arguments argument);


    @Override
    public void execute(Arguments argument, ContainerContext containerContext) {
        UpBaseCallback callback=createBaseCallback(containerContext);
        delegate.discoverService(getPeripheralUuid(argument),callback);
    }

}
