package com.galdarix.uhome.upbase.util;

import android.content.Context;

import com.galdarix.uhome.upbase.AppContext;

/**
 * The client id of this install, asked of the provider that the app sets (uSDK gives it).
 */
public class ClientId {

    private static final ClientId INSTANCE = new ClientId();

    private volatile Provider provider;

    public static ClientId getInstance() {
        return INSTANCE;
    }

    public void setProvider(Provider provider) {
        this.provider = provider;
    }

    /** The provider's client id; empty while no provider is set or it has none. */
    public String get() {
        Provider current = provider;
        if (current == null) {
            return "";
        }
        String clientId = current.getClientId(AppContext.getContext());
        return clientId == null ? "" : clientId;
    }

    /** Gives the client id. */
    public interface Provider {
        String getClientId(Context context);
    }
}
