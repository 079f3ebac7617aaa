package com.galdarix.uhome.uplus.binding.data.wisdomserver.request

/**
 * Turns on a scene of the family from a template (type, template id and version).
 */
class EnableSceneRequest {
    var familyId: String? = null
    var type: String? = null
    var templateId: String? = null
    var templateVersion: String? = null
}
