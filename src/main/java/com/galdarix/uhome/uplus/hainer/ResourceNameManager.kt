/*
 * Process-wide mutable store for the current JS and config-app resource names and types; both
 * names start empty.
 */
package com.galdarix.uhome.uplus.hainer

import com.galdarix.uhome.uplus.resource.domain.UpResourceType

object ResourceNameManager {
    var JS_FILE_NAME: String = ""
    var JS_FILE_TYPE: UpResourceType = UpResourceType.CONFIG_APP

    var CONFIG_APP_FILE_NAME: String = ""
    var CONFIG_APP_FILE_TYPE: UpResourceType = UpResourceType.CONFIG_APP
}
