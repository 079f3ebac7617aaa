/*
 * Keeps the application context in a static field and builds the message center's objects from it:
 * the repository comes from MessageCenterRepository.getInstance, and each use case call returns a
 * fresh object wrapping that repository. Every provider goes through
 * provideMessageCenterRepository, so calling any provider before injectContext throws.
 */
package com.galdarix.uhome.uplus.messagecenter;

import android.content.Context;

import com.galdarix.uhome.uplus.messagecenter.data.MessageCenterRepository;
import com.galdarix.uhome.uplus.messagecenter.domain.usecase.DeletePushInfo;
import com.galdarix.uhome.uplus.messagecenter.domain.usecase.QueryPushInfo;

/**
 * Gives the message center's repository and use cases; injectContext must run first.
 */
public class MessageCenterInjection {

    private static Context context;

    public static void injectContext(Context ctx) {
        // Keeps the application context, not the one passed in, so a static field never holds on
        // to an Activity.
        context = ctx.getApplicationContext();
    }

    public static MessageCenterRepository provideMessageCenterRepository() {
        if (context == null) {
            throw new IllegalStateException("MessageCenterInjection.injectContext has not been called");
        }
        return MessageCenterRepository.getInstance(context);
    }

    public static QueryPushInfo proviceQueryPushInfo() {
        // Returns a new QueryPushInfo on each call; only the repository it wraps is shared.
        return new QueryPushInfo(provideMessageCenterRepository());
    }

    public static DeletePushInfo proviceDeletePushInfo() {
        return new DeletePushInfo(provideMessageCenterRepository());
    }
}
