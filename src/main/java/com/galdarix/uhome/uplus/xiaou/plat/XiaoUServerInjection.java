/*
 * Builds a new XiaoUEnable backed by a fresh XiaoUEnableRepository on every call.
 */
package com.galdarix.uhome.uplus.xiaou.plat;

import com.galdarix.uhome.uplus.xiaou.plat.data.XiaoUEnableRepository;

public class XiaoUServerInjection {
    public static XiaoUEnable provideXiaoUEnable() {
        return new XiaoUEnable(new XiaoUEnableRepository());
    }
}
