/*
 * Receives the item view a picker scroll settled on.
 */
package com.galdarix.uhome.uplus.binding.ui.picker

import android.view.View

interface OnPickerScrolledListener {

    fun onPickerScrollSelected(itemView: View)
}
