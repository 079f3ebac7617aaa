/*
 * Supplies the batch-bind success list with one row per cellular device from the bind cache. Each
 * row shows the device name and a settings control that reports its row index to the listener.
 * Only the first row shows a divider line.
 */
package com.galdarix.uhome.uplus.binding.presentation.batchbindsuccess

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache
import com.galdarix.uhome.uplus.binding.domain.model.MultipleInfo
import com.galdarix.uhome.uplus.binding.util.RiotStrikeOnClickListener

class BatchBindSuccess1Adapter(val context: Context,
        val listener: BatchBindSuccess1Contract.OnItemClickListener)
    : RecyclerView.Adapter<BatchBindSuccess1Adapter.ViewHolder>() {

    /**
     * Stays an empty list when the cache has no cellular devices, so the page shows no rows.
     */
    private var multipleList: List<MultipleInfo> = ArrayList()

    init {
        // Read once at construction; later changes to the cache's list object are not picked up
        // here.
        val bindingInfo =
            DeviceBindDataCache.getInstance().getBindingInfo()
        if (bindingInfo.cellularList != null && bindingInfo.cellularList.isNotEmpty())
            multipleList = bindingInfo.cellularList
    }

    override fun getItemCount(): Int = multipleList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.adapter_multiplebind_device_item,
                parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(multipleList[position])
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(info: MultipleInfo) {
            itemView.findViewById<TextView>(R.id.multiply_device_name)?.text = info.deviceName
            itemView.findViewById<TextView>(R.id.multiply_device_setting)?.setOnClickListener(
                    object : RiotStrikeOnClickListener() {
                        override fun riotStrikeOnClick(v: View?) {
                            // Reads the holder's position when the click happens, not when the row
                            // was bound, so a reused row reports its current index.
                            listener.onItemClick(position)
                        }
                    })
            // Only the first row gets the divider; every other row hides it with GONE, so the
            // divider takes no space there.
            if (position == 0) {
                itemView.findViewById<View>(R.id.multiply_item_line).visibility = View.VISIBLE
            } else {
                itemView.findViewById<View>(R.id.multiply_item_line).visibility = View.GONE
            }
        }
    }
}
