/* Stand-in for the mPaaS Nebula web view API (outside host framework, served by no registry): only the members the app calls. */
package com.alipay.mobile.nebula.webview;

/** One entry of the web view history. */
public interface APWebHistoryItem {
    String getUrl();

}
