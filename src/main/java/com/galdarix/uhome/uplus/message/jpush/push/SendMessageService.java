/*
 * Pushes a caller-supplied message string to the server in the background. send starts this
 * service with the text as an extra, and onStartCommand hands it to UMessageManager.pushMessage,
 * whose outcome is only logged.
 */
package com.galdarix.uhome.uplus.message.jpush.push;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.galdarix.uhome.upcloud.common.CommonResponse;
import com.galdarix.uhome.uplus.message.jpush.api.UMessageManager;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

/**
 * 发送消息关联的服务
 */
public class SendMessageService extends Service {

    public static void send(Context context, String msgContent){
        Intent intent = new Intent(context, SendMessageService.class);
        // Stored as a String extra. onStartCommand reads it with getSerializableExtra, which works
        // because String is Serializable. The key "sendMessage" must match on both sides.
        intent.putExtra("sendMessage", msgContent);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, a null msgContent or a missing extra skips sending, since each of these
        // leaves the extra null.
        if (intent != null && intent.getSerializableExtra("sendMessage") != null){
            String msg = (String) intent.getSerializableExtra("sendMessage");
            sendMessage(msg);
            return super.onStartCommand(intent, flags, startId);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void sendMessage(String msgContent){
        UMessageManager messageManager = UMessageManager.getInstance(this);
        // Neither the Disposable nor the response contents are used, so success and failure differ
        // only in the log line.
        messageManager.pushMessage(msgContent)
                .subscribe(new Observer<CommonResponse>() {
                    @Override
                    public void onComplete() {
                        Log.d("UPushMessage","onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d("UPushMessage","error");
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(CommonResponse commonResponse) {
                        Log.d("UPushMessage","commonResponse is ok");
                    }
                });
    }
}
