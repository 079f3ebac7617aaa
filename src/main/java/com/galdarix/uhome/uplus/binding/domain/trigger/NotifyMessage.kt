/*
 * Mutable holder that Gson fills from the notification message JSON. The nesting of body, extData,
 * api and params mirrors the JSON object path, so property names, including prod_code and userid,
 * must match the JSON keys exactly. Every field is nullable, and keys absent from the JSON stay
 * null.
 */
package com.galdarix.uhome.uplus.binding.domain.trigger

class NotifyMessage {
    var msgId: String? = null
    var msgName: String? = null
    var body: Body? = null

    override fun toString(): String {
        return "Message(msgId=$msgId, msgName=$msgName, body=$body)"
    }


    class Body {
        var extData: ExtData? = null

        override fun toString(): String {
            return "Body(extData=$extData)"
        }


        class ExtData {
            var api: Api? = null

            override fun toString(): String {
                return "ExtData(api=$api)"
            }


            class Api {
                var apiType: String? = null
                var params: Params? = null

                override fun toString(): String {
                    return "Api(apiType=$apiType, params=$params)"
                }


                /**
                 * Read by ProdEntranceReceiver.jumpNotifyPage, which falls back to an empty string
                 * for each null value it uses; apiType and pushMessageTime are not read there.
                 */
                class Params {
                    var devId: String? = null
                    var prod_code: String? = null
                    var userid: String? = null
                    var pushMessageTime: String? = null

                    override fun toString(): String {
                        return "Params(devId=$devId, prod_code=$prod_code, userid=$userid, pushMessageTime=$pushMessageTime)"
                    }
                }
            }
        }
    }
}
