/*
 * Top-level helpers that read app, user, family and token data. App data comes from AppUtils and
 * ClientId. User, family and token data come from the user domain returned by
 * UpUserDomainInjection, reached through safe calls. The String getters return an empty string
 * when any link in that chain is null, so callers cannot tell missing data from an empty value.
 * The family getters return null instead.
 */
package com.galdarix.uhome.uplus.linkage.utils

import android.content.Context

import com.galdarix.uhome.upbase.util.AppUtils
import com.galdarix.uhome.upbase.util.ClientId
import com.galdarix.uhome.uplus.ipc.pluginapi.appinfo.ServerEnv
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection
import com.galdarix.uhome.uplus.foundation.family.FamilyInfo

/**
 * responsibility: {UpUserDomain工具类}
 * 提供用户、家庭、令牌及应用信息的查询
 */

//获取app的appId
fun  getAppId(context: Context): String {
    return AppUtils.getAppId(context)
}

//获取app的appKey
fun getAppKey(context: Context): String {
    return AppUtils.getAppKey(context)
}

//获取客户端ID
fun getClientId(): String {
    return ClientId.getInstance().get()
}


//获取uid(当前登录用户)
fun getUserId(): String {
    return UpUserDomainInjection.provideUserDomain()?.user?.userId() ?:""
}

//获取当前家庭信息
fun getCurrFamilyInfo():FamilyInfo?{
    return  UpUserDomainInjection.provideUserDomain()?.user?.currentFamily?.info
}

//获取默认家庭信息
fun getDefaultFamilyInfo():FamilyInfo?{
    // Picks the first family flagged as default, and returns null when none is flagged or the list
    // is empty.
    return  UpUserDomainInjection.provideUserDomain()?.user?.familyList?.firstOrNull { it.isDefaultFamily }?.info
}

//获取uHomeUserId
fun getUhomeUserId(): String {
    return UpUserDomainInjection.provideUserDomain()?.authData?.uHomeUserId ?:""
}

//获取uHomeToken
fun getUhomeToken(): String {
    return UpUserDomainInjection.provideUserDomain()?.authData?.uHomeToken ?:""
}

//获取accessToken
fun getAccessToken(): String {
    return UpUserDomainInjection.provideUserDomain()?.authData?.accessToken ?:""
}

//获取refreshToken
fun getRefreshToken(): String {
    return UpUserDomainInjection.provideUserDomain()?.authData?.refreshToken ?:""
}

//获取用户账号
fun getUserAccount(): String {
    // Reads the same mobile field as getPhone, so both return the same value.
    return UpUserDomainInjection.provideUserDomain()?.user?.info?.mobile ?:""
}

//获取用户名
fun getUserName(): String {
    return UpUserDomainInjection.provideUserDomain()?.user?.info?.username ?:""
}

//获取用户图标
fun getUserImage(): String {
    return UpUserDomainInjection.provideUserDomain()?.user?.info?.avatarUrl ?:""
}

//获取昵称
fun getNickName(): String {
    return UpUserDomainInjection.provideUserDomain()?.user?.info?.nickname ?:""
}

//获取手机号
fun getPhone(): String {
    return UpUserDomainInjection.provideUserDomain()?.user?.info?.mobile ?:""
}

//获取服务器环境
fun getAppEnv(): ServerEnv? {
    return AppUtils.getServerEnv()
}

//是否处于debug版本
fun isDebug(): Boolean? {
    // Passes the nullable Boolean through, so callers must handle null, as LinkageInitializer does
    // by comparing with true.
    return AppUtils.isDebug()
}

//是否处于灰度版本
fun isGrayMode():Boolean? {
    return AppUtils.isGrayMode()
}
