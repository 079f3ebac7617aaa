/*
 * Registers with the VDN router as the handler of the one-key login address under the https
 * scheme. When VerificationPatch rewrites a login page to that address, launchPage stores the
 * page's uri, including any targetUrl, on VerificationInjection and then calls loginAuth. It
 * starts no activity itself.
 */
package com.galdarix.uhome.uplus.upverification.vdn;

import android.content.Context;

import com.galdarix.uhome.uplus.upverification.VerificationInjection;
import com.galdarix.uhome.vdn.exception.PageNotFoundException;
import com.galdarix.uhome.vdn.launcher.PageLauncher;
import com.galdarix.uhome.vdn.navigator.Page;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Opens the one-key login page that VerificationPatch put in place of the login page.
 */
public class VerificationLauncher implements PageLauncher {

    public static final String ONE_KEY_LOGIN_URL = "https://upverification.uplus/onekeylogin.html";

    private final Map<String, List<String>> handleMap = new HashMap<>();

    /**
     * Maps a scheme to the full addresses taken for it; the one-key login address is the only one
     * listed.
     */
    public VerificationLauncher() {
        List<String> paths = new ArrayList<>();
        paths.add(ONE_KEY_LOGIN_URL);
        handleMap.put("https", paths);
    }

    @Override
    public Map<String, List<String>> getHandledPaths() {
        return handleMap;
    }

    @Override
    public void launchPage(Context context, Page page) throws PageNotFoundException {
        VerificationInjection injection = VerificationInjection.getInstance();
        injection.setPageUri(page.getUri());
        injection.loginAuth();
    }
}
