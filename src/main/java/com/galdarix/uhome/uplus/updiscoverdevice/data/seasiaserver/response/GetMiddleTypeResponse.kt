/*
 * Holds a response whose data wraps an md5 string and a list of MiddleType entries tying big and
 * middle type codes to an app type code, name, icon and appTypeNameFl, all nullable.
 */
package com.galdarix.uhome.uplus.updiscoverdevice.data.seasiaserver.response

import com.google.gson.annotations.SerializedName
import com.galdarix.uhome.upcloud.common.CommonResponse

class GetMiddleTypeResponse : CommonResponse() {
    var data: MiddleTypeData? = null

    inner class MiddleTypeData {
        var md5: String? = null
        var midTypes: List<MiddleType>? = null

        inner class MiddleType {
            /**
             * Gson reads the JSON key bigtypeCode into the camelCase bigTypeCode; the four
             * annotated properties below map the same way.
             */
            @SerializedName("bigtypeCode")
            var bigTypeCode: String? = null

            @SerializedName("midtypeCode")
            var midTypeCode: String? = null

            @SerializedName("apptypeCode")
            var appTypeCode: String? = null

            @SerializedName("apptypeName")
            var appTypeName: String? = null

            @SerializedName("apptypeIcon")
            var appTypeIcon: String? = null
            /**
             * Unannotated, so with Gson's default naming its JSON key must be appTypeNameFl
             * exactly.
             */
            var appTypeNameFl: String? = null
            override fun toString(): String {
                return "MiddleType(bigTypeCode=$bigTypeCode, midTypeCode=$midTypeCode, appTypeCode=$appTypeCode, appTypeName=$appTypeName, appTypeIcon=$appTypeIcon, appTypeNameFl=$appTypeNameFl)"
            }
        }
    }
}
