/*
 * Per-message callback, called by Message.execute before any topic delivery.
 */
package com.galdarix.uhome.usdk.library.mq;

import com.galdarix.uhome.usdk.library.mq.core.Message;

public interface OnMsgCallback {
    void onMessage(Message message);
}
