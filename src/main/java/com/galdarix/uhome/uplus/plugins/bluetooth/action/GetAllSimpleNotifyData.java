/*
 * Handles "getAllSimpleNotifyData" by calling the delegate with only a callback built from the
 * container context. The arguments are not read, and the data arrives through that callback.
 */
package com.galdarix.uhome.uplus.plugins.bluetooth.action;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;

public abstract class GetAllSimpleNotifyData<Arguments, ContainerContext>  extends UpBlueToothPluginAction<Arguments, ContainerContext>{
        public static final String ACTION = "getAllSimpleNotifyData";

        public GetAllSimpleNotifyData() {
            super(ACTION);
        }


        @Override
        public void execute(Arguments argument, ContainerContext containerContext) {
            UpBaseCallback callback=createBaseCallback(containerContext);
            delegate.getAllSimpleNotifyData(callback);
        }

}
