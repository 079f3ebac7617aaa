/*
 * Holds the optional filters for a scene query: family, room, device ids and a limit.
 */
package com.galdarix.uhome.uplus.binding.data.wisdomserver.request

class QuerySceneRequest {
    var familyId: String? = null
    var roomId: String? = null
    var deviceIds: List<String>? = null
    var limit: String? = null

}
