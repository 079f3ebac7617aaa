/*
 * Error codes in string form, one per failing operation, numbered consecutively from 10001 to
 * 10018, the kind ShadowException.errorCode holds. Codes are compared as text, so a new entry
 * needs an unused value to stay distinguishable.
 */
package com.galdarix.uhome.upshadow.common.constants

object ErrorCode {

    const val SHADOW_NOT_INIT = "10001"

    const val ANALYSIS_CONFIG_FAIL = "10002"

    const val MANAGER_FILE_NOT_EXISTS = "10003"

    const val LOADER_RUNTIME_FILE_NOT_EXISTS = "10004"

    const val INIT_LOADER_AND_RUNTIME_ERROR = "10005"

    const val INSTALL_PLUGIN_ERROR = "10006"

    const val LOAD_PLUGIN_ERROR = "10007"

    const val INIT_PLUGIN_ERROR = "10008"

    const val START_ACTIVITY_ERROR = "10009"

    const val START_SERVICE_ERROR = "10010"

    const val STOP_SERVICE_ERROR = "10011"

    const val BIND_SERVICE_ERROR = "10012"

    const val UN_BIND_SERVICE_ERROR = "10013"

    const val IS_PLUGIN_LOAD_ERROR = "10014"

    const val IS_PLUGIN_APPLICATION_CALLED_ERROR = "10015"

    const val CONTEXT_IS_NULL = "10016"

    const val GET_INSTALLED_PLUGINS_ERROR = "10017"

    const val PLUGIN_DELETE_ERROR = "10018"
}
