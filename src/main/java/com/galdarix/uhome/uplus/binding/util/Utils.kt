/*
 * Helpers for the device binding flow that download product images, decide whether the Wi-Fi setup
 * page can be skipped, pick the page shown after a QR scan, and record role and source codes. They
 * share state through the DeviceBindDataCache singleton: they read its productInfo and write
 * results into its bindingInfo. productInfo must already be cached before any of them runs.
 * judgeQCBindJumpPage relies on ignoreWiFiConnect, which fills bindingInfo with Wi-Fi credentials
 * as a side effect, and that in turn relies on getUserPassword, which can also rewrite stored
 * passwords.
 */
package com.galdarix.uhome.uplus.binding.util

import android.content.Context
import android.net.Uri
import android.util.Patterns
import com.galdarix.uhome.uplus.binding.behavior.BehaviorTrace
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache
import com.galdarix.uhome.uplus.binding.data.persistence.DeviceBindPersistence
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo
import com.galdarix.uhome.uplus.binding.domain.model.QCJumpPage
import com.galdarix.uhome.uplus.binding.domain.wifi.NetworkType
import com.galdarix.uhome.uplus.binding.domain.wifi.WifiHelper
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection
import com.galdarix.uhome.usdk.base.api.DeviceControlState

/**
 * 下载图片文件
 * @param imageUrl
 * @param context
 * @param callback 返回 图片所在文件名称
 */
fun downloadImageFile(imageUrl: String, context: Context, callback: ((filePathName: String) -> Unit)) {
    // The callback runs only when the listener reports a non-null path, so a caller gets no call
    // at all when the download yields null.
    GifDownloadUtils().download(
        context,
        imageUrl,
        getImageFileName(imageUrl),
        object : GifDownloadUtils.OnDownloadListener {
            override fun onDownload(filePathName: String?) {
                if (filePathName != null) {
                    callback(filePathName)
                }
            }
        })
}

fun getImageFileName(imageUrl: String): String? {
    return if (Patterns.WEB_URL.matcher(imageUrl).matches()) {
        val uri = Uri.parse(imageUrl)
        uri.lastPathSegment
    } else {
        ""
    }
}

/**
 * 判断是否支持5G
 *
 */

fun isSupport5G(): Boolean {
    val mDeviceBindDataCache = DeviceBindDataCache.getInstance()
    // BLE batch binding always reports no 5G support, whatever productInfo says.
    if (mDeviceBindDataCache.isBleBatchBind) return false
    val productInfo = DeviceBindDataCache.getInstance().productInfo
    return productInfo.isSupport5G
}

/**
 * 如果wifi可用不跳转wifi配网页面
 * @param ctx
 * @return
 */
fun ignoreWiFiConnect(ctx: Context): Boolean {
    val mDeviceBindDataCache = DeviceBindDataCache.getInstance()
    // The cached freBssidBean supplies the ssid and bssid that the current network must both match
    // before the Wi-Fi page is skipped.
    val failedBssidBean = mDeviceBindDataCache.freBssidBean
    val currentWifiInfo = WifiHelper.getCurrentWifiInfo(ctx)
    val ssid = currentWifiInfo?.ssid ?: ""
    val password = getUserPassword(ctx)
    // A skip requires a non-empty stored password, the same ssid, and the 2.4G bssid looked up for
    // that ssid being equal to the cached bssid.
    val sameWifi = (password.isNotEmpty()) && (ssid == failedBssidBean.ssid) && (WifiHelper.get24GBssid(
        ctx, ssid
    ) == failedBssidBean.bssid)
    // The infix and evaluates both sides; a network seen as 5G only passes when the product
    // supports 5G, so a product without 5G on a 5G ssid gives false.
    val connect = sameWifi and (isSupport5G() || !WifiHelper.isWifi5G(ctx, ssid))
    if (connect) {
        // On a skip, bindingInfo receives the credentials the Wi-Fi page would otherwise have
        // collected, and passwordType is set to "1".
        val bindingInfo = mDeviceBindDataCache.bindingInfo
        bindingInfo.ssid = ssid
        bindingInfo.password = password
        bindingInfo.bssid = WifiHelper.get24GBssid(ctx, ssid)
        bindingInfo.passwordType = "1"
        BehaviorTrace.getApi()?.wifiConnectSkipPage()
    }
    Log.logger().debug("BindingDevice Utils ignoreWiFiConnect ignore={}", connect)
    return connect
}

/**
 * Looks up the user password for the current ssid first; if it is empty, it falls back to the
 * other stored password, and if that one exists it is moved over through setConnectWifiParameters.
 */
private fun getUserPassword(ctx: Context): String {
    val currentWifiInfo2 = WifiHelper.getCurrentWifiInfo(ctx)
    val ssid = currentWifiInfo2?.ssid ?: ""
    val wifiPersistence =
        DeviceBindPersistence.WifiPersistence.getInstance()
    var passwordString = wifiPersistence.getUserPassword(ssid)
    if (passwordString.isEmpty()) {
        passwordString = wifiPersistence.getPassword(ssid)

        if (passwordString.isNotEmpty()) {
            wifiPersistence.setConnectWifiParameters(ssid, passwordString)
            // The old entry is removed after being copied, so the next lookup finds the password
            // through getUserPassword.
            wifiPersistence.deletePassword(ssid)
        }
    } else {
        //判断当前网络是否是开放的 不需要密码的网络
        // 如果当前网络是开放的 不需要密码的网络 需要 把缓存保存的密码进行清除
        val wifiBaseInfo = WifiHelper.getWifiBaseInfo(ctx, ssid)
        val isOpenNet = WifiHelper.isNoPasswordWifi(wifiBaseInfo)
        if (isOpenNet) {
            wifiPersistence.deleteUserPassword(ssid)
            // Returning empty makes ignoreWiFiConnect treat the network as not the same Wi-Fi, so
            // the setup page is not skipped.
            return ""
        }
    }

    return passwordString
}


/**
 * 扫码绑定流程判断跳转页面
 */
fun judgeQCBindJumpPage(context: Context, controlState: DeviceControlState): QCJumpPage {
    // Decision order: the new-flow state goes straight to the Wi-Fi page; an authorized state
    // whose proxAuth is not "1" also goes there; otherwise it tries a skip, then checks for a
    // Wi-Fi connection, then falls back to the detail page.
    val jumpPage = if (controlState === DeviceControlState.CONTROLLABLE_NEW_FLOW) {
        //跳转wifi配网页面 继而进入新流程
        Log.logger()
            .debug("BindingDevice Utils judgeQCBindJumpPage WIFI_SETTING_PAGE controllableNewFlow")
        QCJumpPage.WIFI_SETTING_PAGE
    } else {
        if (controlState === DeviceControlState.CONTROLLABLE_AND_AUTHORIZED) {
            val productInfo = DeviceBindDataCache.getInstance().productInfo
            if ("1" != productInfo.proxAuth) {
                Log.logger()
                    .debug("BindingDevice Utils judgeQCBindJumpPage WIFI_SETTING_PAGE controllableAndAuth proxAuth != 1")
                // Returning early here means ignoreWiFiConnect never runs, so bindingInfo is left
                // without credentials.
                return QCJumpPage.WIFI_SETTING_PAGE
            }
        }
        // When this is true it has already written ssid, password and bssid into bindingInfo.
        if (ignoreWiFiConnect(context)) {
            //不用跳转wifi配网页面 直接进入配网流程页面
            Log.logger().debug("BindingDevice Utils judgeQCBindJumpPage BINDING_PAGE")
            QCJumpPage.BINDING_PAGE
        } else if (WifiHelper.getNetworkType(context) == NetworkType.WIFI) {
            //正常跳转wifi配网页面和详情页
            Log.logger().debug("BindingDevice Utils judgeQCBindJumpPage WIFI_SETTING_PAGE connected to WiFi")
            QCJumpPage.WIFI_SETTING_PAGE
        } else {
            //跳用户使用向导-引导用户启用手机WiFi
            val bindingInfo = DeviceBindDataCache.getInstance().bindingInfo
            // actionType "1" marks that binding continues from the guide for turning on phone
            // Wi-Fi.
            bindingInfo.actionType = "1"
            Log.logger().debug("BindingDevice Utils judgeQCBindJumpPage DEVICE_DETAIL_PADE")
            QCJumpPage.DEVICE_DETAIL_PAGE
        }
    }
    return jumpPage
}

fun cacheScanBindProductInfo(productInfo: ProductInfo) {
    //扫码添加产品入网来源（0-家庭 1-企业 2-单品扫码，3-自动连WIFI，4-低功耗蓝牙）
    if (productInfo.deviceRole == "3" || productInfo.deviceRole == "4") {
        // Products whose deviceRole is "3" or "4" stay out of the scan-bind list; every other role
        // is added.
        return
    }
    DeviceBindDataCache.getInstance().addScanBindProductInfo(productInfo)
}

/**
 * 检测wifi连接状态
 * @param context
 */
fun checkWiFiConnect(context: Context?) {
    // The flag only ever turns true here, so once a Wi-Fi connection has been seen, later calls
    // just log.
    val isHasConnectedWiFi = DeviceBindDataCache.getInstance().isHasConnectedWiFi
    if (isHasConnectedWiFi) {
        Log.logger().debug("BindingDevice checkWiFiConnect = already true")
    }else{
        if (WifiHelper.getNetworkType(context) == NetworkType.WIFI) {
            Log.logger().debug("BindingDevice checkWiFiConnect = true")
            DeviceBindDataCache.getInstance().isHasConnectedWiFi = true
        } else {
            Log.logger().debug("BindingDevice checkWiFiConnect = false")
        }
    }

}

/**
 * 缓存 roleType 信息
 *
 * 设备角色反馈（1-重新配网，2-传型，3-新增）
 */
fun cacheBindingInfoRoleType() {
    val productInfo = DeviceBindDataCache.getInstance().productInfo
    val bindingInfo = DeviceBindDataCache.getInstance().bindingInfo
    // With no user or family this is empty, and then isInCurrentFamily is set only for a device
    // whose familyId is also empty.
    val currentFamilyId: String = UpUserDomainInjection.provideUserDomain().user?.currentFamily?.familyId() ?: ""
    Log.logger().debug("BindingDevice cacheBindingInfoRoleType currentFamilyId = $currentFamilyId")
    // The checks run in priority order: deviceId match gives roleType "1", prodNo match gives "2",
    // and a category equal to appTypeName gives "3". The first match wins; if nothing matches or
    // the list is null, roleType and isInCurrentFamily are left as they were.
    UpUserDomainInjection.provideUserDomain().user.getDeviceList(null)?.let {deviceList->
        deviceList.firstOrNull {
            it.deviceId() == productInfo.deviceId
        }?.let {
            //从家庭deviceID列表中查找到和扫码成功获取到DeviceID一样的情况
            Log.logger().debug("BindingDevice cacheBindingInfoRoleType deviceId = ${it.deviceId()}, familyId = ${it.info.familyId()}")
            if (it.info?.familyId()== currentFamilyId) {
                bindingInfo.isInCurrentFamily = "1"
            }
            bindingInfo.roleType = "1"
            // The labeled return leaves the whole function, so the prodNo and category checks are
            // not reached.
            return@cacheBindingInfoRoleType
        }
        //  家庭内prodNo列表中能命中prodNo
        val productCodeDevice = deviceList.filter {
            it.prodNo() == productInfo.productNo
        }
        if (productCodeDevice.isNotEmpty()) {
            // Only the first prodNo match decides isInCurrentFamily, even if a later match belongs
            // to the current family.
            val deviceModel = productCodeDevice[0]
            Log.logger().debug("BindingDevice cacheBindingInfoRoleType prodNo = ${deviceModel.info.prodNo()}, familyId = ${deviceModel.info.familyId()}")
            if(deviceModel.info?.familyId() == currentFamilyId){
                bindingInfo.isInCurrentFamily = "1"
            }
            bindingInfo.roleType = "2"
            return@cacheBindingInfoRoleType
        }

        //  家庭内设备category列表中能命中category
        val deviceModelList = deviceList.filter { it.info?.category() == productInfo.appTypeName }
        if (deviceModelList.isNotEmpty()) {
            val deviceModel = deviceModelList[0]
            Log.logger().debug("BindingDevice cacheBindingInfoRoleType category = ${deviceModel.info.category()}, familyId = ${deviceModel.info.familyId()}")
            if (deviceModel.info?.familyId() == currentFamilyId) {
                bindingInfo.isInCurrentFamily = "1"
            }
            bindingInfo.roleType = "3"
            return@cacheBindingInfoRoleType
        }
    }

}

/**
 * 设备入网来源
 * (0-我已关闭并重新打开手机WiFi且不在同一WiFi下，1-未连接过，2-其他)
 */
fun cacheBindingInfoEventSource() {
    val productInfo = DeviceBindDataCache.getInstance().productInfo
    val bindingInfo = DeviceBindDataCache.getInstance().bindingInfo
    val offlineDeviceId = DeviceBindDataCache.getInstance().offlineDeviceId
    Log.logger()
        .debug("BindingDevice cacheBindingInfoEventSource offlineDeviceId = $offlineDeviceId productInfo.deviceId = ${productInfo.deviceId}")
    // eventSource becomes "0" only when the offline id equals the scanned deviceId, or when the
    // scanned deviceId is empty and the offline device's category equals appTypeName; otherwise it
    // keeps its earlier value.
    val hasOfflineDeviceId = offlineDeviceId.isNullOrEmpty().not()
    if (hasOfflineDeviceId) {
        if (productInfo.deviceId.isNullOrEmpty().not()) {
            if (offlineDeviceId == productInfo.deviceId) {
                bindingInfo.eventSource = "0"
            }
        }else{
            // 能命中该设备category
            val deviceModel =
                UpUserDomainInjection.provideUserDomain().user.getDeviceList(null)
                    ?.firstOrNull { it.deviceId() == offlineDeviceId }
            // When no device has offlineDeviceId, category is null and does not count as a
            // match.
            val category = deviceModel?.info?.category()
            if (category != null && category == productInfo.appTypeName) {
                Log.logger()
                    .debug("BindingDevice cacheBindingInfoEventSource category = ${productInfo.appTypeName}")
                bindingInfo.eventSource = "0"
            }
        }
    }
    // The Elvis operator binds to the else branch. For example, if eventSource is "2" and deviceId
    // is null, the result is "novalue"; if eventSource is "0" from this or an earlier call, the
    // offline id is stored.
    bindingInfo.offlineDeviceId =
        if (bindingInfo.eventSource == "0") offlineDeviceId else productInfo.deviceId ?: "novalue"
    Log.logger().debug("BindingDevice cacheBindingInfoEventSource bindingInfo.offlineDeviceId = ${bindingInfo.offlineDeviceId}")

}

/**
 * 追加获取图片大小参数
 */
fun appendDimensionsToUrl(url: String?, h: Int, w: Int): String {
    // A null url gives an empty string.
    if (url == null) return ""
    val uri = Uri.parse(url)
    val builder = uri.buildUpon()
    // Sizes are given in dp and sent as pixels, w first, then h; for example w=100 and h=50 at
    // density 2 append w=200&h=100.
    builder.appendQueryParameter("w", dpToPx(w).toString())
    builder.appendQueryParameter("h", dpToPx(h).toString())
    return builder.build().toString()
}
