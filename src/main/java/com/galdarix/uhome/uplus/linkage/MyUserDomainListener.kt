/*
 * Keeps the UDP socket helper's phone-login state in line with login events from the user domain.
 * A cached token load or a token refresh marks the user as logged in. A logout marks the user as
 * logged out and clears the stored no-tip data through Utils.clearNoTipData. Other actions are
 * ignored.
 */
package com.galdarix.uhome.uplus.linkage

import android.content.Context

import com.galdarix.uhome.uplus.foundation.UpUserDomain
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection
import com.galdarix.uhome.uplus.foundation.UpUserDomainListener
import com.galdarix.uhome.uplus.foundation.UpUserLoginState
import com.galdarix.uhome.uplus.linkage.device_find.utils.UdpSocketUtils
import com.galdarix.uhome.uplus.linkage.device_find.utils.Utils
import com.galdarix.uhome.uplus.linkage.utils.LogUtils

/**
 * 监听登录状态
 */

class MyUserDomainListener(private val context: Context): UpUserDomainListener {
    private var isPlusLoginSuccess = false

    /**
     * 判断u+用户是否处于登录状态
     */
    private fun isPlusLoginSuccess(): Boolean {
        // Reads the domain's current state rather than the field, so it also reflects logins this
        // listener has not received.
        return UpUserDomainInjection.provideUserDomain().loginState == UpUserLoginState.LOGGED_IN
    }

    /**
     * U+用户登录状态变化的回调
     * @param action
     * @param upUserDomain
     */
    override fun onReceived(action: String?, upUserDomain: UpUserDomain?) {
        LogUtils.i("onReceived(action=$action)")
        // action is nullable, and null falls to the else branch and changes nothing.
        when (action) {
            "onLoadCachedToken", "onRefreshTokenSuccess" -> {
                this.isPlusLoginSuccess = true
                //U+账号 登录token存在
                UdpSocketUtils.get(context.applicationContext).setPhoneLoginState(true)


            }
            "onLogOut" -> {
                this.isPlusLoginSuccess = false
                //U+账号登录 退出
                UdpSocketUtils.get(context.applicationContext).setPhoneLoginState(false)
                Utils.clearNoTipData(context)
            }
            else -> {

            }
        }
    }
}
