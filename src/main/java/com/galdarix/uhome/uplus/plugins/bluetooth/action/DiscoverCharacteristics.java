/*
 * Handles "discoverCharacteristics" by reading the peripheral and service uuids from the
 * arguments. It passes them, with a callback built from the container context, to the delegate's
 * discoverCharacteristics.
 */
package com.galdarix.uhome.uplus.plugins.bluetooth.action;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;

public abstract class DiscoverCharacteristics<Arguments, ContainerContext>  extends UpBlueToothPluginAction<Arguments, ContainerContext>{
    public static final String ACTION = "discoverCharacteristics";

    public DiscoverCharacteristics() {
        super(ACTION);
    }
    protected abstract String getPeripheralUuid(Arguments argument);
    /**
     * Names the service on the given peripheral whose characteristics are requested.
     */
    protected abstract String getServiceUuid(Arguments argument);


    @Override
    public void execute(Arguments argument, ContainerContext containerContext) {
        UpBaseCallback callback=createBaseCallback(containerContext);
        delegate.discoverCharacteristics(getPeripheralUuid(argument),getServiceUuid(argument),callback);
    }

}
