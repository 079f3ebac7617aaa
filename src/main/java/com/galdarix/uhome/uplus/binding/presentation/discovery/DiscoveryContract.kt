/*
 * Defines the contract for a dialog about a single discovered device. The view side opens and
 * updates the dialog, shows hints and moves to the bind route the presenter picks. The presenter
 * side reacts to the dialog's buttons, refreshes it for a new discovery id and records page and
 * click analytics.
 */
package com.galdarix.uhome.uplus.binding.presentation.discovery

import com.galdarix.uhome.uplus.base.BasePresenter
import com.galdarix.uhome.uplus.base.BaseView
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverInfo

class DiscoveryContract {

    interface Presenter : BasePresenter {

        /**
         * DiscoveryActivity passes true when the device row is tapped and false for the connect
         * button.
         */
        fun bindDevice(isClickIcon: Boolean)

        fun updateDialogView(discoverSize: Int, id: String)

        fun ignore()

        fun finish()

        fun analyticPageAppear(referPageId: String)

        fun analyticPageDisappear()

        fun analyticClickIgnore(isIgnore: Boolean)

        fun analyticClickOk()

        fun analyticClickCancel()

        fun gioPageAppear()

        fun gioPageDisappear()

        fun gioClickNoMoreRemind(result: String)

        fun gioClickBack()
    }

    interface View : BaseView<Presenter> {

        fun showDialog(icon: String?)

        fun jumpWifiConnectPage(info: DiscoverInfo)

        fun jumpStepsPage()

        fun showNoDeviceHint()

        fun showNonsupportToast()

        fun jumpBindPage(info: DiscoverInfo)

        fun exit()

        fun jumpNewDirectLinkCodePage(info: DiscoverInfo)

        fun jumpNewDirectLinkKeyPage(info: DiscoverInfo)

        fun jumpNearBindGuidePage(info: DiscoverInfo)

        fun showDialogBadge(badge: String)

        fun hideDialogBadge()

        fun updateDeviceName(name: String?)

        fun jumpBleMeshSearchPage(info: DiscoverInfo)
    }
}
