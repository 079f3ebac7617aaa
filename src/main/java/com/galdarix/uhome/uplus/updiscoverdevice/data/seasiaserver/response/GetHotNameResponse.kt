/*
 * Holds a response whose data wraps an md5 string and a list of WifiName entries, each pairing a
 * wifiName with an app type code, name, icon and appTypeNameFl; every field is nullable.
 */
package com.galdarix.uhome.uplus.updiscoverdevice.data.seasiaserver.response

import com.galdarix.uhome.upcloud.common.CommonResponse

class GetHotNameResponse : CommonResponse() {
    var data: Data? = null

    inner class Data {
        var md5: String? = null
        var wifinames: List<WifiName>? = null

        inner class WifiName {
            var appTypeIcon: String? = null
            var appTypeCode: String? = null
            var appTypeName: String? = null
            var wifiName: String? = null
            var appTypeNameFl: String? = null
            /**
             * Lists all five fields, so an entry reads clearly when printed.
             */
            override fun toString(): String {
                return "WifiName(appTypeIcon=$appTypeIcon, appTypeCode=$appTypeCode, appTypeName=$appTypeName, wifiName=$wifiName, appTypeNameFl=$appTypeNameFl)"
            }
        }
    }
}
