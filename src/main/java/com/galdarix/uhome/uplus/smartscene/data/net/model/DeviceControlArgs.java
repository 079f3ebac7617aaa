/*
 * Network-side argument of a device control, holding name, value and an optional changed value as
 * status descriptors, and converting itself into the domain argument model.
 */
package com.galdarix.uhome.uplus.smartscene.data.net.model;

import com.galdarix.uhome.uplus.smartscene.domain.model.DeviceControl;

public class DeviceControlArgs {
    public StatusDesc name;
    public StatusDesc value;

    public StatusDesc changeValue;

    public DeviceControl.DeviceControlArgs translate() {
        DeviceControl.DeviceControlArgs args = new DeviceControl.DeviceControlArgs();
        // The name and value fields are dereferenced unchecked, so both must be set before this
        // call; only changeValue may be null.
        args.setName(name.toValueDefinition());
        args.setValue(value.toValueDefinition());
        if (changeValue != null) {
            args.setChangedValue(changeValue.toValueDefinition());
        }
        return args;
    }
}
