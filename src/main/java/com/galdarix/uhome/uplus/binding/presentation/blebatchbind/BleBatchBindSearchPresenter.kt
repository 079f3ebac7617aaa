/*
 * Drives the Bluetooth batch-bind search screen on top of the base search presenter, showing the
 * empty-result message as soon as it is built. Its filter accepts a discovery only when it came
 * over BLE, its configurable device has control state NONE, and its app type code is not the
 * excluded one. Handling a single found device runs the base logic first, then writes product and
 * binding details into the shared DeviceBindDataCache for later steps to read.
 */
package com.galdarix.uhome.uplus.binding.presentation.blebatchbind

import android.content.Context
import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverChannel
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverInfo
import com.galdarix.uhome.uplus.binding.domain.model.EntranceType
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo
import com.galdarix.uhome.uplus.binding.util.BindingHelpH5Util
import com.galdarix.uhome.usdk.base.api.DeviceControlState

/**
 * @description: 蓝牙批量首次绑定扫描首个设备
 */
class BleBatchBindSearchPresenter(view: BatchBindSearchContract.View, ctx: Context) :
    BatchBindBaseSearchPresenter(view, ctx) {

    init {
        // The empty-state text is shown before any scan result arrives.
        view.showSearchNonView(ctx.resources.getString(R.string.nearby_device_no_device_scanned))
    }

    override fun filterBatchBindDevice(discoverInfo: DiscoverInfo): Boolean {
        //蓝牙扫描到的批量绑定且能入网的设备
        return discoverInfo.discoverChannel == DiscoverChannel.BLE &&
                discoverInfo.sdkDiscoverInfo?.configurableDevice?.controlState == DeviceControlState.NONE && discoverInfo.appTypeCode != SKP_APP_TYPE_CODE
    }

    override fun handleSearchSingleDevice(discoverInfo: DiscoverInfo) {
        // Base handling runs first, then product info and binding info are stored in that order.
        super.handleSearchSingleDevice(discoverInfo)
        saveProductInfo(discoverInfo)
        saveBindingInfo()
    }

    override fun jumpHelpPage() {
        // If package info is null, no help page opens; otherwise the query carries versionName and
        // container_type=3.
        val packageInfo = ctx.packageManager?.getPackageInfo(ctx.packageName, 0)
        packageInfo?.let {
            BindingHelpH5Util
                .goToBindingHelpPage(
                    "nearbyAppliance",
                    ctx, "appVersion=" + it.versionName + "&container_type=3"
                )
        }
    }

    private fun saveProductInfo(discoverModel: DiscoverInfo) {
        // A new ProductInfo is built on each call and set into the cache.
        val productInfo = ProductInfo()
        productInfo.wifiName = discoverModel.name
        productInfo.imageUrl2 = discoverModel.appTypeIcon
        // A null channel gives an empty bindType rather than null.
        productInfo.bindType = discoverModel.discoverChannel?.configType ?: ""
        productInfo.appTypeName = discoverModel.appTypeName
        // True only when the frequency value equals 1; a null at any step gives false.
        productInfo.isSupport5G =
            discoverModel.sdkDiscoverInfo?.configurableDevice?.wifiFreqBrand?.value == 1
        DeviceBindDataCache.getInstance().setProductInfo(productInfo)
    }

    private fun saveBindingInfo() {
        // Fields are set on the bindingInfo object the cache returns, and nothing is written back.
        val bindingInfo = DeviceBindDataCache.getInstance().bindingInfo
        bindingInfo.entranceType = EntranceType.DISCOVERED
        bindingInfo.bindType = "7"
    }

    companion object {
        /**
         * The filter excludes discoveries with this app type code.
         */
        private const val SKP_APP_TYPE_CODE = "A088"
    }
}
