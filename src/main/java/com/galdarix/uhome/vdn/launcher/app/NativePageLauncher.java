/*
 * Opens an Activity of this app whose class name is the URI host. It first checks through
 * PackageManager that the Activity is declared. It then builds an explicit Intent carrying the
 * page's Intent flags and its VDN bundle, and starts it on the main thread through the scheduler.
 * It registers the native scheme with a single empty path.
 */
package com.galdarix.uhome.vdn.launcher.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.galdarix.uhome.vdn.exception.PageNotFoundException;
import com.galdarix.uhome.vdn.launcher.PageLauncher;
import com.galdarix.uhome.vdn.navigator.Page;
import com.galdarix.uhome.vdn.provider.RawTableReader;
import com.galdarix.uhome.vdn.scheduler.VdnScheduler;
import com.galdarix.uhome.vdn.util.LOG;
import com.galdarix.uhome.vdn.util.VdnHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 打开原生页面：native://类名，类名为应用内的Activity。
 */
public class NativePageLauncher implements PageLauncher
{
    public static final String SCHEME = "native";

    private final RawTableReader rawTableReader;

    private final VdnScheduler scheduler;

    public NativePageLauncher(RawTableReader rawTableReader, VdnScheduler scheduler)
    {
        this.rawTableReader = rawTableReader;
        this.scheduler = scheduler;
    }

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
        String className = page.getUri().getHost();
        ComponentName component = new ComponentName(context.getPackageName(), className);
        try
        {
            // Only checks that the Activity is declared, asking for no extra info (flags 0). An
            // unknown class throws PageNotFoundException before anything is started.
            context.getPackageManager().getActivityInfo(component, 0);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            throw new PageNotFoundException("Native page not found : " + page.getUri());
        }
        Intent intent = new Intent();
        intent.setComponent(component);
        // Only the low 32 bits of the page flags are added to the Intent.
        intent.addFlags(page.getIntentFlag());
        // The bundle lets the opened Activity read the URL, origin URL, error, flags and query
        // through the VirtualDomain.getPage readers.
        VdnHelper.setVdnBundle(intent, page.toVdnBundle());
        LOG.logger().info("NativePageLauncher.launchPage() : {}", className);
        // The start is posted to the main thread, so launchPage returns before the Activity
        // starts, and failures there do not surface as PageNotFoundException.
        scheduler.runOnMainThread(() -> VdnHelper.startActivity(context, intent));
    }

    public RawTableReader getRawTableReader()
    {
        return rawTableReader;
    }
}
