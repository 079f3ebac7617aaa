/*
 * A MultiEnginesContainer whose Flutter view uses transparent mode, so the content behind it shows
 * through.
 */
package com.galdarix.uhome.uplus.flutter.plugin.multi_engines_vdn

import io.flutter.embedding.android.TransparencyMode

open class MultiEnginesTranslucentContainer : MultiEnginesContainer() {
    override fun getTransparencyMode(): TransparencyMode {
        return TransparencyMode.transparent
    }
}
