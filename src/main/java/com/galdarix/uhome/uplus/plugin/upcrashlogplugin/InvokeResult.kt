/*
 * Gives plugin actions default builders for their JSON replies, and each one passes a result code,
 * a message and optional extra data to ResultUtil.createJsonResult. The codes and messages sit in
 * the nested ErrorCode and ErrorInfo companions, so an action only has to implement this interface
 * and call the builder it needs.
 */
package com.galdarix.uhome.uplus.plugin.upcrashlogplugin

import com.galdarix.uhome.uplus.plugin.basecore.utils.ResultUtil

import java.util.Locale

import org.json.JSONObject

interface InvokeResult {
    /**
     * 操作成功
     */
    fun <ExtraData> invokeSuccessResult(extraData: ExtraData?): JSONObject {
        return ResultUtil.createJsonResult(ErrorCode.SUCCESS, ErrorInfo.SUCCESS, extraData)
    }

    /**
     * 操作失败原因
     */
    fun invokeFailureResult(errorInfo: String?): JSONObject {
        return ResultUtil.createJsonResult(ErrorCode.FAILURE, errorInfo, null)
    }

    fun invokeIllegalArgumentError(args: JSONObject?): JSONObject {
        // A null args prints as "null" through Kotlin's nullable toString, so the message becomes
        // 非法参数错误(null).
        val errorMessage = String.format(Locale.US, ErrorInfo.ILLEGAL_ARGUMENT_RETINFO, args.toString())
        return ResultUtil.createJsonResult(ErrorCode.ILLEGAL_ARGUMENT, errorMessage, null)
    }

    interface ErrorCode {
        companion object {
            const val SUCCESS = "000000"

            /**
             * 失败
             */
            const val FAILURE = "900000"

            /**
             * 非法参数错误
             */
            const val ILLEGAL_ARGUMENT = "900003"
        }
    }

    interface ErrorInfo {
        companion object {
            /**
             * 操作成功
             */
            const val SUCCESS = "操作成功"

            /**
             * 非法参数
             */
            const val ILLEGAL_ARGUMENT = "非法参数错误"

            /**
             * 非法参数
             */
            const val ILLEGAL_ARGUMENT_RETINFO = ILLEGAL_ARGUMENT + "(%s)"
        }
    }
}
