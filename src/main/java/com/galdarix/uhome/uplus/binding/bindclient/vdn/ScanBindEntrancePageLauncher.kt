/*
 * Routes its TARGET_URL to one of three entrance screens, chosen by the code_type query parameter.
 * QROauth opens the QR auth entrance with the code_content value. Download opens the scan-code
 * entrance, flagged as an app-download code. Anything else, including a missing code_type, opens
 * the plain scan-code entrance. Each builder parses the page URL again, copies the page's intent
 * flags and VDN bundle, and restricts the action-based intent to this app's package.
 */
package com.galdarix.uhome.uplus.binding.bindclient.vdn

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.vdn.navigator.Page
import com.galdarix.uhome.vdn.util.VdnHelper

class ScanBindEntrancePageLauncher : BasePageLauncher() {

    override fun launchPage(context: Context?, page: Page?) {
        super.launchPage(context, page)
        page?.let {
            // The QROauth test runs first. Both checks compare the same parameter, so at most one
            // of them can match.
            if (checkUriIsQROauth(it)) {
                context?.run {
                    startActivity(createQrOauthIntent(this, it))
                }
            } else if (checkUriIsDownload(it)) {
                context?.run {
                    startActivity(createDownloadIntent(this, it))
                }
            } else {
                context?.run {
                    startActivity(createIntent(this, it))
                }
            }
        }
    }

    override fun getHandledPaths(): MutableMap<String, MutableList<String>> {
        return mutableMapOf(
            "https" to mutableListOf(TARGET_URL)
        )
    }

    /**
     * Passes the scanCode query value through unchanged. The extra is null when the URL has no
     * scanCode.
     */
    private fun createIntent(context: Context, page: Page): Intent {
        val intent = Intent("com.galdarix.uhome.uplus.binding.presentation.entrance.ScanCodeEntranceActivity")
        val uri = Uri.parse(page.originUrl)
        intent.putExtra(IP_SCAN_CODE, uri.getQueryParameter(IP_SCAN_CODE))
        intent.addFlags(page.intentFlag)
        intent.setPackage(context.packageName)
        VdnHelper.setVdnBundle(intent, page.toVdnBundle())
        Log.logger().debug("BindingDevice.ScanBindEntrancePageLauncher getExtra={}", uri.getQueryParameter(IP_SCAN_CODE) ?: "")
        return intent
    }

    /**
     * 创建扫码进入 QROauth 的 intent
     * @param context Context
     * @param page Page
     * @return Intent
     */
    private fun createQrOauthIntent(context: Context, page: Page): Intent {
        val intent = Intent("com.galdarix.uhome.uplus.binding.presentation.entrance.QrOauthEntranceActivity")
        val uri = Uri.parse(page.originUrl)
        val codeUrl = uri.getQueryParameter(CODE_CONTENT)
        // The extra key differs from the query key: code_content arrives as extra_code_url.
        intent.putExtra("extra_code_url", codeUrl)
        intent.addFlags(page.intentFlag)
        intent.setPackage(context.packageName)
        VdnHelper.setVdnBundle(intent, page.toVdnBundle())
        Log.logger().debug("BindingDevice.ScanBindEntrancePageLauncher createQrOauthIntent getExtra={}", codeUrl ?: "")
        return intent
    }

    private fun createDownloadIntent(context: Context, page: Page): Intent {
        val intent = Intent("com.galdarix.uhome.uplus.binding.presentation.entrance.ScanCodeEntranceActivity")
        val uri = Uri.parse(page.originUrl)
        val sanCode = uri.getQueryParameter(IP_SCAN_CODE)
        intent.putExtra(EXTRA_IS_APP_DOWNLOAD_CODE, true)
        // Example: scanCode=ABC becomes ABC followed by APP_DOWNLOAD_CODE_SUFFIX. A null or empty
        // code is forwarded as it is, without the suffix.
        if (sanCode.isNullOrEmpty()) {
            intent.putExtra(IP_SCAN_CODE, sanCode)
        } else {
            intent.putExtra(IP_SCAN_CODE, "$sanCode$APP_DOWNLOAD_CODE_SUFFIX")
        }
        intent.addFlags(page.intentFlag)
        intent.setPackage(context.packageName)
        VdnHelper.setVdnBundle(intent, page.toVdnBundle())
        // Logs the raw query value, not the suffixed extra.
        Log.logger().debug("BindingDevice.ScanBindEntrancePageLauncher getExtra={}", uri.getQueryParameter(IP_SCAN_CODE) ?: "")
        return intent
    }


    /**
     * 检查 uri 是否为扫码授权相关
     * @param page Page
     * @return Boolean
     */
    private fun checkUriIsQROauth(page: Page): Boolean {
        val uri = Uri.parse(page.originUrl)
        return uri.getQueryParameter(CODE_TYPE) == QR_O_AUTH
    }

    /**
     * Matches only the exact, case-sensitive value of APP_DOWNLOAD.
     */
    private fun checkUriIsDownload(page: Page): Boolean {
        val uri = Uri.parse(page.originUrl)
        return uri.getQueryParameter(CODE_TYPE) == APP_DOWNLOAD
    }

    companion object {

        private const val TARGET_URL = "https://app.example/app/bind/scanbindentrance.html"

        // 扫码授权相关
        const val IP_SCAN_CODE = "scanCode"
        /**
         * These constants are public, unlike TARGET_URL, so the same keys and values can be used
         * outside this class.
         */
        const val CODE_TYPE = "code_type"
        const val QR_O_AUTH = "QROauth"
        const val APP_DOWNLOAD = "download"
        const val CODE_CONTENT = "code_content"
        const val EXTRA_IS_APP_DOWNLOAD_CODE = "extra_is_app_download_code"
        /**
         * Appended only to a non-empty scanCode in createDownloadIntent.
         */
        const val APP_DOWNLOAD_CODE_SUFFIX = "11111111111"

    }

}
