/*
 * Injects a monitoring script into a WebView. After a delay it evaluates a JavaScript snippet on
 * the main thread, unless the URL configuration explicitly turns injection off. The snippet adds a
 * script tag for the monitoring SDK only when no element with its id exists yet. After 1.5 seconds
 * it constructs the SDK object if the SDK has loaded by then, using a page URL taken from the
 * bridge's startup parameters when that bridge exists. The injectArmsJs getter rebuilds the whole
 * string on each access.
 */
package com.galdarix.uhome.uplus.hainer.utils

import com.galdarix.uhome.uplus.hainer.HainerInjection
import com.tencent.smtt.sdk.WebView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

/**
 * @desc 注入 aegis js
 */
object InjectAegisJs {
    /**
     * These are the milliseconds that injectJs waits before it evaluates the snippet.
     */
    private val injectDelay = 500L
    /**
     * 延迟注入js
     */
    fun injectJs(view: WebView?) {
        // Only an explicit false skips injection. A null config or a null flag makes this
        // comparison false, so the script is still injected.
        if (HainerInjection.instance.hainerUrlConfigData?.injectJsAegis == false) {
            InjectAegisJs_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_info("Hainer", "not inject aegis js")
            return
        }
        // The timer emits once on RxJava's computation scheduler, and observeOn moves the callback
        // to the main thread, where the WebView call is made.
        Observable.timer(injectDelay, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // The view is captured when injectJs is called. If it is null, the callback does
                // nothing.
                view?.let {
                    try {
                        // The null callback throws away the script's result. Running the snippet
                        // twice adds the script tag only once, because the tag is found by its id,
                        // but each run schedules another initialization. For a file-based startup
                        // URL, the page URL is the segment after "mPaaS/" up to the next "/",
                        // unescaped, with everything from "@" cut off; for example "home@2/index"
                        // gives "home". For other startup URLs, the page URL is the current
                        // location without its query string.
                        view.evaluateJavascript(injectArmsJs, null)
                    } catch (e: Exception) {
                        InjectAegisJs_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_warn("Haiener", "inject exception：$e")
                    }
                }
            }
    }


    /**
     * 注入腾讯arms js
     * TenCentRumPageUrl 用作上报的 pageUrl
     */
    val injectArmsJs: String
        get() = "    (function(){\n" +
            "        try{\n" +
            "            var nId = 'up_aegis_js'\n" +
            "            var jsNode = document.getElementById(nId);\n" +
            "            if (jsNode == null) {\n" +
            "                var p = document.createElement('script');\n" +
            "                p.src = 'https://tam.cdn-go.cn/aegis-sdk/latest/aegis.min.js';\n" +
            "                p.id = nId;\n" +
            "                document.head.appendChild(p);\n" +
            "            }\n" +
            "        }catch(e){\n" +
            "\n" +
            "        }\n" +
            "    })();\n" +
            "    let TenCentRumPageUrl = window.location.href; \n" +
            "    function initRum() {\n" +
            "        if (typeof Aegis === 'function') {\n" +
            "            var aegis = new Aegis({\n" +
            "                id: 'YOUR_AEGIS_APP_ID', \n" +
            "                uin: 'clientid-0001', \n" +
            "                reportApiSpeed: true, \n" +
            "                reportAssetSpeed: true, \n" +
            "                spa: true, \n" +
            "                hostUrl: 'https://rumt-zh.com',\n" +
            "                pageUrl: TenCentRumPageUrl, \n" +
            "                random: 1,\n" +
            "                env: 'production' \n" +
            "            });\n" +
            "            console.info('tencent initRum Aegis');" +
            "        }\n" +
            "    }\n" +
            "    if (window.AlipayJSBridge) {\n" +
            "        window.AlipayJSBridge.call('getStartupParams', {\n" +
            "            key: ['url'],\n" +
            "        }, (ret) => {\n" +
            "            const URL_HOST = ret.url;\n" +
            "            if (URL_HOST.indexOf('file://') === -1) {\n" +
            "                TenCentRumPageUrl = window.location.href.split('?')[0] || '';\n" +
            "            } else {\n" +
            "                let url = URL_HOST.replace('https://virtual.appsuite.example/', '');\n" +
            "                let position = url.indexOf('mPaaS/');\n" +
            "                if (position !== -1) {\n" +
            "                    let info = url.substr(position).replace('mPaaS/', '');\n" +
            "                    let subPosition = info.indexOf('/');\n" +
            "                    if (subPosition !== -1) {\n" +
            "                        info = info.substring(0, subPosition);\n" +
            "                        info = unescape(info);\n" +
            "                        let resInfo = info.split('@');\n" +
            "                        TenCentRumPageUrl = resInfo[0];\n" +
            "                    }\n" +
            "                }\n" +
            "            }\n" +
            "            setTimeout(initRum, 1500);\n" +
            "        });\n" +
            "    } else {\n" +
            "        setTimeout(initRum, 1500);\n" +
            "    }"


}
