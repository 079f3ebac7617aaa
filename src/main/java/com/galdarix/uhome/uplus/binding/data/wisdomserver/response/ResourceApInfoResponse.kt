/*
 * Holds the hotspot lookup result as nested nullable objects: data, then apInfo, then four string
 * fields, each mapped by SerializedName from the server's lowercase keys.
 */
package com.galdarix.uhome.uplus.binding.data.wisdomserver.response

import com.google.gson.annotations.SerializedName
import com.galdarix.uhome.upcloud.common.CommonResponse

/**
 * @Description: 能量站Ap热点信息
 */
class ResourceApInfoResponse : CommonResponse() {

    var data: Data? = null

    // AP热点信息
    class Data {
        // @SerializedName是用来设置注释参数名与真实参数名的关系，简称序列化注释
        @SerializedName("wifinameInfo")
        var apInfo: ApInfo? = null
        /**
         * Every field is nullable, so callers must null-check data and apInfo before reading
         * apName.
         */
        class ApInfo {
            // AP热点名称
            @SerializedName("wifiname")
            var apName: String? = null
            // 能量站大类编码
            @SerializedName("apptypeCode")
            var appTypeCode: String? = null
            // 能量站大类icon
            @SerializedName("apptypeIcon")
            var appTypeIcon: String? = null
            // 能量站大类名称
            @SerializedName("apptypeName")
            var appTypeName: String? = null
        }
    }
}
