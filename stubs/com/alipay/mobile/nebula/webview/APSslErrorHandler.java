/* Stand-in for the mPaaS Nebula H5 container API (outside host framework, served by no registry): only the members the app calls. */
package com.alipay.mobile.nebula.webview;

/** Answers a TLS error of a page: go on or cancel the load. */
public interface APSslErrorHandler {
    void proceed();

    void cancel();
}
