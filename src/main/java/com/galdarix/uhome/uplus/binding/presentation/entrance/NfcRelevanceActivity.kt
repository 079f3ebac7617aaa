/*
 * Lists the family devices an NFC tag can be linked to and lets the user pick one. The presenter
 * created in onCreate fills the list through refreshNfcRelevancePage. The adapter reports a
 * selection through its callback, which enables the link button, and a tap on that button passes
 * the adapter's selected deviceId to relevanceDevice. The toast methods post to the UI thread, so
 * they can be called from any thread.
 */
package com.galdarix.uhome.uplus.binding.presentation.entrance

import android.os.Bundle
import android.widget.Button
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.ui.widget.MToast

/**
 * @name NfcRelevanceActivity
 */
class NfcRelevanceActivity : ConfigurationActivity(), Contract.NFCRelevanceView {

    private var presenter: Contract.NfcRelevancePresenter? = null
    /**
     * The same list instance is handed to the adapter, so refreshes mutate it in place and notify
     * the adapter rather than replacing it.
     */
    private val relevanceDeviceList: ArrayList<NfcRelevanceDeviceInfo.FamilyDeviceInfo> = ArrayList()
    private lateinit var nfcRelevanceAdapter: NfcRelevanceFamilyDeviceAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nfc_relevance)
        presenter = NfcRelevancePresenter(this, this)
        initView()
        // start runs after initView, so the lateinit adapter already exists if the presenter
        // refreshes the page right away.
        presenter?.start()
        findViewById<Button>(R.id.btn_device_relevance).setOnClickListener {
            presenter?.relevanceDevice(nfcRelevanceAdapter.deviceId)
        }
        findViewById<ImageView>(R.id.nav_icon_back).setOnClickListener { finish() }
    }

    private fun initView() {
        val manager = LinearLayoutManager(this)
        manager.orientation = RecyclerView.VERTICAL
        nfcRelevanceAdapter = NfcRelevanceFamilyDeviceAdapter(relevanceDeviceList, this) {
            showRelevanceButtonEnable()
        }
        findViewById<RecyclerView>(R.id.rl_relevance_device).apply {
            adapter = nfcRelevanceAdapter
            layoutManager = manager
        }
    }

    override fun refreshNfcRelevancePage(nfcRelevanceDeviceInfo: NfcRelevanceDeviceInfo) {
        // A null relevanceDeviceInfos leaves the current list untouched instead of clearing it.
        nfcRelevanceDeviceInfo.relevanceDeviceInfos?.let { relevanceDeviceInfos ->
            relevanceDeviceList.clear()
            relevanceDeviceList.addAll(relevanceDeviceInfos)
            nfcRelevanceAdapter.notifyDataSetChanged()
        }
    }

    override fun setPresenter(presenter: Contract.ConfigPresenter?) {
        // The cast accepts null, but throws ClassCastException for a ConfigPresenter that is not
        // an NfcRelevancePresenter.
        this.presenter = presenter as Contract.NfcRelevancePresenter?
    }

    override fun showDeviceUnbindToast() {
        runOnUiThread { MToast(this, R.string.device_unbind) }
    }

    override fun showRelevanceDeviceErrorToast() {
        runOnUiThread { MToast(this, R.string.nfc_relevance_device_failure) }
    }

    private fun showRelevanceButtonEnable() {
        // Checking the enabled state first means that repeated selections do not reapply the
        // background; showRelevanceButtonUnEnable mirrors this for disabling.
        if (!findViewById<Button>(R.id.btn_device_relevance).isEnabled) {
            findViewById<Button>(R.id.btn_device_relevance).isEnabled = true
            findViewById<Button>(R.id.btn_device_relevance).setBackgroundResource(R.drawable.shape_btn_wifi_connect_selector)
        }
    }

    override fun showRelevanceButtonUnEnable() {
        if (findViewById<Button>(R.id.btn_device_relevance).isEnabled) {
            findViewById<Button>(R.id.btn_device_relevance).isEnabled = false
            findViewById<Button>(R.id.btn_device_relevance).setBackgroundResource(R.drawable.connect_failed_btn_bg_diseble)
        }
    }
}
