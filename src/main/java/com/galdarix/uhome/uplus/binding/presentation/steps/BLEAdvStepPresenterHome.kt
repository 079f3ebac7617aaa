/*
 * Home-page presenter that waits for a discovered device whose product code matches the current
 * product, then hands it to the bind page. startDiscover registers with Discoverer and also checks
 * the cache by hot name, so a device found before the page opened is handled at once. stopDiscover
 * unregisters the listener. Both paths end in handleTargetDevice, which writes the found name into
 * productInfo and the shared DeviceBindDataCache before navigating.
 */
package com.galdarix.uhome.uplus.binding.presentation.steps

import android.content.Context

import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverInfo
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverType
import com.galdarix.uhome.uplus.binding.domain.discovery.Discoverer
import com.galdarix.uhome.uplus.binding.domain.discovery.OnDiscoverListener
import com.galdarix.uhome.uplus.binding.util.Log

/**
 * 扫描当前页下发信息, 首页专用
 */
class BLEAdvStepPresenterHome(
    ctx: Context,
    view: GuideHomeContract.View,
    referPageId: String,
    gioReferPageUrl: String,
) : GuideHomeBasePresenter(
    ctx, view, referPageId, gioReferPageUrl
), OnDiscoverListener {
    /**
     * The key is the class name, so every instance of this presenter reports the same key.
     */
    override fun getListenerKey(): String =
        javaClass.name

    override fun startDiscover() {
        super.startDiscover()
        Discoverer.addOnDiscoverListener(this)
        getTargetDeviceInCache()?.let {
            handleTargetDevice(it)
        }
    }

    override fun stopDiscover() {
        super.stopDiscover()
        Discoverer.removeOnDiscoverListener(this)
    }

    private fun getTargetDeviceInCache() = Discoverer.getDiscoverInfoByHotName(productInfo?.wifiName ?: "")

    override fun onDiscoverChanged(type: DiscoverType, discoveryId: String) {
        Discoverer.getDiscoverInfoById(discoveryId)?.let {
            Log.logger().debug("BindingDevice BLEAdvBindPresenter onDiscoverChanged :: it.name = ${it.name},productInfo.wifiName = ${productInfo?.wifiName},type = $type")
            if (it.productCode == productInfo?.productNo && (type == DiscoverType.UPDATE || type == DiscoverType.ADD)) {
                // 只处理更新或添加
                handleTargetDevice(it)
            }
        }
    }

    private fun handleTargetDevice(discoverInfo: DiscoverInfo) {
        productInfo?.wifiName = discoverInfo.name
        // The cache is updated before jumpBindPage, so the product info already holds the
        // discovered name when the bind page opens.
        DeviceBindDataCache.getInstance().productInfo = productInfo
        view.jumpBindPage()
        backFirstGuide()
    }

}
