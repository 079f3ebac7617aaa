package com.galdarix.uhome.uplus.hainer.loader

import com.tencent.smtt.sdk.WebView

/**
 * Every hook has an empty default, so a subclass overrides only the events it needs. View and url
 * arguments may be null.
 */
abstract class PageLifeCicleListener {

    /**
     *   获取web处理进度事件
     *   @param  process
     * */
    open fun onPageProcess(process: Int) {}

    /**
     *   web开始返回page事件
     *   @param  view
     *   @param  url
     * */
    open fun onPageStart(view: WebView?, url: String?) {}

    /**
     *   web结束返回page事件
     *   @param  view
     *   @param  url
     * */
    open fun onPageFinish(view: WebView?, url: String?) {}

    /**
     *   网页加载失败
     *   @param errorCode
     *   @param description
     *   @param failingUrl
     * */
    open fun onPageError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {}

    /**
     *   webView pause
     *
     * */
    open fun onPagePause(){}

    /**
     *   webView resume
     * */
    open fun onPageResume(){}

    /**
     *   webView destroy
     * */
    open fun onPageDestory() {}
}
