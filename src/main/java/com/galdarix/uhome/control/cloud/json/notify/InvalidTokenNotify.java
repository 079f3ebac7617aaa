/*
 * Signals that the cloud refused the user token. The token string is read from the "token" key,
 * and getNotifyHandler passes the notify to a new InvalidTokenHandler.
 */
package com.galdarix.uhome.control.cloud.json.notify;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.control.cloud.handler.InvalidTokenHandler;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

/**
 * The cloud refused the user token (invalid_token_notify).
 */
public class InvalidTokenNotify extends BasicNotify {

    @JSONField(name = "token")
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Builds a new handler for each call, and none is cached on the notify.
     */
    @Override
    public NotifyHandler getNotifyHandler() {
        return new InvalidTokenHandler();
    }

    @Override
    public String toString() {
        return "InvalidTokenNotify{" +
                "token='" + token + '\'' +
                ", " + super.toString() +
                '}';
    }
}
