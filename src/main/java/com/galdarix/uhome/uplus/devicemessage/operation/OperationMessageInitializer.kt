/*
 * Registers a new WashingMachineCleanReceiver with LocalBroadcastManager for the new-message
 * action, so local push broadcasts reach it. A null context registers nothing, and each call adds
 * another receiver instance.
 */
package com.galdarix.uhome.uplus.devicemessage.operation

import android.content.Context
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.galdarix.uhome.uplus.devicemessage.devauthor.WashingMachineCleanReceiver

/**
 * 洗衣机清洗消息初始化
 */
object OperationMessageInitializer {

    @JvmStatic
    fun init(context: Context?) {
        context?.let {
            //注册本地广播，解析push消息
            LocalBroadcastManager.getInstance(it)
                    .registerReceiver(WashingMachineCleanReceiver(), IntentFilter("com.galdarix.uhome.uplus.message.intent.NEW_MESSAGE"))
        }
    }
}
