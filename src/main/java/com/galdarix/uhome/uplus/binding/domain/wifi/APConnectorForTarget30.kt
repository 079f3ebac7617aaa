/*
 * Connects the phone to a device's hotspot and reports the outcome as one Boolean through an
 * RxJava Observable. connectAP stores the ConnectivityManager at call time. On subscription it
 * either emits true at once, when the current SSID already matches, or keeps the subscriber's
 * emitter and files a Wi-Fi network request with this object as the callback. onAvailable or
 * onUnavailable then emits true or false and completes. Because the object is a singleton, every
 * call shares the manager and emitter fields, so a later subscription replaces the earlier
 * emitter. disconnectAP unregisters the callback, which releases the requested network.
 */
package com.galdarix.uhome.uplus.binding.domain.wifi

import android.content.Context
import android.net.ConnectivityManager
import android.net.MacAddress
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiNetworkSpecifier
import android.os.Build

import com.galdarix.uhome.uplus.binding.util.Log

import io.reactivex.Observable
import io.reactivex.ObservableEmitter

/**
 * APConnector targetSdk >= 30，通过 WifiNetworkSpecifier 请求连接设备热点。
 */
object APConnectorForTarget30: ConnectivityManager.NetworkCallback(){

    /**
     * Seconds, the same unit as connectAP's timeout argument, which is turned into milliseconds
     * before the request.
     */
    const val CONNECT_AP_DEFAULT_TIMEOUT = 15       // 默认链接超时时间15秒

    private var connectivityManager: ConnectivityManager? = null    // 监听当前网络状态
    private var emitter:  ObservableEmitter<Boolean>? = null        // 发送连接是否成功信号

    fun connectAP(
        context: Context,
        ssid: String,
        bssid: String,
        password: String,
        timeout: Int
    ): Observable<Boolean> {

        Log.logger().debug(
            "BindingDevice NewAPConnector connect ssid={}, bssid = {}",
            ssid,
            bssid
        )

        // The safe cast gives null if the service is not a ConnectivityManager, and then the later
        // requestNetwork and unregister calls do nothing.
        connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

        return Observable.create {

            // When the phone is already on the target SSID, no request is made, the stored emitter
            // is left unchanged, and true is sent straight away.
            if (WifiHelper.getSsid(context) == ssid){
                val result = true
                it.onNext(result)           // 发送连接结果
                it.onComplete()
            }
            else {
                // 连接结果由回调方法通过该 emitter 发送
                emitter = it

                // Below Q this branch does nothing, so the Observable neither emits nor completes.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                    val specifier = WifiNetworkSpecifier.Builder()
                        .setSsid(ssid)
                        .setWpa2Passphrase(password)
                        .setBssid(MacAddress.fromString(bssid))
                        .build()

                    // Removing the internet capability lets a hotspot that has no internet access
                    // still satisfy the request.
                    val request = NetworkRequest.Builder()
                        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                        .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                        .setNetworkSpecifier(specifier)
                        .build()

                    // A timeout of 15 becomes 15000 ms; if no matching network appears in that
                    // time, the system calls onUnavailable.
                    connectivityManager?.requestNetwork(request, this, timeout * 1000)
                }
            }
        }
    }

    fun disconnectAP() {
        Log.logger().debug("BindingDevice NewAPConnector disconnectAP")
        try {
            // Unregistering a callback that was never registered, for example when the SSID
            // already matched, throws the exception caught below.
            connectivityManager?.unregisterNetworkCallback(this)
        } catch (e: IllegalArgumentException) {
            Log.logger().debug("BindingDevice NewAPConnector callback not registered")
        }
    }

    // 以下两个回调方法用于通知执行connectivityManager?.requestNetwork(request, this, timeout * 1000)后的连接结果

    override fun onAvailable(network: Network) {
        super.onAvailable(network)
        Log.logger().debug("BindingDevice NewAPConnector onAvailable")
        val result = true
        // The isDisposed check avoids emitting to a subscriber that has already gone, and
        // onComplete after one onNext makes the result single-shot.
        emitter?.run {
            if (!isDisposed){
                onNext(result)
                onComplete()
            }
        }
    }

    override fun onUnavailable() {
        super.onUnavailable()
        Log.logger().debug("BindingDevice NewAPConnector onUnavailable")
        // False tells the subscriber that the request failed or timed out.
        val result = false
        emitter?.run {
            if (!isDisposed){
                onNext(result)
                onComplete()
            }
        }
    }
}
