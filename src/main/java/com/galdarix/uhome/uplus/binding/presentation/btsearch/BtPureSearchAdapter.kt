/*
 * Binds each device id string to a row that shows one product image and the product type name
 * joined with the id. Both values are read once from DeviceBindDataCache when the adapter is
 * built. Every row therefore uses the same image and name prefix. A row tap reports the id and the
 * joined name to the listener.
 */
package com.galdarix.uhome.uplus.binding.presentation.btsearch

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
import com.growingio.android.sdk.autotrack.inject.ViewClickInjector
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache

class BtPureSearchAdapter(private val items: List<String>, val context: Context,
                          val listener :BtPureSearchContract.OnItemClickListener) : RecyclerView.Adapter<BtPureSearchAdapter.ModelHoder>() {
    /**
     * Read once in init; a null productInfo in the cache throws there, so the cache must be filled
     * before the adapter is built.
     */
    private val typeName :String?
    private val imageUrl :String?

    init {
        typeName = DeviceBindDataCache.getInstance().productInfo!!.appTypeName
        imageUrl = DeviceBindDataCache.getInstance().productInfo!!.imageUrl2
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ModelHoder {
        val view = LayoutInflater.from(context).inflate(com.galdarix.uhome.uplus.binding.R.layout.item_ble_scan_device, parent, false)
        return ModelHoder(view)
    }

    override fun getItemCount(): Int = items.size


    override fun onBindViewHolder(holder: ModelHoder , position: Int) {
        val item = items[position]
        holder.bind(item)
    }


    inner class ModelHoder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Returns null when the row has no ble_device_parent view; otherwise it returns the Unit
         * from setting the listener.
         */
        fun bind(item: String): Unit? {
            // Glide is given the application context, so the load is not tied to the hosting
            // activity.
            val appContext = itemView.context.applicationContext
            if (null != appContext) {
                val requestOptions = RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE) //磁盘缓存解码后的资源
                Glide.with(appContext).load(imageUrl).apply(requestOptions)
                        .into(itemView.findViewById(com.galdarix.uhome.uplus.binding.R.id.ble_device_icon) as ImageView)
            }

            // For example, typeName "Fridge" and id "A1B2" show "FridgeA1B2", and the same string
            // is reported on tap.
            itemView.findViewById<TextView>(com.galdarix.uhome.uplus.binding.R.id.ble_device_name)?.text = typeName + item

            return itemView.findViewById<LinearLayout>(com.galdarix.uhome.uplus.binding.R.id.ble_device_parent)?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    ViewClickInjector.viewOnClick(this, view)
                    listener.onItemClick(item,typeName + item)
                }
            })
        }
    }
}
