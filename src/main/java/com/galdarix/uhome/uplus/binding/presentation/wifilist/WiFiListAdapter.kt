/*
 * Shows scanned Wi-Fi networks in a RecyclerView. Each row has the name, a signal icon, a band
 * icon, a status hint and a select checkbox. Binding runs a set of eligibility checks: 5 GHz when
 * the device lacks it, EAP, captive portal, and open networks when the bind type is "DevScan". An
 * ineligible row hides its checkbox and shows the first reason that matched. Tapping a visible
 * checkbox stores that entry as the selection, rebinds all rows so only the match shows checked,
 * then calls the registered callback.
 */
package com.galdarix.uhome.uplus.binding.presentation.wifilist

import android.content.Context
import android.net.wifi.WifiManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache
import com.galdarix.uhome.uplus.binding.domain.wifi.Frequency
import com.galdarix.uhome.uplus.binding.domain.wifi.WiFiBaseInfo
import com.galdarix.uhome.uplus.binding.domain.wifi.WifiHelper

/**
 * selectWifiInfo is replaced on each checkbox tap. A row counts as selected when both its ssid and
 * bssid equal this entry's.
 */
class WiFiListAdapter(
    private val context: Context,
    private val wifiInfoList: List<WiFiBaseInfo>,
    private var selectWifiInfo: WiFiBaseInfo,
    private val isSupport5G: Boolean
) : RecyclerView.Adapter<WiFiListAdapter.ViewHolder>() {

    companion object {
        /**
         * This is the number of buckets for calculateSignalLevel, giving levels 0..3, one per icon
         * in getIcons.
         */
        const val SIGNAL_LEVEL = 4
    }

    /**
     * This stays null until setOnItemClickListener runs. Taps before then still change the
     * selection but notify no one.
     */
    private var itemClickCallback: ((View, WiFiBaseInfo) -> Unit)? = null

    fun setOnItemClickListener(itemClickCallback: (View, WiFiBaseInfo) -> Unit) {
        this.itemClickCallback = itemClickCallback
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.adapter_wifi_list, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = wifiInfoList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val wifiInfo = wifiInfoList[position]

        holder.tvWiFiName?.text = wifiInfo.ssid
        holder.ivWifiLevel?.setImageResource(getIcons(wifiInfo.level))
        if (wifiInfo.frequency == Frequency.G50) {
            holder.frequency?.setImageResource(R.drawable.ic_frequency_5)
        } else {
            holder.frequency?.setImageResource(R.drawable.ic_frequency_24)
        }

        // These are the same four checks as the status chain below, so a row without a checkbox
        // always shows a reason.
        if (is5GWifiUnsupported(wifiInfo)
            || WifiHelper.isEAPWifi(wifiInfo)
            || WifiHelper.isCaptivePortalWifi(context, wifiInfo)
            || isNoPasswordWifiDevScan(wifiInfo)
        ) {
            // 不可选的Wi-Fi隐藏选择框
            holder.selectStatus?.visibility = View.GONE
        } else {
            holder.selectStatus?.visibility = View.VISIBLE
            if (isSelectWifi(wifiInfo)) {
                holder.selectStatus?.setImageResource(R.drawable.checked)
            } else {
                holder.selectStatus?.setImageResource(R.drawable.unchecked)
            }
        }

        // Order sets priority. For example, an EAP network on 5 GHz, on a device without 5 GHz,
        // shows only the 5 GHz message.
        if (is5GWifiUnsupported(wifiInfo)) {
            holder.tvWifiStatus?.visibility = View.VISIBLE
            holder.tvWifiStatus?.text = "此设备不支持5GHz"
        } else if (WifiHelper.isEAPWifi(wifiInfo)) {
            // 企业认证的wifi，不做支持，不可选
            holder.tvWifiStatus?.visibility = View.VISIBLE
            holder.tvWifiStatus?.text = "设备不支持企业认证的Wi-Fi"
        } else if (WifiHelper.isCaptivePortalWifi(context, wifiInfo)) {
            // 二次认证的wifi，不可选
            holder.tvWifiStatus?.visibility = View.VISIBLE
            holder.tvWifiStatus?.text = "设备不支持二次认证的Wi-Fi"
        } else if (isNoPasswordWifiDevScan(wifiInfo)) {
            // 设备不支持无密码的Wi-Fi
            holder.tvWifiStatus?.visibility = View.VISIBLE
            holder.tvWifiStatus?.text = "此设备不支持无密码的Wi-Fi"
        } else if (WifiHelper.isCurrentWifi(context, wifiInfo)) {
            // 当前手机连接的wifi
            holder.tvWifiStatus?.visibility = View.VISIBLE
            holder.tvWifiStatus?.text = "当前手机连接"
        } else if (wifiInfo.password.isNullOrEmpty()) {
            //未保存wifi不显示任何提示信息
            holder.tvWifiStatus?.visibility = View.GONE
        } else {
            //已保存wifi，需要显示
            holder.tvWifiStatus?.visibility = View.VISIBLE
            holder.tvWifiStatus?.text = "已保存"
        }

        // The listener is reattached on every bind because holders are reused, which keeps the
        // captured wifiInfo matched to the row.
        setOnClickListener(holder, wifiInfo)
    }

    private fun setOnClickListener(holder: ViewHolder, wifiInfo: WiFiBaseInfo) {
        // Only the checkbox image takes clicks. It is GONE for ineligible rows, so those rows
        // cannot become the selection.
        holder.selectStatus?.setOnClickListener {
            selectWifiInfo = wifiInfo
            // A full rebind is needed so the previously checked row switches back to unchecked.
            notifyDataSetChanged()
            itemClickCallback?.invoke(holder.itemView, wifiInfo)
        }
    }

    private fun getIcons(rssi: Int): Int {
        // For example, a strong rssi that maps to level 3 yields ic_wifi_level_4.
        val signalLevel = WifiManager.calculateSignalLevel(rssi, SIGNAL_LEVEL)
        val icons = arrayOf(
            R.drawable.ic_wifi_level_1,
            R.drawable.ic_wifi_level_2,
            R.drawable.ic_wifi_level_3,
            R.drawable.ic_wifi_level_4
        )
        // A negative level falls back to the weakest icon instead of indexing out of bounds.
        return if (signalLevel >= 0) {
            icons[signalLevel]
        } else {
            icons[0]
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Every position gets its own view type, so RecyclerView only reuses a holder for the same
        // position.
        return position
    }

    private fun isSelectWifi(wifiInfo: WiFiBaseInfo): Boolean =
        selectWifiInfo?.ssid == wifiInfo.ssid && selectWifiInfo?.bssid == wifiInfo.bssid

    private fun is5GWifiUnsupported(wifiInfo: WiFiBaseInfo): Boolean {
        // Only 5 GHz networks can be unsupported, and only when the device was flagged as lacking
        // 5 GHz.
        return if (WifiHelper.is5GWifi(wifiInfo)) {
            !isSupport5G
        } else {
            false
        }
    }

    private fun isNoPasswordWifiDevScan(wifiInfo: WiFiBaseInfo): Boolean {
        // The bind type is read from the shared cache on every bind, so a cache change shows up on
        // the next refresh.
        if (WifiHelper.isNoPasswordWifi(wifiInfo)
            && DeviceBindDataCache.getInstance().productInfo.bindType == "DevScan") {
            return true
        }
        return false
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * A missing id leaves the field null, and binding then skips that view through the ?.
         * calls.
         */
        var tvWiFiName: TextView? = view.findViewById(R.id.tv_wifi_name)
        var tvWifiStatus: TextView? = view.findViewById(R.id.tv_wifi_status)
        var ivWifiLevel: ImageView? = view.findViewById(R.id.iv_wifi_level)
        var frequency: ImageView? = view.findViewById(R.id.iv_frequency)
        var selectStatus: ImageView? = view.findViewById(R.id.iv_select_status)
    }
}
