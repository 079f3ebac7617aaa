/*
 * Launches MPAAS resource pages. Every path under the mpaas key is claimed; the URI host names the
 * resource and an optional serverResourceVersion query picks a version. getOriginUrl turns the
 * chosen record into either a local index.html URL or a remote URL. getPageUrl merges the original
 * URL's query and fragment into the page URL being loaded.
 */
package com.galdarix.uhome.uplus.nebula.launch;

import android.net.Uri;
import android.text.TextUtils;

import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.uplus.nebula.ui.ResourceRemoteUrlHelper;
import com.galdarix.uhome.uplus.resource.UpResourceManager;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.vdn.navigator.Page;
import com.galdarix.uhome.vdn.util.VdnHelper;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @Description：NebulaLauncher简单实现类
 */

public class SimpleNebulaLauncher extends NebulaLauncher {

    /**
     * Built once per instance as an anonymous HashMap subclass; getHandledPaths hands out this
     * same mutable map.
     */
    private Map<String, List<String>> handledPaths = new HashMap<String, List<String>>() {{
        put("mpaas", VdnHelper.asList("")); // 表示所有
    }};

    public SimpleNebulaLauncher(UpResourceManager resManager) {
        super(resManager);
    }

    @Override
    public Map<String, List<String>> getHandledPaths() {
        return handledPaths;
    }

    @Override
    public String getOriginUrl(Page page) {
        String resName = page.getUri().getHost();
        final String resVersion = page.getUri().getQueryAttribute("serverResourceVersion");
        UpResourceInfo resInfo = NebulaUtils.findResourceInfo(resName, resVersion);
        String url = "";
        if (resInfo != null && resInfo.isActive()) {
            String resHome = getResourcePath(resInfo);
            File resIndex = new File(new File(resHome, resName), "index.html");
            url = "https://virtual.app.example/" + Uri.fromFile(resIndex).toString();
        } else {
            if (ResourceRemoteUrlHelper.canOpenRemoteUrl(resInfo)) {
                // canOpenRemoteUrl returned true, which rules out a null resInfo here.
                url = resInfo.getRemoteUrl();
                isOpenResRemoteUrl = true;
            } else {
                NebulaLog.logger().error("SimpleNebulaLauncher error, open url error", new Throwable());
            }
        }

        return url;
    }

    /**
     * Starts from pageUrl and appends each query parameter of originUrl that the page URL lacks,
     * using the first value of each name. It then sets the original's encoded fragment when that
     * fragment is not empty. Example: origin "a?x=1&y=2#h" with page "b?x=9" gives "b?x=9&y=2#h".
     * Both URLs must be hierarchical, because getQueryParameterNames throws on opaque URIs.
     */
    private String transformUrl(String originUrl, String pageUrl) {
        Uri originUri = Uri.parse(originUrl);
        String hashString = originUri.getEncodedFragment();

        Set<String> oldPateUrlQueryNames = originUri.getQueryParameterNames();
        Uri newPageUrl = Uri.parse(pageUrl);
        Set<String> newPageUrlQueryNames = newPageUrl.getQueryParameterNames();
        Uri.Builder urlBuilder = newPageUrl.buildUpon();

        if (oldPateUrlQueryNames != null) {
            for (String property : oldPateUrlQueryNames) {
                if (newPageUrlQueryNames == null || !newPageUrlQueryNames.contains(property)) {
                    urlBuilder.appendQueryParameter(property, originUri.getQueryParameter(property));
                }
            }
        }

        if (!TextUtils.isEmpty(hashString)) {
            urlBuilder.encodedFragment(hashString);
        }

        String transformed = urlBuilder.toString();
        NebulaLog.logger().info("transeformUrl url={}", transformed);
        return transformed;
    }

    @Override
    public String getPageUrl(Page page, String pageUrl) {
        return transformUrl(page.getOriginUrl(), pageUrl);
    }



    /**
     * Overridable hook; getOriginUrl calls it only for a non-null active record.
     */
    protected String getResourcePath(UpResourceInfo resInfo) {
        if (resInfo == null) {
            return "";
        }
        return resInfo.getPath();
    }
}
