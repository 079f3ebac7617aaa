/*
 * Polls the phone's current Wi-Fi SSID on every tick and reports success as soon as it starts with
 * the product's Wi-Fi name. On success it records result "1", stops the loading timer and spinner,
 * and opens the BLE/soft-AP bind page. When time runs out it checks once more. Otherwise it
 * records "0", clears the connecting flag and shows the AP-not-found dialog.
 */
package com.galdarix.uhome.uplus.binding.presentation.steps

import android.os.CountDownTimer

import com.galdarix.uhome.uplus.binding.domain.wifi.WifiHelper
import com.galdarix.uhome.uplus.binding.util.Log

import kotlin.jvm.internal.Ref

class CheckApConnectCountDownTimer(private val activity: GuideHomeActivity, private val countdownSecond: Ref.IntRef, millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {
    override fun onTick(millisUntilFinished: Long) {
        // Shared counter owned by the caller; it drops by one on every tick, before the SSID check
        // and whether or not that check matches.
        countdownSecond.element--
        val ssid = WifiHelper.getSsid(activity)
        // A prefix match, so an SSID with a suffix after the product's Wi-Fi name still counts as
        // connected.
        if (ssid.startsWith(activity.productInfo.wifiName)) {
            Log.logger().debug("BindingDevice GuideHomeActivity checkAPConnectStatusForFiveSecond success")
            activity.presenter?.gioConnectApConnectResult("1")
            activity.stopLoadingCountDownTimer()
            activity.hideLoading()
            activity.presenter?.gotoBleAndSoftApBindPage()
        }
    }

    /**
     * Loading UI is torn down first on both branches, so the spinner never outlives the countdown.
     */
    override fun onFinish() {
        activity.stopLoadingCountDownTimer()
        activity.hideLoading()
        val ssid = WifiHelper.getSsid(activity)
        if (ssid.startsWith(activity.productInfo.wifiName)) {
            Log.logger().debug("BindingDevice GuideHomeActivity checkAPConnectStatusForFiveSecond success")
            activity.presenter?.gioConnectApConnectResult("1")
            activity.presenter?.gotoBleAndSoftApBindPage()
        } else {
            Log.logger().debug("BindingDevice GuideHomeActivity checkAPConnectStatusForFiveSecond fail")
            activity.presenter?.gioConnectApConnectResult("0")
            activity.presenter?.setConnectingAp(false)
            activity.connectHotPointDialog?.showApNotFoundDialog()
        }
    }
}
