/*
 * Handles the push broadcast for washing machine cleaning. onReceive parses the "MESSAGE" extra
 * into an UpPushMessage, ignores messages with any other name, and passes the body's extended API
 * data to execApi. execApi reads a mac value from that API's JSON params and gives it to launch,
 * which opens the device detail page through VirtualDomain. A message without body or extData, or
 * an empty mac, shows an error toast, while parse failures are only logged.
 */
package com.galdarix.uhome.uplus.devicemessage.devauthor

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.galdarix.uhome.uplus.devicemessage.R
import com.galdarix.uhome.uplus.log.Log
import com.galdarix.uhome.uplus.ui.widget.MToast
import com.galdarix.uhome.uppush.model.ExtDataApi
import com.galdarix.uhome.uppush.model.UpPushMessage
import com.galdarix.uhome.vdn.VirtualDomain
import org.json.JSONException
import org.json.JSONObject

/**
 *  读取push消息参数
 */
class WashingMachineCleanReceiver : BroadcastReceiver() {

    companion object {
        /**
         * Compared with msgName so that this receiver acts only on its own message type among all
         * messages on the shared broadcast action.
         */
        const val MSG_NAME = "DEV_WASHING_MACHINE_CLEAN"
    }

    override fun onReceive(context: Context,
                           intent: Intent) {
        val msgStr = intent.getStringExtra("MESSAGE")
        try {
            val msg = UpPushMessage.build(msgStr)
            // A null message skips this name check and falls through to the error toast below.
            if (msg != null && !TextUtils.equals(msg.msgName, MSG_NAME)) {
                return
            }
            if (msg != null && msg.body != null && msg.body.extData != null) {
                execApi(context, msg.body.extData.api)
            } else {
                MToast(context, R.string.push_message_error)
            }
        } catch (e: Exception) {
            Log.logger().warn("wash machine message error", e)
        }

    }

    /**
     * Does nothing when apiBean is null or its apiType is empty; apiType is not used for anything
     * else.
     */
    private fun execApi(context: Context,
                        apiBean: ExtDataApi?) {
        apiBean?.takeUnless { TextUtils.isEmpty(it.apiType) }?.let {
            val params = apiBean.params
            try {
                val mac = JSONObject(params).optString("mac")
                if (!TextUtils.isEmpty(mac)) {
                    launch(mac)
                } else {
                    MToast(context, R.string.push_message_error)
                }
            } catch (e: JSONException) {
                Log.logger().info(e.message)
            }
        }
    }

    private fun launch(deviceId: String) {
        // The mac from the params becomes the deviceId query value of the page address.
        String.format("http://uplus.galdarix.com/uplusapp/DeviceList/DetailView.html?deviceId=%s", deviceId).apply {
            Log.logger().info("######## WashingMachineCleanReceiver pageUrl ：", this)
            VirtualDomain.getInstance().goToPage(this)
        }
    }
}
