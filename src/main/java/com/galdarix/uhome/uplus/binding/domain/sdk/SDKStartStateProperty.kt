/*
 * Owns the process-wide SDKStartState, seeded from the SDK's current state when the companion is
 * first loaded. It registers a listener that calls initAfterLoginAndSDKStarted once that state
 * changes to started.
 */
package com.galdarix.uhome.uplus.binding.domain.sdk

import android.content.Context
import com.galdarix.uhome.uplus.binding.domain.login.LoginState
import com.galdarix.uhome.uplus.binding.domain.property.Property
import com.galdarix.uhome.uplus.binding.initAfterLoginAndSDKStarted
import com.galdarix.uhome.usdk.api.uSDKManager
import com.galdarix.uhome.usdk.api.uSDKState
import java.beans.PropertyChangeEvent
import java.beans.PropertyChangeListener

class SDKStartStateProperty(context: Context) : Property(context) {

    companion object {
        var sdkStartState: SDKStartState =
            SDKStartState(uSDKManager.getSingleInstance().sdkState)
    }

    override fun addProperty() {
        sdkStartState.addProperty(PropertyChangeListener { evt: PropertyChangeEvent ->
            if (evt.newValue == uSDKState.STATE_STARTED && LoginState.isLogin()
            ) {
                initAfterLoginAndSDKStarted(context)
            }
        })
    }
}
