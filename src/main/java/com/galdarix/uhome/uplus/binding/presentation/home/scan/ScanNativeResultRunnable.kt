/*
 * Runs on the UI thread after an album scan. It logs the decoded text and passes it to the
 * presenter's decode with false, while the camera path passes true.
 */
package com.galdarix.uhome.uplus.binding.presentation.home.scan

import android.graphics.Bitmap
import com.alipay.android.phone.scancode.export.adapter.MPScanResult
import com.galdarix.uhome.uplus.binding.util.Log

/**
 * 解码相册图片的扫描结果
 */
internal class ScanNativeResultRunnable(private val mpScanResult: MPScanResult, private val listener: ScanNativeFileRunnable, private val bitmap: Bitmap) : Runnable {
    override fun run() {

        Log.logger().debug("BindingDevice MpaasScanPresenter result: " + mpScanResult.text)
        listener.presenter.decode(mpScanResult.text, false)
    }


}
