package repackage.com.haier.uhome.crash.monitor

import com.google.gson.JsonObject

/** The backend answers {"retCode":"00000",...} when it has taken a file. */
object ResponseChecker {
    private const val SUCCESS = "00000"

    fun isSuccess(body: JsonObject?): Boolean {
        val code = body?.get("retCode") ?: return false
        return !code.isJsonNull && code.asString == SUCCESS
    }
}
