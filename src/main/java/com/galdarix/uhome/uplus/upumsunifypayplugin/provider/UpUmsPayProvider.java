/*
 * Contract for sending one payment request; UpUmsPayManager installs UpUmsPayProviderImpl as its
 * default.
 */
package com.galdarix.uhome.uplus.upumsunifypayplugin.provider;

import android.app.Activity;

public interface UpUmsPayProvider {
    void sendPayRequest(Activity activity,String payinfo,String payType);
}
