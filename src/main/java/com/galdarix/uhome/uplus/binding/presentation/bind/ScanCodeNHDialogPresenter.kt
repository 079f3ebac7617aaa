/*
 * Drives the scan-code bind dialog. startBind shows a connecting state with a progress bar and
 * runs BindByScanCode with the stored bind code. When the result arrives, the dialog switches to a
 * success state or to one of two failure states. A java.util.Timer fills the bar while the Rx
 * chain waits. The success view and the shared failure layout both call stopProgress, which
 * cancels the timer and its task. On success the dialog waits DELAY_MILLIS before passing the
 * device id, type id and name to handleSuccess.
 */
package com.galdarix.uhome.uplus.binding.presentation.bind

import android.content.Context
import android.os.Handler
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

/**
 * 扫码（NH）绑定弹窗
 */
class ScanCodeNHDialogPresenter(
    private val dialogView: BindContract.DialogView,
    context: Context,
) : BindPresenter(context, dialogView) {

    /**
     * The timer and task exist only between startProgress and stopProgress, and both are set back
     * to null on stop.
     */
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null
    /**
     * This is the tick count fed to the progress bar. It is not reset here, so each tick continues
     * from the last value.
     */
    private var progress: Int = 0

    init {
        // Tags the shared product info with the scan-code type and puts it in the singleton cache,
        // so other binding code reads the same object.
        productInfo.bindTypeDetailForGio = ProductInfo.ConfigType.SCANCODE_NH.position
        DeviceBindDataCache.getInstance().productInfo = productInfo
    }

    override fun startBind() {
        Log.logger().debug("BindingDevice ScanCodeNHDialogPresenter startBind")
        //默认展示连接中样式
        showBindView()
        // The timer starts before the request so the bar moves during the whole wait.
        startProgress()
        // The empty string only starts the chain; flatMap replaces it with the use case result on
        // an io thread.
        Observable.just("")
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .flatMap {
                BindByScanCode().executeUseCase(BindByScanCode.RequestValues().apply {
                    qrCode = bindingInfo.bindCode
                    timeout = TIME_OUT //绑定超时时间30s
                })
            }
            .delay(2, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                // Registered so the base presenter can dispose the request.
                addDisposable(it)
            }
            .subscribe(
                {
                    Log.logger().debug("BindingDevice ScanCodeNHDialogPresenter bind success=$it")
                    // On success, analytics receives the fixed code shown. On failure it receives
                    // the UnitException retCode, or "novalue" for any other throwable.
                    gioBindResult("00000")
                    showBindSuccessView(it)
                },
                {
                    Log.logger()
                        .debug("BindingDevice QrOauthDialogPresenter bindDeviceByQrOauth error=${it.message}")
                    gioBindResult((it as? UnitException)?.retCode ?: "novalue")
                    // Only retCode "120046" gets the scan-code failure title. Every other error,
                    // including throwables that are not UnitException, gets the network error
                    // title.
                    if (it is UnitException && it.retCode == "120046") {
                        showScancodeNHFailView()
                    } else {
                        showNetworkErrorView()
                    }
                }
            )
    }

    /**
     * The base handling runs first. Then BIND_16018_ERROR triggers a retry, and any other
     * throwable stops the bind.
     */
    override fun handleUnitException(throwable: Throwable?) {
        super.handleUnitException(throwable)
        if (throwable is UnitException && throwable.error == UnitException.Error.BIND_16018_ERROR) {
            retryBind()
        } else {
            stopBind()
        }
    }

    /**
     * 显示'连接中'样式
     */
    private fun showBindView() {
        Log.logger().debug("BindingDevice ScanCodeNHDialogPresenter showBindView")
        // While connecting, the close view is shown with a confirm-close handler, and the result
        // image, customer service and action button are hidden.
        dialogView.apply {
            setCloseViewVisibility(View.VISIBLE)
            setConfirmCloseClickEvent()
            setConnectResultViewVisibility(View.GONE)
            setTitleText(
                String.format(
                    context.getString(R.string.qr_oauth_connecting),
                    productInfo.appTypeName ?: context.getString(R.string.route_default_name)
                )
            )
            setSubTitleText(context.getString(R.string.qr_oauth_connecting_sub_title))
            setSubTitleVisibility(View.VISIBLE)
            setCustomerServiceVisibility(View.GONE)
            setBtnActionVisibility(View.GONE)
        }
    }

    /**
     * 显示'连接成功'样式
     */
    private fun showBindSuccessView(responseValue: BindByScanCode.ResponseValue) {
        Log.logger().debug("BindingDevice ScanCodeNHDialogPresenter showBindSuccessView")
        // The timer stops before the view changes, so no later tick rewrites the bar.
        stopProgress()
        dialogView.apply {
            setCloseViewVisibility(View.GONE)
            setConnectResultViewVisibility(View.VISIBLE)
            setConnectResultImageResource(R.drawable.icon_qr_oauth_success)
            setTitleText(
                String.format(
                    context.getString(R.string.scan_code_nh_success),
                    productInfo.appTypeName ?: context.getString(R.string.route_default_name)
                )
            )
            setSubTitleVisibility(View.GONE)
            setCustomerServiceVisibility(View.GONE)
            setBtnActionVisibility(View.GONE)
            setConfirmSuccessBtnActionClickEvent()
            setAboveProgressTextVisibility(View.GONE)
            setProgressBarVisibility(View.GONE)
        }
        // 延迟给用户反馈信息
        Handler().postDelayed({
            handleSuccess(
                responseValue.deviceId,
                responseValue.typeId,
                responseValue.deviceName
            )
        }, DELAY_MILLIS)
    }

    /**
     * 显示扫码绑定失败页
     */
    private fun showScancodeNHFailView() {
        Log.logger().debug("BindingDevice ScanCodeNHDialogPresenter showQrOauthFailView")
        dialogView.setTitleText(context.getString(R.string.scan_code_nh_fail))
        // The title is set first; setCommonFailView fills in the rest and leaves the title as set.
        setCommonFailView()
    }

    /**
     * 网络错误失败页
     */
    private fun showNetworkErrorView() {
        Log.logger().debug("BindingDevice ScanCodeNHDialogPresenter showNetworkErrorView")
        dialogView.setTitleText(context.getString(R.string.scan_code_nh_confirm_fail_title))
        setCommonFailView()
    }

    /**
     * 通用失败页内容设置
     */
    private fun setCommonFailView() {
        // Both failure views share this layout: a retry button, customer service, the fail image
        // and a hidden progress bar.
        stopProgress()
        dialogView.apply {
            setCloseViewVisibility(View.VISIBLE)
            setNHFailCloseClickEvent()
            setConnectResultViewVisibility(View.VISIBLE)
            setConnectResultImageResource(R.drawable.icon_qr_oauth_fail)
            setSubTitleText(context.getString(R.string.qr_oauth_confirm_fail_subtitle))
            setSubTitleVisibility(View.VISIBLE)
            setCustomerServiceVisibility(View.VISIBLE)
            setBtnActionVisibility(View.VISIBLE)
            setBtnActionText(context.getString(R.string.retry))
            setConfirmFailBtnActionClickEvent()
            setAboveProgressTextVisibility(View.GONE)
            setProgressBarVisibility(View.GONE)
        }
    }

    /**
     * 开始进度条倒计时
     */
    private fun startProgress() {
        Log.logger().debug("BindingDevice ScanCodeNHDialogPresenter startCountdown")
        dialogView.showProgressBar(TIME_OUT.toString())
        timer = Timer()
        val task = object : TimerTask() {
            override fun run() {
                // Runs on the Timer thread every PERIOD_PROGRESS ms after DELAY_PROGRESS, so tick
                // n lands at 300·n ms. Progress 100 is set at 30 000 ms, matching TIME_OUT of 30
                // s, and tick 101 at 30.3 s stops the timer.
                progress++
                if (progress > MAX_PROGRESS) {
                    stopProgress()
                } else {
                    dialogView.setProgressBarProgress(progress)
                }
            }
        }
        timerTask = task
        timer?.schedule(task, DELAY_PROGRESS, PERIOD_PROGRESS)
    }

    /**
     * 停止进度条
     */
    private fun stopProgress() {
        Log.logger().debug("BindingDevice ScanCodeNHDialogPresenter stopCountdown")
        // Both objects are cancelled and cleared, so calling this when no timer is running does
        // nothing.
        timer?.cancel()
        timerTask?.cancel()
        timer = null
        timerTask = null
    }

    companion object {
        /**
         * Seconds; passed to the use case as the timeout and to showProgressBar as text.
         */
        private const val TIME_OUT = 30
        private const val MAX_PROGRESS = 100
        private const val DELAY_PROGRESS = 300L
        private const val PERIOD_PROGRESS = 300L
        private const val DELAY_MILLIS = 1000L //绑定成功后延迟1S再做后续处理
    }
}
