/* Stand-in for the mPaaS Nebula web view API (outside host framework, served by no registry): only the members the app calls. */
package com.alipay.mobile.nebula.webview;

/** The container's web view. */
public interface APWebView {
    APWebSettings getSettings();

    String getTitle();

    APWebBackForwardList copyBackForwardList();

    void loadUrl(String url);

    void clearHistory();
}
