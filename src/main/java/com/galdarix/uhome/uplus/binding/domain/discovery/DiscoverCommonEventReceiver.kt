/*
 * Listens for the main-tab-switch broadcast and turns device discovery on or off from the JSON
 * payload it carries. onReceive reads a tab index from the payload. Index 0 starts the remind
 * flow, and any other index stops it. The exception is a logged-in user whose stored flag shows
 * the authorization dialog was never displayed: index 0 then opens that dialog instead of starting
 * discovery. Login state comes from LoginState and the dialog flag from UpStorageInjection
 * storage.
 */
package com.galdarix.uhome.uplus.binding.domain.discovery

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.galdarix.uhome.uplus.binding.domain.login.LoginState
import com.galdarix.uhome.uplus.binding.domain.usecase.StartRemindFlow
import com.galdarix.uhome.uplus.binding.domain.usecase.StopRemindFlow
import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.uplus.storage.UpStorageInjection
import org.json.JSONException
import org.json.JSONObject

class DiscoverCommonEventReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        Log.logger().info("BindingDevice DiscoverCommonEventReceiver action={}", intent?.action)
        // A null context or intent, or a missing or empty action, ends handling before any work is
        // done.
        if (context == null || intent == null || intent.action.isNullOrEmpty()) {
            return
        }
        when (intent.action) {
            ACTION_MAINTAB_SWITCH -> {
                // The integer is read under the same key as the extra name, so a payload like
                // {"messageData": 0} selects the first tab.
                val messageData = intent.getStringExtra(EXTRA_MESSAGE_DATA) ?: ""
                Log.logger().info("BindingDevice DiscoverCommonEventReceiver messageData={}", messageData)
                try {
                    val jsonObject = JSONObject(messageData)
                    val tabIndex: Int = jsonObject.getInt(EXTRA_MESSAGE_DATA)
                    Log.logger().info("BindingDevice DiscoverCommonEventReceiver tabIndex={}", tabIndex)
                    if (tabIndex == 0) {
                        // Both checks must hold to show the dialog; a logged-out user, or one who
                        // has already seen it, goes straight to discovery.
                        if (isLogin() && isDisplayAuthorizeDialogNeverDisplayed()) {
                            // 显示授权弹窗，不开启设备发现
                            showDiscoverAuthorizeDialog(context)
                        } else {
                            // 开启设备发现
                            StartRemindFlow().executeUseCase()
                        }
                    } else {
                        // 关闭设备发现
                        StopRemindFlow().executeUseCase()
                    }
                } catch (e: JSONException) {
                    // A missing or malformed payload, or one with no integer under that key, ends
                    // here and leaves discovery unchanged.
                    e.printStackTrace()
                }
            }
            else -> {}
        }
    }

    /**
     * 是否为从未显示弹窗
     */
    private fun isDisplayAuthorizeDialogNeverDisplayed(): Boolean {
        // An absent key falls back to "0", so it counts as never displayed; only a stored value
        // other than "0" counts as displayed.
        val ifDisplayAuthorizeDialog = UpStorageInjection.getStorage().getStringValue(
            "ifDiscoverAuthorizedDialogDisplayed",
            "0"
        )
        val flag = ifDisplayAuthorizeDialog == "0"
        Log.logger().debug(
            "BindingDevice DiscoverCommonEventReceiver displayAuthorizeDialogNeverDisplayed isNeverDisplayed={}",
            flag
        )
        return ifDisplayAuthorizeDialog == "0"
    }

    private fun isLogin(): Boolean {
        return LoginState.isLogin()
    }

    private fun showDiscoverAuthorizeDialog(context: Context) {
        Log.logger().debug("BindingDevice DiscoverCommonEventReceiver showDiscoverAuthorizeDialog")
        val intent = Intent("com.galdarix.uhome.uplus.binding.presentation.discoverAuthorize.DiscoverAuthorizeActivity")
        // NEW_TASK is needed because a receiver's context is not an Activity; CLEAR_TOP removes
        // activities above the target if it is already on the stack.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        // Limiting resolution to this app's package keeps the implicit action from reaching
        // another app.
        intent.setPackage(context.packageName)
        context.startActivity(intent)
    }

    companion object {
        const val EXTRA_MESSAGE_DATA = "messageData"

        const val ACTION_MAINTAB_SWITCH = "flutter_package_maintab_switch"
    }
}
