/*
 * Tells the user that a new device was found on the home network, but only when the config use
 * case emits false. That use case is read synchronously on the receiving thread.
 * ApplicationUtils.isBackground then picks the path: in the background a status-bar notification
 * is posted, otherwise HiwifiDialogActivity opens at once. Both paths lead to the same activity.
 */
package com.galdarix.uhome.uplus.application;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.NotificationCompat;

import com.galdarix.uhome.uplus.binding.DeviceBindInjection;
import com.galdarix.uhome.uplus.cms.presentation.R;
import com.galdarix.uhome.uplus.main.HiwifiDialogActivity;

//hi-wifi上线广播接收者
public class HiwifiOnlineReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    boolean notifyEnable = DeviceBindInjection.provideConfigProcessControl().executeUseCase(context).blockingSingle();
    if(!notifyEnable) {
      //判断是否在后台, 是，发通知, 否就直接弹框
      if(ApplicationUtils.isBackground(context)) {//后台
        showHiwifiNotification(context);
      } else {
        showHiwifiDialog(context);
      }
    }
  }

  //发通知
  public void showHiwifiNotification(Context ctx){
    NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx);
    builder.setContentTitle("发现新设备");
    builder.setContentText("在您的家庭网络中发现新设备！");
    builder.setTicker("在您的家庭网络中发现新设备！");
    builder.setWhen(System.currentTimeMillis());
    builder.setSmallIcon(R.drawable.ic_notify);
    builder.setPriority(Notification.PRIORITY_DEFAULT);//默认优先级
    builder.setDefaults(Notification.DEFAULT_ALL);
    Notification notification = builder.build();
    Intent notificationIntent = new Intent(ctx, HiwifiDialogActivity.class);
    // NEW_TASK is needed because this context belongs to a receiver, not an activity.
    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    // Request code 0 with FLAG_UPDATE_CURRENT gives one pending intent that is updated on each
    // call rather than created again.
    PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    notification.contentIntent = pendingIntent;
    notification.flags = Notification.FLAG_AUTO_CANCEL; // 点击该通知后自动清除
    ((NotificationManager)ctx.getSystemService(Context.NOTIFICATION_SERVICE)).notify(9, notification);
  }

  private void showHiwifiDialog(Context ctx){
    //直接启动弹框HiwifiDialogActivity
    Intent intent = new Intent(ctx, HiwifiDialogActivity.class);
    // NEW_TASK is required here too, since a receiver context cannot start an activity without it.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    ctx.startActivity(intent);
  }
}
