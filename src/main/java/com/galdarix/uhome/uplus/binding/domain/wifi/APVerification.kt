/*
 * Splits a hotspot name such as "U-ABC12F3" into a device type and a four-character MAC suffix,
 * then checks both. The init block fills type, macSuffix and hotSpotName only when the name has
 * the "U-" prefix and is long enough. Otherwise they stay null and verify returns false.
 */
package com.galdarix.uhome.uplus.binding.domain.wifi

import java.util.regex.Pattern

class APVerification(apName: String) {

    companion object {
        const val AP_PREFIX = "U-"                  // 热点固定开头 U-

        private const val SPLIT_MIN_LENGTH = 2      // 热点按"-"分割后的最少段数    2
        private const val TYPE_MAX_LENGTH = 6       // 设备类型最大长度             6
        private const val MAC_SUFFIX_LENGTH = 4     // MAC后缀固定长度              4
    }

    var type: String? = null            // 设备类型
    var macSuffix: String? = null       // MAC后缀
    var hotSpotName: String? = null     // U- + type，带前 "U-"

    init {

        // A name needs at least 6 characters, the prefix plus a 4-character suffix, before it is
        // split.
        if (apName.indexOf(AP_PREFIX) == 0 && apName.length >= AP_PREFIX.length + MAC_SUFFIX_LENGTH) {
            // "-" 为分隔符号
            val arr = apName.split("-")
            if (arr.size >= SPLIT_MIN_LENGTH) {
                // 判断长度是否足够截取MAC后缀
                if (arr[1].length >= MAC_SUFFIX_LENGTH) {
                    // Only the second segment is used. For "U-ABC12F3", type is "ABC", macSuffix
                    // is "12F3" and hotSpotName is "U-ABC". Text after any further "-" is ignored.
                    type = arr[1].substring(0, arr[1].length - MAC_SUFFIX_LENGTH)
                    macSuffix = arr[1].substring(arr[1].length - MAC_SUFFIX_LENGTH)
                    hotSpotName = "$AP_PREFIX$type"
                }
            }
        }
    }

    /**
     * 是否符合热点名称规则。
     */
    fun verify(): Boolean {
        // Both parts must pass. A null type or macSuffix from a rejected name fails at once.
        return isVerifiableForType() && verifyMacSuffix()
    }

    /**
     * 判断type是否符合规则
     */
    private fun isVerifiableForType(): Boolean {
        val type = type ?: return false
        return isVerifiableForTypeLength(type) && isVerifiableForTypeRegular(type)
    }

    /**
     * 判断type字符长度是否符合规则
     */
    private fun isVerifiableForTypeLength(type: String): Boolean {
        return type.length <= TYPE_MAX_LENGTH
    }

    /**
     * 判断type字符是否符合正则表达式[A-Za-z]*
     */
    private fun isVerifiableForTypeRegular(type: String): Boolean {
        // The pattern allows an empty type, so "U-1A2B" passes with type "".
        return Pattern.compile("[A-Za-z]*").matcher(type).matches()
    }

    /**
     * 判断macSuffix是否符合规则
     */
    private fun verifyMacSuffix(): Boolean {
        val macSuffix = macSuffix ?: return false
        return isVerifiableForMacSuffixLength(macSuffix) && isVerifiableForMacSuffixRegular(macSuffix)
    }

    /**
     * 判断macSuffix字符长度是否符合规则
     */
    private fun isVerifiableForMacSuffixLength(macSuffix: String): Boolean {
        return macSuffix.length == MAC_SUFFIX_LENGTH
    }

    /**
     * 判断macSuffix字符是否符合正则表达式[A-Fa-f0-9]*
     */
    private fun isVerifiableForMacSuffixRegular(macSuffix: String): Boolean {
        // Accepts only hex digits in either case, so "12G3" fails.
        return Pattern.compile("[A-Fa-f0-9]*").matcher(macSuffix).matches()
    }

}
