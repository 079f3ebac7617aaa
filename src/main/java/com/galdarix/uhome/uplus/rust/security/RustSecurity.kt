/*
 * Provides RSA and AES string operations by sending an action name plus string parameters to
 * lib_security and decoding the FlatBuffers reply. Every operation except init goes through
 * parseStringFromFlat, which reads a SecurityFlat root, rejects non-zero codes and extracts the
 * string from a StrWrapper container. init only triggers the native action and releases its buffer
 * at once.
 */
package com.galdarix.uhome.uplus.rust.security

import android.util.Log
import com.galdarix.uhome.uplus.rust.channels.RustChannel
import com.galdarix.uhome.uplus.rust.security.fbs.SecurityFlat
import com.galdarix.uhome.uplus.rust.security.fbs.StrWrapper
import java.nio.ByteBuffer

/**
 * 安全加密库
 * */
object RustSecurity {

    private const val LIB_NAME = "lib_security"

    private const val TAG = "RustSecurity"

    /**
     * Any other code from the native side marks a failure, and the caller then returns null.
     */
    private const val CODE_OK = 0

    private const val ACTION = "action"
    private const val PARAM_CONTENT = "content"
    private const val PARAM_IV = "iv"

    private const val ACTION_RSA_PUB_ENCRYPT = "rsa_pub_encrypt"
    private const val ACTION_RSA_PRI_DECRYPT = "rsa_pri_decrypt"
    private const val ACTION_SET_AES_KEY = "set_aes_key"
    private const val ACTION_AES_ENCRYPT = "aes_encrypt"
    private const val ACTION_AES_DECRYPT = "aes_decrypt"

    /**
     * Catching Throwable also swallows a missing native library, so callers get no signal that
     * init failed.
     */
    fun init() {
        try {
            RustChannel.releaseBuffer(RustChannel.getRustBuffer(LIB_NAME, mapOf(ACTION to "init")))
        } catch (te: Throwable) {
            Log.w(TAG, "init: ", te)
        }
    }

    fun rsaPubEncrypt(content: String): String? {
        return parseStringFromFlat(
            mapOf(
                ACTION to ACTION_RSA_PUB_ENCRYPT,
                PARAM_CONTENT to content
            )
        )
    }

    fun rsaPriDecrypt(content: String): String? {
        return parseStringFromFlat(
            mapOf(
                ACTION to ACTION_RSA_PRI_DECRYPT,
                PARAM_CONTENT to content
            )
        )
    }

    /**
     * The result string is only logged, not returned, so callers cannot tell whether the key was
     * accepted.
     */
    fun setAesKey(content: String) {
        val result = parseStringFromFlat(
            mapOf(
                ACTION to ACTION_SET_AES_KEY,
                PARAM_CONTENT to content
            )
        )
        RustSecurityLancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug(TAG, "setAesKeyResult: $result")
    }

    fun aesEncrypt(iv: String, content: String): String? {
        return parseStringFromFlat(
            mapOf(
            ACTION to ACTION_AES_ENCRYPT,
            PARAM_IV to iv,
            PARAM_CONTENT to content
        )
        )
    }

    fun aesDecrypt(iv: String, content: String): String? {
        return parseStringFromFlat(
            mapOf(
            ACTION to ACTION_AES_DECRYPT,
            PARAM_IV to iv,
            PARAM_CONTENT to content
        )
        )
    }

    /**
     * Returns null in four cases: the native call returns null, code is non-zero, the container is
     * absent, or any Exception is thrown. Otherwise it returns StrWrapper.value, which can itself
     * be null.
     */
    private fun parseStringFromFlat(params: Map<String, String>): String? {
        var byteBuffer: ByteBuffer? = null
        return try {
            byteBuffer = RustChannel.getRustBuffer(LIB_NAME, params)
            // 返回null
            if (byteBuffer == null) {
                RustSecurityLancet.com_galdarix_uhome_uplog_hook_LogSysTool_warn(TAG, "parseStringFromFlat: JNI return null")
                return null
            }
            val securityFlat = SecurityFlat.getRootAsSecurityFlat(byteBuffer)
            RustSecurityLancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug(
                TAG,
                "parseStringFromFlat: " + securityFlat.code + ", " + securityFlat.error
            )
            if (securityFlat.code != CODE_OK) {
                return null
            }
            // container fills the passed StrWrapper from the union field, or returns null when
            // that field is absent.
            val strWrapper = securityFlat.container(StrWrapper()) as? StrWrapper
            if (strWrapper == null) {
                RustSecurityLancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug(TAG, "parseStringFromFlat: container is null")
                return null
            }
            strWrapper.value
        } catch (te: Exception) {
            Log.w(TAG, "parseStringFromFlat: ", te)
            null
        } finally {
            // Runs on every path, including early returns and a null buffer. value has already
            // been decoded into a String before this runs, so releasing the buffer does not affect
            // the returned result.
            RustChannel.releaseBuffer(byteBuffer)
        }
    }
}
