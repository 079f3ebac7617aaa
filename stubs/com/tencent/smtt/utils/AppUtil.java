// Stand-in for com.tencent.smtt.utils.AppUtil of the X5 SDK, which the served tbssdk (44286) lacks:
// only is64BitImpl, whether this process runs 64-bit code.
package com.tencent.smtt.utils;

import android.os.Build;
import android.os.Process;

public class AppUtil {

    public static boolean is64BitImpl() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Process.is64Bit();
        }
        return false;
    }
}
