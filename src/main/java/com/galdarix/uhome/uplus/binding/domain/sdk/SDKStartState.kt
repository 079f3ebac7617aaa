/*
 * Holds the SDK start state as an observable value. Each assignment to sdkAttribute fires a
 * property change to listeners registered through PropertyChangeAware. isSDKStarted instead reads
 * the SDK's live state directly.
 */
package com.galdarix.uhome.uplus.binding.domain.sdk

import com.galdarix.uhome.uplus.binding.domain.property.PropertyChangeAware
import com.galdarix.uhome.usdk.api.uSDKManager
import com.galdarix.uhome.usdk.api.uSDKState
import kotlin.properties.Delegates

class SDKStartState(sdk: uSDKState) : PropertyChangeAware() {
    var sdkAttribute: uSDKState by Delegates.observable(sdk) { property, oldValue, newValue ->
        changeSupport.firePropertyChange(property.name, oldValue, newValue)
    }

    companion object {

        fun isSDKStarted(): Boolean {
            return uSDKManager.getSingleInstance().sdkState == uSDKState.STATE_STARTED
        }
    }
}
