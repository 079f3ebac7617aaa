package com.galdarix.uhome.uplus.familychat.data.listener;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.NotificationCompat;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.base.UpPreference;
import com.galdarix.uhome.uplus.community.R;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.IsLogin;

/**
 * 家庭聊天相关通知
 */
public class MessageNotification {
    /**
     * The Context from the first getInstance call is kept; contexts passed on later calls are
     * ignored.
     */
    private static MessageNotification instance;
    private Context ctx;
    private NotificationManager notificationManager;
    private boolean isNotify = true;
    private IsLogin isLoginUseCase;
    private MessageNotification(Context context){
        this.ctx = context;
        isLoginUseCase = UserInjection.provideIsLogin();
    }

    public static MessageNotification getInstance(Context context){
        if(instance == null){
            instance = new MessageNotification(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 显示家庭聊天通知
     */
    public void showChatNotification(String title, String content, String familyId){
        // The manager is fetched on each show call, so the remove methods do nothing until some
        // show method has run.
        notificationManager = (NotificationManager)ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx);
        builder.setContentTitle(title);//标题
        builder.setContentText(content);//内容
        builder.setTicker(content);//通知首次在状态栏显示时上面滚动显示的内容
        builder.setWhen(System.currentTimeMillis());//通知产生的时间
        builder.setSmallIcon(R.drawable.ic_chat_message_notify);//小图标
        builder.setPriority(Notification.PRIORITY_DEFAULT);//设置优先级
        builder.setDefaults(Notification.DEFAULT_ALL);//设置声音、振动及隐藏等。此处为全
        Notification notification = builder.build();
        notification.contentIntent = getPendingIntent(familyId);//设置点击按钮时要执行的Intent
        notification.flags = Notification.FLAG_AUTO_CANCEL;//设置点击后自动消失
        // Id 0 is shared with the exit and kicked notifications, so a new one replaces whichever
        // is showing, and removeChatNotification cancels any of them.
        notificationManager.notify(0, notification);
    }

    /**
     * 意图跳转到首页聊天界面
     */
    private PendingIntent getPendingIntent(String familyId) {
        // Users who are not logged in always go to login, whatever the alias. Logged-in users with
        // an empty alias go to main tab 1; otherwise the chat activity receives familyId.
        Intent intent = null;
        UpPreference.Editor spf = UpPreference.getInstance("MAIN");//获取个推绑定别名偏好设置
        String alias = spf.getString("getui_bind_alias");
        // blockingFirst blocks the calling thread until the login use case emits its first value.
        if(!(Boolean)isLoginUseCase.executeUseCase().blockingFirst()){//检查是否登录
            intent = new Intent("com.galdarix.uhome.uplus.account.presentation.login.LoginActivity");
            // Only the login intent gets FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }else {
            if (TextUtils.isEmpty(alias)) {//检查绑定的别名是否为空
                intent = new Intent("com.galdarix.uhome.uplus.main.MainActivity");
                intent.putExtra("intent_tab_index", 1);
            } else {
                intent = new Intent("com.galdarix.uhome.uplus.familychat.presentation.cortana.CortanaActivity");
                intent.putExtra("familyId", familyId);
            }
        }
        // Request code 0 with FLAG_CANCEL_CURRENT cancels an earlier PendingIntent with the same
        // action, because extras are not compared. The new familyId extra then takes effect.
        return PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * 移除聊天通知
     */
    public void removeChatNotification(){
        if(notificationManager != null) {
            notificationManager.cancel(0);
        }
    }

    /**
     * 显示邀请通知
     */
    public void showInviteNotification(String title, String content, int messageId, Intent intent){
        notificationManager = (NotificationManager)ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx);
        builder.setContentTitle(title);//标题
        builder.setContentText(content);//内容
        builder.setTicker(content);//通知首次在状态栏显示时上面滚动显示的内容
        builder.setWhen(System.currentTimeMillis());//通知产生的时间
        builder.setSmallIcon(R.drawable.ic_chat_message_notify);//小图标
        builder.setPriority(Notification.PRIORITY_DEFAULT);//设置优先级
        builder.setDefaults(Notification.DEFAULT_ALL);//设置声音、振动及隐藏等。此处为全
        Notification notification = builder.build();
        // The request code is messageId, so with FLAG_UPDATE_CURRENT only a PendingIntent for an
        // equal Intent under the same id takes this call's extras.
        notification.contentIntent = PendingIntent.getActivity(ctx, messageId, intent, PendingIntent.FLAG_UPDATE_CURRENT);//设置点击按钮时要执行的Intent
        notification.flags = Notification.FLAG_AUTO_CANCEL;//设置点击后自动消失
        // Each messageId gets its own notification; removeInviteNotification must be given the
        // same id to cancel it.
        notificationManager.notify(messageId, notification);
    }

    /**
     * 移除邀请通知
     */
    public void removeInviteNotification(int messageId){
        if(notificationManager != null) {
            notificationManager.cancel(messageId);
        }
    }

    /**
     * 显示删除用户通知
     */
    public void showExitNotification(String title, String content, String familyId){
        notificationManager = (NotificationManager)ctx.getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx);
        builder.setContentTitle(title);//标题
        builder.setContentText(content);//内容
        builder.setTicker(content);//通知首次在状态栏显示时上面滚动显示的内容
        builder.setWhen(System.currentTimeMillis());//通知产生的时间
        builder.setSmallIcon(R.drawable.ic_chat_message_notify);//小图标
        builder.setPriority(Notification.PRIORITY_DEFAULT);//设置优先级
        builder.setDefaults(Notification.DEFAULT_ALL);//设置声音、振动及隐藏等。此处为全
        Notification notification = builder.build();
        notification.contentIntent = getPendingIntent(familyId);//设置点击按钮时要执行的Intent
        notification.flags = Notification.FLAG_AUTO_CANCEL;//设置点击后自动消失
        notificationManager.notify(0, notification);
    }

    /**
     * 显示用户解散通知
     */
    public void showKickedNotification(String title, String content){
        notificationManager = (NotificationManager)ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx);
        builder.setContentTitle(title);//标题
        builder.setContentText(content);//内容
        builder.setTicker(content);//通知首次在状态栏显示时上面滚动显示的内容
        builder.setWhen(System.currentTimeMillis());//通知产生的时间
        builder.setSmallIcon(R.drawable.ic_chat_message_notify);//小图标
        builder.setPriority(Notification.PRIORITY_DEFAULT);//设置优先级
        builder.setDefaults(Notification.DEFAULT_ALL);//设置声音、振动及隐藏等。此处为全
        Notification notification = builder.build();
        // Always opens main tab 1, whatever the login state or alias.
        Intent intent = new Intent("com.galdarix.uhome.uplus.main.MainActivity");
        intent.putExtra("intent_tab_index", 1);
        notification.contentIntent = PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);//设置点击按钮时要执行的Intent
        notification.flags = Notification.FLAG_AUTO_CANCEL;//设置点击后自动消失
        notificationManager.notify(0, notification);
    }

    public boolean isNotify() {
        return isNotify;
    }

    public void setNotify(boolean notify) {
        isNotify = notify;
    }
}
