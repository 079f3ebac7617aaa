/*
 * Adapts the MessageHub push library to the Channel interface as a lazily created singleton. init
 * must run first: it starts MessageHub, sets device parameters, registers this object as the
 * receive callback and creates the two subjects. Incoming Message objects are turned into JSON and
 * emitted on receiveMessage. Push messages and read receipts are handed to MessageHub and at once
 * reported as success on sendFeedbackMessage, without waiting for any result. IM messages are only
 * logged as unsupported.
 */
package com.galdarix.uhome.uplus.message.domain.channel;

import android.content.Context;
import android.os.Build;

import com.google.gson.Gson;
import com.galdarix.uhome.uplus.message.Log;
import com.galdarix.uhome.uplus.message.domain.Channel;
import com.galdarix.uhome.uplus.message.domain.ChannelSource;
import com.galdarix.uhome.uplus.message.domain.FeedbackMessage;
import com.galdarix.uhome.uplus.message.domain.model.IMMessage;
import com.galdarix.uhome.uplus.message.domain.model.ReadStatus;
import com.galdarix.uhome.uplus.message.domain.model.ReceiptMessage;
import com.galdarix.uhome.uplus.message.api.ScreenType;
import com.galdarix.uhome.uplus.message.jpush.entity.Message;
import com.galdarix.uhome.uplus.message.jpush.push.MessageHub;
import com.galdarix.uhome.uplus.message.jpush.push.OnReceiveInterface;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class MessageHubChannel implements Channel, OnReceiveInterface {

    private Context context;

    private PublishSubject<String> receiveObservable;
    private PublishSubject<FeedbackMessage> sendFeedbackObservale;

    private static MessageHubChannel sInstance;

    public static MessageHubChannel getInstance() {
        if (sInstance == null) {
            synchronized (MessageHubChannel.class) {
                if (sInstance == null) {
                    sInstance = new MessageHubChannel();
                }
            }
        }
        return sInstance;
    }

    private MessageHubChannel() {
    }

    public void init(Context context, String clientId, String packageName) {
        Log.logger().debug("init");
        this.context = context;
        MessageHub.initPush(context);
        // The device model and phone screen type are sent along with the client id and package
        // name; the first parameter is left empty.
        MessageHub.setUserParams("", Build.MODEL, ScreenType.phone, clientId, packageName);
        MessageHub.addOnReceiveInterface(this);
        // Each init creates new subjects, so subscriptions taken before a later init stop getting
        // events.
        receiveObservable = PublishSubject.create();
        sendFeedbackObservale = PublishSubject.create();
    }

    public void stop() {
    }

    public boolean bindAlias(String alia) {
        // Always returns true; nothing from MessageHub is checked.
        MessageHub.setAlias(alia);
        return true;
    }

    public boolean unBindAlias() {
        MessageHub.unbindAlias();
        return true;
    }

    @Override
    public void sendIMMessage(IMMessage message) {
        Log.logger().warn("not support");
    }

    @Override
    public void sendPushMessage(String message) {
        MessageHub.sendMessage(context, message);
        // The feedback has an empty id and code 00000 and is emitted right after the hand-off.
        reportSendResult(new FeedbackMessage("", "00000", "only sendImMessage to messagehub," +
                " i don`t know real result", ChannelSource.MESSAGE_HUB));
    }

    @Override
    public void sendReceiptMessage(ReceiptMessage message) {
        int status;
        // Maps the three known statuses to 2, 3 and 4; any other status, null included, is
        // reported with code 90000 and never reaches MessageHub.
        if (ReadStatus.RECIVED.equals(message.getStatus())) {
            status = 2;
        } else if (ReadStatus.READ.equals(message.getStatus())) {
            status = 3;
        } else if (ReadStatus.DEALED.equals(message.getStatus())) {
            status = 4;
        } else {
            Log.logger().warn("not support message status {}", message.getStatus());
            reportSendResult(new FeedbackMessage(message.getSendId(), "90000",
                    "not support message", ChannelSource.MESSAGE_HUB));
            return;
        }
        MessageHub.reportMessageStatus(context, message.getMsgId(), status);
        // Success here only means the report was handed to MessageHub; the id is the receipt's
        // send id.
        reportSendResult(new FeedbackMessage(message.getSendId(), "00000", "only sendImMessage to messagehub," +
                " i don`t know real result", ChannelSource.MESSAGE_HUB));
    }

    @Override
    public Observable<String> receiveMessage() {
        return receiveObservable;
    }

    @Override
    public Observable<FeedbackMessage> sendFeedbackMessage() {
        return sendFeedbackObservale;
    }

    private void reportSendResult(FeedbackMessage result) {
        // With no subscriber the PublishSubject drops the feedback.
        sendFeedbackObservale.onNext(result);
    }

    @Override
    public boolean receive(Context context, Message message) {

        try {
            // Each call builds a new Gson and serializes the whole Message, so subscribers get
            // JSON rather than the Message object.
            receiveObservable.onNext(new Gson().toJson(message));
        } catch (Exception e) {
            // The failure is logged and the subject stays open for later messages.
            Log.logger().warn("receive message failed {}", e);
        }

        return false;
    }
}
