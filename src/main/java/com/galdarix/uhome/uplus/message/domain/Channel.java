package com.galdarix.uhome.uplus.message.domain;

import com.galdarix.uhome.uplus.message.domain.model.IMMessage;
import com.galdarix.uhome.uplus.message.domain.model.ReceiptMessage;

import io.reactivex.Observable;

/**
 * A message channel: sends IM, push and receipt messages, and reports what it receives and the
 * results of what it sent.
 */
public interface Channel {

    void sendIMMessage(IMMessage message);

    void sendPushMessage(String message);

    void sendReceiptMessage(ReceiptMessage message);

    Observable<String> receiveMessage();

    Observable<FeedbackMessage> sendFeedbackMessage();
}
