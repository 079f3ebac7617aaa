package com.galdarix.uhome.uplus.hainer.view

import android.content.Context
import com.galdarix.uhome.uplus.hainer.view.progress.ProgressView

/**
 * Lets the host app replace the container's views; a null answer keeps the built-in one.
 */
interface HainerProvider {
    fun getProgressView(context: Context): ProgressView?
}
