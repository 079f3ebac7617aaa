/*
 * Opens any page whose URL is a main-page tab: getHandledPaths derives the handled paths from the
 * tab URLs of NebulaManager's H5 model data, grouped by scheme. launchPage sends the page's URI to
 * the main activity as its intent data.
 */
package com.galdarix.uhome.uplus.nebula.launch;

import android.content.Context;
import android.content.Intent;

import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.uplus.nebula.NebulaManager;
import com.galdarix.uhome.uplus.nebula.model.H5ModelData;
import com.galdarix.uhome.vdn.exception.PageNotFoundException;
import com.galdarix.uhome.vdn.launcher.PageLauncher;
import com.galdarix.uhome.vdn.navigator.Page;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主页为H5时的启动器：打开主页某个tab的URL时，回到主页（清掉主页之上的页面），
 * 把URL交给主页，由主页切换到该tab
 */
public class UpH5MainPageLauncher implements PageLauncher {

    /**
     * The app's main page; it shows the tabs.
     */
    static final String MAIN_ACTIVITY = "com.galdarix.uhome.uplus.main.MainActivity";

    /**
     * Builds a new map on every call, so the current tab list is used. With no tab list it returns
     * an empty map.
     */
    @Override
    public Map<String, List<String>> getHandledPaths() {
        Map<String, List<String>> paths = new HashMap<>();
        H5ModelData data = NebulaManager.getInstance().getH5ModleData();
        if (data.getTabUrlArray() == null) {
            return paths;
        }
        for (H5ModelData.TabUrlItem tab : data.getTabUrlArray()) {
            if (tab == null || tab.getTabUrl() == null) {
                continue;
            }
            String tabUrl = tab.getTabUrl();
            int index = tabUrl.indexOf("://");
            if (index <= 0) {
                continue;
            }
            String scheme = tabUrl.substring(0, index);
            List<String> list = paths.get(scheme);
            if (list == null) {
                list = new ArrayList<>();
                paths.put(scheme, list);
            }
            list.add(tabUrl);
        }
        return paths;
    }

    @Override
    public void launchPage(Context context, Page page) throws PageNotFoundException {
        NebulaLog.logger().info("UpH5MainPageLauncher open main page tab: {}", page.getUri().toString());
        Intent intent = new Intent();
        intent.setClassName(context, MAIN_ACTIVITY);
        // The main page reads this URI to choose the tab.
        intent.setData(page.getUri().toAndroidUri());
        // Android needs NEW_TASK when the context is not an Activity. CLEAR_TOP finishes the
        // activities above an existing main page, and SINGLE_TOP hands it the intent through
        // onNewIntent instead of creating it again.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }
}
