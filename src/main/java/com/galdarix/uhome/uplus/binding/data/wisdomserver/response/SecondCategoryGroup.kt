package com.galdarix.uhome.uplus.binding.data.wisdomserver.response

/***
<OPP二级分组> 接口响应实体类
 */
class SecondCategoryGroup(
    // 分组名称
    val twoGroupingName: String,
    // 品类列表
    val apptypeNames: List<AppType>
) {
    /**业务添加：本地标识，是否是 推荐绑定分类，默认false */
    var isRecommendBind = false
}
