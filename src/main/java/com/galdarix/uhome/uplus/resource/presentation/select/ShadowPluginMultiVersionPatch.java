/*
 * Navigation patch that intercepts shadow-scheme pages lacking serverResourceVersion when test
 * data is enabled and more than one local shadow record exists for the host. It rewrites those
 * pages to a version-selection URL that carries the original URL, Base64-encoded, in the targetUrl
 * query parameter, which ShadowMultiVersionActivity decodes. Once a URL carries a non-empty
 * serverResourceVersion, isNeedPatch declines it, so a picked version is not redirected again.
 */
package com.galdarix.uhome.uplus.resource.presentation.select;

import android.text.TextUtils;
import android.util.Base64;

import com.galdarix.uhome.uplus.resource.ShadowResInjection;
import com.galdarix.uhome.uplus.resource.UpResourceHelper;
import com.galdarix.uhome.uplus.resource.UpResourceInjection;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;
import com.galdarix.uhome.vdn.autopatch.LogicPatch;
import com.galdarix.uhome.vdn.navigator.Page;
import com.galdarix.uhome.vdn.navigator.PageUri;
import com.galdarix.uhome.vdn.navigator.Stage;

import java.util.List;

public class ShadowPluginMultiVersionPatch implements LogicPatch {
    public static final String TAG = "SpecifyResourceVersionPatcher";

    private static final int PRIORITY = 9;

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    public boolean isNeedPatch(Page page) {
        String scheme = page.getUri().getScheme();
        String originUrl = page.getOriginUrl();
        String host = page.getUri().getHost();

        // All four conditions must hold before the local list is queried; for example, a shadow
        // URL that already names serverResourceVersion is never patched.
        if (UpResourceType.SHADOW.getText().equals(scheme)
                && !TextUtils.isEmpty(originUrl)
                && !TextUtils.isEmpty(host)
                && TextUtils.isEmpty(page.getUri().getQueryAttribute("serverResourceVersion"))) {
            //测试数据开启且本地已存在多个版本时返回true
            if (UpResourceInjection.isTestDataEnabled()) {
                List<UpResourceInfo> infoList = ShadowResInjection.provideShadowManager().searchShadowResList(host);
                // A single local version, or none at all, leaves the page as it is.
                if (infoList != null && infoList.size() > 1) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean patch(Page page) throws Exception {
        // 跳转到阴影包版本选择页
        PageUri pageUri = PageUri.create(createPageUrl(page.getOriginUrl()));
        // The page's existing URI is overwritten with the selection URL before the stage change.
        page.getUri().set(pageUri);
        page.moveToStage(Stage.VDNS);
        return true;
    }

    private String createPageUrl(String originUrl) {
        if (UpResourceHelper.isNotBlank(originUrl)) {
            // NO_WRAP keeps the encoded value on one line inside the query string, and URL_SAFE
            // avoids '+' and '/'. A blank origin URL gives the selection URL with no targetUrl.
            String targetUrl = Base64.encodeToString(originUrl.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
            return "http://app.example/app/ShadowPlugin/multiVersion.html?targetUrl=" + targetUrl;
        } else {
            return "http://app.example/app/ShadowPlugin/multiVersion.html";
        }
    }

    @Override
    public int getPriority() {
        return PRIORITY;
    }

    @Override
    public void removeTrigger(Page page) {

    }
}
