/*
 * Sends BLE device configuration requests to native code through one shared ConfigNative instance.
 * Construction initializes native BLE config and installs a MessageCommunication instance as the
 * receiver for native user packages. After that, sendReq can send requests. sendReq chooses the
 * full-config or simple-config path by request type. Each path turns null strings into empty
 * strings, logs the call, and returns the native result code unchanged.
 */
package com.galdarix.uhome.config.service;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.config.json.req.BleCfgSetSimpleParamReq;
import com.galdarix.uhome.config.json.req.BleConfigReq;
import com.galdarix.uhome.usdk.base.json.BasicReq;
import com.galdarix.uhome.usdk.base.thread.INativeSender;
import com.galdarix.uhome.usdk.base.thread.MessageCommunication;

public class BleConfigSender implements INativeSender {
    /**
     * Created before the constructor body runs, so bleConfigInit in the constructor already has an
     * instance to work on.
     */
    private ConfigNative configNative = new ConfigNative();

    private static class SingletonHolder {
        private static BleConfigSender INSTANCE = new BleConfigSender();
    }

    public static BleConfigSender getInstance() {
        return BleConfigSender.SingletonHolder.INSTANCE;
    }

    /**
     * Runs once, on the first getInstance call, through lazy loading of the holder class. The
     * native layer is therefore initialized before any request can reach sendReq.
     */
    private BleConfigSender() {
        this.configNative.bleConfigInit();
        this.configNative.setUserPackageReceive(MessageCommunication.newInstance());
    }

    private int startBleConfig(int sn, String bleDevId, String ssid, String bssid, String password, String uplusId, String tid, long timestamp, long bleDevCommand, int bleType, String domain, String country) {
        // Every string argument is turned from null into an empty string before it crosses to
        // native code. The numeric arguments pass through as given.
        bleDevId = bleDevId == null ? "" : bleDevId;
        ssid = ssid == null ? "" : ssid;
        bssid = bssid == null ? "" : bssid;
        password = password == null ? "" : password;
        uplusId = uplusId == null ? "" : uplusId;
        tid = tid == null ? "" : tid;
        domain = domain == null ? "" : domain;
        country = country == null ? "" : country;
        uSDKLogger.d("CFG&BD", "BLE", "startBleConfig sn %d-%s-%s, bleType = %d, domain = %s, country = %s", sn, bleDevId, ssid, bleType, domain, country);
        // This call reuses the same sn that sendReq took from the request, so native code and the
        // log lines can be matched by it.
        int ret = this.configNative.startBleConfig(sn, bleDevId, ssid, bssid, password, uplusId, tid, timestamp, bleDevCommand, bleType, domain, country);
        uSDKLogger.d("CFG&BD", "BLE", "startBleConfig sn %d-%s-%s ret = %d", sn, bleDevId, ssid, ret);
        return ret;
    }

    private int startBleSimpleConfig(int sn, String module, String bleDevId, String devId, int timeout, String tid) {
        module = module == null ? "" : module;
        bleDevId = bleDevId == null ? "" : bleDevId;
        devId = devId == null ? "" : devId;
        tid = tid == null ? "" : tid;
        uSDKLogger.d("CFG&BD", "BLE", "startBleSimpleConfig sn %d-%s-%s", sn, bleDevId, devId);
        int ret = this.configNative.startBleSimpleConfig(sn, module, bleDevId, devId, timeout, tid);
        uSDKLogger.d("CFG&BD", "BLE", "startBleSimpleConfig sn %d-%s-%s ret = %d", sn, bleDevId, devId, ret);
        return ret;
    }

    /**
     * Stops all BLE configuration running in the native layer, both the full and the simple flows.
     * This is called directly rather than through sendReq.
     */
    public void stopBleAllConfig() {
        uSDKLogger.d("CFG&BD", "BLE", "stopBleAllConfig start");
        this.configNative.stopBleAllConfig();
        uSDKLogger.d("CFG&BD", "BLE", "stopBleAllConfig end");
    }

    @Override
    public int sendReq(BasicReq basicReq){
        // Request fields map by position: the token becomes uplusId, the trace id becomes tid and
        // the bind code becomes bleDevCommand. Any request type other than the two BLE ones gets
        // -1 without a native call.
        int sn = basicReq.getSn();
        int ret;
        if (basicReq instanceof BleConfigReq) {
            BleConfigReq req = (BleConfigReq) basicReq;
            ret = this.startBleConfig(sn, req.getBleDevId(), req.getSsid(), req.getBssid(), req.getPassword(), req.getToken(), req.getTraceId(), req.getTimestamp(), req.getBindCode(), req.getBleType(), req.getDomain(), req.getCountry());
        } else if (basicReq instanceof BleCfgSetSimpleParamReq) {
            BleCfgSetSimpleParamReq req = (BleCfgSetSimpleParamReq)basicReq;
            ret = this.startBleSimpleConfig(sn, req.getModule(), req.getBleDevId(), req.getDevId(), req.getTimeout(), req.getTraceId());
        } else {
            ret = -1;
        }

        return ret;
    }
}
