package com.galdarix.uhome.uplus.binding.domain.model

/**
 * 智能推绑方式
 */
enum class RecommendBindContentType(val value: String) {
    //添加工单
    WORK_ORDER("1"),

    //扫码
    SCAN_CODE("2")
}
