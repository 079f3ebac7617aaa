/*
 * Posted by InitScanModelListener.onSuccess. It decodes only the first result and passes true to
 * mark a camera scan.
 */
package com.galdarix.uhome.uplus.binding.presentation.home.scan

import com.alipay.android.phone.scancode.export.adapter.MPScanResult
import com.galdarix.uhome.uplus.binding.util.Log

/**
 * 解码第一个扫描结果
 */
internal class ScanSuccessRunnable(private val listener: InitScanModelListener, private val list: MutableList<MPScanResult>?) : Runnable {

    override fun run() {
        // A null or empty list is ignored without any feedback.
        if (!list.isNullOrEmpty()) {
            Log.logger().debug("BindingDevice MpaasScanPresenter result: " + list[0].text)
            // With two results, for example, only list[0].text is decoded and the second is
            // dropped.
            listener.presenter.decode(list[0].text, true)
        }
    }

}
