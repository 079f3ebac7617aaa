/*
 * Holds the product details from a product-info response, such as brand, model, binding texts and
 * images, category, and network-setup settings. Nearly every field is nullable. Several flags come
 * as text codes like "0" and "1" rather than booleans, so callers must compare strings.
 */
package com.galdarix.uhome.uplus.updiscoverdevice.data.wisdomserver.response

/**
 * Only isJoin has a default, and its 0 means already joined, so building this without that value
 * marks the product as joined. Several fast-link configs may come back in fastLinkConf, while
 * scan-code setup arrives as one nested object.
 */
data class GetProductInfoData(
        // 产品品牌
        val brand: String?,

        // 产品型号
        val prodNo: String?,

        // 产品系列
        val model: String?,

        // 协议ID
        val typeIds: List<String>?,

        val imageAddr1: String?,
        val imageAddr2: String?,
        val bindType: String?,
        val wifiName: String?,
        val bindSuccess: String?,
        val bindSuccessImg: String?,
        val bindFailed: String?,
        val bindFailedImg: String?,


        val officialBeans: List<Official>?,

        val categoryGrouping: String?, //设备类别分组:Home：白电；Kitchen：厨电；Healthy：健康；Multimedia：多媒体；Comfort：舒适；IntelligenceSecurity：智脸安防；Car：车载,

        // 产品类别（品类名称）
        val apptypeName: String?,

        // 产品类别（品类编码）
        val apptypeCode: String?,

        //屏幕：IsScreen；独立模块：IsModule；儿童类：IsChildishness； 网关：IsGateway；茶吧机：IsTeaMachin
        val feature: String?,

        // 设备定义的品类名称 NormalCategory：普通类，ChargingPile：充电桩
        val category: String?,

        //判断是否为收编 0已收编 1未收编
        val isJoin: Int = 0,

        // 设备角色
        val deviceRole: String?,

        // 是否为双WiFi设备：1是 0否
        val wifiFreqBrand: String?,

        // 产品临近认证 0：不需要  1：需要
        val proxAuth: String?,

        // 手机rssi阈值
        val phoneRssiThreshold: String?,

        // 是否需要对比设备RSSI阈值 0：不需要  1：需要
        val deviceRssiThreshold: String?,

        // 快连配置：可能为多个
        val fastLinkConf: List<FastLinkConfig>?,

        // 扫码配网：
        val scanCodeConf: ScanCodeConfInfo?,
)
