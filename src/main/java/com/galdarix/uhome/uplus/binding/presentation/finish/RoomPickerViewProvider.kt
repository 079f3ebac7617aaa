/*
 * Draws each picker row as one line of text and restyles it by its distance from the selected
 * position. The centred row is 17sp dark black, its two direct neighbours are 15sp light black,
 * and all rows further away are 15sp light gray.
 */
package com.galdarix.uhome.uplus.binding.presentation.finish

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.ui.picker.IViewProvider

class RoomPickerViewProvider(private val context: Context) : IViewProvider<String> {
    override fun resLayout(): Int = R.layout.adapter_picker_room

    override fun onBindView(itemView: View, itemData: String?) {
        val textView = itemView.findViewById<TextView>(R.id.value)
        // Padding rows arrive as null, so they show empty text and carry a null tag.
        textView.text = itemData ?: ""
        itemView.tag = itemData
    }

    override fun updateView(itemView: View, currentPosition: Int, selectedPosition: Int) {
        val textView = itemView.findViewById<TextView>(R.id.value)
        if (currentPosition == selectedPosition) {
            // The Float textSize setter takes sp units.
            textView.textSize = 17f
            textView.setTextColor(ContextCompat.getColor(context, R.color.dark_black))
        } else if (currentPosition == selectedPosition + 1 || currentPosition == selectedPosition - 1) {
            textView.textSize = 15f
            textView.setTextColor(ContextCompat.getColor(context, R.color.light_black))
        } else {
            textView.textSize = 15f
            textView.setTextColor(ContextCompat.getColor(context, R.color.light_gray))
        }
    }
}
