/*
 * Shows the manual "pick brand and model" screen for one device type: a horizontal strip of brand
 * tabs above a vertical, paged list of models. The activity acts as the View for a ModelPresenter
 * built in onCreate, which hands itself back through setPresenter. User actions (brand tab, model
 * row, load-more, search, back) are forwarded to that presenter. Data comes back through
 * refreshView or loadDataFail, and the jump and show callbacks do the navigation and alerts; none
 * of them is called from inside this class. Every presenter call uses a null-safe call, so each
 * one does nothing until setPresenter has run.
 */
package com.galdarix.uhome.uplus.binding.presentation.model

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gyf.immersionbar.ImmersionBar
import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.behavior.BehaviorTrace
import com.galdarix.uhome.uplus.binding.behavior.BindPageUrl
import com.galdarix.uhome.uplus.binding.behavior.gioJumpBindingPage
import com.galdarix.uhome.uplus.binding.behavior.gioJumpWifiConnectPage
import com.galdarix.uhome.uplus.binding.behavior.gioSelectModelWiFiState
import com.galdarix.uhome.uplus.binding.bindprotocol.BindPageAttribute
import com.galdarix.uhome.uplus.binding.data.wisdomserver.response.ModelInfo
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverInfo
import com.galdarix.uhome.uplus.binding.domain.usecase.GetModel
import com.galdarix.uhome.uplus.binding.presentation.alreadybind.AlreadyBindActivity
import com.galdarix.uhome.uplus.binding.presentation.bind.BindActivity
import com.galdarix.uhome.uplus.binding.presentation.blebatchbind.BatchBindSearchActivity
import com.galdarix.uhome.uplus.binding.presentation.btsearch.BtPureSearchActivity
import com.galdarix.uhome.uplus.binding.presentation.choosenetwork.ChooseNetworkActivity
import com.galdarix.uhome.uplus.binding.presentation.discoverbubble.DiscoverBubbleView
import com.galdarix.uhome.uplus.binding.presentation.finish.FinishActivity
import com.galdarix.uhome.uplus.binding.presentation.gateway.GatewayListActivity
import com.galdarix.uhome.uplus.binding.presentation.nearbind.NearBindGuideActivity
import com.galdarix.uhome.uplus.binding.presentation.newdirectLink.NewDirectLinkCodeActivity
import com.galdarix.uhome.uplus.binding.presentation.newdirectLink.NewDirectLinkKeyActivity
import com.galdarix.uhome.uplus.binding.presentation.newdirectLinksearch.NewDirectLinkSearchActivity
import com.galdarix.uhome.uplus.binding.presentation.nonet.NonetManualGuideActivity
import com.galdarix.uhome.uplus.binding.presentation.search.SearchActivity
import com.galdarix.uhome.uplus.binding.presentation.steps.GuideHomeActivity
import com.galdarix.uhome.uplus.binding.ui.MyRefreshFooter
import com.galdarix.uhome.uplus.binding.util.StandardUtil
import com.galdarix.uhome.uplus.ui.widget.MAlertDialog
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog
import com.galdarix.uhome.uplus.ui.widget.MToast
import com.galdarix.uhome.vdn.VirtualDomain
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener

/**
 * desc : 手动添加设备-品牌型号选择列表
 */
class ModelActivity : Activity(), ModelContract.View, ModelContract.AdapterClickListener {

    /**
     * The lateinit views, adapters and layout managers are assigned in onCreate and initView;
     * touching them earlier, for example refreshView before initView, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var brandItemsRecyclerView: RecyclerView
    private lateinit var brandGroupRecyclerView: RecyclerView
    private lateinit var brandItemsAdapter: BrandAdapter
    private lateinit var brandGroupAdapter: BrandGroupAdapter
    private lateinit var brandItemsLayoutManager: LinearLayoutManager
    private lateinit var brandGroupLayoutManager: LinearLayoutManager
    /**
     * Brand filter currently in effect; an empty string means all brands. It is reused by
     * load-more so later pages keep the same filter, and null is sent as "".
     */
    private var brandStr: String? = null
    private var devGroupName = ""
    private var devTypeName = ""
    private var devTypeCode: String? = null
    private var referPageid: String? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var presenter: ModelContract.Presenter? = null
    /**
     * Backing list of the model adapter. Its size also drives the load-more check, so it must hold
     * exactly the rows received since the last clean reload.
     */
    private var modelList: MutableList<ModelInfo> = mutableListOf()
    /**
     * Brand tab labels. They are filled once from the first response that carries brands and never
     * replaced afterwards.
     */
    private var brandGroupDatas: MutableList<String> = mutableListOf()
    private var myRefreshFooter: MyRefreshFooter? = null

    /**
     * Status bar height in pixels, copied into the padding view's height so content starts below
     * the bar.
     */
    private var mBarHeight = 0
    /**
     * Single progress dialog, created lazily and reused by both show methods; releaseDialog drops
     * it in onStop.
     */
    private var dialog: MProgressDialog? = null
    /**
     * Discovery bubble; it is started in onStart and stopped in onStop, so it only runs while the
     * screen is visible.
     */
    private var discoverView: DiscoverBubbleView? = null


    override fun setPresenter(presenter: ModelContract.Presenter) {
        this.presenter = presenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_type)
        // The padding view may be absent from the layout, so the status-bar sizing and
        // ImmersionBar setup only run when it is found.
        val mImmersionFixId = findViewById<View>(R.id.status_padding_view)
        if (mImmersionFixId != null) {
            mBarHeight = StandardUtil.getStatusBarHeight(this)
            val localLayoutParams = mImmersionFixId.layoutParams
            if (localLayoutParams != null) {
                localLayoutParams.height = mBarHeight
            }
            mImmersionFixId.layoutParams = localLayoutParams
            ImmersionBar.with(this).statusBarView(mImmersionFixId).navigationBarColor(R.color.white).statusBarDarkFont(true).init()
        }
        brandItemsRecyclerView = findViewById<RecyclerView>(R.id.manual_brand_items)
        brandGroupRecyclerView = findViewById<RecyclerView>(R.id.manual_brand_group)
        refreshLayout = findViewById<SmartRefreshLayout>(R.id.search_model_view)
        // The extras may be missing. The group and type names then become "", while the type code
        // and refer page id stay null and are passed on as null to analytics, search and
        // discovery.
        val intent = intent
        if (intent != null) {
            devGroupName = intent.getStringExtra("devGroupName") ?: ""
            devTypeName = intent.getStringExtra("devTypeName") ?: ""
            devTypeCode = intent.getStringExtra("devTypeCode")
            referPageid = intent.getStringExtra("referpageid")
        }
        // The presenter object is not stored here; the activity holds it only through
        // setPresenter.
        ModelPresenter(this, this, devGroupName, devTypeName)
        discoverView = findViewById(R.id.discover_view)
    }

    override fun onDestroy() {
        super.onDestroy()
        dismissProgressDialog()
    }

    /**
     * Must run after onCreate has looked up the two RecyclerViews. It creates the adapters that
     * refreshView notifies, and only then calls presenter.start(), so data cannot arrive before
     * the adapters exist.
     */
    override fun initView() {
        val backImage = findViewById<ImageView>(R.id.nav_icon_back)
        // Back sends both analytics events before finishing, so they fire while the activity is
        // still alive.
        backImage?.setOnClickListener {
            presenter?.analyticsClickNavbarPop()
            presenter?.gioClickNavbarPop()
            finish()
        }
        // Both managers report that they can scroll in both directions. The real direction comes
        // from the orientation set just below.
        brandItemsLayoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean {
                //重写竖向的方法，令其可滑动
                return true
            }
        }
        brandGroupLayoutManager = object : LinearLayoutManager(this) {
            override fun canScrollHorizontally(): Boolean {
                //重写横向的方法，令其可滑动
                return true
            }
        }
        brandItemsLayoutManager.orientation = LinearLayoutManager.VERTICAL
        brandGroupLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        brandItemsAdapter = BrandAdapter(modelList, this, this)
        brandGroupAdapter = BrandGroupAdapter(brandGroupDatas, this, this)
        brandGroupRecyclerView.adapter = brandGroupAdapter
        brandGroupRecyclerView.layoutManager = brandGroupLayoutManager
        brandItemsRecyclerView.adapter = brandItemsAdapter
        brandItemsRecyclerView.layoutManager = brandItemsLayoutManager
        // Item changes do not alter the RecyclerView's own size, which lets it skip a full
        // relayout on each notify.
        brandItemsRecyclerView.setHasFixedSize(true)
        presenter?.start()
    }

    /**
     * Turns on load-more only (no pull-to-refresh) with a custom footer. Loading is manual, since
     * auto load-more is off, and it is also allowed when the list does not fill the screen.
     */
    override fun addClicklistener() {
        myRefreshFooter = MyRefreshFooter(this)
        refreshLayout?.apply {
            setEnableLoadmore(true);
            setEnableRefresh(false);
            setEnableAutoLoadmore(false);
            setEnableLoadmoreWhenContentNotFull(true);
            setRefreshFooter(myRefreshFooter)
            setOnLoadmoreListener(object : OnLoadmoreListener {
                override fun onLoadmore(layout: RefreshLayout?) {
                    // A full page is always MODEL_LIST_COUNT (20) rows. A total that is not a
                    // multiple of 20 means the last page was short, so no request is sent. For
                    // example, 45 rows gives 45 % 20 = 5, so the footer is marked finished with no
                    // more data. At 40 rows, or 0, the next page is requested with the current
                    // brand filter.
                    if (modelList.size % MODEL_LIST_COUNT != 0) {
                        myRefreshFooter?.setLoadmoreFinished(true);
                        this@apply.finishLoadmore(500, true, true)
                    } else {
                        presenter?.loadNextPageData(false, brandStr ?: "", "")
                    }
                    // This is recorded on every load-more gesture, whether or not a page is
                    // requested.
                    presenter?.analyticsScrollModellistUp()
                }
            })
        }

        // Search opens a scoped, non-global search limited to this screen's group, type name and
        // type code, and tags this page as its referrer.
        val jumpSearchModelPage = findViewById<TextView>(R.id.manual_edit_search)
        jumpSearchModelPage?.setOnClickListener {
            presenter?.analyticsClickSearchText()
            presenter?.gioClickSearch()
            val intent = Intent(this, SearchActivity::class.java)
            intent.putExtra("isGlobal", false)
            intent.putExtra("groupName", devGroupName)
            intent.putExtra("typeName", devTypeName)
            intent.putExtra("pageSource", "page_from_manual")
            intent.putExtra("typeCode", devTypeCode)
            intent.putExtra("referpageid", BindPageAttribute.PAGE_MODEL_MANUALSELECTMODEL.pageId)
            startActivity(intent)
        }
    }

    /**
     * When isClean is true, the list scrolls to the top and is emptied before the new page is
     * appended, so a brand change does not mix in old rows. When it is false, the page is appended
     * to what is already there. A null prodInfos leaves the list and footer untouched.
     */
    override fun refreshView(responseValue: GetModel.ResponseValue,isClean: Boolean) {
        if (isClean) {
            //重新加载数据
            brandItemsRecyclerView.scrollToPosition(0)
            modelList.clear()
            brandItemsAdapter.notifyDataSetChanged()
        }
        var modelInfos = responseValue.prodInfos
        if (modelInfos != null) {
            // The footer state is set from this page's size before the rows are added.
            showLoadMoreView(modelInfos)
            modelList.addAll(modelInfos)
            brandItemsAdapter.notifyDataSetChanged()
        }
        var brands = responseValue.brands
        // Brand tabs are only filled while empty, so later pages or brand-filtered reloads cannot
        // replace the tab strip even if they carry different brands.
        if (brands != null && brandGroupDatas.size == 0) {
            brandGroupDatas.clear()
            brandGroupDatas.addAll(brands)
            brandGroupAdapter.notifyDataSetChanged()
        }

    }

    /**
     * Ends the load-more animation as failed but keeps load-more enabled, so the user can pull
     * again to retry.
     */
    override fun loadDataFail() {
        myRefreshFooter?.setLoadmoreFinished(false);
        refreshLayout?.finishLoadmore(500, false)
    }

    /**
     * Judges whether a next page exists from one page alone. A page of 20 keeps load-more open,
     * while 13 or 0 rows mark it finished. An exactly full last page leaves load-more open; the
     * next request then returns a short or empty page, which closes it.
     */
    private fun showLoadMoreView(list: List<ModelInfo>) {
        if (list.size != MODEL_LIST_COUNT) {//如果这一页的数量不等于MODEL_LIST_COUNT就判定没有下一页
            myRefreshFooter?.setLoadmoreFinished(true);
            refreshLayout?.finishLoadmore(500, true)
        } else {
            myRefreshFooter?.setLoadmoreFinished(false);
            refreshLayout?.finishLoadmore(500, true)
        }
    }

    /**
     * Wrapped in runOnUiThread so the presenter can call it from any thread. It reuses the single
     * dialog instance and only changes its message.
     */
    override fun showProgressDialog() {
        runOnUiThread {
            if (dialog == null) {
                dialog = MProgressDialog(this);
            }
            dialog?.show(R.string.please_wait, false);
        }
    }

    override fun showLoadingProgressDialog() {
        runOnUiThread {
            if (dialog == null) {
                dialog = MProgressDialog(this);
            }
            dialog?.show(R.string.please_loading, false);
        }
    }

    /**
     * Posted to the UI thread. On the UI thread Android runs it at once, so releaseDialog
     * dismisses before clearing the reference.
     */
    override fun dismissProgressDialog() {
        runOnUiThread {
            dialog?.dismiss();
        }
    }

    /**
     * The "全部品牌" tab is turned into an empty filter. The filter is stored in brandStr for later
     * load-more calls and a clean reload is requested. Analytics get the raw tab label, not the
     * mapped filter.
     */
    override fun onGroupItemClick(brand: String) {
        val selectedBrand = if (brand == "全部品牌") "" else brand
        brandStr = selectedBrand
        presenter?.loadNextPageData(true, selectedBrand, "", true)
        presenter?.analyticsSelectBrand(brand)
        presenter?.gioSelectBrand(brand)
    }

    /**
     * Only the product number goes to selectModel; the model name is used for analytics alone.
     */
    override fun onListItemClick(proNo: String, model: String) {
        presenter?.selectModel(proNo)
        presenter?.analyticsSelectModel(proNo, model)
    }

    /**
     * Each jump records the target page for analytics first, then starts the activity with this
     * page's id as the referrer.
     */
    override fun jumpConfigStepsPage() {
        gioSelectModelWiFiState(BindPageUrl.BIND_GUIDE.url)
        // 跳转配网引导页
        val intent = Intent(this, GuideHomeActivity::class.java)
        intent.putExtra("activity_flag", 0)
        intent.putExtra("referpageid", BindPageAttribute.PAGE_MODEL_MANUALSELECTMODEL.pageId)
        startActivity(intent)
    }

    override fun jumpBtPureSearchPage() {
        gioSelectModelWiFiState(BindPageUrl.BLE_MODEL_LIST.url)
        val intent = Intent(this, BtPureSearchActivity::class.java)
        intent.putExtra("referpageid", BindPageAttribute.PAGE_MODEL_MANUALSELECTMODEL.pageId)
        startActivity(intent)
    }

    override fun jumpGatewayListPage() {
        gioSelectModelWiFiState(BindPageUrl.GATEWAY_LIST.url)
        val intent = Intent(this, GatewayListActivity::class.java)
        intent.putExtra("referpageid", BindPageAttribute.PAGE_MODEL_MANUALSELECTMODEL.pageId)
        startActivity(intent)
    }

    override fun jumpBindPage() {
        gioJumpBindingPage()
        val intent = Intent(this, BindActivity::class.java)
        // setPackage limits intent resolution to this app's own package.
        intent.setPackage(packageName)
        intent.putExtra("referpageid", BindPageAttribute.PAGE_MODEL_MANUALSELECTMODEL.pageId)
        intent.putExtra("gio_refer_page_url", BindPageUrl.SELECT_DEV_MODEL.url)
        startActivity(intent)
    }

    override fun jumpSuccessPage() {
        val intent = Intent(this, FinishActivity::class.java)
        intent.putExtra("referpageid", BindPageAttribute.PAGE_MODEL_MANUALSELECTMODEL.pageId)
        startActivity(intent)
    }

    override fun jumpChooseNetworkPage() {
        gioSelectModelWiFiState(BindPageUrl.SELECT_BIND_TYPE.url)
        val intent = Intent(this, ChooseNetworkActivity::class.java)
        intent.putExtra("referpageid", BindPageAttribute.PAGE_MODEL_MANUALSELECTMODEL.pageId)
        startActivity(intent)
    }

    /**
     * Alerts are skipped once the activity is finishing or destroyed, so no window is attached to
     * a dead activity. Texts are set after show(), on the dialog's own views.
     */
    override fun showNonsupportDialog() {
        if (this.isFinishing || this.isDestroyed) return
        val dialog = MAlertDialog(this, 1)
        dialog.show()
        dialog.title.setText(R.string.alert_title)
        dialog.msg.setText(R.string.device_support_content)
        dialog.rightButton.setText(R.string.device_scan_know2)
    }

    override fun showNolinkBindDialog() {
        if (this.isFinishing || this.isDestroyed) return
        val dialog = MAlertDialog(this, 1)
        dialog.show()
        dialog.title.setText(R.string.alert_title)
        dialog.msg.setText(R.string.device_ali_custom_made_type)
        dialog.rightButton.setText(R.string.device_scan_know2)
    }

    override fun showDisconnectRouterDialog() {
        if (this.isFinishing || this.isDestroyed) return
        val dialog = MAlertDialog(this, 1)
        dialog.show()
        dialog.title.setText(R.string.discover_nothing_device)
        dialog.msg.setText(R.string.binding_router_disconnect_content)
        dialog.rightButton.setText(R.string.device_scan_know2)
    }

    override fun showDisconnectGatewayDialog() {
        if (this.isFinishing || this.isDestroyed) return
        val dialog = MAlertDialog(this, 1)
        dialog.show()
        // This alert cannot be dismissed by back or by an outside tap; only its button closes it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.title.setText(R.string.discover_nothing_device)
        dialog.msg.setText(R.string.binding_gateway_disconnect_content)
        dialog.rightButton.setText(R.string.device_scan_know2)
    }

    /**
     * MToast is constructed for its effect only; the instance is not kept.
     */
    override fun showProductInfoFailedToast() {
        MToast(this, R.string.device_detail_null)
    }

    override fun showBindFailedToast() {
        MToast(this, R.string.bind_detail_null)
    }

    override fun showBindNumberOverrunToast() {
        MToast(this, R.string.bind_number_overrun)
    }

    companion object {
        /**
         * Page size used both by the presenter paging and by the "short page means last page"
         * checks above.
         */
        const val MODEL_LIST_COUNT = 20
    }

    /**
     * Page-appear analytics and discovery restart on every return to the foreground, matching the
     * disappear calls and stopDiscover in onStop.
     */
    override fun onStart() {
        super.onStart()
        presenter?.analyticsPageAppear(referPageid)
        presenter?.gioPageAppear(devTypeCode, devTypeName)
        discoverView?.startDiscover(devTypeCode, BindPageAttribute.PAGE_MODEL_MANUALSELECTMODEL.pageId, "5", devTypeName)
    }

    override fun onStop() {
        super.onStop()
        presenter?.analyticsPageDisappear()
        presenter?.gioPageDisappear()
        discoverView?.stopDiscover()
        // Dismisses and drops the progress dialog so a dialog bound to a stopped activity is not
        // reused; the next show creates a new one.
        releaseDialog()
    }

    override fun jumpNewDirectLinkCodePage() {
        gioSelectModelWiFiState(BindPageUrl.ADD_ROUTER.url)
        val intent = Intent(this, NewDirectLinkCodeActivity::class.java)
        intent.putExtra("referpageid", BindPageAttribute.PAGE_MODEL_MANUALSELECTMODEL.pageId)
        startActivity(intent)
    }

    override fun jumpNewDirectLinkKeyPage() {
        gioSelectModelWiFiState(BindPageUrl.DIRECT_LINK_KEY.url)
        val intent = Intent(this, NewDirectLinkKeyActivity::class.java)
        intent.putExtra("referpageid", BindPageAttribute.PAGE_MODEL_MANUALSELECTMODEL.pageId)
        startActivity(intent)
    }

    override fun jumpNewDirectLinkKeySearchPage() {
        gioSelectModelWiFiState(BindPageUrl.DIRECT_LINK_KEY_SEARCH.url)
        val intent = Intent(this, NewDirectLinkSearchActivity::class.java)
        intent.putExtra("referpageid", BindPageAttribute.PAGE_MODEL_MANUALSELECTMODEL.pageId)
        startActivity(intent)
    }

    override fun jumpNonetManualGuidePage() {
        val intent = Intent(this, NonetManualGuideActivity::class.java)
        intent.putExtra("referpageid", BindPageAttribute.PAGE_MODEL_MANUALSELECTMODEL.pageId)
        startActivity(intent)
    }

    /**
     * Unlike the other jumps, this one opens a web page through VirtualDomain instead of an
     * Intent, so no refer page id is passed.
     */
    override fun jumpWifiConnectPage() {
        gioJumpWifiConnectPage()
        val launchUrl = String.format("https://app.example/app/main/collectwifiinfo.html?needAuthLogin=%s", "1")
        VirtualDomain.getInstance().goToPage(launchUrl)
    }

    override fun jumpBleMeshSearchPage() {
        gioSelectModelWiFiState(BindPageUrl.SCAN_DEV_LIST_FOR_BATCH.url)
        val intent = Intent(this, BatchBindSearchActivity::class.java)
        intent.putExtra("referpageid", BindPageAttribute.PAGE_MODEL_MANUALSELECTMODEL.pageId)
        startActivity(intent)
    }

    override fun jumpNearBindGuidePage(info: DiscoverInfo) {
        // The discovery info is stored before navigating. Only its id and product code go to the
        // next page as extras.
        BehaviorTrace.saveUpStorage(info, "2")
        val intent = Intent(this, NearBindGuideActivity::class.java)
        intent.putExtra("discoveryId", info.id)
        intent.putExtra("productNo", info.productCode)
        intent.putExtra("referpageid", BindPageAttribute.PAGE_MODEL_MANUALSELECTMODEL.pageId)
        startActivity(intent)
    }

    /**
     * The amount and the product-code flag are forwarded as extras for the already-bound page to
     * read.
     */
    override fun jumpAlreadyBindPage(deviceId: String, amount: Int) {
        val intent = Intent(this, AlreadyBindActivity::class.java)
        intent.putExtra("deviceId", deviceId)
        intent.putExtra("extra_is_already_bind_for_product_code", true)
        intent.putExtra("extra_bind_device_amount", amount)
        intent.putExtra("referpageid", BindPageAttribute.PAGE_MODEL_MANUALSELECTMODEL.pageId)
        intent.putExtra("gio_refer_page_url", BindPageUrl.SELECT_DEV_MODEL.url)
        startActivity(intent)
    }

    /**
     * Runs on the UI thread from onStop, so the posted dismiss runs immediately, before the
     * reference is cleared.
     */
    private fun releaseDialog() {
        dismissProgressDialog()
        dialog = null
    }

    override fun showNotSupportIRToast() {
        MToast(this, R.string.bind_device_not_support_ir)
    }

}
