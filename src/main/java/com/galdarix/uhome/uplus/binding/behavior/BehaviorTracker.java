/*
 * Creates a dynamic proxy for a tracking interface. Each call on the proxy builds a fresh
 * parameter map and runs a fixed sequence of BehaviorTrace put steps over the called method, its
 * arguments and the captured context. The proxy then passes that map and the method's event id to
 * BehaviorTrace.trace. One static tracker, created lazily, holds the time-stage and interval maps
 * shared by every proxy, and only the timing steps receive it.
 */
package com.galdarix.uhome.uplus.binding.behavior;

import android.content.Context;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * 埋点侵入
 *
 */
public final class BehaviorTracker {

    /**
     * Created by the first call to create and shared afterwards. All proxies read timing state from
     * this one tracker.
     */
    private static BehaviorTracker tracker;

    /**
     * 时间阶段
     */
    long timeStage = 0;

    /**
     * 事件耗时参数
     */
    Map<TimeInterval.Key,Long> timeIntervalMap = new HashMap<>();
    /**
     * This map is the counterpart of timeIntervalMap, keyed by TimeIntervalInteger.Key. Both maps
     * are package-private, and BehaviorTrace is in the same package and gets the tracker in its
     * timing steps.
     */
    Map<TimeIntervalInteger.Key,Long> timeIntervalIntegerMap = new HashMap<>();

    /**
     * 用于动态代理，实现参数处理
     * @param context 上下文
     * @param clazz 代理类
     * @return 代理对象
     * @param <T> 代理类型
     */
    public static <T> T create(Context context, Class<T> clazz){
        // t stays null, and null is returned, when clazz is a class or when it extends another
        // interface.
        T t = null;
        //接口不能有父接口
        if(clazz.isInterface() && clazz.getInterfaces().length <= 0){
            // The tracker is created for the first accepted interface and reused afterwards, so
            // timing state carries across every tracking interface.
            if(tracker == null){
                tracker = new BehaviorTracker();
            }
            // The lambda captures context, so each proxy keeps a reference to it for as long as
            // the proxy lives.
            t = (T) Proxy.newProxyInstance(clazz.getClassLoader(), new Class[]{clazz}, (proxy, method, args) -> {
                // A new map and a new trace are made on every call, so values from one event do
                // not leak into the next; only the tracker's fields persist between calls.
                HashMap<String,Object> params = new HashMap<>();
                // The put steps run in the order listed, and the final trace call sends the
                // assembled map.
                BehaviorTrace trace = new BehaviorTrace();

                //args注解参数的处理
                trace.putParameter(context,method,args,params);
                //amount处理
                trace.putAmount(method,params);
                //appTypeCode处理
                trace.putAppTypeCode(method,params);
                //appTypeName处理
                trace.putAppTypeName(method,params);
                //bindType处理
                trace.putBindType(method,params);
                //bindTypeDetail处理
                trace.putBindTypeDetail(method,params);
                //蓝牙权限
                trace.putBluetoothPermissions(method,params);
                //蓝牙开关
                trace.putBluetoothSwitch(method,params);
                //相机权限
                trace.putCameraPermissions(context,method,params);
                //devNo处理
                trace.putDevNo(method,params);
                //devWifiBand处理
                trace.putDevWiFiBand(method,params);
                //入口页面
                trace.putEntrance(method,params);
                //二级入口
                trace.putEntranceL2(method,params);
                //isQCBind处理
                trace.putIsQCBind(method,params);
                //QCActivityType处理
                trace.putQCActivityType(method,params);
                //actionType处理
                trace.putActionType(method,params);
                //开关选择
                trace.putSwitchType(method,params);
                //角色选择页角色处理
                trace.putRoleType(method,params);
                //equal处理
                trace.putEqual(method,params);
                //离线设备ID
                trace.putOfflineDeviceId(method,params);
                //设备ID
                trace.putDeviceId(method,params);
                //设备型号来源
                trace.putDeviceModelSource(method,params);
                //设备型号
                trace.putDeviceModel(method,params);
                //ProdNo
                trace.putDeviceProdNo(method,params);
                //ProdNo
                trace.putDeviceProdNoEqual(method,params);
                //事件来源
                trace.putEventSource(method,params);
                //itemId处理
                trace.putItemId(method,params);
                //接收控制结果
                trace.putControlState(method,params);
                //SelectModelWiFi
                trace.putSelectModelWiFiState(context,method,params);
                //网络状态
                trace.putNetStatus(context,method,params);
                //Android：位置权限
                trace.putLocationPermissions(context,method,params);
                //Android12：精准位置权限
                trace.putLocationPrecisePermissions(method,params);
                //Android：位置
                trace.putLocationSwitch(context,method,params);
                //model处理
                trace.putModel(method,params);
                //照片访问权限
                trace.putPhotoPermissions(context,method,params);
                //重试次数
                trace.putRetryCount(method,params);
                //时间间隔
                trace.putTimeInterval(method,tracker,params);
                //整数时间间隔
                trace.putTimeIntervalInteger(method,tracker,params);
                //时间阶段
                trace.putTimeStage(method,tracker,params);
                //traceId处理
                trace.putTraceId(method,params);
                //wifi频段
                trace.putWiFiBand(context,method,params);
                //wifi加密方式
                trace.putWiFiEncryption(context,method,params);
                //手机连接wifi
                trace.putWiFiSSID(context,method,params);
                //wifi双频
                trace.putWiFiBandDual(context,method,params);
                //wifi开关
                trace.putWiFiSwitch(context,method,params);

                //trace
                BehaviorTrace.trace(method, trace.getEventId(method),params);

                // The handler returns null whatever the interface method declares, so tracking
                // methods are expected to be void or to return an object type that can be null.
                return null;
            });
        }
        // Callers receive null for a rejected clazz and need to check the result before using it.
        return t;
    }


}
