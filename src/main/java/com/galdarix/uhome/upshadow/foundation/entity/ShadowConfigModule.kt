/*
 * Describes one module by its assets name, with an optional hash and version.
 */
package com.galdarix.uhome.upshadow.foundation.entity

internal data class ShadowConfigModule(
    internal val assetsName: String,
    internal val hash: String?,
    internal val version: String?
) {
    /**
     * Quotes assetsName but not hash or version, which print as null when absent.
     */
    override fun toString(): String {
        return "ShadowConfigModule(assetsName='$assetsName', hash=$hash, version=$version)"
    }
}
