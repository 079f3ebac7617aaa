/*
 * Does its base setup in preInit and leaves initialize empty. preInit installs the cache factory,
 * a client id provider and an app channel provider. It then decides whether launch time may be
 * uploaded and registers a local receiver for launch time reports. checkFirstStartAfterUpgrade
 * compares a stored version name with the running one and stores the new value. Its result is
 * handed to the receiver before the receiver is registered.
 */
package com.galdarix.uhome.uplus.application.init;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galdarix.uhome.componentinit.IUpInit;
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

public class UpBaseInit implements IUpInit {

    /**
     * A single receiver instance owned by this object. It is configured and registered in preInit.
     */
    private final UpLaunchTimeReportReceiver reportReceiver = new UpLaunchTimeReportReceiver();

    private static final String CHECK_APP_VERSION = "upBaseInitCheckAppVersion";


    @Override
    public void preInit(Application application) {
        UpCaches.getInstance().setFactory(new UpCacheDroidFactory(application));
        // The provider asks uSDKManager for the id each time it is called, instead of caching a
        // value here.
        ClientId.getInstance().setProvider(new ClientId.Provider() {
            @Override
            public String getClientId(Context context) {
                return uSDKManager.getSingleInstance().getClientId();
            }
        });
        AppInfo.getInstance().setProvider(new ChannelProvider(application));
        // If the user has not accepted the launch privacy terms, launch time upload is turned off.
        // The background check below can also turn it off, but neither check turns it back on.
        if (!PrivacyManager.getInstance().isUserAcceptLaunchPrivacy(application)) {
            UpLaunchTimeAnalyze.getInstance().setNeedUploadLaunchTime(false);
        }
        // Computed before the receiver is registered, so the flag is set before any broadcast can
        // arrive.
        reportReceiver.setFirstStartAfterUpgrade(checkFirstStartAfterUpgrade(application));
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("flutter_package_did_launch");
        intentFilter.addAction("com.galdarix.uhome.uplus.message.COMMON_EVENT_MESSAGE");
        // Registered with LocalBroadcastManager for two actions, so only broadcasts sent inside
        // this app's process reach it.
        LocalBroadcastManager.getInstance(application).registerReceiver(reportReceiver, intentFilter);
        // A launch that starts in the background also disables launch time upload.
        if (!Utils.isForeground(application)) { // 在后台被系统拉起
            UpLaunchTimeAnalyze.getInstance().setNeedUploadLaunchTime(false);
        }
    }


    /**
     * 通过配置文件中的版本号 检测是否是安装/更新后首次运行
     */
    private boolean checkFirstStartAfterUpgrade(Application application) {
        try {
            // An empty default means the first run after a fresh install never matches, so it is
            // reported as a first start.
            String spVersion = UpStorageInjection.INSTANCE.getStorage().getStringValue(CHECK_APP_VERSION, "");
            String currentVersion = AppUtils.getAppVersionName(application);
            Log.logger().error("UpBaseInit checkFirstStartAfterUpgrade spVersion : {}, currentVersion : {}", spVersion, currentVersion);
            // For example, a stored "1.0" and a current "1.1" differ: "1.1" is stored and true is
            // returned, and the next launch sees equal values and returns false. Objects.equals
            // also tolerates a null version name.
            if (!Objects.equals(currentVersion, spVersion)) {
                Log.logger().error("UpBaseInit checkFirstStartAfterUpgrade return ture!");
                UpStorageInjection.INSTANCE.getStorage().putStringValue(CHECK_APP_VERSION, currentVersion);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    @Override
    public void initialize(Application application) {

    }

    /**
     * Supplies the app channel; other AppInfo values come from the default provider.
     */
    static class ChannelProvider extends AppInfoProvider.DefaultProvider {

        private Application application;

        public ChannelProvider(Application application) {
            this.application = application;
        }

        @Override
        public String getAppChannel() {
            String channel = WalleChannelReader.getChannel(application.getApplicationContext(), "haiercom");
            // When the reader finds no channel it returns null, and the same default name used in
            // the lookup is returned instead.
            return channel != null ? channel : "haiercom";
        }
    }
}
