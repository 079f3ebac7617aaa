/*
 * Defines the presenter and view pair for the model selection screen, plus the click callback the
 * brand adapters use. The view forwards searches, paging, model choices and tracking events to the
 * presenter. The presenter can answer through the view's refresh, navigation, toast and dialog
 * methods.
 */
package com.galdarix.uhome.uplus.binding.presentation.model

import com.galdarix.uhome.uplus.base.BasePresenter
import com.galdarix.uhome.uplus.base.BaseView
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverInfo
import com.galdarix.uhome.uplus.binding.domain.usecase.GetModel

interface ModelContract {
    interface Presenter : BasePresenter {
        /**
         * index and count select a page of results, and the other arguments carry the search
         * filters.
         */
        fun searchModel(index: Int, count: Int, categoryGrouping: String, apptypeName: String, brand: String, keys: String)

        /**
         * showDialog defaults to false, so callers can leave it out.
         */
        fun loadNextPageData(restartPage: Boolean, brand: String, keys: String,showDialog:Boolean = false)

        /**
         * Takes the prodNo that BrandAdapter reports on a row click.
         */
        fun selectModel(proNo: String)

        /*GrowingIO*/
        fun gioPageAppear(appTypeCode: String?, appTypeName: String?)
        fun gioPageDisappear()
        fun gioSelectBrand(brandName: String)
        fun gioClickNavbarPop()
        fun gioClickSearch()

        /*埋点*/
        fun analyticsPageAppear(referPageid: String?)
        fun analyticsPageDisappear()
        fun analyticsSelectBrand(brandName: String)
        fun analyticsScrollModellistUp()
        fun analyticsScrollModellistDown()
        fun analyticsSelectModel(proNo: String, model: String)
        fun analyticsClickSearchText()
        fun analyticsClickNavbarPop()
    }

    /**
     * Each jump method opens a different next step of the binding flow. Only DiscoverInfo, a
     * device id and an amount are passed along.
     */
    interface View : BaseView<Presenter> {
        fun initView()
        fun refreshView(responseValue: GetModel.ResponseValue, isClean: Boolean)
        fun loadDataFail()
        fun jumpNearBindGuidePage(info: DiscoverInfo)
        fun jumpBleMeshSearchPage()
        fun jumpBindPage()
        fun jumpAlreadyBindPage(deviceId: String, amount: Int)
        fun jumpChooseNetworkPage()
        fun jumpSuccessPage()
        fun jumpConfigStepsPage()
        fun jumpBtPureSearchPage()
        fun jumpWifiConnectPage()
        fun jumpNonetManualGuidePage()
        fun jumpGatewayListPage()
        fun jumpNewDirectLinkKeySearchPage()
        fun jumpNewDirectLinkKeyPage()
        fun jumpNewDirectLinkCodePage()
        fun showProductInfoFailedToast()
        fun showBindFailedToast()
        fun showDisconnectGatewayDialog()
        fun showBindNumberOverrunToast()
        fun showProgressDialog()
        fun showLoadingProgressDialog()
        fun showDisconnectRouterDialog()
        fun showNotSupportIRToast()
        fun dismissProgressDialog()
        fun addClicklistener()
        fun showNonsupportDialog()
        fun showNolinkBindDialog()
    }

    /**
     * BrandAdapter calls onListItemClick with empty strings in place of a null prodNo or model.
     * BrandGroupAdapter calls onGroupItemClick with the tapped brand name before it moves its own
     * selection.
     */
    interface AdapterClickListener {
        fun onListItemClick(proNo: String, model: String)
        fun onGroupItemClick(brand: String)
    }

}
