/*
 * Fills the batch-bind RecyclerView with a flat list built from a map of device lists and an
 * ordered list of names. Rows with the same deviceName are drawn as one group: the first row shows
 * a header with the group size taken from the map, and later rows show only a divider. A single
 * extra header with a count of 0 can appear above the first row, based on the ProductInfo read
 * from DeviceBindDataCache when the adapter is built.
 */
package com.galdarix.uhome.uplus.binding.presentation.batchbind

import android.content.Context
import android.text.TextUtils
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
import com.galdarix.uhome.uplus.binding.domain.model.MultipleInfo
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo
import com.galdarix.uhome.uplus.binding.util.Log
import java.util.concurrent.ConcurrentHashMap

class BatchBindSuccessAdapter(val context: Context) : RecyclerView.Adapter<BatchBindSuccessAdapter.ViewHolder>() {
    /**
     * The rows in display order; positions in onBindViewHolder index into this list.
     */
    private val batchBindInfoList: MutableList<MultipleInfo> = ArrayList()
    /**
     * Used only to look up group sizes by deviceName when a group header is bound.
     */
    private var multipleInfoMap: ConcurrentHashMap<String, List<MultipleInfo>> = ConcurrentHashMap()
    private val productInfo: ProductInfo = DeviceBindDataCache.getInstance().getProductInfo()
    /**
     * Uses the intelligent_device string when the cached product has no appTypeName; read once, so
     * later cache changes are not picked up.
     */
    private var appTypeName = if (productInfo.appTypeName.isNullOrEmpty()) context.getString(R.string.intelligent_device) else productInfo.appTypeName

    /**
     * Stores a reference to the map, then rebuilds the rows in the order of appTypeNameList. Names
     * with no map entry are skipped, and a repeated name adds its group twice. Example: list [A,
     * B] with A holding 2 devices and B holding 1 gives 3 rows: A, A, B.
     */
    fun setBatchBindData(multipleInfoMap: ConcurrentHashMap<String, List<MultipleInfo>>, appTypeNameList: List<String>) {
        this.multipleInfoMap = multipleInfoMap
        batchBindInfoList.clear()
        for (appTypeName in appTypeNameList) {
            multipleInfoMap[appTypeName]?.let { batchBindInfoList.addAll(it) }
        }
        notifyDataSetChanged()
    }

    override fun getItemCount() = batchBindInfoList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.adapter_batch_bind_item, parent, false)
        return ViewHolder(view)
    }

    /**
     * Row views are recycled, so bind sets every visibility in both branches to clear state left
     * by the row that used the view before.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(position: Int) {
            val multipleInfo = batchBindInfoList[position]
            val requestOptions: RequestOptions = RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)

            Glide.with(itemView.context)
                    .load(multipleInfo.deviceIconUrl)
                    .apply(requestOptions)
                    .placeholder(R.drawable.icon_already_bind_default)
                    .error(R.drawable.icon_already_bind_default)
                    .into(itemView.findViewById<ImageView>(R.id.batch_item_image))

            // The extra header appears only on row 0, and only when the first device's name
            // differs from appTypeName and the cached product has a productNo; its count is always
            // formatted with 0.
            if (position == 0 && appTypeName != multipleInfo.deviceName && !TextUtils.isEmpty(productInfo.productNo)) {
                itemView.findViewById<LinearLayout>(R.id.batch_list_first_title).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.batch_list_first_item_name).text = appTypeName
                itemView.findViewById<TextView>(R.id.batch_list_first_count).text = String.format(itemView.context.getString(R.string.binding_batch_already_bind_count), 0)
            } else {
                itemView.findViewById<LinearLayout>(R.id.batch_list_first_title).visibility = View.GONE
            }

            // A row starts a new group when it is row 0 or its deviceName differs from the row
            // above. For rows A, A, B: row 0 shows header A, row 1 shows only the divider, and row
            // 2 shows header B.
            if (position != 0 && batchBindInfoList[position - 1].deviceName == multipleInfo.deviceName) {
                itemView.findViewById<View>(R.id.batch_item_line).visibility = View.VISIBLE
                itemView.findViewById<LinearLayout>(R.id.batch_list_title).visibility = View.GONE
            } else {
                Log.logger().debug("BindingDevice BatchBindSuccessAdapter position=" + position + " , deviceName=" + multipleInfo.deviceName)
                itemView.findViewById<View>(R.id.batch_item_line).visibility = View.GONE
                itemView.findViewById<LinearLayout>(R.id.batch_list_title).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.batch_list_item_name).text = multipleInfo.deviceName
                // The count is the size of the map entry whose key equals the deviceName. If no
                // key matches, the size is null and is formatted as such.
                itemView.findViewById<TextView>(R.id.batch_list_count).text = String.format(itemView.context.getString(R.string.binding_batch_already_bind_count), multipleInfoMap[multipleInfo.deviceName]?.size)
            }

            itemView.findViewById<TextView>(R.id.batch_item_name).text = multipleInfo.deviceName
            itemView.findViewById<TextView>(R.id.batch_item_mac).text = multipleInfo.deviceId
        }
    }
}
