/*
 * Adds a device name and an argument list to RequestBuilder2's shared fields and turns them into a
 * GatewayOperation. build() and buildRequest() both construct a new GatewayOperation from this
 * builder on each call, so one builder can produce several operations.
 */
package com.galdarix.uhome.control.base.request;

import com.galdarix.uhome.control.base.api.DeviceArgument;

import java.util.List;

/**
 * Names itself as RequestBuilder2's builder type, so the inherited setters chain into the
 * with-methods.
 */
public class ControlRequestBuilder extends RequestBuilder2<ControlRequestBuilder, Object> {

    java.lang.String       deviceName;
    List<? extends DeviceArgument> arguments;
    String                 type;

    @Override
    public Object build() {
        return buildRequest();
    }

    public ControlRequestBuilder withDeviceName(String deviceName) {
        this.deviceName = deviceName;
        return this;
    }

    /**
     * Writes the same field as withDeviceName, so whichever of the two is called last decides the
     * name.
     */
    public ControlRequestBuilder withDeviceLabel(String label) {
        this.deviceName = label;
        return this;
    }

    public ControlRequestBuilder withArguments(List<? extends DeviceArgument> arguments) {
        this.arguments = arguments;
        return this;
    }

    public GatewayOperation buildRequest() {
        return new GatewayOperation(this);
    }
}
