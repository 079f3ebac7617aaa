/*
 * Checks the IP, port and code entered on the configuration page. When all three pass, it stores
 * them as JSON on the cached binding info and asks the view to open the bind page. The constructor
 * registers itself with the view and then calls initView, so the view must be ready for both calls
 * when this object is created. The analytics methods send page and click events tagged with the
 * trace id and this page's id.
 */
package com.galdarix.uhome.uplus.binding.presentation.risco

import android.content.Context

import com.galdarix.uhome.uplus.binding.bindprotocol.BindPageAttribute
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache
import com.galdarix.uhome.uplus.binding.domain.model.BindingInfo
import com.galdarix.uhome.uplus.binding.util.AnalyticsTool
import com.galdarix.uhome.uplus.binding.util.TraceTool

import org.json.JSONException
import org.json.JSONObject

class RiscoConfigPresenter(val context: Context,
                           val view: RiscoConfigContract.View) :
        RiscoConfigContract.Presenter {
    /**
     * Start time in milliseconds, set by analyticsPageAppear and subtracted by
     * analyticsPageDisappear.
     */
    private var timeInterval : Long = 0
    init {
        view.setPresenter(this)
        view.initView()
    }

    override fun start() {

    }

    override fun bind(ip: String, port: String, code: String) {
        // Checks run in the order IP, port, code, and only the first failure shows a toast; a bad
        // IP combined with an empty port shows only the IP error, and nothing is saved unless all
        // three pass.
        when {
            !isDeviceIP(ip) -> {
                view.showIPErrorToast()
            }
            !isDevicePort(port) -> {
                view.showPortErrorToast()
            }
            !isDeviceCode(code) -> {
                view.showCodeErrorToast()
            }
            else -> {
                saveConfigInfo(ip, port, code)
                view.jumpBindPage()
            }
        }
    }

    private fun isDeviceIP(ip: String) : Boolean {
        val regex = "((2[0-4]\\d|25[0-5]|[01]?\\d\\d?)\\.){3}(2[0-4]\\d|25[0-5]|[01]?\\d\\d?)"
        return Regex(regex).matches(ip)
    }

    private fun isDevicePort(port: String) : Boolean {
        // Only non-emptiness is checked; the port's digits are not range-limited here.
        return port.isNotEmpty()
    }

    private fun isDeviceCode(code: String) : Boolean {
        // Accepts 0 to 20 characters drawn from word characters and the listed punctuation,
        // parentheses included; an empty code passes, while a space or a 21st character fails.
        val regex = "([\\w.,'?!\"\\-[(][)]@/:+&*#]){0,20}"
        return Regex(regex).matches(code)
    }

    // Stores ip, port and code as JSON in the bind code of the current binding
    private fun saveConfigInfo(ip: String, port: String, code: String) {
        val ipJson = JSONObject()
        try {
            ipJson.put("ip", ip)
            ipJson.put("port", port)
            ipJson.put("code", code)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val jsonStr = ipJson.toString()

        // Taken from the singleton cache, so the bind code written below is visible wherever that
        // cache's binding info is read.
        val bindingInfo: BindingInfo = DeviceBindDataCache.getInstance().bindingInfo

        bindingInfo.setBindCode(jsonStr)
    }

    override fun analyticsPageAppear(referPageId: String?) {
        val deviceInfo = DeviceBindDataCache.getInstance().productInfo
        val params = HashMap<String, String>()

        // Null values become empty strings because the map holds only non-null Strings.
        params["referPageid"] = referPageId ?: ""
        params["devtype"] = deviceInfo.getAppTypeName() ?: ""
        params["prono"] = deviceInfo.productNo ?: ""

        params["traceid"] = TraceTool.getTraceId()
        params["pageid"] = BindPageAttribute.PAGE_RISCO_CONFIG.pageId
        params["eventCategory"] = BindPageAttribute.PAGE_RISCO_CONFIG.pageId
        AnalyticsTool.onPageEvent(context, "page_appear", "", params)
        // Set after the event is sent, so the reported duration starts here.
        timeInterval = System.currentTimeMillis()
    }

    override fun analyticsPageDisappear() {
        val params = HashMap<String, String>()

        val currentTime = System.currentTimeMillis()
        // For example, an appear at 1000 ms and a disappear at 4500 ms sends "3500".
        params["timeInterval"] = "" + (currentTime - timeInterval)
        params["traceid"] = TraceTool.getTraceId()
        params["pageid"] = BindPageAttribute.PAGE_RISCO_CONFIG.pageId
        params["eventCategory"] = BindPageAttribute.PAGE_RISCO_CONFIG.pageId
        AnalyticsTool.onPageEvent(context, "page_disappear", "", params)
    }

    override fun analyticsClickNavbarPop() {
        val params = HashMap<String, String>()

        params["traceid"] = TraceTool.getTraceId()
        params["pageid"] = BindPageAttribute.PAGE_RISCO_CONFIG.pageId
        params["eventCategory"] = BindPageAttribute.PAGE_RISCO_CONFIG.pageId
        AnalyticsTool.onClickEvent(context, "click_navbarPop", "", params)
    }

    override fun analyticsClickBindRisco() {
        val params = HashMap<String, String>()

        params["traceid"] = TraceTool.getTraceId()
        params["pageid"] = BindPageAttribute.PAGE_RISCO_CONFIG.pageId
        params["eventCategory"] = BindPageAttribute.PAGE_RISCO_CONFIG.pageId
        AnalyticsTool.onClickEvent(context, "click_bindRisco", "", params)
    }
}
