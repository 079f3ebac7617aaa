/*
 * RecyclerView adapter that renders each DiscoverInfo as a row showing an icon loaded with Glide,
 * the type name and the devId. It stores the list it is given and reads it by reference, so the
 * owner mutates that list and then calls notifyDataSetChanged.
 */
package com.galdarix.uhome.uplus.binding.presentation.blebatchbind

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
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverInfo

class BatchBindSearchAdapter(private val items: List<DiscoverInfo>,val context: Context): RecyclerView.Adapter<BatchBindSearchAdapter.ModelHolder>()   {



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ModelHolder {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_ble_mesh_search_device,parent,false)
        return ModelHolder(itemView)

    }

    override fun onBindViewHolder(holder: ModelHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * An inner class, so each holder keeps a reference to the enclosing adapter.
     */
    inner class ModelHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        fun bind(item: DiscoverInfo){
            itemView.apply {
                // Glide is bound to the application context, so the load is not tied to an
                // activity's lifecycle. RESOURCE caches the decoded, transformed image on disk.
                itemView.context.applicationContext?.let {
                    val options: RequestOptions = RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    Glide.with(it).load(item.appTypeIcon).apply(options).into(this.findViewById<ImageView>(R.id.ble_mesh_device_icon))
                }
                // Each text view is looked up with ?., so a layout without that id skips the field
                // instead of failing.
                findViewById<TextView>(R.id.ble_mesh_device_name)?.apply {
                    this.text = item.appTypeName
                }

                findViewById<TextView>(R.id.ble_mesh_device_mac)?.apply {
                    this.text = item.devId
                }
            }

        }
    }
}
