/*
 * Closes the current web page activity, and first goes to another page when the closed page is a
 * login page. That target comes from the login URL's targetUrl parameter, decoded from URL-safe
 * Base64. Navigation happens only when the target is a full URI and either needAuthLogin is not
 * "1" or the user is logged in. On every path the activity is finished at the end.
 */
package com.galdarix.uhome.uplus.hainer.plugins

import android.app.Activity
import android.net.Uri
import android.text.TextUtils
import android.util.Base64
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection
import com.galdarix.uhome.uplus.foundation.UpUserLoginState
import com.galdarix.uhome.uplus.hainer.utils.HainerLog
import com.galdarix.uhome.uplus.hainer.utils.UrlUtil
import com.galdarix.uhome.vdn.VirtualDomain

class ManualCloseH5pagePlugin {
    /**
     * 关闭当前页面；若是登录页面，目标页无需登录或已登录时跳转到targetUrl
     */
    fun doCloseH5Page(currentActivity: Activity) {
        val pageUrl = currentActivity.intent?.getStringExtra("h5LoadUrl")
        HainerLog.logger()?.info("manualCloseH5page working,pageUrl=$pageUrl")
        // 登录中使用Base64格式、故此做相应处理
        // 判断是否是登录页面并且提取target_url
        if (UrlUtil.isLoginPage(pageUrl)) {
            val uri = Uri.parse(pageUrl)
            var targetUrl = UrlUtil.getParam(uri, "targetUrl")
            HainerLog.logger()?.info("manualCloseH5page working,origin targetUrl=$targetUrl")
            // 若targetUrl参数不为空，则Base64去解码
            if (!TextUtils.isEmpty(targetUrl)) {
                HainerLog.logger()?.info("manualCloseH5page Base64 decode")
                try {
                    // If decoding throws, targetUrl keeps its raw value and still goes through the
                    // check below.
                    val bytes = Base64.decode(targetUrl, Base64.URL_SAFE)
                    //解析结果为登录params.targetUrl
                    targetUrl = String(bytes)
                } catch (e: Exception) {
                    HainerLog.logger()?.error("manualCloseH5page decode targetUrl error", e)
                    e.printStackTrace()
                }
            }
            HainerLog.logger()?.info("manualCloseH5page working,targetUrl=$targetUrl")
            // 判断是否是完整的uri
            if (UrlUtil.isFullUri(targetUrl)) {
                //bool 是否需要登录
                val targetUri = Uri.parse(targetUrl)
                if (isNeedLogin(targetUri)) {
                    // The getter reads the login state again on each access, so this is the
                    // current state.
                    if (isLogin) {
                        // 需要登录且已经登录，跳转到target_url对应页面
                        HainerLog.logger()?.info("manualCloseH5page is login, goToPage targetUrl=$targetUrl")
                        VirtualDomain.getInstance().goToPage(targetUrl)
                    } else {
                        // 需要登录但没有登录，只做退出页面
                        HainerLog.logger()?.info("manualCloseH5page targetUrl need login, but not login, only exitPage")
                    }
                } else {
                    // 跳转到target_url对应页面
                    HainerLog.logger()?.info("manualCloseH5page targetUrl no need login, goToPage targetUrl=$targetUrl")
                    VirtualDomain.getInstance().goToPage(targetUrl)
                }
            } else {
                // 无target_url，只做退出页面
                HainerLog.logger()?.info("manualCloseH5page targetUrl is null, only exitPage")
            }
        } else {
            // 不是登录页面，只做退出页面
            HainerLog.logger()?.info("manualCloseH5page not login page, only exitPage")
        }
        // 退出页面
        HainerLog.logger()?.info("manualCloseH5page exitPage")
        // Every branch reaches this line, so any navigation is requested before the page finishes.
        currentActivity.finish()
    }

    /**
     * 是否需要登录
     *
     * @param pageUri 页面的url
     */
    private fun isNeedLogin(pageUri: Uri): Boolean {
        val authValue = UrlUtil.getParam(pageUri, "needAuthLogin")
        HainerLog.logger()?.info("manualCloseH5page isNeedLogin authValue=$authValue")
        // Only "1" counts, so a missing or different value means no login is required.
        return "1".equals(authValue, ignoreCase = true)
    }

    private val isLogin: Boolean
        private get() {
            val loginState = UpUserDomainInjection.provideUserDomain().loginState
            // Any state other than LOGGED_IN counts as not logged in.
            val login = loginState == UpUserLoginState.LOGGED_IN
            HainerLog.logger()?.info("manualCloseH5page isLogin login={}", login)
            return login
        }
}
