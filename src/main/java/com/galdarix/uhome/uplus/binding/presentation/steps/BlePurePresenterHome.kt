/*
 * Home-page presenter that opens the bind page once a device named like productInfo.wifiName is
 * discovered and reports CONFIG_ABLE status. startDiscover registers with Discoverer and checks
 * the cached config discovery for that name, so a device found earlier is handled at once. Later
 * ADD or UPDATE events go through onDiscoverChanged, and stopDiscover unregisters. Unlike the BLE
 * advertising variant, it matches by name instead of product code and leaves productInfo and the
 * cache untouched.
 */
package com.galdarix.uhome.uplus.binding.presentation.steps

import android.content.Context

import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverType
import com.galdarix.uhome.uplus.binding.domain.discovery.Discoverer
import com.galdarix.uhome.uplus.binding.domain.discovery.OnDiscoverListener
import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.usdk.scanner.ConfigStatus

/**
 * 首页自定义
 */
class BlePurePresenterHome(
    ctx: Context,
    view: GuideHomeContract.View,
    referPageId: String,
    gioReferPageUrl: String,
) : GuideHomeBasePresenter(
    ctx, view, referPageId, gioReferPageUrl
), OnDiscoverListener {

    override fun startDiscover() {
        super.startDiscover()
        Discoverer.addOnDiscoverListener(this)
        getTargetDeviceInCache()?.let {
            if (it.configurableDevice.configStatus == ConfigStatus.CONFIG_ABLE) {
                handleTargetDevice()
            }
        }
    }

    override fun stopDiscover() {
        super.stopDiscover()
        Discoverer.removeOnDiscoverListener(this)
    }

    override fun onDiscoverChanged(type: DiscoverType, discoveryId: String) {
        Discoverer.getDiscoverInfoById(discoveryId)?.let {
            Log.logger()
                .debug("BlePurePresenter onDiscoverChanged :: it.name = ${it.name},productInfo.wifiName = ${productInfo?.wifiName},type = $type, configStatus = ${it.sdkDiscoverInfo?.configurableDevice?.configStatus}")
            if (it.name == productInfo?.wifiName && (type == DiscoverType.UPDATE || type == DiscoverType.ADD)) {
                // 只处理更新或添加
                if (it.sdkDiscoverInfo?.configurableDevice?.configStatus == ConfigStatus.CONFIG_ABLE) {
                    handleTargetDevice()
                }
            }
        }
    }

    override fun getListenerKey(): String =
        javaClass.name

    private fun getTargetDeviceInCache() = Discoverer.getConfigDiscoveryByName(productInfo?.wifiName ?: "")

    private fun handleTargetDevice() {
        view.jumpBindPage()
        backFirstGuide()
    }

}
