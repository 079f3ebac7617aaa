package com.galdarix.uhome.uplus.upscan.common

import android.graphics.Matrix
import android.net.Uri
import com.alipay.mobile.scansdk.ui.APTextureView
import com.galdarix.uhome.uplus.base.BaseView

/**
 * Contract between the common scan page and its presenter: the page hands over its preview and
 * sizes, the presenter runs the scanner and hands back the decoded text.
 */
interface UpScanContract {

    interface View : BaseView<Presenter> {

        /**
         * Finds the page's views; the presenter calls it once it is set on the page.
         */
        fun initView()

        /**
         * The decoded text of a camera or album scan, null when an album picture holds no code.
         */
        fun showScanResult(scanResult: String?)

        fun getScanViewHeight(): Int

        fun getScanViewWidth(): Int

        fun setTransform(transform: Matrix)

        fun getLineViewHeigh(): Int

        fun getLineViewWidth(): Int

        fun getLocationOnScreen(array: IntArray)
    }

    interface Presenter {

        fun initMPScanner(textureView: APTextureView)

        fun startScan()

        fun stopScan()

        fun restartScan()

        fun scanFromUri(uri: Uri)

        fun destory()
    }
}
