package com.galdarix.uhome.uplus.hainer.loader

import com.tencent.smtt.sdk.WebView

/**
 * Unlike PageLifeCicleListener, every method must be implemented. webView and url arguments may be
 * null.
 */
interface PageLoadCallBack {


    /**
     *   web开始返回page事件
     *   @param  webView
     *   @param  url
     * */
    fun loadStart(webView: WebView?, url: String?)

    /**
     *   web结束返回page事件
     *   @param  webView
     *   @param  url
     * */
    fun loadFinish(webView: WebView?, url: String?)

    /**
     *   网页加载失败
     *   @param errorCode
     *   @param description
     *   @param failingUrl
     * */
    fun loadError(webView: WebView?, errorCode: Int, description: String?, failingUrl: String?)

}
