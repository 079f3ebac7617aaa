/*
 * Declares how the assistant module's enable state is fetched: a request goes in and the server's
 * reply comes back as an RxJava Observable.
 */
package com.galdarix.uhome.uplus.xiaou.plat.data;

import com.galdarix.uhome.uplus.xiaou.plat.net.XiaoUEnableRequest;
import com.galdarix.uhome.uplus.xiaou.plat.net.XiaoUEnableResponse;

import io.reactivex.Observable;

public interface XiaoUEnableDataSource {
    /**
     * 获取小U是否开启数据
     * @param request 获取小U信息所必填的请求体
     * @return 查询小U是否开启的返回数据
     */
    @SuppressWarnings("all")
    Observable<XiaoUEnableResponse> getXiaoUEnableState(XiaoUEnableRequest request);
}
