/*
 * Reads the signed-in user's id and token and passes them synchronously to the callback on the
 * caller's thread.
 */
package com.galdarix.uhome.uplus.binding.bindclient

import com.galdarix.uhome.uplus.binding.bindprotocol.BindUserInfo
import com.galdarix.uhome.uplus.binding.bindprotocol.BindUserInfoCallback
import com.galdarix.uhome.uplus.binding.bindprotocol.IBindCurrentUser
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection

internal class BindCurrentUserImpl : IBindCurrentUser {

    override fun getCurrentUser(callback: BindUserInfoCallback) {
        var userId: String? = null
        val userToken: String?
        if (UpUserDomainInjection.provideUserDomain().getAuthData() != null) {
            userId = UpUserDomainInjection.provideUserDomain().getAuthData().uHomeUserId
            userToken = UpUserDomainInjection.provideUserDomain().getAuthData().uHomeToken
        } else {
            // userId is still null here, so with no auth data the callback gets null for both id
            // and token.
            userToken = userId
        }

        callback.callback(BindUserInfo(userId, userToken))
    }
}
