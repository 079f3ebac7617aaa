/*
 * Reads peripheral, service and characteristic uuids from the arguments. It passes them, with a
 * callback built from the container context, to the delegate's
 * discoverDescriptorsForCharacteristic.
 */
package com.galdarix.uhome.uplus.plugins.bluetooth.action;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;

public abstract class DiscoverDescriptorsForCharacteristic<Arguments, ContainerContext>   extends UpBlueToothPluginAction<Arguments, ContainerContext>{
    public static final String ACTION = "discoverCharacteristics";

    public DiscoverDescriptorsForCharacteristic() {
        super(ACTION);
    }
    protected abstract String getPeripheralUuid(Arguments argument);
    protected abstract String getServiceUuid(Arguments argument);
    /**
     * The three uuids go to the delegate in peripheral, service, characteristic order.
     */
    protected abstract String getCharacteristicUuid(Arguments argument);

    @Override
    public void execute(Arguments argument, ContainerContext containerContext) {
        UpBaseCallback callback=createBaseCallback(containerContext);
        delegate.discoverDescriptorsForCharacteristic(getPeripheralUuid(argument),getServiceUuid(argument),getCharacteristicUuid(argument),callback);
    }

}
