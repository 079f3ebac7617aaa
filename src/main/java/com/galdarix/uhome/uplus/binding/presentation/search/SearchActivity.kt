/*
 * A device-model search screen: the user types a model name, sees paged results, and picks one to
 * continue device binding or to update a device's model. onCreate reads the intent extras, may
 * fill a scan-code help panel, and builds a SearchPresenter with this activity as its view. Each
 * keystroke posts a delayed message to MyHandler, which asks the presenter for a first page only
 * if the text has not changed meanwhile. Results come back through refreshView or loadDataFail,
 * which rebuild mModelList, the list shared with ModelAdapter. An item tap goes to the presenter,
 * which then calls one of the jump or dialog callbacks below.
 */
package com.galdarix.uhome.uplus.binding.presentation.search

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.gyf.immersionbar.ImmersionBar
import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.behavior.BehaviorTrace
import com.galdarix.uhome.uplus.binding.behavior.BindPageUrl
import com.galdarix.uhome.uplus.binding.behavior.gioJumpBindingPage
import com.galdarix.uhome.uplus.binding.behavior.gioJumpWifiConnectPage
import com.galdarix.uhome.uplus.binding.behavior.gioSelectModelWiFiState
import com.galdarix.uhome.uplus.binding.bindprotocol.BindPageAttribute
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache
import com.galdarix.uhome.uplus.binding.data.wisdomserver.response.ModelInfo
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverInfo
import com.galdarix.uhome.uplus.binding.presentation.alreadybind.AlreadyBindActivity
import com.galdarix.uhome.uplus.binding.presentation.bind.BindActivity
import com.galdarix.uhome.uplus.binding.presentation.blebatchbind.BatchBindSearchActivity
import com.galdarix.uhome.uplus.binding.presentation.btsearch.BtPureSearchActivity
import com.galdarix.uhome.uplus.binding.presentation.choosenetwork.ChooseNetworkActivity
import com.galdarix.uhome.uplus.binding.presentation.discoverbubble.DiscoverBubbleView
import com.galdarix.uhome.uplus.binding.presentation.finish.FinishActivity
import com.galdarix.uhome.uplus.binding.presentation.gateway.GatewayListActivity
import com.galdarix.uhome.uplus.binding.presentation.modeladditional.ManualModelAdditionalActivity
import com.galdarix.uhome.uplus.binding.presentation.modeladditional.ScanModelAdditionalActivity
import com.galdarix.uhome.uplus.binding.presentation.nearbind.NearBindGuideActivity
import com.galdarix.uhome.uplus.binding.presentation.newdirectLink.NewDirectLinkCodeActivity
import com.galdarix.uhome.uplus.binding.presentation.newdirectLink.NewDirectLinkKeyActivity
import com.galdarix.uhome.uplus.binding.presentation.newdirectLinksearch.NewDirectLinkSearchActivity
import com.galdarix.uhome.uplus.binding.presentation.nonet.NonetManualGuideActivity
import com.galdarix.uhome.uplus.binding.presentation.steps.GuideHomeActivity
import com.galdarix.uhome.uplus.binding.ui.MyRefreshFooter
import com.galdarix.uhome.uplus.binding.util.BindLifecycleManager
import com.galdarix.uhome.uplus.binding.util.StandardUtil
import com.galdarix.uhome.uplus.binding.util.dpToPx
import com.galdarix.uhome.uplus.ui.widget.MAlertDialog
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog
import com.galdarix.uhome.uplus.ui.widget.MToast
import com.galdarix.uhome.vdn.VirtualDomain
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * Passive view for SearchContract: it shows lists, dialogs and toasts and starts other screens,
 * while every search or selection decision is left to the presenter.
 */
class SearchActivity : Activity(), SearchContract.View, SearchContract.AdapterClickListener {

    private lateinit var list: RecyclerView
    private lateinit var linearLayoutManager: LinearLayoutManager
    private lateinit var mAdapter : ModelAdapter
    /**
     * Stays null until setPresenter runs; every call uses a safe call, so events that arrive
     * before then are silently dropped.
     */
    private var presenter: SearchContract.Presenter? = null
    /**
     * Shared in place with ModelAdapter, which gets this same list in initView; it is changed only
     * by clear/addAll followed by notifyDataSetChanged, and its size decides whether another page
     * may exist.
     */
    private var mModelList = mutableListOf<ModelInfo>()
    private var dialog : MProgressDialog? =  null
    /**
     * Defaults to true when the launching intent has no such extra.
     */
    private var isGlobal = true
    private var groupName : String? = null //搜索页面分组
    private var typeName: String? = null
    private var typeId : String? = null //搜索页面分组Id
    private var macId: String? = null
    private var pageSource: String? = null
    private var myRefreshFooter : MyRefreshFooter? = null
    private var refreshLayout : SmartRefreshLayout? = null
    /**
     * Latest text of the search box, rewritten on every text change and used as the query when a
     * delayed search fires.
     */
    private var inputStr = "" //搜索输入框内容
    private var referPageid : String? = null
    private var mBarHeight = 0
    /**
     * Started and stopped with the activity's visibility, but only when the page source is not the
     * model-additional flow.
     */
    private var discoverView: DiscoverBubbleView? = null
    private var typeCode : String? = null

    companion object {
        /**
         * Page size. A reply with exactly 20 items means more may follow; for a list of 45 items,
         * 45 % 20 = 5, so a load-more pull ends without a request, while 40 items gives 0 and
         * fetches the next page.
         */
        const val SEARCH_LOAD_COUNT = 20
        const val FLAG_IS_GLOBAL = "isGlobal"
        const val FLAG_GROUP_NAME = "groupName"
        const val FLAG_TYPE_NAME= "typeName"
        const val FLAG_TYPE_ID = "typeId"
        const val FLAG_MAC_ID = "macId"
        const val FLAG_PAGE_SOURCE = "pageSource"
        const val FLAG_TYPE_CODE = "typeCode"

        const val PAGE_FROM_MANUAL = "page_from_manual"  //手动添加设备页面
        const val PAGE_FROM_ADDITIONAL = "page_from_additional" //添加型号页面

        /**
         * Debounce for typing: a search for a given text fires 1000 ms after it was entered.
         */
        const val MSG_SEND_TEXT_CHANGE = 0
        const val MSG_SEND_TEXT_CHANGE_DELAY = 1000L
        /**
         * Width of the not-joined dialog, converted to pixels with dpToPx.
         */
        private const val DP_270 = 270
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, so
     * handleMessage runs on the main thread.
     */
    private var handler : Handler = MyHandler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_model)
        // The padding view is resized to the status bar height, and ImmersionBar then draws the
        // status bar over that view with dark icons on a white navigation bar.
        findViewById<View>(R.id.status_padding_view)?.run {
            mBarHeight = StandardUtil.getStatusBarHeight(this@SearchActivity)
            val params = this.layoutParams
            params?.height = this@SearchActivity.mBarHeight
            this.layoutParams = params
            ImmersionBar.with(this@SearchActivity)
                .statusBarView(this)
                .navigationBarColor(R.color.white)
                .statusBarDarkFont(true)
                .init()
        }
        // Every extra except isGlobal may be null; referpageid is read only for the page-appear
        // analytics in onStart.
        intent?.let {
            isGlobal = it.getBooleanExtra(FLAG_IS_GLOBAL,true)
            groupName = it.getStringExtra(FLAG_GROUP_NAME)
            typeName = it.getStringExtra(FLAG_TYPE_NAME)
            typeId = it.getStringExtra(FLAG_TYPE_ID)
            macId = it.getStringExtra(FLAG_MAC_ID)
            pageSource = it.getStringExtra(FLAG_PAGE_SOURCE)
            referPageid = it.getStringExtra("referpageid")
            typeCode = it.getStringExtra(FLAG_TYPE_CODE)
        }
        // When the scan-code switch is on for this typeCode, the help panel is shown and filled
        // from the priority scanning-code info; that info may be null, so the texts and image
        // loads can receive null.
        if (DeviceBindDataCache.getInstance().isScanCodeSwitchOn(typeCode)) {
            findViewById<LinearLayout>(R.id.how_to_find_model)?.visibility = View.VISIBLE
            //一码多连型号相关数据设置
            val scanningCodeInfo = DeviceBindDataCache.getInstance().getPriorityScanningCodeInfo(typeCode)
            findViewById<TextView>(R.id.subtitle1)?.run {
                text = scanningCodeInfo?.searchPageSubtitle1
            }
            findViewById<ImageView>(R.id.image1)?.run {
                // DiskCacheStrategy.RESOURCE keeps the decoded image on disk, so reopening the
                // page does not decode it again.
                Glide.with(this@SearchActivity).load(scanningCodeInfo?.searchPageImage1)
                    .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .into(this)
            }
            findViewById<TextView>(R.id.subtitle2)?.run {
                text = scanningCodeInfo?.searchPageSubtitle2
            }
            findViewById<ImageView>(R.id.image2)?.run {
                Glide.with(this@SearchActivity).load(scanningCodeInfo?.searchPageImage2)
                    .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .into(this)
            }
        }
        // The instance is not kept here; this activity can reach the presenter only after
        // setPresenter has been called.
        SearchPresenter(this, isGlobal, pageSource,this, groupName ,typeName, typeId)
    }

    override fun initView() {
        findViewById<EditText>(R.id.manual_edit_search)?.requestFocus()
        list = findViewById(R.id.manual_brand_items)
        refreshLayout = findViewById(R.id.search_model_view)
        // A layout manager whose vertical scrolling is always allowed, whatever the base class
        // would decide.
        linearLayoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean {
                return true
            }
        }
        // The adapter reports taps back through this activity as AdapterClickListener, which leads
        // to onItemClick.
        mAdapter =  ModelAdapter(mModelList, this, this)
        list.adapter = mAdapter
        list.layoutManager = linearLayoutManager
        discoverView = findViewById(R.id.discover_view)
    }

    override fun addClicklistener() {
        findViewById<ImageView>(R.id.icon_clear)?.run {
            // Setting empty text fires onTextChanged, whose empty branch hides this icon and
            // resets the list through clearData.
            setOnClickListener {
                this@SearchActivity.findViewById<EditText>(R.id.manual_edit_search)?.setText("")
            }
        }
        findViewById<TextView>(R.id.cancel)?.setOnClickListener {
            presenter?.gioClickCancel()
            finish()
        }
        myRefreshFooter = MyRefreshFooter(this)
        // Pull-to-refresh is off and load-more runs only when the user pulls the footer, even if
        // the results do not fill the screen.
        refreshLayout?.apply {
            setEnableLoadmore(true)
            setEnableRefresh(false)
            setEnableAutoLoadmore(false)
            setEnableLoadmoreWhenContentNotFull(true)
            setRefreshFooter(myRefreshFooter)
            setOnLoadmoreListener {
                // A size that is not a multiple of the page size means the last page was shorter
                // than 20, so the footer is marked finished instead of asking for more.
                if (mModelList.size % SEARCH_LOAD_COUNT != 0) {
                    myRefreshFooter?.setLoadmoreFinished(true)
                    finishLoadmore(500,true)
                } else {
                    // Uses the box's current text as the query; MyHandler's first-page search
                    // passes true as the first argument, while this call passes false.
                    presenter?.loadNextPageData(false, "",
                        this@SearchActivity.findViewById<EditText>(R.id.manual_edit_search)?.text.toString())
                }
            }
        }
        findViewById<EditText>(R.id.manual_edit_search)?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Reads the EditText directly rather than the callback's argument; a null view or
                // text becomes an empty string.
                inputStr = findViewById<EditText>(R.id.manual_edit_search)?.text?.toString() ?: ""
                // Empty input returns before queueing a search. Any message still pending carries
                // non-empty text, which no longer matches the box, so MyHandler skips it.
                if (inputStr.isEmpty()) {
                    findViewById<ImageView>(R.id.icon_clear)?.run {
                        visibility = View.INVISIBLE
                    }
                    clearData()
                    return
                }
                findViewById<ImageView>(R.id.icon_clear)?.run {
                    visibility = View.VISIBLE
                }
                // The message carries a snapshot of the text at this keystroke, which MyHandler
                // compares with the box when the delay ends.
                val message = Message().apply {
                    what = MSG_SEND_TEXT_CHANGE
                    obj = inputStr
                }
                // Every keystroke queues its own message. When typing "a" then "ab" quickly, the
                // "a" message fires while the box holds "ab" and is skipped; only the "ab" message
                // searches.
                handler.sendMessageDelayed(message, MSG_SEND_TEXT_CHANGE_DELAY)
            }
        })

    }

    /**
     * Inner class, so it can read the search box and presenter of the enclosing activity when a
     * delayed message arrives.
     */
    inner class MyHandler: Handler() {
        override fun handleMessage(msg: Message) {
            when(msg.what) {
                MSG_SEND_TEXT_CHANGE -> {
                    // search only if the input has not changed during the delay
                    if (msg.obj as String == findViewById<EditText>(R.id.manual_edit_search)?.text?.toString()) {
                        // inputStr equals msg.obj here, since both match the current box text, so
                        // the search runs for what is on screen.
                        presenter?.loadNextPageData(true, null, inputStr, false)
                    }
                }
            }
        }
    }

    /**
     * Runs inside runOnUiThread, so it can be called from any thread. A non-empty first page
     * clears the list and scrolls to the top before adding; later pages are appended. An empty
     * first page switches to the no-results view, while an empty later page leaves the list as it
     * is.
     */
    override fun refreshView(modelList: List<ModelInfo>, isFirstPage : Boolean) {
        runOnUiThread {
            // Updates the footer before the list changes: a reply of fewer than 20 items marks it
            // finished.
            showLoadMoreView(modelList)
            if (modelList.isNotEmpty()) {
                findViewById<LinearLayout>(R.id.view_search_nil)?.visibility = View.GONE //无型号界面
                findViewById<SmartRefreshLayout>(R.id.search_model_view)?.visibility = View.VISIBLE //搜索界面
                findViewById<LinearLayout>(R.id.how_to_find_model)?.visibility = View.GONE
                if (isFirstPage) {
                    list.scrollToPosition(0)
                    mModelList.clear()
                }
                mModelList.addAll(modelList)
                mAdapter.notifyDataSetChanged()
            } else {
                if (isFirstPage) {
                    findViewById<LinearLayout>(R.id.view_search_nil)?.visibility = View.VISIBLE //无型号界面
                    findViewById<SmartRefreshLayout>(R.id.search_model_view)?.visibility = View.GONE //搜索界面
                    findViewById<LinearLayout>(R.id.how_to_find_model)?.visibility = View.GONE
                }
            }
        }
    }

    override fun showTipsToast(isSuccess: Boolean) {
        if (isSuccess) {
            MToast(this,  getString(R.string.success_toast))
        } else {
            MToast(this,  getString(R.string.fail_toast))
        }
    }

    /**
     * The footer is set back to not finished and the load-more ends as failed, so the user can
     * pull again; only a first-page failure switches to the no-results view.
     */
    override fun loadDataFail(isFirstPage: Boolean) {
        myRefreshFooter?.setLoadmoreFinished(false)
        refreshLayout?.finishLoadmore(500,false)
        runOnUiThread {
            if (isFirstPage) {
                findViewById<LinearLayout>(R.id.view_search_nil)?.visibility = View.VISIBLE //无型号界面
                findViewById<SmartRefreshLayout>(R.id.search_model_view)?.visibility = View.GONE //搜索界面
                findViewById<LinearLayout>(R.id.how_to_find_model)?.visibility = View.GONE
            }
        }
    }


    /**
     * Both branches close the load-more animation after 500 ms as successful; only a full page of
     * 20 leaves the footer open for another pull.
     */
    private fun showLoadMoreView(modelList: List<ModelInfo>) {
        if (modelList.size == SearchActivity.SEARCH_LOAD_COUNT) {
            myRefreshFooter?.setLoadmoreFinished(false)
            refreshLayout?.finishLoadmore(500,true)
        } else {
            myRefreshFooter?.setLoadmoreFinished(true)
            refreshLayout?.finishLoadmore(500,true)
        }
    }

    /**
     * One MProgressDialog is created lazily and shared by both progress methods, so
     * dismissProgressDialog closes whichever message it shows.
     */
    override fun showProgressDialog() {
        runOnUiThread {
            if (dialog == null) {
                dialog = MProgressDialog(this)
            }
            dialog?.show(R.string.please_wait, false)
        }
    }

    override fun showLoadingProgressDialog() {
        runOnUiThread {
            if (dialog == null) {
                dialog = MProgressDialog(this)
            }
            dialog?.show(R.string.please_loading, false)
        }
    }

    override fun dismissProgressDialog() {
        runOnUiThread {
            dialog?.dismiss()
        }
    }

    override fun setPresenter(presenter: SearchContract.Presenter) {
        this.presenter = presenter
    }

    /**
     * Brings back the state before any search: an empty list, the results view visible, and the
     * help panel again if the scan-code switch is on.
     */
    private fun clearData() {
        mModelList?.clear()
        mAdapter.notifyDataSetChanged()
        findViewById<LinearLayout>(R.id.view_search_nil)?.visibility = View.GONE //无型号界面
        findViewById<SmartRefreshLayout>(R.id.search_model_view)?.visibility = View.VISIBLE //搜索界面
        if (DeviceBindDataCache.getInstance().isScanCodeSwitchOn(typeCode)) {
            findViewById<LinearLayout>(R.id.how_to_find_model)?.visibility = View.VISIBLE
        }
    }

    /**
     * The page source picks the action: the manual flow selects the model for binding, the
     * additional flow updates the model of the device given by macId, and any other value, null
     * included, does nothing.
     */
    override fun onItemClick(proNo: String, model: String, isJoinHaigeekFlag: Boolean) {
        if (pageSource == PAGE_FROM_MANUAL) {
            presenter?.selectModel(proNo,model, isJoinHaigeekFlag)
        } else if (pageSource == PAGE_FROM_ADDITIONAL) {
            presenter?.updateDeviceModel(proNo, macId, model)
        }
    }

    /**
     * Closes this screen and, through BindLifecycleManager, the manual and scan model-additional
     * screens by class name.
     */
    override fun finishActivities() {
        finish()
        BindLifecycleManager.manager.finish(ManualModelAdditionalActivity::class.java.name)
        BindLifecycleManager.manager.finish(ScanModelAdditionalActivity::class.java.name)
    }

    /**
     * Like the other jump methods, this records an analytics event for the target page, then
     * starts it with this page's id as referpageid.
     */
    override fun jumpConfigStepsPage() {
        gioSelectModelWiFiState(BindPageUrl.BIND_GUIDE.url)
        val intent = Intent(this, GuideHomeActivity::class.java)
        intent.putExtra("activity_flag", 0)
        intent.putExtra("referpageid", BindPageAttribute.PAGE_MODEL_MANUALSELECTMODEL.pageId)
        startActivity(intent)
    }

    override fun showNonsupportDialog() {
        // The dialog is skipped once the activity is finishing or destroyed, since its window can
        // no longer host one.
        if (isFinishing || isDestroyed) {
            return
        }
        // The title, message and button texts are set after show() on the MAlertDialog.
        val dialog = MAlertDialog(this, 1)
        dialog.show()
        dialog.title.setText(R.string.alert_title)
        dialog.msg.setText(R.string.device_support_content)
        dialog.rightButton.setText(R.string.device_scan_know2)
    }

    /**
     * 显示无连接类型的提示弹框：暂无提示语，借用这个弹框
     */
    override fun showNolinkBindDialog() {
        if (isFinishing || isDestroyed) {
            return
        }
        val dialog = MAlertDialog(this, 1)
        dialog.show()
        dialog.title.setText(R.string.alert_title)
        dialog.msg.setText(R.string.device_ali_custom_made_type)
        dialog.rightButton.setText(R.string.device_scan_know2)
    }

    override fun showDisconnectRouterDialog() {
        if (isFinishing || isDestroyed) {
            return
        }
        val dialog = MAlertDialog(this, 1)
        dialog.show()
        dialog.title.setText(R.string.discover_nothing_device)
        dialog.msg.setText(R.string.binding_router_disconnect_content)
        dialog.rightButton.setText(R.string.device_scan_know2)
    }

    override fun showDisconnectGatewayDialog() {
        if (isFinishing || isDestroyed) {
            return
        }
        val dialog = MAlertDialog(this, 1)
        dialog.show()
        // Neither the back key nor a touch outside closes this dialog.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.title.setText(R.string.discover_nothing_device)
        dialog.msg.setText(R.string.binding_gateway_disconnect_content)
        dialog.rightButton.setText(R.string.device_scan_know2)
    }

    /**
     * The discovery bubble runs only while the activity is started, and onStop stops it under the
     * same page-source check, so the two calls stay paired.
     */
    override fun onStart() {
        super.onStart()
        if (pageSource != PAGE_FROM_ADDITIONAL) {
            discoverView?.startDiscover(typeCode,BindPageAttribute.PAGE_MODEL_MANUALSELECTMODEL.pageId,"6",typeName)
        }
        // Page-appear analytics pair with the page-disappear calls in onStop.
        presenter?.analyticsPageAppear(referPageid,typeName)
        presenter?.gioPageAppear(typeCode,typeName)
    }

    override fun onStop() {
        super.onStop()
        if (pageSource != PAGE_FROM_ADDITIONAL) {
            discoverView?.stopDiscover()
        }
        presenter?.analyticsPageDisappear()
        presenter?.gioPageDisappear()
    }

    override fun jumpChooseNetworkPage() {
        gioSelectModelWiFiState(BindPageUrl.SELECT_BIND_TYPE.url)
        val intent = Intent(this, ChooseNetworkActivity::class.java)
        intent.putExtra("referpageid",BindPageAttribute.PAGE_MODEL_MANUALSELECTMODEL.pageId)
        startActivity(intent)
    }

    override fun jumpBtPureSearchPage() {
        gioSelectModelWiFiState(BindPageUrl.BLE_MODEL_LIST.url)
        val intent = Intent(this, BtPureSearchActivity::class.java)
        intent.putExtra("referpageid",BindPageAttribute.PAGE_MODEL_MANUALSELECTMODEL.pageId)
        startActivity(intent)
    }

    override fun jumpGatewayListPage() {
        gioSelectModelWiFiState(BindPageUrl.GATEWAY_LIST.url)
        val gatewayListIntent = Intent(this, GatewayListActivity::class.java)
        gatewayListIntent.putExtra("referpageid",BindPageAttribute.PAGE_MODEL_MANUALSELECTMODEL.pageId)
        startActivity(gatewayListIntent)
    }

    override fun jumpBindPage() {
        gioJumpBindingPage()
        val intent = Intent(this, BindActivity::class.java)
        // setPackage limits the intent to this app's own package.
        intent .setPackage(packageName)
        intent.putExtra("referpageid",BindPageAttribute.PAGE_MODEL_MANUALSELECTMODEL.pageId)
        // Besides the page id, the binding screen gets the analytics URL of the model-selection
        // page as its referrer.
        intent.putExtra("gio_refer_page_url",  BindPageUrl.SELECT_DEV_MODEL.url)
        startActivity(intent)
    }

    override fun jumpSuccessPage() {
        val intent = Intent(this, FinishActivity::class.java)
        intent.putExtra("referpageid",BindPageAttribute.PAGE_MODEL_MANUALSELECTMODEL.pageId)
        startActivity(intent)
    }

    override fun showProductInfoFailedToast() {
        MToast(this, R.string.device_detail_null)
    }

    override fun showBindFailedToast() {
        MToast(this, R.string.bind_detail_null)
    }

    override fun showBindNumberOverrunToast() {
        MToast(this, R.string.bind_number_overrun)
    }

    override fun jumpNewDirectLinkCodePage() {
        gioSelectModelWiFiState(BindPageUrl.ADD_ROUTER.url)
        val intent = Intent(this, NewDirectLinkCodeActivity::class.java)
        intent.putExtra("referpageid",BindPageAttribute.PAGE_MODEL_MANUALSELECTMODEL.pageId)
        startActivity(intent)
    }

    override fun jumpNewDirectLinkKeyPage() {
        gioSelectModelWiFiState(BindPageUrl.DIRECT_LINK_KEY.url)
        val intent = Intent(this, NewDirectLinkKeyActivity::class.java)
        intent.putExtra("referpageid",BindPageAttribute.PAGE_MODEL_MANUALSELECTMODEL.pageId)
        startActivity(intent)
    }

    override fun jumpNewDirectLinkKeySearchPage() {
        gioSelectModelWiFiState(BindPageUrl.DIRECT_LINK_KEY_SEARCH.url)
        val intent = Intent(this, NewDirectLinkSearchActivity::class.java)
        intent.putExtra("referpageid",BindPageAttribute.PAGE_MODEL_MANUALSELECTMODEL.pageId)
        startActivity(intent)
    }

    override fun jumpNonetManualGuidePage() {
        val intent = Intent(this,NonetManualGuideActivity::class.java)
        intent.putExtra("referpageid",BindPageAttribute.PAGE_MODEL_MANUALSELECTMODEL.pageId)
        startActivity(intent)
    }

    override fun jumpWifiConnectPage() {
        gioJumpWifiConnectPage()
        // String.format fills the single %s with "1" before VirtualDomain opens the page, rather
        // than starting an activity.
        val url = String.format("https://app.example/app/main/collectwifiinfo.html?needAuthLogin=%s", "1")
        VirtualDomain.getInstance().goToPage(url)
    }

    override fun jumpBleMeshSearchPage() {
        gioSelectModelWiFiState(BindPageUrl.SCAN_DEV_LIST_FOR_BATCH.url)
        val intent = Intent(this,BatchBindSearchActivity::class.java)
        intent.putExtra("referpageid",BindPageAttribute.PAGE_MODEL_MANUALSELECTMODEL.pageId)
        startActivity(intent)
    }

    override fun jumpNearBindGuidePage(info: DiscoverInfo) {
        // The discovery info is stored through BehaviorTrace before the guide opens, and the guide
        // gets the discovery id and product code.
        BehaviorTrace.saveUpStorage(info, "2")
        val intent = Intent(this, NearBindGuideActivity::class.java)
        intent.putExtra("discoveryId", info.id)
        intent.putExtra("productNo", info.productCode)
        intent.putExtra("referpageid", BindPageAttribute.PAGE_MODEL_MANUALSELECTMODEL.pageId)
        startActivity(intent)
    }

    override fun jumpAlreadyBindPage(deviceId: String, amount: Int) {
        val intent = Intent(this, AlreadyBindActivity::class.java)
        intent.putExtra("deviceId", deviceId)
        // The flag and the device count tell AlreadyBindActivity that the bound device was found
        // by product code.
        intent.putExtra("extra_is_already_bind_for_product_code", true)
        intent.putExtra("extra_bind_device_amount", amount)
        intent.putExtra("referpageid", BindPageAttribute.PAGE_MODEL_MANUALSELECTMODEL.pageId)
        intent.putExtra("gio_refer_page_url", BindPageUrl.SEARCH_PAGE.url)
        startActivity(intent)
    }

    override fun showNotSupportIRToast() {
        MToast(this, R.string.bind_device_not_support_ir)
    }

    override fun showNotJoinHaigeekDialog(model: String) {
        if (isFinishing || isDestroyed) {
            return
        }
        // A blank model adds nothing to the message, otherwise a bracketed model note is formatted
        // into the dialog text.
        val modelInfo = if (model.isBlank()) "" else "（型号：$model）"
        val dialog = AlertDialog.Builder(this).create()
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_not_join,null)
        dialog?.setView(view)
        dialog?.setCancelable(false)
        dialog?.show()
        // The background and a width of 270 dp are set after show(), and the height wraps the
        // content.
        dialog?.window?.setBackgroundDrawableResource(R.drawable.bg_dialog_shape)
        val windowManager = dialog?.window?.attributes
        windowManager?.width = dpToPx(DP_270)
        windowManager?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog?.window?.attributes = windowManager
        view?.findViewById<TextView>(R.id.content)?.text = String.format(getString(R.string.scan_code_un_support_dialog_content) ,modelInfo)

        // The right button leaves the binding flow for the service tab; no other control is wired
        // here, and the dialog cannot be cancelled.
        view?.findViewById<TextView>(R.id.btn_right)?.setOnClickListener {
            jumpToServiceTab()
        }
    }

    /**
     * Opens the page through VirtualDomain, then calls destroy on BindLifecycleManager, whereas
     * finishActivities closes only the named screens.
     */
    private fun jumpToServiceTab() {
        VirtualDomain.getInstance().goToPage("https://vendor.example/app/main/index.html")
        BindLifecycleManager.manager.destroy()
    }

}
