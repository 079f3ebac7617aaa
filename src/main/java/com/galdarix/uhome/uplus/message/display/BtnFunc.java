/*
 * Contract run for a push message, given the callId of the button pressed.
 */
package com.galdarix.uhome.uplus.message.display;

import android.content.Context;

public interface BtnFunc {
    void excute(final Context context, final PushMessage message, int callId);
}
