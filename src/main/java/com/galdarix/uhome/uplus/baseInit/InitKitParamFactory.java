package com.galdarix.uhome.uplus.baseInit;

import com.galdarix.uhome.upbase.util.AppUtils;

/**
 * The kit parameters the init tasks share.
 */
public class InitKitParamFactory {

    private InitKitParamFactory() {
    }

    public static InitKitParamFactory getInstance() {
        return Singleton.INSTANCE;
    }

    private static class Singleton {
        private static final InitKitParamFactory INSTANCE = new InitKitParamFactory();
    }

    /**
     * How often resources are checked for updates, in milliseconds: every 10 minutes, or -1 (no
     * interval) in gray mode.
     */
    public long getUpResourceUpdateInterval() {
        return AppUtils.isGrayMode() ? -1 : 600000L;
    }
}
