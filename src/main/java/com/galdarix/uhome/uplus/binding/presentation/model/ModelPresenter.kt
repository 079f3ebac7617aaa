/*
 * Pages through a server list of models for one device group and type, optionally narrowed by
 * brand and keys, and hands each page to the contract view. loadNextPageData picks the start index
 * and shows the dialog. searchModel runs GetModel off the main thread and then moves currentIndex
 * on the main thread, so currentIndex is the state the two share. Choosing a model goes to a
 * SearchPresenter made on first use, and its SelectView relays that flow's dialogs, toasts and
 * jumps back to this view. The other methods send GrowingIO events through BehaviorTrace and page
 * analytics through AnalyticsTool, each analytics event tagged by createAnalyticsMap.
 */
package com.galdarix.uhome.uplus.binding.presentation.model

import android.app.Activity
import android.content.Context
import com.galdarix.uhome.uplus.binding.behavior.BehaviorTrace
import com.galdarix.uhome.uplus.binding.bindprotocol.BindPageAttribute
import com.galdarix.uhome.uplus.binding.data.wisdomserver.response.ModelInfo
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverInfo
import com.galdarix.uhome.uplus.binding.domain.usecase.GetModel
import com.galdarix.uhome.uplus.binding.presentation.search.SearchContract
import com.galdarix.uhome.uplus.binding.presentation.search.SearchPresenter
import com.galdarix.uhome.uplus.binding.util.AnalyticsTool
import com.galdarix.uhome.uplus.binding.util.TraceTool
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.HashMap

/**
 * 手动添加设备-品牌型号选择列表
 *
 * Pages through the models of one device group and type, narrowed by brand. Choosing a model runs
 * the same product-info and bind-type flow as the search page, so it is handed on to a
 * SearchPresenter whose view forwards to this page's view.
 */
class ModelPresenter(
    private val activity: Context,
    val view: ModelContract.View,
    private val devGroupName: String,
    private val devTypeName: String
) : ModelContract.Presenter {

    // 下一页的起始位置
    private var currentIndex = 0
    // 埋点需要
    private var timeInterval: Long = 0L

    /**
     * Not global: the search presenter's brand search stays inside this group and type.
     */
    private val selectPresenter: SearchPresenter by lazy {
        // Because of lazy, this is built on the first selectModel, so a visit where no model is
        // chosen never creates it.
        SearchPresenter(activity, false, "page_from_manual", SelectView(), devGroupName, devTypeName, null)
    }

    /**
     * The view's setup runs inside the constructor in this order: it gets its presenter first,
     * then builds its views, then attaches click listeners.
     */
    init {
        view.setPresenter(this)
        view.initView()
        view.addClicklistener()
    }

    /**
     * The first page of all brands; the brand bar is filled from this response.
     */
    override fun start() {
        loadNextPageData(true, "", "", true)
    }

    override fun searchModel(index: Int, count: Int, categoryGrouping: String, apptypeName: String, brand: String, keys: String) {
        val requestValues = GetModel.RequestValue(index, count, categoryGrouping, apptypeName, brand, keys)
        // The seed item only starts the chain; flatMap runs the GetModel use case on an IO thread,
        // and the result is handled on the main thread.
        Observable.just("").subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
            .flatMap { GetModel().executeUseCase(requestValues) }
            .observeOn(AndroidSchedulers.mainThread()).subscribe({ response ->
                view.dismissProgressDialog()
                // The first page replaces the list, later pages are appended.
                view.refreshView(response, index == 0)
                // currentIndex moves only on success and by the requested count, not by how many
                // models came back. With page size N, a first page leaves it at N, and the next
                // loadNextPageData asks from N and leaves it at 2N.
                if (index == 0) {
                    currentIndex = 0
                }
                currentIndex += count
            }, {
                // On failure currentIndex stays where it was, so the next loadNextPageData asks
                // for the same page again.
                view.dismissProgressDialog()
                view.loadDataFail()
            })
    }

    /**
     * restartPage sets the index back to 0 before the request; otherwise the request starts right
     * after the last page loaded.
     */
    override fun loadNextPageData(restartPage: Boolean, brand: String, keys: String, showDialog: Boolean) {
        if (showDialog) {
            view.showProgressDialog()
        }
        if (restartPage) {
            currentIndex = 0
        }
        // The request always carries this page's group and type; brand and keys narrow it further.
        searchModel(currentIndex, ModelActivity.MODEL_LIST_COUNT, devGroupName, devTypeName, brand, keys)
    }

    /**
     * The model list carries no Haigeek flag, so every model is taken as joined and its product
     * info is fetched.
     */
    override fun selectModel(proNo: String) {
        selectPresenter.selectModel(proNo, "", true)
    }

    /*GrowingIO*/
    override fun gioPageAppear(appTypeCode: String?, appTypeName: String?) {
        // No event is sent while BehaviorTrace has no API, and a null code or name is sent as
        // "novalue".
        BehaviorTrace.getApi()?.modelListEnterPage(appTypeCode ?: "novalue", appTypeName ?: "novalue")
    }

    override fun gioPageDisappear() {
        BehaviorTrace.getApi()?.modelListDisappear()
    }

    override fun gioSelectBrand(brandName: String) {
        BehaviorTrace.getApi()?.modelListClickBrand(brandName)
    }

    override fun gioClickNavbarPop() {
        BehaviorTrace.getApi()?.modelListBack()
    }

    override fun gioClickSearch() {
        BehaviorTrace.getApi()?.modelListClickSearch()
    }

    /*埋点*/
    override fun analyticsPageAppear(referPageid: String?) {
        val map = createAnalyticsMap()
        // A null referrer is sent as an empty value, and devtype carries the type name this page
        // lists.
        map["referPageid"] = referPageid ?: ""
        map["devtype"] = devTypeName
        AnalyticsTool.onPageEvent(activity, "page_appear", "", map)
        // 记录页面进入时间
        timeInterval = System.currentTimeMillis()
    }

    override fun analyticsPageDisappear() {
        val map = createAnalyticsMap()
        // Milliseconds since the last analyticsPageAppear; if no appear has run, the start is
        // still 0L.
        map["timeInterval"] = (System.currentTimeMillis() - timeInterval).toString()
        AnalyticsTool.onPageEvent(activity, "page_disappear", "", map)
    }

    override fun analyticsSelectBrand(brandName: String) {
        val map = createAnalyticsMap()
        map["brand"] = brandName
        // The brand name is both the event label and the brand entry of the map.
        AnalyticsTool.onSelectEvent(activity, "select_brand", brandName, map)
    }

    override fun analyticsScrollModellistUp() {
        AnalyticsTool.onScrollEvent(activity, "scroll_modellist_up", "", createAnalyticsMap())
    }

    override fun analyticsScrollModellistDown() {
        AnalyticsTool.onScrollEvent(activity, "scroll_modellist_down", "", createAnalyticsMap())
    }

    override fun analyticsSelectModel(proNo: String, model: String) {
        val map = createAnalyticsMap()
        map["prono"] = proNo
        map["model"] = model
        // The model name is the event label, and the product number travels alongside it in the
        // map.
        AnalyticsTool.onSelectEvent(activity, "select_model", model, map)
    }

    override fun analyticsClickSearchText() {
        AnalyticsTool.onClickEvent(activity, "click_search", "", createAnalyticsMap())
    }

    override fun analyticsClickNavbarPop() {
        AnalyticsTool.onClickEvent(activity, "click_navbarPop", "", createAnalyticsMap())
    }

    /**
     * Each event gets a new map, so fields added for one event never carry into another; the same
     * page id fills both pageid and eventCategory.
     */
    private fun createAnalyticsMap(): HashMap<String, String> {
        val map: HashMap<String, String> = HashMap()
        map["traceid"] = TraceTool.getTraceId()
        map["pageid"] = BindPageAttribute.PAGE_MODEL_MANUALSELECTMODEL.pageId
        map["eventCategory"] = BindPageAttribute.PAGE_MODEL_MANUALSELECTMODEL.pageId
        return map
    }

    /**
     * The search presenter's view for the model-selection flow: every jump, dialog and toast goes
     * to this page's view. The list, the setup calls and the model-update results belong to the
     * search page and are not reached from selectModel of a joined model.
     */
    private inner class SelectView : SearchContract.View {
        /**
         * The host page already ran its own setup in init, so the search presenter's setup calls
         * do nothing here.
         */
        override fun setPresenter(presenter: SearchContract.Presenter) {}
        override fun initView() {}
        override fun addClicklistener() {}
        /**
         * Wraps the list in GetModel.ResponseValue, the type this page's view takes.
         */
        override fun refreshView(modelList: List<ModelInfo>, isFirstPage: Boolean) =
            view.refreshView(GetModel.ResponseValue(modelList), isFirstPage)
        /**
         * This page's failure call takes no page flag, so isFirstPage is dropped.
         */
        override fun loadDataFail(isFirstPage: Boolean) = view.loadDataFail()
        override fun showTipsToast(isSuccess: Boolean) {}
        /**
         * Finishes the host only when the context passed in is an Activity; any other Context is
         * left alone.
         */
        override fun finishActivities() { (activity as? Activity)?.finish() }
        /**
         * A model not joined to Haigeek shows the same dialog as an unsupported one.
         */
        override fun showNotJoinHaigeekDialog(model: String) = view.showNonsupportDialog()
        override fun showProgressDialog() = view.showProgressDialog()
        override fun showLoadingProgressDialog() = view.showLoadingProgressDialog()
        override fun dismissProgressDialog() = view.dismissProgressDialog()
        override fun jumpBindPage() = view.jumpBindPage()
        override fun jumpAlreadyBindPage(deviceId: String, amount: Int) = view.jumpAlreadyBindPage(deviceId, amount)
        override fun jumpChooseNetworkPage() = view.jumpChooseNetworkPage()
        override fun jumpConfigStepsPage() = view.jumpConfigStepsPage()
        override fun jumpGatewayListPage() = view.jumpGatewayListPage()
        override fun jumpWifiConnectPage() = view.jumpWifiConnectPage()
        override fun jumpNonetManualGuidePage() = view.jumpNonetManualGuidePage()
        override fun jumpNearBindGuidePage(info: DiscoverInfo) = view.jumpNearBindGuidePage(info)
        override fun jumpBleMeshSearchPage() = view.jumpBleMeshSearchPage()
        override fun jumpBtPureSearchPage() = view.jumpBtPureSearchPage()
        override fun jumpNewDirectLinkCodePage() = view.jumpNewDirectLinkCodePage()
        override fun jumpNewDirectLinkKeySearchPage() = view.jumpNewDirectLinkKeySearchPage()
        override fun jumpNewDirectLinkKeyPage() = view.jumpNewDirectLinkKeyPage()
        override fun showProductInfoFailedToast() = view.showProductInfoFailedToast()
        override fun showBindNumberOverrunToast() = view.showBindNumberOverrunToast()
        override fun showBindFailedToast() = view.showBindFailedToast()
        override fun jumpSuccessPage() = view.jumpSuccessPage()
        override fun showNolinkBindDialog() = view.showNolinkBindDialog()
        override fun showNonsupportDialog() = view.showNonsupportDialog()
        override fun showDisconnectGatewayDialog() = view.showDisconnectGatewayDialog()
        override fun showDisconnectRouterDialog() = view.showDisconnectRouterDialog()
        override fun showNotSupportIRToast() = view.showNotSupportIRToast()
    }
}
