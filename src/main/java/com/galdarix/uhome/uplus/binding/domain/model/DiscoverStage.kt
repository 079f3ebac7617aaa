package com.galdarix.uhome.uplus.binding.domain.model

/**
 * 指引流程打点的类型
 * 0-指引页面
 * 1-扫描页底部
 * 2-自检
 * 3-扫描弹窗
 * 4-设备找到AP
 * 5-连接Ap
 * 6-绑定
 */
enum class DiscoverStage(val value: String) {
    /**
     * Values are the digit strings listed in the header, from 0 to 6.
     */
    GUIDE("0"),
    SCAN_BOTTOM("1"),
    SELF_CHECK("2"),
    SCAN_DIALOG("3"),
    AP_DISCOVERED("4"),
    CONNECT_AP("5"),
    BINDING("6");
}
