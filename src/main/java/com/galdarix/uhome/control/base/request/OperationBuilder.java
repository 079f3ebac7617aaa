/*
 * Builder for single-attribute writes. Setters chain on the name and value, and build or
 * createOperation returns a new DeviceWriteOperation that copies them, so one builder can produce
 * several tasks.
 */
package com.galdarix.uhome.control.base.request;

public class OperationBuilder extends BaseRequestBuilder {
    protected String attrName;
    protected String attrValue;

    @Override
    public Object build() {
        return createOperation();
    }

    public OperationBuilder setAttrName(String name) {
        this.attrName = name;
        return this;
    }

    public OperationBuilder setAttrValue(String value) {
        this.attrValue = value;
        return this;
    }

    public DeviceWriteOperation createOperation() {
        return new DeviceWriteOperation(this);
    }
}
