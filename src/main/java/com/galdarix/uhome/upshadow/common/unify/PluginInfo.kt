/*
 * Immutable data class describing a plugin; libraryDir and oDexDir may be null.
 */
package com.galdarix.uhome.upshadow.common.unify

import java.io.File

data class PluginInfo(
    val pluginName: String,
    val pluginVersion: String,
    val pluginFile: File,
    val libraryDir: File?,
    val oDexDir: File?
)
