/*
 * Mapping function that treats its string input as a product code and replaces the stream with the
 * product information the GetProductInfo use case emits for that code.
 */
package com.galdarix.uhome.uplus.binding.presentation.home

import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo
import com.galdarix.uhome.uplus.binding.domain.usecase.GetProductInfo

import io.reactivex.ObservableSource
import io.reactivex.functions.Function

internal object BindRecommendDeviceFunction : Function<String, ObservableSource<out ProductInfo>> {
    override fun apply(productCode: String): ObservableSource<out ProductInfo> {
        return GetProductInfo().executeUseCase(productCode)
    }
}
