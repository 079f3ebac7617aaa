/*
 * Bridges the scanner SDK's callbacks to the presenter. Configuration attaches the texture view as
 * the scanner's display. Start and success are posted to the UI thread as ScanStartRunnable and
 * ScanSuccessRunnable, and errors are only logged. The runnables read presenter and apertureView
 * back through this listener's fields, so those fields must stay accessible to them.
 */
package com.galdarix.uhome.uplus.binding.presentation.home.scan

import com.alipay.android.phone.scancode.export.adapter.MPScanError
import com.alipay.android.phone.scancode.export.adapter.MPScanResult
import com.alipay.android.phone.scancode.export.listener.MPScanListener
import com.alipay.mobile.scansdk.ui.APTextureView
import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.uplus.util.ThreadUtils
import com.galdarix.uhome.uplus.widget.ApertureView

/**
 * Initializes the camera and processes the scan results
 */
internal class InitScanModelListener(
    val presenter: MpaasScanPresenter,
    val apTextureView: APTextureView?,
    val apertureView: ApertureView?
) : MPScanListener {
    override fun onConfiguration() {
        try {
            if (apTextureView != null) {
                // Nothing is attached when the texture view or the presenter's scanner is null.
                // Anything the SDK throws here is logged and swallowed.
                presenter.mPaasScanner?.setDisplayView(apTextureView)
            }
        } catch (e: Exception) {
            Log.logger().debug("BindingDevice MpaasScanPresenter mPaasScanner Exception " + e.message + " ")
        }
    }

    override fun onStart() {
        // Scan-rect setup runs on the UI thread, not on the callback's thread.
        ThreadUtils.runOnUiThread(ScanStartRunnable(this))
    }

    override fun onSuccess(list: MutableList<MPScanResult>?) {
        ThreadUtils.runOnUiThread(ScanSuccessRunnable(this, list))
    }

    override fun onError(mpScanError: MPScanError) {
        // No dialog or retry follows an error; only the message is logged.
        Log.logger().debug("BindingDevice MpaasScanPresenter error: " + mpScanError.msg)
    }

}
