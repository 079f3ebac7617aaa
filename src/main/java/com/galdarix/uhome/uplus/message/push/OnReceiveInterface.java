/*
 * Listener for received messages; returning true stops later listeners from seeing it.
 */
package com.galdarix.uhome.uplus.message.push;

import android.content.Context;

import com.galdarix.uhome.uplus.message.entity.Message;

public interface OnReceiveInterface {
    boolean receive(Context context, Message message);
}
