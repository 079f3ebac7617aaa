/*
 * Lists the rooms as tappable tiles, plus a trailing add-room tile that appears only when the
 * current user's id equals the current family's owner id. Ownership and floor count are read from
 * the user domain on every call, so the row count and the tile layout follow the live family data.
 * Selection lives in each RoomInfo's isSelected flag. updateSelectedRoom sets that flag by room
 * id, and a tile tap calls the room callback and then redraws every row. Floor names appear only
 * when the family has more than one floor, and the same test sets the add tile's height.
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
import com.growingio.android.sdk.autotrack.inject.ViewClickInjector
import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.domain.model.RoomInfo
import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.uplus.binding.util.StandardUtil
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection

open class RoomsAdapter(
    private var context: Context, private var roomInfoList: MutableList<RoomInfo>,
    private val onAddRoomClickListener: () -> Unit,
    private val onRoomClickListener: (roomInfo: RoomInfo) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        const val VIEW_TYPE_ADD_VIEW = 0
        const val VIEW_TYPE_NORMAL_VIEW = 1
    }

    /**
     * Any view type other than the add type falls back to a room tile.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_ADD_VIEW -> {
                val view = LayoutInflater.from(context).inflate(R.layout.adapter_bind_finish_add_room, parent, false)
                AddRoomHolder(view)
            }
            VIEW_TYPE_NORMAL_VIEW -> {
                val view = LayoutInflater.from(context).inflate(R.layout.adapter_bind_finish_rooms, parent, false)
                RoomInfoHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(context).inflate(R.layout.adapter_bind_finish_rooms, parent, false)
                RoomInfoHolder(view)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            VIEW_TYPE_NORMAL_VIEW -> {
                val roomHolder = holder as RoomInfoHolder
                // The position serves directly as the list index, because the add tile, when
                // present, is the only row at position roomInfoList.size.
                val item = roomInfoList[position]

                if (item.isRecommended) {
                    roomHolder.recommend.visibility = View.VISIBLE
                } else {
                    roomHolder.recommend.visibility = View.GONE
                }

                roomHolder.roomName.text = item.room?.name

                // With zero or one floor, including when user or family data is missing, the floor
                // line is hidden.
                if (getFloorListSize() > 1) {
                    roomHolder.floorName.visibility = View.VISIBLE
                    roomHolder.floorName.text = item.floor?.floorName
                } else {
                    roomHolder.floorName.visibility = View.GONE
                }

                // The comparison is against the first room flagged as selected. When no room is
                // flagged, no tile is highlighted.
                if (item == getSelectedRoom()) {
                    roomHolder.rlRoom.setBackgroundResource(R.drawable.bg_binding_finish_room_selected)
                    roomHolder.roomName.setTextColor(ContextCompat.getColor(context,
                        R.color.text_edit_room_name_selected))
                    roomHolder.floorName.setTextColor(ContextCompat.getColor(context,
                        R.color.text_edit_floor_name_selected))
                } else {
                    roomHolder.rlRoom.setBackgroundResource(R.drawable.bg_binding_finish_rooms)
                    roomHolder.roomName.setTextColor(ContextCompat.getColor(context,
                        R.color.text_edit_room_name))
                    roomHolder.floorName.setTextColor(ContextCompat.getColor(context,
                        R.color.text_edit_floor_name))
                }

                roomHolder.rlRoom.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        ViewClickInjector.viewOnClick(this, v)

                        // notifyDataSetChanged runs after the callback, so any selection change
                        // the callback makes, for example through updateSelectedRoom, is redrawn
                        // on every tile and not only on the tapped one.
                        onRoomClickListener(item)

                        notifyDataSetChanged()
                    }
                })
            }
            VIEW_TYPE_ADD_VIEW -> {
                val addHolder: AddRoomHolder = holder as AddRoomHolder

                if (getFloorListSize() > 1) {
                    // dip2px converts dp to pixels. The tile is taller under the same
                    // more-than-one-floor test that shows the floor line on room tiles.
                    addHolder.addRoom.layoutParams.height = StandardUtil.dip2px(context, 57.0f)
                } else {
                    addHolder.addRoom.layoutParams.height = StandardUtil.dip2px(context, 42.0f)
                }

                addHolder.addRoom.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        ViewClickInjector.viewOnClick(this, v)

                        onAddRoomClickListener()
                    }
                })
            }
        }
    }

    override fun getItemCount(): Int {
        // The extra row is the add tile. When no user is available, both ids are null and compare
        // equal, so the tile is counted then too.
        return if (isOwner()) {
            roomInfoList.size + 1
        } else {
            roomInfoList.size
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Position roomInfoList.size exists only when isOwner adds the extra row, so without it
        // every row is a room tile.
        return if (position == roomInfoList.size) VIEW_TYPE_ADD_VIEW else VIEW_TYPE_NORMAL_VIEW
    }

    /**
     * Returns the first room whose isSelected is set, or null when none is.
     */
    protected fun getSelectedRoom(): RoomInfo? {
        for (room in roomInfoList) {
            if (room.isSelected) {
                return room
            }
        }

        return null
    }

    protected fun getFloorListSize(): Int {
        // Returns 0 when the user, current family, family info or floor list is missing.
        return UpUserDomainInjection.provideUserDomain().getUser()
            ?.currentFamily?.info?.floorList?.size ?: 0
    }

    protected fun isOwner(): Boolean {
        val userId = UpUserDomainInjection.provideUserDomain().getUser()?.uHomeUserId()
        val ownerUserId = UpUserDomainInjection.provideUserDomain().getUser()?.currentFamily?.info?.ownerId
        Log.logger().debug("BindingDevice.RoomsAdapter isOwner userId={} ownerUserId={}", userId, ownerUserId)

        return userId == ownerUserId
    }

    /**
     * Only the flags change and nothing is redrawn, so the caller must notify the adapter
     * afterwards. Rows whose room id equals the target's id become selected, which includes null
     * ids when both rooms or ids are absent. All other rows are cleared.
     */
    fun updateSelectedRoom(target: RoomInfo) {
        for (room in roomInfoList) {
            room.isSelected = target.room?.id == room.room?.id
        }
    }

    inner class RoomInfoHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rlRoom: RelativeLayout = itemView.findViewById(R.id.rl_room)
        val roomName: TextView = itemView.findViewById(R.id.tv_room_name)
        val floorName: TextView = itemView.findViewById(R.id.tv_floor_name)
        val recommend: TextView = itemView.findViewById(R.id.recommend_room)
    }

    inner class AddRoomHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val addRoom: RelativeLayout = itemView.findViewById(R.id.rl_add_room)
    }
}
