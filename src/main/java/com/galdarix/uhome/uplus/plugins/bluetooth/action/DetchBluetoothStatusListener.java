/*
 * Handles "detchBluetoothStatus" by passing an id from the arguments and a callback built from the
 * container context to the delegate's detchBluetoothStatusListener.
 */
package com.galdarix.uhome.uplus.plugins.bluetooth.action;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;

public abstract class DetchBluetoothStatusListener<Arguments, ContainerContext>  extends UpBlueToothPluginAction<Arguments, ContainerContext>{
    public static final String ACTION = "detchBluetoothStatus";

    public DetchBluetoothStatusListener() {
        super(ACTION);
    }
    /**
     * Subclasses read the id from their own argument type.
     */
    protected abstract String getUnid(Arguments argument);

    @Override
    public void execute(Arguments argument, ContainerContext containerContext) {
        UpBaseCallback callback=createBaseCallback(containerContext);
        delegate.detchBluetoothStatusListener(getUnid(argument),callback);
    }

}
