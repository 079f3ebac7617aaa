/*
 * Handles "initManager" by passing a flag read from the arguments, an Activity from the subclass
 * and a callback built from the container context to the delegate's initManager.
 */
package com.galdarix.uhome.uplus.plugins.bluetooth.action;

import android.app.Activity;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;

public abstract class InitManager<Arguments, ContainerContext> extends UpBlueToothPluginAction<Arguments, ContainerContext>{
    public static final String ACTION = "initManager";
    public InitManager() {
        super(ACTION);
    }

    /**
     * This class only forwards the flag, and the delegate decides what it means.
     */
    protected abstract boolean isSingle(Arguments argument);
    protected abstract Activity getActivity();
    @Override
    public void execute(Arguments argument, ContainerContext containerContext) {
        UpBaseCallback callback=createBaseCallback(containerContext);
        delegate.initManager(isSingle(argument),getActivity(),callback);
    }



}
