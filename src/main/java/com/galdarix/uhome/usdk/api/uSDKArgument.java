/*
 * Argument type of this API layer: a DeviceArgument built either empty or from a name and a value.
 */
package com.galdarix.uhome.usdk.api;

import com.galdarix.uhome.control.base.api.DeviceArgument;

public class uSDKArgument extends DeviceArgument {

    public uSDKArgument() {

    }

    public uSDKArgument(String name, String value) {
        super(name, value);
    }

}
