/*
 * Declares the native entry points for device network setup (soft AP, SmartConfig, BLE config, rx
 * ack and bind-info lookup) and wraps the soft AP calls so that one native handle is kept between
 * them. softAPInit stores the handle returned by sAInit and throws if it is 0. softAPConfig and
 * softAPUninit pass that same stored handle, so softAPInit has to run first; otherwise they pass
 * the field's default of 0. jniSleep is a static helper that returns whatever TimeUtil.sleep
 * returns.
 */
package com.galdarix.uhome.config.service;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.util.TimeUtil;
import com.galdarix.uhome.config.exception.ConfigException;
import com.galdarix.uhome.usdk.base.service.BaseNative;

/**
 * <p> Config native api.
 */
public class ConfigNative extends BaseNative {

    //-----------------------------------
    // 通用
    //-----------------------------------
    private long sAHandler;
    
    public native void init();
    
    public static int jniSleep(int seconds) {
        return TimeUtil.sleep(seconds);
    }
    
    /**
     * When the native init returns 0, this throws ConfigException with CODE_INIT_FAIL and
     * sAHandler stays 0.
     */
    public void softAPInit() throws ConfigException {
        sAHandler = sAInit();
        if (sAHandler == 0) {
            throw new ConfigException(ConfigException.CODE_INIT_FAIL, "soft ap init fail!");
        }
    }
    
    public native long sAInit();
    
    /**
     * Returns the native result unchanged and does not reset sAHandler, so a later call would pass
     * the old handle value again.
     */
    public int softAPUninit() {
        return sAUninit(sAHandler);
    }
    
    public native int sAUninit(long HANDLE);
    
    /**
     * Any non-zero native result throws ConfigException with code 3, so a normal return is always
     * 0. The handle is logged before and after the call.
     */
    public int softAPConfig(String info) throws ConfigException {
        uSDKLogger.d("CFG&BD", "SFAP", "softAPConfig sAConfig <%d>", sAHandler);
        int ret = sAConfig(sAHandler, info);
        uSDKLogger.d("CFG&BD", "SFAP", "softAPConfig sAConfig <%d> ret %d.", sAHandler, ret);
        if (ret != 0) {
            throw new ConfigException(3, "softap config fail!");
        }
        return ret;
    }
    
    public native int sAConfig(long HANDLE, String info);

    public native String getDeviceBindInfo(String productCode, String deviceTypeCode);

    //-----------------------------------
    // SmartConfig
    //-----------------------------------
    public native int startSmartConfig(String token,String ssid, String bssid, String randomNum, String info, Object[] objs, int sumOfgroup, int interval, int times);

    public native int stopSmartConfig();
    
    //-----------------------------------
    // Ble-SmartConfig
    //-----------------------------------
    
    public native int startBleSimpleConfig(int a1, String a2, String a3, String a4, int a5, String a6);
    
    public native int startBleConfig(int a1, String a2, String a3, String a4, String a5, String a6, String a7, long a8, long a9, int a10, String a11, String a12);
    public native void stopBleAllConfig();
    
    public native void bleConfigInit();

    //-----------------------------------
    // rx
    //-----------------------------------
    public native int startRxAck(int a1, String a2, String a3, int a4);
    
    public native int stopRxAck();
}
