/*
 * Callback with no arguments that CommunityPushMsgDao fires after a delete removes rows.
 */
package com.galdarix.uhome.uplus.community.interfaces;

public interface OnNoticeMessageListener {
    public void onNoticeMessage();
}
