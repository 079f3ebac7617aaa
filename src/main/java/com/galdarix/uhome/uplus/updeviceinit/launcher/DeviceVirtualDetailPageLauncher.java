/*
 * Handles links to the virtual device detail page by rewriting them into an mpaas URL built from
 * the virResourceName query parameter, then opening that URL through VirtualDomain.
 */
package com.galdarix.uhome.uplus.updeviceinit.launcher;

import android.content.Context;
import android.net.Uri;

import com.galdarix.uhome.vdn.VirtualDomain;
import com.galdarix.uhome.vdn.launcher.PageLauncher;
import com.galdarix.uhome.vdn.navigator.Page;
import com.galdarix.uhome.vdn.util.VdnHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceVirtualDetailPageLauncher implements PageLauncher {

    /**
     * Registered under both https and http by getHandledPaths.
     */
    private static final String TARGET_URL = "//uplus.galdarix.com/uplusapp/DeviceList/VirtualDeviceDetailView.html";

    private static final String PARAMETER_VIR_RESOURCE_NAME = "virResourceName";

    @Override
    public Map<String, List<String>> getHandledPaths() {
        return new HashMap<String, List<String>>() {

            {
                put("https", VdnHelper.asList(TARGET_URL));
                put("http", VdnHelper.asList(TARGET_URL));
            }
        };
    }

    @Override
    public void launchPage(Context context, Page page) {
        VirtualDomain.getInstance().goToPage(createUrl(page));
    }

    private String createUrl(Page page) {
        String url = page.getOriginUrl();
        // 从query中提取参数virResourceName
        String virResourceName = Uri.parse(url).getQueryParameter(PARAMETER_VIR_RESOURCE_NAME);
        // scheme 指定为 mpaas
        return "mpaas://" + virResourceName + "?virtual=true&hybrid_navbar_hidden=true";

    }

}
