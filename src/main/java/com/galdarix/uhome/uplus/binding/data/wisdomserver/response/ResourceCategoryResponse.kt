/*
 * Maps the category result to data.categoryList, a list of CategoryInfo entries that Gson fills
 * from the server's differently cased keys.
 */
package com.galdarix.uhome.uplus.binding.data.wisdomserver.response

import com.google.gson.annotations.SerializedName
import com.galdarix.uhome.upcloud.common.CommonResponse

/**
 * @Description: 能量站品类摇摇乐返回结果
 */
class ResourceCategoryResponse : CommonResponse() {

    var data: Data? = null

    // 品类列表
    class Data {
        /**
         * Null when the payload omits apptypeInfo; an empty JSON array gives an empty list
         * instead.
         */
        @SerializedName("apptypeInfo")
        var categoryList: List<CategoryInfo>? = null
        /**
         * Each entry carries its big and mid type codes alongside its own code.
         */
        class CategoryInfo {
            // 品类编码
            @SerializedName("apptypeCode")
            var appTypeCode: String? = null
            // 品类icon
            @SerializedName("apptypeIcon")
            var appTypeIcon: String? = null
            // 品类名称
            @SerializedName("apptypeName")
            var appTypeName: String? = null
            // 大类编码
            @SerializedName("bigtypeCode")
            var bigTypeCode: String? = null
            // 中类码
            @SerializedName("midtypeCode")
            var midTypeCode: String? = null
        }
    }
}
