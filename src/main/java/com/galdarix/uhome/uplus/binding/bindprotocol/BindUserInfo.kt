/*
 * Carries the current user's id and token, both nullable, to BindUserInfoCallback.
 */
package com.galdarix.uhome.uplus.binding.bindprotocol

class BindUserInfo(
    val userId: String?,
    val token: String?
)
