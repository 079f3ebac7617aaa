package com.galdarix.uhome.uplus.binding.domain.model

/**
 * 入口
 * 0-其他，1-扫码，2-手动添加，3-发现设备，5-NFC，6-推送消息，7-设备卡片主动绑定，9-外部扫码
 *
 * 打点为哪个入口进入配网
 */
enum class EntranceL2ForGio(val value: String) {
    OTHER("0"),//其他
    SCAN_CODE("1"),//扫码
    MANUAL_CHOOSE("2"),//手动选择
    /**
     * Unlike EntranceForGio, all discover entrances use the single value 3 with no sub-index.
     */
    DISCOVER("3"),//发现设备
    NFC("5"),//NFC
    NOTIFY("6"),//推送消息
    DEVICE_CARD("7"),//设备卡片主动绑定
    SILENT("8"),
    SCAN_CODE_OUTSIDE("9"),//外部扫码
    DETAILS_PAGE("10"),//详情页
    RECOMMEND_BIND("11"),//智能推绑
}
