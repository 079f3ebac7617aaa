package com.galdarix.uhome.uplus.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门推荐: 版本号与推荐条目; the list starts empty and the caller adds to it.
 */
public class UplusRecommendNewsResult extends UplusResult {
    private String version;
    private final List<ServiceRecommend> recNews = new ArrayList<ServiceRecommend>();

    public void setVersion(String version) {
        this.version = version;
    }

    public List<ServiceRecommend> getRecNews() {
        return recNews;
    }
}
