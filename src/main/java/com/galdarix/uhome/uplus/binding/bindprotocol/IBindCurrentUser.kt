/*
 * Provider set through setBindUserProtocol. It reports the current user through a callback, not a
 * return value.
 */
package com.galdarix.uhome.uplus.binding.bindprotocol

interface IBindCurrentUser {
    fun getCurrentUser(callback: BindUserInfoCallback)
}
