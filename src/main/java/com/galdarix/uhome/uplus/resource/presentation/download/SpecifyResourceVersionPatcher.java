/*
 * Redirects an mPaaS page to a version-selection page when test data is on and more than one local
 * version of that resource exists. isNeedPatch checks the page and the local resource list. patch
 * then replaces the URI with the selection page, passing the original URL encoded as a parameter,
 * and moves the page to the VDNS stage. One shared instance is used.
 */
package com.galdarix.uhome.uplus.resource.presentation.download;

import android.text.TextUtils;
import android.util.Base64;

import com.galdarix.uhome.uplus.resource.UpResourceInjection;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;
import com.galdarix.uhome.vdn.autopatch.LogicPatch;
import com.galdarix.uhome.vdn.navigator.Page;
import com.galdarix.uhome.vdn.navigator.PageUri;
import com.galdarix.uhome.vdn.navigator.Stage;

import java.util.List;

/**
 * 测试数据开启且本地有多个版本时, 把 mpaas 页面转到版本选择页(specifyResourceVersion.html),
 * 由用户选择要打开的资源版本; 已带 serverResourceVersion 的地址不再转。
 */
public class SpecifyResourceVersionPatcher implements LogicPatch {
    public static final String TAG = "SpecifyResourceVersionPatcher";
    private static final int PRIORITY = 9;
    private static final String SELECT_PAGE_URL = "http://app.example/UpResource/specifyResourceVersion.html";

    private static final SpecifyResourceVersionPatcher INSTANCE = new SpecifyResourceVersionPatcher();

    private SpecifyResourceVersionPatcher() {
    }

    public static SpecifyResourceVersionPatcher getInstance() {
        return INSTANCE;
    }

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    public int getPriority() {
        return PRIORITY;
    }

    @Override
    public boolean isNeedPatch(Page page) {
        String scheme = page.getUri().getScheme();
        String host = page.getUri().getHost();
        // The scheme must match mPaaS ignoring case, and both host and original URL must be
        // present. A URL that already carries the server resource version is left alone, so a URL
        // holding a chosen version is not redirected again.
        if (!UpResourceType.MPAAS.getText().equalsIgnoreCase(scheme) || TextUtils.isEmpty(host)
                || TextUtils.isEmpty(page.getOriginUrl())
                || !TextUtils.isEmpty(page.getUri().getQueryAttribute(UpResourceDownloadHelper.KEY_SERVER_RESOURCE_VERSION))) {
            return false;
        }
        if (!UpResourceInjection.isTestDataEnabled() || UpResourceInjection.provideManager() == null) {
            return false;
        }
        // The host is used as the resource name; with zero or one match there is no choice to
        // make, so the page opens as it is.
        List<UpResourceInfo> infoList = UpResourceInjection.provideManager().searchNormalResList(UpResourceType.MPAAS, host);
        return infoList != null && infoList.size() > 1;
    }

    @Override
    public boolean patch(Page page) throws Exception {
        // URL-safe Base64 without line wrapping keeps the value usable as a single query
        // parameter; getBytes uses the platform default charset.
        String targetUrl = Base64.encodeToString(page.getOriginUrl().getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
        page.getUri().set(PageUri.create(SELECT_PAGE_URL + "?" + UpResourceDownloadActivity.PARAM_TARGET_URL + "=" + targetUrl));
        page.moveToStage(Stage.VDNS);
        return true;
    }

    @Override
    public void removeTrigger(Page page) {
    }
}
