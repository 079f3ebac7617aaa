/*
 * Shows product models as rows of the brand item layout and forwards row clicks to a
 * SearchContract.AdapterClickListener. The adapter keeps the caller's mutable list by reference,
 * so item counts and binding read its current contents. Edits to that list appear only after the
 * owner notifies the adapter. Each bind loads a resized thumbnail, sets the model text colour and
 * the label and category rows, and wires a click handler. That handler reports the item and then
 * preloads its second image.
 */
package com.galdarix.uhome.uplus.binding.presentation.search

import android.annotation.SuppressLint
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
import com.galdarix.uhome.uplus.binding.data.wisdomserver.response.ModelInfo
import com.galdarix.uhome.uplus.binding.domain.model.Category
import com.galdarix.uhome.uplus.binding.util.appendDimensionsToUrl

class ModelAdapter constructor(
    private val items: MutableList<ModelInfo>,
    val context: Context,
    val listener: SearchContract.AdapterClickListener
) : RecyclerView.Adapter<ModelAdapter.ModelHolder>() {
    companion object {
        /**
         * These are values of joinHaigeekFlag, and bind treats them unequally. Any value other
         * than 0 gets the darker text colour, but only exactly 1 is reported as joined on click,
         * so a flag of 2 is dark yet not joined.
         */
        const val IS_JOIN_HARGEEK_NO = 0
        const val IS_JOIN_HARGEEK_YES = 1
        /**
         * Passed with the chosen image URL to appendDimensionsToUrl.
         */
        const val IMAGE_WIDTH = 48
        const val IMAGE_HEIGHT = 48
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ModelHolder {
        val item = LayoutInflater.from(context).inflate(
            R.layout.adapter_brand_item,
            parent,
            false
        )
        val holder = ModelHolder(item)
        return holder
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ModelHolder, position: Int) {
        holder.bind(items[position])
    }

    /**
     * Declared inner so its click handler can reach the adapter's listener.
     */
    inner class ModelHolder(view: View) : RecyclerView.ViewHolder(view) {

        @SuppressLint("SetTextI18n")
        fun bind(item: ModelInfo) {
            // modelImage1 wins when it is non-empty, otherwise modelImage2 is used. If both are
            // null or empty, the empty string is what goes to appendDimensionsToUrl.
            var imgUrl = ""
            if (!item.modelImage1.isNullOrEmpty()) {
                imgUrl = item.modelImage1!!
            } else if (!item.modelImage2.isNullOrEmpty()) {
                imgUrl = item.modelImage2!!
            }

            itemView.context?.applicationContext?.let {
                val options = RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .placeholder(R.drawable.icon_already_bind_default)
                    .error(R.drawable.icon_already_bind_default)
                val url = appendDimensionsToUrl(imgUrl, IMAGE_WIDTH, IMAGE_HEIGHT)
                Glide
                    .with(it)
                    .load(url)
                    .apply(options)
                    .into(itemView.findViewById<ImageView>(R.id.brand_icon))
            }
            // Holders are recycled, so each branch below sets both states instead of changing only
            // one. Dropping an else would leave the previous row's colour or visibility on screen.
            if (item.joinHaigeekFlag == IS_JOIN_HARGEEK_NO) {
                itemView.findViewById<TextView>(R.id.brand_item_type)?.setTextColor(
                    itemView.context.getColor(R.color.light_black)
                )
            } else {
                itemView.findViewById<TextView>(R.id.brand_item_type)?.setTextColor(
                    itemView.context.getColor(R.color.black2)
                )
            }
            itemView.findViewById<TextView>(R.id.brand_item_type)?.text = item.model
            if (item.productLabel.isNullOrEmpty()) {
                itemView.findViewById<TextView>(R.id.brand_item_des)?.visibility = View.GONE
            } else {
                itemView.findViewById<TextView>(R.id.brand_item_des)?.visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.brand_item_des)?.text = item.productLabel
            }

            // A WIFI model always shows the description block and the category label. Otherwise
            // the category label is hidden and the block shows only when there is a product label,
            // so a non-WIFI model without one hides both.
            if (Category.getCategoryByValue(item.category) == Category.WIFI) {
                itemView.findViewById<LinearLayout>(R.id.layout_des)?.visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.brand_item_category)?.visibility = View.VISIBLE
            } else {
                itemView.findViewById<TextView>(R.id.brand_item_category)?.visibility = View.GONE
                if (item.productLabel.isNullOrEmpty()) {
                    itemView.findViewById<LinearLayout>(R.id.layout_des)?.visibility = View.GONE
                } else {
                    itemView.findViewById<LinearLayout>(R.id.layout_des)?.visibility = View.VISIBLE
                }
            }

            itemView.findViewById<LinearLayout>(R.id.adapter_brand_item)?.setOnClickListener {
                // A null prodNo or model is sent as an empty string.
                listener.onItemClick(
                    item.prodNo ?: "",
                    item.model ?: "",
                    isJoinHaigeekFlag = item.joinHaigeekFlag == IS_JOIN_HARGEEK_YES
                )
                itemView.context?.applicationContext?.let { appContext ->
                    val options = RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    // Preloads the second image, not necessarily the one shown in the row, after
                    // the listener has been told. An empty but non-null string is still handed to
                    // Glide.
                    val url = item.modelImage2
                    if (url != null) {
                        Glide.with(appContext)
                            .load(url)
                            .apply(options)
                            .preload()
                    }
                }
            }
        }

    }

}
