/*
 * Decodes a QR code from an album image. It loads the URI into a bitmap with the presenter's
 * context, scans that bitmap, and posts the result to the UI thread as ScanNativeResultRunnable. A
 * null bitmap or any exception shows the unrecognizable dialog and logs an analytics event with
 * empty code, type and product number.
 */
package com.galdarix.uhome.uplus.binding.presentation.home.scan

import android.net.Uri
import com.galdarix.uhome.uplus.binding.util.BitmapUtil
import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.uplus.util.ThreadUtils

/**
 * 扫描相册中选中的图片
 */
internal class ScanNativeFileRunnable(val presenter: MpaasScanPresenter, private val uri: Uri) : Runnable {

    override fun run() {
        try {
            val bitmap = BitmapUtil.uri2Bitmap(presenter.context,uri)
            if (bitmap == null) {
                presenter.view.showUnacquaintedDialog()
                presenter.analyticsScanCode("", "", "")
            } else {
                // With no scanner nothing follows: no dialog, no analytics, no result.
                presenter.mPaasScanner?.let {
                    val result = it.scanFromBitmap(bitmap)
                    // Only the result handling moves to the UI thread; the bitmap scan itself runs
                    // on whatever thread runs this runnable.
                    ThreadUtils.runOnUiThread(ScanNativeResultRunnable(result, this, bitmap))
                }
            }
        } catch (e: Exception) {
            Log.logger().debug("BindingDevice scanPaaSFromUri is " + e.message)
            presenter.view.showUnacquaintedDialog()
            presenter.analyticsScanCode("", "", "")
        }

    }

}
