/*
 * Event type of this API layer, copied from a DeviceEvent's name, type and attributes.
 */
package com.galdarix.uhome.usdk.api;

import com.galdarix.uhome.control.base.api.DeviceEvent;

public class uSDKDeviceEvent extends DeviceEvent {

    public uSDKDeviceEvent(DeviceEvent event){
        super(event.getName(), event.getType(), event.getAttrs());
    }
}
