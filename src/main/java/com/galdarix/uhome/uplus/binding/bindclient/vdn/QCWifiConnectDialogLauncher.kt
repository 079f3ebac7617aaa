/*
 * Opens the Wi-Fi connect dialog for its TARGET_URL when the URL's type parameter is "1", and
 * launches nothing for any other value. Building the intent also writes the product's app type
 * name and the DETAILS_PAGE entrance into the shared DeviceBindDataCache singleton, so that state
 * is in place before the activity starts.
 */
package com.galdarix.uhome.uplus.binding.bindclient.vdn

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache
import com.galdarix.uhome.uplus.binding.domain.model.EntranceForGio
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo
import com.galdarix.uhome.uplus.storage.UpStorageInjection
import com.galdarix.uhome.vdn.navigator.Page
import com.galdarix.uhome.vdn.util.VdnHelper
import org.json.JSONObject

class QCWifiConnectDialogLauncher : BasePageLauncher() {

    override fun launchPage(context: Context?, page: Page?) {
        super.launchPage(context, page)
        page?.let {
            // createIntent returns null when the type check fails, and the safe call then skips
            // startActivity.
            context?.let { ctx ->
                createIntent(ctx, it)?.run { ctx.startActivity(this) }
            }
        }
    }

    override fun getHandledPaths(): MutableMap<String, MutableList<String>> {
        return mutableMapOf(
            "https" to mutableListOf(TARGET_URL)
        )
    }

    private fun createIntent(context: Context, page: Page): Intent? {
        val path = Uri.parse(page.originUrl)
        val type = path.getQueryParameter("type")
        // Example: type=2 or a missing type returns null here, before any cache write happens.
        if (type != "1"){
            return null
        }
        val prono = path.getQueryParameter("prono")
        val intent = Intent("com.galdarix.uhome.uplus.binding.presentation.wifi.WifiConnectDialogActivity")
        intent.putExtra("extra_type", type)
        val productInfo = ProductInfo()
        productInfo.appTypeName = getAppTypeNameFromStorage(prono)
        // Replaces any previously cached ProductInfo, so only appTypeName is set on the cached
        // object.
        DeviceBindDataCache.getInstance().productInfo = productInfo
        intent.addFlags(page.intentFlag)
        // The intent names an action rather than a class, and setPackage limits resolution to this
        // app.
        intent.setPackage(context.packageName)
        VdnHelper.setVdnBundle(intent, page.toVdnBundle())
        DeviceBindDataCache.getInstance().bindingInfo.apply {
            entranceForGio = EntranceForGio.DETAILS_PAGE
        }
        return intent
    }

    /**
     * 通过prono从本地存储中获取产品信息，
     * 从而获得产品名称
     * */
    private fun getAppTypeNameFromStorage(prono: String?) : String{
        if (prono.isNullOrBlank()){
            return ""
        }
        return try {
            // The storage key is PRODUCT_INFO_KEY followed by prono. A missing entry, bad JSON or
            // an absent appTypeName ends in the catch and yields an empty name.
            val productInfoStr = UpStorageInjection.getStorage().getMemoryString("$PRODUCT_INFO_KEY$prono", null)
            JSONObject(productInfoStr).getString("appTypeName")
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    companion object {

        private const val PRODUCT_INFO_KEY = "productInfo-"

        private const val TARGET_URL = "https://app.example/app/bind/wifisettingalert.html"

    }

}
