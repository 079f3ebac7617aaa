/* Stand-in for the mPaaS Nebula web view API (outside host framework, served by no registry): only the members the app calls. */
package com.alipay.mobile.nebula.webview;

/** Settings of the container's web view. */
public interface APWebSettings {
    String getUserAgentString();
}
