/*
 * Supplies the ProductInfo for a discovered device, either from the discovery data itself or from
 * the GetProductInfo use case. With no product code, it builds a ProductInfo locally from the
 * device name, app type fields, bind type and 5G flag, and emits that single item. Otherwise it
 * asks the use case for the product by code. The incoming channel value is not used to decide
 * anything.
 */
package com.galdarix.uhome.uplus.binding.presentation.home

import android.text.TextUtils

import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverChannel
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverInfo
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo
import com.galdarix.uhome.uplus.binding.domain.usecase.GetProductInfo
import com.galdarix.uhome.uplus.binding.util.Log

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

internal class ProductInfoLoader(
    private val discoverInfo: DiscoverInfo,
    private val bindType: String
) :
    Function<DiscoverChannel, ObservableSource<out ProductInfo>> {
    override fun apply(t: DiscoverChannel): ObservableSource<out ProductInfo> {
        Log.logger().debug(
            "BindingDevice BindHomePresenter saveProductInfo productCode={} bindType={}",
            discoverInfo.productCode,
            bindType
        )
        // An empty or null product code leaves nothing to query, so one locally built item is
        // emitted instead.
        return if (TextUtils.isEmpty(discoverInfo.productCode)) {
            Observable.just(ProductInfo().apply {
                wifiName = discoverInfo.name
                //云端无品类信息时，apptype icon作为品类图标
                imageUrl2 = discoverInfo.appTypeIcon
                this.bindType = this@ProductInfoLoader.bindType
                appTypeName = discoverInfo.appTypeName
                apptypeCode = discoverInfo.appTypeCode
                // True only when the reported band value equals 1. A null anywhere in the chain
                // yields null, which compares as false.
                isSupport5G =
                    discoverInfo.sdkDiscoverInfo?.configurableDevice?.wifiFreqBrand?.value == 1
            })
        } else {
            // With a code present, the product data comes entirely from the use case, and bindType
            // and wifiName are not set here.
            GetProductInfo().executeUseCase(discoverInfo.productCode)
        }
    }
}
