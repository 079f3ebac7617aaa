/*
 * Prepares the AMap SDK, registers the GPS location action and wires the location providers into
 * LocationManager. init first prepares AMap under its own flag: it points the SDK's network host
 * at the server from ApiServer.localServer when there is one, then records privacy consent. Under
 * a second flag it then starts logging, registers the action by class name and installs the
 * permission, client and geocode providers.
 */
package com.galdarix.uhome.uplus.plugin.uplocationplugin;

import com.amap.api.location.AMapLocationClient;
import com.amap.apis.utils.core.api.AMapUtilCoreApi;
import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upbase.AppContext;
import com.galdarix.uhome.uplus.plugin.basecore.ManagerInitInterface;
import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.uplocationplugin.impl.GeoCodeProviderImpl;
import com.galdarix.uhome.uplus.plugin.uplocationplugin.impl.LocationClientProviderImpl;
import com.galdarix.uhome.uplus.plugin.uplocationplugin.impl.LocationPermissionProviderImpl;
import com.galdarix.uhome.uplus.plugin.uplocationplugin.log.UpLocationLog;

import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.HttpUrl;

public class UpLocationPluginManager implements ManagerInitInterface {

    private AtomicBoolean isInit = new AtomicBoolean(false);

    private UpLocationPluginManager() {
    }


    public static UpLocationPluginManager getInstance() {
        return Singleton.instance;
    }

    @Override
    public void init() {

        // Separate from isInit, so the AMap setup and the plugin registration each run at most
        // once, even when init is called repeatedly or from several threads.
        if (isInitAMap.compareAndSet(false, true)) {
            // With the system property upcloud.server (a stand-in server on this machine) set, the
            // AMap SDK's host hook sends its HTTPS requests to that host, on their own port.
            HttpUrl server = ApiServer.localServer();
            if (server != null) {
                AMapUtilCoreApi.setNetProxy((host, path) -> server.host());
            }
            // Records the privacy notice as shown and accepted for the AMap location client,
            // before the providers below are installed.
            AMapLocationClient.updatePrivacyShow(AppContext.getContext(), true, true);
            AMapLocationClient.updatePrivacyAgree(AppContext.getContext(), true);
        }

        if (isInit.compareAndSet(false, true)) {

            UpLocationLog.initialize();

            PluginActionManager.getInstance().appendActionClassString("getLocationForGPS",
                    "com.galdarix.uhome.uplus.plugin.uplocationplugin.action.UpGetLocationInfoAction");
            // LocationManager needs these three providers before startLocation or its permission
            // methods are called, so this init must run first.
            LocationManager.getInstance().setPermissionProvider(new LocationPermissionProviderImpl());
            LocationManager.getInstance().setClientProvider(new LocationClientProviderImpl());
            LocationManager.getInstance().setGeoSearchProvider(new GeoCodeProviderImpl());
        }
    }

    /**
     * Declared after init, but as an instance field initializer it is set at construction, before
     * any call to init.
     */
    private final AtomicBoolean isInitAMap = new AtomicBoolean(false);

    private static final class Singleton {
        private static final UpLocationPluginManager instance = new UpLocationPluginManager();
    }

}
