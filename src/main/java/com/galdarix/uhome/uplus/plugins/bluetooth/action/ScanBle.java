/*
 * Handles "scanBle" by passing four things to the delegate's scan: a clean flag and a list of
 * service uuids from the arguments, an Activity from the subclass and a callback built from the
 * container context.
 */
package com.galdarix.uhome.uplus.plugins.bluetooth.action;

import android.app.Activity;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;

import java.util.List;

public abstract class ScanBle<Arguments, ContainerContext> extends UpBlueToothPluginAction<Arguments, ContainerContext> {
    public static final String ACTION = "scanBle";

    public ScanBle() {
        super(ACTION);
    }

    protected abstract boolean isClean(Arguments argument);
    protected abstract List<String> getServiceUuids(Arguments argument);
    protected abstract Activity getActivity();

    @Override
    public void execute(Arguments argument, ContainerContext containerContext) {
        UpBaseCallback callback=createBaseCallback(containerContext);
        // The delegate takes the flag first and the uuid list after the Activity, not in the order
        // the getters are declared.
        delegate.scan(isClean(argument),getActivity(),getServiceUuids(argument),callback);
    }

}
