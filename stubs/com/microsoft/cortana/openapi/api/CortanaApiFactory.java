package com.microsoft.cortana.openapi.api;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.microsoft.cortana.openapi.Constants;
import com.microsoft.cortana.openapi.schema.ProcessedResult;

/*
 * Stand-in for the Cortana open API SDK (not served by any registry). The SDK's messages come
 * encrypted from Cortana; the stand-in holds no decryption, so a received message reads as an
 * empty one (or as a missing intent or bundle), and answers and signals reach no Cortana app.
 */
public final class CortanaApiFactory {

    private static final String TAG = "CortanaApi";

    private CortanaApiFactory() {
    }

    public static ICortanaApi createCortanaApi(Context context) {
        return new ICortanaApi() {
            @Override
            public ProcessedResult processReceivedMessage(Intent intent) {
                if (intent == null) {
                    return new ProcessedResult(Constants.ReturnCodeEnum.ErrorReceivedIntentIsNull, null);
                }
                if (intent.getExtras() == null) {
                    return new ProcessedResult(Constants.ReturnCodeEnum.ErrorReceivedIntentBundleIsNull, null);
                }
                return new ProcessedResult(Constants.ReturnCodeEnum.ErrorDecryptedReceivedMessageIsEmpty, null);
            }

            @Override
            public void registerCortanaNotificationListener(CortanaNotificationListener listener) {
            }

            @Override
            public void sendResponse(ProcessedResult request, String response) {
                Log.w(TAG, "no Cortana app to answer: " + response);
            }

            @Override
            public void sendSignal(String signal) {
                Log.w(TAG, "no Cortana app to signal: " + signal);
            }
        };
    }
}
