/*
 * Shows a list of AppType entries in a RecyclerView, giving each entry one of two row layouts:
 * entries that carry recommendBindInfo get a recommend row with the type name, model and icon, and
 * all others get a plain name-and-icon row. getItemViewType picks the layout, onCreateViewHolder
 * inflates the matching holder, and onBindViewHolder hands the item to that holder's bind. Both
 * holders load apptypeIcon with Glide and report taps through the shared listener: recommend rows
 * pass their recommendBindInfo, plain rows pass the whole AppType.
 */
package com.galdarix.uhome.uplus.binding.presentation.home

import android.app.Activity
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.data.wisdomserver.response.AppType

/**
 * activity serves both as the inflater context and as the source of the application context for
 * Glide requests.
 */
class DeviceTypeNameAdapter(private var items: List<AppType>, private var activity: Activity, val listener : BindHomeContract.AdapterClickListener)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object{
        /**
         * These codes link getItemViewType to onCreateViewHolder, so both must use the same
         * values.
         */
        private const val VIEW_TYPE_RECOMMEND = 0
        private const val VIEW_TYPE_OTHER = 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        // Any view type other than VIEW_TYPE_RECOMMEND falls through to the manual layout.
        if (viewType == VIEW_TYPE_RECOMMEND){
            val binding = LayoutInflater.from(activity)
                .inflate(R.layout.adapter_recommend_bind_item, parent, false)
            viewHolder = RecommendViewHolder(binding)
        } else {
            val binding = LayoutInflater.from(activity)
                .inflate(R.layout.adapter_manual_typename_item, parent, false)
            viewHolder = ModelHolder(binding)
        }
        return viewHolder
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Dispatch goes by holder class rather than view type, so a holder of neither class is
        // left unbound.
        if (holder is RecommendViewHolder){
            holder.bind(items[position])
        } else if (holder is ModelHolder){
            holder.bind(items[position])
        }
    }

    override fun getItemViewType(position: Int): Int {
        // For example, an item with a non-null recommendBindInfo gives 0 and gets the recommend
        // layout, while a null one gives 1 and gets the manual layout.
        return if (items[position].recommendBindInfo != null){
            VIEW_TYPE_RECOMMEND
        } else {
            VIEW_TYPE_OTHER
        }
    }

    inner class RecommendViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        /**
         * Returns Unit? because the result is the safe call on setOnClickListener, which is null
         * when the parent view is missing from the layout.
         */
        fun bind (item: AppType): Unit? {
            itemView.findViewById<TextView>(R.id.tv_apptype_name)?.let{
                it.text = item.apptypeName
            }
            itemView.findViewById<TextView>(R.id.tv_model)?.let{
                it.text = item.recommendBindInfo?.model
            }
            // The background is cleared first so a recycled row does not keep the previous item's
            // frame; it is set again only when this item's icon loads.
            itemView.findViewById<ImageView>(R.id.iv_model_icon)?.let { view ->
                view.background = null
                // DiskCacheStrategy.RESOURCE keeps the decoded image on disk, and a failed load
                // shows the default icon instead.
                val options = RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .error(R.drawable.icon_already_bind_default)
                // Using the application context means the request is not tied to the activity's
                // lifecycle.
                activity.applicationContext?.let{
                    Glide
                        .with(it)
                        .load(item.apptypeIcon)
                        .listener(object : RequestListener<Drawable> {
                            override fun onResourceReady(
                                resource: Drawable,
                                model: Any,
                                target: Target<Drawable>?,
                                dataSource: DataSource,
                                isFirstResource: Boolean
                            ): Boolean {
                                view.setBackgroundResource(R.drawable.bg_item_manual_typename)
                                // Returning false still lets Glide put the drawable into the view;
                                // the listener only adds the background frame.
                                return false
                            }

                            override fun onLoadFailed(
                                e: GlideException?,
                                model: Any?,
                                target: Target<Drawable>,
                                isFirstResource: Boolean
                            ): Boolean {
                                // Returning false lets Glide show the error drawable, and the
                                // background stays cleared because no frame is set on failure.
                                return false
                            }
                        })
                        .apply(options)
                        .into(view)
                }
            }
            return itemView.findViewById<RelativeLayout>(R.id.recommend_bind_type_parent)?.setOnClickListener {
                // The tap is forwarded only if recommendBindInfo is non-null for the item captured
                // at bind time.
                item.recommendBindInfo?.let {
                    listener.onRecommendBindClick(it)
                }
            }
        }
    }

    inner class ModelHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        fun bind(item: AppType): Unit? {
            itemView.findViewById<TextView>(R.id.manual_sec_category_name)?.let{
                it.text = item.apptypeName
            }
            // This follows the same steps as the recommend row: clear the background, load the
            // icon, and add the frame only after a successful load.
            itemView.findViewById<ImageView>(R.id.manual_sec_category_icon)?.let{ view ->
                view.background = null
                val options = RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .error(R.drawable.icon_already_bind_default)
                activity.applicationContext?.let{
                    Glide
                        .with(it)
                        .load(item.apptypeIcon)
                        .listener(object : RequestListener<Drawable> {
                            override fun onResourceReady(
                                resource: Drawable,
                                model: Any,
                                target: Target<Drawable>?,
                                dataSource: DataSource,
                                isFirstResource: Boolean
                            ): Boolean {
                                view.setBackgroundResource(R.drawable.bg_item_manual_typename)
                                return false
                            }

                            override fun onLoadFailed(
                                e: GlideException?,
                                model: Any?,
                                target: Target<Drawable>,
                                isFirstResource: Boolean
                            ): Boolean {
                                return false
                            }
                        })
                        .apply(options)
                        .into(view)
                    }
            }
            // Plain rows pass the whole AppType to the listener, unlike recommend rows, which pass
            // only their recommendBindInfo.
            return itemView.findViewById<LinearLayout>(R.id.manual_type_parent)?.setOnClickListener {
                listener.onTypeItemClick(item)
            }
        }
    }
}
