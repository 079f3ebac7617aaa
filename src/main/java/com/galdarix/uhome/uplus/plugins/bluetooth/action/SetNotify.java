/*
 * Handles "setNotify" by passing peripheral, service and characteristic uuids from the arguments
 * and a callback built from the container context to the delegate's setNotify. The delegate's
 * result reaches the caller through that callback unchanged.
 */
package com.galdarix.uhome.uplus.plugins.bluetooth.action;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;

public abstract class SetNotify<Arguments, ContainerContext>  extends UpBlueToothPluginAction<Arguments, ContainerContext>{
    public static final String ACTION = "setNotify";

    public SetNotify() {
        super(ACTION);
    }
    protected abstract String getPeripheralUuid(Arguments argument);
    protected abstract String getServiceUuid(Arguments argument);
    protected abstract String getCharacteristicUuid(Arguments argument);

    @Override
    public void execute(Arguments argument, ContainerContext containerContext) {
        UpBaseCallback callback=createBaseCallback(containerContext);
        delegate.setNotify(getPeripheralUuid(argument),getServiceUuid(argument),getCharacteristicUuid(argument),callback);
    }

}
