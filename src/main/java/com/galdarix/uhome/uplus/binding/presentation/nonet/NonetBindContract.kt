/*
 * Declares the two sides of the no-network binding screen as a pair of interfaces. The presenter
 * takes the typed machine code and page analytics events. The view offers the dialogs, toasts and
 * page jumps through which a result can be shown. Neither interface holds state or fixes a call
 * order.
 */
package com.galdarix.uhome.uplus.binding.presentation.nonet

import com.galdarix.uhome.uplus.base.BasePresenter
import com.galdarix.uhome.uplus.base.BaseView
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverInfo

class NonetBindContract {

    interface View : BaseView<Presenter> {

        fun initView()

        fun showNonsupportDialog()

        fun showNolinkBindDialog()

        fun showProgressDialog()

        fun dismissProgressDialog()

        fun showBindFailedToast()

        fun showNetworkErrorToast()

        fun showProductInfoFailedToast()

        fun showDeviceNotFoundToast()

        fun showNotSupportIRToast()

        fun showBindNumberOverrunToast()

        fun jumpWifiConnectPage()

        fun jumpChooseNetworkPage()

        fun jumpSuccessPage()

        fun jumpBindPage()

        fun jumpStepsPage()

        fun jumpGatewayListPage()

        fun jumpNewDirectLinkKeyPage()

        fun jumpNewDirectLinkCodePage()

        fun jumpBleMeshSearchPage()

        fun jumpNewDirectLinkKeySearchPage()

        fun jumpBtPureSearchPage()

        /**
         * The only navigation method that takes an argument, the discovered device info.
         */
        fun jumpNearBindGuidePage(info: DiscoverInfo)

        /**
         * Unlike the fixed toasts, this takes the message text to show.
         */
        fun showMachineCodeWaringView(errorMsg: String)

        fun showDisconnectGatewayDialog()

        fun showDisconnectRouterDialog()
    }

    interface Presenter : BasePresenter {

        fun nonetDeviceBind(machineCode: String)

        /**
         * referPageId is nullable, so a page may appear with no referring page.
         */
        fun analyticsPageAppear(pageId: String, referPageId: String?)

        fun analyticsPageDisappear(pageId: String)

        fun analyticsClickNavbarPop(pageId: String)

        fun analyticsClickHelp(pageId: String)

        fun analyticsClickQRScan(pageId: String, eventLabel: String)

        fun analyticsClickManual()

        fun analyticsClickConfirm(pageId: String, inputBarCode: String)
    }
}
