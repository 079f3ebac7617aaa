package com.galdarix.uhome.uplus.binding.data.wisdomserver.response

import com.galdarix.uhome.upcloud.common.CommonResponse

/**
 * @Description: 查询场景合集
 */
class QuerySceneResponse : CommonResponse() {
    // 响应结果
    var data: List<Data>? = null

    //获取场景列表的响应参数
    class Data {
        //场景图标
        var icon: String? = null

        //模板分类id
        var sceneClassifyTagId: String? = null

        //模板Id
        var templateId: String? = null

        //场景类型
        var type: String? = null

        //是否启用
        var enabled: String? = null

        //场景名称
        var sceneName: String? = null

        //场景展示banner
        var banner: String? = null

        //场景版本
        var version: String? = null

        //场景小图标
        var storeIcon: String? = null

        //场景描述
        var sceneDesc: String? = null

        //模板版本
        var templateVersion: String? = null

        //模板分类名称
        var sceneClassifyTagName: String? = null
    }
}
