/*
 * Registers the app's built-in implementation for each plugin interface with the plugin manager. A
 * single InitManager holds one ModuleInitBuilder. init queues fifteen interface-implementation
 * pairs through its helpers, then calls build, which registers those interfaces that have no
 * implementation yet. The order of the helper calls does not set the registration order, because
 * the builder keeps the pairs in a HashMap. Each helper constructs a new module instance even when
 * its interface is already registered, since the constructor runs before the builder's check.
 */
package com.galdarix.uhome.uplus.pluginimpl.init;

import com.galdarix.uhome.uplus.pluginapi.alipay.AlipayPlugin;
import com.galdarix.uhome.uplus.pluginapi.appinfo.AppInfoPlugin;
import com.galdarix.uhome.uplus.pluginapi.localbroadcast.LocalBroadcastPlugin;
import com.galdarix.uhome.uplus.pluginapi.location.LocationPlugin;
import com.galdarix.uhome.uplus.pluginapi.log.LogPlugin;
import com.galdarix.uhome.uplus.pluginapi.notification.NotificationPlugin;
import com.galdarix.uhome.uplus.pluginapi.oss.OssPlugin;
import com.galdarix.uhome.uplus.pluginapi.permission.PermissionPlugin;
import com.galdarix.uhome.uplus.pluginapi.shadow.ShadowPlugin;
import com.galdarix.uhome.uplus.pluginapi.storage.StoragePlugin;
import com.galdarix.uhome.uplus.pluginapi.trace.TracePlugin;
import com.galdarix.uhome.uplus.pluginapi.umeng.UMengPlugin;
import com.galdarix.uhome.uplus.pluginapi.uppush.UpPushPlugin;
import com.galdarix.uhome.uplus.pluginapi.userdomain.UserDomainPlugin;
import com.galdarix.uhome.uplus.pluginapi.vdn.VdnPlugin;
import com.galdarix.uhome.uplus.pluginimpl.alipay.AlipayModule;
import com.galdarix.uhome.uplus.pluginimpl.appinfo.AppInfoModule;
import com.galdarix.uhome.uplus.pluginimpl.localbroadcast.LocalBroadcastModule;
import com.galdarix.uhome.uplus.pluginimpl.location.LocationModule;
import com.galdarix.uhome.uplus.pluginimpl.log.LogModule;
import com.galdarix.uhome.uplus.pluginimpl.notification.NotificationModule;
import com.galdarix.uhome.uplus.pluginimpl.oss.OssModule;
import com.galdarix.uhome.uplus.pluginimpl.permission.PermissionModule;
import com.galdarix.uhome.uplus.pluginimpl.shadow.ShadowModule;
import com.galdarix.uhome.uplus.pluginimpl.storage.StorageModule;
import com.galdarix.uhome.uplus.pluginimpl.trace.TraceModule;
import com.galdarix.uhome.uplus.pluginimpl.umeng.UmengModule;
import com.galdarix.uhome.uplus.pluginimpl.uppush.UpPushModule;
import com.galdarix.uhome.uplus.pluginimpl.userdomain.UserDomainModule;
import com.galdarix.uhome.uplus.pluginimpl.vdn.VdnModule;

public class InitManager {

    /**
     * Holder idiom: INSTANCE is created the first time getInstance touches Singleton. JVM class
     * initialization makes that creation happen once, even across threads.
     */
    private static final class Singleton {
        private static final InitManager INSTANCE = new InitManager();
    }

    public static InitManager getInstance() {
        return InitManager.Singleton.INSTANCE;
    }

    /**
     * One builder is reused for every init call. build empties it afterwards, so a later init
     * registers only interfaces still missing from the plugin manager.
     */
    private ModuleInitBuilder builder = new ModuleInitBuilder();

    /**
     * Calling this again leaves existing registrations alone: both the builder and ModuleInit skip
     * interfaces the plugin manager already resolves.
     */
    public void init(){
        addAppInfoModuleInit();
        addUserDomainModuleInit();
        addOssModuleInit();
        addStorageModuleInit();
        addVdnModuleInit();
        addNotificationModuleInit();
        addAlipayModule();
        addLogModule();
        addTraceModule();
        addLocalBroadcastModule();
        addShadowModule();
        addPermissionModule();
        addUpPushModule();
        addUmengModule();
        addLocationModule();

        // Nothing is registered before this line; the helpers above only queue pairs.
        builder.build();
    }


    /**
     * Each helper pairs an interface class, which the builder and plugin manager use as the key,
     * with a freshly constructed module.
     */
    private void addAppInfoModuleInit(){
        builder.addModuleInit(AppInfoPlugin.class, new AppInfoModule());
    }

    private void addUserDomainModuleInit(){
        builder.addModuleInit(UserDomainPlugin.class, new UserDomainModule());
    }

    private void addOssModuleInit(){
        builder.addModuleInit(OssPlugin.class, new OssModule());
    }

    private void addStorageModuleInit(){
        builder.addModuleInit(StoragePlugin.class, new StorageModule());
    }

    private void addVdnModuleInit(){
        builder.addModuleInit(VdnPlugin.class, new VdnModule());
    }

    private void addNotificationModuleInit(){
        builder.addModuleInit(NotificationPlugin.class, new NotificationModule());
    }

    private void addAlipayModule(){
        builder.addModuleInit(AlipayPlugin.class, new AlipayModule());
    }

    private void addLogModule(){
        builder.addModuleInit(LogPlugin.class, new LogModule());
    }

    private void addTraceModule(){
        builder.addModuleInit(TracePlugin.class, new TraceModule());
    }

    /**
     * Unlike the other helpers, this one is public. A pair queued from outside is only registered
     * by the next build call, which happens inside init.
     */
    public void addUpPushModule(){
        builder.addModuleInit(UpPushPlugin.class, new UpPushModule());
    }

    private void addLocalBroadcastModule(){
        builder.addModuleInit(LocalBroadcastPlugin.class, new LocalBroadcastModule());
    }

    private void addShadowModule(){
        builder.addModuleInit(ShadowPlugin.class, new ShadowModule());
    }

    private void addPermissionModule(){
        builder.addModuleInit(PermissionPlugin.class, new PermissionModule());
    }

    private void addUmengModule(){
        builder.addModuleInit(UMengPlugin.class, new UmengModule());
    }

    private void addLocationModule(){
        builder.addModuleInit(LocationPlugin.class, new LocationModule());
    }
}
