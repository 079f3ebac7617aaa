/*
 * Maps a protocol type code to an IMManager. getProtocol always returns TYPE_PROTOCOL_GETUI (0),
 * which produce turns into IMGetuiManager.getInstance(context); any other code yields null.
 */
package com.galdarix.uhome.uplus.manager;

import android.content.Context;

/**
 * IM管理器工厂类
 * 
 */
public class IMFactory {

    public static final int TYPE_PROTOCOL_GETUI = 0x0000;

    public static int getProtocol() {
        return TYPE_PROTOCOL_GETUI;
    }

    public static IMManager produce(Context mContext, int type) {
        IMManager mGateway = null;
        switch (type) {
        case TYPE_PROTOCOL_GETUI:
            mGateway = IMGetuiManager.getInstance(mContext);
            break;
        // An unknown type leaves mGateway null, so callers must check the returned value.
        default:
            break;
        }
        return mGateway;
    }
}
