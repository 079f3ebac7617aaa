/*
 * Placeholder platform view that shows the given description text, used when a requested view
 * cannot be built; getView makes a new TextView on each call and dispose does nothing.
 */
package com.galdarix.uhome.uplus.flutter.plugin.videoview

import android.content.Context
import android.view.View
import android.widget.TextView
import io.flutter.plugin.platform.PlatformView

class DefaultPlatformView internal constructor(
        var context: Context?,
        var descryption: String
): PlatformView {
    override fun getView(): View {
        var view = TextView(context)
        view.text = descryption
        return view
    }

    override fun dispose() {

    }
}
