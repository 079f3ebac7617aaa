package com.galdarix.uhome.uplus.smartscene.h5;

import android.content.Context;
import android.net.Uri;

import com.galdarix.uhome.uplus.smartscene.data.trace.SceneTraceHelper;
import com.galdarix.uhome.uplus.smartscene.util.SceneCommonUtil;

/**
 * 深度链接跳转到智能场景埋点
 *
 **/

public class SceneTraceLauncher  {
    private static final String TAB = "tab";
    private Context context;

    public SceneTraceLauncher(Context context) {
        this.context = context;
    }

    /**
     * Returns true only when dpUrl starts with scheme, contains a literal "?", and its
     * "tab" parameter equals "sceneTrace". A null or empty URL gives false.
     */
    public static boolean isSceneTrace(String dpUrl, String scheme) {
        boolean isSceneTrace = false;
        if (!SceneCommonUtil.isEmpty(dpUrl) && dpUrl.startsWith(scheme) &&
                dpUrl.indexOf("?") != -1) {
            // The URL is parsed as it is, so percent-encoded delimiters in other values stay in
            // those values.
            Uri uri = Uri.parse(dpUrl);
            String tab = uri.getQueryParameter(TAB);
            if (!SceneCommonUtil.isEmpty(tab) && tab.equals("sceneTrace")) {
                isSceneTrace = true;
            }
        }
        return isSceneTrace;
    }

    public void recodeTrace(String dpUrl) {
        Uri uri = Uri.parse(dpUrl);
        String traceInfo = uri.getQueryParameter("traceInfo");
        // A missing or empty traceInfo parameter records nothing.
        if (!SceneCommonUtil.isEmpty(traceInfo)) {
            SceneTraceHelper.h5PageTrace(traceInfo);
        }
    }
}
