/*
 * Supplies an Android Context on demand through an interface.
 */
package com.galdarix.uhome.uplus.upbindconfigplugin.delegate

import android.content.Context

interface AppContextDelegate {
    fun getContext(): Context
}
