/*
 * Plain mutable record of twelve nullable strings, each null until a caller assigns it; nothing
 * here checks or derives a value, and toString prints them all.
 */
package com.galdarix.uhome.uplus.upbindconfigplugin.model

class GrowingBaseInfo {
    var traceID: String? = null // 唯一流水号
    var bindtype: String? = null // 绑定类型
    var entrance: String? = null // 入口
    var appTypeCode: String? = null
    var devicetype: String? = null // 设备类型
    var model: String? = null // 小码
    var devno: String? = null // 设备N位码
    var resType: String? = null // 配网状态
    var entranceL2: String? = null
    var roleType: String? = null
    var deviceId: String? = null

    var eventSource: String? = null

    /**
     * A field left unset shows as the text null, because string templates render null references
     * that way.
     */
    override fun toString(): String {
        return "GrowingBaseInfo(traceID=$traceID, bindtype=$bindtype, entrance=$entrance, appTypeCode=$appTypeCode, devicetype=$devicetype, model=$model, devno=$devno, resType=$resType, entranceL2=$entranceL2, roleType=$roleType, deviceId=$deviceId, eventSource=$eventSource)"
    }

}
