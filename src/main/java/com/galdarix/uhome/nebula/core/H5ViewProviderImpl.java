/*
 * Holds the UI settings of the page being opened; urlParams is never null, because the setter
 * swaps null for a fresh default UrlParams.
 */
package com.galdarix.uhome.nebula.core;

import com.alipay.mobile.nebula.provider.H5ViewProvider;

/**
 * 容器视图提供者，带着正在打开的页面的界面设置（UrlParams）
 */
public class H5ViewProviderImpl implements H5ViewProvider {

    private UrlParams urlParams = new UrlParams();

    public UrlParams getUrlParams() {
        return urlParams;
    }

    public void setUrlParams(UrlParams urlParams) {
        this.urlParams = urlParams == null ? new UrlParams() : urlParams;
    }
}
