package com.galdarix.uhome.uppush.trace;

import com.galdarix.uhome.uppush.model.UpPushMessage;

/**
 * The app's hooks into push message handling.
 */
public interface PushMessageHandleInterface {

    /** A message arrived. */
    void onReceiveMessage();

    /** The user pressed a button of a message's dialog; actionCode is the button's call id. */
    void onDialogButtonClick(UpPushMessage message, int actionCode);

    /** The server took the report that a message was read. */
    void onReportPushHasReadSuccessful();
}
