/*
 * Single no-argument callback; implementers supply what runs whenever onNoticeMessage is called.
 */
package com.galdarix.uhome.uplus.community.data.listener;

public interface OnNoticeMessageListener {
    public void onNoticeMessage();
}
