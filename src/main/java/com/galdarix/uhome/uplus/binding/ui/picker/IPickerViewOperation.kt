/*
 * Contract a picker adapter implements so PickerView can size, frame and style rows.
 */
package com.galdarix.uhome.uplus.binding.ui.picker

import android.view.View

interface IPickerViewOperation {

    val visibleItemNumber: Int

    val selectedItemOffset: Int

    val lineColor: Int

    fun updateView(itemView: View, currentPosition: Int, selectedPosition: Int)

    fun selectView(itemView: View)
}
