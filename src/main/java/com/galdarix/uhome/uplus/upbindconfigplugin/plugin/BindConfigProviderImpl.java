/*
 * The default BindConfigProvider, installed by UpBindConfigPluginManager.init only when no other
 * provider has been set. Each method passes its arguments unchanged to the BindConfigManager
 * singleton, which init has already initialized by then. The class holds no state, so it adds no
 * checks, defaults or threading of its own, and callbacks are passed straight through.
 */
package com.galdarix.uhome.uplus.upbindconfigplugin.plugin;

import android.app.Activity;

import com.galdarix.uhome.nfc.service.entity.NFCInfo;
import com.galdarix.uhome.uplus.upbindconfigplugin.BindConfigManager;
import com.galdarix.uhome.uplus.upbindconfigplugin.callback.BindCallback;
import com.galdarix.uhome.uplus.upbindconfigplugin.callback.QCBindCallback;
import com.galdarix.uhome.uplus.upbindconfigplugin.callback.QRCodeImageCallback;
import com.galdarix.uhome.uplus.upbindconfigplugin.callback.SlaveBindCallback;
import com.galdarix.uhome.uplus.upbindconfigplugin.callback.StopSlaveBindCallback;
import com.galdarix.uhome.uplus.upbindconfigplugin.callback.StringCallback;
import com.galdarix.uhome.uplus.updiscoverdevice.model.DiscoverDevInfo;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.model.WiFiInfo;

public class BindConfigProviderImpl implements BindConfigProvider {

    /**
     * Public no-argument constructor so that UpBindConfigPluginManager.init can create the default
     * instance directly.
     */
    public BindConfigProviderImpl() {}

    @Override
    public void bindDeviceDiscoverWithWiFi(WiFiInfo wiFiInfo, DiscoverDevInfo discoverDevInfo, NFCInfo nfcInfo, int timeoutInterval, BindCallback callback) {
        // The timeout is not checked here; the action classes pass the result of optInt, which is
        // 0 when the key is absent.
        BindConfigManager.getInstance().bindDeviceDiscoverWithWiFi(wiFiInfo, discoverDevInfo, nfcInfo, timeoutInterval, callback);
    }

    @Override
    public void bindDeviceWithoutWiFi(String productId, BindCallback callback) {
        // No timeout parameter in this flow, so only the product id and callback are forwarded.
        BindConfigManager.getInstance().bindDeviceWithoutWiFi(productId, callback);
    }

    @Override
    public void updateRouterInfo(WiFiInfo wiFiInfo, String routerPassWord, BindCallback callback) {
        // The router password travels separately from the WiFiInfo object and is forwarded as
        // given.
        BindConfigManager.getInstance().updateRouterInfo(wiFiInfo, routerPassWord, callback);
    }

    @Override
    public void bindSlaveDevices(String deviceId, int timeoutInterval, SlaveBindCallback callback) {
        // Progress and results for slave binding arrive on the SlaveBindCallback, not a
        // BindCallback.
        BindConfigManager.getInstance().bindSlaveDevices(deviceId, timeoutInterval, callback);
    }

    @Override
    public void stopBindSlaveDevices(StopSlaveBindCallback callback) {
        // Stopping has its own callback type, distinct from the one passed to bindSlaveDevices.
        BindConfigManager.getInstance().stopBindSlaveDevices(callback);
    }

    @Override
    public void bindDeviceByCameraScanQRCode(WiFiInfo wiFiInfo, String uplusId, String productCode, int timeoutInterval, QRCodeImageCallback qrCodeImageCallback, BindCallback bindCallback) {
        // BindDeviceByCameraScanQRCodeAction passes itself for both callback parameters, so images
        // and results reach the same object.
        BindConfigManager.getInstance().bindDeviceByCameraScanQRCode(wiFiInfo, uplusId, productCode, timeoutInterval, qrCodeImageCallback, bindCallback);
    }

    @Override
    public void bindDeviceWithBle(DiscoverDevInfo discoverDevInfo, int timeoutInterval, BindCallback callback) {
        BindConfigManager.getInstance().bindDeviceWithBle(discoverDevInfo, timeoutInterval, callback);
    }

    @Override
    public void bindDeviceByQRCode(String qrCodeData, int timeoutInterval, BindCallback callback) {
        BindConfigManager.getInstance().bindDeviceByQRCode(qrCodeData, timeoutInterval, callback);
    }

    @Override
    public void getBindUserPhoneNumSuffix(String userId, BindCallback bindCallback, StringCallback stringCallback) {
        // The interface names this parameter uplusId; here it is called userId, and the same value
        // is forwarded unchanged.
        BindConfigManager.getInstance().getBindUserPhoneNumSuffix(userId, bindCallback, stringCallback);
    }

    @Override
    public void startQCBind(String securityInfo, Activity activity, QCBindCallback qcBindCallback) {
        // The Activity reference is handed on, so the manager decides how long it is held.
        BindConfigManager.getInstance().startQCBind(securityInfo, activity, qcBindCallback);
    }

    @Override
    public void retryQCBind() {
        // No arguments are available here, so any retry state must already be held by
        // BindConfigManager.
        BindConfigManager.getInstance().retryQCBind();
    }

    @Override
    public void stopQCBind() {
        // Forwarded with no arguments, like retryQCBind.
        BindConfigManager.getInstance().stopQCBind();
    }
}
