package com.microsoft.cortana.openapi.api;

import android.content.Intent;

import com.microsoft.cortana.openapi.schema.ProcessedResult;

/*
 * Stand-in for the Cortana open API SDK (not served by any registry): reads a message Cortana sent
 * in an intent, answers it, and sends signals back.
 */
public interface ICortanaApi {

    ProcessedResult processReceivedMessage(Intent intent);

    void registerCortanaNotificationListener(CortanaNotificationListener listener);

    void sendResponse(ProcessedResult request, String response);

    void sendSignal(String signal);
}
