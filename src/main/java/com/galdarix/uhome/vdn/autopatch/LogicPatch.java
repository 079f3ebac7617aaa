/*
 * VirtualDomain calls, in each VDNS pass, isNeedPatch, then patch, then removeTrigger, and detects
 * a stage change through Page.takeStageMoved.
 */
package com.galdarix.uhome.vdn.autopatch;

import com.galdarix.uhome.vdn.navigator.Page;

/**
 * 导航逻辑补丁。VDNS阶段按优先级从高到低依次询问，需要时改写页面地址或阶段。
 */
public interface LogicPatch
{
    String getName();

    int getPriority();

    boolean isNeedPatch(Page page);

    boolean patch(Page page) throws Exception;

    /**
     * 补丁执行后调用，移除页面上触发该补丁的条件，避免重复触发。
     */
    void removeTrigger(Page page);
}
