/*
 * Default provider: copies the channel key and pay data into a UnifyPayRequest and sends it
 * through the UnifyPayPlugin instance obtained for the calling activity; nothing is returned.
 */
package com.galdarix.uhome.uplus.upumsunifypayplugin.impl;

import android.app.Activity;

import com.chinaums.pppay.unify.UnifyPayPlugin;
import com.chinaums.pppay.unify.UnifyPayRequest;
import com.galdarix.uhome.uplus.upumsunifypayplugin.provider.UpUmsPayProvider;

public class UpUmsPayProviderImpl implements UpUmsPayProvider {
    @Override
    public void sendPayRequest(Activity activity, String payInfo, String payTypeKey) {
        UnifyPayRequest request = new UnifyPayRequest();
        request.payChannel = payTypeKey;
        request.payData = payInfo;
        UnifyPayPlugin.getInstance(activity).sendPayRequest(request);
    }
}
