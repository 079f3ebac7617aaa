/*
 * Abstract hook through which the debug module reaches a host implementation for log mode, test
 * data and the push id. The companion's static helpers forward to DebugUtils, and setProvider
 * stores the implementation there.
 */
package com.galdarix.uhome.uplus.debug

import android.content.Context

import kotlin.jvm.JvmStatic

abstract class DebugProvider {

    companion object {
        const val PREFS_NAME_H5_TEST_MODE_ENABLED = "h5-test-mode-enabled"

        @JvmStatic
        fun setLogDebug(isDebug: Boolean, ctx: Context?) {
            DebugUtils.setLogDebug(ctx, isDebug)
        }


        @JvmStatic
        fun setProvider(provider: DebugProvider?) {
            DebugUtils.provider = provider
        }
    }

    abstract fun setLogDebug(context: Context, isDebug: Boolean)

    abstract fun setTestDataEnable(enable: Boolean?)

    abstract val pushId: String
}
