/*
 * Declares the MVP pair for the already-bound screen: the view forwards its back, details and bind
 * buttons to the Presenter, and the presenter drives the View's show, jump and dialog methods.
 */
package com.galdarix.uhome.uplus.binding.presentation.alreadybind

import com.galdarix.uhome.uplus.base.BasePresenter
import com.galdarix.uhome.uplus.base.BaseView
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverInfo

class AlreadyBindContract {
    interface Presenter : BasePresenter {
        /**
         * 查看详情
         */
        fun goDetails()

        /**
         * 重新绑定
         */
        fun goBind()

        /**
         * referPageJumpUrl is null when the launching intent has no gio_refer_page_url; the
         * activity calls this on every onStart and gioPageDisappear on every onStop.
         */
        fun gioPageAppear(referPageJumpUrl: String?)
        fun gioPageDisappear()

        /**
         * 点击左上角返回按钮埋点
         */
        fun gioClickBack()

        /**
         * 点击查看详情埋点
         */
        fun gioClickGoControl()

        /**
         * 点击重新绑定埋点
         */
        fun gioClickBindRetry()
    }

    /**
     * The activity posts its dialog, toast and progress methods to the UI thread, while showImage,
     * showManualBindAlreadyBindView and the jump methods run on the caller's thread.
     */
    interface View : BaseView<Presenter> {
        fun showImage(url: String?)
        fun jumpSuccessPage()
        fun jumpFailurePage()
        fun jumpNonetScanCodeGuidePage()
        fun jumpNonetErrorDeviceGuidePage()

        fun showNonsupportDialog()
        fun jumpStepsPage()
        fun jumpWifiConnectPage()
        fun jumpBindPage()
        fun jumpNearBindGuidePage(info: DiscoverInfo)
        fun jumpBtPureSearchPage()
        fun jumpGatewayListPage()
        fun jumpNewDirectLinkCodePage()
        fun jumpNewDirectLinkKeyPage()
        fun jumpNewDirectLinkKeySearchPage()
        fun jumpChooseNetworkPage()
        fun jumpBleMeshSearchPage()

        fun showProgressDialog()
        fun dismissProgressDialog()
        fun showLoadingDialog(isShow: Boolean)
        fun showNetworkErrorToast()
        fun showDisconnectRouterDialog()
        fun showProductInfoFailedToast()
        fun showBindFailedToast()
        fun showBindNumberOverrunToast()
        fun showNotSupportIRToast()
        fun showNolinkBindDialog()
        fun showDisconnectGatewayDialog()
        fun showManualBindAlreadyBindView()
    }
}
