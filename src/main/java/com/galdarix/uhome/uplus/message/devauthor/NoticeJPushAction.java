/*
 * Opens the page URL carried in the pushed message's extData through VirtualDomain, whatever the
 * callId, and sends no reply.
 */
package com.galdarix.uhome.uplus.message.devauthor;

import android.content.Context;

import com.galdarix.uhome.uplus.message.display.BtnFunc;
import com.galdarix.uhome.uplus.message.display.PushMessage;
import com.galdarix.uhome.vdn.VirtualDomain;

public class NoticeJPushAction implements BtnFunc {

    @Override
    public void excute(Context context, PushMessage message, int callId) {
        String url = message.getBody().getExtData().getPage().getUrl();
        VirtualDomain.getInstance().goToPage(url);
    }
}
