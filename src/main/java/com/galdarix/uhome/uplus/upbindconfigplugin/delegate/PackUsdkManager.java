/*
 * Implements the uSDK delegate by forwarding each call to a library singleton: device lookup to
 * uSDKDeviceManager, scan results to DeviceScanner, binding and retry to Binding, and router
 * connection to NetworkConfigManager. The class holds no fields, so every call depends only on its
 * arguments and on the singletons' own state. Two builder methods turn a WiFiInfo, NFC info and
 * timeout into BLE or SoftAP bind-info objects. The SoftAP one is what bindDeviceBySoftAp takes.
 * Results never return directly from bind calls; they arrive later through the callback each
 * method passes on.
 */
package com.galdarix.uhome.uplus.upbindconfigplugin.delegate;

import com.galdarix.uhome.nfc.service.entity.NFCInfo;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.NetworkConfigManager;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.model.WiFiInfo;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.protocol.OnBaseResultCallback;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.bind.BLEAdvBindInfo;
import com.galdarix.uhome.usdk.bind.BLEBindInfo;
import com.galdarix.uhome.usdk.bind.BLEMeshBindInfo;
import com.galdarix.uhome.usdk.bind.Binding;
import com.galdarix.uhome.usdk.bind.IBindResultCallback;
import com.galdarix.uhome.usdk.bind.ISoftApResultCallback;
import com.galdarix.uhome.usdk.bind.PureBLEBindInfo;
import com.galdarix.uhome.usdk.bind.QRCodeBindInfo;
import com.galdarix.uhome.usdk.bind.SoftApBindInfo;
import com.galdarix.uhome.usdk.scanner.ConfigurableDevice;
import com.galdarix.uhome.usdk.scanner.DeviceScanner;

import java.util.List;

public class PackUsdkManager implements UsdkManagerDelegate {

    public PackUsdkManager() {

    }

    /**
     * Lookup is delegated entirely to the device manager; no caching or null handling happens
     * here.
     */
    @Override
    public uSDKDevice getDevice(String mac) {
        return uSDKDeviceManager.getSingleInstance().getDevice(mac);
    }

    /**
     * Returns the scanner's list as-is, with no filtering or copying in this class.
     */
    @Override
    public List<ConfigurableDevice> getConfigurableDevices() {
        return DeviceScanner.getSingleInstance().getConfigurableDevices();
    }

    /**
     * The callback receives the bound uSDKDevice or the error reported by Binding.
     */
    @Override
    public void bindDeviceByQRCode(QRCodeBindInfo qrCodeBindInfo, ICallback<uSDKDevice> callback) {
        Binding.getSingleInstance().bindDeviceByQRCode(qrCodeBindInfo, callback);
    }

    /**
     * The three BLE variants below each forward to their matching Binding method with the same
     * IBindResultCallback shape.
     */
    @Override
    public void bindBLEMeshDevice(BLEMeshBindInfo bleMeshBindInfo, IBindResultCallback<uSDKDevice> bindResultCallback) {
        Binding.getSingleInstance().bindBLEMeshDevice(bleMeshBindInfo, bindResultCallback);
    }

    @Override
    public void bindBLEAdvDevice(BLEAdvBindInfo bleAdvBindInfo, IBindResultCallback<uSDKDevice> bindResultCallback) {
        Binding.getSingleInstance().bindBLEAdvDevice(bleAdvBindInfo, bindResultCallback);
    }

    @Override
    public void bindPureBLEDevice(PureBLEBindInfo pureBLEBindInfo, IBindResultCallback<uSDKDevice> bindResultCallback) {
        Binding.getSingleInstance().bindPureBLEDevice(pureBLEBindInfo, bindResultCallback);
    }

    /**
     * Builds router and NFC settings into a BLEBindInfo for the caller; no bind is started here.
     */
    @Override
    public BLEBindInfo buildBleBindInfo(WiFiInfo wiFiInfo, NFCInfo csNode, int bindTimeout) {
        String ssid = wiFiInfo.getName();
        // A null MAC or password is replaced by an empty string before routerInfo, while the SSID
        // from getName is passed through unchanged.
        String mac = wiFiInfo.getMac() != null ? wiFiInfo.getMac() : "";
        String pwd = wiFiInfo.getPassword() != null ? wiFiInfo.getPassword() : "";
        // The builder's csNode slot is set to null; the csNode argument is passed to nfcInfo
        // instead.
        return new BLEBindInfo.Builder()
                .csNode(null)
                .routerInfo(ssid, mac, pwd)
                .timeout(bindTimeout)
                .nfcInfo(csNode)
                .build();
    }

    @Override
    public void connectByWiFiInfo(WiFiInfo wiFiInfo, OnBaseResultCallback callback) {
        NetworkConfigManager.getInstance().connectByWiFiInfo(wiFiInfo, callback);
    }

    /**
     * Calls the same connectByWiFiInfo as the method above, so both methods behave identically.
     */
    @Override
    public void connectRouterInfo(WiFiInfo wiFiInfo, OnBaseResultCallback callback) {
        NetworkConfigManager.getInstance().connectByWiFiInfo(wiFiInfo, callback);
    }

    /**
     * Same router defaulting as the BLE builder, plus the device hotspot SSID and fixed security
     * and background-timer flags.
     */
    @Override
    public SoftApBindInfo buildSoftApBindInfo(WiFiInfo wiFiInfo, String softApSsid, NFCInfo csNode, int bindTimeout) {
        String ssid = wiFiInfo.getName();
        String mac = wiFiInfo.getMac() != null ? wiFiInfo.getMac() : "";
        String pwd = wiFiInfo.getPassword() != null ? wiFiInfo.getPassword() : "";
        // security and timerValidInBackground are always false here; callers cannot change them
        // through this method.
        return new SoftApBindInfo.Builder()
                .csNode(null)
                .routerInfo(ssid, mac, pwd)
                .iotDeviceSSID(softApSsid)
                .timeout(bindTimeout)
                .nfcInfo(csNode)
                .security(false)
                .timerValidInBackground(false)
                .nfcInfo(csNode)
                .build();
    }

    /**
     * Takes the object from buildSoftApBindInfo; progress and result go to the SoftAP callback.
     */
    @Override
    public void bindDeviceBySoftAp(SoftApBindInfo softApBindInfo, ISoftApResultCallback<uSDKDevice> softApResultCallback) {
        Binding.getSingleInstance().bindDeviceBySoftAp(softApBindInfo, softApResultCallback);
    }

    /**
     * Takes no bind info, so which bind is retried is decided inside Binding.
     */
    @Override
    public void retryBindDevice(int bindTimeOut, ICallback<uSDKDevice> bindCallback) {
        Binding.getSingleInstance().retryBindDevice(bindTimeOut, bindCallback);
    }

    /**
     * The package name is passed through, and the callback receives Binding's string result or
     * error.
     */
    @Override
    public void getBindUserPhoneNumSuffix(String packageName, ICallback<String> callback) {
        Binding.getSingleInstance().getBindUserPhoneNumSuffix(packageName, callback);
    }
}
