/*
 * Shows the nearby devices that discovery found for the current product in a list, with a looping
 * search animation, and passes a tapped device to the presenter. onCreate builds the layout, then
 * creates NewDirectLinkSearchPresenter. That constructor sets the presenter field through
 * setPresenter and fills the list through initData, and only after that does start register for
 * discovery updates, which onDestroy removes. When the presenter accepts a device it calls
 * jumpNewDirectLinkKeyPage. onStart and onStop bracket the page-view analytics, and onResume and
 * onPause bracket the animation.
 */
package com.galdarix.uhome.uplus.binding.presentation.newdirectLinksearch

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.bindprotocol.BindPageAttribute
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverInfo
import com.galdarix.uhome.uplus.binding.presentation.newdirectLink.NewDirectLinkKeyActivity

class NewDirectLinkSearchActivity : Activity(), NewDirectLinkSearchContract.View,
    NewDirectLinkSearchContract.OnItemClickListener {

    /**
     * Set only from the presenter's constructor through setPresenter; it is null until then, which
     * the safe calls allow for.
     */
    private var presenter: NewDirectLinkSearchContract.Presenter? = null

    private var searchAdapter: NewDirectLinkSearchAdapter? = null

    private var animation: Animation? = null

    override fun setPresenter(presenter: NewDirectLinkSearchContract.Presenter) {
        this.presenter = presenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_direct_link_key_search)

        findViewById<ImageView>(R.id.nav_icon_back).setOnClickListener { v: View? ->

            presenter?.analyticsClickNavBarPop()

            finish()
        }

        initAnimation()

        // The instance is not stored here, because its constructor calls setPresenter and initData
        // on this view, so setContentView must already have run.
        NewDirectLinkSearchPresenter(this,this)

        presenter?.start()

    }

    override fun onStart() {
        super.onStart()
        presenter?.analyticsPageAppear(intent?.getStringExtra("referpageid"))
    }

    override fun onResume() {
        super.onResume()

        // Started again on every resume because onPause clears it.
        animation?.let { startAnimation(findViewById(R.id.ble_search_animation), it) }
    }

    override fun onPause() {
        super.onPause()

        stopAnimation(findViewById(R.id.ble_search_animation))
    }

    override fun onStop() {
        super.onStop()

        presenter?.analyticsPageDisappear()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.stop()
    }

    override fun initData(discoverList: MutableList<DiscoverInfo>) {

        // Always reports vertical scrolling as possible, whatever the content size.
        val layoutManager: LinearLayoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically() = true
        }
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL)
        // The adapter gets its own copy of the list, so its clear-and-refill in refreshData never
        // empties the caller's list. Each call builds a new adapter and replaces the old one.
        searchAdapter = NewDirectLinkSearchAdapter(this, discoverList.toMutableList(), this)
        findViewById<RecyclerView>(R.id.ble_devices).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.ble_devices).adapter = searchAdapter

    }

    override fun notifyDataChanged(discoverList: MutableList<DiscoverInfo>) {
        searchAdapter?.refreshData(discoverList)
    }

    override fun onItemClick(discoverId: String, devName: String) {
        presenter?.analyticsSelectModel(devName)
        presenter?.config(discoverId)
    }

    override fun jumpNewDirectLinkKeyPage() {
        val intent = Intent(this@NewDirectLinkSearchActivity, NewDirectLinkKeyActivity::class.java)
        // Tells the next page which page it came from, in the same extra that onStart reads here.
        intent.putExtra("referpageid", BindPageAttribute.PAGE_NEW_DIRECT_LINK_SEARCH.pageId)
        startActivity(intent)
    }

    private fun initAnimation() {
        animation = AnimationUtils.loadAnimation(this, R.anim.ble_search_anim)
        // -1 is Animation.INFINITE, so the animation repeats until onPause clears it.
        animation?.repeatCount = -1
    }

    private fun startAnimation(view: View, animation: Animation) {
        runOnUiThread {
            view.startAnimation(animation)
        }
    }

    private fun stopAnimation(view: View) {
        runOnUiThread {
            view.clearAnimation()
        }
    }

}
