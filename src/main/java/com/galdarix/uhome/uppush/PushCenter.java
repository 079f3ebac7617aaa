package com.galdarix.uhome.uppush;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galdarix.uhome.uppush.channel.PushChannel;
import com.galdarix.uhome.uppush.data.PushData;
import com.galdarix.uhome.uppush.model.UpPushMessage;
import com.galdarix.uhome.uppush.model.api.PushAbilityAction;
import com.galdarix.uhome.uppush.trace.PushMessageHandleInterface;

import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The push client. It takes the messages of its channel and hands each to the app as the local
 * broadcast {@link #ACTION_NEW_MESSAGE} with the message text under {@link #EXTRA_MESSAGE}; it
 * registers the channel's push id, with the abilities the app takes, and reports messages read.
 * There is no push server on this machine: registration and reports are kept here and answered
 * at once.
 */
public class PushCenter implements PushChannel.MessageReceiver {

    public static final String ACTION_NEW_MESSAGE = "com.galdarix.uhome.uplus.message.intent.NEW_MESSAGE";
    public static final String EXTRA_MESSAGE = "MESSAGE";

    private static volatile PushCenter instance;

    private final Context context;
    private final PushChannel channel;
    private final Set<PushAbilityAction> abilities = EnumSet.noneOf(PushAbilityAction.class);
    private final Set<String> reportedMsgIds = Collections.synchronizedSet(new LinkedHashSet<>());
    private volatile boolean registered;

    PushCenter(Context context, PushChannel channel) {
        this.context = context.getApplicationContext();
        this.channel = channel;
    }

    /**
     * Null until UpPushInjection.initialize has run.
     */
    public static PushCenter getInstance() {
        return instance;
    }

    static void setInstance(PushCenter pushCenter) {
        instance = pushCenter;
    }

    public String getPushId() {
        return channel.getPushId();
    }

    /**
     * Registers the push id with the abilities given; a device without a push id yet cannot
     * register.
     */
    public void register(Set<PushAbilityAction> registerAbilities, UpPushCallback callback) {
        String pushId = getPushId();
        if (TextUtils.isEmpty(pushId)) {
            Log.logger().warn("register: no push id yet");
            answer(callback, false, "no push id");
            return;
        }
        synchronized (abilities) {
            abilities.clear();
            if (registerAbilities != null) {
                abilities.addAll(registerAbilities);
            }
        }
        registered = true;
        Log.logger().info("register pushId={} abilities={}", pushId, registerAbilities);
        answer(callback, true, pushId);
    }

    public void unRegister(UpPushCallback callback) {
        registered = false;
        synchronized (abilities) {
            abilities.clear();
        }
        Log.logger().info("unRegister");
        answer(callback, true, "");
    }

    public boolean isRegistered() {
        return registered;
    }

    /**
     * Reports that the message was read; a message is reported once.
     */
    public void reportStatus(String msgId, UpPushCallback callback) {
        if (TextUtils.isEmpty(msgId)) {
            answer(callback, false, "no message id");
            return;
        }
        boolean first = reportedMsgIds.add(msgId);
        if (first) {
            PushMessageHandleInterface handler = Settings.getInstance().getPushMessageHandler();
            if (handler != null) {
                handler.onReportPushHasReadSuccessful();
            }
        }
        answer(callback, true, msgId);
    }

    @Override
    public void onMessageReceiver(PushData data) {
        if (data == null || TextUtils.isEmpty(data.getMessage())) {
            return;
        }
        UpPushMessage message;
        try {
            message = UpPushMessage.build(data.getMessage());
        } catch (IllegalArgumentException e) {
            Log.logger().warn("drop message that is not a push message: {}", data);
            return;
        }
        Log.logger().info("receive msgId={} msgName={}", message.getMsgId(), message.getMsgName());
        Intent intent = new Intent(ACTION_NEW_MESSAGE);
        intent.putExtra(EXTRA_MESSAGE, data.getMessage());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        PushMessageHandleInterface handler = Settings.getInstance().getPushMessageHandler();
        if (handler != null) {
            handler.onReceiveMessage();
        }
    }

    private static void answer(UpPushCallback callback, boolean success, String message) {
        if (callback != null) {
            callback.onResult(success, message);
        }
    }
}
