package com.galdarix.uhome.uplus.appmarket

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import com.galdarix.uhome.uplus.log.Log
import com.galdarix.uhome.uplus.main.R
import com.galdarix.uhome.uplus.net.NetInjection
import com.galdarix.uhome.uplus.ui.widget.MToast
import com.galdarix.uhome.vdn.launcher.PageLauncher
import com.galdarix.uhome.vdn.navigator.Page
import com.galdarix.uhome.vdn.util.VdnHelper

/**
 * 应用市场页面启动实现
 */
class AppMarketLauncher : PageLauncher {
  companion object {
    private const val SAMSUNG = "samsung"
  }

  override fun getHandledPaths(): Map<String, List<String>> {
    val result = mutableMapOf<String, List<String>>()
    // Only this one https URL is routed to the launcher.
    result["https"] = VdnHelper.asList("https://uplus.galdarix.com/uplusapp/main/appmarket.html")
    return result
  }

  override fun launchPage(context: Context?, page: Page?) {
    context ?: return
    if (networkDisconnected()) {
      showNetError(context)
      return
    }
    goToApplicationMarket(context)
  }

  private fun goToApplicationMarket(context: Context) {
    Log.logger().info("grade page, phone brand: {}, phone model: {}", Build.BRAND, Build.MODEL)
    // The match ignores case, so a brand of "Samsung" or "SAMSUNG" takes this branch.
    if (SAMSUNG.equals(Build.BRAND, ignoreCase = true)) {
      goToSamSungAppsMarket(context)
    } else {
      goToAppsMarket(context)
    }
  }

  private fun goToSamSungAppsMarket(context: Context) {
    val uri = Uri.parse("https://www.samsungapps.com/appquery/appDetail.as?appId=" + context.packageName)
    // This is null when that package is not installed or has no launch activity, which leads to
    // the generic market path.
    var intent = context.packageManager?.getLaunchIntentForPackage("com.sec.android.app.samsungapps")
    if (intent != null) {
      intent.setClassName("com.sec.android.app.samsungapps", "com.sec.android.app.samsungapps.Main")
      intent.data = uri
      try {
        context.startActivity(intent)
      } catch (e: Exception) {
        e.printStackTrace()
        // If the fixed activity cannot be started, the generic market path is tried instead.
        goToAppsMarket(context)
      }
    } else {
      goToAppsMarket(context)
    }
  }

  private fun goToAppsMarket(context: Context) {
    try {
      val packName = context.packageName
      val uri = Uri.parse("market://details?id=$packName")
      val intent = Intent(Intent.ACTION_VIEW)
      intent.data = uri
      context.startActivity(intent)
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  private fun networkDisconnected(): Boolean {
    // blockingFirst waits on the calling thread for the first emitted value; negating it makes
    // true mean offline.
    return !NetInjection.provideIsNetConnected().executeUseCase().blockingFirst()
  }

  private fun showNetError(context: Context) {
    MToast(context, R.string.main_net_error)
  }
}
