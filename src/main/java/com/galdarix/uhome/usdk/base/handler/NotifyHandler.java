/*
 * Base for incoming-notify handlers. The final handle() is the only public entry point, and it
 * passes the notify straight to the subclass's handleReceive.
 */
package com.galdarix.uhome.usdk.base.handler;

import com.galdarix.uhome.usdk.base.json.BasicNotify;

public abstract class NotifyHandler {

    public final void handle(BasicNotify basicNotify) {
        handleReceive(basicNotify);
    }

    protected abstract void handleReceive(BasicNotify basicNotify);

}
