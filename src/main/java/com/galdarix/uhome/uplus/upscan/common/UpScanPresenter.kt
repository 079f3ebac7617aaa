package com.galdarix.uhome.uplus.upscan.common

import android.content.Context
import android.graphics.Matrix
import android.graphics.Rect
import android.net.Uri
import com.alipay.android.phone.scancode.export.adapter.MPRecognizeType
import com.alipay.android.phone.scancode.export.adapter.MPScanError
import com.alipay.android.phone.scancode.export.adapter.MPScanResult
import com.alipay.android.phone.scancode.export.adapter.MPScanner
import com.alipay.android.phone.scancode.export.listener.MPScanListener
import com.alipay.mobile.scansdk.ui.APTextureView
import com.galdarix.uhome.uplus.log.Log
import com.galdarix.uhome.uplus.upscan.util.ScanUtil
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

/**
 * Runs the scanner for the common scan page: camera results and album pictures both end in
 * view.showScanResult. Setting itself on the view also lets the view find its views.
 */
class UpScanPresenter(private val context: Context, private val view: UpScanContract.View) : UpScanContract.Presenter {

    private var scanner: MPScanner? = null

    init {
        view.setPresenter(this)
        view.initView()
    }

    /**
     * An existing scanner is kept; its types and listener are set again.
     */
    override fun initMPScanner(textureView: APTextureView) {
        if (scanner == null) {
            scanner = MPScanner(context.applicationContext)
        }
        scanner?.setRecognizeType(
            MPRecognizeType.QR_CODE,
            MPRecognizeType.BAR_CODE,
            MPRecognizeType.DM_CODE,
            MPRecognizeType.PDF417_CODE
        )
        scanner?.setMPScanListener(object : MPScanListener {
            override fun onConfiguration() {
                scanner?.setDisplayView(textureView)
            }

            override fun onStart() {
                initScanRegion()
            }

            override fun onSuccess(results: MutableList<MPScanResult>?) {
                // Only the first result counts; an empty list is dropped.
                if (!results.isNullOrEmpty()) {
                    view.showScanResult(results[0].text)
                }
            }

            override fun onError(error: MPScanError?) {
                Log.logger().debug("UpScanPresenter scan error=${error?.msg}")
            }
        })
    }

    /**
     * The scan region is the scan line's box on screen; the preview is zoomed so that 1.1 times
     * the line width fills the scan view, kept between 1.0 and 1.5.
     */
    private fun initScanRegion() {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val lineWidth = view.getLineViewWidth()
        scanner?.setScanRegion(Rect(location[0], location[1], location[0] + lineWidth, location[1] + view.getLineViewHeigh()))
        val cropWidth = CROP_WIDTH * lineWidth
        if (cropWidth > 0) {
            val scale = (view.getScanViewWidth() / cropWidth).coerceIn(PREVIEW_SCALE_MIN, PREVIEW_SCALE_MAX)
            val matrix = Matrix()
            matrix.setScale(scale, scale, view.getScanViewWidth() / 2f, view.getScanViewHeight() / 2f)
            view.setTransform(matrix)
        }
    }

    override fun startScan() {
        try {
            scanner?.openCameraAndStartScan()
        } catch (e: Exception) {
            Log.logger().debug("UpScanPresenter startScan error=${e.message}")
        }
    }

    override fun stopScan() {
        try {
            scanner?.closeCameraAndStopScan()
        } catch (e: Exception) {
            Log.logger().debug("UpScanPresenter stopScan error=${e.message}")
        }
    }

    override fun restartScan() {
        try {
            scanner?.startScan()
        } catch (e: Exception) {
            Log.logger().debug("UpScanPresenter restartScan error=${e.message}")
        }
    }

    /**
     * The picture is read and decoded off the main thread; an unreadable picture or one without a
     * code gives a null result.
     */
    override fun scanFromUri(uri: Uri) {
        Observable.fromCallable {
            val bitmap = ScanUtil.uri2Bitmap(context, uri)
            val result = if (bitmap == null) null else scanner?.scanFromBitmap(bitmap)
            result?.text ?: ""
        }
            .subscribeOn(Schedulers.io())
            .subscribe({
                view.showScanResult(if (it.isEmpty()) null else it)
            }, {
                Log.logger().error("UpScanPresenter scanFromUri error", it)
                view.showScanResult(null)
            })
    }

    override fun destory() {
        scanner?.release()
        scanner = null
    }

    companion object {
        private const val CROP_WIDTH = 1.1f
        private const val PREVIEW_SCALE_MIN = 1.0f
        private const val PREVIEW_SCALE_MAX = 1.5f
    }
}
