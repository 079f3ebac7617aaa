/*
 * Forwards the "attachDeviceListChangedListener" action to the delegate. It passes an id taken
 * from the arguments and a callback built from the container context, which carries the delegate's
 * result back.
 */
package com.galdarix.uhome.uplus.plugins.bluetooth.action;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;

public abstract class AttachDeviceListChangedListener<Arguments, ContainerContext>  extends UpBlueToothPluginAction<Arguments, ContainerContext>{
    public static final String ACTION = "attachDeviceListChangedListener";

    public AttachDeviceListChangedListener() {
        super(ACTION);
    }

    /**
     * Subclasses extract the id from their own argument type, and it is passed on unchanged.
     */
    protected abstract String getUnid(Arguments argument);

    @Override
    public void execute(Arguments argument, ContainerContext containerContext) {
        UpBaseCallback callback=createBaseCallback(containerContext);
        delegate.attachDeviceListChangedListener(getUnid(argument),callback);
    }

}
