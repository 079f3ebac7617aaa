/* Stand-in for the mPaaS Nebula H5 container API (outside host framework, served by no registry): only the members the app calls. */
package com.alipay.mobile.nebula.provider;

/** Asked by the container before a page loads a URL; true means the app took the URL. */
public interface H5InterceptProvider {
    boolean intercept(String url);
}
