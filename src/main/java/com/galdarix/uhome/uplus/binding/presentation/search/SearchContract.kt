/*
 * Declares the contract between the search screen's view and presenter, plus the row-click
 * callback used by ModelAdapter. The presenter side exposes paged search by index and count, model
 * selection and page analytics hooks. The view side receives model pages through refreshView or
 * loadDataFail, each with a first-page flag. It also has navigation, toast and dialog methods for
 * what follows a selection.
 */
package com.galdarix.uhome.uplus.binding.presentation.search

import com.galdarix.uhome.uplus.base.BasePresenter
import com.galdarix.uhome.uplus.base.BaseView
import com.galdarix.uhome.uplus.binding.data.wisdomserver.response.ModelInfo
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverInfo

class SearchContract {
    interface View : BaseView<Presenter> {
        fun initView()

        fun refreshView(modelList: List<ModelInfo>, isFirstPage: Boolean)

        fun loadDataFail(isFirstPage: Boolean)

        fun showProgressDialog()

        fun showLoadingProgressDialog()

        fun dismissProgressDialog()

        fun jumpBindPage()

        fun jumpAlreadyBindPage(deviceId: String, amount: Int)

        fun jumpChooseNetworkPage()

        fun jumpConfigStepsPage()

        fun jumpGatewayListPage()

        fun jumpWifiConnectPage()

        fun jumpNonetManualGuidePage()

        fun jumpNearBindGuidePage(info: DiscoverInfo)

        fun jumpBleMeshSearchPage()

        fun jumpBtPureSearchPage()

        fun jumpNewDirectLinkCodePage()

        fun jumpNewDirectLinkKeySearchPage()

        fun jumpNewDirectLinkKeyPage()

        fun showProductInfoFailedToast()

        fun showTipsToast(isSuccess: Boolean)

        fun showBindNumberOverrunToast()

        fun showBindFailedToast()

        fun jumpSuccessPage()

        fun finishActivities()

        fun showNolinkBindDialog()

        fun showNonsupportDialog()

        fun showDisconnectGatewayDialog()

        fun showDisconnectRouterDialog()

        fun showNotJoinHaigeekDialog(model: String)

        fun addClicklistener()

        fun showNotSupportIRToast()
    }

    interface Presenter : BasePresenter {
        fun updateDeviceModel(proNo: String, macId: String?, model: String)

        /**
         * showDialog defaults to false. Kotlin does not let an override declare its own default,
         * so any call that omits it passes false, whether made through this interface or an
         * implementing class.
         */
        fun loadNextPageData(
            restartPage: Boolean,
            brand: String?,
            keys: String?,
            showDialog: Boolean = false
        )

        /**
         * Takes the same three values as AdapterClickListener.onItemClick, so a row click can be
         * forwarded unchanged.
         */
        fun selectModel(proNo: String, model: String, isJoinHaigeekFlag: Boolean)

        /**
         * Both searches take a start index and a count, and the brand search adds the category
         * grouping, app type name and brand filters.
         */
        fun startSearchGlobal(index: Int, count: Int, keys: String?, typeId: String?)

        fun startSearchForBrand(
            index: Int,
            count: Int,
            categoryGrouping: String?,
            apptypeName: String?,
            brand: String?,
            keys: String?
        )

        fun gioPageAppear(appTypeCode: String?, appTypeName: String?)

        fun gioPageDisappear()

        fun analyticsPageAppear(referPageid: String?, devType: String?)

        fun analyticsPageDisappear()

        fun gioClickCancel()

    }

    interface AdapterClickListener {
        /**
         * ModelAdapter calls this with empty strings for a null prodNo or model. It sets
         * isJoinHaigeekFlag to true only when the item's flag equals 1.
         */
        fun onItemClick(proNo: String, model: String, isJoinHaigeekFlag: Boolean)
    }

}
