/*
 * Sets up the user domain at kit start-up and wires its cloud access. It initializes injection
 * with the param's env when one is given, applies gray mode, app type and client id, and registers
 * KickedReceiver for new-message broadcasts. The domain is then cast to UpUserFoundation to
 * install remote device, user and family data sources, whose base URLs follow the kit env (YS or
 * SC). Refresh switches come from the UserDomain config, and an already logged-in user gets an
 * immediate device-list pre-refresh.
 */
package com.galdarix.uhome.uplus.kit.upluskit.upuserdomain;

import android.app.Application;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.upcloud.appserver.UplusAppServer;
import com.galdarix.uhome.upconfig.UpConfigManager;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.UpUserFoundation;
import com.galdarix.uhome.uplus.foundation.UpUserLoginState;
import com.galdarix.uhome.uplus.foundation.entity.Device;
import com.galdarix.uhome.uplus.foundation.source.remote.device.DeviceApi;
import com.galdarix.uhome.uplus.foundation.source.remote.device.RemoteDeviceDataSource;
import com.galdarix.uhome.uplus.foundation.source.remote.family.FamilyApi;
import com.galdarix.uhome.uplus.foundation.source.remote.family.RemoteFamilyDataSource;
import com.galdarix.uhome.uplus.foundation.source.remote.user.RemoteUserDataSource;
import com.galdarix.uhome.uplus.foundation.source.remote.user.ZjUserApi;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitEnvironment;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitLog;
import com.galdarix.uhome.uplus.kit.upluskit.base.UPlusKitInit;
import com.galdarix.uhome.uplus.kit.upluskit.entity.UPUserDomainConfig;
import com.galdarix.uhome.uplus.kit.upluskit.upuserdomain.singleclient.KickedReceiver;

import java.util.List;

public class UPlusKitUpUserDomainInit implements UPlusKitInit<UPlusKitUpUserDomainParam> {
    public static final String INIT_KEY = "up_user_domain";

    @Override
    public void init(Application application, UPlusKitEnvironment env, UPlusKitUpUserDomainParam param) {

        //初始化用户模块
        if (param.getEnv() == null) {
            // With no env given, the library's one-argument initialize chooses the environment
            // itself.
            UpUserDomainInjection.initialize(application);
        } else {
            UpUserDomainInjection.initialize(application, param.getEnv());
        }
        // These settings are applied right after initialize, because every provideUserDomain call
        // below expects the initialized domain.
        UpUserDomainInjection.setGrayMode(AppUtils.isGrayMode());
        UpUserDomainInjection.provideUserDomain().getSettings().setUserAppType(param.getAppType());
        UpUserDomainInjection.provideUserDomain().getSettings().setClientId(AppUtils.getClientId());
        // Local broadcasts stay inside this process. The action string must match the one
        // KickedReceiver checks, or its onReceive returns immediately.
        LocalBroadcastManager.getInstance(application).registerReceiver(new KickedReceiver(), new IntentFilter("com.galdarix.uhome.uplus.message.intent.NEW_MESSAGE")); //单点登录注册广播

        //获取家庭刷新开关及配置
        UpUserDomain upUserDomain = UpUserDomainInjection.provideUserDomain();
        // 设备列表的云端数据源
        ((UpUserFoundation) upUserDomain).setDeviceDataSource(new RemoteDeviceDataSource(UpCloud.getInstance().createRetrofitApi(
                UplusAppServer.class, env == UPlusKitEnvironment.YS ? DeviceApi.BASE_URL_YS : DeviceApi.BASE_URL_SC, DeviceApi.class),
                AppUtils.isGrayMode()));
        // 用户中心的云端数据源(登录, 刷新令牌, 用户信息)
        ((UpUserFoundation) upUserDomain).setUserDataSource(new RemoteUserDataSource(UpCloud.getInstance().createRetrofitApi(
                UplusAppServer.class, env == UPlusKitEnvironment.YS ? ZjUserApi.BASE_URL_YS : ZjUserApi.BASE_URL_SC, ZjUserApi.class),
                (UpUserFoundation) upUserDomain));
        // 家庭列表的云端数据源(家庭列表, 删除家庭, 解绑设备)
        ((UpUserFoundation) upUserDomain).setFamilyDataSource(new RemoteFamilyDataSource(UpCloud.getInstance().createRetrofitApi(
                UplusAppServer.class, env == UPlusKitEnvironment.YS ? ZjUserApi.BASE_URL_YS : ZjUserApi.BASE_URL_SC, FamilyApi.class)));

        // Looked up under the UserDomain key after the data sources are installed; a null result
        // is handled below.
        UPUserDomainConfig domainConfig = UpConfigManager.getInstance()
                .optConfigData("UserDomain",
                        UPUserDomainConfig.class);

        // Both refresh switches come from the same config object. When it is absent, the domain
        // keeps its current settings and only a warning is logged.
        if (domainConfig != null) {
            UpUserDomainInjection.provideUserDomain()
                    .getSettings()
                    .setRefreshFamilyListEnabled(domainConfig.isRefreshFamilyList());
            UpUserDomainInjection.provideUserDomain()
                    .getSettings()
                    .setRefreshDeviceListEnabled(domainConfig.isRefreshDeviceList());
        }else {
            UPlusKitLog.logger().warn("UpConfigManager optConfigData userDomainConfig  is null");
        }

        //刷新设备
        if (upUserDomain.getLoginState() == UpUserLoginState.LOGGED_IN) {
            // Only the exact LOGGED_IN state qualifies, not LOGGING_IN. For example, a logged-in
            // user whose config has refreshDeviceList false gets no pre-refresh.
            if (upUserDomain.getSettings().isRefreshDeviceListEnabled()) {
                ((UpUserFoundation) upUserDomain).provideUpUserDomainStore().setIsInPreRefreshDeviceList(true);
                // The store is marked as pre-refreshing before the request starts, and the
                // callback below leaves that mark unchanged.
                upUserDomain.getUser().refreshDeviceList(new UpBaseCallback<List<Device>>() {
                    @Override
                    public void onResult(UpBaseResult<List<Device>> baseResult) {
                          // The result is only logged, so a failed pre-refresh is not retried
                          // here.
                          UPlusKitLog.logger().debug("UPlusKitUpUserDomainInit refreshDeviceList result is {}",baseResult.isSuccessful());
                    }
                }); // 预刷新设备列表
            }
        }
    }
}
