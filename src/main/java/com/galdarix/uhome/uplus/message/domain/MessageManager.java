package com.galdarix.uhome.uplus.message.domain;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galdarix.uhome.upbase.AppContext;
import com.galdarix.uhome.uplus.message.domain.channel.MessageHubChannel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's message hub. Every message the MessageHub channel receives is offered to each
 * registered MessageFilter; a filter that matches gets it as a local broadcast, under the action
 * and extra key it named. Messages to send go out on the channel the caller names, and the alias
 * bound on the channel follows the login state kept in the bind config.
 */
public class MessageManager {

    private static volatile MessageManager sInstance;

    private final List<MessageFilter> filters = new CopyOnWriteArrayList<>();
    private final BindConfig bindConfig = new BindConfig();
    private boolean receiving;

    private MessageManager() {
    }

    public static MessageManager getInstance() {
        if (sInstance == null) {
            synchronized (MessageManager.class) {
                if (sInstance == null) {
                    sInstance = new MessageManager();
                }
            }
        }
        return sInstance;
    }

    public void addMessageFilter(MessageFilter filter) {
        if (filter != null && !filters.contains(filter)) {
            filters.add(filter);
        }
        startReceiving();
    }

    public BindConfig getBindConfig() {
        return bindConfig;
    }

    /**
     * Binds the logged-in user's id as the channel alias; does nothing while logged out.
     */
    public void bindAlias() {
        if (bindConfig.isLogin() && !TextUtils.isEmpty(bindConfig.getUserId())) {
            MessageHubChannel.getInstance().bindAlias(bindConfig.getUserId());
        }
    }

    public void unbindAlias() {
        MessageHubChannel.getInstance().unBindAlias();
    }

    public void push(String msg, ChannelSource source) {
        if (source == ChannelSource.MESSAGE_HUB) {
            MessageHubChannel.getInstance().sendPushMessage(msg);
        }
    }

    private synchronized void startReceiving() {
        if (receiving || MessageHubChannel.getInstance().receiveMessage() == null) {
            return;
        }
        receiving = true;
        MessageHubChannel.getInstance().receiveMessage().subscribe(this::dispatch, Throwable::printStackTrace);
    }

    /**
     * Hands the message to every filter that accepts it; the filters decide independently, so one
     * message may reach several receivers.
     */
    void dispatch(String msg) {
        Context context = AppContext.getContext();
        for (MessageFilter filter : filters) {
            FilterResult result = filter.accept(msg);
            if (result != null && result.isMatch() && context != null) {
                Intent intent = new Intent(result.getAction());
                intent.putExtra(result.getKey(), msg);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        }
    }

    /**
     * The login state and credentials the channels bind with.
     */
    public static class BindConfig {
        private boolean login;
        private String userId;
        private String accessToken;

        public boolean isLogin() {
            return login;
        }

        public void setLogin(boolean login) {
            this.login = login;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getAccessToken() {
            return accessToken;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }
    }
}
