/*
 * A LinearLayoutManager whose canScrollVertically always returns true instead of deferring to the
 * orientation check.
 */
package com.galdarix.uhome.uplus.binding.presentation.bind

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager

class NewStepLinearLayoutManager(private val activity: FragmentActivity, context: Context) :
    LinearLayoutManager(context) {
    override fun canScrollVertically(): Boolean {
        return true
    }
}
