/*
 * Shows the gateways the user can bind, or a hint listing the supported gateway models when there
 * are none, and passes a tapped gateway on to the binding guide. onCreate builds the presenter,
 * whose constructor calls back setPresenter and initView. start() then loads the cached product
 * data and calls showTitle plus either showDeviceListView or showNoDeviceView. Lifecycle callbacks
 * and the back button forward to the presenter's analytics methods, and a tap caches the choice
 * before GuideHomeActivity opens.
 */
package com.galdarix.uhome.uplus.binding.presentation.gateway

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.bindprotocol.BindPageAttribute
import com.galdarix.uhome.uplus.binding.domain.model.MainDeviceRealInfo
import com.galdarix.uhome.uplus.binding.presentation.steps.GuideHomeActivity

/**
 * 多网关选择页面
 */
class GatewayListActivity : Activity(), GatewayListContract.View,
    GatewayListContract.OnGateWayItemClickListener {
    private lateinit var deviceListView: androidx.recyclerview.widget.RecyclerView
    private lateinit var adapter: GatewayDeviceAdapter
    private lateinit var layoutManager: androidx.recyclerview.widget.LinearLayoutManager
    /**
     * Backing list handed to the adapter in initView; showDeviceListView refills this same list in
     * place rather than replacing it.
     */
    private val gateWayInfo = mutableListOf<MainDeviceRealInfo>()
    private var presenter: GatewayListContract.Presenter? = null
    private var referPageId: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before the presenter is built, because the presenter's
        // constructor calls initView, which looks up views by id.
        setContentView(R.layout.activity_gateway_list)
        presenter = GatewayListPresenter(this, this)
        // start() runs here, before onStart, so the presenter's product data is loaded by the time
        // analyticsPageAppear uses it.
        presenter?.start()
        intent?.let {
            // Kept for onStart, where it is sent as the referring page of the appear event.
            referPageId = it.getStringExtra("referpageid")
        }
    }

    override fun setPresenter(presenter: GatewayListContract.Presenter) {
        this.presenter = presenter
    }

    override fun initView() {
        deviceListView = findViewById(R.id.gw_device_list)
        layoutManager = object : androidx.recyclerview.widget.LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean = true
        }.apply {
            orientation = androidx.recyclerview.widget.LinearLayoutManager.VERTICAL
        }
        adapter = GatewayDeviceAdapter(gateWayInfo, this, this)
        deviceListView.run {
            adapter = this@GatewayListActivity.adapter
            layoutManager = this@GatewayListActivity.layoutManager
        }
        findViewById<ImageView>(R.id.nav_icon_back)?.setOnClickListener {
            presenter?.analyticsClickNavbarPop()
            finish()
        }
    }

    override fun showDeviceListView(devices: MutableList<MainDeviceRealInfo>) {
        findViewById<LinearLayout>(R.id.content_no_device)?.visibility = View.GONE
        findViewById<LinearLayout>(R.id.gw_device_list_parent)?.visibility = View.VISIBLE
        // Clearing and adding to the list the adapter was built with is what makes
        // notifyDataSetChanged show the new devices.
        gateWayInfo.run {
            clear()
            addAll(devices)
        }
        adapter.notifyDataSetChanged()
    }

    override fun showNoDeviceView(supportGwTip: SpannableStringBuilder) {
        findViewById<LinearLayout>(R.id.content_no_device)?.visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.gw_device_list_parent)?.visibility = View.GONE
        findViewById<TextView>(R.id.support_device_name)?.text = supportGwTip
    }

    override fun showTitle(title: String) {
        findViewById<TextView>(R.id.title_msg)?.text = title
    }


    override fun onItemClick(gatewayInfo: MainDeviceRealInfo) {
        // The presenter stores the chosen gateway in the shared bind cache and logs the click
        // before the guide page is opened.
        presenter?.onSelectModel(gatewayInfo)
        Intent(this, GuideHomeActivity::class.java).apply {
            putExtra("activity_flag", 0)
            setPackage(packageName)
            // Marks this list page as the referrer for the guide page.
            putExtra("referpageid", BindPageAttribute.PAGE_GW_LIST.pageId)
        }.also {
            startActivity(it)
        }
    }

    override fun onStart() {
        super.onStart()
        presenter?.analyticsPageAppear(referPageId)
    }

    override fun onStop() {
        super.onStop()
        presenter?.analyticsPageDisappear()
    }
}
