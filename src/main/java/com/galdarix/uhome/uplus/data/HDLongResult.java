/*
 * Holds one long read from a caller-chosen key of a JSON object.
 */
package com.galdarix.uhome.uplus.data;

import org.json.JSONObject;

public class HDLongResult extends HDBaseResult {
    protected long value;

    public HDLongResult() {
    }

    public HDLongResult(JSONObject aimJson, String key) {
        // With a null object value stays 0, and optLong also gives 0 when the key is absent.
        if (aimJson != null) {
            setValue(aimJson.optLong(key));
        }
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }
}
