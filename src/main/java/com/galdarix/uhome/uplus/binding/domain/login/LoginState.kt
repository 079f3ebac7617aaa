/*
 * Holds one login state value whose assignments are reported to listeners registered through
 * PropertyChangeAware, and separately answers whether the user domain itself currently reports
 * LOGGED_IN.
 */
package com.galdarix.uhome.uplus.binding.domain.login

import com.galdarix.uhome.uplus.binding.domain.property.PropertyChangeAware
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection
import com.galdarix.uhome.uplus.foundation.UpUserLoginState
import kotlin.properties.Delegates

class LoginState(login: UpUserLoginState) :
    PropertyChangeAware() {

    // Every change is forwarded to the registered property change listeners
    var loginAttribute: UpUserLoginState by Delegates.observable(login) { property, oldValue, newValue ->
        changeSupport.firePropertyChange(property.name, oldValue, newValue)
    }

    companion object {

        fun isLogin(): Boolean {
            // Reads the user domain directly, not loginAttribute, so the two can differ until
            // loginAttribute is assigned.
            return UpUserDomainInjection.provideUserDomain().loginState == UpUserLoginState.LOGGED_IN
        }
    }
}
