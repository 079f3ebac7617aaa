/*
 * Defines the MVP contract for the Wi-Fi list screen. The View receives the initial list with its
 * selection and 5 GHz flag, later list refreshes and notices. The Presenter offers refresh plus
 * two parallel sets of tracking hooks.
 */
package com.galdarix.uhome.uplus.binding.presentation.wifilist

import com.galdarix.uhome.uplus.base.BasePresenter
import com.galdarix.uhome.uplus.base.BaseView
import com.galdarix.uhome.uplus.binding.domain.wifi.WiFiBaseInfo

class WiFiListContract {
    interface View : BaseView<Presenter> {
        fun showWifiList(
            wifiInfoList: List<WiFiBaseInfo>,
            selectWifiInfo: WiFiBaseInfo,
            isSupport5G: Boolean
        )

        fun refreshWifiList(wifiInfoList: List<WiFiBaseInfo>)
        fun showNotice(text: String)
    }

    interface Presenter : BasePresenter {
        fun refresh()
        fun analyticsClickJumpHelp()
        fun analyticsClickNavbarPop()
        fun analyticsPageAppear(referPageid: String?)
        fun analyticsPageDisappear()
        fun analyticsClickRefreshWifi()
        fun analyticsSelectWifi(ssid: String?)

        /**
         * The gio* methods track the same user actions as the analytics* methods but take
         * different arguments, such as selection by ssid plus bssid.
         */
        fun gioSelectWifiClose()
        fun gioTracePageAppear(refererUrl: String?)
        fun gioClickHelp()
        fun gioClickRefresh()
        fun gioSelectWifi(selectSsid: String?, selectBSsid: String?)
    }
}
