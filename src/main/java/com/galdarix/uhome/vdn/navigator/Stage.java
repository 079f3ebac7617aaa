/*
 * Holds the two integer stage codes and a check that a value is exactly one of them.
 */
package com.galdarix.uhome.vdn.navigator;

/**
 * 页面导航的阶段。
 * VDNS：地址解析阶段，依次经过DNS表格和逻辑补丁；LAUNCHER：由启动器打开页面。
 */
public final class Stage
{
    public static final int VDNS = 1;

    public static final int LAUNCHER = 2;

    private Stage()
    {
    }

    public static boolean isValid(int stage)
    {
        return stage == VDNS || stage == LAUNCHER;
    }
}
