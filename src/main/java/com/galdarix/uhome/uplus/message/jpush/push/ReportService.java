/*
 * Reports a message's status to the server in the background. report builds a ReportInfo from
 * MessageHub's current user plus the message id and status, then starts this service with it.
 * onStartCommand passes it to UMessageManager.report. The response is only logged, so the caller
 * learns nothing about success or failure.
 */
package com.galdarix.uhome.uplus.message.jpush.push;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.galdarix.uhome.upcloud.common.CommonResponse;
import com.galdarix.uhome.uplus.message.api.ReportInfo;
import com.galdarix.uhome.uplus.message.jpush.api.UMessageManager;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

/**
 * 上报消息状态
 */
public class ReportService extends Service {

    /**
     * Reads MessageHub.getUserInfo at call time, so setUserParams must have run first or this
     * throws NullPointerException. The user id and package sent are those current at this call,
     * not when the service later runs.
     */
    public static void report(Context context, String msgId, int state){
        ReportInfo reportInfo = new ReportInfo();
        reportInfo.setUserId(MessageHub.getUserInfo().getUserId());
        reportInfo.setAppPackage(MessageHub.getUserInfo().getAppPackage());
        reportInfo.setMsgId(msgId);
        reportInfo.setStatus(state);

        Intent intent = new Intent(context, ReportService.class);
        intent.putExtra("ReportInfo", reportInfo);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The key "ReportInfo" must match the one written in report. A null intent or a missing
        // extra skips the upload.
        if (intent != null && intent.getSerializableExtra("ReportInfo") != null){
            ReportInfo reportInfo = (ReportInfo) intent.getSerializableExtra("ReportInfo");
            reportMsgStatus(reportInfo);
            return super.onStartCommand(intent, flags, startId);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * reports the message status
     * @param userInfo info to report
     */
    private void reportMsgStatus(ReportInfo userInfo){
        // The Disposable is discarded and every callback only logs, so a failed report is not
        // retried.
        UMessageManager messageManager = UMessageManager.getInstance(this);
        messageManager.report(userInfo)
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
