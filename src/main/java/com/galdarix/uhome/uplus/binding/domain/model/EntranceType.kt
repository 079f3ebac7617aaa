/*
 * Enumerates the entry points for adding a device, each with a selectBindEntrance-prefixed key;
 * DEVICE's key ends in report, not its name.
 */
package com.galdarix.uhome.uplus.binding.domain.model

/**
 * 添加入口类型
 */
enum class EntranceType(val value: String) {
    SCANQRCODE("selectBindEntrance_qrcode"),//扫描二维码添加
    MANUALCHOOSE("selectBindEntrance_manual"),//手动添加
    DISCOVERED("selectBindEntrance_discovered"),//发现设备
    NOTIFY("selectBindEntrance_notify"),//推送窗口
    NFC("selectBindEntrance_nfc"),//NFC
    DEVICE("selectBindEntrance_report"),//设备卡片
    SUBDEVICE("selectBindEntrance_subDevice");//子设备

}
