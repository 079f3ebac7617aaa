/*
 * Pairs a display text with a value so it can serve as a wheel entry: getName and getDesc both
 * return the text, and getValue returns the value. Both fields are checked for null when the
 * object is created through of and in each setter, so neither getter returns null.
 */
package com.galdarix.uhome.uplus.smartscene.domain.model;

import com.galdarix.uhome.uplus.smartscene.presentation.view.entity.WheelItem;

import java.io.Serializable;
import java.util.Objects;

public class ScopeItem implements Serializable, WheelItem {

    private String desc;

    private String value;

    public ScopeItem setDesc(String desc){
        // requireNonNull throws NullPointerException with the message "desc" and leaves the old
        // value in place.
        this.desc = Objects.requireNonNull(desc, "desc");
        return this;
    }

    public ScopeItem setValue(String value){
        this.value = Objects.requireNonNull(value, "value");
        return this;
    }

    /**
     * Private, so instances come only from of.
     */
    private ScopeItem(String desc, String value) {
        this.desc = Objects.requireNonNull(desc, "desc");
        this.value = Objects.requireNonNull(value, "value");
    }

    public static ScopeItem of(String desc, String value) {
        return new ScopeItem(desc, value);
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public String getName() {
        return desc;
    }
}
