/*
 * Extends CommonResponse with nested Data listing DeviceInfo entries, each giving a device's
 * category, model, product code and icon addresses.
 */
package com.galdarix.uhome.uplus.binding.data.wisdomserver.response

import com.galdarix.uhome.upcloud.common.CommonResponse

class GetWorkOrderResponse : CommonResponse() {
    /**
     * Both data and its deviceinfos list start null, so check each level before reading devices.
     */
    var data: Data? = null

    class Data {
        var deviceinfos: List<DeviceInfo>? = null
    }

    /**
     * Setters are private, so outside code can read these fields but not assign them.
     */
    class DeviceInfo {
        /*品类名称*/
        var apptypeName: String? = null
            private set
        /*品类Code*/
        var apptypeCode: String? = null
            private set
        /*产品型号*/
        var model: String? = null
            private set
        /*产品编码*/
        var prodNo: String? = null
            private set
        /*品类图片*/
        var apptypeIcon: String? = null
            private set
        /*产品图片*/
        var prodIcon: String? = null
            private set
    }
}
