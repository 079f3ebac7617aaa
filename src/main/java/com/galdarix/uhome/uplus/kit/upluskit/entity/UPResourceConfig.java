package com.galdarix.uhome.uplus.kit.upluskit.entity;

import java.util.List;
import java.util.Map;

/**
 * UpConfig 中 "Resource" 配置项: 预加载资源列表, 每项以 name / type 为键.
 */
public class UPResourceConfig {
    private List<Map<String, String>> preloadResourceList;

    public List<Map<String, String>> getPreloadResourceList() {
        return preloadResourceList;
    }

    public void setPreloadResourceList(List<Map<String, String>> preloadResourceList) {
        this.preloadResourceList = preloadResourceList;
    }
}
