/*
 * Keeps one process-wide LoginState in the companion, starting as LOGGED_OUT, which
 * UserDomainListener updates.
 */
package com.galdarix.uhome.uplus.binding.domain.login

import android.content.Context
import com.galdarix.uhome.uplus.binding.domain.property.Property
import com.galdarix.uhome.uplus.foundation.UpUserLoginState
import java.beans.PropertyChangeListener

class LoginStateProperty(context: Context) :
    Property(context) {

    override fun addProperty() {
        // Registers a listener that does nothing with the changes.
        loginState.addProperty(PropertyChangeListener {
            // Changes are ignored
        })
    }

    companion object {

        var loginState: LoginState = LoginState(UpUserLoginState.LOGGED_OUT)
    }
}
