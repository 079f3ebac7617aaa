/*
 * Contract for a push SDK wrapper, with the Push enum listing the SDKs that MessageHub can select.
 */
package com.galdarix.uhome.uplus.message.jpush.push;

import android.content.Context;

public interface PushInterface {

    enum Push{
        GEXIN, JIGUANG
    }

    void init(Context context);

    void setAlias(String alias);

    void unbindAlias();
}
