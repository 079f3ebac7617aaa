/*
 * Shows a list of brand names with one row highlighted, tracked by selectIndex, which starts at
 * the first entry. Tapping a row reports the brand to the listener, moves selectIndex to that row
 * and rebinds the whole list so the old and new rows swap styling.
 */
package com.galdarix.uhome.uplus.binding.presentation.model

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.galdarix.uhome.uplus.binding.R

class BrandGroupAdapter (private val items: List<String>, val context: Context, val listener: ModelContract.AdapterClickListener) : RecyclerView.Adapter<BrandGroupAdapter.ModelHolder>() {
    /**
     * Position of the highlighted row. A change takes effect only when rows are bound again.
     */
    internal var selectIndex: Int = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ModelHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.adapter_brandgroup_item, parent, false)
        return ModelHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ModelHolder, position: Int) {
        holder.bind(items.get(position) ?: "", position)
    }

    inner class ModelHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: String, position: Int) = with(itemView) {
            findViewById<TextView?>(R.id.brand_name)?.text = item
            // Both branches set the icon and the text colour, because recycled rows keep the
            // previous row's styling.
            if (selectIndex == position) {
                findViewById<ImageView?>(R.id.brand_select_status)?.setBackgroundResource(R.drawable.icon_brand_select)
                findViewById<TextView?>(R.id.brand_name)?.setTextColor(ContextCompat.getColor(context,R.color.light_blue))
            } else {
                findViewById<ImageView?>(R.id.brand_select_status)?.setBackgroundResource(R.drawable.icon_brand_unselect)
                findViewById<TextView?>(R.id.brand_name)?.setTextColor(ContextCompat.getColor(context,R.color.dark_gray))
            }
            // The listener runs before selectIndex changes. The position is the one captured at
            // bind time. notifyDataSetChanged rebinds every row, not just the two whose styling
            // changes.
            findViewById<LinearLayout?>(R.id.brand_group_parent)?.setOnClickListener{
                listener.onGroupItemClick(item)
                selectIndex = position
                notifyDataSetChanged()
            }
        }
    }
}
