/* Stand-in for the mPaaS Nebula web view API (outside host framework, served by no registry): only the members the app calls. */
package com.alipay.mobile.nebula.webview;

/** History of the container's web view. */
public interface APWebBackForwardList {
    APWebHistoryItem getCurrentItem();

    APWebHistoryItem getItemAtIndex(int index);
}
