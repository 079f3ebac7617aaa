/*
 * Gives Nebula modules the activity and a path for their replies. Only getActivity and the
 * JSONObject overload of sendBridgeResult do work; every other method returns false or null, or
 * does nothing.
 */
package com.galdarix.uhome.uplus.compat.nebula

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import com.alipay.mobile.h5container.api.H5BridgeContext
import com.alipay.mobile.h5container.api.H5CallBack
import com.alipay.mobile.h5container.api.H5Event
import com.galdarix.uhome.uplus.hainer.browse.CallBackFunction

class H5BridgeContextImpl(val mActivity: Activity, val callBack: CallBackFunction?) : H5BridgeContext {
    override fun getActivity(): Activity {
        return mActivity
    }

    override fun sendBridgeResult(p0: String?, p1: Any?): Boolean {
        return false
    }

    override fun sendBridgeResult(p0: JSONObject?): Boolean {
        // Kotlin's nullable toString turns a null result into the text "null". True is returned
        // even when no callback was given, as in the page-start context built by CompatPluginImpl.
        callBack?.onCallBack(p0.toString())
        return true
    }

    override fun sendBridgeResultWithCallbackKept(p0: String?, p1: Any?): Boolean {
        return false
    }

    override fun sendBridgeResultWithCallbackKept(p0: JSONObject?): Boolean {
        return false
    }

    override fun getId(): String? {
        return null
    }

    override fun sendToWeb(p0: String?, p1: JSONObject?, p2: H5CallBack?) {
    }

    override fun sendBack(p0: JSONObject?, p1: Boolean): Boolean {
        return false
    }

    override fun sendSuccess() {
    }

    override fun sendNoRigHtToInvoke4NewJSAPIPermission() {
    }

    override fun sendNotGrantPermission() {
    }

    override fun getInvokeType(): String? {
        return null
    }

    override fun useCancel() {
    }

    override fun sendError(p0: H5Event?, p1: H5Event.Error?): Boolean {
        return false
    }

    override fun sendNoRigHtToInvoke() {
    }

    override fun sendError(p0: Int, p1: String?) {
    }
}
