package com.galdarix.uhome.vdn.launcher.system;

import android.content.Context;
import android.content.Intent;

import com.galdarix.uhome.vdn.exception.PageNotFoundException;
import com.galdarix.uhome.vdn.launcher.PageLauncher;
import com.galdarix.uhome.vdn.navigator.Page;
import com.galdarix.uhome.vdn.util.LOG;
import com.galdarix.uhome.vdn.util.VdnHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 系统页面启动器的基类：system://页面名 打开对应的系统设置页面。
 */
abstract class SystemPageLauncher implements PageLauncher
{
    static final String SCHEME = "system";

    private final String path;

    SystemPageLauncher(String pageName)
    {
        this.path = SCHEME + "://" + pageName;
    }

    @Override
    public Map<String, List<String>> getHandledPaths()
    {
        Map<String, List<String>> map = new HashMap<>();
        map.put(SCHEME, VdnHelper.asList(path));
        return map;
    }

    @Override
    public void launchPage(Context context, Page page) throws PageNotFoundException
    {
        Intent intent = createIntent(context, page);
        intent.addFlags(page.getIntentFlag());
        LOG.logger().info("{}.launchPage() : {}", getClass().getSimpleName(), intent);
        try
        {
            VdnHelper.startActivity(context, intent);
        }
        catch (RuntimeException e)
        {
            // Any RuntimeException thrown while starting becomes PageNotFoundException, so
            // VirtualDomain records it as the page error.
            throw new PageNotFoundException("No system page for : " + page.getUri() + ", " + e.getMessage());
        }
    }

    /**
     * Called on each launch; the result must not be null, because flags are added to it next.
     */
    protected abstract Intent createIntent(Context context, Page page);
}
