package com.galdarix.uhome.uplus.kit.upluskit.upvdn;

/**
 * VDN 初始化参数.
 */
public class UPlusKitUpVdnParam {
    /**
     * 为true时去掉VDN的默认启动器, 只走注册的启动器.
     */
    private boolean removeDefaultLauncher;

    public boolean isRemoveDefaultLauncher() {
        return removeDefaultLauncher;
    }

    public void setRemoveDefaultLauncher(boolean removeDefaultLauncher) {
        this.removeDefaultLauncher = removeDefaultLauncher;
    }
}
