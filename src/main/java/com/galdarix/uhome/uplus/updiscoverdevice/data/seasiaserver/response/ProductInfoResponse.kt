/*
 * Holds a product-info response whose data describes one product: number, model, brand, type,
 * image, bind type and wifiName, and bind success and failure texts with images. It also holds a
 * CopyWriter step list, app type fields, a role, proxAuth and FastLinkConf entries. All of these
 * are nullable strings or lists except supportFlag.
 */
package com.galdarix.uhome.uplus.updiscoverdevice.data.seasiaserver.response

import com.galdarix.uhome.upcloud.common.CommonResponse

class ProductInfoResponse: CommonResponse() {
    var data: Data? = null
    class Data{
        var brand: String? = null
        var prodNo: String? = null
        var model: String? = null
        var typeId: String? = null
        var imageAddr1: String? = null
        var bindType: String? = null
        var wifiName: String? = null
        var bindSuccess: String? = null
        var bindSuccessImg: String? = null
        var bindFailed: String? = null
        var bindFailedImg: String? = null
        var copyWriters: List<CopyWriter>? = null
        var appTypeName: String? = null
        var appTypeNameFl: String? = null
        var appTypeCode: String? = null
        var feature: String? = null
        /**
         * Defaults to true when built through the no-arg constructor, and unlike the other fields
         * it is declared as a non-null Boolean.
         */
        var supportFlag = true
        var deviceRole:String? = null
        var fastLinkConf: List<FastLinkConf>? = null
        var proxAuth:String? = null
        /**
         * CopyWriter and FastLinkConf define no toString, so copyWriters and fastLinkConf print
         * their elements as default identity strings.
         */
        override fun toString(): String {
            return "Data(brand=$brand, prodNo=$prodNo, model=$model, typeId=$typeId, imageAddr1=$imageAddr1, bindType=$bindType, wifiName=$wifiName, bindSuccess=$bindSuccess, bindSuccessImg=$bindSuccessImg, bindFailed=$bindFailed, bindFailedImg=$bindFailedImg, copyWriters=$copyWriters, appTypeName=$appTypeName, appTypeNameFl=$appTypeNameFl, appTypeCode=$appTypeCode, feature=$feature, supportFlag=$supportFlag, deviceRole=$deviceRole, fastLinkConf=$fastLinkConf, proxAuth=$proxAuth)"
        }

        class FastLinkConf {
            var defaultDesc: String? = null
            var proxAuthDesc: String? = null
            var proxAuthImg: String? = null
        }

        class CopyWriter {
            var step: String? = null
            var stepImg: String? = null
        }
    }

}
