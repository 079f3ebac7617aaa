/*
 * Handles "connectPeripherals" by handing the delegate an Activity, a list of peripheral uuids
 * from the arguments and a callback built from the container context.
 */
package com.galdarix.uhome.uplus.plugins.bluetooth.action;

import android.app.Activity;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;

import java.util.List;

public abstract class ConnectPeripherals<Arguments, ContainerContext> extends UpBlueToothPluginAction<Arguments, ContainerContext> {
    public static final String ACTION = "connectPeripherals";

    public ConnectPeripherals() {
        super(ACTION);
    }
    protected abstract List<String> getPeripheralUuids(Arguments argument);
    protected abstract Activity getActivity() ;

    @Override
    public void execute(Arguments argument, ContainerContext containerContext) {
        UpBaseCallback callback=createBaseCallback(containerContext);
        // The delegate takes the Activity first here, unlike connect in ConnectBle, where the uuid
        // comes first.
        delegate.connectPeripherals(getActivity(),getPeripheralUuids(argument),callback);
    }

}
