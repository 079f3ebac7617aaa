/*
 * Fetches a message's content in the background. get packs the message id into a ContentInfo and
 * starts this service with it; onStartCommand unpacks it and subscribes to
 * UMessageManager.getMessage. A successful response goes to MessageHub.issued, which passes it to
 * the registered receivers. Failures and unsuccessful responses only produce log lines.
 */
package com.galdarix.uhome.uplus.message.jpush.push;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.galdarix.uhome.uplus.message.jpush.api.ContentInfo;
import com.galdarix.uhome.uplus.message.jpush.api.UMessageManager;
import com.galdarix.uhome.uplus.message.jpush.api.UMessageResponse;
import com.galdarix.uhome.uplus.message.jpush.entity.Message;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

/**
 * 获取消息内容
 */
public class GetMessageService extends Service {

    /**
     * The "contentInfo" key must match the one read in onStartCommand. The ContentInfo must be
     * Serializable, because it is read back with getSerializableExtra.
     */
    public static void get(Context context, String msgId){
        Intent intent = new Intent(context, GetMessageService.class);
        ContentInfo contentInfo = new ContentInfo();
        contentInfo.setMsgId(msgId);
        intent.putExtra("contentInfo", contentInfo);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or a missing extra skips the fetch. Both branches return the base Service
        // value, so a skipped start does not change how the service is restarted.
        if (intent != null && intent.getSerializableExtra("contentInfo") != null){
            ContentInfo contentInfo = (ContentInfo) intent.getSerializableExtra("contentInfo");
            getMessage(contentInfo);
            return super.onStartCommand(intent, flags, startId);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void getMessage(ContentInfo contentInfo){
        UMessageManager messageManager = UMessageManager.getInstance(this);
        messageManager.getMessage(contentInfo).subscribe(new Observer<UMessageResponse>() {
            @Override
            public void onComplete() {
                Log.d("UPushMessage", "getMessage is onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                Log.d("UPushMessage", "getMessage is error");
            }

            // The Disposable is not kept, so nothing here can cancel a request that is in
            // progress.
            @Override
            public void onSubscribe(@NonNull Disposable d) {
            }

            @Override
            public void onNext(UMessageResponse umessageResponse) {
                Log.d("UPushMessage", "getMessage is onNext");
                // Only successful responses are dispatched. An unsuccessful one is dropped after
                // the log line above.
                if(umessageResponse.isSuccess()){
                    Message message = umessageResponse.getMessage();
                    MessageHub.issued(GetMessageService.this, message);
                }
            }
        });
    }
}
