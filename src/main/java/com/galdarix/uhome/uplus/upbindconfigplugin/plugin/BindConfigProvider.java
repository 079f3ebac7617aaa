/*
 * Declares the asynchronous device-binding operations that the plugin's action classes reach
 * through UpBindConfigPluginManager.getBindConfigProvider(). Every method returns void and reports
 * its outcome only through the callback objects passed in. A different implementation can be
 * installed with setBindConfigProvider; otherwise init installs BindConfigProviderImpl.
 */
package com.galdarix.uhome.uplus.upbindconfigplugin.plugin;

import android.app.Activity;

import com.galdarix.uhome.nfc.service.entity.NFCInfo;
import com.galdarix.uhome.uplus.upbindconfigplugin.callback.BindCallback;
import com.galdarix.uhome.uplus.upbindconfigplugin.callback.QCBindCallback;
import com.galdarix.uhome.uplus.upbindconfigplugin.callback.QRCodeImageCallback;
import com.galdarix.uhome.uplus.upbindconfigplugin.callback.SlaveBindCallback;
import com.galdarix.uhome.uplus.upbindconfigplugin.callback.StopSlaveBindCallback;
import com.galdarix.uhome.uplus.upbindconfigplugin.callback.StringCallback;
import com.galdarix.uhome.uplus.updiscoverdevice.model.DiscoverDevInfo;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.model.WiFiInfo;

public interface BindConfigProvider {

    void bindDeviceDiscoverWithWiFi(WiFiInfo wiFiInfo, DiscoverDevInfo discoverDevInfo, NFCInfo nfcInfo, int timeoutInterval, BindCallback callback);

    void bindDeviceWithoutWiFi(String productId, BindCallback callback);

    void updateRouterInfo(WiFiInfo wiFiInfo, String routerPassWord, BindCallback callback);

    void bindSlaveDevices(String deviceId, int timeoutInterval, SlaveBindCallback callback);

    void stopBindSlaveDevices(StopSlaveBindCallback callback);

    /**
     * Takes two callbacks: one receives a QR code image while the flow runs, and the other
     * receives the final bind success or failure.
     */
    void bindDeviceByCameraScanQRCode(WiFiInfo wiFiInfo, String uplusId, String productCode, int timeoutInterval,
                                      QRCodeImageCallback qrCodeImageCallback, BindCallback bindCallback);

    void bindDeviceWithBle(DiscoverDevInfo discoverDevInfo, int timeoutInterval, BindCallback callback);

    void bindDeviceByQRCode(String qrCodeData, int timeoutInterval, BindCallback callback);

    /**
     * Takes both a BindCallback and a StringCallback.
     */
    void getBindUserPhoneNumSuffix(String uplusId, BindCallback bindCallback, StringCallback stringCallback);

    /**
     * Unlike the other operations, this one also needs the current Activity.
     */
    void startQCBind(String securityInfo, Activity activity, QCBindCallback qcBindCallback);

    /**
     * Retry and stop take no arguments, so they carry no per-call data from the caller.
     */
    void retryQCBind();

    void stopQCBind();
}
