// Stand-in for the ChinaUMS unified pay SDK's entry point (vendor AAR, not served). It pays
// nothing: sendPayRequest answers every order unpaid at once, as the SDK hands a pay result to the
// app: the app's activity for the action PAY_RESULT_ACTION is started with resultCode "1000" and
// resultMsg "未支付" (action, code and message are made up).
package com.chinaums.pppay.unify;

import android.content.Context;
import android.content.Intent;

public class UnifyPayPlugin {

    static final String PAY_RESULT_ACTION = "com.chinaums.pppay.unify.PAY_RESULT";

    private static UnifyPayPlugin instance;

    private Context context;

    private UnifyPayPlugin() {
    }

    public static synchronized UnifyPayPlugin getInstance(Context context) {
        if (instance == null) {
            instance = new UnifyPayPlugin();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    public void sendPayRequest(UnifyPayRequest request) {
        context.startActivity(new Intent(PAY_RESULT_ACTION).setPackage(context.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("resultCode", "1000")
                .putExtra("resultMsg", "未支付"));
    }
}
