/*
 * Checks a page in isNeedPatch and marks it in patch. patch itself tests nothing and relies on
 * isNeedPatch having returned true for the same page. The white list is read from the config on
 * every check.
 */
package com.galdarix.uhome.uplus.nebula.launch;

import android.text.TextUtils;

import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.upconfig.UpConfigManager;
import com.galdarix.uhome.uplus.nebula.model.H5ModelData;
import com.galdarix.uhome.vdn.autopatch.LogicPatch;
import com.galdarix.uhome.vdn.navigator.Page;

import java.util.List;

/**
 * nebula h5白名单以外页面过滤：配置了白名单（"MainPage"配置的nebulaWhiteList）时，不在白名单里的
 * http/https页面不进Nebula容器，加上container_type=5交给Hainer容器打开（HainerPatch）。
 * 没有配置白名单时不过滤。
 */
public class NebulaFilterPatch implements LogicPatch {

    public static final String NAME = "NebulaFilterPatch";
    private static final String KEY_CONTAINER_TYPE = "container_type";
    private static final String HAINER_CONTAINER_CODE = "5";

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * Below NebulaPatch (1) and above HainerPatch (-20), so the page reaches HainerPatch marked.
     */
    @Override
    public int getPriority() {
        // Patches with a higher number come first.
        return 0;
    }

    @Override
    public boolean isNeedPatch(Page page) {
        String scheme = page.getUri().getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return false;
        }
        // Any non-empty container_type, whatever its value, skips the white list, so a container
        // already named in the URL wins.
        if (!TextUtils.isEmpty(page.getUri().getQueryAttribute(KEY_CONTAINER_TYPE))) {
            return false;
        }
        // A missing "MainPage" config counts the same as an empty list.
        H5ModelData data = UpConfigManager.getInstance().optConfigData("MainPage", H5ModelData.class);
        List<String> whiteList = data == null ? null : data.getNebulaWhiteList();
        if (whiteList == null || whiteList.isEmpty()) {
            return false;
        }
        String mainPart = page.getUri().getMainPart();
        // A plain prefix test: the item "h/app" lets both "h/app/x" and "h/apple" through. Empty
        // items are skipped, and a null main part matches nothing, so such a page is marked.
        for (String item : whiteList) {
            if (!TextUtils.isEmpty(item) && mainPart != null && mainPart.startsWith(item)) {
                return false;
            }
        }
        NebulaLog.logger().info("NebulaFilterPatch page not in nebula white list: {}", mainPart);
        return true;
    }

    @Override
    public boolean patch(Page page) {
        // Returning true reports the patch as applied.
        page.getUri().addQueryAttribute(KEY_CONTAINER_TYPE, HAINER_CONTAINER_CODE);
        return true;
    }

    @Override
    public void removeTrigger(Page page) {
        //no need: the added container_type stops the patch from matching again
    }
}
