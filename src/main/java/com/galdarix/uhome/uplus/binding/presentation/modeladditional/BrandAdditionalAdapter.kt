/*
 * Shows each ModelInfo from a list it shares with its owner as one row: an image, the model name,
 * an optional product label and a category tag shown only for Wi-Fi models. A tap on the row is
 * passed to the click listener. The adapter only reads the list, so the owner must change it and
 * then call a notify method. Images load through Glide with one drawable used as both placeholder
 * and error image.
 */
package com.galdarix.uhome.uplus.binding.presentation.modeladditional

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.data.wisdomserver.response.ModelInfo
import com.galdarix.uhome.uplus.binding.domain.model.Category
import com.galdarix.uhome.uplus.binding.util.appendDimensionsToUrl

class BrandAdditionalAdapter(
    private val items: MutableList<ModelInfo>,
    val context: Context,
    val listener: ManualModelAdditionalContract.AdapterClickListener
) :
    RecyclerView.Adapter<BrandAdditionalAdapter.ModelHolder>() {
  companion object {
    /**
     * IMAGE_WIDTH and IMAGE_HEIGHT are passed to appendDimensionsToUrl for every image request.
     */
    const val IMAGE_WIDTH = 48

    const val IMAGE_HEIGHT = 48
  }


  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ModelHolder {
    val view = LayoutInflater.from(context)
        .inflate(R.layout.adapter_brand_item_additional, parent, false)
    return ModelHolder(view)
  }

  override fun getItemCount(): Int {
    return items.size
  }

  override fun onBindViewHolder(holder: ModelHolder, position: Int) {
    holder.bind(items[position])
  }


  inner class ModelHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Returns the result of the safe-call setOnClickListener at the end: Unit once the listener is
     * set, or null when the row has no rl_adapter view.
     */
    fun bind(item: ModelInfo): Unit? {
      // modelImage1 is used first, then modelImage2; if both are null or empty, an empty string is
      // passed on unchanged.
      val url =
        if (!item.modelImage1.isNullOrEmpty()) {
          item.modelImage1
        } else if (!item.modelImage2.isNullOrEmpty()) {
          item.modelImage2
        } else {
          ""
        }
      // The request is tied to the application context, not the activity, so Glide does not tie it
      // to the activity's lifecycle.
      itemView.context?.applicationContext?.let {
        val options = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .placeholder(R.drawable.icon_already_bind_default)
            .error(R.drawable.icon_already_bind_default)
        Glide.with(it)
            .load(appendDimensionsToUrl(url, IMAGE_WIDTH, IMAGE_HEIGHT))
            .apply(options)
            .into(itemView.findViewById<ImageView>(R.id.brand_icon))
      }
      val typeView = itemView.findViewById<TextView>(R.id.brand_item_type)

      typeView.text = item.model

      if (item.productLabel.isNullOrEmpty()) {
        itemView.findViewById<TextView>(R.id.brand_item_des).visibility = View.GONE
      } else {
        itemView.findViewById<TextView>(R.id.brand_item_des).visibility = View.VISIBLE
        itemView.findViewById<TextView>(R.id.brand_item_des).text = item.productLabel
      }

      // The layout_des container shows for Wi-Fi models even with no label, so the category tag
      // appears; otherwise it shows only when a label exists, e.g. a non-Wi-Fi model with a null
      // label hides the tag, the label and the container.
      if (Category.getCategoryByValue(item.category) == Category.WIFI) {
        itemView.findViewById<LinearLayout>(R.id.layout_des).visibility = View.VISIBLE
        itemView.findViewById<TextView>(R.id.brand_item_category).visibility = View.VISIBLE
      } else {
        itemView.findViewById<TextView>(R.id.brand_item_category).visibility = View.GONE
        if (item.productLabel.isNullOrEmpty()) {
          itemView.findViewById<LinearLayout>(R.id.layout_des).visibility = View.GONE
        } else {
          itemView.findViewById<LinearLayout>(R.id.layout_des).visibility = View.VISIBLE
        }
      }
      return itemView.findViewById<RelativeLayout>(R.id.rl_adapter)?.setOnClickListener {
        // A null prodNo or model is sent as an empty string.
        listener.onListItemClick(item.prodNo ?: "", item.model ?: "")
      }
    }
  }
}
