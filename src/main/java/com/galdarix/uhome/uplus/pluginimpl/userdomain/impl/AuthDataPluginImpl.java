/*
 * Adapts a foundation-layer auth record to the plugin-facing AuthData interface by keeping the
 * original object and forwarding each getter to it unchanged, so tokens, scope and create time are
 * read from the wrapped record on every call and never copied here.
 */
package com.galdarix.uhome.uplus.pluginimpl.userdomain.impl;

import com.galdarix.uhome.uplus.pluginapi.userdomain.user.AuthData;

public class AuthDataPluginImpl implements AuthData {
    private com.galdarix.uhome.uplus.foundation.user.AuthData authData;

    /**
     * Stores the reference as given; a null argument is not rejected and fails only when a getter
     * is first called.
     */
    public AuthDataPluginImpl(com.galdarix.uhome.uplus.foundation.user.AuthData originalAuthData) {
        this.authData = originalAuthData;
    }

    @Override
    public long getCreateTime() {
        return authData.getCreateTime();
    }

    @Override
    public String getAccessToken() {
        return authData.getAccessToken();
    }

    @Override
    public String getExpirationInSeconds() {
        return authData.getExpirationInSeconds();
    }

    @Override
    public String getRefreshToken() {
        return authData.getRefreshToken();
    }

    @Override
    public String getScope() {
        return authData.getScope();
    }

    @Override
    public String getTokenType() {
        return authData.getTokenType();
    }

    @Override
    public String getUHomeToken() {
        return authData.getUHomeToken();
    }

    @Override
    public String getUHomeUserId() {
        return authData.getUHomeUserId();
    }
}
