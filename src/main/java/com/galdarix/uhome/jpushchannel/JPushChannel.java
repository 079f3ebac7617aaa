/*
 * Sets up JPush as one push channel: it creates two high-importance notification channels, starts
 * the JPush SDK on a background thread, and forwards incoming PushData to the MessageReceiver
 * given to init. One process-wide instance holds the application context and the receiver. Call
 * init before relying on registration IDs or delivery. Until init runs, receivePushData only logs
 * the data and drops it.
 */
package com.galdarix.uhome.jpushchannel;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import cn.jiguang.api.JCoreInterface;
import cn.jiguang.api.utils.JCollectionAuth;
import cn.jiguang.internal.JConstants;
import cn.jpush.android.api.JPushInterface;

import com.galdarix.uhome.uppush.Log;
import com.galdarix.uhome.uppush.channel.PushChannel;
import com.galdarix.uhome.uppush.data.PushData;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * description: 包含 JPush 相关初始化操作;消息回传;
 */
public class JPushChannel implements PushChannel{

    /**
     * Group id shared by both notification channels that initImportanceChannel creates.
     */
    public static final String UPLUS_DEFAULT_CHANNEL_GROUP = "uplus_default_group";

    public static final String NOTIFICATION_CHANNEL_HIGH_SYSTEM = "high_system"; // 服务提醒;高优先级
    public static final String NOTIFICATION_CHANNEL_IM_CHANNEL = "im__channel"; // 通讯信息

    /**
     * Holds the single instance; the constructor keeps only the application context, not an
     * Activity.
     */
    @SuppressLint("StaticFieldLeak")
    private static JPushChannel instance;
    /**
     * Set only after every SDK setup call in checkInitJPush returns, so a setup that throws can be
     * retried by a later init.
     */
    private final AtomicBoolean initialized = new AtomicBoolean(false);
    public static String registrationId;
    private final Context context;
    private MessageReceiver receiver;

    /**
     * Preferences file and key that turn on verbose JPush and core logging; the key is read as
     * false when absent.
     */
    private static final String SP_NAME_JPSUH_CONFIG = "sp_name_jpsuh_config";
    private static final String SP_KEY_JPUSH_DEBUG = "jpush_debug";

    //channelId 固定
    private static final int CHANNEL_ID = 0;

    @Override
    public int getChannelId()
    {
        return CHANNEL_ID;
    }

    /**
     * Storing getApplicationContext() lets the static singleton outlive whichever component first
     * asked for it.
     */
    private JPushChannel(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Only the context from the first call is used; contexts passed on later calls are ignored.
     */
    public static JPushChannel getInstance(Context context) {
        if (instance == null) {
            synchronized (JPushChannel.class) {
                if (instance == null)
                    instance = new JPushChannel(context);
            }
        }
        return instance;
    }

    @Override
    public void init(MessageReceiver receiver, boolean debug) {
        // The logging switch comes from the stored preference, not from the debug argument.
        SharedPreferences sp = context.getSharedPreferences(SP_NAME_JPSUH_CONFIG, Context.MODE_PRIVATE);
        boolean mDebug = sp.getBoolean(SP_KEY_JPUSH_DEBUG, false);

        Log.logger().info("jpushchannel init debug = {} , receiver = {}", mDebug, receiver);

        // 添加 debug 模式
        if (mDebug) {
            // 设置开启日志,发布时请关闭日志
            JConstants.CMD_TO_PRINT_ALL_LOG = true;
            JPushInterface.setDebugMode(true);
            // 设置开启 core 日志
            JCoreInterface.setDebugMode(true);
        }

        // Notification channels are created synchronously on the calling thread, before SDK
        // startup is queued.
        initImportanceChannel(context);

        // The receiver is stored before the SDK starts, so pushes that arrive after startup find
        // it set.
        this.receiver = receiver;

        // SDK startup runs on the shared AsyncTask pool, so init returns without waiting for it.
        asyncTask(this::checkInitJPush);
    }

    private void initImportanceChannel(Context context) {
        // Notification channels exist only from Android O (API 26); older versions skip this step
        // entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                NotificationChannelGroup uplusNotificationChannelGroup = new NotificationChannelGroup(UPLUS_DEFAULT_CHANNEL_GROUP,
                        "默认组");

                notificationManager.createNotificationChannelGroup(uplusNotificationChannelGroup);

                createNotificationChanel(NOTIFICATION_CHANNEL_HIGH_SYSTEM,
                        "服务提醒", UPLUS_DEFAULT_CHANNEL_GROUP,
                        notificationManager);
                createNotificationChanel(NOTIFICATION_CHANNEL_IM_CHANNEL,
                        "通讯信息", UPLUS_DEFAULT_CHANNEL_GROUP,
                        notificationManager);
            }
        }
    }


    /**
     * On Android, once a channel id exists the app can't change its importance, lights, vibration
     * or lock-screen settings, so edits here reach only fresh installs or new ids.
     */
    private void createNotificationChanel(String id
            , CharSequence name, String groupId,
                                          NotificationManager notificationManager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // IMPORTANCE_HIGH allows heads-up display; VISIBILITY_SECRET set below hides these
            // notifications on the lock screen.
            NotificationChannel notificationChannel =
                    new NotificationChannel(id, name
                            , NotificationManager.IMPORTANCE_HIGH);

            notificationChannel.setGroup(groupId);

            //设置推送通知灯
            notificationChannel.enableLights(true);

            //设置推送通知消息需要的震动和提示音
            notificationChannel.enableVibration(true);

            //设置推送通知消息可以在请勿打扰模式下展示
            notificationChannel.setBypassDnd(true);

            //设置角标
            notificationChannel.setShowBadge(true);

            //设置推送消息的展示级别
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    @Override
    public String getPushId() {
        return getRegistrationId();
    }

    @Override
    public void clearNotification(int notificationId) {
        JPushInterface.clearNotificationById(context, notificationId);
    }

    /**
     * Prefers the ID reported by the SDK and falls back to the static registrationId when the SDK
     * returns null or empty; the fallback may itself be null.
     */
    private String getRegistrationId() {
        String currentRegistrationId = JPushInterface.getRegistrationID(context);

        if (TextUtils.isEmpty(currentRegistrationId))
        {
            currentRegistrationId = registrationId;
            com.galdarix.uhome.uppush.Log.logger().info("JPushInterface.getRegistrationID == null; onRegister:" + currentRegistrationId);
        }

        return currentRegistrationId;
    }

    /**
     * Being synchronized together with the flag check means concurrent or repeated init calls run
     * SDK setup only once.
     */
    private synchronized void checkInitJPush() {
        if (initialized.get()) {
            return;
        }

        // Wake-up and location collection are disabled and collection authorization is granted,
        // all before JPushInterface.init is called.
        JCoreInterface.setWakeEnable(context, false);
        // 关闭lbs
        JPushInterface.setLbsEnable(context, false);
        // 隐私授权
        JCollectionAuth.setAuth(context, true);
        // 初始化 JPush
        JPushInterface.init(context);
        JPushInterface.stopCrashHandler(context);

        initialized.set(true);
    }

    /**
     * A null runnable is ignored rather than submitted.
     */
    private void asyncTask(Runnable runnable) {
        if (runnable == null) {
            return;
        }

        AsyncTask.THREAD_POOL_EXECUTOR.execute(runnable);
    }

    /**
     * Delivers data to the receiver set by init; with no receiver set, the data is only logged.
     */
    public void receivePushData(PushData data) {

        Log.logger().info("receivePushData in JPushChannel  pushData: {} receiver {}", data, receiver);
        if (receiver != null)
        {

            receiver.onMessageReceiver(data);
        }
    }
}
