/*
 * Entry points that start the performance overlay and keep a boolean under KEY_SHOW_PERFORM in app
 * storage, which checkShowPerformView reads to start the overlay again. Each showPerformView call
 * builds a new PerformControl.
 */
package com.galdarix.uhome.uplus.debug.perform

import com.galdarix.uhome.uplus.storage.UpStorageInjection

/**
 * 显示性能View Helper
 */
object PerformViewHelper {
    private const val KEY_SHOW_PERFORM = "key_show_perform"

    @JvmStatic
    fun showPerformView() {
        PerformControl().start()
    }

    @JvmStatic
    fun checkShowPerformView() {
        if (isShowPerformView()) {
            showPerformView()
        }
    }

    /**
     * 是否显示性能View
     */
    @JvmStatic
    fun isShowPerformView(): Boolean{
        return UpStorageInjection.getStorage().getBooleanValue(KEY_SHOW_PERFORM, false)
    }

    /**
     * 设置是否显示性能View
     */
    @JvmStatic
    fun setShowPerformView(showPerform: Boolean) {
        UpStorageInjection.getStorage().putBooleanValue(KEY_SHOW_PERFORM, showPerform)
        // Storing false only changes the saved flag; nothing here stops an overlay that is already
        // running.
        if (showPerform) {
            showPerformView()
        }
    }
}
