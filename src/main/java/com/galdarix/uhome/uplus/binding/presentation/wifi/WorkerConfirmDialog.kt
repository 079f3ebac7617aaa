/*
 * A two-button confirm dialog built on MAlertDialog with its own layout. The setters fill in the
 * title, message and button labels from resource ids. Both buttons send the click to the same
 * listener and then close the dialog.
 */
package com.galdarix.uhome.uplus.binding.presentation.wifi

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.ui.widget.MAlertDialog

class WorkerConfirmDialog(context: Context, private val listener: MAlertDialog.DialogClickListener)
    : MAlertDialog(context, 1) {

    fun setTitleText(id: Int) {
        // The ?.let skips the call when the view is not found, for example if the layout has not
        // been set yet.
        findViewById<TextView>(R.id.alert_dialog_title)?.let {

            it.setText(id)
        }
    }

    fun setContent(id: Int) {
        // The message is an EditText in this layout, not a TextView.
        findViewById<EditText>(R.id.alert_dialog_msg)?.let {
            it.setText(id)
        }
    }

    fun setLeftButtonText(id: Int) {
        findViewById<Button>(R.id.left_btn)?.let {
            it.setText(id)
        }
    }

    fun setRightButtonText(id: Int) {
        findViewById<Button>(R.id.right_btn)?.let {
            it.setText(id)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.alertdialog_checkbox_double_btn)
        findViewById<Button>(R.id.left_btn)?.let {
            it.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The listener gets the clicked view, so it has to tell the two buttons apart
                    // by v; the dialog is dismissed after the listener returns.
                    listener.onClick(v)
                    dismiss()
                }
            })
        }
        findViewById<Button>(R.id.right_btn)?.let {
            it.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    listener.onClick(v)
                    dismiss()
                }
            })
        }
    }
}
