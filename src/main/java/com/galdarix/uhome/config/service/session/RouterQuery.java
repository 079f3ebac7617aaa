package com.galdarix.uhome.config.service.session;

import com.galdarix.uhome.config.entity.ConfigRouterInfo;
import com.galdarix.uhome.usdk.base.api.ICallback;

/**
 * 路由器查询服务接口。
 */
public interface RouterQuery {

    /**
     * The mode value to pass to queryRouter for a router lookup.
     */
    int MODE_ROUTER = 1;

    int ROUTER_TIMEOUT_SECONDS = 60;

    // ==================== 路由器查询 ====================

    /**
     * 查询路由器信息。
     *
     * @param mode     查询模式
     * @param callback 查询回调
     */
    void queryRouter(int mode, ICallback<ConfigRouterInfo> callback);

    /**
     * 获取路由器ID。
     *
     * @return 路由器ID
     */
    String getRouterId();

    /**
     * 检查路由器信息是否可用。
     *
     * @return 可用返回true
     */
    boolean isRouterReady();
}
