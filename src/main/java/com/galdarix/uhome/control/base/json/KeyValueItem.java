/*
 * Holds one name/value string pair bound to the JSON keys name and value.
 */
package com.galdarix.uhome.control.base.json;

import com.galdarix.library.json.annotation.JSONField;

public class KeyValueItem {

    @JSONField(name = "name")
    private String mName;

    @JSONField(name = "value")
    private String mValue;

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public String getValue() {
        // Replaces a null value with an empty string and stores it, so this getter never returns
        // null but does change the object. toString reads the field directly and shows null until
        // this getter has run.
        if (mValue == null) {
            mValue = "";
        }
        return mValue;
    }

    public void setValue(String mValue) {
        this.mValue = mValue;
    }

    @Override
    public String toString() {
        return "KeyValueItem{" +
                "mName=" + mName +
                ", mValue=" + mValue +
                '}';
    }
}
