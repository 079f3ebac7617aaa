/*
 * Turns a plugin call into a characteristic write: execute pulls the peripheral, service and
 * characteristic identifiers, the value and the write type out of the arguments through five
 * abstract getters. It packs them into a WriteForCharacteristic and passes that, with a callback
 * built from the container context, to the bluetooth delegate.
 */
package com.galdarix.uhome.uplus.plugins.bluetooth.action;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.uplus.plugins.bluetooth.UpBlueToothDelegate;
import com.galdarix.uhome.uplus.plugins.bluetooth.bean.WriteForCharacteristic;

/**
 * 蓝牙特征值写入数据接口
 */
public abstract class WriteValueForCharacteristic<Arguments, ContainerContext> extends UpBlueToothPluginAction<Arguments,ContainerContext> {
    public final static String ACTION = "writeValueForCharacteristic";

    public WriteValueForCharacteristic() {
        super(ACTION);
    }

    @Override
    public void execute(Arguments arguments, ContainerContext containerContext) {
        UpBaseCallback cb = createBaseCallback(containerContext);
        // Getter order must match the bean constructor, where value comes before write type;
        // swapping them would swap the fields silently, since both are strings.
        WriteForCharacteristic writeForCharacteristic = new WriteForCharacteristic(getPeripheralUuid(arguments), getServiceUuid(arguments), getCharacteristicUuid(arguments),
                getValue(arguments), getWriteType(arguments));
        ((UpBlueToothDelegate)delegate).writeValueForCharacteristic(writeForCharacteristic,cb);
    }


    protected abstract String getPeripheralUuid(Arguments arguments);

    protected abstract String getServiceUuid(Arguments arguments);

    protected abstract String getCharacteristicUuid(Arguments arguments);

    protected abstract String getWriteType(Arguments arguments);

    protected abstract String getValue(Arguments arguments);

}
