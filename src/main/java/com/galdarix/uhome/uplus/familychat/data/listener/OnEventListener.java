package com.galdarix.uhome.uplus.familychat.data.listener;

import android.content.Intent;

public interface OnEventListener {
    /**
     * Receives event data packed in an Intent; held by MessageListenerCenter.
     */
    void onEvent(Intent data);
}
