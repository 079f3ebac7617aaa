/*
 * Detects a rooted device by looking for an su file in a fixed list of system directories. It also
 * reads, from the "MAIN" preference store, whether root has already been reported.
 */
package com.galdarix.uhome.uplus.util;

import com.galdarix.uhome.uplus.base.UpPreference;
import com.galdarix.uhome.uplus.log.Log;

import java.io.File;

/**
 * root环境检查：常见路径下是否存在su，以及是否已经提示过（与欢迎页共用同一记录）
 */
public class SuCheck {

    private static final String TAG = "SuCheck";

    private static final String KEY_SU_CHECKED = "is_su_checked";

    private static final String[] SU_PATHS = {"/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/", "/su/bin/"};

    private SuCheck() {
    }

    public static boolean isSuChecked() {
        // Defaults to false, so the prompt counts as not yet shown until something records it.
        return UpPreference.getInstance("MAIN").getBoolean(KEY_SU_CHECKED, false);
    }

    /**
     * @return 常见路径下存在su时为true，出错按未找到处理
     */
    public static boolean isSuEnable() {
        try {
            for (String path : SU_PATHS) {
                // Each entry ends in '/', so appending "su" gives e.g. /system/xbin/su; the first
                // file found ends the search.
                if (new File(path + "su").exists()) {
                    Log.i(TAG, "find su in : " + path);
                    return true;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "check su error", e);
        }
        return false;
    }
}
