/*
 * Shows a room picker capped at twelve tiles, where the last tile can become an "all rooms" entry.
 * getItemCount limits the base adapter's count to VIEW_MAX_BTN_SIZE, and getItemViewType gives the
 * final slot the VIEW_TYPE_ALL_VIEW type only when the base adapter has more items than fit.
 * onCreateViewHolder and onBindViewHolder handle that type here and pass every other type to
 * RoomsAdapter. When the selected room sits at or past the last slot, the all-rooms tile shows
 * that room's name instead of the generic label.
 */
package com.galdarix.uhome.uplus.binding.presentation.finish

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.domain.model.RoomInfo
import com.galdarix.uhome.uplus.binding.util.StandardUtil

internal class SingleBindRoomsAdapter(
    context: Context, roomInfoList: MutableList<RoomInfo>,
    onAddRoomClickListener: (() -> Unit),
    onRoomClickListener: ((RoomInfo) -> Unit),
    private val onAllRoomClickListener: (() -> Unit)
) : RoomsAdapter(context, roomInfoList, onAddRoomClickListener, onRoomClickListener) {

    companion object {
        /**
         * Maximum number of tiles shown, counting the all-rooms tile when present.
         */
        const val VIEW_MAX_BTN_SIZE = 12
        const val VIEW_TYPE_ALL_VIEW = 2
    }

    private var context: Context = context
    /**
     * Used only to find the index of the first selected room when binding the all-rooms tile.
     */
    private var roomInfoList: List<RoomInfo> = roomInfoList

    override fun getItemCount(): Int {
        // For example, a base count of 20 gives 12, and a base count of 7 gives 7.
        return if (super.getItemCount() < VIEW_MAX_BTN_SIZE) super.getItemCount() else VIEW_MAX_BTN_SIZE
    }

    override fun getItemViewType(position: Int): Int {
        return when (position) {
            itemCount - 1 -> {
                // With 15 base items, position 11 becomes the all-rooms tile. With exactly 12,
                // position 11 gets the base adapter's type 0 or 1, chosen by isOwner().
                if (super.getItemCount() > VIEW_MAX_BTN_SIZE) VIEW_TYPE_ALL_VIEW else if (isOwner()) 0 else 1
            }

            else -> 1
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == VIEW_TYPE_ALL_VIEW) {
            val v = LayoutInflater.from(context).inflate(
                R.layout.adapter_bind_finish_all_room,
                parent, false
            )
            AllRoomHolder(v)
        } else {
            super.onCreateViewHolder(parent, viewType)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder.itemViewType == VIEW_TYPE_ALL_VIEW) {
            holder as AllRoomHolder
            // The tile is taller when there is more than one floor, leaving room for the
            // floor-name line set below.
            if (getFloorListSize() > 1) {
                holder.allRoom.layoutParams.height = StandardUtil.dip2px(context, 57f)
            } else {
                holder.allRoom.layoutParams.height = StandardUtil.dip2px(context, 42f)
            }
            // Stays -1 when no room is selected, which leads to the plain "all rooms" label.
            var selection = -1
            for (i in roomInfoList.indices) {
                if (roomInfoList[i].isSelected) {
                    selection = i
                    break
                }
            }
            // Index 11 and beyond have no visible tile of their own, because slot 11 is this tile.
            // For example, a selected room at index 13 gives 13 >= 11, so the tile takes the
            // selected styling and shows that room.
            if (selection >= VIEW_MAX_BTN_SIZE - 1) {
                holder.allRoom.setBackgroundResource(R.drawable.bg_binding_finish_room_selected)
                holder.roomName.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.text_edit_room_name_selected
                    )
                )
                // The name comes from the base adapter's getSelectedRoom, not from
                // roomInfoList[selection]. If that returns null, the text is set to null.
                val selectedRoomInfo = super.getSelectedRoom()
                val roomName = selectedRoomInfo?.room?.getName()
                holder.roomName.text = roomName
                if (getFloorListSize() > 1) {
                    holder.floorName.visibility = View.VISIBLE
                    val floorName = selectedRoomInfo?.floor?.getFloorName()
                    holder.floorName.text = floorName
                    holder.floorName.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.text_edit_floor_name_selected
                        )
                    )
                } else {
                    holder.floorName.visibility = View.GONE
                }
            } else {
                // Resetting floor visibility, background and colour matters because recycled
                // holders may still carry the selected styling.
                holder.floorName.visibility = View.GONE
                holder.allRoom.setBackgroundResource(R.drawable.bg_binding_finish_rooms)
                holder.roomName.setTextColor(ContextCompat.getColor(context, R.color.text_edit_room_name))
                holder.roomName.setText(R.string.binding_finish_room_all)
            }
            // Both branches share this listener, so a tap opens the full list whether or not a
            // hidden room is selected.
            holder.allRoom.setOnClickListener { onAllRoomClickListener.invoke() }
        } else {
            super.onBindViewHolder(holder, position)
        }
    }

    /**
     * Looks up the three views once, when the holder is created from adapter_bind_finish_all_room.
     */
    inner class AllRoomHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val allRoom: RelativeLayout = itemView.findViewById(R.id.rl_all_room)
        val roomName: TextView = itemView.findViewById(R.id.all_room)
        val floorName: TextView = itemView.findViewById(R.id.all_floor_name)
    }
}
