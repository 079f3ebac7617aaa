/*
 * Mapping function built around one ProductInfo that loads gateway device group information
 * through the GetGatewayDevice use case.
 */
package com.galdarix.uhome.uplus.binding.presentation.home

import com.galdarix.uhome.uplus.binding.domain.model.MainDeviceGroupInfo
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo
import com.galdarix.uhome.uplus.binding.domain.usecase.GetGatewayDevice

import io.reactivex.ObservableSource
import io.reactivex.functions.Function

internal class GatewayDeviceListFunction(private val productInfo: ProductInfo)
    : Function<String, ObservableSource<out MainDeviceGroupInfo>> {
    override fun apply(productCode: String): ObservableSource<out MainDeviceGroupInfo> {
        // The incoming product code is ignored; the query uses productNo from the constructor's
        // ProductInfo, so every call asks for the same gateway list.
        return GetGatewayDevice().executeUseCase(productInfo.productNo)
    }
}
