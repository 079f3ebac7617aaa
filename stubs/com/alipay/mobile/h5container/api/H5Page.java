/* Stand-in for the mPaaS Nebula H5 container API (outside host framework, served by no registry): only the members the app calls. */
package com.alipay.mobile.h5container.api;

import com.alipay.mobile.nebula.webview.APWebView;

/** A page of the container. */
public interface H5Page extends H5CoreNode {
    H5Bridge getBridge();

    APWebView getWebView();

    String getUrl();
}
