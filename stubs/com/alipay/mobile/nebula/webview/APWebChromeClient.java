/* Stand-in for the mPaaS Nebula H5 container API (outside host framework, served by no registry): a type the app's compat layer names; no members are called. */
package com.alipay.mobile.nebula.webview;

public interface APWebChromeClient {
}
