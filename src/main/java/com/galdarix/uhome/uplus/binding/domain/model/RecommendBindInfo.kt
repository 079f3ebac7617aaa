/*
 * Holds one recommended-binding device and orders recommendations by app type code. compareTo
 * ranks codes by their position in a fixed priority array. Listed codes come first, in array
 * order, and unlisted or null codes come last.
 */
package com.galdarix.uhome.uplus.binding.domain.model

/**
 * 智能推绑
 */
class RecommendBindInfo : Comparable<RecommendBindInfo> {
    /**
     * 设备名称
     */
    var appTypeName: String? = null

    /**
     * 设备类型码
     */
    var appTypeCode: String? = null

    /**
     * 设备型号
     */
    var model: String? = null

    /**
     * 绑定类型
     */
    var contentType: RecommendBindContentType? = null

    /**
     * 产品编码
     */
    var prodNo: String? = null

    /**
     * 推荐绑定设备icon
     */
    var modelImage: String? = null

    /**
     * 排序
     */
    private val appTypeCodeList = arrayOf(APP_TYPE_CODE_WMAC, APP_TYPE_CODE_PAC, APP_TYPE_CODE_EWH,
            APP_TYPE_CODE_RFG, APP_TYPE_CODE_WM, APP_TYPE_CODE_CAC, APP_TYPE_CODE_GWH)

    override fun compareTo(other: RecommendBindInfo): Int {
        // indexOf returns -1 for a null or unlisted code.
        val index = appTypeCodeList.indexOf(appTypeCode)
        val otherIndex = appTypeCodeList.indexOf(other.appTypeCode)

        // If both codes are listed, or both are -1, positions are compared: A177 (index 0) sorts
        // before A002 (index 3), and two unlisted codes tie at 0.
        if ((index != -1 && otherIndex != -1) || index == otherIndex) {
            return index.compareTo(otherIndex)
        } else if (index == -1) {
            return 1
        }
        return -1
    }

    companion object {
        //电热水器
        const val APP_TYPE_CODE_EWH = "A013"
        //冰箱
        const val APP_TYPE_CODE_RFG = "A002"
        //洗衣机
        const val APP_TYPE_CODE_WM = "A168"
        //空调
        const val APP_TYPE_CODE_CAC = "A120"
        //燃气热水器
        const val APP_TYPE_CODE_GWH = "A046"
        //茶吧机
        const val APP_TYPE_CODE_PAC = "A178"
        //制水机
        const val APP_TYPE_CODE_WMAC = "A177"
    }
}
