/*
 * Fills and styles one row of the floor picker. It shows a floor's value and restyles rows by
 * their distance from the selected position.
 */
package com.galdarix.uhome.uplus.binding.presentation.finish

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.galdarix.uhome.uplus.binding.Floor
import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.ui.picker.IViewProvider

/**
 * Brief 楼层选择
 */
class FloorPickerViewProvider(private val context: Context) : IViewProvider<Floor> {

    override fun resLayout(): Int {
        return R.layout.adapter_picker_room
    }

    override fun onBindView(itemView: View, itemData: Floor?) {
        val nameView = itemView.findViewById<TextView>(R.id.value)
        // Rows are recycled, so the text is cleared first. A padding row, which gets null, then
        // shows nothing.
        nameView.text = ""
        if (itemData != null) {
            nameView.text = itemData.value
            // The tag carries the floor object so that a selected row view can be traced back to
            // its data.
            itemView.tag = itemData
        }
    }

    override fun updateView(itemView: View, currentPosition: Int, selectedPosition: Int) {
        val nameView = itemView.findViewById<TextView>(R.id.value)
        // Example with selected position 4: row 4 is 17sp dark black, rows 3 and 5 are 15sp light
        // black, and every other row is 15sp light gray.
        if (currentPosition == selectedPosition) {
            nameView.textSize = 17f
            nameView.setTextColor(ContextCompat.getColor(context, R.color.dark_black))
        } else if (currentPosition == selectedPosition + 1 || currentPosition == selectedPosition - 1) {
            nameView.textSize = 15f
            nameView.setTextColor(ContextCompat.getColor(context, R.color.light_black))
        } else {
            nameView.textSize = 15f
            nameView.setTextColor(ContextCompat.getColor(context, R.color.light_gray))
        }
    }
}
