/*
 * Handles the tel scheme by opening the dialer with the page URI as its data, so the number is
 * shown but not called. The page's Intent flags are added, and the scheme is registered with a
 * single empty path.
 */
package com.galdarix.uhome.vdn.launcher.system;

import android.content.Context;
import android.content.Intent;

import com.galdarix.uhome.vdn.exception.PageNotFoundException;
import com.galdarix.uhome.vdn.launcher.PageLauncher;
import com.galdarix.uhome.vdn.navigator.Page;
import com.galdarix.uhome.vdn.util.VdnHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * tel:号码 打开拨号界面（不直接拨出）。
 */
public class CallLauncher implements PageLauncher
{
    public static final String SCHEME = "tel";

    @Override
    public Map<String, List<String>> getHandledPaths()
    {
        Map<String, List<String>> map = new HashMap<>();
        map.put(SCHEME, VdnHelper.asList(""));
        return map;
    }

    @Override
    public void launchPage(Context context, Page page) throws PageNotFoundException
    {
        // ACTION_DIAL only fills in the dialer; unlike ACTION_CALL, it needs no call permission.
        Intent intent = new Intent(Intent.ACTION_DIAL, page.getUri().toAndroidUri());
        intent.addFlags(page.getIntentFlag());
        // Unlike SystemPageLauncher, no exception from starting is turned into
        // PageNotFoundException here.
        VdnHelper.startActivity(context, intent);
    }
}
