/*
 * Binds the radar page's grouped discovery results to RecyclerView rows, one row per map key. Each
 * row shows the first DiscoverInfo of its group: an icon loaded with Glide, a name, a count badge
 * when the group has several devices, and a signal icon for BLE levels 1 to 5. The map is read
 * live from the instance the activity refills, so every change must be followed by
 * notifyDataSetChanged. Taps on the row, the icon or the name all report the same first item and
 * group size through the callback set by setOnItemClickListener.
 */
package com.galdarix.uhome.uplus.binding.presentation.discoverlist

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
import com.galdarix.uhome.uplus.binding.util.RiotStrikeOnClickListener
import java.util.LinkedHashMap

class DiscoverListAdapter(private val context: Context, private val discoverMap: LinkedHashMap<String, List<DiscoverInfo>>) : RecyclerView.Adapter<DiscoverListAdapter.ViewHolder>() {

    /**
     * Null until setOnItemClickListener is called; taps made before then do nothing.
     */
    private var itemClickCallback: ((view: View, discoverInfo: DiscoverInfo, scanSize: Int) -> Unit)? = null

    fun setOnItemClickListener(listener: (view: View, discoverInfo: DiscoverInfo, scanSize: Int) -> Unit) {
        this.itemClickCallback = listener
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var layoutItem = view.findViewById<View>(R.id.layout_main)
        var ivIcon = view.findViewById<ImageView>(R.id.iv_discover_icon)
        var tvName = view.findViewById<TextView>(R.id.tv_discover_name)
        var tvBadge = view.findViewById<TextView>(R.id.tv_discover_badge)
        var ivSignal = view.findViewById<ImageView>(R.id.signal)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.adapter_discover_list, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return discoverMap.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The keys are copied to a list on every bind to find this position's key, which relies on
        // the map's order staying the same between getItemCount and binding.
        val discoverKeys = discoverMap.keys.toList().get(position)
        val discoverInfoList = discoverMap.get(discoverKeys)

        // An absent or empty group clears the row's views and listeners before returning.
        if (null == discoverInfoList || discoverInfoList.isEmpty()) {
            holder.ivIcon?.let {
                // Cancels any pending Glide load into this icon so an earlier image cannot land in
                // the cleared row.
                Glide.with(context).clear(it)
                it.setImageDrawable(null)
                it.setOnClickListener(null)
            }
            holder.tvName?.text = ""
            holder.tvName?.setOnClickListener(null)
            holder.tvBadge?.visibility = View.GONE
            holder.ivSignal?.setImageDrawable(null)
            holder.layoutItem?.setOnClickListener(null)
            return
        }

        // The default bind icon shows both while loading and when loading fails, and only the
        // decoded resource is cached on disk.
        val requestOptions = RequestOptions()
                .placeholder(R.drawable.icon_already_bind_default) //加载成功前显示的图片
                .error(R.drawable.icon_already_bind_default) //加载失败后显示的图片
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)

        holder.ivIcon?.let {
            Glide.with(context)
                    .load(discoverInfoList[0].appTypeIcon)
                    .apply(requestOptions)
                    .into(it)
        }
        // 显示设备名称和未添加数量标识
        if (discoverInfoList.size > 1) {
            // For example, a group of 3 shows its type name with a badge of 3, while a group of 1
            // shows that device's display name and hides the badge.
            holder.tvName?.text = discoverInfoList[0].appTypeName.toString()
            holder.tvBadge?.visibility = View.VISIBLE
            holder.tvBadge?.text = discoverInfoList.size.toString()
        } else {
            holder.tvName?.text = discoverInfoList[0].displayName.toString()
            holder.tvBadge?.visibility = View.GONE
        }

        // 显示信号值
        val signalLevel = discoverInfoList[0].sdkDiscoverInfo?.configurableDevice?.bleSignalLevel
        // The level comes from the first device only; a null anywhere in the chain or a value
        // outside 1..5 clears the icon, so a reused row never keeps an old signal.
        when (signalLevel) {
            1 -> {
                holder.ivSignal?.setImageResource(R.drawable.ic_discover_signal_level_1)
            }
            2 -> {
                holder.ivSignal?.setImageResource(R.drawable.ic_discover_signal_level_2)
            }
            3 -> {
                holder.ivSignal?.setImageResource(R.drawable.ic_discover_signal_level_3)
            }
            4 -> {
                holder.ivSignal?.setImageResource(R.drawable.ic_discover_signal_level_4)
            }
            5 -> {
                holder.ivSignal?.setImageResource(R.drawable.ic_discover_signal_level_5)
            }
            else -> {
                holder.ivSignal?.setImageDrawable(null)
            }
        }

        // All three click targets send the same data, the group's first device and the group size,
        // both captured when the row is bound.
        holder.layoutItem?.setOnClickListener(object: RiotStrikeOnClickListener() {
            override fun riotStrikeOnClick(v: View?) {
                itemClickCallback?.invoke(holder.itemView, discoverInfoList[0], discoverInfoList.size)
            }
        })

        holder.ivIcon?.setOnClickListener(object: RiotStrikeOnClickListener() {
            override fun riotStrikeOnClick(v: View?) {
                itemClickCallback?.invoke(holder.itemView, discoverInfoList[0], discoverInfoList.size)
            }
        })

        holder.tvName?.setOnClickListener(object: RiotStrikeOnClickListener() {
            override fun riotStrikeOnClick(v: View?) {
                itemClickCallback?.invoke(holder.itemView, discoverInfoList[0], discoverInfoList.size)
            }
        })
    }

    override fun getItemViewType(position: Int): Int {
        // Returning the position gives every row its own view type, so RecyclerView reuses a
        // holder only for the same position.
        return position
    }
}
