package com.galdarix.uhome.uplus.hainer.bean

/**
 * The page settings a container url carries in its query (see Constant's KEY_ names).
 */
class UrlParams {
    var isAdShow: Boolean = false
    var adUrl: String? = null
    var adAction: String? = null
    var adText: String? = null
    var adButton: String? = null
    var isAdShowClose: Boolean = false
    var pageTitle: String? = null
    var pageTitleColor: String? = null
    var isShowTitle: Boolean = false
    var backgroundColor: String? = null
    var isDarkMode: Boolean = false
    var isOpenWitchTranslucentStatusBar: Boolean = false
}
