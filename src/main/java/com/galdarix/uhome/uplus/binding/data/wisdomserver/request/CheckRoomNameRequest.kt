/*
 * Request carrying a single room name; name has a default, so the constructor can be called
 * without arguments.
 */
package com.galdarix.uhome.uplus.binding.data.wisdomserver.request

data class CheckRoomNameRequest(val name:String ="")
