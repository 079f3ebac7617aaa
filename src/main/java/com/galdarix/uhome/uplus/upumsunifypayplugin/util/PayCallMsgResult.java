package com.galdarix.uhome.uplus.upumsunifypayplugin.util;

import android.content.Intent;

/**
 * Hands the pay result that comes back to PayCallBackActivity to the listener the pay action set
 * on UpUmsPayManager; the result keys are those the action reports ({"resultCode","resultMsg"}).
 */
public class PayCallMsgResult {

    public static void payResult(Intent intent) {
        UpUmsPayListener listener = UpUmsPayManager.getInstance().getUpUmsPayListener();
        if (intent == null || listener == null) {
            return;
        }
        listener.payResult(intent.getStringExtra("resultCode"), intent.getStringExtra("resultMsg"));
    }
}
