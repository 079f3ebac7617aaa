/*
 * Holds page content for one app type code: two image and subtitle pairs for the scan page and two
 * for the search page, all nullable strings, plus an integer status starting at 0.
 */
package com.galdarix.uhome.uplus.binding.domain.model

class ScanningCodeInfo {
    // 扫码页
    //扫描页面图片1
    var scanPageImage1: String? = null

    //扫描页面副标题1
    var scanPageSubtitle1: String? = null

    // 扫描页面图片2
    var scanPageImage2: String? = null

    // 扫描页面副标题2
    var scanPageSubtitle2: String? = null

    // 搜索页
    // 搜索页面图片1
    var searchPageImage1: String? = null

    // 搜索页面副标题1
    var searchPageSubtitle1: String? = null

    // 搜索页面图片2
    var searchPageImage2: String? = null

    // 搜索页面副标题2
    var searchPageSubtitle2: String? = null

    /**
     * 设备类型码
     */
    var appTypeCode: String? = null

    /**
     * 配置状态
     */
    var status = 0
}
