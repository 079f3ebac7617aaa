/*
 * Handles "setSimpleNotify" by passing peripheral, service and characteristic uuids from the
 * arguments and a callback built from the container context to the delegate's setSimpleNotify.
 * This is a separate delegate call from setNotify, though it takes the same three uuids.
 */
package com.galdarix.uhome.uplus.plugins.bluetooth.action;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;

public abstract class SetSimpleNotify<Arguments, ContainerContext> extends UpBlueToothPluginAction<Arguments, ContainerContext> {
    public static final String ACTION = "setSimpleNotify";

    public SetSimpleNotify() {
        super(ACTION);
    }

    protected abstract String getPeripheralUuid(Arguments argument);
    protected abstract String getServiceUuid(Arguments argument);
    protected abstract String getCharacteristicUuid(Arguments argument);

    @Override
    public void execute(Arguments argument, ContainerContext containerContext) {
        UpBaseCallback callback=createBaseCallback(containerContext);
        delegate.setSimpleNotify(getPeripheralUuid(argument),getServiceUuid(argument),getCharacteristicUuid(argument),callback);
    }

}
