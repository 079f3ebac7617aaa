package com.galdarix.uhome.uplus.binding.domain.discovery;

import java.util.List;

/**
 * 提醒监听
 */
public interface OnRemindListener {

    /**
     * 打开提醒页面
     * @param list 发现的设备
     */
    void onOpenRemindPage(List<DiscoverInfo> list);

}
