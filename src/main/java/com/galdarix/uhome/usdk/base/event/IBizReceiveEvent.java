/*
 * Callback contract for incoming messages, send failures and completions, and packet parse errors.
 */
package com.galdarix.uhome.usdk.base.event;

import com.galdarix.uhome.usdk.base.json.BasicReq;
import com.galdarix.uhome.usdk.base.json.InComing;

public interface IBizReceiveEvent {

    void onReceive(InComing notify);

    void onSendError(BasicReq req);

    void onParsePacketError(String msg);

    void onSendFinished(BasicReq req);
}
