/*
 * Provides one shared instance whose post passes each event on to the community EventBus instance.
 */
package com.galdarix.uhome.uplus.community.old.util;

import com.galdarix.uhome.uplus.community.utils.EventBus;

/**
 * 旧版社区接收器用的事件总线入口，事件都发到社区EventBus同一条总线上
 */
public class RxBus {

    private static final RxBus INSTANCE = new RxBus();

    public static RxBus getDefault() {
        return INSTANCE;
    }

    public void post(Object event) {
        EventBus.getInstance().post(event);
    }
}
