/*
 * Wi-Fi step for the QC bind flow: it passes the entered network to BindConfigManager and exits
 * the page, where the base presenter would connect itself.
 */
package com.galdarix.uhome.uplus.binding.presentation.wifi

import android.app.Activity
import android.content.Context

import com.galdarix.library.common.util.NetUtil
import com.galdarix.uhome.uplus.upbindconfigplugin.BindConfigManager
import com.galdarix.uhome.uplus.upnetworkconfigplugin.model.WiFiInfo

class QCWifiConnectPresenter(val view: WifiConnectContract.View,
                             context: Context,
                             activity: Activity
) : WifiConnectPresenter(view, context, activity) {

    /**
     * Both overrides return a constant false, whatever the input.
     */
    override fun ignore(): Boolean {
        return false
    }

    override fun isConnectAP(ssid: String?): Boolean {
        return false
    }

    override fun connect(ssid: String?, password: String?, isClickConnect: Boolean) {
        val wiFiInfo = WiFiInfo().apply {
            name = ssid
            // The BSSID is looked up for the given ssid and normalised by NetUtil before it is
            // sent.
            mac = NetUtil.correctBSSID(getCurrentBssid(ssid))
            this.password = password
        }
        BindConfigManager.getInstance().configQCBind(wiFiInfo)
        // The page closes as soon as configQCBind returns.
        view.exit()
    }
}
