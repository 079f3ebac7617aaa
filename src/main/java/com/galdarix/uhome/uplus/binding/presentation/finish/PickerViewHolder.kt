/*
 * Holds one inflated picker row and exposes its root view for binding.
 */
package com.galdarix.uhome.uplus.binding.presentation.finish

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class PickerViewHolder(val view: View) : RecyclerView.ViewHolder(view)
