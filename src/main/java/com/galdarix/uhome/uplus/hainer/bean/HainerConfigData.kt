/*
 * Holds mutable container display settings: user agent, background color, error page file names
 * and status bar style.
 */
package com.galdarix.uhome.uplus.hainer.bean

class HainerConfigData {
    var userAgent: String? = null;//user-agent
    var webViewBackgroundColor: String? = null;//画面背景色
    var errorPageFileName: String? = null
    var errorNoNaviPageFileName: String? = null//没有导航栏的错误页面文件名称
    var isLightStatusBar: Boolean = false;//状态栏文字颜色不使用默认的
}
