/*
 * Restart reasons, each with an index and the prompt text shown to the user.
 */
package com.galdarix.uhome.upshadow.integration.restart

enum class RestartType(val index: Int, val message: String) {
    UPGRADED(0, "已为您准备好最新版本资源，请重启应用后使用"),
    INIT_FAIL(1, "资源加载异常，可能导致某些功能不可用，请重启应用")
}
