package com.galdarix.uhome.uplus.binding.domain.model

enum class EntranceForGio(val value: String) {
    OTHER("0"),//其他
    SCAN_CODE("1"),//扫码
    MANUAL_CHOOSE("2"),//手动选择
    /**
     * Discover entrances share prefix 3 plus a sub-index, so values are strings like 3.1, not
     * integers.
     */
    DISCOVER_DIALOG("3.1"),//3为发现设备入口-1-发现页
    DISCOVER_IN_BIND("3.2"),//3为发现设备入口- 2-配网页
    MANUAL_CHOOSE_TO_DISCOVER("3.3"),//3为发现设备入口-3-切换发现页
    QUICKLY_LINK_TO_MORMAL("3.4"),//3为发现设备入口-4-快联转普通配
    SUBDEVICE("4"),//子设备
    NFC("5"),//NFC
    NOTIFY("6"),//推送消息
    DEVICE_CARD("7"),//设备卡片主动绑定
    SILENT("8"),
    SCAN_CODE_OUTSIDE("9"),//外部扫码
    DETAILS_PAGE("10"),//详情页
    RECOMMEND_BIND("11"),//智能推绑
    ENTRANCE_ADDITIONAL("12");//新增被分享入口
}
