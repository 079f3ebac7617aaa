/*
 * Turns a plugin call into a descriptor write: execute reads the peripheral, service,
 * characteristic and descriptor identifiers and the value through abstract getters. It builds a
 * WriteForDescriptor and hands it, with a callback made from the container context, to the
 * bluetooth delegate.
 */
package com.galdarix.uhome.uplus.plugins.bluetooth.action;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.uplus.plugins.bluetooth.UpBlueToothDelegate;
import com.galdarix.uhome.uplus.plugins.bluetooth.bean.WriteForDescriptor;

/**
 * 往描述写入数据接口
 */
public abstract class WriteValueForDescriptor<Arguments, ContainerContext> extends UpBlueToothPluginAction<Arguments,ContainerContext> {
    public final static String ACTION = "writeValueForDescriptor";

    public WriteValueForDescriptor() {
        super(ACTION);
    }

    @Override
    public void execute(Arguments arguments, ContainerContext containerContext) {
        UpBaseCallback cb = createBaseCallback(containerContext);
        // The bean constructor takes the value fourth and the descriptor identifier last, so the
        // getters are called in that order; all are strings, so a mix-up would still compile.
        WriteForDescriptor writeForDescriptor = new WriteForDescriptor(getPeripheralUuid(arguments), getServiceUuid(arguments), getCharacteristicUuid(arguments),
                getValue(arguments), getDescriptorUuid(arguments));
        ((UpBlueToothDelegate)delegate).writeValueForDescriptor(writeForDescriptor,cb);
    }


    protected abstract String getPeripheralUuid(Arguments arguments);

    protected abstract String getServiceUuid(Arguments arguments);

    protected abstract String getCharacteristicUuid(Arguments arguments);

    protected abstract String getDescriptorUuid(Arguments arguments);

    protected abstract String getValue(Arguments arguments);

}
