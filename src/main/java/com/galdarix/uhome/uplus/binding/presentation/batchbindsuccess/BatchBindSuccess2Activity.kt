/*
 * Shows a city and lets the user refresh or save a location, handing all work to a presenter
 * through the View/Presenter contract. onCreate wires three tap targets: the city row requests a
 * location update, the finish text requests a save, and the back icon closes the screen. The
 * presenter answers through showCity and the progress-dialog methods. onStart, onResume and onStop
 * forward page-appear, start and page-disappear calls to it.
 */
package com.galdarix.uhome.uplus.binding.presentation.batchbindsuccess

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.growingio.android.sdk.autotrack.inject.ActivityInjector
import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.util.RiotStrikeOnClickListener
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog

class BatchBindSuccess2Activity : Activity(), BatchBindSuccess2Contract.View {
    /**
     * Set only through setPresenter; every call below uses ?. so it is skipped while this is null.
     */
    private var mPresenter: BatchBindSuccess2Contract.Presenter? = null
    private var progressDialog: MProgressDialog? = null
    /**
     * Read once from the launching intent and passed to the page-appear analytics call each time
     * onStart runs.
     */
    private var referPageId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_multiplebind_success2)
        val intent = intent
        referPageId = intent?.getStringExtra("referpageid")
        // The new presenter is not kept in a variable here, so mPresenter depends entirely on
        // setPresenter being called.
        BatchBindSuccess2Presenter(this, this)
        findViewById<RelativeLayout>(R.id.multiply_finish_city).setOnClickListener(object : RiotStrikeOnClickListener() {
            override fun riotStrikeOnClick(v: View?) {
                mPresenter?.analyticsClickLocation()
                mPresenter?.updateLocation()
            }

        })
        findViewById<ImageView>(R.id.multiply2_icon_back).setOnClickListener(object : RiotStrikeOnClickListener() {
            override fun riotStrikeOnClick(v: View?) {
                finish()
            }
        })
        findViewById<TextView>(R.id.multiply_finish).setOnClickListener(object : RiotStrikeOnClickListener() {
            override fun riotStrikeOnClick(v: View?) {
                mPresenter?.analyticsClickNext()
                mPresenter?.saveLocation()
            }
        })
    }

    override fun onStart() {
        super.onStart()
        mPresenter?.analyticsPageAppear(referPageId)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back to the screen starts the presenter again.
        mPresenter?.start()
    }

    override fun onStop() {
        super.onStop()
        mPresenter?.analyticsPageDisappear()
    }

    override fun showCity(city: String?) {
        findViewById<TextView>(R.id.multiply_city).text = city
    }

    override fun showProgressDialog() {
        // Posted to the UI thread so callers on other threads can use it; the dialog is created
        // once and then reused.
        runOnUiThread {
            if (progressDialog == null) progressDialog = MProgressDialog(this@BatchBindSuccess2Activity)
            progressDialog?.show(R.string.please_loading, false)
        }
    }

    override fun dismissProgressDialog() {
        runOnUiThread {
            // Dismisses only a dialog that exists and is showing, so calling this before any show
            // does nothing.
            if (progressDialog?.isShowing == true) progressDialog?.dismiss()
        }
    }

    override fun setPresenter(presenter: BatchBindSuccess2Contract.Presenter) {
        mPresenter = presenter
    }

    override fun onNewIntent(intent: Intent?) {
        ActivityInjector.onActivityNewIntent(this, intent)
        super.onNewIntent(intent)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        ActivityInjector.menuItemOnOptionsItemSelected(this, item)
        return super.onOptionsItemSelected(item)
    }
}
