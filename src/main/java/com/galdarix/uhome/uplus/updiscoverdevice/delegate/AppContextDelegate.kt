/*
 * Exposes a nullable Android Context for the discovery module to use.
 */
package com.galdarix.uhome.uplus.updiscoverdevice.delegate

import android.content.Context

interface AppContextDelegate {

    val context: Context?
}
