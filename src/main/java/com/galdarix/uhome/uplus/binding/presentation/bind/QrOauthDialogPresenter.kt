/*
 * Runs the dialog that follows a scanned QR code. It either binds a new device through
 * BindDeviceByQrOauth or confirms a QR login through QrLoginConfirm, then switches the dialog
 * between connecting, success and failure views. Requests run on Schedulers.io(), and their
 * results are handled on the Android main thread. While a bind is running, a Timer fills a
 * progress bar; after a success a CountDownTimer counts down on the action button and then calls
 * BindLifecycleManager.manager.destroy(). The inherited productInfo is tagged in init, cached in
 * DeviceBindDataCache, filled by the category lookup and read for dialog titles.
 */
package com.galdarix.uhome.uplus.binding.presentation.bind

import android.app.Activity
import android.os.CountDownTimer
import android.view.View

import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo
import com.galdarix.uhome.uplus.binding.domain.usecase.BindDeviceByQrOauth
import com.galdarix.uhome.uplus.binding.domain.usecase.GetResourceCategory
import com.galdarix.uhome.uplus.binding.domain.usecase.QrLoginConfirm
import com.galdarix.uhome.uplus.binding.domain.usecase.UnitException
import com.galdarix.uhome.uplus.binding.util.BindLifecycleManager
import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.uplus.binding.util.QrOauthUtil
import com.galdarix.uhome.usdk.bind.QRCodeAuthInfo

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Timer
import java.util.TimerTask

/**
 * type selects the branch taken in startBind, codeUrl is the scanned code text, isNewDevice picks
 * binding over login confirmation, and isLoginBind enables the handleSuccess paths after a bind.
 */
class QrOauthDialogPresenter(private val dialogView: BindContract.DialogView,
                             private val activity: Activity,
                             private var type: String?,
                             private var codeUrl: String?,
                             private val isNewDevice: Boolean,
                             private val isLoginBind: Boolean) : BindPresenter(activity, dialogView) {

    companion object {
        const val TYPE_QR_CONFIRM = "type_qr_confirm"
        const val TYPE_FAIL = "type_fail"

        /**
         * Passed to QRCodeAuthInfo as the bind timeout and shown as the progress bar's text.
         */
        const val QR_OAUTH_BIND_TIMEOUT = 30

        /**
         * Starting value of countDownSeconds, which makes the first countdown tick show "(3)".
         */
        const val COUNT_DOWN_SECONDS = 3

        /**
         * With PERIOD 300 ms, the bar needs 100 steps × 300 ms = 30000 ms to fill from 0 to
         * MAX_PROGRESS.
         */
        const val MAX_PROGRESS = 100
        const val PERIOD = 300L
        const val DELAY = PERIOD

        /**
         * A 3000 ms timer with a 1000 ms interval gives about three ticks before onFinish.
         */
        const val MILLIS_IN_FUTURE = 3000L
        const val COUNT_DOWN_INTERVAL = 1000L
    }

    private var isCountdownInProgress: Boolean = false
    private var countDownTimer: CountDownTimer? = null

    /**
     * Step counter for the progress bar; the Timer thread raises it by one per PERIOD.
     */
    private var progress: Int = 0
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null
    private var countDownSeconds: Int = 0

    /**
     * Tags productInfo with QROAUTH_BIND for a new device or QROAUTH otherwise, then stores it in
     * the DeviceBindDataCache singleton so other code sees the same object.
     */
    init {
        if (isNewDevice) {
            productInfo.bindTypeDetailForGio = ProductInfo.ConfigType.QROAUTH_BIND.position
        } else {
            productInfo.bindTypeDetailForGio = ProductInfo.ConfigType.QROAUTH.position
        }
        DeviceBindDataCache.getInstance().productInfo = productInfo
        countDownSeconds = COUNT_DOWN_SECONDS
    }

    /**
     * Entry point. A null or unknown type closes the activity, TYPE_FAIL shows the token failure
     * view without any request, and TYPE_QR_CONFIRM starts a request.
     */
    override fun startBind() {
        Log.logger().debug("BindingDevice QrOauthDialogPresenter startBind type=$type")
        when (type) {
            TYPE_QR_CONFIRM -> {
                if (isNewDevice) {
                    bindDeviceByQrOauth()
                } else {
                    qrLoginConfirm()
                }
            }

            TYPE_FAIL -> showQrOauthFailView()

            else -> activity.finish()
        }
    }

    //确认登录
    private fun qrLoginConfirm() {
        // The connecting view is shown on the calling thread; Observable.just("") only triggers
        // the chain, so token extraction and the request both run on the io scheduler.
        this.showConfirmView()
        Observable.just("")
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap {
                    val uuidToken = QrOauthUtil.getUuidTokenFromCode(codeUrl)
                    QrLoginConfirm().executeUseCase(uuidToken)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    Log.logger().debug("BindingDevice QrOauthDialogPresenter qrLoginConfirm=$response")
                    // Both the response status and data.success must hold; "00000" is the result
                    // code reported for success.
                    if (response.isSuccess && response.data?.success == true) {
                        gioBindResult("00000")
                        showQrOauthSuccessView()
                        countdown()
                    } else {
                        gioBindResult(response.retCode ?: "novalue")
                        // Only retCodes 44000 and 44001 lead to the token failure view; any other
                        // code, including a null one, shows the network error view.
                        if (response.retCode == "44000" || response.retCode == "44001") {
                            showQrOauthFailView()
                        } else {
                            showNetworkErrorView()
                        }
                    }
                }, { throwable ->
                    Log.logger().debug("BindingDevice QrOauthDialogPresenter qrLoginConfirm error=${throwable.message}")
                    gioBindResult("novalue")
                    showNetworkErrorView()
                })
    }

    //扫码绑定设备
    private fun bindDeviceByQrOauth() {
        this.showConfirmView()
        // The progress bar starts before the request, and both callbacks call stopProgress so the
        // Timer does not keep running after a result.
        this.startProgress()
        Observable.just("")
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap {
                    val info = QRCodeAuthInfo.Builder().code(codeUrl).timeout(QR_OAUTH_BIND_TIMEOUT).build()
                    BindDeviceByQrOauth().executeUseCase(info)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ responseValue ->
                    Log.logger().debug("BindingDevice QrOauthDialogPresenter bindDeviceByQrOauth=$responseValue")
                    stopProgress()
                    gioBindResult("00000")
                    // When appTypeName is already known, the bind finishes at once. Otherwise
                    // nonzero big and mid types trigger a category lookup to fill productInfo
                    // first. Any other case, including every non-login bind, shows the generic
                    // success view.
                    if (isLoginBind && !productInfo.appTypeName.isNullOrBlank()) {
                        handleSuccess(responseValue.deviceId, responseValue.typeId, responseValue.deviceName)
                    }
                    else if (isLoginBind && isBigTypeVerify(responseValue.bigType) && isMidTypeVerify(responseValue.midType)) {
                        getProductInfoByCategory(responseValue)
                    } else {
                        showQrOauthSuccessView()
                        countdown()
                    }
                }, { throwable ->
                    Log.logger().debug("BindingDevice QrOauthDialogPresenter bindDeviceByQrOauth error=${throwable.message}")
                    stopProgress()
                    // A UnitException supplies its retCode; any other error is reported as
                    // "novalue".
                    gioBindResult((throwable as? UnitException)?.retCode ?: "novalue")
                    // Only UnitException codes -16027 and 18810 show the token failure view; every
                    // other error shows the network error view.
                    if (throwable is UnitException && (throwable.retCode == "-16027" || throwable.retCode == "18810")) {
                        showQrOauthFailView()
                    } else {
                        showNetworkErrorView()
                    }
                })
    }

    //大类型非空且不为0
    private fun isBigTypeVerify(bigType: Int?): Boolean {
        // Rejects both null and 0, which guards the !! calls in getProductInfoByCategory.
        return bigType != null && bigType != 0
    }
    //中类型非空且不为0
    private fun isMidTypeVerify(midType: Int?): Boolean {
        return  midType != null && midType != 0
    }


    /**
     * Builds the category key from the hex types. For example, bigType 1 and midType 10 give "01"
     * and "01" + "00A" = "0100A".
     */
    private fun getProductInfoByCategory(responseValue: BindDeviceByQrOauth.ResponseValue) {
        val bigType = getHexBigType(responseValue.bigType!!)
        val middleType = getHexMiddleType(responseValue.midType!!)
        val requestValue = GetResourceCategory.RequestValue("$bigType", "$bigType$middleType")
        Observable.just("")
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap {
                    GetResourceCategory().executeUseCase(requestValue)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ categoryInfo ->
                    Log.logger().debug("BindingDevice QrOauthDialogPresenter getProductInfoByCategory success=$categoryInfo")
                    // Copies the category's icon, name and code into the shared productInfo before
                    // handleSuccess reads it.
                    productInfo.imageUrl2 = categoryInfo.deviceAppTypeIcon
                    productInfo.bindType = "QrOauth"
                    productInfo.appTypeName = categoryInfo.deviceAppTypeName
                    productInfo.apptypeCode = categoryInfo.deviceAppTypeCode
                    handleSuccess(responseValue.deviceId, responseValue.typeId, responseValue.deviceName)
                }, { throwable ->
                    Log.logger().debug("BindingDevice QrOauthDialogPresenter getProductInfoByCategory error=${throwable.message}")
                    // The bind has already succeeded here, so a failed lookup falls back to the
                    // generic success view rather than a failure view.
                    showQrOauthSuccessView()
                    countdown()
                })
    }

    //连接中
    private fun showConfirmView() {
        // Shows the "connecting" state. Its title uses appTypeName, or the default name when that
        // is null, and the action and customer service views are hidden.
        Log.logger().debug("BindingDevice QrOauthDialogPresenter showConfirmView")
        this.dialogView.setCloseViewVisibility(View.VISIBLE)
        this.dialogView.setConfirmCloseClickEvent()
        this.dialogView.setConnectResultViewVisibility(View.GONE)
        this.dialogView.setTitleText(String.format(context.getString(R.string.qr_oauth_connecting), productInfo.appTypeName
                ?: context.getString(R.string.route_default_name)))
        this.dialogView.setSubTitleText(activity.getString(R.string.qr_oauth_connecting_sub_title))
        this.dialogView.setSubTitleVisibility(View.VISIBLE)
        this.dialogView.setCustomerServiceVisibility(View.GONE)
        this.dialogView.setBtnActionVisibility(View.GONE)
    }

    //确认登录成功
    private fun showQrOauthSuccessView() {
        Log.logger().debug("BindingDevice QrOauthDialogPresenter showQrOauthSuccessView")
        // Hides the close view and the progress views, and wires the action button to the success
        // click event.
        this.dialogView.setCloseViewVisibility(View.GONE)
        this.dialogView.setConnectResultViewVisibility(View.VISIBLE)
        this.dialogView.setConnectResultImageResource(R.drawable.icon_qr_oauth_success)
        val appTypeName = productInfo.appTypeName ?: context.getString(R.string.route_default_name)
        this.dialogView.setTitleText(String.format(context.getString(R.string.qr_oauth_success), appTypeName))
        this.dialogView.setSubTitleVisibility(View.GONE)
        this.dialogView.setCustomerServiceVisibility(View.GONE)
        this.dialogView.setBtnActionVisibility(View.VISIBLE)
        this.dialogView.setConfirmSuccessBtnActionClickEvent()
        this.dialogView.setAboveProgressTextVisibility(View.GONE)
        this.dialogView.setProgressBarVisibility(View.GONE)
    }

    //确认登录失败
    private fun showQrOauthFailView() {
        Log.logger().debug("BindingDevice QrOauthDialogPresenter showQrOauthFailView")
        // This view and the network error view differ only in their title; setCommonFailView sets
        // everything else.
        this.dialogView.setTitleText(activity.getString(R.string.qr_oauth_fail_token))
        setCommonFailView()
    }

    //网络异常
    private fun showNetworkErrorView() {
        Log.logger().debug("BindingDevice QrOauthDialogPresenter showNetworkErrorView")
        this.dialogView.setTitleText(activity.getString(R.string.qr_oauth_confirm_fail_title))
        setCommonFailView()
    }

    /**
     * Expects the caller to have set the title already. It shows a retry button, the customer
     * service entry and the fail icon, and hides the progress views.
     */
    private fun setCommonFailView() {
        this.dialogView.setCloseViewVisibility(View.VISIBLE)
        this.dialogView.setConfirmFailCloseClickEvent()
        this.dialogView.setConnectResultViewVisibility(View.VISIBLE)
        this.dialogView.setConnectResultImageResource(R.drawable.icon_qr_oauth_fail)
        this.dialogView.setSubTitleText(activity.getString(R.string.qr_oauth_confirm_fail_subtitle))
        this.dialogView.setSubTitleVisibility(View.VISIBLE)
        this.dialogView.setCustomerServiceVisibility(View.VISIBLE)
        this.dialogView.setBtnActionVisibility(View.VISIBLE)
        this.dialogView.setBtnActionText(activity.getString(R.string.retry))
        this.dialogView.setConfirmFailBtnActionClickEvent()
        this.dialogView.setAboveProgressTextVisibility(View.GONE)
        this.dialogView.setProgressBarVisibility(View.GONE)
    }

    private fun countdown() {
        isCountdownInProgress = true
        countDownTimer = object : CountDownTimer(MILLIS_IN_FUTURE, COUNT_DOWN_INTERVAL) {
            override fun onTick(millisUntilFinished: Long) {
                // Decrements before displaying count + 1. Starting from 3, the ticks show "(3)",
                // "(2)", "(1)".
                countDownSeconds--
                dialogView.setActionText(StringBuffer(activity.getString(R.string.done)).append("（${countDownSeconds + 1}）").toString())
            }

            override fun onFinish() {
                isCountdownInProgress = false
                dialogView.setActionText(activity.getString(R.string.done))
                // Ends the flow once the countdown finishes, whether or not the user presses the
                // button.
                BindLifecycleManager.manager.destroy()
            }
        }.apply {
            start()
        }
    }

    private fun startProgress() {
        Log.logger().debug("BindingDevice QrOauthDialogPresenter startProgress")
        this.dialogView.showProgressBar(QR_OAUTH_BIND_TIMEOUT.toString())
        timer = Timer()
        // The local timerTask hides the field of the same name; the field is assigned from it just
        // below so stopProgress can cancel it.
        val timerTask = object : TimerTask() {
            override fun run() {
                // Runs on the Timer thread. Values 1 to 100 are sent to the bar; at 101 the timer
                // cancels itself.
                progress++
                if (progress > MAX_PROGRESS) {
                    stopProgress()
                } else {
                    dialogView.setProgressBarProgress(progress)
                }
            }
        }
        this.timerTask = timerTask
        // The first step comes after DELAY (300 ms), then one step every 300 ms.
        timer?.schedule(timerTask, DELAY, PERIOD)
    }

    private fun stopProgress() {
        Log.logger().debug("BindingDevice QrOauthDialogPresenter stopProgress")
        // Cancels both the Timer and the task and clears the references, so a repeated call does
        // nothing; progress keeps its last value.
        timer?.cancel()
        timerTask?.cancel()
        timer = null
        timerTask = null
    }

    /**
     * Uppercase hex padded to at least two digits. For example, 10 gives "0A", 255 gives "FF" and
     * 300 gives "12C".
     */
    private fun getHexBigType(bigType: Int): String {
        val hexStr = Integer.toHexString(bigType).uppercase()
        return if (hexStr.length == 1) {
            "0" + hexStr
        } else {
            hexStr
        }
    }

    /**
     * Uppercase hex padded to at least three digits. For example, 10 gives "00A", 32 gives "020"
     * and 4096 gives "1000".
     */
    private fun getHexMiddleType(middleType: Int): String {
        var hexStr = Integer.toHexString(middleType).uppercase()
        if (hexStr.length == 1) {
            hexStr = "00" + hexStr
        } else if (hexStr.length == 2) {
            hexStr = "0" + hexStr
        }
        return hexStr
    }

}
