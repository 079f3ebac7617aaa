/*
 * The launch pad uses this contract: a launcher declares the paths it handles for each scheme and
 * opens a page, reporting failure with PageNotFoundException, which VirtualDomain records on the
 * page.
 */
package com.galdarix.uhome.vdn.launcher;

import android.content.Context;

import com.galdarix.uhome.vdn.exception.PageNotFoundException;
import com.galdarix.uhome.vdn.navigator.Page;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 页面启动器。按scheme声明自己能处理的路径，并负责打开页面。
 */
public interface PageLauncher
{
    /**
     * @return 以scheme为键、可处理路径列表为值的映射。只作为某个scheme默认启动器的可以不声明路径。
     */
    default Map<String, List<String>> getHandledPaths()
    {
        return Collections.emptyMap();
    }

    void launchPage(Context context, Page page) throws PageNotFoundException;
}
