/*
 * Chooses and builds the presenter that runs one device-binding flow, keyed by a binding-type
 * string plus a hot-point flag. A caller first resolves a constant with getPresenterType, then
 * calls create with a view; each constant casts that view to the narrower view interface its
 * presenter needs, so a view lacking it fails with ClassCastException. Several constants do not
 * map to one fixed presenter. They read the shared DeviceBindDataCache singleton and discovery
 * results at the moment create runs, so the cache must already hold product and binding info.
 */
package com.galdarix.uhome.uplus.binding.presentation.bind

import android.bluetooth.BluetoothAdapter
import android.content.Context

import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverInfo
import com.galdarix.uhome.uplus.binding.domain.discovery.Discoverer
import com.galdarix.uhome.uplus.binding.domain.discovery.SDKDiscoverInfo
import com.galdarix.uhome.uplus.binding.domain.model.EntranceType
import com.galdarix.uhome.uplus.binding.domain.wifi.WifiHelper
import com.galdarix.uhome.uplus.binding.presentation.bind.BindContract.Presenter
import com.galdarix.uhome.uplus.binding.presentation.bind.BindContract.View
import com.galdarix.uhome.usdk.api.uSDKDeviceManager

/**
 * bindType and isHotPoint together form the lookup key; "SoftAP", "SoftAPOnly" and "BLE&SoftAP"
 * each appear twice and are told apart only by isHotPoint.
 */
enum class PresenterType(private val bindType: String, private val isHotPoint: Boolean) {

    /**
     * WI-FI 直接发送
     */
    DIRECT_LINK("DirectLink", false) {

        // Builds the same presenter and view cast as GATEWAY; the two constants differ only in
        // their key.
        override fun <V : View> create(context: Context, v: V): Presenter {
            return DirectPresenter(context, v as BindContract.StepView)
        }

    },

    /**
     * WI-FI 扫码连接
     */
    SCAN_CODE("Scancode", false) {
        override fun <V : View> create(context: Context, v: V): Presenter {
            return ScanCodePresenter(context, v as BindContract.StepView)
        }
    },

    /**
     * WI-FI 智联
     */
    SMART_LINK("SmartLink", false) {
        override fun <V : View> create(context: Context, v: V): Presenter {
            val productInfo = DeviceBindDataCache.getInstance().productInfo
            // The discovery entry is looked up by the product's hotspot name, and its channel's
            // configType decides the presenter.
            val sdkDiscoverInfo = Discoverer.getDiscoverInfoByHotName(productInfo.wifiName)
            // A null entry, null channel or null configType falls through to else; for example,
            // configType "SoftAP" gives NewSoftApPresenter, and anything unlisted gives
            // SmartLinkPresenter.
            return when (sdkDiscoverInfo?.discoverChannel?.configType) {
                "SoftAP" -> NewSoftApPresenter(context, v as BindContract.NewStepView) // SOFT_AP 降级处理
                "BLE&SoftAP" -> NewBleAndSoftApPresenter(context, v as BindContract.NewStepView, false)
                else -> SmartLinkPresenter(context, v as BindContract.NewStepView)
            }
        }
    },

    /**
     * WI-FI 热点配网
     */
    SOFT_AP("SoftAP", false) {
        override fun <V : View> create(context: Context, v: V): Presenter {
            return NewSoftApPresenter(context, v as BindContract.NewStepView)
        }
    },

    /**
     * WI-FI 热点配网(开启热点发现)
     */
    SOFT_AP_HOT_POINT("SoftAP", true) {
        override fun <V : View> create(context: Context, v: V): Presenter {
            return HotPointSoftApPresenter(context, v as BindContract.NewStepView)
        }
    },

    /**
     * WI-FI 热点配网(仅热点发现)
     */
    SOFT_AP_ONLY("SoftAPOnly", false) {
        override fun <V : View> create(context: Context, v: V): Presenter {
            return NewSoftApPresenter(context, v as BindContract.NewStepView)
        }
    },

    /**
     * WI-FI 热点配网(仅热点发现)(开启热点发现)
     */
    SOFT_AP_ONLY_HOT_POINT("SoftAPOnly", true) {
        override fun <V : View> create(context: Context, v: V): Presenter {
            return HotPointSoftApPresenter(context, v as BindContract.NewStepView)
        }
    },

    /**
     * WI-FI 智能热点配网
     */
    SMART_AP("SmartAP", false) {
        override fun <V : View> create(context: Context, v: V): Presenter {
            val productInfo = DeviceBindDataCache.getInstance().productInfo
            val bindingInfo = DeviceBindDataCache.getInstance().bindingInfo
            val apCodeList = listOf("A031", "A169", "A168", "A002", "A177", "A178")// app类型编码
            // NewSmartApPresenter is used only when apptypeCode is in apCodeList and the entrance
            // is MANUALCHOOSE; every other combination gets SmartApPresenter.
            return if (apCodeList.contains(productInfo.apptypeCode)) {
                if (bindingInfo.entranceType == EntranceType.MANUALCHOOSE) { // 手动选择入口
                    NewSmartApPresenter(context, v as BindContract.NewStepView)
                } else {
                    SmartApPresenter(context, v as BindContract.NewStepView)
                }
            } else {
                SmartApPresenter(context, v as BindContract.NewStepView)
            }
        }
    },

    /**
     * WI-FI BLE&SOFTAP 融合配网
     */
    BLE_AND_SOFT_AP("BLE&SoftAP", false) {
        override fun <V : View> create(context: Context, v: V): Presenter {
            val productInfo = DeviceBindDataCache.getInstance().productInfo
            val bindingInfo = DeviceBindDataCache.getInstance().bindingInfo
            var discoverInfo: SDKDiscoverInfo? = null
            // productInfo is read with safe calls here, so a null productInfo leaves deviceId,
            // productId and wifiName null or empty and skips every lookup below.
            val deviceId = productInfo?.deviceId
            val productId = productInfo?.productNo
            val wifiName: String = productInfo?.wifiName ?: ""
            // A QC binding in progress bypasses BLE discovery entirely, but only when deviceId is
            // known; with a null deviceId the normal discovery path runs.
            if (bindingInfo.isQCBindProgress && deviceId != null) {
                val device = uSDKDeviceManager.getSingleInstance().getDevice(deviceId)
                // 设备处于无 Wi-Fi 的 QC 绑定状态时，仅执行配置流程
                return if (device != null && Discoverer.isQCBindWithoutWifiState(device)) {
                    QCConfigOnlyPresenter(context, v as BindContract.NewStepView, device)
                } else {
                    QCBindPresenter(context, v as BindContract.NewStepView, deviceId)
                }
            }
            // Discovery lookups run in order device id, product number, then hotspot name, and
            // each runs only while nothing has been found yet, so the first hit wins.
            if (!deviceId.isNullOrEmpty()) {
                val discoverModel: DiscoverInfo? = Discoverer.getBLEDiscoveryInfoByDevId(deviceId)
                if (discoverModel != null) discoverInfo = discoverModel.sdkDiscoverInfo
            }
            if (discoverInfo == null) {
                if (!productId.isNullOrEmpty()) {
                    val discoverModel: DiscoverInfo? = Discoverer.getBLEDiscoveryInfoByProdNo(productId)
                    if (discoverModel != null) discoverInfo = discoverModel.sdkDiscoverInfo
                }
            }
            if (discoverInfo == null) {
                if (!wifiName.isNullOrEmpty()) {
                    discoverInfo = Discoverer.getBLEDiscoverInfoByName(wifiName)
                }
            }
            // 蓝牙通道发现
            return if (discoverInfo != null && !WifiHelper.getSsid(context).startsWith(productInfo!!.wifiName)) {
                NewBlePresenter(context, v as BindContract.NewStepView, discoverInfo)
            } else {
                NewSoftApPresenter(context, v as BindContract.NewStepView)// SOFT_AP降级处理
            }
        }
    },

    /**
     * WI-FI BLE&SOFTAP 融合配网(开启热点发现)
     */
    BLE_AND_SOFT_AP_HOT_POINT("BLE&SoftAP", true) {
        override fun <V : View> create(context: Context, v: V): Presenter {
            val productInfo = DeviceBindDataCache.getInstance().productInfo
            val bindingInfo = DeviceBindDataCache.getInstance().bindingInfo
            var discoverInfo: SDKDiscoverInfo? = null
            val deviceId = productInfo?.deviceId
            val productId = productInfo?.productNo
            val wifiName: String = productInfo?.wifiName ?: ""
            // Uses the same three-step lookup as BLE_AND_SOFT_AP, but with no QC branch and no
            // check of the current SSID.
            if (!deviceId.isNullOrEmpty()) {
                val discoverModel = Discoverer.getBLEDiscoveryInfoByDevId(deviceId)
                if (discoverModel != null) discoverInfo = discoverModel.sdkDiscoverInfo
            }
            if (discoverInfo == null) {
                if (!productId.isNullOrEmpty()) {
                    val discoverModel: DiscoverInfo? = Discoverer.getBLEDiscoveryInfoByProdNo(productId)
                    if (discoverModel != null) discoverInfo = discoverModel.sdkDiscoverInfo
                }
            }
            if (discoverInfo == null) {
                if (!wifiName.isNullOrEmpty()) {
                    discoverInfo = Discoverer.getBLEDiscoverInfoByName(wifiName)
                }
            }
            // The default adapter is null on hardware without Bluetooth, which the check below
            // guards before reading isEnabled.
            val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
            // Any discovery hit wins outright; the entrance type and Bluetooth state matter only
            // when nothing was found.
            return if (discoverInfo != null) {
                HotPointBlePresenter(context, v as BindContract.NewStepView, discoverInfo)
            } else {
                // Without a discovery hit, the presenter is built here directly when the entrance
                // was not DISCOVERED and Bluetooth is present and on.
                if (bindingInfo.entranceType != EntranceType.DISCOVERED && bluetoothAdapter != null && bluetoothAdapter.isEnabled) {
                    HotPointSoftApPresenter(context, v as BindContract.NewStepView)
                } else {
                    // Otherwise the work is handed to SOFT_AP_HOT_POINT, which casts the same view
                    // and also returns HotPointSoftApPresenter.
                    SOFT_AP_HOT_POINT.create(context, v)
                }
            }
        }
    },

    /**
     * 蓝牙 纯蓝牙
     */
    BT_PURE("BT", false) {
        // Needs a SearchView, not a StepView; BT_PURE and BLE_PURE build the same presenter and
        // differ only in key.
        override fun <V : View> create(context: Context, v: V): Presenter {
            return BlePurePresenter(context, v as BindContract.SearchView)
        }
    },

    /**
     * 蓝牙 纯蓝牙
     */
    BLE_PURE("BLE", false) {
        override fun <V : View> create(context: Context, v: V): Presenter {
            return BlePurePresenter(context, v as BindContract.SearchView)
        }
    },

    /**
     * 安防配网
     */

    SAFETY_TUYA_EZ("safety_tuya_ez", false) {
        override fun <V : View> create(context: Context, v: V): Presenter {
            // This constant is the one route to SafeguardPresenter and needs a StepView.
            return SafeguardPresenter(context, v as BindContract.StepView)
        }
    },
    /**
     * 云云对接  网关配网
     */
    GATEWAY("gatewayLink", false) {
        override fun <V : View> create(context: Context, v: V): Presenter {
            return DirectPresenter(context, v as BindContract.StepView)
        }
    },
    /**
     * WI-FI设备直连带配置码
     */
    NEW_DIRECT_LINK_CODE("NewDirectLink@code", false) {
        override fun <V : View> create(context: Context, v: V): Presenter {
            // Direct link with a configuration code uses the search-style view, unlike
            // DIRECT_LINK, which takes a StepView.
            return NewDirectLinkCodePresenter(context, v as BindContract.SearchView)
        }
    },
    /**
     * 蓝牙广播设备绑定
     */
    BLE_ADV("BLEBroadcast", false) {
        override fun <V : View> create(context: Context, v: V): Presenter {
            // Builds the BLE broadcast presenter with the search-style view.
            return BLEAdvBindPresenter(context, v as BindContract.SearchView)
        }
    },

    /**
     * Risco安防配网
     */

    RISCO("gatewayLink@safety_Risco", false) {
        override fun <V : View> create(context: Context, v: V): Presenter {
            // The key combines "gatewayLink" with a suffix, so it never matches GATEWAY, whose key
            // is plain "gatewayLink".
            return RiscoPresenter(context, v as BindContract.SearchView)
        }
    },
    /**
     * 博声音乐配网
     */

    BOSHENG_MUSIC("gatewayLink@safety_bosheng_music", false) {
        override fun <V : View> create(context: Context, v: V): Presenter {
            // As with RISCO, the suffixed key keeps this distinct from the plain gateway key.
            return BoShengMusicPresenter(context, v as BindContract.SearchView)
        }
    },
    /**
     * 多模设备NB优先配网
     */

    SOFT_AP_AND_NB_IOT("NB_IOT@softAP", false) {
        override fun <V : View> create(context: Context, v: V): Presenter {
            // NB-IoT-first and 4G-first binding share CellularPresenter and the MultipleView cast;
            // only the key differs.
            return CellularPresenter(context, v as BindContract.MultipleView)
        }
    },
    /**
     * 多模设备4G优先配网
     */

    SOFT_AP_AND_4G("4G@softAP", false) {
        override fun <V : View> create(context: Context, v: V): Presenter {
            // Same presenter and view cast as SOFT_AP_AND_NB_IOT.
            return CellularPresenter(context, v as BindContract.MultipleView)
        }
    },
    /**
     *  蓝牙Mesh 配网
     */
    BLE_MESH("BLEMesh", false) {
        override fun <V : View> create(context: Context, v: V): Presenter {
            // Mesh binding uses the search-style view like the other pure-Bluetooth flows.
            return BleMeshPresenter(context, v as BindContract.SearchView)
        }
    },
    /**
     * WI-FI设备直连 无配置码免校验
     */
    NEW_DIRECT_LINK_WITHOUT_VERIFICATION("NewDirectLink@withoutVerification", false) {
        override fun <V : View> create(context: Context, v: V): Presenter {
            // Builds the presenter for direct links that skip the configuration-code check, again
            // with a SearchView.
            return NewDirectLinkWithoutVerificationPresenter(context, v as BindContract.SearchView)
        }
    },

    /**
     * The semicolon ends the constant list so the abstract member and companion can follow.
     */
    ;

    /**
     * The V bound only guarantees a View; every override narrows it further by casting, so the
     * compile-time type does not ensure the right view is passed.
     */
    abstract fun <V : View> create(context: Context, v: V): Presenter

    companion object {

        /**
         * Returns the first constant whose key matches exactly, case-sensitive, or null if none
         * does; for example ("SoftAP", true) gives SOFT_AP_HOT_POINT, ("SoftAPOnly", true) gives
         * SOFT_AP_ONLY_HOT_POINT, and ("BT", true) gives null.
         */
        fun getPresenterType(bindType: String, isHotPoint: Boolean): PresenterType? {
            // Constants are scanned in declaration order, but no two share the same key, so the
            // order never changes the result.
            for (presenter in values()) {
                if (presenter.bindType == bindType && presenter.isHotPoint == isHotPoint) {
                    return presenter
                }
            }
            return null
        }
    }
}
