package com.galdarix.uhome.uplus.resource.domain;

/**
 * 资源下载优先级: 用户正在等待的资源为 HIGH, 后台批量更新为 MIDDLE, 其余为 LOW。
 */
public final class UpResourcePriority {
    public static final int LOW = 0;
    public static final int MIDDLE = 1;
    public static final int HIGH = 2;

    private UpResourcePriority() {
    }
}
