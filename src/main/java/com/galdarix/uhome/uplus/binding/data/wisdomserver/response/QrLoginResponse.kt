package com.galdarix.uhome.uplus.binding.data.wisdomserver.response

import com.galdarix.uhome.upcloud.common.CommonResponse

/**
 * @Description: 重新登录回调实体
 */
class QrLoginResponse : CommonResponse() {

    //响应结果
    val data: Data? = null

    //重新登录接口响应实体类
    class Data {
        //是否登录成功
        var success: Boolean? = null

        //二维码失效时间
        var expiresIn: String? = null
    }
}
