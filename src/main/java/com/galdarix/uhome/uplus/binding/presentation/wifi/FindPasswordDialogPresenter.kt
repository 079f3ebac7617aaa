/*
 * Drives the find-password dialog. A Wi-Fi code reaches handleWiFiQRCodeInfo either as scanned
 * text or from a photo, which scanNativeFile decodes on a worker thread before passing the text
 * on, on the UI thread. The code is checked against a pattern, its S and P fields are read by
 * readField, and the SSID is compared with the one being configured. A single scanner instance is
 * shared by photo decodes and mPScannerRelease, under the presenter's own lock. The gio methods
 * only forward page ids and the configured network to the behavior trace, with "novalue" standing
 * in for anything missing.
 */
package com.galdarix.uhome.uplus.binding.presentation.wifi

import android.app.Activity
import android.content.Context
import android.net.Uri
import com.alipay.android.phone.scancode.export.adapter.MPRecognizeType
import com.alipay.android.phone.scancode.export.adapter.MPScanner
import com.galdarix.uhome.uplus.binding.behavior.BehaviorTrace
import com.galdarix.uhome.uplus.binding.behavior.ResultParameter
import com.galdarix.uhome.uplus.binding.behavior.UseWifiParameter
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache
import com.galdarix.uhome.uplus.binding.util.BitmapUtil
import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.uplus.util.ThreadUtils
import com.galdarix.uhome.uppermission.Permission
import com.galdarix.uhome.uppermission.PermissionCallBack
import com.galdarix.uhome.uppermission.error.PermissionError
import com.galdarix.uhome.uppermission.PermissionManager
import java.util.EnumSet
import java.util.concurrent.Executors

/**
 * Find-password dialog: reads a Wi-Fi QR code (scanned, or decoded from a picked photo) and hands
 * its password back when its SSID is the network being configured; a code for another network
 * opens the "different SSID" dialog, anything else the invalid-code toast.
 */
class FindPasswordDialogPresenter(
    private val context: Context,
    private val view: FindPasswordDialogContract.View,
    private val ssid: String,
    private val bssid: String,
    private val password: String
) : FindPasswordDialogContract.Presenter {

    companion object {
        // SVGA animation of the dialog, read from the app's assets.
        private const val DIALOG_ICON = "find_wifi_password.svga"
        /**
         * Traced both for text that is not a Wi-Fi code and for a photo that yields no text.
         * CONTENT_TYPE_SAME_SSID is traced only when the SSID matches.
         */
        private const val CONTENT_TYPE_NO_WIFI = "0"
        private const val CONTENT_TYPE_SAME_SSID = "1"
        private const val MODEL_TYPE_UPLOAD = "upload"
        /**
         * Sent in place of any null page id, password type or model type, and as the value when a
         * photo decodes to nothing.
         */
        private const val NO_VALUE = "novalue"
    }

    /**
     * Created on first use by getScanner and dropped by mPScannerRelease. Both happen while
     * holding the presenter's lock, so a release waits for any scan in progress.
     */
    private var mPaasScanner: MPScanner? = null
    /**
     * Set by mPScannerRelease and never cleared. From then on, each photo scan builds a fresh
     * scanner and releases it as soon as the scan ends.
     */
    private var scannerReleased = false

    init {
        view.setPresenter(this)
    }

    override fun start() {
        view.showDialog(DIALOG_ICON)
    }

    override fun selectPhoto(activity: Activity) {
        PermissionManager.getInstance()
            .requestPermission(activity, EnumSet.of(Permission.STORAGE_R), object : PermissionCallBack {
                // Only a full grant opens the photo page. A refusal leaves the dialog as it is.
                override fun onResult(isAllowed: Boolean, allowed: List<String?>, refused: List<String?>) {
                    if (isAllowed) {
                        view.showPhotoPage()
                    }
                }

                override fun onError(permissionError: PermissionError) {
                    Log.logger().debug("BindingDevice FindPasswordDialogPresenter requestStoragePermission onError={}", permissionError)
                }
            })
    }

    /**
     * A code of the form WIFI:S:<ssid>;T:<type>;P:<password>;; whose SSID equals the network being
     * configured fills in its password; another SSID asks the user first.
     */
    override fun handleWiFiQRCodeInfo(code: String, currentPageId: String?, modelType: String) {
        // A rejected code is traced with its whole text as the value before the toast is shown.
        if (!isWiFiQRCode(code)) {
            gioFindPasswordResult(currentPageId, CONTENT_TYPE_NO_WIFI, code, modelType)
            view.showInvalidToast()
            return
        }
        val qrcodeSSID = readField(code, "S")
        val qrcodePassword = readField(code, "P")
        // The comparison is exact and case-sensitive, so "Home" and "home" take the different-SSID
        // path. With "Home" configured, "WIFI:S:Home;T:WPA;P:pw;;" fills in "pw".
        if (qrcodeSSID == ssid) {
            gioFindPasswordResult(currentPageId, CONTENT_TYPE_SAME_SSID, code, modelType)
            view.updateWiFiPassword(qrcodePassword)
        } else {
            // No result is traced on this path. With no cached product info, the dialog gets an
            // empty type name.
            val appTypeName = DeviceBindDataCache.getInstance().productInfo?.appTypeName ?: ""
            view.showFindPasswordErrorDialog(code, ssid, qrcodeSSID, appTypeName, qrcodePassword, modelType)
        }
    }

    /**
     * The photo is decoded off the main thread; the result is handled on the UI thread.
     */
    override fun scanNativeFile(uri: Uri, currentPageId: String?) {
        view.showProgressDialog()
        // A new single-thread executor is made on each call. Calling shutdown right after execute
        // still lets the queued decode run, and then the thread ends.
        val executor = Executors.newSingleThreadExecutor()
        executor.execute {
            val text = try {
                val bitmap = BitmapUtil.uri2Bitmap(context, uri)
                // text ends up null when the Uri gives no bitmap, when nothing is recognized, or
                // when any step throws.
                if (bitmap == null) null else synchronized(this@FindPasswordDialogPresenter) {
                    try {
                        getScanner().scanFromBitmap(bitmap)?.text
                    } finally {
                        // If a release has already happened, the scanner that getScanner just made
                        // is freed here, so it does not outlive this scan.
                        if (scannerReleased) mPScannerRelease()
                    }
                }
            } catch (e: Exception) {
                Log.logger().debug("BindingDevice FindPasswordDialogPresenter scanNativeFile " + e.message)
                null
            }
            ThreadUtils.runOnUiThread {
                view.dismissProgressDialog()
                // Empty text counts as a failed decode and is traced with "novalue" as its value
                // and "upload" as its model type.
                if (text.isNullOrEmpty()) {
                    gioFindPasswordResult(currentPageId, CONTENT_TYPE_NO_WIFI, NO_VALUE, MODEL_TYPE_UPLOAD)
                    view.showInvalidToast()
                } else {
                    handleWiFiQRCodeInfo(text, currentPageId, MODEL_TYPE_UPLOAD)
                }
            }
        }
        executor.shutdown()
    }

    override fun mPScannerRelease() {
        synchronized(this) {
            mPaasScanner?.release()
            mPaasScanner = null
            scannerReleased = true
        }
    }

    override fun gioShowDifferentSsidDialog(currentPageId: String?) {
        BehaviorTrace.getApi()?.findPasswordDifferentSsidDialogShow(
            currentPageId ?: NO_VALUE, resultParameter(), ssid, useWifiParameter(), ssid
        )
    }

    override fun gioDifferentSsidDialogCancel(currentPageId: String?) {
        BehaviorTrace.getApi()?.findPasswordDifferentSsidDialogCancel(
            currentPageId ?: NO_VALUE, resultParameter(), ssid, useWifiParameter(), ssid
        )
    }

    override fun gioDifferentSsidDialogContinue(currentPageId: String?) {
        BehaviorTrace.getApi()?.findPasswordDifferentSsidDialogContinue(
            currentPageId ?: NO_VALUE, resultParameter(), ssid, useWifiParameter(), ssid
        )
    }

    /**
     * Called from both paths of handleWiFiQRCodeInfo and from the failed photo decode. Nulls
     * become "novalue", so every key gets a text value.
     */
    override fun gioFindPasswordResult(currentPageId: String?, contentType: String, value: String, modelType: String?) {
        val param = hashMapOf<String, String>()
        param["current_url"] = currentPageId ?: NO_VALUE
        param["content_type"] = contentType
        param["value"] = value
        param["model_type"] = modelType ?: NO_VALUE
        BehaviorTrace.getApi()?.findPasswordResult(param, resultParameter(), ssid, useWifiParameter(), ssid)
    }

    override fun gioPageAppear(currentPageId: String?, passwordType: String?) {
        BehaviorTrace.getApi()?.findPasswordDialogShow(currentPageId ?: NO_VALUE, passwordType ?: NO_VALUE)
    }

    override fun gioCLickScanQRCode(currentPageId: String?) {
        BehaviorTrace.getApi()?.findPasswordScanQRCode(currentPageId ?: NO_VALUE)
    }

    override fun gioClickUploadQRCode(currentPageId: String?) {
        BehaviorTrace.getApi()?.findPasswordUploadQRCode(currentPageId ?: NO_VALUE)
    }

    override fun gioClickGoToSystem(currentPageId: String?) {
        BehaviorTrace.getApi()?.findPasswordGoToSystem(currentPageId ?: NO_VALUE)
    }

    override fun gioClickHelp(currentPageId: String?) {
        BehaviorTrace.getApi()?.findPasswordHelpClick(currentPageId ?: NO_VALUE)
    }

    override fun gioClickCancel(currentPageId: String?) {
        BehaviorTrace.getApi()?.findPasswordCancel(currentPageId ?: NO_VALUE)
    }

    private fun getScanner(): MPScanner {
        // Recognition is limited to QR codes, and the application context is handed to the scanner
        // rather than the presenter's context.
        return mPaasScanner ?: MPScanner(context.applicationContext).also {
            it.setRecognizeType(MPRecognizeType.QR_CODE)
            mPaasScanner = it
        }
    }

    private fun resultParameter() = ResultParameter(ssid, password)

    private fun useWifiParameter() = UseWifiParameter(ssid, bssid)

    private fun isWiFiQRCode(code: String): Boolean {
        // Same rule as the Wi-Fi code scan page: "WIFI:" first, then S:, T: and P: in any order.
        return Regex("^WIFI:(?=.*S:)(?=.*T:)(?=.*P:).*$", RegexOption.IGNORE_CASE).containsMatchIn(code)
    }

    /**
     * The value of one field of the code; a "\" escapes the next character, so "a\;b" reads "a;b".
     */
    private fun readField(code: String, name: String): String {
        // Assumes the five-character prefix that isWiFiQRCode has already checked. The loop then
        // splits the rest on unescaped ";".
        val body = code.substring("WIFI:".length)
        var i = 0
        while (i < body.length) {
            val start = i
            val sb = StringBuilder()
            while (i < body.length && body[i] != ';') {
                // A backslash at the very end has nothing to escape and is kept as a literal
                // character.
                if (body[i] == '\\' && i + 1 < body.length) {
                    i++
                }
                sb.append(body[i])
                i++
            }
            i++
            val field = sb.toString()
            // The first field whose label matches, in any case, wins. For "S:Home;T:WPA;P:pw;;",
            // the name "T" gives "WPA". Empty segments from ";;" match nothing.
            if (start < body.length && field.startsWith("$name:", ignoreCase = true)) {
                return field.substring(name.length + 1)
            }
        }
        // No matching field gives "", and so does an empty value such as "P:;".
        return ""
    }
}
