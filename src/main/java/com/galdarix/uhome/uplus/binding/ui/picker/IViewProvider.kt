/*
 * Supplies an item layout resource, binds data into a view, and restyles it by position.
 */
package com.galdarix.uhome.uplus.binding.ui.picker

import android.view.View

interface IViewProvider<T> {

    fun onBindView(itemView: View, itemData: T?)

    fun resLayout(): Int

    fun updateView(itemView: View, currentPosition: Int, selectedPosition: Int)
}
