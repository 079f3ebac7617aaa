package com.galdarix.uhome.uplus.upbindconfigplugin.delegate

import com.galdarix.uhome.nfc.service.entity.NFCInfo
import com.galdarix.uhome.uplus.upnetworkconfigplugin.model.WiFiInfo
import com.galdarix.uhome.uplus.upnetworkconfigplugin.protocol.OnBaseResultCallback
import com.galdarix.uhome.usdk.api.uSDKDevice
import com.galdarix.uhome.usdk.base.api.ICallback
import com.galdarix.uhome.usdk.bind.BLEAdvBindInfo
import com.galdarix.uhome.usdk.bind.BLEBindInfo
import com.galdarix.uhome.usdk.bind.BLEMeshBindInfo
import com.galdarix.uhome.usdk.bind.IBindResultCallback
import com.galdarix.uhome.usdk.bind.ISoftApResultCallback
import com.galdarix.uhome.usdk.bind.PureBLEBindInfo
import com.galdarix.uhome.usdk.bind.QRCodeBindInfo
import com.galdarix.uhome.usdk.bind.SoftApBindInfo
import com.galdarix.uhome.usdk.scanner.ConfigurableDevice

/**
 * Wraps the device SDK's binding entry points, with one method per bind transport: SoftAP, BLE
 * advertising, pure BLE, BLE mesh and QR code. It also has builders for bind info and calls that
 * connect to a router. Results arrive through SDK callback interfaces, typed to uSDKDevice for the
 * bind calls. Only getConfigurableDevices, the two builders and getDevice return values directly.
 */
interface UsdkManagerDelegate {

    /**
     * SoftAP binding alone uses ISoftApResultCallback. The three BLE variants share
     * IBindResultCallback, and QR code uses the plain ICallback.
     */
    fun bindDeviceBySoftAp(softApBindInfo: SoftApBindInfo, callBack: ISoftApResultCallback<uSDKDevice>)

    fun bindBLEAdvDevice(bleAdvBindInfo: BLEAdvBindInfo, callBack: IBindResultCallback<uSDKDevice>)

    fun bindPureBLEDevice(pureBLEBindInfo: PureBLEBindInfo, callBack: IBindResultCallback<uSDKDevice>)

    fun bindBLEMeshDevice(bleMeshBindInfo: BLEMeshBindInfo, callBack: IBindResultCallback<uSDKDevice>)

    fun bindDeviceByQRCode(qrCodeBindInfo: QRCodeBindInfo, callBack: ICallback<uSDKDevice>)

    fun getConfigurableDevices(): List<ConfigurableDevice>

    /**
     * Builds the SoftApBindInfo that bindDeviceBySoftAp accepts; apInfo and nfcInfo may be null.
     */
    fun buildSoftApBindInfo(wiFiInfo: WiFiInfo,
                            apInfo: String?,
                            nfcInfo: NFCInfo?,
                            timeout: Int): SoftApBindInfo

    /**
     * Returns a BLEBindInfo, a type that none of the bind methods here accepts directly.
     */
    fun buildBleBindInfo(wiFiInfo: WiFiInfo,
                         nfcInfo: NFCInfo?,
                         timeout: Int): BLEBindInfo



    fun connectRouterInfo(wiFiInfo: WiFiInfo, callback: OnBaseResultCallback)

    fun connectByWiFiInfo(wiFiInfo: WiFiInfo, callback: OnBaseResultCallback)

    fun retryBindDevice(timeout: Int, callBack: ICallback<uSDKDevice>)

    fun getBindUserPhoneNumSuffix(deviceId: String, stringCallback: ICallback<String>)

    /**
     * Returns a non-null uSDKDevice by signature, unlike the nullable state lookups in
     * IPackManager.
     */
    fun getDevice(deviceId: String): uSDKDevice

}
