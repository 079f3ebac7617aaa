/*
 * Holds error texts for use before Shadow or its plugin manager is initialized.
 */
package com.galdarix.uhome.upshadow.foundation.constants

internal object ErrorMessage {
    const val SHADOW_NOT_INIT = "please init shadowManger first"

    const val SHADOW_MANAGER_IS_NULL = "PluginManager is null, you must initManager first"
}
