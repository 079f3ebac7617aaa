/*
 * Declares the two sides of a screen that lists discovered devices. The view switches between a
 * list and an empty state, receives grouped discovery results and offers one navigation call per
 * bind route. The presenter takes the chosen DiscoverInfo together with the list size, and also
 * handles analytics and stopping.
 */
package com.galdarix.uhome.uplus.binding.presentation.discoverlist

import com.galdarix.uhome.uplus.base.BasePresenter
import com.galdarix.uhome.uplus.base.BaseView
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverInfo
import java.util.LinkedHashMap

class DiscoverListContract {

    interface Presenter : BasePresenter {

        fun bindDevice(discoverInfo: DiscoverInfo, discoverListSize: Int)

        fun help()

        fun analyticsPageAppear(referPageid: String?)

        fun analyticsPageDisappear()

        fun analyticsClickNavbarPop()

        fun analyticsClickRadarHelp()

        fun stop()
    }

    interface View : BaseView<Presenter> {

        fun hideListView()

        fun showListView()

        fun hideEmptyView()

        fun showEmptyView()

        fun jumpBindPage(info: DiscoverInfo)

        fun jumpWifiConnectPage(info: DiscoverInfo)

        fun jumpNewDirectLinkCodePage(info: DiscoverInfo)

        fun jumpNewDirectLinkKeyPage(info: DiscoverInfo)

        fun jumpStepsPage()

        fun jumpHelpPage()

        fun showNonsupportToast()
        /**
         * Results come as string keys, each with a list of DiscoverInfo; the LinkedHashMap keeps
         * the keys in the order they were inserted.
         */
        fun notifyDeviceListChange(discoveryMap: LinkedHashMap<String, List<DiscoverInfo>>)
        fun jumpNearBindGuidePage(info: DiscoverInfo)

        fun jumpBleMeshSearchPage(info: DiscoverInfo)
    }
}
