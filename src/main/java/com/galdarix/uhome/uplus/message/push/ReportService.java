/*
 * Reports a message's status to the UMS backend from a started Service. report copies the user id
 * and package from MessageHub into a ReportInfo and ships it in an Intent, and onStartCommand
 * hands it to UMessageManager.report. The result is only logged, so a failed report is not
 * retried.
 */
package com.galdarix.uhome.uplus.message.push;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.galdarix.uhome.upengine.network.CommonResponse;
import com.galdarix.uhome.uplus.message.api.ReportInfo;
import com.galdarix.uhome.uplus.message.api.UMessageManager;

import rx.Subscriber;

public class ReportService extends Service {

    /**
     * Requires MessageHub.setUserParams to have run, since getUserInfo returns null before that.
     * ReportInfo travels as a Serializable extra under the same key that onStartCommand reads
     * back.
     */
    public static void report(Context context, String msgId, int msgStatus) {
        ReportInfo reportInfo = new ReportInfo();
        reportInfo.setUserId(MessageHub.getUserInfo().getUserId());
        reportInfo.setAppPackage(MessageHub.getUserInfo().getAppPackage());
        reportInfo.setMsgId(msgId);
        reportInfo.setStatus(msgStatus);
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
        // A null intent, or one without the extra, is skipped; both paths return the base Service
        // result.
        if (intent != null && intent.getSerializableExtra("ReportInfo") != null) {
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

    private void reportMsgStatus(ReportInfo reportInfo) {
        UMessageManager umsManager = UMessageManager.getInstance(this);
        umsManager.report(reportInfo).subscribe(new rx.Subscriber<CommonResponse>() {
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
