/*
 * Polls the phone's current Wi-Fi SSID on every countdown tick to check whether it has joined the
 * device's access point, which is matched when the SSID starts with productInfo.wifiName. On a
 * match during a tick, it stops the fragment's loading timer, hides the loading view and reports
 * result "1". When the countdown finishes, it always stops loading and checks once more: it
 * reports "1", or reports "0" and shows the AP-not-found dialog.
 */
package com.galdarix.uhome.uplus.binding.presentation.bind

import android.os.CountDownTimer
import com.galdarix.uhome.uplus.binding.domain.wifi.WifiHelper
import com.galdarix.uhome.uplus.binding.util.Log
import kotlin.jvm.internal.Ref

class CheckApConnectCountdownTimer(
    private val fragment: NewStepFragment,
    private val countdownSecond: Ref.IntRef,
    millisInFuture: Long,
    countDownInterval: Long
) : CountDownTimer(millisInFuture, countDownInterval) {
    override fun onTick(millisUntilFinished: Long) {
        // The IntRef is shared with the creator, which sees one decrement per tick.
        countdownSecond.element--
        Log.logger()
            .debug("BindingDevice NewStepFragment checkAPConnectStatusForFiveSecond onTick")
        val ssid = WifiHelper.getSsid(fragment.context)
        // This is a prefix match, so an SSID with extra characters after wifiName still counts.
        if (ssid.startsWith(fragment.productInfo.wifiName)) {
            fragment.stopLoadingCountDownTimer()
            fragment.hideLoading()
            fragment.presenter?.gioConnectApConnectResult("1")

        }
    }

    override fun onFinish() {
        Log.logger().debug("BindingDevice NewStepFragment checkAPConnectStatusForFiveSecond onFinish")
        fragment.stopLoadingCountDownTimer()
        fragment.hideLoading()
        val ssid = WifiHelper.getSsid(fragment.context)
        val productInfo = fragment.productInfo
        if (ssid.startsWith(productInfo.wifiName)) {
            fragment.presenter?.gioConnectApConnectResult("1")
        } else {
            fragment.presenter?.gioConnectApConnectResult("0")
            fragment.connectHotPointDialog?.showApNotFoundDialog()
        }
    }
}
