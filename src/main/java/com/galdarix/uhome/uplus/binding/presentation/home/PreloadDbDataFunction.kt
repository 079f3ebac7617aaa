/*
 * Mapping function that ignores its string input and switches the stream to the work order list
 * from GetWorkOrderList, emitted as recommended binding entries.
 */
package com.galdarix.uhome.uplus.binding.presentation.home

import com.galdarix.uhome.uplus.binding.domain.model.RecommendBindInfo
import com.galdarix.uhome.uplus.binding.domain.usecase.GetWorkOrderList

import io.reactivex.ObservableSource
import io.reactivex.functions.Function

internal object PreloadDbDataFunction : Function<String,
        ObservableSource<out List<RecommendBindInfo>>> {
    override fun apply(t: String): ObservableSource<out List<RecommendBindInfo>> {
        return GetWorkOrderList().executeUseCase()
    }
}
