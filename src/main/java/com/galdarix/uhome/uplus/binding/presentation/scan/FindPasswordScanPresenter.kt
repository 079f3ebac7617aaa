/*
 * Handles codes from the scan screen when the user scans to recover a Wi-Fi password, and builds
 * on the shared ScanBindPresenter flow. decode sorts each result. An empty code and a code without
 * the Wi-Fi fields both end in the invalid dialog, while a Wi-Fi code is passed whole to the view.
 * Only the rejected non-empty case also sends a result report.
 */
package com.galdarix.uhome.uplus.binding.presentation.scan

import android.app.Activity
import android.content.Context
import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.behavior.BehaviorTrace
import com.galdarix.uhome.uplus.binding.behavior.BindPageUrl
import com.galdarix.uhome.uplus.binding.util.Log

class FindPasswordScanPresenter constructor(
    val ctx: Context,
    val view: ScanBindContract.View,
    activity: Activity,
) : ScanBindPresenter(ctx, view, activity) {
    companion object {
        const val GIO_FIND_PASSWORD_CONTENT_TYPE_NO_WIFI = "0"
        const val GIO_FIND_PASSWORD_RESULT_MODEL_TYPE_SCAN = "scan"
    }

    override fun back() {
    }

    override fun start() {
        super.start()
        view.showScanDesc(ctx.getString(R.string.scan_wifi_code_note))
    }

    override fun decode(code: String?) {
        // The scanned code may carry the Wi-Fi password, so it is not logged.
        Log.logger().debug("BindingDevice WiFiPasswordPresenter decode")
        // Runs before the emptiness check, so every decode is reported, even a null one.
        analyticsClickScanQrcode(code)
        if (code.isNullOrEmpty()) {
            view.showInvalidWiFiDialog()
            return
        }
        if (isWiFiQRCode(code)) {
            view.jumpToFindPassword(code)
        } else {
            gioFindPasswordResult(code)
            view.showInvalidWiFiDialog()
        }
    }

    private fun isWiFiQRCode(code: String): Boolean {
        // IGNORE_CASE lets 'wifi:' pass, and the lookaheads find S:, T: and P: in any order. So
        // 'WIFI:T:WPA;S:home;P:x;;' matches but 'WIFI:S:home;T:nopass;;' does not. Because . does
        // not cross line breaks, all three fields must sit on the prefix's line.
        return Regex("^WIFI:(?=.*S:)(?=.*T:)(?=.*P:).*$", RegexOption.IGNORE_CASE).containsMatchIn(code)
    }

    private fun gioFindPasswordResult(value: String?) {
        val param = hashMapOf<String, String>()
        param["current_url"] = BindPageUrl.COMMON_SCAN_CODE.url
        param["content_type"] = GIO_FIND_PASSWORD_CONTENT_TYPE_NO_WIFI
        param["value"] = value ?: "novalue"
        param["model_type"] = GIO_FIND_PASSWORD_RESULT_MODEL_TYPE_SCAN

        // If getApi() returns null, the report is dropped without error.
        BehaviorTrace.getApi()?.findPasswordResult(param, null, null, null, null)
    }
}
