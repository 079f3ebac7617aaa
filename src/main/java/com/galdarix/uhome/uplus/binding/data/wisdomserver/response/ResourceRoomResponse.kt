/*
 * Maps the default room reply to data.roomInfo, which pairs a room with its category name.
 */
package com.galdarix.uhome.uplus.binding.data.wisdomserver.response

import com.google.gson.annotations.SerializedName
import com.galdarix.uhome.upcloud.common.CommonResponse

/**
 * @Description: 能量站获取默认房间信息
 */
class ResourceRoomResponse : CommonResponse() {

    /**
     * Declared val, so only deserialization sets it and code cannot reassign it.
     */
    val data: Data? = null

    // 默认房间信息
    class Data {
        @SerializedName("defaultRoom")
        var roomInfo: RoomInfo? = null
        class RoomInfo {
            @SerializedName("apptypeName")
            var appTypeName: String? = null // 房间所属品类
            @SerializedName("room")
            var room: String? = null // 房间
        }
    }
}
