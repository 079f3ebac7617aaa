package com.galdarix.uhome.uppush;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galdarix.uhome.uppush.channel.PushChannel;
import com.galdarix.uhome.uppush.data.PushData;
import com.galdarix.uhome.uppush.model.UpPushMessage;
import com.galdarix.uhome.uppush.model.View;
import com.galdarix.uhome.uppush.model.api.PushAbilityAction;
import com.galdarix.uhome.uppush.trace.PushMessageHandleInterface;

import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The push client. It takes the messages of its channel and hands each to the app as the local
 * broadcast {@link #ACTION_NEW_MESSAGE} with the message text under {@link #EXTRA_MESSAGE} and posts
 * the message's view as a notification on the app's default channel; it registers the channel's push id, with the abilities the app takes, and reports messages read.
 * There is no push server on this machine: registration and reports are kept here and answered
 * at once.
 */
public class PushCenter implements PushChannel.MessageReceiver {

    public static final String ACTION_NEW_MESSAGE = "com.galdarix.uhome.uplus.message.intent.NEW_MESSAGE";
    public static final String EXTRA_MESSAGE = "MESSAGE";
    /** The notification channel the app creates for push messages (MessageModuleInit). */
    public static final String NOTIFICATION_CHANNEL = "uplus_default_channel";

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
        postNotification(message, data.getMessage());
        PushMessageHandleInterface handler = Settings.getInstance().getPushMessageHandler();
        if (handler != null) {
            handler.onReceiveMessage();
        }
    }

    /**
     * Posts the message's view; its tap opens the first launcher the app named for stored custom
     * messages (else its main activity) with the message text under EXTRA_MESSAGE. A message
     * without a view (a data message) posts nothing.
     */
    private void postNotification(UpPushMessage message, String text) {
        Settings settings = Settings.getInstance();
        Class target = settings.isStoreCustomMsgMode() && !settings.getLauncherClasses().isEmpty()
                ? settings.getLauncherClasses().get(0) : settings.getMainActivityClass();
        View view = message.getBody() == null ? null : message.getBody().getView();
        if (target == null || view == null) {
            return;
        }
        int id = message.getMsgId().hashCode();
        Intent open = new Intent(context, target).putExtra(EXTRA_MESSAGE, text)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent tap = PendingIntent.getActivity(context, id, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManagerCompat.from(context).notify(id, new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(view.getTitle())
                .setContentText(view.getContent())
                .setContentIntent(tap)
                .setAutoCancel(true)
                .build());
    }

    private static void answer(UpPushCallback callback, boolean success, String message) {
        if (callback != null) {
            callback.onResult(success, message);
        }
    }
}
