/*
 * Plain holder for a push message's name, title, content text and expiry value.
 */
package com.galdarix.uhome.uplus.smartscene.data.net.model;

public class PushContent {
    public String msgName;
    public String msgTitle;
    public String msgContent;
    public int expires;
}
