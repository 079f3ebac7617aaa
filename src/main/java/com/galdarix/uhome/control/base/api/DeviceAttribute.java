/*
 * Represents one named device attribute value with a numeric id and a timestamp, both defaulting
 * to 0. Every constructor routes name and value through their setters, which check them, while id
 * and timestamp accept any long. Instances are Serializable and copied by clone as a shallow field
 * copy.
 */
package com.galdarix.uhome.control.base.api;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Locale;

public class DeviceAttribute implements Serializable, Cloneable {
    private long mUniqueId;
    private String mName;
    private String mValue;
    private long mTimeStamp;

    protected DeviceAttribute() {
        setUniqueId(0);

        setTimeStamp(0);
    }

    public DeviceAttribute(String name, String value) {
        this();

        setName(name);

        setValue(value);
    }

    /**
     * Chains through the two-argument constructor, so name and value are checked before id and
     * timestamp overwrite the zero defaults.
     */
    public DeviceAttribute(String name, String value, long uId, long timeStamp) {
        this(name, value);

        setUniqueId(uId);

        setTimeStamp(timeStamp);
    }

    public long getUniqueId() {
        return mUniqueId;
    }

    public void setUniqueId(long uniqueId) {
        mUniqueId = uniqueId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        if (TextUtils.isEmpty(name)) {
            throw new IllegalArgumentException("DeviceAttribute name must not be empty!");
        }
        mName = name;
    }

    public String getValue() {
        return mValue;
    }

    public void setValue(String value) {
        if (value == null) {
            throw new IllegalArgumentException("DeviceAttribute value must not be null!");
        }
        mValue = value;
    }

    public long getTimeStamp() {
        return mTimeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        mTimeStamp = timeStamp;
    }

    /**
     * super.clone copies all four fields; the fallback runs only if it throws, and rebuilds the
     * copy through the checking constructor, which would throw if the name were still null.
     */
    @Override
    protected DeviceAttribute clone() {
        DeviceAttribute attr;
        try {
            attr = (DeviceAttribute) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            attr = new DeviceAttribute(mName, mValue, mUniqueId, mTimeStamp);
        }
        return attr;
    }

    @Override
    public String toString() {
        // Formats with the default locale, so the numbers may render with locale-specific digits.
        return String.format(Locale.getDefault(), "%s{attrName=%s,attrValue=%s,uid=%d,ts=%d}",
                getClass().getSimpleName(), mName, mValue, mUniqueId, mTimeStamp);
    }
}
