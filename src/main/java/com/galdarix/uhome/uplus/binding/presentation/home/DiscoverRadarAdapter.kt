/*
 * Feeds a RecyclerView of nearby discovered devices from an insertion-ordered map, with one tile
 * per map entry; each entry holds a list of DiscoverInfo. getItemCount caps the tiles at
 * MAX_COUNT, and getItemViewType turns the sixth slot into a "more" tile when there are more
 * entries than that. onBindViewHolder fills each device tile from the first DiscoverInfo of its
 * list. Clicks go to the BindHomeContract.DiscoverClickListener, and the adapter writes isCardShow
 * back into the shared DiscoverInfo objects so the appear animation runs once per entry.
 */
package com.galdarix.uhome.uplus.binding.presentation.home

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverInfo
import com.galdarix.uhome.uplus.binding.util.RiotStrikeOnClickListener

/**
 * Tiles are looked up by index into the key list, so the map's key order decides the tile order.
 */
class DiscoverRadarAdapter constructor(
    private var activity: Activity,
    private val discoverMap: LinkedHashMap<String, List<DiscoverInfo>>,
    private var onClickListener: BindHomeContract.DiscoverClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    companion object {
        private const val VIEW_TYPE_DEVICE = 0
        private const val VIEW_TYPE_MORE = 1
        /**
         * Six tiles at most; when there are more than six entries, the last tile becomes the
         * "more" tile, so only five entries appear as devices.
         */
        private const val MAX_COUNT = 6
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == VIEW_TYPE_DEVICE) {
            val inflater = LayoutInflater.from(activity).inflate(
                R.layout.item_nearby_device,
                parent, false
            )
            DeviceHolder(inflater)
        } else {
            val inflater = LayoutInflater.from(activity).inflate(
                R.layout.item_more_device,
                parent, false
            )
            MoreHolder(inflater)
        }
    }


    override fun getItemCount(): Int {
        // For example, 4 entries give 4 tiles and 9 entries give 6.
        return if (discoverMap.size <= MAX_COUNT) {
            discoverMap.size
        } else {
            MAX_COUNT
        }
    }


    override fun getItemViewType(position: Int): Int {
        // Position 5 is the last slot MAX_COUNT allows, and it only becomes "more" when entries
        // overflow, so exactly six entries all show as devices.
        return if (position == 5 && discoverMap.size > MAX_COUNT) {
            VIEW_TYPE_MORE
        } else {
            VIEW_TYPE_DEVICE
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            VIEW_TYPE_MORE -> {
                val holderMore = holder as MoreHolder
                // Setting the listener on each bind replaces whatever listener the recycled view
                // carried before.
                holderMore.itemView.setOnClickListener {
                    onClickListener.onMoreClick()
                }

            }

            VIEW_TYPE_DEVICE -> {
                // The tile index selects the key at that same index in insertion order, and the
                // key list is rebuilt on every bind.
                val keysList = discoverMap.keys.toList()
                val discoverInfoList = discoverMap[keysList[position]]
                // A missing or empty list returns early, which leaves the recycled holder with its
                // previous texts, icons and listeners.
                if (discoverInfoList.isNullOrEmpty()) return
                val discoverHolder = holder as DeviceHolder
                val options = RequestOptions().apply {
                    placeholder(R.drawable.icon_already_bind_default)
                    //图片解析异常，加载本地图片
                    error(R.drawable.icon_already_bind_default)
                    diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                }
                val discoverInfo = discoverInfoList[0] //取第一个显示图片
                     discoverHolder.ivIcon?.let {
                        Glide.with(activity).load(discoverInfo.appTypeIcon).apply(options).into(it)
                    }

                // With several devices of one type, the tile shows the type name and a count badge
                // (three entries show "3"); a lone device shows its own display name and hides the
                // badge.
                if (discoverInfoList.size > 1) {//同类型设备多个
                    discoverHolder.tvName?.text = "${discoverInfo.appTypeName}"
                    discoverHolder.tvBadge?.visibility = View.VISIBLE
                    discoverHolder.tvBadge?.text = discoverInfoList.size.toString()
                } else {//同类型设备只有单个
                    discoverHolder.tvName?.text = "${discoverInfo.displayName}"
                    discoverHolder.tvBadge?.visibility = View.GONE
                }
                // Levels 1 to 5 pick the matching drawable; any other value, including a null
                // anywhere in the chain, clears the image so a recycled tile shows no leftover
                // signal.
                when (discoverInfo.sdkDiscoverInfo?.configurableDevice?.bleSignalLevel) {
                    1 -> {
                        discoverHolder.ivSignal?.setImageResource(R.drawable.ic_discover_signal_level_1)
                    }
                    2 -> {
                        discoverHolder.ivSignal?.setImageResource(R.drawable.ic_discover_signal_level_2)
                    }
                    3 -> {
                        discoverHolder.ivSignal?.setImageResource(R.drawable.ic_discover_signal_level_3)
                    }
                    4 -> {
                        discoverHolder.ivSignal?.setImageResource(R.drawable.ic_discover_signal_level_4)
                    }
                    5 -> {
                        discoverHolder.ivSignal?.setImageResource(R.drawable.ic_discover_signal_level_5)
                    }

                    else -> {
                        discoverHolder.ivSignal?.setImageDrawable(null)
                    }
                }

                // The icon, the name and the container all report the same first entry and the
                // list size, so the listener can tell a single device from a group.
                discoverHolder.ivIcon?.setOnClickListener(object : RiotStrikeOnClickListener() {
                    override fun riotStrikeOnClick(v: View?) {
                        onClickListener.onItemClick(discoverInfo,discoverInfoList.size)
                    }

                })
                discoverHolder.tvName?.setOnClickListener(object : RiotStrikeOnClickListener() {
                    override fun riotStrikeOnClick(v: View?) {
                        onClickListener.onItemClick(discoverInfo,discoverInfoList.size)
                    }

                })
                discoverHolder.relativeLayout?.setOnClickListener(object : RiotStrikeOnClickListener() {
                    override fun riotStrikeOnClick(v: View?) {
                        onClickListener.onItemClick(discoverInfo,discoverInfoList.size)
                    }

                })



                // isCardShow is written on the shared DiscoverInfo, so the animation plays only on
                // that entry's first bind, not when the tile scrolls back into view or is rebound.
                if (!discoverInfo.isCardShow) {
                    showAddDeviceAnimation(discoverHolder.itemView)
                    discoverInfo.isCardShow = true
                }
            }
        }
    }


    private fun showAddDeviceAnimation(view: View) {
        val anim = AnimationUtils.loadAnimation(activity, R.anim.card_appear)
        view.startAnimation(anim)
    }

    /**
     * Views are looked up once per holder; each field is nullable and every use goes through a
     * safe call, so a missing id only skips that part of the tile.
     */
    inner class DeviceHolder(view: View) : RecyclerView.ViewHolder(view) {
        var ivIcon: ImageView? = null
        var tvName: TextView? = null
        var tvBadge: TextView? = null
        var ivSignal: ImageView? = null
        var relativeLayout: RelativeLayout? = null

        init {
            ivIcon = view.findViewById(R.id.device_icon)
            tvName = view.findViewById(R.id.device_name)
            tvBadge = view.findViewById(R.id.tv_discover_badge)
            ivSignal = view.findViewById(R.id.signal)
            relativeLayout = view.findViewById(R.id.device_relativeLayout)
        }
    }

    /**
     * Needs no view references, since its click handler is set on itemView in onBindViewHolder.
     */
    inner class MoreHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
