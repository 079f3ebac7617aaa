/*
 * Receives two broadcasts that can start device binding and routes each to a page. A new-message
 * broadcast is accepted only if its JSON carries the bind-entrance msgName and no binding is in
 * progress. It is then parsed with Gson into NotifyMessage, and its product code, device ID and
 * user ID are encoded into the query string of a page opened through VirtualDomain. An NFC
 * broadcast is accepted only for a logged-in user with no binding in progress. Its extras are
 * copied onto a new-task start of NfcEntranceActivity.
 */
package com.galdarix.uhome.uplus.binding.domain.trigger

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.domain.login.LoginState
import com.galdarix.uhome.uplus.binding.presentation.entrance.NfcEntranceActivity
import com.galdarix.uhome.uplus.binding.util.BindLifecycleManager
import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection
import com.galdarix.uhome.uplus.foundation.UpUserLoginState
import com.galdarix.uhome.uplus.ui.widget.MToast
import com.galdarix.uhome.vdn.VirtualDomain
import org.json.JSONException
import org.json.JSONObject
import java.net.URLEncoder

class ProdEntranceReceiver : BroadcastReceiver() {

    companion object {
        const val ACTION_TRIGGER_NOTIFY = "com.galdarix.uhome.uplus.message.intent.NEW_MESSAGE"
        const val ACTION_TRIGGER_NFC = "com.galdarix.uhome.uplus.nfc.BC_BIND_ENTRANCE_NFC"
        const val EXTRA_MESSAGE = "MESSAGE"
        const val MESSAGE_NAME = "msgName"
        const val MESSAGE_NAME_BIND_ENTRANCE = "BC_BIND_ENTRANCE_API"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        Log.logger().info("BindingDevice ProdEntranceReceiver action={}", intent?.action)
        // A null or empty action returns here, before any login state is read.
        if (context == null || intent == null || intent.action.isNullOrEmpty()) {
            return
        }
        // Logged for both actions, although only the NFC branch checks login, and it reads the
        // state from the user domain instead.
        Log.logger().info("BindingDevice ProdEntranceReceiver isLogin={}", LoginState.isLogin())

        // Any action other than the two constants falls through with no effect.
        when (intent.action) {
            ACTION_TRIGGER_NOTIFY -> {
                //非绑定消息
                if (!isBindEntrance(intent)) {
                    return
                }

                //绑定流程进行中
                if (BindLifecycleManager.manager.isInLifecycle()) {
                    MToast(context, R.string.entrance_in_bind_lifecycle)
                    return
                }

                //跳转页面
                analysisMessage(intent)?.let {
                    jumpNotifyPage(it)
                }

            }
            ACTION_TRIGGER_NFC -> {
                //未登录
                if (UpUserLoginState.LOGGED_IN != UpUserDomainInjection.provideUserDomain().loginState) {
                    return
                }
                //绑定流程进行中
                if (BindLifecycleManager.manager.isInLifecycle()) {
                    MToast(context, R.string.entrance_in_bind_lifecycle)
                    return
                }
                //跳转页面
                jumpNfcPage(context, intent)

            }
        }
    }

    private fun jumpNfcPage(context: Context, intent: Intent) {
        // Missing extras become empty strings, except nfc_info, which is forwarded unchanged and
        // may be null.
        val prodNo = intent.getStringExtra("prod_code") ?: ""
        val devId = intent.getStringExtra("devid") ?: ""
        val unType = intent.getStringExtra("untype") ?: ""
        val nfcInfo = intent.getStringExtra("nfc_info")
        Log.logger().info(
            "BindingDevice ProdEntranceReceiver nfc unType={}, prodNo={}, devId={}, nfcInfo={}",
            unType,
            prodNo,
            devId,
            nfcInfo
        )

        // Shadows the incoming intent. FLAG_ACTIVITY_NEW_TASK is needed because a receiver's
        // context is not an Activity.
        val intent = Intent(context, NfcEntranceActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra("prod_code", prodNo)
        intent.putExtra("devid", devId)
        intent.putExtra("untype", unType)
        intent.putExtra("nfc_info", nfcInfo)
        context.startActivity(intent)
    }

    /**
     * Returns true only when the extra parses as a JSON object whose msgName equals
     * MESSAGE_NAME_BIND_ENTRANCE. A missing extra, invalid JSON or an absent msgName key all give
     * false, because getString throws JSONException when the key is absent.
     */
    private fun isBindEntrance(intent: Intent): Boolean {
        val message = intent.getStringExtra(EXTRA_MESSAGE)
        Log.logger().info("BindingDevice ProdEntranceReceiver notify message={}", message)

        if (message == null) {
            return false
        }
        try {
            val jsonObject = JSONObject(message)
            val msgName = jsonObject.getString(MESSAGE_NAME)
            return msgName == MESSAGE_NAME_BIND_ENTRANCE
        } catch (e: JSONException) {
            return false
        }
    }

    /**
     * Parses the same extra a second time, now into NotifyMessage; only JsonSyntaxException is
     * mapped to null.
     */
    private fun analysisMessage(intent: Intent): NotifyMessage? {
        val message = intent.getStringExtra(EXTRA_MESSAGE)
        if (message == null) {
            return null
        }

        return try {
            Gson().fromJson(message, NotifyMessage::class.java)
        } catch (e: JsonSyntaxException) {
            null
        }
    }

    private fun jumpNotifyPage(message: NotifyMessage) {
        // Each ID falls back to an empty string, so the URL always carries all three query
        // parameters, possibly with empty values.
        val prodNo = message.body?.extData?.api?.params?.prod_code ?: ""
        val devId = message.body?.extData?.api?.params?.devId ?: ""
        val userId = message.body?.extData?.api?.params?.userid ?: ""
        Log.logger()
            .info(
                "BindingDevice ProdEntranceReceiver notify prodNo={}, devId={}, userId={}",
                prodNo,
                devId,
                userId
            )
        // Values are form-encoded before insertion, so a prodNo of "A B&C" becomes "A+B%26C" and
        // cannot split the query string.
        val url =
            String.format(
                "https://host.example/app/main/notifyentrance.html?prod_code=%s&devid=%s&userid=%s&needAuthLogin=1",
                encodeQueryValue(prodNo),
                encodeQueryValue(devId),
                encodeQueryValue(userId)
            )
        VirtualDomain.getInstance().goToPage(url)
    }

    private fun encodeQueryValue(value: String): String {
        // URLEncoder uses form encoding, which turns spaces into plus signs rather than %20.
        return URLEncoder.encode(value, "UTF-8")
    }
}
