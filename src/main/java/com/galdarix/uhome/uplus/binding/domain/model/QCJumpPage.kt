/*
 * Names the three pages the quick-connect flow can jump to.
 */
package com.galdarix.uhome.uplus.binding.domain.model

enum class QCJumpPage {
    WIFI_SETTING_PAGE, //跳转到快联连接手机wifi页面
    BINDING_PAGE, //跳转搜索配网页
    DEVICE_DETAIL_PAGE //跳转设备详情页面
}
