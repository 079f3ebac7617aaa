/*
 * Lists person genders, and toString returns the stored text man, woman or unknown, which
 * PersonDAO maps back.
 */
package com.galdarix.uhome.im.entity;

public enum Gender {
    MALE("man"),
    FEMALE("woman"),
    UNKNOWN("unknown");

    private final String desc;

    private Gender(String status) {
        desc = status;
    }

    public String toString() {
        return desc;
    }
}
