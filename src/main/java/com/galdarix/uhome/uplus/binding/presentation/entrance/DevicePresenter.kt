/*
 * Picks the concrete entrance presenter from the launching Activity's isNetProd extra and passes
 * it the code extra: "0" gives the no-network presenter and "1" the network one.
 */
package com.galdarix.uhome.uplus.binding.presentation.entrance

import android.app.Activity
import android.content.Context
import com.galdarix.uhome.uplus.base.BasePresenter

class DevicePresenter(val context: Context, view: Contract.DeviceEntranceView) {

    companion object {
        private const val DEVCCE_NONET = "0"
        private const val DEVICE_NET = "1"
    }

    init {
        var presenter: BasePresenter? = null
        val data = (context as Activity).getIntent()?.getStringExtra("isNetProd") ?: ""
        val code = context.getIntent()?.getStringExtra("code")
        // A missing extra becomes "". Like any value other than "0" or "1", it matches no branch,
        // so presenter stays null and the page shows the bind-failed toast and closes.
        when (data) {
            DEVCCE_NONET -> presenter = DeviceForNonetPresenter(context, view, code)
            DEVICE_NET -> presenter = DeviceForNetPresenter(context, view, code)
        }
        val p = presenter
        if (p != null) {
            view.setPresenter(p as Contract.ConfigPresenter)
        } else {
            view.showDeviceBindFailedToast()
            view.finishPage()
        }
    }

}
