/*
 * Holds one content string, which is readable through its getter and assigned by no code in this
 * class.
 */
package com.galdarix.uhome.uplus.message.jpush.entity;

public class JPushMessage {

    private String content;

    public String getContent() {
        return content;
    }
}
