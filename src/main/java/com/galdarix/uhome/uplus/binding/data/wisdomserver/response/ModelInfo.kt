/*
 * Holds a product model's descriptive fields, such as category, brand, style, feature text, images
 * and product code, as nullable strings that outside code can read but not set.
 */
package com.galdarix.uhome.uplus.binding.data.wisdomserver.response

class ModelInfo {
    //品类名称
    var apptypeName: String? = null
        private set
    //品牌
    var brand: String? = null
        private set
    //款式细分
    var category: String? = null
        private set
    //品类分组
    var categoryGrouping: String? = null
        private set
    //功能描述
    var feature: String? = null
        private set

    var isTrend: String? = null
        private set
    //产品型号
    var model: String? = null
        private set

    /**
     * Fixed at 1 for every instance; unlike the other fields it never changes or starts null.
     */
    val joinHaigeekFlag = 1
    //产品型号图片
    var modelImage1: String? = null
        private set

    var modelImage2: String? = null
        private set
    //产品编码
    var prodNo: String? = null
        private set

    var productLabel: String? = null
        private set
}
