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

/**
 * 处理登录跳转
 */
public class LoginNebulaLauncher extends SimpleNebulaLauncher {

    public LoginNebulaLauncher(UpResourceManager resourceManager) {
        super(resourceManager);
    }

    @Override
    public Map<String, List<String>> getHandledPaths() {
        // Builds a new map on each call. Its single "mpaas" key lists the two login page URLs.
        Map<String, List<String>> schemasMap = new HashMap<String, List<String>>() {
            {
                put("mpaas", VdnHelper.asList(
                        "mpaas://usercenter",
                        "mpaas://sealogin"
                ));
            }
        };
        return schemasMap;
    }

    @Override
    public String getOriginUrl(Page page) {
        String host = page.getUri().getHost();
        // Null when the page has no such query value. It is passed to the resource lookup as is.
        String serverResourceVersion = page.getUri().getQueryAttribute("serverResourceVersion");
        UpResourceInfo resource = NebulaUtils.findResourceInfo(host, serverResourceVersion);
        String path = "";
        if (resource != null && resource.isActive()) {
            path = getResourcePath(resource);
            File hostDir = new File(path, host);
            path = "https://virtual.app.example/" + Uri.fromFile(new File(hostDir, "index.html")).toString();
        } else if (ResourceRemoteUrlHelper.canOpenRemoteUrl(resource)) {
            // 本地加载失败时候是否打开remoteUrl
            path = resource.getRemoteUrl();
            // This is the inherited flag that records that the remote URL was chosen instead of
            // local files.
            isOpenResRemoteUrl = true;
        } else {
            // Here path stays "", so a non-empty targetUrl still yields just "?targetUrl=…". The
            // new Throwable puts a stack trace in the log.
            NebulaLog.logger().error("LoginNebulaLauncher error, open url error", new Throwable());
        }
        String targetUrl = getTargetUrl(page);
        // targetUrl is re-encoded before being appended as a query parameter.
        if (!TextUtils.isEmpty(targetUrl)) {
            // For example, targetUrl "a?b=1&c=2" becomes "?targetUrl=a%3Fb%3D1%26c%3D2", so its
            // own ?, = and & cannot split the outer query.
            return path + "?targetUrl=" + Uri.encode(targetUrl);
        }
        return path;
    }

    private String getTargetUrl(Page page) {
        String targetUrl = page.getUri().getQueryAttribute("targetUrl");
        // Mapping null to "" lets the caller treat an absent targetUrl the same as an empty one.
        return targetUrl == null ? "" : targetUrl;
    }
}
