/*
 * When the SDK start-success broadcast arrives, marks the shared start state as started, which
 * triggers that state's change listeners. Any other action is ignored.
 */
package com.galdarix.uhome.uplus.binding.domain.sdk

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.galdarix.uhome.usdk.api.uSDKState

class SDKStartStateBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if ("com.galdarix.uhome.uplus.intent.action.USDK_START_SUCCESS" == intent?.action) {
            SDKStartStateProperty.sdkStartState.sdkAttribute = uSDKState.STATE_STARTED
        }
    }
}
