/*
 * When run, this task installs the base-layer providers: a cache factory, a client id taken from
 * uSDKManager, and the app channel. It then sets up launch-time reporting through a receiver
 * registered for two local broadcast actions. Before registration the receiver learns whether this
 * is the first start after an upgrade, which is found by comparing a stored version name with the
 * current one and saving the new one. Launch-time upload is turned off when the launch privacy
 * terms are not accepted or when the app is not in the foreground.
 */
package com.galdarix.uhome.uplus.application.init.pre;

import android.content.Context;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galdarix.uhome.componentinit.lite.task.Task;
import com.galdarix.uhome.upbase.UpLaunchTimeAnalyze;
import com.galdarix.uhome.upbase.data.UpCacheDroidFactory;
import com.galdarix.uhome.upbase.data.UpCaches;
import com.galdarix.uhome.upbase.util.AppInfo;
import com.galdarix.uhome.upbase.util.AppInfoProvider;
import com.galdarix.uhome.upbase.util.ClientId;
import com.galdarix.uhome.uplus.baseInit.Log;
import com.galdarix.uhome.uplus.broadcast.UpLaunchTimeReportReceiver;
import com.galdarix.uhome.uplus.storage.UpStorageInjection;
import com.galdarix.uhome.uplus.util.Utils;
import com.galdarix.uhome.upprivacy.privacy.PrivacyManager;
import com.galdarix.uhome.usdk.api.uSDKManager;
import com.galdarix.uhome.vdn.util.AppUtils;
import com.meituan.android.walle.WalleChannelReader;

import java.util.Objects;

public class UpBasePreInit extends Task {

    private static final String CHECK_APP_VERSION = "upBaseInitCheckAppVersion";

    public static final String TASK_NAME="UpBasePreInit";
    private Context context;
    private final UpLaunchTimeReportReceiver reportReceiver = new UpLaunchTimeReportReceiver();

    public UpBasePreInit(Context context) {
        super(TASK_NAME);
        this.context = context;
    }


    @Override
    protected void run(String id) {
        // up缓存工厂
        UpCaches.getInstance().setFactory(new UpCacheDroidFactory(context));
        //基座这边需要设置的
        ClientId.getInstance().setProvider(new ClientId.Provider() {
            @Override
            public String getClientId(Context context) {
                return uSDKManager.getSingleInstance().getClientId();
            }
        });
        //基座这边需要设置的 设置渠道提供者
        AppInfo.getInstance().setProvider(new ChannelProvider(context));

        if (!PrivacyManager.getInstance().isUserAcceptLaunchPrivacy(context)) {
            //没有接受隐私协议时 不上报启动信息
            UpLaunchTimeAnalyze.getInstance().setNeedUploadLaunchTime(false);
        }

        // The flag is set before registerReceiver, so it is already in place when any broadcast
        // reaches the receiver.
        reportReceiver.setFirstStartAfterUpgrade(checkFirstStartAfterUpgrade(context));
        IntentFilter intentFilter = new IntentFilter();
        // flutter 启动上报触发的广播对应的action
        intentFilter.addAction("flutter_package_did_launch");
        //  Message 应用启动完成
        intentFilter.addAction("com.galdarix.uhome.uplus.message.COMMON_EVENT_MESSAGE");
        LocalBroadcastManager.getInstance(context).registerReceiver(
                reportReceiver, intentFilter);

        // This check runs after registration, so the receiver stays registered even when upload is
        // turned off here or by the privacy check above.
        if(!Utils.isForeground(context)){
            // 本地推 后台不触发数据上报
            UpLaunchTimeAnalyze.getInstance().setNeedUploadLaunchTime(false);
        }
    }

    /**
     * 检查升级后第一次启动
     *
     * @param context context
     */
    private boolean checkFirstStartAfterUpgrade(Context context) {
        try {
            String spVersion = UpStorageInjection.INSTANCE.getStorage().getStringValue(CHECK_APP_VERSION, "");
            String currentVersion = AppUtils.getAppVersionName(context);
            Log.logger().error("UpBaseInit checkFirstStartAfterUpgrade spVersion : {}, currentVersion : {}",
                    spVersion, currentVersion);
            // Objects.equals tolerates a null version name. On a mismatch the current version is
            // stored before returning, so the next launch with the same version returns false. For
            // example, a stored 7.1.0 and a current 7.2.0 yield true once.
            if (!Objects.equals(currentVersion, spVersion)) {
                Log.logger().error("UpBaseInit checkFirstStartAfterUpgrade return ture!");
                UpStorageInjection.INSTANCE.getStorage().putStringValue(CHECK_APP_VERSION, currentVersion);
                return true;
            }
        } catch (Exception e) {
            // Any failure in storage or in the version lookup is swallowed, and the method then
            // reports that this is not an upgrade.
            e.printStackTrace();
        }
        return false;
    }



    /**
     * Supplies the app channel to AppInfo, and the channel is read again through
     * WalleChannelReader on every call rather than being cached.
     */
    static class ChannelProvider extends AppInfoProvider.DefaultProvider {

        private Context application;

        public ChannelProvider(Context application){
            this.application = application;
        }

        @Override
        public String getAppChannel() {
            String channel = WalleChannelReader.getChannel(application.getApplicationContext(), "haiercom");
            // A null result falls back to the same literal that was passed as the reader's
            // default, so getAppChannel never returns null.
            if(channel == null){
                channel = "haiercom";
            }
            return channel;
        }
    }
}
