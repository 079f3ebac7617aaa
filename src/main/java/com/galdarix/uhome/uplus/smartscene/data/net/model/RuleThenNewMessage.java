/*
 * Flat description of a new-message rule action: title, content, priority, show types, expiry,
 * message name and push type.
 */
package com.galdarix.uhome.uplus.smartscene.data.net.model;

public class RuleThenNewMessage {
    public String msgTitle;
    public String msgContent;
    public int priority;
    public int showTypes;
    public int expires;
    public String msgName;
    public String pushType;
}
