/*
 * Builds and shows a bottom-anchored error dialog when a QC bind step fails, and stores it in the
 * fragment's qcBindDialog field. run() works in a fixed order: it creates the dialog, attaches the
 * inflated layout, shows it, styles the window, loads the product image, fills the subtitle, picks
 * which button group is visible from the error, and then attaches the click listeners. Every step
 * after creation reads the dialog back through that field, so a step is skipped whenever the field
 * or the view it looks up is null.
 */
package com.galdarix.uhome.uplus.binding.presentation.bind

import android.app.AlertDialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.growingio.android.sdk.autotrack.inject.DialogInjector
import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.domain.usecase.UnitException
import com.galdarix.uhome.uplus.binding.util.dpToPx

class QcBindDialogRunnable(
    val fragment: NewStepFragment,
    val errorCode: String,
    val error: UnitException.Error
) : Runnable {
    override fun run() {
        // Any dialog already held in this field is overwritten by this new one.
        fragment.qcBindDialog =
            AlertDialog.Builder(fragment.activity).create()
        // The layout is inflated with no parent, so its root layout params are not used; the
        // window's width and height are set explicitly below instead.
        val view: View = LayoutInflater.from(fragment.activity)
            .inflate(R.layout.dialog_qc_bind_error, null)
        fragment.qcBindDialog?.setView(view)
        // With both flags off, neither the back key nor a touch outside closes the dialog, so
        // closing is left to the buttons' listeners.
        fragment.qcBindDialog?.setCancelable(false)
        fragment.qcBindDialog?.setCanceledOnTouchOutside(false)
        fragment.qcBindDialog?.let {
            it.show()
            // Reports the shown dialog to the GrowingIO autotrack injector.
            DialogInjector.alertDialogShow(it)
        }
        // The window is styled after show(): bottom gravity, the dialog_open animation, a
        // top-shaped background, full width, and a fixed height of 476 dp passed through dpToPx.
        fragment.qcBindDialog?.window?.let { window ->
            window.setGravity(Gravity.BOTTOM)
            window.setWindowAnimations(R.style.dialog_open)
            window.setBackgroundDrawableResource(R.drawable.bg_dialog_top_shape)
            val dialogLayoutParams = window.attributes
            dialogLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            dialogLayoutParams.height = dpToPx(476)
            window.attributes = dialogLayoutParams
        }
        // RESOURCE keeps only the decoded, transformed image in the disk cache, not the original
        // download.
        val options = RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)
        fragment.qcBindDialog?.findViewById<ImageView>(R.id.iv_head)?.let {
            // The request is tied to the fragment's lifecycle; if imageUrl2 fails to load,
            // default_device_icon is shown instead.
            Glide.with(fragment)
                .load(fragment.productInfo.imageUrl2)
                .apply(options)
                .error(R.drawable.default_device_icon)
                .into(it)
        }
        fragment.qcBindDialog?.findViewById<TextView>(R.id.tv_subtitle)?.let {
            // The format string receives appTypeName, or route_default_name when appTypeName is
            // null.
            it.text = String.format(
                fragment.getString(R.string.qc_bind_fail_dialog_subtitle),
                fragment.productInfo.appTypeName ?: fragment.getString(R.string.route_default_name)
            )
        }
        val bindBtnContainer = fragment.qcBindDialog?.findViewById<View?>(R.id.bind_btn_container)
        val configBtnContainer =
            fragment.qcBindDialog?.findViewById<View?>(R.id.config_btn_container)

        // The state, connect and bind errors show the bind button group and hide the config group.
        // The config error does the opposite. Any other error leaves both groups as the layout
        // defines them.
        when (error) {
            UnitException.Error.QC_STATE_ERROR -> {
                bindBtnContainer?.visibility = View.VISIBLE
                configBtnContainer?.visibility = View.GONE
            }
            UnitException.Error.QC_CONNECT_ERROR -> {
                bindBtnContainer?.visibility = View.VISIBLE
                configBtnContainer?.visibility = View.GONE
            }
            UnitException.Error.QC_BIND_ERROR -> {
                bindBtnContainer?.visibility = View.VISIBLE
                configBtnContainer?.visibility = View.GONE
            }
            UnitException.Error.QC_CONFIG_ERROR -> {
                bindBtnContainer?.visibility = View.GONE
                configBtnContainer?.visibility = View.VISIBLE
            }
            else -> {
            }
        }
        // Each listener gets the fragment and the error code held here. Buttons in
        // a hidden group still get listeners. A button missing from the layout is skipped.
        fragment.qcBindDialog?.findViewById<TextView>(R.id.quit)?.setOnClickListener(
            QcBindDialogQuitListener(fragment, errorCode)
        )

        fragment.qcBindDialog?.findViewById<Button>(R.id.btn_retry_bind)?.setOnClickListener(
            QcBindDialogRetryBindListener(
                fragment, errorCode
            )
        )

        fragment.qcBindDialog?.findViewById<Button>(R.id.btn_cancel_config)?.setOnClickListener(
            QcBindDialogCancelConfigListener(fragment, errorCode)
        )
        fragment.qcBindDialog?.findViewById<Button>(R.id.btn_retry_config)?.setOnClickListener(
            QcBindDialogRetryConfigListener(
                fragment, errorCode
            )
        )
    }
}
