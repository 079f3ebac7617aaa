/*
 * Shows a list of ModelInfo entries as RecyclerView rows, each with an image loaded through Glide,
 * the model name, an optional product label and a section header. The adapter only inflates rows
 * and hands each item and its position to the inner holder, which does all the view work. The
 * header logic compares each item's isTrend flag with the previous item's, so hot and ordinary
 * models are expected to arrive grouped together. Clicks go to the
 * ModelContract.AdapterClickListener passed in.
 */
package com.galdarix.uhome.uplus.binding.presentation.model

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

class BrandAdapter (private val items: List<ModelInfo>, val context: Context, val listener: ModelContract.AdapterClickListener) : RecyclerView.Adapter<BrandAdapter.ModelHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ModelHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.adapter_brand_item, parent, false)
        return ModelHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ModelHolder, position: Int) {
        holder.bind(items.get(position), position)
    }

    inner class ModelHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: ModelInfo, position: Int) = with(itemView) {
            // Uses modelImage1, falls back to modelImage2, and uses an empty string when both are
            // null or empty.
            val url = if (item.modelImage1.isNullOrEmpty()) {
                if (item.modelImage2.isNullOrEmpty()) "" else item.modelImage2
            } else item.modelImage1
            val options = RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .placeholder(R.drawable.icon_already_bind_default).error(R.drawable.icon_already_bind_default)
            // Glide is given the application context, so the request follows the app's lifecycle
            // rather than an activity's.
            this.context?.applicationContext?.let {
                Glide.with(it).load(appendDimensionsToUrl(url, IMAGE_WIDTH, IMAGE_HEIGHT)).apply(options)
                    .into(this.findViewById<ImageView>(R.id.brand_icon))
            }
            var modelName = findViewById<TextView>(R.id.brand_item_type)
            modelName.text = item.model
            // Rows are recycled, so each branch sets visibility explicitly; setting it one way
            // only would leave a hidden label from an earlier item hidden.
            if (item.productLabel.isNullOrEmpty()) findViewById<TextView>(R.id.brand_item_des).visibility = View.GONE
            else {
                findViewById<TextView>(R.id.brand_item_des).visibility = View.VISIBLE
                findViewById<TextView>(R.id.brand_item_des).text = item.productLabel
            }
            // WIFI items always show the description row and the category tag. Other items show
            // the description row only when they have a product label.
            if (Category.getCategoryByValue(item.category) == Category.WIFI) {
                findViewById<LinearLayout>(R.id.layout_des).visibility = View.VISIBLE
                findViewById<TextView>(R.id.brand_item_category).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.brand_item_category).visibility = View.GONE
                findViewById<LinearLayout>(R.id.layout_des).visibility =
                    if (item.productLabel.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
            // Only the header text is chosen here: hot when isTrend is "1", all otherwise. Whether
            // the header is shown is decided below.
            if (item.isTrend == "1") {//热门设备
                findViewById<TextView>(R.id.content_label).text = this.context.getText(R.string.search_list_hot_text)
            } else {
                findViewById<TextView>(R.id.content_label).text = this.context.getText(R.string.search_list_all_text)
            }
            // The header shows on the first row and wherever isTrend differs from the previous
            // item's. Rows after the first with a null or empty isTrend never show it. Example:
            // flags "1","1","0" give headers at positions 0 and 2.
            if (position == 0 ) {
                findViewById<TextView>(R.id.content_label).visibility = View.VISIBLE
            } else {
                if (items.get(position).isTrend.isNullOrEmpty()) {
                    findViewById<TextView>(R.id.content_label).visibility = View.GONE
                } else if (position > 0 && (items.get(position).isTrend != items.get(position-1).isTrend)) {
                    findViewById<TextView>(R.id.content_label).visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.content_label).visibility = View.GONE
                }
            }
            // Null prodNo or model are reported as empty strings. modelImage2 is then preloaded
            // with the same options but without the dimension suffix.
            findViewById<LinearLayout>(R.id.adapter_brand_item).setOnClickListener{
                listener.onListItemClick(item.prodNo?:"",item.model?:"")
                this.context?.applicationContext?.let {
                    if (!item.modelImage2.isNullOrEmpty()) {
                        Glide.with(it).load(item.modelImage2).apply(options).preload()
                    }
                }
            }
        }
    }
    /**
     * Width and height passed to appendDimensionsToUrl for every row image.
     */
    companion object {
        const val IMAGE_WIDTH = 48
        const val IMAGE_HEIGHT = 48
    }
}
