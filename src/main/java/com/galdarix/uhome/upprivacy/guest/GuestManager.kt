/*
 * Controls a guest mode feature whose on/off switch comes from the GuestMode config entry, read
 * once and then cached. A URL whitelist is parsed on first use from the WhiteList array of the
 * CheckGuestMode toggle. updateGuestState writes the isGuestMode storage flag. When it writes
 * false, it registers this singleton as a listener on that key. A later change of the flag to true
 * then resets launch privacy acceptance, logs out any logged-in user and exits the app.
 */
package com.galdarix.uhome.upprivacy.guest

import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.galdarix.uhome.upbase.AppContext
import com.galdarix.uhome.upconfig.UpConfigManager
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection
import com.galdarix.uhome.uplus.foundation.UpUserLoginState
import com.galdarix.uhome.uplus.storage.OnDataChangeListener
import com.galdarix.uhome.uplus.storage.UpStorage
import com.galdarix.uhome.uplus.storage.UpStorageInjection
import com.galdarix.uhome.upprivacy.privacy.PrivacyManager
import java.util.concurrent.atomic.AtomicBoolean

class GuestManager private constructor() : OnDataChangeListener {


    /**
     * Set only after a successful parse in isInWhiteList; until then it stays uninitialized.
     */
    private lateinit var whiteList: ArrayList<String>

    private object SingletonHolder {
        val instance = GuestManager()
    }

    companion object {
        //游客模式白名单
        const val KEY_WHITELIST = "WhiteList"

        val instance: GuestManager = SingletonHolder.instance
    }


    private var guestModeOn = AtomicBoolean()
    private var guestConfigInit = AtomicBoolean()


    /**
     * 更新游客模式
     */
    fun updateGuestState(newGuestState: Boolean) {
        // When the config has no GuestMode entry, nothing is written and no listener is
        // registered.
        if (!isGuestModeOn()) {
            return
        }
        UpStorageInjection.getStorage().putBooleanValue("isGuestMode", newGuestState)
        //注册观察服务
        val storage = UpStorageInjection.getStorage()
        // The listener is added only when the flag is written as false, so onDataChanged can react
        // once the flag later turns true.
        if (!newGuestState) {
            storage.registerNodeChangeListener("isGuestMode", this)
        }
    }

    /**
     * 游客模式功能开关
     */
    fun isGuestModeOn(): Boolean {
        // compareAndSet lets only the first caller load the config. Every later call returns the
        // cached result, so config changes after the first call are not seen.
        if (guestConfigInit.compareAndSet(false, true)) {
            val configDate =
                UpConfigManager.getInstance().optConfigData("GuestMode", GuestMode::class.java)
            guestModeOn.set(configDate != null)
        }
        return guestModeOn.get()
    }

    /**
     *  URL 白名单
     *  url中包含配置的 任意一个字符串 都返回true
     */
    fun isInWhiteList(url: String): Boolean {
        // If parsing throws, the field stays uninitialized and the call returns false, so the next
        // call tries parsing again.
        if (!::whiteList.isInitialized) {
            try {
                val json = JsonParser.parseString(
                    UpConfigManager.getInstance().optFunctionToggle("CheckGuestMode").toString()
                )
                whiteList = Gson().fromJson(
                    json.asJsonObject.getAsJsonArray(KEY_WHITELIST),
                    object : TypeToken<List<String>>() {}.type
                )
            } catch (e: Exception) {
                Log.d(
                    "UpPrivacy",
                    "isInWhiteList json decode error"
                )
                e.printStackTrace()
                return false
            }
        }
        for (it in whiteList) {
            if (url.contains(it)) {
                return true
            }
        }
        return false
    }


    override fun onDataChanged(storage: UpStorage, action: String, key: String) {
        if (TextUtils.equals(key, "isGuestMode")) {
            val isGuest = storage.getBooleanValue("isGuestMode", false)
            Log.d("UpPrivacy", "onDataChanged isGuest = $isGuest")
            if (isGuest) {

                // Acceptance is reset before either branch below, so it happens whether or not a
                // user is logged in.
                PrivacyManager.getInstance().resetUserAcceptLaunchPrivacy(AppContext.getApplication())
                //进入游客模式 退出登陆
                if (UpUserDomainInjection.provideUserDomain()
                        .getLoginState() == UpUserLoginState.LOGGED_IN
                ) {
                    // exitApp runs inside the logOut callback, so the app exits only after the
                    // logout reports back.
                    UpUserDomainInjection.provideUserDomain().logOut {
                        PrivacyManager.getInstance().exitApp()
                    }
                } else {
                    //退出app
                    PrivacyManager.getInstance().exitApp()
                }
            }
        }
    }
}
