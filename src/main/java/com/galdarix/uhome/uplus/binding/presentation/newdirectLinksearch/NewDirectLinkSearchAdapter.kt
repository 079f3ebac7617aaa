/*
 * Binds discovered devices to rows of a RecyclerView. Every row shows the product image and type
 * name read from DeviceBindDataCache, followed by the device id, and a tap on a row is handed to
 * the listener. The activity creates it with a copy of the list and replaces the contents through
 * refreshData.
 */
package com.galdarix.uhome.uplus.binding.presentation.newdirectLinksearch

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverInfo

/**
 * @param items: 已发现的设备列表
 * @param listener: 每个设备点击事件
 */
class NewDirectLinkSearchAdapter(
    private val context: Context,
    private val items: MutableList<DiscoverInfo>,
    internal val listener: NewDirectLinkSearchContract.OnItemClickListener
) : RecyclerView.Adapter<NewDirectLinkSearchAdapter.ModelHolder>() {

    /**
     * Both values are read once, when the adapter is built, so later changes to the cached product
     * info do not reach rows bound by this adapter.
     */
    internal val typeName = DeviceBindDataCache.getInstance().productInfo.appTypeName
    private val imageUrl = DeviceBindDataCache.getInstance().productInfo.imageUrl2

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ModelHolder {
        val layoutInflater = LayoutInflater.from(context)
        val view = layoutInflater.inflate(R.layout.item_ble_scan_device, parent, false)
        return ModelHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ModelHolder, position: Int) {
        holder.bind(items[position])
    }

    fun refreshData(discoverList: MutableList<DiscoverInfo>) {
        // Clears before adding, so discoverList must not be the same list object as items, or the
        // rows would end up empty.
        items.clear()
        items.addAll(discoverList)
        notifyDataSetChanged()
    }

    inner class ModelHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: DiscoverInfo) {
            val applicationContext = itemView.context.applicationContext
            if (applicationContext != null) {
                // RESOURCE keeps the decoded image on disk, and loading with the application
                // context ties the request to the application rather than to the activity.
                val requestOptions = RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                Glide
                    .with(applicationContext)
                    .load(imageUrl)
                    .apply(requestOptions)
                    .into(itemView.findViewById<ImageView>(R.id.ble_device_icon))
            }

            // For example, a type name of "Fridge" and an id of "A1" show as "FridgeA1".
            itemView.findViewById<TextView>(R.id.ble_device_name).text =
                "$typeName${item.id}"

            itemView.findViewById<LinearLayout>(R.id.ble_device_parent)
                .setOnClickListener {
                    listener.onItemClick(item.id, "$typeName${item}")
                }
        }
    }
}
