/*
 * Handles "getPeripheral" by calling the delegate's getPeripheral with a callback built from the
 * container context. No value is read from the arguments, so the delegate gets no id to choose a
 * peripheral by.
 */
package com.galdarix.uhome.uplus.plugins.bluetooth.action;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;

public abstract class GetPeripheral<Arguments, ContainerContext> extends UpBlueToothPluginAction<Arguments, ContainerContext> {
        public static final String ACTION = "getPeripheral";

        public GetPeripheral() {
            super(ACTION);
        }


        @Override
        public void execute(Arguments argument, ContainerContext containerContext) {
            UpBaseCallback callback=createBaseCallback(containerContext);
            delegate.getPeripheral(callback);
        }


}
