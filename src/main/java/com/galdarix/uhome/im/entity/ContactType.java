/*
 * Lists contact kinds, and toString returns the lowercase label that Group.toContentValues writes
 * to type.
 */
package com.galdarix.uhome.im.entity;

public enum ContactType {
    PERSON("person"),
    GROUP("group"),
    CHATROOM("chatroom");

    private final String desc;

    private ContactType(String status) {
        desc = status;
    }

    public String toString() {
        return desc;
    }
}
