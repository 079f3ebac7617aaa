/*
 * Pairs a floor and a room with recommendation and selection flags, both starting false; floor and
 * room may be null.
 */
package com.galdarix.uhome.uplus.binding.domain.model

import com.galdarix.uhome.uplus.foundation.family.FloorInfo
import com.galdarix.uhome.uplus.foundation.family.Room

class RoomInfo {
    /**
     * 楼层
     */
    var floor: FloorInfo? = null

    /**
     * 房间
     */
    var room: Room? = null

    /**
     * 是否是推荐的
     */
    var isRecommended = false

    /**
     * 是否被选中了
     */
    var isSelected = false
}
