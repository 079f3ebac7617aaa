/*
 * Mutable holder that places an app type's code, name, icon and appTypeNameFl under a bigTypeCode
 * and midTypeCode; all six fields start null, and toString prints each of them.
 */
package com.galdarix.uhome.uplus.updiscoverdevice.model.seasia

class MiddleTypeInfo {
    var bigTypeCode: String? = null
    var midTypeCode: String? = null
    var appTypeCode: String? = null
    var appTypeName: String? = null
    var appTypeIcon: String? = null
    var appTypeNameFl: String? = null

    override fun toString(): String {
        return "MiddleTypeInfo(bigTypeCode=$bigTypeCode, midTypeCode=$midTypeCode, appTypeCode=$appTypeCode, appTypeName=$appTypeName, appTypeIcon=$appTypeIcon, appTypeNameFl=$appTypeNameFl)"
    }
}
