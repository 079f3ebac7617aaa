// Stand-in for Tencent Shadow's com.tencent.shadow.core.utils.FunctionToggle (not served): the
// switch the host sets.
package com.tencent.shadow.core.utils;

public final class FunctionToggle {

    public static boolean autoDeleteInstallFailedPluginApk = false;

    private FunctionToggle() {
    }
}
