/*
 * Describes an app type by its icon, name and code.
 */
package com.galdarix.uhome.uplus.binding.data.wisdomserver.response

import com.galdarix.uhome.uplus.binding.domain.model.RecommendBindInfo

class AppType(val apptypeIcon: String, val apptypeName: String, val apptypeCode: String) {
    /**
     * The constructor does not set this; it stays null until assigned.
     */
    var recommendBindInfo: RecommendBindInfo? = null
}
