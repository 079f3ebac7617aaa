/*
 * Shows a vertical list of discovered device ids and leads the user on to a bind or setup-steps
 * page once one is picked. The activity is the view side of BtPureSearchContract. The presenter
 * pushes id lists through notifyDeviceListChanged, a row tap forwards the id to
 * getBLEConfigurable, and the presenter's showBindPage or showConfigStepsPage calls open the next
 * activity. deviceIds is the one list the adapter reads, so initView must run before any list
 * update. onStart and onStop start and stop a looping search animation and report page appear and
 * disappear.
 */
package com.galdarix.uhome.uplus.binding.presentation.btsearch

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.growingio.android.sdk.autotrack.inject.ActivityInjector
import com.growingio.android.sdk.autotrack.inject.ViewClickInjector
import com.galdarix.uhome.uplus.binding.behavior.BindPageUrl
import com.galdarix.uhome.uplus.binding.bindprotocol.BindPageAttribute
import com.galdarix.uhome.uplus.binding.presentation.bind.BindActivity
import com.galdarix.uhome.uplus.binding.presentation.steps.GuideHomeActivity
import com.galdarix.uhome.uplus.binding.util.BindingHelpH5Util

class BtPureSearchActivity : Activity(), BtPureSearchContract.View, BtPureSearchContract.OnItemClickListener {
    private lateinit var recycleView: RecyclerView
    private lateinit var idAdapter: BtPureSearchAdapter
    /**
     * Owned here but read directly by the adapter, so it is only changed in place; assigning a new
     * list would leave the adapter showing the old one.
     */
    private var deviceIds: MutableList<String> = ArrayList<String>()
    private lateinit var linearLayoutManager: LinearLayoutManager
    /**
     * Set only through setPresenter; until then every presenter call below is skipped by the safe
     * call.
     */
    private var presenter: BtPureSearchContract.Presenter? = null
    private var animationView: View? = null
    private var animation : Animation? =null
    private var referPageid:String ?= null
    override fun setPresenter(presenter: BtPureSearchContract.Presenter) {
        this.presenter = presenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.galdarix.uhome.uplus.binding.R.layout.activity_ble_search_device)
        // The created object is not kept; presenter gets a value only through setPresenter.
        BtPureSearchPresenter(this, this)
        val intent = intent
        if(intent != null) {
            // The caller's page id, passed to analyticsPageAppear on each start; stays null when
            // the extra is absent.
            referPageid = intent.getStringExtra("referpageid")
        }
    }

    override fun initView() {
        recycleView = findViewById<RecyclerView>(com.galdarix.uhome.uplus.binding.R.id.ble_devices)
        linearLayoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean {
                return true
            }
        }
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        // The adapter reads productInfo from DeviceBindDataCache in its constructor, so that cache
        // must be filled before initView runs.
        idAdapter = BtPureSearchAdapter(deviceIds, this,this)
        recycleView.layoutManager = linearLayoutManager
        recycleView.adapter = idAdapter

        val action = findViewById<ImageView>(com.galdarix.uhome.uplus.binding.R.id.nav_icon_back)
        action?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                ViewClickInjector.viewOnClick(this, view)
                presenter?.analyticsClickNavbarPop()
                finish()
            }
        })
        findViewById<TextView>(com.galdarix.uhome.uplus.binding.R.id.ble_search_none)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                ViewClickInjector.viewOnClick(this, view)
                presenter?.analyticsClickHelp()
                BindingHelpH5Util.goToBindingHelpPage("noble",this@BtPureSearchActivity)
            }
        })
        animationView = findViewById<View>(com.galdarix.uhome.uplus.binding.R.id.ble_search_animation)
        initAnimation()
    }

    private fun initAnimation(){
        animation = AnimationUtils.loadAnimation(this, com.galdarix.uhome.uplus.binding.R.anim.ble_search_anim)
        if (animation != null) {
            // Repeating forever keeps the animation running until onStop clears it.
            animation!!.repeatCount = Animation.INFINITE
        }
    }
    override fun onStart() {
        super.onStart()
        // Runs on every start, so coming back from a later page starts the presenter again and
        // logs another page appear.
        presenter?.start()
        presenter?.analyticsPageAppear(referPageid)
        startAnimation(animationView,animation)
    }

    private fun startAnimation(view: View?, animation: Animation?) {
        // Posted to the UI thread; if animationView was not found, nothing starts.
        runOnUiThread {
            view?.startAnimation(animation)
        }
    }
    override fun onStop() {
        super.onStop()
        presenter?.analyticsPageDisappear()
        // Pairs with startAnimation in onStart, so the loop stops while the page is hidden.
        stopAnimation(animationView)
    }

    private fun stopAnimation(view: View?) {
        view?.clearAnimation()
    }


    override fun notifyDeviceListChanged(devices : List<String>){
        // Updates may come from off the main thread, so the swap and the refresh run on the UI
        // thread; the list is replaced whole, e.g. [a, b] followed by [c] leaves only c.
        runOnUiThread {
            deviceIds.clear()
            deviceIds.addAll(devices)
            idAdapter.notifyDataSetChanged()
        }
    }


    override fun onItemClick(discoverId: String,devName : String) {
        // The raw id goes to getBLEConfigurable, and the shown name, prefix plus id, goes to
        // analytics.
        presenter?.getBLEConfigurable(discoverId)
        //埋点
        presenter?.analyticsSelectModel(devName)
    }


    override fun showBindPage() {
        val intent = Intent(this, BindActivity::class.java)
        intent.`package` = packageName
        // Both target pages get this screen's page id as referpageid, the same key onCreate reads
        // from its own intent.
        intent.putExtra("referpageid", BindPageAttribute.PAGE_MODEL_MANUALSELECTMODEL.pageId)
        intent.putExtra("gio_refer_page_url", BindPageUrl.SELECT_DEV_MODEL.url)
        startActivity(intent)
    }

    override fun showConfigStepsPage() {
        val intent = Intent(this, GuideHomeActivity::class.java)
        intent.putExtra("activity_flag", 0)
        intent.putExtra("referpageid", BindPageAttribute.PAGE_MODEL_MANUALSELECTMODEL.pageId)
        startActivity(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Presenter cleanup waits until destroy, unlike the animation, which stops at each onStop.
        presenter?.stop()
    }
    override fun onNewIntent(intent: Intent) {
        ActivityInjector.onActivityNewIntent(this, intent)
        super.onNewIntent(intent)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        ActivityInjector.menuItemOnOptionsItemSelected(this, item)
        return super.onOptionsItemSelected(item)
    }
}
