/*
 * Shows a layout in a bottom-anchored, full-width dialog and keeps it so that it can be dismissed
 * later. Each `createDialog` call replaces the stored dialog. `dismissDialog` only closes the most
 * recent one.
 */
package com.galdarix.uhome.uplus.binding.presentation.finish

import android.app.AlertDialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.growingio.android.sdk.autotrack.inject.DialogInjector
import com.galdarix.uhome.uplus.binding.R

class PickerDialogHelper{

    private var dialog: AlertDialog? = null

    /**
     * Returns the inflated view so callers can find and wire its children.
     */
    fun createDialog(context: Context, layoutRes: Int): View {
        dialog = AlertDialog.Builder(context).create()
        // Inflated with no parent, so the dialog width comes from the window attributes set below.
        val view = LayoutInflater.from(context).inflate(layoutRes, null)
        dialog?.setView(view)
        // Touching outside does not close it, but the back key does.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(true)
        dialog?.show()
        dialog?.let{
            // Reports the shown dialog to the GrowingIO auto-tracking SDK.
            DialogInjector.alertDialogShow(it)
        }

        // Window settings are applied after `show()`. They remove padding, make the background
        // transparent, and stretch the width to match the parent.
        val window = dialog?.window
        window?.apply {
            setGravity(Gravity.BOTTOM)
            setWindowAnimations(R.style.dialog_open)
            decorView.setPadding(0, 0, 0, 0)
            decorView.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
            val layoutParams = attributes
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            attributes = layoutParams

        }

        return view
    }

     fun dismissDialog() {
        // Does nothing if no dialog was created or it is already hidden.
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
    }
}
