/*
 * Shows the success page after a batch bind, listing the bound cellular devices and blocking the
 * back button. The presenter drives the page through the View methods, and the adapter reports row
 * taps through OnItemClickListener. The "next" button asks the presenter to update device info and
 * log a click. A row's settings tap opens DeviceInfoActivity with that row's index. Each page
 * start or stop is reported to the presenter for analytics.
 */
package com.galdarix.uhome.uplus.binding.presentation.batchbindsuccess

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.bindprotocol.BindPageAttribute
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache
import com.galdarix.uhome.uplus.binding.presentation.deviceinfo.DeviceInfoActivity
import com.galdarix.uhome.uplus.binding.util.RiotStrikeOnClickListener
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog

class BatchBindSuccess1Activity : Activity(), BatchBindSuccess1Contract.View, BatchBindSuccess1Contract.OnItemClickListener {

    /**
     * Filled only through setPresenter; every call on it is null-safe, so nothing happens until a
     * presenter registers itself.
     */
    private var presenter: BatchBindSuccess1Contract.Presenter? = null
    private lateinit var adapter: BatchBindSuccess1Adapter
    private lateinit var deviceListView: RecyclerView
    private lateinit var layoutManager: LinearLayoutManager
    private var progressDialog: MProgressDialog? = null
    private var referPageId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_multiplebind_success1)
        // Id of the page that opened this one; it is sent with the page-appear analytics in
        // onStart.
        referPageId = intent?.getStringExtra("referpageid")
        deviceListView = findViewById(R.id.multiply_recyclerView) as RecyclerView
        // The vertical-scroll override always returns true, so the list can scroll whatever its
        // parent layout does.
        layoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean {
                return true
            }
        }
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        // The adapter reads its device list from DeviceBindDataCache when it is built, so the
        // cache must already hold the binding info here.
        adapter = BatchBindSuccess1Adapter(this, this)
        deviceListView.adapter = adapter
        deviceListView.layoutManager = layoutManager
        (findViewById(R.id.multiply_next) as TextView).setOnClickListener(
                object : RiotStrikeOnClickListener() {
                    override fun riotStrikeOnClick(v: View?) {
                        presenter?.updateDeviceInfo()
                        presenter?.analyticsClickNext()
                    }
                })

        // The new presenter is not kept here; presenter stays null, and start below does nothing,
        // unless that constructor calls setPresenter on this view.
        BatchBindSuccess1Presenter(this, this)
        presenter?.start()
        // Runs after the presenter starts, resetting the cache's bind-fail count on each creation
        // of this page.
        DeviceBindDataCache.getInstance().clearBindFailCount()
    }

    override fun onBackPressed() {
        //屏蔽返回按钮
    }

    override fun onStart() {
        super.onStart()
        // Rebinds the rows from the adapter's list, so changes made to its items while another
        // page (such as device info) was on top show up on return.
        adapter.notifyDataSetChanged()
        presenter?.analyticsPageAppear(referPageId)
    }

    override fun onStop() {
        super.onStop()
        presenter?.analyticsPageDisappear()
    }

    /**
     * Leaves this page open underneath; only the next button leads here, because back presses are
     * swallowed.
     */
    override fun jumpBindSuccess2Page() {
        val intent = Intent(this, BatchBindSuccess2Activity::class.java)
        intent.putExtra("referpageid", BindPageAttribute.PAGE_MULTIPY_BINDINGSUCCESSPAGE1.pageId)
        startActivity(intent)
    }

    override fun onItemClick(position: Int) {
        presenter?.analyticsClickSetting(position)
        val intent = Intent(this, DeviceInfoActivity::class.java)
        intent.putExtra("referpageid",
            BindPageAttribute.PAGE_MULTIPY_BINDINGSUCCESSPAGE1.pageId)
        // The adapter row index, e.g. 2 for the third device, is passed so the info page can find
        // that device.
        intent.putExtra("device_list_position", position)
        startActivity(intent)
    }

    override fun refreshView() {
        adapter.notifyDataSetChanged()
    }

    override fun showProgressDialog() {
        // Posted to the UI thread so the presenter may call it from a background thread; the
        // dialog is created once and then reused.
        runOnUiThread {
            if (progressDialog == null) {
                progressDialog = MProgressDialog(this@BatchBindSuccess1Activity)
            }
            progressDialog?.show(R.string.please_loading, false)
        }
    }

    override fun dismissProgressDialog() {
        runOnUiThread {
            // Dismisses only a dialog that is showing, so a call before any show, or a second
            // call, is harmless.
            if (progressDialog?.isShowing == true) {
                progressDialog?.dismiss()
            }
        }
    }

    override fun setPresenter(presenter: BatchBindSuccess1Contract.Presenter?) {
        this.presenter = presenter
    }
}
