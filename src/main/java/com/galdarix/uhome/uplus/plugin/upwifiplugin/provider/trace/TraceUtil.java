/*
 * Reports the outcome of reading Wi-Fi information as a single analytics event whose one
 * parameter, "result", carries a code. The codes are "00000" for success, "1" for a permission or
 * switch that is off, "2" for a general failure and "8" for being on a non-Wi-Fi network. Each
 * method builds a fresh one-entry map and hands it to the trace provider. The two context-taking
 * methods choose the code from live connectivity state, read through WifiUtil.
 * WifiUtil.isWifiConnected calls the fixed-code methods as a side effect of its check.
 */
package com.galdarix.uhome.uplus.plugin.upwifiplugin.provider.trace;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galdarix.uhome.uplus.plugin.upwifiplugin.UpWifiPluginManager;
import com.galdarix.uhome.uplus.plugin.upwifiplugin.util.WifiUtil;
import com.galdarix.uhome.uppermission.log.UpPermissionLog;

import java.util.HashMap;
import java.util.Map;

public class TraceUtil {
    /**
     *  事件标识
     */
    private static String EVENT_TRACE_WIFI = "MB36911";
    /**
     *  结果字段
     */
    private static String KEY_WIFI_RESULT = "result";

    /**
     *  获取成功code
     */
    private static String VALUE_WIFI_SUCCESS = "00000";
    /**
     *  获取失败code
     */
    private static String VALUE_GET_FAIL = "2";
    /**
     *  因权限关闭或者开关关闭获取Wi-Fi失败code
     */
    private static String VALUE_PERMISSION_OR_SWITCH_CLOSE = "1";
    /**
     *  因网络环境获取Wi-Fi失败code
     */
    private static String VALUE_GET_FAIL_BY_MOBILE_NET = "8";


    /**
     * Read once when the class initialises. If UpWifiPluginManager has no trace provider at that
     * moment, every method here only logs and returns for the life of the class, even if a
     * provider is set later.
     */
    private static UpWifiPluginTraceProvider traceProvider = UpWifiPluginManager.getInstance().getTraceProvider();

    /**
     *  埋点获取成功
     */
    public static void successTrace(){
        if(traceProvider == null){
            UpPermissionLog.logger().debug("trace provider is null return");
            return;
        }
        Map<String, Object> trackInfo = new HashMap<>();
        trackInfo.put(KEY_WIFI_RESULT, VALUE_WIFI_SUCCESS);
        //设置 Wi-Fi 信息
        traceProvider.onEventTrace(EVENT_TRACE_WIFI, trackInfo);
    }

    /**
     *  因权限关闭或者开关关闭获取Wi-Fi失败，埋点失败
     */
    public static void traceWithPermissionDeniedOrSwitchOff(){
        if(traceProvider == null){
            UpPermissionLog.logger().debug("trace provider is null return");
            return;
        }
        Map<String, Object> trackInfo = new HashMap<>();
        trackInfo.put(KEY_WIFI_RESULT, VALUE_PERMISSION_OR_SWITCH_CLOSE);
        //设置 Wi-Fi 信息
        traceProvider.onEventTrace(EVENT_TRACE_WIFI, trackInfo);
    }

    /**
     *  因各种情况获取Wi-Fi失败，埋点失败
     */
    public static void traceWithGetFail(){
        if(traceProvider == null){
            UpPermissionLog.logger().debug("trace provider is null return");
            return;
        }
        Map<String, Object> trackInfo = new HashMap<>();
        trackInfo.put(KEY_WIFI_RESULT, VALUE_GET_FAIL);
        //设置 Wi-Fi 信息
        traceProvider.onEventTrace(EVENT_TRACE_WIFI, trackInfo);
    }

    /**
     *  未检测权限情况下因各种情况获取Wi-Fi失败，根据不同情况打点不同点位
     */
    public static void traceWithNoCheckGetFail(Context context){
        if(traceProvider == null){
            UpPermissionLog.logger().debug("trace provider is null return");
            return;
        }
        Map<String, Object> trackInfo = new HashMap<>();
        // The Wi-Fi switch is checked before anything else, so a device that is off reports "1"
        // whatever its other networks are doing.
        if(!WifiUtil.isWifiEnabled(context)){
            trackInfo.put(KEY_WIFI_RESULT, VALUE_PERMISSION_OR_SWITCH_CLOSE);
        }else {
            NetworkInfo netWorkInfo = WifiUtil.getSysConnectManager(context).getActiveNetworkInfo();
            // With Wi-Fi enabled, the code depends on the active network. On Wi-Fi the result is
            // "2", on another transport such as mobile data it is "8", and with no active network
            // it is "2".
            if(netWorkInfo != null){
                if(ConnectivityManager.TYPE_WIFI == netWorkInfo.getType()){
                    trackInfo.put(KEY_WIFI_RESULT, VALUE_GET_FAIL);
                }else {
                    trackInfo.put(KEY_WIFI_RESULT, VALUE_GET_FAIL_BY_MOBILE_NET);
                }
            }else {
                trackInfo.put(KEY_WIFI_RESULT, VALUE_GET_FAIL);
            }
        }
        //设置 Wi-Fi 信息
        traceProvider.onEventTrace(EVENT_TRACE_WIFI, trackInfo);
    }

    /**
     *  因处于非Wi-Fi网络导致获取Wi-Fi失败，埋点状态为因网络环境获取Wi-Fi失败的状态
     */
    public static void traceWithGetFailByMobileNet(){
        if(traceProvider == null){
            UpPermissionLog.logger().debug("trace provider is null return");
            return;
        }
        Map<String, Object> trackInfo = new HashMap<>();
        trackInfo.put(KEY_WIFI_RESULT, VALUE_GET_FAIL_BY_MOBILE_NET);
        //设置 Wi-Fi 信息
        traceProvider.onEventTrace(EVENT_TRACE_WIFI, trackInfo);
    }

    /**
     * 当可以获取到Wi-Fi，但是因系统原因未获取到Wi-Fi名称时，根据网络环境，埋点不同点位
     * @param context
     */
    public static void traceWithWifiNameEmpty(Context context){
        if(traceProvider == null){
            UpPermissionLog.logger().debug("trace provider is null return");
            return;
        }
        Map<String, Object> trackInfo = new HashMap<>();
        boolean wifiNetWork;
        // Unlike traceWithNoCheckGetFail, this never checks the Wi-Fi switch, so the codes are
        // only "2" or "8" and never "1".
        NetworkInfo netWorkInfo = WifiUtil.getSysConnectManager(context).getActiveNetworkInfo();
        if(netWorkInfo != null){
            wifiNetWork = ConnectivityManager.TYPE_WIFI == netWorkInfo.getType();
            if(wifiNetWork){
                trackInfo.put(KEY_WIFI_RESULT, VALUE_GET_FAIL);
            }else {
                trackInfo.put(KEY_WIFI_RESULT, VALUE_GET_FAIL_BY_MOBILE_NET);
            }
        }else {
            UpPermissionLog.logger().debug("traceWithWifiNameEmpty netWorkInfo is null");
            trackInfo.put(KEY_WIFI_RESULT, VALUE_GET_FAIL);
        }
        traceProvider.onEventTrace(EVENT_TRACE_WIFI, trackInfo);
    }
}
