/*
 * Runs SoftAP device setup as one Rx chain. On the main thread, the phone joins the device
 * hotspot. On an io thread, ConfigBySoftAp runs with the caller's timeout. Back on the main
 * thread, each CONNECT_ROUTER response triggers a join to the router network and is then dropped,
 * so subscribers see only the other responses. Both network joins use the same two constants for
 * their settings.
 */
package com.galdarix.uhome.uplus.binding.domain.unit;

import android.content.Context;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.binding.data.DeviceBindDataCache;
import com.galdarix.uhome.uplus.binding.domain.model.WifiInfo;
import com.galdarix.uhome.uplus.binding.domain.usecase.ConfigBySoftAp;
import com.galdarix.uhome.uplus.binding.domain.usecase.ConnectWifi;
import com.galdarix.uhome.uplus.binding.domain.util.AccessPointConnector;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * SoftAP方式配置。
 */
public class SoftApUnit {

    /**
     * Passed through setOnecTime to both the hotspot request and the router request, so changing
     * it affects both joins.
     */
    private static final int SOFTAP_CHANGE_WIFI_TIMEOUT = 5; //default 5
    /**
     * Passed through setCount to both connection requests.
     */
    private static final int SOFTAP_CHANGE_WIFI_COUNT = 3; //default 3

    public Observable<ConfigBySoftAp.ResponseValue> config(Context context, final int timeout){
        Log.logger().info("BindingDevice.SoftAp start");

        //在主线程连接设备热点
        return Observable.just(1).observeOn(AndroidSchedulers.mainThread()).map((productInfo -> {
            // The emitted value is unused. The hotspot request is built only when the chain is
            // subscribed, so it reads the cached product info at that moment.
            ConnectWifi.RequestValues values = initApParameter(context);
            //连接设备热点
            return new ConnectWifi().executeUseCase(values);
        })).observeOn(Schedulers.io()).flatMap((o)->{
            //执行SoftAP配置
            return new ConfigBySoftAp().executeUseCase(timeout);
        }).observeOn(AndroidSchedulers.mainThread()).filter((response)->{
            //如果需要连接路由器，先连接路由器，并过滤掉该结果。
            if(response.getConfig() == ConfigBySoftAp.Config.CONNECT_ROUTER){
                // The router join matches the name exactly, unlike the prefix match used for the
                // hotspot.
                ConnectWifi.RequestValues values = initRouterParameter(context);
                new ConnectWifi().executeUseCase(values);
                return false;
            }else{
                return true;
            }

        });
    }

    private ConnectWifi.RequestValues initApParameter(Context context){
        ConnectWifi.RequestValues values = new ConnectWifi.RequestValues(context);
        values.setWifiName(DeviceBindDataCache.getInstance().getProductInfo().getDeviceWifiName());
        // Prefix matching lets the phone join any hotspot whose name starts with the cached device
        // wifi name.
        values.setMatchType(AccessPointConnector.MatchType.PREFIX);
        values.setSecurity(AccessPointConnector.Security.NONE);
        values.setOnecTime(SOFTAP_CHANGE_WIFI_TIMEOUT);
        values.setCount(SOFTAP_CHANGE_WIFI_COUNT);
        return values;
    }

    private ConnectWifi.RequestValues initRouterParameter(Context context){
        ConnectWifi.RequestValues values = new ConnectWifi.RequestValues(context);
        values.setWifiName(WifiInfo.getWifiName());
        values.setMatchType(AccessPointConnector.MatchType.EQUALS);
        values.setSecurity(AccessPointConnector.Security.NONE);
        values.setOnecTime(SOFTAP_CHANGE_WIFI_TIMEOUT);
        values.setCount(SOFTAP_CHANGE_WIFI_COUNT);
        values.setRouter(true);
        return values;
    }
}
