/*
 * Lists recommended room names with icons and highlights the one last tapped. A tap reports the
 * room to the listener, records it as selected and redraws every row.
 */
package com.galdarix.uhome.uplus.binding.presentation.finish

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.growingio.android.sdk.autotrack.inject.ViewClickInjector
import com.galdarix.uhome.uplus.binding.R

class RecommendedRoomsAdapter internal constructor(
    private var items: Array<String>,
    private var iconList: IntArray,
    private var activity: Activity,
    private val listener: AddRoomContract.AdapterClickListener
) : RecyclerView.Adapter<RecommendedRoomsAdapter.RoomHolder>() {
    /**
     * Selection is tracked by name, so rows with equal names highlight together. An empty value
     * means nothing is selected.
     */
    private var selectedItem = ""

    inner class RoomHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val root: View
        val name: TextView
        val iconIv: ImageView

        init {
            root = itemView.findViewById(R.id.root)
            name = itemView.findViewById(R.id.recommended_room_name_tv)
            iconIv = itemView.findViewById(R.id.recommend_room_icon_iv)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RoomHolder {
        val v = LayoutInflater.from(activity).inflate(R.layout.item_recommended_room, parent, false)
        return RoomHolder(v)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RoomHolder, position: Int) {
        val item = items[position]
        holder.name.text = item
        //图标就默认用draw的ic_room_default.png
        if (iconList[position] == 0) {
            holder.iconIv.setBackgroundResource(R.drawable.ic_room_default)
        } else {
            holder.iconIv.setBackgroundResource(iconList[position])
        }
        if (item == selectedItem) {
            holder.root.setBackgroundResource(R.drawable.bg_item_recommended_room_selected)
        } else {
            holder.root.setBackgroundResource(R.drawable.bg_item_recommended_room)
        }
        // The listener is called before the selection changes. `notifyDataSetChanged` then moves
        // the highlight.
        holder.root.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                ViewClickInjector.viewOnClick(this, view)
                listener.onRoomItemClick(item)
                selectedItem = item
                notifyDataSetChanged()
            }
        })
    }
}
