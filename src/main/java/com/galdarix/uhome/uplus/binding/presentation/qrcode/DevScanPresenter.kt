/*
 * Runs the camera QR-code binding for one screen and turns its outcome into view calls. start
 * launches BindByCamera on an IO thread and delivers results on the main thread. Each emitted
 * value shows a QR code and stores device details in DeviceBindDataCache; completion shows
 * success, or is remembered for handleSuccessStatus while the view is in the background. Errors go
 * through handleFail, which may restart the bind, offer a new code or reach the fail page. The
 * shared DeviceBindDataCache singleton carries product and binding info in and out, and the
 * analytics methods report page and click events tagged with the trace id and the QR page id.
 */
package com.galdarix.uhome.uplus.binding.presentation.qrcode

import android.content.Context
import com.galdarix.uhome.uplus.binding.bindprotocol.BindPageAttribute
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache
import com.galdarix.uhome.uplus.binding.data.persistence.DeviceBindPersistence
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo
import com.galdarix.uhome.uplus.binding.domain.usecase.BindByCamera
import com.galdarix.uhome.uplus.binding.domain.usecase.UnitException
import com.galdarix.uhome.uplus.binding.presentation.bind.BindStatus
import com.galdarix.uhome.uplus.binding.util.AnalyticsTool
import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.uplus.binding.util.TraceTool
import com.galdarix.uhome.usdk.base.api.ErrorConst
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.HashMap

class DevScanPresenter(val view: DevScanContract.View, val context: Context) : DevScanContract.Presenter{
    /**
     * Set once a QR code has been shown for the current attempt; handleFail uses it to choose
     * between the delayed fail page and the regenerate button.
     */
    private var isShowQrCode: Boolean = false

    /**
     * Read once at construction. isDoorBellBindType and the analytics methods use this copy, while
     * getImageUrl and setOperationTextAndImage re-read the cache on each call.
     */
    private val productInfo = DeviceBindDataCache.getInstance().productInfo
    /**
     * Start time in milliseconds recorded by analyticsPageAppear; it stays 0 until then.
     */
    private var timeInterval: Long = 0L
    private var disposable: Disposable? = null
    /**
     * Holds BIND_SUCCESS when completion arrived while the view was not in the foreground.
     */
    private var executedStatus: BindStatus? = null

    companion object {
        /**
         * Delay in milliseconds before the fail page is shown once a code was already displayed.
         */
        private const val MILLIS: Long = 2000
    }

    init {
        view.setPresenter(this)
        // Tags the cached product as a DEV_SCAN configuration and writes it back into the cache.
        productInfo.bindTypeDetailForGio = ProductInfo.ConfigType.DEV_SCAN.position
        DeviceBindDataCache.getInstance().productInfo = productInfo
    }

    override fun start() {
        startBind()
    }

    private fun startBind() {
        // Reset so that a retried attempt behaves as if no code had been shown yet.
        isShowQrCode = false
        view.showLoading()
        // Observable.just only seeds the chain. The use case runs inside flatMap on an IO thread,
        // and its values, error and completion are handled on the main thread. The error handler
        // casts to UnitException, so it expects only that type.
        disposable = Observable.just("")
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap { BindByCamera().executeUseCase() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ responseValue -> handleSuccess(responseValue) }, { throwable -> handleFail(throwable as UnitException) }, {
                    if (view.isForeground()) {
                        view.showBindSuccess()
                    } else {
                        executedStatus = BindStatus.BIND_SUCCESS
                    }
                })
    }

    /**
     * Replays a success that completed while the view was in the background; any other status does
     * nothing.
     */
    override fun handleSuccessStatus() {
        when (executedStatus) {
            BindStatus.BIND_SUCCESS -> view.showBindSuccess()
            else -> {}
        }
    }

    private fun handleSuccess(responseValue: BindByCamera.ResponseValue?) {
        isShowQrCode = true
        // The response must be non-null, and the QR bitmap is shown before loading is hidden.
        view.showQrCode(responseValue!!.bitmap)
        view.hideLoading()
        // The cached device id and type id are overwritten only when the response carries them,
        // while the device name is written unconditionally.
        if (responseValue.deviceId != null) {
            DeviceBindDataCache.getInstance().bindingInfo.deviceId = responseValue.deviceId
        }

        if (responseValue.typeId != null) {
            val productInfo = DeviceBindDataCache.getInstance().productInfo
            productInfo.typeId = responseValue.typeId
            DeviceBindDataCache.getInstance().productInfo = productInfo
        }
        DeviceBindDataCache.getInstance().bindingInfo.deviceName = responseValue.deviceName

    }

    private fun handleFail(unitException: UnitException) {
        view.hideLoading()
        // Disposes the current subscription before any retry, so a restarted bind does not leave
        // the old one active.
        clearDisposable()
        if (view.isQrCodePage()) {
            view.setBtnDisable()
            // A bind timeout on the QR page restarts the whole attempt, which shows loading and
            // then a new code again.
            if (unitException.retCode == ErrorConst.ERR_USDK_BIND_DEVICE_TIMEOUT.errorId.toString()) {
                startBind()
            } else {
                // Once a code was shown, the Wi-Fi password is cleared and the bind fragment is
                // shown first. A new thread then pauses 2000 ms, caches the error code and device
                // id, and calls jumpFailPage from that worker thread. retCode must be non-null
                // here and in the branch below.
                if (isShowQrCode) {
                    clearPassword()
                    view.showBindFragmentPage()
                    object : Thread("binding_DevScanPresenter") {
                        override fun run() {
                            try {
                                Thread.sleep(MILLIS)
                            } catch (e: InterruptedException) {
                                e.printStackTrace()
                            }

                            setCacheErrorCode(unitException.retCode!!)
                            setCacheDeviceId(unitException.deviceId)
                            view.jumpFailPage()
                        }
                    }.start()
                } else {
                    // If no code was ever shown, the user is offered a new code instead of leaving
                    // the page.
                    view.showRegenerateQrCodeBtn()
                }
            }
        } else {
            // Away from the QR page, the fail page is shown at once with the error cached.
            clearPassword()
            setCacheErrorCode(unitException.retCode!!)
            setCacheDeviceId(unitException.deviceId)
            view.jumpFailPage()
        }
    }

    private fun setCacheErrorCode(errorCode: String) {
        val bindingInfo = DeviceBindDataCache.getInstance().bindingInfo
        bindingInfo.errorCode = errorCode
    }

    private fun setCacheDeviceId(deviceId: String?) {
        val bindingInfo = DeviceBindDataCache.getInstance().bindingInfo
        bindingInfo.deviceId = deviceId
    }

    override fun clearPassword() {
        // Keeps the cached SSID but stores an empty password for it.
        DeviceBindPersistence.WifiPersistence.getInstance().setConnectWifiParameters(DeviceBindDataCache.getInstance().bindingInfo.ssid, "")
    }

    override fun clearDisposable() {
        disposable?.dispose()
    }

    override fun getImageUrl(): String {
        val productInfo = DeviceBindDataCache.getInstance().productInfo
        return productInfo.imageUrl2
    }

    override fun isDoorBellBindType(): Boolean {
        // Uses the product captured at construction and compares its type name with a fixed
        // literal.
        return productInfo.appTypeName == "可视门铃"
    }

    override fun analyticsPageAppear(referPageid: String?) {
        val trackParam = HashMap<String, String?>()
        // Null values are sent as empty strings.
        trackParam["referPageid"] = referPageid ?: ""
        trackParam["devtype"] =productInfo.appTypeName ?:""
        trackParam["prono"] = productInfo.productNo ?:""
        trackParam["traceid"] = TraceTool.getTraceId()
        trackParam["pageid"] = BindPageAttribute.PAGE_QR_BIND.pageId
        trackParam["eventCategory"] = "QrPage"
        AnalyticsTool.onPageEvent(context, "page_appear", "", trackParam)

        // Marks the start of the visit for analyticsPageDisappear.
        timeInterval = System.currentTimeMillis()
    }

    override fun analyticsPageDisappear() {
        val trackParam = HashMap<String, String?>()
        val currentTime = System.currentTimeMillis()
        // Duration since analyticsPageAppear. For example, appearing at 10000 ms and disappearing
        // at 13500 ms gives "3500". Without a prior appear the start is 0, so the value is the
        // whole current time.
        trackParam["timeInterval"] = (currentTime - timeInterval).toString()
        trackParam["traceid"] = TraceTool.getTraceId()
        trackParam["pageid"] = BindPageAttribute.PAGE_QR_BIND.pageId
        trackParam["eventCategory"] = "QrPage"
        AnalyticsTool.onPageEvent(context, "page_disappear", "", trackParam)
    }

    override fun analyticsClickOk() {
        val trackParam = HashMap<String, String?>()
        val traceId = TraceTool.getTraceId()
        trackParam["traceid"] = traceId
        trackParam["pageid"] = BindPageAttribute.PAGE_QR_BIND.pageId
        trackParam["eventCategory"] = "QrPage"
        // Each click method sends the same trace id, page id and category, and differs only in its
        // event name and label.
        AnalyticsTool.onClickEvent(context, "click_OK", "听到“二维码扫描成功”", trackParam)
    }

    override fun analyticsClickHelp() {
        val trackParam = HashMap<String, String?>()
        val traceId = TraceTool.getTraceId()
        trackParam["traceid"] = traceId
        trackParam["pageid"] = BindPageAttribute.PAGE_QR_BIND.pageId
        trackParam["eventCategory"] = "QrPage"
        AnalyticsTool.onClickEvent(context, "click_help", "未听到二维码提示音", trackParam)
    }

    override fun analyticsClickNavbarPop() {
        val trackParam = HashMap<String, String?>()
        val traceId = TraceTool.getTraceId()
        trackParam["traceid"] = traceId
        trackParam["pageid"] = BindPageAttribute.PAGE_QR_BIND.pageId
        trackParam["eventCategory"] = "QrPage"
        AnalyticsTool.onClickEvent(context, "click_navbarPop", "", trackParam)
    }

    override fun analyticsClickRetry() {
        val trackParam = HashMap<String, String?>()
        val traceId = TraceTool.getTraceId()
        trackParam["traceid"] = traceId
        trackParam["pageid"] = BindPageAttribute.PAGE_QR_BIND.pageId
        trackParam["eventCategory"] = "QrPage"
        AnalyticsTool.onClickEvent(context, "click_retry", "重试生成二维码", trackParam)
    }

    override fun setOperationTextAndImage() {
        val productInfo = DeviceBindDataCache.getInstance().productInfo
        val scanCodeConfInfo = productInfo.scanCodeConf
        // Without scanCodeConf the view falls back to its default style; otherwise missing text
        // and image become empty strings.
        if (scanCodeConfInfo == null) {
            //no config
            view.showDefaultStyle()
            Log.logger().debug("setOperationTextAndImage scanCodeConf=null")
        } else {
            //only scanCodeDesc and scanCodeImg set condition
            view.showOperationText(scanCodeConfInfo.scanCodeDesc ?: "")
            handleImageUrl(scanCodeConfInfo.scanCodeImg ?: "")
        }
    }

    private fun handleImageUrl(imageUrl: String){
        Log.logger().debug("getScanCodeConfByproductInfo setImageUrl imageUrl=" + imageUrl)
        val suffix = imageUrl.substringAfterLast(".")
        if (suffix?.contains("gif", true) ?: false ||
                suffix?.contains("jpeg", true) ?: false ||
                suffix?.contains("jpg", true) ?: false ||
                    suffix?.contains("png", true) ?: false ) {
            view.showConfigImage(imageUrl)
        } else if (suffix?.contains("svga", true) ?: false) {
            view.showSvgaImage(imageUrl)
        } else {
            view.showDefaultImage()
        }
    }

}
