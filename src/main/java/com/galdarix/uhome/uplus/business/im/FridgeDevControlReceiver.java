/*
 * Push handler that passes the device-control data from a message's extData to
 * PushHandler.doDevControl and returns false.
 */
package com.galdarix.uhome.uplus.business.im;

import android.content.Context;

import com.galdarix.uhome.uplus.message.entity.Message;
import com.galdarix.uhome.uplus.message.push.OnReceiveInterface;

public class FridgeDevControlReceiver implements OnReceiveInterface {
    @Override
    public boolean receive(Context ctx, Message message) {
        new PushHandler(ctx).doDevControl(message.getBody().getExtData().getDevControl());
        return false;
    }
}
