/*
 * Holds one name/value pair passed to a device command. Both setters validate, so an instance
 * built with the public constructor always has a non-empty name and a non-null value.
 */
package com.galdarix.uhome.control.base.api;

import android.text.TextUtils;

public class DeviceArgument {
    private String mName;
    private String mValue;

    /**
     * Leaves both fields null, so subclasses must call setName and setValue themselves.
     */
    protected DeviceArgument() {
    }

    public DeviceArgument(String name, String value) {
        setName(name);

        setValue(value);
    }

    public String getName() {
        return mName;
    }

    protected void setName(String name) {
        if (TextUtils.isEmpty(name)) {
            throw new IllegalArgumentException("DeviceArgument name must not be empty!");
        }
        mName = name;
    }

    public String getValue() {
        return mValue;
    }

    /**
     * An empty string is accepted here, unlike for the name.
     */
    protected void setValue(String value) {
        if (value == null) {
            throw new IllegalArgumentException("DeviceArgument value must not be null!");
        }
        mValue = value;
    }

    @Override
    public String toString() {
        return "DeviceArgument{" +
                "mName=" + mName +
                ", mValue=" + mValue +
                '}';
    }
}
