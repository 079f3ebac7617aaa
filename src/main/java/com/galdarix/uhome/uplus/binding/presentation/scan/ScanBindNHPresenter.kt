/*
 * Handles scan results on the screen that binds devices through codes with one fixed prefix, and
 * reuses the ScanBindPresenter flow. decode rejects empty codes and reports every non-empty one
 * with a success or failure flag. An accepted code is stored in the shared DeviceBindDataCache
 * before the view moves to the config page.
 */
package com.galdarix.uhome.uplus.binding.presentation.scan

import android.app.Activity
import android.content.Context
import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.behavior.BindPageUrl
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache
import com.galdarix.uhome.uplus.binding.domain.model.ContentTypeForGio
import com.galdarix.uhome.uplus.binding.util.Log

class ScanBindNHPresenter constructor(
    val ctx: Context,
    val view: ScanBindContract.View,
    activity: Activity
) : ScanBindPresenter(ctx, view, activity) {
    companion object{
        const val NH_CODE_PREFFIX = "tuyaSmart--miniApp?url=godzilla://tyeff1gsusfeiasbew"
    }

    override fun back() {
    }

    override fun start() {
        super.start()
        view.showScanDesc(ctx.getString(R.string.binding_scan_code_nh_notice))
    }

    override fun decode(code: String?) {
        Log.logger().debug("BindingDevice ScanBindNHPresenter decode code=${code}")
        analyticsClickScanQrcode(code)
        if(code.isNullOrEmpty()){
            view.showInvalidNHDialog()
            return
        }
        if (isNHQRCode(code)) {
            gioScanResult(ContentTypeForGio.SCAN_CODE_NH.value, code,
                BindPageUrl.SHOW_BIND_PROCESS_POP.url, "1")

            // Stored before jumpConfigPage, so the binding info already holds the code when the
            // next page starts.
            DeviceBindDataCache.getInstance().bindingInfo.bindCode = code
            view.jumpConfigPage()
        } else {
            // Same report as the accepted branch, with 'novalue' and '0' in place of the page URL
            // and '1'.
            gioScanResult(ContentTypeForGio.SCAN_CODE_NH.value,
                code, "novalue", "0")

            view.showInvalidNHDialog()
        }
    }

    private fun isNHQRCode(code: String) : Boolean{
        // The prefix test is case-sensitive, so a code that differs from the constant only in
        // letter case is rejected.
        return code.startsWith(NH_CODE_PREFFIX)
    }

}
