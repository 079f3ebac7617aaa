/*
 * Handles "readValueForDescriptor" by reading four uuids from the arguments, for the peripheral,
 * service, characteristic and descriptor. It passes them in that order, with a callback built from
 * the container context, to the delegate's readValueForDescriptor.
 */
package com.galdarix.uhome.uplus.plugins.bluetooth.action;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;

public  abstract  class ReadValueForDescriptor<Arguments, ContainerContext> extends UpBlueToothPluginAction<Arguments, ContainerContext> {
    public static final String ACTION = "readValueForDescriptor";

    public ReadValueForDescriptor() {
        super(ACTION);
    }

    protected abstract String getPeripheralUuid(Arguments argument);
    protected abstract String getServiceUuid(Arguments argument);
    protected abstract String getCharacteristicUuid(Arguments argument);
    protected abstract String getDescriptorUuid(Arguments argument);

    @Override
    public void execute(Arguments argument, ContainerContext containerContext) {
        UpBaseCallback callback=createBaseCallback(containerContext);
        delegate.readValueForDescriptor(getPeripheralUuid(argument),getServiceUuid(argument),getCharacteristicUuid(argument),getDescriptorUuid(argument),callback);
    }

}
