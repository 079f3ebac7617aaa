/*
 * Mutable holder that pairs a wifiName with app type code, name, icon and appTypeNameFl; every
 * field starts null and toString prints all five.
 */
package com.galdarix.uhome.uplus.updiscoverdevice.model.seasia

class HotNameInfo {
    var appTypeIcon: String? = null
    var appTypeName: String? = null
    var appTypeCode: String? = null
    var wifiName: String? = null
    var appTypeNameFl: String? = null

    override fun toString(): String {
        return "HotNameInfo(appTypeIcon=$appTypeIcon, appTypeName=$appTypeName, appTypeCode=$appTypeCode, wifiName=$wifiName, appTypeNameFl=$appTypeNameFl)"
    }
}
