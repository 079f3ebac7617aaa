/*
 * Hosts a binding step that shows a guide animation, as GIF or SVGA, sized to the screen width,
 * plus a guide text that may be HTML; a presenter decides what to show and when. onCreate sizes
 * both image views and creates the presenter. The presenter field is null until setPresenter is
 * called, and every presenter call goes through ?., so nothing happens before then. The confirm
 * dialog and the exit-block dialog are built on demand, kept in fields, and dismissed and cleared
 * in onDestroy. Back and the back icon open the exit-block dialog instead of leaving.
 */
package com.galdarix.uhome.uplus.binding.presentation.newdirectLink

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.growingio.android.sdk.autotrack.inject.ActivityInjector
import com.growingio.android.sdk.autotrack.inject.DialogInjector
import com.growingio.android.sdk.autotrack.inject.ViewClickInjector
import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.bindclient.vdn.DeviceBindFailureLauncher
import com.galdarix.uhome.uplus.binding.bindprotocol.BindPageAttribute
import com.galdarix.uhome.uplus.binding.domain.html.HtmlLoader
import com.galdarix.uhome.uplus.binding.presentation.finish.FinishActivity
import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.uplus.binding.util.StandardUtil
import com.galdarix.uhome.uplus.svgaplayer.SVGADrawable
import com.galdarix.uhome.uplus.svgaplayer.SVGAImageView
import com.galdarix.uhome.uplus.svgaplayer.SVGAParser
import com.galdarix.uhome.uplus.svgaplayer.SVGAVideoEntity
import com.galdarix.uhome.uplus.ui.widget.MAlertDialog

import java.io.IOException
import java.net.URL

import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifImageView

class NewDirectLinkKeyActivity : Activity(), NewDirectLinkKeyContract.View {

    private var presenter: NewDirectLinkKeyContract.Presenter? = null

    /**
     * Each field is null unless its dialog has been built. The show methods replace it; the hide
     * methods and onDestroy clear it.
     */
    private var confirmDialog: AlertDialog? = null
    private var exitBlockDialog: MAlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_directlink_key)
        val givKeyImage = findViewById<GifImageView>(R.id.giv_key_image)
        givKeyImage.scaleType = ImageView.ScaleType.FIT_XY
        val svgaKeyImage = findViewById<SVGAImageView>(R.id.svga_key_image)
        svgaKeyImage.scaleType = ImageView.ScaleType.FIT_XY
        var dm = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(dm)
        val screenWidth = dm.widthPixels

        val lp0 = givKeyImage.getLayoutParams()
        lp0.width = screenWidth
        // The height is three quarters of the width, a 4:3 box: a screen 1080 px wide gives 810
        // px. Both views get the same box, so switching which one is visible leaves the layout
        // unchanged.
        lp0.height = (screenWidth * 0.75).toInt()
        givKeyImage.requestLayout()

        val lp1 = svgaKeyImage.getLayoutParams()
        lp1.width = screenWidth
        lp1.height = (screenWidth * 0.75).toInt()
        svgaKeyImage.requestLayout()

        // The back icon does not finish the activity; like onBackPressed, it opens the exit-block
        // dialog.
        findViewById<ImageView>(R.id.iv_key_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ViewClickInjector.viewOnClick(this, v)
                showExitBlockDialog()
            }
        })
        // The new instance is not kept here. presenter is filled only by setPresenter, so the
        // start() below does nothing unless that has already happened.
        NewDirectLinkKeyPresenter(this, this)
        presenter?.start()
    }


    override fun onStart() {
        super.onStart()
        presenter?.analyticsPageAppear(intent?.getStringExtra("referpageid"))
    }

    override fun onStop() {
        super.onStop()
        presenter?.analyticsPageDisappear()
    }

    override fun onDestroy() {
        // Any open dialog is dismissed before the activity goes away, and both fields are cleared.
        if (confirmDialog?.isShowing == true) {
            confirmDialog?.dismiss()
        }
        confirmDialog = null
        if (exitBlockDialog?.isShowing == true) {
            exitBlockDialog?.dismiss()
        }
        exitBlockDialog = null
        super.onDestroy()
    }

    override fun setPresenter(presenter: NewDirectLinkKeyContract.Presenter) {
        this.presenter = presenter
    }

    override fun showImage(url: String?) {
        url?.let {
            try {
                // GifDrawable's String constructor opens a local file path. When that fails with
                // IOException, the value goes to Glide instead, which can load remote URLs.
                val gifFromUrl = GifDrawable(url)
                findViewById<GifImageView>(R.id.giv_key_image).visibility = View.VISIBLE
                findViewById<SVGAImageView>(R.id.svga_key_image).visibility = View.GONE
                findViewById<GifImageView>(R.id.giv_key_image).setImageDrawable(gifFromUrl)
            } catch (e: IOException) {
                // Glide rejects a destroyed activity, hence the check. This fallback does not
                // change which image view is visible.
                if (!isFinishing && !isDestroyed) {
                    val options = RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    Glide.with(this).load(url).apply(options).into(findViewById<GifImageView>(R.id.giv_key_image))
                }
            }
        }
    }

    /**
     * Switches to the SVGA view before decoding, which completes through a callback. On error the
     * callback only logs, leaving the SVGA view shown but empty.
     */
    override fun showSvgaImage(svgaUrl: String) {
        findViewById<GifImageView>(R.id.giv_key_image).visibility = View.GONE
        findViewById<SVGAImageView>(R.id.svga_key_image).visibility = View.VISIBLE
        val parser = SVGAParser(this)
        parser.decodeFromURL(URL(svgaUrl), object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                Log.logger().debug("NewDirectLinkKey SVGAParser decodeFromURL onComplete")
                val drawable = SVGADrawable(videoItem)
                findViewById<SVGAImageView>(R.id.svga_key_image)?.setImageDrawable(drawable)
                findViewById<SVGAImageView>(R.id.svga_key_image)?.startAnimation()
            }

            override fun onError() {
                Log.logger().debug("NewDirectLinkKey SVGAParser decodeFromURL error")
            }
        })
    }

    override fun showText(text: String?, isRtf: Boolean) {
        text?.let {
            // isRtf selects HTML rendering through HtmlLoader. Plain text instead gets a fixed
            // 16sp size and the dark_black colour. Null text leaves the current text in place.
            if (isRtf) {
                findViewById<TextView>(R.id.tv_key_content).setText(HtmlLoader.htmlFrom(text, this))
            } else {
                findViewById<TextView>(R.id.tv_key_content).text = text
                findViewById<TextView>(R.id.tv_key_content).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                findViewById<TextView>(R.id.tv_key_content).setTextColor(ContextCompat.getColor(this, R.color.dark_black))
            }
        }
    }

    /**
     * Each call builds a new dialog and overwrites the field. Back presses and outside touches
     * can't dismiss it, so only hideConfirmDialog or onDestroy closes it.
     */
    override fun showConfirmDialog() {
        if (!isFinishing && !isDestroyed) {
            confirmDialog = AlertDialog.Builder(this).create()
            val confirmView = LayoutInflater.from(this).inflate(R.layout.dialog_new_directlink_key, null)
            confirmDialog?.setView(confirmView)
            confirmDialog?.setCanceledOnTouchOutside(false)
            confirmDialog?.setCancelable(false)
            confirmDialog?.let {
                it.show()
                DialogInjector.alertDialogShow(it)
            }
            // The window settings are applied after show(). The width is 93% of the screen width:
            // 1080 px gives 1004 px.
            confirmDialog?.window?.let {
                it.setGravity(Gravity.CENTER)
                it.setWindowAnimations(R.style.dialog_open)
                it.setBackgroundDrawableResource(R.drawable.bg_dialog_shape)
                val p = it.attributes
                p.width = (StandardUtil.getScreenWidth(this) * 0.93).toInt()
                p.height = ViewGroup.LayoutParams.WRAP_CONTENT
                it.setAttributes(p)
            }
        }
    }

    override fun hideConfirmDialog() {
        if (!isFinishing && !isDestroyed) {
            // While the activity is finishing or destroyed nothing happens here; onDestroy
            // dismisses and clears the dialog in that case.
            if (confirmDialog?.isShowing == true) {
                confirmDialog?.dismiss()
            }
            confirmDialog = null
        }
    }

    override fun jumpSuccessPage() {
        val finishIntent = Intent(this, FinishActivity::class.java)
        // This page's id is sent as referpageid, the same extra this activity reads in onStart.
        // The current activity is not finished here.
        finishIntent.putExtra("referpageid", BindPageAttribute.PAGE_NEW_DIRECT_LINK_KEY.pageId)
        startActivity(finishIntent)
    }

    override fun jumpFailurePage() {
        DeviceBindFailureLauncher.launch()
    }

    override fun showExitBlockDialog() {
        if (!isFinishing && !isDestroyed) {
            // The dialog is shown before its texts are set. title, msg and rightButton are reached
            // with ?., so a missing one is skipped.
            exitBlockDialog = MAlertDialog(this, 1)
            exitBlockDialog?.show()
            exitBlockDialog?.setCancelable(false)
            exitBlockDialog?.title?.text = getString(R.string.dev_dialog_hint_break)
            exitBlockDialog?.msg?.setText(R.string.dev_config_tip3)
            exitBlockDialog?.rightButton?.setText(R.string.device_scan_know2)
        }
    }

    override fun hideExitBlockDialog() {
        if (!isFinishing && !isDestroyed) {
            if (exitBlockDialog?.isShowing == true) {
                exitBlockDialog?.dismiss()
            }
            exitBlockDialog = null
        }
    }

    override fun onBackPressed() {
        // super is not called, so the back key never closes this screen; it only brings up the
        // dialog.
        showExitBlockDialog()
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
