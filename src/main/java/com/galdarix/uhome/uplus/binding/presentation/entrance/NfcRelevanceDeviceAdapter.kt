/*
 * Shows devices as rows with an image, name, floor, room and a selection mark. Tapping a row
 * clears isSelect on every item, marks that row, redraws the whole list and passes its deviceId to
 * the callback. setRelevanceDeviceInfo swaps in a new list and redraws it.
 */
package com.galdarix.uhome.uplus.binding.presentation.entrance

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.galdarix.uhome.uplus.binding.R

class NfcRelevanceDeviceAdapter(items: List<NfcRelevanceDeviceInfo.DeviceInfo>, val context: Context, private val callback: ((String) -> Unit)) : RecyclerView.Adapter<NfcRelevanceDeviceAdapter.NfcRelevanceDeviceHolder>() {

    /**
     * Click handlers read this field when tapped, so after setRelevanceDeviceInfo they clear
     * selection on the new list.
     */
    private var items: List<NfcRelevanceDeviceInfo.DeviceInfo> = items

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NfcRelevanceDeviceHolder {
        return NfcRelevanceDeviceHolder(LayoutInflater.from(context).inflate(R.layout.item_nfc_relevance_device, parent, false))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: NfcRelevanceDeviceHolder, position: Int) {
        holder.bind(items[position], position)
    }

    fun setRelevanceDeviceInfo(deviceInfos: List<NfcRelevanceDeviceInfo.DeviceInfo>) {
        this.items = deviceInfos
        notifyDataSetChanged()
    }

    inner class NfcRelevanceDeviceHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(item: NfcRelevanceDeviceInfo.DeviceInfo, position: Int) {
            // Both the loading placeholder and a failed load show the default bound-device icon;
            // RESOURCE caches the decoded image on disk.
            Glide.with(context)
                .load(item.image)
                .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .placeholder(R.drawable.icon_already_bind_default)
                .error(R.drawable.icon_already_bind_default)
                .into(itemView.findViewById<ImageView>(R.id.iv_device))
            itemView.findViewById<TextView>(R.id.tv_device_name).text = item.deviceName
            itemView.findViewById<TextView>(R.id.tv_floor_name).text = item.deviceFloorName
            itemView.findViewById<TextView>(R.id.tv_roomName).text = item.roomName
            if (item.isSelect) {
                itemView.findViewById<ImageView>(R.id.iv_device_select).visibility = View.VISIBLE
            } else {
                itemView.findViewById<ImageView>(R.id.iv_device_select).visibility = View.GONE
            }
            // Example: floorInfoCount 1 hides the floor name, and 2 or more shows it.
            if (item.floorInfoCount < 2) {
                itemView.findViewById<TextView>(R.id.tv_floor_name).visibility = View.GONE
            } else {
                itemView.findViewById<TextView>(R.id.tv_floor_name).visibility = View.VISIBLE
            }
            itemView.setOnClickListener {
                // Clearing every item first keeps at most one row selected.
                items.forEach {
                    it.isSelect = false
                }
                item.isSelect = true
                notifyDataSetChanged()
                // A null deviceId throws here, after the selection has already changed.
                callback.invoke(item.deviceId!!)
            }
        }

    }
}
