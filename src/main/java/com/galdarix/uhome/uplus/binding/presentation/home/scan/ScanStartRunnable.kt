/*
 * Posted to the UI thread by InitScanModelListener.onStart. It asks the presenter to set up the
 * scan rectangle from the listener's aperture view, and it logs any exception instead of
 * propagating it.
 */
package com.galdarix.uhome.uplus.binding.presentation.home.scan

import com.galdarix.uhome.uplus.binding.util.Log

/**
 * @desc   扫码开始时初始化扫描区域
 */
internal class ScanStartRunnable(private val listener: InitScanModelListener) : Runnable {

    override fun run() {
        try {
            Log.logger().debug("BindingDevice MpaasScanPresenter initScanRect")
            listener.presenter.initScanRect(listener.apertureView)
        } catch (e: Exception) {
            Log.logger().debug("BindingDevice MpaasScanPresenter mPaasScanner Exception " + e.message + " ")
        }

    }

}
