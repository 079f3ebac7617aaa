/*
 * Runs a scan-code bind inside a dialog. startBind switches the dialog to its connecting state,
 * starts a progress timer and sends the scanned code to BindByScanCode on an IO thread. The timer
 * and the bind run independently. Either bind outcome stops the timer and reports a result code
 * for tracing before handing off to handleSuccess or handleUnitException. The timer fields and the
 * progress count are touched both from the timer thread and from the result callbacks.
 */
package com.galdarix.uhome.uplus.binding.presentation.bind

import android.content.Context
import android.view.View
import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo
import com.galdarix.uhome.uplus.binding.domain.usecase.BindByScanCode
import com.galdarix.uhome.uplus.binding.domain.usecase.UnitException
import com.galdarix.uhome.uplus.binding.util.Log
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

internal class ScanCodeDialogPresenter(private val dialogView: BindContract.DialogView,
                                       context: Context) :
        BindPresenter(context, dialogView) {

    private var timer: Timer? = null
    private var timerTask: TimerTask? = null

    /**
     * Number of timer ticks so far, one per PERIOD.
     */
    private var progress = 0

    companion object {
        /**
         * DELAY and PERIOD are milliseconds for Timer.schedule. 100 ticks of 900 ms make 90 000
         * ms, the same 90 as TIME_OUT.
         */
        private const val DELAY = 900L
        private const val PERIOD = 900L
        private const val MAX_PROGRESS = 100
        private const val TIME_OUT = 90
    }

    init {
        // Tags the product info as a scan-code bind and stores it back in the shared cache.
        val productInfo = productInfo
        productInfo.setBindTypeDetailForGio(ProductInfo.ConfigType.SCAN_CODE.position)
        DeviceBindDataCache.getInstance().productInfo = productInfo
    }

    override fun startBind() {
        Log.logger().debug( "BindingDevice ScanCodeDialogPresenter startBind")
        showConfirmView()
        startProgress()

        Observable.just("")
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap {
                    // The request carries the scanned bind code and the TIME_OUT value.
                    val requestValues = BindByScanCode.RequestValues()
                    requestValues.setQrCode(bindingInfo.bindCode)
                    requestValues.setTimeout(TIME_OUT)
                    BindByScanCode().executeUseCase(requestValues)
                }
                .delay(2, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { disposable ->
                    addDisposable(disposable)
                }
                .subscribe({result ->
                    Log.logger().debug( "BindingDevice ScanCodeDialogPresenter bind success=$result")
                    // The fixed code "00000" is traced on this success path.
                    gioBindResult("00000")
                    stopProgress()
                    handleSuccess(result.deviceId, result.typeId, result.deviceName)
                }, { err ->
                    Log.logger().debug( "BindingDevice ScanCodeDialogPresenter bind error=${err.message}")
                    // A throwable that is not a UnitException is traced as "novalue" instead of a
                    // ret code.
                    gioBindResult((err as? UnitException)?.retCode ?: "novalue")
                    stopProgress()
                    handleUnitException(err)
                })
    }

    override fun handleUnitException(throwable: Throwable) {
        super.handleUnitException(throwable)

        // Only BIND_16018_ERROR leads to retryBind. Any other UnitException or other throwable
        // ends the bind.
        if (throwable is UnitException) {
            if (throwable.getError() == UnitException.Error.BIND_16018_ERROR) {
                retryBind()
            } else {
                stopBind()
            }
        } else {
            stopBind()
        }
    }

    private fun showConfirmView() {
        Log.logger().debug("BindingDevice ScanCodeDialogPresenter showConfirmView")
        dialogView.setCloseViewVisibility(View.VISIBLE)
        dialogView.setConfirmCloseClickEvent()

        dialogView.setConnectResultViewVisibility(View.GONE)

        // Fills the app type name into the connecting string, or a default name when it is null.
        var title = String.format(context.getString(R.string.qr_oauth_connecting),
                productInfo.appTypeName ?: context.getString(R.string.route_default_name))
        dialogView.setTitleText(title)
        dialogView.setSubTitleText(context.getString(R.string.qr_oauth_connecting_sub_title))

        dialogView.setSubTitleVisibility(View.VISIBLE)
        dialogView.setCustomerServiceVisibility(View.GONE)
        dialogView.setBtnActionVisibility(View.GONE)
    }

    private fun startProgress() {
        Log.logger().debug("BindingDevice ScanCodeDialogPresenter startCountdown")
        dialogView.showProgressBar(TIME_OUT.toString())
        timer = Timer()
        // Runs on the Timer's own thread. Tick n lands at 900·n ms, so tick 100 fills the bar at
        // 90 s and tick 101 stops the timer.
        timerTask = object : TimerTask() {
            override fun run() {
                progress++
                if (progress > MAX_PROGRESS) {
                    stopProgress()
                } else {
                    dialogView.setProgressBarProgress(progress)
                }
            }
        }
        timer?.schedule(timerTask, DELAY, PERIOD)
    }

    private fun stopProgress() {
        Log.logger().debug("BindingDevice ScanCodeDialogPresenter stopCountdown")
        // The fields are nulled so a later call, whether from the tick or from a result callback,
        // finds nothing left to cancel.
        timer?.cancel()
        timerTask?.cancel()
        timer = null
        timerTask = null
    }

}
