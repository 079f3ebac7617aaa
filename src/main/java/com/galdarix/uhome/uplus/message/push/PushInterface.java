/*
 * Contract each push provider implements; the enum lists the selectable providers.
 */
package com.galdarix.uhome.uplus.message.push;

import android.content.Context;

public interface PushInterface {
    enum Push {
        GEXIN,JIGUANG
    }
    void init(Context ctx);
    void setAlias(String tag);
    void unbindAlias();
}
