package com.galdarix.uhome.uplus.binding.util

import android.net.Uri

object QrOauthUtil {

    const val EXTRA_CODE_URL = "extra_code_url"
    const val EXTRA_IS_NEW_DEVICE = "extra_is_new_device"
    const val EXTRA_IS_LOGIN_BIND = "extra_is_login_bind"

    const val PATH_SCAN_LOGIN = "uplus://login/"

    fun getUuidTokenFromCode(code: String?): String {
        Log.logger().debug("BindingDevice QrOauthUtil getUuidTokenFromCode code=$code")
        val list = code?.split(PATH_SCAN_LOGIN.toRegex(), 0)
        val uri = Uri.parse("uplus://login?token=" + if (list != null && list.size > 1) list[1] else "")
        val uuidToken = uri.getQueryParameter("token") ?: ""
        Log.logger().debug("BindingDevice QrOauthUtil getUuidTokenFromCode uuidToken=$uuidToken")
        return uuidToken
    }
}
