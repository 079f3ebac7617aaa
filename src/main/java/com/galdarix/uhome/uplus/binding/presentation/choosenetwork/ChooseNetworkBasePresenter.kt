/*
 * Picks which choose-network presenter will drive the view, based on the cached product's
 * bindType, and hands it to the view. Building this object is its only job. The chosen presenter's
 * own init has already set up the view's click listeners by the time setPresenter runs.
 */
package com.galdarix.uhome.uplus.binding.presentation.choosenetwork

import android.content.Context
import com.galdarix.uhome.uplus.base.BasePresenter
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache

class ChooseNetworkBasePresenter(val view: ChooseNetworkContract.View, val context: Context) {

    init {
        val productInfo = DeviceBindDataCache.getInstance().productInfo

        val presenter: BasePresenter = when (productInfo.bindType) {
            "SoftAP@NewDirectLink@key" -> WiredGatewayPresenter(view, context)

            "4G@softAP" -> FourthGenerationPresenter(view, context)

            "DevScanBoth" -> DevScanBothPresenter(view, context)

            "NB_IOT@softAP" -> NbIotPresenter(view, context)

            else -> ChooseNetworkPresenter(view, context)
        }

        // Every branch builds a ChooseNetworkPresenter subclass, so this cast always holds.
        view.setPresenter(presenter as ChooseNetworkContract.Presenter)
    }
}
