/*
 * Returns to a web page the stored resume parameters whose key occurs in the activity's h5LoadUrl,
 * and removes that entry from the in-memory store so it is handed out only once. The stored value
 * is a JSON object that maps URL fragments to parameter objects. The result goes back through the
 * callback inside a success envelope.
 */
package com.galdarix.uhome.uplus.hainer.plugins

import android.app.Activity
import android.text.TextUtils
import com.galdarix.uhome.uplus.hainer.browse.CallBackFunction
import com.galdarix.uhome.uplus.hainer.utils.HainerLog
import com.galdarix.uhome.uplus.storage.UpStorageInjection
import org.json.JSONException
import org.json.JSONObject

class GetResumeParamPlugin {
    fun getResumeParam(currentActivity: Activity, function: CallBackFunction) {
        try {
            HainerLog.logger()?.info("getResumeParam working")
            // 从storage中取出resume_params
            val resumeParams = UpStorageInjection.getStorage().getMemoryString("resume_params", "")
            var resumeParamsJson: JSONObject? = null
            if (!TextUtils.isEmpty(resumeParams)) {
                // 要打开的h5页面的url存放在intent的h5LoadUrl字段中
                val h5LoadUrl = currentActivity.intent?.getStringExtra("h5LoadUrl")
                val allParamsJson = JSONObject(resumeParams)
                var matchedKey: String? = null
                // Keys are checked in JSONObject iteration order and the first substring match
                // wins, so key "order" matches ".../order/detail".
                for (key in allParamsJson.keys()) {
                    // 只要包含key就匹配，并不需要完全相同
                    if (h5LoadUrl != null && h5LoadUrl.contains(key)) {
                        matchedKey = key
                        break
                    }
                }
                if (matchedKey != null) {
                    resumeParamsJson = allParamsJson.getJSONObject(matchedKey)
                    HainerLog.logger()?.info("GetResumeParamPlugin matched key=$matchedKey, resumeParams=$resumeParamsJson")
                    // 清空匹配上的resumeParams
                    allParamsJson.remove(matchedKey)
                    // 若resumeParams为空，则设置为空串
                    val newValue = if (allParamsJson.length() != 0) allParamsJson.toString() else ""
                    UpStorageInjection.getStorage().putMemoryString("resume_params", newValue)
                }
            }
            val result = JSONObject()
            result.put("retCode", "000000")
            result.put("retInfo", "操作成功")
            // With no match, retData is null, and put with a null value removes the key, so
            // retData is left out.
            result.put("retData", resumeParamsJson)
            function.onCallBack(result.toString())
        } catch (e: JSONException) {
            HainerLog.logger()?.warn(e.message, e)
        }
    }
}
