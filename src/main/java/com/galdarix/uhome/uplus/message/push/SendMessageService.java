/*
 * Pushes a text message to the UMS backend from a started Service: send puts the content in an
 * Intent, and onStartCommand passes it to UMessageManager.pushMessage, logging the outcome only.
 */
package com.galdarix.uhome.uplus.message.push;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.galdarix.uhome.upengine.network.CommonResponse;
import com.galdarix.uhome.uplus.message.api.UMessageManager;

import rx.Subscriber;

public class SendMessageService extends Service {

    /**
     * Stored as a String extra and read back with getSerializableExtra, which works because String
     * is Serializable; the key must match the one read there.
     */
    public static void send(Context context, String msgContent) {
        Intent intent = new Intent(context, SendMessageService.class);
        intent.putExtra("sendMessage", msgContent);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or one without content is ignored, and no request is sent.
        if (intent != null && intent.getSerializableExtra("sendMessage") != null) {
            String msgContent = (String) intent.getSerializableExtra("sendMessage");
            sendMessage(msgContent);
            return super.onStartCommand(intent, flags, startId);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void sendMessage(String msgContent) {
        UMessageManager umsManager = UMessageManager.getInstance(this);
        // Errors are logged and dropped, so a failed send is neither retried nor reported to the
        // caller of send.
        umsManager.pushMessage(msgContent).subscribe(new rx.Subscriber<CommonResponse>() {
            @Override
            public void onCompleted() {
                Log.d("UPushMessage", "onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                Log.d("UPushMessage", "error");
            }

            @Override
            public void onNext(CommonResponse commonResponse) {
                Log.d("UPushMessage", "commonResponse is ok");
            }
        });
    }
}
