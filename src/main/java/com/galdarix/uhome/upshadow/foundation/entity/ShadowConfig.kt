/*
 * Pairs the loader-runtime module settings with the plugin manager module settings.
 */
package com.galdarix.uhome.upshadow.foundation.entity

internal data class ShadowConfig(
    internal val loaderRuntime: ShadowConfigModule,
    internal val manager: ShadowConfigModule
) {
}
