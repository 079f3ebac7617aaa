/*
 * Delivers native messages to the page by wrapping them in a javascript: call to the bridge's
 * message handler and evaluating it on the web view's UI thread.
 */
package com.galdarix.uhome.uplus.hainer.core

import android.os.Looper
import com.galdarix.uhome.uplus.hainer.HainerInjection
import com.galdarix.uhome.uplus.hainer.utils.HainerLog
import com.tencent.smtt.sdk.WebView

/**
 * @Description 发送引擎SendEngine的子类
 *
 */
class SendEngineImpl(private val engine: WebView) : SendEngine {

    override fun sendToJS(message: String?) {
        HainerLog.logger()?.error("SendEngineImpl origin message=$message")
        // Single quotes are stripped because the quoted format below would otherwise end the JS
        // string early, so {"a":"it's"} is sent as {"a":"its"}; a null message is formatted as the
        // text null.
        val replaceMessage = message?.replace("'", "")
        HainerLog.logger()?.error("SendEngineImpl replaced message=$replaceMessage")
        var sendFormat: String
        val urlDetailData = HainerInjection.getInstance().hainerUrlConfigData
        // Comparing with true makes a missing config, toggle or setting fall through to the
        // quoted-string branch.
        if (true ==  (urlDetailData?.exceptionToggle?.settings?.dataFormatByFastJson)) {
            // Here the message is inserted as a raw JS expression, so it must already be valid
            // script such as a JSON object literal.
            sendFormat = "javascript:AlipayJSBridge._handleMessageFromNative(%s);"
            sendFormat = String.format(sendFormat, replaceMessage)
        } else {
            sendFormat = "javascript:AlipayJSBridge._handleMessageFromNative('%s');"
            sendFormat = String.format(sendFormat, replaceMessage)
        }
        // run on ui Thread
        if (Thread.currentThread() === Looper.getMainLooper().thread) {
            engine.evaluateJavascript(sendFormat, null)
        } else {
            engine.post { engine.evaluateJavascript(sendFormat, null) }
        }
    }

}
