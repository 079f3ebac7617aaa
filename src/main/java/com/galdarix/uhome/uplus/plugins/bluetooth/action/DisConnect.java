/*
 * Handles the "disconnect" action by passing the peripheral uuid from the arguments and a callback
 * built from the container context to the delegate's disconnect. The result reaches the caller
 * only through that callback.
 */
package com.galdarix.uhome.uplus.plugins.bluetooth.action;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;

public abstract class DisConnect<Arguments, ContainerContext>  extends UpBlueToothPluginAction<Arguments, ContainerContext>{
    public static final String ACTION = "disconnect";

    public DisConnect() {
        super(ACTION);
    }
    protected abstract String getPeripheralUuid(Arguments argument);


    @Override
    public void execute(Arguments argument, ContainerContext containerContext) {
        UpBaseCallback callback=createBaseCallback(containerContext);
        delegate.disconnect(getPeripheralUuid(argument),callback);
    }

}
