/*
 * One call sets both the status bar colour and the light-status-bar flag on the given window.
 */
package com.galdarix.uhome.uplus.hainer.utils

import android.app.Activity
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager

object StatusBarUtils {

    /**
     * From Android M on: colours the status bar and draws its icons dark ([dark]) or light.
     */
    @JvmStatic
    fun darkModeForM(activity: Activity, window: Window, dark: Boolean, statusBarColor: Int) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return
        }
        // Without this flag the window ignores statusBarColor.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = statusBarColor
        // The current flags are read back so that only the light-status-bar bit changes. Passing
        // true for dark sets it, which makes the icons dark, and false clears it.
        var flags = window.decorView.systemUiVisibility
        flags = if (dark) {
            flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
        window.decorView.systemUiVisibility = flags
    }
}
