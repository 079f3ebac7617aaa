/*
 * Callback that receives the BindUserInfo from IBindCurrentUser.getCurrentUser.
 */
package com.galdarix.uhome.uplus.binding.bindprotocol

interface BindUserInfoCallback {
    fun callback(userInfo: BindUserInfo)
}
