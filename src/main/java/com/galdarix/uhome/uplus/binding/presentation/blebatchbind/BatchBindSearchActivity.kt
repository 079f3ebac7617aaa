/*
 * Activity for the batch-bind search screen: a device list, a looping search animation, and
 * buttons that forward clicks to the presenter. onCreate inflates the layout and builds a
 * BatchBindSearchPresenter with this activity as both view and context; the presenter reference
 * arrives through setPresenter. onStart starts the presenter, logs page appear and runs the
 * animation; onStop logs disappear and clears the animation; onDestroy stops the presenter. Device
 * lists come in through notifyDeviceListChanged and are copied into a list the adapter reads
 * directly.
 */
package com.galdarix.uhome.uplus.binding.presentation.blebatchbind

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.behavior.BindPageUrl
import com.galdarix.uhome.uplus.binding.bindprotocol.BindPageAttribute
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverInfo
import com.galdarix.uhome.uplus.binding.presentation.bind.BindActivity

class BatchBindSearchActivity : Activity(), BatchBindSearchContract.View  {



    /**
     * Null until setPresenter runs; every call goes through ?., so clicks and lifecycle events
     * before then do nothing.
     */
    private var presenter: BatchBindSearchContract.Presenter? = null

    private lateinit var batchBindSearchAdapter: BatchBindSearchAdapter

    private var animation: Animation? = null

    private lateinit var recycleView: RecyclerView

    private lateinit var linearLayoutManager: LinearLayoutManager

    private var referPageId: String = ""

    /**
     * The adapter keeps a reference to this same instance, so it is cleared and refilled in place
     * rather than replaced.
     */
    private val discoverInfoList : MutableList<DiscoverInfo> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_blemesh_search_device)
        // The constructed object is not kept here; the presenter field is filled only by
        // setPresenter.
        BatchBindSearchPresenter(this, this)

        val intent = intent
        // Used as the refer page id for page_appear in onStart; a missing extra becomes "".
        referPageId = intent?.getStringExtra("referpageid") ?: ""
    }

    override fun initView() {
        recycleView = findViewById(R.id.ble_mesh_devices)
        // Vertical scrolling is always reported as allowed.
        linearLayoutManager = object : LinearLayoutManager(this){
            override fun canScrollVertically(): Boolean {
                return true
            }
        }
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        // The adapter is a lateinit field created here, so notifyDeviceListChanged must not run
        // before initView.
        batchBindSearchAdapter = BatchBindSearchAdapter(discoverInfoList,this)
        recycleView.layoutManager = linearLayoutManager
        recycleView.adapter= batchBindSearchAdapter
        findViewById<ImageView>(R.id.nav_icon_back)?.setOnClickListener {
            presenter?.analyticsClickNavbarPop()
            finish()
        }

        findViewById<TextView>(R.id.ble_mesh_search_none)?.setOnClickListener{
            presenter?.analyticsClickHelp()
            presenter?.jumpHelpPage()
        }

        findViewById<Button>(R.id.ble_mesh_add_device)?.setOnClickListener{
            presenter?.analyticsClickBind()
            presenter?.addBatchBindDevice()
        }

        initAnimation()
    }


    override fun notifyDeviceListChanged(discoverDeviceList: List<DiscoverInfo>) {
        // Posted to the UI thread because the presenter may call this from discovery callbacks.
        // The header shows the new count formatted into the discovered-devices string.
        runOnUiThread {
            discoverInfoList.clear()
            discoverInfoList.addAll(discoverDeviceList)
            batchBindSearchAdapter.notifyDataSetChanged()
            findViewById<TextView>(R.id.ble_mesh_device_discovered)?.apply {
                this.text = String.format(getString(R.string.ble_mesh_device_discovered), discoverInfoList.size)
            }
        }


    }

    override fun showAddDeviceButtonEnable(enable: Boolean) {

        val addDevBtn = findViewById<Button>(R.id.ble_mesh_add_device)
        addDevBtn.isEnabled = enable
    }

    override fun showSearchNonView(content: String) {
        findViewById<TextView>(R.id.ble_mesh_search_none).apply {
            this.text = content
        }

    }

    /**
     * Opens the bind page with only refer-page extras, no device data, and restricts the intent to
     * this app's package.
     */
    override fun jumpSingleBindPage() {
        val intent  =  Intent(this,BindActivity:: class.java)
        intent.putExtra("referpageid", BindPageAttribute.PAGE_BLE_MESH_MODEL_LIST.pageId)
        intent.putExtra("gio_refer_page_url", BindPageUrl.SCAN_DEV_LIST_FOR_BATCH.url)
        intent.setPackage(packageName)
        startActivity(intent)
    }

    override fun jumpMultipleBindPage() {
        var intent = Intent(this, BleMeshMultipleBindActivity::class.java)
        intent.putExtra("referpageid", BindPageAttribute.PAGE_BLE_MESH_MODEL_LIST.pageId)
        startActivity(intent)
    }


    override fun onStart() {
        super.onStart()
        // start runs before analyticsPageAppear, so the logged device list is the freshly rebuilt
        // one.
        presenter?.start()
        presenter?.analyticsPageAppear(referPageId)

        startAnimation(findViewById(R.id.ble_search_animation), animation)
    }

    /**
     * The presenter is not stopped here, so the device list keeps updating while the activity is
     * in the background, until onDestroy.
     */
    override fun onStop() {
        super.onStop()
        presenter?.analyticsPageDisappear()
        stopAnimation(findViewById(R.id.ble_search_animation))
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.stop()
    }



    /**
     * The search animation repeats without end until stopAnimation clears it.
     */
    private fun initAnimation() {
        animation = AnimationUtils.loadAnimation(this, R.anim.ble_search_anim)
        animation?.repeatCount  = Animation.INFINITE
    }

    /**
     * Does nothing if either the view or the animation is missing.
     */
    private fun startAnimation(view: View?, animation: Animation?) {
        if (animation == null || view == null) return;

        view.startAnimation(animation);
    }

    private fun stopAnimation(view: View?) {
        if (view == null) return;
        view.clearAnimation();
    }

    override fun setPresenter(presenter: BatchBindSearchContract.Presenter) {
        this.presenter = presenter
    }
}
