package com.galdarix.uhome.uplus.binding.presentation.bind;

/**
 * Each bind stage carries a string, and getBindStatus returns that string rather than the constant
 * name. The SAFEGUARD strings differ from their constant names, so search by string, not by
 * constant.
 */
public enum AnalyticBindStage {
    // 绑定阶段
    SMARTLINK_CONFIG("smart_config"),        // EZ Mode WiFi信息配置阶段
    SMARTLINK_BIND("smart_bind"),            // EZ Mode 设备注册绑定阶段

    SOFTAP_CONNECT_AP("softap_connect_ap"),    // AP Mode 连接设备阶段 设备的ap连接
    SOFTAP_CONFIG("softap_config"),        // AP Mode WiFi信息配置阶段
    SOFTAP_BIND("softap_bind"),            // AP Mode 设备注册绑定阶段

    DIRECT_SCAN_DEV("direct_scan_dev"),        // 无验证蓝牙扫描发现阶段
    DIRECT_BIND("direct_bind"),                // 无验证蓝牙 扫描到设备，指令下发返回，同时注册状态刷新到功能占位

    SCANCODE_BIND("scancode_bind"),            // 扫码SN绑定

    BLE_CONNECT_DEV("ble_connect_dev"),        // 蓝牙连接阶段
    BLE_CONFIG("ble_config"),                    // 蓝牙配网阶段
    BLE_BIND("ble_bind"),                        // 蓝牙绑定阶段

    SAFEGUARD_CONFIG("safety_tuya_ez_config"),// 萤石扫码的安防支架的配网阶段，includes 二维码获取 + WiFi 配网。 注： 从显示 loading 开始记，到loading 消失，该阶段包含了【EZ Mode WiFi信息配置阶段】
    SAFEGUARD_BIND("safety_tuya_ez_bind"),    // 萤石扫码的安防支架的绑定阶段，includes 扫码 + tuya 绑网关 + 萤石绑网关 + 绑子设备。 注：从显示loading 开始记，到loading 消失，该阶段包含了【设备注册绑定阶段】

    /***************** 其他***************************/
    QC_CONNECT_AND_BIND("qc_connect_and_bind"),    // 扫码连接并绑定
    /**
     * This and the next value share one prefix and differ only in the trailing 1 or 2.
     */
    QC_CONFIG_ONLY("qc_update_config_router_info_1"),    // 仅配置网路信息
    QC_UPDATE_CONFIG_ROUTER_INFO("qc_update_config_router_info_2");    // 已绑定的设备基础上指定切换wifi

    private String bindStatus; // 绑定阶段名称

    AnalyticBindStage(String bindStatus) {
        this.bindStatus = bindStatus;
    }

    public String getBindStatus() {
        return bindStatus;
    }

}
