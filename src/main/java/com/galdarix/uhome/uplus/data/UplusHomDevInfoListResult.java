/*
 * Wraps a list of HomDevInfo entries as the result of fetching devices.
 */
package com.galdarix.uhome.uplus.data;

import java.util.List;

/**
 * 默认首页获取设备列表结果.
 */

public class UplusHomDevInfoListResult extends UplusResult {

    List<HomDevInfo> homDevInfos;

    public UplusHomDevInfoListResult() {
        
    }
    
    public UplusHomDevInfoListResult(List<HomDevInfo> homDevInfos) {
        this.homDevInfos = homDevInfos;
    }

    public List<HomDevInfo> getHomDevInfos() {
        return homDevInfos;
    }

    public void setHomDevInfos(List<HomDevInfo> homDevInfos) {
        this.homDevInfos = homDevInfos;
    }

    @Override
    public String toString() {
        // Relies on the list's own toString, so it prints each HomDevInfo's toString, or "null"
        // when no list was set.
        return "UplusHomDevInfoListResult [homDevInfos=" + homDevInfos + "]";
    }

}
