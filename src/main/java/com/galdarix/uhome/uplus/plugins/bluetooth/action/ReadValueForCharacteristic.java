/*
 * Handles "readValueForCharacteristic" by passing peripheral, service and characteristic uuids
 * from the arguments to the delegate's readValueForCharacteristic. The callback built from the
 * container context receives the delegate's result directly, unlike GetCharacteristicsValue, which
 * reshapes it first.
 */
package com.galdarix.uhome.uplus.plugins.bluetooth.action;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;

public  abstract  class ReadValueForCharacteristic<Arguments, ContainerContext> extends UpBlueToothPluginAction<Arguments, ContainerContext> {
    public static final String ACTION = "readValueForCharacteristic";

    public ReadValueForCharacteristic() {
        super(ACTION);
    }

    protected abstract String getPeripheralUuid(Arguments argument);
    protected abstract String getServiceUuid(Arguments argument);
    protected abstract String getCharacteristicUuid(Arguments argument);

    @Override
    public void execute(Arguments argument, ContainerContext containerContext) {
        UpBaseCallback callback=createBaseCallback(containerContext);
        delegate.readValueForCharacteristic(getPeripheralUuid(argument),getServiceUuid(argument),getCharacteristicUuid(argument),callback);
    }

}
