/*
 * Error consumer that logs only the message of a product info failure at debug level; the error is
 * not handled further.
 */
package com.galdarix.uhome.uplus.binding.presentation.home

import com.galdarix.uhome.uplus.binding.util.Log

import io.reactivex.functions.Consumer

internal object ProductInfoErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        Log.logger()
            .debug("BindingDevice BindHomePresenter GetProductInfo error={}", t.message)
    }
}
